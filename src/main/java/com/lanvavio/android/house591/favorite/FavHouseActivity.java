/*
 * Shows the user's saved listings as a five-tab pager with one FavHouseFragment per category, a
 * sliding indicator image under the tab labels and an edit button in the header. onCreate reads
 * where the screen was opened from, sends analytics for two of those entry points, and then
 * initViews builds the tabs, indicator geometry, fragments and adapter before selecting the start
 * page. The field mViewPagerIndex is the shared state that ties tab clicks, the edit button,
 * fragment load callbacks and the page listener together, since each acts only on the fragment at
 * that index. Entering edit mode locks paging through setCanScroll(false), and tab clicks are
 * ignored while it is locked.
 */
package com.lanvavio.android.house591.favorite;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.MyToast;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavHouseActivity extends BaseActivity {

    private FavViewPager     mViewPager;
    private ViewPagerChangeListener mViewPagerListener;
    private FavHousePagerAdapter    mAdapter;
    private List<FavHouseFragment> fragmentList;
    /**
     * Index of the visible page: taken from the "index" extra in initViews and then kept current
     * by onPageSelected.
     */
    private int                    mViewPagerIndex = 0;
    private HeadManage             headManage;
    private TextView[]             tvNameItem;
    /**
     * One flag per tab, so the count toast appears at most once per tab while this activity lives;
     * its length matches the five tab names, and every read is guarded by a length check.
     */
    private boolean[]              isToast         = { true, true, true, true, true };
    /**
     * True only when opened from "note_list_activity"; it is passed to every fragment through its
     * arguments.
     */
    private boolean                isNoteList      = false;
    private String                 from            = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_fav_house);
        StatusBarSpecial.applyViewTop(this);
        ScreenSize.initScreenSize(getWindowManager());
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // When the extra is absent, from stays empty, so none of the three branches below
            // match and no analytics event is sent.
            from = bundle.containsKey("where_from") ? bundle.getString("where_from") : "";
            if (from.equals("home_activity")) {
                MobclickAgent.onEvent(FavHouseActivity.this, "shoucangliebiaoye",
                    "jinrushoucangliebiao_shouye_wodeshoucang");
                NewGaUtils.doSendEvent(FavHouseActivity.this, "收藏列表頁", "進入收藏列表", "首頁_我的收藏");
            } else if (from.equals("mine_activity")) {
                MobclickAgent.onEvent(FavHouseActivity.this, "shoucangliebiaoye", "jinrushoucangliebiao_wode_wodeshoucang");
                NewGaUtils.doSendEvent(FavHouseActivity.this, "收藏列表頁", "進入收藏列表", "我的_我的收藏");
            } else if (from.equals("note_list_activity")) {
                isNoteList = true;
            }
        }
        initViews();

        SharedPreferencesUtil spUtil = new SharedPreferencesUtil("RemarksRemindCache", this);
        if (!spUtil.getBoolean("is_remind")) {
            // The flag is written before the toast is shown, so the long-press hint appears only
            // while is_remind is not yet true.
            spUtil.setBoolean("is_remind", true);
            MyToast.showToastShort(this, "長按可對物件添加備註信息喲~", Constants.TOAST_LOCATION);
        }
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mViewPagerIndex = bundle.containsKey("index") ? bundle.getInt("index") : 0;
        }
        headManage = new HeadManage(FavHouseActivity.this);
        headManage.tv_title.setText("我的收藏");
        headManage.ib_back.setVisibility(View.VISIBLE);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NewGaUtils.doSendEvent(v);
                FavHouseActivity.this.finish();
            }
        });
        headManage.bt_right.setText("編輯");
        // Hidden until the current page's fragment reports a non-zero count, either through its
        // load callback or in onPageSelected.
        headManage.bt_right.setVisibility(View.GONE);
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NewGaUtils.doSendEvent(v);
                // The button's text doubles as the edit-mode state, so the strings "編輯" and "完成"
                // set elsewhere must match this comparison exactly.
                if (headManage.bt_right.getText().equals("編輯")) {
                    if (fragmentList != null && fragmentList.size() > mViewPagerIndex) {
                        FavHouseFragment fragment = fragmentList.get(mViewPagerIndex);
                        if (fragment != null) {
                            headManage.bt_right.setText("完成");
                            fragment.setAllowEdit(true);
                            // Paging is locked while editing so the edited page stays in view; the
                            // tab click handlers also check isCanScroll before switching.
                            mViewPager.setCanScroll(false);
                        }
                    }
                } else {
                    if (fragmentList != null && fragmentList.size() > mViewPagerIndex) {
                        FavHouseFragment fragment = fragmentList.get(mViewPagerIndex);
                        if (fragment != null) {
                            headManage.bt_right.setText("編輯");
                            fragment.setAllowEdit(false);
                            mViewPager.setCanScroll(true);
                        }
                    }
                }
            }
        });

        mViewPager = (FavViewPager) findViewById(R.id.view_page);
        LinearLayout ll_slide_header = (LinearLayout) findViewById(R.id.ll_slide_header);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // A weight of 1 on every tab splits the header width equally among the five labels.
        layoutParams.weight = 1;
        String[] tabName = { "全部", "出租", "出售", "頂讓", "新建案" };
        tvNameItem = new TextView[tabName.length];

        for (int i = 0; i < tabName.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(layoutParams);
            tv.setText(tabName[i]);
            tv.setTextSize(17.0f);
            tv.setGravity(Gravity.CENTER);
            // The first tab starts highlighted; onPageSelected recolours all tabs whenever the
            // page changes.
            if (i == 0) {
                tv.setTextColor(0xFFFE9002);
            } else {
                tv.setTextColor(0xFF000000);
            }
            final int tabIndex = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v, String.valueOf(tabIndex));
                    if (mViewPager.isCanScroll()) {
                        mViewPager.setCurrentItem(tabIndex);
                    }
                }
            });
            tvNameItem[i] = tv;

            ll_slide_header.addView(tv);
        }

        ImageView ivSlideImage = (ImageView) findViewById(R.id.iv_slide_image);
        ivSlideImage.setImageResource(R.drawable.slide_header_image2);
        // The bitmap is decoded only to read its pixel width, which is needed to centre the
        // indicator under a tab.
        int pictureWidth = BitmapFactory.decodeResource(getResources(), R.drawable.slide_header_image2).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // For example, a 1080-pixel screen gives 1080 / 5 = 216 per tab; an image 100 pixels wide
        // then gives offset (216 - 100) / 2 = 58, and one_distance is 216.
        int offset = (screenWidth / tvNameItem.length - pictureWidth) / 2;
        int one_distance = screenWidth / tvNameItem.length;
        Matrix matrix = new Matrix();
        // The centring offset is applied once through the image matrix, which is why the page
        // listener animates from 0 rather than from the offset.
        matrix.postTranslate(offset, 0);
        ivSlideImage.setImageMatrix(matrix);
        mViewPagerListener = new ViewPagerChangeListener();
        mViewPagerListener.setImageView(ivSlideImage);
        mViewPagerListener.setOffSet(offset);
        mViewPagerListener.setOneDistance(one_distance);

        fragmentList = new ArrayList<>();

        for (int i = 0; i < tvNameItem.length; i++) {
            // After a recreation the fragment manager has already restored the pages, so those are reused.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + i);
            final FavHouseFragment fragment = restored instanceof FavHouseFragment ? (FavHouseFragment) restored : new FavHouseFragment();
            Bundle b = new Bundle();
            b.putInt("page_index", i);
            b.putBoolean("is_note_list", isNoteList);
            b.putString("from", from);
            // A restored fragment keeps the arguments it was saved with; only a newly created
            // fragment receives this bundle.
            if (fragment != restored) {
                fragment.setArguments(b);
            }
            // The listener is attached to restored fragments as well, so every fragment in the
            // list reports back to this activity instance.
            fragment.setOnLoadFavOverListener(new OnLoadFavOverListener() {
                @Override
                public void OnFreshenFavListener(int position, int favedCount) {
                    // Reports from pages that are not on screen are ignored, so only the visible
                    // page drives the header button.
                    if (position == mViewPagerIndex) {
                        // When no favourites remain, edit mode is left, paging is unlocked and the
                        // button is reset and hidden.
                        if (favedCount == 0) {
                            fragment.setAllowEdit(false);
                            mViewPager.setCanScroll(true);
                            headManage.bt_right.setText("編輯");
                            headManage.bt_right.setVisibility(View.GONE);
                        } else {
                            if (isToast != null && isToast.length > position && isToast[position]) {
                                isToast[position] = false;
                                ToastUtil.showBaseToast(FavHouseActivity.this,
                                    getString(R.string.houselist_result_text, String.valueOf(favedCount)));
                            }
                            headManage.bt_right.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            fragmentList.add(fragment);
        }

        // The adapter holds the same list object, so it serves exactly the fragments configured
        // above.
        mAdapter = new FavHousePagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        // The page listener is attached before the initial page is set. This means a non-zero
        // start index triggers onPageSelected, and the indicator and tab colours follow it.
        mViewPager.setOnPageChangeListener(mViewPagerListener);
        // If the index is 0, the pager is already on that page and the highlight set in the tab
        // loop stays in place.
        mViewPager.setCurrentItem(mViewPagerIndex);
    }

    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, matching the matrix-only position of the indicator before any animation has
         * run.
         */
        private int mCurrIndex;
        private int mOffset;
        private int mOneDistance;
        private ImageView mImage;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation;
            if (mCurrIndex == 0) {
                // The first move starts from 0, because the centring offset is already applied
                // through the image matrix. Later moves start from mOneDistance * mCurrIndex.
                animation = new TranslateAnimation(0, mOneDistance * position, 0, 0);
            } else {
                // For example, with one distance of 216, moving from tab 1 to tab 3 animates from
                // x = 216 to x = 648.
                animation = new TranslateAnimation(mOneDistance * mCurrIndex, mOneDistance * position, 0, 0);
            }

            mCurrIndex = position;
            mViewPagerIndex = position;

            // A TranslateAnimation does not move the view itself, so fill-after keeps the
            // indicator drawn at its end position.
            animation.setFillAfter(true);
            animation.setDuration(300);
            // mImage is set through setImageView in initViews before this listener is attached to
            // the pager.
            mImage.startAnimation(animation);

            if (tvNameItem != null) {
                for (int i = 0; i < tvNameItem.length; i++) {
                    if (position == i) {
                        tvNameItem[i].setTextColor(0xFFFE9002);
                    } else {
                        tvNameItem[i].setTextColor(0xFF000000);
                    }
                }
            }

            if (fragmentList != null) {
                // Every fragment leaves edit mode on a page change, and the button label returns
                // to "編輯".
                for (int i = 0; i < fragmentList.size(); i++) {
                    FavHouseFragment fragment = fragmentList.get(i);
                    if (fragment != null) {
                        headManage.bt_right.setText("編輯");
                        fragment.setAllowEdit(false);
                    }
                }
                if (fragmentList.size() > position) {
                    FavHouseFragment fragment = fragmentList.get(position);
                    if (fragment != null) {

                        // The count known at selection time decides the button state right away;
                        // the callback that follows loadData updates it again.
                        if (fragment.getFavCount() == 0) {
                            headManage.bt_right.setVisibility(View.GONE);
                        } else {
                            if (isToast != null && isToast.length > position && isToast[position]) {
                                isToast[position] = false;
                                ToastUtil.showBaseToast(FavHouseActivity.this,
                                    getString(R.string.houselist_result_text, String.valueOf(fragment.getFavCount())));
                            }
                            headManage.bt_right.setVisibility(View.VISIBLE);
                        }

                        // Data is reloaded on each selection, so switching back to a tab refreshes
                        // it.
                        fragment.loadData();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        public void setImageView(ImageView imageView) {
            mImage = imageView;
        }

        public void setOffSet(int paramInt) {
            mOffset = paramInt;
        }

        public void setOneDistance(int paramInt) {
            mOneDistance = paramInt;
        }
    }

    /**
     * Serves the pages from the prebuilt fragment list instead of creating fragments on demand.
     */
    private class FavHousePagerAdapter extends FragmentPagerAdapter {
        private List<FavHouseFragment> fragmentList;

        public FavHousePagerAdapter(FragmentManager fm, List<FavHouseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tab labels are drawn by the custom header row.
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int index) {
            // Returns null for a missing or empty list; getCount returns 0 in that case, so the
            // pager asks for no items.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            } else {
                return fragmentList.get(index);
            }
        }
    }

    /**
     * Callback a fragment uses to report its page position and favourite count after loading; the
     * activity acts only when that position matches the current page.
     */
    public interface OnLoadFavOverListener {
        /**
         * @param position
         * @param favedCount 收藏数量
         */
        void OnFreshenFavListener(int position, int favedCount);
    }
}
