package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical list of texts showing three rows, the middle one selected. A blank row
 * above and below the items lets the first and last item reach the middle, so the index given to
 * the listener counts that blank row: the first item is 1. After a drag or fling it snaps to the
 * nearest item; a tap on an item or setSeletion selects it too. The listener is called when the
 * selection changes.
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onWheelViewChanged(int selectedIndex, String item) {
        }
    }

    private static final int OFFSET = 1;
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * Index in the rows, blank rows included: OFFSET is the first item.
     */
    private int selectedIndex = OFFSET;
    private int itemHeight;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int position = (lastScrollY + itemHeight / 2) / itemHeight;
            setSeletion(Math.min(position, items.size() - 1));
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Shows a copy of the list and selects its first item, without calling the listener.
     */
    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createRow(""));
        }
        for (int i = 0; i < items.size(); i++) {
            TextView row = createRow(items.get(i));
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeletion(position);
                }
            });
            views.addView(row);
        }
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createRow(""));
        }
        selectedIndex = OFFSET;
        refreshRows();
    }

    /**
     * Selects the item at position (0 is the first item) and scrolls it to the middle.
     */
    public void setSeletion(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        int index = position + OFFSET;
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        refreshRows();
        if (changed && onWheelViewListener != null) {
            onWheelViewListener.onWheelViewChanged(selectedIndex, items.get(position));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollEndCheck);
            postDelayed(scrollEndCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setSingleLine(true);
        row.setText(text);
        return row;
    }

    /**
     * Colours the selected row and scrolls it to the middle once the rows are laid out.
     */
    private void refreshRows() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, (selectedIndex - OFFSET) * itemHeight);
            }
        });
    }
}
