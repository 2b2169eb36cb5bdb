/*
 * Connects BankPayActivity's annotated fields and click handler to the views of its layout. The
 * constructor finds each view by id, stores it in the activity, and routes clicks on both buttons
 * to the activity's onClick. unbind undoes all of this and can run only once.
 */
package com.zenrelix.weihui.gz.Bank;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;

public class BankPayActivity_ViewBinding<T extends BankPayActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener again.
   */
  private View bindGetCodeView;

  private View bindSubmitView;

  /**
   * findRequiredView and findRequiredViewAsType throw when the id is absent or the view has a
   * different type. The description string ends up in that error message.
   */
  public BankPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bind_get_code, "field 'bindGetCode' and method 'onClick'");
    target.bindGetCode = Utils.castView(view, R.id.bind_get_code, "field 'bindGetCode'", Button.class);
    bindGetCodeView = view;
    // The debouncing listener ignores clicks that follow closely after one it has just handled, so
    // a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a field is set for the code input, because no click method is bound to it.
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
   * Nulls the activity's view fields and detaches both listeners. Calling it a second time throws,
   * because target has already been cleared.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
