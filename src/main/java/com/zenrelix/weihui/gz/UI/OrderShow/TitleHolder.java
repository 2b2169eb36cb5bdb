/*
 * Binds the order title row from order_show_title: an optional icon, left and right styled texts,
 * and an optional arrow, each looked up by id in initViews.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

public class TitleHolder extends OrderShowHolder<TitleHolder.TitleData> {
	
	ImageView iconView;
	TextView leftView;
	TextView rightView;
	ImageView arrowView;
	
	public TitleHolder(Context context, ViewGroup parent) {
		super(context, R.layout.order_show_title, parent);
	}

	@Override
	protected void initViews(View contentView) {
		iconView = (ImageView) contentView.findViewById(R.id.title_icon);
		arrowView = (ImageView) contentView.findViewById(R.id.title_arrow);
		leftView = (TextView) contentView.findViewById(R.id.title_left);
		rightView = (TextView) contentView.findViewById(R.id.title_right);
	}

	/**
	 * Binding only ever makes views visible: a zero iconRes or a false showArrow leaves the icon
	 * or arrow as the layout inflated it, and a null style leaves its text untouched. data must
	 * not be null.
	 */
	protected void bindData(TitleData data) {
		if (data.iconRes != 0) {
			iconView.setImageResource(data.iconRes);
			iconView.setVisibility(View.VISIBLE);
		}
		bindText(leftView, data.leftStyle);
		bindText(rightView, data.rightStyle);
		
		if (data.showArrow) {
			arrowView.setVisibility(View.VISIBLE);
		}
	}
	
	public static class TitleData extends OrderItemData {
		int iconRes;
		TextStyle leftStyle;
		TextStyle rightStyle;
		boolean showArrow;
	}

}
