/*
 * A ScrollView that reports edge pulls to a ScrollEdgeListener, passing its tag as a String so one
 * listener can tell views apart; touches still reach ScrollView.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.zenrelix.weihui.gz.DetailPage.ScrollEdgeListener;

public class ScrollViewExtend extends ScrollView {
	// ----fields-----
	ScrollEdgeListener scrollEdgeListener;

	// ----construct----
	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context) {
		super(context);
	}

	// ----Event---
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 指滑动有效
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getHistorySize() != 0) {
			// 触顶判断
			boolean scrollEdgeTop = false;
			// At the top, a finger moving down (earlier sample above the current one) counts as
			// pulling past the top edge.
			if (getScrollY() == 0 && ev.getHistoricalY(0) < ev.getY())
				scrollEdgeTop = true;
			if (scrollEdgeTop) {
				// 触顶事件
				if (scrollEdgeListener != null)
					scrollEdgeListener.onUpperEdgeReached((String)getTag());
			}
			// 触底
			if (getChildCount() == 0 || ev.getHistorySize() == 0)
				return super.onTouchEvent(ev);
			View contentView = getChildAt(0);
			// Bottom means the visible end reaches the child's height while the finger moves up.
			if (getScrollY() + getHeight() >= contentView.getHeight()
					&& ev.getHistoricalY(0) > ev.getY()) {
				// 触底事件
				if (scrollEdgeListener != null)
					scrollEdgeListener.onLowerEdgeReached((String)getTag());
			}

		}
		return super.onTouchEvent(ev);
	}

	// ----setter---
	public void setScrollEdgeListener(ScrollEdgeListener listener) {
		this.scrollEdgeListener = listener;
	}
}
