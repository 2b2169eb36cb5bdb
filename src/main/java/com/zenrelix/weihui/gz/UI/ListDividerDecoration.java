/*
 * Gives every RecyclerView item a gap of dividerHeight pixels below it and paints that gap in the
 * main_bg colour, across the parent's width inside its horizontal padding.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrelix.weihui.gz.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    int dividerHeight=5;
    Paint paint=new Paint();

    public ListDividerDecoration(Context context,int dividerHeight) {
        paint.setColor(context.getResources().getColor(R.color.main_bg));//颜色
        this.dividerHeight=dividerHeight;
    }

    /*
            在分隔区域绘制内容
         */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // 遍历区域显示item
        final int left = parent.getPaddingLeft();//分割线离左边的距离
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the item's bottom margin: for a child ending at 200 with no
            // margin and a height of 5, it fills 200 to 205.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;//分隔线的宽度
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the space that onDraw fills, only at the bottom of each item, the last one
        // included.
        outRect.set(0, 0, 0, dividerHeight);


    }
}
