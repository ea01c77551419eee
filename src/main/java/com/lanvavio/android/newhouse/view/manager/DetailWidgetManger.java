/*
 * Holds, as fields, the state of a new-house detail screen: view references for banners, menus,
 * panels, dialogs and buttons, plus flags, counters, coordinates, share text and database helpers.
 * The class is declared as both a click listener and a request listener, so one instance can be
 * registered for clicks and for request callbacks while reading and writing these same fields. The
 * static thread pool is shared by every instance; its keep-alive of Long.MAX_VALUE seconds means
 * threads above the core five are in effect never retired once started.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.community.event.MarketNewHouseCollectEvent;
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.DynamicInfoAdapter;
import com.lanvavio.android.house591.adapter.RecommendHouseAdapter;
import com.lanvavio.android.house591.adapter.SkyProductInfoAdapter;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.MapAndRimActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.DragView;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter;
import com.lanvavio.android.newhouse.adapter.DynamicTimeLineAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTabAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTableAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseTopMenuSilderAdapter;
import com.lanvavio.android.newhouse.model.DynamicBean;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.model.Pattern;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.BuildPhotoActivity;
import com.lanvavio.android.newhouse.view.HouseListRecommendActivity;
import com.lanvavio.android.newhouse.view.KinesisInfoActivity;
import com.lanvavio.android.newhouse.view.NewHouseAISelectActivity;
import com.lanvavio.android.newhouse.view.NewHouseAroundActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml;
import com.lanvavio.android.newhouse.view.NewHousePlanActivity;
import com.lanvavio.android.newhouse.view.PatternActivity;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.lanvavio.lib_base.util.AnimationUtil;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

// Holds the widgets and state of the new house detail page: banners, articles, news,
// market and pay panels, dialogs and favourite/browse records.
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    private Activity mActivity;
    private String build_id = "";
    /**
     * While true, the scroll listener sets the highlighted top-menu tab from the scroll position;
     * while false, the current selection is left as it is.
     */
    private boolean checkTop = true;
    private String shareContent1 = "", shareContent2 = "", shareContent3 = "",
            shareImageUrl = "";
    /**
     * Filled from intent extras in the constructor. Each stays "" when its key is absent, so calls
     * such as where_from.equals need no null check for a missing key.
     */
    private String where_from = "", show_tel = "", feedback = "", detail_from = "", ga_ad_tel = "";
    /**
     * deep is the deepest screen reached, counted from 1. The scroll listener raises it and never
     * lowers it.
     */
    private int call = 0, fav = 0, image = 0, address = 0, share = 0, deep = 1;
    /**
     * The carousel starts stopped: a banner message only moves the pager while isStopCarousel is
     * false.
     */
    private boolean isExit = false, isStopCarousel = true;
    private String mBuildName = "";
    private String build_is_deal = "";
    /**
     * Set to true when the scroll listener finds build type "4" or build_is_deal "1". Nothing here
     * sets it back to false.
     */
    private boolean isHideTel = false;// 是否隐藏底部咨询栏
    private String mBuildPrice = "";
    private String service_time = "", service_title = "", service_time_start = "", service_time_end = "";
    private String callNum = "";//拨打的电话
    /**
     * Message codes for mHandler; each one selects a single branch of handleMessage.
     */
    private final int what_banner = 200;//轮播
    private final int what_already_tel = 201;//已拨号码
    private final int what_browsenum_recent = 202;//近期浏览数
    private final int what_salescontrol_guide = 203;//营销管家提示
    private final int what_market_update_msg = 204;//市场报告更新消息
    /**
     * Delay in milliseconds between automatic banner page advances.
     */
    private final int delayMillis = 3000;
    /**
     * Key of the current market-update card. The scroll listener shows the card only when this key
     * differs from the one stored in ACache, so each key is shown once.
     */
    private String card_show_msg_key = "";
    protected int selectX = -1, selectTab = 0;//选中的表示
    /**
     * is_video and isFull are "1" when the banner starts with video pages or 720 pages. num_video
     * and num_720 count those pages, and onPageSelected treats videos as coming first, then 720
     * pages, then images.
     */
    private String isFull = "", is_video = "";
    private int num_video = 0, num_720 = 0;

    private ImageButton ibBack, ibShare, ibCollect;
    private RelativeLayout rlBigLayout, rlBottom, rlBanner;
    private LinearLayout rlLoading;
    private View v_line_top;
    private LinearLayout llHead, llCurrpic, llAlreadyTel, llGolist, llBrowsenumRecent, ll_detail_pay_names[];
    private LinearLayout ll_detail_aroud, ll_detail_planning, ll_detail_article, ll_detail_news;
    private TextView noUseLicenseTip, tvCurrpic, tvTotal, tvBrowsenum;
    private final GridView gv_newhouse_top_menu;
    private TextView tv_detail_pay_names[], tv_detail_pay_values[];
    private TextView tv_more_controlsales;
    private LinearLayout ll_detail_market_pk, ll_market_pk_more;
    public ImageView rl_detail_float_icon;
    private VerticalViewFlipper vvp_msg;
    private ViewPager vpBanner;
    private List<View> mBannerView;
    private BannerPagerAdapter mBannerAdapter;
    private boolean isStart = true;
    /**
     * Limits the sales-control tip to one showing per manager instance, even if the cache would
     * allow another.
     */
    private boolean isShowSalescontrol = false;
    /**
     * isHandUp records whether the finger has been lifted, and isScrollFinish whether scrolling
     * has stopped. Both moments call showMarketGuide, so these flags tell that method which event
     * has already happened.
     */
    private boolean isHandUp = false;
    private boolean isScrollFinish = false;
    /**
     * Bound to the constructing thread's Looper, so all delayed UI work runs on that thread.
     * Dismissing the pay dialog removes any pending carousel message here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_banner:
                    if (!isStopCarousel) {
                        if (vpBanner != null) {
                            // Moves forward one page and wraps to the start. For example, with 5
                            // pages, item 4 becomes 5, which is reset to 0.
                            int currentItem = vpBanner.getCurrentItem() + 1;
                            if (currentItem >= mBannerAdapter.getCount()) {
                                currentItem = 0;
                            }
                            vpBanner.setCurrentItem(currentItem);
                            // Re-posts itself, so the carousel keeps advancing every delayMillis
                            // until isStopCarousel turns true or the queue is cleared.
                            mHandler.sendEmptyMessageDelayed(what_banner, delayMillis);
                        }
                    }
                    break;
                case what_already_tel:
                    // Slides the dialled-number strip down by its own height over one second. The
                    // end listener then hides it so it does not snap back into place.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f);
                    animation.setDuration(1000);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llAlreadyTel.setVisibility(View.GONE);
                        }
                    });
                    llAlreadyTel.startAnimation(animation);
                    break;
                case what_browsenum_recent:
                    // Made visible first; the recent-browse strip then slides right by its own
                    // width over 1.5 s and is hidden when the slide ends.
                    tvBrowsenum.setVisibility(View.VISIBLE);
                    TranslateAnimation animation2 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation2.setDuration(1500);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llBrowsenumRecent.setVisibility(View.GONE);
                        }
                    });
                    llBrowsenumRecent.startAnimation(animation2);
                    break;
                case what_salescontrol_guide:
                    //销顾引导
                    if (ll_salescontrol_tip != null) {
                        // Runs ten seconds after the scroll listener shows the sales-control tip.
                        // The null check lets the message arrive safely when the tip view is
                        // unset.
                        ll_salescontrol_tip.setVisibility(View.GONE);
                    }
                    break;
                case what_market_update_msg:
                    //隐藏市场报告更新消息
                    if (ll_detail_market_card != null) {
                        //从左往右滑动
                        AnimationUtil.moveViewHorizontal(ll_detail_market_card, 0.0f, 1.0f, 500L);
                        // The card is set to GONE straight after its 500 ms slide-out is started.
                        ll_detail_market_card.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    protected ScrollViewExtend svLayout;
    /**
     * Built once in the constructor and reused. Its three name rows, names and values are held in
     * the pay arrays at the same index.
     */
    private Dialog mPayDialog;
    private TextView tv_detail_build_planning;
    private TextView tv_detail_build_map;
    private LinearLayout ll_recommend;
    private FixedListView lv_recommend;
    /**
     * Loaded from the deal_type string array; the constructor reads its size.
     */
    private List<String> chartlist;
    private List<String> topTitlelist;
    /**
     * Assigned near the end of the constructor, but read by the scroll listener installed earlier.
     * No scroll callback that uses it may run before the constructor finishes.
     */
    private final NewHouseTopMenuSilderAdapter menuTopAdapter;
    private RelativeLayout rl_720;
    private Button bt_720_full, bt_image, bt_video;
    private ImageView mIvFirstBank, iv_bottom_ad;
    private AdvertisementHelper adHelper;


    /**
     * The sales-control tip and the market card are shown by the scroll listener and hidden by the
     * handler after ten seconds.
     */
    private LinearLayout ll_salescontrol_tip;
    private LinearLayout ll_detail_market_card;
    /**
     * A tap on the floating icon opens its connect dialog, but only when this field is non-null.
     */
    public FreePhoneDialog freePhoneDialog;
    private FavDbHelper favDbHelper;
    private RecordDbHelper mDialRecordDbHelper;
    private RecordDbHelper mBrowseRecordDbHelper;
    private House mHouse;
    /**
     * Each item map carries is_native, isExposure and tracking fields such as event_show. The
     * touch listener flips isExposure between "0" and "1" so each ad impression is counted once
     * per visit to its section.
     */
    private List<HashMap<String, String>> articleList, newsList;

    // Shared pool for background work; a new task is dropped when all threads are busy.
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    private Dialog guideDialog;
    private HashMap<String, String> bannerListMap, bottomAdMap;
    /**
     * Both tags start at 0 and are set explicitly, which matches the int default.
     */
    private int befoFavTag = 0;
    private int afterFavTag = 0;
    /**
     * These show flags alone start as true, unlike the other booleans, so each section counts as
     * shown until some code clears its flag.
     */
    private boolean showFirstBankTag = true;
    private boolean showBottomAdTag = true;
    private boolean showRealPriceTag = true;
    private boolean showMoreRealPriceTag = true;
    private boolean showSalesControlTag = true;
    private boolean showPKTag = true, showMapPKTag = true;
    /**
     * Doubles default to 0.0, so an unset coordinate reads as 0.0 and cannot be told apart from a
     * real zero.
     */
    private double mLatitude, mLongitude;
    private double mHouselat, mHouselng;
    private String widgetFromWhere;
    private NewHouseDetail mNewHouse;
    private boolean isFav;
    private TextView tv_detail_pay;
    private TextView tv_more_realprice;
    private LinearLayout ll_detail_market;
  /**
   * Message code on mHandler; clicking the market card removes any pending message with this code
   * so it cannot fire after the card is hidden.
   */
  private static final int MSG_ANIM_MOVE_MARKET_CARD = 204;

    /**
     * Every lookup below is cast and used directly. The layout must contain each id, and the
     * content view must already be set.
     */
    public DetailWidgetManger(Activity activity) {
        mActivity = activity;
        // Opens the favourites helper and two record helpers of the same class, told apart by the
        // names dial_record and browse_record.
        favDbHelper = new FavDbHelper(mActivity);
        mDialRecordDbHelper = new RecordDbHelper(activity, "dial_record");
        mBrowseRecordDbHelper = new RecordDbHelper(activity, "browse_record");
        Bundle extras = activity.getIntent().getExtras();
        // Without extras, every extra-backed field keeps its "" default.
        if (extras != null) {
            where_from = extras.containsKey("where_from") ? extras.getString("where_from") : "";
            feedback = extras.containsKey("backUrl") ? extras.getString("backUrl") : "";
            detail_from = extras.containsKey("detail_from") ? extras.getString("detail_from") : "";
            ga_ad_tel = extras.containsKey("ga_ad_tel") ? extras.getString("ga_ad_tel") : "";
            show_tel = extras.containsKey("show_tel") ? extras.getString("show_tel") : "";
        }

        //悬浮圖標
        rl_detail_float_icon = new ImageView(mActivity);
        rl_detail_float_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_detail_float_icon.setImageResource(R.drawable.floaticon);
        rl_detail_float_icon.setVisibility(View.GONE);
        rl_detail_float_icon.setOnClickListener(this);
        new DragView.Builder()
                .setActivity(mActivity)
                .setDefaultLeft(30)
                .setDefaultTop(30)
                .setNeedNearEdge(true)//是否自动靠边
                .setView(rl_detail_float_icon)
                .build();
        // This listener replaces the one set to this class above, so taps on the icon open the
        // connect dialog instead of reaching onClick.
        rl_detail_float_icon.setOnClickListener(v -> {
            if (freePhoneDialog != null) {
                freePhoneDialog.showConnectDialog();
            }
        });

        ibBack = (ImageButton) activity.findViewById(R.id.ib_head_back);
        ibBack.setOnClickListener(this);

        ibShare = (ImageButton) activity.findViewById(R.id.ib_head_share);
        ibShare.setOnClickListener(this);

        ibCollect = (ImageButton) activity.findViewById(R.id.ib_head_collect);
        ibCollect.setOnClickListener(this);

        // The bottom-right consult area is routed to this class's onClick.
        activity.findViewById(R.id.ll_detail_bottom_right).setOnClickListener(this);

        // 大布局
        rlBigLayout = (RelativeLayout) activity.findViewById(R.id.rl_detail_big_layout);
        // The content starts hidden behind the loading layout.
        rlBigLayout.setVisibility(View.GONE);

        // 整个loading布局
        rlLoading = (LinearLayout) activity.findViewById(R.id.rl_detail_loading);
        rlLoading.setVisibility(View.VISIBLE);

        ll_detail_market_pk = (LinearLayout) activity.findViewById(R.id.ll_detail_market_pk);
        ll_market_pk_more = (LinearLayout) activity.findViewById(R.id.ll_market_pk_more);
        llHead = (LinearLayout) activity.findViewById(R.id.ll_head);
        llHead.setOnClickListener(this);
        // The header starts fully transparent. The scroll listener raises the alpha of the same
        // colour, 36,120,210, up to 255.
        llHead.setBackgroundColor(Color.argb(0, 36, 120, 210));

        v_line_top = activity.findViewById(R.id.v_line_top);

        // 底部立即咨询栏
        rlBottom = (RelativeLayout) activity.findViewById(R.id.ll_detail_bottomlayout);
        // The bottom consult bar stays hidden until the scroll listener decides to show it.
        rlBottom.setVisibility(View.GONE);

        tvBrowsenum = (TextView) mActivity.findViewById(R.id.iv_detail_browsenum);

        // 快速导航条
        gv_newhouse_top_menu = (GridView) mActivity.findViewById(R.id.gv_newhouse_top_menu);
        // The quick navigation menu appears only once the scroll passes the banner threshold.
        gv_newhouse_top_menu.setVisibility(View.GONE);

        // 轮播图
        rlBanner = (RelativeLayout) activity.findViewById(R.id.rl_detail_banner);
        ll_detail_planning = (LinearLayout) activity.findViewById(R.id.ll_detail_planning);
        ll_detail_aroud = (LinearLayout) activity.findViewById(R.id.ll_detail_aroud);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // The banner height is three quarters of the screen width; for example, a 1080 px wide
        // screen gives 810 px. The scroll thresholds are derived from this height.
        rlBanner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 4));

        // 当前图片
        tvCurrpic = (TextView) activity.findViewById(R.id.tv_detail_currpic);
        // The counter reads 0 of 0 until onPageSelected writes the current page.
        tvCurrpic.setText("0");

        // 图片总数
        tvTotal = (TextView) activity.findViewById(R.id.tv_detail_total);
        tvTotal.setText("/0張");

        // 当前图片布局
        llCurrpic = (LinearLayout) activity.findViewById(R.id.ll_detail_currpic);

        vvp_msg = (VerticalViewFlipper) activity.findViewById(R.id.vvp_msg);

        // 返回列表
        llGolist = (LinearLayout) activity.findViewById(R.id.ll_golist);
        llGolist.setOnClickListener(this);
        // An alpha of 153 out of 255 gives about 60 percent opacity.
        llGolist.getBackground().setAlpha(100 + 53);// 0~255透明度值
        llGolist.setVisibility(View.GONE);

        // 近期浏览条数
        llBrowsenumRecent = (LinearLayout) activity
                .findViewById(R.id.ll_detail_browsenum_recent);
        llBrowsenumRecent.setTag("0");
        llBrowsenumRecent.setVisibility(View.GONE);

        // 已拨号码
        llAlreadyTel = (LinearLayout) activity
                .findViewById(R.id.ll_detail_already_tel);
        // Both strips start hidden with tag "0". The handler later hides them with a slide
        // animation.
        llAlreadyTel.setTag("0");
        llAlreadyTel.setVisibility(View.GONE);

        // 轮播图
        vpBanner = (ViewPager) activity.findViewById(R.id.vp_detail_banner);
        // Starts empty. With zero pages, the carousel's wrap check sends the pager to item 0.
        mBannerView = new ArrayList();
        mBannerAdapter = new BannerPagerAdapter(mBannerView);
        vpBanner.setAdapter(mBannerAdapter);
        vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Pages run videos, then 720 views, then images. With num_video 2 and num_720 1,
                // pages 0–1 select the video button, page 2 the 720 button, and page 3 onward the
                // image button. Only image pages show the counter, and the 720/video bar stays
                // visible while either flag is "1".
                if ("1".equals(is_video) && arg0 <= num_video - 1) {
                    llCurrpic.setVisibility(View.GONE);
                    setFullImageButtonColor(bt_video, bt_image, bt_720_full);
                    rl_720.setVisibility(View.VISIBLE);
                } else if ("1".equals(isFull) && arg0 <= num_720 + num_video - 1) {
                    llCurrpic.setVisibility(View.GONE);
                    setFullImageButtonColor(bt_720_full, bt_image, bt_video);
                    rl_720.setVisibility("1".equals(isFull) || "1".equals(is_video) ? View.VISIBLE : View.GONE);
                } else {
                    llCurrpic.setVisibility(View.VISIBLE);
                    setFullImageButtonColor(bt_image, bt_720_full, bt_video);
                    rl_720.setVisibility("1".equals(isFull) || "1".equals(is_video) ? View.VISIBLE : View.GONE);
                }
                // Shown one-based, so page 0 displays 1.
                tvCurrpic.setText((arg0 + 1) + "");
            }
        });

        noUseLicenseTip = (TextView) activity.findViewById(R.id.noUseLicenseTip);

        // 可以滑动的scrowView
        svLayout = (ScrollViewExtend) activity
                .findViewById(R.id.sv_detail_layout);
        svLayout.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExtend scrollView,
                                        int x, int y, int oldx, int oldy) {
                // All header and menu work waits until the banner has been laid out; with a height
                // of 0, threshold a would also be 0.
                if (rlBanner != null) {
                    if (rlBanner.getHeight() > 0) {
                        // a is where the header becomes opaque; b and c are where the planning and
                        // surroundings sections end. For example, a banner of 810 with planning
                        // 400 and surroundings 500 gives a 607, b 1007 and c 1507.
                        int a = (int) (rlBanner.getHeight() * 0.75f);
                        int b = a + ll_detail_planning.getHeight();
                        int c = b + ll_detail_aroud.getHeight();

                        // At the very top, the header is transparent and the bottom bar, menu and
                        // back-to-list link are hidden.
                        if (y <= 0) {
                            rlBottom.setVisibility(View.GONE);
                            gv_newhouse_top_menu.setVisibility(View.GONE);
                            v_line_top.setVisibility(View.GONE);
                            llHead.setBackgroundColor(Color.argb(0, 36, 120, 210));
                            llGolist.setVisibility(View.GONE);
                            ibBack.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibShare.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibCollect.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);

                        } else if (y >= a) {
                            // Past a, the header is solid. The consult bar stays hidden for build
                            // type "4" or a deal flagged "1", and shows otherwise.
                            if ((mHouse != null && mHouse.getBuild_type().equals("4")) || (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal))) {
                                isHideTel = true;
                                rlBottom.setVisibility(View.GONE);
                            } else {
                                rlBottom.setVisibility(View.VISIBLE);
                            }
                            gv_newhouse_top_menu.setVisibility(View.VISIBLE);
                            v_line_top.setVisibility(View.GONE);
                            llHead.setBackgroundColor(Color.argb(255, 36, 120, 210));
                            ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            // The back-to-list link shows only when the screen was opened from
                            // sale_list.
                            if (where_from.equals("sale_list")) {
                                llGolist.setVisibility(View.VISIBLE);
                            }
                        } else {
                            v_line_top.setVisibility(View.GONE);
                            gv_newhouse_top_menu.setVisibility(View.GONE);
                            // Between the top and a, the alpha rises linearly; with a = 600, y =
                            // 300 gives 300 / 600 × 255 = 127.
                            int alpha = (int) ((float) y / a * 255);
                            llHead.setBackgroundColor(Color.argb(alpha, 36, 120, 210));
                            llGolist.setVisibility(View.GONE);
                            ibBack.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibShare.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibCollect.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            // The bar appears once the alpha passes 15. With a = 600, y = 37 still
                            // gives 15 and keeps it hidden, while y = 38 gives 16 and shows it,
                            // subject to the same type and deal rule.
                            if (alpha > 15) {
                                if ((mHouse != null && mHouse.getBuild_type().equals("4")) || (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal))) {
                                    isHideTel = true;
                                    rlBottom.setVisibility(View.GONE);
                                } else {
                                    rlBottom.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rlBottom.setVisibility(View.GONE);
                            }
                        }

                        // With a 607, b 1007 and c 1507: y 1200 selects tab 1, y 1600 selects tab
                        // 2, and anything below 1007 selects tab 0.
                        if (y >= b && y < c && checkTop) {
                            menuTopAdapter.setSelectedPosition(1);
                        } else if (y >= c && checkTop) {
                            menuTopAdapter.setSelectedPosition(2);
                        } else {
                            if (checkTop) {
                                menuTopAdapter.setSelectedPosition(0);
                            }
                        }

                        ACache mCache = ACache.get(mActivity);

                        //营销管家的布局在界面上可见时显示提示
                        if (!isShowSalescontrol){
                            // The tip needs the sales-control link to be visible, and the scroll
                            // to be more than 320 dp past the link's top.
                            if (checkIsVisible(mActivity, tv_more_controlsales) && tv_more_controlsales != null && tv_more_controlsales.getVisibility() == View.VISIBLE) {
                                //滑动距离大于布局在父布局的顶部的高度+320
                                if (y > (tv_more_controlsales.getTop() + ScreenSize.dipToPx(mActivity, 320))) {
                                    String isFirst = mCache.getAsString("newhouse_market_salescontrol_guide");
                                    //如果没有显示过或第一次已经显示过
                                    if (TextUtils.isEmpty(isFirst) || "1".equals(isFirst)) {
                                        isShowSalescontrol = true;
                                        ll_salescontrol_tip.setVisibility(View.VISIBLE);
                                        mHandler.removeMessages(what_salescontrol_guide);
                                        // Restarts the ten-second hide timer, so only one hide
                                        // message is ever pending.
                                        mHandler.sendEmptyMessageDelayed(what_salescontrol_guide, 1000 * 10);
                                        //标记
                                        if (TextUtils.isEmpty(isFirst)) {
                                            //1代表第一次已经显示过
                                            mCache.put("newhouse_market_salescontrol_guide", "1");
                                        } else if ("1".equals(isFirst)) {
                                            mCache.put("newhouse_market_salescontrol_guide", "2");
                                        }
                                    }
                                }
                            }
                        }
                        //当前消息未显示过时弹出消息卡片
                        String showMsg = mCache.getAsString("newhouse_card_show_msg");
                        // The card shows only when a key is set and it differs from the last key
                        // cached. A GA event is sent and the key is stored before the slide-in, so
                        // the same key never shows again.
                        if(ll_detail_market_card !=null){
                            if(!TextUtils.isEmpty(card_show_msg_key)){
                                if(TextUtils.isEmpty(showMsg) || !showMsg.equals(card_show_msg_key) ){
                                    NewGaUtils.doSendEvent(mActivity,"新建案","銷售登錄表","底部彈窗曝光");
                                    mCache.put("newhouse_card_show_msg",card_show_msg_key);
                                    //从右往左滑动
                                    AnimationUtil.moveViewHorizontal(ll_detail_market_card, 1.0f, 0.0f, 500L);
                                    ll_detail_market_card.setVisibility(View.VISIBLE);
                                    mHandler.removeMessages(what_market_update_msg);
                                    // Hides the card ten seconds after it appears; an earlier
                                    // pending hide is dropped first.
                                    mHandler.sendEmptyMessageDelayed(what_market_update_msg, 1000 * 10);
                                }

                            }
                        }
                    }
                }

                // Runs even before the banner is laid out. With a 1920 px screen, y 2000 gives
                // 2000 / 1920 + 1 = 2, and deep keeps the largest value seen.
                DisplayMetrics metric = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int height = metric.heightPixels;
                int currdeep = y / height + 1;
                if (deep < currdeep) {
                    deep = currdeep;
                }
                checkIsVisible();
            }

            @Override
            public void onScrollFinish() {
                //滑动停止
                isScrollFinish = true;
                showMarketGuide();
            }

            @Override
            public void onScrolledToBottom() {
                // 滑动到了底部
            }

            @Override
            public void onScrolledToTop() {
                // 滑动到了顶部
            }
        });

        mPayDialog = new Dialog(mActivity, R.style.Action_dialog);
        mPayDialog.setContentView(R.layout.dialog_newhouse_pay);
        // In each pay array, indexes 0, 1 and 2 follow the shoufu, gongcheng and bank ids in that
        // order.
        ll_detail_pay_names = new LinearLayout[3];
        ll_detail_pay_names[0] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_shoufu);
        ll_detail_pay_names[1] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_gongcheng);
        ll_detail_pay_names[2] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_bank);
        tv_detail_pay_names = new TextView[3];
        tv_detail_pay_names[0] = (TextView) mPayDialog.findViewById(R.id.tv_pay_shoufu);
        tv_detail_pay_names[1] = (TextView) mPayDialog.findViewById(R.id.tv_pay_gongcheng);
        tv_detail_pay_names[2] = (TextView) mPayDialog.findViewById(R.id.tv_pay_bank);
        tv_detail_pay_values = new TextView[3];
        tv_detail_pay_values[0] = (TextView) mPayDialog.findViewById(R.id.tv_pay_shoufunotice);
        tv_detail_pay_values[1] = (TextView) mPayDialog.findViewById(R.id.tv_pay_gongchengnotice);
        tv_detail_pay_values[2] = (TextView) mPayDialog.findViewById(R.id.tv_pay_banknotice);
        ImageView iv_pay_close = (ImageView) mPayDialog.findViewById(R.id.iv_pay_close);
        // Dismissing removes the queued carousel messages on mHandler. This stops the banner
        // carousel.
        mPayDialog.setOnDismissListener(dialogInterface -> mHandler.removeMessages(what_banner));
        // Back presses and outside touches do not dismiss the dialog; only the close icon or code
        // does.
        mPayDialog.setCancelable(false);
        iv_pay_close.setOnClickListener(v -> {
            if (mPayDialog != null) {
                mPayDialog.dismiss();
            }
        });


        // 建案规划
        tv_detail_build_planning = (TextView) mActivity.findViewById(R.id.tv_detail_build_planning);
        // 地图
        tv_detail_build_map = (TextView) mActivity.findViewById(R.id.tv_detail_build_map);
        // 同区新案
        ll_recommend = (LinearLayout) mActivity.findViewById(R.id.ll_recommend);
        lv_recommend = (FixedListView) mActivity.findViewById(R.id.lv_recommend);

        // 推荐建案
        ((TextView) mActivity.findViewById(R.id.tv_more)).setOnClickListener(this);

        // 最新资讯
        TextView tv_article_more = (TextView) mActivity
                .findViewById(R.id.tv_article_more);
        // 建案新闻
        TextView tv_news_more = (TextView) mActivity.findViewById(R.id.tv_news_more);
        ListView lv_article = (ListView) mActivity.findViewById(R.id.lv_article);
        ListView lv_news = (ListView) mActivity.findViewById(R.id.lv_news);

        // Runs on every touch of the scroll view before it scrolls. It tracks the finger state and
        // counts native-ad impressions in the article and news lists.
        svLayout.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isHandUp = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move marks scrolling as ongoing and rechecks which ad rows are on
                    // screen. The whole display size is used as the visibility bounds.
                    isScrollFinish = false;
                    try {
                        Point point = new Point();
                        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
                        int screenWidth = point.x;
                        int screenHeight = point.y;
                        Rect scrollBounds = new Rect(0, 0, screenWidth, screenHeight);
                        // Counts only while the article section is on screen and has items. When
                        // the section is off screen, the branch below resets the marks instead.
                        if (ll_detail_article != null && ll_detail_article.getLocalVisibleRect(scrollBounds) && articleList != null && articleList.size() > 0) {
                            //1个数量1条  超过第一项的和展开更多布局的判断
                            if (articleList.size() == 1) {
                                // A map reports only when is_native is "1" and isExposure is
                                // exactly "0". It then sends the GA event, bumps the ad count from
                                // event_show, and sets isExposure to "1" so later moves skip it.
                                HashMap<String, String> map = articleList.get(0);
                                if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                        && "0".equals(map.get("isExposure"))) {
                                    NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                    AdUtil.addAdCount(mActivity,map.get("event_show"));
                                    map.put("isExposure", "1");
                                }
                            } else if (articleList.size() > 1) {
                                // When the label contains 收起更多, the whole list is shown, so each
                                // visible row i is matched to articleList entry i.
                                if (tv_article_more.getText().toString().contains("收起更多")) {
                                    //多个的判断
                                    for (int i = 0; i < articleList.size(); i++) {
                                        if (lv_article.getChildAt(i).getLocalVisibleRect(scrollBounds)) {
                                            HashMap<String, String> map = articleList.get(i);
                                            if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                                    && "0".equals(map.get("isExposure"))) {
                                                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                                AdUtil.addAdCount(mActivity,map.get("event_show"));
                                                map.put("isExposure", "1");
                                            }
                                        }
                                    }
                                } else if (tv_article_more.getText().toString().contains("展開更多")) {
                                    // When the label contains 展開更多, only the first entry is
                                    // checked.
                                    HashMap<String, String> map = articleList.get(0);
                                    if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                            && "0".equals(map.get("isExposure"))) {
                                        NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                        AdUtil.addAdCount(mActivity,map.get("event_show"));
                                        map.put("isExposure", "1");
                                    }
                                }
                            }
                        } else if (articleList != null && articleList.size() > 0) {
                            // Leaving the section resets every item to "0", so scrolling back
                            // counts each ad again. Items never reset have no "0" and are not
                            // counted.
                            for (int i = 0; i < articleList.size(); i++) {
                                articleList.get(i).put("isExposure", "0");
                            }
                        }

                        // The news list follows the same exposure rules as the articles, using its
                        // own section, label and ListView.
                        if (ll_detail_news != null && ll_detail_news.getLocalVisibleRect(scrollBounds) && newsList != null && newsList.size() > 0) {
                            //1个数量1条   超过第一项的和展开更多布局的判断
                            if (newsList.size() == 1) {
                                HashMap<String, String> map = newsList.get(0);
                                if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                        && "0".equals(map.get("isExposure"))) {
                                    NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                    AdUtil.addAdCount(mActivity,map.get("event_show"));
                                    map.put("isExposure", "1");
                                }
                            } else if (newsList.size() > 1) {
                                if (tv_news_more.getText().toString().contains("收起更多")) {
                                    //多个的判断
                                    for (int i = 0; i < newsList.size(); i++) {
                                        if (lv_news.getChildAt(i).getLocalVisibleRect(scrollBounds)) {
                                            HashMap<String, String> map = newsList.get(i);
                                            if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                                    && "0".equals(map.get("isExposure"))) {
                                                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                                AdUtil.addAdCount(mActivity,map.get("event_show"));
                                                map.put("isExposure", "1");

                                            }
                                        }
                                    }
                                } else if (tv_news_more.getText().toString().contains("展開更多")) {

                                    HashMap<String, String> map = newsList.get(0);
                                    if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                            && "0".equals(map.get("isExposure"))) {
                                        NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                        AdUtil.addAdCount(mActivity,map.get("event_show"));
                                        map.put("isExposure", "1");
                                    }
                                }
                            }
                        } else if (newsList != null && newsList.size() > 0) {
                            // Leaving the news section resets every item to "0", so each ad can be
                            // counted again on return.
                            for (int i = 0; i < newsList.size(); i++) {
                                newsList.get(i).put("isExposure", "0");
                            }
                        }

                    } catch (Exception e) {
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    isHandUp = true;
                    showMarketGuide();
                    break;
            }
            // Returning false leaves the event to the scroll view, so scrolling itself is
            // unaffected. Any exception inside the move branch only ends that event's exposure
            // checks.
            return false;
        });

        // 格局
        String deal_type[] = mActivity.getResources().getStringArray(R.array.deal_type);
        if (deal_type != null) {
            chartlist = Arrays.asList(deal_type);
        }
        int width_gallery_chart = ScreenSize.dipToPx(mActivity, 70);
        int dividerwidth_chart = ScreenSize.dipToPx(mActivity, 1);
        // chartlist must be non-null by this point, because its size is read without a check.
        int num_chart = chartlist.size();

        //顶部menu
        String newhouse_top_array[] = mActivity.getResources().getStringArray(R.array.newhouse_top_type);
        if (newhouse_top_array != null) {
            topTitlelist = Arrays.asList(newhouse_top_array);
        }
        int width_gallery_direction = ScreenSize.dipToPx(mActivity, 62);
        int dividerwidth_direction = ScreenSize.dipToPx(mActivity, 1);
        int num_direction = topTitlelist.size();
        // The width fits one 62 dp column per title, with 1 dp gaps between them; five titles give
        // 4 × 63 + 62 = 314 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((num_direction - 1) * (width_gallery_direction + dividerwidth_direction) + width_gallery_direction,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gv_newhouse_top_menu.setLayoutParams(lp);
        gv_newhouse_top_menu.setColumnWidth(width_gallery_direction);
        gv_newhouse_top_menu.setHorizontalSpacing(dividerwidth_direction);
        gv_newhouse_top_menu.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // One row, with one column per title.
        gv_newhouse_top_menu.setNumColumns(num_direction);
        menuTopAdapter = new NewHouseTopMenuSilderAdapter(mActivity, topTitlelist, true);
        gv_newhouse_top_menu.setAdapter(menuTopAdapter);
        // Starts on tab 0. Item clicks go to menuTopGridMotitionClick, and scrolling updates the
        // selection while checkTop is true.
        menuTopAdapter.setSelectedPosition(0);
        gv_newhouse_top_menu.setOnItemClickListener((parent, view, position, id) -> menuTopGridMotitionClick(parent, position));

        rl_720 = (RelativeLayout) mActivity.findViewById(R.id.rl_720);
        bt_720_full = (Button) mActivity.findViewById(R.id.bt_720_full);
        bt_image = (Button) mActivity.findViewById(R.id.bt_iamge);
        bt_video = (Button) mActivity.findViewById(R.id.bt_video);
        mIvFirstBank = (ImageView) mActivity.findViewById(R.id.iv_first_bank);
        iv_bottom_ad = (ImageView) mActivity.findViewById(R.id.iv_bottom_ad);
        // The first-bank image and the bottom ad image are both routed to onClick.
        mIvFirstBank.setOnClickListener(this);
        iv_bottom_ad.setOnClickListener(this);
        adHelper = new AdvertisementHelper(mActivity);

    }

/*
 * Builds and drives parts of a new-house detail screen from server JSON. It adds label/value rows
 * to a building-info layout, turns JSON arrays into string maps for article and news lists, and
 * shows those lists as a one-item preview that can expand. It scrolls to a section when a top menu
 * entry is tapped. It also posts a collect request and a geocode request, updating views or the
 * stored coordinates from their replies, and requests two ad slots. State is shared through
 * fields: the activity and house objects feed views and event labels, and checkTop is cleared for
 * 600 ms after a menu tap.
 */
/**
 * Handed to adHelper as the request listener in requestAd. The fields below are used without null
 * checks, so they must be assigned before any of these methods run.
 */

    /**
     * Sets the window gravity to centre before show(), so the dialog appears in the middle of the
     * screen.
     */
    private void ShowPayDialog() {
        Window window = mPayDialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        mPayDialog.show();
    }

    /**
     * Appends a block to layoutBuild: a 5dp white gap, a divider drawable and a 20dp gap, then one
     * row per named entry with a 15dp gap after each, and finally a 5dp gap when gap is true. A
     * null or empty list adds nothing at all, not even the header gaps. Rows keep list order.
     */
    private void addViewToBuildLayout(LinearLayout layoutBuild, List<HashMap<String, String>> listBuild, boolean gap) {
        if (listBuild != null && listBuild.size() > 0) {
            //添加头部的顶部的间距
            layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 5.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            //添加一个直线背景
            layoutBuild.addView(LayoutGap.getViewHorizontalLineBg(mActivity, mActivity.getResources().getDrawable(R.drawable.iv_newhouseline)));
            //添加直线下的间距
            layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 20.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            for (int i = 0; i < listBuild.size(); i++) {
                HashMap<String, String> hashMap = listBuild.get(i);
                // Null entries are skipped, and a missing name or content key reads as an empty
                // string.
                if (hashMap != null) {
                    String name = "";
                    if (hashMap.containsKey("name")) {
                        name = hashMap.get("name");
                    }
                    String content = "";
                    if (hashMap.containsKey("content")) {
                        content = hashMap.get("content");
                    }
                    // Entries without a name get no row. A named entry with empty content still
                    // gets one, showing 暫無; for example {name: "x"} becomes the row "x  暫無".
                    if (!TextUtils.isEmpty(name)) {
                        if (TextUtils.isEmpty(content)) {
                            content = "暫無";
                        }
                        layoutBuild.addView(getBuildChildLayout(name, content));
                        layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 15.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
                    }

                }
            }
            //结尾时是否需要间距
            if (gap) {
                layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 5.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            }
        }
    }

    /**
     * The result comes only from getLocalVisibleRect, which reports whether any part of the view
     * is on screen and fills rect with that visible part in the view's own coordinates. A null
     * view counts as not visible.
     */
    private boolean checkIsVisible(Context context, View view) {
        if (view == null) {
            return false;//当前view空
        }
        Point screen = getScreenMetrics(context);
        int width = screen.x;
        int height = screen.y;
        Rect rect = new Rect(0, 0, width, height);
        int[] location = new int[2];
        view.getLocationInWindow(location);

        if (view.getLocalVisibleRect(rect)) {
            return true;//可见
        } else {
            return false;//不可见
        }
    }

    /**
     * Posts a collect request with the community id and device_type 4. Status "1" switches the
     * button to the subscribed look (grey background and text, collected icon), shows a toast and
     * marks the community as a favourite in the local database. When the screen was opened from
     * community_map, it also posts MarketNewHouseCollectEvent.
     */
    private void doMarketCollect(final String strcommunityId, final LinearLayout linearLayout, final TextView textView, final ImageView imageView) {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", "4");
        map.put("id", strcommunityId);
        HttpHelper.getUrlCommon(mActivity, Urls.URL_COMMUNITY_COLLECT, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String collect_status = jsonObject.getString("status");
                    if (!TextUtils.isEmpty(collect_status) && collect_status.equals("1")) {
                        linearLayout.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
                        textView.setText("已訂閱");
                        textView.setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
                        imageView.setBackgroundResource(R.drawable.ic_newhouse_market_collected);
                        // Tag "1" records the subscribed state on the text view itself.
                        textView.setTag("1");
                        ToastUtil.showBaseToast(mActivity, "訂閱成功,最新成交及時推播");
                        CommunityCollectSQLHelper dbCollect = new CommunityCollectSQLHelper(mActivity);
                        dbCollect.updateCommunityFav(dbCollect, strcommunityId, "1");
                        if ("community_map".equals(where_from)) {
                            EventBus.getDefault().post(new MarketNewHouseCollectEvent(strcommunityId));
                        }
                    }
                    // setBottomLayout runs after any reply that parses and has a status, even when
                    // the status is not 1. A non-JSON reply, or one without status, throws before
                    // this line and the exception is dropped.
                    setBottomLayout();
                } catch (Exception e) {
                }
            }
        });
    }

    private LinearLayout getBuildChildLayout(String strName, String strContent) {
        LinearLayout linearLayoutChild = new LinearLayout(mActivity);
        linearLayoutChild.setGravity(Gravity.TOP);
        linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
        //左边信息
        if (!TextUtils.isEmpty(strName)) {
            TextView textViewLeft = new TextView(mActivity);
            textViewLeft.setText(strName);

            textViewLeft.setSingleLine(true);
            textViewLeft.setTextSize(14.0f);
            textViewLeft.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_999999));
            linearLayoutChild.addView(textViewLeft);
        }
        //右边信息
        if (!TextUtils.isEmpty(strContent)) {
            TextView textRight = new TextView(mActivity);
            textRight.setTextSize(15.0f);
            // Html.fromHtml lets the server send markup such as line breaks inside the value.
            textRight.setText(Html.fromHtml(strContent));
            textRight.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
            textRight.setLineSpacing(ScreenSize.dipToPx(mActivity, 9.0f), 1.0f);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(ScreenSize.dipToPx(mActivity, 15.0f), 0, 0, 0);
            textRight.setLayoutParams(layoutParams);
            linearLayoutChild.addView(textRight);
        }


        return linearLayoutChild;
    }

    /**
     * Maps each element of the array under the given key to five ad fields, using whatever
     * JSONAnalyze.getJSONValue returns for absent keys. A missing array gives an empty list, never
     * null.
     */
    private List<HashMap<String, String>> getListData(JSONObject jsonObject, String key) {
        List<HashMap<String, String>> list = new ArrayList<>();
        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, key);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectChild = JSONAnalyze.getJSONObject(jsonArray, i);
                HashMap<String, String> map = new HashMap<>();
                String is_native = JSONAnalyze.getJSONValue(jsonObjectChild, "is_native");
                String event_show = JSONAnalyze.getJSONValue(jsonObjectChild, "event_show");
                String region_name = JSONAnalyze.getJSONValue(jsonObjectChild, "region_name");
                String position_name = JSONAnalyze.getJSONValue(jsonObjectChild, "position_name");
                String native_orderno = JSONAnalyze.getJSONValue(jsonObjectChild, "native_orderno");
                map.put("is_native", is_native);
                map.put("event_show", event_show);
                map.put("region_name", region_name);
                map.put("position_name", position_name);
                map.put("native_orderno", native_orderno);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Geocodes address through the geocode URL with the query URL-encoded and type=0, posted with
     * no body. Only status "1" with a non-empty data array updates mHouselng and mHouselat; any
     * other reply leaves them unchanged, and parse errors are dropped.
     */
    private void getReceptionLatlng(String address) {
        String strUrl = Urls.URL_GET_GOOGLE_GEOCODE;
        // The one-argument encode uses the platform default charset and turns spaces into +.
        strUrl += "&query=" + URLEncoder.encode(address);
        strUrl += "&type=0";

        HttpHelper.postUrlCommon(mActivity, strUrl, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String status = jsonObject.getString("status");
                    JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first match is used; both numbers come from
                            // data[0].geometry.location, and a missing level throws before either
                            // field is written.
                            mHouselng = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                            mHouselat = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Display size in pixels from the resources' DisplayMetrics, with x as the width and y as the
     * height.
     */
    private Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }

    /**
     * A null parent does nothing. Work is posted to svLayout so heights are read after layout.
     * Position 0 scrolls to 75% of the banner height, 1 adds the planning block, 2 also adds the
     * surrounding block, and other positions only update the selection. Example: with banner 400,
     * planning 1200 and around 800, the targets are 300, 1500 and 2300.
     */
    private void menuTopGridMotitionClick(AdapterView<?> parent, int position) {
        if (null != parent) {
            svLayout.post(() -> {
                int topLocation = (int) (rlBanner.getHeight() * 0.75f);
                int centerLocation = topLocation + ll_detail_planning.getHeight();
                int bottomLocation = centerLocation + ll_detail_aroud.getHeight();
                switch (position) {
                    case 0:
                        svLayout.smoothScrollTo(0, topLocation);
                        break;
                    case 1:
                        svLayout.smoothScrollTo(0, centerLocation);
                        break;
                    case 2:
                        svLayout.smoothScrollTo(0, bottomLocation);
                        break;
                    default:
                        break;
                }
                // checkTop stays false for 600 ms after each tap. A second tap within that time
                // posts another reset, and the earlier one still fires on schedule.
                checkTop = false;
                menuTopAdapter.setSelectedPosition(position);
                mHandler.postDelayed(() -> checkTop = true, 600);
            });
        }
    }


    /**
     * Slot 10 is requested before the region id is set; only slot 11 goes out with the house's
     * region. mNewHouse must be non-null. Results come back through this object as the listener.
     */
    private void requestAd() {
        adHelper.requestAdvertising(10, this);
        adHelper.setAdRegionId(mNewHouse.getRegionId());
        adHelper.requestAdvertising(11, this);
    }

    /**
     * A null array changes nothing. Otherwise each element becomes a map that also carries tag,
     * and isExposure starting at "0". Only the first item is shown, with an expand bar that
     * switches between that one item and the full list.
     */
    private void setArticleInfoData(ListView listview, JSONArray jsonArray, String tag, LinearLayout llExpand, TextView tvExpand, ImageView ivExpand) {
        if (jsonArray != null) {
            List<HashMap<String, String>> iList = new ArrayList<>();
            List<HashMap<String, String>> expand_list = new ArrayList<>();
            if ("article".equals(tag)) {
                articleList = new ArrayList<>();
            }
            if ("news".equals(tag)) {
                newsList = new ArrayList<>();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONAnalyze.getJSONObject(jsonArray, i);
                HashMap<String, String> map = new HashMap<>();
                String title = JSONAnalyze.getJSONValue(jsonObject, "title");
                String date = JSONAnalyze.getJSONValue(jsonObject, "date");
                String type = JSONAnalyze.getJSONValue(jsonObject, "type");
                String browse_num = JSONAnalyze.getJSONValue(jsonObject, "browse_num");
                String praise_num = JSONAnalyze.getJSONValue(jsonObject, "praise_num");
                String news_id = JSONAnalyze.getJSONValue(jsonObject, "news_id");
                String article_id = JSONAnalyze.getJSONValue(jsonObject, "article_id");
                String url = JSONAnalyze.getJSONValue(jsonObject, "url");
                String act = JSONAnalyze.getJSONValue(jsonObject, "act");
                String cover = JSONAnalyze.getJSONValue(jsonObject, "cover");
                String desc = JSONAnalyze.getJSONValue(jsonObject, "desc");
                String authorType = JSONAnalyze.getJSONValue(jsonObject, "author_type");
                String is_exposure = "0";
                String is_native = JSONAnalyze.getJSONValue(jsonObject, "is_native");
                String article_type = JSONAnalyze.getJSONValue(jsonObject, "article_type");
                String position_name = JSONAnalyze.getJSONValue(jsonObject, "position_name");
                String native_orderno = JSONAnalyze.getJSONValue(jsonObject, "native_orderno");
                String event_show = JSONAnalyze.getJSONValue(jsonObject, "event_show");
                String event_click = JSONAnalyze.getJSONValue(jsonObject, "event_click");
                String app_open_url = JSONAnalyze.getJSONValue(jsonObject, "app_open_url");
                map.put("title", title);
                map.put("date", date);
                map.put("type", type);
                map.put("browse_num", browse_num);
                map.put("praise_num", praise_num);
                map.put("news_id", news_id);
                map.put("article_id", article_id);
                map.put("url", url);
                map.put("act", act);
                map.put("cover", cover);
                map.put("desc", desc);
                map.put("author_type", authorType);
                map.put("isExposure", is_exposure);
                map.put("tag", tag);
                map.put("is_native", is_native);
                map.put("article_type", article_type);
                map.put("position_name", position_name);
                map.put("native_orderno", native_orderno);
                map.put("event_show", event_show);
                map.put("event_click", event_click);
                map.put("app_open_url", app_open_url);
                // Tags other than article and news are kept only in the local lists, not in
                // articleList or newsList.
                switch (tag) {
                    case "article":
                        articleList.add(map);
                        break;
                    case "news":
                        newsList.add(map);
                        break;
                }
                expand_list.add(map);
                // iList holds only the first map and is the collapsed content.
                if (i == 0) {
                    iList.add(map);
                }
            }
            DynamicInfoAdapter dynamicInfoAdapter = new DynamicInfoAdapter(mActivity, iList);
            listview.setAdapter(dynamicInfoAdapter);
            // The height is recomputed after every adapter change, so the ListView is sized to
            // show all of its current rows.
            ViewUtil.setListViewHeightBasedOnChildren(listview);

            // Example: 4 items show 展開更多(3), while a single item hides the bar.
            if (expand_list.size() > 1) {
                llExpand.setVisibility(View.VISIBLE);
                tvExpand.setText("展開更多(" + (expand_list.size() - 1) + ")");
            } else {
                llExpand.setVisibility(View.GONE);
            }

            llExpand.setOnClickListener(v -> {
                // The adapter's current size decides the state: more than one row means expanded,
                // so a tap collapses to iList; otherwise it expands to expand_list.
                if (dynamicInfoAdapter.getList().size() > 1) {
                    dynamicInfoAdapter.setList(iList);
                    tvExpand.setText("展開更多(" + (expand_list.size() - 1) + ")");
                    ivExpand.setBackgroundResource(R.drawable.ic_newhouse_ad_down);
                } else {
                    dynamicInfoAdapter.setList(expand_list);
                    tvExpand.setText("收起更多");
                    ivExpand.setBackgroundResource(R.drawable.ic_newhouse_ad_up);
                }
                ViewUtil.setListViewHeightBasedOnChildren(listview);
            });

            listview.setOnItemClickListener((parent, view, position, id) -> {
                // Positions index expand_list. When collapsed, position 0 is the same map as
                // iList's only item, so the lookup holds in both states.
                HashMap<String, String> itemMap = expand_list.get(position);
                if (null != itemMap) {
                    String tag1 = itemMap.get("tag");
                    // Native article ads and all news items log a Union ad click labelled with
                    // order number, house title and item title, and count the click through
                    // event_click. Other articles log the open-box article click events. Every
                    // item then opens through AdUtil.jumpToActivity with its map, and mHouse must
                    // be set.
                    switch (tag1) {
                        case "article":
                            if (itemMap.get("is_native") != null && itemMap.get("is_native").equals("1")) {
                                NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", itemMap.get("position_name"),
                                        itemMap.get("native_orderno") + "-" + mHouse.getTitle() + "-" + itemMap.get("title"));
                                AdUtil.addAdCount(mActivity, itemMap.get("event_click"));
                            } else {
                                MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "kaixiangwen_dianjiliang");
                                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "开箱文", "點擊量");
                            }
                            AdUtil.jumpToActivity(mActivity, itemMap);
                            break;
                        case "news":
                            NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", itemMap.get("position_name"),
                                    itemMap.get("native_orderno") + "-" + this.mHouse.getTitle() + "-" + itemMap.get("title"));
                            AdUtil.addAdCount(mActivity, itemMap.get("event_click"));
                            AdUtil.jumpToActivity(mActivity, itemMap);
                            break;
                    }
                }
            });
        }
    }

/*
 * Turns market and project data for a new-house detail page into widgets: an MPAndroidChart line
 * chart with matching price tables, a clickable timeline of updates, a one-row product list, a
 * one-time guide overlay and an explanation bottom sheet. All methods draw on the shared mActivity
 * for context, colours and navigation. Click handlers read mNewHouse, and setSkyProductData also
 * reads build_id, so these fields must be set before the user taps. The chart should get its
 * static style from setChartviewSetting, then its series from setChartviewData, which also reads
 * selectX to draw the highlighted points.
 */


    /**
     * Builds one LineDataSet per series, plus optional single-point highlight sets at selectX. It
     * routes each series' raw price strings to the table adapter for its type and the x categories
     * to houseMarketAdapter. Axis granularity and bounds come from the observed price range and
     * the optional yAxis.
     */
    private void setChartviewData(final LineChart lineChart, List<NewHouseDetailMarketBean.Sery> serys, NewHouseDetailMarketBean.YAxis yAxis, NewHouseDetailMarketBean.XAxis xAxis, NewHouseDetailMarketTableAdapter houseMarketAdapter, NewHouseDetailMarketTableAdapter houseMarketAdapter1, NewHouseDetailMarketTableAdapter houseMarketAdapter2, NewHouseDetailMarketTableAdapter houseMarketAdapter3) {
        if (serys != null && serys.size() > 0) {
            LineData lineData = new LineData();
            // Index 0 tracks the largest non-zero price and index 1 the smallest, with 0 meaning
            // "no minimum yet"; e.g. prices "12", "abc", "30" give max 30 and min 12.
            final float[] maxandmin = {0, 0};
            final List<LegendEntry> legend = new ArrayList<>();
            // Series are added in reverse, so the first series is the last data set and is drawn
            // on top; the legend is built in the same reversed order and flipped back in run().
            for (int i = serys.size() - 1; i >= 0; i--) {
                List<String> prices = serys.get(i).getPrice();
                List<Entry> values = new ArrayList<>();
                for (int j = 0; j < prices.size(); j++) {
                    String entryString = prices.get(j);
                    // A price that fails to parse stays 0 and is then skipped like a real 0,
                    // leaving a gap. Entries keep their original index j, so later points do not
                    // shift left.
                    float entryParse = 0;
                    try {
                        entryParse = Float.parseFloat(entryString);
                    } catch (Exception ignored) {
                    }
                    if (entryParse != 0) {
                        values.add(new Entry(j, entryParse));
                        if (entryParse > maxandmin[0]) {
                            maxandmin[0] = entryParse;
                        }
                        // The extra clause lets the first non-zero value replace the 0
                        // placeholder, which could never be beaten by a positive price otherwise.
                        if (entryParse < maxandmin[1] || (maxandmin[1] == 0 && entryParse != 0)) {
                            maxandmin[1] = entryParse;
                        }
                    }
                }
                int color;
                // The type picks both the line colour and which table receives the raw price list,
                // including unparsed or zero strings. An unrecognised type still gets a colour but
                // fills no table.
                switch (serys.get(i).getType()) {
                    case "section":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360);
                        houseMarketAdapter3.setNewInstance(prices);
                        break;
                    case "shop":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff);
                        houseMarketAdapter2.setNewInstance(prices);
                        break;
                    case "community":
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                        houseMarketAdapter1.setNewInstance(prices);
                        break;
                    default:
                        color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                        break;
                }



                // Normal series style: thin line with small hollow circles; highlight is vertical
                // only, because the horizontal indicator is turned off.
                LineDataSet lineDataSet = new LineDataSet(values, serys.get(i).getTitle());
                lineDataSet.setColor(color);
                lineDataSet.setCircleColor(color);
                lineDataSet.setCircleHoleColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ffffff));
                lineDataSet.setLineWidth(1f);
                lineDataSet.setCircleRadius(4f);
                lineDataSet.setCircleHoleRadius(2f);
                lineDataSet.setHighLightColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_cccccc));
                lineDataSet.setHighlightLineWidth(1f);
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineData.addDataSet(lineDataSet);
                legend.add(new LegendEntry(serys.get(i).getTitle(), Legend.LegendForm.CIRCLE, 8f, 0f, null, color));
            }
            // For each series a second data set holding only the point at selectX is added, drawn
            // with bigger circles so the selected point stands out. A series whose value there is
            // 0 or unparsable is skipped. A series shorter than selectX still adds an empty set.
            if (selectX != -1) {
                for (int i = 0; i < serys.size(); i++) {
                    List<String> prices = serys.get(i).getPrice();
                    List<Entry> values = new ArrayList<>();
                    int color;
                    if (prices.size() > selectX) {
                        String entryString = prices.get(selectX);
                        float entryParse = 0;
                        try {
                            entryParse = Float.parseFloat(entryString);
                        } catch (Exception ignored) {
                        }
                        if (entryParse == 0) {
                            continue;
                        }
                        values.add(new Entry(selectX, entryParse));
                    }

                    switch (serys.get(i).getType()) {
                        case "section":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360);
                            break;
                        case "shop":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff);
                            break;
                        case "community":
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                            break;
                        default:
                            color = ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000);
                            break;
                    }
                    // 激活点击后圆点的颜色与对应数据集相同
                    LineDataSet lineDataSet = new LineDataSet(values, serys.get(i).getTitle());
                    lineDataSet.setCircleColor(color);
                    lineDataSet.setCircleHoleColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ffffff));
                    lineDataSet.setCircleRadius(5f);
                    lineDataSet.setCircleHoleRadius(3f);
                    lineDataSet.setDrawHorizontalHighlightIndicator(false);
                    lineData.addDataSet(lineDataSet);
                }
            }
            // Chart data and legend are applied inside runOnUiThread, which runs at once on the UI
            // thread and is posted otherwise. The axis settings below are applied directly.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the legend to the original series order, undoing the reversed loop
                    // above.
                    Collections.reverse(legend);
                    lineChart.getLegend().setCustom(legend);
                    lineChart.setData(lineData);
                    lineChart.invalidate();
                    // Called after setData so the viewport shows at most 6 x positions and the
                    // rest is reached by dragging.
                    lineChart.setVisibleXRangeMaximum(6);
                    lineChart.getLegend().setXOffset(-20f);
                }
            });
            // A spread of 80 or more forces label steps of at least 30; e.g. max 120 and min 30
            // give 90, so steps are 30. Below 80, granularity is disabled and the labels follow
            // the 6-label count.
            lineChart.getAxisLeft().setGranularity((maxandmin[0] - maxandmin[1]) >= 80 ? 30f : 1);
            lineChart.getAxisLeft().setGranularityEnabled((maxandmin[0] - maxandmin[1]) >= 80);
            // When the server supplies price bounds they replace the automatic axis range,
            // including the 20% top and bottom space set in setChartviewSetting.
            if (yAxis != null && yAxis.getPrice() != null) {
                lineChart.getAxisLeft().setAxisMinimum(yAxis.getPrice().getMin());
                lineChart.getAxisLeft().setAxisMaximum(yAxis.getPrice().getMax());
            }
        }
        // Runs even when there are no series, so the header table can fill while the chart stays
        // empty.
        if (xAxis != null && xAxis.getCategories() != null && xAxis.getCategories().size() > 0) {
            houseMarketAdapter.setNewInstance(xAxis.getCategories());
        }
    }

    /**
     * Applies static chart style only and sets no data; a null chart is ignored.
     */
    private void setChartviewSetting(final LineChart lineChart) {
        if (lineChart != null) {
            // A max visible value count of 0 keeps value text from being drawn above the points.
            lineChart.setMaxVisibleValueCount(0);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(false);

            lineChart.getXAxis().setEnabled(false);
            // The range -0.05 to 5.05 frames x indices 0 to 5, matching the 6-point visible range.
            // The small margin keeps the end circles from being clipped.
            lineChart.getXAxis().setAxisMinimum(-0.05f);
            lineChart.getXAxis().setAxisMaximum(5.05f);
            lineChart.getAxisLeft().setDrawAxisLine(false);
            lineChart.getAxisLeft().setDrawGridLines(true);
            lineChart.getAxisLeft().setGridColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_e6e6e6));
            lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
            lineChart.getAxisLeft().setXOffset(7.5f);
            lineChart.getAxisLeft().setSpaceTop(20);
            lineChart.getAxisLeft().setSpaceBottom(20);
            // Forcing exactly 6 labels spreads them evenly between the axis minimum and maximum,
            // including server-supplied bounds.
            lineChart.getAxisLeft().setLabelCount(6, true);

            lineChart.getAxisRight().setEnabled(false);

            lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
            lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            lineChart.getLegend().setXEntrySpace(20);
            lineChart.getLegend().setFormSize(8); // 设置图例大小
            lineChart.getLegend().setFormToTextSpace(5); // 图例和文字距离
            lineChart.getLegend().setXOffset(0f);
            lineChart.getLegend().setYOffset(25f);
            lineChart.getLegend().setTextSize(12f);
            lineChart.getLegend().setWordWrapEnabled(false);
            // 设置图表描述信息
            lineChart.getDescription().setText("");
        }
    }

    /**
     * Maps each JSON item to a DynamicBean with only title and date and shows them in a vertical
     * list. Nothing happens for a null array; an empty array gives an empty list.
     */
    private void setDynamicInfoData(RecyclerView mDynamicRv, JSONArray jsonArray, String headline) {
        if (jsonArray != null) {
            List<DynamicBean> mDatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jj = JSONAnalyze.getJSONObject(jsonArray, i);
                DynamicBean dynamic = new DynamicBean();
                dynamic.setTitle(JSONAnalyze.getJSONValue(jj, "title"));
                dynamic.setDate(JSONAnalyze.getJSONValue(jj, "date"));

                mDatas.add(dynamic);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mDynamicRv.setLayoutManager(layoutManager);
            DynamicTimeLineAdapter adapter = new DynamicTimeLineAdapter(R.layout.item_detail_info, mDatas);
            mDynamicRv.setAdapter(adapter);
            // Every row opens the same KinesisInfoActivity with the project's post id as "hid",
            // whatever position was tapped. Both analytics events are sent first.
            adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁",
                        "更多動態資訊", "點擊量");
                MobclickAgent.onEvent(mActivity,"xinjiananxiangqingye","gengduodongtaizixun_dianjiliang");
                Intent intent = new Intent(mActivity, KinesisInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hid", mNewHouse.getHousePostId());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            });
        }
    }

    /**
     * Marks the first button as selected (blue, white text) and resets the other two to white with
     * dark text. Only the first two buttons are null-checked.
     */
    private void setFullImageButtonColor(Button mBtn1, Button mBtn2, Button mBtn3) {
        if (mBtn1 != null && mBtn2 != null) {
            mBtn1.setBackgroundResource(R.drawable.bg_conner_blue3);
            mBtn1.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff));
            mBtn2.setBackgroundResource(R.drawable.bg_conner_white_1dp);
            mBtn2.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
            mBtn3.setBackgroundResource(R.drawable.bg_conner_white_1dp);
            mBtn3.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
        }
    }

    /**
     * Wraps the single sky object in a one-item list so it can use the list adapter. It also
     * stores that item's build_id for the click handler.
     */
    private void setSkyProductData(ListView mListView, final JSONObject sky) {
            List<Map<String, String>> listItems = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("area", JSONAnalyze.getJSONValue(sky, "area"));
            map.put("build_id", JSONAnalyze.getJSONValue(sky, "build_id"));
            map.put("build_name", JSONAnalyze.getJSONValue(sky, "build_name"));
            map.put("build_type", JSONAnalyze.getJSONValue(sky, "build_type"));
            map.put("photo_src", JSONAnalyze.getJSONValue(sky, "photo_src"));
            map.put("price", JSONAnalyze.getJSONValue(sky, "price"));
            map.put("purpose", JSONAnalyze.getJSONValue(sky, "purpose"));

            listItems.add(map);
            if (listItems.size() > 0) {
                build_id = listItems.get(0).get("build_id");
            }
            SkyProductInfoAdapter adapter = new SkyProductInfoAdapter(mActivity, listItems);
            mListView.setAdapter(adapter);
            // Resizes the list to the total height of its items.
            ViewUtil.setListViewHeightBasedOnChildren(mListView);

            mListView.setOnItemClickListener((parent, view, position, id) -> {
                MobclickAgent.onEvent(mActivity,"xinjiananxiangqingye","gaijianandetoutianchanpin_dianjiliang");
                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁",
                        "该建案的透天產品", "點擊量");
                // Navigation is gated on the current project's post id, but the new detail page
                // receives build_id as "post_id", and only when build_id is non-empty.
                if (TextUtil.isNotNull(mNewHouse.getHousePostId())) {
                    Intent intent = new Intent(mActivity, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    if (TextUtil.isNotNull(build_id)) {
                        bundle.putString("post_id", build_id);
                    }
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
    }

    /**
     * Shows the market chart guide overlay at most until it is dismissed by a tap. It requires the
     * finished-scroll flags, a visible market section and a partly on-screen tv_more_realprice. It
     * also needs no "newhouse_market_guide" entry in ACache.
     */
    private void showMarketGuide() {
        if (isScrollFinish && isHandUp && ll_detail_market != null && ll_detail_market.getVisibility() == View.VISIBLE) {
            Point outSize = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
            int screenWidth = outSize.x;
            int screenHeight = outSize.y;
            Rect rect = new Rect(0, 0, screenWidth, screenHeight);
            TextView tv_more_realprice = mActivity.findViewById(R.id.tv_more_realprice);
            if (tv_more_realprice != null && tv_more_realprice.getVisibility() == View.VISIBLE) {
                // getLocalVisibleRect returns true when at least part of the view is within its
                // visible area; rect is overwritten with that area.
                if (tv_more_realprice.getLocalVisibleRect(rect)) {
                    ACache aCache = ACache.get(mActivity);
                    String newhouse_market_guide = aCache.getAsString("newhouse_market_guide");
                    if (TextUtils.isEmpty(newhouse_market_guide)) {
                        if (guideDialog == null) {
                            guideDialog = new Dialog(mActivity, R.style.Action_dialog);
                        }
                        LinearLayout ll_chart_data = mActivity.findViewById(R.id.ll_chart_data);
                        int[] location = new int[2];
                        ll_chart_data.getLocationOnScreen(location);
                        // The chart top must be lower than half the screen minus 120dp; e.g. a
                        // 2000px-tall screen at density 3 gives 1000 - 360 = 640, so a chart top
                        // at y 800 qualifies.
                        if (!guideDialog.isShowing() && location[1] > (ScreenSize.getScreenHeight(mActivity) / 2 - ScreenSize.dipToPx(mActivity, 120f))) {
                            guideDialog.setContentView(R.layout.dialog_newhouse_market_guide);
                            RelativeLayout rl_dialog = guideDialog.findViewById(R.id.rl_dialog);
                            View v_bottom = guideDialog.findViewById(R.id.v_bottom);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_bottom.getLayoutParams();
                            // The bottom spacer fills from the chart's screen top to the bottom,
                            // adjusted by the status bar and 54dp. With the numbers above and a
                            // 75px status bar it is 2000 - 800 + 75 - 162 = 1113px.
                            layoutParams.height = ScreenSize.getScreenHeight(mActivity) - location[1] + StatusBarSpecial.getStatusHeight(mActivity) - ScreenSize.dipToPx(mActivity, 54f);
                            v_bottom.setLayoutParams(layoutParams);
                            rl_dialog.setOnClickListener(v -> {
                                try {
                                    if (mActivity!=null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                                        guideDialog.dismiss();
                                        // Writing the cache key only on tap means the guide comes
                                        // back on later scrolls until the user taps it;
                                        // setCancelable(false) below removes back-key dismissal.
                                        aCache.put("newhouse_market_guide", "newhouse_market_guide");
                                    }
                                } catch (Exception e) {
                                }
                            });
                            // The window attributes are set for full screen with dimAmount 0 so
                            // the layout draws its own overlay. Failures while showing are
                            // swallowed, and show() is skipped for a finishing or destroyed
                            // activity.
                            try {
                                guideDialog.setCancelable(false);
                                Window dialogWindow = guideDialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                lp.width = ScreenSize.getScreenWidth(mActivity);
                                lp.height = ScreenSize.getScreenHeight(mActivity);
                                lp.dimAmount = 0.0f;
                                if (mActivity!=null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                                    guideDialog.show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a bottom sheet explaining the market data, created with a 610dp size value and the
     * BottomSheetDialog style.
     */
    private void showMarketHelpDialog() {
        View sheetView = LayoutInflater.from(mActivity).inflate(R.layout.layout_newhouse_market_explain, null, false);
        final StrongBottomSheetDialog dialog = new StrongBottomSheetDialog(mActivity, R.style.BottomSheetDialog,
                ScreenSize.dipToPx(mActivity, 610f));
        dialog.setContentView(sheetView);
        // The sheet container is the parent of sheetView only after setContentView, so this lookup
        // must follow it.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // With a peek height of 0, a collapsed sheet would be invisible, so the sheet opens fully
        // expanded and the callback dismisses the dialog on collapse or hide.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The cancel icon closes the dialog directly, without waiting for a sheet state change.
        sheetView.findViewById(R.id.iv_cancel).setOnClickListener(view -> dialog.dismiss());

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull @NotNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull @NotNull View bottomSheet, float slideOffset) {

            }
        });

        dialog.show();
    }

/*
 * Wires the widgets of a new-house detail screen to their data: a bottom sheet offering a
 * call-back request or a direct call, a jump to the map screen, the favourite icon, and the market
 * section. The market section pairs room-type tabs with a line chart and four horizontal table
 * rows. They stay in step through two fields: selectTab, the chosen tab, and selectX, the chosen
 * chart x. Every market view is looked up through mActivity.findViewById, so mActivity must be set
 * and its layout inflated before updateMarketData runs.
 */

    /**
     * Builds a bottom action sheet with up to four rows: title, call-back request, dial, and
     * cancel. With isCompanyPhone true, the title and call-back rows are hidden, leaving only dial
     * and cancel.
     */
    private void showPhoneDialog(String tel, boolean isCompanyPhone) {
        final Dialog dialog = new Dialog(mActivity, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lay_dialog = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // A minimum width far beyond any screen lets the sheet take the whole width the window
        // allows instead of wrapping its content.
        lay_dialog.setMinimumWidth(10000);
        //title
        TextView tvTitle = (TextView) lay_dialog.findViewById(com.lihang.R.id.title);
        //postMessage
        TextView tvCallBack = (TextView) lay_dialog.findViewById(com.lihang.R.id.add);
        //importt
        TextView tvDial = (TextView) lay_dialog.findViewById(R.id.importt);
        //cancel
        TextView tvCancel = (TextView) lay_dialog.findViewById(R.id.cancel);
        tvTitle.setText("請選擇您的詢問方式");
        tvCallBack.setText(R.string.dia_tel_name);
        tvTitle.setVisibility(isCompanyPhone ? View.GONE : View.VISIBLE);
        tvCallBack.setVisibility(isCompanyPhone ? View.GONE : View.VISIBLE);
        // Only the shown text swaps commas for 轉; the dial handler below still passes the
        // unmodified tel.
        tvDial.setText(tel.replace(",", "轉"));
        //留言
        tvCallBack.setOnClickListener(v -> {
            // Each option first reports its own count code and event, then acts and closes the
            // sheet, so every path ends with dismiss.
            if (mHouse != null) {
                NewHouseCountUtil.INSTANCE.sendCount(mActivity, "9", mHouse.getRegionId(), mHouse.getHousePostId());
            }
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "請案場聯絡我點擊");
            // The float icon is only read when freePhoneDialog exists, thanks to short-circuit
            // evaluation. Its visibility picks showConnectDialog over showDialog.
            if (freePhoneDialog != null && rl_detail_float_icon.getVisibility() == View.VISIBLE) {
                freePhoneDialog.showConnectDialog();
            } else if (freePhoneDialog != null) {
                freePhoneDialog.showDialog();
            }
            dialog.dismiss();
        });
        //撥打
        tvDial.setOnClickListener(v -> {
            if (mHouse != null) {
                NewHouseCountUtil.INSTANCE.sendCount(mActivity, "3", mHouse.getRegionId(), mHouse.getHousePostId());
            }
            // service_time goes along with the number and label; the house is then written to the
            // dial record store when that helper exists.
            DialTelephone.doDialBuildTelephone(mActivity, tel, "建案電話", service_time);
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "轉接電話點擊");
            if (mDialRecordDbHelper != null) {
                mDialRecordDbHelper.addHouseRecord(this.mHouse);
            }
            dialog.dismiss();
        });
        //cancel
        tvCancel.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "詢問案場", "取消");
            dialog.dismiss();
        });
        //設置参数
        final Window win = dialog.getWindow();
        // Position and gravity are changed on the window's own attributes and pushed back through
        // onWindowAttributesChanged before content is set and the dialog is shown.
        final WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0; //新位置X坐标
        lp.y = -1000; //新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(lay_dialog);
        dialog.show();
    }

    /**
     * Opens the map screen at the project's coordinates. Returns at once when mNewHouse is null.
     */
    private void toMapAndRimActivity() {
        try {
            if (mNewHouse == null) {
                return;
            }
            address = 1;
            Bundle bundle = new Bundle();
            // Lat and lng arrive as strings. A null or non-numeric value makes parseDouble throw,
            // the empty catch swallows it, and nothing is started.
            bundle.putDouble("lat", Double.parseDouble(mNewHouse.getLat()));// 纬度
            bundle.putDouble("lng", Double.parseDouble(mNewHouse.getLng()));// 经度
            bundle.putString("choose_type", "buss");
            Intent intent = new Intent();
            intent.setClass(mActivity, MapAndRimActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the filled or outline heart to match isFav. ibCollect must already be assigned before
     * this is called.
     */
    private void updateFavState() {
        if (isFav) {
            ibCollect.setImageResource(R.drawable.ic_favorite_white);
        } else {
            ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
        }
    }

    //market
    protected void updateMarketData(NewHouseDetailMarketBean data) {
        //圖表
        RecyclerView rvChartRoom = (RecyclerView) mActivity.findViewById(R.id.rv_chart_room);
        // Fills the market section from one bean. It hides the whole section when the bean or its
        // community id is missing, then sets the follow state and update note. It stops after
        // those when there is no price trend. Otherwise it builds the four table rows and the tab
        // strip, draws tab 0, and hooks up chart selection and the real-price link.
        RecyclerView rvChartData1 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data1);
        RecyclerView rvChartData2 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data2);
        RecyclerView rvChartData3 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data3);
        RecyclerView rvChartData4 = (RecyclerView) mActivity.findViewById(R.id.rv_chart_data4);
        tv_more_realprice = (TextView) mActivity.findViewById(R.id.tv_more_realprice);   //查看本案实价登录

        //訂閱
        TextView tvNewHouseMarketCollect = (TextView) mActivity.findViewById(R.id.tv_newhouse_market_collect);
        TextView tvNewHouseMarketMsg = (TextView) mActivity.findViewById(R.id.tv_newhouse_market_msg);
        ImageView ivNewHouseMarketCollect = (ImageView) mActivity.findViewById(R.id.iv_newhouse_market_collect);
        RelativeLayout rlNewHouseMarketHelp = (RelativeLayout) mActivity.findViewById(R.id.rl_newhouse_market_help);
        RelativeLayout rlEmptyRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_empty_room);
        LinearLayout llNewHouseMarketCollect = (LinearLayout) mActivity.findViewById(R.id.ll_newhouse_market_collect);
        RelativeLayout rlChartRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_chart_room);
        RelativeLayout rlMoreRoom = (RelativeLayout) mActivity.findViewById(R.id.rl_more_room);
        RelativeLayout rlChartPoint3 = (RelativeLayout) mActivity.findViewById(R.id.rl_chart_point_3);
        View vRoomShadow = mActivity.findViewById(R.id.view_room_shadow);
        View vChartRoom3 = mActivity.findViewById(R.id.v_chart_room_3);
        ll_detail_market = (LinearLayout) mActivity.findViewById(R.id.ll_detail_market);
        LineChart lcChart = (LineChart) mActivity.findViewById(R.id.lc_chart);
        // An empty community id hides the block and returns before any follow, chart or link
        // setup, so those views keep whatever state they had.
        if (data != null && !TextUtils.isEmpty(data.getCommunity_id())) {
            ll_detail_market.setVisibility(View.VISIBLE);
        } else {
            ll_detail_market.setVisibility(View.GONE);
            return;
        }
        //訂閱
        String follow_status = data.getFollow_status();
        // Only "1" counts as followed. That branch restyles the widgets and attaches no click
        // listener, so a followed project cannot be unfollowed here. The tag records the state as
        // "1" or "0".
        if (!TextUtils.isEmpty(follow_status) && "1".equals(follow_status)) {
            //已追蹤
            tvNewHouseMarketCollect.setText("已訂閱");
            tvNewHouseMarketCollect.setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
            ivNewHouseMarketCollect.setBackgroundResource(R.drawable.ic_newhouse_market_collected);
            llNewHouseMarketCollect.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
            tvNewHouseMarketCollect.setTag("1");
        } else {
            // MarketFollowClickListener receives the widgets it will restyle along with the bean,
            // so the follow request can update this block itself.
            tvNewHouseMarketCollect.setTag("0");
            //未追蹤
            llNewHouseMarketCollect.setOnClickListener(new MarketFollowClickListener(this, follow_status, tvNewHouseMarketCollect,
                    data, llNewHouseMarketCollect, ivNewHouseMarketCollect));
        }

        // Uses the bean's update month as given; a null month would show as the text "null".
        tvNewHouseMarketMsg.setText("單價已掛車位，更新至" + data.getUpdate_month());

        rlNewHouseMarketHelp.setOnClickListener(v -> {
            //幫助
            showMarketHelpDialog();
        });
        List<NewHouseDetailMarketBean.PriceTrend> price_trend = data.getPrice_trend();
        // A null or empty trend list ends the method after the header, leaving the chart and
        // tables unset.
        if (price_trend == null || price_trend.size() <= 0) {
            return;
        }
        //配置
        //數據
        rvChartData1.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Four rows share one item layout and differ only in colour and size: the first is 12sp in
        // dark grey, the rest 14sp in orange, blue and green. Each starts empty and is filled
        // later through setChartviewData.
        NewHouseDetailMarketTableAdapter adapterData1 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData1.setAdapter(adapterData1);
        adapterData1.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_222222), 12f);

        rvChartData2.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData2 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData2.setAdapter(adapterData2);
        adapterData2.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_ff8000), 14f);

        rvChartData3.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData3 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData3.setAdapter(adapterData3);
        adapterData3.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_126aff), 14f);

        rvChartData4.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        NewHouseDetailMarketTableAdapter adapterData4 = new NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, new ArrayList<>());
        rvChartData4.setAdapter(adapterData4);
        adapterData4.setTextStyle(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_48c360), 14f);
        // The empty state appears only for a single trend whose room and deal are both "0". Even
        // then, tab 0 is still handed to the chart below.
        if (price_trend.size() == 1 && ("0".equals(price_trend.get(0).getRoom()) && "0".equals(price_trend.get(0).getDeal()))) {
            rlEmptyRoom.setVisibility(View.VISIBLE);
            rlChartRoom.setVisibility(View.GONE);
        } else {
            rlEmptyRoom.setVisibility(View.GONE);
            rlChartRoom.setVisibility(View.VISIBLE);
            //無數據補充空數據
            if (price_trend.size() < 4) {
                // The inner size check makes the loop pad the list to exactly four. For example, 2
                // real trends get 2 placeholders, giving size 4, and 4 or more get none.
                // Placeholders have an empty room and title, so the tab click test ignores them.
                for (int i = 0; i < 4; i++) {
                    if (price_trend.size() < 4) {
                        price_trend.add(new NewHouseDetailMarketBean.PriceTrend(null, "", "", new ArrayList<>(), "",
                                null, null));
                    }
                }
            }
            // The more button and shadow only appear when there are more than four tabs, which is
            // more than the strip shows at once in this layout.
            if (price_trend.size() > 4) {
                rlMoreRoom.setVisibility(View.VISIBLE);
                vRoomShadow.setVisibility(View.VISIBLE);
            } else {
                rlMoreRoom.setVisibility(View.GONE);
                vRoomShadow.setVisibility(View.GONE);
            }
            //房型
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            rvChartRoom.setLayoutManager(linearLayoutManager);
            rlMoreRoom.setOnClickListener(v -> {
                // Each press scrolls one tab past the last fully visible one. For example, with
                // tabs 0 to 3 fully shown out of 6, it scrolls to 4. It stops once the last tab is
                // fully visible.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() < price_trend.size() - 1) {
                    rvChartRoom.smoothScrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                }
            });
            // The adapter shares the padded price_trend list, so the indexes used in the click and
            // chart callbacks match the tab positions.
            NewHouseDetailMarketTabAdapter tabAdapter = new NewHouseDetailMarketTabAdapter(R.layout.layout_newhouse_market_tab, price_trend);
            rvChartRoom.setAdapter(tabAdapter);
            tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Ignores taps on the current tab, on positions beyond the list, and on
                    // placeholder tabs that have neither room nor title.
                    if (selectTab != position && price_trend.size() > position && (!TextUtils.isEmpty(price_trend.get(position).getRoom()) || !TextUtils.isEmpty(price_trend.get(position).getTitle()))) {
                        selectTab = position;
                        tabAdapter.setSelectorSelectPostion(position);
                        tabAdapter.notifyDataSetChanged();
                        //修改圖表
                        if (price_trend.size() > position) {
                            List<NewHouseDetailMarketBean.Sery> series = price_trend.get(position).getSeries();
                            NewHouseDetailMarketBean.YAxis y = price_trend.get(position).getYAxis();
                            setChartviewData(lcChart, series, y, price_trend.get(position).getXAxis(),
                                    adapterData1, adapterData2, adapterData3, adapterData4);
                            // A tab with exactly two series hides the third table row, the third
                            // legend marker and the third line view. Null or other sizes keep them
                            // shown.
                            rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                            rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                            vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        }
                        NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "格局切換");
                        // After redrawing for the new tab, the code looks for a data set that
                        // holds an entry at the old selectX, so the highlight can follow the
                        // user's column.
                        if (lcChart.getLineData() != null && selectX != -1) {
                            //切換數據 選中點位置
                            List<ILineDataSet> dataSets = lcChart.getLineData().getDataSets();
                            if (dataSets != null && dataSets.size() > 0) {
                                int index = 0;
                                boolean isExitEntry = false;
                                // isExitEntry makes the outer loop skip later sets once one
                                // matches, so index keeps the first data set with an entry at that
                                // x. Sets with selectX at or past their size are not searched.
                                for (int i = 0; i < dataSets.size(); i++) {
                                    if (!isExitEntry) {
                                        LineDataSet dataSet = (LineDataSet) dataSets.get(i);
                                        if (dataSet != null && dataSet.getValues() != null && selectX < dataSet.getValues().size()) {
                                            for (int j = 0; j < dataSet.getValues().size(); j++) {
                                                if (dataSet.getValues().get(j).getX() == selectX) {
                                                    isExitEntry = true;
                                                    index = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isExitEntry) {
                                    // The final false asks MPAndroidChart not to call the
                                    // value-selected listener, so re-highlighting does not trigger
                                    // onValueSelected and another redraw.
                                    lcChart.highlightValue(selectX, index, false);
                                }
                            }
                        }
                    }
                }
            });
        }
        //圖表配置
        setChartviewSetting(lcChart);
        // The initial drawing always uses tab 0, matching selectTab's starting value.
        List<NewHouseDetailMarketBean.Sery> series = price_trend.get(0).getSeries();
        setChartviewData(lcChart, series, price_trend.get(0).getYAxis(), price_trend.get(0).getXAxis(),
                adapterData1, adapterData2, adapterData3, adapterData4);
        rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
        //事件
        lcChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Work happens only when the picked x changes. Tapping the same column again does
                // nothing.
                if (selectX != (int) e.getX()) {
                    selectX = (int) e.getX();
                    // All four table rows mark the same column as the chart point, then refresh
                    // together.
                    adapterData1.setSelectorSelectPostion(selectX);
                    adapterData2.setSelectorSelectPostion(selectX);
                    adapterData3.setSelectorSelectPostion(selectX);
                    adapterData4.setSelectorSelectPostion(selectX);
                    adapterData1.notifyDataSetChanged();
                    adapterData2.notifyDataSetChanged();
                    adapterData3.notifyDataSetChanged();
                    adapterData4.notifyDataSetChanged();
                    // The chart is redrawn from the currently selected tab's data. The bounds
                    // check guards against selectTab pointing beyond the list.
                    if (price_trend.size() > selectTab) {
                        List<NewHouseDetailMarketBean.Sery> series = price_trend.get(selectTab).getSeries();
                        NewHouseDetailMarketBean.YAxis y = price_trend.get(selectTab).getYAxis();
                        setChartviewData(lcChart, series, y, price_trend.get(selectTab).getXAxis(),
                                adapterData1, adapterData2, adapterData3, adapterData4);
                        rvChartData3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        rlChartPoint3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                        vChartRoom3.setVisibility(series != null && series.size() == 2 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The link is hidden when the record count is exactly "0" and shows the count in its text
        // otherwise.
        tv_more_realprice.setVisibility("0".equals(data.getPrice_num()) ? View.GONE : View.VISIBLE);
        tv_more_realprice.setText("查看本案實價登錄(" + data.getPrice_num() + "筆)");
        // Opens the real-price screen for this community. It passes a room filter, a double-tab
        // flag when has_sale_ctrl is "1", and the house's build type.
        tv_more_realprice.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "查看實價登錄點擊");
            Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
            intent.putExtra("post_id", data.getCommunity_id());
            intent.putExtra("type", "realprice");
            intent.putExtra("from", "community_newhouse");
            try {
                if (price_trend.size() > selectTab) {
                    String room = price_trend.get(selectTab).getRoom();
                    // Rooms of 5 or more become an empty filter, so "3" passes "3" but "5" passes
                    // "". A placeholder's empty room fails parseInt, the catch skips it, and no
                    // room extra is added.
                    intent.putExtra("room", Integer.parseInt(room) >= 5 ? "" : room);
                }
            } catch (Exception e) {

            }
            intent.putExtra("isDoubleTab", "1".equals(data.getHas_sale_ctrl()));
            intent.putExtra("housing_type", mHouse.getBuild_type());
            mActivity.startActivity(intent);
        });
    }

/*
 * Drives the clickable parts of a new-house detail screen: back and list navigation, bank and
 * bottom ads, the call button, favourite toggle, share, "more" recommendations and a marketing
 * card for sales-control records. Clicks read state held in fields (the activity, the House and
 * NewHouseDetail models, ad maps, origin strings), so these must be filled before the views become
 * clickable. Alongside each action it raises a flag (call, share, fav and others), and
 * getPushParams packs these into one comma-separated string; clearPushParams resets them. A
 * separate server request fetches the phone service hours and then rebuilds the bottom bar.
 */
/**
 * Acts as one click listener for many views, dispatching on view id, and as a request listener.
 */


  /**
   * Looks up the views before validating the bean, so ll_detail_market_card is assigned even when
   * the method returns early and nothing is bound.
   */
  private void updateMarketUpdateMsg(final NewHouseDetailMarketBean marketBean) {
    TextView mTvMarketCardUpdateNum = mActivity.findViewById(R.id.tv_market_card_update_num);
    TextView mTvMsg = mActivity.findViewById(R.id.tv_market_card_msg);
    ll_detail_market_card = mActivity.findViewById(R.id.ll_detail_market_card);
    if (marketBean == null || TextUtils.isEmpty(marketBean.getCommunity_id()) || marketBean.getSale_ctrl_info() == null) {
      return;
    }
    // The key joins community id and update date with an underscore, e.g. id "88" and date "u"
    // give "88_u".
    card_show_msg_key = marketBean.getCommunity_id() + "_" + marketBean.getUpdate_date();
    mTvMarketCardUpdateNum.setText(marketBean.getSale_ctrl_info().getUpdate_count() + "筆銷售登錄記錄");
    // The message line is written only when both the price and its unit price exist; otherwise the
    // view keeps whatever text it had.
    if (marketBean.getSale_ctrl_info().getPrice() != null && marketBean.getSale_ctrl_info().getPrice().getUnit_price() != null) {
      mTvMsg.setText("#" + marketBean.getSale_ctrl_info().getPrice().getAddress() + "，"
          + marketBean.getSale_ctrl_info().getPrice().getRoom() + "，成交"
          + marketBean.getSale_ctrl_info().getPrice().getUnit_price().getPrice()
          + marketBean.getSale_ctrl_info().getPrice().getUnit_price().getUnit());
    }

    // On click the card opens the sales-control screen, then slides out, is set to GONE and
    // cancels its pending handler message so it does not come back.
    ll_detail_market_card.setOnClickListener(v -> {
      NewGaUtils.doSendEvent(mActivity, "新建案", "銷售登錄表", "底部彈窗點擊");
      Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
      intent.putExtra("post_id", marketBean.getCommunity_id());
      intent.putExtra("type", "salescontrol");
      intent.putExtra("from", "community_newhouse");
      intent.putExtra("isDoubleTab", true);
      // Reads mHouse at click time, so mHouse must be non-null by then.
      intent.putExtra("housing_type", mHouse.getBuild_type());
      mActivity.startActivity(intent);
      AnimationUtil.moveViewHorizontal(ll_detail_market_card, 0, 1, 500);
      ll_detail_market_card.setVisibility(View.GONE);
      mHandler.removeMessages(MSG_ANIM_MOVE_MARKET_CARD);
    });
  }

  /**
   * Subscribes only when collect_call is "0" and the title's tag shows no earlier subscription
   * (empty or "0"); any other combination does nothing.
   */
  public void checkMarketCollect(String collect_call, final TextView tv_collect_title, NewHouseDetailMarketBean marketBean, final LinearLayout ll_builder_card, final ImageView iv_collect_icon,
            final View market_card_frame) {

    if (!TextUtils.isEmpty(collect_call) && "0".equals(collect_call)) {
      String tag = (String) tv_collect_title.getTag();
      /*原先沒有訂閱過*/
      if (TextUtils.isEmpty(tag) || "0".equals(tag)) {
        NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "訂閱成交");
        doMarketCollect(marketBean.getCommunity_id(), ll_builder_card, tv_collect_title, iv_collect_icon);
      }
    }

  }

  /**
   * Returns an empty string rather than null when no detail model is loaded.
   */
  public String getRegionId() {
    if (mNewHouse != null) {
      return mNewHouse.getRegionId();
    }
    return "";
  }

  @Override
  public void onClick(View view) {
    // An analytics event is sent for every click before the id switch, even for ids the switch
    // ignores.
    NewGaUtils.doSendEvent(view);
    switch (view.getId()) {
      case R.id.ib_head_back:
        //消息推播特殊的頁面關閉
        if (freePhoneDialog != null) {
          // Hangs up an active free-phone call when the dialog's code is 3 or 7 before leaving the
          // screen.
          if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
            freePhoneDialog.handUp();
          }
        }
        // Back navigation is chosen in priority order: push feedback "backUrl" opens the list
        // marked from_push, an applink entry opens the housing list on channel 8, a splash entry
        // opens MainActivity, and anything else just finishes.
        if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
          Intent intent = new Intent(mActivity, NewHouseListActivity.class);
          intent.putExtra("from", "from_push");
          mActivity.startActivity(intent);
          if (mActivity != null && !mActivity.isFinishing())
            mActivity.finish();
        } else if (detail_from != null && detail_from.equals("applink_detail")) {
          Intent intent = new Intent(mActivity, NewHouseListActivity.class);
          intent.putExtra("channelId", "8");
          intent.putExtra("type", "housing");
          intent.putExtra("from", "applink_detail");
          mActivity.startActivity(intent);
          mActivity.finish();
        } else {
          if (TextUtil.isNotNull(widgetFromWhere) && widgetFromWhere.equals("splash")) {
            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
            mActivity.finish();
          } else {
            if (mActivity != null && !mActivity.isFinishing())
              mActivity.finish();
          }
        }
        break;
      case R.id.ll_golist:
        // FinishEvent is posted first so subscribers can close themselves before the list screen
        // is started.
        EventBus.getDefault().post(new FinishEvent());
        Intent intent = new Intent(mActivity, NewHouseListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("channelId", "8");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.finish();
        break;
      case R.id.iv_first_bank:
        if (null != bannerListMap) {
          NewGaUtils.doSendEvent(mActivity, "銀行房貸合作案", "新建案詳情頁", "房貸小banner位");
          AdUtil.addAdCount(mActivity, bannerListMap.get("event_click"));
          AdUtil.jumpToActivity(mActivity, bannerListMap);
        }
        break;
      case R.id.ll_detail_bottom_right:
        //诉求电话
        doPhone(true, false);
        break;
      case R.id.ib_head_collect:
        if (mHouse != null) {
          mHouse.setIv_full(isFull);
          // onClickFav returns 1 for added, 0 for removed, -1 for failure and -2 when the
          // favourite limit is reached; isFav is changed only for 1 and 0.
          int nFavCode = favDbHelper.onClickFav(mHouse);

          switch (nFavCode) {
            case 1:
              isFav = true;
              NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "收藏", "收藏點擊");
              if (BaseApplication.getInstance().isHouseUserLogin()) {
                ToastUtil.showBaseToast(mActivity, "收藏成功!");
              } else {
                // Guests get a second toast line saying the favourite is kept permanently only
                // after login.
                ToastUtil.showBaseToast(mActivity, "收藏成功!", "(登錄后可永久收藏)", 0xff999999);
              }
              if ("clue_ad".equals(where_from)) {
                NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "collect");
              }
              break;
            case 0:
              isFav = false;
              NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "收藏", "收藏取消");
              ToastUtil.showBaseToast(mActivity, "取消收藏!");
              break;
            case -1:
              ToastUtil.showBaseToast(mActivity, "收藏失敗，请稍后重试!");
              break;
            case -2:
              ToastUtil.showBaseToast(mActivity, "收藏上限，請先取消物件后再進行收藏!");
              break;
            default:
              break;
          }
          // The favourite UI is refreshed after every result code, including failures.
          updateFavState();
        } else {
          ToastUtil.showBaseToast(mActivity, "收藏失敗，请稍后重试!");
        }
        break;
      case R.id.ib_head_share:
        // The share flag is set as soon as the dialog opens, whether or not the user actually
        // shares.
        share = 1;
        new ShareDialog(mActivity, "新房屋", shareContent1, shareContent2, shareContent3, shareImageUrl).showDialog();
        Map<String, String> map = new HashMap<>();
        // Dereferences mNewHouse without a check, and the clue_ad branch below also needs mHouse.
        map.put("hid", mNewHouse.getHousePostId());
        if ("clue_ad".equals(where_from)) {
          NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "share");
        }
        // Reports the share to the statistics endpoint with the house id as "hid".
        new ApiRequest(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_SHARE_STATISTICS, map).execute();
        break;
      case R.id.tv_more:
        // The cast throws when the host is not a NewHouseDetailActivity; the exception is
        // swallowed so the recommendation screen still opens.
        try {
          ((NewHouseDetailActivity) mActivity).sendNewPushBehavior();
        } catch (Exception e) {
        }
        Intent intent4 = new Intent(mActivity, HouseListRecommendActivity.class);
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "8");
        bundle4.putString("isNewhouse", "1");
        bundle4.putString("house_id", mHouse.getHousePostId());
        intent4.putExtras(bundle4);
        mActivity.startActivity(intent4);
        break;
      case R.id.iv_bottom_ad:
        if (null != bottomAdMap) {
          AdUtil.addAdCount(mActivity, bottomAdMap.get("event_click"));
          AdUtil.jumpToActivity(mActivity, bottomAdMap);
          NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", bottomAdMap.get("region_name") + "-" + bottomAdMap.get("position_name"), bottomAdMap.get("order_number"));
        }
        break;
    }
  }

  /**
   * Resets five flags but leaves deep unchanged.
   */
  public void clearPushParams() {
    share = 0;
    call = 0;
    image = 0;
    address = 0;
    fav = 0;
  }

  public void doCallPhone() {
    // Strips dashes and turns "轉" (extension) into a comma, e.g. "02-1234轉56" becomes "021234,56",
    // where the comma is the dialler's pause before the extension.
    String phoneNumber = mNewHouse.getPhone().replace("-", "").replace("轉", ",");
    DialTelephone.doCallTelephone(mActivity, phoneNumber);
  }

  /**
   * The clearPushParams argument gates the analytics, count and toast side effects rather than
   * clearing flags; isDoublePhoneJump is passed on to showPhoneDialog.
   */
  public void doPhone(boolean clearPushParams, boolean isDoublePhoneJump) {
    if (clearPushParams) {
      if (mHouse != null) {
        // 电话量细分-新建案
        NewHouseCountUtil.INSTANCE.sendCount(mActivity, "2,5",
                mHouse.getRegionId(), mHouse.getHousePostId());
      }
      Map<String, String> gaCommitMap = new HashMap<>();
      gaCommitMap.put("dial_number", "housing");
      gaCommitMap.put("device", "android");

      HighScoreProvider.setDataList(gaCommitMap);

      Bundle bundle = new Bundle();
      bundle.putString("dial_number", "housing");
      bundle.putString("device", "android");
      FirebaseAnalytics.getInstance(mActivity).logEvent("gtm_event_onclick", bundle);
    }
    // The call flag is set even when no detail model exists and dialling fails.
    call = 1;
    if (mNewHouse != null) {
      // Uses the same number normalisation as doCallPhone before showing the dialog.
      showPhoneDialog(mNewHouse.getPhone().replace("-", "").replace("轉", ","), isDoublePhoneJump);
      if (clearPushParams) {
        NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "諮詢案場", "諮詢案場點擊數");
      }
    } else {
      if (clearPushParams) {
        ToastUtil.showBaseToast(mActivity, "撥號失敗！");
      }
    }
    //广告线索统计电话点击
    if (!TextUtils.isEmpty(ga_ad_tel) && clearPushParams) {
      NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "推荐新建案(广告)", ga_ad_tel);
    }

  }

  /**
   * Posts device, mobile id and build id; on success the service hours and title are stored and
   * the bottom bar is rebuilt.
   */
  public void getPhoneServiceTime(String current_id) {
    Map<String, String> params = new HashMap<>();
    params.put("device", "android");
    params.put("mobile_id", MobileUtil.getSoleId(mActivity));
    params.put("build_id", current_id);
    HttpHelper.postUrlCommon(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_HOUSE_SERVICE_TIME, params, new CommonResultCallBack() {
      @Override
      public void onSuccess(String result) {
        try {
          JSONObject object = new JSONObject(result);
          String status = object.getString("status");
          if (!TextUtils.isEmpty(status) && status.equals("1")) {
            // A JSON null "data" becomes Java null so the isNotNull check skips it.
            String data = object.isNull("data") ? null : object.getString("data");
            if (TextUtil.isNotNull(data)) {
              object = new JSONObject(data);
              service_time_start = object.getString("service_time_start");
              service_time_end = object.getString("service_time_end");
              service_title = object.getString("desc");
            }
          }
          // Runs whenever the response parses, even when status is not "1", so the bottom bar is
          // built with any previously stored hours; a parse failure skips it.
          setBottomLayout();
        } catch (Exception e) {

        }
      }
    });
  }



  public House getHouse() {
    return mHouse;
  }

  public boolean isExit() {
    return isExit;
  }

  /**
   * The primitive double is boxed, so this never returns null; an unset coordinate reads as 0.0.
   */
  public Double getBuildLat() {
    return mHouselat;
  }

  public Double getBuildLng() {
    return mHouselng;
  }

  /**
   * Re-reads favourite state from the database into afterFavTag, then sets fav to 0 when
   * unchanged, 1 when added during the visit and 2 when removed.
   */
  public String getPushParams() {
    if (favDbHelper != null && mHouse != null) {
      if (favDbHelper.isFav(mHouse.getHouseCode())) {
        afterFavTag = 1;
      } else {
        afterFavTag = 0;
      }
    }
    // Without a database helper or house, afterFavTag keeps its last value, so fav compares
    // against stale state.
    if (befoFavTag == afterFavTag) {
      fav = 0;
    } else if (befoFavTag == 0 && afterFavTag == 1) {
      fav = 1;
    } else if (befoFavTag == 1 && afterFavTag == 0) {
      fav = 2;
    }
    // Order is call, fav, image, address, share, deep; e.g. a call and a new favourite with
    // nothing else gives "1,1,0,0,0,0".
    return call + "," + fav + "," + image + "," + address + "," + share + "," + deep;
  }

/*
 * Drives the views of a new-house detail screen: it swaps between a loading view and the content
 * view, and fills the content from a NewHouseDetail. It also writes a browse record, reads the
 * favorite state, fills two ad slots when the ad helper reports back, runs a rotating strip
 * showing call count and service time, and shows an AI-ranking row. showBigLayout stores mNewHouse
 * and mHouse, which later steps read. showLoadState and showBigLayout form a pair that can be
 * called repeatedly, and the isRefresh flag separates a first load from a refresh. onRelease is
 * terminal: it nulls the banner fields, releases the views and finishes the activity, so nothing
 * else should be called after it.
 */
/**
 * Acts as the click listener for its own views and as the OnRequestListener that the ad helper
 * calls back through onRequestOver with an ad type.
 */

    /**
     * Teardown runs in this order: pending handler work is dropped first so queued callbacks
     * cannot run against views that are being released; then banner caches are freed, lists are
     * cleared, views are released, and finally the activity is finished.
     */
    public void onRelease() {
        isExit = true;
        isStopCarousel = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //将图片全部显示被注销
        if (mBannerView != null) {
            // Locks on the list object itself, so the lock stays valid even though the field is
            // set to null inside the block.
            synchronized (mBannerView) {
                if (null != vpBanner) {
                    vpBanner.setDrawingCacheEnabled(false);
                    vpBanner.destroyDrawingCache();
                    vpBanner = null;
                }
                for (int i = 0; i < mBannerView.size(); ++i) {
                    // Each banner view is handled in its own try block, so an exception on one
                    // view is swallowed and the loop still clears the views after it.
                    try {
                        View tmp = mBannerView.get(i);
                        if (null != tmp) {
                            tmp.setDrawingCacheEnabled(false);
                            tmp.destroyDrawingCache();
                        }
                    } catch (Exception e) {

                    }
                }
                mBannerView.clear();
                mBannerView = null;
            }
        }

        if (articleList != null) {
            articleList.clear();
        }
        if (newsList != null) {
            newsList.clear();
        }

        MemoryUtil.releaseTextView(tvTotal);
        MemoryUtil.releaseTextView(tvCurrpic);
        MemoryUtil.releaseTextView(tvBrowsenum);
        MemoryUtil.releaseTextView(tv_detail_build_planning);
        MemoryUtil.releaseTextView(tv_detail_build_map);
        MemoryUtil.releaseTextView(tv_detail_pay);

        MemoryUtil.releaseViewGroup(gv_newhouse_top_menu);
        MemoryUtil.releaseViewGroup(llHead);
        MemoryUtil.releaseViewGroup(rlBottom);
        MemoryUtil.releaseViewGroup(rlBanner);
        MemoryUtil.releaseViewGroup(llGolist);
        MemoryUtil.releaseViewGroup(llCurrpic);
        MemoryUtil.releaseViewGroup(rlLoading);
        MemoryUtil.releaseViewGroup(llAlreadyTel);
        MemoryUtil.releaseViewGroup(llBrowsenumRecent);
        MemoryUtil.releaseViewGroup(rlBigLayout);
        MemoryUtil.releaseViewGroup(svLayout);
        MemoryUtil.releaseViewGroup(vpBanner);
        MemoryUtil.releaseViewGroup(ll_detail_planning);
        MemoryUtil.releaseViewGroup(ll_detail_aroud);
        MemoryUtil.releaseViewGroup(ll_detail_article);
        MemoryUtil.releaseViewGroup(ll_detail_news);
        MemoryUtil.releaseViewGroup(rl_720);
        MemoryUtil.releaseViewGroup(ll_recommend);
        MemoryUtil.releaseViewGroup(lv_recommend);
        MemoryUtil.releaseViewGroup(vpBanner);

        MemoryUtil.releaseImageView(mIvFirstBank);
        MemoryUtil.releaseImageView(iv_bottom_ad);
        MemoryUtil.releaseImageView(ibCollect);
        MemoryUtil.releaseImageView(ibBack);
        MemoryUtil.releaseImageView(ibShare);
        MemoryUtil.releaseImageView(rl_detail_float_icon);

        MemoryUtil.releaseButton(bt_720_full);
        MemoryUtil.releaseButton(bt_image);
        MemoryUtil.releaseButton(bt_video);
        // Finishing the activity comes last, after every view reference has been released.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onRequestOver(int adType) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (adType == 10) {
                    List<HashMap<String, String>> list = adHelper.getAdvertising(10);
                    if (list != null && list.size() > 0) {
                        bannerListMap = list.get(0);//只取第一条
                        //button大banner数据请求成功后img显示
                        mIvFirstBank.setVisibility(View.VISIBLE);

                        // The load is skipped once the activity is destroyed; the image is loaded
                        // with the application context, not the activity.
                        if (mActivity != null && !mActivity.isDestroyed() && bannerListMap != null) {
                            // Appending an empty string turns a missing "img" value into the text
                            // "null", so the call never receives a null URL.
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), bannerListMap.get("img") + "", mIvFirstBank);
                        }
                    }
                } else if (adType == 11) {
                    List<HashMap<String, String>> list = adHelper.getAdvertising(11);
                    if (list != null && list.size() > 0) {
                        bottomAdMap = list.get((int) Math.floor(Math.random() * list.size()));
                        iv_bottom_ad.setVisibility(View.VISIBLE);
                        if (mActivity != null && !mActivity.isDestroyed() && bottomAdMap != null) {
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), bottomAdMap.get("img") + "", iv_bottom_ad);
                        }
                    } else {
                        iv_bottom_ad.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Null-safe jump back to the top of the scroll view, with no change to the loading or content
     * views.
     */
    public void onScrollUp() {
        if (null != svLayout) {
            svLayout.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 刷新时重置显示广告位量
     */
    public void reSetShowAdTag() {
        showFirstBankTag = true;
        showBottomAdTag = true;
    }

    /**
     * 设置底部
     */
    public void setBottomLayout() {
        // Builds up to two views from callNum and the service times as they are stored when this
        // runs, so those values must be filled first. A callNum of "0" or an empty callNum leaves
        // out the call-count view; a service time needs both its start and end. If both are left
        // out, an empty list is still handed to the flipper.
        if (vvp_msg != null) {
            ArrayList<View> views = new ArrayList<>();
            if (!TextUtils.isEmpty(callNum) && !callNum.equals("0")) {//無需展示累計,如果是0
                views.add(CustomView.getColorStytleView(mActivity, "累計", callNum, "通來電", mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2), 15));
            }
            if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
                views.add(CustomView.getColorStytleView(mActivity, "服務時間：", service_time_start + "-", service_time_end, mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), 15));
            }
            vvp_msg.setViews(views);
            // Each message stays on screen for 3000 ms before the flipper moves on.
            vvp_msg.startViewInterval(3000); //设置轮播的间隔时间
        }
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public void setShareContent(String shareContent1, String shareContent2, String shareContent3, String shareImageUrl) {
        this.shareContent1 = shareContent1;
        this.shareContent2 = shareContent2;
        this.shareContent3 = shareContent3;
        this.shareImageUrl = shareImageUrl;
    }

    public void setWidgetFromWhere(String widgetFromWhere) {
        this.widgetFromWhere = widgetFromWhere;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    /**
     * The content view is always shown and the loading view hidden, even when newHouse is null;
     * only a non-null house fills the fields, writes the browse record, reads the favorite state
     * and builds the call dialog. Ad requests and visit counts run only when isRefresh is false.
     */
    public void showBigLayout(boolean isRefresh, NewHouseDetail newHouse) {
        if (rlBigLayout != null) {
            rlBigLayout.setVisibility(View.VISIBLE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (newHouse != null) {
            //該新建案所有參數
            mNewHouse = newHouse;
            mHouse = new House();
            mHouse.setHouseCode(mNewHouse.getHouseCode());
            mHouse.setPrice(mNewHouse.getPrice());
            mHouse.setPrice_value(mNewHouse.getPrice_value());
            mHouse.setArea(mNewHouse.getArea());
            mHouse.setArea_value(mNewHouse.getArea_value());
            mHouse.setTitle(mNewHouse.getTitle());
            mHouse.setAddress(mNewHouse.getAddress());
            mHouse.setLayout(mNewHouse.getLayout());
            mHouse.setRoom(mNewHouse.getRoom());
            mHouse.setBuild_type_name(mNewHouse.getBuild_type_name());
            mHouse.setBuild_type(mNewHouse.getBuild_type());
            mHouse.setPhotoSrc(mNewHouse.getPhoto_src());
            mHouse.setOpen_sales(mNewHouse.getOpen_sales());
            mHouse.setBrowse_number(mNewHouse.getBrowse_number());
            mHouse.setDial_number(mNewHouse.getDial_number());
            mHouse.setBuild_tags(mNewHouse.getBuild_tags());
            mHouse.setRegionId(mNewHouse.getRegionId());
            // isStart is cleared straight after this check, so the show count is sent at most once
            // for each time isStart is set, however many refreshes follow.
            if (isStart && !TextUtils.isEmpty(mNewHouse.getRegionId())) {
                AdUtil.sendShowCount(mActivity, "page-6", "page-android", "page-" + mNewHouse.getRegionId(), null);
            }
            isStart = false;
            //加入瀏覽記錄
            if (mBrowseRecordDbHelper != null) {
                mBrowseRecordDbHelper.addHouseRecord(mHouse);
            }

            //设置是否收藏该新建案
            isFav = favDbHelper.isFav(mHouse.getHouseCode());
            //数据库对象存在
            if (favDbHelper != null) {
                // Records whether the house was already a favorite when it was displayed, as 1 or
                // 0.
                if (favDbHelper.isFav(mHouse.getHouseCode())) {//查看数据库中有无在进详情收藏页面之前收藏的收藏过该新建案
                    befoFavTag = 1;
                } else {
                    befoFavTag = 0;
                }
            }

            // Runs after isFav and befoFavTag are set.
            updateFavState();

            // Dashes are removed from the phone number, so "02-1234-5678" becomes "0212345678".
            // The service times and title passed here are the values stored when this runs.
            freePhoneDialog = new FreePhoneDialog(mActivity, mNewHouse.getHousePostId(), service_time_start, service_time_end, service_title,
                    mNewHouse.getTitle(), mNewHouse.getPhone().replace("-", ""));

            // On a refresh none of the ad requests or counts below run, so a refresh does not
            // count the visit again.
            if (!isRefresh) {//刷新暂不做请求
                requestAd();

                if (mHouse != null)
                    NewHouseCountUtil.INSTANCE.addNewHouseCount(mActivity, "4", mHouse.getRegionId(), "");

                // The extra click count is sent only when where_from is exactly "clue_ad".
                if ("clue_ad".equals(where_from) && mHouse != null) {
                    NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "click");
                }

            }
            // Build type "4" or "99" with a null or empty use license shows the tip. Nothing in
            // this class hides the tip again, so it stays visible on later calls.
            if ((newHouse.getBuild_type().equals("4") || newHouse.getBuild_type().equals("99")) && (newHouse.getUse_license() == null || newHouse.getUse_license().equals(""))) {
                noUseLicenseTip.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 显示加载状态
     */
    public void showLoadState() {
        if (rlBigLayout != null) {
            rlBigLayout.setVisibility(View.GONE);
        }
        //顯示loading
        if (rlLoading != null) {
            rlLoading.setVisibility(View.VISIBLE);
        }

        if (null != svLayout) {
            svLayout.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 开启滚动消息view
     */
    public void startViewFlipping() {
        // Both flipping methods do nothing if the flipper view is null.
        if (vvp_msg != null) {
            vvp_msg.startViewFlipping();
        }
    }

    /**
     * 关闭滚动消息view
     */
    public void stopViewFlipping() {
        if (vvp_msg != null) {
            vvp_msg.stopViewFlipping();
        }
    }

    /**
     * The views are looked up in the activity on each call. A region rank takes priority over a
     * section rank, and a rank of "0" counts as no rank. Example: region_rank "0" and section_rank
     * "5" give the text sectionname + "AI嚴選榜第5名", and a click passes sectionid. If neither rank is
     * usable, the row and its divider are hidden.
     */
    public void updateAISelect(String region_rank, String section_rank, final String regionid, final String sectionid, String regionnane, String sectionname) {
        LinearLayout ll_ai_rank = mActivity.findViewById(R.id.ll_ai_rank);
        TextView tv_ai = mActivity.findViewById(R.id.tv_ai_range);
        TextView tv_line_2 = mActivity.findViewById(R.id.tv_line_2);
        if (!TextUtils.isEmpty(region_rank) && !region_rank.equals("0")) {
            ll_ai_rank.setVisibility(View.VISIBLE);
            tv_line_2.setVisibility(View.VISIBLE);
            tv_ai.setText(regionnane + "AI嚴選榜第" + region_rank + "名");
            // Each call sets a new click listener in place of the old one. The bundle key,
            // "regionid" or "sectionid", tells the opened screen which kind of ranking list to
            // show.
            ll_ai_rank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An analytics event is sent before the ranking screen opens, with the same
                    // labels on the region path and the section path.
                    NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "AI嚴選", "點擊量");
                    Intent intent = new Intent(mActivity, NewHouseAISelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("regionid", regionid);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(section_rank) && !section_rank.equals("0")) {
            ll_ai_rank.setVisibility(View.VISIBLE);
            tv_line_2.setVisibility(View.VISIBLE);
            tv_ai.setText(sectionname + "AI嚴選榜第" + section_rank + "名");
            ll_ai_rank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "AI嚴選", "點擊量");
                    Intent intent = new Intent(mActivity, NewHouseAISelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sectionid", sectionid);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            ll_ai_rank.setVisibility(View.GONE);
            tv_line_2.setVisibility(View.GONE);
        }
    }

/*
 * Fills the host activity's layout for a new-build project detail screen: the top media banner, an
 * optional promotional strip, and the dynamic, article and news sections with their sales-control
 * entry. updateBannerView turns a grouped gallery map into pager pages and wires the video,
 * panorama and image jump buttons. It also sizes the banner from a ratio and may open the
 * panoramic page straight away. Every page tap and autoplay passes the same extras to the next
 * screen: URLs, media counts, service times and the phone-hiding flag. updateCarAct and
 * updateDynamicInfo look up their views in the activity on each call, so they need its layout
 * already set.
 */
/**
 * Keeps the activity, the detail model and the banner views across calls. The video and panorama
 * counts stored by updateBannerView are read by the jump buttons and page taps only when they
 * fire, so each call changes where existing buttons jump.
 */

    /**
     * Rebuilds the banner for one detail load. The map is keyed by group name, and the detail's
     * photoKeyArray sets the group order. Within a group, entries without a "photo" key are
     * skipped. The page position counts only kept entries, so it always equals the page's index in
     * mBannerView, and that is the index the photo viewer receives.
     */
    public void updateBannerView(Map<String, ArrayList<HashMap<String, String>>> pricingPriceGallery,
                                 final NewHouseDetail newHouseDetail, final String url_3d, final String url_sky, String is_photo, String is_video, String video_type,
                                 final String url_video, final int num_video, final int num_720, final boolean isAutoPlay) {
        // isFull is only ever set to "1" here and never cleared, so the flag carries over to later
        // calls on the same instance. When both URLs exist the label names the aerial view, while
        // autoplay below prefers url_3d.
        if (!TextUtils.isEmpty(url_3d) || !TextUtils.isEmpty(url_sky)) {
            isFull = "1";

            if (!TextUtils.isEmpty(url_sky)) {
                bt_720_full.setText("高空環景");
            } else if (!TextUtils.isEmpty(url_3d)) {
                bt_720_full.setText("720°環景");
            }
        }

        // Stored on the instance because the button lambdas read these fields, not the parameters,
        // when they are tapped.
        this.is_video = is_video;
        this.num_720 = num_720;
        this.num_video = num_video;

        // The row holding the jump buttons shows when either a panorama or a video exists; the
        // image button itself is never toggled here.
        bt_720_full.setVisibility("1".equals(isFull) ? View.VISIBLE : View.GONE);
        bt_video.setVisibility("1".equals(this.is_video) ? View.VISIBLE : View.GONE);
        rl_720.setVisibility(("1".equals(isFull) || "1".equals(this.is_video)) ? View.VISIBLE : View.GONE);

        // Jump targets assume pages are grouped as videos, then panoramas, then photos. With
        // num_video 2 and num_720 1, video goes to page 0, panorama to page 2 and images to page
        // 3.
        bt_video.setOnClickListener(v -> {
            vpBanner.setCurrentItem(0);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "影音");
        });

        bt_720_full.setOnClickListener(v -> {
            vpBanner.setCurrentItem(this.num_video);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "720環景");
        });

        bt_image.setOnClickListener(v -> {
            vpBanner.setCurrentItem(this.num_video + this.num_720);
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "新建案相冊", "圖片");
        });

        // is_photo is read as a width-to-height ratio: on a 1080 px wide screen, 1.5 gives a 720
        // px tall banner. A value that fails to parse is swallowed and leaves the old layout
        // params in place.
        if (!TextUtils.isEmpty(is_photo)) {
            try {
                float num = Float.parseFloat(is_photo);
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                LinearLayout.LayoutParams parma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthPixels / num));
                rlBanner.setLayoutParams(parma);
            } catch (Exception ex) {

            }
        }

        // A null or empty map skips page building, so the pager only gets the no-photo background
        // and the counter is hidden.
        if (pricingPriceGallery != null && pricingPriceGallery.size() > 0) {
            synchronized (mBannerView) {
                mBannerView.clear();
                LayoutInflater mInflater = (LayoutInflater) mActivity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                String [] photoKeyArray = newHouseDetail.getPhotoKeyArray();
                // A null or empty key array yields no pages even when the map has entries, which
                // leads to the no-photo branch below.
                if (photoKeyArray != null && photoKeyArray.length > 0) {
                    int photoPosition = 0;
                    for (int photoIndex = 0; photoIndex < photoKeyArray.length; photoIndex++) {
                        String photoKey = photoKeyArray [photoIndex];
                        ArrayList<HashMap<String, String>> photoList = null;
                        if (pricingPriceGallery.containsKey(photoKey)) {
                            photoList = pricingPriceGallery.get(photoKey);
                        }
                        if (photoList != null && photoList.size() > 0) {
                            for (int listIndex = 0, listSize = photoList.size(); listIndex < listSize; listIndex++) {
                                HashMap<String, String> photoInfo = photoList.get(listIndex);
                                if (photoInfo != null && photoInfo.containsKey("photo")) {
                                    View view = mInflater.inflate(R.layout.item_newhouse_detail_banner, null);
                                    final ImageView iv_detail_banner = view.findViewById(R.id.iv_detail_banner);
                                    ImageView play = view.findViewById(R.id.play);
                                    View vMasked = view.findViewById(R.id.v_masked);
                                    // Absent keys default to empty strings, so the "1" checks
                                    // below treat missing flags as off.
                                    String photoStr = photoInfo
                                            .containsKey("photo") ? photoInfo.get("photo") : "";
                                    final String is_full = photoInfo
                                            .containsKey("is_full") ? photoInfo.get("is_full") : "";
                                    final String is_sky = photoInfo
                                            .containsKey("is_sky") ? photoInfo.get("is_sky") : "";
                                    final String itemIsVideo = photoInfo
                                            .containsKey("is_video") ? photoInfo.get("is_video") : "";

                                    // Overlay icon precedence is video, then aerial, then 720, and
                                    // an entry flagged for several shows only the first match. The
                                    // tap handler instead checks aerial before 720 and sends video
                                    // entries to the photo viewer.
                                    if (!TextUtils.isEmpty(itemIsVideo)
                                            && itemIsVideo.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_video_play);
                                    } else if (!TextUtils.isEmpty(is_sky)
                                            && is_sky.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_detail_sky);
                                    } else if (!TextUtils.isEmpty(is_full)
                                            && is_full.equals("1")) {
                                        play.setVisibility(View.VISIBLE);
                                        vMasked.setVisibility(View.VISIBLE);
                                        play.setImageResource(R.drawable.icon_detail_pan);
                                    } else {
                                        vMasked.setVisibility(View.GONE);
                                        play.setVisibility(View.GONE);
                                    }

                                    if ("logo".equals(photoInfo.get("photoalt"))) {
                                        shareImageUrl = photoInfo.get("photo");
                                    }
                                    if (photoStr != null) {
                                        // Positions 0 to 4 load with high priority and later ones
                                        // with normal priority, all with the same placeholder and
                                        // error images.
                                        if (photoPosition < 5) {
                                            //前五張優先載入
                                            Priority priority = Priority.HIGH;
                                            GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), photoStr, priority, R.drawable.detail_loading,
                                                    R.drawable.detail_error, iv_detail_banner);
                                        } else {
                                            //次要
                                            Priority priority = Priority.NORMAL;
                                            GlideUtil.INSTANCE.loadPriorityImage(mActivity.getApplicationContext(), photoStr, priority, R.drawable.detail_loading,
                                                    R.drawable.detail_error, iv_detail_banner);
                                        }
                                    }

                                    // The position is stored under the view's own id as the tag
                                    // key and read back on tap to choose the page the photo viewer
                                    // opens.
                                    iv_detail_banner.setTag(iv_detail_banner.getId(), photoPosition);
                                    // Taps route aerial entries to the panoramic page with
                                    // url_sky, 720 entries to it with url_3d, and all others to
                                    // the photo viewer. Any exception inside is caught and
                                    // ignored, so a failed launch leaves the banner as it is.
                                    iv_detail_banner.setOnClickListener(v -> {
                                        try {
                                            NewGaUtils.doSendEvent(v);

                                            // Without a detail model the tap only sends the
                                            // analytics event.
                                            if (mNewHouse != null) {
                                                image = 1;

                                                if (!TextUtils.isEmpty(is_sky)
                                                        && is_sky.equals("1")) {
                                                    Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "");
                                                    bundle.putString("url", url_sky);
                                                    bundle.putString("from", "newhouse");
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                    MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "gaokonghuanjing_dianjiliang");
                                                    NewGaUtils.doSendEvent(mActivity,
                                                            "新建案詳情頁", "高空环景", "點擊量");
                                                    // Aerial and 720 taps both report the same
                                                    // detail_720_click count for the post.
                                                    NewHouseCountUtil.INSTANCE.send720Count(mActivity, "detail_720_click", mNewHouse.getHousePostId());
                                                } else if (!TextUtils.isEmpty(is_full)
                                                        && is_full.equals("1")) {
                                                    Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("title", "");
                                                    bundle.putString("url", url_3d);
                                                    bundle.putString("from", "newhouse");
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                    MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "quanjingkanfang_dianjiliang");
                                                    NewGaUtils.doSendEvent(mActivity,
                                                            "新建案詳情頁", "全景看房", "點擊量");
                                                    NewHouseCountUtil.INSTANCE.send720Count(mActivity, "detail_720_click", mNewHouse.getHousePostId());
                                                } else {
                                                    // The tag is the Integer set when the page was
                                                    // built, so the cast holds for every page made here.
                                                    int position = (int) v.getTag(v.getId());
                                                    Intent intent = new Intent(mActivity, BuildPhotoActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("post_id", mNewHouse);
                                                    bundle.putString("url_3d", url_3d);
                                                    bundle.putString("url_sky", url_sky);
                                                    bundle.putString("url_video", url_video);
                                                    bundle.putString("video_type", video_type);
                                                    bundle.putInt("num_720", this.num_720);
                                                    bundle.putInt("num_video", this.num_video);
                                                    bundle.putInt("position", position);
                                                    bundle.putString("service_time", service_time);
                                                    bundle.putBoolean("is_hide_tel", isHideTel);
                                                    bundle.putString("service_time_start", service_time_start);
                                                    bundle.putString("service_time_end", service_time_end);
                                                    bundle.putString("service_title", service_title);
                                                    // Only entries whose is_video is exactly "1" add
                                                    // isPlaying as true; for others the key is absent.
                                                    if (photoInfo.containsKey("is_video")) {
                                                        if ("1".equals(photoInfo.get("is_video"))) {
                                                            bundle.putBoolean("isPlaying", true);
                                                        }
                                                    }
                                                    intent.putExtras(bundle);
                                                    mActivity.startActivity(intent);
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    });

                                    // Adding and incrementing only here keeps photoPosition in
                                    // step with the page list.
                                    mBannerView.add(view);
                                    photoPosition += 1;
                                }
                            }
                        }
                    }
                }

                // Shows the current page one-based: item 0 of 12 pages reads "1" and "/12張".
                tvCurrpic.setText("" + (vpBanner.getCurrentItem() + 1));
                tvTotal.setText("/" + mBannerView.size() + "張");
                //判斷是否有圖片
                if (mBannerView.size() > 0) {
                    if ("1".equals(this.is_video)) {
                        llCurrpic.setVisibility(View.GONE);
                        setFullImageButtonColor(bt_video, bt_image, bt_720_full);
                    } else if ("1".equals(isFull)) {
                        llCurrpic.setVisibility(View.GONE);
                        setFullImageButtonColor(bt_720_full, bt_image, bt_video);
                    } else {
                        llCurrpic.setVisibility(View.VISIBLE);
                        setFullImageButtonColor(bt_image, bt_720_full, bt_video);
                    }
                } else {
                    // No usable entries: the pager shows the no-photo background and the counter
                    // stays hidden.
                    vpBanner.setBackgroundResource(R.drawable.detail_no_photo);
                    llCurrpic.setVisibility(View.GONE);
                }
                // The adapter is notified only after the list is fully rebuilt, still inside the
                // lock.
                mBannerAdapter.notifyDataSetChanged();
            }
        } else {
            vpBanner.setBackgroundResource(R.drawable.detail_no_photo);
            llCurrpic.setVisibility(View.GONE);
        }

        // Autoplay opens the panoramic page at once with from "vr", using url_3d when present and
        // url_sky otherwise. It runs even when the gallery produced no pages.
        if (isAutoPlay && (!TextUtils.isEmpty(url_3d) || !TextUtils.isEmpty(url_sky))) {
            Intent intent = new Intent(mActivity, NewHousePanoramicHtml.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", TextUtils.isEmpty(url_3d) ? url_sky : url_3d);
            bundle.putString("from", "vr");
            bundle.putSerializable("post_id", mNewHouse);
            bundle.putString("url_3d", url_3d);
            bundle.putString("url_sky", url_sky);
            bundle.putString("url_video", url_video);
            bundle.putString("video_type", video_type);
            bundle.putInt("num_720", this.num_720);
            bundle.putInt("num_video", this.num_video);
            bundle.putString("service_time", service_time);
            bundle.putBoolean("is_hide_tel", isHideTel);
            bundle.putString("service_time_start", service_time_start);
            bundle.putString("service_time_end", service_time_end);
            bundle.putString("service_title", service_title);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Shows the promotional strip only when both the image URL and the link are non-empty. A tap
     * opens the link in the in-app web page with the region id. The close icon hides the strip for
     * the current screen only, and nothing is stored.
     */
    public void updateCarAct(String banner, String link, String local_id) {
        final RelativeLayout rl_car_action = mActivity.findViewById(R.id.rl_car_action);
        if (TextUtils.isEmpty(banner) || TextUtils.isEmpty(link)) {
            rl_car_action.setVisibility(View.GONE);
        } else {
            rl_car_action.setVisibility(View.VISIBLE);
            ImageView iv_car_action = mActivity.findViewById(R.id.iv_car_action);
            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), banner, iv_car_action);
            iv_car_action.setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, HtmlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", link);
                bundle.putString("regionid", local_id);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            });
            ImageView iv_car_close = mActivity.findViewById(R.id.iv_car_close);
            iv_car_close.setOnClickListener(v -> rl_car_action.setVisibility(View.GONE));
        }
    }

    /**
     * 更新動態資訊
     *
     * @param jsonObject 來源值
     */
    public void updateDynamicInfo(JSONObject jsonObject, NewHouseDetailMarketBean marketBean) {
        // Looks up every section view in the activity on each call and keeps the news, article and
        // sales-tip containers in fields. Each of the three sections shows only when its JSON
        // array is non-null and non-empty, and its divider view is toggled with it.
        View view_dynamic, view_news, view_article;
        ImageView iv_article_more, iv_news_more;
        LinearLayout ll_article_more, ll_news_more;
        RecyclerView lv_dynamic;
        ListView lv_article, lv_news;
        TextView tv_dynamic_more, tv_article_more, tv_salescontrol_time;
        LinearLayout ll_salescontrol_time;
        TextView tv_news_more;
        RelativeLayout rl_detail_dynamic = mActivity.findViewById(R.id.rl_detail_dynamic);
        ll_detail_news = mActivity.findViewById(R.id.ll_detail_news);
        ll_detail_article = mActivity.findViewById(R.id.ll_detail_article);
        view_dynamic = mActivity.findViewById(R.id.view_dynamic);
        view_news = mActivity.findViewById(R.id.view_news);
        view_article = mActivity.findViewById(R.id.view_article);
        tv_dynamic_more = mActivity.findViewById(R.id.tv_more_dynamic);
        tv_article_more = mActivity.findViewById(R.id.tv_article_more);
        iv_article_more = mActivity.findViewById(R.id.iv_article_more);
        ll_article_more = mActivity.findViewById(R.id.ll_article_more);
        tv_news_more = mActivity.findViewById(R.id.tv_news_more);
        iv_news_more = mActivity.findViewById(R.id.iv_news_more);
        ll_news_more = mActivity.findViewById(R.id.ll_news_more);
        lv_dynamic = mActivity.findViewById(R.id.lv_dynamic);
        lv_article = mActivity.findViewById(R.id.lv_article);
        lv_news = mActivity.findViewById(R.id.lv_news);
        tv_more_controlsales = mActivity.findViewById(R.id.tv_more_controlsales);
        tv_salescontrol_time = mActivity.findViewById(R.id.tv_salescontrol_time);
        ll_salescontrol_time = mActivity.findViewById(R.id.ll_salescontrol_time);
        ll_salescontrol_tip = mActivity.findViewById(R.id.ll_salescontrol_tip);

        // The lists are made non-focusable so they do not take focus when they are filled.
        lv_dynamic.setFocusable(false);
        lv_article.setFocusable(false);
        lv_news.setFocusable(false);

        // A null or empty result for any key hides that section below.
        final JSONArray jsonArrayDynamic = JSONAnalyze.getJSONArray(jsonObject, "dynamic");
        final JSONArray jsonArrayArticle = JSONAnalyze.getJSONArray(jsonObject, "article");
        final JSONArray jsonArrayNews = JSONAnalyze.getJSONArray(jsonObject, "news");

        if (jsonArrayArticle != null && jsonArrayArticle.length() > 0) {
            // Articles and news share one filler; the type string tells them apart, and each gets
            // its own "more" row views.
            setArticleInfoData(lv_article, jsonArrayArticle, "article", ll_article_more,
                    tv_article_more, iv_article_more);
            ll_detail_article.setVisibility(View.VISIBLE);
            view_article.setVisibility(View.VISIBLE);
        } else {
            view_article.setVisibility(View.GONE);
            ll_detail_article.setVisibility(View.GONE);
        }

        if (jsonArrayNews != null && jsonArrayNews.length() > 0) {
            setArticleInfoData(lv_news, jsonArrayNews, "news", ll_news_more,
                    tv_news_more, iv_news_more);
            ll_detail_news.setVisibility(View.VISIBLE);
            view_news.setVisibility(View.VISIBLE);
        } else {
            view_news.setVisibility(View.GONE);
            ll_detail_news.setVisibility(View.GONE);
        }

        if (jsonArrayDynamic != null && jsonArrayDynamic.length() > 0) {
            setDynamicInfoData(lv_dynamic, jsonArrayDynamic, "dynamic");

            rl_detail_dynamic.setVisibility(View.VISIBLE);
            view_dynamic.setVisibility(View.VISIBLE);

            // Sales-control state is applied only inside the dynamic branch. With no dynamic
            // entries or a null bean, its views and click handler keep whatever state they had.
            if (marketBean != null) {
                String has_sale_ctrl = marketBean.getHas_sale_ctrl();
                String update_date = marketBean.getUpdate_date();
                // Only "1" shows the entry and the update date; any other or empty value hides
                // both.
                if (!TextUtils.isEmpty(has_sale_ctrl) && has_sale_ctrl.equals("1")) {
                    tv_more_controlsales.setVisibility(View.VISIBLE);
                    ll_salescontrol_time.setVisibility(View.VISIBLE);
                    tv_salescontrol_time.setText(update_date);
                } else {
                    tv_more_controlsales.setVisibility(View.GONE);
                    ll_salescontrol_time.setVisibility(View.GONE);
                }

                // The community id is captured now, while the build type is read from mHouse at
                // tap time.
                String community_id = marketBean.getCommunity_id();
                tv_more_controlsales.setOnClickListener(v -> {
                    NewGaUtils.doSendEvent(mActivity,
                            "新建案", "銷售登錄表", "點擊");

                    Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
                    intent.putExtra("post_id", community_id);
                    intent.putExtra("type", "salescontrol");
                    intent.putExtra("from", "community_newhouse");
                    intent.putExtra("isDoubleTab", true);
                    intent.putExtra("housing_type", mHouse.getBuild_type());
                    mActivity.startActivity(intent);
                });
            }
        } else {
            rl_detail_dynamic.setVisibility(View.GONE);
            view_dynamic.setVisibility(View.GONE);
        }

        // The more-dynamic link is wired even when the dynamic section is hidden, and reads the
        // post id from mNewHouse at tap time.
        tv_dynamic_more.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mActivity,
                    "新建案詳情頁", "更多動態資訊", "點擊量");
            MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "gengduodongtaizixun_dianjiliang");
            Intent intent = new Intent(mActivity, KinesisInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hid", mNewHouse.getHousePostId());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        });

        // These two calls run on every call whatever the dynamic array held, and receive
        // marketBean even when it is null.
        updateMarketData(marketBean);

        //更新銷售登陸表時間提示
        updateMarketUpdateMsg(marketBean);
    }

/*
 * Builds the sections of a new-house detail screen inside the host Activity: a sky-product list,
 * the headline name, price and tag block, rows of basic facts, floor-plan cards that expand and
 * collapse, and a two-column planning grid with a "more details" button. Each update method looks
 * up its views by id on mActivity, hides its section, and rebuilds the children from the lists
 * passed in, so a repeat call with data replaces the rows rather than adding to them. Fields
 * written by one method are read later by click handlers: updateUI_1 sets isHideTel, and the card
 * and button listeners read the share, service-time, where_from, mNewHouse and mHouse fields at
 * tap time. mActivity is dereferenced without checks, so it must be set and its layout inflated
 * before any update method runs.
 */
/**
 * Shared state for the detail screen's widget sections; the handlers shown are lambdas attached to
 * single views, and all navigation starts from mActivity.
 */


    /**
     * 天空產品信息
     */
    public void updateSkyProductInfo(JSONObject skyProductJson) {
        // The purpose text only changes the heading when TextUtil reports it as non-null.
        // Otherwise the heading keeps whatever text it already had.
        String purpose = JSONAnalyze.getJSONValue(skyProductJson, "purpose");
        final LinearLayout ll_sky_product = (LinearLayout) mActivity.findViewById(R.id.ll_sky_product);
        final TextView tv_detail_sky_product = (TextView) mActivity.findViewById(R.id.tv_detail_sky_product);
        final ListView lv_sky_product = (ListView) mActivity.findViewById(R.id.lv_sky_product);
        // Keeps the list from taking focus when it is filled, so focus stays with the rest of the
        // page.
        lv_sky_product.setFocusable(false);
        // The list is filled from the same JSON before the section's visibility is decided below.
        setSkyProductData(lv_sky_product, skyProductJson);
        if(TextUtil.isNotNull(purpose)){
            // Example: purpose "預售" makes the heading "該建案的預售產品".
            tv_detail_sky_product.setText("該建案的" + purpose + "產品");
        }
        // Visibility depends only on the JSON having at least one key. A null or empty object
        // hides the whole block, even though the list was already given the data.
        if (skyProductJson != null && skyProductJson.length() > 0) {
            ll_sky_product.setVisibility(View.VISIBLE);
        }else{
            ll_sky_product.setVisibility(View.GONE);
        }
    }

    /**
     * 顯示基本信息
     *
     * @param buildName      建案名字
     * @param browseNum      瀏覽量
     * @param build_is_deal  0/1 未認購 /已購
     * @param price          單價
     * @param priceUnit      單位
     * @param totalPrice     總價
     * @param totalPriceUnit 總價單位
     * @param cannotLoanM    房貸計算帶入的價格
     * @param tagList        標籤集合
     */
    public void updateUI_1(String buildName, String buildType, String browseNum, String build_is_deal, String price, String priceUnit,
                           String totalPrice, String totalPriceUnit, final List<String> tagList, final String cannotLoanM) {
        // Name and joined price are kept in fields so code outside this method can read them after
        // the header is drawn.
        this.mBuildName = buildName;
        mBuildPrice = price + priceUnit;
        LinearLayout ll_detail_1 = (LinearLayout) mActivity.findViewById(R.id.ll_detail_1);
        TextView iv_detail_build_name = (TextView) mActivity.findViewById(R.id.iv_detail_build_name);
        TextView tv_detail_one_price = (TextView) mActivity.findViewById(R.id.tv_detail_one_price);
        TextView tv_detail_one_price_unit = (TextView) mActivity.findViewById(R.id.tv_detail_one_price_unit);
        TextView tv_detail_total_price = (TextView) mActivity.findViewById(R.id.tv_detail_total_price);
        TextView tv_detail_jisuan = (TextView) mActivity.findViewById(R.id.tv_detail_jisuan);
        TextView tv_detail_total_title = (TextView) mActivity.findViewById(R.id.tv_detail_total_title);
        TextView tv_detail_one_title = (TextView) mActivity.findViewById(R.id.tv_detail_one_title);
        RelativeLayout rl_total_price = (RelativeLayout) mActivity.findViewById(R.id.rl_total_price);
        ImageView iv_detail_deal = (ImageView) mActivity.findViewById(R.id.iv_detail_deal);
        // Kept in a field rather than a local; the pay click listener is attached to it below.
        tv_detail_pay = (TextView) mActivity.findViewById(R.id.tv_detail_pay);


        final LinearLayout ll_detail_tag = (LinearLayout) mActivity.findViewById(R.id.ll_detail_tag);
        // The tag strip starts hidden and is shown again only when a non-empty tag list arrives.
        ll_detail_tag.setVisibility(View.GONE);
        ll_detail_1.setVisibility(View.VISIBLE);
        iv_detail_build_name.setText(buildName);
        // Example: "1234" shows "1234人看過". An empty count hides the view, and this method never
        // makes it visible again.
        if (!TextUtils.isEmpty(browseNum)) {
            tvBrowsenum.setText(browseNum + "人看過");
        } else {
            tvBrowsenum.setVisibility(View.GONE);
        }

        // For villa and townhouse types the two price slots swap. For example, buildType "透天",
        // totalPrice "2980", totalPriceUnit "萬", price "35" and priceUnit "萬/坪" put "2980" "萬" in
        // the large slot and "35 萬/坪" in the small row. An empty price, or the pending-price text
        // "價格待定", hides the small row.
        if (!TextUtils.isEmpty(buildType) && ("別墅".equals(buildType) || "透天".equals(buildType))) {
            tv_detail_one_title.setText("總價");
            tv_detail_total_title.setText("單價");
            if (!TextUtils.isEmpty(totalPrice)) {
                tv_detail_one_price.setText(totalPrice);
            }
            if (!TextUtils.isEmpty(totalPriceUnit)) {
                tv_detail_one_price_unit.setText(totalPriceUnit);
            }
            if (!TextUtils.isEmpty(price) && !"價格待定".equals(price)) {
                tv_detail_total_price.setText(price + " " + priceUnit);
            } else {
                rl_total_price.setVisibility(View.GONE);
            }
        } else {
            // For other types the large slot holds the unit price and the small row holds the
            // total. A missing total shows "總價待定", and in this branch the small row is never
            // hidden.
            if (!TextUtils.isEmpty(price)) {
                tv_detail_one_price.setText(price);
            }
            if (!TextUtils.isEmpty(priceUnit)) {
                tv_detail_one_price_unit.setText(priceUnit);
            }
            if (!TextUtils.isEmpty(totalPrice)) {
                tv_detail_total_price.setText(totalPrice + " " + totalPriceUnit);
            } else {
                tv_detail_total_price.setText("總價待定");
            }
        }

        this.build_is_deal = build_is_deal;
        // Only the exact string "1" counts as dealt. It shows the dealt badge and sets isHideTel,
        // which later floor-plan taps pass on.
        if (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal)) {
            iv_detail_deal.setVisibility(View.VISIBLE);
            isHideTel = true;
        } else {
            iv_detail_deal.setVisibility(View.GONE);
        }

        // 房貸計算
        tv_detail_jisuan.setOnClickListener(v -> {
            Intent it = new Intent(mActivity, MortgageCalculatorActivity.class);
            // Both analytics events are sent on every tap, before the calculator starts.
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "房貸計算", "點擊量");
            MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye",
                    "fangdaijisuan_dianjiliang");
            if (!TextUtils.isEmpty(cannotLoanM)) {
                Bundle extras = new Bundle();
                extras.putLong("price",
                        Math.round(Double.parseDouble(cannotLoanM)));
                extras.putBoolean("isTotalLoan", false);
                extras.putInt("month", 360);
                extras.putInt("graceMonth", 0);
                it.putExtras(extras);
            }
            mActivity.startActivity(it);
        });
        // Each call to updateUI_1 replaces this listener.
        tv_detail_pay.setOnClickListener(v ->{
            ShowPayDialog();
        });
        if (null != tagList) {
            if (tagList.size() > 0) {
                ll_detail_tag.removeAllViews();
                ll_detail_tag.setVisibility(View.VISIBLE);
                TextView tv_detail_tag;
                int west = ScreenSize.dipToPx(mActivity, 5);// 左右padding
                int north = ScreenSize.dipToPx(mActivity, 2);// 上下padding
                for (int i = 0; i < tagList.size(); i++) {
                    if (!TextUtils.isEmpty(tagList.get(i))) {
                        tv_detail_tag = new TextView(mActivity);
                        tv_detail_tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv_detail_tag.setSingleLine(true);
                        tv_detail_tag.setTextSize(12);
                        tv_detail_tag.setPadding(west, north, west, north);
                        tv_detail_tag.setTextColor(mActivity.getResources().getColor(
                                com.lanvavio.log.R.color.color_9fb4c8));
                        tv_detail_tag.setText(tagList.get(i));
                        tv_detail_tag.setGravity(Gravity.CENTER);
                        tv_detail_tag.setBackgroundResource(R.drawable.bg_conner_newhousetag);
                        ll_detail_tag.addView(tv_detail_tag);
                        ll_detail_tag.addView(LayoutGap.getViewGapWidth(mActivity, ScreenSize.dipToPx(mActivity, 5)));
                    }
                }
            }
        }
    }

    /**
     * 基本信息
     *
     * @param arr_list_1
     */
    public void updateUI_2(List<HashMap<String, String>> arr_list_1) {
        LinearLayout ll_detail_base_content = (LinearLayout) mActivity.findViewById(R.id.ll_detail_base_content);
        View v_detail_base_content_gap = mActivity.findViewById(R.id.v_detail_base_content_gap);
        // The section and its bottom gap start hidden. Both are shown again only for a non-empty
        // list.
        ll_detail_base_content.setVisibility(View.GONE);
        v_detail_base_content_gap.setVisibility(View.GONE);
        if (null != arr_list_1) {
            if (arr_list_1.size() > 0) {
                ll_detail_base_content.removeAllViews();
                ll_detail_base_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < arr_list_1.size(); i++) {
                    HashMap<String, String> map = arr_list_1.get(i);
                    if (null != map) {
                        // Defaults of "" let key.equals run when a map has no "key" entry.
                        String key = "";
                        String name = "";
                        String content = "";
                        if (map.containsKey("key")) {
                            key = map.get("key");
                        }
                        if (map.containsKey("name")) {
                            name = map.get("name");
                        }
                        if (map.containsKey("content")) {
                            content = map.get("content");
                        }
                        // The "address" entry adds no row. It fills the fixed address view and
                        // makes its container call toMapAndRimActivity when tapped.
                        if (key.equals("address")) {
                            TextView tv_address_info = (TextView) mActivity.findViewById(R.id.tv_address_info);
                            tv_address_info.setText(content);
                            RelativeLayout rl_address = (RelativeLayout) mActivity.findViewById(R.id.rl_address);
                            rl_address.setOnClickListener(v -> toMapAndRimActivity());
                        } else {
                            // Horizontal row for one fact. If the name is empty the row is still
                            // added with no children, and a divider may follow it.
                            LinearLayout layout = new LinearLayout(mActivity);
                            layout.setWeightSum(1);
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            // 名稱
                            if (!TextUtils.isEmpty(name)) {
                                TextView tv_detail_name = new TextView(mActivity);
                                tv_detail_name.setText(name);
                                tv_detail_name.setSingleLine(true);
                                tv_detail_name.setTextSize(14);
                                tv_detail_name.setTextColor(mActivity.getResources().getColor(
                                        com.lanvavio.log.R.color.color_999999));
                                layout.addView(tv_detail_name);

                                TextView tv_detail_content = new TextView(mActivity);
                                // A fact with a name but no content shows "暫無".
                                if (!TextUtils.isEmpty(content)) {
                                    tv_detail_content.setText(content);
                                } else {
                                    tv_detail_content.setText("暫無");
                                }
                                tv_detail_content.setTextSize(15);
                                tv_detail_content.setTextColor(mActivity.getResources().getColor(
                                        com.lanvavio.log.R.color.color_222222));
                                // Adds 9dp of extra spacing between wrapped lines of long content.
                                tv_detail_content.setLineSpacing(ScreenSize.dipToPx(mActivity, 9), 1.0f);
                                LinearLayout.LayoutParams tv_detail_content_param = new LinearLayout.LayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_detail_content_param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                                layout.addView(tv_detail_content);

                                // These 15dp-left-margin params are the ones applied to the
                                // content, placing it after the name.
                                LinearLayout.LayoutParams langParam = new LinearLayout.LayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                langParam.setMargins(ScreenSize.dipToPx(mActivity, 15), 0, 0, 0);
                                tv_detail_content.setLayoutParams(langParam);
                            }
                            ll_detail_base_content.addView(layout);
                            // A 15dp white divider follows every row except the one at the last
                            // list index. The check uses the list index, so when the last entry is
                            // the address or a null map, a divider still trails the previous row.
                            if (i != arr_list_1.size() - 1) {
                                ll_detail_base_content.addView(LayoutGap
                                        .getViewHorizontalGap(
                                                mActivity,
                                                ScreenSize.dipToPx(mActivity, 15),
                                                mActivity.getResources().getColor(
                                                        com.lanvavio.log.R.color.color_ffffff)));
                            }
                        }
                    }
                }
                // The bottom gap is shown for any non-empty list, even if every entry was the
                // address.
                v_detail_base_content_gap.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 房型信息 UI_3
     *
     * @param photoList 房型數據集合
     * @param tags      房型标签
     * @param name      房型名稱
     * @param hid       信息id
     * @param mobiles   电话
     */
    public void updateUI_3(List<HashMap<String, String>> photoList, List<String> tags, String name, String hid, String mobiles) {
        LinearLayout ll_detail_layout_content = (LinearLayout) mActivity.findViewById(R.id.ll_detail_layout_content);
        TextView tv_detail_pattern_description = (TextView) mActivity.findViewById(R.id.tv_detail_pattern_description);
        View v_detail_layout_content_gap = mActivity.findViewById(R.id.v_detail_layout_content_gap);
        // The section, its gap and its description start hidden and are shown together once the
        // photo list is non-empty.
        ll_detail_layout_content.setVisibility(View.GONE);
        v_detail_layout_content_gap.setVisibility(View.GONE);
        tv_detail_pattern_description.setVisibility(View.GONE);
        if (null != photoList) {
            if (photoList.size() > 0) {
                ll_detail_layout_content.removeAllViews();
                ll_detail_layout_content.setVisibility(View.VISIBLE);
                v_detail_layout_content_gap.setVisibility(View.VISIBLE);
                tv_detail_pattern_description.setVisibility(View.VISIBLE);
                LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < photoList.size(); i++) {
                    HashMap<String, String> map = photoList.get(i);
                    String title, photo;
                    String total_price, acreage_facing;
                    if (null != map) {
                        View view = inflate.inflate(R.layout.item_newhouse_detail_layout, null);
                        ImageView iv_layout = view.findViewById(R.id.iv_detail_layout_icon);
                        TextView iv_layout_title = view.findViewById(R.id.tv_detail_layout_title);
                        TextView tv_layout_price = view.findViewById(R.id.tv_detail_layout_price);
                        TextView tv_layout_acreage_facing = view.findViewById(R.id.tv_detail_acreage_facing);
                        // Missing keys fall back to defaults: empty photo, title and area text,
                        // and "總價待定" for the price.
                        if (map.containsKey("photo")) {
                            photo = map.get("photo");
                        } else {
                            photo = "";
                        }
                        if (null != photo) {
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), photo, iv_layout);
                        }
                        if (map.containsKey("title")) {
                            title = map.get("title");
                        } else {
                            title = "";
                        }
                        iv_layout_title.setText(title);
                        if (map.containsKey("total_price")) {
                            total_price = map.get("total_price");
                        } else {
                            total_price = "總價待定";
                        }
                        if (map.containsKey("acreage_facing")) {
                            acreage_facing = map.get("acreage_facing");
                        } else {
                            acreage_facing = "";
                        }
                        tv_layout_price.setText(total_price);
                        tv_layout_acreage_facing.setText(acreage_facing);
                        // The check runs before this card is added, so the first two cards stay
                        // visible and later ones start GONE. Example: with five layouts, cards 0
                        // and 1 show and cards 2 to 4 are hidden until expanded.
                        if (ll_detail_layout_content.getChildCount() >= 2) {
                            view.setVisibility(View.GONE);
                        }
                        String layout = "";
                        String maxPhoto = "";
                        if (map.containsKey("layout")) {
                            layout = map.get("layout");
                        }
                        if (map.containsKey("maxphoto")) {
                            maxPhoto = map.get("maxphoto");
                        }
                        // Each card carries a Pattern combining the shared arguments (hid, tags,
                        // name, mobiles) with this card's own layout, photo, price and title, and
                        // the share text is joined now.
                        Pattern pattern = new Pattern();
                        pattern.setHid(hid);
                        pattern.setTags(tags);
                        pattern.setName(name);
                        pattern.setMobile(mobiles);
                        pattern.setLayout(layout);
                        pattern.setPhoto(photo);
                        pattern.setMaxphoto(maxPhoto);
                        pattern.setPrice(total_price);
                        pattern.setTitle(title);
                        pattern.setShare(shareContent1 + shareContent2 + shareContent3);
                        view.setTag(pattern);
                        ll_detail_layout_content.addView(view);
                        // On tap the card's Pattern is written into mNewHouse, and the whole model
                        // is then serialized under "post_id" together with the service-hours
                        // fields, where_from and isHideTel. Nothing opens when mNewHouse is null,
                        // and any exception thrown during the tap is caught and ignored.
                        view.setOnClickListener(v -> {
                            try {
                                NewGaUtils.doSendEvent(v);
                                Pattern pat1 = (Pattern) v
                                        .getTag();
                                if (null != pat1) {
                                    if (mNewHouse != null) {
                                        mNewHouse.setPattern(pat1);
                                        Intent intent = new Intent(mActivity,
                                                PatternActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(
                                                "post_id",
                                                mNewHouse);
                                        bundle.putString(
                                                "service_time",
                                                service_time);
                                        bundle.putString(
                                                "where_from",
                                                where_from);
                                        bundle.putBoolean(
                                                "is_hide_tel",
                                                isHideTel);
                                        bundle.putString(
                                                "service_time_start",
                                                service_time_start);
                                        bundle.putString(
                                                "service_time_end",
                                                service_time_end);
                                        bundle.putString(
                                                "service_title",
                                                service_title);
                                        intent.putExtras(bundle);
                                        mActivity.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        });
                    }
                }
                // The toggle is added only when more than two cards exist. Null maps add no card,
                // so only real cards count. The toggle row itself becomes the last child.
                if (ll_detail_layout_content.getChildCount() > 2) {
                    LinearLayout ll_parent = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams ll_parent_layoutParams = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    ll_parent_layoutParams.setMargins(0,
                            ScreenSize.dipToPx(mActivity, 20), 0,
                            0);
                    ll_parent.setLayoutParams(ll_parent_layoutParams);
                    ll_parent.setBackgroundColor(mActivity.getResources()
                            .getColor(com.lanvavio.log.R.color.color_ffffff));
                    ll_parent.setGravity(Gravity.CENTER);
                    final TextView tv = new TextView(mActivity);
                    tv.setText("顯示更多");
                    tv.setTextSize(14);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.selector_newhouse_bigbtn);
                    tv.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2));
                    LinearLayout.LayoutParams ll_parent_tv = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenSize.dipToPx(mActivity, 44)));
                    ll_parent_tv.setMargins(ScreenSize.dipToPx(mActivity, 10), 0,
                            ScreenSize.dipToPx(mActivity, 10), 0);
                    tv.setLayoutParams(ll_parent_tv);
                    ll_parent.addView(tv);
                    ll_detail_layout_content.addView(ll_parent);
                    // Tag "0" means collapsed and "1" means expanded. The tag is read on every
                    // loop pass and flipped only after the loop, so all children are judged
                    // against the same state.
                    tv.setTag("0");
                    tv.setOnClickListener(v -> {
                        NewGaUtils.doSendEvent(v);
                        for (int i = 0; i < ll_detail_layout_content
                                .getChildCount(); i++) {
                            View mView = ll_detail_layout_content
                                    .getChildAt(i);
                            // Expanding shows every child. Collapsing keeps indexes 0 and 1 and
                            // the last child (the toggle) and hides the rest. Example: four cards
                            // plus the toggle gives five children, and collapsing hides only
                            // indexes 2 and 3.
                            if (((String) v.getTag()).equals("0")) {
                                mView.setVisibility(View.VISIBLE);
                            } else {
                                if (i < 2) {
                                    mView.setVisibility(View.VISIBLE);
                                } else {
                                    if (i == ll_detail_layout_content
                                            .getChildCount() - 1) {
                                        mView.setVisibility(View.VISIBLE);
                                    } else {
                                        mView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // The flipped tag then picks the label: "顯示更多" when collapsed, "收起" when
                        // expanded.
                        v.setTag(((String) v.getTag()).equals("0") ? "1"
                                : "0");
                        if (((String) v.getTag()).equals("0")) {
                            tv.setText("顯示更多");
                        } else {
                            tv.setText("收起");
                        }
                    });
                }
            }
        }
    }

    /**
     * 建案規劃 UI_5
     *
     * @param plan_list_1 建案規劃
     * @param arr_list_2  建案坪數
     * @param arr_list_3  建案格局
     */
    public void updateUI_5(List<HashMap<String, String>> plan_list_1,
                           List<HashMap<String, String>> arr_list_2, List<HashMap<String, String>> arr_list_3) {
        LinearLayout ll_detail_build_planning = (LinearLayout) mActivity.findViewById(R.id.ll_detail_build_planning);
        View v_detail_build_planning_gap = mActivity.findViewById(R.id.v_detail_build_planning_gap);
        // Only the heading and bottom gap are hidden here. The container itself is hidden by no
        // line in this method, and its children are removed only when the plan list is non-empty.
        tv_detail_build_planning.setVisibility(View.GONE);
        v_detail_build_planning_gap.setVisibility(View.GONE);
        if (null != plan_list_1) {
            if (plan_list_1.size() > 0) {
                ll_detail_build_planning.removeAllViews();
                tv_detail_build_planning.setVisibility(View.VISIBLE);
                ll_detail_build_planning.setVisibility(View.VISIBLE);
                v_detail_build_planning_gap.setVisibility(View.VISIBLE);
                LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row view is shared across iterations so that entries pair into two-column
                // rows. An even index inflates a new row and fills its left side; the next odd
                // index fills the right side and adds the row. Example: five entries give rows
                // (0,1), (2,3) and (4), and the last row has its right column hidden.
                View view = null;
                for (int i = 0; i < plan_list_1.size(); i++) {
                    HashMap<String, String> map = plan_list_1.get(i);
                    if (null != map) {
                        String name = "";
                        String content = "";
                        if (map.containsKey("name")) {
                            name = map.get("name");
                        }
                        if (map.containsKey("content")) {
                            content = map.get("content");
                        }
                        if (i % 2 == 0) {

                            view = inflate.inflate(R.layout.item_newhouse_detail_build_plan, null);
                            TextView tv_detail_build_left_name = (TextView) view
                                    .findViewById(R.id.tv_detail_build_left_name);
                            TextView tv_detail_build_left_content = (TextView) view
                                    .findViewById(R.id.tv_detail_build_left_content);
                            if (!TextUtils.isEmpty(name)) {
                                tv_detail_build_left_name.setText(name);
                            }
                            // An empty value shows "暫無" in either column.
                            if (TextUtils.isEmpty(content)) {
                                content = "暫無";
                            }
                            tv_detail_build_left_content.setText(content);
                            // An even index that is also the last one has no partner, so its row
                            // is added here with the right half hidden.
                            if (i == plan_list_1.size() - 1) {
                                LinearLayout ll_detail_build_right = (LinearLayout) view
                                        .findViewById(R.id.ll_detail_build_right);
                                ll_detail_build_right.setVisibility(View.GONE);
                                ll_detail_build_planning.addView(view);
                            }
                        } else {
                            TextView tv_detail_build_right_name = (TextView) view
                                    .findViewById(R.id.tv_detail_build_right_name);
                            TextView tv_detail_build_right_content = (TextView) view
                                    .findViewById(R.id.tv_detail_build_right_content);
                            if (!TextUtils.isEmpty(name)) {
                                tv_detail_build_right_name.setText(name);
                            }
                            if (TextUtils.isEmpty(content)) {
                                content = "暫無";
                            }
                            tv_detail_build_right_content.setText(content);
                            ll_detail_build_planning.addView(view);
                        }
                    }
                }
            }
        }
        // The floor-area list is appended by addViewToBuildLayout after the grid, whether or not
        // the plan list had entries.
        addViewToBuildLayout(ll_detail_build_planning, arr_list_2, false);
        // The "查看更多詳情" button row always goes last in the planning container, after the grid and
        // the floor-area views.
        LinearLayout ll_parent = new LinearLayout(mActivity);
        LinearLayout.LayoutParams ll_parent_layoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        ll_parent_layoutParams.setMargins(0,
                ScreenSize.dipToPx(mActivity, 23), 0, 0);
        ll_parent.setLayoutParams(ll_parent_layoutParams);
        ll_parent.setBackgroundColor(mActivity.getResources().getColor(
                com.lanvavio.log.R.color.color_ffffff));
        ll_parent.setGravity(Gravity.CENTER);
        ll_parent.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(mActivity);
        tv.setText("查看更多詳情");
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.selector_newhouse_bigbtn);
        tv.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2));
        LinearLayout.LayoutParams ll_parent_tv = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenSize.dipToPx(mActivity, 44)));
        tv.setLayoutParams(ll_parent_tv);
        ll_parent.addView(tv);
        ll_detail_build_planning.addView(ll_parent);
        tv.setTag("1");
        // The button reads the share fields, where_from, mNewHouse's post id and mHouse when
        // tapped, not when built, so values set after this call still reach NewHousePlanActivity.
        tv.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            Bundle bundle = new Bundle();
            bundle.putString("isFull", isFull);
            bundle.putString("shareContent1", shareContent1);
            bundle.putString("shareContent2", shareContent2);
            bundle.putString("shareContent3", shareContent3);
            bundle.putString("shareImageUrl", shareImageUrl);
            bundle.putString("where_from",
                    where_from);
            bundle.putString("hid", mNewHouse.getHousePostId());
            bundle.putSerializable("house", mHouse);
            Intent intent = new Intent();
            intent.setClass(mActivity, NewHousePlanActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        });
    }

/*
 * Fills in and wires up the lower sections of a new-building detail screen inside the hosting
 * Activity. These sections are the location map with nearby-place rows, the bottom call bar with
 * animated notice banners, the reception address and navigation buttons, the payment rows, and a
 * recommended-listing list fetched from the server. Each updateUI_ method finds its views through
 * mActivity or uses views already held in fields, so the Activity layout must be inflated before
 * any of them run. The recommendation request runs through ApiRequest on one static thread pool
 * shared by every instance. checkIsVisible revisits the same views with a set of flags so that ad
 * counts and analytics exposure events are sent only when a section is really on screen.
 */

    /**
     * @Title: updateUI_6
     * @Description: 更新UI-建案位置地圖
     */
    public void updateUI_6(String mapImageUrl, List<HashMap<String, String>> listData) {
        TextView tv_detail_build_map = mActivity.findViewById(R.id.tv_detail_build_map);
        ImageView iv_detail_map = mActivity.findViewById(R.id.iv_detail_map);
        LinearLayout ll_detail_build_location = mActivity.findViewById(R.id.ll_detail_build_location);
        // Old rows are cleared and the container hidden first, so a repeated call never stacks
        // rows. The container is shown again only if the list is non-empty, even when every entry
        // is later skipped.
        ll_detail_build_location.removeAllViews();
        iv_detail_map.setVisibility(View.VISIBLE);
        tv_detail_build_map.setVisibility(View.VISIBLE);
        ll_detail_build_location.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mapImageUrl)) {
            // With an empty URL the map image keeps whatever it showed before, but it still gets
            // the click listener below.
            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), mapImageUrl, iv_detail_map);
        }
        iv_detail_map.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            toMapAndRimActivity();
        });
        if (listData != null && listData.size() > 0) {
            ll_detail_build_location.setVisibility(View.VISIBLE);
            for (int i = 0; i < listData.size(); i++) {
                HashMap<String, String> map = listData.get(i);
                if (map != null) {
                    String name = map.containsKey("name") ? map.get("name") : "";
                    String content = map.containsKey("content") ? map.get("content") : "";
                    // A row needs both a name and content. Each row added is followed by a 10dp
                    // white spacer, so the last row also ends with a gap.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
                        ll_detail_build_location.addView(getBuildChildLayout(name, content));
                        ll_detail_build_location.addView(LayoutGap.getViewHorizontalGap(mActivity,
                                ScreenSize.dipToPx(mActivity, 10f),
                                mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
                    }
                }
            }
        }
    }

    /**
     * @Title: updateUI_Foot
     * @Description: 更新UI-電話通知&最近詢問
     */
    public void updateUI_Foot(String num, String num_title, String num_color, String num_text, String views) {
        if (TextUtils.isEmpty(num)) {
            // A missing number is treated as "0", which the branch below takes to mean there is no
            // phone line to show.
            num = "0";
        }
        callNum = num;

        LinearLayout ll_detail_bottom = mActivity.findViewById(R.id.ll_detail_bottom);
        LinearLayout ll_detail_bottom_left = mActivity.findViewById(R.id.ll_detail_bottom_left);
        // With no phone the left half is GONE and the weight sum drops to 1, so the remaining
        // child fills the whole bar. Otherwise two equal weight slots are kept.
        if (callNum.equals("0")) {
            ll_detail_bottom.setWeightSum(1f);
            ll_detail_bottom_left.setVisibility(View.GONE);

        } else {
            ll_detail_bottom.setWeightSum(2f);
            ll_detail_bottom_left.setVisibility(View.VISIBLE);
            setBottomLayout();
        }

        if (TextUtils.isEmpty(num_color)) {
            llAlreadyTel.setVisibility(View.GONE);
        } else if (llAlreadyTel.getTag().equals("0")) {
            llAlreadyTel.setTag("1");
            llAlreadyTel.removeAllViews();
            llAlreadyTel.addView(CustomView.getColorStytleView(mActivity, num_title, num_color, num_text,
                    mActivity.getResources().getColor(com.lanvavio.log.R.color.color_4d4d4d),
                    mActivity.getResources().getColor(com.lanvavio.log.R.color.color_000000), 13));
            llAlreadyTel.setVisibility(View.VISIBLE);

            // Slides the banner up from one full own-height below its place to its final position
            // over 1 second.
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mHiddenAction.setDuration(1000);
            llAlreadyTel.startAnimation(mHiddenAction);
            // Clearing any pending 201 before queuing a new one makes the hide message fire once,
            // 4 seconds after the latest show.
            mHandler.removeMessages(201);
            mHandler.sendEmptyMessageDelayed(201, 4000);
        }

        // The recent-viewers banner appears only when the phone notice above is absent, so the two
        // banners never show at once.
        if (!TextUtils.isEmpty(views) && TextUtils.isEmpty(num_color)) {
            if (llBrowsenumRecent.getTag().equals("0")) {
                llBrowsenumRecent.setTag("1");
                llBrowsenumRecent.removeAllViews();
                llBrowsenumRecent.addView(CustomView.getColorStytleView(mActivity, "剛剛有", views,
                        "人查看此建案", mActivity.getResources().getColor(com.lanvavio.log.R.color.color_666666),
                        mActivity.getResources().getColor(com.lanvavio.log.R.color.color_666666), 12));
                llBrowsenumRecent.setVisibility(View.VISIBLE);
                tvBrowsenum.setVisibility(View.GONE);

                // Slides in from one full own-width to the right over 1.5 seconds; message 202
                // follows 5 seconds later and replaces any pending one.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(1500);
                llBrowsenumRecent.startAnimation(mHiddenAction);
                mHandler.removeMessages(202);
                mHandler.sendEmptyMessageDelayed(202, 5000);
            }
        } else {
            llBrowsenumRecent.setVisibility(View.GONE);
            tvBrowsenum.setVisibility(View.VISIBLE);
        }

        // When show_tel is "1" the phone flow starts at once, with the second flag true only for
        // visits where where_from is "clue_ad".
        if (!TextUtils.isEmpty(show_tel) && "1".equals(show_tel)) {
            doPhone(false, "clue_ad".equals(where_from));
        }
    }

    /**
     * @Title: updateUI_MapNavigation
     * @Description: 更新UI-地圖導航
     */
    public void updateUI_MapNavigation(String receptionAddress_String, String buildAddress_String, String mHouselat_String, String mHouselng_String) {
        LinearLayout ll_map_around_navigation = mActivity.findViewById(R.id.ll_map_around_navigation);
        LinearLayout ll_navigation = mActivity.findViewById(R.id.ll_navigation);
        ll_map_around_navigation.setVisibility(View.VISIBLE);
        // Alpha 237 of 255 leaves the panel background about 93% opaque.
        ll_map_around_navigation.getBackground().setAlpha(237);

        TextView tv_reception_address = mActivity.findViewById(R.id.tv_reception_address);
        TextView tv_reception_name = mActivity.findViewById(R.id.tv_reception_name);
        // 若接待中心位址是空，置換成「建案位址」
        if (!TextUtils.isEmpty(receptionAddress_String)) {
            tv_reception_address.setText(receptionAddress_String);
            tv_reception_name.setText(mActivity.getResources().getString(R.string.reception_hall));
        } else {
            tv_reception_address.setText(buildAddress_String);
            tv_reception_name.setText(mActivity.getResources().getString(R.string.build_address));
        }

        LinearLayout ll_around = mActivity.findViewById(R.id.ll_around);
        // 沒有座標就需要換算地址
        if (TextUtils.isEmpty(mHouselat_String) && TextUtils.isEmpty(mHouselng_String)) {
            getReceptionLatlng(!TextUtils.isEmpty(receptionAddress_String) ? receptionAddress_String : buildAddress_String);
        } else {
            // The two values parse one after the other. Given "25.03" and "", mHouselat becomes
            // 25.03, then the second parse throws and mHouselng keeps its previous value.
            try {
                mHouselat = Double.parseDouble(mHouselat_String);
                mHouselng = Double.parseDouble(mHouselng_String);
            } catch (Exception e) {
            }
        }

        ll_around.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            Bundle mBundle = new Bundle();
            mBundle.putString("isFull", isFull);
            mBundle.putString("shareContent1", shareContent1);
            mBundle.putString("shareContent2", shareContent2);
            mBundle.putString("shareContent3", shareContent3);
            mBundle.putString("shareImageUrl", shareImageUrl);
            mBundle.putString("where_from", where_from);
            // mNewHouse is read only when the user taps, so it must be set by then.
            mBundle.putString("hid", mNewHouse.getHousePostId());
            mBundle.putSerializable("house", mHouse);
            Intent intent = new Intent();
            intent.setClass(mActivity, NewHouseAroundActivity.class);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
        });

        ll_navigation.setOnClickListener(v -> {
            try {
                // The address field is set to 1 on every navigation tap.
                address = 1;
                NewGaUtils.doSendEvent(v);
                // Builds a directions link from the user's position to the building. For example,
                // start 25.0,121.5 and destination 24.1,120.6 give
                // saddr=25.0,121.5&daddr=24.1,120.6.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://ditu.google.cn/maps?f=d&source=s_d"
                                + "&saddr=" + mLatitude + "," + mLongitude
                                + "&daddr=" + mHouselat + "," + mHouselng + "&hl=zh"));
                intent.addFlags(0);
                // Pins the intent to the Google Maps app. If that app is missing, startActivity
                // throws, the catch swallows it, and the tap does nothing.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
        });
    }

    /**
     * @Title: updateUI_PayInfo
     * @Description: 更新UI-付款資訊
     */
    public void updateUI_PayInfo(List<HashMap<String, String>> listData) {
        // listData must not be null, since size() is called on it without a check.
        if (listData.size() > 0) {
            if (tv_detail_pay != null) {
                tv_detail_pay.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < listData.size(); i++) {
                // Entries are bound by position to the preset row arrays. If the arrays hold four
                // slots, a fifth entry is dropped.
                if (i < ll_detail_pay_names.length) {
                    ll_detail_pay_names[i].setVisibility(View.VISIBLE);

                    HashMap<String, String> map = listData.get(i);
                    String key = map.containsKey("key") ? map.get("key") : "";
                    String content = map.containsKey("content") ? map.get("content") : "";
                    // Only these four keys set text. A row with any other key keeps whatever text
                    // it had before but is still made visible.
                    if (key.equals("down_pay")) {
                        tv_detail_pay_names[i].setText("首付款：" + content);
                        tv_detail_pay_values[i].setText("一般包含訂金（小訂或大訂）、簽約金、開工款。");
                    } else if (key.equals("own_pay")) {
                        tv_detail_pay_names[i].setText("自備款：" + content);
                        tv_detail_pay_values[i].setText("表示除了貸款之外，你所必須準備的購屋現金。");
                    } else if (key.equals("project_pay")) {
                        tv_detail_pay_names[i].setText("工程款：" + content);
                        tv_detail_pay_values[i].setText("一般分24~36期繳（依工程進度或按時間繳交）");
                    } else if (key.equals("lend_rate")) {
                        tv_detail_pay_names[i].setText("銀行貸款：" + content);
                        tv_detail_pay_values[i].setText("可視個人情況，選擇最優利率銀行進行辦理。");
                    }
                    // A row whose content fails TextUtil.isNotNull is hidden again, even after its
                    // label was set.
                    if (!TextUtil.isNotNull(content)) {
                        ll_detail_pay_names[i].setVisibility(View.GONE);
                    }
                    // The key is stored under each view's own id, so it can be read back later
                    // with getTag(id).
                    ll_detail_pay_names[i].setTag(ll_detail_pay_names[i].getId(), key);
                    tv_detail_pay_values[i].setTag(tv_detail_pay_values[i].getId(), key);

                }
            }
        } else {
            if (tv_detail_pay != null) {
                // INVISIBLE rather than GONE keeps the header's space in the layout when there is
                // nothing to list.
                tv_detail_pay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @param house_id
     * @Title: updateUI_recommend
     * @Description: 更新UI-推薦房源
     */
    public void updateUI_recommend(String house_id) {
        // 第三個參數放你要發送的參數 請以HashMap<String,String>包裝
        Map<String, String> mMap = new HashMap<>();

        mMap.put("type", "8");
        mMap.put("is_list", "0");
        // Removes every "H" from the id, so "H12345" is sent as "12345".
        mMap.put("house_id", house_id.replace("H", "") + "");
        mMap.put("device", "android");
        mMap.put("version", InfoUtils.getInstance().getVersion());
        ApiRequest api = new ApiRequest(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_RECOMMEND, mMap, response -> {
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jobj = JSONAnalyze.getJSONObject(response);

                    String status = JSONAnalyze.getJSONValue(jobj, "status");
                    // Any status other than "1" leaves the recommendation block hidden. Exceptions
                    // in this callback are swallowed by the outer catch and have the same result.
                    if (status.equals("1")) {
                        JSONArray jarr3 = JSONAnalyze.getJSONArray(jobj, "data");

                        // 把 JsonArray 傳回來的資料放到 mData1 裡
                        Map<String, JSONObject> mData1 = new HashMap<>();

                        for (int i = 0; i < jarr3.length(); i++) {
                            // Each item is keyed by its index as a string ("0", "1", …), which is
                            // the map shape RecommendHouseAdapter is built with.
                            mData1.put(i + "", JSONAnalyze.getJSONObject(jarr3, i));
                        }
                        // Ad counting has its own try, so a bad native-ad entry is only logged and
                        // the list is still shown.
                        try {
                            List<HashMap<String, String>> list = getListData(jobj, "data");
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Only entries whose "is_native" is "1" count as ads. They add
                                    // an impression count and send a GA event whose label is
                                    // region_name and position_name joined with no separator.
                                    if (list.get(i).get("is_native").equals("1")) {
                                        AdUtil.addAdCount(mActivity, list.get(i).get("event_show"));
                                        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union",
                                                list.get(i).get("region_name") + list.get(i).get("position_name"), list.get(i).get("native_orderno"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ll_recommend.setVisibility(View.VISIBLE);
                        ViewUtil.setListViewHeightBasedOnChildren(lv_recommend);
                        RecommendHouseAdapter recommendHouseAdapter = new RecommendHouseAdapter(mActivity, mData1, true);
                        recommendHouseAdapter.setWhereFrom("build_detail");
                        lv_recommend.setAdapter(recommendHouseAdapter);
                    }
                }
            } catch (Exception e) {
            }
        });
        api.executeOnExecutor(threadPool);
    }

    /**
     * Ga事件要確保使用者有曝光到
     */
    public void checkIsVisible() {
        // This banner's flag is set back to true whenever it is off screen, so it is counted again
        // each time it scrolls back into view. A null bannerListMap sends nothing and leaves the
        // flag true.
        if (checkIsVisible(mActivity, mIvFirstBank)) {
            if (showFirstBankTag && null != bannerListMap) {
                AdUtil.addAdCount(mActivity, bannerListMap.get("event_show"));
                showFirstBankTag = false;
            }
        } else {
            showFirstBankTag = true;
        }

        if (checkIsVisible(mActivity, iv_bottom_ad) && showBottomAdTag && null != bottomAdMap) {
            // Unlike the recommendation ads, this label joins region and position with "-".
            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union",
                    bottomAdMap.get("region_name") + "-" + bottomAdMap.get("position_name"), bottomAdMap.get("order_number"));
            AdUtil.addAdCount(mActivity, bottomAdMap.get("event_show"));
            showBottomAdTag = false;
        }

        if (checkIsVisible(mActivity, ll_detail_market)) {
            if (showRealPriceTag) {
                NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "曝光");
                showRealPriceTag = false;
            }
        }

        // The view must be both VISIBLE and on screen, so a hidden link never counts as seen.
        if (tv_more_realprice != null && tv_more_realprice.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, tv_more_realprice)) {
                if (showMoreRealPriceTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "查看實價登錄曝光");
                    showMoreRealPriceTag = false;
                }
            }
        }

        if (checkIsVisible(mActivity, tv_more_controlsales)) {
            if (showSalesControlTag) {
                NewGaUtils.doSendEvent(mActivity, "新建案", "銷售登錄表", "曝光");
                showSalesControlTag = false;
            }
        }

        if (ll_detail_market_pk != null && ll_detail_market_pk.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, ll_detail_market_pk)) {
                if (showPKTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "周邊比價", "曝光");
                    showPKTag = false;
                }
            }
        }

        // Both price-comparison events depend on the comparison block being visible, but this one
        // checks whether the "more" link itself is on screen.
        if (ll_detail_market_pk != null && ll_detail_market_pk.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, ll_market_pk_more)) {
                if (showMapPKTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "周邊比價", "地圖比價曝光");
                    showMapPKTag = false;
                }
            }
        }

    }
}
