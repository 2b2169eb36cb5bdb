/*
 * A StaggeredGridLayoutManager that measures itself to fit all of its items. onMeasure measures
 * every item through the recycler and drops each one into the currently shortest lane. It then
 * reports the longest lane as its size along the orientation. An EXACTLY spec on either axis
 * replaces the computed size with the spec size.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class FillStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private int[] laneHeights;
    /**
     * Scratch buffer filled by measureItem: [0] is the width and [1] the height, both including
     * margins.
     */
    private int[] measuredSize = new int[2];

    public FillStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FillStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * A position at or past getItemCount, or an exception while measuring, leaves size holding the
     * values from the previous item.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        if (position < getItemCount()) {
            try{
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    //只计算大小 不绘制
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                    int wSize = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    int hSize = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
                    size[0] = wSize;
                    size[1] = hSize;
                    // Hands the measured view back to the recycler so it can be reused during
                    // layout.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Expects a non-empty array. The lane array has one entry per span.
     */
    private int maxOf(int[] array) {
        int result = array[0];
        for (int i : array) {
            result = i > result ? i : result;
        }
        return result;
    }

    /**
     * Ties go to the lowest index because the comparison is strict.
     */
    private int shortestLane(int[] laneHeight) {
        int lane = 0;
        int min = laneHeight[0];
        for (int i = 0; i < laneHeight.length; i++) {
            if (laneHeight[i] < min) {
                min = laneHeight[i];
                lane = i;
            }
        }
        return lane;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightSize, widthSize;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        heightSize = View.MeasureSpec.getSize(heightSpec);
        int numItem = state.getItemCount();
        laneHeights = new int[getSpanCount()];
        for (int i = 0; i < numItem; i++) {
            measureItem(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), measuredSize);
            //这里分列来计算每个Item的高度，一直加在最矮的那一行
            if (getOrientation() == VERTICAL) {
                // Example with two spans and item heights 100, 80 and 50: the lanes become
                // [100,0], then [100,80], then 50 joins the lane holding 80, giving [100,130]. The
                // height is then 130.
                laneHeights[shortestLane(laneHeights)] += measuredSize[1];
            } else {
                laneHeights[shortestLane(laneHeights)] += measuredSize[0];
            }
        }
        int width = 0, height = 0;
        // Only the size along the orientation is computed. The other axis stays 0 unless its spec
        // is EXACTLY.
        if (getOrientation() == VERTICAL) {
            height = maxOf(laneHeights);
        } else {
            width = maxOf(laneHeights);
        }
        // EXACTLY takes the spec size and falls through to the empty cases. AT_MOST and
        // UNSPECIFIED keep the computed size without clamping it to the AT_MOST limit.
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
