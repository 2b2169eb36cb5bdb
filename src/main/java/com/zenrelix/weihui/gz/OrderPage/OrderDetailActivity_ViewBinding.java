/*
 * Connects OrderDetailActivity's annotated fields to its views. The constructor finds each view in
 * source by id, casts it, stores it in the target's field, and routes clicks on the submit button
 * to target.onClick through a DebouncingOnClickListener. unbind undoes this: it nulls every field,
 * removes the click listener and drops the target. A second unbind throws IllegalStateException.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.NoSlideListView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still remove the listener after target.submitButton has been set
   * to null.
   */
  private View viewSubmitButton;

  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error message.
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
    target.statusPic = Utils.findRequiredViewAsType(source, R.id.status_pic, "field 'statusPic'", ImageView.class);
    target.orderName = Utils.findRequiredViewAsType(source, R.id.order_name, "field 'orderName'", TextView.class);
    target.orderMobile = Utils.findRequiredViewAsType(source, R.id.order_mobile, "field 'orderMobile'", TextView.class);
    target.orderAddress = Utils.findRequiredViewAsType(source, R.id.order_address, "field 'orderAddress'", TextView.class);
    target.orderMessage = Utils.findRequiredViewAsType(source, R.id.order_message, "field 'orderMessage'", TextView.class);
    target.orderList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'orderList'", NoSlideListView.class);
    target.logisticsNo = Utils.findRequiredViewAsType(source, R.id.logistics_No, "field 'logisticsNo'", EditText.class);
    // Looked up once and then cast, because the same view serves both the field and the click
    // method.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onClick'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", Button.class);
    viewSubmitButton = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not send the
    // tracking number or open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderStatus = null;
    target.statusPic = null;
    target.orderName = null;
    target.orderMobile = null;
    target.orderAddress = null;
    target.orderMessage = null;
    target.orderList = null;
    target.logisticsNo = null;
    target.submitButton = null;

    // Clears the listener so the view no longer holds a reference to the activity through the
    // click callback.
    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;

    this.target = null;
  }
}
