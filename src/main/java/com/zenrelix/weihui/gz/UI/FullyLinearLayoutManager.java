/*
 * A LinearLayoutManager that sizes itself to hold all of its items. onMeasure measures each item
 * through the recycler and sums their sizes along the orientation. It takes the size across the
 * orientation from the first item alone, and an EXACTLY spec replaces either result.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Reused for every item: [0] is the width and [1] the height, with margins included.
     */
    private int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // measures the item at the given position
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        // An exception while measuring is printed and swallowed, leaving size with the previous
        // item's values.
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                //只计算大小 不绘制
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                int wSize = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                int hSize = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                size[0] = wSize;
                size[1] = hSize;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0, height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), measuredSize);
            // Example, vertical, with items of 300x40 and 200x60: the height is 40 + 60 = 100 and
            // the width is 300, taken from the first item. The narrower second item does not
            // change it.
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // EXACTLY takes the spec size and falls through. AT_MOST and UNSPECIFIED keep the summed
        // size, even when it exceeds an AT_MOST limit.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:

        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }
}
