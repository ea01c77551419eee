/*
 * Builds the news home screen: a refreshable app bar with an ad banner, a TabLayout bound to a
 * ViewPager of news list pages, a city label and a drop-down grid of categories. Category JSON
 * comes from the "menu_data" cache at startup or from getMenu, and parseData turns it into the
 * parallel lists menulist and menuNamelist that feed both the pager adapter and the popup adapter.
 * Banner ads arrive through AdvertisementHelper with request code 7; onRequestOver fills imglist
 * and bannerListMap, and addAdShow records impressions for currentPosition. EventBus city and
 * news-type events, and the cached "news_type" push value, select a tab or trigger a fresh menu
 * request.
 */
package com.lanvavio.android.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.NewsMenuChooseAdapter;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.BannerImgInfo;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.NewsTypeEvent;
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.ChooseCityActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.SupportPopupWindow;
import com.lanvavio.android.newhouse.plus.util.DataPushUtil;
import com.lanvavio.android.news.adapter.NewsTabPagerAdapter;
import com.lanvavio.android.news.entity.NewsMenuBean;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻首页主fragment
 */
public class NewsMainFragment extends BaseFragment implements NewsTabPagerAdapter.TabPagerListener, XBanner.OnItemClickListener, View.OnClickListener, OnRequestListener {
    private Context mContext;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private NewsTabPagerAdapter adapter;
    /**
     * Tab titles, kept index-aligned with menulist so a pager position, a popup grid position and
     * a menulist index all refer to the same category.
     */
    private ArrayList<String> menuNamelist = new ArrayList<>();
    private TextView tv_item_collect;
    private SupportPopupWindow popupWindow;
    private RecyclerView rv_news_menu;
    private RelativeLayout rl_news_dismiss;
    private NewsMenuChooseAdapter newsMenuAdapter;
    private ACache aCache;
    private String cache;
    private View contentView = null;
    /**
     * Null until parseData first runs; the tab-selection code checks for null and empty before
     * reading it.
     */
    private ArrayList<NewsMenuBean> menulist;
    private String cityName = "";
    private XBanner banner;
    private ArrayList<BannerImgInfo> imglist = new ArrayList<>();
    private TextView tv_news_chooseCity;
    private View view_lines;
    private View view_popline;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appbar;
    private FrameLayout fl_news_menu;
    private LinearLayout ll_news_dismiss;
    private View v_status;
    /**
     * Ad records from the request with code 7, index-aligned with imglist, so a banner page
     * position selects the record used for clicks and impressions.
     */
    private List<HashMap<String, String>> bannerListMap;
    private AdvertisementHelper adHelper;
    /**
     * True while the app bar has collapsed by no more than a third of 185dp; impressions are only
     * logged while this is true.
     */
    private boolean isShowBanner = true;
    /**
     * Banner page last reported by onPageSelected, read by addAdShow to pick the ad record on
     * screen.
     */
    private int currentPosition = 0;


    /**
     * Order matters here: v_status must be found before initView sizes it, initData needs every
     * view from initView, and setNewsTypePosition runs last so a menu parsed from cache can
     * already be used to select the pushed tab.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_mainnews);
        v_status = findViewById(R.id.v_status);
        // On API 23 and above the content is drawn behind the status bar with dark icons, so
        // v_status serves as the spacer that keeps the header clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        initView();
        initData();
        setNewsTypePosition();
    }


    /**
     * Wires the pager, tabs, popup menu, refresh and app-bar listeners, then restores the tabs
     * from the cached menu if one exists.
     */
    private void initData() {
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableScrollContentWhenRefreshed(false);
        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // a recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        aCache = ACache.get(mContext);
        cache = aCache.getAsString("menu_data");
        // The pager starts with a single "最新" page so something shows before menu data arrives;
        // parseData later replaces the titles and raises the offscreen limit.
        adapter = new NewsTabPagerAdapter(getLifecycleActivity().getSupportFragmentManager(), 1, Arrays.asList("最新"), mContext);
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.isSelected()) {
                    // Only a selection of the "特色報告" tab is reported to DataPushUtil.
                    if (tab.getText().equals("特色報告")) {
                        DataPushUtil.click(mContext, "頻道分類", "特色報告", "新聞");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //设置下拉菜单选择的分类
        popupWindow = new SupportPopupWindow(mContext);
        // The popup content is inflated once and reused on every showPopwindow call, so its child
        // views and listeners are set up only here.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.item_news_menudialog, null);
        tv_item_collect = (TextView) contentView.findViewById(R.id.tv_item_collect);
        rl_news_dismiss = (RelativeLayout) contentView.findViewById(R.id.rl_news_dismiss);
        ll_news_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_news_dismiss);
        rv_news_menu = (RecyclerView) contentView.findViewById(R.id.rv_news_menu);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rv_news_menu.setLayoutManager(manager);
        newsMenuAdapter = new NewsMenuChooseAdapter((Activity) mContext, Arrays.asList("最新"));
        rv_news_menu.setAdapter(newsMenuAdapter);
        //读取缓存数据
        if (!TextUtils.isEmpty(cache)) {
            parseData(cache, "");
        }
        banner.setOnItemClickListener(this);
        tv_news_chooseCity.setOnClickListener(this);
        fl_news_menu.setOnClickListener(this);
        tv_item_collect.setOnClickListener(this);
        rl_news_dismiss.setOnClickListener(this);
        ll_news_dismiss.setOnClickListener(this);
        //点击分类item
        newsMenuAdapter.setOnItemClickListener(new NewsMenuChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos is a popup grid index, which matches the pager index because both adapters
                // receive the same menuNamelist.
                if (menuNamelist != null && menuNamelist.size() > 0) {
                    //选中某个界面
                    viewpager.setCurrentItem(pos);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The 20000 ms delay ends the spinner after 20 seconds at the latest; a CityEvent
                // with id "888" can end it sooner through finishRefresh.
                NewsMainFragment.this.refreshLayout.finishRefresh(20000);
                // Reloads the page on screen and then refetches both the menu and the banner ads
                // through getMenu.
                NewNewsFragment.getInstance().setData(viewpager.getCurrentItem(), true);
                getMenu("");
            }
        });

        //监听控件的滑动高度改变事件
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onHeightChanged(int height) {
                // Collapse threshold in pixels: at density 2, 185dp is 370px and 370 / 3 gives
                // 123px, so an offset beyond 123px marks the banner as hidden.
                int h = ScreenSize.dipToPx(mContext, 185) / 3;
                if (Math.abs(height) > h) {
                    isShowBanner = false;
                } else {
                    //banner重新可见时记录广告展示
                    if (!isShowBanner) {
                        addAdShow();
                    }
                    isShowBanner = true;
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
                // The status spacer is toggled only while the banner has images; without images
                // onRequestOver leaves it visible.
                if (imglist != null && imglist.size() > 0) {
                    if (state == EXPANDED) {
                        v_status.setVisibility(View.GONE);
                    } else if (state == COLLAPSED) {
                        v_status.setVisibility(View.VISIBLE);
                    } else {
                        v_status.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Locates views and sets up the banner and the two page-change listeners; it does not load any
     * data.
     */
    private void initView() {
        int status = StatusBarSpecial.getStatusHeight(mContext);

        // If the status bar height is reported as 0, v_status keeps its layout height.
        if (status > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, status);
            v_status.setLayoutParams(layoutParams);
        }
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        banner = (XBanner) findViewById(R.id.banner);
        view_lines = findViewById(R.id.view_lines);
        view_popline = findViewById(R.id.view_popline);
        tv_news_chooseCity = (TextView) findViewById(R.id.tv_news_chooseCity);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        fl_news_menu = (FrameLayout) findViewById(R.id.fl_news_menu);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        imglist = new ArrayList<>();
        bannerListMap = new ArrayList<>();
        // Banner models are the BannerImgInfo items that onRequestOver builds, so the cast holds
        // for data set there.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerImgInfo bannerImgInfo = (BannerImgInfo) model;
                GlideUtil.INSTANCE.loadImage(mContext, bannerImgInfo.getXBannerUrl(), (ImageView) view);
            }

        });
        banner.setPageTransformer(Transformer.Default);
        banner.setAutoPlayAble(true);
        banner.setAutoPalyTime(2500);
        // Keeps currentPosition in step with the banner so impressions are recorded for the ad
        // actually displayed.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                if (isShowBanner) {
                    addAdShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The bounds check covers the startup state in which the pager has more pages than
                // menulist entries, or menulist is still null.
                if (menulist != null && menulist.size() > i && menulist.get(i) != null) {
                    if ("17".equals(menulist.get(i).getType())) {
                        NewGaUtils.doSendEvent(mContext, "新聞", "列表頁", "影音欄目");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Called by the pager adapter for each page; every page receives the whole menu so it can look
     * up its own category by position.
     */
    @Override
    public Fragment getFragment(int position) {
        if (menulist != null && menulist.size() > 0) {
            return NewNewsFragment.newInstance(position, menulist);
        } else {
            return NewNewsFragment.newInstance(position, null);
        }
    }

    /**
     * 获取新闻两排菜单
     */
    private void getMenu(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("regionid", PrefUtils.getLastCity(mContext).get("id"));
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWSMENU, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only status "1" with a non-empty data string is parsed; anything else,
                    // including malformed JSON, leaves the current menu as it is.
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("1")) {
                            String data = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                parseData(data, type);

                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        // Every call creates a new helper and requests ads with code 7, so each menu refresh also
        // refreshes the banner through onRequestOver.
        adHelper = new AdvertisementHelper(mContext);
        adHelper.requestAdvertising(7, this);
    }

    /**
     * 解析数据
     *
     * @param content
     * @param type
     */
    private void parseData(String content, String type) {
        try {
            // The raw content is cached before it is parsed, with a lifetime argument of 120.
            aCache.put("menu_data", content, 120);
            JSONObject jsonObject = new JSONObject(content);
            menulist = new ArrayList<>();
            // Both the nav and banner arrays must exist; if either is missing, the exception skips
            // all updates after menulist has already been replaced by an empty list, while
            // menuNamelist and the adapters keep their old data.
            JSONArray jnav = jsonObject.getJSONArray("nav");
            jsonObject.getJSONArray("banner");
            menuNamelist.clear();
            menulist.clear();
            NewsMenuBean bean1 = new NewsMenuBean();
            bean1.setType_name("最新");
            bean1.setType(0);
            menuNamelist.add(bean1.getType_name());
            menulist.add(bean1);
            for (int i = 0; i < jnav.length(); i++) {
                JSONObject jsonObject1 = jnav.getJSONObject(i);
                NewsMenuBean bean3 = new NewsMenuBean();
                int type1 = jsonObject1.getInt("type");
                bean3.setType(type1);
                String typename = jsonObject1.getString("type_name");
                bean3.setType_name(typename + "");
                menuNamelist.add(bean3.getType_name());
                menulist.add(bean3);
            }

            NewsMenuBean bean2 = new NewsMenuBean();
            bean2.setType_name("收藏");
            bean2.setType(100);
            menuNamelist.add(bean2.getType_name());
            menulist.add(bean2);

            // Always true at this point, since the two fixed entries were added above.
            if (menulist != null && menulist.size() > 0) {
                adapter.setData(menuNamelist);
                adapter.notifyDataSetChanged();
                // Raising the offscreen limit to the menu size keeps every category page alive
                // once it has been created.
                viewpager.setOffscreenPageLimit(menulist.size());
                if (menuNamelist != null && menuNamelist.size() > 0) {
                    newsMenuAdapter.setData(menuNamelist);
                    newsMenuAdapter.notifyDataSetChanged();
                }
                //调整tab的宽度和间距
                if (tabLayout != null) {
                    // Posted so the tabs exist before reflex measures them; reflex posts once more
                    // itself.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            reflex(tabLayout);
                        }
                    });
                }
                //点推送跳到对应的界面
                if (!TextUtils.isEmpty(type)) {
                    // The type is compared as the string form of each int type, and the loop has
                    // no break, so the last match is the one selected.
                    for (int i = 0; i < menulist.size(); i++) {
                        if (type.equals(menulist.get(i).getType() + "")) {
                            //选中某个界面
                            viewpager.setCurrentItem(i);
                        }
                    }
                }

            }
            //热门标签到指定位置
            goSubject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置指定选中的新闻类型type
     */
    private void setNewsTypePosition() {
        ACache aCache = ACache.get(mContext);
        //点推送跳到对应的界面
        //有时候先请求到了nav列表，有时候没有先请求到，需要判断下
        String type = aCache.getAsString("news_type");
        if (menulist != null && menulist.size() > 0 && !TextUtils.isEmpty(type)) {
            for (int i = 0; i < menulist.size(); i++) {
                if (type.equals(menulist.get(i).getType() + "")) {
                    //选中某个界面
                    viewpager.setCurrentItem(i);
                }
            }
        } else {
            if (!TextUtils.isEmpty(type)) {
                getMenu(type);
            }
        }
        //消息推送跳转首页界面
        aCache.put("news_type", "");
    }

    /**
     * 根据缓存的来源判断要不要跳到专题新闻
     */
    private void goSubject() {
        String from = aCache.getAsString("from");
        if (TextUtil.isNotNull(from) && from.equals("from_hot_subject")) {
            //热门标签到指定位置
            if (menuNamelist != null && menuNamelist.size() > 0) {
                for (int i = 0; i < menuNamelist.size(); i++) {
                    if (menuNamelist.get(i).equals("專題新聞")) {
                        //选中某个界面
                        viewpager.setCurrentItem(i);
                    }
                }
                aCache.put("from", " ");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_news_chooseCity:
                intent = new Intent(mContext, ChooseCityActivity.class);
                intent.putExtra("is_from_news", true);
                startActivity(intent);
                break;
            case R.id.fl_news_menu:
                if (popupWindow != null) {
                    showPopwindow();
                }
                break;
            case R.id.tv_item_collect:
                if (menuNamelist != null && menuNamelist.size() > 0) {
                    //选中某个界面
                    viewpager.setCurrentItem(menuNamelist.size());
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
            case R.id.rl_news_dismiss:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_news_dismiss:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onDestroyViewLazy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroyViewLazy();

    }

    //更新城市
    @Subscribe(threadMode = ThreadMode.MAIN) //必须为ThreadMode.MAIN
    public void onEventMainThread(CityEvent cityEvent) {
        if (TextUtil.isNotNull(cityEvent.getCityName())) {
            tv_news_chooseCity.setText(cityEvent.getCityName());
        }
        //停止刷新
        if (TextUtil.isNotNull(cityEvent.getCityId()) && cityEvent.getCityId().equals("888")) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }

        }
        //切换城市，刷新
        if (TextUtil.isNotNull(cityEvent.getCityId()) && cityEvent.getCityId().equals("9999")) {
            if (menuNamelist != null && menuNamelist.size() > 0) {
                //热门标签到指定位置
                goSubject();
            } else {
                getMenu("13");
            }
            Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
            String lastCityName = lastCity.get("name");
            String lastCityiD = lastCity.get("id");
            if (TextUtil.isNotNull(lastCityName) && TextUtil.isNotNull(lastCityiD)) {
                tv_news_chooseCity.setText(lastCity.get("name"));
                refreshLayout.autoRefresh();
                NewNewsFragment.getInstance().setData(viewpager.getCurrentItem(), true);
            }
        }
    }

    //banner 点击
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        if (bannerListMap.size() > position) {
            HashMap<String, String> map = bannerListMap.get(position);
            AdUtil.jumpToActivity(mContext, map);
            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", PrefUtils.getLastCity(mContext).get("name") + "-" + map.get("position_name"), map.get("order_number"));
            AdUtil.addAdCount(mContext, map.get("event_click"));
        }
    }


    /**
     * 显示弹框
     */
    private void showPopwindow() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        //设置为可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With clipping disabled, and mLayoutInScreen forced to true below on API 21 and above,
        // the full-size popup can extend past the normal window bounds.
        popupWindow.setClippingEnabled(false);
        //设置动画
        popupWindow.setAnimationStyle(com.lanvavio.log.R.style.popupwindow_animation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Class<PopupWindow> popClass = PopupWindow.class;
            try {
                Field field = popClass.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(popupWindow, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        try {
            // The popup is anchored below view_popline, and any failure to show it is ignored.
            popupWindow.showAsDropDown(view_popline, 0, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestOver(final int requestCode) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 7) {
                    bannerListMap = adHelper.getAdvertising(7);
                    imglist.clear();
                    if (bannerListMap != null && bannerListMap.size() > 0) {
                        for (int i = 0; i < bannerListMap.size(); i++) {
                            Map<String, String> map = bannerListMap.get(i);
                            String url = map.get("img");
                            BannerImgInfo bannerImgInfo = new BannerImgInfo(url);
                            imglist.add(bannerImgInfo);
                        }

                    }
                }
                banner.setBannerData(imglist);
                if (imglist != null && imglist.size() > 0) {
                    // Autoplay runs only with more than one image.
                    banner.setAutoPlayAble(imglist.size() > 1);
                    banner.startAutoPlay();
                    banner.setVisibility(View.VISIBLE);
                    view_lines.setVisibility(View.GONE);
                    //切换状态栏背景
                    v_status.setVisibility(View.GONE);
                    // A single image never triggers onPageSelected, so its impression is recorded
                    // here directly.
                    if (imglist.size() == 1) {
                        addAdShow();
                    }
                } else {
                    banner.setVisibility(View.GONE);
                    try {
                        // getResources needs the fragment to be attached, hence the isAdded check.
                        if (isAdded()) {
                            banner.setBackground(getResources().getDrawable(R.drawable.no_photo_80x60));
                        }
                    } catch (Exception e) {

                    }
                    view_lines.setVisibility(View.VISIBLE);
                    v_status.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Records at most five impressions for each event_show key, counted in the "event_num"
     * preferences; for example, a stored 4 sends one more count and stores 5, and after that calls
     * are skipped.
     */
    private void addAdShow() {
        if (bannerListMap.size() > currentPosition) {
            final Map<String, String> map = bannerListMap.get(currentPosition);
            if (map != null) {
                //设置event show的广告展示次数
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil("event_num", mContext);
                int num = sharedPreferencesUtil.getInt(map.get("event_show"), 0);
                if (num < 5) {
                    try {
                        AdUtil.addAdCount(mContext, map.get("event_show"));
                        sharedPreferencesUtil.setInt(map.get("event_show"), num + 1);
                    } catch (Exception e) {
                        AdUtil.addAdCount(mContext, map.get("event_show"));
                        sharedPreferencesUtil.setInt(map.get("event_show"), num + 1);
                    }

                }
            }
        }
    }

    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        //恢复轮播图滚动
        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        String lastCityName = lastCity.get("name");
        if (TextUtil.isNotNull(lastCityName) && !cityName.equals(lastCityName)) {
            tv_news_chooseCity.setText(lastCityName);
            cityName = lastCityName;
            getMenu("");
        } else {
            //banner可见时记录广告展示
            if (isShowBanner) {
                addAdShow();
            }
        }
        banner.startAutoPlay();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        //暂停轮播图
        banner.stopAutoPlay();
        try {
            //发送离开时，当文章被分享时候的点赞信息
            NewNewsFragment.getInstance().sendShareGood();
        } catch (Exception e) {
        }
    }


    //TabLayout指示器添加左右间距
    //选项卡指示器没有设置margin的接口，所以采用反射来动态设置。
    public void reflex(final TabLayout tabs) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    int dp10 = ScreenSize.dipToPx(mContext, 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //tab宽度设为文字宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN) //必须为ThreadMode.MAIN
    public void onEventMainThread(NewsTypeEvent newsTypeEvent) {
        if (menulist != null && menulist.size() > 0 && !TextUtils.isEmpty(newsTypeEvent.getType())) {
            for (int i = 0; i < menulist.size(); i++) {
                if (newsTypeEvent.getType().equals(menulist.get(i).getType() + "")) {
                    //选中某个界面
                    viewpager.setCurrentItem(i);
                }
            }
        } else {
            if (!TextUtils.isEmpty(newsTypeEvent.getType())) {
                getMenu(newsTypeEvent.getType());
            }
        }
        //消息推送跳转首页界面
        ACache aCache = ACache.get(mContext);
        aCache.put("news_type", "");
    }
}
