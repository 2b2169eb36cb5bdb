/*
 * Measures a ListView to a set number of rows and ignores drags so an outer scroll view takes
 * them; setShowline stores the mode onMeasure reads and requests layout.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NoSlideListView extends ListView {

	// ----fields----
	private int showLine = 0;

	// ----construct----
	public NoSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideListView(Context context) {
		super(context);
	}

	// ----getter----
	public int getShowline() {
		return showLine;
	}

	// ----event----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showLine != -1)// 为-1表示正常高度
			if (showLine == 0) {// 为0表示全显示
				// 2 << 28 - 1
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						(2 << 28) - 1, MeasureSpec.AT_MOST);
			} else {// 否则显示设置数值
				ListAdapter adapter = getAdapter();
				int itemCount = adapter.getCount();
				if (itemCount > 0) {
					View v = adapter.getView(0, null, this);
					v.measure(0, 0);
					int itemheight = v.getMeasuredHeight();
					// Rows under 138 px count as 138: with 5 items, showLine 3 and a 100 px row,
					// the cap is 138 * 3 = 414.
					int defalutheight = 46 * 3;
					itemheight = itemheight < defalutheight ? defalutheight
							: itemheight;
					int rowCount = itemCount < showLine ? itemCount : showLine;
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(
							itemheight * rowCount, MeasureSpec.AT_MOST);
				}
			}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false on moves keeps the list from scrolling; down and up still reach
		// ListView, so clicks work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void setShowline(int showline) {
		this.showLine = showline;
		requestLayout();
	}
}
