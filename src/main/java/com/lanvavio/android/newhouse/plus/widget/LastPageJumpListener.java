package com.lanvavio.android.newhouse.plus.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * 详情页顶部相册的翻页监听: SlideBannerPagerAdapter 在最后一张图后多一页提示页,
 * 滑过最后一张图时提示"释放查看更多", 翻到提示页即执行 jumpRunnable (回到最后一张图并打开相册).
 */
public class LastPageJumpListener implements ViewPager.OnPageChangeListener {

    /**
     * 拖过最后一张图超过这个比例时提示释放
     */
    private static final float RELEASE_OFFSET = 0.3f;

    private final Context mContext;
    private final ViewPager mViewPager;
    private final SlideBannerPagerAdapter mAdapter;
    private final int mLastPosition;
    private final Runnable mJumpRunnable;

    /**
     * @param lastPosition 最后一张真实图片的 index
     * @param jumpRunnable 翻到提示页时执行
     */
    public LastPageJumpListener(Context context, ViewPager viewPager, SlideBannerPagerAdapter adapter,
                                int lastPosition, Runnable jumpRunnable) {
        mContext = context;
        mViewPager = viewPager;
        mAdapter = adapter;
        mLastPosition = lastPosition;
        mJumpRunnable = jumpRunnable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == mLastPosition && mAdapter.textView != null) {
            boolean release = positionOffset > RELEASE_OFFSET;
            mAdapter.textView.setText(release ? "釋放查看更多" : "滑動查看更多");
            if (mAdapter.imageView != null) {
                mAdapter.imageView.setRotation(release ? 180 : 0);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position > mLastPosition && mJumpRunnable != null) {
            mJumpRunnable.run();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
