/*
 * Builds one shop-side order card from child views: goods rows first, then one line with the item
 * count and transaction amount, then a bar of action buttons. The line and the button bar are made
 * once in the constructor, with buttons chosen by the status passed there. setOrder stores the
 * order and rebinds it, removing any goods rows from a previous order and inflating one row per
 * entry above the fixed line. StoreOrderAdapter receives button clicks through
 * setOnButtonClickListener.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.JavaBean.StoreGoods;
import com.zenrelix.weihui.gz.JavaBean.StoreOrder;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CheckableFoldModel.CheckableFoldViewGroup;
import com.zenrelix.weihui.gz.UI.CheckableFoldModel.ItemHolder;
import com.zenrelix.weihui.gz.UI.FillButton;
import com.zenrelix.weihui.gz.Util.ImageUtils;

public class StoreOrderItemView extends CheckableFoldViewGroup {
    StoreOrder order;
    Context context;
    /**
     * Holds the price summary line in gray, inflated from the plain text layout; this card has no
     * separate shop-name title.
     */
    TextView titleView;
    FillButton button;
    int status;

    public StoreOrderItemView(Context context,int status) {
        super(context);
        this.context = context;
        this.status = status;
        init();
    }

    /**
     * After this the children are the summary line (index 0) and the button bar (1); bindOrder and
     * getHolder rely on exactly these two fixed views.
     */
    private void init() {
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.text_item, this, false);
        titleView.setTextColor(getResources().getColor(R.color.textGray));
        addView(titleView);
        button = getFillButton();
        addView(button);
    }

    private void bindOrder() {
        // Filled with order.getSunNum() and the order's jiaoyi amount instead of the plain amount
        // used in OrderItemView.
        String text = String.format(context.getString(R.string.order_price_format), order.getSunNum(), order.getJiaoyiAmount());
        SpannableString ss = new SpannableString(text);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#323232"));
        // Bold and dark color run from the last "¥" in the text to its end, highlighting only the
        // final amount.
        ss.setSpan(styleSpan, text.lastIndexOf("¥"), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan, text.lastIndexOf("¥"), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(ss);
        // Goods rows sit before the two fixed views, so the old rows start at index 0; with three
        // old rows the card has 5 children and removeViews(0, 3) leaves the line and the button
        // bar.
        if(getChildCount() > 2){
            //更换订单，需要更新商品信息
            removeViews(0, getChildCount() - 2);
        }
        // An empty detail list leaves just the summary line and the buttons.
        for (StoreGoods goods : order.getOrderDetailList()) {
            ItemHolder holder = getHolder();
            holder.getText1().setText(goods.getName());
            Glide.with(context).load(ImageUtils.thumbnailUrl(goods.getHeadImg()))
                    .into(holder.getIcon());
            holder.getText3().setText("×"+goods.getNum());
            holder.getText2().setText(String.format("¥ %1$.2f", goods.getPrice()));
            // Every goods row repeats the order's creation time.
            holder.getText4().setText("下单时间: " + order.getCreateTime());
        }
    }

    /**
     * Status 1 gives change price, cancel and contact; 2 contact and send; 3 contact and
     * logistics; 4 logistics; 6 legal detail, logistics and contact. Any other status gives an
     * empty bar. The ids match the cases in StoreOrderAdapter.
     */
    private FillButton getFillButton() {
        FillButton button = new FillButton(context, FillButton.HORIZONTAL);
        button.setHasBackGround(true);
        switch (status){
            case 1:
                button.addItem(context.getString(R.string.order_change_price),R.id.order_change_price);
                button.addItem(context.getString(R.string.order_cancel), R.id.order_cancel);
                button.addItem(context.getString(R.string.order_connect_store), R.id.order_connect);
                break;
            case 2:
                button.addItem(context.getString(R.string.order_connect_store), R.id.order_connect);
                button.addItem(context.getString(R.string.order_send), R.id.order_send);
                break;
            case 3:
                button.addItem(context.getString(R.string.order_connect_store), R.id.order_connect);
                button.addItem(context.getString(R.string.order_logistics), R.id.order_logistics);
                break;
            case 4:
                button.addItem(context.getString(R.string.order_logistics), R.id.order_logistics);
                break;
            case 6:
                button.addItem(context.getString(R.string.order_legal_detail), R.id.order_legal_detail);
                button.addItem(context.getString(R.string.order_logistics), R.id.order_logistics);
                button.addItem(context.getString(R.string.order_connect_store), R.id.order_connect);
                break;
        }
        button.setBackgroundResource(R.drawable.bottom_line);
        return button;
    }

    private ItemHolder getHolder() {
        ItemHolder holder = new ItemHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.order_item, this, false);
        holder.setIcon((ImageView) itemView.findViewById(R.id.goods_pic));
        holder.setText1((TextView) itemView.findViewById(R.id.goods_name));
        holder.setText2((TextView) itemView.findViewById(R.id.goods_price));
        holder.setText3((TextView) itemView.findViewById(R.id.goods_num));
        holder.setText4((TextView) itemView.findViewById(R.id.goods_time));
        //插入到价格行和按钮之前
        addItem(itemView, null, false, getChildCount() - 2);
        return holder;
    }

    public void setOnButtonClickListener(android.view.View.OnClickListener l) {
        button.setButtonClickListener(l);
    }

    /**
     * The adapter calls this on every bind; reusing the view for another order clears the previous
     * goods rows in bindOrder.
     */
    public void setOrder(StoreOrder order) {
        this.order = order;
        bindOrder();
    }
}
