/*
 * Shows the commercial-property home screen: a ten-cell shortcut grid, a tab strip with one list
 * page per category, a city picker, a search box and a delayed questionnaire banner. onCreate
 * seeds the "business_select_city" preferences from the last city, then calls setData, which
 * fetches the category list for a region id and rebuilds the grid, pager and tabs from the reply.
 * A city reaches setData three ways: at startup, through a CityEvent from the event bus, and
 * through the prompt that parseLocality raises after a location fix is reverse-geocoded. Grid
 * clicks, search and every page read the working city id and name back from those preferences. The
 * ad helper reports back through onRequestOver.
 */
package com.lanvavio.android.house591.ui.commercialrealestate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.ChooseCityActivity;
import com.lanvavio.android.house591.ui.HousePostTypeActivity;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.CommercialHomeGridLayoutAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.CommercialRealViewPagerAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.HomeIconPicInfo;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByFactoryListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByLandListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.TopLettingActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.ui.commercialrealestate.search.HomeSearchActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.CityUtils;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.LocationUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search box, city label and back button. It also provides the
 * ScrollListener hook that re-expands the header, and the OnRequestListener callback that the
 * advertisement helper calls.
 */
public class CommercialRealEstateActivity extends BaseActivity implements View.OnClickListener,ScrollListener , OnRequestListener {
    private ImageButton mIbBack;
    private ViewPager mViewPager;

    private AppBarLayout mAbAppbar;
    private Toolbar tb_toolbar;

    private CommercialHomeGridLayoutAdapter mAdapter;
    private GridView mGridView;

    private CommercialRealViewPagerAdapter mPagerAdapter;
    private TabLayout mTab;
    /**
     * Set in initView and then used as the context for analytics, caches and launches. The ad
     * callback also casts it to Activity, so it must be set before any ad result arrives.
     */
    private Context mContext;

    private LinearLayout mLyStorefront;
    private LinearLayout mLyPrivately,mLyLand,mLyWorkShop,mLyTopLetting,mLyLoading;
    private ImageView iv_close_button,iv_user_questionnaire;
    private LinearLayout ly_user_questionnaire;
    /**
     * Requests advertisements for module 16 of the current region; onRequestOver reads the results
     * back.
     */
    private AdvertisementHelper adHelper;
    private int newsType;
    private TextView et_edittext;
    private TextView tv_chooseCity;
    /**
     * Device location source: started in onCreate, and stopped after the first non-null fix or in
     * onDestroy.
     */
    private LocationUtil locationUtil;
    /**
     * Copies of the "ADSHOW" and "did" cache entries taken in onRequestOver. An empty ADSHOW means
     * the banner may still be shown.
     */
    String adShowValue = "";
    String adDid = "";

    /**
     * Taken from the category reply's show_feedback flag in setData and passed to every list,
     * search screen and page this screen opens. It stays false until the first successful reply.
     */
    boolean showFeedback = false;
    /**
     * Title of the category marked selected in the last category reply; the search screen receives
     * it along with the type and kind below.
     */
    private String catSelectedIsTrueTitle = "";
    // 默认分类
    private String catSelectedIsTrueType = "";
    // 分类类型
    private String catSelectedIsTrueKind = "";
    /**
     * Preferences file "business_select_city" holding the working cityId and cityName. It is
     * written at startup, on a CityEvent and by the relocation dialog, and read by grid clicks,
     * search and the pages built in setData.
     */
    private SharedPreferencesUtil spUtil;

    // 展示的城市ID 用于切换带入下一级
    private String selectCityId = "";
    /**
     * Set to 1 once the user picks a city through a CityEvent or accepts the relocation prompt.
     */
    private int selectCityIdTag = 0;

    private String city_code = "";
    /**
     * Area name resolved by parseLocality. Because it is a field, a name left from an earlier
     * parse survives into the next one.
     */
    private String city_name = "";

    /**
     * 选中分类的位置
     */
    private int tagTure = 0;
    /**
     * Pages for the pager. Together with listPf (the tab descriptors) they are cleared and
     * refilled in the same loop in setData, so tab i and page i always describe the same category;
     * setTab relies on that.
     */
    private List<RentShopFragment> fragmentList = new ArrayList<>();

    /**
     * One descriptor per category tab, giving title, kind, type, selected flag and the working
     * city.
     */
    private List<HomeIconPicInfo> listPf = new ArrayList<>();
    private List<Map<String, String>> mData;





    /**
     * Four parallel ten-entry arrays used for the grid when the region id is "1"; index i gives
     * the kind, type, title and icon of cell i. Every kind/type pair in the set is distinct, so at
     * most one cell can match the hot entry in setData.
     */
    private String[] kindByTaiPei = {"612", "612", "5","5","","11","11","7","7",""};
    private String[] typeByTaiPei = {"1", "2","1","2","6","1","2","1","2",""};
    private String[] postionTitleByTaiPei = {"租商辦", "買商辦", "租店面", "買店面", "頂讓","租土地","買土地","租廠房","買廠房","刊登"};
    private int[] iconsByTaiPei = {R.drawable.icon_rent_businessoffice,
            R.drawable.icon_sale_businessoffice, R.drawable.icon_rent_shopstore, R.drawable.icon_sale_shopstore,R.drawable.icon_top_letting,
            R.drawable.icon_rent_land,R.drawable.icon_sale_land, R.drawable.icon_rent_factoryhouse,R.drawable.icon_sale_factoryhouse,R.drawable.icon_publish
    };

    /**
     * Same layout for every other region id. Only cells 0–3 differ from the "1" set: for example,
     * cell 0 is "租店面" (kind "5", type "1") here but "租商辦" (kind "612", type "1") there. The grid
     * click handler mirrors this swap.
     */
    private String[] kindByOther = {"5","5","612", "612","","11","11","7","7",""};
    private String[] typeByOther = {"1", "2","1","2","6","1","2","1","2",""};
    private String[] postionTitleOther = {"租店面", "買店面", "租商辦", "買商辦", "頂讓","租土地","買土地","租廠房","買廠房","刊登"};
    private int[] iconsOther = {R.drawable.icon_rent_shopstore,
            R.drawable.icon_sale_shopstore, R.drawable.icon_rent_businessoffice, R.drawable.icon_sale_businessoffice,R.drawable.icon_top_letting,
            R.drawable.icon_rent_land,R.drawable.icon_sale_land, R.drawable.icon_rent_factoryhouse,R.drawable.icon_sale_factoryhouse,R.drawable.icon_publish
    };




    /**
     * Keeps the RGB channels and scales only the alpha by fraction, truncating toward zero. Opaque
     * white (alpha 255) with fraction 0.5 gives alpha 127; with the 1.0 used below, the colour
     * comes back unchanged.
     */
    private int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Binds views and wires the search box, city label and back button to onClick. It must run
     * after setContentView.
     */
    private void initView() {
        iv_close_button = findViewById(R.id.iv_close_button);
        iv_user_questionnaire = findViewById(R.id.iv_user_questionnaire);
        ly_user_questionnaire = findViewById(R.id.ly_user_questionnaire);

        et_edittext = findViewById(R.id.et_edittext);
        et_edittext.setOnClickListener(this);
        tv_chooseCity = findViewById(R.id.tv_chooseCity);
        tv_chooseCity.setOnClickListener(this);
        // The label starts with the last city's name from PrefUtils, the same source onCreate
        // copies into spUtil.
        Map<String, String> city = PrefUtils.getLastCity(this);
        tv_chooseCity.setText(city.get("name"));
        mLyLoading = findViewById(R.id.ly_loading);
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(this);
        mContext = this;
        mGridView = findViewById(R.id.gridView);
        tb_toolbar = findViewById(R.id.toolbar);
        mAbAppbar = findViewById(R.id.ab_appbar);
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.page);
        // Any offset change of the app bar paints the toolbar opaque white and shows the back
        // button. The reported collapse state is ignored.
        mAbAppbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
            }
            @Override
            public void onHeightChanged(int v) {
                //颜色变化
                int startColor = CommercialRealEstateActivity.this.getResources().getColor(R.color.white);
                int changeColor = changeAlpha(startColor, 1.0f);
                tb_toolbar.setBackgroundColor(changeColor);
                mIbBack.setVisibility(View.VISIBLE);
            }
        });
        //预留顶部颜色区域
        LinearLayout ll_grid = findViewById(R.id.ll_grid);
        // This cast holds only while ll_grid sits directly inside a CollapsingToolbarLayout.
        CollapsingToolbarLayout.LayoutParams ll_gridLP = (CollapsingToolbarLayout.LayoutParams) ll_grid.getLayoutParams();
        // Pushes the grid below the status bar plus a 56 dp bar. Example: a 72 px status bar plus
        // 56 dp at density 3 (168 px) gives a 240 px margin.
        ll_gridLP.topMargin = StatusBarSpecial.getStatusHeight(this) + ScreenSize.dipToPx(this, 56);
    }

    /**
     *  登录
     */
    private void jumpLoginActivity() {
        // Opens the login screen with an empty bundle. Any exception from the launch is caught and
        // ignored, so the user simply stays here.
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, UserLoginActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Reads a geocoding reply and offers to switch city when the located area differs from the
     * last city. It needs status "1" and a non-empty data array; otherwise it returns quietly, as
     * it also does on any JSONException.
     */
    private void parseLocality(String result) {
        JSONArray addressComponent;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            JSONArray array = JSONAnalyze.getJSONArray(jsonObject, "data");
            if (TextUtils.isEmpty(status) || !status.equals("1")) {
                return;
            }
            if (array == null || array.length() <= 0) {
                return;
            }

            // Scans the first result's components. Both level_1 and level_2 types overwrite
            // city_name, so the later one in the array wins: with components [level_2 city,
            // level_1 area], the level_1 name is kept.
            JSONObject object = JSONAnalyze.getJSONObject(array, 0);
            addressComponent = JSONAnalyze.getJSONArray(object, "address_components");
            for (int i = 0; i < addressComponent.length(); i++) {
                // Component 0 is tested on every pass, so the outcome is settled on the first
                // pass. When its long_name is "中國", the name becomes "全台灣" and the method returns
                // after at most one prompt.
                if (addressComponent.getJSONObject(0).getString("long_name").equals("中國")) {
                    city_name = "全台灣";
                    String name = PrefUtils.getLastCity(this).get("name");
                    // In this branch the prompt is also held back while the cache still holds the
                    // "show" entry that showDialog writes.
                    if (!city_name.equals(name) && TextUtils.isEmpty(ACache.get(mContext).getAsString("show"))) {
                        showDialog(city_name);
                    }
                    return;
                }
                JSONObject addressObject = addressComponent.getJSONObject(i);
                String type = addressObject.getJSONArray("types").getString(0);
                if ("administrative_area_level_1".equals(type)) {
                    city_name = addressObject.getString("long_name");
                } else if ("administrative_area_level_2".equals(type)) {
                    city_name = addressObject.getString("long_name");
                }
            }

            // Falls back to the second result only when the first gave no name and city_name held
            // none from an earlier parse. The null-and-length check below covers a missing
            // component list.
            if (TextUtils.isEmpty(city_name)) {
                object = JSONAnalyze.getJSONObject(array, 1);
                addressComponent = JSONAnalyze.getJSONArray(object, "address_components");
                if (addressComponent != null && addressComponent.length() > 0) {
                    for (int i = 0; i < addressComponent.length(); i++) {
                        JSONObject addressObject = addressComponent.getJSONObject(i);
                        String type = addressObject.getJSONArray("types").getString(0);
                        if ("administrative_area_level_1".equals(type)) {
                            city_name = addressObject.getString("long_name");
                        } else if ("administrative_area_level_2".equals(type)) {
                            city_name = addressObject.getString("long_name");
                        }
                    }
                }
            }

            // Outside the "中國" branch, the prompt appears whenever a name was resolved and it differs
            // from the last city. The daily "show" entry is not checked here.
            String name = PrefUtils.getLastCity(this).get("name");
            if (!TextUtils.isEmpty(city_name) && !city_name.equals(name)) {
                showDialog(city_name);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Asks the user whether to switch to cityName. It first stores a "show" cache entry with
     * expiry 24*60*60 = 86400 (one day counted in seconds), then sends an impression event.
     */
    private void showDialog(final String cityName) {

        ACache.get(mContext).put("show","show", 24*60*60);

        NewGaUtils.doSendEvent(mContext, "商用首頁", "位置切換彈窗", "展示量");

        final CustomDialog dialog = new CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog);
        // The back button dismisses the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialog();
        dialog.getTitleTv().setText("溫馨提示");
        // cityName appears twice in the message: once as the located area and once as the switch
        // target.
        dialog.getMessageTv().setText("您所選位置不在當前定位" + cityName + "，是否切換回" + cityName);
        dialog.getCancelBtn().setText("取消");
        dialog.getConfirmBtn().setText("確定");

        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining keeps the last city, but it still rewrites spUtil with that city,
                // replacing any other city held there.
                dialog.cancel();
                // 记录城市
                spUtil.setString("cityId",PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("id"));
                spUtil.setString("cityName",PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("name"));
            }
        });
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NewGaUtils.doSendEvent(mContext, "商用首頁", "位置切換彈窗", "確定");
                // Accepting updates the label and takes selectCityId from the name via
                // StringUtils.getLatlngByID. It stores the name, and stores "0" instead of that id
                // for "全台灣". It then reloads categories for the derived id.
                selectCityIdTag = 1;
                tv_chooseCity.setText(cityName);
                selectCityId = StringUtils.getLatlngByID(cityName);

                spUtil.setString("cityName",cityName);
                String string = spUtil.getString("cityName");

                if (cityName.equals("全台灣")){
                    spUtil.setString("cityId","0");
                }else {
                    spUtil.setString("cityId",selectCityId);
                }

                setData(StringUtils.getLatlngByID(cityName));
                dialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_chooseCity:
                NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部搜索框", "點擊縣市");
                Intent intent = new Intent(CommercialRealEstateActivity.this, ChooseCityActivity.class);
                Bundle bundle = new Bundle();
                // Marks the chooser as opened from here. The screen applies a city change only
                // when a CityEvent reaches onEventMainThread.
                bundle.putBoolean("is_from_commercial",true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.et_edittext:
                // 跳轉至商用首頁搜索
                NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部搜索框", "搜索框");
                Intent i = new Intent(this, HomeSearchActivity.class);
                Bundle bun = new Bundle();
                // Passes the category marked selected in the last reply (empty strings until
                // setData has succeeded once) together with the working city from spUtil.
                bun.putString("title", catSelectedIsTrueTitle);
                bun.putString("type", catSelectedIsTrueType);
                bun.putString("kind", catSelectedIsTrueKind);
                bun.putString("cityName", spUtil.getString("cityName"));
                bun.putString("cityId",(spUtil.getString("cityId")));
                bun.putBoolean("show_feedback", showFeedback);
                i.putExtras(bun);
                startActivity(i);
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_estate);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        // On API 23 and above, status bar icons turn dark and content is laid out beneath the
        // status bar. That is why initView adds the status bar height to the grid margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //默认为当前城市
        selectCityId = "" + PrefUtils.getLastCity(this).get("id");
        //得到城市数据
        mData = CityUtils.getCitesAndTags(this);

      spUtil = new SharedPreferencesUtil("business_select_city", CommercialRealEstateActivity.this);
        // Each launch overwrites the working city with the last city, so a city chosen here in an
        // earlier session does not carry over.
        spUtil.setString("cityId", PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("id"));
        spUtil.setString("cityName", PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("name"));
        initView();
        adHelper = new AdvertisementHelper(mContext);
        // 城市id
        adHelper.setAdRegionId(PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("id"));
        // 模块id
        adHelper.requestAdvertising(16, this);
        setData(selectCityId);




        //点击 事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                String cityId = spUtil.getString("cityId");
                //跳转到类别找房列表页
                if (position == 0) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();

                    if (cityId.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", "612");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租商瓣");
                    } else {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", "5");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租店面");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    if (cityId.equals("1")) {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", "612");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買商辦");
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", "5");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買店面");

                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    if (cityId.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", "5");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租店面");
                    } else {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", "612");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租商辦");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    if (cityId.equals("1")) {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", "5");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買店面");
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", "612");
                        bundle.putString("keyWord", "");
                        bundle.putString("cityName", spUtil.getString("cityName"));
                        bundle.putString("cityId", spUtil.getString("cityId"));
                        bundle.putBoolean("show_feedback", showFeedback);
                        NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買商辦");
                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 4) {
                    // Position 4 opens the top-letting list, which receives the city and feedback
                    // flag but no kind or mode.
                    Intent intent = new Intent(CommercialRealEstateActivity.this, TopLettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", "");
                    bundle.putString("cityName", spUtil.getString("cityName"));
                    bundle.putString("cityId", spUtil.getString("cityId"));
                    bundle.putBoolean("show_feedback", showFeedback);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "頂讓");
                } else if (position == 5) {
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租土地");
                    // Positions 5 and 6 both use kind "11" on the land list and differ only in
                    // isRentOrSale. Positions 7 and 8 do the same with kind "7" on the factory
                    // list.
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateByLandListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isRentOrSale", 0);
                    bundle.putString("kind", "11");
                    bundle.putString("keyWord", "");
                    bundle.putBoolean("show_feedback", showFeedback);
                    bundle.putString("cityName", spUtil.getString("cityName"));
                    bundle.putString("cityId", spUtil.getString("cityId"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 6) {
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買土地");
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateByLandListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isRentOrSale", 1);
                    bundle.putString("keyWord", "");
                    bundle.putString("cityName", spUtil.getString("cityName"));
                    bundle.putString("cityId", spUtil.getString("cityId"));
                    bundle.putBoolean("show_feedback", showFeedback);
                    bundle.putString("kind", "11");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 7) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateByFactoryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kind", "7");
                    bundle.putString("keyWord", "");
                    bundle.putInt("isRentOrSale", 0);
                    bundle.putString("cityName", spUtil.getString("cityName"));
                    bundle.putString("cityId", spUtil.getString("cityId"));
                    bundle.putBoolean("show_feedback", showFeedback);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "租廠房");
                } else if (position == 8) {
                    Intent intent = new Intent(CommercialRealEstateActivity.this, CommercialRealEstateByFactoryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kind", "7");
                    bundle.putInt("isRentOrSale", 1);
                    bundle.putString("keyWord", "");
                    bundle.putString("cityName", spUtil.getString("cityName"));
                    bundle.putString("cityId", spUtil.getString("cityId"));
                    bundle.putBoolean("show_feedback", showFeedback);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "買廠房");
                } else if (position == 9) {
                    NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部快速導航", "刊登");
                    // Position 9 opens the posting flow only for a logged-in user, refreshing the
                    // login through the application first; otherwise it goes to the login screen.
                    BaseApplication jysApplication = (BaseApplication) ((Activity) mContext).getApplication();
                    if (BaseApplication.getInstance().isHouseUserLogin()) {
                        jysApplication.doHouseUserLogin();
                        Intent intent = new Intent(CommercialRealEstateActivity.this, HousePostTypeActivity.class);
                        startActivity(intent);
                    } else {//跳登录
                        jumpLoginActivity();
                    }
                }
            }
        });


        //切換tab

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab grows to 16 sp bold, and an unselected one drops to 14 sp normal.
                // setTab's initial sizes are 17 and 15, so the first selection change resizes both
                // tabs.
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView tabTextView = customView.findViewById(R.id.tab_title_text);

                    //選中加粗
                    CharSequence text1 = tabTextView.getText();
                    tabTextView.setTextSize(16);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                    // The analytics label uses PrefUtils' last city, not the spUtil working city.
                    // Ids "5" and "4" share one label, and any other id falls into the catch-all
                    // label.
                    String s = PrefUtils.getLastCity(CommercialRealEstateActivity.this).get("id");

                    if (s.equals("1")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","台北市-" + tabTextView.getText());
                    }else if (s.equals("3")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","新北市-" + tabTextView.getText());
                    }else if (s.equals("6")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","桃園市-" + tabTextView.getText());
                    }else if (s.equals("8")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","台中市-" + tabTextView.getText());
                    }else if (s.equals("17")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","高雄市-" + tabTextView.getText());
                    }else if (s.equals("15")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","台南市-" + tabTextView.getText());
                    }else if (s.equals("5") || s.equals("4")){
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","新竹縣市-" + tabTextView.getText());
                    }else {
                        NewGaUtils.doSendEvent(CommercialRealEstateActivity.this,"商用首頁","列表切換tab欄","全台/其他-" + tabTextView.getText());
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView tabTextView = customView.findViewById(R.id.tab_title_text);
                    //未選中
                    tabTextView.setTextSize(14);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        String newCityId = PrefUtils.getLastCity(this).get("id");
        locationUtil = new LocationUtil(this);
        // Updates start before the listener is attached. On the first fix with a location, the
        // code builds the geocode URL from latitude and longitude, posts it, passes the reply to
        // parseLocality, and then stops further updates.
        locationUtil.startLocationUpdates();
        locationUtil.setOnGoogleLocationListener(new LocationUtil.OnLocationListener() {
            @Override
            public void onSuccess(Location location) {
                //定位成功
                if (location != null) {

                    double latitude = location.getLatitude(); // 获取纬度
                    double longitude = location.getLongitude(); // 获取经度
                    ALog.e("11111111111", "la" + latitude + "lo" + longitude);
                    StringBuilder url = new StringBuilder(Urls.URL_GET_GOOGLE_GEOCODE);
                    // Example: a fix at 25.03, 121.56 appends "&query=25.03,121.56&type=1" to the
                    // base URL.
                    url.append("&query=").append(latitude).append(",").append(longitude).append("&type=1");
                    HttpHelper.postUrlCommon(mContext, url.toString(), null, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            parseLocality(result);
                        }
                    });
                    locationUtil.stopLocationUpdates();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (locationUtil != null) {
            locationUtil.stopLocationUpdates();
        }
        super.onDestroy();

        MemoryUtil.releaseImageButton(mIbBack);
        MemoryUtil.releaseViewGroup(mLyStorefront);
        MemoryUtil.releaseViewGroup(mLyPrivately);
        MemoryUtil.releaseViewGroup(mLyLand);
        MemoryUtil.releaseViewGroup(mLyWorkShop);
        MemoryUtil.releaseViewGroup(mLyTopLetting);
        MemoryUtil.releaseViewGroup(mViewPager);
        MemoryUtil.releaseViewGroup(mTab);
        MemoryUtil.releaseViewGroup(mAbAppbar);
        MemoryUtil.releaseViewGroup(tb_toolbar);

    }






    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityEvent event) {
        if (TextUtil.isNotNull(event.getCityName())) {
            NewGaUtils.doSendEvent(mContext, "商用首頁", "頂部搜索框", "縣市切換成功");
            newsType = 0;
            tv_chooseCity.setText(event.getCityName());
            selectCityId = event.getCityId();
            selectCityIdTag = 1;
            setData(selectCityId);

            spUtil.setString("cityId", event.getCityId());
            spUtil.setString("cityName",event.getCityName());

            // 城市id
            adHelper.setAdRegionId(selectCityId);
            // 模块id
            adHelper.requestAdvertising(16, this);
        }
    }


    @Override
    public void onRequestOver(int request) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<HashMap<String, String>> ads = adHelper.getAdvertising(16);

                ACache cache = ACache.get(mContext);

                adShowValue = cache.getAsString("ADSHOW");
                adDid = cache.getAsString("did");
                if (ads.size() > 0) {
                    // 同一則廣告已記錄過時，只在 ADSHOW 未設置時再展示；新廣告則先清除 ADSHOW
                    if (adDid != null && adDid.equals(ads.get(0).get("did"))) {
                        if (TextUtils.isEmpty(adShowValue)) {
                            // The banner is shown 8000 ms after posting and hidden at 8000 + 6000
                            // = 14000 ms, so it stays up about 6 seconds. The hide step stores
                            // ADSHOW with expiry 60*60*24 = 86400, which blocks this ad until the
                            // entry expires.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ads != null && ads.size() > 0) {
                                        ly_user_questionnaire.setVisibility(View.VISIBLE);
                                        AdUtil.addAdCount(mContext, ads.get(0).get("event_show"));
                                        // "did" is written only when the banner actually shows, so
                                        // the next request compares against the last ad displayed.
                                        cache.put("did", ads.get(0).get("did"));
                                        GlideUtil.INSTANCE.loadImage(mContext, ads.get(0).get("img"), iv_user_questionnaire);
                                        iv_close_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ly_user_questionnaire.setVisibility(View.GONE);
                                            }
                                        });
                                        ly_user_questionnaire.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // In this same-ad branch, a tap stores ADSHOW with
                                                // expiry 60*60*24*365 = 31536000 and records no
                                                // click count.
                                                cache.put("ADSHOW", "ADSHOW", 60 * 60 * 24 * 365);
                                                ALog.e("AAA", "点击");
                                                Intent intent = new Intent(CommercialRealEstateActivity.this, HtmlNoCacheActivity.class);
                                                intent.putExtra("title", "問卷調查");
                                                intent.putExtra("jump_url", ads.get(0).get("url"));
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }, 8000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ly_user_questionnaire.setVisibility(View.GONE);
                                    cache.put("ADSHOW", "ADSHOW", 60 * 60 * 24);
                                }
                            }, 8000 + 6000);

                        }
                    } else {
                        // For a new ad, ADSHOW is overwritten with an empty value, so the isEmpty
                        // check below passes and the banner is scheduled.
                        cache.put("ADSHOW", "");
                        adShowValue = cache.getAsString("ADSHOW");
                        adDid = cache.getAsString("did");
                        if (TextUtils.isEmpty(adShowValue)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ads != null && ads.size() > 0) {
                                        ly_user_questionnaire.setVisibility(View.VISIBLE);
                                        AdUtil.addAdCount(mContext, ads.get(0).get("event_show"));
                                        cache.put("did", ads.get(0).get("did"));
                                        GlideUtil.INSTANCE.loadImage(mContext, ads.get(0).get("img"), iv_user_questionnaire);
                                        iv_close_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ly_user_questionnaire.setVisibility(View.GONE);
                                            }
                                        });
                                        ly_user_questionnaire.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // In this branch, a tap stores ADSHOW for 86400 and
                                                // also records the ad's click event before opening
                                                // the questionnaire page.
                                                cache.put("ADSHOW", "ADSHOW", 60 * 60 * 24);
                                                ALog.e("AAA", "点击");
                                                Intent intent = new Intent(CommercialRealEstateActivity.this, HtmlNoCacheActivity.class);
                                                intent.putExtra("title", "問卷調查");
                                                intent.putExtra("jump_url", ads.get(0).get("url"));
                                                AdUtil.addAdCount(mContext, ads.get(0).get("event_click"));
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }, 8000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ly_user_questionnaire.setVisibility(View.GONE);
                                    cache.put("ADSHOW", "ADSHOW", 60 * 60 * 24);
                                }
                            }, 8000 + 6000);

                        }
                    }
                }


            }

        });
    }






    @Override
    public void scroll() {

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAbAppbar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            int verticalOffset = appBarBehavior.getTopAndBottomOffset();
            if(verticalOffset != 0){//判断是否有偏移，如果有就用代码设置，让他缩回去
                appBarBehavior.setTopAndBottomOffset(0);//通过这个方法设置头部还原
            }
        }

    }

    /**
     * Fetches the category set for cityId and rebuilds the grid, pager and tabs from it. With no
     * network it only shows a toast, leaving the loading view and any old content in place. An
     * exception while parsing is logged, and steps already done stay applied.
     */
    public void setData(String cityId) {
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
        } else {
            //选项卡
            Map<String, String> map = new HashMap<String, String>();
            map.put("regionid", cityId);
            HttpHelper.getUrlCommon(this, Urls.URL_GET_CATEGORY, map, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        mLyLoading.setVisibility(View.GONE);
                        JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // Any status other than "1" leaves everything unchanged except the loading
                        // view, which was already hidden.
                        if (!status.isEmpty() && status.equals("1")) {
                            JSONObject jsonData = JSONAnalyze.getJSONObject(jsonObject, "data");
                            showFeedback = Boolean.parseBoolean(JSONAnalyze.getJSONValue(jsonData, "show_feedback"));
                            JSONObject jsonHot = JSONAnalyze.getJSONObject(jsonData, "hot");
                            String hot_type = JSONAnalyze.getJSONValue(jsonHot, "type");
                            String hot_kind = JSONAnalyze.getJSONValue(jsonHot, "kind");
                            String hot_title = JSONAnalyze.getJSONValue(jsonHot, "title");
                            // Region id "1" selects the ...ByTaiPei arrays; every other id,
                            // including "0", uses the ...Other arrays.
                            final String id = "1";

                            // 台北
                            if (id.equals(cityId)) {
                                List<HomeIconPicInfo> listHot = new ArrayList<>();
                                for (int i = 0; i < postionTitleByTaiPei.length; i++) {
                                    HomeIconPicInfo info = new HomeIconPicInfo();

                                    // Marks the cell whose kind and type both equal the reply's
                                    // hot entry. For example, hot kind "5" with type "1" marks
                                    // cell 2 in the "1" set and cell 0 in the other set.
                                    if (hot_kind.equals(kindByTaiPei[i])
                                            && hot_type.equals(typeByTaiPei[i])) {
                                        info.setHot(true);
                                    } else {
                                        info.setHot(false);
                                    }
                                    info.setKind(kindByTaiPei[i]);
                                    info.setType(typeByTaiPei[i]);
                                    info.setTitle(postionTitleByTaiPei[i]);
                                    info.setPic(iconsByTaiPei[i]);
                                    listHot.add(info);
                                }

                                mAdapter = new CommercialHomeGridLayoutAdapter(listHot, mContext);
                                mGridView.setAdapter(mAdapter);
                                // Ten cells in 5 columns give two rows.
                                mGridView.setNumColumns(5);
                            } else {
                                List<HomeIconPicInfo> listHot = new ArrayList<>();
                                for (int i = 0; i < postionTitleOther.length; i++) {
                                    HomeIconPicInfo info = new HomeIconPicInfo();

                                    if (hot_kind.equals(kindByOther[i])
                                            && hot_type.equals(typeByOther[i])) {
                                        info.setHot(true);
                                    } else {
                                        info.setHot(false);
                                    }
                                    info.setKind(kindByOther[i]);
                                    info.setType(typeByOther[i]);
                                    info.setTitle(postionTitleOther[i]);
                                    info.setPic(iconsOther[i]);
                                    listHot.add(info);
                                }

                                mAdapter = new CommercialHomeGridLayoutAdapter(listHot, mContext);
                                mGridView.setAdapter(mAdapter);
                                mGridView.setNumColumns(5);
                            }
                            // Each cate entry yields one tab descriptor and one page with the same
                            // kind, type and title. Pages also receive cityId plus the spUtil id
                            // and name as read at reply time.
                            JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonData, "cate");
                            fragmentList.clear();
                            listPf.clear();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject o = JSONAnalyze.getJSONObject(jsonArray, j);
                                HashMap<String, String> map = new HashMap<>();
                                String type = JSONAnalyze.getJSONValue(o, "type");
                                String kind = JSONAnalyze.getJSONValue(o, "kind");
                                String title = JSONAnalyze.getJSONValue(o, "title");
                                boolean selected = Boolean.parseBoolean(JSONAnalyze.getJSONValue(o, "selected"));
                                // When several entries are selected, the last one wins. When none
                                // is, tagTure and the search fields keep their values from an
                                // earlier reply.
                                if (selected) {
                                    catSelectedIsTrueTitle = title;
                                    catSelectedIsTrueKind = kind;
                                    catSelectedIsTrueType = type;
                                }
                                if (selected) tagTure = j;
                                HomeIconPicInfo info = new HomeIconPicInfo();
                                info.setShow_feedback(showFeedback);
                                info.setCityId(spUtil.getString("cityId"));
                                info.setCityName(spUtil.getString("cityName"));
                                info.setType(type);
                                info.setKind(kind);
                                info.setTitle(title);
                                info.setSelected(selected);
                                listPf.add(info);

                                RentShopFragment fragment = new RentShopFragment(kind, type, title, cityId, showFeedback,spUtil.getString("cityId"),spUtil.getString("cityName"));
                                if (fragmentList != null) fragmentList.add(fragment);
                            }
                            // A new adapter replaces the old one on every reload, and the current
                            // page is then moved to the selected category's index.
                            mPagerAdapter = new CommercialRealViewPagerAdapter(getSupportFragmentManager(), fragmentList);
                            mViewPager.setAdapter(mPagerAdapter);
                            mPagerAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(tagTure);
                            //防止当前页面上限销毁
                            mViewPager.setOffscreenPageLimit(fragmentList.size());
                            //掛載數據及自定義View
                            setTab(listPf);
                        }
                    } catch (Exception e) {
                        ALog.e("cuowu",e.getMessage()+"===");
                    }
                }
            });
        }
    }
    /**
     *  选项卡
     * @param homeIconPicInfos
     */
    public void setTab(List<HomeIconPicInfo> homeIconPicInfos) {
        // setupWithViewPager rebuilds the tabs from the pager adapter, so it must run after the
        // adapter is set. The loop expects a tab at each index, which holds because listPf and
        // fragmentList are filled together.
        mTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < homeIconPicInfos.size(); i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);

            //此处为自定义的Tab样式
            tab.setCustomView(R.layout.tab_commercial_title_view);

            View customView = tab.getCustomView();
            TextView tabTextView = customView.findViewById(R.id.tab_title_text);
            tabTextView.setText(homeIconPicInfos.get(i).getTitle());
            //默認選择

            if (homeIconPicInfos.get(i).isSelected()) {//选中
                // Sets the selected state on the title view so the tab layout can style selected
                // text.
                tab.getCustomView().findViewById(R.id.tab_title_text).setSelected(true);
                tabTextView.setTextSize(17);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                //未选中
                tab.getCustomView().findViewById(R.id.tab_title_text).setSelected(false);
                tabTextView.setTextSize(15);
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
