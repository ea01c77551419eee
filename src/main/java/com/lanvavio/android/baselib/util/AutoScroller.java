package com.lanvavio.android.baselib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 自动轮播：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScroller {

	private static final long DEFAULT_INTERVAL = 3000;

	private final ViewPager mPager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mCount;
	private long mInterval = DEFAULT_INTERVAL;

	private final Runnable mTask = new Runnable() {
		@Override
		public void run() {
			if (mCount > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mCount, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScroller(ViewPager pager) {
		mPager = pager;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setInterval(long interval) {
		mInterval = interval > 0 ? interval : DEFAULT_INTERVAL;
		reset();
	}

	/**
	 * 重新开始计时
	 */
	public void reset() {
		mHandler.removeCallbacks(mTask);
		mHandler.postDelayed(mTask, mInterval);
	}

	/**
	 * 停止轮播（如手指按住时），reset 或 setInterval 后继续
	 */
	public void stop() {
		mHandler.removeCallbacks(mTask);
	}
}
