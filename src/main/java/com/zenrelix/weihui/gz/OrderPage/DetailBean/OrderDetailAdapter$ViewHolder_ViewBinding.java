/*
 * Butter Knife binding for OrderDetailAdapter's row holder. The constructor looks up each row view
 * by id in the inflated source and stores it in the holder's fields, and unbind clears those
 * fields again so the holder no longer references the views.
 */
package com.zenrelix.weihui.gz.OrderPage.DetailBean;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrelix.weihui.gz.R;

public class OrderDetailAdapter$ViewHolder_ViewBinding<T extends OrderDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public OrderDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // the row layout must contain all seven views.
    target.goodsPic = Utils.findRequiredViewAsType(source, R.id.goods_pic, "field 'goodsPic'", ImageView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", TextView.class);
    target.goodsNum = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'goodsNum'", TextView.class);
    target.goodsTime = Utils.findRequiredViewAsType(source, R.id.goods_time, "field 'goodsTime'", TextView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", TextView.class);
    target.order_change_num = Utils.findRequiredViewAsType(source, R.id.order_change_num, "field 'order_change_num'", Button.class);
    target.sum_price = Utils.findRequiredViewAsType(source, R.id.sum_price, "field 'sum_price'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and then clearing this.target makes a second unbind call do nothing.
    T target = this.target;
    if (target != null) {
      target.goodsPic = null;
      target.goodsPrice = null;
      target.goodsNum = null;
      target.goodsTime = null;
      target.goodsName = null;
      target.order_change_num = null;
      target.sum_price = null;
    }
    this.target = null;
  }
}
