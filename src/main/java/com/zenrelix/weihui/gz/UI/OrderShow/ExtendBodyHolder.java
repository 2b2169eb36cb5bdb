/*
 * Binds the order_show_body_extend layout, which holds the base body views plus four more text
 * views. initViews looks up the base views first and then the four extras. bindData binds the base
 * body and styles the four extra texts only when the data is an ExtendBodyData.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

/** 
 * order_show_body_extend.xml 布局的绑定器<br/>
 */
public class ExtendBodyHolder extends BodyHolder {
	
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
	
	public ExtendBodyHolder(Context context,  ViewGroup parent) {
		super(context, R.layout.order_show_body_extend, parent);
	}

	@Override
	protected void initViews(View contentView) {
		// Base lookups run first because the inherited bindData, fold listener and picture sizing
		// use those views.
		super.initViews(contentView);
		
		firstText = (TextView) contentView.findViewById(R.id.text1);
		secondText = (TextView) contentView.findViewById(R.id.text2);
		thirdText = (TextView) contentView.findViewById(R.id.text3);
		fourthText = (TextView) contentView.findViewById(R.id.text4);
	}

	@Override
	protected void bindData(BodyData data) {
		super.bindData(data);
		
		// Plain BodyData binds only the base views here; the four extra texts keep their inflated
		// state.
		if (data instanceof ExtendBodyData) {
			bindText(firstText, ((ExtendBodyData) data).style1);
			bindText(secondText, ((ExtendBodyData) data).style2);
			bindText(thirdText, ((ExtendBodyData) data).style3);
			bindText(fourthText, ((ExtendBodyData) data).style4);
		}
	}

	
	public static class ExtendBodyData extends BodyData {
		
		private TextStyle style1;
		private TextStyle style2;
		private TextStyle style3;
		private TextStyle style4;

		protected ExtendBodyData() {
			super(null, null, null, null, null, null, false);
		}
	}
}
