/*
 * Shows each Shop as a ShopItemView built in code rather than inflated. The holder keeps the view
 * cast back to ShopItemView, and binding hands the shop to setShop, which rebuilds the goods rows
 * for that shop.
 */
package com.zenrelix.weihui.gz.OrderPayPage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.weihui.gz.JavaBean.Shop;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
	Context context;
	/**
	 * Kept by reference; the caller's list is read directly for count and items.
	 */
	List<Shop> shops;

	public ShopAdapter(Context c, List<Shop> s) {
		context = c;
		shops = s;
	}

	@Override
	public int getItemCount() {
		return shops.size();
	}

	@Override
	public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ShopItemView itemView = new ShopItemView(context);
		return new ShopViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ShopViewHolder holder, int position) {
		Shop shop = shops.get(position);
		holder.shopView.setShop(shop);
	}

	public class ShopViewHolder extends RecyclerView.ViewHolder {
		ShopItemView shopView;

		public ShopViewHolder(View itemView) {
			super(itemView);
			shopView = (ShopItemView) itemView;
		}
	}

}
