/*
 * A NestedScrollView that calls a LoadMoreListener near the bottom and claims vertical drags from
 * its children; both constructors read the touch slop, then install the scroll listener.
 */
package com.zenrelix.weihui.gz.UI;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class RecyclerScrollView extends NestedScrollView {
	//--------fields--------
	LoadMoreListener loadMoreListener;
	//规定数额
	private int touchSlop = 0;
	private int touchDownY;
	//--------Construct--------
	public RecyclerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		initScrollListener();
	}
	public RecyclerScrollView(Context context) {
		super(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		initScrollListener();
	}
	//--------private--------
	private void initScrollListener() {
		setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX,
					int scrollY, int oldScrollX, int oldScrollY) {

				View contentView = v.getChildAt(0);
				int scollHeight = contentView.getHeight();
				// For 3000 px of content in a 1000 px view, the bottom offset is 2000, lowered to
				// 1100, so scrollY 1150 triggers loading.
				int scollEnd = scollHeight - v.getHeight();
				//距底部不足900时开始加载
				scollEnd-=900;
				// Fires on every scroll change inside the last 900 px, so the listener may be
				// called many times per approach to the bottom.
				if (scrollY > scollEnd) {
					//执行加载
					if (loadMoreListener != null)
						loadMoreListener.onLoadMore();
				}

			}
		});
	}
	//--------Event--------
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int currenY = (int) ev.getRawY();
			int deltaSlop = Math.abs(currenY - touchDownY);
			// Once the finger has moved more than the slop since ACTION_DOWN, returning true hands
			// the gesture to this view instead of its child.
			if (deltaSlop > touchSlop) {
				return true;
			}

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	//--------setter--------
	public void setNeedMoreRequest(LoadMoreListener request) {
		loadMoreListener = request;
	}
	public interface LoadMoreListener {
		void onLoadMore();
	}
}
