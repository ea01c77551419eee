/*
 * Shows one rent or sale listing. It takes a serialized House from the launching intent and
 * renders any cached detail JSON from HouseDetailSQLHelper right away. When online, it also
 * fetches fresh JSON and renders it again through the same synchronized applyDetail. applyDetail
 * fills the title, contacts, remarks, photo pager and a kind-specific description; for sale
 * listings it adds a loan pie chart and, for community listings, a price trend loaded by
 * CommunityTrendTask. Taps go through onClick to calling, asking or chatting, sharing, favourites
 * synced with the server and HouseDbHelper, reporting, the map and the loan calculator. onStop and
 * onDestroy write this visit's engagement into a push preference record, and onDestroy then
 * releases the views.
 */
package com.lanvavio.android.house591.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseDetailPageAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.listener.HouseActionListener;
import com.lanvavio.android.house591.ui.community.CommunityHouseDetailActivity;
import com.lanvavio.android.house591.ui.community.CommunityTypeHouseActivity;
import com.lanvavio.android.house591.ui.community.MapAndRimActivity;
import com.lanvavio.android.house591.ui.details.PropertyStrategy;
import com.lanvavio.android.house591.ui.details.RFactoryPropertyStrategy;
import com.lanvavio.android.house591.ui.details.RLandPropertyStrategy;
import com.lanvavio.android.house591.ui.details.RNormalPropertyStrategy;
import com.lanvavio.android.house591.ui.details.RParkingPropertyStrategy;
import com.lanvavio.android.house591.ui.details.RPlacePropertyStrategy;
import com.lanvavio.android.house591.ui.details.RShopPropertyStrategy;
import com.lanvavio.android.house591.ui.details.SFactoryStrategy;
import com.lanvavio.android.house591.ui.details.SLandStrategy;
import com.lanvavio.android.house591.ui.details.SNormalStrategy;
import com.lanvavio.android.house591.ui.details.SParkingStrategy;
import com.lanvavio.android.house591.util.AddressUtil;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.util.HttpClient;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.view.JazzyViewPager;
import com.lanvavio.android.house591.view.RemarkLayout;
import com.lanvavio.android.house591.widget.FavoriteDialog;
import com.lanvavio.android.house591.widget.PieChart;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.android.dialog.CustomDialog;
import com.android.dialog.SelectPopWindow;
import com.android.myinterface.OnDialListener;
import com.lanvavio.android.house591.interfaces.OnImageClickedListener;
import com.android.util.BitmapUtil;
import com.android.util.ChatSession;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.ScreenUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewRecycler;
import com.android.util.ViewUtil;
import com.android.view.BorderScrollView;
import com.android.view.CommunityTrendView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.app.activity.ChatActivity;
import io.rong.app.database.ContactDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, house-action, image-click and dial listener, so views, the
 * SelectPopWindow and the photo callbacks are all given this instead of separate objects.
 */
public class HouseDetailNewActivity extends BaseActivity implements View.OnClickListener, HouseActionListener,
        OnImageClickedListener, OnDialListener {
    private Button reportButton;
    private ImageView mapIcon;
    /**
     * Shows the number of the visible photo; applyDetail starts it at 1, or at 0 when the listing
     * has no photos, beside totalPicText's "/n".
     */
    TextView currPicText;
    private TextView totalPicText;//total pic numbers
    private TextView titleText;
    private TextView updateTimeText;
    private TextView houseCodeText;
    private TextView linkmanText;
    private TextView telephoneText;
    private TextView mobileText;
    private TextView emailText;
    private TextView panelLinkmanText;
    private TextView panelIdentityText;
    private JazzyViewPager photoPager;
    private CommunityTrendView trendView;
    private TextView comRateText;
    private TextView comPriceText;
    private TextView communityNameTag1;
    private TextView communityName1;
    private TextView communityNameTag2;
    private TextView communityName2;
    private LinearLayout mainDescLayout;
    private LinearLayout contactInfoLayout;
    private LinearLayout reportLayout;
    private LinearLayout houseDetailLayout;
    private LinearLayout phoneLayout;
    /**
     * Assigned this in initData before any helper or request is created; every call below that
     * passes context relies on that order.
     */
    Context context;
    /**
     * Copy of the push_user preference taken in onCreate; onStop and onDestroy build the new
     * stored value by appending this visit's record to this copy, not to whatever is stored at
     * that moment.
     */
    String pushUserInfo;
    private TitleBar titleBar;
    private LinearLayout mobileLayout;
    private RelativeLayout loadingLayout;
    RelativeLayout panelLayout;
    private RelativeLayout callLayout;
    private RelativeLayout askLayout;
    private LinearLayout communityMapLayout;
    private LinearLayout communityTrendLayout;
    private LinearLayout communityGraphicLayout;
    private PieChart pieChart;
    private TextView askText;
    private TextView loanPayText;//计算结果
    private TextView totalPayText;
    private TextView monthPayText;
    private TextView interestPayText;
    private TextView firstPayText;
    /**
     * Cache of detail JSON keyed by house code; loadHouseDetail renders from it before any network
     * request, so the page can fill without waiting.
     */
    HouseDetailSQLHelper houseApiClient;
    private String shareUrl1;
    private String shareUrl2;
    private String shareUrl3;
    private String shareImage;
    /**
     * Registered in onCreate and unregistered in onDestroy when non-null.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Preference store named PUSH_GCM that holds the push_user browse record read in onCreate and
     * rewritten on stop and destroy.
     */
    ChatSession pushPrefs;
    private BaseApplication app;
    private HouseHelper localStore;
    private HouseDbHelper dbManager;
    private String mobile;
    private String telephone;
    /**
     * Last answer of HouseDbHelper.isFav, refreshed by refreshFavIcon; the favourite button
     * removes the house when this is true and adds it when false.
     */
    private boolean isFavorite;
    /**
     * Milliseconds at onCreate; the load-time event, the 10-second stay rule and the 5-second
     * browse flag are all measured from it.
     */
    long startTime;
    private RelativeLayout rootLayout;
    HouseActionListener imageClickListener;
    private SelectPopWindow phoneDialog;
    private FavoriteDialog favoriteDialog;
    House house;
    /**
     * Chat preference store; rc_userId and chatState are read from it, so it must exist before
     * loadChatInfo and the ask flow run.
     */
    private ChatSession chatPrefs;
    /**
     * Pages and ImageViews built during the first applyDetail pass; onDestroy walks both lists
     * while holding the same list locks that were used to fill them.
     */
    private ArrayList<View> pagerViews;
    private ArrayList<ImageView> pagerImages;
    private HashMap<String, String> trackParams;
    private RemarkLayout remarkLayout;
    BorderScrollView scrollView;
    /**
     * Starts from the is_community extra; applyDetail replaces it whenever cases_id is non-empty,
     * true for any value other than "0" and false for "0".
     */
    private boolean isCommunity = false;
    private String community = "";
    /**
     * Starts as the sale_price extra; a sale pass overwrites it with the price cleaned to a plain
     * number string, which openLoanCalculator forwards as total_price.
     */
    private String salePrice = "";
    private String communityId = "";
    /**
     * When it equals "1", requestDetail asks for the community variant of the detail URL.
     */
    private String fromCommunity = "";
    /**
     * True once a detail request has been sent; while false, ConnectivityReceiver sends one as
     * soon as the network is reported connected.
     */
    private boolean networkOk = false;
    boolean unusedFlag = true;
    /**
     * -1 until applyDetail classifies the id, then 0 for rent and 1 for sale; it chooses analytics
     * event names and whether sharing does anything.
     */
    private int detailType = -1;
    /**
     * True until one applyDetail pass completes; building the photo pager, loading the map icon
     * image and first-load tracking happen only while it is true.
     */
    private boolean firstLoad = true;
    /**
     * Thumbnail and large photo URLs parsed from the photo and maxphoto fields; both lists are
     * cleared and refilled only on the first pass.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<String> maxPhotoUrls = new ArrayList<>();
    /**
     * Engagement score for this visit, raised at most once each by viewing an image, calling,
     * asking and staying over 10 seconds, so it ranges from 0 to 4.
     */
    int browseCount_ = 0;
    /**
     * Each of these four flags keeps its matching action from raising browseCount_ more than once
     * per visit.
     */
    boolean viewImageCounted = false;
    boolean stayCounted = false;
    boolean callCounted = false;
    boolean askCounted = false;
    /**
     * Set from the isFromFav extra; it only adds extra call-tracking events in onClick.
     */
    private boolean isFromFav = false;
    private String houseId = "";
    /**
     * Only the exact value "backUrl" makes back navigation open the rent or sale list before
     * finishing; any other value just finishes.
     */
    private String backUrl = "";
    /**
     * Source tag from the detail_from extra; it picks the label of the MobclickAgent event sent on
     * each applyDetail pass.
     */
    private String detailFrom = "";
    /**
     * 0 until applyDetail runs, then 1 for rent ids and 2 for sale ids; it goes into the push
     * record and the back-navigation channel, and postBrowseStat posts only when it is 2.
     */
    private int houseKind = 0;
    /**
     * Set to 1 on a call tap and not reset in this class; postBrowseStat reports it as the call
     * parameter.
     */
    private int callFlag = 0;
    /**
     * 1 after an add-favourite tap and 0 after a remove tap, set before the task finishes;
     * postBrowseStat reports it.
     */
    private int favFlag = 0;

    // 供同包的回调类调用私有方法
    static void openMapFor(HouseDetailNewActivity activity, String lat, String lng) {
        activity.openMap(lat, lng);
    }

    static void applyDetailFor(HouseDetailNewActivity activity, JSONObject json) {
        activity.applyDetail(json);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or Android throws; the
        // keep-screen-on flag keeps the display awake while this window is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
        // Taken before layout and loading, so the load-time event includes inflation and the first
        // render as well as the request.
        startTime = System.currentTimeMillis();
        // The translucent status bar needs API 19; StatusBarTint below then colours the area
        // behind it with the header colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_house_detail_new);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint statusBarTint = new StatusBarTint(this);
            statusBarTint.setStatusBarTintEnabled(true);
            statusBarTint.setNavigationBarTintEnabled(false);
            statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            statusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        titleBar = new TitleBar(this);
        // Read before initData so the snapshot predates this visit's record.
        pushPrefs = new ChatSession("PUSH_GCM", this);
        pushUserInfo = pushPrefs.getString("push_user");
        favoriteDialog = new FavoriteDialog(this);
        // Views are bound first because initData can render cached JSON into them synchronously
        // through loadHouseDetail.
        initViews();
        initData();
        // Registered after initData, so an online start has already set networkOk and the
        // receiver's first delivery does not send a second request.
        registerNetReceiver();//注册网络监听
        // Needs chatPrefs and context, both assigned in initData.
        loadChatInfo();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.house_detail_layout);
        titleBar.setTitle("\u8a73\u7d30\u8cc7\u8a0a");
        titleBar.setRightIcons(R.drawable.fav_icon, R.drawable.share_icon);
        titleBar.favButton.setOnClickListener(this);
        titleBar.backButton.setOnClickListener(this);
        titleBar.shareButton.setOnClickListener(this);
        try {
            phoneDialog = new SelectPopWindow(this, this);
        } catch (Exception e) {
        }
        currPicText = (TextView) findViewById(R.id.tv_house_detail_currpic);
        totalPicText = (TextView) findViewById(R.id.tv_house_detail_total);
        titleText = (TextView) findViewById(R.id.tv_house_detail_title);
        updateTimeText = (TextView) findViewById(R.id.tv_house_detail_update_time);
        houseCodeText = (TextView) findViewById(R.id.tv_house_detail_housecode);
        linkmanText = (TextView) findViewById(R.id.tv_house_detail_linkman);
        telephoneText = (TextView) findViewById(R.id.tv_house_detail_telephone);
        mobileText = (TextView) findViewById(R.id.tv_house_detail_mobile);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
        emailText = (TextView) findViewById(R.id.tv_house_detail_email);
        panelLinkmanText = (TextView) findViewById(R.id.tv_detail_panel_linkman);
        panelIdentityText = (TextView) findViewById(R.id.tv_detail_panel_identity);
        mainDescLayout = (LinearLayout) findViewById(R.id.ll_house_detail_maindesc);
        contactInfoLayout = (LinearLayout) findViewById(R.id.ll_housr_detail_contact_info);
        reportLayout = (LinearLayout) findViewById(R.id.ll_house_detail_report);
        houseDetailLayout = (LinearLayout) findViewById(R.id.ll_house_detail);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_detail_loading);
        panelLayout = (RelativeLayout) findViewById(R.id.panel_layout);
        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        callLayout.setOnClickListener(this);
        askLayout = (RelativeLayout) findViewById(R.id.rl_ask);
        askText = (TextView) findViewById(R.id.tv_ask);
        askLayout.setOnClickListener(this);
        reportButton = (Button) findViewById(R.id.btn_report);
        reportButton.setOnClickListener(this);
        remarkLayout = (RemarkLayout) findViewById(R.id.remarkLayout);
        scrollView = (BorderScrollView) findViewById(R.id.scrollview_house_detail);
        photoPager = (JazzyViewPager) findViewById(R.id.viewpager_house_detail);
        comRateText = (TextView) findViewById(R.id.tv_com_rate);
        comPriceText = (TextView) findViewById(R.id.tv_com_price);
        trendView = (CommunityTrendView) findViewById(R.id.community_detail_trend_view);
        communityNameTag1 = (TextView) findViewById(R.id.community_detail_name_tag1);
        communityName1 = (TextView) findViewById(R.id.community_detail_name1);
        communityNameTag2 = (TextView) findViewById(R.id.community_detail_name_tag2);
        communityName2 = (TextView) findViewById(R.id.community_detail_name2);
        communityMapLayout = (LinearLayout) findViewById(R.id.ll_community_map_detail);
        communityTrendLayout = (LinearLayout) findViewById(R.id.ll_community_trend_detail);
        communityGraphicLayout = (LinearLayout) findViewById(R.id.ll_community_detail_graphic);
        pieChart = (PieChart) findViewById(R.id.detail_cartogramView);
        LinearLayout ll_com_graphic = (LinearLayout) findViewById(R.id.ll_community_detail_graphic);
        ll_com_graphic.setOnClickListener(this);
        firstPayText = (TextView) findViewById(R.id.tv_firstPay);
        totalPayText = (TextView) findViewById(R.id.tv_totalPay);
        monthPayText = (TextView) findViewById(R.id.tv_monthPay);
        loanPayText = (TextView) findViewById(R.id.tv_loanPay);
        interestPayText = (TextView) findViewById(R.id.tv_interestPay);
    }

    private void loadChatInfo() {
        String userId = chatPrefs.getString("rc_userId");
        // Sends the chat info request with a null callback, so nothing in this class reads the
        // reply.
        HttpClient.get(context, ApiUrls.CHAT_INFO + userId, null, null);
    }

    private void initData() {
        // Hidden before loading; nothing in this class makes it visible again.
        panelLayout.setVisibility(View.GONE);
        // Set before the helpers below, which are all created with it.
        context = this;
        chatPrefs = new ChatSession("591_chat", this);
        app = (BaseApplication) getApplication();
        localStore = new HouseHelper(this);
        dbManager = HouseDbHelper.getInstance(context);
        houseApiClient = HouseDetailSQLHelper.getInstance(context);
        try {
            imageClickListener = this;
        } catch (Exception e) {
            throw new ClassCastException(toString() + "must implement OnImageClickedListener");
        }
        // Each extra falls back to false or "" when its key is missing; a key that is present with
        // a null value still yields null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isCommunity = extras.containsKey("is_community") ? extras.getBoolean("is_community") : false;
            isFromFav = extras.containsKey("isFromFav") ? extras.getBoolean("isFromFav") : false;
            community = extras.containsKey("title") ? extras.getString("title") : "";
            communityId = extras.containsKey("cid") ? extras.getString("cid") : "";
            salePrice = extras.containsKey("sale_price") ? extras.getString("sale_price") : "";
            fromCommunity = extras.containsKey("from_community") ? extras.getString("from_community") : "";
            backUrl = extras.containsKey("backUrl") ? extras.getString("backUrl") : "";
            detailFrom = extras.containsKey("detail_from") ? extras.getString("detail_from") : "";
            // Without a House extra nothing is loaded and the loading overlay stays on screen.
            house = (House) extras.getSerializable("house");
            if (house != null) {
                loadHouseDetail();
            }
        }
        // getCurrentFocus can be null right after creation; the empty catch absorbs the resulting
        // exception and leaves the keyboard state as it is.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    // 无网络时只显示缓存，有网络时先显示缓存再请求最新资料
    private void loadHouseDetail() {
        // Offline, only the cache is rendered; online, the cache is rendered first and
        // requestDetail then fetches current data, so applyDetail can run twice with different
        // sources.
        if (!NetworkUtil.isConnected(context)) {
            JSONObject cached = houseApiClient.getHouseDetailJson(houseApiClient, house.getHouseCode());
            if (cached != null) {
                applyDetail(cached);
                refreshFavIcon();
            } else {
                // With neither network nor cache, networkOk stays false so ConnectivityReceiver
                // requests the detail once the network returns.
                networkOk = false;
                ToastUtil.show(context, getString(R.string.sys_network_error));
            }
        } else {
            // Set before the request so the receiver's sticky first delivery does not send the
            // request again.
            networkOk = true;
            JSONObject cached = houseApiClient.getHouseDetailJson(houseApiClient, house.getHouseCode());
            if (cached != null) {
                applyDetail(cached);
            }
            requestDetail();
            // The icon comes from the local database and does not wait for the response.
            refreshFavIcon();
        }
    }

    private void registerNetReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive can fire right after
        // registration with the current network state.
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void requestDetail() {
        if (house != null) {
            // Both URLs carry the house code and the device id as mobile_id; the community variant
            // adds fromCommunity=1. The reply goes to a HouseDetailCallback that holds this
            // activity.
            String url = fromCommunity.equals("1")
                    ? ApiUrls.HOUSE_DETAIL + house.getHouseCode() + "&fromCommunity=1&mobile_id="
                    + DeviceInfo.getDeviceId(getApplicationContext())
                    : ApiUrls.HOUSE_DETAIL + house.getHouseCode() + "&mobile_id="
                    + DeviceInfo.getDeviceId(getApplicationContext());
            HttpClient.get(context, url, null, new HouseDetailCallback(this));
        }
    }

    /**
     * Does nothing while house is null.
     */
    private void refreshFavIcon() {
        if (house != null) {
            isFavorite = dbManager.isFav(house);
            // When the house is already a favourite the button shows unfav_icon, the image for the
            // remove action, and fav_icon otherwise.
            if (isFavorite) {
                titleBar.favButton.setImageResource(R.drawable.unfav_icon);
            } else {
                titleBar.favButton.setImageResource(R.drawable.fav_icon);
            }
        }
    }

    private synchronized void applyDetail(JSONObject json) {
        // Synchronized because it is entered for cached JSON and again for the network reply.
        // Every step sits inside one try, so a throw skips the rest of the pass, including the
        // firstLoad reset.
        try {
            // Flags "0" and "2" each show a fixed toast, but rendering continues either way.
            String flag = JsonUtil.getValueByKey(json, "flag");
            if (flag.equals("0")) {
                ToastUtil.show(context,
                        "\u60a8\u67e5\u770b\u7684\u7269\u4ef6\u5df2\u904e\u671f\uff01");
            } else if (flag.equals("2")) {
                ToastUtil.show(context, "\u8acb\u4e09\u5206\u9418\u540e\u67e5\u770b");
            }
            JSONObject data;
            // A JSON null data stays null and is handed to JsonUtil.getValueByKey in the reads
            // below.
            if (json.isNull("data")) {
                data = null;
            } else {
                data = json.getJSONObject("data");
            }
            // share1 to share3 are kept for ShareDialog; update is shown only when it has at least
            // ten characters, and then only its first ten.
            String update = JsonUtil.getValueByKey(json, "update");
            shareUrl1 = JsonUtil.getValueByKey(data, "share1");
            shareUrl2 = JsonUtil.getValueByKey(data, "share2");
            shareUrl3 = JsonUtil.getValueByKey(data, "share3");
            // A fresh border listener is installed on every pass.
            scrollView.setOnBorderListener(new DetailScrollBorderListener(this));
            if (StringUtil.isNotEmpty(update) && update.length() >= 10) {
                updateTimeText.setText(" " + update.subSequence(0, 10));
            }
            // These server values overwrite what the House extra carried, so later intents, chat
            // links and the history write use the fresh ones.
            house.setWechat_id(JsonUtil.getValueByKey(data, "wechat_id"));
            community = JsonUtil.getValueByKey(data, "community");
            communityId = JsonUtil.getValueByKey(data, "cases_id");
            house.setLat(JsonUtil.getValueByKey(data, "lat"));
            house.setLng(JsonUtil.getValueByKey(data, "lng"));
            // An empty cases_id keeps the isCommunity value from the extras; "0" clears it and any
            // other value sets it.
            if (StringUtil.isNotEmpty(communityId)) {
                if (!communityId.trim().equals("0")) {
                    isCommunity = true;
                } else {
                    isCommunity = false;
                }
            }
            // The map icon is looked up and given its click listener on each pass; until then
            // mapIcon is null.
            mapIcon = (ImageView) findViewById(R.id.map_and_rim_icon);
            mapIcon.setOnClickListener(this);
            // Community listings take lat and lng straight from data, with JSON null turned into
            // "", replacing the values stored just above.
            if (isCommunity) {
                house.setLat(data.isNull("lat") ? "" : data.getString("lat"));
                house.setLng(data.isNull("lng") ? "" : data.getString("lng"));
            }
            String title = JsonUtil.getValueByKey(data, "title");
            titleText.setText(title);
            // The server id replaces the house code; its letters then decide between the rent and
            // sale layouts further down.
            String id = JsonUtil.getValueByKey(data, "id");
            houseId = JsonUtil.getValueByKey(data, "id");
            houseCodeText.setText("\u623f\u5c4b\u7de8\u865f: " + id);
            house.setHouseCode(id);
            // A non-empty rc_uid selects the first of two fixed ask-button labels; onClick later
            // uses the same rc_uid to choose chat over the review screen.
            String rcUid = JsonUtil.getValueByKey(data, "rc_uid");
            house.setRc_uid(rcUid);
            house.setRc_name(JsonUtil.getValueByKey(data, "rc_name"));
            if (StringUtil.isNotEmpty(rcUid)) {
                askText.setText("\u5728\u7dda\u54a8\u8a62");
            } else {
                askText.setText("\u7559\u8a00\u554f\u7b54");
            }
            // A null remark leaves the layout untouched; an empty or blank remark is replaced by a
            // fixed placeholder text.
            String remark = JsonUtil.getValueByKey(data, "remark");
            if (remark != null) {
                remarkLayout.removeAllViews();
                if (!remark.trim().equals("")) {
                    remarkLayout.setText(remark);
                } else {
                    remarkLayout.setText("\u66ab\u7121\u8aaa\u660e");
                }
            }
            // Photos and the pager are built only on the first complete pass, so a later network
            // reply does not rebuild pages already shown from the cache.
            if (firstLoad) {
                String photo = JsonUtil.getValueByKey(data, "photo");
                String maxPhoto = JsonUtil.getValueByKey(data, "maxphoto");
                if (maxPhotoUrls != null) {
                    maxPhotoUrls.clear();
                    maxPhotoUrls.addAll(splitPhotos(maxPhoto));
                }
                if (photoUrls != null) {
                    photoUrls.clear();
                    photoUrls.addAll(splitPhotos(photo));
                    // The last thumbnail is swapped for the last large photo: with photos [p1, p2,
                    // p3] and large photos [m1, m2, m3], the pager shows [p1, p2, m3].
                    if (!photoUrls.isEmpty() && !maxPhotoUrls.isEmpty()) {
                        photoUrls.remove(photoUrls.size() - 1);
                        photoUrls.add(maxPhotoUrls.get(maxPhotoUrls.size() - 1));
                    }
                    // The counter reads "1/3" for three photos and "0/0" for none.
                    if (photoUrls.size() > 0) {
                        currPicText.setText("1");
                    } else {
                        currPicText.setText("0");
                    }
                    totalPicText.setText("/" + photoUrls.size());
                }
                house.setmMaxPhotoList(maxPhotoUrls);
                // The first pager photo becomes the share image, or null when there are no photos.
                shareImage = photoUrls.isEmpty() ? null : photoUrls.get(0);
                pagerViews = new ArrayList<>();
                pagerImages = new ArrayList<>();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Both lists are locked while rebuilt, matching the locks onDestroy takes before
                // releasing them.
                synchronized (pagerViews) {
                    synchronized (pagerImages) {
                        pagerImages.clear();
                        pagerViews.clear();
                        for (int i = 0; i < photoUrls.size(); i++) {
                            try {
                                // An exception for one photo skips only that page, so the pager
                                // can hold fewer pages than photoUrls has entries.
                                View page = inflater.inflate(R.layout.fragment_house_detail_pic, null);
                                ImageView image = (ImageView) page.findViewById(R.id.iv_house_detail_head);
                                Glide.with(getApplicationContext()).load(photoUrls.get(i))
                                        .placeholder(R.drawable.no_photo_80x60).centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                                // The photo index is stored under the view's own id as key, so it
                                // can be read back from the ImageView when it is tapped.
                                image.setTag(image.getId(), i);
                                image.setOnClickListener(new DetailPhotoClickListener(this));
                                pagerImages.add(image);
                                pagerViews.add(page);
                            } catch (Exception e) {
                            }
                        }
                        // The adapter is created over pagerViews after the loop, so it sees the
                        // finished list.
                        photoPager.setPageMargin(30);
                        photoPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
                        photoPager.setAdapter(new HouseDetailPageAdapter(pagerViews, photoPager));
                        photoPager.setOnPageChangeListener(new DetailPageChangeListener(this));
                    }
                }
            }
            // A non-empty identity is shown in parentheses on the panel.
            String identity = JsonUtil.getValueByKey(data, "identity");
            if (!TextUtils.isEmpty(identity)) {
                panelIdentityText.setText("(" + identity + ")");
            }
            String linkman = JsonUtil.getValueByKey(data, "linkman");
            if (linkman != null) {
                // An empty linkman shows a fixed placeholder on the main line and an empty name on
                // the panel.
                if (linkman.equals("")) {
                    linkmanText.setText("\u806f\u7e6b\u4eba\uff1a\u66ab\u7121\u8cc7\u6599");
                    panelLinkmanText.setText(linkman);
                } else {
                    // With identity null the main line is left unchanged while the panel still
                    // gets the name. One fixed identity value appends isrecmoney, another uses
                    // warnmsg "1" to replace the identity with a fixed notice, and any other
                    // identity is shown as is.
                    if (identity != null) {
                        if (identity.equals("\u4ef2\u4ecb")) {
                            String recMoney = JsonUtil.getValueByKey(data, "isrecmoney");
                            if (recMoney != null) {
                                linkmanText.setText("\u806f\u7e6b\u4eba\uff1a" + linkman + "(" + identity + ","
                                        + recMoney + ")");
                            }
                        } else if (identity.equals("\u5c4b\u4e3b")) {
                            String warnMsg = JsonUtil.getValueByKey(data, "warnmsg");
                            if (warnMsg != null) {
                                if ("1".equals(warnMsg)) {
                                    linkmanText.setText("\u806f\u7e6b\u4eba\uff1a" + linkman
                                            + "(\u5c4b\u4e3b\u8072\u660e:\u8acb\u4ef2\u4ecb\u52ff\u64fe\uff01)");
                                } else {
                                    linkmanText.setText("\u806f\u7e6b\u4eba\uff1a" + linkman + "(" + identity + ")");
                                }
                            }
                        } else {
                            linkmanText.setText("\u806f\u7e6b\u4eba\uff1a" + linkman + "(" + identity + ")");
                        }
                    }
                    panelLinkmanText.setText(linkman);
                }
            }
            // When mobile and telephone are the same non-empty number, only the mobile text is set
            // and the telephone row is hidden; otherwise each row shows only if its own number is
            // non-empty.
            mobile = JsonUtil.getValueByKey(data, "mobile");
            telephone = JsonUtil.getValueByKey(data, "telephone");
            if (StringUtil.isNotEmpty(mobile) && mobile.equals(telephone)) {
                mobileText.setText(mobile);
                telephoneText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
            } else {
                if (StringUtil.isNotEmpty(mobile)) {
                    mobileText.setText(mobile);
                    mobileText.setVisibility(View.VISIBLE);
                    mobileLayout.setVisibility(View.VISIBLE);
                } else {
                    mobileText.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.GONE);
                }
                if (StringUtil.isNotEmpty(telephone)) {
                    telephoneText.setText(telephone);
                    telephoneText.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.VISIBLE);
                } else {
                    telephoneText.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.GONE);
                }
            }
            // A null email leaves the field as it is; an empty one gets a fixed placeholder.
            String email = JsonUtil.getValueByKey(data, "email");
            if (email != null) {
                if (email.equals("")) {
                    emailText.setText("\u66ab\u7121\u8cc7\u6599");
                } else {
                    emailText.setText(email);
                }
            }
            // The old description is removed first, so the findViewById lookups in the build
            // methods find only the views added in this pass.
            mainDescLayout.removeAllViews();
            // "R" is tested before "S", so an id containing both is treated as rent; an id with
            // neither builds no description, but the page still finishes loading.
            if (id.contains("R")) {
                detailType = 0;
                houseKind = 1;
                house.setType("1");
                buildRentDetail(data, mainDescLayout);
                communityMapLayout.setVisibility(View.VISIBLE);
                communityTrendLayout.setVisibility(View.GONE);
                communityGraphicLayout.setVisibility(View.GONE);
                // Each known source value sends one MobclickAgent event labelled with the source
                // and rent; other values send none.
                if (detailFrom != null && detailFrom.equals("push")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "push_rent");
                } else if (detailFrom.equals("list")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "list_rent");
                } else if (detailFrom.equals("community")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "community_rent");
                } else if (detailFrom.equals("fav_browse")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "fav_browse_rent");
                } else if (detailFrom.equals("home")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "home_rent");
                }
                // The last large photo is also drawn into the map icon, on the first pass only.
                if (firstLoad) {
                    if (maxPhotoUrls.size() > 0) {
                        Glide.with(getApplicationContext()).load(maxPhotoUrls.get(maxPhotoUrls.size() - 1))
                                .placeholder(R.drawable.no_photo_80x60).centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mapIcon);
                    }
                    // One tracking event per first pass, with a label that depends on whether the
                    // listing belongs to a community.
                    if (isCommunity) {
                        EventTracker.trackEvent(context, "\u7269\u4ef6\u8be6\u60c5\u9875",
                                "\u8be6\u60c5\u5217\u8868->\u793e\u533a-\u51fa\u79df");
                    } else {
                        EventTracker.trackEvent(context, "\u7269\u4ef6\u8be6\u60c5\u9875",
                                "\u8be6\u60c5\u5217\u8868->\u51fa\u79df");
                    }
                }
            } else if (id.contains("S")) {
                // Sale listings set the same three markers as the rent branch, with sale values.
                detailType = 1;
                houseKind = 2;
                house.setType("2");
                buildSaleDetail(data, mainDescLayout);
                // loadRecommend decides by itself whether the listing kind qualifies for
                // recommendations.
                loadRecommend(data, id);
                if (detailFrom != null && detailFrom.equals("push")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "push_sale");
                } else if (detailFrom.equals("list")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "list_sale");
                } else if (detailFrom.equals("community")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "community_sale");
                } else if (detailFrom.equals("fav_browse")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "fav_browse_sale");
                } else if (detailFrom.equals("home")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "home_sale");
                } else if (detailFrom.equals("newhouse_map_price")) {
                    MobclickAgent.onEvent(context, "HouseDetailNew", "newhouse_map_price");
                }
                // The trend section is requested and shown only for community listings, while the
                // loan chart section is shown for every sale listing.
                if (isCommunity) {
                    loadCommunityTrend(JsonUtil.getValueByKey(data, "cases_id"));
                }
                communityTrendLayout.setVisibility(isCommunity ? View.VISIBLE : View.GONE);
                communityGraphicLayout.setVisibility(View.VISIBLE);
                try {
                    // Two fixed non-numeric characters and thousands commas are stripped before
                    // parsing, so "1,280" followed by a unit becomes 1280.0. Any failure here
                    // leaves the loan views unfilled and the page still renders.
                    salePrice = JsonUtil.getValueByKey(data, "price").replace("\u842c", "").replace("\u5143", "")
                            .replace(",", "");
                    double price = Double.parseDouble(salePrice);
                    // 240期（20年）、頭期款三成、年利率2.5%
                    calculateLoan(price, 240, 0.3 * price, 0.025 / 12.0, interestPayText, loanPayText, monthPayText,
                            firstPayText);
                    // The double is concatenated directly, so a price of 1000 displays as "1000.0"
                    // followed by the unit.
                    totalPayText.setText(price + "\u842c");
                } catch (Exception e) {
                }
                communityMapLayout.setVisibility(View.VISIBLE);
                if (firstLoad) {
                    if (maxPhotoUrls.size() > 0) {
                        Glide.with(getApplicationContext()).load(maxPhotoUrls.get(maxPhotoUrls.size() - 1))
                                .placeholder(R.drawable.no_photo_80x60).centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mapIcon);
                    }
                    if (isCommunity) {
                        EventTracker.trackEvent(context, "\u7269\u4ef6\u8be6\u60c5\u9875",
                                "\u8be6\u60c5\u5217\u8868->\u793e\u533a-\u4e2d\u53e4\u5c4b");
                    } else {
                        EventTracker.trackEvent(context, "\u7269\u4ef6\u8be6\u60c5\u9875",
                                "\u8be6\u60c5\u5217\u8868->\u4e2d\u53e4\u5c4b");
                    }
                }
            }
            // Hidden after either branch, including for an id that matched neither.
            loadingLayout.setVisibility(View.GONE);
            if (firstLoad) {
                // Load time is reported once, on the first complete pass, whether that pass came
                // from the cache or the network.
                trackLoadTime(startTime);
            }
            // From API 11, a plain execute runs AsyncTasks one at a time, so the thread pool lets
            // the history write run next to other tasks; older versions fall back to execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new SaveHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new SaveHistoryTask().execute(new String[0]);
            }
            // Cleared only after a complete pass, so a pass that throws leaves the photos to be
            // built by the next one.
            firstLoad = false;
        } catch (Exception e) {
        }
    }

    private void loadRecommend(JSONObject data, String id) {
        // The region and section values are not sent; they go to RecommendCallback for its own use
        // of the reply.
        String kind = JsonUtil.getValueByKey(data, "kind");
        String region = JsonUtil.getValueByKey(data, "region");
        String regionId = JsonUtil.getValueByKey(data, "region_id");
        String sectionId = JsonUtil.getValueByKey(data, "section_id");
        String section = JsonUtil.getValueByKey(data, "section");
        // Only two fixed kind values send the recommendation request, with the listing id as hid
        // plus device and app version.
        if (kind != null && (kind.equals("\u4f4f\u5b85") || kind.equals("\u5957\u623f"))) {
            Map params = new HashMap<>();
            params.put("hid", "" + id);
            params.put("device", "android");
            params.put("version", InfoUtils.getInstance().getVersionName());
            HttpClient.get(context, "https://api.homefinder.example/api/housing/saleDetailRecommend?", params,
                    new RecommendCallback(this, region, regionId, sectionId, section));
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums each row's height measured with unspecified constraints and adds one divider
        // between each pair of rows: three 50 px rows with a 2 px divider give 150 + 2 × 2 = 154
        // px. Without an adapter the list is left unchanged.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, listView);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = listView.getDividerHeight() * (adapter.getCount() - 1) + totalHeight;
            listView.setLayoutParams(layoutParams);
        }
    }

    private void loadCommunityTrend(String casesId) {
        // The task is built from the communityId field, which applyDetail has just set from the
        // same cases_id value.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_community_detail_graphic);
        if (isCommunity) {
            layout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new CommunityTrendTask(communityId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new CommunityTrendTask(communityId).execute(new String[0]);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    // 等额本息：逐月累计利息，结果以一位小数显示并绘制圆饼图
    private void calculateLoan(double totalPrice, int months, double downPayment, double monthlyRate,
            TextView interestView, TextView loanView, TextView monthView, TextView firstPayView) {
        // Equal monthly payments: for price 1000, 240 months, down payment 300 and rate 0.025/12,
        // the loan is 700 and monthlyPayment gives about 3.709 per month.
        double loan = totalPrice - downPayment;
        double monthly = monthlyPayment(monthlyRate, months, loan);
        double interest = 0.0;
        double paid = 0.0;
        // Each month charges interest on the principal still unpaid and applies the rest of the
        // payment to it; after 240 months the interest adds up to about 190.3, which is the total
        // paid minus the loan.
        for (int i = 1; i <= months; i++) {
            double monthInterest = (loan - paid) * monthlyRate;
            interest += monthInterest;
            paid += monthly - monthInterest;
        }
        // Formatting with Locale.US keeps "." as the decimal separator, so parseFloat accepts the
        // rounded text in any device locale; 190.27 becomes 190.3.
        float interestValue = Float.parseFloat(String.format(Locale.US, "%.1f", interest));
        float monthlyValue = Float.parseFloat(String.format(Locale.US, "%.1f", monthly));
        float loanValue = Float.parseFloat(String.format(Locale.US, "%.1f", loan));
        float downValue = Float.parseFloat(String.format(Locale.US, "%.1f", downPayment));
        // The monthly and down-payment lines get a grey suffix through buildColoredText; the
        // suffix texts are fixed and do not follow the months or down-payment arguments.
        monthView.setText(buildColoredText(monthlyValue + "\u842c", Color.parseColor("#333333"), "(20\u5e74)",
                Color.parseColor("#808080")));
        firstPayView.setText(buildColoredText(downValue + "\u842c", Color.parseColor("#333333"), "(30%)",
                Color.parseColor("#808080")));
        interestView.setText(interestValue + "\u842c");
        loanView.setText(loanValue + "\u842c");
        // The slice order is down payment, loan, interest, matching the three colours in colors.
        float[] items = {downValue, loanValue, interestValue};
        int radius = (int) getResources().getDimension(R.dimen.margin_sizey45dp);
        String[] colors = {"#ffc000", "#00b0f0", "#ed7d31"};
        pieChart.setRadius(radius);
        pieChart.setItem(items);
        pieChart.setColors(colors);
        pieChart.refresh();
    }

    private SpannableStringBuilder buildColoredText(String first, int firstColor, String second, int secondColor) {
        // The first colour covers characters 0 to first.length() and the second colour covers the
        // rest; for two five-character parts the spans are 0–5 and 5–10.
        StringBuffer buffer = new StringBuffer();
        buffer.append(first).append(second);
        SpannableStringBuilder builder = new SpannableStringBuilder(buffer.toString());
        builder.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(secondColor), first.length(), buffer.toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private double monthlyPayment(double rate, int months, double principal) {
        // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1); a rate of 0 makes both the numerator and
        // the denominator 0, so the result is NaN.
        return Math.pow(1.0 + rate, months) * rate / (Math.pow(1.0 + rate, months) - 1.0) * principal;
    }

    private void trackLoadTime(long start) {
        // Measured from startTime in onCreate, so it covers everything up to the first completed
        // render.
        EventTracker.trackTiming(context, "\u8be6\u7ec6\u9875", System.currentTimeMillis() - start,
                "\u52a0\u8f7d\u65f6\u95f4");
    }

    private void buildSaleDetail(JSONObject data, LinearLayout container) {
        // The inflated sale layout is added to container first, so the window-wide findViewById
        // calls below can also reach into it.
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_detail_s_main, null);
        container.addView(mainLayout);
        RelativeLayout communityNameLayout = (RelativeLayout) findViewById(R.id.community_detail_name_layout);
        TextView communityNameText = (TextView) findViewById(R.id.tv_detail_community_name);
        // For community listings the title bar shows the community name, and tapping the name row
        // goes through SaleCommunityClickListener.
        if (isCommunity) {
            titleBar.setTitle(community);
            communityNameText.setText(buildColoredText("\u793e\u5340\uff1a", Color.parseColor("#808080"), community,
                    Color.parseColor("#333333")));
            communityNameText.setVisibility(View.VISIBLE);
            communityNameLayout.setVisibility(View.VISIBLE);
            communityNameLayout.setOnClickListener(new SaleCommunityClickListener(this));
        } else {
            communityNameText.setVisibility(View.GONE);
            communityNameLayout.setVisibility(View.GONE);
        }
        ((RelativeLayout) mainLayout.findViewById(R.id.ll_sale_address))
                .setOnClickListener(new SaleAddressClickListener(this));
        ((TextView) findViewById(R.id.tv_detail_r_addr)).setText(AddressUtil.getAddress(data));
        LinearLayout functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        TextView functionText = (TextView) findViewById(R.id.tv_function);
        LinearLayout trafficLayout = (LinearLayout) findViewById(R.id.ll_traffic);
        TextView trafficText = (TextView) findViewById(R.id.tv_traffic);
        View divider = findViewById(R.id.v_devide);
        String living = JsonUtil.getValueByKey(data, "living");
        String traffic = JsonUtil.getValueByKey(data, "traffic");
        // Each row is shown only for non-empty text, and the divider only when both rows are; rows
        // are never hidden here, so their default visibility comes from the layout.
        if (!living.equals("")) {
            functionLayout.setVisibility(View.VISIBLE);
            functionText.setText(living);
        }
        if (!traffic.equals("")) {
            trafficLayout.setVisibility(View.VISIBLE);
            trafficText.setText(traffic);
        }
        if (!living.equals("") && !traffic.equals("")) {
            divider.setVisibility(View.VISIBLE);
        }
        // Fixed kind values choose the factory, land or parking strategy; every other kind uses
        // SNormalStrategy. The chosen strategy adds its views to container itself.
        String kind = JsonUtil.getValueByKey(data, "kind");
        if (kind != null) {
            PropertyStrategy section;
            if (kind.equals("\u5ee0\u623f")) {
                section = new SFactoryStrategy(context);
            } else if (kind.equals("\u571f\u5730")) {
                section = new SLandStrategy(context);
            } else if (kind.equals("\u8eca\u4f4d")) {
                section = new SParkingStrategy(context);
            } else {
                section = new SNormalStrategy(context);
            }
            if (section != null) {
                section.initViews(data, container);
            }
        }
    }

    private void buildRentDetail(JSONObject data, LinearLayout container) {
        // Same pattern as buildSaleDetail, except that the strategy later writes into mainLayout
        // instead of the outer container.
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_detail_r_main, null);
        container.addView(mainLayout);
        LinearLayout houseLayout = (LinearLayout) mainLayout.findViewById(R.id.ll_house);
        RelativeLayout communityNameLayout = (RelativeLayout) findViewById(R.id.community_detail_name_layout);
        TextView communityNameText = (TextView) findViewById(R.id.tv_detail_community_name);
        if (isCommunity) {
            titleBar.setTitle(community);
            communityNameText.setText(buildColoredText("\u793e\u5340\uff1a", Color.parseColor("#808080"), community,
                    Color.parseColor("#333333")));
            communityNameText.setVisibility(View.VISIBLE);
            communityNameLayout.setVisibility(View.VISIBLE);
            communityNameLayout.setOnClickListener(new RentCommunityClickListener(this));
        } else {
            communityNameText.setVisibility(View.GONE);
            communityNameLayout.setVisibility(View.GONE);
        }
        TextView priceText = (TextView) mainLayout.findViewById(R.id.tv_detail_r_price);
        TextView priceExtraText = (TextView) mainLayout.findViewById(R.id.tv_detail_r_price_extra);
        // contain fills the price note; when it is empty the note is INVISIBLE, so it keeps its
        // space in the row.
        String contain = JsonUtil.getValueByKey(data, "contain");
        if (StringUtil.isNotEmpty(contain)) {
            priceExtraText.setText(contain);
            priceExtraText.setVisibility(View.VISIBLE);
        } else {
            priceExtraText.setVisibility(View.INVISIBLE);
        }
        TextView addressText = (TextView) findViewById(R.id.tv_detail_r_addr);
        LinearLayout functionLayout = (LinearLayout) findViewById(R.id.ll_function);
        TextView functionText = (TextView) findViewById(R.id.tv_function);
        LinearLayout trafficLayout = (LinearLayout) findViewById(R.id.ll_traffic);
        TextView trafficText = (TextView) findViewById(R.id.tv_traffic);
        View divider = findViewById(R.id.v_devide);
        String living = JsonUtil.getValueByKey(data, "living");
        String traffic = JsonUtil.getValueByKey(data, "traffic");
        if (!living.equals("")) {
            functionLayout.setVisibility(View.VISIBLE);
            functionText.setText(living);
        }
        if (!traffic.equals("")) {
            trafficLayout.setVisibility(View.VISIBLE);
            trafficText.setText(traffic);
        }
        if (!living.equals("") && !traffic.equals("")) {
            divider.setVisibility(View.VISIBLE);
        }
        addressText.setText(AddressUtil.getAddress(data));
        // A null price keeps whatever text the layout gives the price view.
        String price = JsonUtil.getValueByKey(data, "price");
        if (price != null) {
            priceText.setText(price);
        }
        String kind = JsonUtil.getValueByKey(data, "kind");
        // Five fixed kind values get their own strategies and hide the ll_house block; any other
        // kind uses RNormalPropertyStrategy, which also receives the kind, and shows the block.
        if (kind != null) {
            PropertyStrategy section;
            if (kind.equals("\u5ee0\u623f")) {
                section = new RFactoryPropertyStrategy(context);
                houseLayout.setVisibility(View.GONE);
            } else if (kind.equals("\u8eca\u4f4d")) {
                section = new RParkingPropertyStrategy(context);
                houseLayout.setVisibility(View.GONE);
            } else if (kind.equals("\u571f\u5730")) {
                section = new RLandPropertyStrategy(context);
                houseLayout.setVisibility(View.GONE);
            } else if (kind.equals("\u5834\u5730")) {
                section = new RPlacePropertyStrategy(context);
                houseLayout.setVisibility(View.GONE);
            } else if (kind.equals("\u5e97\u9762")) {
                section = new RShopPropertyStrategy(context);
                houseLayout.setVisibility(View.GONE);
            } else {
                section = new RNormalPropertyStrategy(this, kind);
                houseLayout.setVisibility(View.VISIBLE);
            }
            if (section != null) {
                section.initViews(data, mainLayout);
            }
        }
    }

    final void openCommunity() {
        // When CommunityTypeHouseActivity.instance is set, both that activity and this one finish,
        // which returns the user to whatever lies beneath them; otherwise a new
        // CommunityHouseDetailActivity opens with cid and title.
        if (CommunityTypeHouseActivity.instance != null) {
            if (!CommunityTypeHouseActivity.instance.isFinishing()) {
                CommunityTypeHouseActivity.instance.finish();
            }
            finish();
        } else {
            // Sends a community-tap event only once detailType is known.
            if (detailType == 0) {
                MobclickAgent.onEvent(context, "rent_detail", "community");
            } else if (detailType == 1) {
                MobclickAgent.onEvent(context, "sale_detail", "community");
            }
            Intent intent = new Intent();
            intent.setClass(this, CommunityHouseDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cid", communityId);
            bundle.putString("title", community);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 图片地址以 "|*|" 分隔
    private ArrayList<String> splitPhotos(String photos) {
        // "a.jpg|*|b.jpg|*|" yields [a.jpg, b.jpg]: the pattern escapes both bars and the star,
        // and empty pieces are dropped, so an empty input gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        for (String url : photos.split("\\|\\*\\|")) {
            if (StringUtil.isNotEmpty(url)) {
                list.add(url);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the coordinates applyDetail stored on the house; the icon has no listener until
            // that first pass.
            case R.id.map_and_rim_icon:
                openMap(house.getLat(), house.getLng());
                break;
            case R.id.ll_community_detail_graphic:
                openLoanCalculator();
                break;
            case R.id.rl_ask:
                if (house != null) {
                    // The ask tap raises browseCount_ only the first time.
                    if (!askCounted) {
                        browseCount_++;
                        askCounted = true;
                    }
                    if (detailType == 0) {
                        MobclickAgent.onEvent(context, "rent_detail", "ask");
                    } else if (detailType == 1) {
                        MobclickAgent.onEvent(context, "sale_detail", "ask");
                    }
                    // Chat is offered only above API 8; older devices always go to the review
                    // screen.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        // Chat is tried only when chatState is "1" and the house code has no "H";
                        // otherwise the review screen opens.
                        if (chatPrefs.getString("chatState").equals("1") && !house.getHouseCode().contains("H")) {
                            String rcUid = house.getRc_uid();
                            String rcName = house.getRc_name();
                            if (StringUtil.isNotEmpty(rcUid)) {
                                // A listing whose rc_uid equals the signed-in chat user's
                                // rc_userId is refused with a toast instead of opening a chat.
                                if (rcUid.equals(chatPrefs.getString("rc_userId"))) {
                                    ToastUtil.show(context,
                                            "\u62b1\u6b49\uff0c\u4e0d\u80fd\u63d0\u554f\u81ea\u5df1\u520a\u767b\u7684\u7269\u4ef6\uff01");
                                    break;
                                }
                                startChat(rcName, rcUid);
                                MobclickAgent.onEvent(this, "TimelyCommunication", "HouseDetailActivity_Online");
                                break;
                            }
                            // Without an rc_uid the user chooses between the two buttons of this
                            // dialog; LeaveMessageClickListener and SmsNotifyClickListener each
                            // get this activity and the dialog.
                            CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style,
                                    R.layout.custom_dialog);
                            dialog.setCancelable(true);
                            dialog.show();
                            dialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    context.getResources().getDimension(R.dimen.margin_size14dp));
                            dialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    context.getResources().getDimension(R.dimen.margin_size14dp));
                            dialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    context.getResources().getDimension(R.dimen.margin_size14dp));
                            dialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    context.getResources().getDimension(R.dimen.margin_size14dp));
                            dialog.getTitleTv().setText("\u63d0\u9192");
                            dialog.getMessageTv().setText("\u5c0d\u65b9\u7576\u524d\u672a\u5b89\u88ddHomeFinderApp\uff0c\u7121\u6cd5\u5373\u6642\u63a5\u6536\u5230\u60a8\u7684\u8a0a\u606f\uff0c\u5efa\u8b70\u60a8\u5728\u7559\u8a00\u7684\u540c\u6642\u9078\u64c7\u201c\u7c21\u8a0a\u901a\u77e5\u5c0d\u65b9\u4e0b\u8f09\u201d");
                            dialog.getMessageTv().setTextColor(Color.parseColor("#666666"));
                            dialog.getCancelBtn().setText("\u76f4\u63a5\u53bb\u7559\u8a00");
                            dialog.getCancelBtn().setTextColor(Color.parseColor("#666666"));
                            dialog.getConfirmBtn().setText("\u7c21\u8a0a\u901a\u77e5\u5e76\u7559\u8a00");
                            dialog.getConfirmBtn().setTextColor(Color.parseColor("#fffd8e1b"));
                            dialog.getCancelBtn().setOnClickListener(new LeaveMessageClickListener(this, dialog));
                            dialog.getConfirmBtn().setOnClickListener(new SmsNotifyClickListener(this, dialog));
                            break;
                        }
                        openReview();
                        break;
                    }
                    // On API 8 and below, a listing that would have offered chat shows a notice
                    // first; the review screen opens in both cases.
                    if (!house.getHouseCode().contains("H") && StringUtil.isNotEmpty(house.getRc_uid())) {
                        ToastUtil.show(context,
                                "\u5f88\u62b1\u6b49\uff0c\u60a8\u7684\u8a2d\u5099\u66ab\u6642\u4e0d\u652f\u6301\u5373\u6642\u554f\u7b54\u529f\u80fd\uff0c\u8acb\u5230\u7559\u8a00\u7ba1\u7406\u9032\u884c\u7559\u8a00\u3002");
                    }
                    openReview();
                }
                break;
            case R.id.rl_call:
                // The call tap raises browseCount_ only the first time, and callFlag records it
                // for postBrowseStat.
                if (!callCounted) {
                    browseCount_++;
                    callCounted = true;
                }
                callFlag = 1;
                if (detailType == 0) {
                    MobclickAgent.onEvent(context, "rent_detail", "call");
                    if (isFromFav) {
                        EventTracker.trackAction(context, "\u6536\u85cf\uff08\u65e7\u7248\u70b9\u51fb\uff09",
                                "\u6536\u85cf\u8be6\u60c5\u9875",
                                "\u79df\u5c4b\u8be6\u60c5\u9875-\u62e8\u6253\u7535\u8bdd");
                    }
                } else if (detailType == 1) {
                    MobclickAgent.onEvent(context, "sale_detail", "call");
                    if (isFromFav) {
                        EventTracker.trackAction(context, "\u6536\u85cf\uff08\u65e7\u7248\u70b9\u51fb\uff09",
                                "\u6536\u85cf\u8be6\u60c5\u9875",
                                "\u552e\u5c4b\u8be6\u60c5\u9875-\u62e8\u6253\u7535\u8bdd");
                    }
                }
                try {
                    // Two different numbers open the chooser popup, a single number is dialed
                    // directly, and with none a toast is shown; when phoneDialog could not be
                    // created, two numbers fall through to dialing the mobile number.
                    if (StringUtil.isNotEmpty(mobile) && StringUtil.isNotEmpty(telephone) && phoneDialog != null
                            && !mobile.equals(telephone)) {
                        if (!isFinishing()) {
                            phoneDialog.showPopupWindow(rootLayout, "\u64a5\u6253\u4ee5\u4e0b\u96fb\u8a71\u806f\u7d61", mobile,
                                    telephone);
                        }
                        break;
                    }
                    if (StringUtil.isNotEmpty(mobile)) {
                        dial(mobile);
                        break;
                    }
                    if (StringUtil.isNotEmpty(telephone)) {
                        dial(telephone);
                        break;
                    }
                    ToastUtil.show(context, "\u60a8\u64a5\u6253\u7684\u96fb\u8a71\u4e0d\u5b58\u5728\uff01");
                    break;
                } catch (Exception e) {
                    break;
                }
            case R.id.ib_back:
                // The browse stat is sent before leaving; the backUrl branch repeats what
                // onBackPressed does.
                postBrowseStat();
                if (house != null) {
                    trackParams = new HashMap<>();
                    trackParams.put("type", house.getType());
                    trackParams.put("action", "back");
                }
                if (StringUtil.isNotEmpty(backUrl) && backUrl.equals("backUrl")) {
                    Intent intent = new Intent(this, HouseListNewActivity.class);
                    Bundle bundle = new Bundle();
                    // A houseKind of 0 sends only from, without type or channel.
                    if (houseKind == 1) {
                        bundle.putString("type", "rent");
                        bundle.putString("channelId", "1");
                    } else if (houseKind == 2) {
                        bundle.putString("type", "sale");
                        bundle.putString("channelId", "2");
                    }
                    bundle.putString("from", "push_detail");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                }
                finish();
                break;
            case R.id.ib_right_2:// 分享
                // Shares only once detailType is known; with detailType still -1, the tap only
                // fills trackParams. A missing house shows a failure toast.
                if (house != null) {
                    trackParams = new HashMap<>();
                    trackParams.put("type", house.getType());
                    trackParams.put("action", "share");
                    if (detailType == 0) {
                        MobclickAgent.onEvent(context, "rent_detail", "share");
                        new ShareDialog(this, "\u79df\u5c4b", shareUrl1, shareUrl2, shareUrl3, shareImage)
                                .showDialog();
                        break;
                    }
                    if (detailType == 1) {
                        MobclickAgent.onEvent(context, "sale_detail", "share");
                        new ShareDialog(this, "\u4e2d\u53e4\u5c4b", shareUrl1, shareUrl2, shareUrl3, shareImage)
                                .showDialog();
                    }
                    break;
                }
                ToastUtil.show(context, "\u5206\u4eab\u5931\u6557\uff01");
                break;
            case R.id.ib_right:
                if (house != null) {
                    trackParams = new HashMap<>();
                    trackParams.put("type", house.getType());
                    trackParams.put("action", "fav");
                    // Removal passes the house to the task, while adding reads the house field
                    // inside the task.
                    if (isFavorite) {
                        favFlag = 0;
                        new RemoveFavoriteTask().execute(new House[]{house});
                        break;
                    }
                    // favFlag is set before the task runs, whatever the task later reports.
                    favFlag = 1;
                    new AddFavoriteTask().execute(new String[0]);
                    if (detailType == 0) {
                        EventTracker.trackAction(context,
                                "\u7269\u4ef6\u8be6\u60c5\u9875\uff08\u70b9\u51fb\u4e8b\u4ef6\uff09",
                                "\u8be6\u60c5\u9875-\u79df\u5c4b", "\u79df\u5c4b\u8be6\u60c5\u9875-\u6536\u85cf");
                        break;
                    }
                    if (detailType == 1) {
                        EventTracker.trackAction(context,
                                "\u7269\u4ef6\u8be6\u60c5\u9875\uff08\u70b9\u51fb\u4e8b\u4ef6\uff09",
                                "\u8be6\u60c5\u9875-\u4e2d\u53e4\u5c4b",
                                "\u4e2d\u53e4\u5c4b\u8be6\u60c5\u9875-\u6536\u85cf");
                    }
                    break;
                }
                ToastUtil.show(context, "\u6536\u85cf\u5931\u6557\uff01");
                break;
            case R.id.btn_report:
                // ReportActivity receives the current house code as houseId.
                if (house != null) {
                    Intent intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("houseId", house.getHouseCode());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void startChat(String title, String targetId) {
        // Clears cached contact info before opening the chat.
        ContactDbHelper.getInstance(this).clearUserInfo(this);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("fromWhere", "house_detail");
        intent.putExtra("title", title);
        intent.putExtra("targetId", targetId);
        intent.putExtra("house_title", house.getTitle());
        intent.putExtra("house_address", house.getAddress());
        intent.putExtra("house_price", house.getPrice());
        intent.putExtra("house_img", house.getPhotoSrc());
        intent.putExtra("house_code", house.getHouseCode());
        String type = house.getType();
        String postId = house.getHousePostId();
        // The link is built from the channel host and name maps keyed by the house type, the post
        // id and the app version code, and it is also embedded in the prefilled message.
        String linkUrl = "http://" + ChannelConfig.CHANNEL_HOSTS.get(type) + ".homefinder.example/"
                + ChannelConfig.CHANNEL_NAMES.get(type) + "-detail-" + postId + ".html?v="
                + InfoUtils.getInstance().getVersionCode();
        // The prefilled question combines address, layout, price and the link.
        String shareContent = "\u60a8\u597d\uff0c\u6211\u60f3\u54a8\u8a62\uff1a" + house.getAddress() + " "
                + house.getLayout() + " " + house.getPrice() + "\uff0c\u93c8\u63a5\uff1a" + linkUrl;
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("share_content", shareContent);
        context.startActivity(intent);
    }

    final void openReview() {
        // Needs a non-null house, since its type is read for tracking; the review screen receives
        // the house with fixed frontPage and listId values.
        Intent intent = new Intent();
        intent.setClass(this, HouseReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("frontPage", "detail");
        bundle.putString("listId", "01");
        bundle.putSerializable("house", house);
        intent.putExtras(bundle);
        trackParams = new HashMap<>();
        trackParams.put("type", house.getType());
        trackParams.put("action", "review");
        MobclickAgent.onEvent(context, "HouseDetail_Action_Click", trackParams);
        MobclickAgent.onEvent(context, "HouseDetail_Sendmail_Click", ChannelConfig.CHANNEL_NAMES.get(house.getType()));
        startActivity(intent);
    }

    private void openLoanCalculator() {
        // The calculator event is sent even when house is null, and then no total_price is passed.
        MobclickAgent.onEvent(context, "sale_detail", "calculator");
        Intent intent = new Intent();
        if (house != null) {
            Bundle bundle = new Bundle();
            bundle.putString("total_price", salePrice);
            intent.putExtras(bundle);
        }
        intent.setClass(this, CalcLoanActivity.class);
        startActivity(intent);
    }

    private void openMap(String lat, String lng) {
        try {
            // Coordinates are parsed to doubles; empty values open nothing, and an unparsable
            // value throws into the empty catch.
            if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng)) {
                if (detailType == 0) {
                    MobclickAgent.onEvent(context, "rent_detail", "map");
                } else if (detailType == 1) {
                    MobclickAgent.onEvent(context, "sale_detail", "map");
                }
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", Double.parseDouble(lat));
                bundle.putDouble("lng", Double.parseDouble(lng));
                Intent intent = new Intent();
                intent.setClass(this, MapAndRimActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    private void dial(String phone) {
        if (phone != null && !phone.equals("")) {
            // The call record is written in the background while the dialer is started, without
            // waiting for it.
            new SaveCallTask().execute(new String[0]);
            // 分機的「轉」以逗號代替
            String uri = "tel:" + phone.replace("-", "").replace("\u8f49", ",");
            // A number like "02-2345-6789" dials as tel:0223456789; ACTION_DIAL only fills the
            // dialer and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            HashMap<String, String> params = new HashMap<>();
            params.put("type", house.getType());
            params.put("action", "tel");
            MobclickAgent.onEvent(context, "HouseDetail_Action_Click", params);
            MobclickAgent.onEvent(context, "HouseDetail_Tel_Click", ChannelConfig.CHANNEL_NAMES.get(house.getType()));
            startActivity(intent);
        }
    }

    @Override
    public void onImageClicked(int position) {
        // Opens the full-screen viewer at the tapped position over the large photo list set by
        // applyDetail, not over the thumbnails.
        if (house != null) {
            if (!viewImageCounted) {
                browseCount_++;
                viewImageCounted = true;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("type", house.getType());
            params.put("action", "View Full Image");
            MobclickAgent.onEvent(context, "Full_Image_Click", params);
            Intent intent = new Intent(this, FullImageViewActivity.class);
            intent.putStringArrayListExtra("photo_list", house.getmMaxPhotoList());
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onPhoneSelected(String phone) {
        dial(phone);
    }

    @Override
    public void onDialClicked(String phone) {
        dial(phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // detail_flag is inherited; onDestroy resets it to "".
        detail_flag = "detail";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Acts only when the inherited detail_active reads "background"; a stop in any other state
        // records nothing here.
        if (detail_active.equals("background")) {
            long now = System.currentTimeMillis();
            long stay = now - startTime;
            // A stay longer than 10 seconds counts once toward browseCount_.
            if (!stayCounted && stay > 10000L) {
                browseCount_++;
                stayCounted = true;
            }
            if (browseCount_ >= 1) {
                // The appended record has the form "#id,kind,count,seconds": a sale listing viewed
                // for 15 seconds with one call appends "#<id>,2,2,<epoch seconds>" to the
                // snapshot.
                StringBuilder builder = new StringBuilder(pushUserInfo)
                        .append("#" + houseId + "," + houseKind + "," + browseCount_ + "," + now / 1000L);
                pushPrefs.putString("push_user", builder.toString().trim());
            }
            // Without a signed-in user the userId parameter is "".
            User account = app.getHouseUserInfo();
            String userId = "";
            if (account != null) {
                userId = account.getUserId();
            }
            String browseInfo = pushPrefs.getString("push_user");
            // The stored APP_GCM_ID token is sent together with the whole browse record.
            String token = new PrefStore(app, "house591").getString("APP_GCM_ID", "");
            if (!TextUtils.isEmpty(browseInfo)) {
                Map<String, String> params = new HashMap<>();
                params.put("device", "android");
                params.put("module", "pushMsg");
                params.put("action", "addBrowseLogBeforePush");
                params.put("userId", userId);
                params.put("token", token);
                params.put("info", browseInfo);
                HttpClient.post(context, ApiUrls.PUSH_API, params, new BrowseLogCallback(this));
            }
            // The browse stat is also posted here, on top of the push record.
            postBrowseStat();
        }
    }

    private void postBrowseStat() {
        // Only sale listings are reported; browse is "1" after more than 5 seconds since onCreate
        // and "0" before that.
        if (houseKind == 2) {
            String token = new PrefStore(app, "house591").getString("APP_GCM_ID", "");
            long stay = System.currentTimeMillis() - startTime;
            Map params = new HashMap<>();
            params.put("device", "android");
            params.put("call", "" + callFlag);
            params.put("fav", "" + favFlag);
            params.put("token", token);
            params.put("type", "" + houseKind);
            params.put("post_id", "" + house.getHousePostId());
            if (stay > 5000L) {
                params.put("browse", "1");
            } else {
                params.put("browse", "0");
            }
            HttpClient.get(context, ApiUrls.BROWSE_STAT, params, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The backUrl case reopens the list with channel values taken from houseKind; every path
        // finishes this activity.
        postBrowseStat();
        if (StringUtil.isNotEmpty(backUrl) && backUrl.equals("backUrl")) {
            Intent intent = new Intent(this, HouseListNewActivity.class);
            Bundle bundle = new Bundle();
            if (houseKind == 1) {
                bundle.putString("type", "rent");
                bundle.putString("channelId", "1");
            } else if (houseKind == 2) {
                bundle.putString("type", "sale");
                bundle.putString("channelId", "2");
            }
            bundle.putString("from", "push_detail");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detail_flag = "";
        long now = System.currentTimeMillis();
        long stay = now - startTime;
        // Same stay rule and record as onStop, but it runs whatever detail_active is, so the
        // record is built and stored here as well.
        if (!stayCounted && stay > 10000L) {
            browseCount_++;
            stayCounted = true;
        }
        if (browseCount_ >= 1) {
            StringBuilder builder = new StringBuilder(pushUserInfo)
                    .append("#" + houseId + "," + houseKind + "," + browseCount_ + "," + now / 1000L);
            pushPrefs.putString("push_user", builder.toString().trim());
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        // Pager images are passed to ViewRecycler under the same lock used to fill the list, one
        // at a time, with failures ignored.
        if (pagerImages != null) {
            synchronized (pagerImages) {
                for (int i = 0; i < pagerImages.size(); i++) {
                    try {
                        ViewRecycler.recycle(pagerImages.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Drawing caches of the pager and of each page are dropped while pagerViews is locked.
        if (pagerViews != null) {
            synchronized (pagerViews) {
                if (photoPager != null) {
                    photoPager.setDrawingCacheEnabled(false);
                    photoPager.destroyDrawingCache();
                }
                for (int i = 0; i < pagerViews.size(); i++) {
                    try {
                        View page = pagerViews.get(i);
                        if (page != null) {
                            page.setDrawingCacheEnabled(false);
                            page.destroyDrawingCache();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (trendView != null) {
            trendView.recycle();
            trendView.setDrawingCacheEnabled(false);
            trendView.destroyDrawingCache();
        }
        if (maxPhotoUrls != null) {
            maxPhotoUrls.clear();
        }
        if (photoUrls != null) {
            photoUrls.clear();
        }
        if (titleBar != null) {
            titleBar.release();
        }
        // Each bound view is passed to ViewRecycler after the lists and the title bar have been
        // released.
        ViewRecycler.recycle(currPicText);
        ViewRecycler.recycle(totalPicText);
        ViewRecycler.recycle(titleText);
        ViewRecycler.recycle(updateTimeText);
        ViewRecycler.recycle(houseCodeText);
        ViewRecycler.recycle(linkmanText);
        ViewRecycler.recycle(telephoneText);
        ViewRecycler.recycle(mobileText);
        ViewRecycler.recycle(emailText);
        ViewRecycler.recycle(panelLinkmanText);
        ViewRecycler.recycle(panelIdentityText);
        ViewRecycler.recycle(comPriceText);
        ViewRecycler.recycle(comRateText);
        ViewRecycler.recycle(communityNameTag1);
        ViewRecycler.recycle(communityName1);
        ViewRecycler.recycle(communityNameTag2);
        ViewRecycler.recycle(communityName2);
        ViewRecycler.recycle(askText);
        ViewRecycler.recycle(firstPayText);
        ViewRecycler.recycle(interestPayText);
        ViewRecycler.recycle(loanPayText);
        ViewRecycler.recycle(monthPayText);
        ViewRecycler.recycle(totalPayText);
        ViewRecycler.recycle(mainDescLayout);
        ViewRecycler.recycle(contactInfoLayout);
        ViewRecycler.recycle(reportLayout);
        ViewRecycler.recycle(houseDetailLayout);
        ViewRecycler.recycle(loadingLayout);
        ViewRecycler.recycle(panelLayout);
        ViewRecycler.recycle(callLayout);
        ViewRecycler.recycle(askLayout);
        ViewRecycler.recycle(remarkLayout);
        ViewRecycler.recycle(rootLayout);
        ViewRecycler.recycle(scrollView);
        ViewRecycler.recycle(communityTrendLayout);
        ViewRecycler.recycle(communityGraphicLayout);
        ViewRecycler.recycle(communityMapLayout);
        ViewRecycler.recycle(mobileLayout);
        ViewRecycler.recycle(phoneLayout);
        ViewRecycler.recycle(photoPager);
        ViewRecycler.recycle(mapIcon);
        ViewRecycler.recycle(reportButton);
    }

    //网络恢复后重新请求详情
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requests the detail once when connectivity returns while networkOk is false, then
            // sets networkOk so later events are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetworkUtil.isConnected(HouseDetailNewActivity.this.context) && !networkOk) {
                networkOk = true;
                requestDetail();
            }
        }
    }

    /**
     * Adds the house to local history off the main thread; started after each completed
     * applyDetail pass.
     */
    private class SaveHistoryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return dbManager.addHistory(house);
        }
    }

    /**
     * Writes a call record for the house in the background.
     */
    private class SaveCallTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return dbManager.addCall(house);
        }
    }

    /**
     * Tells the server about the removal when online and signed in, then removes the house locally
     * with the resulting timestamp.
     */
    private class RemoveFavoriteTask extends AsyncTask<House, Void, String> {
        @Override
        protected String doInBackground(House... houses) {
            House target = houses[0];
            // "0" marks no server sync; a reply with status "0" or no reply resets it to "0",
            // while any other reply keeps the epoch seconds that were sent.
            String timestamp = "0";
            boolean loggedIn = app.isHouseUserLogin();
            if (NetworkUtil.isConnected(context) && loggedIn) {
                timestamp = "" + System.currentTimeMillis() / 1000L;
                HashMap<String, Object> result = JsonUtils.mapperJson(HttpUtil.get(ApiUrls.FAV_REMOVE
                        + "&access_token=" + app.getHouseUserInfo().getAccessToken() + "&houseId=" + target.getHouseCode()
                        + "&timestamp=" + timestamp));
                if (result != null && !result.equals("null") && !result.equals("")) {
                    if (result.containsKey("status")) {
                        String status = (String) result.get("status");
                        if (!status.equals("1") && status.equals("0")) {
                            timestamp = "0";
                        }
                    }
                } else {
                    timestamp = "0";
                }
            }
            return timestamp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the request and then redraws the icon from the
            // database.
            dbManager.unFav(house, result);
            refreshFavIcon();
            ToastUtil.show(context, "\u5df2\u53d6\u6d88\u6536\u85cf");
        }
    }

    private class AddFavoriteTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Same timestamp rule as RemoveFavoriteTask; the local add still runs when offline or
            // signed out.
            String timestamp = "0";
            if (NetworkUtil.isConnected(context) && app.isHouseUserLogin()) {
                timestamp = "" + System.currentTimeMillis() / 1000L;
                HashMap<String, Object> result = JsonUtils.mapperJson(HttpUtil.get(ApiUrls.FAV_ADD
                        + "&access_token=" + app.getHouseUserInfo().getAccessToken() + "&houseId="
                        + house.getHouseCode() + "&timestamp=" + timestamp));
                if (result != null && !result.equals("null") && !result.equals("")) {
                    if (result.containsKey("status")) {
                        String status = (String) result.get("status");
                        if (!status.equals("1") && status.equals("0")) {
                            timestamp = "0";
                        }
                    }
                } else {
                    timestamp = "0";
                }
            }
            // addFav runs on the background thread, and its result string drives the toast in
            // onPostExecute.
            return dbManager.addFav(house, timestamp);
        }

        @Override
        protected void onPostExecute(String result) {
            // addFav reports "isSucc", "isExist" or "isMaxNum". Any other value is shown as a
            // generic failure.
            if (result.equals("isSucc")) {
                ToastUtil.show(context, "\u6536\u85cf\u6210\u529f");
                // After a successful add, the favourite dialog opens as well as the toast.
                favoriteDialog.show();
            } else if (result.equals("isExist")) {
                ToastUtil.show(context, "\u4f60\u5df2\u7d93\u6536\u85cf\u904e");
            } else if (result.equals("isMaxNum")) {
                ToastUtil.show(context,
                        "\u6536\u85cf\u5931\u6557\uff0c\u76ee\u524d\u6bcf\u983b\u9053\u6700\u591a\u6536\u85cf250\u7b46");
            } else {
                ToastUtil.show(context, "\u6536\u85cf\u5931\u6557");
            }
            refreshFavIcon();
        }
    }

    class RcPushTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            if (house != null) {
                Map<String, String> map = new HashMap<>();
                map.put("module", "android");
                map.put("action", "rcPush");
                map.put("wareId", house.getHouseCode());
                map.put("userId", house.getWechat_id());
                result = HttpUtil.post(ApiUrls.PUSH_API, map);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (StringUtil.isNotEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("status")) {
                        String status = json.getString("status");
                        if (!status.equals("1")) {
                            status.equals("2");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fetches the community trend JSON in the background and draws it into trendView and the price
     * and rate views on the main thread.
     */
    private class CommunityTrendTask extends AsyncTask<String, Void, String> {
        private String caseId;

        public CommunityTrendTask(String caseId) {
            this.caseId = caseId;
        }

        @Override
        protected String doInBackground(String... params) {
            // caseId is the communityId captured when the task was created.
            return HttpUtil.get(ApiUrls.COMMUNITY_TREND + caseId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!StringUtil.isEmpty(result)) {
                // The chart spans the screen width minus 10 dp on each side and 31.25% of the
                // screen height, so a screen 1920 px tall gives a 600 px chart.
                float width = ScreenUtil.screenWidth - ScreenUtil.dipToPx(context, 10.0F) * 2;
                float height = ScreenUtil.screenHeight * 0.3125F;
                ViewUtil.setLayoutSize(trendView, -1.0F, height);
                trendView.setmWidth(width);
                trendView.setmHeight(height);
                trendView.setBitmap1(BitmapUtil.decodeResource(context, R.drawable.popup1));
                trendView.setBitmap2(BitmapUtil.decodeResource(context, R.drawable.popup2));
                try {
                    JSONObject json = new JSONObject(result);
                    // Layout, community price and rate are stored on the house as well as shown.
                    house.setLayout(JsonUtil.getValueByKey(json, "layout"));
                    String price = json.isNull("price")
                            ? getString(R.string.no_info)
                            : json.getString("price");
                    house.setCommunityPrice(price);
                    String rate;
                    if (json.isNull("price_rate")) {
                        rate = getString(R.string.no_info);
                    } else {
                        rate = json.getString("price_rate");
                    }
                    house.setPrice_rate(rate);
                    // The no_info resource string doubles as the missing-value marker, so the unit
                    // is appended only to real prices.
                    if (house.getCommunityPrice().trim().equals(getString(R.string.no_info))) {
                        comPriceText.setText(house.getCommunityPrice());
                    } else {
                        comPriceText.setText(house.getCommunityPrice() + "\u842c\u5143/\u576a");
                    }
                    // A "-" marks a fall: "-2.5" shows "2.5%" with a down arrow in green, "2.5"
                    // shows an up arrow in base_color, and "0", "0.0" or "0.00" show a fixed flat
                    // message.
                    if (!TextUtils.isEmpty(rate) && !rate.equals(getString(R.string.no_info)) && !rate.equals("")) {
                        if (!rate.trim().equals("0") && !rate.trim().equals("0.0") && !rate.trim().equals("0.00")) {
                            if (rate.contains("-")) {
                                String downRate = rate.replace("-", "");
                                comRateText.setText(downRate + "%\u2193");
                                comRateText.setTextColor(getResources().getColor(R.color.text_green));
                            } else {
                                comRateText.setText(rate + "%\u2191");
                                comRateText.setTextColor(getResources().getColor(R.color.base_color));
                            }
                        } else {
                            comRateText.setText("\u8207\u4e0a\u6708\u6301\u5e73");
                            comRateText.setTextColor(Color.parseColor("#333333"));
                        }
                    } else {
                        comRateText.setText(getString(R.string.no_info));
                    }
                    // tick, yMin and yMax must be integer strings; a decimal such as "12.5"
                    // throws, and the catch then leaves trendView without init.
                    String tick = json.isNull("tick") ? "0" : json.getString("tick");
                    trendView.setTick(Integer.parseInt(tick));
                    String yMin = json.isNull("yMin") ? "0" : json.getString("yMin");
                    trendView.setyMin(Integer.parseInt(yMin));
                    String yMax = json.isNull("yMax") ? "0" : json.getString("yMax");
                    trendView.setyMax(Integer.parseInt(yMax));
                    String unit = json.isNull("unit") ? "0" : json.getString("unit");
                    trendView.setUnit(unit);
                    JSONArray series;
                    if (json.isNull("series")) {
                        series = null;
                    } else {
                        series = json.getJSONArray("series");
                    }
                    List<Float> list1 = new ArrayList<>();
                    List<Float> list2 = new ArrayList<>();
                    // Only the first two series set colours and names and fill list1 and list2;
                    // any later series is read but not drawn. A null series array throws here, and
                    // the chart stays uninitialised.
                    for (int i = 0; i < series.length(); i++) {
                        JSONObject item = series.getJSONObject(i);
                        if (i == 0) {
                            String color;
                            if (item.isNull("color")) {
                                color = "";
                            } else {
                                color = item.getString("color");
                            }
                            // The colour has to be a form Color.parseColor accepts, such as
                            // "#ff0000"; an empty colour throws and ends the parse.
                            communityNameTag1.setBackgroundColor(Color.parseColor("" + color));
                            trendView.setColor1(color);
                            communityName1.setText(community);
                        } else if (i == 1) {
                            String color;
                            if (item.isNull("color")) {
                                color = "";
                            } else {
                                color = item.getString("color");
                            }
                            communityNameTag2.setBackgroundColor(Color.parseColor("" + color));
                            trendView.setColor2(color);
                            communityName2.setText(item.isNull("name") ? "" : item.getString("name"));
                        }
                        JSONArray values;
                        if (item.isNull("data")) {
                            values = null;
                        } else {
                            values = item.getJSONArray("data");
                        }
                        for (int j = 0; values != null && j < values.length(); j++) {
                            if (i == 0) {
                                list1.add(Float.parseFloat(values.getString(j)));
                            } else if (i == 1) {
                                list2.add(Float.parseFloat(values.getString(j)));
                            }
                        }
                    }
                    trendView.setList1(list1);
                    trendView.setList2(list2);
                    // init is called only after both lists and all settings are in place.
                    trendView.init(context);
                } catch (Exception e) {
                }
            }
        }
    }
}
