/*
 * Binds each Shop to one CartGroupView row in a RecyclerView. It holds the same Shop list as its
 * owner, so check flags and removals made on that list show up after the next notify. A shared
 * flag passed to every row through setFolded is changed with setShowCheckBox. Touching a row hides
 * the soft keyboard and moves focus to the row.
 */
package com.zenrelix.weihui.gz.Fragment_Cart;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.UI.CheckableFoldModel.CartGroupView;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    /**
     * The caller owns this list, which is changed in place, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    List<Shop> shops;
    boolean showCheckBox=false;
    Context context;

    public CartAdapter(List<Shop> shops, Context context) {
        this.shops = shops;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CartGroupView shopView = new CartGroupView(context);
        CartViewHolder holder = new CartViewHolder(shopView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {
        Shop shop = shops.get(position);
        holder.shopView.setShop(shop);
        // The adapter-wide showCheckBox flag is applied to every row on each bind, so a change
        // reaches all rows only after notifyDataSetChanged.
        holder.shopView.setFolded(showCheckBox);
        // Hiding the keyboard and taking focus makes any focused input inside the row lose focus;
        // returning false leaves the touch unconsumed, so normal touch handling still runs.
        holder.shopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (context instanceof Activity) {
                    InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                holder.shopView.setFocusable(true);
                holder.shopView.setFocusableInTouchMode(true);
                holder.shopView.requestFocus();
                return false;
            }
        });
    }

    /**
     * Only swaps the reference and does not notify, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    /**
     * Changes the Goods objects themselves, so the owner's list sees the new flags too, then
     * rebinds every row.
     */
    public void setAllChecked(boolean checked){
        for(Shop s:shops){
            for (Goods g:s.getGoodsList()){
                g.setCheckd(checked);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
        notifyDataSetChanged();
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        CartGroupView shopView;
        public CartViewHolder(View view) {
            super(view);
            shopView = (CartGroupView)view;
        }
    }
}
