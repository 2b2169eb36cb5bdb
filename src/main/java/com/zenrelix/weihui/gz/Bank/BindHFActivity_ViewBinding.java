/*
 * Connects BindHFActivity's annotated fields and click handler to its layout. The constructor
 * assigns six input views and spinners directly and wires the get-code and submit buttons to the
 * activity's onClick through debouncing listeners. unbind clears all nine fields, detaches both
 * listeners, and may run only once.
 */
package com.zenrelix.weihui.gz.Bank;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;

public class BindHFActivity_ViewBinding<T extends BindHFActivity> implements Unbinder {
  /**
   * Cleared by unbind. A null value means the bindings were already released.
   */
  protected T target;

  /**
   * This button view and the one below are kept so that unbind can remove their listeners.
   */
  private View bindGetCodeView;

  private View bindSubmitView;

  /**
   * Each lookup throws if its id is missing from the layout or has another type. That means a
   * layout change that drops one of these ids fails at bind time, not later.
   */
  public BindHFActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The spinners and text inputs are only assigned; they get no listener here.
    target.openBank = Utils.findRequiredViewAsType(source, R.id.open_bank, "field 'openBank'", Spinner.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", Spinner.class);
    target.cardNum = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'cardNum'", TextEditText.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", TextEditText.class);
    target.bankProvince = Utils.findRequiredViewAsType(source, R.id.bank_province, "field 'bankProvince'", Spinner.class);
    target.bankArea = Utils.findRequiredViewAsType(source, R.id.bank_area, "field 'bankArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.bind_get_code, "field 'bindGetCode' and method 'onClick'");
    target.bindGetCode = Utils.castView(view, R.id.bind_get_code, "field 'bindGetCode'", Button.class);
    bindGetCodeView = view;
    // Rapid repeat taps are absorbed by the debouncing listener, so they cannot start two
    // countdowns at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bindCode = Utils.findRequiredViewAsType(source, R.id.bind_code, "field 'bindCode'", TextEditText.class);
    view = Utils.findRequiredView(source, R.id.bind_submit, "field 'bindSubmit' and method 'onClick'");
    target.bindSubmit = Utils.castView(view, R.id.bind_submit, "field 'bindSubmit'", Button.class);
    bindSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field and detaches both button listeners. A second call throws, because
   * target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.openBank = null;
    target.cardType = null;
    target.cardNum = null;
    target.phoneNum = null;
    target.bankProvince = null;
    target.bankArea = null;
    target.bindGetCode = null;
    target.bindCode = null;
    target.bindSubmit = null;

    bindGetCodeView.setOnClickListener(null);
    bindGetCodeView = null;
    bindSubmitView.setOnClickListener(null);
    bindSubmitView = null;

    this.target = null;
  }
}
