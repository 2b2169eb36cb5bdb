/*
 * A shopping-cart row view that inflates its own layout into itself and passes values to its
 * children: a quantity to the embedded CountFrame, a formatted price to one text view and a title
 * to another. The goods object is only stored.
 */
package com.zenrelix.weihui.gz.UI.OrderShow.Cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.R;

public class CartItem extends RelativeLayout {
    Context context;
    CountFrame countFrame;
    TextView titleView,priceView;
    Goods goods;

    public CartItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so the findViewById calls below
     * find the inflated children directly on this view.
     */
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.cart_item,this,true);

        countFrame = (CountFrame)findViewById(R.id.count_frame);

        titleView = (TextView)findViewById(R.id.title);

        priceView = (TextView)findViewById(R.id.price);

    }

    public void setGoods(Goods goods){
        this.goods = goods;
    }

    public void setNumber(int numberItem){
        countFrame.setNumber(numberItem);
    }

    /**
     * The price_format string resource is the String.format pattern, so the resource decides how
     * many decimals and which symbols are shown.
     */
    public void setPrice(float priceItem){
        priceView.setText(String.format(getResources().getString(R.string.price_format),priceItem));
    }

    public void setTitle(String titleItem){
        titleView.setText(titleItem);
    }
}
