/*
 * A small red counter laid over another view. The constructor fixes its look and gives it
 * FrameLayout params anchored top-right. setTargetView moves the badge onto a target. When the
 * target's parent is a FrameLayout it is used directly; otherwise the target is wrapped in a new
 * FrameLayout that takes its place. The badge is added after the target, so it is drawn above it.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: a red count over a target view. setTargetView puts the target and the badge in a
 * FrameLayout in the target's place; a count of 0 hides the badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // Sizes are in dp. For example, at density 2 the minimum size is 36 px and the corner
        // radius 18 px, half of that, which makes the ends round.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void setTargetView(View target) {
        // Detaches from any earlier target first, so calling this again moves the badge instead of
        // adding it twice.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or a target not yet in a ViewGroup, the badge stays detached and nothing
        // is shown.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent already overlays its children, so the badge is added on top and the
        // target is left in place.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and layout params are read before removal, so the new container takes the
        // target's exact slot and size rules.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    /**
     * The cast holds because the constructor sets FrameLayout params and addView without params
     * keeps them.
     */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Zero and negative counts hide the badge, but the text is still updated.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
