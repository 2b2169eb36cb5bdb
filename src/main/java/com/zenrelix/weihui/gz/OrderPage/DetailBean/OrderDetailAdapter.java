/*
 * List adapter that shows the goods of one order, one row each, with name, unit price, quantity
 * and line total, and lets the user change a quantity. Tapping a row's change button opens a
 * dialog, and a parsed number is sent to the server. Only when the reply arrives is the local
 * Goods updated and the list redrawn. Quantity changes are sent only after setOrderId has supplied
 * the order id.
 */
package com.zenrelix.weihui.gz.OrderPage.DetailBean;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.ImageUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    Context context;
    List<Goods> goodsList;
    /**
     * Stays null until setOrderId is called, and while it is null quantity edits are dropped.
     */
    String orderId;

    public OrderDetailAdapter(Context context, List<Goods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    static class ViewHolder {
        @BindView(R.id.goods_pic)
        ImageView goodsPic;
        @BindView(R.id.goods_price)
        TextView goodsPrice;
        @BindView(R.id.goods_num)
        TextView goodsNum;
        @BindView(R.id.goods_time)
        TextView goodsTime;
        @BindView(R.id.goods_name)
        TextView goodsName;
        @BindView(R.id.order_change_num)
        Button order_change_num;
        @BindView(R.id.sum_price)
        TextView sum_price;


        /**
         * Binding must run first so the fields are set; the constructor then shows the
         * order_detail_model view and hides the time text for every row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.findViewById(R.id.order_detail_model).setVisibility(View.VISIBLE);
            goodsTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not goods ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and given its holder as tag only when no old
        // view is passed in; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Goods goods = goodsList.get(position);
        Glide.with(context)
                .load(ImageUtils.thumbnailUrl(goods.getGoodsImg()))
                .into(holder.goodsPic);
        holder.goodsName.setText(goods.getGoodsName());
        holder.goodsNum.setText("×" + goods.getNum());
        // A price of 12.5 shows as "¥ 12.50". The line total below is price times quantity, so
        // 12.5 × 3 gives 37.5, which is fed into the total_price resource and parsed as HTML.
        holder.goodsPrice.setText(String.format("¥ %1$.2f", goods.getPrice()));
        holder.sum_price.setText(Html.fromHtml(String.format(context.getString(R.string.total_price), goods.getPrice() * goods.getNum())));
        // The listener is replaced on every bind so a recycled button opens the dialog for the
        // position it shows now.
        holder.order_change_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNumDialog(position);
            }
        });

        return convertView;
    }

    /**
     * Builds the quantity dialog from the price_dialog layout, reusing that layout's title, label
     * and input field for a count.
     */
    private void showEditNumDialog(final int position) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.price_dialog, null);
        ((TextView) contentView.findViewById(R.id.title)).setText("修改数量");
        ((TextView) contentView.findViewById(R.id.total_price)).setText("总数改为");
        ImageView cancelView = (ImageView) contentView.findViewById(R.id.btn_cancel);
        final EditText editText = (EditText) contentView.findViewById(R.id.price_order);
        // signed number input
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button button = (Button) contentView.findViewById(R.id.btn_send);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(contentView)
                .create();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Input is trimmed, so " 3 " gives 3. Empty or non-numeric text throws
                    // NumberFormatException, which only closes the dialog. Negative numbers can be
                    // typed and are passed on unchanged.
                    int num = Integer.valueOf(editText.getText().toString().trim());
                    updateGoodsNum(position, num);
                    dialog.dismiss();
                } catch (NumberFormatException e) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the new count with the user, order and goods ids. The local count changes only in
     * onResult, so the row keeps its old quantity until the server replies.
     */
    private void updateGoodsNum(int position, final int num) {
        if (orderId != null) {
            final Goods goods = goodsList.get(position);
            ApiClient.createRequest("/app/order/updateOrderBuyNum.api", true, context)
                    .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                    .addParam("orderId", orderId)
                    .addParam("num", String.valueOf(num))
                    .addParam("goodsId", goods.getGoodsId())
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            goods.setNum(num);
                            // Redraws every row so the quantity and line total reflect the new
                            // count.
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
