package com.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 回调滚动位置、是否到达顶部/底部及滚动状态的ScrollView.
 */
public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		/**
		 * 滚动到底部
		 */
		void onBottom();

		/**
		 * 滚动到顶部
		 */
		void onTop();

		/**
		 * 处于顶部与底部之间
		 */
		void SLIDE();
	}

	public interface OnScrollChanged {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	public interface OnScrollStatusListener {
		void onScrolling();

		void onScrollStop();
	}

	private OnBorderListener onBorderListener;
	private OnScrollChanged mOnScrollChanged;
	private OnScrollStatusListener onScrollStatusListener;

	/**
	 * 最后一次滚动 200ms 后回调滚动停止
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			if (onScrollStatusListener != null) {
				onScrollStatusListener.onScrollStop();
			}
		}
	};

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		this.mOnScrollChanged = onScrollChanged;
	}

	public void setOnScrollStatusListener(OnScrollStatusListener onScrollStatusListener) {
		this.onScrollStatusListener = onScrollStatusListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChanged != null) {
			mOnScrollChanged.onScroll(l, t, oldl, oldt);
		}
		if (onScrollStatusListener != null) {
			onScrollStatusListener.onScrolling();
			mHandler.removeCallbacks(mStopRunnable);
			mHandler.postDelayed(mStopRunnable, 200);
		}
		// 边界回调
		if (onBorderListener != null) {
			View contentView = getChildAt(0);
			if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
				onBorderListener.onBottom();
			} else if (getScrollY() <= 0) {
				onBorderListener.onTop();
			} else {
				onBorderListener.SLIDE();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mStopRunnable);
	}
}
