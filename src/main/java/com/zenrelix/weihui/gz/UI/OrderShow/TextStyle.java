/*
 * Pairs a color resource id with a dimension resource id; bindText resolves both through
 * resources, so both must be resource ids, not raw values.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import com.zenrelix.weihui.gz.R;

/** 字体样式 */
public class TextStyle {

	public static TextStyle smallStyle = 
			new TextStyle(R.color.textBlack, R.dimen.text_size_14sp);
	public static TextStyle mainStyle = 
			new TextStyle(R.color.textBlack, R.dimen.main_text);
	
	private int textColor;
	private int textSizeRes;
	
	public TextStyle(int textColor, int textSizeRes) {
		this.textColor = textColor;
		this.textSizeRes = textSizeRes;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public int getTextSize() {
		return textSizeRes;
	}
	
}
