/*
 * Shows one shop's cart as a checkable, foldable block: a header checkbox with the shop name, one
 * row per goods item, and a footer with the selected count and price. setShop rebuilds the rows
 * from the shop's goods. Every checkbox or quantity change recomputes the footer through
 * refreshTotal and writes the flag or count back to the Goods object. Quantity changes are also
 * posted to the server, and each recomputation sends a broadcast. The header checkbox and the rows
 * share the parent's checked group.
 */
package com.zenrelix.weihui.gz.UI.CheckableFoldModel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.OrderShow.Cart.CountFrame;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class CartGroupView extends CheckableFoldViewGroup {
    Shop shop;
    CheckBox checkAll;
    Context context;
    TextView priceText;
    TextView numText;
    int sumPrice = 0;
    int sumNum = 0;
    /**
     * One holder per goods row, in display order; refreshTotal walks it, and bindGoods clears it
     * together with the rows' checkables.
     */
    List<BodyHolder> bodyHolders = new ArrayList<BodyHolder>();
    /**
     * Recomputed from zero on each refreshTotal call, together with totalPrice.
     */
    int totalNum = 0;
    double totalPrice = 0;
    public CartGroupView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 添加表头与表尾
     */
    private void init(){
        setBackgroundColor(getResources().getColor(R.color.white));
        setPadding(40,0,40,0);
        View headView = LayoutInflater.from(context).inflate(R.layout.car_title,this,false);
        checkAll = (CheckBox)headView.findViewById(R.id.title_check);
        // The header joins the checked group, so checking all also sets it; it stays at child
        // index 0.
        addItem(headView, checkAll);
        // A click listener rather than a checked-change listener, so the setChecked calls made by
        // refreshTotal don't cascade into checking or unchecking every row.
        checkAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every checkable in the group, rows included; each row's change listener
                // then refreshes the totals.
                setChecked(checkAll.isChecked());
            }
        });

        View totalView = LayoutInflater.from(context).inflate(R.layout.cart_end_price,this,false);
        priceText = (TextView)totalView.findViewById(R.id.goods_price);
        numText = (TextView)totalView.findViewById(R.id.goods_num);
        // Added last, so the footer is the final child; goods rows are inserted just before it.
        addView(totalView);
    }

    /**
     * Sends the new quantity of one goods item for the user id stored under "id" in preferences,
     * or 0 if absent; the result callback only shows a toast.
     */
    private void saveCart(int num, int id){
        ApiClient.createRequest("/app/shopcar/save.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0L))).
                addParam("num", String.valueOf(num)).
                addParam("goodsId", String.valueOf(id)).
                execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        ToastUtil.show("refreshCart success");
                    }
                });
    }

    /**
     * 绑定商品信息
     */
    private void bindGoods(){
        checkAll.setText(shop.getShopName());
        // Drop the old rows' checkables first, or the group would keep reading and setting
        // checkboxes that are no longer on screen.
        for(BodyHolder holder:bodyHolders)
            removeCheckable(holder.checkBox);
        bodyHolders.clear();
        // Removes everything between the header at 0 and the footer at the end; with only those
        // two children the count is 0.
        removeViews(1, getChildCount()-2);
        for(Goods goods:shop.getGoodsList()){
            BodyHolder holder = getBodyHolder();
            Glide.with(context).load(AppConstants.imgHost + goods.getGoodsImg()).
                    into(holder.goodsPic);
            holder.goodsName.setText(goods.getGoodsName());
            holder.goodsPrice.setText(String.format(getResources().
                    getString(R.string.price_format), goods.getPrice()));
            // Assigned before the checkbox and counter are set, so their listeners already see
            // this goods item.
            holder.goods = goods;
            holder.checkBox.setChecked(goods.isCheckd());
            holder.countFrame.setMaxNumber(goods.getStore());
            holder.countFrame.setMinNumber(goods.getMinNum());
            holder.countFrame.setNumber(goods.getNum());
        }
        // Runs once more after binding, so an empty goods list still resets the footer to zero.
        refreshTotal();
    }

    /**
     * Sums quantity, and quantity times unit price, over checked rows only. Example: checked rows
     * with 2 at 10.5 and 1 at 3, plus one unchecked row, give totalNum 3, totalPrice 24.0, footer
     * "¥24.00", and an unchecked header. With no rows allOn stays true, so the header ends up
     * checked.
     */
    private void refreshTotal(){
        totalNum = 0;
        totalPrice = 0;
        boolean allOn = true;
        for(BodyHolder holder:bodyHolders){
            if(holder.checkBox.isChecked()){
                totalNum += holder.countFrame.getNumber();
                totalPrice += holder.countFrame.getNumber() * holder.goods.getPrice();
            }else
                allOn = false;
        }
        if(allOn)
            checkAll.setChecked(true);
        else
            checkAll.setChecked(false);
        priceText.setText(String.format("¥%1$.2f", totalPrice));
        numText.setText(String.format(getResources().getString(R.string.total_n),totalNum));
        // Broadcasts the "cart_is_refresh" action after every recomputation, with no extras.
        Intent intent = new Intent("cart_is_refresh");
        context.sendBroadcast(intent);
    }

    private BodyHolder getBodyHolder(){
        View view = LayoutInflater.from(context).inflate(R.layout.cart_body, this, false);
        final BodyHolder holder = new BodyHolder();
        holder.checkBox = (Checkable)view.findViewById(R.id.check_box);
        holder.goodsPic = (ImageView)view.findViewById(R.id.goods_pic);
        holder.goodsName = (TextView)view.findViewById(R.id.goods_name);
        holder.goodsPrice = (TextView)view.findViewById(R.id.goods_price);
        holder.countFrame = ((CountFrame)view.findViewById(R.id.count_frame));
        holder.countFrame.setNumChange(new CountFrame.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(int number) {
                // Guards callbacks fired before bindGoods assigns the goods to this row.
                if(holder.goods!=null){
                    holder.goods.setNum(number);
                    saveCart(number, holder.goods.getGoodsId());
                }

                refreshTotal();
            }
        });
        ((CheckBox)view.findViewById(R.id.check_box)).
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshTotal();
                        if(!isChecked)
                            checkAll.setChecked(false);
                        if(holder.goods!=null)
                            holder.goods.setCheckd(isChecked);
                    }
                });
        // Inserted before the footer as a foldable item whose checkable joins the group, so
        // setFolded hides it and the header's checked state covers it.
        addItem(view, holder.checkBox, true, getChildCount() - 1);
        bodyHolders.add(holder);
        return holder;
    }

    public int getSumPrice() {
        return sumPrice;
    }

    public int getSunNum(){
        return sumNum;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
        bindGoods();
    }

    private class BodyHolder{
        Checkable checkBox;
        ImageView goodsPic;
        TextView goodsName;
        TextView goodsPrice;
        CountFrame countFrame;
        Goods goods;
    }
}
