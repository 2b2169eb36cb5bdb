/*
 * Wires ImageShowActivity's annotated fields and click handler to views found under source. The
 * constructor looks up each required view by id, failing if it is missing or of the wrong type.
 * Clicks on the back and delete icons go through a debouncing listener to target.onClick. unbind
 * reverses this: it clears the fields, removes both click listeners and drops target, so a second
 * unbind throws.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.weihui.gz.R;

public class ImageShowActivity_ViewBinding<T extends ImageShowActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener later; deleteIconView has the same role.
   */
  private View backIconView;

  private View deleteIconView;

  public ImageShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'backIcon' and method 'onClick'");
    target.backIcon = Utils.castView(view, R.id.back_icon, "field 'backIcon'", ImageView.class);
    backIconView = view;
    // The debouncing listener collapses rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call.
    target.picNum = Utils.findRequiredViewAsType(source, R.id.pic_num, "field 'picNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_icon, "field 'deleteIcon' and method 'onClick'");
    target.deleteIcon = Utils.castView(view, R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
    deleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.backIcon = null;
    target.picNum = null;
    target.deleteIcon = null;
    target.title = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
    deleteIconView.setOnClickListener(null);
    deleteIconView = null;
    // Clearing target last lets the null check above detect a second unbind.
    this.target = null;
  }
}
