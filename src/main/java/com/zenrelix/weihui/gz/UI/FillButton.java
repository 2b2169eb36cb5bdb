/*
 * A horizontal strip of text buttons with optional icons, dividers and ripple backgrounds that all
 * share one click listener. In VERTICAL mode each addItem appends its own equal-weight cell, so
 * the buttons split the width evenly in the order they were added. In HORIZONTAL mode four fixed
 * cells are created on the first add and filled from the right. setHasLine and setHasBackGround
 * only affect items and cells added after they are called. setButtonClickListener also rewires the
 * buttons already present.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.weihui.gz.R;

import java.util.ArrayList;
import java.util.List;

public class FillButton extends LinearLayout {
    OnClickListener clickListener = null;
    boolean hasLine = false;
    boolean hasBackground = false;
    /**
     * VERTICAL and HORIZONTAL choose how addItem places items, not the orientation of this layout,
     * which init always sets to horizontal.
     */
    int layoutMode = VERTICAL;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    /**
     * The next free slot in rows, from 0 to 3.
     */
    int cellCount = 0;
    List<RelativeLayout> rows;
    Context context;

    public FillButton(Context context, int mode) {
        super(context);
        this.context = context;
        this.layoutMode = mode;
        init();
    }

    public FillButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Puts the item in the next of the four fixed cells, building the cells when the layout has no
     * children yet. Once cellCount reaches 4, further items are not added anywhere.
     */
    private void addToRow(TextView textView) {
        if (getChildCount() == 0) {
            createRows();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = 12;
        params.bottomMargin = 12;
        if (cellCount <= 3) {
            rows.get(cellCount).addView(textView, params);
            cellCount++;
        }
    }

    /**
     * The cells are added in reverse index order, so rows.get(0) ends up rightmost and the first
     * item added appears at the right end. Each cell has weight 1, so the four share the width
     * equally.
     */
    private void createRows() {
        rows = new ArrayList<>();
        rows.add(new RelativeLayout(context));
        rows.add(new RelativeLayout(context));
        rows.add(new RelativeLayout(context));
        rows.add(new RelativeLayout(context));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        addView(rows.get(3), params);
        addDivider();
        addView(rows.get(2), params);
        addDivider();
        addView(rows.get(1), params);
        addDivider();
        addView(rows.get(0), params);

    }

    /**
     * Wraps the item in its own centred cell with weight 1. When hasLine is set, a divider goes
     * before every cell except the first.
     */
    private void addToColumn(TextView textView) {
        if (getChildCount() != 0) {
            addDivider();
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.topMargin = 12;
        params2.bottomMargin = 12;
        relativeLayout.addView(textView, params2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        relativeLayout.setLayoutParams(params);
        addView(relativeLayout);
    }

    private void addDivider() {
        // Dividers are 3 px wide lines centred vertically. Nothing is added when hasLine is false.
        if (hasLine) {
            View divider = new View(context);
            divider.setBackgroundResource(R.drawable.line);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (3, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(divider, params);
        }
    }

    public void addItem(String content, int id) {
        addItem(content, id, 0);
    }

    /**
     * An id of 0 leaves the view without an id, and a drawable of 0 means no icon. Any other
     * drawable goes left of the text at its intrinsic size. The current clickListener is attached
     * now, so an item added before setButtonClickListener only gets a listener later through that
     * method.
     */
    public void addItem(String content, int id, int drawable) {
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextColor(context.getResources().getColor(R.color.textGray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(10, 13, 10, 13);
        if (id != 0) {
            textView.setId(id);
        }
        if (drawable != 0) {
            Drawable icon = getResources().getDrawable(drawable);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        if (hasBackground) {
            textView.setBackgroundResource(R.drawable.ripple_line_button);
        }else {
            textView.setBackground(null);
        }
        textView.setOnClickListener(clickListener);
        if (layoutMode == VERTICAL) {
            addToColumn(textView);
        }else if (layoutMode == HORIZONTAL) {
            addToRow(textView);
        }
    }

    /**
     * Walks the direct children and one level of their children, so it reaches the TextViews
     * wrapped in cells by either mode. Plain divider Views are not ViewGroups or TextViews and are
     * skipped.
     */
    public void setButtonClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View child = ((ViewGroup) view).getChildAt(j);
                    if (child instanceof TextView) {
                        child.setOnClickListener(onClickListener);
                    }
                }
            }

            if (view instanceof TextView) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    public void setHasBackGround(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

}
