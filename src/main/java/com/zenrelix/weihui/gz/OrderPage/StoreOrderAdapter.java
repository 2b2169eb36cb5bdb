/*
 * Lists a shop's incoming orders in a RecyclerView and maps each row's button clicks to seller
 * actions. Each row is a StoreOrderItemView built with the adapter's status, which decides the
 * buttons; binding sets the order and a listener that closes over it. Sending and price change
 * both open OrderDetailActivity with a different runType, contact opens a chat, logistics and
 * legal detail open their screens, and cancel posts a request after confirmation and on result
 * removes the order from the shared list.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.StoreOrder;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.List;

public class StoreOrderAdapter extends RecyclerView.Adapter<StoreOrderAdapter.StoreOrderHolder>{
    Context context;
    /**
     * The caller's list is held by reference, so removals after a cancel show in it too.
     */
    List<StoreOrder> orders;
    int status;

    public StoreOrderAdapter(Context context, List<StoreOrder> orders,int status) {
        this.context = context;
        this.orders = orders;
        this.status = status;
    }



    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public StoreOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share the adapter's status and so the same buttons; viewType is not used.
        StoreOrderItemView itemView = new StoreOrderItemView(context,status);
        return new StoreOrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StoreOrderHolder holder, int position) {
        final StoreOrder order = orders.get(position);
        holder.orderView.setOrder(order);
        // Set again on every bind so the closure refers to the order now at this position.
        holder.orderView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("onClick");
                switch (v.getId()) {
                    case R.id.order_send:
                        Intent ordersendintent = new Intent(context,OrderDetailActivity.class);
                        ordersendintent.putExtra("orderId", order.getOrderId());
                        // runType 1 for sending and 2 for price change is the only difference
                        // between the two OrderDetailActivity launches.
                        ordersendintent.putExtra("runType", 1);
                        context.startActivity(ordersendintent);
                        break;
                    case R.id.order_change_price:
                        Intent changeintent = new Intent(context,OrderDetailActivity.class);
                        changeintent.putExtra("orderId", order.getOrderId());
                        changeintent.putExtra("runType", 2);
                        context.startActivity(changeintent);
                        break;
                    case R.id.order_connect:
                        // The chat target is the order's user id, whereas OrderAdapter uses the
                        // shop user id.
                        ChatHelper.openChat(context, String.valueOf(order.getUserId()));
                        break;
                    case R.id.order_logistics:
                        Intent logisticsintent = new Intent(context,LogisticsActivity.class);
                        // Needs at least one entry in the order detail list; the first entry's
                        // head image becomes the header image and the order id is sent as a
                        // string.
                        logisticsintent.putExtra("headImg",order.getOrderDetailList().get(0).getHeadImg());
                        logisticsintent.putExtra("orderId",String.valueOf(order.getOrderId()));
                        context.startActivity(logisticsintent);
                        break;
                    case R.id.order_cancel:
                        new CustomDialog.Builder(context)
                                .setTitle(R.string.order_cancel)
                                .setMessage(R.string.sure_cancel_order)
                                .setNegativeButton(context.getString(R.string.cancel), null)
                                .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder(order);
                                    }
                                }).create().show();
                        break;
                    case R.id.order_legal_detail:
                        Intent legalintent = new Intent(context,RightDetailsActivity.class);
                        // The shop id comes from the stored preference "shopId", not from the
                        // order, and type is 1 where OrderAdapter sends 0.
                        legalintent.putExtra("shopId", PreferenceHelper.getInstance(context).get("shopId",Integer.class).intValue());
                        legalintent.putExtra("orderId",order.getOrderId());
                        legalintent.putExtra("type", 1);
                        context.startActivity(legalintent);
                        break;
                }
            }
        });

    }

    /**
     * Unlike OrderAdapter, the request is made with only the path and sends the order id under
     * "orderId". On result the same StoreOrder object is removed and every row is rebound; the
     * response text is ignored.
     */
    private void cancelOrder(final StoreOrder order){
        ApiClient.createRequest("/app/order/cancel.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderId", String.valueOf(order.getOrderId())).execute(new ApiClient.ApiCallback() {
            @Override
            public void onResult(String jsonStr) {
                orders.remove(order);
                notifyDataSetChanged();
            }
        });
    }

    public class StoreOrderHolder extends RecyclerView.ViewHolder{

        StoreOrderItemView orderView;

        public StoreOrderHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only creates StoreOrderItemView rows.
            orderView = (StoreOrderItemView) itemView;
        }
    }
}
