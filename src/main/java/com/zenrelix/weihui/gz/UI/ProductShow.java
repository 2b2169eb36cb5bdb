/*
 * Builds a product card by inflating a layout into this LinearLayout and keeping references to its
 * text, image and button children. Callers fill the card through the getters, which return the
 * inflated views themselves, and setFillValues and setButtonClickListener forward to the
 * FillButton. initViews must run before any of these, which both constructors ensure.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

import java.util.Map;

public class ProductShow extends LinearLayout {

	// ----fields-----
	TextView repertoryView;
	TextView priceView;
	TextView addressView;
	TextView turnoverView;
	TextView productNameView;
	ImageView productImageView;
	FillButton fillButton;
	Context context;

	// ----construct----
	public ProductShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ProductShow(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	// ----private----
	private void initViews() {
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById below can locate them.
		LayoutInflater.from(context).inflate(R.layout.product_show, this, true);
		repertoryView = (TextView) findViewById(R.id.repertory);
		priceView = (TextView) findViewById(R.id.price);
		addressView = (TextView) findViewById(R.id.address);
		turnoverView = (TextView) findViewById(R.id.turnover);
		productNameView = (TextView) findViewById(R.id.productName);
		productImageView = (ImageView) findViewById(R.id.productImage);
		fillButton = (FillButton) findViewById(R.id.fillbutton);

	}

	public void setFillValues(Map<Integer, String> fillValues) {
		// Makes the button visible, then adds each entry with its key as the item id, in the map's
		// iteration order.
		fillButton.setVisibility(VISIBLE);
		for (int id : fillValues.keySet()) {
			String fillValue = fillValues.get(id);
			fillButton.addItem(fillValue, id);
		}
	}

	// ----getter----
	public TextView getAddress_tv() {
		return addressView;
	}

	public TextView getPrice_tv() {
		return priceView;
	}

	public ImageView getProductImage_tv() {
		return productImageView;
	}

	public TextView getProductName_tv() {
		return productNameView;
	}

	public TextView getRepertory_tv() {
		return repertoryView;
	}

	public TextView getTurnover_tv() {
		return turnoverView;
	}

	public void setButtonClickListener(View.OnClickListener clickListener) {
		fillButton.setButtonClickListener(clickListener);
	}
}
