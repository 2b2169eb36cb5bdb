/*
 * Renders a list of Product entries as ProductShow rows. Each row shows an image, name, price,
 * city and region, sales and stock, and a tap on a row opens DetailActivity. When displayType is
 * 2, each holder gets three action buttons. One opens MyIssueProductActivity for editing, and the
 * other two call takeDown or stickToTop, which post to the server and on success change the
 * products list and redraw every row. The list is the caller's own object, held by reference, so
 * those removals and moves also show in the caller's list.
 */
package com.zenrelix.weihui.gz.ProduuctDisplay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.DetailPage.DetailActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIssueProductActivity;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ProductShow;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter {
    List<Product> products;
    Context context;
    /**
     * Set once in the constructor. The value 2 gives each holder the action buttons and adds
     * canBuy=1 to the detail intent; any other value leaves both out.
     */
    int displayType;
    /**
     * One span object is shared by every bound price, and it draws the first character, the
     * currency sign, at half size.
     */
    RelativeSizeSpan priceSpan = new RelativeSizeSpan(0.5f);

    public ProductAdapter(Context context, List<Product> products, int display) {
        this.context = context;
        this.products = products;
        displayType = display;
    }

    /**
     * Sends the signed-in user id from preferences (0 if none is stored) with the goods id; on
     * success the product moves to the head of the list.
     */
    private void stickToTop(int position) {
        final Product product = products.get(position);
        ApiClient.createRequest("/app/goods/top.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .addParam("goodsId", String.valueOf(product.getId()))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String apiResult) {
                        ToastUtil.showToast(context, R.string.send_success);
                        // Removal is by object, not index, and the product is then reinserted at
                        // 0: a product at index 3 ends at 0, and the ones at 0 to 2 shift to 1 to
                        // 3.
                        products.remove(product);
                        products.add(0, product);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks the server to set display to 0 for this goods id, and the product is dropped from the
     * list only after success.
     */
    private void takeDown(int position) {
        final Product product = products.get(position);
        ApiClient.createRequest("/app/goods/display.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .addParam("goodsId", String.valueOf(product.getId()))
                .addParam("display", String.valueOf(0))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String apiResult) {
                        ToastUtil.showToast(context, R.string.send_success);
                        products.remove(product);
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }


    /**
     * exhibitionType is not read: every row uses the same layout, whose root the holder casts to
     * ProductShow.
     */
    public ProductViewHolder inflateItem(ViewGroup parent, int exhibitionType) {
        View productView = LayoutInflater.from(context).inflate(R.layout.exhibition_product_item, parent, false);
        return new ProductViewHolder(productView);
    }

    public void bindProduct(ProductViewHolder holder, final int position) {
        final Product product = products.get(position);

        // A price of 12.5 becomes "¥ 12.50", and the span over index 0 to 1 then shrinks only the
        // "¥".
        SpannableString priceText = new SpannableString("¥ " + String.format("%.2f", product.getPrice()));
        priceText.setSpan(priceSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Glide.with(context).load(ImageUtils.thumbnailUrl(product.getHeadImg())).into(holder.productView.getProductImage_tv());
        holder.productView.getProductName_tv().setText(product.getName());
        holder.productView.getPrice_tv().setText(priceText);
        holder.productView.getAddress_tv().setText(product.getCity() + " " + product.getRegion());
        // The turnover and stock strings are format patterns that take the sale count and the
        // stock number as their single argument.
        holder.productView.getTurnover_tv().setText(String.format(context.getString(R.string.total_turnover), product.getSaleCount()));
        holder.productView.getRepertory_tv().setText(String.format(context.getString(R.string.total_stock), product.getNum()));
        holder.productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("product_id", product.getId());
                if(displayType == 2) intent.putExtra("canBuy", 1);
                context.startActivity(intent);
            }
        });
        holder.productView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are told apart by view id, and an id outside these three cases does
                // nothing.
                switch (v.getId()) {
                    case R.id.change:
                        Intent intent = new Intent(context, MyIssueProductActivity.class);
                        intent.putExtra("productId", product.getId());
                        context.startActivity(intent);
                        break;
                    case R.id.sold_down:
                        takeDown(position);
                        break;
                    case R.id.Stick:
                        stickToTop(position);
                        break;
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        ProductShow productView;

        public ProductViewHolder(View fillView) {
            super(fillView);
            // The inflated root must be a ProductShow, or this cast throws ClassCastException.
            productView = (ProductShow) fillView;
            switch (displayType) {
                // management mode: show the edit, take-down and stick buttons
                case 2:
                    // Each button id is paired with its label text and handed to the view when the
                    // holder is created, so only mode-2 holders receive them.
                    Map<Integer, String> fillValues = new HashMap<>();
                    fillValues.put(R.id.change, "修改");
                    fillValues.put(R.id.sold_down, "下架");
                    fillValues.put(R.id.Stick, "置顶");
                    productView.setFillValues(fillValues);
                    break;
            }
        }


    }
}
