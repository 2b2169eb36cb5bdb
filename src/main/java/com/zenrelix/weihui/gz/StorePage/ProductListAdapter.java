/*
 * Shows a seller's products as cards in a RecyclerView, each with view, sale, follow and stock
 * counts, name, price, publish time, head image and a row of action buttons. Every item uses the
 * single adapter-wide viewType, and buildHolder reads it to choose the buttons: edit, pin and take
 * down for 1, or edit and put on sale for 0. bindItem wires those buttons. Edit opens
 * MyIssueProductActivity with the product id, while pin and the sale toggles post to the API with
 * the stored user id. A successful sale toggle removes the product from the list given to the
 * constructor and redraws, so this adapter changes the caller's list.
 */
package com.zenrelix.weihui.gz.StorePage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIssueProductActivity;
import com.zenrelix.weihui.gz.JavaBean.ProductManager;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.FillButton;
import com.zenrelix.weihui.gz.UI.OrderShow.BodyHolder;
import com.zenrelix.weihui.gz.UI.OrderShow.OrderShowLayout;
import com.zenrelix.weihui.gz.UI.OrderShow.TextStyle;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    Context context;
    /**
     * Held by reference, so the removals done after a sale toggle also show in the caller's list.
     */
    List<ProductManager> products;
    /**
     * getItemViewType returns this for every position, so all rows share one set of action
     * buttons. Call setViewType before holders are created for it to take effect. The default of 1
     * gives the on-sale buttons.
     */
    int viewType = 1;
    public ProductListAdapter(Context context, List<ProductManager> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Posts the new display flag for the product at productPosition: 0 takes it off sale and 1
     * puts it on sale. The product object is fetched before the request. On success it is removed
     * by identity rather than by index.
     */
    private void setProductDisplay(int productPosition, final int display) {
        final ProductManager product = products.get(productPosition);
        // The user id comes from the preferences key "id", with 0 as the fallback. All numbers go
        // into the request as strings.
        ApiClient.createRequest("/app/goods/display.api")
                .addParam("userId", PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0) + "")
                .addParam("goodsId", product.getId() + "")
                .addParam("display", display + "")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String response) {
                        ToastUtil.show(context, R.string.send_success);
                        products.remove(product);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks the server to pin the product to the top. On success only a toast is shown, and the
     * local list order stays as it is.
     */
    private void stickProduct(final int goodsId) {
        ApiClient.createRequest("/app/goods/top.api")
                .addParam("userId", PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0) + "")
                .addParam("goodsId", goodsId + "")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String response) {
                        ToastUtil.show(context, R.string.send_success);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * Builds a card as an OrderShowLayout whose body holds the inflated stats view and, after it,
     * a FillButton of actions chosen by viewType. Any viewType other than 0 or 1 gives an empty
     * action bar. The ids given to the buttons here are the ones bindItem switches on.
     */
    public ProductViewHolder buildHolder(ViewGroup parent, final int viewType) {
        FillButton actionBar = new FillButton(context, FillButton.VERTICAL);
        if (viewType == 1) {
            // products on sale
            actionBar.addItem(context.getString(R.string.change), R.id.change, R.drawable.edit_icon);
            actionBar.addItem(context.getString(R.string.Stick), R.id.Stick, R.drawable.ontop_icon);
            actionBar.addItem(context.getString(R.string.sold_down), R.id.sold_down, R.drawable.nosale_icon);
        } else if (viewType == 0) {
            // products taken off sale
            actionBar.addItem(context.getString(R.string.change), R.id.change, R.drawable.edit_icon);
            actionBar.addItem(context.getString(R.string.sold_up), R.id.sold_up, R.drawable.onsale_icon);
        }
        View card = LayoutInflater.from(context).inflate(R.layout.product_params_num, parent, false);
        OrderShowLayout orderShowLayout = new OrderShowLayout.OrderShowBuilder(context)
                .setCheckable(false)
                .setBody(new BodyHolder.BodyData(TextStyle.mainStyle, TextStyle.mainStyle
                        , TextStyle.mainStyle, null, null, null, true))
                .addBodyView(card)
                .addBodyView(actionBar)
                .build();
        orderShowLayout.getBodyHolder().setPicSize(172, 172);
        orderShowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        // The action bar is passed in directly so the holder needs no lookup to reach it.
        return new ProductViewHolder(orderShowLayout, actionBar);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Fills one card and replaces the action listener on every bind. This means a recycled holder
     * gets the current product's listener. The position captured here is the one the sale toggles
     * use.
     */
    public void bindItem(final ProductViewHolder holder, final int position) {
        final ProductManager product = products.get(position);
        holder.actionButtons.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.change:
                        Intent intent = new Intent(context, MyIssueProductActivity.class);
                        intent.putExtra("productId", product.getId());
                        context.startActivity(intent);
                        break;
                    case R.id.Stick:
                        stickProduct(product.getId());
                        break;
                    case R.id.sold_down:
                        setProductDisplay(position, 0);
                        break;
                    case R.id.sold_up:
                        setProductDisplay(position, 1);
                        break;
                }
            }
        });
        // The counts are turned into strings with + "" because setText(int) would treat a plain
        // number as a resource id.
        holder.browseText.setText(product.getViewCount() + "");
        holder.salesNumText.setText(product.getSaleCount() + "");
        holder.attentionText.setText(product.getFollowCount() + "");
        holder.stockText.setText(product.getNum() + "");
        holder.card.getBodyHolder().getLeft1View().setText(product.getName());
        holder.card.getBodyHolder().getLeft2View().setText("¥" + product.getPrice());
        holder.card.getBodyHolder().getLeft3View().setText(product.getPubTime());
        // The image URL is AppConstants.imgHost joined directly to headImg, with no separator
        // added.
        Glide.with(context).load(AppConstants.imgHost + product.getHeadImg()).into(holder.card.getBodyHolder().getPicView());
    }


    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Holds the card and its four stat TextViews, found by id inside the stats view that
     * buildHolder placed in the card's body. itemView must be an OrderShowLayout, or the cast
     * fails.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        OrderShowLayout card;
        TextView browseText, salesNumText, attentionText, stockText;
        FillButton actionButtons;

        public ProductViewHolder(View itemView, FillButton actionButtons) {
            super(itemView);
            card = (OrderShowLayout) itemView;
            browseText = (TextView) itemView.findViewById(R.id.browse);
            salesNumText = (TextView) itemView.findViewById(R.id.sales_num);
            attentionText = (TextView) itemView.findViewById(R.id.attention);
            stockText = (TextView) itemView.findViewById(R.id.stock);
            this.actionButtons = actionButtons;
        }
    }
}
