/*
 * An order row view that inflates its own layout. When a Goods object is present, it loads the
 * picture through Glide and fills in the name, order time, quantity and a two-decimal price.
 */
package com.zenrelix.weihui.gz.UI.OrderShow.Order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.R;

public class OrderItem extends RelativeLayout {

    Context context;
    ImageView picView;
    TextView priceView,numView,timeView,nameView;

    Goods goods;
    String orderTime;

    public OrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    /**
     * Attaching the inflated layout to this view is what lets the findViewById calls below find
     * the child views.
     */
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.order_item,this,true);

        picView = (ImageView)findViewById(R.id.goods_pic);
        priceView = (TextView)findViewById(R.id.goods_price);
        numView = (TextView)findViewById(R.id.goods_num);
        timeView = (TextView)findViewById(R.id.goods_time);
        nameView = (TextView)findViewById(R.id.goods_name);

        // This binding runs inside the constructor, before anything can set goods, so a row
        // made from a layout keeps the layout's texts.
        if(goods!=null) {
            Glide.with(context).load(goods.getGoodsImg())
                    .into(picView);
            nameView.setText(goods.getGoodsName());
            timeView.setText("下单时间: " + orderTime);
            // The quantity gets a multiplication-sign prefix, so 3 shows as ×3.
            numView.setText("×" + goods.getNum());
            // The price is cast to float and shown with two decimals after the currency sign: 12.5
            // becomes ¥ 12.50.
            priceView.setText(String.format("¥ %1$.2f", (float) goods.getPrice()));
        }
    }
}
