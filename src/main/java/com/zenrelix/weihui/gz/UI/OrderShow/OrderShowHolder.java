/*
 * Base for the order display holders: the constructor inflates the layout without attaching it to
 * the parent and at once calls the subclass's initViews. bindText applies a TextStyle's size and
 * color and makes the view visible.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class OrderShowHolder<T extends OrderItemData> {

	Context context;
	View view;
	
	public OrderShowHolder(Context context, int layoutId, ViewGroup parent) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Runs inside super construction, so subclass view fields must not have initializers,
		// which would run afterwards and overwrite the lookups.
		initViews(view);
	}
	
	protected abstract void initViews(View contentView);
	
	protected boolean bindText(TextView textView, TextStyle textStyle) {
		if (textStyle == null || textView == null) {
			return false;
		}
		// Dimension resources resolve to pixels, hence COMPLEX_UNIT_PX; the text content itself is
		// not set here.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textStyle.getTextSize()));
		textView.setTextColor(context.getResources().getColor(textStyle.getTextColor()));
		textView.setVisibility(View.VISIBLE);
		return true;
	}
	
	public View getView() {
		return view;
	}
}
