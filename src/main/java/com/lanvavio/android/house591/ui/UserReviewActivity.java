/*
 * Shows the user's Q&A messages as a two-tab pager, with a header row of tab labels and a sliding
 * indicator image under the selected tab. onCreate picks the header labels for the current list
 * id, then builds the toolbar buttons, the tab header with its indicator, and the ViewPager of
 * UserReviewFragment pages, in that order. Page changes move the indicator and recolour the
 * labels. A row's context-menu "unlist" action runs UnListTask in the background and then
 * refreshes the fragment of the current tab on success.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.UserReview;
import com.lanvavio.android.house591.fragment.UserReviewFragment;
import com.lanvavio.android.house591.im.activity.QuestionAndAnswerActivity;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReviewActivity extends BaseActivity {
    /**
     * Reads the "591_chat" preferences; its "chatState" value decides whether the chat title
     * button opens live Q&A.
     */
    private SharedPreferencesUtil spUtil = null;

    private Context mContext;
    private ViewPager mViewPager = null;
    /**
     * Key into listTitleArr and slideHeaderData, so it must be present in both maps or the lookups
     * in onCreate and initViews return null. It is also passed to every fragment.
     */
    private String mCurrentListId = "01";
    /**
     * Tab index as a string, updated by initActionBarSelect; UnListTask parses it to find which
     * fragment to refresh.
     */
    private String mCurrentIndexId = "0";
    // 窗口是否再顯示
    public boolean isActive;
    private BaseApplication mApp;
    /**
     * Holds the page fragments in tab order, shared by the adapter and by UnListTask, which looks
     * up the current page by index.
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * <code>listTitleArr</code>列表標題資源
     */
    public static final Map<String, String> listTitleArr = new HashMap<String, String>();

    static {
        listTitleArr.put("01", "留言問答");
    }

    /**
     * <code>slideHeaderData</code>header列表
     */
    public static final Map<String, String[]> slideHeaderData = new HashMap<String, String[]>();

    static {
        // One header label per tab; the array length sets the number of tabs, fragments and
        // indicator slots.
        slideHeaderData.put("01", new String[] { "我的提問", "我的回覆" });
    }

    private String[] slideHeaderArr;

    private TextView[] slideHeaderTvArr;

    private ViewPagerChangeListener viewPagerListener;

    private Button headTitleText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_user_review);
        StatusBarSpecial.applyViewTop(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mContext = this;
        isActive = true;
        mApp = (BaseApplication) getApplication();
        spUtil = new SharedPreferencesUtil("591_chat", mContext);

        // slideHeaderTvArr is sized here, before initActionBar fills one slot per label.
        slideHeaderArr = slideHeaderData.get(mCurrentListId);
        slideHeaderTvArr = new TextView[slideHeaderArr.length];

        // 檢查網路
        boolean isNetwork = NetWorkType.isNetworkConnected(mContext);
        // Only list ids whose first character is not "0" show the offline toast, so with "01" no
        // toast appears even without a network.
        if (!mCurrentListId.substring(0, 1).equals("0") && !isNetwork) {
            // 網路錯誤
            ToastUtil.showBaseToast(mContext,
                    getString(R.string.sys_network_error));
        }

        // initActionBar must run before initViewPager, because it creates viewPagerListener;
        // reversing the order would attach a null listener to the pager.
        initViews();
        initActionBar();
        initViewPager(0);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Hands the title button and the pager to MemoryUtil once the activity is being destroyed.
        MemoryUtil.releaseButton(headTitleText);
        MemoryUtil.releaseViewGroup(mViewPager);
    }

    protected void onResume() {
        super.onResume();
        // Set to false in onStop, so isActive is true only while the activity is visible.
        if (!isActive) {
            isActive = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Initialize ActionBar Controls
     */
    public void initActionBar() {

        LinearLayout slideHeaderLayout = (LinearLayout) findViewById(R.id.slide_header_layout);
        // Weight 1 on every label splits the header width evenly, which matches the oneDistance
        // slot width the indicator uses.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        for (int i = 0, len = slideHeaderArr.length; i < len; i++) {
            TextView slideHeaderTv = new TextView(mContext);
            slideHeaderTv.setLayoutParams(lp);
            slideHeaderTv.setText(slideHeaderArr[i]);
            slideHeaderTv.setGravity(Gravity.CENTER);
            // The first tab starts highlighted, matching initViewPager(0) and the listener's
            // initial index of 0.
            if (i == 0) {
                slideHeaderTv.setTextColor(0xfffe9002);
            } else {
                slideHeaderTv.setTextColor(0xff000000);
            }

            slideHeaderTv.setTextSize(17);
            // Each label keeps its own index, so tapping it turns the pager to that page, and the
            // page listener then moves the indicator.
            SlideHeaderClickListener slideHeaderCL = new SlideHeaderClickListener(
                    i);
            slideHeaderTv.setOnClickListener(slideHeaderCL);
            slideHeaderTvArr[i] = slideHeaderTv;
            slideHeaderLayout.addView(slideHeaderTv);
        }

        // 移動画面
        ImageView slideIv = (ImageView) findViewById(R.id.slide_header_image);
        Bitmap slideOrgImg = BitmapFactory.decodeResource(getResources(),
                R.drawable.slide_header_image);

        int slideImgWidth = slideOrgImg.getWidth();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int displayWidth = currentDisplay.getWidth();
        // Centres the indicator inside the first slot. Example: display 1080 px, 2 tabs, image 100
        // px gives oneDistance 540 and offset (540 − 100) / 2 = 220.
        int offset = (displayWidth / slideHeaderArr.length - slideImgWidth) / 2;
        int oneDistance = displayWidth / slideHeaderArr.length;
        Matrix matrix = new Matrix();
        // The offset is applied through the image matrix, so the view's own animations can be
        // measured from 0.
        matrix.postTranslate(offset, 0);
        slideIv.setImageMatrix(matrix);

        viewPagerListener = new ViewPagerChangeListener();
        viewPagerListener.setImageView(slideIv);
        viewPagerListener.setOffSet(offset);
        viewPagerListener.setOneDistance(oneDistance);

    }

    /**
     * Records the selected tab and paints it orange, all others black; called from onPageSelected
     * on each page change.
     */
    public void initActionBarSelect(int index) {
        mCurrentIndexId = String.valueOf(index);
        for (int i = 0, len = slideHeaderArr.length; i < len; i++) {
            if (index == i) {
                slideHeaderTvArr[i].setTextColor(0xfffe9002);
            } else {
                slideHeaderTvArr[i].setTextColor(0xff000000);
            }
        }
    }

    private void initViewPager(int index) {
        mViewPager = (ViewPager) findViewById(R.id.viewpage);
        fragmentList = new ArrayList<>();
        // One fragment per header label, each given the list id and its tab index as a string.
        for (int i = 0; i < slideHeaderArr.length; i++) {
            fragmentList.add(UserReviewFragment.newInstance(mCurrentListId, String.valueOf(i)));
        }
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList));
        // Must agree with the header colours set in initActionBar, which assume page 0.
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(viewPagerListener);
    }

    /**
     * 初始化UI界面
     */
    private void initViews() {

        ImageButton backButton = (ImageButton) findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent before the activity finishes.
                NewGaUtils.doSendEvent(view);
                finish();
            }
        });

        headTitleText = (Button) findViewById(R.id.message_management_text);
        headTitleText.setText(listTitleArr.get(mCurrentListId));

        Button chatHeadTitle = (Button) findViewById(R.id.chatlist_title_text);
        chatHeadTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                // Live Q&A opens only when the saved chatState is exactly "1"; any other value
                // shows the "unavailable" toast.
                if (spUtil.getString("chatState").equals("1")) {
                    //跳轉畫面
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        Intent it = new Intent();
                        it.setClass(UserReviewActivity.this,
                                QuestionAndAnswerActivity.class);
                        // Finishes this screen after starting Q&A, and uses the same remain
                        // animation for both, so no visible transition plays.
                        startActivity(it);
                        finish();
                        overridePendingTransition(R.anim.remain, R.anim.remain);
                    } else {
                        ToastUtil.showBaseToast(mContext, "很抱歉，您的設備暫時不支持即時問答功能。");
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "該功能當前暫無法使用，可使用留言功能來聯繫您感興趣的物件。");
                }
            }
        });
    }

    /**
     * viewPagerListener ViewPager響應事件
     *
     */
    public class ViewPagerChangeListener implements OnPageChangeListener {
        /**
         * Index of the page the indicator sits under; starts at 0 and is used to choose the start
         * position of the next animation.
         */
        private int mCurrIndex;
        private int mOffset;
        private int mOneDistance;
        private ImageView mImage;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Each case maps a from→to page pair to a translation in multiples of mOneDistance.
            // Example with oneDistance 540: moving from page 0 to 1 animates 0 → 540, and back
            // from 1 to 0 animates 540 → 0.
            Animation animation = null;
            switch (index) {
                case 1:
                    if (mCurrIndex == 0) {
                        // Leaving page 0 starts from 0, because the offset is applied through the
                        // image matrix and the view itself starts untranslated.
                        animation = new TranslateAnimation(0, mOneDistance,
                                0, 0);
                    } else if (mCurrIndex == 2) {
                        animation = new TranslateAnimation(mOneDistance * 2,
                                mOneDistance, 0, 0);
                    }

                    break;
                case 2:
                    if (mCurrIndex == 0) {
                        animation = new TranslateAnimation(0, mOneDistance * 2, 0,
                                0);
                    } else if (mCurrIndex == 1) {
                        animation = new TranslateAnimation(mOneDistance,
                                mOneDistance * 2, 0, 0);
                    }
                    break;
                case 0:
                    if (mCurrIndex == 1) {
                        animation = new TranslateAnimation(mOneDistance, 0, 0, 0);
                    } else if (mCurrIndex == 2) {
                        animation = new TranslateAnimation(mOneDistance * 2, 0, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            // Updated even when no animation was built, so the next change starts from the page
            // actually shown.
            mCurrIndex = index;
            if (animation != null) {
                // A TranslateAnimation does not move the view, so fill-after keeps the indicator
                // at its end position instead of snapping back.
                animation.setFillAfter(true);
                animation.setDuration(300);
                mImage.startAnimation(animation);
            }
            // Keeps label colours and mCurrentIndexId in step with the pager, whether the change
            // came from a swipe or a label tap.
            initActionBarSelect(index);
        }

        public void setImageView(ImageView image) {
            mImage = image;
        }

        public void setOffSet(int offset) {
            mOffset = offset;
        }

        public void setOneDistance(int oneDistance) {
            mOneDistance = oneDistance;
        }
    }

    /**
     * SlideHeaderClickListener響應事件
     */
    public class SlideHeaderClickListener implements View.OnClickListener {
        private int index = 0;

        public SlideHeaderClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Only turns the page; the indicator and colours follow through onPageSelected.
            mViewPager.setCurrentItem(index);
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentList = fragments;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so getItem is not asked for a position.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList != null && fragmentList.size() != 0 ? fragmentList
                    .get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles, because the tab labels are drawn by the activity's own header
            // TextViews.
            return "";
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Assumes the menu was opened on an AdapterView row; that row must hold an R.id.question
        // TextView tagged with its UserReview.
        View contextMenuView = ((AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo()).targetView;
        TextView rv = (TextView) contextMenuView.findViewById(R.id.question);
        if (rv == null) {
            return true;
        }
        UserReview ur = (UserReview) rv.getTag();
        if (ur == null) {
            return true;
        }
        if (ur != null) {
            switch (id) {
                case R.id.menu_house_unlist:
                    unlist(contextMenuView, ur);
                    break;
            }
        }
        // The event is reported as handled in every path, including rows without a tag.
        return true;
    }

    private void unlist(View contextMenuView, UserReview ur) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, the thread pool executor runs the task in parallel with other
            // AsyncTasks instead of queueing it on the serial default.
            new UnListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ur);
        } else {
            new UnListTask().execute(ur);
        }
    }

    public class UnListTask extends AsyncTask<UserReview, Integer, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(UserReview... params) {
            UserReview record = params[0];
            HashMap<String, Object> map = null;
            boolean loginStatus = mApp.isHouseUserLogin();//檢查登入狀況
            boolean isNetwork = NetWorkType.isNetworkConnected(mContext);//檢查網路
            // Returning null sends onPostExecute to the generic failure toast, so offline and
            // logged-out cases share one message.
            if (!isNetwork || !loginStatus) {
                return null;
            }
            // The request names the house by its code and authorises with the logged-in user's
            // access token.
            String url = Urls.URL_USER_REVIEW_UNLIST + "&access_token=" + mApp.getHouseUserInfo().getAccessToken() + "&houseId=" + record.getHouse().getHouseCode();
            map = JsonUtils.mapperJson(HttpUtils.GetContentFromUrl(mContext, url));
            return map;
        }

        protected void onPostExecute(HashMap<String, Object> map) {
            String message = "刪除顯示失敗！";
            // A null result, from no network, no login or an unparsable reply, falls to the else
            // branch and shows the default failure text.
            if (map != null && !map.equals("null") && !map.equals("")) {
                if (map.containsKey("status")) {
                    String status = ((String) map.get("status"));
                    HashMap<String, Object> dataMap;
                    if (map.containsKey("data")) {
                        // A missing "data" entry becomes an empty map, so the "0" branch can look
                        // up "msg" without a null check.
                        dataMap = ((HashMap<String, Object>) map.get("data"));
                    } else {
                        dataMap = new HashMap<String, Object>();
                    }
                    if (status.equals("1")) {
                        // 刪除成功
                        UserReviewFragment currentPV = ((UserReviewFragment) fragmentList.get(Integer.parseInt(mCurrentIndexId)));
                        currentPV.updateListView();
                        message = "刪除顯示成功！";
                        ToastUtil.showBaseToast(mContext, message);
                    } else if (status.equals("0")) {
                        // 刪除失敗
                        if (dataMap.containsKey("msg")) {
                            // The server's own message replaces the default failure text only when
                            // "data" carries a "msg".
                            message = ((String) dataMap.get("msg"));
                        }
                        ToastUtil.showBaseToast(mContext, message);
                    }
                }
            } else {
                ToastUtil.showBaseToast(mContext, message);
            }
        }
    }

}
