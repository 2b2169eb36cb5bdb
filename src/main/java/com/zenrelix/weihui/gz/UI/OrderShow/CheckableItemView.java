/*
 * Wraps a content view in a row that starts with a checkbox inflated from checkbox_layout, and
 * reports user check changes to a single CheckedListener. setCheckd changes the box with
 * notification suppressed, so an owner can sync several boxes without its own listener firing
 * back.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenrelix.weihui.gz.R;

public class CheckableItemView extends LinearLayout {

	View contentView;
	CheckBox checkBox;
	CheckedListener listener;
	
	/**
	 * Cleared only while setCheckd runs; setChecked calls the change callback synchronously, so
	 * that callback sees false and stays silent.
	 */
	boolean notifyEnabled = true;
	
	public CheckableItemView(Context context, View contentView) {
		super(context);
		this.contentView = contentView;
		initLayout(context);
	}
	
	private void initLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.checkbox_layout, this, true);
		checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		// Added after the inflated checkbox layout, so the content follows the checkbox in this
		// row and fills the remaining space.
		addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (listener != null && notifyEnabled) {
					listener.onCheckedChanged(CheckableItemView.this, isChecked);
				}
			}
		});
	}
	
	public View getView() {
		return contentView;
	}
	
	/** call it DO NOT trigger the CheckedChangeListener<br/> */
	public void setCheckd(boolean check) {
		notifyEnabled = false;
		checkBox.setChecked(check);
		notifyEnabled = true;
	}
	
	public void setCheckedListener(CheckedListener listener) {
		this.listener = listener;
	}
	
	public static interface CheckedListener {
		public void onCheckedChanged(CheckableItemView button, boolean isChecked);
	}
}
