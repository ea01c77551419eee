/*
 * Shows one rental listing. onCreate binds the views and reads the intent extras into a House,
 * whose code keys both a local JSON cache and the detail request. When online, loadData renders
 * cached JSON at once and then parseJsonAddView renders the network response again, caching it
 * unless its flag is "0" or "2". The photo pager is built on the first parse only, while every
 * parse refreshes text, contact and map views. Clicks on call, ask, share, favourite, map, photo
 * and LINE set flag fields that sendNewPushBehavior posts and then resets. A connectivity receiver
 * retries when an offline open found no cache, and onDestroy unregisters it and releases the
 * views.
 */
package com.lanvavio.android.rent.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseDetailPageAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnImageClickedListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.ui.FullImageViewActivity;
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity;
import com.lanvavio.android.house591.ui.HouseReportActivity;
import com.lanvavio.android.house591.ui.HouseReviewActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.MapAndRimActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.details.DetailViewWidget;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.JazzyViewPager;
import com.lanvavio.android.house591.view.SaleHouseRemarkLayout;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dialog.CustomDialog;
import com.android.dialog.SelectPopWindow;
import com.android.myinterface.OnDialListener;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.android.view.BorderScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/rentsale/detail")
public class RentHouseDetailActivity extends BaseActivity implements OnClickListener, OnImageClickedListener, OnDialListener {
    public static final String START_ACTION = "housedetailnew.action.ATTENTION";
    private BorderScrollView bsView;
    private RelativeLayout detailLayout;
    private FixedListView lv_nhad;
    private LinearLayout ll_map;
    private JazzyViewPager mPager;
    private ArrayList<View> pvList;
    private ImageView iv_user_head, iv_user_money;
    private ImageView img_map_icon;
    private RelativeLayout rl_head_img;
    private LinearLayout rl_zhongjie_msg;
    private ArrayList<ImageView> imgList;
    private RelativeLayout loadingView;
    private LinearLayout llMainDesc;
    private LinearLayout llReport;
    private LinearLayout ll_house_detailLayout;
    private TextView tvPageIndicator;
    private TextView tvTotalPic;
    private TextView tvTitle;
    private TextView tvUpdateTime;
    private TextView tvTitleName;
    private TextView tvIdentity;
    private TextView tvPanelLinkman;
    private TextView tv_ask;
    private TextView tv_call;
    private TextView tv_detail_report;
    private SaleHouseRemarkLayout remarkLayout;
    private RelativeLayout mRlLine;
    private LinearLayout llHead;
    /**
     * Visit-source code from the "resource" extra, 0 when the extra is absent;
     * detailVisitSourceStat posts it.
     */
    private int resource = 0;
    private ImageButton ibBack;
    private ImageButton ibShare;
    private ImageButton ibCollect;
    /**
     * Listing kind from the response's "kind" field. Every residential-versus-business analytics
     * choice here tests it against the same six labels: whole floor, own suite, shared suite,
     * single room, parking space and other.
     */
    private String selectKind = "";
    /**
     * Set by onStart when the kind is still unknown. parseJsonAddView then sends the deferred
     * residence or business device stat once and clears the flag.
     */
    private boolean kindStatPending = false;
    private String linkman = "";
    private RecordDbHelper mDialRecordDbHelper;
    private RecordDbHelper mBrowseRecordDbHelper;
    private SharedPreferencesUtil spUtil;
    /**
     * Favourite state (1 or 0) at open, and after each successful report the state last reported;
     * sendNewPushBehavior compares it with afterFavTag to derive the fav code.
     */
    private int befoFavTag = 0;
    private int afterFavTag = 0;
    /**
     * The viewer's own chat id, set only in the ask flow and compared with house_owner_im_uid to
     * stop users contacting their own listing.
     */
    private String im_uid = "";
    private String house_owner_im_uid = "";
    private House mHouse;
    /**
     * Read with getInt, so it is 0 when the extra is missing; 1 adds is_business=1 to the detail
     * request, unless fromCommunity is "1".
     */
    private int isBuness;
    String lineUrl = "";
    private boolean is_community = false;
    /**
     * Starts from the "cid" extra and is overwritten by "cases_id" on each parse. A non-empty
     * value decides is_community: "0" means false, anything else true.
     */
    private String cid = "";
    private String fromCommunity = "";
    /**
     * True once a load has rendered cache or sent a request. It is false only after an offline
     * open with no cache, which lets NetworkStateListenerReceiver start one request when
     * connectivity returns.
     */
    private boolean isLoadOver = false;
    /**
     * True until the first parseJsonAddView ends. The photo pager, the map thumbnail and the ad
     * show count happen only then, so a network parse that follows a cached parse does not rebuild
     * them.
     */
    private boolean isFirst = true;
    /**
     * loadData clears this inside onCreate, so the first onResume skips the ad show count that the
     * first parse already sent; onResume sets it again, so later resumes send it.
     */
    private boolean isStart = true;
    /**
     * Whether the middle news block has been counted as shown in its current visible stretch;
     * cleared when it leaves view and in onPause, so each new appearance counts once.
     */
    private boolean isShowMidNews = false;
    private boolean isShowBottomNews = false;
    private FavDbHelper favDbHelper;
    private HouseDbHelper mHouseDbHelper;
    private HouseDetailSQLHelper sqlHelper;
    private NetworkStateListenerReceiver networkReceiver;
    /**
     * Thumbnail URLs shown in the pager, built from "photo", with its last entry replaced as
     * described in parseJsonAddView.
     */
    private ArrayList<String> mDetailPhotoList = new ArrayList<String>();
    /**
     * Full-size URLs from "maxphoto"; onImageClicked hands them to the full-screen viewer.
     */
    private ArrayList<String> mMaxPhotoList = new ArrayList<String>();
    private SelectPopWindow selectPW;
    private DetailViewWidget detailViewWidget;
    private String share1, share2, share3;
    private LinearLayout mLyNews, mBottomNews;
    private String shareImageUrl;
    private String mobile;
    private String telePhone;
    /**
     * Counts the distinct contact kinds used, adding at most one each for picture, call and ask
     * through the isPicture, isCall and isAsk guards.
     */
    private int push_num = 0;
    private boolean isPicture = false;
    private boolean isCall = false;
    private boolean isAsk = false;
    private boolean isFromFav = false;
    private String feedback = "";
    private String detail_from = "";
    /**
     * The generated ARouter injector fills this from the "post_id" extra; initData may then
     * overwrite it and prefix "R" when no House object was passed.
     */
    @Autowired(name = "post_id")
    String postId = "";
    @Autowired(name = "type")
    String postType = "";
    @Autowired(name = "from")
    String from;
    /**
     * parseJsonAddView sets this to 1 on every parse, so the weblog name becomes "page-5" and
     * "type" is posted as 1.
     */
    private int houseType = 1;

    /**
     * Action flags reported by sendNewPushBehavior: each is 1 when the action happened since the
     * last report and is reset to 0 after a successful post. message is 1 for the message board
     * and 2 for chat.
     */
    private int call = 0;
    private int fav = 0;
    private int image = 0;
    private int address = 0;
    private int share = 0;
    /**
     * Deepest screenful reached while scrolling, starting at 1; the scroll listener only ever
     * raises it.
     */
    private int deep = 1;
    private int friend;
    private int message;

    /**
     * Start of the current browse interval. It feeds the trace's speed attribute and browse_time,
     * and restarts after each successful report and on a resume while detail_active is
     * "background".
     */
    private long startTime;
    private Context mContext;
    private String regionId;
    /**
     * Firebase Performance trace started in initData and stopped once the first content is shown,
     * or once the first request is sent when there is nothing to show.
     */
    private Trace mTrace;

    /**
     * Set to this in initData; each pager image's click handler calls onImageClicked through it
     * with the image's index.
     */
    private OnImageClickedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView. The
        // keep-screen-on flag holds the display awake while the page is in front.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隱藏標題
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startTime = System.currentTimeMillis();
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_detail_new);
        StatusBarSpecial.applyViewTop(this);
        // favDbHelper and detailViewWidget must exist before initData, because loadData may call
        // updateHouseHeadFavIcon and parseJsonAddView synchronously from cache.
        favDbHelper = new FavDbHelper(this);
        detailViewWidget = new DetailViewWidget(this);
        initView();
        initData();
        // initData must run before detailVisitSourceStat, which reads mHouse and houseType.
        addNetworkListener();
        detailVisitSourceStat();
        // Records the favourite state at open, so sendNewPushBehavior can tell whether the user
        // added or removed the favourite during the visit.
        if (favDbHelper != null && mHouse != null) {
            if (favDbHelper.isFav(mHouse.getHouseCode())) {
                befoFavTag = 1;
            } else {
                befoFavTag = 0;
            }
        }
    }

    /**
     * Binds views and listeners. The header starts as fully transparent orange with the title
     * hidden, and the scroll listener fades both in as the pager scrolls away.
     */
    private void initView() {
        mRlLine = findViewById(R.id.rl_line);
        mRlLine.setOnClickListener(this);
        llHead = findViewById(R.id.head);
        llHead.setBackgroundColor(Color.argb(0x00, 0xFF, 0x80, 0x00));
        ibBack = findViewById(R.id.back);
        ibBack.setOnClickListener(this);
        tvTitleName = findViewById(R.id.name);
        tvTitleName.setVisibility(View.GONE);
        tvTitleName.setText("詳細資訊");
        ibShare = findViewById(R.id.ib_share);
        ibShare.setOnClickListener(this);
        ibCollect = findViewById(R.id.ib_collect);
        ibCollect.setOnClickListener(this);
        detailLayout = findViewById(R.id.house_detail_layout);
        // If the popup cannot be built, selectPW stays null, and the call button then skips its
        // first branch and goes straight to the single-number checks.
        try {
            selectPW = new SelectPopWindow(this, this);
        } catch (Exception e) {}
        tvPageIndicator = findViewById(R.id.tv_house_detail_currpic);
        tvTotalPic = findViewById(R.id.tv_house_detail_total);
        tvTitle = findViewById(R.id.tv_house_detail_title);
        tvUpdateTime = findViewById(R.id.tv_house_detail_update_time);
        tvPanelLinkman = findViewById(R.id.tv_detail_panel_linkman);
        tvIdentity = findViewById(R.id.tv_detail_panel_identity);
        iv_user_head = findViewById(R.id.iv_user_head);
        iv_user_money = findViewById(R.id.iv_user_money);
        rl_head_img = findViewById(R.id.rl_head_img);
        rl_zhongjie_msg = findViewById(R.id.rl_zhongjie_msg);
        llMainDesc = findViewById(R.id.ll_house_detail_maindesc);
        llReport = findViewById(R.id.ll_house_detail_report);
        ll_house_detailLayout = findViewById(R.id.ll_house_detail);
        loadingView = findViewById(R.id.rl_detail_loading);
        tv_call = findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        tv_ask = findViewById(R.id.tv_ask);
        tv_ask.setOnClickListener(this);
        tv_detail_report = findViewById(R.id.tv_detail_report);
        tv_detail_report.getPaint().setDither(true);
        tv_detail_report.getPaint().setAntiAlias(true);
        // ORs the underline flag into the existing paint flags, so dither and anti-alias stay set.
        tv_detail_report.getPaint().setFlags(tv_detail_report.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_detail_report.setOnClickListener(this);
        remarkLayout = findViewById(R.id.remarkLayout);

        bsView = (BorderScrollView) findViewById(R.id.scrollview_house_detail);
        mPager = (JazzyViewPager) findViewById(R.id.viewpager_house_detail);
        lv_nhad = (FixedListView) findViewById(R.id.lv_nhad);
        ll_map = (LinearLayout) findViewById(R.id.ll_community_map_detail);
        mLyNews = findViewById(R.id.ll_news);
        mBottomNews = findViewById(R.id.ll_bottom_news);

        // On each scroll this updates the depth counter, sets the header opacity from the scroll
        // offset and checks news exposure.
        bsView.setOnScrollChanged(new BorderScrollView.OnScrollChanged() {

            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                // Integer division gives the screenful index; for example, with a 2000 px screen
                // and y = 4500, 4500 / 2000 + 1 = 3, so deep rises to 3 if it was lower.
                if (deep < y / screenHeight + 1)
                    deep = y / screenHeight + 1;

                if (mPager != null && mPager.getHeight() > 0) {
                    // The fade finishes at 75% of the pager height; a 600 px pager gives a
                    // threshold of 450 px. The header is transparent at y ≤ 0 and opaque, with
                    // solid button backgrounds, at y ≥ 450.
                    int fiveSeventyFive = (int) (mPager.getHeight() * 0.75f);
                    if (y <= 0) {
                        llHead.setBackgroundColor(Color.argb(0x00, 0xFF, 0x80, 0x00));
                        tvTitleName.setVisibility(View.GONE);
                        ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        updateHouseHeadFavIcon();
                    } else if (y >= fiveSeventyFive) {
                        llHead.setBackgroundColor(Color.argb(0xFF, 0xFF, 0x80, 0x00));
                        tvTitleName.setVisibility(View.VISIBLE);
                        ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg);
                        ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg);
                        ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg);
                        updateHouseHeadFavIcon();
                    } else {
                        // Linear fade in between: with threshold 450 and y = 225, scale is 0.5 and
                        // alpha is (int)(255 × 0.5) = 127.
                        float scale = (float) y / fiveSeventyFive;
                        int alpha = (int) (0xFF * scale);
                        llHead.setBackgroundColor(Color.argb(alpha, 0xFF, 0x80, 0x00));
                        tvTitleName.setVisibility(View.VISIBLE);
                        ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
                        updateHouseHeadFavIcon();
                    }
                }
                // Runs on every scroll event, because news exposure depends on the current scroll
                // position.
                checkNewsCount();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Gives the pager a 4:3 shape from the screen width; a 1080 px wide screen gives an 810 px
        // tall pager.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 4);
        mPager.setLayoutParams(lp);
    }

    /**
     * Opens the record, favourite and cache helpers, then copies intent extras into fields, using
     * a default whenever a key is absent. If there are no extras at all, mHouse stays null and
     * nothing loads.
     */
    private void initData() {
        mContext = this;
        spUtil = new SharedPreferencesUtil("591_chat", this);// 聊天
        mDialRecordDbHelper = new RecordDbHelper(this, "dial_record");
        mBrowseRecordDbHelper = new RecordDbHelper(this, "browse_record");
        mHouseDbHelper = HouseDbHelper.getInstance(mContext);
        sqlHelper = HouseDetailSQLHelper.getInstance(mContext);
        mListener = this;
        Bundle data = getIntent().getExtras();
        if (data != null) {
            resource = data.containsKey("resource") ? data.getInt("resource") : 0;
            is_community = data.containsKey("is_community") ? data.getBoolean("is_community") : false;
            isFromFav = data.containsKey("isFromFav") ? data.getBoolean("isFromFav") : false;
            cid = data.containsKey("cid") ? data.getString("cid") : "";
            fromCommunity = data.containsKey("from_community") ? data.getString("from_community") : "";
            feedback = data.containsKey("backUrl") ? data.getString("backUrl") : "";
            detail_from = data.containsKey("detail_from") ? data.getString("detail_from") : "";
            // A passed House object is used as is. Only without one is a bare House built from
            // post_id, and in that case the extras overwrite the injected postId, postType and
            // from with "" defaults.
            mHouse = (House) data.getSerializable("house");
            isBuness = data.getInt("isbuness");
            if (mHouse == null) {
                postId = data.containsKey("post_id") ? data.getString("post_id") : "";
                postType = data.containsKey("type") ? data.getString("type") : "";
                from = data.containsKey("from") ? data.getString("from") : "";

                // Cached and requested detail codes carry an "R" prefix; a post_id of "12345"
                // becomes the house code "R12345".
                postId = "R" + postId;
                mHouse = new House();
                mHouse.setHouseCode(postId);
            }
            // The trace and the load start only when there is a non-empty house code. A passed
            // House with an empty code leaves the page on its loading view.
            if (mHouse != null && !TextUtils.isEmpty(mHouse.getHouseCode())) {
                mTrace = FirebasePerformance.getInstance().newTrace("HouseDetailNewActivity_rent");
                mTrace.start();
                loadData();
            }
        }
        // Hides the keyboard if one is showing. Any exception, such as getCurrentFocus returning
        // null when no view has focus, is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {}

    }

    //判斷可見用：模仿判斷列表可見
    private Boolean checkIsVisible(Context context, View view) {
        // Returns whether any part of the view is on screen. getLocalVisibleRect returns true when
        // some part is visible and overwrites the screen-sized rect it is given; a null view
        // counts as not visible.
        if (view != null) {
            int x = this.getScreenMetrics(context).x;
            int y = this.getScreenMetrics(context).y;
            Rect rect = new Rect(0, 0, x, y);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (view.getLocalVisibleRect(rect)) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    //获取屏幕宽高
    private Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int _w = dm.widthPixels;
        int _h = dm.heightPixels;
        return new Point(_w, _h);
    }

    //頁面滑動可見計算
    private void checkNewsCount() {
        if (checkIsVisible(mContext, mLyNews)) {
            //中間版位
            if (!isShowMidNews) {
                NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "rent_detail-mid", "_exposure");
                isShowMidNews = true;
            }
        } else {
            isShowMidNews = false;
        }

        if (checkIsVisible(mContext, mBottomNews)) {
            //底部版位
            if (!isShowBottomNews) {
                NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "rent_detail-foot", "_exposure");
                isShowBottomNews = true;
            }
        } else {
            isShowBottomNews = false;
        }
    }

    /**
     * Online, it renders any cached JSON for the house code at once and then requests fresh data.
     * Offline, it can only render the cache, or it shows a network error toast.
     */
    private void loadData() {
        if (NetWorkType.isNetworkConnected(mContext)) {
            isLoadOver = true;
            JSONObject cacheResult = sqlHelper.getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
            if (cacheResult != null) {
                // 成功获取到缓存数据，添加View
                if (mTrace != null) {
                    // Records the time to first content in seconds with two decimals: 1234 ms
                    // gives 1.234, Math.round(123.4) = 123, and 123 / 100 gives "1.23秒".
                    long spendTime = System.currentTimeMillis() - startTime;
                    float endTime = (float) (spendTime / 1000.0);
                    mTrace.putAttribute("speed", (float) Math.round(endTime * 100) / 100 + "秒");
                    mTrace.stop();
                }

                parseJsonAddView(cacheResult);
                // Passes false because the trace was already stopped above on the cached render,
                // so it is not stopped a second time.
                loadHouseDetailsData(false);
            } else {
                loadHouseDetailsData(true);
            }
            updateHouseHeadFavIcon();
        } else {
            if (mTrace != null) {
                long spendTime = System.currentTimeMillis() - startTime;
                float endTime = (float) (spendTime / 1000.0);
                mTrace.putAttribute("speed", (float) Math.round(endTime * 100) / 100 + "秒");
                mTrace.stop();
            }
            JSONObject cacheResult = sqlHelper.getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
            if (cacheResult != null) {
                // 成功获取到缓存数据，添加View
                parseJsonAddView(cacheResult);
                updateHouseHeadFavIcon();
            } else {
                // Leaves isLoadOver false so NetworkStateListenerReceiver starts a request when
                // connectivity comes back.
                isLoadOver = false;
                // 处理显示网络错误
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            }
        }
        // Runs at the end of both branches; see isStart.
        isStart = false;
    }

    /**
     * historyFlag is true when nothing has been shown yet, and the trace is then stopped when the
     * request is sent, not when its response arrives. The response is parsed into views and
     * written to the cache.
     */
    private void loadHouseDetailsData(boolean historyFlag) {
        if (historyFlag) {
            if (mTrace != null) {
                long spendTime = System.currentTimeMillis() - startTime;
                float endTime = (float) (spendTime / 1000.0);
                mTrace.putAttribute("speed", (float) Math.round(endTime * 100) / 100 + "秒");
                mTrace.stop();
            }
        }
        if (mHouse == null) {
            return;
        }
        // 发送请求获取详情
        String requestUrl;
        // fromCommunity "1" takes priority over isBuness; each of the three variants appends the
        // house code and the device's mobile_id to the detail URL.
        if (fromCommunity.equals("1")) {
            requestUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&fromCommunity=1" + "&mobile_id=" + MobileUtil.getSoleId(getApplicationContext());
        } else if (isBuness == 1) {
            requestUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&mobile_id=" + MobileUtil.getSoleId(getApplicationContext()) + "&is_business=1";
        } else {
            requestUrl = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&mobile_id=" + MobileUtil.getSoleId(getApplicationContext());
        }

        HttpHelper.getUrlCommon(mContext, requestUrl, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Forwards the response's analytics data before parsing. Only a JSONException
                    // from building the object is caught here; parseJsonAddView handles its own
                    // errors.
                    sendBlueKaiData(result);
                    final JSONObject json_news = new JSONObject(result);

                    parseJsonAddView(json_news);
                    final String flag = JsonUtil.getValueByKey(json_news, "flag");
                    // Only responses with content are cached: flag "0" (listing expired) and "2"
                    // (try again later) are not. The write runs on a new thread so the database is
                    // not touched on the UI thread.
                    if (!flag.equals("0") && !flag.equals("2")) {
                        // 有内容才去缓存
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sqlHelper.setHouseDetailJson(sqlHelper, mHouse.getHouseCode(), json_news.toString());
                            }
                        }).start();
                    }
                } catch (JSONException e) {}
            }
        });
    }

    /**
     * 解析返回内容添加View
     */
    private synchronized void parseJsonAddView(JSONObject jsonObj) {
        try {
            String flag = JsonUtil.getValueByKey(jsonObj, "flag");
            // Flag "0" shows an expired toast and calls finish, but parsing goes on until the
            // activity is actually gone; flag "2" only shows a toast asking the user to come back
            // in three minutes.
            if (flag.equals("0")) {
                ToastUtil.showBaseToast(mContext, "您查看的物件已過期！");
                finish();
            } else if (flag.equals("2")) {
                ToastUtil.showBaseToast(mContext, "請三分鐘后查看");
            }
            // entry stays null when "data" is missing or JSON null; the reads below then take
            // whatever JsonUtil returns for a null object.
            JSONObject entry = null;
            if (!jsonObj.isNull("data")) {
                entry = jsonObj.getJSONObject("data");
            }

            // The update time is read from the top level of the response, not from "data".
            String updateTime = JsonUtil.getValueByKey(jsonObj, "update");

            share1 = JsonUtil.getValueByKey(entry, "share1");
            share2 = JsonUtil.getValueByKey(entry, "share2");
            share3 = JsonUtil.getValueByKey(entry, "share3");

            regionId = JsonUtil.getValueByKey(entry, "region_id");
            selectKind = JsonUtil.getValueByKey(entry, "kind");
            // Completes the device stat that onStart deferred because the kind was not known yet.
            if (kindStatPending) {
                kindStatPending = false;
                boolean isResidence = "整層住家".equals(selectKind) || "獨立套房".equals(selectKind) || "分租套房".equals(selectKind) || "雅房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind);
                StatisticsDeviceUtils.statisticsDevice(this, isResidence ? "rent_rentResidence" : "rent_rentBusiness");
            }

            // The LINE row is shown only when the URL contains "/ti/p"; an empty, null or other
            // URL hides it.
            lineUrl = JsonUtil.getValueByKey(entry, "line");
            if (lineUrl == null || lineUrl.equals("")) {
                mRlLine.setVisibility(View.GONE);
            } else {
                if (lineUrl.length() > 0) {
                    if (lineUrl.indexOf("/ti/p") == -1) {
                        mRlLine.setVisibility(View.GONE);
                    } else {
                        mRlLine.setVisibility(View.VISIBLE);
                    }
                }
            }
            mHouse.setTitle(JsonUtil.getValueByKey(entry, "title"));
            mHouse.setPrice(JsonUtil.getValueByKey(entry, "price"));
            mHouse.setPrice_value(JsonUtil.getValueByKey(entry, "price_value"));
            mHouse.setArea(JsonUtil.getValueByKey(entry, "area"));
            mHouse.setArea_value(JsonUtil.getValueByKey(entry, "area_value"));
            // Builds the room text: room "2" and hall "1" give "2房1廳", room "2" with hall "0"
            // gives "2房", and room "0" or empty is stored unchanged without the hall.
            String room = JsonUtil.getValueByKey(entry, "room");
            String hall = JsonUtil.getValueByKey(entry, "hall");
            if (!TextUtils.isEmpty(room) && !room.trim().equals("0")) {
                room = room + "房";
                if (!TextUtils.isEmpty(hall) && !hall.trim().equals("0")) {
                    room = room + hall + "廳";
                }
            }
            mHouse.setRoom(room);
            mHouse.setLayout(JsonUtil.getValueByKey(entry, "layout"));
            mHouse.setKind(JsonUtil.getValueByKey(entry, "kind"));
            mHouse.setPublish_time(JsonUtil.getValueByKey(entry, "posttime"));
            mHouse.setIs_expired("0");
            String photoSrc = JsonUtil.getValueByKey(entry, "thumb");
            // Only a non-empty thumbnail replaces the House's photo, so a photo already set on a
            // passed House is kept.
            if (!TextUtils.isEmpty(photoSrc)) {
                mHouse.setPhotoSrc(photoSrc);
            }

            mHouse.setWechat_id(JsonUtil.getValueByKey(entry, "wechat_id"));
            cid = JsonUtil.getValueByKey(entry, "cases_id");
            mHouse.setLat(JsonUtil.getValueByKey(entry, "lat"));
            mHouse.setLng(JsonUtil.getValueByKey(entry, "lng"));

            // An empty cases_id leaves is_community as it came from the extras.
            if (TextUtil.isNotNull(cid)) {
                if (!cid.trim().equals("0")) {
                    is_community = true;
                } else {
                    is_community = false;
                }
            }

            // Looked up again on every parse; the map icon opens MapAndRimActivity with the
            // House's coordinates.
            img_map_icon = (ImageView) findViewById(R.id.map_and_rim_icon);
            img_map_icon.setOnClickListener(this);
            // Community listings take lat and lng straight from the JSON, using "" for JSON null,
            // over the JsonUtil values set above.
            if (is_community) {
                mHouse.setLat(entry.isNull("lat") ? "" : entry.getString("lat"));
                mHouse.setLng(entry.isNull("lng") ? "" : entry.getString("lng"));
            }
            String title = JsonUtil.getValueByKey(entry, "title");
            tvTitle.setText(title);

            String id = JsonUtil.getValueByKey(entry, "id");
            mHouse.setId(id);

            house_owner_im_uid = JsonUtil.getValueByKey(entry, "im_uid");
            mHouse.setIm_uid(house_owner_im_uid);
            String im_name = JsonUtil.getValueByKey(entry, "im_name");
            mHouse.setIm_name(im_name);

            String rc_uid = JsonUtil.getValueByKey(entry, "rc_uid");
            mHouse.setRc_uid(rc_uid);
            mHouse.setRc_name(JsonUtil.getValueByKey(entry, "rc_name"));

            // The label chosen here also decides the later ask flow, because onClick compares
            // tv_ask's text with "在線咨詢".
            if (TextUtil.isNotNull(house_owner_im_uid)) {
                tv_ask.setText("在線咨詢");
            } else {
                tv_ask.setText("留言問答");
            }

            // Shows the first 10 characters of the update time, only for ids containing "R" and
            // only when the value has at least 10 characters; otherwise the view keeps its
            // previous state.
            if (TextUtil.isNotNull(updateTime) && updateTime.length() >= 10) {
                if (id.contains("R")) {// 租屋详情才显示更新日期
                    tvUpdateTime.setText(updateTime.subSequence(0, 10) + "");
                    tvUpdateTime.setVisibility(View.VISIBLE);
                } else {
                    tvUpdateTime.setVisibility(View.GONE);
                }
            }

            String remark = JsonUtil.getValueByKey(entry, "remark");
            // A null remark leaves the layout untouched, while an empty remark shows the "no
            // description" placeholder.
            if (remark != null) {
                remarkLayout.removeAllViews();
                remarkLayout.setText(TextUtils.isEmpty(remark) ? "暫無說明" : remark);
            }

            // page 初始化需要加載的資料
            if (isFirst) {
                // ====租屋ps圖====
                String listStr = JsonUtil.getValueByKey(entry, "photo");
                // Both lists come from strings split on "|*|" by getMaxPhotoList.
                String maxListStr = JsonUtil.getValueByKey(entry, "maxphoto");
                if (mMaxPhotoList != null) {
                    mMaxPhotoList.clear();
                    mMaxPhotoList.addAll(getMaxPhotoList(maxListStr));
                }
                if (mDetailPhotoList != null) {
                    mDetailPhotoList.clear();
                    mDetailPhotoList.addAll(getMaxPhotoList(listStr));
                    // The last thumbnail is replaced with the last full-size photo when both
                    // lists are non-empty.
                    if (mDetailPhotoList.size() > 0 && mMaxPhotoList.size() > 0) {
                        mDetailPhotoList.remove(mDetailPhotoList.size() - 1);
                        mDetailPhotoList.add(mMaxPhotoList.get(mMaxPhotoList.size() - 1));
                    }

                    // The indicator shows "1" of the total when there are photos, or "0/0" when
                    // there are none.
                    if (mDetailPhotoList.size() > 0) {
                        tvPageIndicator.setText("1");
                    } else {
                        tvPageIndicator.setText("0");
                    }
                    tvTotalPic.setText("/" + mDetailPhotoList.size());
                }
                // onImageClicked reads the full-size list from the House, so the viewer gets the
                // full-size images in thumbnail order.
                mHouse.setmMaxPhotoList(mMaxPhotoList);

                // The first pager image becomes the share image; it is null when there are no
                // photos.
                shareImageUrl = mDetailPhotoList.isEmpty() ? null : mDetailPhotoList.get(0);
                pvList = new ArrayList<View>();
                imgList = new ArrayList<ImageView>();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The same locks are taken in onDestroy while the image views are released.
                synchronized (pvList) {
                    synchronized (imgList) {
                        imgList.clear();
                        pvList.clear();
                        for (int i = 0; i < mDetailPhotoList.size(); i++) {
                            try {
                                View pvItem = inflater.inflate(R.layout.fragment_house_detail_pic, null);
                                ImageView imgHead = (ImageView) pvItem.findViewById(R.id.iv_house_detail_head);
                                GlideUtil.INSTANCE.loadImage(getApplicationContext(), mDetailPhotoList.get(i), R.drawable.detail_loading, R.drawable.detail_error,
                                        imgHead);
                                // Stores the page index under the view's own id as key, so the
                                // click handler reads it back with v.getTag(v.getId()).
                                imgHead.setTag(imgHead.getId(), i);
                                imgHead.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        NewGaUtils.doSendEvent(v);
                                        if (mListener != null)
                                            mListener.onImageClicked(((Integer) v.getTag(v.getId())).intValue());
                                    }
                                });

                                imgList.add(imgHead);
                                pvList.add(pvItem);
                            } catch (Exception e) {}
                        }

                        mPager.setPageMargin(30);
                        mPager.setTransitionEffect(2);
                        mPager.setAdapter(new HouseDetailPageAdapter(pvList, mPager));
                        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int index) {
                                // ViewPager indexes are 0-based, and the indicator is 1-based.
                                tvPageIndicator.setText((index + 1) + "");
                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }
                        });

                    }
                }
            }

            // ====身分描述====
            String identity = JsonUtil.getValueByKey(entry, "identity");
            // Sets the owner's identity only when it is non-empty; the housetype "3" branch below
            // may replace or hide it.
            if (!TextUtils.isEmpty(identity)) {
                tvIdentity.setText(identity);// 房东身分
            }
            linkman = JsonUtil.getValueByKey(entry, "linkman");
            tvPanelLinkman.setText("" + linkman);// 姓名
            // 中介查看
            String housetype = JsonUtil.getValueByKey(entry, "housetype");
            // Housetype "3" shows the avatar. It adds a verified badge after the name when
            // approve_status is "pass", and shows the company name in place of the identity,
            // hiding the identity when there is none.
            if (!TextUtils.isEmpty(housetype) && housetype.equals("3")) {
                rl_head_img.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadCircleImage(mContext, JsonUtil.getValueByKey(entry, "medium_face"), R.drawable.icon_user_avatar, iv_user_head);
                String approve_status = JsonUtil.getValueByKey(entry, "approve_status");
                if (!TextUtils.isEmpty(approve_status) && approve_status.equals("pass")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_isauth);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvPanelLinkman.setCompoundDrawables(null, null, drawable, null);
                }
                String company_name = JsonUtil.getValueByKey(entry, "company_name");
                if (!TextUtils.isEmpty(company_name)) {
                    tvIdentity.setText(company_name);// 房东身分
                } else {
                    tvIdentity.setVisibility(View.GONE);
                }
                // When a service fee applies, the fee icon is shown. ACache shows the fee hint
                // automatically only the first time on this device, while a tap on the avatar
                // shows it again at any time.
                String is_service_fee = JsonUtil.getValueByKey(entry, "is_service_fee");
                if (!TextUtils.isEmpty(is_service_fee) && is_service_fee.equals("1")) {
                    iv_user_money.setVisibility(View.VISIBLE);
                    //提示用户需要额外付款
                    ACache acache = ACache.get(mContext);
                    String getValue = acache.getAsString("show_payinfo");
                    if (TextUtils.isEmpty(getValue)) {
                        rl_zhongjie_msg.setVisibility(View.VISIBLE);
                        // Removing any pending message first restarts the 5-second timer, so
                        // repeated taps keep the hint visible for 5 s after the last one; message
                        // 100 then hides it.
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessageDelayed(100, 5000);
                        acache.put("show_payinfo", "show_payinfo");
                    }
                    rl_head_img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rl_zhongjie_msg.setVisibility(View.VISIBLE);
                            mHandler.removeMessages(100);
                            mHandler.sendEmptyMessageDelayed(100, 5000);
                        }
                    });
                }

            }

            mobile = JsonUtil.getValueByKey(entry, "mobile");
            telePhone = JsonUtil.getValueByKey(entry, "telephone");
            llMainDesc.removeAllViews();
            // These views are rebuilt on every parse, so llMainDesc is cleared before
            // detailViewWidget fills it again from entry.
            houseType = 1;
            mHouse.setHouseType("1");
            if (detailViewWidget != null) {
                detailViewWidget.showR(entry, llMainDesc, is_community);
                //物件事件窗
                detailViewWidget.setNewsList(entry);
            }

            ll_map.setVisibility(View.VISIBLE);
            // The map thumbnail uses the last full-size photo and is loaded only on the first
            // parse when there are thumbnails.
            if (isFirst && mDetailPhotoList.size() > 0)
                GlideUtil.INSTANCE.loadImage(getApplicationContext(), mMaxPhotoList.get(mMaxPhotoList.size() - 1), img_map_icon);// 地標

            loadingView.setVisibility(View.GONE);

            // 添加历史记录数据库
            new AddHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {}
        // Sits outside the try, so the ad show count is sent on the first parse even if parsing
        // failed part-way.
        if (isFirst) {
            String weblog = "page-" + (houseType == 1 ? "5" : "3");
            AdUtil.sendShowCount(mContext, weblog, "page-android", "page-" + regionId, null);
        }

        isFirst = false;
    }

    /**
     * Copies every key of the response's nested analytics object into a string map with optString,
     * hands it to HighScoreProvider, and logs a Firebase click event. Parse errors are ignored.
     */
    private void sendBlueKaiData(String jsonResult) {
        JSONObject entry = JSONAnalyze.getJSONObject(jsonResult);
        if (entry != null) {
            try {
                JSONObject entryMap = JSONAnalyze.getJSONObject(entry, "bluekai_data");
                if (entryMap != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator<?> iter = entryMap.keys();
                    while (iter.hasNext()) {
                        String key = String.valueOf(iter.next());
                        String value = entryMap.optString(key);
                        map.put(key, value);
                    }
                    HighScoreProvider.setDataList(map);

                    Bundle bundle = new Bundle();
                    bundle.putString("device", "android");
                    FirebaseAnalytics.getInstance(mContext).logEvent("gtm_event_onclick", bundle);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Saves mHouse to the browse records and the history table off the UI thread; the returned
     * value is not used.
     */
    private class AddHistoryTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            if (mBrowseRecordDbHelper != null) {
                mBrowseRecordDbHelper.addHouseRecord(mHouse);
            }
            if (mHouseDbHelper != null) {
                return mHouseDbHelper.addHistory(mHouse);
            }
            return "";
        }
    }

    /**
     * Message 100 hides the intermediary service-fee hint; parseJsonAddView and the avatar click
     * post it 5000 ms later.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    rl_zhongjie_msg.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 軟體更新提示
     */
    public void showDialog() {
        CustomDialog dialog;
        dialog = new CustomDialog(this,
                R.style.wyq_dialog_style, R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialog();
        dialog.getTitleTv().setText("更新提醒");//设置对话框标题
        dialog.getMessageTv().setText("即時問答升級啦，APP更新到最新版本後才能繼續使用噢~");
        dialog.getCancelBtn().setText("暫不更新");
        dialog.getConfirmBtn().setText("立即更新");
        dialog.getCancelBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.findAppFromGooglePlay(RentHouseDetailActivity.this, getPackageName(), "RentHouseDetailActivity");
                dialog.cancel();
            }
        });
    }

    /**
     * Unregisters the connectivity receiver, drops pending handler messages so none run after
     * destroy, and releases images, drawing caches, photo lists and views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (imgList != null) {
            synchronized (imgList) {
                for (int i = 0; i < imgList.size(); i++) {
                    try {
                        MemoryUtil.releaseImageView(imgList.get(i));
                    } catch (Exception e) {}
                }
            }
        }
        if (pvList != null) {
            synchronized (pvList) {
                if (mPager != null) {
                    mPager.setDrawingCacheEnabled(false);
                    mPager.destroyDrawingCache();
                }
                for (int i = 0; i < pvList.size(); i++) {
                    try {
                        View pv = pvList.get(i);
                        if (pv != null) {
                            pv.setDrawingCacheEnabled(false);
                            pv.destroyDrawingCache();
                        }
                    } catch (Exception e) {}
                }
            }
        }
        if (mMaxPhotoList != null) {
            mMaxPhotoList.clear();
        }
        if (mDetailPhotoList != null) {
            mDetailPhotoList.clear();
        }

        if (detailViewWidget != null) {
            detailViewWidget.destroyMemory();
        }

        MemoryUtil.releaseTextView(tvPageIndicator);
        MemoryUtil.releaseTextView(tvTotalPic);
        MemoryUtil.releaseTextView(tvTitle);
        MemoryUtil.releaseTextView(tvUpdateTime);
        MemoryUtil.releaseTextView(tvPanelLinkman);
        MemoryUtil.releaseTextView(tvIdentity);
        MemoryUtil.releaseTextView(tv_ask);
        MemoryUtil.releaseTextView(tvTitleName);
        MemoryUtil.releaseViewGroup(llMainDesc);
        MemoryUtil.releaseViewGroup(llReport);
        MemoryUtil.releaseViewGroup(ll_house_detailLayout);
        MemoryUtil.releaseViewGroup(loadingView);
        MemoryUtil.releaseViewGroup(remarkLayout);
        MemoryUtil.releaseViewGroup(detailLayout);
        MemoryUtil.releaseViewGroup(bsView);
        MemoryUtil.releaseViewGroup(ll_map);
        MemoryUtil.releaseViewGroup(lv_nhad);
        MemoryUtil.releaseViewGroup(llHead);
        MemoryUtil.releaseViewGroup(mPager);
        MemoryUtil.releaseViewGroup(mRlLine);
        MemoryUtil.releaseViewGroup(rl_head_img);

        MemoryUtil.releaseImageView(img_map_icon);
        MemoryUtil.releaseImageView(iv_user_head);
        MemoryUtil.releaseImageView(iv_user_money);
        MemoryUtil.releaseTextView(tv_detail_report);
    }

    /**
     * Starts one detail request when connectivity returns, but only if no load has yet succeeded
     * or started, as tracked by isLoadOver.
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Setting isLoadOver first stops further connectivity broadcasts from starting
                // duplicate requests; true is passed because nothing has been shown yet.
                if (NetWorkType.isNetworkConnected(mContext) && !isLoadOver) {
                    isLoadOver = true;
                    loadHouseDetailsData(true);
                }
            }
        }
    }

    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Every click is first sent to NewGaUtils; each case then sets its report flag, sends its
     * analytics event, and then acts.
     */
    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.back:
                sendNewPushBehavior();
                toHoulistNewActivity();
                break;
            case R.id.ib_collect:// 进行收藏操作
                if (mHouse != null) {
                    // FavDbHelper.onClickFav toggles the favourite; the codes are 1 added, 0
                    // removed, -1 failure and -2 limit reached. Only 1 and 0 change the icon.
                    switch (favDbHelper.onClickFav(mHouse)) {
                        case 1:// 添加收藏
                            ibCollect.setImageResource(R.drawable.ic_favorite_white);
                            MobclickAgent.onEvent(mContext,"zuwuxiangqingye", "shoucang_shoucang");

                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "收藏", "收藏");
                            // Guests get an extra line saying that logging in keeps favourites
                            // permanently.
                            if (BaseApplication.getInstance().isHouseUserLogin()) {
                                ToastUtil.showBaseToast(mContext, "收藏成功!");
                            } else {
                                ToastUtil.showBaseToast(mContext, "收藏成功!", "(登錄后可永久收藏)", 0xFF999999);
                            }
                            break;
                        case 0:// 取消收藏
                            ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
                            MobclickAgent.onEvent(mContext,"zuwuxiangqingye", "shoucang_quxiaoshoucang");
                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "收藏", "取消收藏");

                            ToastUtil.showBaseToast(mContext, "取消收藏!");
                            break;
                        case -1:
                            ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
                            break;
                        case -2:
                            ToastUtil.showBaseToast(mContext, "收藏上限，請先取消物件后再進行收藏!");
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
                }
                break;
            case R.id.map_and_rim_icon:
                address = 1;
                toMapAndRimActivity(mHouse.getLat(), mHouse.getLng());
                break;
            case R.id.tv_call:
                // A fast double tap is dropped before any analytics or counting happens.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                Map<String, String> mAdjust = new HashMap<>();
                mAdjust.put("dial_number", "rent");
                mAdjust.put("device", "android");
                HighScoreProvider.setDataList(mAdjust);

                Bundle bundle = new Bundle();
                bundle.putString("dial_number", "rent");
                bundle.putString("device", "android");
                FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle);

                // push_num goes up only on the first call tap of the visit, but call is set to 1
                // on every tap.
                if (!isCall) {
                    push_num++;
                    isCall = true;
                }
                call = 1;

                if (isFromFav) {
                    NewGaUtils.doSendEvent(mContext, "收藏列表頁", "收藏詳情頁", "租屋詳情頁_撥打電話");
                }
                if ("整層住家".equals(selectKind) || "獨立套房".equals(selectKind) || "分租套房".equals(selectKind) || "雅房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind)) {
                    NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "撥打電話", "住宅");
                } else {
                    NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "撥打電話", "商用");
                }

                try {
                    // Two different numbers with a working popup open the dialog, unless the
                    // activity is finishing; otherwise any non-empty number opens it, and with no
                    // number a toast reports that the number does not exist.
                    if (TextUtil.isNotNull(mobile) && TextUtil.isNotNull(telePhone) && selectPW != null && !mobile.equals(telePhone)) {// 座机号
                        if (!isFinishing()) {
                            showPhoneDialog(mobile, telePhone);
                        }
                    } else if (TextUtil.isNotNull(mobile)) {
                        showPhoneDialog(mobile, telePhone);
                    } else if (TextUtil.isNotNull(telePhone)) {
                        showPhoneDialog(mobile, telePhone);
                    } else {
                        ToastUtil.showBaseToast(mContext, "您撥打的電話不存在！");
                    }
                } catch (Exception e) {}
                break;
            // Chooses between chat and the message board from tv_ask's label, the stored
            // "chatState" and whether the owner has a chat id.
            case R.id.tv_ask:
                //在線咨詢/留言問答無法被連續快速點取重複撥號
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (mHouse != null) {
                    if (!isAsk) {
                        push_num++;
                        isAsk = true;
                    }
                    if (tv_ask.getText().toString().equals("在線咨詢")) {
                        if ("整層住家".equals(selectKind) || "獨立套房".equals(selectKind) || "分租套房".equals(selectKind) || "雅房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind)) {
                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "在線咨詢", "住宅");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "在線咨詢", "商用");
                        }
                        // A guest asking for online chat is sent to login with the chat target in
                        // the extras, and the rest of the ask flow is skipped.
                        if (!BaseApplication.getInstance().isHouseUserLogin()) {// 跳转登录页面
                            Intent intent_login = new Intent(mContext, UserLoginActivity.class);
                            Bundle bundle_login = new Bundle();
                            bundle_login.putString("is_from", "IM_Detail");
                            bundle_login.putString("houseId", mHouse.getId());
                            bundle_login.putString("target_uid", mHouse.getIm_uid());
                            bundle_login.putString("target_name", mHouse.getIm_name());
                            bundle_login.putString("house_title", mHouse.getTitle());
                            bundle_login.putString("house_price", mHouse.getPrice());
                            bundle_login.putString("house_img", mHouse.getPhotoSrc());
                            bundle_login.putString("tag_detail", "1");
                            intent_login.putExtras(bundle_login);
                            startActivity(intent_login);
                            return;
                        }
                    } else {
                        if ("整層住家".equals(selectKind) || "獨立套房".equals(selectKind) || "分租套房".equals(selectKind) || "雅房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind)) {
                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "留言問答", "住宅");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "留言問答", "商用");
                        }
                    }
                    /*給低端Android弹出框和版本升級處理*/
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        // "chatState" comes from the "591_chat" preferences. "1" allows chat or
                        // the message-board dialog, an empty value goes straight to the message
                        // board, and any other value does nothing here.
                        String chat = spUtil.getString("chatState");
                        if (!TextUtils.isEmpty(chat)) {
                            if (chat.equals("1")) {
                                if (TextUtil.isNotNull(house_owner_im_uid)) {
                                    if (BaseApplication.getInstance().isHouseUserLogin()) {
                                        // A logged-in user is identified by account id; a guest
                                        // uses the chat id cached under "im_uid_by_im", or "" when
                                        // none is cached.
                                        im_uid = BaseApplication.getInstance().getHouseUserInfo().getUserId();
                                    } else {
                                        ACache acache = ACache.get(mContext);
                                        im_uid = TextUtils.isEmpty(acache.getAsString("im_uid_by_im")) ? "" : acache.getAsString("im_uid_by_im");
                                    }

                                    // This break leaves the switch, so no chat is opened and
                                    // message stays unchanged.
                                    if (house_owner_im_uid.equals(im_uid)) {
                                        ToastUtil.showBaseToast(mContext, "抱歉,不能聯絡自己刊登的物件!");
                                        break;
                                    }
                                    toChatActivity();
                                    message = 2;
                                } else {
                                    // The owner has no IM uid. Both dialog buttons open the message
                                    // board; only the notify button first sends the SMS push, when
                                    // online.
                                    message = 1;
                                    CustomDialog dialog;
                                    dialog = new CustomDialog(RentHouseDetailActivity.this,
                                            R.style.wyq_dialog_style, R.layout.custom_dialog);
                                    dialog.setCancelable(true);
                                    dialog.showDialog();
                                    try {
                                        dialog.getTitleTv().setText("提醒");//设置对话框标题
                                        dialog.getMessageTv()
                                                .setText("對方當前未安裝HomeFinderApp，無法即時接收到您的訊息，建議您在留言的同時選擇“簡訊通知對方下載”");
                                        dialog.getMessageTv().setTextColor(Color.parseColor("#666666"));
                                        dialog.getCancelBtn().setText("直接去留言");
                                        dialog.getCancelBtn().setTextColor(Color.parseColor("#666666"));
                                        dialog.getConfirmBtn().setText("簡訊通知并留言");
                                        dialog.getConfirmBtn().setTextColor(Color.parseColor("#fffd8e1b"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    dialog.getCancelBtn().setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewGaUtils.doSendEvent(v);
                                            toHouseReviewActivity();
                                            dialog.cancel();
                                        }
                                    });

                                    dialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewGaUtils.doSendEvent(v);
                                            if (NetWorkType.isNetworkConnected(mContext)) {
                                                sendRcPush();
                                            }
                                            toHouseReviewActivity();
                                            dialog.cancel();
                                        }
                                    });
                                }
                            }
                        } else {
                            message = 1;
                            toHouseReviewActivity();
                        }
                    } else {
                        // Below the version check chat is never offered; the toast appears only
                        // when the owner has an rc_uid, and the message board opens either way.
                        if (TextUtil.isNotNull(mHouse.getRc_uid())) {
                            ToastUtil.showBaseToast(mContext, "很抱歉，您的設備暫時不支持即時問答功能，請到留言管理進行留言。");
                        }
                        toHouseReviewActivity();
                    }
                }
                break;
            // Opens the report page with the listing id; it does nothing when mHouse is null.
            case R.id.tv_detail_report:
                if (mHouse != null) {
                    Intent intent_report = new Intent(RentHouseDetailActivity.this, HouseReportActivity.class);
                    intent_report.putExtra("houseId", mHouse.getId());
                    startActivity(intent_report);
                }
                break;

            // Sends the three share texts and the first photo from the last parse; before any
            // parse they are null.
            case R.id.ib_share:
                if (mHouse != null) {
                    share = 1;
                    new ShareDialog(this, "租屋", share1, share2, share3, shareImageUrl).showDialog();
                } else {
                    ToastUtil.showBaseToast(mContext, "分享失敗！");
                }
                break;

            // Opens the LINE URL in HouseLoanHtmlActivity. For residential kinds, the
            // fraud-prevention dialog comes first while "first_open_line" is still "0", which is
            // also its default when unset.
            case R.id.rl_line:
                friend = 1;
                boolean isLive = "整層住家".equals(selectKind)||"獨立套房".equals(selectKind)||"分租套房".equals(selectKind)||"雅房".equals(selectKind)||"車位".equals(selectKind)||"其他".equals(selectKind);
                if(isLive){
                    NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "line", "住宅");
                }else{
                    NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "line", "商用");
                }

                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this,"house591");
                String flag = sharedPreferencesUtils.get("first_open_line", "0");
                String fraudConstraint = "0";
                if (isLive && fraudConstraint.equals(flag)) {
                    showFraudPreventionDialog(lineUrl);
                } else {
                    Intent intent = new Intent(this, HouseLoanHtmlActivity.class);
                    Bundle bundle_line = new Bundle();
                    bundle_line.putString("title", "LINE");
                    bundle_line.putString("url", lineUrl);
                    intent.putExtras(bundle_line);
                    startActivity(intent);
                }
                break;
        }
    }

    private FraudPreventionDialog mFraudPreventionDialog = null;
    /**
     * The dialog is created once and reused. Its listener reads the field lineUrl when clicked,
     * not this parameter, so it always opens the URL from the latest parse.
     */
    private void showFraudPreventionDialog(String lineUrl) {
        // The dialog is built once. Its listener reads the current lineUrl when clicked.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = new FraudPreventionDialog("1");
            mFraudPreventionDialog.setListener(() -> {
                Intent intent = new Intent(this, HouseLoanHtmlActivity.class);
                Bundle bundle_line = new Bundle();
                bundle_line.putString("title", "LINE");
                bundle_line.putString("url", RentHouseDetailActivity.this.lineUrl);
                intent.putExtras(bundle_line);
                startActivity(intent);
            });
        }
        // Showing a DialogFragment after the activity is finishing or destroyed would fail, so the
        // call is skipped then.
        if(isFinishing() || isDestroyed())
            return;
        mFraudPreventionDialog.show(getSupportFragmentManager(), mFraudPreventionDialog.getClass().getName());
    }

    /**
     * Posts the listing id, with the owner's wechat_id as userId, to request an SMS notice to the
     * owner; the response is ignored.
     */
    private void sendRcPush() {
        Map<String, String> rcPush = new HashMap<String, String>();
        rcPush.put("module", "android");
        rcPush.put("action", "rcPush");
        rcPush.put("wareId", mHouse.getId());
        rcPush.put("userId", mHouse.getWechat_id());

        HttpHelper.postUrlCommon(mContext, "https://www.homefinder.example/api.php", rcPush, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Opens the message board for this listing and passes the whole House as a serializable extra.
     */
    private void toHouseReviewActivity() {
        Intent intent_wy = new Intent();
        intent_wy.setClass(this, HouseReviewActivity.class);
        Bundle bundle_wy = new Bundle();
        bundle_wy.putString("frontPage", "detail");
        bundle_wy.putString("listId", "01");
        bundle_wy.putSerializable("house", mHouse);
        intent_wy.putExtras(bundle_wy);
        startActivity(intent_wy);
    }

    /**
     * 按分隔符拆分圖片地址列表
     */
    private ArrayList<String> getMaxPhotoList(String photoUrls) {
        ArrayList<String> photoList = new ArrayList<String>();
        String[] maxPhotoArray = photoUrls.split("\\|\\*\\|");
        for (String item : maxPhotoArray) {
            if (TextUtil.isNotNull(item)) {
                photoList.add(item);
            }
        }
        return photoList;
    }

    /**
     * Builds a bottom sheet with up to two numbers. A comma in a number is shown as "轉"
     * (extension) and turned back into a comma when dialing, e.g. "0211112222,35" is shown as
     * "0211112222轉35".
     */
    private void showPhoneDialog(final String mobilePhone, final String telephone_number) {

        final Dialog dialog = new Dialog(RentHouseDetailActivity.this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // The large minimum width makes the sheet stretch to the dialog's full width.
        layout.setMinimumWidth(10000);
        TextView tv_title = (TextView) layout.findViewById(R.id.title);
        TextView mobilePhones = (TextView) layout.findViewById(R.id.add);
        TextView telephones = (TextView) layout.findViewById(R.id.importt);
        TextView btn_dismiss = (TextView) layout.findViewById(R.id.cancel);
        if (linkman != null && linkman.length() > 0) {
            tv_title.setText("撥打以下電話聯絡" + "(" + linkman + ")");
        } else {
            tv_title.setText("撥打以下電話聯絡");
        }
        // Both numbers shown, only the telephone (an empty mobile hides its row), or only the
        // mobile (an empty telephone hides its row).
        if (mobilePhone != null && mobilePhone.length() > 0 && telephone_number != null && telephone_number.length() > 0) {
            if (mobilePhone.contains(",")) {
                mobilePhones.setText(mobilePhone.replace(",", "轉"));
            } else {
                mobilePhones.setText(mobilePhone);
            }
            if (telephone_number.contains(",")) {
                telephones.setText(telephone_number.replace(",", "轉"));
            } else {
                telephones.setText(telephone_number);
            }
        } else if (mobilePhone != null && mobilePhone.length() < 1 && telephone_number != null && telephone_number.length() > 0) {
            mobilePhones.setVisibility(View.GONE);
            if (telephone_number.contains(",")) {
                telephones.setText(telephone_number.replace(",", "轉"));
            } else {
                telephones.setText(telephone_number);
            }
        } else if (mobilePhone != null && mobilePhone.length() > 0 && telephone_number != null && telephone_number.length() < 1) {
            telephones.setVisibility(View.GONE);
            if (mobilePhone.contains(",")) {
                mobilePhones.setText(mobilePhone.replace(",", "轉"));
            } else {
                mobilePhones.setText(mobilePhone);
            }
        }
        mobilePhones.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String telUri;
                // Saves a dial record in the background before handing the number to the dialer
                // with ACTION_DIAL, which only fills in the number and does not start the call.
                new AddCallTask().execute();
                if (mobilePhones.getText().toString().contains("轉")) {
                    telUri = "tel:" + mobilePhones.getText().toString().replace("轉", ",");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                    startActivity(intent);
                } else {
                    telUri = "tel:" + mobilePhones.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                    startActivity(intent);
                }
                if (!RentHouseDetailActivity.this.isFinishing() && !RentHouseDetailActivity.this.isDestroyed())
                    dialog.dismiss();
            }
        });
        telephones.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String telUri;
                new AddCallTask().execute();
                if (telephones.getText().toString().contains("轉")) {
                    telUri = "tel:" + telephones.getText().toString().replace("轉", ",");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                    startActivity(intent);
                } else {
                    telUri = "tel:" + telephones.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
                    startActivity(intent);
                }
                if (!RentHouseDetailActivity.this.isFinishing() && !RentHouseDetailActivity.this.isDestroyed())
                    dialog.dismiss();
            }
        });
        btn_dismiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RentHouseDetailActivity.this.isFinishing() && !RentHouseDetailActivity.this.isDestroyed())
                    dialog.dismiss();
            }
        });
        // Gravity BOTTOM with a large negative y keeps the sheet at the bottom edge of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        if (!RentHouseDetailActivity.this.isFinishing() && !RentHouseDetailActivity.this.isDestroyed())
            dialog.show();
    }

    /**
     * Opens chat with the owner, passing the same listing extras that the login redirect uses, so
     * chat looks the same after login.
     */
    private void toChatActivity() {
        Map<String, Object> parmas = new HashMap<String, Object>();

        Bundle bundle_chat = new Bundle();
        bundle_chat.putString("houseId", mHouse.getId());
        bundle_chat.putString("target_uid", mHouse.getIm_uid());
        bundle_chat.putString("target_name", mHouse.getIm_name());
        bundle_chat.putString("house_title", mHouse.getTitle());
        bundle_chat.putString("house_price", mHouse.getPrice());
        bundle_chat.putString("house_img", mHouse.getPhotoSrc());
        bundle_chat.putString("tag_detail", "1");

        Intent intent_chat = new Intent();
        intent_chat.setClass(this, ChatActivity.class);
        intent_chat.putExtras(bundle_chat);
        startActivity(intent_chat);
    }

    @Override
    public void onDialClicked(String selected_telephone) {
        doMobileAction(selected_telephone);
    }

    // 撥打電話
    private void doMobileAction(String mobilePhone) {
        if (mobilePhone != null && !mobilePhone.equals("")) {
            new AddCallTask().execute();
            String telUri = "tel:" + mobilePhone.replace("-", "").replace("轉", ",");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
            startActivity(intent);
        }
    }

    /**
     * Opens the map only when both coordinates are present. A value that is not a number makes
     * parseDouble throw, and the catch then skips the map silently.
     */
    private void toMapAndRimActivity(String lat, String lng) {
        try {
            if (!TextUtil.isNull(lat) && !TextUtil.isNull(lng)) {
                Bundle bundle_location = new Bundle();
                bundle_location.putDouble("lat", Double.parseDouble(lat));
                bundle_location.putDouble("lng", Double.parseDouble(lng));
                Intent intent = new Intent();
                intent.setClass(this, MapAndRimActivity.class);
                intent.putExtras(bundle_location);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onImageClicked(int position) {
        if (mHouse != null) {
            if (!isPicture) {
                push_num++;
                isPicture = true;
            }
            image = 1;
            Intent intent = new Intent(this, FullImageViewActivity.class);
            ArrayList<String> list = mHouse.getmMaxPhotoList();
            intent.putStringArrayListExtra("photo_list", list);
            intent.putExtra("type", mHouse.getHouseType());
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * Saves mHouse to the dial records off the UI thread; it runs for each dial.
     */
    private class AddCallTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {

            if (mDialRecordDbHelper != null) {
                mDialRecordDbHelper.addHouseRecord(mHouse);
            }
            return "";
        }
    }

    /**
     * Sets the header heart to filled or outlined from the stored favourite state; the scroll
     * listener calls it after each background change.
     */
    private void updateHouseHeadFavIcon() {
        if (mHouse == null)
            return;
        if (favDbHelper != null) {
            if (favDbHelper.isFav(mHouse.getHouseCode())) {
                ibCollect.setImageResource(R.drawable.ic_favorite_white);
            } else {
                ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
            }
        }
    }

    //詳情頁訪問來源統計
    public void detailVisitSourceStat() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "android");
        params.put("mobile_id", MobileUtil.getSoleId(mContext));
        params.put("type", houseType + "");
        params.put("post_id", mHouse.getHousePostId() + "");
        params.put("access_token", BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
        params.put("resource", resource + "");

        String url = "https://statis.homefinder.example/data/detailVisitSourceStat";
        HttpHelper.postUrlCommon(mContext, url, params, new CommonResultCallBack() {

            @Override
            public void onSuccess(String result) {
                ALog.e("====详情页统计" + resource + "===" + result);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowMidNews = false;
        isShowBottomNews = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail_active.equals("background")) {
            startTime = System.currentTimeMillis();
        }
        checkNewsCount();

        if (!TextUtils.isEmpty(regionId) && isStart) {
            String weblog = "page-" + (houseType == 1 ? "5" : "3");
            AdUtil.sendShowCount(mContext, weblog, "page-android", "page-" + regionId, null);
        }
        isStart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(RentHouseDetailActivity.class.toString()) && mHouse != null) {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", RentHouseDetailActivity.class.toString() + "_rent");
            FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            if (TextUtils.isEmpty(selectKind)) {
                kindStatPending = true;
            } else if ("整層住家".equals(selectKind) || "獨立套房".equals(selectKind) || "分租套房".equals(selectKind) || "雅房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind)) {
                StatisticsDeviceUtils.statisticsDevice(this, "rent_rentResidence");
            } else {
                StatisticsDeviceUtils.statisticsDevice(this, "rent_rentBusiness");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (detail_active.equals("background")) {
            sendNewPushBehavior();
        }
    }

    /**
     * Posts the flags gathered since the last report, with the browse time in ms and the favourite
     * change. It does nothing when mHouse is null.
     */
    public void sendNewPushBehavior() {
        if (mHouse != null) {
            long cacheTime = System.currentTimeMillis() - startTime;
            if (favDbHelper != null) {
                if (favDbHelper.isFav(mHouse.getHouseCode())) {
                    afterFavTag = 1;
                } else {
                    afterFavTag = 0;
                }
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("device", "android");
            params.put("mobile_id", MobileUtil.getSoleId(mContext));
            params.put("address", address + "");
            params.put("call", call + "");
            params.put("image", image + "");
            params.put("browse_time", cacheTime + "");
            params.put("share", share + "");
            params.put("deep", deep + "");
            params.put("type", houseType + "");
            params.put("post_id", mHouse.getHousePostId() + "");
            params.put("friend", friend + "");
            params.put("message", message + "");
            //2代表取消收藏,1代表收藏,0表示无操作
            if (befoFavTag == afterFavTag) {
                fav = 0;//无操作
            } else if ((befoFavTag == 0) && (afterFavTag == 1)) {
                fav = 1;
            } else if ((befoFavTag == 1) && (afterFavTag == 0)) {
                fav = 2;
            }
            params.put("fav", fav + "");
            HttpHelper.postUrlCommon(mContext, Urls.URL_COLLECT_BEHAVIOR, params, new CommonResultCallBack() {
                // Only a successful post resets the counters and restarts the timer. A failed post
                // keeps them, so the next report still includes them.
                @Override
                public void onSuccess(String result) {
                    fav = 0;
                    deep = 0;
                    friend = 0;
                    message = 0;
                    share = 0;
                    call = 0;
                    image = 0;
                    address = 0;
                    // After a reset, befoFavTag takes the reported state, so a later report
                    // compares against it.
                    befoFavTag = afterFavTag;
                    startTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * Chooses where Back goes. A push with "backUrl" opens the rent list, then an app link opens
     * the rent list, then a splash launch opens MainActivity; otherwise it returns result code
     * 333. It always calls finish.
     */
    public void toHoulistNewActivity() {
        if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
            Intent mIntent = new Intent(this, RentHouseListActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type", "rent");
            mBundle.putString("channelId", "1");
            mBundle.putString("from", "push_detail");
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            finish();
        } else {
            if (detail_from != null && detail_from.equals("applink_detail")) {
                Intent mIntent = new Intent(this, RentHouseListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "rent");
                mBundle.putString("channelId", "1");
                mBundle.putString("from", "applink_detail");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
            } else {
                if (TextUtil.isNotNull(from) && from.equals("splash")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent mIntentMainActivity = new Intent();
                    setResult(333, mIntentMainActivity);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        toHoulistNewActivity();
        sendNewPushBehavior();
    }

}
