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
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseTopMenuSilderAdapter;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Holds the widgets and state of the new house detail page: banners, articles, news,
// market and pay panels, dialogs and favourite/browse records.
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {

    // Shared pool for background work; the oldest task is dropped when all threads are busy.
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    private BannerPagerAdapter mBannerAdapter;
    private ImageView mIvFirstBank;
    private RecordDbHelper mBrowseRecordDbHelper, mDialRecordDbHelper;
    private Dialog guideDialog;
    /**
     * Public, so code outside this class can read or replace the dialog; it is null until
     * something assigns it.
     */
    public FreePhoneDialog freePhoneDialog;

    private Handler mHandler;
    private Activity mActivity;
    /**
     * Like the other booleans here without an initializer, these start as false.
     */
    private boolean isHandUp, isScrollFinish;
    private boolean isStopCarousel;
    /**
     * Null until assigned, so any code that iterates these lists must check for null first.
     */
    private List<HashMap<String, String>> articleList, newsList;
    private HashMap<String, String> bannerListMap, bottomAdMap;
    /**
     * Both tags start at 0 and are set explicitly, which matches the int default.
     */
    private int befoFavTag = 0;
    private int afterFavTag = 0;
    private String where_from;
    private String show_tel;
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
    private String detail_from;
    private String feedback;
    private String isFull;
    private String build_id;
    private boolean checkTop;
    /**
     * Doubles default to 0.0, so an unset coordinate reads as 0.0 and cannot be told apart from a
     * real zero.
     */
    private double mLatitude, mLongitude;
    private double mHouselat, mHouselng;
    private int num_video;
    private int num_720;
    private String shareImageUrl;
    private String shareContent1, shareContent2, shareContent3;
    private String is_video;
    private String build_is_deal;
    private String mBuildName, mBuildPrice;
    private String ga_ad_tel;
    private String service_time_start;
    private String service_time_end;
    private String service_title;
    private String service_time;
    private String callNum;
    /**
     * These int fields start at 0 when nothing assigns them.
     */
    private int call;
    private int fav;
    private int image;
    private int address;
    private int share;
    private int deep;
    private boolean isExit;
    private boolean isHideTel;
    /**
     * These are blank finals, so every constructor must assign each of them exactly once, and they
     * cannot change after construction; mHandler is the Handler available for sending delayed
     * work.
     */
    private final int what_banner;
    private final int what_already_tel;
    private final int what_browsenum_recent;
    private final int what_salescontrol_guide;
    private final int what_market_update_msg;
    private final int delayMillis;
    private String card_show_msg_key;
    private int selectX;
    private int selectTab;
    private boolean isShowSalescontrol;
    private String widgetFromWhere;
    private House mHouse;
    private NewHouseDetail mNewHouse;
    private FavDbHelper favDbHelper;
    private boolean isFav;
    /**
     * Public and not final, so other code may swap the icon view at any time.
     */
    public ImageView rl_detail_float_icon;
    private ImageButton ibBack, ibShare, ibCollect;
    private boolean isStart;
    private RelativeLayout rlBigLayout;
    private LinearLayout rlLoading;
    private LinearLayout ll_detail_market_pk;
    private LinearLayout ll_market_pk_more;
    private LinearLayout llHead;
    private View v_line_top;
    private RelativeLayout rlBottom;
    private TextView tvBrowsenum;
    /**
     * A blank final as well, so it is bound once in construction and cannot be replaced later.
     */
    private final GridView gv_newhouse_top_menu;
    private LinearLayout llGolist;
    private LinearLayout llBrowsenumRecent;
    private LinearLayout llAlreadyTel;
    private RelativeLayout rlBanner;
    private ViewPager vpBanner;
    private List<View> mBannerView;
    private TextView noUseLicenseTip;
    private ScrollViewExtend svLayout;
    private Dialog mPayDialog;
    /**
     * These three arrays stay null until allocated; any index used must fall within the length of
     * the array being read.
     */
    private LinearLayout[] ll_detail_pay_names;
    private TextView[] tv_detail_pay_names;
    private TextView[] tv_detail_pay_values;
    private LinearLayout ll_detail_planning, ll_detail_aroud;
    private LinearLayout ll_detail_article;
    private LinearLayout ll_detail_market_card;
    private LinearLayout ll_detail_news;
    private LinearLayout ll_salescontrol_tip;
    private TextView tv_detail_build_planning;
    private TextView tv_detail_build_map;
    private TextView tv_detail_pay;
    private TextView tvCurrpic;
    private TextView tvTotal;
    private LinearLayout llCurrpic;
    private VerticalViewFlipper vvp_msg;
    private TextView tv_more_realprice;
    private TextView tv_more_controlsales;
    private LinearLayout ll_detail_market;
    private LinearLayout ll_recommend;
    private FixedListView lv_recommend;
    private List<String> chartlist;
    private List<String> topTitlelist;
    /**
     * Fixed at construction, like the grid it sits beside; both must be assigned in every
     * constructor.
     */
    private final NewHouseTopMenuSilderAdapter menuTopAdapter;
    private RelativeLayout rl_720;
    private Button bt_720_full;
    private Button bt_image;
    private Button bt_video;
    private ImageView iv_bottom_ad;
    private AdvertisementHelper adHelper;


}
