/*
 * Shows a list of buyer orders in a RecyclerView and turns each row's button clicks into actions
 * on that order. onCreateViewHolder builds an OrderItemView for the adapter's status, and that
 * status fixes which buttons the row shows; onBindViewHolder fills the view with the order at that
 * position and attaches a click listener that closes over the order. A click starts another
 * activity with the order's ids as extras, opens a chat, or, after a confirm dialog, sends an
 * accept or cancel request whose result removes the order from the shared list and refreshes the
 * rows.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.Order;
import com.zenrelix.weihui.gz.PayModel.PayActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder>{

    Context context;

    /**
     * The caller's list itself is kept, not a copy, so removals after accept or cancel also change
     * the list the caller holds.
     */
    List<Order> orders;

    /**
     * Status code handed to every row view; it chooses the row's buttons, where 1, 2, 3, 4 and 6
     * have buttons and any other value gives none.
     */
    int status;

    public OrderAdapter(Context context, List<Order> orders,int status) {
        this.context = context;
        this.orders = orders;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same status, so all rows in one adapter offer the same buttons;
        // viewType is ignored.
        OrderItemView itemView = new OrderItemView(context,status);
        return new OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final Order order = orders.get(position);
        holder.orderView.setOrder(order);
        // A fresh listener is attached on each bind so it refers to the order now at this
        // position, not one from an earlier bind of the recycled view.
        holder.orderView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("onClick");
                // The ids matched here are the ones registered for each button in
                // OrderItemView.getFillButton.
                switch (v.getId()) {
                    case R.id.order_pay:
                        Intent payintent = new Intent(context,PayActivity.class);
                        payintent.putExtra("orderNo",order.getOrderNo());
                        payintent.putExtra("orderId",order.getOrderId());
                        context.startActivity(payintent);
                        break;
                    case R.id.order_safeguard:
                        Intent safeguardintent = new Intent(context,RefundSafeguardActivity.class);
                        safeguardintent.putExtra("orderId",order.getOrderId());
                        // The order amount is passed as the upper limit for the refund screen.
                        safeguardintent.putExtra("maxAmount",order.getAmount());
                        context.startActivity(safeguardintent);
                        break;
                    case R.id.order_receive:
                        // Accepting only happens from the positive dialog button; the negative
                        // button has no listener and just closes the dialog.
                        new CustomDialog.Builder(context)
                                .setTitle(R.string.order_receive)
                                .setMessage(R.string.sure_receive_order)
                                .setNegativeButton(context.getString(R.string.cancel), null)
                                .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        acceptOrder(order);
                                    }
                                }).create().show();
                        break;
                    case R.id.order_connect:
                        // The shop user's numeric id is turned into a string for the chat.
                        ChatHelper.openChat(context, String.valueOf(order.getShopUserId()));
                        break;
                    case R.id.order_legal_detail:
                        Intent legalintent = new Intent(context,RightDetailsActivity.class);
                        legalintent.putExtra("shopId", order.getShopId());
                        legalintent.putExtra("orderId",order.getOrderId());
                        // Type 0 here, while StoreOrderAdapter passes 1 when it opens the same
                        // screen.
                        legalintent.putExtra("type", 0);
                        context.startActivity(legalintent);
                        break;
                    case R.id.order_logistics:
                        Intent logisticsintent = new Intent(context,LogisticsActivity.class);
                        // Takes the image of the first goods entry as the header image, so the
                        // order needs at least one entry in its detail list; the order id goes as
                        // a string here, unlike the other screens.
                        logisticsintent.putExtra("headImg", order.getDetailList().get(0).getGoodsImg());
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
                }
            }
        });
    }

    /**
     * Posts the current user id and the order id to the accept endpoint; once the callback reports
     * a result, the same Order object is dropped from the list and every row is rebound. The
     * response text is not read.
     */
    private void acceptOrder(final Order order){
        ApiClient.createRequest("/app/order/accept.api",true,context)
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("id", String.valueOf(order.getOrderId())).execute(new ApiClient.ApiCallback() {
            @Override
            public void onResult(String jsonStr) {
                orders.remove(order);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as acceptOrder against the cancel endpoint, sending the order id under the "id"
     * key.
     */
    private void cancelOrder(final Order order){
        ApiClient.createRequest("/app/order/cancel.api",true,context)
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("id", String.valueOf(order.getOrderId())).execute(new ApiClient.ApiCallback() {
            @Override
            public void onResult(String jsonStr) {
                orders.remove(order);
                notifyDataSetChanged();
            }
        });
    }

   public class OrderHolder extends RecyclerView.ViewHolder{
        OrderItemView orderView;
        public OrderHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever passes an OrderItemView.
            orderView = (OrderItemView) itemView;
        }
    }
}
