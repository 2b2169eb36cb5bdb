/*
 * Connects OpenAccountActivity's five input views and its submit button to the layout. The
 * constructor looks up each view by id and stores it in the activity. Only the submit button gets
 * a debouncing listener, which calls the activity's no-argument onClick. unbind clears the fields
 * and the listener, and a second call throws.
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

public class OpenAccountActivity_ViewBinding<T extends OpenAccountActivity> implements Unbinder {
  /**
   * Cleared by unbind. A null value means the bindings were already released.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the submit listener.
   */
  private View bindSubmitView;

  /**
   * Each lookup throws if its id is missing from the layout or holds a view of another type.
   */
  public OpenAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextEditText.class);
    target.personCard = Utils.findRequiredViewAsType(source, R.id.person_card, "field 'personCard'", TextEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextEditText.class);
    target.bankProvince = Utils.findRequiredViewAsType(source, R.id.bank_province, "field 'bankProvince'", Spinner.class);
    target.bankArea = Utils.findRequiredViewAsType(source, R.id.bank_area, "field 'bankArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.bind_submit, "field 'bindSubmit' and method 'onClick'");
    target.bindSubmit = Utils.castView(view, R.id.bind_submit, "field 'bindSubmit'", Button.class);
    bindSubmitView = view;
    // The clicked view is not passed on, because the activity's onClick takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Nulls the six bound fields and the listener. Calling it after target has been cleared throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.personCard = null;
    target.phone = null;
    target.bankProvince = null;
    target.bankArea = null;
    target.bindSubmit = null;

    bindSubmitView.setOnClickListener(null);
    bindSubmitView = null;

    this.target = null;
  }
}
