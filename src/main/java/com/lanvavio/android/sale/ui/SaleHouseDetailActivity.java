/*
 * Shows the detail page of one house for sale. It takes a House object or a post id from the
 * launching intent, renders cached detail JSON when there is any, and fetches fresh JSON from the
 * server. parseJsonAddView spreads that JSON over the banner, the good house tags, the seller
 * panel and a details widget. Many fields are shared between the parser and the click handlers,
 * such as the photo category lists, the kind string, the phone numbers and the ask label. User
 * actions set counters that sendNewPushBehavior reports and resets. onCreate must build the views
 * before initData, because initData can parse and render cached JSON at once.
 */
package com.lanvavio.android.sale.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.BannerImgInfo;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity;
import com.lanvavio.android.house591.ui.HouseReportActivity;
import com.lanvavio.android.house591.ui.HouseReviewActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.MapAndRimActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.details.SaleHouseDetailViewWidget;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.LocationUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.HavaCloseDialogView;
import com.lanvavio.android.house591.view.SaleHouseRemarkLayout;
import com.lanvavio.android.house591.widget.PlayVideoActivity;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.sale.bean.MustGoodHouseBean;
import com.lanvavio.android.sale.bean.PhotoBean;
import com.lanvavio.android.video.VideoPlayMuActivity;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dialog.CustomDialog;
import com.android.dialog.SelectPopWindow;
import com.android.myinterface.OnDialListener;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.android.view.BorderScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the router path shown. Besides view clicks, it handles dial requests from the
 * phone selector, banner item clicks and the ad request callback.
 */
@Route(path = "/sale/detail")
public class SaleHouseDetailActivity extends BaseActivity implements View.OnClickListener,
        OnDialListener, XBanner.OnItemClickListener, OnRequestListener {

  public static final String START_ACTION = "housedetailnew.action.ATTENTION";
  /**
   * Created in requestAd and read back in onRequestOver for ad type 18.
   */
  private AdvertisementHelper adHelper;
  /**
   * Filled with the first ad returned for type 18 and that ad's image URL. Both start empty and
   * are passed to the details widget on every parse, which is why the page is fetched again once
   * the ad arrives.
   */
  private HashMap<String, String> bankAdInfoMap = new HashMap<>();
  private String bankAdImgUrl = "";
  /**
   * Photo categories, rebuilt on each parse that loads photos: plain pictures (type 4), VR
   * panoramas (is_full 1), videos, layout plans (type 3) and map images (type 5). The video, 720
   * and picture buttons, and the gallery launch in onItemClick, read their sizes.
   */
  private List<PhotoBean> photoBeansInfo = new ArrayList<>();
  private List<PhotoBean> vrPhotoBeansInfo = new ArrayList<>();
  private List<PhotoBean> videoBeansInfo = new ArrayList<>();
  private List<PhotoBean> patternMapBeansInfo = new ArrayList<>();
  private List<PhotoBean> mapBeansInfo = new ArrayList<>();
  /**
   * Play count taken from the latest type 1 entry while the photo array is scanned. It is copied
   * into every bean built after that entry, and the banner shows it under source 3 videos.
   */
  private String video_play_count = "0";
  private RelativeLayout mRl720;
  /**
   * Set to 1 when a video or VR entry has been seen. They drive the VR icon, the 720 and video
   * buttons, the one-time video guide and the isVideoTag value passed to the gallery.
   */
  private int isVideoTag = 0;
  private int isVrTag = 0;
  /**
   * Visit source read from the launching extras, 0 when absent, and reported by
   * detailVisitSourceStat.
   */
  private int resource = 0;
  /**
   * Kind string from the detail JSON. The four values tested throughout this class count as
   * residential; anything else, empty included, counts as business. kindStatPending defers the
   * onStart device statistic until a parse has supplied the kind.
   */
  private String selectKind = "";
  private boolean kindStatPending = false;
  /**
   * Registered in onCreate through addNetworkListener and unregistered in onDestroy.
   */
  private NetworkStateListenerReceiver networkReceiver;
  private Context mContext;
  private BorderScrollView bsView;
  private ImageView mIvVr720;
  private ImageView iv_user_head;
  private ImageView iv_user_head_middle;
  private ImageView iv_user_money;
  private ImageView mIvTipsByGoodHouse;
  private ImageView mIvMapIcon;
  private ImageView mIvMustSeeIconOne;
  private ImageView mIvMustSeeIconTwo;
  private ImageView mIvMustSeeIconThree;
  private FixedListView mFlvNhad;
  private FrameLayout mFyMap;
  private ImageButton ibBack, ibShare, ibCollect;
  private LinearLayout llHead, rl_zhongjie_msg;
  private LinearLayout mLyMainDesc, mLyHouseDetailLayout;
  private LinearLayout mlyCommunity, mLyAllMustGoodHouse;
  private LinearLayout mLyNavigation, mLyMustSeeWhyOne, mLyMustSeeWhyTwo, mLyMustSeeWhyThree, mLyMustSeeWhy,
          mLyTipsByGoodHouse, mLyNews, mBottomNews, mLyPicNumber;
  private RecyclerView mRvSaleNews;
  private RelativeLayout mRlLine;
  private TextView mTvRealPriceLogin;
  private RelativeLayout detailLayout, rl_call;
  private RelativeLayout loadingView;
  private SaleHouseDetailViewWidget detailViewWidget;
  private SaleHouseRemarkLayout remarkLayout2;
  private SelectPopWindow selectPW;
  private SharedPreferencesUtil spUtil;
  private FavDbHelper favDbHelper;
  /**
   * The house shown. After initData it carries at least a house code when extras were present, and
   * parseJsonAddView copies the server fields into it for history, chat, sharing and the message
   * board.
   */
  private House mHouse;
  private HouseDbHelper mHouseDbHelper;
  private RecordDbHelper mBrowseRecordDbHelper;
  private RecordDbHelper mDialRecordDbHelper;
  private HouseDetailSQLHelper sqlHelper;
  /**
   * Performance trace, started in initData only when a house code exists. loadData or
   * loadHouseDetailsData stops it with the elapsed time as an attribute.
   */
  private Trace mTrace;
  /**
   * Read from the isbuness extra; 0 when absent. The value 1 adds the business parameter to the
   * detail request, unless the community flag applies first.
   */
  private int isBuness;
  private LocationUtil locationUtil;
  /**
   * Last known device position as strings. They stay null until the location callback delivers a
   * fix, and they are used as the start point of navigation.
   */
  private String mLatitude;
  private String mLongitude;
  /**
   * The current user's IM id, resolved in the ask handler, and the owner's IM id from the detail
   * JSON. Equal ids block contacting one's own listing.
   */
  private String im_uid = "";
  private String house_owner_im_uid = "";
  private String linkman = "";
  /**
   * LINE link from the detail JSON. Its content decides whether the LINE entry or the call entry
   * is shown, and the LINE entry opens it in a web page.
   */
  private String line = "";
  private TextView tvTitleName;
  private TextView mTvMustHouseOne,
          mTvMustHouseTwo, mTvMustHouseThree, mTvSeeHouseDescOne, mTvSeeHouseDescTwo, mTvSeeHouseDescThree, mTvSeeHouseTagOne,
          mTvSeeHouseTagTwo, mTvSeeHouseTagThree, mTvPageIndicator,
          mTvTotalPic, mTvTitle, mTvAsk, mTvPanelLinkman, mTvIdentity,
          tv_user_name, tv_user_company, tv_user_msg, tv_call, tv_report;
  private Button mBtImage;
  private Button mBt720;
  private Button mBtVideo;
  private XBanner mPager;
  /**
   * True until the community price entry has been seen once, so that its exposure event is sent
   * only on the first scroll that reveals it.
   */
  private boolean isFirstInThisPage = true;
  private boolean is_community = false;
  private String sale_price = "";
  private String cid = "";
  private String fromCommunity = "";
  /**
   * Set true when a load starts while online. It stays false only when the page opened offline
   * without cached JSON, so the network receiver can retry once connectivity returns and then set
   * it true.
   */
  private boolean isLoadOver = false;
  /**
   * Whether each news entry is currently counted as exposed. They are reset when the entry leaves
   * the screen and in onPause, so each new appearance sends one more exposure.
   */
  private boolean isShowMidNews = false;
  private boolean isShowBottomNews = false;
  /**
   * Share texts from the detail JSON, handed to the share dialog together with the first banner
   * image.
   */
  private String share1;
  private String share2;
  private String share3;
  private String regionId;
  private String telePhone;
  private String mobile;
  /**
   * Set to 1 by the parser. It is -1 before any parse, so the share button and the type-specific
   * call labels do nothing until data is shown.
   */
  private int type = -1;
  /**
   * Suppresses the page ad count in the first onResume after loadData, because the parse with
   * photos already sent it. onResume then sets it back to true, so later resumes count again.
   */
  private boolean isStart = true;
  /**
   * Banner URLs and large image URLs, both in photo order. The banner shows mDetailPhotoList,
   * whose last entry is replaced by the matching large image.
   */
  private ArrayList<String> mDetailPhotoList = new ArrayList<>();
  private ArrayList<String> mMaxPhotoList = new ArrayList<>();
  private ArrayList<View> pvList;// 保存应用图片的物件，用于destroy之用
  private ArrayList<ImageView> imgList; // 保存应用图片的物件，用于destroy之用
  /**
   * First banner URL, used as the share image; it stays null when there are no photos.
   */
  private String shareImageUrl;
  /**
   * Favourite state at the start of the report period and at sending time. sendNewPushBehavior
   * turns the pair into the fav code.
   */
  private int befoFavTag = 0, afterFavTag = 0;
  /**
   * Incremented at most once for calling and at most once for asking during the visit; isCall and
   * isAsk below act as the guards.
   */
  private int push_num = 0;
  /**
   * isFromFav adds favourites-list analytics labels when the call button is tapped.
   */
  private boolean isCall = false, isAsk = false, isFromFav = false;
  /**
   * feedback holds the backUrl extra and, like detail_from, decides where back navigation goes.
   * houseId mirrors the id from the detail JSON for the details widget.
   */
  private String houseId = "", feedback = "";
  private String detail_from = "";
  /**
   * Router-annotated fields. When no House object is passed, initData also reads them from the
   * extras and prefixes the post id with S to form the house code.
   */
  @Autowired(name = "post_id")
  String postId = "";
  @Autowired(name = "type")
  String pageType = "";
  @Autowired(name = "from")
  String fromPage;
  /**
   * Report type sent with the behavior map and used for the page ad count key. The parser sets it
   * to 2; the value 1 would select page-5 instead of page-3.
   */
  private int houseType = 2;
  /**
   * Flags reported by sendNewPushBehavior and cleared after a successful report. Each is 0 or 1,
   * except message, which is 1 for the message board and 2 for chat, and fav, which encodes the
   * favourite transition.
   */
  private int call = 0, fav = 0, image = 0, address = 0, share = 0, message = 0;
  /**
   * deep is the deepest screen reached by scrolling, counted from 1. friend marks a tap on the
   * LINE entry.
   */
  private int deep = 1, friend = 0;
  /**
   * Start of the current report period. It is set in onCreate, restarted on a successful report,
   * and restarted when the page returns from the background.
   */
  private long startTime;
  private Dialog tipsDialog;
  /**
   * True when the detail JSON has a non-empty good house tag array. It picks the gold VR icons
   * instead of the white ones.
   */
  private boolean isMustHouse = false;
  /**
   * 1 when the first photo entry is a VR panorama, 0 when it is neither panorama nor video.
   */
  private int image720Tag = 0;
  /**
   * Per-page data aligned with banner positions: is_full, video, source and surrounding URL for
   * each photoinfo entry. The two raw lists below hold the large and small URLs in the same order.
   */
  private List<PhotoBean> photoBeanList = new ArrayList<>();

  private List maxphotoList = new ArrayList();
  private List photoList = new ArrayList();
  /**
   * Bounds of the VR viewing time. The start is taken when the panorama page opens, and the end
   * comes back in its result; their difference is reported as vr_time.
   */
  private long vr_end_time = 0;
  private long vr_start_time = 0;
  /**
   * Gallery data keyed by category name, kept across clicks. Each gallery launch replaces the
   * lists for the categories present at that moment.
   */
  private Map<String, ArrayList<HashMap<String, String>>> mMapBannerList;

  /**
   * Listens for connectivity changes so that a load that failed while offline can be retried; the
   * receiver itself decides whether to load.
   */
  private void addNetworkListener() {
    networkReceiver = new NetworkStateListenerReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, filter);
  }

  /**
   * The answer comes only from getLocalVisibleRect, which fills rect with the visible part of the
   * view and returns whether any of it is on screen. A null view gives false.
   */
  private Boolean checkIsVisible(Context context, View view) {
    if (view != null) {
      int width = getScreenMetrics(context).x;
      int height = getScreenMetrics(context).y;

      Rect rect = new Rect(0, 0, width, height);
      int[] location = new int[2];
      view.getLocationInWindow(location);

      if (view.getLocalVisibleRect(rect)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Sends one exposure event per appearance of each news entry. A flag is set when the event goes
   * out and cleared once the entry is off screen, so scrolling away and back sends again.
   */
  private void checkNewsCount() {
    if (checkIsVisible(this, mLyNews)) {
      if (!isShowMidNews) {
        NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "sale_detail-mid", "_exposure");
        isShowMidNews = true;
      }
    } else {
      isShowMidNews = false;
    }

    if (checkIsVisible(this, mBottomNews)) {
      if (!isShowBottomNews) {
        NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "sale_detail-foot", "_exposure");
        isShowBottomNews = true;
      }
    } else {
      isShowBottomNews = false;
    }
  }

  /**
   * Records the call in the background, then opens the dialer. Dashes are removed and the
   * extension marker becomes a comma, so 02-1234-5678轉9 becomes tel:0212345678,9, where the dialer
   * treats the comma as a pause before the extension. Null or empty input does nothing.
   */
  private void doMobileAction(final String mobile) {
    if (mobile != null && !mobile.equals("")) {
      new AddCallTask().execute();
      String mobileNo = mobile.replace("-", "").replace("轉", ",");
      String mobileAction = "tel:" + mobileNo;
      Intent prePhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileAction));
      startActivity(prePhoneIntent);
    }
  }

  /**
   * Screen width and height in pixels, taken from the display metrics of the given context.
   */
  private Point getScreenMetrics(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int mScreenWidth = dm.widthPixels;
    int mScreenHeight = dm.heightPixels;

    return new Point(mScreenWidth, mScreenHeight);
  }

  /**
   * Opens the record databases and helpers, then reads the launch extras. Without a serialized
   * House it builds one whose code is S followed by the raw post id, so 123 gives S123 and an
   * absent id gives just S. When a house code exists it starts the trace, creates the details
   * widget and calls loadData, which may render at once; the views must therefore already exist.
   */
  private void initData() {
    mContext = this;
    spUtil = new SharedPreferencesUtil("591_chat", this);
    mDialRecordDbHelper = new RecordDbHelper(this, "dial_record");
    mBrowseRecordDbHelper = new RecordDbHelper(this, "browse_record");
    mHouseDbHelper = HouseDbHelper.getInstance(mContext);
    sqlHelper = HouseDetailSQLHelper.getInstance(mContext);
    final Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Each optional extra falls back to 0, false or an empty string when its key is absent.
      resource = extras.containsKey("resource") ? extras.getInt("resource") : 0;
      is_community = extras.containsKey("is_community") ? extras
              .getBoolean("is_community") : false;
      isFromFav = extras.containsKey("isFromFav") ? extras.getBoolean("isFromFav")
              : false;
      cid = extras.containsKey("cid") ? extras.getString("cid") : "";
      sale_price = extras.containsKey("sale_price") ? extras.getString("sale_price")
              : "";
      fromCommunity = extras.containsKey("from_community") ? extras
              .getString("from_community") : "";
      feedback = extras.containsKey("backUrl") ? extras.getString("backUrl") : "";
      detail_from = extras.containsKey("detail_from") ? extras
              .getString("detail_from") : "";
      mHouse = (House) extras.getSerializable("house");
      // getInt returns 0 when the key is absent, which selects the plain request URL.
      isBuness = extras.getInt("isbuness");
      if (mHouse == null) {
        postId = extras.containsKey("post_id") ? extras.getString("post_id") : "";
        pageType = extras.containsKey("type") ? extras.getString("type") : "";
        fromPage = extras.containsKey("from") ? extras.getString("from") : "";
        postId = "S" + postId;// 手動拼接s
        mHouse = new House();
        mHouse.setHouseCode(postId);
      }
      if (mHouse != null && !TextUtils.isEmpty(mHouse.getHouseCode())) {
        mTrace = FirebasePerformance.getInstance().newTrace("HouseDetailNewActivity_sale");
        mTrace.start();
        detailViewWidget = new SaleHouseDetailViewWidget(this, mHouse);
        loadData();
      }
    }

    // Covers launches without extras or without a house code, so later calls on the widget find an
    // object; mHouse may still be null in that case.
    if (detailViewWidget == null) {
      detailViewWidget = new SaleHouseDetailViewWidget(this, mHouse);
    }
    // getCurrentFocus can return null, in which case the call throws and the exception is
    // swallowed; hiding the keyboard is best effort.
    try {
      final InputMethodManager inputManager = (InputMethodManager) getSystemService(
              Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    } catch (Exception e) {
    }
  }

  /**
   * Binds the views and click listeners, makes the header fully transparent, hooks the scroll
   * listener and sizes the banner. It must run before initData, which can parse cached JSON into
   * these views.
   */
  private void initView() {
    mLyPicNumber = findViewById(R.id.ly_pic_number);
    mRl720 = findViewById(R.id.rl_720);
    mBtVideo = findViewById(R.id.bt_video);
    mBtVideo.setOnClickListener(this);
    mBt720 = findViewById(R.id.bt_720_full);
    mBt720.setOnClickListener(this);
    mBtImage = findViewById(R.id.bt_iamge);
    mBtImage.setOnClickListener(this);
    mTvMustHouseOne = findViewById(R.id.tv_must_good_house_one);
    mTvMustHouseTwo = findViewById(R.id.tv_must_good_house_two);
    mTvMustHouseThree = findViewById(R.id.tv_must_good_house_three);
    mTvSeeHouseDescOne = findViewById(R.id.tv_see_house_desc_one);
    mTvSeeHouseDescTwo = findViewById(R.id.tv_see_house_desc_two);
    mTvSeeHouseDescThree = findViewById(R.id.tv_see_house_desc_three);
    mTvSeeHouseTagOne = findViewById(R.id.tv_see_house_tag_one);
    mTvSeeHouseTagTwo = findViewById(R.id.tv_see_house_tag_two);
    mTvSeeHouseTagThree = findViewById(R.id.tv_see_house_tag_three);
    mIvMustSeeIconOne = findViewById(R.id.iv_must_see_icon_one);
    mIvMustSeeIconTwo = findViewById(R.id.iv_must_see_icon_two);
    mIvMustSeeIconThree = findViewById(R.id.iv_must_see_icon_three);
    mIvVr720 = findViewById(R.id.iv_vr720);
    mLyMustSeeWhyOne = findViewById(R.id.ly_must_see_why_one);
    mLyMustSeeWhyTwo = findViewById(R.id.ly_must_see_why_two);
    mLyMustSeeWhyThree = findViewById(R.id.ly_must_see_why_three);
    mLyMustSeeWhy = findViewById(R.id.ly_must_see_why);
    mLyAllMustGoodHouse = findViewById(R.id.ly_must_good_houee);
    mLyAllMustGoodHouse.setOnClickListener(this);
    mIvTipsByGoodHouse = findViewById(R.id.iv_tips_by_good_house);
    mIvTipsByGoodHouse.setOnClickListener(this);
    mLyTipsByGoodHouse = findViewById(R.id.ly_tips_by_good_house);
    mLyTipsByGoodHouse.setOnClickListener(this);
    mRlLine = findViewById(R.id.rl_line);
    rl_call = findViewById(R.id.rl_call);
    mRlLine.setOnClickListener(this);
    rl_call.setOnClickListener(this);
    mlyCommunity = findViewById(R.id.ly_community);
    mTvRealPriceLogin = findViewById(R.id.tv_real_price_login);
    llHead = findViewById(R.id.ll_head);
    // Header colour with zero alpha; the scroll listener raises the alpha as the banner scrolls
    // away.
    llHead.setBackgroundColor(Color.argb(0, 255, 128, 0));
    ibBack = findViewById(R.id.ib_head_back);
    ibBack.setOnClickListener(this);
    tvTitleName = findViewById(R.id.tv_title_name);
    tvTitleName.setVisibility(View.GONE);
    tvTitleName.setText("詳細資訊");
    ibShare = findViewById(R.id.ib_head_share);
    ibShare.setOnClickListener(this);
    ibCollect = findViewById(R.id.ib_head_fav);
    ibCollect.setOnClickListener(this);
    mRvSaleNews = findViewById(R.id.rv_sale_news);
    mRvSaleNews.setFocusable(false);
    // The news list sits inside the scroll view, so it neither scrolls by itself nor takes focus,
    // and it keeps a fixed size when its items change.
    mRvSaleNews.setHasFixedSize(true);
    mRvSaleNews.setNestedScrollingEnabled(false);
    detailLayout = findViewById(R.id.house_detail_layout);
    // A failure here leaves selectPW null. The call handler then skips only the branch that
    // requires it, for two different numbers.
    try {
      selectPW = new SelectPopWindow(SaleHouseDetailActivity.this, SaleHouseDetailActivity.this);
    } catch (Exception ex) {
    }
    //房屋資訊
    mTvPageIndicator = findViewById(R.id.tv_house_detail_currpic);
    mTvTotalPic = findViewById(R.id.tv_house_detail_total);
    mTvTitle = findViewById(R.id.tv_house_detail_title);

    mTvPanelLinkman = findViewById(R.id.tv_panel_linkman);
    tv_user_name = findViewById(R.id.tv_user_name);
    tv_user_company = findViewById(R.id.tv_user_company);
    tv_user_msg = findViewById(R.id.tv_user_msg);
    iv_user_head = findViewById(R.id.iv_user_head);
    iv_user_head_middle = findViewById(R.id.iv_user_head_middle);

    mTvIdentity = findViewById(R.id.tv_detail_panel_identity);

    mLyMainDesc = findViewById(R.id.ll_house_detail_maindesc);
    mLyHouseDetailLayout = findViewById(R.id.ll_house_detail);
    loadingView = findViewById(R.id.rl_detail_loading);
    mTvAsk = findViewById(R.id.tv_ask);
    tv_call = findViewById(R.id.tv_call);
    tv_call.setOnClickListener(this);
    mTvAsk.setOnClickListener(this);
    tv_report = findViewById(R.id.tv_report);
    tv_report.setOnClickListener(this);
    remarkLayout2 = findViewById(R.id.remarkLayout2);

    bsView = findViewById(R.id.scrollview_house_detail);
    mPager = findViewById(R.id.viewpager_house_detail);

    mFlvNhad = findViewById(R.id.lv_nhad);
    mFyMap = findViewById(R.id.ll_community_map_detail);
    mLyNavigation = findViewById(R.id.ll_navigation);
    mLyNavigation.setOnClickListener(this);

    mLyNews = findViewById(R.id.ll_news);
    mBottomNews = findViewById(R.id.ll_bottom_news);

    // On each scroll it sends the community price exposure once, updates the news and native ad
    // exposures, and tracks the deepest screen reached. It also fades the header in over the first
    // three quarters of the banner height.
    bsView.setOnScrollChanged(new BorderScrollView.OnScrollChanged() {

      @Override
      public void onScroll(int l, int t, int oldl, int oldt) {
        // 通过当前滑过的距离，设置透明度
        if (isFirstInThisPage && mlyCommunity.getVisibility() == View.VISIBLE) {
          // Sent only while the community block is shown and its price login entry is on screen
          // for the first time.
          if (checkIsVisible(SaleHouseDetailActivity.this, mTvRealPriceLogin)) {
            NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "社區行情",
                    "曝光");
            isFirstInThisPage = false;
          }
        }
        checkNewsCount();
        DisplayMetrics outMetrics = new DisplayMetrics();// 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;// 屏幕高度
        // Depth only grows. With a 2000 px screen, t = 4500 gives 4500 / 2000 + 1 = 3 by integer
        // division.
        if (deep < t / screenHeight + 1) {
          deep = t / screenHeight + 1;
        }
        sendVipShowCount();
        // Before layout the banner height is 0, which would make the fade distance 0, so the
        // header stays unchanged until the banner is measured.
        if (mPager != null && mPager.getHeight() > 0) {
          // 当前滑过的距离 除以 自定义的最大距离 得到一个百分比
          int maxDistance = (int) (mPager.getHeight() * 0.75f);
          // At the top the header is transparent, the title hidden and the buttons use see-through
          // backgrounds.
          if (t <= 0) {
            llHead.setBackgroundColor(Color.argb(0, 255, 128, 0));
            tvTitleName.setVisibility(View.GONE);
            ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            updateHouseHeadFavIcon();
          } else if (t >= maxDistance) {
            llHead.setBackgroundColor(Color.argb(255, 255, 128, 0));
            tvTitleName.setVisibility(View.VISIBLE);
            ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg);
            ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg);
            ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg);
            updateHouseHeadFavIcon();
          } else {
            // 当前百分比，结合 ARGB算法，设置最新的透明度值
            int alpha = (int) (((float) t / maxDistance) * 255);
            llHead.setBackgroundColor(Color.argb(alpha, 255, 128, 0));
            tvTitleName.setVisibility(View.VISIBLE);
            ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_transparent);
            updateHouseHeadFavIcon();
          }
        }
      }
    });

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int WIDTH = dm.widthPixels;
    // The banner is fixed at a 4:3 aspect ratio of the screen width. For example, a 1080 px wide
    // screen gives 1080 * 3 / 4 = 810 px of height.
    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, WIDTH * 3 / 4);
    mPager.setLayoutParams(para);
  }

  /**
   * Chooses the source of the first render. Offline, cached JSON is rendered with photos; without
   * cache, a network toast leaves isLoadOver false so the receiver can retry. Online, cached JSON
   * is rendered at once and then refreshed from the server without rebuilding photos; without
   * cache, the server response is rendered with photos.
   */
  private void loadData() {
    if (!NetWorkType.isNetworkConnected(mContext)) {
      if (mTrace != null) {
        // Speed has two decimals: 1234 ms gives 1.234, rounds to 123 hundredths and is shown as
        // 1.23 followed by the seconds suffix.
        long sTime = System.currentTimeMillis() - startTime;
        float s = (float) (sTime / 1000.0);
        mTrace.putAttribute("speed", Math.round(s * 100) / 100F + "秒");
        mTrace.stop();
      }
      // The cache is keyed by the house code, the same key the fetch writes back under.
      JSONObject json = sqlHelper
              .getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
      if (json != null) {
        parseJsonAddView(true, json);
        updateHouseHeadFavIcon();
      } else {
        isLoadOver = false;
        ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
      }
    } else {
      isLoadOver = true;
      JSONObject json = sqlHelper
              .getHouseDetailJson(sqlHelper, mHouse.getHouseCode());
      if (json != null) {
        if (mTrace != null) {
          long sTime = System.currentTimeMillis() - startTime;
          float s = (float) (sTime / 1000.0);
          mTrace.putAttribute("speed", Math.round(s * 100) / 100F + "秒");
          mTrace.stop();
        }
        parseJsonAddView(true, json);
        loadHouseDetailsData(false);
      } else {
        loadHouseDetailsData(true);
      }
      updateHouseHeadFavIcon();
    }
    // Tells the first onResume after creation not to repeat the page ad count that the parse
    // already sent.
    isStart = false;
  }

  /**
   * Requests the detail JSON for mHouse and renders it. loadPhotos decides whether the banner and
   * photo categories are rebuilt and whether the page ad count is sent. When true it also stops
   * the trace, because this request stands in for a missing cache as the first render. A null
   * house returns before any request.
   */
  private void loadHouseDetailsData(final boolean loadPhotos) {
    if (loadPhotos) {
      if (mTrace != null) {
        long sTime = System.currentTimeMillis() - startTime;
        float s = (float) (sTime / 1000.0);
        mTrace.putAttribute("speed", Math.round(s * 100) / 100F + "秒");
        mTrace.stop();
      }
    }
    if (mHouse == null) {
      return;
    }
    String url;

    // The community flag takes precedence over the business flag. Every variant appends the house
    // code and the device id to the base URL.
    if (fromCommunity.equals("1")) {
      url = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&fromCommunity=1&mobile_id=" + MobileUtil
              .getSoleId(getApplicationContext());
    } else if (isBuness == 1) {
      url = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode() + "&is_business=1&mobile_id=" + MobileUtil
              .getSoleId(getApplicationContext());
    } else {
      url = Urls.URL_HOUSE_DETAIL_ACTION + mHouse.getHouseCode()
              + "&mobile_id=" + MobileUtil.getSoleId(getApplicationContext());
    }
    HttpHelper.getUrlCommon(mContext, url, null, new CommonResultCallBack() {


      // The response is rendered before its flag is checked. Flags 0 and 2, which the parser
      // treats as an expired listing and a wait, are not cached; any other response is written to
      // the cache on a plain background thread. Malformed JSON is dropped without a render.
      @Override
      public void onSuccess(String result) {
        try {
          sendBlueKaiData(result);
          final JSONObject json = new JSONObject(result);
          parseJsonAddView(loadPhotos, json);
          String flag = JsonUtil.getValueByKey(json, "flag");
          if (!flag.equals("0") && !flag.equals("2")) {
            new Thread(new Runnable() {

              @Override
              public void run() {
                sqlHelper.setHouseDetailJson(sqlHelper, mHouse.getHouseCode(),
                        json.toString());
              }
            }).start();
          }
        } catch (JSONException e) {
        }
      }


    });
  }


  /**
   * Tells the server that the owner's LINE contact was opened, passing the owner's IM id; the
   * response is only logged.
   */
  private void pendingLine() {
    Map<String, String> map = new HashMap<>();
    map.put("target_uid", mHouse.getIm_uid());

    HttpHelper.postUrlCommon(mContext, "https://api.homes.example/api/im/pendingLine", map, new CommonResultCallBack() {


      @Override
      public void onSuccess(final String result) {
        ALog.e("点击line 每次触发这个接口，iM列表页展示 line警告", result);
      }


    });
  }

  /**
   * Parses the raw response again. When it holds the nested data object read here, it copies each
   * key with its string value into the map handed to HighScoreProvider and logs a Firebase click
   * event. A missing object or a parse error sends nothing.
   */
  private void sendBlueKaiData(String result) {
    JSONObject json = JSONAnalyze.getJSONObject(result);
    JSONObject blueKai = null;
    if (json != null) {
      try {
        blueKai = JSONAnalyze.getJSONObject(json, "bluekai_data");
        if (blueKai != null) {
          Map<String, String> data = new HashMap<>();
          Iterator<String> iterator = blueKai.keys();
          while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            data.put(key, blueKai.optString(key));
          }
          HighScoreProvider.setDataList(data);

          Bundle bundleForever = new Bundle();
          bundleForever.putString("device", "android");
          FirebaseAnalytics.getInstance(mContext).logEvent("gtm_event_onclick", bundleForever);
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Requests ads of type 18; the helper reports back through onRequestOver on this listener.
   */
  private void requestAd() {
    adHelper = new AdvertisementHelper(mContext);
    adHelper.requestAdvertising(18, this);
  }

  /**
   * Renders one detail response. It handles the flag, copies fields into mHouse and into the
   * share, kind, LINE and contact state, and lays out the good house tags. With loadPhotos it
   * rebuilds the photo categories and banner, then fills the seller panel and details widget,
   * loads the map image and records the visit. Any exception ends the try early and leaves later
   * views untouched, while the ad count after it still runs.
   */
  private synchronized void parseJsonAddView(final boolean loadPhotos, JSONObject json) {
    try {
      String flag = JsonUtil.getValueByKey(json, "flag");
      // Flag 0 shows the expired toast and requests finish, but parsing of the same response
      // continues; flag 2 only shows the wait toast.
      if (flag.equals("0")) {
        ToastUtil.showBaseToast(mContext, "您查看的物件已過期！");
        finish();
      } else if (flag.equals("2")) {
        ToastUtil.showBaseToast(mContext, "請三分鐘后查看");
      }
      JSONObject result;
      // A missing or null data object leaves result null, and the JsonUtil lookups below receive
      // that null.
      if (json.isNull("data")) {
        result = null;
      } else {
        result = json.getJSONObject("data");
      }
      JsonUtil.getValueByKey(json, "update");
      share1 = JsonUtil.getValueByKey(result, "share1");
      share2 = JsonUtil.getValueByKey(result, "share2");
      share3 = JsonUtil.getValueByKey(result, "share3");
      regionId = JsonUtil.getValueByKey(result, "region_id");
      selectKind = JsonUtil.getValueByKey(result, "kind");
      // Sends the device statistic deferred from onStart, now that the kind is known; clearing the
      // flag first makes this happen once.
      if (kindStatPending) {
        kindStatPending = false;
        boolean isResidence = "住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals(selectKind);
        StatisticsDeviceUtils.statisticsDevice(this, isResidence ? "sale_saleResidence" : "sale_saleBusiness");
      }

      // The LINE entry replaces the call entry only when the link contains the path fragment
      // tested here. Any other link, or none, keeps the call entry.
      line = JsonUtil.getValueByKey(result, "line");
      if (!(line == null) && !line.equals("")) {
        if (line.length() > 0) {
          if (line.indexOf("/ti/p") == -1) {
            mRlLine.setVisibility(View.GONE);
            rl_call.setVisibility(View.VISIBLE);
          } else {
            mRlLine.setVisibility(View.VISIBLE);
            rl_call.setVisibility(View.GONE);
          }
        }
      } else {
        mRlLine.setVisibility(View.GONE);
        rl_call.setVisibility(View.VISIBLE);
      }
      // A present tag array of length one to three fills that many slots, and every non-empty
      // array raises the picture counter and the 720 box by 50 dp to make room. An empty array
      // hides the section and uses a 15 dp margin. An absent array changes none of these views.
      JSONArray goodHouseTagArray = JSONAnalyze.getJSONArray(result, "good_house_tags");
      if (goodHouseTagArray != null) {
        if (goodHouseTagArray.length() > 0) {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLyPicNumber.getLayoutParams();
          layoutParams.setMargins(0, 0, ScreenSize.dipToPx(mContext, 15), ScreenSize.dipToPx(mContext, 50));
          mLyPicNumber.setLayoutParams(layoutParams);
          RelativeLayout.LayoutParams layoutParams720 = (RelativeLayout.LayoutParams) mRl720.getLayoutParams();
          layoutParams720.setMargins(0, 0, 0, ScreenSize.dipToPx(mContext, 50));
          mRl720.setLayoutParams(layoutParams720);
          mLyMustSeeWhy.setVisibility(View.VISIBLE);
          mLyAllMustGoodHouse.setVisibility(View.VISIBLE);
          isMustHouse = true;
          List<MustGoodHouseBean> mustGoodHouseBeanList = new ArrayList<>();
          for (int i = 0; i < goodHouseTagArray.length(); i++) {
            MustGoodHouseBean mustGoodHouseBean = new MustGoodHouseBean();
            JSONObject goodHouseTagObject = JSONAnalyze.getJSONObject(goodHouseTagArray, i);
            mustGoodHouseBean.setTag(JSONAnalyze.getJSONValue(goodHouseTagObject, "tag"));
            mustGoodHouseBean.setDesc(JSONAnalyze.getJSONValue(goodHouseTagObject, "desc"));
            mustGoodHouseBean.setIcon(JSONAnalyze.getJSONValue(goodHouseTagObject, "icon"));
            mustGoodHouseBeanList.add(mustGoodHouseBean);
          }
          // Unused slots are hidden so that a refresh with fewer tags does not leave earlier tags
          // on screen.
          if (goodHouseTagArray.length() == 1) {
            mLyMustSeeWhyOne.setVisibility(View.VISIBLE);
            mLyMustSeeWhyTwo.setVisibility(View.GONE);
            mLyMustSeeWhyThree.setVisibility(View.GONE);
            mTvMustHouseOne.setVisibility(View.VISIBLE);
            mTvMustHouseTwo.setVisibility(View.GONE);
            mTvMustHouseThree.setVisibility(View.GONE);
            mTvMustHouseOne.setText(mustGoodHouseBeanList.get(0).getTag());

            mTvSeeHouseTagOne.setText(mustGoodHouseBeanList.get(0).getTag());
            mTvSeeHouseDescOne.setText(mustGoodHouseBeanList.get(0).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(0).getIcon(), mIvMustSeeIconOne);
          } else if (goodHouseTagArray.length() == 2) {
            mLyMustSeeWhyOne.setVisibility(View.VISIBLE);
            mLyMustSeeWhyTwo.setVisibility(View.VISIBLE);
            mLyMustSeeWhyThree.setVisibility(View.GONE);
            mTvMustHouseOne.setVisibility(View.VISIBLE);
            mTvMustHouseTwo.setVisibility(View.VISIBLE);
            mTvMustHouseThree.setVisibility(View.GONE);

            mTvMustHouseOne.setText(mustGoodHouseBeanList.get(0).getTag());

            mTvSeeHouseTagOne.setText(mustGoodHouseBeanList.get(0).getTag());
            mTvSeeHouseDescOne.setText(mustGoodHouseBeanList.get(0).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(0).getIcon(), mIvMustSeeIconOne);

            mTvMustHouseTwo.setText(mustGoodHouseBeanList.get(1).getTag());

            mTvSeeHouseTagTwo.setText(mustGoodHouseBeanList.get(1).getTag());
            mTvSeeHouseDescTwo.setText(mustGoodHouseBeanList.get(1).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(1).getIcon(), mIvMustSeeIconTwo);
          } else if (goodHouseTagArray.length() == 3) {
            mLyMustSeeWhyOne.setVisibility(View.VISIBLE);
            mLyMustSeeWhyTwo.setVisibility(View.VISIBLE);
            mLyMustSeeWhyThree.setVisibility(View.VISIBLE);
            mTvMustHouseOne.setVisibility(View.VISIBLE);
            mTvMustHouseTwo.setVisibility(View.VISIBLE);
            mTvMustHouseThree.setVisibility(View.VISIBLE);

            mTvMustHouseOne.setText(mustGoodHouseBeanList.get(0).getTag());

            mTvSeeHouseTagOne.setText(mustGoodHouseBeanList.get(0).getTag());
            mTvSeeHouseDescOne.setText(mustGoodHouseBeanList.get(0).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(0).getIcon(), mIvMustSeeIconOne);

            mTvMustHouseTwo.setText(mustGoodHouseBeanList.get(1).getTag());

            mTvSeeHouseTagTwo.setText(mustGoodHouseBeanList.get(1).getTag());
            mTvSeeHouseDescTwo.setText(mustGoodHouseBeanList.get(1).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(1).getIcon(), mIvMustSeeIconTwo);

            mTvMustHouseThree.setText(mustGoodHouseBeanList.get(2).getTag());
            mTvSeeHouseTagThree.setText(mustGoodHouseBeanList.get(2).getTag());
            mTvSeeHouseDescThree.setText(mustGoodHouseBeanList.get(2).getDesc());
            GlideUtil.INSTANCE.loadImage(mContext, mustGoodHouseBeanList.get(2).getIcon(), mIvMustSeeIconThree);
          }
        } else {
          RelativeLayout.LayoutParams layoutParams720 = (RelativeLayout.LayoutParams) mRl720.getLayoutParams();
          layoutParams720.setMargins(0, 0, 0, ScreenSize.dipToPx(mContext, 15));
          mRl720.setLayoutParams(layoutParams720);
          mLyAllMustGoodHouse.setVisibility(View.GONE);
          isMustHouse = false;
          mLyMustSeeWhy.setVisibility(View.GONE);
        }
      }

      mHouse.setTitle(JsonUtil.getValueByKey(result, "title"));
      mHouse.setPrice(JsonUtil.getValueByKey(result, "price"));
      mHouse.setPrice_value(JsonUtil.getValueByKey(result, "price_value"));
      mHouse.setArea(JsonUtil.getValueByKey(result, "area"));
      mHouse.setArea_value(JsonUtil.getValueByKey(result, "area_value"));
      // Builds the room label: room 3 with hall 2 gives 3房2廳, a hall of 0 or empty gives 3房, and a
      // room of 0 or empty is stored unchanged.
      String room = JsonUtil.getValueByKey(result, "room");
      String hall = JsonUtil.getValueByKey(result, "hall");
      if (!TextUtils.isEmpty(room) && !room.trim().equals("0")) {
        room = room + "房";
        if (!(TextUtils.isEmpty(hall) || hall.trim().equals("0"))) {
          room = room + hall + "廳";
        }
      }
      mHouse.setRoom(room);
      mHouse.setLayout(JsonUtil.getValueByKey(result, "layout"));
      mHouse.setKind(JsonUtil.getValueByKey(result, "kind"));
      mHouse.setPublish_time(JsonUtil.getValueByKey(result, "posttime"));
      // A rendered response marks the house as not expired for the history records written later.
      mHouse.setIs_expired("0");
      // An empty thumb keeps the photo the house arrived with.
      String photoSrc = JsonUtil.getValueByKey(result, "thumb");
      if (!TextUtils.isEmpty(photoSrc)) {
        mHouse.setPhotoSrc(photoSrc);
      }
      mHouse.setWechat_id(JsonUtil.getValueByKey(result, "wechat_id"));
      // cases_id replaces the launching cid. A non-zero id marks the house as part of a community,
      // 0 clears that, and an empty id keeps the launching value.
      cid = JsonUtil.getValueByKey(result, "cases_id");
      //底图点位经纬度赋值
      mHouse.setLat(JsonUtil.getValueByKey(result, "lat"));
      mHouse.setLng(JsonUtil.getValueByKey(result, "lng"));
      if (TextUtil.isNotNull(cid)) {
        if (!cid.trim().equals("0")) {
          is_community = true;
        } else {
          is_community = false;
        }
      }
      //底图点位视图获取
      mIvMapIcon = findViewById(R.id.map_and_rim_icon);
      mIvMapIcon.setOnClickListener(this);
      // For community houses the coordinates are read again straight from the data object, with
      // null becoming empty.
      if (is_community) {
        //此处获取经纬度
        mHouse.setLat(result.isNull("lat") ? "" : result.getString("lat"));
        mHouse.setLng(result.isNull("lng") ? "" : result.getString("lng"));
      }
      String title = JsonUtil.getValueByKey(result, "title");
      mTvTitle.setText(title);
      String id = JsonUtil.getValueByKey(result, "id");
      houseId = JsonUtil.getValueByKey(result, "id");
      mHouse.setId(id);
      String im_uid = JsonUtil.getValueByKey(result, "im_uid");
      house_owner_im_uid = im_uid;
      mHouse.setIm_uid(im_uid);
      String im_name = JsonUtil.getValueByKey(result, "im_name");
      mHouse.setIm_name(im_name);
      String rc_uid = JsonUtil.getValueByKey(result, "rc_uid");
      mHouse.setRc_uid(rc_uid);
      String rc_name = JsonUtil.getValueByKey(result, "rc_name");
      mHouse.setRc_name(rc_name);
      // The ask label doubles as state: onClick takes the chat path only when it shows the online
      // consult text, which is set for houses with an owner IM id.
      if (TextUtil.isNotNull(im_uid)) {
        mTvAsk.setText("在線咨詢");
      } else {
        mTvAsk.setText("留言問答");
      }

      // The layout is emptied before the text is set, and an empty remark shows the placeholder
      // text.
      String remark = JsonUtil.getValueByKey(result, "remark");
      if (remark != null) {
        remarkLayout2.removeAllViews();
        remarkLayout2.setText(TextUtils.isEmpty(remark) ? "暫無說明" : remark);
      }
      //判断是否loadPhotos
      if (loadPhotos) {
        // The per-parse lists and the category lists filled in the loop below are cleared, so each
        // photo parse starts from empty lists.
        photoBeanList.clear();
        vrPhotoBeansInfo.clear();
        videoBeansInfo.clear();
        photoBeansInfo.clear();
        patternMapBeansInfo.clear();
        mapBeansInfo.clear();
        maxphotoList.clear();
        photoList.clear();
        ArrayList<BannerImgInfo> bannerImgInfoArrayList = new ArrayList<>();
        // 房源图片的JSONArray
        JSONArray photoArray = JSONAnalyze.getJSONArray(result, "photoinfo");
        // The first pass sorts entries into categories. Type 5 needs only photo and maxphoto;
        // other types also need is_full and video. A missing key throws, which abandons the rest
        // of this pass.
        if (photoArray != null && photoArray.length() > 0) {
          //兼容不完善数据，造成app奔溃
          try {
            JSONObject obj_image = null;
            if (photoArray != null && photoArray.length() > 0) {
              for (int i = 0; i < photoArray.length(); i++) {
                obj_image = JSONAnalyze.getJSONObject(photoArray, i);
                String type = obj_image.getString("type");
                if ("5".equals(type)) {
                  String maxphoto = obj_image.getString("maxphoto");
                  String photo = obj_image.getString("photo");
                  PhotoBean photoBeanTmp = new PhotoBean();
                  photoBeanTmp.setPhoto(photo);
                  photoBeanTmp.setMaxphoto(maxphoto);
                  photoBeanTmp.setVideo("");
                  photoBeanTmp.setVideo_play_count("0");
                  photoBeanTmp.setIs_full("0");
                  mapBeansInfo.add(photoBeanTmp);
                } else {
                  String maxphoto = obj_image.getString("maxphoto");
                  String photo = obj_image.getString("photo");
                  String is_full = obj_image.getString("is_full");
                  String video = obj_image.getString("video");
                  if ("1".equals(type)) {
                    // Only type 1 entries update the play count, which later beans in this pass
                    // then carry.
                    video_play_count = obj_image.getString("video_play_count");
                  }
                  // Test order matters. A type 3 or 4 picture counts only without a video and
                  // without the full flag. Otherwise a video longer than one character wins over
                  // the full flag, and the full flag alone makes a VR entry. Entries that match
                  // none of these join no category.
                  if (is_full.equals("0") && video.length() < 1 && type.equals("3")) {
                    PhotoBean photoBeanTmp = new PhotoBean();
                    photoBeanTmp.setPhoto(photo);
                    photoBeanTmp.setMaxphoto(maxphoto);
                    photoBeanTmp.setVideo(video);
                    photoBeanTmp.setVideo_play_count(video_play_count);
                    photoBeanTmp.setIs_full("0");
                    patternMapBeansInfo.add(photoBeanTmp);
                  } else if (is_full.equals("0") && video.length() < 1 && type.equals("4")) {
                    PhotoBean photoBeanTmp = new PhotoBean();
                    photoBeanTmp.setPhoto(photo);
                    photoBeanTmp.setMaxphoto(maxphoto);
                    photoBeanTmp.setVideo(video);
                    photoBeanTmp.setVideo_play_count(video_play_count);
                    photoBeanTmp.setIs_full("0");
                    photoBeansInfo.add(photoBeanTmp);
                  } else if (video.length() > 1) {
                    isVideoTag = 1;
                    PhotoBean photoBeanTmp = new PhotoBean();
                    photoBeanTmp.setPhoto(photo);
                    photoBeanTmp.setMaxphoto(maxphoto);
                    photoBeanTmp.setVideo(video);
                    photoBeanTmp.setVideo_play_count(video_play_count);
                    photoBeanTmp.setSource(obj_image.getString("source"));
                    photoBeanTmp.setIs_full("0");
                    videoBeansInfo.add(photoBeanTmp);
                  } else if ("1".equals(is_full)) {
                    isVrTag = 1;
                    PhotoBean photoBeanTmp = new PhotoBean();
                    photoBeanTmp.setPhoto(photo);
                    photoBeanTmp.setMaxphoto(maxphoto);
                    photoBeanTmp.setVideo(video);
                    photoBeanTmp.setVideo_play_count(video_play_count);
                    photoBeanTmp.setIs_full("1");
                    vrPhotoBeansInfo.add(photoBeanTmp);
                  }
                }
              }
            }
          } catch (Exception e) {
          }
          // VR presence shows the 720 icon and button. Video presence shows the video button and,
          // when there is no VR and the guide has not been marked seen, opens the video guide.
          if (isVrTag == 1) {
            mIvVr720.setVisibility(View.VISIBLE);
            mBt720.setVisibility(View.VISIBLE);
          } else {
            mIvVr720.setVisibility(View.GONE);
            mBt720.setVisibility(View.GONE);
          }
          if (isVideoTag == 1) {
            mBtVideo.setVisibility(View.VISIBLE);
            if (isVrTag == 0) {
              ACache aCache = ACache.get(mContext);
              if (aCache != null) {
                String video_guide = aCache.getAsString("video_guide");
                if (video_guide == null) {
                  video_guide = "0";
                }
                if (!video_guide.equals("1")) {
                  showRentListGuideDialog();
                }
              }
            }
          } else {
            mBtVideo.setVisibility(View.GONE);
          }
          // The second pass builds the banner data in array order, so banner position i matches
          // photoinfo entry i. The first entry also sets the initial highlight: a panorama
          // highlights 720, a video highlights video, and anything else hides the 720 and video
          // controls and highlights pictures. A failing entry here is skipped alone.
          for (int i = 0; i < photoArray.length(); i++) {
            try {
              JSONObject obj_image = JSONAnalyze.getJSONObject(photoArray, i);
              mRl720.setVisibility(View.VISIBLE);
              if (i == 0) {
                String is_full = JsonUtil.getValueByKey(obj_image, "is_full");
                String video = JsonUtil.getValueByKey(obj_image, "video");
                if (is_full.equals("1")) {
                  image720Tag = 1;
                  if (isMustHouse) {
                    GlideUtil.INSTANCE.loadLocalGifImage(mContext, R.drawable.icon_newhouse_vr_gold_big, R.drawable.no_photo_80x60, mIvVr720);
                  } else {
                    GlideUtil.INSTANCE.loadLocalGifImage(mContext, R.drawable.icon_newhouse_vr_white_big, R.drawable.no_photo_80x60, mIvVr720);
                  }
                  setFullImageButtonColor(mBt720, mBtImage);
                } else if (video.length() > 0) {
                  mBtVideo.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                  mBtVideo.setTextColor(getResources().getColor(R.color.white));
                  mBt720.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                  mBt720.setTextColor(getResources().getColor(R.color.color_title));
                  mBtImage.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                  mBtImage.setTextColor(getResources().getColor(R.color.color_title));
                } else {
                  image720Tag = 0;
                  mIvVr720.setVisibility(View.GONE);
                  mBt720.setVisibility(View.GONE);
                  mBtVideo.setVisibility(View.GONE);
                  mBtImage.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                  mBtImage.setTextColor(getResources().getColor(R.color.white));
                }
              }
              PhotoBean photoBeanTmp = new PhotoBean();
              photoBeanTmp.setIs_full(JsonUtil.getValueByKey(obj_image, "is_full"));
              photoBeanTmp.setVideo(JsonUtil.getValueByKey(obj_image, "video"));
              photoBeanTmp.setSource(JsonUtil.getValueByKey(obj_image, "source"));
              photoBeanTmp.setArround_url(JsonUtil.getValueByKey(obj_image, "arround_url"));
              photoBeanList.add(photoBeanTmp);
              maxphotoList.add(JsonUtil.getValueByKey(obj_image, "maxphoto"));
              photoList.add(JsonUtil.getValueByKey(obj_image, "photo"));
            } catch (Exception e) {

            }
          }


        }


        // Copies the raw lists into the shown lists. The last banner item uses the large image
        // instead of the thumbnail: thumbnails t1, t2, t3 with large images m1, m2, m3 give t1,
        // t2, m3, an indicator of 1 and a total of /3.
        if (mMaxPhotoList != null) {
          mMaxPhotoList.clear();
          mMaxPhotoList.addAll(maxphotoList);
        }
        if (mDetailPhotoList != null) {
          mDetailPhotoList.clear();
          mDetailPhotoList.addAll(photoList);
          if (mDetailPhotoList.size() > 0) {
            mDetailPhotoList.remove(mDetailPhotoList.size() - 1);
            mDetailPhotoList.add(mMaxPhotoList.get(mMaxPhotoList.size() - 1));
          }
          if (mDetailPhotoList.size() > 0) {
            mTvPageIndicator.setText("1");
          } else {
            mTvPageIndicator.setText("0");
          }

          mTvTotalPic.setText("/" + mDetailPhotoList.size());
          mLyPicNumber.setVisibility(View.VISIBLE);
        }

        // The house keeps the large image list for later screens that receive the House object.
        mHouse.setmMaxPhotoList(mMaxPhotoList);
        if (mDetailPhotoList.size() > 0) {
          shareImageUrl = mDetailPhotoList.get(0);
        }


        // Recreated on every photo parse; onDestroy releases whatever they hold.
        pvList = new ArrayList<View>();
        imgList = new ArrayList<ImageView>();

        int count = mDetailPhotoList.size();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        synchronized (pvList) {
          synchronized (imgList) {
            imgList.clear();
            pvList.clear();
            // Autoplay is off while the data is replaced; onResume and onStop start and stop it.
            mPager.setAutoPlayAble(false);
            for (int i = 0; i < count; i++) {
              BannerImgInfo bannerImgInfo = new BannerImgInfo(mDetailPhotoList.get(i));
              bannerImgInfoArrayList.add(bannerImgInfo);
            }
            ALog.e("bannerImgInfoArrayList===" + bannerImgInfoArrayList.size());
            mPager.setBannerData(R.layout.fragment_house_detail_pic_other, bannerImgInfoArrayList);
            if (mPager.getViewPager() != null && mPager.getViewPager().getAdapter() != null) {
              mPager.getViewPager().getAdapter().notifyDataSetChanged();
            }
            // Each page loads its image. A play icon appears when the matching photoBeanList entry
            // has a video and is not a panorama, and source 3 videos also show the play count.
            mPager.loadImage(new XBanner.XBannerAdapter() {
              @Override
              public void loadBanner(XBanner banner, Object model, View view, int position) {
                String is_full = "";
                String video = "";
                if (photoBeanList.size() > position) {
                  PhotoBean photoBeanTmp = photoBeanList.get(position);
                  if (photoBeanTmp != null) {
                    is_full = photoBeanTmp.getIs_full();
                    video = photoBeanTmp.getVideo();
                  }
                }
                ImageView imageView = view.findViewById(com.lihang.R.id.image);
                ImageView ivPlay = view.findViewById(R.id.iv_play);
                TextView tvVideo = view.findViewById(R.id.tv_video_num);
                if ("1".equals(is_full) || TextUtils.isEmpty(video)) {
                  ivPlay.setVisibility(View.GONE);
                  tvVideo.setVisibility(View.GONE);
                } else {
                  ivPlay.setVisibility(View.VISIBLE);
                  if ("3".equals(photoBeanList.get(position).getSource())) {
                    tvVideo.setVisibility(View.VISIBLE);
                    tvVideo.setText(video_play_count + "次觀看");
                  }
                }
                GlideUtil.INSTANCE.loadImage(mContext, ((BannerImgInfo) model).getXBannerUrl(), R.drawable.detail_loading, R.drawable.detail_error, imageView);
              }
            });
            mPager.setPageTransformer(Transformer.Default);
            mPager.setPointsIsVisible(false);//设置可隐藏指示点
            mPager.setAutoPalyTime(3000);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

              }

              // Updates the 1-based page indicator and highlights the button that matches the
              // selected entry, found by index in the captured photo array. Type 5 highlights
              // pictures; a panorama shows the VR icon and highlights 720; a video highlights
              // video and may open the guide; anything else highlights pictures. An empty array
              // hides the 720 box.
              @Override
              public void onPageSelected(int position) {
                mTvPageIndicator.setText("" + (position + 1));
                JSONObject obj_image = null;
                if (photoArray != null && photoArray.length() > 0) {
                  for (int q = 0; q < photoArray.length(); q++) {
                    try {
                      obj_image = JSONAnalyze.getJSONObject(photoArray, q);
                      if (q == position) {
                        String type = obj_image.getString("type");
                        if (type.equals("5")) {
                          mBtImage.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                          mBtImage.setTextColor(getResources().getColor(R.color.white));
                          mBtVideo.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                          mBtVideo.setTextColor(getResources().getColor(R.color.color_title));
                          mBt720.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                          mBt720.setTextColor(getResources().getColor(R.color.color_title));
                        } else {
                          String is_full = obj_image.getString("is_full");
                          String video = obj_image.getString("video");
                          if (is_full.equals("1")) {
                            mIvVr720.setVisibility(View.VISIBLE);
                            if (isMustHouse) {
                              GlideUtil.INSTANCE.loadLocalGifImage(mContext, R.drawable.icon_newhouse_vr_gold, R.drawable.no_photo_80x60, mIvVr720);
                            } else {
                              GlideUtil.INSTANCE.loadLocalGifImage(mContext, R.drawable.icon_newhouse_vr_white, R.drawable.no_photo_80x60, mIvVr720);
                            }
                            mBt720.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                            mBt720.setTextColor(getResources().getColor(R.color.white));
                            mBtVideo.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBtVideo.setTextColor(getResources().getColor(R.color.color_title));
                            mBtImage.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBtImage.setTextColor(getResources().getColor(R.color.color_title));
                          } else if (video.length() > 0) {
                            ACache aCache = ACache.get(mContext);
                            if (aCache != null) {
                              String video_guide = aCache.getAsString("video_guide");
                              if (video_guide == null) {
                                video_guide = "0";
                              }
                              if (!video_guide.equals("1")) {
                                showRentListGuideDialog();
                              }
                            }
                            mIvVr720.setVisibility(View.GONE);
                            setFullImageButtonColor(mBtImage, mBt720);
                            mBtVideo.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                            mBtVideo.setTextColor(getResources().getColor(R.color.white));
                            mBtImage.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBtImage.setTextColor(getResources().getColor(R.color.color_title));
                            mBt720.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBt720.setTextColor(getResources().getColor(R.color.color_title));
                          } else {
                            mIvVr720.setVisibility(View.GONE);
                            mBtImage.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
                            mBtImage.setTextColor(getResources().getColor(R.color.white));
                            mBtVideo.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBtVideo.setTextColor(getResources().getColor(R.color.color_title));
                            mBt720.setBackgroundResource(R.drawable.bg_conner_white_1dp);
                            mBt720.setTextColor(getResources().getColor(R.color.color_title));
                          }
                        }
                      }
                    } catch (Exception e) {
                    }
                  }
                } else {
                  mIvVr720.setVisibility(View.GONE);
                  mRl720.setVisibility(View.GONE);
                }

              }

              @Override
              public void onPageScrollStateChanged(int state) {

              }
            });
            // Item clicks go to onItemClick, which opens the panorama, a video player or the
            // gallery.
            mPager.setOnItemClickListener(this);
          }
        }
      }
      //房源信息
      String identity = JsonUtil.getValueByKey(result, "identity"); //经纪公司和个人的用这个字段
      // Identity fills the label first. For housetype 3, the company name below overrides it or,
      // when empty, hides the label.
      if (!TextUtils.isEmpty(identity)) {
        mTvIdentity.setText(identity);
      }
      linkman = JsonUtil.getValueByKey(result, "linkman");
      mTvPanelLinkman.setText(linkman + "");
      tv_user_name.setText(linkman + "");
      String housetype = JsonUtil.getValueByKey(result, "housetype");
      // Housetype 3 shows the agent profile: avatars, company, a badge beside the name when
      // approval passed, and the service fee note.
      if (!TextUtils.isEmpty(housetype) && housetype.equals("3")) {
        iv_user_head.setVisibility(View.VISIBLE);
        GlideUtil.INSTANCE.loadCircleImage(mContext, JsonUtil.getValueByKey(result, "medium_face"), R.drawable.icon_user_avatar, iv_user_head);
        GlideUtil.INSTANCE.loadCircleImage(mContext, JsonUtil.getValueByKey(result, "medium_face"), R.drawable.icon_user_avatar, iv_user_head_middle);
        tv_user_company.setText(JsonUtil.getValueByKey(result, "econ_name"));
        String approve_status = JsonUtil.getValueByKey(result, "approve_status");
        if (!TextUtils.isEmpty(approve_status) && approve_status.equals("pass")) {
          Drawable drawable = getResources().getDrawable(R.drawable.ic_salesman_user);
          // 这一步必须要做,否则不会显示
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          //分别对应 :左 上 右 下的图标
          tv_user_name.setCompoundDrawables(null, null, drawable, null);
        }

        String company_name = JsonUtil.getValueByKey(result, "company_name"); //经纪人这个字段
        if (!TextUtils.isEmpty(company_name)) {
          mTvIdentity.setText(company_name);
        } else {
          mTvIdentity.setVisibility(View.GONE);
        }

        String is_service_fee = JsonUtil.getValueByKey(result, "is_service_fee"); //经纪人这个字段

        if (!TextUtils.isEmpty(is_service_fee) && is_service_fee.equals("1")) {
          tv_user_msg.setVisibility(View.VISIBLE);
        }


      } else if (!TextUtils.isEmpty(identity)) {
        tv_user_company.setText(identity);
      }
      // Both numbers are kept for the call button and passed on to the gallery.
      mobile = JsonUtil.getValueByKey(result, "mobile");
      telePhone = JsonUtil.getValueByKey(result, "telephone");
      //房源详情，包括是否社区
      mLyMainDesc.removeAllViews();
      // Fixed values for this page. type 1 selects the sale labels in sharing and call analytics,
      // and houseType 2 goes into the behavior report and the ad count key.
      type = 1;
      houseType = 2;
      mHouse.setHouseType("2");
      if (detailViewWidget != null) {
        // The ad fields stay empty until onRequestOver has run, and that callback triggers a fresh
        // load to pass them in.
        detailViewWidget.showS(result, mLyMainDesc, bankAdImgUrl, bankAdInfoMap);
        detailViewWidget.setNewsList(result);
        detailViewWidget.setNewHouseAd(result, houseId, mHouse.getHousePostId());
        detailViewWidget.setSaleHouseJumpCommunityDetail(mHouse.getHousePostId());
      }
      try {
        // 房源详情页-贷款计算器调用接口
        sale_price = JsonUtil.getValueByKey(result, "price");
        sale_price = sale_price.replace("萬", "");//排除萬的遮蔽
        sale_price = sale_price.replace("元", "");//排除元的遮蔽
        sale_price = sale_price.replace(",", "");//排除逗号的遮蔽
        double salePrice = Double.parseDouble(sale_price);//String强制转换
        if (detailViewWidget != null) {
          detailViewWidget.setMortgageData(salePrice, mHouse.getHousePostId());
        }
      } catch (Exception e) {

      }
      mFyMap.setVisibility(View.VISIBLE);
      // 房源图片的JSONArray
      final JSONArray photoArray1 = JSONAnalyze.getJSONArray(result, "photoinfo");
      if (photoArray1 != null && photoArray1.length() > 0) {
        //取得底图图片地址，设置底图图片url进行相应加载，目前展示底图，不使用缩略图

        try {
          JSONObject obj_image = JSONAnalyze.getJSONObject(photoArray1, photoArray1.length() - 1);
          final String photo_map = JsonUtil.getValueByKey(obj_image, "maxphoto");
          GlideUtil.INSTANCE.loadImage(getApplicationContext(), photo_map, mIvMapIcon);
        } catch (Exception e) {
        }


      }
      // Rendering is done. The loading cover is hidden, and the visit is written to the browse
      // record and history on the thread pool.
      loadingView.setVisibility(View.GONE);
      AddHistoryTask addHistoryTask = new AddHistoryTask();
      addHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } catch (Exception ex) {
    }
    // houseType is 2 at this point, so the page key is page-3, and the region key is page-
    // followed by the region id, such as page-12 for region 12.
    if (loadPhotos) {
      AdUtil.sendShowCount(mContext, "page-" + (houseType == 1 ? "5" : "3"), "page-android", "page-" + regionId, null);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 591 with result 100 shows the quota dialog. Request 1 is the panorama page started
    // in onItemClick; result 2 carries its end time, which sendNewPushBehavior subtracts from the
    // start time.
    if (requestCode == 591) {
      if (resultCode == 100) {    //额度已经为0
        HavaCloseDialogView dialogView = new HavaCloseDialogView(mContext);
        dialogView.showDialogByQuota(mContext);
      }
    } else if (resultCode == 2 && requestCode == 1) {
      vr_end_time = data.getLongExtra("vr_end_time", 0);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Leaves through the same route as the header back button and then sends the behavior report.
   * The default back handling is not called, since toHoulistNewActivity finishes the page.
   */
  @Override
  public void onBackPressed() {
    toHoulistNewActivity();
    sendNewPushBehavior();
  }

  /**
   * Sends a generic analytics event for the view, then dispatches by id. Handlers that count user
   * actions set the report flags read by sendNewPushBehavior.
   */
  @Override
  public void onClick(View v) {
    NewGaUtils.doSendEvent(v);
    switch (v.getId()) {
      case R.id.ib_head_back:
        sendNewPushBehavior();
        toHoulistNewActivity();
        break;
      case R.id.ib_head_fav:
        if (mHouse != null) {
          // Result codes: 1 added, 0 removed, -1 failed, -2 limit reached. The icon changes only
          // for the first two.
          int favResult = favDbHelper.onClickFav(mHouse);
          switch (favResult) {
            case 1:
              ibCollect.setImageResource(R.drawable.ic_favorite_white);
              MobclickAgent.onEvent(this, "zhongguwuxiangqingye", "shoucang_shoucang");
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "收藏", "收藏");
              if (BaseApplication.getInstance().isHouseUserLogin()) {
                ToastUtil.showBaseToast(mContext, "收藏成功!");
              } else {
                ToastUtil.showBaseToast(mContext, "收藏成功!", "(登錄后可永久收藏)", 0XFF999999);
              }
              break;

            case 0:
              ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
              MobclickAgent.onEvent(this, "zhongguwuxiangqingye", "shoucang_quxiaoshoucang");
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "收藏", "取消收藏");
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
      case R.id.ib_head_share:
        if (mHouse != null) {
          share = 1;
          // type stays -1 until the parser sets it, so sharing does nothing before data is shown.
          if (type == 0) {
            ShareDialog shareDialog = new ShareDialog(this, "租屋", share1, share2, share3, shareImageUrl);
            shareDialog.showDialog();
          } else if (type == 1) {
            ShareDialog shareDialog = new ShareDialog(this, "中古屋", share1, share2, share3, shareImageUrl);
            shareDialog.showDialog();
          }
        } else {
          ToastUtil.showBaseToast(mContext, "分享失敗！");
        }
        break;
      case R.id.iv_tips_by_good_house:
      case R.id.ly_tips_by_good_house:
        NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "必看好屋規則", "必看好屋規則");
        Intent openWebIntent = new Intent(this, HtmlActivity.class);
        Bundle mBuldle = new Bundle();
        mBuldle.putString("url", "https://m.homes.example/v2/sale/goodhouse/explain");
        openWebIntent.putExtras(mBuldle);
        startActivity(openWebIntent);
        break;
      case R.id.ll_navigation:
        //實現Google路徑規劃導航跳轉，使用Google地圖API顯示
        try {
          // Navigation runs from the last device fix to the house coordinates. Without a fix, the
          // start becomes the text null,null. Any failure, such as a missing maps app, is
          // swallowed.
          String daddr = mHouse.getLat() + "," + mHouse.getLng();
          String saddr = mLatitude + "," + mLongitude;
          address = 1;
          NewGaUtils.doSendEvent(v);
          Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
                  + "&saddr=" + saddr + "&daddr=" + daddr
                  + "&hl=zh"));
          intent1.addFlags(0);
          intent1.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
          startActivity(intent1);
        } catch (Exception ex) {
        }
        break;
      // Opens the map and surroundings page with the house coordinates; empty or unparseable
      // coordinates do nothing.
      case R.id.map_and_rim_icon://底圖進入底圖和三圖
        address = 1;
        toMapAndRimActivity(mHouse.getLat(), mHouse.getLng());
        break;
      case R.id.tv_call:
      case R.id.rl_call:
        // Fast repeated taps are ignored before anything is counted.
        if (CheckDoubleClick.isFastDoubleClick()) {
          return;
        }
        // The call is reported to HighScoreProvider and Firebase before any number is chosen.
        Map<String, String> dataList = new HashMap<>();
        dataList.put("dial_number", "sale");
        dataList.put("device", "android");
        HighScoreProvider.setDataList(dataList);
        Bundle bundleForever = new Bundle();
        bundleForever.putString("dial_number", "sale");
        bundleForever.putString("device", "android");
        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundleForever);
        // push_num counts the call at most once per visit, while call stays 1 until the next
        // successful report clears it.
        if (isCall == false) {
          push_num++;
          isCall = true;
        }
        call = 1;
        if (type == 0) {
          if (isFromFav == true) {
            NewGaUtils.doSendEvent(mContext, "收藏列表頁", "收藏詳情頁", "租屋詳情頁_撥打電話");
          }
        } else if (type == 1) {
          if (isFromFav == true) {
            NewGaUtils.doSendEvent(mContext, "收藏列表頁", "收藏詳情頁", "售屋詳情頁_撥打電話");
          }
        }
        // Same residential test as the kind statistic; anything else, including an empty kind, is
        // labelled business.
        if ("住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals
                (selectKind)) {
          NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "撥打電話", "住宅");
        } else {
          NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "撥打電話", "商用");
        }

        // Every non-empty combination opens the selector dialog. The first branch, for two
        // different numbers, also requires the popup window and a live page. Two empty numbers
        // show a toast instead.
        try {
          // 此处弹出两个打给那码供选择
          if (TextUtil.isNotNull(mobile) && TextUtil.isNotNull(telePhone) && selectPW != null
                  && mobile.equals(telePhone) == false) {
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
        } catch (Exception ex) {
        }

        break;
      case R.id.tv_ask:
        if (CheckDoubleClick.isFastDoubleClick()) {
          return;
        }
        // If the label shows online consult and the user is logged out, the login screen opens
        // with the chat details and nothing else runs. Otherwise the chat state from preferences
        // decides: state 1 with an owner IM id opens chat unless the user owns the listing, and
        // state 1 without one asks about notifying the owner by text. An empty state opens the
        // message board; any other state does nothing further.
        if (mHouse != null) {

          if (isAsk == false) {
            push_num++;
            isAsk = true;
          }
          if (mTvAsk.getText().toString().equals("在線咨詢")) {
            if (!BaseApplication.getInstance().isHouseUserLogin()) {
              Intent intent1 = new Intent(mContext, UserLoginActivity.class);
              Bundle b1 = new Bundle();
              b1.putString("is_from", "IM_Detail");
              b1.putString("houseId", mHouse.getId());
              b1.putString("target_uid", mHouse.getIm_uid());
              b1.putString("target_name", mHouse.getIm_name());
              b1.putString("house_title", mHouse.getTitle());
              b1.putString("house_price", mHouse.getPrice());
              b1.putString("house_img", mHouse.getPhotoSrc());
              b1.putString("tag_detail", "1");
              intent1.putExtras(b1);
              startActivity(intent1);
              break;
            }
            if ("住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals
                    (selectKind)) {
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "在線咨詢", "住宅");
            } else {
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "在線咨詢", "商用");
            }
          } else {
            if ("住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals
                    (selectKind)) {
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "留言問答", "住宅");
            } else {
              NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "留言問答", "商用");
            }
          }
          NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", mTvAsk.getText().toString(), "點擊量");

          // On every version above this old level the chat path runs; the else branch covers only
          // older devices.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            String chat_state = spUtil.getString("chatState");
            if (!TextUtils.isEmpty(chat_state)) {
              if (chat_state.equals("1")) {
                mHouse.getIm_uid();
                // The owner IM id was saved by the parser; without it the owner cannot receive
                // chat, so the dialog offers the message board instead.
                if (TextUtil.isNotNull(house_owner_im_uid)) {
                  if (BaseApplication.getInstance().isHouseUserLogin()) {
                    im_uid = BaseApplication.getInstance().getHouseUserInfo().getUserId();
                  } else {
                    ACache mCache = ACache.get(mContext);
                    im_uid = TextUtils.isEmpty(mCache.getAsString("im_uid_by_im")) ? "" : mCache.getAsString
                            ("im_uid_by_im");
                  }
                  // The comparison uses the logged-in user id or, when logged out, the IM id
                  // cached under the key shown.
                  if (house_owner_im_uid.equals(im_uid)) {
                    ToastUtil.showBaseToast(mContext, "抱歉,不能聯絡自己刊登的物件!");
                  } else {
                    toChatActivity();
                    message = 2;
                  }

                } else {
                  message = 1;
                  final CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout
                          .custom_dialog);
                  customDialog.setCancelable(true);
                  customDialog.showDialog();
                  try {
                    customDialog.getTitleTv().setText("提醒");
                    customDialog.getMessageTv().setText("對方當前未安裝HomesApp，無法即時接收到您的訊息，建議您在留言的同時選擇“簡訊通知對方下載”");
                    customDialog.getMessageTv().setTextColor(Color.parseColor("#666666"));
                    customDialog.getCancelBtn().setText("直接去留言");
                    customDialog.getCancelBtn().setTextColor(Color.parseColor("#666666"));
                    customDialog.getConfirmBtn().setText("簡訊通知并留言");
                    customDialog.getConfirmBtn().setTextColor(Color.parseColor("#fffd8e1b"));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  // Both buttons open the message board; only the notify button first sends the
                  // push, when online.
                  customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      NewGaUtils.doSendEvent(v);
                      toHouseReviewActivity();
                      customDialog.cancel();
                    }
                  });
                  customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      NewGaUtils.doSendEvent(v);
                      // The text push is sent only while online; the message board opens either
                      // way.
                      if (NetWorkType.isNetworkConnected(mContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                          new RC_PushTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                          new RC_PushTask().execute();
                        }
                      }
                      toHouseReviewActivity();
                      customDialog.cancel();
                    }
                  });
                }
              }
            } else {
              // An empty chat state falls back to the message board and reports message as 1.
              message = 1;
              toHouseReviewActivity();
            }
          } else {
            // On old devices the toast appears only when the house has a second chat id, and the
            // message board opens regardless.
            if (TextUtil.isNotNull(mHouse.getRc_uid())) {
              ToastUtil.showBaseToast(mContext, "很抱歉，您的設備暫時不支持即時問答功能，請到留言管理進行留言。");
            }
            toHouseReviewActivity();
          }
        }
        break;
      // The banner jumps assume one VR page first and one video page next. With a VR entry the
      // video button goes to page 1, otherwise to page 0.
      case R.id.bt_video:
        if (vrPhotoBeansInfo.size() > 0) {
          mPager.setBannerCurrentItem(1);
        } else {
          mPager.setBannerCurrentItem(0);
        }


        break;
      case R.id.bt_720_full:
        if (vrPhotoBeansInfo.size() > 0) {
          mPager.setBannerCurrentItem(0);
        }

        break;
      // Pictures follow the VR and video pages. Both present gives page 2, exactly one gives page
      // 1, and none gives page 0.
      case R.id.bt_iamge:
        if (vrPhotoBeansInfo.size() > 0 && videoBeansInfo.size() > 0) {
          mPager.setBannerCurrentItem(2);
        } else if (vrPhotoBeansInfo.size() > 0 && videoBeansInfo.size() < 1) {
          mPager.setBannerCurrentItem(1);
        } else if (vrPhotoBeansInfo.size() < 1 && videoBeansInfo.size() > 0) {
          mPager.setBannerCurrentItem(1);
        } else {
          mPager.setBannerCurrentItem(0);
        }


        break;
      case R.id.tv_report:
        if (mHouse != null) {
          Intent reportIntent = new Intent(this, HouseReportActivity.class);
          reportIntent.putExtra("houseId", mHouse.getId());
          startActivity(reportIntent);
        }
        break;
      // Reports the LINE tap to the server, marks friend for the behavior report, then opens the
      // LINE link in the web page activity.
      case R.id.rl_line:
        pendingLine();
        friend = 1;
        if ("住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals
                (selectKind)) {
          NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "line", "住宅");
        } else {
          NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "line", "商用");
        }
        Intent intent = new Intent(mContext, HouseLoanHtmlActivity.class);
        Bundle mBundle1 = new Bundle();
        mBundle1.putString("title", "LINE");
        mBundle1.putString("url", line);
        intent.putExtras(mBundle1);
        startActivity(intent);


        break;
    }
  }

  /**
   * Setup order is window flags, location updates, layout, views, data, network receiver,
   * favourite baseline, visit source statistic and ad request. The baseline comes after initData
   * so it refers to the house being shown.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mMapBannerList = new HashMap<>();
    startTime = System.currentTimeMillis();
    locationUtil = new LocationUtil(this);
    // Location is requested without GPS permission; the callback only stores the coordinates used
    // for navigation.
    locationUtil.startLocationUpdatesWithoutGpsPermission();
    locationUtil.setOnGoogleLocationListener(new LocationUtil.OnLocationListener() {

      @Override
      public void onSuccess(Location paramLocation) {
        if (paramLocation != null) {
          mLatitude = paramLocation.getLatitude() + "";
          mLongitude = paramLocation.getLongitude() + "";
        }
      }

      @Override
      public void onFail() {

      }
    });
    StatusBarSpecial.applyStatusBarStyle(this);
    setContentView(R.layout.activity_house_detail_new_sale);
    StatusBarSpecial.applyViewTop(this);
    favDbHelper = new FavDbHelper(this);
    initView();
    initData();
    addNetworkListener();
    // A house already in favourites starts the period at 1, so removing it reports fav 2.
    if (favDbHelper != null && mHouse != null) {
      if (favDbHelper.isFav(mHouse.getHouseCode())) {
        befoFavTag = 1;
      } else {
        befoFavTag = 0;
      }
    }
    detailVisitSourceStat();
    requestAd();

  }

  /**
   * Marks the video guide as seen, so it is not shown on later pages. It then stops location and
   * the receiver and releases images, drawing caches, lists and views.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ACache aCache = ACache.get(mContext);
    if (aCache != null) {
      aCache.put("video_guide", "1");
    }
    if (locationUtil != null) {
      locationUtil.stopLocationUpdates();
      locationUtil.onRelease();
    }
    if (networkReceiver != null) {
      unregisterReceiver(networkReceiver);
    }
    // 釋放圖片
    if (imgList != null) {
      synchronized (imgList) {
        for (int i = 0; i < imgList.size(); i++) {
          try {
            MemoryUtil.releaseImageView(imgList.get(i));
          } catch (Exception e) {
          }
        }
      }
    }
    // 釋放背景
    if (pvList != null) {
      synchronized (pvList) {
        if (mPager != null) {
          mPager.setDrawingCacheEnabled(false);
          mPager.destroyDrawingCache();
        }
        for (int i = 0; i < pvList.size(); i++) {
          try {
            View view = pvList.get(i);
            if (view != null) {
              view.setDrawingCacheEnabled(false);
              view.destroyDrawingCache();
            }
          } catch (Exception e) {
          }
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
    MemoryUtil.releaseViewGroup(detailLayout);
    MemoryUtil.releaseViewGroup(remarkLayout2);
    MemoryUtil.releaseViewGroup(bsView);
    MemoryUtil.releaseTextView(tv_report);

    MemoryUtil.releaseViewGroup(mPager);

    MemoryUtil.releaseViewGroup(mFlvNhad);

    MemoryUtil.releaseViewGroup(mLyMainDesc);
    MemoryUtil.releaseViewGroup(mLyHouseDetailLayout);
    MemoryUtil.releaseViewGroup(loadingView);
    MemoryUtil.releaseViewGroup(mFyMap);
    MemoryUtil.releaseViewGroup(mLyNavigation);
    MemoryUtil.releaseViewGroup(llHead);

    MemoryUtil.releaseViewGroup(mLyHouseDetailLayout);
    MemoryUtil.releaseViewGroup(detailLayout);
    MemoryUtil.releaseViewGroup(mFyMap);
    MemoryUtil.releaseViewGroup(mLyNavigation);
    MemoryUtil.releaseViewGroup(mlyCommunity);
    MemoryUtil.releaseViewGroup(mLyNews);
    MemoryUtil.releaseViewGroup(mBottomNews);
    MemoryUtil.releaseViewGroup(mRvSaleNews);
    MemoryUtil.releaseTextView(mTvAsk);
    MemoryUtil.releaseTextView(tv_call);
    MemoryUtil.releaseTextView(tvTitleName);

    MemoryUtil.releaseTextView(mTvRealPriceLogin);
    MemoryUtil.releaseTextView(mTvPageIndicator);
    MemoryUtil.releaseTextView(mTvTotalPic);
    MemoryUtil.releaseTextView(mTvTitle);
    MemoryUtil.releaseTextView(mTvPanelLinkman);
    MemoryUtil.releaseTextView(mTvIdentity);

    MemoryUtil.releaseImageView(mIvMapIcon);
    MemoryUtil.releaseImageView(iv_user_head);
    MemoryUtil.releaseImageView(ibBack);
    MemoryUtil.releaseImageView(ibShare);
    MemoryUtil.releaseImageView(ibCollect);
  }

  /**
   * Called by the phone selector with the chosen number.
   */
  @Override
  public void onDialClicked(String tel) {
    doMobileAction(tel);
  }

  /**
   * Panoramas open the VR page for a result, taking the surrounding URL from the first entry.
   * Videos open a player chosen by source. Other pages open the gallery with every category.
   */
  @Override
  public void onItemClick(XBanner banner, Object model, View view, int position) {
    String is_full = "";
    String video = "";
    String is_video = "";
    if (photoBeanList.size() > position) {
      PhotoBean photoBeanTmp = photoBeanList.get(position);
      if (photoBeanTmp != null) {
        is_full = photoBeanTmp.getIs_full();
        video = photoBeanTmp.getVideo();
        is_video = photoBeanTmp.getSource();
      }
    }
    if ("1".equals(is_full)) {
      NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "中古屋详情页", "720環景");
      Intent intent = new Intent(this, SalePanoramicHtml.class);
      Bundle b = new Bundle();
      b.putString("title", "");
      b.putString("url", photoBeanList.get(0).getArround_url());
      b.putString("post_id", mHouse.getHousePostId());
      ALog.v("devtag", "post_id -> " + mHouse.getHousePostId());
      intent.putExtras(b);
      vr_start_time = System.currentTimeMillis();
      startActivityForResult(intent, 1);
    } else if (!"".equals(video)) {
      if ("1".equals(is_video)) {
        NewGaUtils.doSendEvent(mContext, "詳情頁", "線上赏屋", "視頻-YT");
        String detailPhotoTmp = mDetailPhotoList.get(position);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        if (!TextUtils.isEmpty(detailPhotoTmp)) {
          intent.putExtra("img_url", detailPhotoTmp);
        }
        intent.putExtra("video_url", video);
        intent.putExtra("source", is_video);
        startActivity(intent);
      } else if ("3".equals(is_video)) {
        NewGaUtils.doSendEvent(mContext, "詳情頁", "線上赏屋", "視頻-DIY");
        video = photoBeanList.get(position).getVideo();
        Intent intent = new Intent(this, VideoPlayMuActivity.class);
        intent.putExtra("url", video);
        intent.putExtra("post_id", mHouse.getHousePostId());
        intent.putExtra("type", "2");
        startActivity(intent);
      } else {
        NewGaUtils.doSendEvent(mContext, "詳情頁", "線上赏屋", "視頻-FB");
        String detailPhotoTmp = mDetailPhotoList.get(position);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        if (!TextUtils.isEmpty(detailPhotoTmp)) {
          intent.putExtra("img_url", detailPhotoTmp);
        }
        intent.putExtra("video_url", video);
        intent.putExtra("source", is_video);
        startActivity(intent);
      }

    } else {
      // The key list follows a fixed order. With VR and pictures present it reads VR,圖片, and split
      // drops the trailing empty part, giving the two keys VR and 圖片.
      image = 1;
      String type = "";
      if (vrPhotoBeansInfo.size() > 0) {
        type += "VR,";
      }
      if (videoBeansInfo.size() > 0) {
        type += "影片,";
      }
      if (photoBeansInfo.size() > 0) {
        type += "圖片,";
      }
      if (patternMapBeansInfo.size() > 0) {
        type += "格局圖,";
      }
      if (mapBeansInfo.size() > 0) {
        type += "地圖,";
      }
      ALog.e("====", type + "=");
      Map<String, ArrayList<HashMap<String, String>>> maps = new ArrayMap<>();
      String[] photoKeyArray = type.split(",");
      ArrayList<HashMap<String, String>> vrPhotoList = new ArrayList<>();
      ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
      ArrayList<HashMap<String, String>> patternList = new ArrayList<>();
      ArrayList<HashMap<String, String>> picList = new ArrayList<>();
      ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
      // Each loop puts its list under its key on every pass, so the final value is the complete
      // list. Keys of categories absent now keep what an earlier click stored.
      for (int v = 0; v < vrPhotoBeansInfo.size(); v++) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", vrPhotoBeansInfo.get(v).getPhoto());
        map.put("maxphoto", vrPhotoBeansInfo.get(v).getMaxphoto());
        map.put("name", "VR");
        map.put("smallphoto", vrPhotoBeansInfo.get(v).getPhoto());
        map.put("is_full", "1");
        vrPhotoList.add(map);
        mMapBannerList.put("VR", vrPhotoList);
      }
      for (int v = 0; v < videoBeansInfo.size(); v++) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", videoBeansInfo.get(v).getPhoto());
        map.put("maxphoto", videoBeansInfo.get(v).getMaxphoto());
        map.put("name", "影片");
        map.put("is_video", "1");
        map.put("video", videoBeansInfo.get(v).getVideo());
        map.put("source", videoBeansInfo.get(v).getSource());
        map.put("smallphoto", videoBeansInfo.get(v).getPhoto());
        map.put("video_play_count", videoBeansInfo.get(v).getVideo_play_count());
        map.put("is_full", "0");
        videoList.add(map);
        mMapBannerList.put("影片", videoList);
      }
      for (int v = 0; v < photoBeansInfo.size(); v++) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", photoBeansInfo.get(v).getPhoto());
        map.put("maxphoto", photoBeansInfo.get(v).getMaxphoto());
        map.put("name", "圖片");
        map.put("smallphoto", photoBeansInfo.get(v).getPhoto());
        map.put("is_full", "0");
        picList.add(map);
        mMapBannerList.put("圖片", picList);
      }
      for (int v = 0; v < patternMapBeansInfo.size(); v++) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", patternMapBeansInfo.get(v).getPhoto());
        map.put("maxphoto", patternMapBeansInfo.get(v).getMaxphoto());
        map.put("name", "格局圖");
        map.put("smallphoto", patternMapBeansInfo.get(v).getPhoto());
        map.put("is_full", "0");
        patternList.add(map);
        mMapBannerList.put("格局圖", patternList);
      }
      for (int v = 0; v < mapBeansInfo.size(); v++) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", mapBeansInfo.get(v).getPhoto());
        map.put("maxphoto", mapBeansInfo.get(v).getMaxphoto());
        map.put("name", "地圖");
        map.put("smallphoto", mapBeansInfo.get(v).getPhoto());
        map.put("is_full", "0");
        mapList.add(map);
        mMapBannerList.put("地圖", mapList);
      }
      NewHouseDetail houseDetail = new NewHouseDetail();
      houseDetail.setHouseCode(mHouse.getHousePostId());
      houseDetail.setMapBanner(mMapBannerList);
      houseDetail.setPhotoKeyArray(photoKeyArray);
      Intent intent = new Intent(this, SaleHouseBuildPhotoActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("post_id", houseDetail);
      bundle.putString("url_3d", photoBeanList.get(0).getArround_url());
      bundle.putString("url_sky", "");
      bundle.putString("isVideoTag", "" + isVideoTag);
      bundle.putString("video_type", "");
      bundle.putInt("num_720", 0);
      bundle.putInt("num_video", 0);
      bundle.putInt("position", position);
      bundle.putBoolean("is_hide_tel", false);
      bundle.putString("mobile", mobile);
      bundle.putString("telephone", telePhone);

      intent.putExtras(bundle);
      startActivity(intent);
      // After the gallery opens, a listing with video but no VR marks the guide as seen.
      if (isVideoTag == 1) {
        mBtVideo.setVisibility(View.VISIBLE);
        if (isVrTag == 0) {
          ACache aCache = ACache.get(mContext);
          if (aCache != null) {
            aCache.put("video_guide", "1");
          }
        }
      } else {
        mBtVideo.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Marks every native ad as not visible and clears the news flags, so each one sends a new
   * exposure after the page returns.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (detailViewWidget != null) {
      List<Map<String, String>> list = detailViewWidget.getNewHouseData();
      if (list != null && list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
          list.get(i).put("isVisible", "0");
        }
      }
    }
    isShowMidNews = false;
    isShowBottomNews = false;
  }

  /**
   * Ad callback, moved to the UI thread. For type 18 with at least one ad, the first ad is stored
   * and the page is fetched again without photos, so the details widget receives the ad.
   */
  @Override
  public void onRequestOver(final int adType) {
    ((Activity) mContext).runOnUiThread(() -> {
      if (adType == 18) {
        List<HashMap<String, String>> arrayList = adHelper.getAdvertising(18);
        ALog.e("====", arrayList + "'d");
        if (arrayList != null && arrayList.size() > 0) {
          bankAdInfoMap = arrayList.get(0);
          bankAdImgUrl = arrayList.get(0).get("img");
          loadHouseDetailsData(false);
        }
      }
    });
  }

  /**
   * On return from the background the report period restarts. Exposures are checked again, and the
   * page ad count is sent except on the first resume after loadData; autoplay restarts.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (detail_active.equals("background")) {
      startTime = System.currentTimeMillis();
    }
    checkNewsCount();
    sendVipShowCount();
    if (!TextUtils.isEmpty(regionId)) {
      if (isStart) {
        AdUtil.sendShowCount(mContext, "page-" + (houseType == 1 ? "5" : "3"), "page-android", "page-" + regionId,
                null);
      }
    }
    isStart = true;
    mPager.startAutoPlay();
  }

  /**
   * Logs the screen name and the residential or business device statistic. When the kind has not
   * been parsed yet, the statistic is deferred to the parser.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (!TextUtils.isEmpty(SaleHouseDetailActivity.class.toString()) && mHouse != null) {
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SaleHouseDetailActivity.class.toString() + "_sale");
      FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
      if (TextUtils.isEmpty(selectKind)) {
        kindStatPending = true;
      } else if ("住宅".equals(selectKind) || "套房".equals(selectKind) || "車位".equals(selectKind) || "其他".equals
              (selectKind)) {
        StatisticsDeviceUtils.statisticsDevice(this, "sale_saleResidence");
      } else {
        StatisticsDeviceUtils.statisticsDevice(this, "sale_saleBusiness");
      }
    }
  }

  /**
   * When the page goes to the background the behavior report is sent; autoplay stops in either
   * case.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (detail_active.equals("background")) {
      sendNewPushBehavior();
    }
    mPager.stopAutoPlay();
  }

  /**
   * Builds the behavior report from the counters and times of this period and posts it. vr_time is
   * the difference of the two VR fields, and the address flag is also set when the details widget
   * reports 1. Nothing is sent without a house.
   */
  public void sendNewPushBehavior() {
    if (mHouse == null) {
      return;
    }

    long vrTime = vr_end_time - vr_start_time;
    if (detailViewWidget != null) {
      address = detailViewWidget.getAddressValue() == 1 ? 1 : address;
    }
    // For example, a period starting at 10000 ms and sent at 55000 ms reports browse_time 45000.
    long browse_time = System.currentTimeMillis() - startTime;
    if (favDbHelper != null && mHouse != null) {
      if (favDbHelper.isFav(mHouse.getHouseCode())) {
        afterFavTag = 1;
      } else {
        afterFavTag = 0;
      }
    }
    Map<String, String> map = new HashMap<>();
    map.put("device", "android");
    map.put("mobile_id", MobileUtil.getSoleId(mContext));
    map.put("address", address + "");
    map.put("call", call + "");
    map.put("image", image + "");
    map.put("browse_time", browse_time + "");
    map.put("share", share + "");
    map.put("deep", deep + "");
    map.put("type", houseType + "");
    map.put("post_id", mHouse.getHousePostId() + "");
    map.put("friend", friend + "");
    map.put("message", message + "");
    map.put("vr_time", vrTime + "");
    // The favourite change is reported as a transition between the last successful report (or the
    // start of the visit) and the moment of sending. 0 means no change, 1 means added, and 2 means
    // removed. Toggling twice ends at 0.
    if (befoFavTag == afterFavTag) {
      fav = 0;
    } else if (befoFavTag == 0 && afterFavTag == 1) {
      fav = 1;
    } else if (befoFavTag == 1 && afterFavTag == 0) {
      fav = 2;
    }
    map.put("fav", fav + "");
    HttpHelper.postUrlCommon(mContext, Urls.URL_COLLECT_BEHAVIOR, map, new CommonResultCallBack() {


      // After a successful send, every counter, the favourite baseline and the visit start time are
      // reset, so the next report covers only what happened after this one. Depth is reset to 0
      // here, while the field starts at 1 on creation.
      @Override
      public void onSuccess(final String result) {
        fav = 0;
        deep = 0;
        friend = 0;
        message = 0;
        share = 0;
        call = 0;
        image = 0;
        address = 0;
        befoFavTag = afterFavTag;
        startTime = System.currentTimeMillis();
        if (detailViewWidget != null) {
          detailViewWidget.setAddressValue();
        }
      }


    });
  }

  /**
   * Writes the shown house to the browse record and to the history on a background thread, once
   * per render.
   */
  private class AddHistoryTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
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
   * Writes the house to the dial record in the background before the dialer opens.
   */
  private class AddCallTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
      if (mDialRecordDbHelper != null) {
        mDialRecordDbHelper.addHouseRecord(mHouse);
      }
      return "";
    }
  }

  /**
   * Posts the house id and the owner's wechat_id to the push endpoint in the background. It runs
   * only when the notify button is tapped while online.
   */
  private class RC_PushTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
      String result = "";
      if (mHouse != null) {
        Map<String, String> map = new HashMap<>();
        map.put("module", "android");
        map.put("action", "rcPush");
        map.put("wareId", mHouse.getId());
        map.put("userId", mHouse.getWechat_id());
        result = HttpUtils.GetContentFromPostParams(mContext, "https://www.homes.example/api.php", map);
      }
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        if (TextUtil.isNotNull(result)) {
          JSONObject jsonObject = new JSONObject(result);
          if (!jsonObject.isNull("status")) {
            String status = jsonObject.getString("status");
            if (status.equals("1")) {
            } else if (status.equals("2")) {
            }
          }
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Update prompt that cannot be dismissed by an outside touch; confirming opens this app's store
   * page.
   */
  public void showDialog() {
    final CustomDialog customDialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
    customDialog.setCancelable(true);
    customDialog.setCanceledOnTouchOutside(false);
    customDialog.showDialog();
    customDialog.getTitleTv().setText("更新提醒");
    customDialog.getMessageTv().setText("即時問答升級啦，APP更新到最新版本後才能繼續使用噢~");
    customDialog.getCancelBtn().setText("暫不更新");
    customDialog.getConfirmBtn().setText("立即更新");
    customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        customDialog.cancel();
      }
    });
    customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        AppUtil.findAppFromGooglePlay(SaleHouseDetailActivity.this, getPackageName(), "SaleHouseDetailActivity");
        customDialog.cancel();
      }
    });
  }

  /**
   * Counts exposures of native ads in the bottom recommendation list. A row counts as visible when
   * its top lies more than half an ad height (110 dp) below the screen top and the same margin
   * above the bottom. At 3 px per dp that is 165 px, so on a 2000 px screen the top must lie
   * between 165 and 1835. Each visible stint sends one count and one analytics event.
   */
  private void sendVipShowCount() {
    if (detailViewWidget != null) {
      List<Map<String, String>> list = detailViewWidget.getNewHouseData();
      if (list != null && list.size() > 0 && mFlvNhad != null) {
        for (int i = 0; i < list.size(); i++) {
          // Every entry needs is_native, and native ones need isVisible; a missing value throws.
          if (list.get(i).get("is_native").equals("1")) {
            View view = ViewUtil.getViewByPosition(i, mFlvNhad);
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            DisplayMetrics outMetrics = new DisplayMetrics();// 获取屏幕信息
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int screenHeight = outMetrics.heightPixels;// 屏幕高度
            int nhadHeight = ScreenSize.dipToPx(mContext, 110);
            if (location[1] > nhadHeight / 2 && location[1] < screenHeight - nhadHeight / 2) {
              if (list.get(i).get("isVisible").equals("0") && list.get(i).get("is_native").equals("1")) {
                list.get(i).put("isVisible", "1");
                AdUtil.addAdCount(mContext, list.get(i).get("event_show"));
                NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", list.get(i).get("region_name") +
                        "-出售詳細頁底部推薦", list.get(i).get("native_orderno"));
              }
            } else {
              list.get(i).put("isVisible", "0");
            }
          }
        }
      }
    }
  }

  /**
   * A push launch returns to the sale list marked push_detail, and an app link launch to the sale
   * list marked applink_detail. A splash launch opens the main screen. The page finishes in every
   * case.
   */
  public void toHoulistNewActivity() {
    Intent intent;
    Bundle b;
    if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
      intent = new Intent(this, SaleHouseListActivity.class);
      b = new Bundle();
      b.putString("type", "sale");
      b.putString("channelId", "2");
      b.putString("from", "push_detail");
      intent.putExtras(b);
      startActivity(intent);
      finish();
    } else if (detail_from != null && detail_from.equals("applink_detail")) {
      intent = new Intent(this, SaleHouseListActivity.class);
      b = new Bundle();
      b.putString("type", "sale");
      b.putString("channelId", "2");
      b.putString("from", "applink_detail");
      intent.putExtras(b);
      startActivity(intent);
      finish();
    } else {
      if (TextUtil.isNotNull(fromPage) && fromPage.equals("splash")) {
        startActivity(new Intent(this, MainActivity.class));
      }
      finish();
    }

  }

  // 底图详情到底图和三图
  private void toMapAndRimActivity(String latitude, String longitude) {
    // Coordinates are parsed as doubles; null, empty or invalid values leave the page without
    // navigating.
    try {
      if (TextUtil.isNull(latitude) || TextUtil.isNull(longitude)) {
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putDouble("lat", Double.parseDouble(latitude));// 纬度
      bundle.putDouble("lng", Double.parseDouble(longitude));// 经度
      Intent intent = new Intent();
      intent.setClass(this, MapAndRimActivity.class);
      intent.putExtras(bundle);
      startActivity(intent);
    } catch (Exception ex) {
    }
  }

  /**
   * Posts where the visit came from, with the device id, post id, access token and resource value;
   * the reply is only logged.
   */
  public void detailVisitSourceStat() {
    if (mHouse != null && mHouse.getHousePostId() != null) {
      String url_sign = "https://statis.homes.example/data/detailVisitSourceStat";
      Map<String, String> map = new HashMap<>();
      map.put("device", "android");
      map.put("mobile_id", MobileUtil.getSoleId(mContext));
      map.put("type", "2");
      map.put("post_id", mHouse.getHousePostId() + "");
      map.put("access_token", BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
      map.put("resource", resource + "");

      HttpHelper.postUrlCommon(mContext, url_sign, map, new CommonResultCallBack() {

        @Override
        public void onSuccess(String result) {
          ALog.e("====详情页统计" + resource + "===" + result);
        }
      });
    }
  }

  /**
   * Bottom sheet listing the available numbers. Commas are shown as the extension marker and
   * turned back on dialing: 0212345678,9 shows as 0212345678轉9 and dials tel:0212345678,9. An
   * empty number hides its row, and each tap records the call first.
   */
  private void showPhoneDialog(final String mobile, final String telP) {
    final Dialog dialog = new Dialog(this, R.style.ActionSheet);
    final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final LinearLayout layout = (LinearLayout) inflater.inflate(com.lanvavio.android.house591.R.layout
            .layout_dialog_note_action, null);
    // An oversized minimum width makes the sheet as wide as the window allows.
    layout.setMinimumWidth(10000);
    TextView textView = (TextView) layout.findViewById(com.lihang.R.id.title);
    final TextView tvPdialog1st = (TextView) layout.findViewById(com.lihang.R.id.add);
    final TextView tvPdialog2nd = (TextView) layout.findViewById(com.lanvavio.android.house591.R.id.importt);
    TextView tvPdialog3rd = (TextView) layout.findViewById(com.lanvavio.android.house591.R.id.cancel);

    if (linkman != null && linkman.length() > 0) {
      textView.setText("撥打以下電話聯絡(" + linkman + ")");
    } else {
      textView.setText("撥打以下電話聯絡");
    }
    if ((mobile != null && mobile.length() > 0) && (telP != null && telP.length() > 0)) {
      if (mobile.contains(",")) {
        tvPdialog1st.setText(mobile.replace(",", "轉"));
      } else {
        tvPdialog1st.setText(mobile);
      }
      if (telP.contains(",")) {
        tvPdialog2nd.setText(telP.replace(",", "轉"));
      } else {
        tvPdialog2nd.setText(telP);
      }
    } else if ((mobile != null && mobile.length() < 1) && (telP != null && telP.length() > 0)) {
      //mobile 为空telephone有值
      tvPdialog1st.setVisibility(View.GONE);
      if (telP.contains(",")) {
        tvPdialog2nd.setText(telP.replace(",", "轉"));
      } else {
        tvPdialog2nd.setText(telP);
      }
    } else if ((mobile != null && mobile.length() > 0) && (telP != null && telP.length() < 1)) {
      //mobile 有telephone为空
      tvPdialog2nd.setVisibility(View.GONE);
      if (mobile.contains(",")) {
        tvPdialog1st.setText(mobile.replace(",", "轉"));
      } else {
        tvPdialog1st.setText(mobile);
      }
    }

    tvPdialog1st.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        new AddCallTask().execute();
        if (tvPdialog1st.getText().toString().contains("轉")) {
          String mobileActionTmp = "tel:" + tvPdialog1st.getText().toString().replace("轉", ",");
          Intent prePhoneIntentTmp = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileActionTmp));
          SaleHouseDetailActivity.this.startActivity(prePhoneIntentTmp);
        } else {
          String mobileActionTmp = "tel:" + tvPdialog1st.getText().toString();
          Intent prePhoneIntentTmp = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileActionTmp));
          SaleHouseDetailActivity.this.startActivity(prePhoneIntentTmp);
        }
        dialog.dismiss();
      }
    });
    tvPdialog2nd.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        new AddCallTask().execute();
        if (tvPdialog2nd.getText().toString().contains("轉")) {
          String mobileActionTmp = "tel:" + tvPdialog2nd.getText().toString().replace("轉", ",");
          Intent prePhoneIntentTmp = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileActionTmp));
          SaleHouseDetailActivity.this.startActivity(prePhoneIntentTmp);
        } else {
          String mobileActionTmp = "tel:" + tvPdialog2nd.getText().toString();
          Intent prePhoneIntentTmp = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileActionTmp));
          SaleHouseDetailActivity.this.startActivity(prePhoneIntentTmp);
        }
        dialog.dismiss();
      }
    });
    tvPdialog3rd.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    Window window = dialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.x = 0;
// 这两句设置了对话框的位置。0为中间

    wl.y = -1000;

    wl.gravity = Gravity.BOTTOM;
    dialog.onWindowAttributesChanged(wl);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(layout);
    // Showing a dialog on a finishing or destroyed activity fails, so it is shown only while the
    // page is alive.
    if (!isFinishing() && !isDestroyed()) {
      dialog.show();
    }
  }

  /**
   * Opens chat with the owner, passing the owner's IM id and name together with the house id,
   * title, price and thumbnail.
   */
  private void toChatActivity() {
    Map<String, Object> map = new HashMap<>();
    Bundle b;
    b = new Bundle();
    b.putString("houseId", mHouse.getId());
    b.putString("target_uid", mHouse.getIm_uid());
    b.putString("target_name", mHouse.getIm_name());
    b.putString("house_title", mHouse.getTitle());
    b.putString("house_price", mHouse.getPrice());
    b.putString("house_img", mHouse.getPhotoSrc());
    b.putString("tag_detail", "1");
    Intent intent = new Intent();
    intent.setClass(this, ChatActivity.class);
    intent.putExtras(b);
    startActivity(intent);
  }

  /**
   * Opens the message board for this house, passing the whole House object.
   */
  private void toHouseReviewActivity() {
    Intent intent = new Intent();
    intent.setClass(this, HouseReviewActivity.class);
    Bundle b = new Bundle();
    b.putString("frontPage", "detail");
    b.putString("listId", "01");
    b.putSerializable("house", mHouse);
    intent.putExtras(b);
    startActivity(intent);
  }

  /**
   * Retries a full load once connectivity returns after an offline start without cache. Setting
   * isLoadOver first keeps later broadcasts from loading again.
   */
  private class NetworkStateListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) &&
              ((NetWorkType.isNetworkConnected(mContext)) && isLoadOver == false)) {
        isLoadOver = true;
        loadHouseDetailsData(true);
      }
    }
  }

  /**
   * Shows the filled or outline favourite icon from the database state. It is called after renders
   * and on every header style change during scrolling.
   */
  private void updateHouseHeadFavIcon() {
    if (mHouse == null) {
      return;
    }
    if (favDbHelper != null) {
      if (favDbHelper.isFav(mHouse.getHouseCode())) {
        ibCollect.setImageResource(R.drawable.ic_favorite_white);
      } else {
        ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
      }
    }
  }

  /**
   * Full-window guide over the video button. Closing it stores the seen marker, so later checks
   * skip it.
   */
  private void showRentListGuideDialog() {
    tipsDialog = new Dialog(this, R.style.Action_dialog);
    tipsDialog.setContentView(R.layout.custom_dialog_salehouse_tips);
    WindowManager.LayoutParams params = tipsDialog.getWindow().getAttributes();
    // The guide covers the whole window with no dimming.
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.dimAmount = 0.00f;
    tipsDialog.getWindow().setAttributes(params);
    ImageView ivClose = (ImageView) tipsDialog.findViewById(R.id.iv_close_ui);
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ACache aCache = ACache.get(mContext);
        if (aCache != null) {
          aCache.put("video_guide", "1");
        }
        tipsDialog.dismiss();
      }
    });
    tipsDialog.show();
  }

  /**
   * Highlights the first button and dims the second. The call with 720 first highlights 720; a
   * null button leaves both unchanged.
   */
  private void setFullImageButtonColor(Button bt_image, Button bt_720) {
    if (bt_image != null && bt_720 != null) {
      bt_image.setBackgroundResource(R.drawable.bg_conner_ff8000_other);
      bt_image.setTextColor(getResources().getColor(R.color.white));
      bt_720.setBackgroundResource(R.drawable.bg_conner_white_1dp);
      bt_720.setTextColor(getResources().getColor(R.color.color_title));
    }
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }

}
