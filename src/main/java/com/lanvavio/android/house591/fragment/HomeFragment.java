/*
 * Drives the home screen fragment. It shows a two-page icon grid, a rotating ad banner, an image
 * ad, a flipping strip of text ads, a search box whose hint can be an ad, and a "guess you like"
 * list, and it opens list, detail, map or web screens when these are tapped. Ads come from
 * AdvertisementHelper: requestAd asks for kinds 3, 4, 6 and 12, each answer arrives in
 * onRequestOver on the UI thread, and the kind-4 answer triggers the dialog-ad request (kind 8).
 * The guess-like list is fed by loadHistory, which reads the last search on a worker thread and
 * posts it to mHandler; mHandler builds the query for initLike, and parseGuessLike turns the JSON
 * reply into rows. onScrollChanged fades the search bar, tracks whether each ad block is in view
 * and counts an ad again when it comes back; banner and text-ad views are capped at five per event
 * key in the "event_num" store, which onLazyPause clears.
 */
package com.lanvavio.android.house591.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.community.market.CommunityMarketMapActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HomeGridAdapter;
import com.lanvavio.android.house591.adapter.HomeLikeAdapter;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.BannerImgInfo;
import com.lanvavio.android.house591.entity.HomeLikeBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.CityNotifyEvent;
import com.lanvavio.android.house591.event.HomePostEvent;
import com.lanvavio.android.house591.event.UpdateCityEvent;
import com.lanvavio.android.house591.favorite.FavHouseActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.ChooseCityActivity;
import com.lanvavio.android.house591.ui.Decoration100Activity;
import com.lanvavio.android.house591.ui.HomeKeywordSearchActivity;
import com.lanvavio.android.house591.ui.HouseMapActivity;
import com.lanvavio.android.house591.ui.HousePostKindActivity;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.NoteListActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.CommercialRealEstateActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NotchUtil;
import com.lanvavio.android.house591.util.OnCutoutListener;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.FixedGridView;
import com.lanvavio.android.house591.view.HackyViewPager;
import com.lanvavio.android.house591.view.RecycleViewDivider;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.AToast;
import com.lanvavio.android.house591.widget.HomeViewWidget;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.lanvavio.android.mortgage.ui.MortgageListActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.log.ALog;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives ad responses through OnRequestListener, scroll events from the outer ScrollViewExtend
 * through ScrollViewListener, and banner taps through XBanner's listener. It is also its own click
 * listener for the search box, the city picker, the sale shortcuts, the video and new-house links
 * and the image ad.
 */
public class HomeFragment extends BaseFragment implements OnRequestListener, View.OnClickListener, ScrollViewExtend.ScrollViewListener, XBanner.OnItemClickListener {
    /**
     * Grid on each pager page. Both grids use the id grid_home, so each is looked up inside its
     * own inflated page rather than in the fragment layout.
     */
    FixedGridView mainGrid;
    FixedGridView otherGrid;
    private View mainPage;
    private View otherPage;
    private Context mContext;
    /**
     * Entries for the first grid page, rebuilt by initGridData. Each map holds title, photoSrc,
     * tag, the target class under "view" and a "bundle" map of String extras. The order must match
     * the position switch in mMainItemListener.
     */
    private List<Map<String, Object>> mGridData;
    /**
     * Entries for the second grid page. Here the target class is stored under "class", not "view".
     * The list has five or four entries depending on isHasSocial, which shifts the positions
     * handled in mOtherListener.
     */
    private List<Map<String, Object>> mOtherData;
    /**
     * Store named "HouseFilterSection". It holds the filter values set by the sale shortcuts and
     * grid clicks, and it also holds the view count of a single text ad written in onRequestOver.
     */
    private SharedPreferencesUtil spUtil;
    private SharedPreferencesUtil spUtilIcon;
    private ScrollViewExtend scroll_view;
    private HomeGridAdapter homeGridAdapter;
    private HomeGridAdapter homeOtherGridAdapter;
    private ImageView bt_sort;
    private EditText et_edittext;
    private TextView tv_chooseCity;
    private HackyViewPager hvp_pager;
    private ImageView iv_red;
    private ImageView iv_red2;
    private HomeViewWidget homeViewWidget;
    private RecyclerView rv_video;
    private VerticalViewFlipper vf_nhad;
    /**
     * Source of every ad list. requestAdvertising answers through onRequestOver with the kind
     * number, getAdvertising returns the stored maps for a kind, and getBit holds cached banner
     * bitmaps keyed by image URL.
     */
    private AdvertisementHelper adHelper;
    private HistoryDBHelper historyDBHelper;
    private BaseApplication mApp;
    private View view_top;
    private SharedPreferencesUtils mPrefs;
    private XBanner ad_banner;
    private LinearLayout ll_nhad;
    private LinearLayout rl_serach;
    private ImageView iv_home_ad;
    private RelativeLayout rl_recommend_more;
    private SmartRefreshLayout mRefreshLayout;
    private int newsType;
    private View iv_sale_house;
    private HomeLikeAdapter homeLikeAdapter;
    private RecyclerView rv_like;
    private TextView mTvMore;
    private List<HomeLikeBean> likeList;
    /**
     * These three fields are set by parseGuessLike and read by the "more" link. typeValue decides
     * which list screen the link opens, and the region name and id preselect that screen's region.
     */
    private String guessLikeRegionName = "";
    private String guessLikeRegionId = "";
    private String typeValue = "";
    /**
     * Banner height in pixels, measured once in initListeners. onScrollChanged uses it as the
     * distance over which the search bar fades in.
     */
    private int imageHeight;
    /**
     * Height of the search bar, measured in resetSerach and used as the banner's top margin so the
     * banner sits just below the bar.
     */
    private int screenTopH = 0;
    /**
     * Current grid pager page, 0 or 1. It picks the pager height used in the text-ad threshold,
     * and the dialog ad is shown only while it is 0.
     */
    private int setViewPagePage = 0;
    /**
     * Stays 1 until the first scroll past 600 pixels starts loadHistory, then becomes 2 so
     * scrolling never starts it again. Pull-to-refresh calls loadHistory whatever this value is.
     */
    int historyLoadState = 1;
    /**
     * Banner images shown by ad_banner. onRequestOver rebuilds it from bannerListMap on each
     * kind-3 answer, so index i of both lists is the same ad.
     */
    private ArrayList<BannerImgInfo> imglist = new ArrayList<>();
    /**
     * Banner ad maps in display order. addAdShow and the banner click look up currentPosition or
     * the clicked position in this list.
     */
    private List<HashMap<String, String>> bannerListMap;
    /**
     * Index of the banner page last selected, set by the banner's page listener and read by
     * addAdShow.
     */
    private int currentPosition = 0;
    /**
     * True while the banner is inside the scroll range treated as visible. Banner views are
     * counted only while it is true, and counted once more when it turns true again.
     */
    private boolean isShowBanner = true;
    /**
     * Text-ad maps for the vertical flipper, replaced on each kind-6 answer. textPosition is the
     * index of the child the flipper last animated in, and it is reset to 0 for each new list.
     */
    private List<HashMap<String, String>> listTextMain = new ArrayList<>();
    private int textPosition = 0;
    /**
     * Ad chosen at random for the search-box hint. It is passed to the keyword search screen, and
     * its view is sent again on each onLazyPause call that does not reload for a new city, while
     * the map is not empty.
     */
    private HashMap<String, String> textKeywordMap = new HashMap<>();
    private HouseHelper mHouseHelper = null;
    private SharedPreferencesUtil spLike = null;
    private SharedPreferencesUtil spBuild = null;
    /**
     * Last search type ("rent", "sale", "housing" or empty). loadHistory's worker thread reads it
     * from the "isRent" store, initLike uses it to pick the request URL and sets it to "housing"
     * when empty, and parseGuessLike reads it to show the recommend row.
     */
    private String type = "";
    /**
     * Query string built by mHandler from the recent search and passed to initLike.
     */
    private String searchUrl = "";
    /**
     * Name of the city the content was last loaded for. It starts empty, so the first onLazyPause
     * call with a named city takes the reload branch, and so does every later call after the
     * stored city changes.
     */
    private String cityName = "";
    /**
     * Tip bar that suggests switching to the located city. Nearly every navigation hides it and
     * then calls resetSerach, so the banner margin is measured again after the hide.
     */
    private LinearLayout mNotifyLayout;
    private ImageView mIvClose;
    private TextView mTvCityChangeText;
    private TextView mTvCityChangeBtn;
    /**
     * Image ads of kind 4 and the one picked at random for iv_home_ad. imgAdMap starts as an empty
     * map until the first kind-4 answer.
     */
    private List<HashMap<String, String>> imgMap = new ArrayList<>();
    private HashMap<String, String> imgAdMap = new HashMap<>();
    /**
     * True while the image ad is inside its visible scroll range. A return into range sends its
     * view again.
     */
    private boolean isShowImg = true;
    /**
     * True while the text-ad strip is inside its visible scroll range. A return into range counts
     * the current text ad again.
     */
    private boolean isShowTextAd = true;
    /**
     * True if the video list intersected the screen at the last move event. onLazyPause then sends
     * the video exposure again, and isLookNews() exposes the flag.
     */
    private boolean isLookNews = false;
    /**
     * isHandUp and isScrollFinish must both be true before sendShowVideoGuide goes on: the finger
     * has lifted and the scroll view has reported the end of its scroll. The two signals can
     * arrive in either order, so each sets its flag and then tries the guide.
     */
    private boolean isHandUp = false;
    private boolean isScrollFinish = false;
    private RelativeLayout rlGuess;
    /**
     * Extras for the new-house list opened by the recommend-more row, built from the params of the
     * last guess-like response. It stays null until a response with params arrives.
     */
    private Bundle buildData = null;
    /**
     * Set by the cutout check in initView. When true, the top spacer is painted white at scroll
     * position 0.
     */
    private boolean checkCutout = false;
    /**
     * Handles two messages on the looper of the thread that created the fragment. Message 100
     * carries the recent-search list from loadHistory's worker thread, and message 400 closes the
     * dialog ad after its timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    List<String> list = (List<String>) msg.obj;
                    StringBuffer bf = new StringBuffer();
                    if (list != null && list.size() > 0) {
                        // Indices 0 and 1 are skipped. Entries from index 2 on are joined with
                        // commas, leaving out "不限" and empty strings. For example ["x", "y", "A",
                        // "不限", "20以下"] gives "A,20以下", which the replace below turns into
                        // "A,20坪以下".
                        for (int i = 2; i < list.size(); i++) {
                            if (!list.get(i).equals("不限") && !list.get(i).equals("")) {
                                // The first kept entry is added bare and every later one gets a
                                // leading comma, so the text never starts with a comma.
                                if (bf.toString().trim().equals("")) {
                                    bf.append(list.get(i));
                                } else {
                                    bf.append("," + list.get(i));
                                }
                            }
                        }
                        String conditionText = bf.toString().trim().replace("20以下", "20坪以下");
                        // When no real condition remains, or the list is null or empty, the
                        // request falls back to the last city's region id. For example, region id
                        // 1 gives "&regionid=1".
                        if (conditionText.equals("不限") || conditionText.equals("")) {
                            String regionId = PrefUtils.getLastCity(mContext).get("id");
                            searchUrl = "&regionid=" + regionId;
                            initLike(searchUrl);
                        } else {
                            // With a real condition, the history helper turns the whole list and
                            // the current type into the string appended to the guess-like URL.
                            searchUrl = historyDBHelper.queryHistoryHome(list, type);
                            initLike(searchUrl);
                        }
                    } else {
                        String regionId = PrefUtils.getLastCity(mContext).get("id");
                        searchUrl = "&regionid=" + regionId;
                        initLike(searchUrl);
                    }
                    break;
                case 400:
                    // Message 400 is posted five seconds after the dialog ad is shown. The
                    // dialog's own buttons remove it when they dismiss the dialog earlier, so this
                    // only closes a dialog that is still open.
                    if (mShowAdsdialog != null) {
                        if (mShowAdsdialog.isShowing()) {
                            mShowAdsdialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views are looked up first because initData writes into tv_chooseCity and the grid pager,
        // and initListeners, which initData calls, needs ad_banner and scroll_view.
        initView();
        initData();
    }

    /**
     * Does the page's return-to-view work: it refreshes the city label, restarts the flipper and
     * banner autoplay, and sends ad and page views again; onLazyLoad stops what this starts. The
     * CityEvent handler also calls it for events of type 4.
     */
    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        tv_chooseCity.setText(lastCity.get("name"));
        // The flipper is started only with more than one text ad. A single ad never animates in,
        // so onRequestOver counts it once instead.
        if (vf_nhad != null && ll_nhad != null && ll_nhad.getVisibility() == View.VISIBLE && listTextMain.size() > 1) {
            vf_nhad.startViewFlipping();
        }
        // Autoplay is started whatever the banner holds; onRequestOver turns it off again for a
        // single image.
        ad_banner.startAutoPlay();
        if (bannerListMap != null && isShowBanner) {
            addAdShow();
        }
        // Clearing "event_num" resets the cap of five views per event key used by addAdShow and
        // the text-ad code, so each call of this method allows new counts.
        SharedPreferencesUtil spEvent = new SharedPreferencesUtil("event_num", mContext);
        spEvent.clear();
        // A city change since the last load reloads the ads, the widget's content and both grids;
        // the grid entries depend on isHasSocial for the current city. Without a change, only the
        // views of the text ad and the keyword hint already on screen are sent again.
        if (cityName != null && !cityName.equals(lastCity.get("name")) && homeViewWidget != null) {
            requestAd();
            // The widget reloads its video list, its cached list and its prefecture data for the
            // new city.
            homeViewWidget.setHomeVideoList();
            homeViewWidget.setListCache();
            cityName = lastCity.get("name");
            String cityId = lastCity.get("id");
            homeViewWidget.requestPrefecture();
            initOtherData();
            initGridData();
            // The adapters are handed the rebuilt lists explicitly, because initGridData and
            // initOtherData create new list objects rather than refilling the old ones.
            homeGridAdapter.setData(mGridData);
            homeGridAdapter.notifyDataSetChanged();
            homeOtherGridAdapter.setData(mOtherData);
            homeOtherGridAdapter.notifyDataSetChanged();
        } else {
            if (ll_nhad.getVisibility() == View.VISIBLE && listTextMain.size() > textPosition && isShowTextAd) {
                NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", PrefUtils.getLastCity(mContext).get("name") + "-" +
                        listTextMain.get(textPosition).get("position_name"), listTextMain.get(textPosition).get("order_number"));
                int showCount = spEvent.getInt(listTextMain.get(textPosition).get("event_show"), 0);
                if (showCount < 5) {
                    try {
                        AdUtil.addAdCount(mContext, listTextMain.get(textPosition).get("event_show"));
                        spEvent.setInt(listTextMain.get(textPosition).get("event_show"), showCount + 1);
                    } catch (Exception e) {
                        AdUtil.addAdCount(mContext, listTextMain.get(textPosition).get("event_show"));
                        spEvent.setInt(listTextMain.get(textPosition).get("event_show"), showCount + 1);
                    }
                }
            }
            if (textKeywordMap != null && textKeywordMap.size() > 0) {
                AdUtil.addAdCount(mContext, textKeywordMap.get("event_show"));
                NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", textKeywordMap.get("region_name") + "-" + textKeywordMap.get("position_name"), textKeywordMap.get("order_number"));
            }
        }
        initOtherData();
        // Sends a view of the home page, keyed by the current city id.
        AdUtil.sendShowCount(mContext,"page-1","page-android","page-" + lastCity.get("id"),null);
        sendVipShowCount();
        // The image ad is counted again only when it is shown and the last scroll left it inside
        // its visible range.
        if (iv_home_ad.getVisibility() == View.VISIBLE && isShowImg) {
            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", imgAdMap.get("position_name"), imgAdMap.get("order_number"));
            AdUtil.addAdCount(mContext, imgAdMap.get("event_show"));
        }
        if (isLookNews) {
            if (homeViewWidget != null) {
                homeViewWidget.sendExposure();
            }
        }
        if (homeLikeAdapter != null && homeLikeAdapter.getData().size() > 0) {
            homeLikeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts a view for each native new-house ad row (item type 3 with is_native "1") that has
     * just come into view. is_visible makes each row count once per entry into view and resets
     * when the row leaves, so scrolling a row out and back counts it again.
     */
    private void sendVipShowCount() {
        // Any exception inside the loop ends the whole check silently, and rows after the failing
        // one are not checked.
        try {
            if (likeList != null && likeList.size() > 0 && rv_like != null) {
                for (int i = 0; i < likeList.size(); i++) {
                    HomeLikeBean homeLikeBean = likeList.get(i);
                    if (homeLikeBean.getItemType() == 3 && "1".equals(homeLikeBean.getIs_native())) {
                        // findViewByPosition returns null for rows not laid out. Such rows are
                        // treated as out of view, and later rows are still checked.
                        View v = rv_like.getLayoutManager().findViewByPosition(i);
                        if (v == null) {
                            homeLikeBean.setIs_visible(false);
                            continue;
                        }
                        int[] local = new int[2];
                        v.getLocationOnScreen(local);
                        DisplayMetrics dm = new DisplayMetrics();
                        getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics
                                (dm);
                        int height = dm.heightPixels;
                        int itemHeight = ScreenSize.dipToPx(mContext, 110f);
                        // A row is in view when its top edge on screen lies more than half a 110dp
                        // row below the screen top and more than half a row above the bottom. At
                        // density 3 on a 2000px screen, half a row is 165px, so the row counts
                        // when 165 < top < 1835.
                        if (local[1] > itemHeight / 2 && local[1] < height - itemHeight / 2) {
                            if (!homeLikeBean.isIs_visible()) {
                                homeLikeBean.setIs_visible(true);
                                AdUtil.addAdCount(mContext, homeLikeBean.getEvent_show());
                                NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", homeLikeBean.getRegion_name() + "-" + homeLikeBean.getPosition_name(), homeLikeBean.getNative_orderno());
                            }
                        } else {
                            homeLikeBean.setIs_visible(false);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks every native new-house row as out of view, so the next sendVipShowCount call counts
     * rows already on screen again. onLazyLoad calls it.
     */
    private void clearVipCount() {
        try {
            if (likeList != null && likeList.size() > 0 && rv_like != null) {
                for (int i = 0; i < likeList.size(); i++) {
                    HomeLikeBean homeLikeBean = likeList.get(i);
                    if (homeLikeBean.getItemType() == 3 && "1".equals(homeLikeBean.getIs_native())) {
                        homeLikeBean.setIs_visible(false);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pager adapter over a fixed list of page views. Each page view is its own key, so
     * isViewFromObject compares by identity, and destroyItem only detaches the view so it can be
     * added back later.
     */
    private class VpAdapter extends PagerAdapter {
        //vp的数据源
        private List<View> data;

        private VpAdapter(List<View> data) {
            this.data = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(data.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return data.size();
        }

    }

    /**
     * Creates the helpers and preference stores, registers for EventBus events, builds both grid
     * pages and restores the last cached guess-like response. It needs the views found by initView
     * and must run after it.
     */
    private void initData() {
        mHouseHelper = new HouseHelper(mContext);
        spUtil = new SharedPreferencesUtil("HouseFilterSection", mContext);
        spUtilIcon = new SharedPreferencesUtil("HomeIcon", mContext);
        adHelper = new AdvertisementHelper(mContext);
        homeViewWidget = new HomeViewWidget(this, mContext);
        spLike = new SharedPreferencesUtil("isRent", mContext);
        spBuild = new SharedPreferencesUtil("BuildCache", mContext);
        historyDBHelper = HistoryDBHelper.getInstance(mContext);
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first. onDestroyViewLazy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mApp = BaseApplication.getInstance();
        mPrefs = new SharedPreferencesUtils(mContext, "house591");
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        tv_chooseCity.setText(lastCity.get("name"));
        String regionId = lastCity.get("id");
        initGridData();
        initOtherData();
        initListeners();
        List<View> data = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Both pages are inflated without a parent; VpAdapter adds them to the pager when the
        // pager asks for them.
        mainPage = inflater.inflate(R.layout.item_home, null);
        otherPage = inflater.inflate(R.layout.item_home_other, null);
        data.add(mainPage);
        data.add(otherPage);
        mainGrid = (FixedGridView) mainPage.findViewById(R.id.grid_home);
        otherGrid = (FixedGridView) otherPage.findViewById(R.id.grid_home);
        homeGridAdapter = new HomeGridAdapter(mContext, mGridData);
        mainGrid.setAdapter(homeGridAdapter);// 设置菜单Adapter
        homeOtherGridAdapter = new HomeGridAdapter(mContext, mOtherData);
        otherGrid.setAdapter(homeOtherGridAdapter);// 设置菜单Adapter
        mainGrid.setOnItemClickListener(mMainItemListener);
        otherGrid.setOnItemClickListener(mOtherListener);
        hvp_pager.setAdapter(new VpAdapter(data));
        hvp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                if (i == 0) {
                    homeGridAdapter.notifyDataSetChanged();
                }
                // Switching pages animates the pager height over 800ms, from its current height to
                // 85dp for page 1 or 160dp for page 0, and swaps the two indicator dots. The same
                // LayoutParams object is changed on each frame and set again, so the pager is laid
                // out at the new height.
                final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) hvp_pager.getLayoutParams();
                final int createViewHeight = hvp_pager.getHeight();
                if (i == 1) {
                    // Recorded for the text-ad threshold in onScrollChanged and for the dialog-ad
                    // check in onRequestOver.
                    setViewPagePage = 1;
                    iv_red.setVisibility(View.GONE);
                    iv_red2.setVisibility(View.VISIBLE);
                    ValueAnimator animator2 = ValueAnimator.ofFloat(createViewHeight, ScreenSize.dipToPx(mContext, 85f));
                    animator2.setDuration(800);
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float number = (float) animation.getAnimatedValue();
                            params2.height = (int) number;
                            hvp_pager.setLayoutParams(params2);
                        }
                    });
                    //开始动画
                    animator2.start();
                } else if (i == 0) {
                    setViewPagePage = 0;
                    iv_red.setVisibility(View.VISIBLE);
                    iv_red2.setVisibility(View.GONE);
                    ValueAnimator animator2 = ValueAnimator.ofFloat(createViewHeight, ScreenSize.dipToPx(mContext, 160f));
                    animator2.setDuration(800);
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float number = (float) animation.getAnimatedValue();
                            params2.height = (int) number;
                            hvp_pager.setLayoutParams(params2);
                        }
                    });
                    //开始动画
                    animator2.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A guess-like response cached by an earlier initLike call is parsed at once, so the list
        // shows before any new request finishes.
        if (spLike != null && !"".equals(spLike.getString("guess_like"))) {
            parseGuessLike(spLike.getString("guess_like"));
        }


    }

    /**
     * Rebuilds mGridData with ten entries in a fixed order. The fifth entry is the social housing
     * link when isHasSocial holds and the loan calculator otherwise. Entries whose target is
     * Object.class are opened by tag in mMainItemListener before their class is used, and each run
     * also writes two ints to the HouseFilterSection store.
     */
    private void initGridData() {
        mGridData = new ArrayList<Map<String, Object>>();
        Map<String, Object> rItem = new HashMap<String, Object>();
        rItem.put("title", "租屋");
        rItem.put("photoSrc", -1);
        rItem.put("tag", "rent");
        rItem.put("view", RentHouseListActivity.class);
        Map<String, Object> mrBundle = new HashMap<String, Object>();
        // Bundle values must be Strings, because mMainItemListener casts each one to String when
        // it copies them into the Bundle.
        mrBundle.put("channelId", "1");
        rItem.put("bundle", mrBundle);
        mGridData.add(rItem);

        Map<String, Object> sItem = new HashMap<String, Object>();
        sItem.put("title", "中古屋");
        sItem.put("photoSrc", R.drawable.home_icon2);
        sItem.put("tag", "sale");
        sItem.put("view", SaleHouseListActivity.class);
        Map<String, Object> msBundle = new HashMap<String, Object>();
        spUtil.setInt("ishomeList", 1);
        spUtil.setInt("stationName", 2);
        msBundle.put("channelId", "2");
        sItem.put("bundle", msBundle);
        mGridData.add(sItem);

        Map<String, Object> nItem = new HashMap<String, Object>();
        nItem.put("title", "新建案");
        nItem.put("photoSrc", R.drawable.home_icon3);
        nItem.put("tag", "housing");
        nItem.put("view", NewHouseListActivity.class);
        Map<String, Object> mnBundle = new HashMap<String, Object>();
        mnBundle.put("channelId", "8");
        nItem.put("bundle", mnBundle);
        mGridData.add(nItem);

        Map<String, Object> dItem = new HashMap<String, Object>();
        dItem.put("title", "商用地產");
        dItem.put("photoSrc", R.drawable.home_icon4);
        dItem.put("tag", "ding");
        dItem.put("view", CommercialRealEstateActivity.class);
        Map<String, Object> mDingBundle = new HashMap<String, Object>();
        mDingBundle.put("channelId", "6");
        dItem.put("bundle", mDingBundle);
        mGridData.add(dItem);

        // The social check runs against the city stored at build time, so the grid changes only
        // when it is rebuilt, as onLazyPause does after a city change.
        if (isHasSocial()) {
            Map<String, Object> hItem = new HashMap<String, Object>();
            hItem.put("title", "社會住宅");
            hItem.put("photoSrc", R.drawable.home_icon5);
            hItem.put("tag", "socialHouse");
            hItem.put("view", Object.class);
            Map<String, Object> socialBundle = new HashMap<String, Object>();
            hItem.put("bundle", socialBundle);
            mGridData.add(hItem);
        } else {
            Map<String, Object> cItem = new HashMap<String, Object>();
            cItem.put("title", "房貸試算");
            cItem.put("photoSrc", R.drawable.home_icon13);
            cItem.put("tag", "calcloan");
            cItem.put("view", MortgageCalculatorActivity.class);
            Map<String, Object> mortgageBundle = new HashMap<String, Object>();
            cItem.put("bundle", mortgageBundle);
            mGridData.add(cItem);
        }

        Map<String, Object> rateItem = new HashMap<String, Object>();
        rateItem.put("title", "查利率");
        rateItem.put("photoSrc", R.drawable.home_icon6);
        rateItem.put("tag", "interest_rate");
        rateItem.put("view", MortgageListActivity.class);
        Map<String, Object> rateBundle = new HashMap<String, Object>();
        rateItem.put("bundle", rateBundle);
        mGridData.add(rateItem);

        Map<String, Object> pItem = new HashMap<String, Object>();
        pItem.put("title", "實價登錄");
        pItem.put("photoSrc", R.drawable.home_icon7);
        pItem.put("tag", "market");
        pItem.put("view", CommunityMarketMapActivity.class);
        Map<String, Object> maketBundle = new HashMap<String, Object>();
        pItem.put("bundle", maketBundle);
        mGridData.add(pItem);

        Map<String, Object> eItem = new HashMap<String, Object>();
        eItem.put("title", "室內設計");
        eItem.put("photoSrc", R.drawable.home_icon8);
        eItem.put("tag", "design");
        eItem.put("view", Object.class);
        Map<String, Object> designBundle = new HashMap<String, Object>();
        eItem.put("bundle", designBundle);
        mGridData.add(eItem);

        Map<String, Object> kItem = new HashMap<String, Object>();
        kItem.put("title", "地圖找房");
        kItem.put("tag", "near");
        kItem.put("photoSrc", R.drawable.home_icon9);
        kItem.put("view", HouseMapActivity.class);
        Map<String, Object> mapBundle = new HashMap<String, Object>();
        kItem.put("bundle", mapBundle);
        mGridData.add(kItem);

        Map<String, Object> zItem = new HashMap<String, Object>();
        zItem.put("title", "我的最愛");
        zItem.put("tag", "mylove");
        zItem.put("photoSrc", R.drawable.home_icon10);
        zItem.put("view", FavHouseActivity.class);
        Map<String, Object> loveBundle = new HashMap<String, Object>();
        zItem.put("bundle", loveBundle);
        mGridData.add(zItem);

    }

    /**
     * Rebuilds mOtherData with: post rent, post sale, the loan calculator only when isHasSocial
     * holds, notes, and the repair entry. That gives five or four entries. The repair entry's
     * Object.class target is never started, because mOtherListener opens a web page for its tag.
     */
    private void initOtherData() {
        mOtherData = new ArrayList<Map<String, Object>>();

        Map<String, Object> rItem = new HashMap<String, Object>();
        rItem.put("title", "我要出租");
        rItem.put("tag", "post_rent");
        rItem.put("photoSrc", R.drawable.home_icon11);
        rItem.put("class", HousePostKindActivity.class);
        mOtherData.add(rItem);

        Map<String, Object> rItem7 = new HashMap<String, Object>();
        rItem7.put("title", "我要出售");
        rItem7.put("tag", "post_sale");
        rItem7.put("photoSrc", R.drawable.home_icon12);
        rItem7.put("class", HousePostKindActivity.class);
        mOtherData.add(rItem7);

        // This is the only optional entry; when it is present the notes and repair entries move
        // from positions 2 and 3 to 3 and 4.
        if (isHasSocial()) {
            Map<String, Object> bItem2 = new HashMap<String, Object>();
            bItem2.put("title", "房貸試算");
            bItem2.put("photoSrc", R.drawable.home_icon13);
            bItem2.put("tag", "calcloan");
            bItem2.put("class", MortgageCalculatorActivity.class);
            mOtherData.add(bItem2);
        }

        Map<String, Object> bItem3 = new HashMap<String, Object>();
        bItem3.put("title", "看房筆記");
        bItem3.put("tag", "note");
        bItem3.put("photoSrc", R.drawable.home_icon14);
        bItem3.put("class", NoteListActivity.class);
        mOtherData.add(bItem3);

        Map<String, Object> bItem4 = new HashMap<String, Object>();
        bItem4.put("title", "修水電");
        bItem4.put("tag", "tasker");
        bItem4.put("photoSrc", R.drawable.home_icon15);
        bItem4.put("class", Object.class);
        mOtherData.add(bItem4);
    }

    /**
     * Measures the banner once after layout and only then attaches the scroll listener, so
     * onScrollChanged never runs with imageHeight still 0. If ad_banner is null, no scroll
     * listener is attached.
     */
    private void initListeners() {
        if (null != ad_banner) ad_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so later layout passes neither measure again nor
                // attach the scroll listener again.
                ad_banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = ad_banner.getHeight();
                scroll_view.setScrollViewListener(HomeFragment.this);
            }
        });
    }

    /**
     * Builds the new-house query from the BuildCache store as one "&name=value" pair per saved
     * field in a fixed order, for example "&build_id=12&buildstatus=...". Only keywords is
     * URL-encoded; the other values are appended as stored. When spBuild is null the result is an
     * empty string.
     */
    private String getBuildParameter() {
        StringBuffer bf = new StringBuffer();
        if (spBuild != null) {
            bf.append("&build_id=" + spBuild.getString("build_id"));
            bf.append("&buildstatus=" + spBuild.getString("buildstatus"));
            bf.append("&keywords=" + Uri.encode(spBuild.getString("keywords")));
            bf.append("&maxprice=" + spBuild.getString("maxprice"));
            bf.append("&minprice=" + spBuild.getString("minprice"));
            bf.append("&o=" + spBuild.getString("o"));
            bf.append("&price=" + spBuild.getString("price"));
            bf.append("&purpose=" + spBuild.getString("purpose"));
            bf.append("&regionid=" + spBuild.getString("regionid"));
            bf.append("&room=" + spBuild.getString("room"));
            bf.append("&searchtype=" + spBuild.getString("searchtype"));
            bf.append("&sectionid=" + spBuild.getString("sectionid"));
            bf.append("&shape=" + spBuild.getString("shape"));
            bf.append("&subway_id=" + spBuild.getString("subway_id"));
            bf.append("&subway_line=" + spBuild.getString("subway_line"));
            bf.append("&tag=" + spBuild.getString("tag"));
            bf.append("&unitmaxprice=" + spBuild.getString("unitmaxprice"));
            bf.append("&unitminprice=" + spBuild.getString("unitminprice"));
            bf.append("&unitprice=" + spBuild.getString("unitprice"));
        }
        return bf.toString();
    }

    // 按上次搜寻的类型请求“猜你喜欢”列表
    private void initLike(String params) {
        // The URL depends on type. Empty or "housing" uses the new-house endpoint with
        // getBuildParameter and ignores params; empty also sets type to "housing". "sale" and
        // "rent" append params plus "&type=...&is_new=1" to the rent/sale endpoint, and any other
        // value sends params with no type.
        String url = Urls.URL_HOME_GUESS_YOU_LIKE_RENTSALE + params;
        if (TextUtils.isEmpty(type)) {
            type = "housing";
            url = Urls.URL_HOME_GUESS_YOU_LIKE + getBuildParameter();
        } else if (type.equals("sale")) {
            url = url + "&type=sale&is_new=1";
        } else if (type.equals("rent")) {
            url = url + "&type=rent&is_new=1";
        } else if (type.equals("housing")) {
            url = Urls.URL_HOME_GUESS_YOU_LIKE + getBuildParameter();
        }
        // Only success is handled. It ends the pull-to-refresh, caches a non-empty body under
        // "guess_like" so initData can restore it, and hands the body to parseGuessLike.
        HttpHelper.getUrlCommon(mContext, url, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                if (spLike != null && !TextUtils.isEmpty(result)) {
                    spLike.setString("guess_like", result);
                }
                parseGuessLike(result);
            }
        });
    }

    /**
     * Finds and wires all views, and sets up the status bar spacer, the guess-like list, the
     * text-ad flipper, the banner and pull-to-refresh. resetSerach is first called here, before
     * ad_banner is assigned; this works because its listener reads ad_banner only after the next
     * layout pass.
     */
    private void initView() {
        view_top = findViewById(R.id.v_top);
        View view_scroll_top = findViewById(R.id.view_scroll_top);
        //获取statusBar的高度
        int statusBarHeights = StatusBarSpecial.getStatusHeight(mContext);
        // The cutout result arrives by callback. With a positive status bar height, both spacers
        // take that height, and on API 23+ the window is laid out behind a light status bar.
        NotchUtil.isHasCutout(mContext, new OnCutoutListener() {
            @Override
            public void isHasCutout(boolean hasCutout) {
                checkCutout = hasCutout;
                //让view不会被系统BAR侵占
                if (statusBarHeights > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        View decorView = getLifecycleActivity().getWindow().getDecorView();
                        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        decorView.setSystemUiVisibility(option);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeights);
                    view_top.setLayoutParams(layoutParams);
                    view_top.setVisibility(View.VISIBLE);
                    view_scroll_top.setLayoutParams(layoutParams);
                    // Both branches hide the second spacer; only a cutout also paints the top
                    // spacer white.
                    if (hasCutout) {
                        view_top.setBackgroundColor(getResources().getColor(R.color.white));
                        view_scroll_top.setVisibility(View.GONE);
                    } else {
                        view_scroll_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        mTvMore = (TextView) findViewById(R.id.tv_all);
        rv_like = (RecyclerView) findViewById(R.id.rv_like);
        // Vertical scrolling is turned off, so the rows move with the outer scroll view;
        // sendVipShowCount relies on this when it reads row positions on screen.
        rv_like.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        //给RecyclerView设置不能滚动，然后给ScrollView添加scroll监听事件
        rv_like.setNestedScrollingEnabled(false);
        //如果你确定RecyclerView的长宽不会影响它里面条目的长宽变化，可以设置为true这样可以提高效率
        rv_like.setHasFixedSize(true);
        rv_like.setFocusable(false);
        ArrayList<HomeLikeBean> list = new ArrayList<>();
        homeLikeAdapter = new HomeLikeAdapter(list);
        rv_like.setAdapter(homeLikeAdapter);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rent and sale results open a list. parseGuessLike hides this link for any
                // other type, and typeValue stays empty until a response arrives.
                if (typeValue != null) {
                    NewGaUtils.doSendEvent(mContext, "首頁", "猜你喜歡", "查看更多");
                    if (typeValue.equals("sale")) {
                        Intent intent = new Intent(mContext, SaleHouseListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "sale");
                        bundle.putString("channelId", "2");
                        bundle.putString("selectRegionName", guessLikeRegionName);
                        bundle.putString("selectAreaName", "不限");
                        bundle.putBoolean("is_from_search", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (typeValue.equals("rent")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isguesslike", true);
                        bundle.putBoolean("is_from_search", false);
                        bundle.putString("selectRegionId", guessLikeRegionId);
                        bundle.putString("selectRegionName", guessLikeRegionName);
                        intent.setClass(mContext, NewRentHouseActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        homeLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HomeLikeBean item = (HomeLikeBean) adapter.getItem(position);
                if (null != item) {
                    // The row type decides the screen. Type 3 opens the new-house detail by build
                    // id and counts a click when the row is a native ad. Type 1 marks the house id
                    // as seen in ACache and opens the rent detail, and type 2 opens the sale
                    // detail.
                    if (item.getItemType() == 3) {
                        NewGaUtils.doSendEvent(mContext, "首頁", "猜你喜歡", "新建案-點擊查看");
                        Intent intent = new Intent(mContext,
                                NewHouseDetailPlusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", item.getBuild_id());//新建案传buildId
                        intent.putExtras(bundle);
                        startActivity(intent);
                        if ("1".equals(item.getIs_native())) {
                            AdUtil.addAdCount(mContext, item.getEvent_click());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", item.getRegion_name() + "-" + item.getPosition_name(), item.getNative_orderno());
                        }
                        BannerTracking.setBannerId(mContext, "3189");
                    } else if (item.getItemType() == 1) {

                        ACache cache = ACache.get(getLifecycleActivity());
                        if (null != cache) {
                            cache.put(item.getHouseid() + "", "1");
                        }
                        NewGaUtils.doSendEvent(mContext, "首頁", "猜你喜歡", "出租物件-點擊查看");
                        Intent intent = new Intent(mContext, RentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        House house = new House();
                        house.setHouseCode(item.getHouseid());
                        house.setPreferred(item.getPreferred());
                        intent.putExtra("post_id", house.getHousePostId());
                        intent.putExtra("preferred", house.getPreferred());
                        bundle.putSerializable("house", house);
                        bundle.putInt("resource", 16);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (item.getItemType() == 2) {
                        NewGaUtils.doSendEvent(mContext, "首頁", "猜你喜歡", "出售物件-點擊查看");
                        Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        House house = new House();
                        house.setHouseCode(item.getHouseid());
                        bundle.putSerializable("house", house);
                        bundle.putInt("resource", 16);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                // After the tip bar is hidden, resetSerach measures the search bar again on the
                // next layout and applies the banner's top margin.
                mNotifyLayout.setVisibility(View.GONE);
                resetSerach();
            }
        });
        scroll_view = (ScrollViewExtend) findViewById(R.id.scroll_view);
        bt_sort = (ImageView) findViewById(R.id.bt_sort);
        et_edittext = (EditText) findViewById(R.id.et_edittext);
        rl_serach = (LinearLayout) findViewById(R.id.rl_serach);
        resetSerach();
        tv_chooseCity = (TextView) findViewById(R.id.tv_chooseCity);
        // 禁用输入框点击弹输入法
        et_edittext.setKeyListener(null);
        et_edittext.setOnClickListener(this);
        tv_chooseCity.setOnClickListener(this);
        hvp_pager = (HackyViewPager) findViewById(R.id.hvp_pager);
        hvp_pager.setCanScroll(true);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        iv_red2 = (ImageView) findViewById(R.id.iv_red2);
        rv_video = (RecyclerView) findViewById(R.id.rv_video);

        TextView tv_sale = (TextView) findViewById(R.id.tv_sale);
        TextView tv_video_all = (TextView) findViewById(R.id.tv_video_more);
        TextView tv_newhouse = (TextView) findViewById(R.id.tv_newhouse);
        ImageView iv_sale_room = (ImageView) findViewById(R.id.iv_sale_room);
        ImageView iv_sale_shop = (ImageView) findViewById(R.id.iv_sale_shop);
        iv_sale_house = (ImageView) findViewById(R.id.iv_sale_house);
        iv_home_ad = (ImageView) findViewById(R.id.iv_home_ad);
        vf_nhad = (VerticalViewFlipper) findViewById(R.id.vf_nhad);
        mNotifyLayout = (LinearLayout) findViewById(R.id.ll_change);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(view -> {
            handleChangeClose();
        });
        mTvCityChangeText = (TextView) findViewById(R.id.tv_city_change);
        mTvCityChangeBtn = (TextView) findViewById(R.id.tv_change);
        mTvCityChangeBtn.setOnClickListener(view -> {
            handleChangeCity();
        });
        // Each time a new text ad slides in, the flipper's current child becomes textPosition and
        // that ad's view is counted, under the same cap of five per event_show key in "event_num"
        // that the banner uses.
        vf_nhad.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                //动画开始时回调
                if (listTextMain.size() > 0 && isShowTextAd) {
                    textPosition = vf_nhad.getDisplayedChild();
                    if (listTextMain != null && listTextMain.size() > textPosition) {
                        Map<String, String> stringMap = listTextMain.get(textPosition);
                        if (stringMap != null) {
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", PrefUtils.getLastCity(mContext).get("name") + "-" +
                                    stringMap.get("position_name"), stringMap.get("order_number"));
                            SharedPreferencesUtil spEvent = new SharedPreferencesUtil("event_num", mContext);
                            int showCount = spEvent.getInt(stringMap.get("event_show"), 0);
                            if (showCount < 5) {
                                try {
                                    AdUtil.addAdCount(mContext, stringMap.get("event_show"));
                                    spEvent.setInt(stringMap.get("event_show"), showCount + 1);
                                } catch (Exception e) {
                                    AdUtil.addAdCount(mContext, stringMap.get("event_show"));
                                    spEvent.setInt(stringMap.get("event_show"), showCount + 1);
                                }
                            }
                        }
                    }
                }
            }

            public void onAnimationEnd(Animation arg0) {
                //动画结束时回调
            }

            public void onAnimationRepeat(Animation arg0) {

            }
        });
        vf_nhad.setOnItemClickListener(new VerticalViewFlipper.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // position indexes listTextMain. This matches the flipper's views because
                // onRequestOver builds both from the same list.
                HashMap<String, String> stringHashMap = listTextMain.get(position);
                stringHashMap.put("from", "hTextLink");
                AdUtil.jumpToActivity(mContext, stringHashMap);
                AdUtil.addAdCount(mContext, stringHashMap.get("event_click"));
                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", PrefUtils.getLastCity(mContext).get("name") + "-" + stringHashMap.get("position_name"), stringHashMap.get("order_number"));
                if (null != stringHashMap && !TextUtils.isEmpty(stringHashMap.get("app_open_url")) && stringHashMap.get("app_open_url").contains("newhouse/housing")) {
                    BannerTracking.setBannerId(mContext, "3193");
                }
            }

        });
        ll_nhad = (LinearLayout) findViewById(R.id.ll_nhad);
        tv_newhouse.setOnClickListener(this);
        tv_sale.setOnClickListener(this);
        tv_video_all.setOnClickListener(this);
        iv_sale_room.setOnClickListener(this);
        iv_sale_shop.setOnClickListener(this);
        iv_sale_house.setOnClickListener(this);
        iv_home_ad.setOnClickListener(this);
        bt_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back-to-top button first notifies a host activity that implements
                // ScrollListener, then scrolls to the top and hides itself.
                if (getLifecycleActivity() instanceof ScrollListener) {
                    ((ScrollListener) getLifecycleActivity()).scroll();
                }
                scroll_view.scrollTo(0, 0);
                bt_sort.setVisibility(View.GONE);
            }
        });
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves every touch event to the scroll view; this listener
                // only records state. DOWN clears isHandUp. MOVE clears isScrollFinish and sends
                // the video exposure when the video list intersects the screen. UP sets isHandUp
                // and tries the video guide.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHandUp = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isScrollFinish = false;
                        Point pp = new Point();
                        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(pp);
                        int screenWidth = pp.x;
                        int screenHeight = pp.y;
                        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
                        // getLocalVisibleRect returns true when any part of the list is visible,
                        // and it overwrites rect with the visible part.
                        if (rv_video != null && rv_video.getLocalVisibleRect(rect) && homeViewWidget != null) {
                            isLookNews = true;
                            homeViewWidget.sendExposure();
                        } else {
                            isLookNews = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isHandUp = true;
                        sendShowVideoGuide();
                        break;
                }
                return false;
            }
        });
        rlGuess = (RelativeLayout) findViewById(R.id.rl_guess);
        // The guess-like block stays hidden until parseGuessLike finds items.
        rlGuess.setVisibility(View.GONE);
        rl_recommend_more = (RelativeLayout) findViewById(R.id.rl_recommend_more);
        rl_recommend_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewHouseListActivity.class);
                // buildData carries the search params of the last guess-like response; until one
                // arrives, the list opens with no extras.
                if (buildData != null) {
                    intent.putExtras(buildData);
                }
                startActivity(intent);
                BannerTracking.setBannerId(mContext, "3189");
                mNotifyLayout.setVisibility(View.GONE);
                resetSerach();
            }
        });

        // Empty until requestAd or a kind-3 answer fills it, so banner counts and clicks before
        // then find nothing.
        bannerListMap = new ArrayList<>();

        imglist = new ArrayList<BannerImgInfo>();
        ad_banner = (XBanner) findViewById(R.id.ad_banner);
        ad_banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner recommendBanner, Object model, View view, int position) {
                BannerImgInfo bannerImgInfo = (BannerImgInfo) model;
                // When is_new_img is "1" the image is loaded by URL; otherwise it comes from a
                // bitmap that AdvertisementHelper cached under the image URL.
                if ("1".equals(bannerImgInfo.getIs_new_img())) {
                    GlideUtil.INSTANCE.loadRoundImage(mContext, bannerImgInfo.getXBannerUrl(), 18, R.drawable.banner_default, (ImageView) view);
                } else {
                    Map bit = adHelper.getBit();
                    Bitmap bitmap = (Bitmap) bit.get(bannerImgInfo.getXBannerUrl());
                    GlideUtil.INSTANCE.setBanner(mContext, bitmap, (ImageView) view, 18);
                }

            }
        });
        ad_banner.setPageTransformer(Transformer.Default);
        ad_banner.setAutoPlayAble(true);
        ad_banner.setPointPosition(2);
        // Pages advance every 3000ms while autoplay is on. Each kind-3 answer decides again
        // whether autoplay is on.
        ad_banner.setAutoPalyTime(3000);
        ad_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page change counts the new banner, but only while the banner is inside its
                // visible scroll range.
                currentPosition = i;
                if (isShowBanner) {
                    addAdShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ad_banner.setOnItemClickListener(this);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.sml_refresh);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableScrollContentWhenRefreshed(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(5000) ends the spinner after at most five seconds, and the ad and
                // guess-like answers end it sooner through their own finishRefresh calls. Without
                // a network, a toast is shown and the refresh ends at once.
                if (NetWorkType.isNetworkConnected(mContext)) {
                    mRefreshLayout.finishRefresh(5000);
                    requestAd();
                    loadHistory();
                    NewGaUtils.doSendEvent(mContext, "首頁", "下拉刷新", "刷新次數");
                } else {
                    ToastUtil.showBaseToast(mContext, "當前網絡不可用，請檢查您的網路設置");
                    mRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                // The search bar is hidden while the user pulls down and shown again when the pull
                // is cancelled or the refresh finishes.
                if (newState == RefreshState.PullDownCanceled || newState == RefreshState.RefreshFinish) {
                    rl_serach.setVisibility(View.VISIBLE);
                }
                if (newState == RefreshState.PullDownToRefresh) {
                    rl_serach.setVisibility(View.GONE);
                }
            }
        });
    }

    private void handleChangeCity() {
        // The city switch itself is left to the subscribers of UpdateCityEvent; here the tip bar
        // is hidden and the search bar measured again.
        EventBus.getDefault().post(new UpdateCityEvent());
        mNotifyLayout.setVisibility(View.GONE);
        resetSerach();
        NewGaUtils.doSendEvent(mContext, "定位功能", "首頁定位切換提示", "切換次數");

    }

    private void handleChangeClose() {
        // Saves is_close_tip as "1" in mPrefs, then hides the tip and counts the close.
        mPrefs.set("is_close_tip", "1");
        mPrefs.save();
        mNotifyLayout.setVisibility(View.GONE);
        resetSerach();
        NewGaUtils.doSendEvent(mContext, "定位功能", "首頁定位切換提示", "提示關閉次數");
    }

    /**
     * Counts one view of the banner ad at currentPosition, at most five per event_show key until
     * onLazyPause clears "event_num". With a stored count of 4, one view is sent and 5 is stored,
     * and later calls send nothing. An index past the end of bannerListMap does nothing.
     */
    private void addAdShow() {
        if (bannerListMap.size() > currentPosition) {
            HashMap<String, String> stringHashMap = bannerListMap.get(currentPosition);
            if (stringHashMap != null) {
                SharedPreferencesUtil spEvent = new SharedPreferencesUtil("event_num", mContext);
                int showCount = spEvent.getInt(stringHashMap.get("event_show"), 0);
                if (showCount < 5) {
                    try {
                        AdUtil.addAdCount(mContext, stringHashMap.get("event_show"));
                        spEvent.setInt(stringHashMap.get("event_show"), showCount + 1);
                    } catch (Exception e) {
                        AdUtil.addAdCount(mContext, stringHashMap.get("event_show"));
                        spEvent.setInt(stringHashMap.get("event_show"), showCount + 1);
                    }
                }
            }
        }
    }

    /**
     * True only when the cached switch is "1" and the current city id occurs in social_region.
     * The id must match as a whole number, so id "1" does not match a region string containing "10".
     */
    private boolean isHasSocial() {
        // Both values come from ACache. A missing switch, a switch other than "1" or a missing
        // region list gives false before the city is looked at.
        ACache aCache = ACache.get(mContext);
        String needOpen = aCache.getAsString("social_house_switch");
        String social_region = aCache.getAsString("social_region");
        if (TextUtils.isEmpty(needOpen) || !needOpen.equals("1") || TextUtils.isEmpty(social_region)) {
            return false;
        }

        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        // Pattern.quote makes the city id match as literal text rather than as regex syntax.
        if (social_region != null && Pattern.compile("(?<!\\d)" + Pattern.quote(lastCity.get("id")) + "(?!\\d)").matcher(social_region).find()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the last search type and the matching recent search on a worker thread, then posts the
     * list to mHandler as message 100. The handler builds the query and calls initLike, which
     * reads the type field this thread has written.
     */
    private void loadHistory() {
        new Thread() {
            @Override
            public void run() {
                type = spLike.getString("isRent");
                boolean isOldHouse;
                // Only "sale" passes false to queryOldSearch; empty, "rent" and any other value
                // pass true.
                if (TextUtils.isEmpty(type) || type.equals("rent")) {
                    isOldHouse = true;
                } else if (type.equals("sale")) {
                    isOldHouse = false;
                } else {
                    isOldHouse = true;
                }
                List<String> list = historyDBHelper.queryOldSearch(isOldHouse);
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * bannerListMap starts with the cached kind-3 ads, so banner counts and clicks have data
     * before the network answers. Each request then completes through onRequestOver with its kind;
     * the dialog ad, kind 8, is requested only after the kind-4 answer.
     */
    private void requestAd() {
        bannerListMap = new ArrayList<>();
        List<HashMap<String, String>> advertising = adHelper.getAdvertising(3);
        if (advertising != null && advertising.size() > 0) {
            bannerListMap.addAll(advertising);
        }
        adHelper.requestAdvertising(4, this);
        adHelper.requestAdvertising(6, this);
        adHelper.requestAdvertising(3, this);
        adHelper.requestAdvertising(12, this);
    }

    /**
     * The dialog ad is requested only while the activity is alive and no "showHomeAd" entry is in
     * ACache. The dialog's close button stores that entry with a lifetime, which holds back
     * further requests until it expires.
     */
    private void requestDialogAd() {
        ACache aCache = ACache.get(mContext);
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing())
        {
            if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
                String asString = aCache.getAsString("showHomeAd");
                if (TextUtils.isEmpty(asString)) {
                    adHelper.requestAdvertising(8, this);
                }
            }
        }
    }

    /**
     * Handles the search box, the city picker, the sale shortcuts, the video and new-house links
     * and the image ad. Every path, including ids not listed, ends by hiding the tip bar and
     * measuring the search bar again.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        switch (v.getId()) {
            case R.id.et_edittext:
                MobclickAgent.onEvent(mContext, "shouye", "dingbu_souxunkuang");
                NewGaUtils.doSendEvent_Home(getApplicationContext(), "頂部", "搜尋框");
                Intent intenEd = new Intent(mContext, HomeKeywordSearchActivity.class);
                // When a keyword ad fills the hint, its map is passed on to the search screen.
                if (textKeywordMap != null && textKeywordMap.size() > 0) {
                    Bundle search = new Bundle();
                    search.putSerializable("ad_map", textKeywordMap);
                    intenEd.putExtras(search);
                }
                startActivity(intenEd);
                break;
            case R.id.tv_chooseCity:
                Intent intenCT = new Intent(mContext, ChooseCityActivity.class);
                startActivity(intenCT);
                MobclickAgent.onEvent(mContext, "shouye", "dingbu_chengshixuanze");
                NewGaUtils.doSendEvent_Home(mContext, "頂部", "城市選擇");
                break;
            case R.id.tv_sale:
                MobclickAgent.onEvent(mContext, "shouye", "zhongguwuzhuanqu_gengduo");
                NewGaUtils.doSendEvent_Home(mContext, "中古屋專區", "更多");
                NewGaUtils.doSendFirebaseClickEvent(mContext, "event_saletopic_MainIcon");
                Intent intentSl = new Intent(mContext, SaleHouseListActivity.class);
                Bundle bundleSl = new Bundle();
                bundleSl.putString("type", "sale");
                bundleSl.putString("channelId", "2");
                intentSl.putExtras(bundleSl);
                startActivity(intentSl);
                break;
            case R.id.tv_video_more:
                NewGaUtils.doSendEvent(mContext, "首頁", "影音專區", "更多");
                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();
                intent1.setClass(mContext, MainActivity.class);
                bundle1.putString("from", "from_hot_subject");
                bundle1.putString("entrance", "news");
                bundle1.putString("type", "17");
                intent1.putExtras(bundle1);
                mContext.startActivity(intent1);
                break;
            case R.id.iv_sale_room:
                MobclickAgent.onEvent(mContext, "shouye", "zhongguwuzhuanqu_taofang");
                NewGaUtils.doSendEvent_Home(mContext, "中古屋專區", "套房");
                NewGaUtils.doSendFirebaseClickEvent(mContext, "event_saletopic_MainIcon");
                Intent intentRoom = new Intent(mContext, SaleHouseListActivity.class);
                Bundle bundleRoom = new Bundle();
                bundleRoom.putString("type", "sale");
                bundleRoom.putString("channelId", "2");
                bundleRoom.putBoolean("is_from_search", true);
                intentRoom.putExtras(bundleRoom);
                // The room, shop and house shortcuts differ only in their kind filter. Each one
                // sets channel "2" and the current city as region with section "0"/"不限", saves the
                // same values in HouseFilterSection, and adds a history row whose name is
                // "id#name#0#不限#1", for example "1#X#0#不限#1" for city id 1 named X, before opening
                // the sale list.
                mHouseHelper.setChannelId("2");
                mHouseHelper.setFilter("kind", "10", "套房");
                setHouseFilterSection(lastCity.get("id"), lastCity.get("name"), "0", "不限");

                spUtil.setString("regionId", lastCity.get("id"));
                spUtil.setString("regionName", lastCity.get("name"));
                spUtil.setString("sectionId", "0");
                spUtil.setString("sectionName", "不限");
                historyDBHelper.addNewSearch(new String[]{"issubway", "name", "region", "kind"}, new String[]{"0", lastCity.get("id") + "#" + lastCity.get("name") + "#" + "0#" + "不限" + "#1", lastCity.get("name"), "套房"}, false);
                startActivity(intentRoom);
                break;
            case R.id.iv_sale_shop:
                MobclickAgent.onEvent(mContext, "shouye", "zhongguwuzhuanqu_dianmian");
                NewGaUtils.doSendEvent_Home(mContext, "中古屋專區", "店面");
                NewGaUtils.doSendFirebaseClickEvent(mContext, "event_saletopic_MainIcon");
                Intent intentShop = new Intent(mContext, SaleHouseListActivity.class);
                Bundle bundleShop = new Bundle();
                bundleShop.putString("type", "sale");
                bundleShop.putString("channelId", "2");
                bundleShop.putBoolean("is_from_search", true);
                intentShop.putExtras(bundleShop);
                mHouseHelper.setChannelId("2");
                mHouseHelper.setFilter("kind", "5", "店面");
                setHouseFilterSection(lastCity.get("id"), lastCity.get("name"), "0", "不限");

                spUtil.setString("regionId", lastCity.get("id"));
                spUtil.setString("regionName", lastCity.get("name"));
                spUtil.setString("sectionId", "0");
                spUtil.setString("sectionName", "不限");

                historyDBHelper.addNewSearch(new String[]{"issubway", "name", "region", "kind"}, new String[]{"0", lastCity.get("id") + "#" + lastCity.get("name") + "#" + "0#" + "不限" + "#1", lastCity.get("name"), "店面"}, false);
                startActivity(intentShop);
                break;
            case R.id.iv_sale_house:
                MobclickAgent.onEvent(mContext, "shouye", "zhongguwuzhuanqu_zhuzhai");
                NewGaUtils.doSendEvent_Home(mContext, "中古屋專區", "住宅");
                NewGaUtils.doSendFirebaseClickEvent(mContext, "event_saletopic_MainIcon");
                Intent intentHouse = new Intent(mContext, SaleHouseListActivity.class);
                Bundle bundleHouse = new Bundle();
                bundleHouse.putString("type", "sale");
                bundleHouse.putString("channelId", "2");
                bundleHouse.putBoolean("is_from_search", true);
                intentHouse.putExtras(bundleHouse);
                mHouseHelper.setChannelId("2");
                mHouseHelper.setFilter("kind", "9", "住宅");
                setHouseFilterSection(lastCity.get("id"), lastCity.get("name"), "0", "不限");

                spUtil.setString("regionId", lastCity.get("id"));
                spUtil.setString("regionName", lastCity.get("name"));
                spUtil.setString("sectionId", "0");
                spUtil.setString("sectionName", "不限");

                historyDBHelper.addNewSearch(new String[]{"issubway", "name", "region", "kind"}, new String[]{"0", lastCity.get("id") + "#" + lastCity.get("name") + "#" + "0#" + "不限" + "#1", lastCity.get("name"), "住宅"}, false);
                startActivity(intentHouse);
                break;
            case R.id.tv_newhouse:
                NewGaUtils.doSendFirebaseClickEvent(mContext, "event_newhousetopic_MainIcon");
                Intent intentNew = new Intent(mContext, NewHouseListActivity.class);
                Bundle newBundle = new Bundle();
                newBundle.putString("from", "all");
                intentNew.putExtras(newBundle);
                startActivity(intentNew);
                BannerTracking.setBannerId(mContext, "3188");
                break;
            case R.id.iv_home_ad:
                if (imgAdMap != null) {
                    imgAdMap.put("from", "hProduct");
                    AdUtil.jumpToActivity(mContext, imgAdMap);
                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", imgAdMap.get("position_name"), imgAdMap.get("order_number"));
                    AdUtil.addAdCount(mContext, imgAdMap.get("event_click"));
                    if (null != imgAdMap && !TextUtils.isEmpty(imgAdMap.get("app_open_url")) && imgAdMap.get("app_open_url").contains("newhouse/housing")) {
                        BannerTracking.setBannerId(mContext, "3212");
                    }
                }

                break;
            default:
                break;
        }
        mNotifyLayout.setVisibility(View.GONE);
        resetSerach();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityEvent event) {
        // The event needs a city name that passes TextUtil.isNotNull. With a city id other than
        // "888" and a non-zero type, only newsType is stored; otherwise newsType becomes 0 and the
        // label shows the event's city.
        if (TextUtil.isNotNull(event.getCityName())) {
            if (TextUtil.isNotNull(event.getCityId()) && !event.getCityId().equals("888") && event.getType() != 0) {
                newsType = event.getType();
            } else {
                newsType = 0;
                tv_chooseCity.setText(event.getCityName());
            }

            // Type 4 runs onLazyPause, which reloads content when the stored city differs from
            // cityName.
            if (event.getType() == 4) {
                ALog.v("homeTag", "開始刷新數據咯~~");
                onLazyPause();
            }
        }
    }

    @Override
    public void onDestroyViewLazy() {
        // Pending messages are dropped, so neither the history result nor the dialog timeout
        // reaches a view that is being torn down; EventBus delivery stops as well.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyViewLazy();
    }


    /**
     * All view work is posted with runOnUiThread, so it runs on the main thread whatever thread
     * AdvertisementHelper answers from; mContext must be an Activity for the cast. Every kind ends
     * the pull-to-refresh.
     */
    @Override
    public void onRequestOver(int kindCheck) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                if (kindCheck == 3) {
                    // Kind 3 rebuilds the banner. imglist gets one entry per ad map, in the same
                    // order, so banner positions line up with bannerListMap.
                    bannerListMap = adHelper.getAdvertising(3);
                    imglist.clear();
                    if (bannerListMap != null && bannerListMap.size() > 0) {
                        for (int i = 0; i < bannerListMap.size(); i++) {
                            Map<String, String> stringStringMap = bannerListMap.get(i);
                            String img = stringStringMap.get("img");
                            String is_new_img = stringStringMap.get("is_new_img");
                            BannerImgInfo bannerImgInfo = new BannerImgInfo(img, is_new_img, "");
                            imglist.add(bannerImgInfo);
                        }
                    }
                    ad_banner.setIsClipChildrenMode(false);
                    ad_banner.setBannerData(R.layout.layout_home_banner_pic, imglist);
                    ad_banner.setPageTransformer(Transformer.Default);
                    if (imglist != null && imglist.size() > 0) {
                        // Autoplay runs only with two or more images. A single image never changes
                        // page, so its view is counted here rather than in the page listener.
                        ad_banner.setAutoPlayAble(imglist.size() > 1 ? true : false);
                        ad_banner.startAutoPlay();
                        if (imglist.size() == 1) {
                            addAdShow();
                        }
                    } else {
                        try {
                            // With no banner ads, the default drawable becomes the background,
                            // only while the fragment is attached; errors here are ignored.
                            if (isAdded()) {
                                ad_banner.setBackground(getResources().getDrawable(R.drawable.banner_default));
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (kindCheck == 4) {
                    imgMap = adHelper.getAdvertising(4);
                    if (imgMap != null) {
                        if (imgMap.size() > 0) {
                            // Kind 4 shows one of the image ads, picked at random.
                            int index = new Random().nextInt(imgMap.size());
                            imgAdMap = imgMap.get(index);
                            iv_home_ad.setVisibility(View.VISIBLE);
                            ACache aCache = ACache.get(mContext);
                            // The cache key is the city id plus the image URL. The first showing
                            // of an image in a city fades it in from 0.1 to full alpha over 800ms
                            // and stores "true"; later showings skip the fade.
                            String asString = aCache.getAsString(PrefUtils.getLastCity(mContext).get("id") + "-" + imgAdMap.get("img"));
                            if (!((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing() && getApplicationContext() != null) {
                                GlideUtil.INSTANCE.loadRoundedCornersImage(getApplicationContext(), imgAdMap.get("img"), R.drawable.ic_home_ad, 180, RoundedCornersTransformation.CornerType.ALL, iv_home_ad);
                                GlideUtil.INSTANCE.loadRoundedCornersImage(getApplicationContext(), imgAdMap.get("img"), R.drawable.ic_home_ad, 180, RoundedCornersTransformation.CornerType.ALL, iv_home_ad);
                            }
                            if (!TextUtils.isEmpty(asString) && asString.equals("true")) {
                                iv_home_ad.clearAnimation();
                            } else {
                                Animation animation = new AlphaAnimation(0.1f, 1.0f);
                                animation.setDuration(800);
                                iv_home_ad.setAnimation(animation);
                                aCache.put(PrefUtils.getLastCity(mContext).get("id") + "-" + imgAdMap.get("img"), "true");
                            }
                        } else {
                            iv_home_ad.setVisibility(View.GONE);
                        }
                        // The view is counted only if the image is shown and the scroll position
                        // keeps it inside its visible range.
                        if (iv_home_ad.getVisibility() == View.VISIBLE && isShowImg) {
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", imgAdMap.get("position_name"), imgAdMap.get("order_number"));
                            AdUtil.addAdCount(mContext, imgAdMap.get("event_show"));
                        }
                    }
                    // The dialog ad is requested only after this answer, so showAdDialog can tell
                    // whether the image ad is visible when it places the dialog.
                    requestDialogAd();
                } else if (kindCheck == 6) {
                    try {
                        // Kind 6 arrives as two lists: 61 holds the text ads and 62 extra lines.
                        // Each 62 entry's txt is copied as "content" into the 61 entry with the
                        // same aid. Any exception ends this branch silently.
                        List<HashMap<String, String>> txtHashMap = adHelper.getAdvertising(61);
                        List<HashMap<String, String>> contentHashMap = adHelper.getAdvertising(62);
                        if (contentHashMap.size() > 0) {
                            for (Map<String, String> aContentHashMap : contentHashMap) {
                                for (Map<String, String> txtHashMap1 : txtHashMap) {
                                    if (txtHashMap1.get("aid") != null && txtHashMap1.get("aid").equals(aContentHashMap.get("aid"))) {
                                        txtHashMap1.put("content", aContentHashMap.get("txt"));
                                    }
                                }
                            }
                        }
                        // The old list object is emptied, then replaced by the merged kind-61
                        // list.
                        listTextMain.clear();
                        listTextMain = txtHashMap;
                        ll_nhad.setVisibility(listTextMain.size() > 0 ? View.VISIBLE : View.GONE);
                        // Builds one view per text ad. The merged content line shows only when
                        // present, and the picture only when img is set.
                        ArrayList<View> views = new ArrayList<>();
                        for (int i = 0; i < listTextMain.size(); i++) {
                            if (mContext != null) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_view_text, null);
                                TextView title = (TextView) view.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
                                TextView txt = (TextView) view.findViewById(R.id.tv_txt);
                                ImageView photoSrc = (ImageView) view.findViewById(R.id.iv_photoSrc);
                                HashMap<String, String> stringStringMap = listTextMain.get(i);
                                if (!TextUtils.isEmpty(stringStringMap.get("content"))) {
                                    title.setText(stringStringMap.get("content") + "");
                                    title.setVisibility(View.VISIBLE);
                                } else {
                                    title.setVisibility(View.GONE);
                                }
                                txt.setText(stringStringMap.get("txt") + "");
                                if (!TextUtils.isEmpty(stringStringMap.get("img"))) {
                                    photoSrc.setVisibility(View.VISIBLE);
                                    GlideUtil.INSTANCE.loadRoundImage(mContext, stringStringMap.get("img") + "", 15, R.drawable.no_photo_80x60, photoSrc);
                                } else {
                                    photoSrc.setVisibility(View.GONE);
                                }
                                views.add(view);
                            }
                        }
                        vf_nhad.setViews(views);
                        textPosition = 0;
                        // A single text ad never animates in, so its view is counted here right
                        // after the list arrives.
                        if (listTextMain.size() == 1) {
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", PrefUtils.getLastCity(mContext).get("name") + "-" +
                                    listTextMain.get(0).get("position_name"), listTextMain.get(0).get("order_number"));
                            int showCount = spUtil.getInt(listTextMain.get(0).get("event_show"), 0);
                            if (showCount < 5) {
                                try {
                                    AdUtil.addAdCount(mContext, listTextMain.get(0).get("event_show"));
                                    spUtil.setInt(listTextMain.get(0).get("event_show"), showCount + 1);
                                } catch (Exception e) {
                                    AdUtil.addAdCount(mContext, listTextMain.get(0).get("event_show"));
                                    spUtil.setInt(listTextMain.get(0).get("event_show"), showCount + 1);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (kindCheck == 8) {
                    // Kind 8 shows the first dialog ad, only while the fragment is attached and
                    // the grid pager is on its first page.
                    List<HashMap<String, String>> tmpData = adHelper.getAdvertising(8);
                    if (tmpData != null && tmpData.size() > 0) {
                        if (isAdded()) {
                            if (setViewPagePage == 0) {
                                showAdDialog(tmpData.get(0));
                            }
                        }
                    }
                } else if (kindCheck == 12) {
                    // Kind 12 picks a random keyword ad for the search hint and counts its view at
                    // once; when there is none, the default hint is set.
                    List<HashMap<String, String>> keyword = adHelper.getAdvertising(12);
                    if (keyword != null && keyword.size() > 0) {
                        int index = new Random().nextInt(keyword.size());
                        textKeywordMap = keyword.get(index);
                        if (textKeywordMap != null) {
                            et_edittext.setHint(textKeywordMap.get("txt") + "");
                            AdUtil.addAdCount(mContext, textKeywordMap.get("event_show"));
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", textKeywordMap.get("region_name") + "-" + textKeywordMap.get("position_name"), textKeywordMap.get("order_number"));
                        }

                    } else {
                        et_edittext.setHint("社區/街道/商圈/編號");
                    }
                }
            }
        });

    }

    /**
     * Puts the section and region filters into mHouseHelper, each only when both its id and its
     * name pass TextUtil.isNotNull.
     */
    private void setHouseFilterSection(String regionId, String regionName, String sectionId, String sectionName) {
        if (TextUtil.isNotNull(sectionId) && TextUtil.isNotNull(sectionName)) {
            mHouseHelper.setFilter("section_id", sectionId, sectionName);
        }

        if (TextUtil.isNotNull(regionId) && TextUtil.isNotNull(regionName)) {
            mHouseHelper.setFilter("region_id", regionId, regionName);
            Map<String, String> city = new HashMap<String, String>();
            if (regionName.equals("不限")) {
                regionName = "全台灣";
            }
            city.put("id", regionId);
            city.put("name", regionName);
        }
    }

    /**
     * Runs on every scroll step. It fades the search bar over the banner, loads history once past
     * 600 pixels, updates the in-view flags of each ad block and counts an ad again when it
     * returns, and shows the back-to-top button past 1600 pixels.
     */
    @Override
    public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
        // 滚动改变事件
        if (y <= 0) {   //设置标题的背景颜色
            rl_serach.setBackgroundColor(Color.argb(0, 255, 255, 255));
            if (checkCutout) {
                view_top.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } else if (y > 0 && y <= imageHeight) { //在banner范围内按滑动比例设置背景透明度
            // Alpha grows with the scrolled share of the banner. With imageHeight 400 and y 100,
            // scale is 0.25 and alpha is 63.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            // 只是layout背景透明
            rl_serach.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            view_top.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {    //滑过banner后：超过600时加载一次浏览历史，否则背景设为白色
            // Past the banner, a y above 600 only starts loadHistory the first time and leaves the
            // colours as they are. Between the banner's end and 600, the bar is opaque white.
            if (y > 600) {
                if (historyLoadState == 1) {
                    loadHistory();
                    historyLoadState = 2;
                }
            } else {
                rl_serach.setBackgroundColor(Color.argb(255, 255, 255, 255));
                view_top.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        // Native new-house rows are checked on every scroll step, so a row counts as soon as it
        // scrolls into view.
        sendVipShowCount();
        // The banner counts as out of view once a third of 150dp is scrolled, which is 150px at
        // density 3. Scrolling back below that counts the current banner again.
        if (y > ScreenSize.dipToPx(mContext, 150f) / 3) {
            isShowBanner = false;
        } else {
            if (!isShowBanner) {
                addAdShow();
            }
            isShowBanner = true;
        }
        if (iv_home_ad.getVisibility() == View.VISIBLE) {
            // The image ad is out of view past 150dp + 10dp + half of 52dp, which is 558px at
            // density 3.
            if (y > ScreenSize.dipToPx(mContext, 150f) + ScreenSize.dipToPx(mContext, 10f) + ScreenSize.dipToPx(mContext, 52f) / 2) {
                isShowImg = false;
            } else {
                if (!isShowImg) {
                    NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", imgAdMap.get("position_name"), imgAdMap.get("order_number"));
                    AdUtil.addAdCount(mContext, imgAdMap.get("event_show"));
                }
                isShowImg = true;
            }

        }
        if (ll_nhad.getVisibility() == View.VISIBLE && listTextMain.size() > textPosition) {
            // The text-ad limit adds up the heights above the strip plus half of the strip's own
            // 55dp: 150 + 8 + 4 dp, the pager (160dp on page 0, 85dp on page 1), 10dp, the image
            // ad (62dp when shown) and 27.5dp. On page 0 with the image ad, that is 421.5dp.
            float imgHeight = 0;
            if (iv_home_ad.getVisibility() == View.VISIBLE) {
                imgHeight = ScreenSize.dipToPx(mContext, 52f) + ScreenSize.dipToPx(mContext, 10f);
            }
            float textAdHeight = ScreenSize.dipToPx(mContext, 55f);

            float pagerHeight = ScreenSize.dipToPx(mContext, setViewPagePage == 0 ? 160f : 85f);
            if (y > ScreenSize.dipToPx(mContext, 150f) + ScreenSize.dipToPx(mContext, 8f) + ScreenSize.dipToPx(mContext, 4f) +
                    pagerHeight + ScreenSize.dipToPx(mContext, 10f) + imgHeight + textAdHeight / 2) {
                isShowTextAd = false;
            } else {
                if (!isShowTextAd) {
                    NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", PrefUtils.getLastCity(mContext).get("name") + "-" +
                            listTextMain.get(textPosition).get("position_name"), listTextMain.get(textPosition).get("order_number"));
                    SharedPreferencesUtil spEvent = new SharedPreferencesUtil("event_num", mContext);
                    int showCount = spEvent.getInt(listTextMain.get(textPosition).get("event_show"), 0);
                    if (showCount < 5) {
                        try {
                            AdUtil.addAdCount(mContext, listTextMain.get(textPosition).get("event_show"));
                            spEvent.setInt(listTextMain.get(textPosition).get("event_show"), showCount + 1);
                        } catch (Exception e) {
                            AdUtil.addAdCount(mContext, listTextMain.get(textPosition).get("event_show"));
                            spEvent.setInt(listTextMain.get(textPosition).get("event_show"), showCount + 1);
                        }
                    }
                }
                isShowTextAd = true;
            }

        }
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point pt = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(pt);
        } else
            display.getSize(pt);
        // This limit is in pixels, not dp, so the button appears after a different distance on
        // each screen density.
        if (y > 1600) {
            bt_sort.setVisibility(View.VISIBLE);
        } else {
            bt_sort.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolledToTop() {
        // 已经拉到顶
    }

    @Override
    public void onScrolledToBottom() {
        // 已经拉到底
    }

    /**
     * Notify type "0" hides the tip and shows a toast naming the kept city. Any other type shows
     * the tip with the located city and counts its appearance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityNotityEventMainThread(CityNotifyEvent event) {
        if (event.getNotifyType().equals("0")) {
            mNotifyLayout.setVisibility(View.GONE);
            resetSerach();
            if(getLifecycleActivity() != null){
                AToast aToast = (AToast) AToast.makeText(getLifecycleActivity(), "已為您保留上次選擇的縣市：" + event.getCityName(), 0L);
                aToast.setNoCenter(ScreenSize.dipToPx(getApplicationContext(),260f));
                aToast.show();
            }
        } else {
            NewGaUtils.doSendEvent(mContext, "定位功能", "首頁定位切換提示", "提示出現次數");
            mNotifyLayout.setVisibility(View.VISIBLE);
            mTvCityChangeText.setText("您當前定位在 “" + event.getCityName() + "”，點擊切換");
        }
        resetSerach();
    }

    /**
     * Click handling for the first grid page. After the double-click guard and the analytics for
     * the position, the entry's tag picks the route. design, socialHouse, market, near and mylove
     * start their own screen and return; the other entries get the entry's bundle plus "type" and
     * "from" extras, and rent chooses between two list screens.
     */
    private AdapterView.OnItemClickListener mMainItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            if (CheckDoubleClick.isFastDoubleClick()) return;
            Intent intent = new Intent();
            // The switch is by position and must follow the order built by initGridData; position
            // 4 checks isHasSocial again, as initGridData did when it built the grid.
            switch (postion) {
                case 0:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_zuwu");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "租屋");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_rent_MainIcon");
                    break;
                case 1:
                    spUtil.setInt("ishomeList", 1);
                    spUtil.setInt("stationName", 2);
                    spUtil.setInt("select_search_regionid", 0);
                    spUtil.setInt("select_search_subway", 0);
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_zhongguwu");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "中古屋");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_sale_MainIcon");
                    break;
                case 2:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_xinfangwu");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "新房屋");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_newhouse_MainIcon");
                    BannerTracking.setBannerId(mContext, "3187");
                    break;
                case 3:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_shangyongdichan");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "商用地產");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_commercial_MainIcon");
                    break;
                case 4:
                    if (isHasSocial()) {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_shehuizhuzhai");
                        ALog.e("=====dev=", "1111111111111111111111111");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "社會住宅");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_society_MainIcon");
                    } else {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_fangdaishisuan");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "房貸試算");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_mortgage_MainIcon");
                    }
                    break;
                case 5:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_woyaodaikuan");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "我要貸款");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_interest_MainIcon");
                    break;
                case 6:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_shequhangqing");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "社区行情");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_price_MainIcon");
                    break;
                case 7:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_shineisheji");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "室内设计");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_design_MainIcon");
                    break;
                case 8:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_dituzhaofang");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "地图找房");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_maphouse_MainIcon");
                    break;
                case 9:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_wodezuiai");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "我的最愛");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_collect_MainIcon");
                    break;
                default:
                    break;
            }

            Map<String, Object> item = mGridData.get(postion);
            Class<?> targetClass = (Class<?>) item.get("view");
            final String tag;
            if (item.containsKey("tag")) {
                tag = (String) item.get("tag");
            } else {
                tag = "";
            }
            // Every bundle value is cast to String, so a non-String value would throw here.
            Map<String, Object> parms = (Map<String, Object>) item.get("bundle");
            Bundle bundle = new Bundle();
            if (parms != null && parms.size() > 0) {
                // 把map中的键值对逐个的读取到Bundle中去
                Set<Map.Entry<String, Object>> set = parms.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                }
            }
            // Only the four listing tags get a "type" extra, and it is the tag itself.
            if (tag.equals("rent") || tag.equals("sale") || tag.equals("housing") || tag.equals("ding")) {
                bundle.putString("type", tag);
            }
            bundle.putString("from", "home");
            if (tag != null && tag.equals("post_rent")) {
                bundle.putString("postTypeId", "1");
            } else if (tag != null && tag.equals("post_sale")) {
                bundle.putString("postTypeId", "2");
            }
            // Near mode is reset to "0" on every click that gets this far; only the near entry
            // sets it back to "1".
            setNearMode("0");
            mNotifyLayout.setVisibility(View.GONE);
            resetSerach();
            // Posting screens need a signed-in user. The target and extras go into a sticky
            // HomePostEvent and the login screen opens, so the login flow can pick them up
            // afterwards.
            if (null != targetClass && "HousePostKindActivity".equals(targetClass.getSimpleName()) && !mApp.isHouseUserLogin()) {
                Intent intent1 = new Intent(mContext, UserLoginActivity.class);
                intent1.putExtra("is_from_home", true);
                EventBus.getDefault().postSticky(new HomePostEvent(targetClass, bundle));
                startActivity(intent1);
                return;
            }
            if ((tag != null && tag.equals("post_rent") || tag.equals("post_sale")) && !mApp.doHouseUserLogin()) {
                return;
            }
            // The design and social entries open web pages and never use their Object.class
            // target.
            if ("design".equals(tag)) {
                Intent intent1 = new Intent(mContext, Decoration100Activity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("jump_url", "https://m.decor.example/?from=android&version=" + InfoUtils.getInstance().getVersionCode());
                bundle1.putString("title", "100裝潢網");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                return;
            }
            if ("socialHouse".equals(tag)) {
                NewGaUtils.doSendEvent_Home(mContext, "社會住宅", "入口");
                Intent intent1 = new Intent(mContext, HtmlNoCacheActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("jump_url", DebugUtil.INSTANCE.changeDebug(getApplicationContext(), "https://m.portal.example/v2/social"));
                bundle1.putString("title", "社會住宅專區");
                bundle1.putString("jump_type", "social_house");
                ACache aCache = ACache.get(mContext);
                String market_cityid = aCache.getAsString("market_cityid");
                // market_cityid falls back to "0" when it is not cached.
                bundle1.putString("appDeviceRegionId", market_cityid == null ? "0" : market_cityid);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                return;
            }
            if ("market".equals(tag)) {
                Class<?> marketTargetClass = (Class<?>) item.get("view");
                Intent intent2 = new Intent();
                intent2.setClass(mContext, marketTargetClass);
                Bundle bundle1 = new Bundle();
                bundle1.putString("from", "index");
                intent2.putExtras(bundle1);
                mContext.startActivity(intent2);
                return;
            }
            // The near entry saves near mode "1" and opens the map with isHomeNearby, without the
            // common extras.
            if (tag != null && tag.equals("near")) {

                Intent intent22 = new Intent();
                HouseHelper mHouse = new HouseHelper(mContext);
                mHouse.setChannelId("1");
                setNearMode("1");
                intent22.setClass(mContext, targetClass);
                Bundle bundle1 = new Bundle();
                bundle1.putString("isHomeNearby", "1");
                intent22.putExtras(bundle1);
                mContext.startActivity(intent22);
                return;
            } else if ("mylove".equals(tag)) {
                Intent intent2 = new Intent();
                intent2.setClass(mContext, targetClass);
                Bundle bundle1 = new Bundle();
                bundle1.putString("where_from", "home_activity");
                intent2.putExtras(bundle1);
                mContext.startActivity(intent2);
                return;
            }

            intent.putExtras(bundle);
            ACache aCache = ACache.get(mContext);
            String marketName = aCache.getAsString("market_name");
            // A missing market_name becomes "0", which matches neither city name below.
            marketName = marketName != null ? marketName : "0";
            ALog.e(marketName + "-====================");
            if (tag.equals("rent")) {
                // Rent opens NewRentHouseActivity when the cached rent_list_new_ui flag is "1" or
                // when market_name is 台北市 or 新北市, and RentHouseListActivity otherwise.
                String asString = aCache.getAsString("rent_list_new_ui");
                if (!TextUtils.isEmpty(asString) && asString.equals("1")) {
                    intent.setClass(mContext, NewRentHouseActivity.class);
                } else {
                    if (marketName.equals("台北市") || marketName.equals("新北市")) {
                        intent.setClass(mContext, NewRentHouseActivity.class);
                    } else {
                        intent.setClass(mContext, RentHouseListActivity.class);
                    }
                }
            } else {
                intent.setClass(mContext, targetClass);
            }
            mContext.startActivity(intent);
            mNotifyLayout.setVisibility(View.GONE);
            resetSerach();
        }
    };

    /**
     * Saves the near-mode flag to mPrefs; a null or empty mode is ignored.
     */
    private void setNearMode(String mode) {
        if (mPrefs != null && mode != null && !mode.equals("")) {
            mPrefs.set("current_is_near_mode", mode);
            mPrefs.save();
        }
    }

    /**
     * Click handling for the second grid page. All navigation sits inside a try, so any exception
     * skips it silently, and the tip bar is still hidden afterwards.
     */
    private AdapterView.OnItemClickListener mOtherListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            if (CheckDoubleClick.isFastDoubleClick()) return;
            // Positions 2 to 4 shift by one when isHasSocial holds, matching the optional
            // calculator entry in initOtherData.
            switch (postion) {
                case 0:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_woyaochuzu");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "我要出租");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_torent_MainIcon");
                    break;
                case 1:
                    MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_woyaochusou");
                    NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "我要出售");
                    NewGaUtils.doSendFirebaseClickEvent(mContext, "event_tosale_MainIcon");
                    break;
                case 2:
                    if (isHasSocial()) {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_fangdaishisuan");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "房貸試算");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_mortgage_MainIcon");
                    } else {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_kanfangbiji");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "看房筆記");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_notes_MainIcon");
                    }
                    break;
                case 3:
                    if (isHasSocial()) {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_kanfangbiji");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "看房筆記");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_notes_MainIcon");
                    } else {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_xiushuidian");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "修水電");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_tasker_MainIcon");
                    }
                    break;
                case 4:
                    if (isHasSocial()) {
                        MobclickAgent.onEvent(mContext, "shouye", "zhugongnengrukou_xiushuidian");
                        NewGaUtils.doSendEvent_Home(getApplicationContext(), "主功能入口", "修水電");
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_tasker_MainIcon");
                    }
                    break;
                default:
                    break;
            }
            try {
                NewGaUtils.doSendEvent(parent, "other" + postion);
                Intent intent = new Intent();
                Map<String, Object> item = mOtherData.get(postion);
                Class<?> targetClass = null;
                if (item.containsKey("class")) {
                    targetClass = (Class<?>) item.get("class");
                }
                final String tag;
                if (item.containsKey("tag")) {
                    tag = (String) item.get("tag");
                } else {
                    tag = "";
                }
                Bundle bundle = new Bundle();
                if (tag.equals("rent") || tag.equals("sale") || tag.equals("housing") || tag.equals("ding")) {
                    bundle.putString("type", tag);
                }
                bundle.putString("from", "home");
                if (tag != null && tag.equals("post_rent")) {
                    bundle.putString("postTypeId", "1");
                } else if (tag != null && tag.equals("post_sale")) {
                    bundle.putString("postTypeId", "2");
                }
                // Posting entries go to the login screen with a sticky HomePostEvent when the user
                // is signed out, and straight to HousePostKindActivity with the postTypeId extra
                // when signed in.
                if (null != targetClass && "HousePostKindActivity".equals(targetClass.getSimpleName()) && !mApp.isHouseUserLogin()) {
                    Intent intent1 = new Intent(mContext, UserLoginActivity.class);
                    intent1.putExtra("is_from_home", true);
                    EventBus.getDefault().postSticky(new HomePostEvent(targetClass, bundle));
                    startActivity(intent1);
                    return;
                }
                if (null != targetClass && "HousePostKindActivity".equals(targetClass.getSimpleName()) && mApp.isHouseUserLogin()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, targetClass);
                    intent1.putExtras(bundle);
                    mContext.startActivity(intent1);
                    return;
                }
                // The repair entry opens a web page instead of its Object.class target.
                if ("tasker".equals(tag)) {
                    NewGaUtils.doSendEvent_Home(mContext, "修水電", "入口");
                    Intent intent1 = new Intent(mContext, HtmlNoCacheActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("jump_url", "https://tasks.example/16551?from=android&version=" + InfoUtils.getInstance().getVersionCode());
                    bundle1.putString("title", "水電裝修");
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    return;
                }
                // No entry in mOtherData has a "bundle" key, so the remaining entries open with no
                // extras and the Bundle built above is not used on this path.
                Bundle bundle2 = (Bundle) item.get("bundle");
                if (bundle2 != null) {
                    intent.putExtras(bundle2);
                }
                intent.setClass(mContext, targetClass);
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
            mNotifyLayout.setVisibility(View.GONE);
            resetSerach();
        }
    };

    /**
     * Shows the video guide once both isScrollFinish and isHandUp are true, only while
     * iv_sale_house is at least partly visible and no dialog ad is showing. It is called from
     * finger-up, from the scroll-finished callback and from the dialog buttons, and whichever call
     * comes last passes the flag check.
     */
    private void sendShowVideoGuide() {
        if (!isScrollFinish || !isHandUp) {
            return;
        }
        Point pp = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(pp);
        int screenWidth = pp.x;
        int screenHeight = pp.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        if (rv_video != null) {
            // The check uses iv_sale_house, not the video list, to decide visibility.
            boolean visibility = iv_sale_house.getLocalVisibleRect(rect);
            if (visibility) {
                if (homeViewWidget != null) {
                    if (mShowAdsdialog == null || !mShowAdsdialog.isShowing()) {
                        homeViewWidget.showVideoGuide();
                    }
                }
            }
        }
    }

    /**
     * Adds a one-shot layout listener that reads the search bar's height after the next layout and
     * sets it as the banner's top margin. The listener removes itself, so each call measures
     * exactly once.
     */
    private void resetSerach() {
        rl_serach.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        screenTopH = rl_serach.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ad_banner.getLayoutParams();
                        // The 40 left and right margins are raw pixels, not dp.
                        layoutParams.setMargins(40, screenTopH, 40, 0);
                        ad_banner.setLayoutParams(layoutParams);
                        rl_serach.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Keeps the host context for all later calls; several paths cast it to Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public boolean isLookNews() {
        return isLookNews;
    }

    /**
     * position indexes bannerListMap, which lines up with imglist as built in onRequestOver; a
     * position past its end is ignored.
     */
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        if (bannerListMap.size() > position) {
            HashMap<String, String> stringHashMap = bannerListMap.get(position);
            AdUtil.jumpToActivity(mContext, stringHashMap);
            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", PrefUtils.getLastCity(mContext).get("name") + "-" + stringHashMap.get("position_name"), stringHashMap.get("order_number"));
            AdUtil.addAdCount(mContext, stringHashMap.get("event_click"));
            if (null != stringHashMap && !TextUtils.isEmpty(stringHashMap.get("app_open_url")) && stringHashMap.get("app_open_url").contains("newhouse/housing")) {
                BannerTracking.setBannerId(mContext, "3191");
            }
            mNotifyLayout.setVisibility(View.GONE);
            resetSerach();
        }
    }

    /**
     * Called when the scroll view reports the end of a scroll. The guide check then still needs
     * isHandUp.
     */
    @Override
    public void onScrollFinish() {
        isScrollFinish = true;
        sendShowVideoGuide();
    }


    /**
     * Builds and shows the dialog ad from one ad map. Tapping the ad counts a click, opens its
     * target and dismisses the dialog. The close button dismisses it and stores "showHomeAd" so
     * that requestDialogAd skips requests for a while. Either way, the five-second timeout message
     * is removed and the video guide check runs again.
     */
    private void showAdDialog(final HashMap<String, String> map) {
        mShowAdsdialog = new Dialog(mContext, R.style.Action_dialog);
        mShowAdsdialog.setContentView(R.layout.dialog_home_ads);
        ImageView img = (ImageView) mShowAdsdialog.findViewById(R.id.iv_homeads_content);
        ImageView close = (ImageView) mShowAdsdialog.findViewById(R.id.iv_homeads_close);
        LinearLayout adLayout = (LinearLayout) mShowAdsdialog.findViewById(R.id.ll_ad);
        GlideUtil.INSTANCE.loadRoundedCornersImage(getApplicationContext(), map.get("img"), R.drawable.no_photo_80x60, 6, RoundedCornersTransformation.CornerType.TOP, img);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
                AdUtil.addAdCount(mContext, map.get("event_click"));
                AdUtil.jumpToActivity(mContext, map);
                mHandler.removeMessages(400);
                mShowAdsdialog.dismiss();
                if (null != map && !TextUtils.isEmpty(map.get("app_open_url")) && map.get("app_open_url").contains("newhouse/housing")) {
                    BannerTracking.setBannerId(mContext, "3192");
                }
                sendShowVideoGuide();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", map.get("region_name") + "-" + map.get("position_name") + "（關閉按鈕）", map.get("order_number"));
                mHandler.removeMessages(400);
                mShowAdsdialog.dismiss();
                ACache aCache = ACache.get(mContext);
                try {
                    // display_gap is multiplied by 60, so "30" gives 1800. A missing or
                    // non-numeric value gives 60*60*2 = 7200 instead.
                    aCache.put("showHomeAd", "showHomeAd", Integer.parseInt(map.get("display_gap")) * 60);
                } catch (Exception e) {
                    aCache.put("showHomeAd", "showHomeAd", 60 * 60 * 2);
                }
                sendShowVideoGuide();
            }
        });

        // Back and outside touches do not dismiss the dialog; only its buttons or the timeout do.
        mShowAdsdialog.setCancelable(false);
        Window window = mShowAdsdialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window sits at the top, shifted down by 56dp plus 150dp, and by 62dp more when the
        // image ad is shown. At density 3 that is 618px or 804px.
        if (iv_home_ad != null && iv_home_ad.getVisibility() == View.VISIBLE) {
            lp.y = ScreenSize.dipToPx(mContext, 56f) + ScreenSize.dipToPx(mContext, 150f) + ScreenSize.dipToPx(mContext, 52f) + ScreenSize.dipToPx(mContext, 10f);
        } else {
            lp.y = ScreenSize.dipToPx(mContext, 56f) + ScreenSize.dipToPx(mContext, 150f);
        }

        lp.windowAnimations = R.style.ad_dialog_animation;
        window.setAttributes(lp);
        // 设置显示位置
        window.setGravity(Gravity.TOP);

        // The dialog is shown only while the host activity is alive.
        if (mContext != null && !((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
            mShowAdsdialog.show();
        }
        AdUtil.addAdCount(mContext, map.get("event_show"));
        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
        // Message 400 closes the dialog after five seconds unless a button has removed it first.
        mHandler.sendEmptyMessageDelayed(400, 5 * 1000);
    }

    /**
     * Shared by showAdDialog, mHandler's timeout and sendShowVideoGuide, which skips the guide
     * while it is showing. It is null until the first dialog ad.
     */
    private Dialog mShowAdsdialog;

    /**
     * Turns a guess-like response into list rows and related state, and only a status of "1" is
     * used. Region name, region id and type go to the fields read by the more link, params become
     * buildData for the recommend row, and each item becomes a HomeLikeBean. Exceptions end
     * parsing silently, and the adapter keeps the rows it already had.
     */
    protected void parseGuessLike(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
            // A body that is not valid JSON or has no status depends on JSONAnalyze's handling
            // here.
            if (status.equals("1")) {
                try {
                    JSONObject object = JSONAnalyze.getJSONObject(jsonObject, "data");
                    JSONObject params = JSONAnalyze.getJSONObject(object, "params");
                    guessLikeRegionName = JSONAnalyze.getJSONValue(object, "region_name");
                    guessLikeRegionId = JSONAnalyze.getJSONValue(object, "region");
                    typeValue = JSONAnalyze.getJSONValue(object, "type");
                    // The more link shows only for rent and sale results.
                    if (typeValue.equals("rent") || typeValue.equals("sale")) {
                        mTvMore.setVisibility(View.VISIBLE);
                    } else {
                        mTvMore.setVisibility(View.GONE);
                    }

                    // buildData is replaced only when params is present; otherwise the previous
                    // extras stay.
                    if (params != null) {
                        String regionid = JSONAnalyze.getJSONValue(params, "regionid");
                        String sectionid = JSONAnalyze.getJSONValue(params, "sectionid");
                        String subway_line = JSONAnalyze.getJSONValue(params, "subway_line");
                        String subway_id = JSONAnalyze.getJSONValue(params, "subway_id");
                        String keywords = JSONAnalyze.getJSONValue(params, "keywords");
                        String buildstatus = JSONAnalyze.getJSONValue(params, "buildstatus");
                        String minprice = JSONAnalyze.getJSONValue(params, "minprice");
                        String maxprice = JSONAnalyze.getJSONValue(params, "maxprice");
                        String price = JSONAnalyze.getJSONValue(params, "price");
                        String unitminprice = JSONAnalyze.getJSONValue(params, "unitminprice");
                        String unitmaxprice = JSONAnalyze.getJSONValue(params, "unitmaxprice");
                        String unitprice = JSONAnalyze.getJSONValue(params, "unitprice");
                        String room = JSONAnalyze.getJSONValue(params, "room");
                        String o = JSONAnalyze.getJSONValue(params, "o");
                        String shape = JSONAnalyze.getJSONValue(params, "shape");
                        String purpose = JSONAnalyze.getJSONValue(params, "purpose");
                        String kindStr = JSONAnalyze.getJSONValue(params, "kindStr");
                        buildData = new Bundle();
                        buildData.putString("kindStr", kindStr);
                        buildData.putString("from", "have_condition");
                        buildData.putString("regionid", regionid);
                        buildData.putString("sectionid", sectionid);
                        buildData.putString("subway_line", subway_line);
                        buildData.putString("subway_id", subway_id);
                        buildData.putString("keywords", keywords);
                        buildData.putString("buildstatus", buildstatus);
                        buildData.putString("minprice", minprice);
                        buildData.putString("maxprice", maxprice);
                        buildData.putString("price", price);
                        buildData.putString("unitminprice", unitminprice);
                        buildData.putString("unitmaxprice", unitmaxprice);
                        buildData.putString("unitprice", unitprice);
                        buildData.putString("room", room);
                        buildData.putString("o", o);
                        buildData.putString("shape", shape);
                        buildData.putString("purpose", purpose);
                    }

                    JSONArray items = JSONAnalyze.getJSONArray(object, "items");
                    // likeList is replaced even when items is empty, and in that case the adapter
                    // keeps its old rows while sendVipShowCount sees an empty list.
                    likeList = new ArrayList<>();
                    likeList.clear();
                    if (items != null && items.length() > 0) {
                        if (null != rlGuess) {
                            rlGuess.setVisibility(View.VISIBLE);
                        }
                        rv_like.setVisibility(View.VISIBLE);
                        // The recommend-more row depends on the field type, the last search type,
                        // not on the response.
                        if (rl_recommend_more != null && !TextUtils.isEmpty(type) && type.equals("housing")) {
                            rl_recommend_more.setVisibility(View.VISIBLE);
                        } else {
                            rl_recommend_more.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = JSONAnalyze.getJSONObject(items, i);
                            String build_id = JSONAnalyze.getJSONValue(obj, "build_id");
                            // This local type is the item's own type, and it hides the field
                            // inside the loop.
                            String type = JSONAnalyze.getJSONValue(obj, "type");
                            // Row type: a build_id gives 3 (new house); otherwise "rent" gives 1
                            // and "sale" gives 2, and anything else keeps the default of 3.
                            HomeLikeBean likeBean = new HomeLikeBean(3);
                            if (!TextUtils.isEmpty(build_id)) {
                                likeBean = new HomeLikeBean(3);
                            } else if (!TextUtils.isEmpty(type)) {
                                if ("rent".equals(type)) {
                                    likeBean = new HomeLikeBean(1);
                                } else if ("sale".equals(type)) {
                                    likeBean = new HomeLikeBean(2);
                                }
                            }
                            likeBean.setBuild_id(build_id);
                            likeBean.setBuild_name(JSONAnalyze.getJSONValue(obj, "build_name"));
                            likeBean.setTel_num(JSONAnalyze.getJSONValue(obj, "tel_num"));
                            likeBean.setPrice(JSONAnalyze.getJSONValue(obj, "price"));
                            likeBean.setPrice_unit(JSONAnalyze.getJSONValue(obj, "price_unit"));
                            likeBean.setArea(JSONAnalyze.getJSONValue(obj, "area"));
                            likeBean.setLayout_area(JSONAnalyze.getJSONValue(obj, "layout_area"));
                            likeBean.setSection(JSONAnalyze.getJSONValue(obj, "section"));
                            likeBean.setRegion_name(JSONAnalyze.getJSONValue(obj, "region_name"));
                            likeBean.setCover(JSONAnalyze.getJSONValue(obj, "cover"));
                            likeBean.setAddress(JSONAnalyze.getJSONValue(obj, "address"));
                            likeBean.setAddress_new(JSONAnalyze.getJSONValue(obj, "address_new"));
                            likeBean.setRoom(JSONAnalyze.getJSONValue(obj, "room"));
                            likeBean.setIs_ads(JSONAnalyze.getJSONValue(obj, "is_ads"));
                            likeBean.setBuild_type(JSONAnalyze.getJSONValue(obj, "build_type"));
                            likeBean.setIs_full(JSONAnalyze.getJSONValue(obj, "is_full_720"));
                            likeBean.setIs_full_sky(JSONAnalyze.getJSONValue(obj, "is_full_sky"));
                            likeBean.setIs_article(JSONAnalyze.getJSONValue(obj, "is_article"));
                            likeBean.setIs_video(JSONAnalyze.getJSONValue(obj, "is_video"));
                            likeBean.setPhoto_src(JSONAnalyze.getJSONValue(obj, "photo_src"));
                            likeBean.setIs_native(JSONAnalyze.getJSONValue(obj, "is_native"));
                            likeBean.setPosition_name(JSONAnalyze.getJSONValue(obj, "position_name"));
                            likeBean.setNative_orderno(JSONAnalyze.getJSONValue(obj, "native_orderno"));
                            likeBean.setEvent_show(JSONAnalyze.getJSONValue(obj, "event_show"));
                            likeBean.setEvent_click(JSONAnalyze.getJSONValue(obj, "event_click"));
                            JSONObject object11 = JSONAnalyze.getJSONObject(obj, "tag");
                            likeBean.setTag_type(JSONAnalyze.getJSONValue(object11, "tag_type"));
                            JSONArray jsonArray = JSONAnalyze.getJSONArray(object11, "tag");
                            ArrayList<String> listTag = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String value = JSONAnalyze.getJSONValue(jsonArray, j);
                                    // Duplicate tag strings are kept once, in first-seen order.
                                    if (!listTag.contains(value)) {
                                        listTag.add(value);
                                    }
                                }
                            }
                            likeBean.setTagList(listTag);
                            likeBean.setTitle(JSONAnalyze.getJSONValue(obj, "title"));
                            likeBean.setHouseid(JSONAnalyze.getJSONValue(obj, "houseid"));
                            likeBean.setGood_house(JSONAnalyze.getJSONValue(obj, "good_house"));
                            likeBean.setSocial_house(JSONAnalyze.getJSONValue(obj, "social_house"));
                            likeBean.setCommunity_addr(JSONAnalyze.getJSONValue(obj, "community_addr"));
                            likeBean.setOwnerid(JSONAnalyze.getJSONValue(obj, "ownerid"));
                            likeBean.setArea_price(JSONAnalyze.getJSONValue(obj, "area_price"));
                            likeBean.setMvip(JSONAnalyze.getJSONValue(obj, "mvip"));
                            likeBean.setIs_mvip(JSONAnalyze.getJSONValue(obj, "is_mvip"));
                            likeBean.setIsRecom(JSONAnalyze.getJSONValue(obj, "isRecom"));
                            likeBean.setIm_online(JSONAnalyze.getJSONValue(obj, "im_online"));
                            likeBean.setArea_str(JSONAnalyze.getJSONValue(obj, "area_str"));
                            likeBean.setLayout_str(JSONAnalyze.getJSONValue(obj, "layout_str"));
                            likeBean.setKindStr(JSONAnalyze.getJSONValue(obj, "kindStr"));
                            likeBean.setPreferred(JSONAnalyze.getJSONValue(obj, "preferred"));

                            JSONObject priceUnitObj = JSONAnalyze.getJSONObject(obj, "priceUnit");
                            likeBean.setPriceUnit_price(JSONAnalyze.getJSONValue(priceUnitObj, "price"));
                            likeBean.setPriceUnit_unit(JSONAnalyze.getJSONValue(priceUnitObj, "unit"));
                            JSONObject otherObj = JSONAnalyze.getJSONObject(obj, "other");
                            likeBean.setOtherIcon(JSONAnalyze.getJSONValue(otherObj, "icon"));
                            likeBean.setOtherDesc(JSONAnalyze.getJSONValue(otherObj, "desc"));
                            // Every row gets the response-level region id, not one from the item.
                            likeBean.setRegion(guessLikeRegionId);
                            // rentTag names are read only when the whole response is of type rent.
                            if (typeValue.equals("rent")) {
                                JSONArray rentTagArr = JSONAnalyze.getJSONArray(obj, "rentTag");
                                ArrayList<String> rentTagList = new ArrayList<>();
                                if (rentTagArr != null) {
                                    for (int index = 0; index < rentTagArr.length(); index++) {
                                        String val = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(rentTagArr, index), "name");
                                        rentTagList.add(val);
                                    }
                                }
                                likeBean.setRentTag(rentTagList);
                            }
                            // Rows without a build_id take price and unit from price_arr,
                            // replacing the values set above.
                            if (TextUtils.isEmpty(build_id)) {
                                JSONObject priceArr = JSONAnalyze.getJSONObject(obj, "price_arr");
                                likeBean.setPrice(JSONAnalyze.getJSONValue(priceArr, "price"));
                                likeBean.setPrice_unit(JSONAnalyze.getJSONValue(priceArr, "unit"));
                            }
                            likeList.add(likeBean);
                        }
                        // The adapter gets the new list object, which sendVipShowCount and
                        // clearVipCount also walk through likeList.
                        homeLikeAdapter.setNewInstance(likeList);
                    }
                } catch (Exception e) {
                }

            }
        }
        // A divider is added on a call with an empty type, unless one is already attached.
        if (typeValue.equals("") && rv_like.getItemDecorationCount() == 0) {
            rv_like.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, R.color.color_divider));
        }
    }

    /**
     * Stops the flipper and the banner autoplay, and clears the native-row flags so that
     * onLazyPause can restart them and count rows already on screen again.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (vf_nhad != null && ll_nhad != null && ll_nhad.getVisibility() == View.VISIBLE) {
            vf_nhad.stopViewFlipping();
        }
        ad_banner.stopAutoPlay();
        clearVipCount();
    }
}
