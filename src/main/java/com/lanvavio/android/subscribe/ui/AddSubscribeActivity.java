/*
 * Builds a settings screen with a row of text tabs over a pager of AddSubscribeFragment pages. The
 * intent extras decide the tabs: a non-empty "typeTxt" gives one tab with that label, and
 * otherwise there are three fixed housing categories. Each fragment receives its own copy of the
 * extras plus a page_index matched to its label. An indicator image is centred under the first tab
 * using the screen width. The page-change listener then slides that image, restyles the tabs and
 * keeps mViewPagerIndex in step with the selected page.
 */
package com.lanvavio.android.subscribe.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.favorite.FavViewPager;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class AddSubscribeActivity extends BaseActivity {
    /**
     * Index of the page shown, starting at 0 for the first setCurrentItem and updated by the
     * page-change listener on each selection.
     */
    private int mViewPagerIndex = 0;
    private FavViewPager mViewPager;
    private ViewPagerChangeListener mViewPagerListener;
    // 標籤控制開始
    private TextView[] tvNameItem;
    /**
     * Either 1 or 3, as chosen from the intent extras in initViews.
     */
    private int tagNum;
    private String tagName;
    // 標籤控制結束
    private AddSubscribePagerAdapter mAdapter;
    private List<AddSubscribeFragment> fragmentList;
    private HeadManage headManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_fav_house);
        StatusBarSpecial.applyViewTop(this);
        ScreenSize.initScreenSize(getWindowManager());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            headManage.destroyResource();
        }
        MemoryUtil.releaseViewGroup(mViewPager);
    }

    private void initViews() {
        headManage = new HeadManage(this);
        headManage.tv_title.setText("訂閱設定");

        headManage.ib_back.setVisibility(View.VISIBLE);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                AddSubscribeActivity.this.finish();
            }
        });
        mViewPager = (FavViewPager) findViewById(R.id.view_page);
        LinearLayout ll_slide_header = (LinearLayout) findViewById(R.id.ll_slide_header);
        // One params object is shared by every tab; weight 1 gives each tab an equal share of the
        // header row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;

        Bundle bundle = getIntent().getExtras();
        // 標籤控制開始
        if (null != bundle) {
            // A missing key is treated like an empty value, so a missing key, an empty value and a
            // null bundle all lead to the three default tabs.
            tagName = bundle.containsKey("typeTxt") ? bundle.getString("typeTxt") : "";
            if (!TextUtils.isEmpty(tagName)) {
                tagNum = 1;
            } else {
                tagNum = 3;
            }
        } else {
            tagNum = 3;
        }

        String[] typeText = new String[tagNum];
        // With one tab the caller's label is used as given, and it maps to a page index below only
        // if it equals one of the three default labels.
        if (tagNum == 1) {
            typeText[0] = tagName;
        } else if (tagNum == 3) {
            typeText[0] = "租屋";
            typeText[1] = "中古屋";
            typeText[2] = "新建案";
        }

        tvNameItem = new TextView[tagNum];
        for (int i = 0; i < tagNum; i++) {
            TextView tvName = new TextView(this);
            tvName.setLayoutParams(params);
            tvName.setText(typeText[i]);
            tvName.setGravity(Gravity.CENTER);
            // The first tab starts with the same colour and size that onPageSelected gives a
            // selected tab, which matches the initial page 0.
            if (i == 0) {
                tvName.setTextColor(0xff222222);
                tvName.setTextSize(16);
            } else {
                tvName.setTextColor(0xff666666);
                tvName.setTextSize(15);
            }
            // A final copy of the loop counter is captured by the anonymous listener, so each tab
            // jumps to its own page.
            final int index = i;
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    // Tab clicks switch pages only while mViewPager.isCanScroll() returns true.
                    if (mViewPager.isCanScroll()) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });

            tvNameItem[i] = tvName;
            ll_slide_header.addView(tvName);
        }
        ImageView iv_slide_image = (ImageView) findViewById(R.id.iv_slide_image);
        iv_slide_image.setImageResource(R.drawable.slide_header_image2);

        // The bitmap is decoded only to read its width for the centring arithmetic.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.slide_header_image2);
        int bitmapWidth = bmp.getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Integer arithmetic centres the indicator in one tab's slot. For example, a 1080-pixel
        // screen, three tabs and a 60-pixel bitmap give oneDistance 360 and offset (360 - 60) / 2
        // = 150.
        int offset = (screenWidth / tvNameItem.length - bitmapWidth) / 2;
        int oneDistance = screenWidth / tvNameItem.length;
        Matrix matrix = new Matrix();
        // The centring offset is applied once through the matrix, so the animations only translate
        // by whole tab widths.
        matrix.postTranslate(offset, 0);
        iv_slide_image.setImageMatrix(matrix);

        mViewPagerListener = new ViewPagerChangeListener();
        mViewPagerListener.setImageView(iv_slide_image);
        mViewPagerListener.setOffSet(offset);
        mViewPagerListener.setOneDistance(oneDistance);

        fragmentList = new ArrayList<AddSubscribeFragment>();
        for (int i = 0; i < tvNameItem.length; i++) {
            AddSubscribeFragment aot = new AddSubscribeFragment();
            // 每個分頁使用自己的參數副本，避免 page_index 互相覆蓋
            Bundle args = null == bundle ? new Bundle() : new Bundle(bundle);
            // page_index follows the label, not the loop position, so a single "中古屋" tab still
            // gets index 1. A label other than the three adds no index and keeps any page_index
            // already in the copied extras.
            if (typeText[i].equals("租屋")) {
                args.putInt("page_index", 0);
            } else if (typeText[i].equals("中古屋")) {
                args.putInt("page_index", 1);
            } else if (typeText[i].equals("新建案")) {
                args.putInt("page_index", 2);
            }
            aot.setArguments(args);
            fragmentList.add(aot);
        }
        // 標籤控制結束

        mAdapter = new AddSubscribePagerAdapter(getSupportFragmentManager(),
                fragmentList);
        mViewPager.setAdapter(mAdapter);
        // The listener is attached after this call, and its mCurrIndex starts at 0, which matches
        // page 0.
        mViewPager.setCurrentItem(mViewPagerIndex);
        mViewPager.setOnPageChangeListener(mViewPagerListener);

    }

    /*
     * ViewPager页面变化监听
     */
    private class ViewPagerChangeListener implements
            ViewPager.OnPageChangeListener {
        private ImageView mImage;
        private int mOffset;
        private int mOneDistance;
        /**
         * Tab the indicator currently sits under; it is read as the animation start before being
         * replaced by the new index.
         */
        private int mCurrIndex;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            Animation animation = null;
            float startPoint = 0.0f;
            // The image matrix already applies the centring offset, so leaving tab 0 starts from 0
            // and leaving any other tab starts from mOneDistance * mCurrIndex, both without that
            // offset. The end point, mOneDistance
            // * index, also leaves it out. Moving the indicator therefore depends on both values
            // staying consistent.
            if (mCurrIndex == 0) {
                startPoint = 0.0f;
            } else {
                startPoint = mOneDistance * mCurrIndex;
            }
            // Overwritten only after startPoint is computed, so the animation starts from the
            // previous tab.
            mCurrIndex = index;
            mViewPagerIndex = index;
            // For example, moving from tab 0 to tab 2 with oneDistance 360 animates from 0 to 720.
            // setFillAfter keeps the image at 720 after the 300 ms run, so the next move starts
            // from mOneDistance * mCurrIndex.
            animation = new TranslateAnimation(startPoint, mOneDistance * index, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            mImage.startAnimation(animation);
            // Every tab is restyled, so only the selected one keeps the larger size and darker
            // colour.
            if (null != tvNameItem) {
                for (int i = 0; i < tvNameItem.length; i++) {
                    if (index == i) {
                        tvNameItem[i].setTextColor(0xff222222);
                        tvNameItem[i].setTextSize(16);
                    } else {
                        tvNameItem[i].setTextColor(0xff666666);
                        tvNameItem[i].setTextSize(15);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public void setImageView(ImageView mImage) {
            this.mImage = mImage;
        }

        public void setOffSet(int mOffset) {
            this.mOffset = mOffset;
        }

        public void setOneDistance(int mOneDistance) {
            this.mOneDistance = mOneDistance;
        }
    }

    /*
     * ViewPager页面适配
     */
    private class AddSubscribePagerAdapter extends FragmentPagerAdapter {

        /**
         * The activity's list, held by reference; its order sets the page positions.
         */
        private List<AddSubscribeFragment> fragmentList;

        public AddSubscribePagerAdapter(FragmentManager fragmentManager,
                                        List<AddSubscribeFragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list getItem returns null; otherwise the position goes straight to
            // get.
            return fragmentList == null || fragmentList.size() == 0 ? null
                    : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets an empty title; the visible labels come from the header TextViews
            // built in initViews.
            String title = "";
            return title;
        }
    }
}
