/*
 * Binds a single styled text row from order_show_text: initViews finds the text view, and bindData
 * applies the TextData style through bindText, leaving the view as inflated when the style is
 * null.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

public class TextHolder extends OrderShowHolder<TextHolder.TextData> {

	TextView textView;
	
	public TextHolder(Context context, ViewGroup parent) {
		super(context, R.layout.order_show_text, parent);
	}

	@Override
	protected void initViews(View contentView) {
		textView = (TextView) contentView.findViewById(R.id.text);
	}

	protected void bindData(TextData data) {
		bindText(textView, data.style);
	}
	
	public static class TextData extends OrderItemData {
		TextStyle style;
	}

}
