/*
 * Shows saved house records in four swipeable category pages, with a tab strip and a sliding
 * indicator image above them. The activity builds one RecordHouseFragment per tab, passing each
 * its page index and a record type taken from the launch extras. Fragments report their record
 * count back through OnLoadRecordOverListener, and that count controls whether the header's edit
 * button is shown. The button moves the current page in and out of edit mode, and paging is locked
 * while editing. mViewPagerIndex, fragmentList and isToast are shared by the click handlers, the
 * load callback and the page listener.
 */
package com.lanvavio.android.house591.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class HouseRecordActivity extends BaseActivity{
    private HeadManage headManage;
    private RecordViewPager mViewPager;
    /**
     * Index of the page currently shown; the edit button, the load callback and the one-time toast
     * all act on this page only.
     */
    private int mViewPagerIndex = 0;
    private ViewPagerChangeListener mViewPagerListener;
    private RecordHousePagerAdapter mAdapter;
    private TextView[] tvNameItem;
    private Context mContext;
    public static final String TYPE_BROWSE_RECORD = "browse_record";
    public static final String TYPE_DIAL_RECORD = "dial_record";
    private String type = "";

    /**
     * One flag per tab, matching the four tabs built in initViews, so the result-count toast
     * appears at most once per page for the life of the activity.
     */
    private boolean[] isToast = new boolean[]{true, true, true, true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_record);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        initViews();
    }

    /**
     * Builds the header, tabs, indicator, fragments and pager. The order matters: tvNameItem must
     * be filled before the indicator geometry divides by its length and before the fragment loop
     * sizes itself on it.
     */
    private void initViews() {
        Intent mIntent = getIntent();
        // Defaults apply when there are no extras or a key is missing, so type is never left as
        // the empty string from its field initializer.
        type = HouseRecordActivity.TYPE_BROWSE_RECORD;
        String title = "瀏覽記錄";
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                title = bundle.containsKey("title") ? bundle.getString("title") : "瀏覽記錄";
                type = bundle.containsKey("type") ? bundle.getString("type") : HouseRecordActivity.TYPE_BROWSE_RECORD;
            }
        }

        headManage = new HeadManage(this);
        headManage.tv_title.setText(title);
        headManage.ib_back.setVisibility(View.VISIBLE);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });

        headManage.bt_right.setText("編輯");
        // Stays hidden until a page reports a non-zero record count through the load callback or
        // onPageSelected.
        headManage.bt_right.setVisibility(View.GONE);
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // The button's current label is the only edit-mode state kept here: the edit label
                // means "enter edit mode", anything else means "leave it".
                if(headManage.bt_right.getText().equals("編輯")){
                    if(fragmentList != null && fragmentList.size() > mViewPagerIndex) {
                        RecordHouseFragment fragment = fragmentList.get(mViewPagerIndex);
                        if (fragment != null) {
                            headManage.bt_right.setText("完成");
                            fragment.setAllowEdit(true);
                            // Paging is locked during editing, so the user cannot swipe away from
                            // a page that is mid-edit; tab clicks check the same flag.
                            mViewPager.setCanScroll(false);
                        }
                    }
                }else{
                    if(fragmentList != null && fragmentList.size() > mViewPagerIndex) {
                        RecordHouseFragment fragment = fragmentList.get(mViewPagerIndex);
                        if (fragment != null) {
                            headManage.bt_right.setText("編輯");
                            fragment.setAllowEdit(false);
                            mViewPager.setCanScroll(true);
                        }
                    }
                }
            }
        });

        mViewPager = (RecordViewPager) findViewById(R.id.view_page);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_slide_header);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        String[] tvNameString = new String[]{
                "出租",
                "出售",
                "頂讓",
                "新建案"
        };

        tvNameItem = new TextView[tvNameString.length];
        for (int i = 0; i < tvNameString.length; i++) {
            final int mIndex = i;
            TextView textView = new TextView(this);
            textView.setLayoutParams(params);
            textView.setText(tvNameString[i]);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            // Only the first tab starts highlighted, matching the pager's initial index of 0;
            // onPageSelected recolors all tabs after that.
            if (i == 0) {
                textView.setTextColor(0xfffe9002);
            } else {
                textView.setTextColor(0xff000000);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v, mIndex + "");
                    // Tab taps are ignored while editing, so the lock set by the edit button also
                    // covers tab navigation.
                    if (mViewPager.isCanScroll()) {
                        mViewPager.setCurrentItem(mIndex);
                    }
                }
            });
            tvNameItem[i] = textView;
            linearLayout.addView(textView);
        }

        ImageView imageView = (ImageView) findViewById(R.id.iv_slide_image);
        imageView.setImageResource(R.drawable.slide_header_image2);
        Matrix matrix = new Matrix();

        // The drawable is decoded only to learn its pixel width, which the centering offset needs.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_header_image2);
        int width = bitmap.getWidth();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int window_width = displayMetrics.widthPixels;

        // Center the slider image under the first tab
        int offSet = (window_width / tvNameItem.length - width) / 2;
        // Width of one tab slot. For example, a 1080 px screen with four tabs gives 270, and a 90
        // px image gives an offSet of (270 - 90) / 2 = 90.
        int oneDistance = window_width / tvNameItem.length;

        matrix.postTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);

        mViewPagerListener = new ViewPagerChangeListener();
        mViewPagerListener.setImageView(imageView);
        mViewPagerListener.setOffSet(offSet);
        mViewPagerListener.setOneDistance(oneDistance);

        fragmentList = new ArrayList<>();
        for (int i = 0; i < tvNameItem.length; i++) {
            // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
            // id>:<position>". Looking them up lets a recreated activity reuse the fragments the
            // manager already restored instead of creating copies that would never be shown.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + i);
            final RecordHouseFragment fragment = restored instanceof RecordHouseFragment ? (RecordHouseFragment) restored : new RecordHouseFragment();
            // The page index lets the fragment report which page its count belongs to; type
            // selects browse or dial records.
            Bundle b = new Bundle();
            b.putInt("page_index", i);
            b.putString("type", type);
            fragment.setArguments(b);
            fragment.setOnLoadRecordOverListener(new OnLoadRecordOverListener() {
                @Override
                public void OnFreshenRecordListener(int index, int count) {
                    // Counts from pages that are not on screen are ignored; onPageSelected reads
                    // getRecordCount when the user reaches them.
                    if (index == mViewPagerIndex) {
                        // An empty page forces edit mode off and unlocks paging, because there is
                        // nothing left to edit and the button is about to be hidden.
                        if (count == 0) {
                            fragment.setAllowEdit(false);
                            mViewPager.setCanScroll(true);
                            headManage.bt_right.setText("編輯");
                            headManage.bt_right.setVisibility(View.GONE);
                        } else {
                            if (isToast != null  && isToast.length > index && isToast[index]) {
                                isToast[index] = false;
                                ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, count + ""));
                            }
                            headManage.bt_right.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            fragmentList.add(fragment);
        }

        // The adapter is handed the same list instance, so indexes in fragmentList match pager
        // positions.
        mAdapter = new RecordHousePagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mViewPagerIndex);
        // Registered after setCurrentItem, so that initial selection does not run onPageSelected;
        // the first tab's state is set directly above.
        mViewPager.setOnPageChangeListener(mViewPagerListener);
    }

    /**
     * Keeps the header in step with the pager on every page change: it animates the indicator,
     * recolors the tabs, exits edit mode and decides whether the edit button shows.
     */
    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        private int mOffset;
        /**
         * Last selected page, used as the animation's starting slot.
         */
        private int mCurrIndex;
        private ImageView mImage;
        private int mOneDistance;

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int index) {

            // Slide the indicator image from the previous tab to the selected one
            int fromX = 0;
            // Index 0 starts from 0, since the matrix translation set in initViews already holds
            // the centering offset.
            if (mCurrIndex == 0) {
                fromX = 0;
            } else {
                // The animation runs in slot units relative to the matrix-applied offset. Moving
                // from page 1 to page 2 with a 270 px slot animates from 270 to 540.
                fromX = mOneDistance * mCurrIndex;
            }
            mCurrIndex = index;
            mViewPagerIndex = index;

            int toX = mOneDistance * index;

            TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
            // Without fill-after, the image would jump back to its untranslated position when the
            // animation ends.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(300);
            mImage.startAnimation(translateAnimation);

            if (tvNameItem != null) {
                for (int i = 0; i < tvNameItem.length; i++) {
                    if (index == i) {
                        tvNameItem[i].setTextColor(0xfffe9002);
                    } else {
                        tvNameItem[i].setTextColor(0xff000000);
                    }
                }
            }

            // Every page leaves edit mode on selection and the button label is reset, so a newly
            // shown page never opens in edit mode.
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    RecordHouseFragment fragment = fragmentList.get(i);
                    if (fragment != null) {
                        headManage.bt_right.setText("編輯");
                        fragment.setAllowEdit(false);
                    }
                }

                // Visibility follows the selected page's current count. A non-zero count also uses
                // up that page's one-time toast if the load callback has not already shown it.
                if (fragmentList.size() > index) {
                    RecordHouseFragment fragment = fragmentList.get(index);
                    if (fragment.getRecordCount() == 0) {
                        headManage.bt_right.setVisibility(View.GONE);
                    } else {
                        if (isToast != null && isToast.length > index && isToast[index]) {
                            isToast[index] = false;
                            ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, fragment.getRecordCount() + ""));
                        }
                        headManage.bt_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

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

    /**
     * Serves the prebuilt fragments by position instead of creating new ones.
     */
    private class RecordHousePagerAdapter extends FragmentPagerAdapter {

        private List<RecordHouseFragment> fragmentList;

        public RecordHousePagerAdapter(FragmentManager fm, List<RecordHouseFragment> fragments) {
            super(fm);
            this.fragmentList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tab labels are the TextViews built in initViews.
            return "";
        }
    }

    /**
     * A fragment calls this with its page index and the number of records it loaded.
     */
    public interface OnLoadRecordOverListener {
        void OnFreshenRecordListener(int pageIndex, int count);
    }

    /**
     * Filled in initViews and shared with the pager adapter, so a position means the same fragment
     * in both.
     */
    private List<RecordHouseFragment> fragmentList;

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen-name event to Firebase Analytics with a suffix chosen by record type; any
        // other type value logs nothing.
        if(!TextUtils.isEmpty(HouseRecordActivity.class.toString()) && !TextUtils.isEmpty(type)){
            if(type.equals(HouseRecordActivity.TYPE_BROWSE_RECORD)){
                Bundle mBundle = new Bundle();
                mBundle.putString("screen_name", HouseRecordActivity.class.toString() + "_browse");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", mBundle);
            }else if(type.equals(HouseRecordActivity.TYPE_DIAL_RECORD)){
                Bundle mBundle = new Bundle();
                mBundle.putString("screen_name", HouseRecordActivity.class.toString() + "_dial");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", mBundle);
            }
        }
    }
}
