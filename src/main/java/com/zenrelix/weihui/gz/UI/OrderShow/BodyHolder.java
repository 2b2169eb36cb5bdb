/*
 * Binds one order body row: a picture, three left and three right text views and a fold arrow,
 * inflated from a layout by the base holder. Construction inflates the layout and runs initViews,
 * which looks up each view by id. bindData then styles each text view from a BodyData and shows or
 * hides the fold arrow. Callers can resize the picture, attach a fold click listener and reach
 * single views through the getters, all of which rely on initViews having run during construction.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

public class BodyHolder extends OrderShowHolder<BodyHolder.BodyData> {

	TextView left1;
	TextView left2;
	TextView left3;
	TextView right1;
	TextView right2;
	TextView right3;
	ImageView foldView;
	ImageView picView;
	
	public BodyHolder(Context context,  ViewGroup parent) {
		super(context, R.layout.order_show_body, parent);
	}
	
	/**
	 * Lets a subclass supply another layout; that layout must still contain the ids looked up in
	 * initViews, since setPicSize, setFoldClickListener and the fold step of bindData use those
	 * views directly.
	 */
	public BodyHolder(Context context, int layoutId,  ViewGroup parent) {
		super(context, layoutId, parent);
	}
	
	/**
	 * Width and height are pixels written into the picture's existing params; the cast requires
	 * the picture's parent to be a RelativeLayout, otherwise a ClassCastException is thrown.
	 * Setting the params back makes the view request a new layout.
	 */
	public void setPicSize(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		picView.setLayoutParams(lp);
	}
	
	public void setFoldClickListener(View.OnClickListener listener) {
		foldView.setOnClickListener(listener);
	}
	
	@Override
	protected void initViews(View contentView) {
		picView = (ImageView) contentView.findViewById(R.id.body_pic);
		left1 = (TextView) contentView.findViewById(R.id.body_left1);
		left2 = (TextView) contentView.findViewById(R.id.body_left2);
		left3 = (TextView) contentView.findViewById(R.id.body_left3);
		right1 = (TextView) contentView.findViewById(R.id.body_right1);
		right2 = (TextView) contentView.findViewById(R.id.body_right2);
		right3 = (TextView) contentView.findViewById(R.id.body_right3);
		foldView = (ImageView) contentView.findViewById(R.id.body_fold);
	}

	/**
	 * A null data leaves every view as inflated. bindText skips a null style, so that slot keeps
	 * its layout state. The fold arrow is shown only when showFold is true and is removed from
	 * layout (GONE) otherwise.
	 */
	protected void bindData(BodyData data) {
		if (data == null) return;
		
		bindText(left1, data.left1Style);
		bindText(left2, data.left2Style);
		bindText(left3, data.left3Style);
		bindText(right1, data.right1Style);
		bindText(right2, data.right2Style);
		bindText(right3, data.right3Style);
		foldView.setVisibility(data.showFold ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Styles for the six text slots plus the fold flag; a null style means that slot is left
	 * untouched when bound, and OrderShowLayout reads showFold to decide whether to install the
	 * fold toggle.
	 */
	public static class BodyData extends OrderItemData {
		protected boolean showFold = false;
		protected TextStyle left1Style;
		protected TextStyle left2Style;
		protected TextStyle left3Style;
		protected TextStyle right1Style;
		protected TextStyle right2Style;
		protected TextStyle right3Style;
		
		public BodyData(TextStyle left1Style, 
				TextStyle left2Style, TextStyle left3Style,
				TextStyle right1Style, TextStyle right2Style,
				TextStyle right3Style, boolean showFold) {
			this.left1Style = left1Style;
			this.left2Style = left2Style;
			this.left3Style = left3Style;
			this.right1Style = right1Style;
			this.right2Style = right2Style;
			this.right3Style = right3Style;
			this.showFold = showFold;
		}
	}
	
	public ImageView getFoldView() {
		return foldView;
	}
	
	public TextView getLeft1View() {
		return left1;
	}
	
	public TextView getLeft2View() {
		return left2;
	}
	
	public TextView getLeft3View() {
		return left3;
	}
	
	public ImageView getPicView() {
		return picView;
	}
}
