package com.lanvavio.android.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 回调滚动位置以及是否滚到顶部/底部的ScrollView
 */
public class ScrollViewExtend extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy);
	}

	public interface ScrollViewListener extends OnScrollChangedListener {
		void onScrolledToTop();

		void onScrolledToBottom();

		/**
		 * 滚动（含惯性滑动）停下时回调一次
		 */
		void onScrollFinish();
	}

	// 滚动停下的判断间隔（ms）
	private static final int SCROLL_FINISH_DELAY = 100;
	private int lastScrollY = -1;
	private final Runnable scrollFinishCheck = new Runnable() {
		@Override
		public void run() {
			if (scrollViewListener == null) {
				return;
			}
			if (getScrollY() == lastScrollY) {
				scrollViewListener.onScrollFinish();
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, SCROLL_FINISH_DELAY);
			}
		}
	};

	private ScrollViewListener scrollViewListener;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener == null) {
			return;
		}
		scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		View child = getChildAt(0);
		if (y <= 0) {
			scrollViewListener.onScrolledToTop();
		} else if (child != null && y + getHeight() >= child.getMeasuredHeight()) {
			scrollViewListener.onScrolledToBottom();
		}
		// 每次滚动都重新计时，位置在间隔内不再变化即为停下
		removeCallbacks(scrollFinishCheck);
		lastScrollY = y;
		postDelayed(scrollFinishCheck, SCROLL_FINISH_DELAY);
	}
}
