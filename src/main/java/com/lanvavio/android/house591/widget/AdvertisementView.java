package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.HtmlActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首頁頂部的廣告輪播（舊版 HomeActivity）：每項廣告一頁圖片（"img"），寬高比 2:1，
 * 多於一項時每 4 秒換下一頁；點擊有 "url" 的廣告在 HtmlActivity 打開（標題取 "txt"）。
 * 沒有圖片的項顯示佔位圖。release() 停止輪播。
 */
public class AdvertisementView extends FrameLayout {

    private static final long INTERVAL = 4000L;

    private final ViewPager mPager;
    private final List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mItems.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mItems.size(), true);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdItems(List<Map<String, String>> items) {
        mHandler.removeCallbacks(mNextPage);
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mPager.setAdapter(new AdPagerAdapter());
        if (mItems.size() > 1) {
            mHandler.postDelayed(mNextPage, INTERVAL);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mNextPage);
    }

    private void openAd(Map<String, String> item) {
        String url = item.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", item.get("txt") == null ? "" : item.get("txt"));
        intent.putExtras(bundle);
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Map<String, String> item = mItems.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String img = item.get("img");
            if (TextUtils.isEmpty(img)) {
                imageView.setImageResource(R.drawable.loading_holder);
            } else {
                Glide.with(getContext()).load(img).placeholder(R.drawable.loading_holder).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAd(item);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
