/*
 * Shows one shop of the order as a name row, one row per goods item, a summary row with total
 * quantity and price, and an editable remark. The view is reused across shops, so each bind strips
 * the previous shop's goods rows before adding new ones. The remark watcher writes into whichever
 * shop is currently bound, and the order submission later reads that value from the shop.
 */
package com.zenrelix.weihui.gz.OrderPayPage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CheckableFoldModel.CheckableFoldViewGroup;
import com.zenrelix.weihui.gz.UI.CheckableFoldModel.ItemHolder;
import com.zenrelix.weihui.gz.Util.ImageUtils;

import java.util.List;

public class ShopItemView extends CheckableFoldViewGroup {
	Context context;
	TextView shopNameText;
	TextView summaryText;
	EditText remarkEdit;
	Shop shop;

	public ShopItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		shopNameText = (TextView) LayoutInflater.from(context).inflate(R.layout.title_item, this, false);
		addView(shopNameText);
		summaryText = (TextView) LayoutInflater.from(context).inflate(R.layout.text_item, this, false);
		addView(summaryText);
		View view = LayoutInflater.from(context).inflate(R.layout.leave_message_item, this, false);
		remarkEdit = (EditText) view.findViewById(R.id.edit_ll);
		addView(view);
		remarkEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Null-checked because the watcher is attached in init, before any shop is bound.
				if (shop != null) {
					shop.setOrder_remarks(s.toString().trim());
				}
			}
		});
	}

	private void bindShop() {
		shopNameText.setText(shop.getShopName());
		// rows of a shop bound before sit between the name and the summary
		removeViews(1, getChildCount() - 3);
		List<Goods> goodsList = shop.getGoodsList();
		int count = 0;
		// Sums num times price, e.g. 2 at 5.0 and 1 at 3.5 give count 3 and total 13.5.
		double totalPrice = 0;
		for (Goods goods : goodsList) {
			ItemHolder holder = getHolder();
			holder.getText1().setText(goods.getGoodsName());
			// Loads the thumbnail URL built from the goods image into the row icon through Glide.
			Glide.with(context).load(ImageUtils.thumbnailUrl(goods.getGoodsImg())).into(holder.getIcon());
			holder.getText3().setText("×" + goods.getNum());
			holder.getText2().setText(String.format(getResources().getString(R.string.price_format), goods.getPrice()));
			count += goods.getNum();
			totalPrice += goods.getNum() * goods.getPrice();
		}
		summaryText.setText(String.format(getResources().getString(R.string.numberandprice), count, totalPrice));
	}

	/**
	 * Inflates a goods row, wires its views into a new holder and adds the row at the summary
	 * row's index, ahead of the summary and the remark.
	 */
	private ItemHolder getHolder() {
		ItemHolder holder = new ItemHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.body_item, this, false);
		holder.setIcon((ImageView) view.findViewById(R.id.head_img));
		holder.setText1((TextView) view.findViewById(R.id.title_tv));
		holder.setText2((TextView) view.findViewById(R.id.price_tv));
		holder.setText3((TextView) view.findViewById(R.id.num_tv));
		addItem(view, null, false, getChildCount() - 2);
		return holder;
	}

	/**
	 * Also redirects later remark edits to this shop, since the watcher reads the field.
	 */
	public void setShop(Shop shop) {
		this.shop = shop;
		bindShop();
	}

}
