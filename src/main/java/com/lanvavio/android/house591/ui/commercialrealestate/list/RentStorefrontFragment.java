/*
 * Shows a paged, filterable list of commercial rental listings for the kind given in the arguments
 * ("5" or "612"), and records which listings the user has scrolled past. onCreateViewLazy reads
 * the arguments. initView then wires the RecyclerView, adapter, pull-to-refresh and scroll
 * tracking. initExpandTabView builds the five tab panels (region, rent, area, more, sort); their
 * callbacks write the filter fields and call loadData(true). loadData turns those shared fields
 * into query parameters, fetches one page, builds ListBean rows and picks the header, footer,
 * empty view and load-more state. Scrolling collects listing ids into a comma string that
 * listRecordBrowse posts, and the subscribe buttons send the same filters through
 * loadDataSubscribe.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.FeedBackBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.NameValueBean;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.XLinearLayoutManager;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageOtherAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.ui.commercialrealestate.model.MockCommercialData;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewListMultiFilterByBusinessOtherView;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewListMultiFilterByBusinessView;
import com.lanvavio.android.house591.ui.commercialrealestate.view.SingleGridViewMoreFilterByRentBusinessView;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SingleListFilterSortView;
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByBusiness;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.android.news.util.FeedbackUtilOther;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class RentStorefrontFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {
    /**
     * Filled from the "cityName" argument; initCityData preselects it in the region panel, and
     * resetCondition restores it as the chosen region name.
     */
    private String cityName = "";
    private TextView bt_subscribe;
    private TextView tv_condition;
    private TextView tv_reset;
    private RecyclerView house_list;
    private SmartRefreshLayout refreshLayout;
    private XLinearLayoutManager layoutManage;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private SharedPreferencesUtil sputil;
    private ImageView mFyTop;
    private RealEstateListPageOtherAdapter realEstateHomePageAdapter;
    private LocationNearWidget locationNearWidget;

    private SharedPreferencesUtil spLatlng;
    private SharedPreferencesUtil sp;
    private SharedPreferencesUtil spUtil;
    private int lastCityValue;
    //0:按县市筛选 1:捷运或附近
    private int selectyIsCity = 0;
    private String cityId = "";
    private String homeOrList = "";
    //选择的地址
    private String selectCityNames = "";
    //选择的租金
    private String selectRentNames = "";
    //选择的坪数
    private String selectAreaNames = "";
    //添加头部的标志
    private int addHeadTag =1;
    /**
     * Total count string from the first page's "data.records". It is compared through
     * Integer.parseInt, so a non-numeric value throws inside the parse block and that response's
     * rows are not all handled.
     */
    private String records = "";
    /**
     * Sent as the "area" parameter. It holds either comma-joined option values such as "1,3" or a
     * custom range such as "10_30".
     */
    String areaValue = "";//保存选中的面积值,用来复位
    //筛选动作提交埋点标志
    private int conditionSelect = 0;

    /**
     * onDestroy posts pending ids only while this is 0; every idle scroll sets it back to 0.
     */
    private int backTag = 0; //浏览记录是否已提交，1是已提交
    //检测拖动监听器标志
    private int recordbrowseTag = 0;
    private int visibleCount = 0; //页面显示多少条数据
    //getFirstVisiblePosition() 从0开始
    private int mItemLength = 0;//判断第几条打点 屏幕上显示item的最后一个的下标
    private int mFirstVisibleItem = 0;//判断第几条打点 屏幕上显示item的第一个的下标
    //post_id
    private String idByPostIdNoS = "";
    /**
     * Comma-led list of recorded ids, for example ",12,34". Each id is a house id containing "R"
     * with its first character dropped. New ids are only ever appended at the end.
     */
    private String idByPostId = ""; //post_id,不包含R
    /**
     * Allows only one browse-record request at a time; it is cleared on both success and failure.
     */
    private boolean isRecordBrowsing = false;

    //定位筛选启动标志
    private int tagIsFuJIN = 0;
    //纬度
    private String lat = "";
    //经度
    private String lng = "";
    //选择城市标志
    private int selectCityTag = 0;


    /**
     * Tab titles and panels are matched by position: 0 region, 1 rent, 2 area, 3 more, 4 sort.
     * setExpandTitle and setExpandBk use these same indexes.
     */
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    /**
     * Initial backing list handed to the adapter in initView; it is created in the constructor so
     * it exists before the adapter is built.
     */
    private List list;

    /**
     * Read from the "kind" argument and sent as "kind". "5" and "612" choose the price and area
     * option sets and the analytics labels.
     */
    private String resultKind = "";
    private ThreeListFilterViewByBusiness cityFilterView;
    private SingleGridViewListMultiFilterByBusinessView areaListFilterView;
    private SingleGridViewListMultiFilterByBusinessOtherView rentListFilterView;
    private SingleGridViewMoreFilterByRentBusinessView moreListFilterMoreView;
    private SingleListFilterSortView sortSingleListFilterView;// 排序
    private String keyWord = "";
    private String nearby = "";
    private String selectOrdel = "";
    /**
     * Indexed by the sort panel's position. Position 0 sends an empty "order"; position 2 sends
     * "perprice_asc", and so on.
     */
    private String[] order = {"", "posttime_desc", "perprice_asc", "perprice_desc", "area_asc", "area_desc"};
    private String mrt_station = "";
    Button headSubscribeButton;
    Button footSubscribeButton;
    private LinearLayout loading;
    private LinearLayout lv_null_all_taiwan;
    private LinearLayout lv_null;
    /**
     * When true, loadData inserts one marker row of type 2 into the list once the adapter reaches
     * a fixed item count.
     */
    private boolean show_feedback;

    private String selectType = ""; //隔間
    private String selectSource = ""; //屋主
    private String m_recom = "";//合併
    private String selectFloor1 = "";  //樓層1
    private String tagParking = "";//停車位
    private String tagBalcony = "";//陽台
    private String tagPet = "";// 可養寵物
    private String tagCook = ""; //可否開伙

    private String name_region = "";   //地區
    private String name_area = "";     //板橋區
    private String subway_line = "";   //捷運線
    private String cityValue = "";   //台北id,用来判断是否为全台湾
    private String townValue = "";    //板橋ID

    /**
     * Comma-joined rent option values sent as "price". It is cleared whenever a custom range is
     * active, because only one of price and custom_price is sent.
     */
    private String selectPrice = "";//租金
    /**
     * Chooses which price parameter loadData and loadDataSubscribe send; setFilterPriceData and
     * resetCondition put it back to false.
     */
    boolean customPriceSelected = false;//租金是否為自定義
    /**
     * Custom rent range written as "min_max", for example 10 and 30 give "10_30". It is sent as
     * "custom_price".
     */
    private String selectDiyPrice = "";//自定義租金
    /**
     * One-based page number. onLoadMore raises it before loading, and the load-more failure paths
     * lower it again so the same page is asked for next time.
     */
    private int pageIndex = 1;//页数
    /**
     * True after construction and pull-to-refresh, false after any load-more. loadDataSubscribe
     * resets pageIndex to 1 only while it is true.
     */
    private boolean isRefresh = true;//是否刷新


    /**
     * A value of 0 lets the subscribe buttons send a request. A successful subscription sets it to
     * 1, and each successful list load sets it back to 0.
     */
    private int subscribeTag = 0;
    /**
     * Holds screen_name plus the label_area fields that are sent as GTM dimensions when a district
     * is chosen.
     */
    private Bundle mParams = new Bundle();
    /**
     * Maps a city id to a price type: 1, 2 or 3 pick a city-specific rent list, and an id that is
     * missing falls to the default list. storePriceMap serves kind "5" and commercialPriceMap
     * serves kind "612".
     */
    private Map<String, Integer> storePriceMap = new HashMap<>();
    private Map<String, Integer> commercialPriceMap = new HashMap<>();

    /**
     * Starts at -100 so the first checkAndUpdateFilterData call, which yields at least -99, always
     * installs a price list. The field is shared by both kinds.
     */
    private Integer mLastPriceType = -100;
    /**
     * Region tree parsed from XML. saveLastCity looks cities up in the first entry's FirstEntity
     * list.
     */
    private List<TopEntity> allCitys;

    /**
     * Swaps the rent panel's options only when the price type of the chosen city differs from the
     * last one, so an unchanged type keeps the user's rent selection. Example for kind "5": city
     * "3" gives type 2 and the second list is installed. Then "100" gives type 1 and the list is
     * swapped. Then "125" is also 1, so nothing changes. Kinds other than "5" and "612" leave the
     * list and mLastPriceType as they are.
     */
    private void checkAndUpdateFilterData(String cityValue, String resultKind) {
        if (resultKind.equals("5")) {
            ArrayList<NameValueBean> taipeiTopPriceData = MockCommercialData.INSTANCE.mockTaiPeiTopPriceData();
            ArrayList<NameValueBean> xinbeiTopPriceData = MockCommercialData.INSTANCE.mockXinBeiTopPriceData();
            ArrayList<NameValueBean> taiwanOtherPriceData = MockCommercialData.INSTANCE.mockTaiNANTopPriceData();
            ArrayList<NameValueBean> topOtherPriceData = MockCommercialData.INSTANCE.mockTopOtherPriceData();
            // -99 means the city has no entry, which selects the default branch of the switch
            // below.
            int selectedPriceType = -99;
            if (storePriceMap.containsKey(cityValue)) {
                Integer mapPriceType = storePriceMap.get(cityValue);
                selectedPriceType = mapPriceType != null ? mapPriceType : -99;
            }
            ALog.v("filterlog", "selectedPriceType : " + selectedPriceType + "mLastPriceType = " + mLastPriceType);
            // Objects.equals compares the boxed values, so an int such as 2 matches a stored
            // Integer 2.
            if (!Objects.equals(selectedPriceType, mLastPriceType)) {
                switch (selectedPriceType) {
                    case 1:
                        selectRentNames = "";
                        setFilterPriceData(taipeiTopPriceData);
                        break;
                    case 2:
                        selectRentNames = "";
                        setFilterPriceData(xinbeiTopPriceData);
                        break;
                    case 3:
                        selectRentNames = "";
                        setFilterPriceData(taiwanOtherPriceData);
                        break;
                    default:
                        selectRentNames = "";
                        setFilterPriceData(topOtherPriceData);
                        break;
                }
            } else {
                ALog.v("filterlog", "价格类型一致，不需要做任何操作。");
            }
            // Updated whether or not the list was swapped, so the next call compares against this
            // city's type.
            mLastPriceType = selectedPriceType;
        } else if (resultKind.equals("612")) {
            ArrayList<NameValueBean> officeTaipeiPriceData = MockCommercialData.INSTANCE.mockTaiPeiTopPriceData();
            ArrayList<NameValueBean> officeXinbeiPriceData = MockCommercialData.INSTANCE.mockXinBeiTopPriceData();
            ArrayList<NameValueBean> officeTaizhongPriceData = MockCommercialData.INSTANCE.mockTaiZhongOfficPriceData();
            ArrayList<NameValueBean> officeOtherPriceData = MockCommercialData.INSTANCE.mockRentOfficeOtherPriceData();

            // For office kind "612", city "8" maps to type 3 and a city-specific list, while "15"
            // has no entry here and gets the default office list.
            int selectedOtherPriceType = -99;
            if (commercialPriceMap.containsKey(cityValue)) {
                Integer mapPriceType = commercialPriceMap.get(cityValue);
                selectedOtherPriceType = mapPriceType != null ? mapPriceType : -99;
            }
            ALog.v("filterlog",  "selectedPriceType : " + selectedOtherPriceType + "mLastPriceType = " + mLastPriceType);
            if (!Objects.equals(selectedOtherPriceType, mLastPriceType)) {
                switch (selectedOtherPriceType) {
                    case 1:
                        selectRentNames = "";
                        setFilterPriceData(officeTaipeiPriceData);
                        break;
                    case 2:
                        selectRentNames = "";
                        setFilterPriceData(officeXinbeiPriceData);
                        break;
                    case 3:
                        selectRentNames = "";
                        setFilterPriceData(officeTaizhongPriceData);
                        break;
                    default:
                        selectRentNames = "";
                        setFilterPriceData(officeOtherPriceData);
                        break;
                }
            } else {
                ALog.v("filterlog", "价格类型一致，不需要做任何操作。");
            }
            mLastPriceType = selectedOtherPriceType;
        }
    }

    /**
     * Maps a city id to a price tag string: seven listed ids give "1", "316" gives "3", and any
     * other id, including "1", gives "99".
     */
    private String getNewhousePriceTag(String cityValue) {
        ALog.e("----", cityValue);
        String priceTag;
        switch (cityValue) {
            case "100":
            case "125":
            case "148":
            case "162":
            case "168":
            case "192":
            case "195":
                priceTag = "1";
                break;
            case "316":
                priceTag = "3";
                break;
            default:
                priceTag = "99";
                break;
        }
        return priceTag;
    }

    /**
     * The backing list and both price maps are ready at construction, before any view or filter
     * callback can read them.
     */
    public RentStorefrontFragment() {
        list = new ArrayList<>();
        initPriceMap();
    }

    /**
     * Both maps share the ids 100 to 195 (type 1) and 316 (type 2). They differ only in the third
     * city-specific entry: "15" for stores and "8" for offices.
     */
    private void initPriceMap() {
        //租金数据
        storePriceMap.put("1", 1);
        storePriceMap.put("3", 2);
        storePriceMap.put("15", 3);
        //办公室数据
        commercialPriceMap.put("1", 1);
        commercialPriceMap.put("3", 2);
        commercialPriceMap.put("8", 3);
        //-----------新房
        storePriceMap.put("100", 1);
        storePriceMap.put("125", 1);
        storePriceMap.put("148", 1);
        storePriceMap.put("162", 1);
        storePriceMap.put("168", 1);
        storePriceMap.put("192", 1);
        storePriceMap.put("195", 1);
        storePriceMap.put("316", 2);
        //办公室数据
        commercialPriceMap.put("100", 1);
        commercialPriceMap.put("125", 1);
        commercialPriceMap.put("148", 1);
        commercialPriceMap.put("162", 1);
        commercialPriceMap.put("168", 1);
        commercialPriceMap.put("192", 1);
        commercialPriceMap.put("195", 1);
        commercialPriceMap.put("316", 2);
    }

    /**
     * Must run after setContentView, since every view is found by id. The adapter is created and
     * attached before any of its listeners are registered.
     */
    private void initView() {
        lv_null_all_taiwan = findViewById(R.id.lv_null_all_taiwan);
        mFyTop = findViewById(R.id.bt_sort);
        // The "latlng" preferences supply the coordinates for the nearby region option as
        // "lat,lng".
        spLatlng = new SharedPreferencesUtil("latlng", getLifecycleActivity());
        sp = new SharedPreferencesUtil("saveLocation", getLifecycleActivity());

        house_list = findViewById(R.id.rlv_rent);
        mEtvRent = findViewById(R.id.etv_rent);

        // The scroll listeners below cast this manager to LinearLayoutManager to read visible
        // positions.
        layoutManage = new XLinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(RecyclerView.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = findViewById(R.id.ll_first_load);
        lv_null = findViewById(R.id.lv_null);
        tv_condition = findViewById(R.id.tv_condition);
        bt_subscribe = findViewById(R.id.bt_subscribe);
        tv_reset = findViewById(R.id.tv_reset);
        refreshLayout = findViewById(R.id.srl_new_house);

        realEstateHomePageAdapter = new RealEstateListPageOtherAdapter(list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);

        //回饋
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_left);
        realEstateHomePageAdapter.addChildClickViewIds(R.id.bt_right);
        realEstateHomePageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The left button opens the positive feedback dialog and submits with helpful "1";
                // the right button submits with "0". The row is read again from the adapter at
                // submit time, using the position captured at the tap.
                if (view.getId() == R.id.bt_left) {
                    ArrayList<FeedBackBean> feedbackStringList = new ArrayList<>();
                    feedbackStringList.add(new FeedBackBean("設計新穎、品牌感强",0));
                    feedbackStringList.add(new FeedBackBean("使用流暢、操作簡捷",1));
                    feedbackStringList.add(new FeedBackBean("查找方便推送準確",2));
                    feedbackStringList.add(new FeedBackBean("其他",3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "感謝您的支持與肯定!", "如有相關建議與反饋，請填寫在這裡唷~", "請輸入您反饋的內容", 50, feedbackStringList, true, true);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> selectedFeedbackList, @NotNull String otherFeedbackText, boolean dialogShow) {
                            feedback(otherFeedbackText,selectedFeedbackList,"1", (ListBean) adapter.getData().get(position), position);
                        }
                    });

                } else if (view.getId() == R.id.bt_right) {
                    ArrayList<FeedBackBean> feedbackStringList = new ArrayList<>();
                    feedbackStringList.add(new FeedBackBean("操作繁瑣，體驗差",0));
                    feedbackStringList.add(new FeedBackBean("物件分類混亂",1));
                    feedbackStringList.add(new FeedBackBean("篩選條件不符合",2));
                    feedbackStringList.add(new FeedBackBean("物件少，更新慢",3));
                    FeedbackUtilOther feedbackUtil = new FeedbackUtilOther();
                    feedbackUtil.showFeedbackDialog(getLifecycleActivity(), "您覺得沒有幫助的原因是？", "您有任何意見或建議，歡迎留言反饋", "請選擇或輸入您反饋的內容", 50, feedbackStringList, true, false);
                    feedbackUtil.setOnFeedbackClickListener(new FeedbackUtilOther.OnFeebackClickListener() {
                        @Override
                        public void onFeedbackClick(@NotNull ArrayList<String> selectedFeedbackList, @NotNull String otherFeedbackText, boolean dialogShow) {
                            feedback(otherFeedbackText,selectedFeedbackList,"0", (ListBean) adapter.getData().get(position), position);
                        }
                    });
                }
            }
        });
        //加载更多
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Pull-to-refresh starts again from page 1 and marks isRefresh, so a later subscribe also
        // asks for page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新回調
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });
        //item点击跳入详情
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //详情页埋点
                if (resultKind.equals("5")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "租店面物件", "點擊量");
                } else if (resultKind.equals("612")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "租商辦物件", "點擊量");
                }
                // The position is an index into the adapter data, which excludes header rows.
                ListBean bean = (ListBean) adapter.getData().get(position);
                // Stores "1" under the bean's house id in the ACache before the detail screen
                // opens.
                ACache cache = ACache.get(getLifecycleActivity());
                if (cache != null) {
                    cache.put(bean.getHouseid() + "", "1");
                }
                // Pending viewed ids are posted before leaving the list, so they are not held
                // until the next scroll or onDestroy.
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                // Only the house code is set on the House passed to the detail activity, and
                // "isbuness" 1 marks the business-system path for it.
                Intent intent = new Intent(getLifecycleActivity(), RentDetailActivity.class);
                Bundle bundle = new Bundle();
                House house = new House();
                house.setHouseCode(bean.getHouseid());
                bundle.putSerializable("house", house);
                //判断是否为业务系统：0：否  1：是
                bundle.putInt("isbuness", 1);
                intent.putExtras(bundle);
                // post_id comes from House.getHousePostId() on the object that was just built, so
                // its value depends on what setHouseCode stores.
                intent.putExtra("post_id", house.getHousePostId());
                getLifecycleActivity().startActivity(intent);
            }
        });
        //添加滚动监听器
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, ids are gathered once and recordbrowseTag becomes 1, which stops the
                // per-pixel gathering in onScrolled. backTag goes to 0 so onDestroy still knows
                // ids are unsent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        //第一個item
                        mFyTop.setVisibility(View.GONE);
                    } else {
                        mFyTop.setVisibility(View.VISIBLE);
                        // The listener is set again on each idle scroll. A tap tells a
                        // ScrollListener host activity, jumps to the top and hides the button.
                        mFyTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getLifecycleActivity() instanceof ScrollListener) {
                                    ((ScrollListener) getLifecycleActivity()).scroll();
                                }
                                house_list.scrollToPosition(0);
                                mFyTop.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {//判断item加到哪里的时候执行post_id提交
                // Records the visible window for slidingStatistics. For example, first visible 3
                // and 5 child views give mItemLength 8, one past the last visible position.
                LinearLayoutManager layoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = mFirstVisibleItem + visibleItemCount;
                visibleCount = visibleItemCount;
                // Ids are gathered on every scroll step only until the first idle scroll or the
                // first post sets recordbrowseTag to 1.
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
                // A filter change sets conditionSelect, so the first scroll after the new data
                // arrives scans the rows once more.
                if (conditionSelect == 1) {
                    conditionSelect = 0;
                    backTag = 0;
                    slidingStatistics();
                }
            }
        });
    }

    /**
     * 判斷滑動后的item物件位置，並且寫入idByPostId
     */
    private void slidingStatistics() {
        // Appends the ids of rows around the visible window to idByPostId and posts once more than
        // 30 are pending. When the first visible position is above 0, it scans from one row above
        // the window: first 3 and mItemLength 8 give indexes 2 to 7. When it is 0, it scans 0 to
        // mItemLength-2. Only house ids containing "R" are taken, with the first character
        // dropped, so "R123" is stored as "123".
        if (realEstateHomePageAdapter != null) {
            if (realEstateHomePageAdapter.getData() != null) {
                if (realEstateHomePageAdapter.getData().size() > 0) {
                    if (mFirstVisibleItem > 0) {
                        for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                            if (realEstateHomePageAdapter.getData().size() > i) {
                                final ListBean bean = realEstateHomePageAdapter.getData().get(i);
                                realEstateHomePageAdapter.getData().get(i);
                                if (bean.getHouseid() != null && bean.getHouseid().contains("R")) {
                                    // Duplicates are skipped by matching the whole
                                    // comma-delimited id in the list.
                                    if (!(idByPostId + ",").contains("," + bean.getHouseid().substring(1, bean.getHouseid().length()) + ",")) {//如果 包含新的post_id就不添加 不包含就添加
                                        // Example: with idByPostId ",12,34" and the new id "3",
                                        // the check looks for ",3," in ",12,34,", finds none and
                                        // appends, giving ",12,34,3". The id "34" is not mistaken
                                        // for "3".
                                        idByPostId = idByPostId + "," + bean.getHouseid().substring(1, bean.getHouseid().length());
                                    }
                                }
                            }
                        }
                        // An empty list stays empty; otherwise the leading comma is stripped to
                        // build the posted form.
                        if (idByPostId.equals("")) {
                            idByPostId = "";
                        } else {
                            idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                        }
                        /**
                         *  处理每次拖动列表时，都提交一次，所用加这个判断找到sidByPostIdNoS数组的长度是不是大于了30，以这个为标志判断
                         */
                        List<String> strSidByPostIdNoS = new ArrayList<>();
                        // The pending ids are counted by splitting the comma list. At 31 or more
                        // ids the list is posted, and a successful post trims it.
                        String[] split2 = idByPostIdNoS.split(",");
                        for (String value : split2) {
                            strSidByPostIdNoS.add(value);
                        }
                        if (strSidByPostIdNoS.size() > 30) {
                            listRecordBrowse();//统计列表买点曝光度
                        }
                    } else if (mFirstVisibleItem == 0) {
                        for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                            if (realEstateHomePageAdapter.getData().size() > i) {
                                final ListBean bean = realEstateHomePageAdapter.getData().get(i);
                                if (bean.getHouseid() != null && bean.getHouseid().contains("R")) {
                                    if (!(idByPostId + ",").contains("," + bean.getHouseid().substring(1, bean.getHouseid().length()) + ",")) {
                                        idByPostId = idByPostId + "," + bean.getHouseid().substring(1, bean.getHouseid().length());
                                    }
                                }
                            }
                        }
                        if (idByPostId.equals("")) {
                            idByPostId = "";
                        } else {
                            idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                        }
                        List<String> strSidByPostIdNoS = new ArrayList<>();
                        String[] split2 = idByPostIdNoS.split(",");
                        for (String value : split2) {
                            strSidByPostIdNoS.add(value);
                        }
                        if (strSidByPostIdNoS.size() > 30) {
                            listRecordBrowse();
                        }
                    } else if (mFirstVisibleItem == -1) {
                        conditionSelect = 1;
                    }
                }
            }
        }
    }

    /**
     * 提交
     */
    public void listRecordBrowse() {
        // Sends a snapshot of the pending ids and, on success, cuts only that snapshot off the
        // front. Example: idByPostId ",12,34,56" with "12,34" sent (length 5) keeps substring(6),
        // which is ",56", and idByPostIdNoS becomes "56". Ids appended while the request was in
        // flight survive. On failure nothing is removed, so the next post sends them again.
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        final String sentIds = idByPostIdNoS;
        final Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        // The device is identified by MobileUtil.getSoleId, with type "1" and the comma-joined ids
        // as post_id.
        map.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        map.put("type", "1");
        map.put("post_id", sentIds);
        // After any post attempt, ids are gathered only on idle scrolls or filter changes, no
        // longer on every scroll step.
        recordbrowseTag = 1;
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://stats.example/data/listRecordBrowse", map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                isRecordBrowsing = false;
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                recordbrowseTag = 1; //重新开始拖动
                // backTag 1 stops onDestroy from posting again until a later idle scroll sets it
                // back to 0.
                backTag = 1;
            }

            @Override
            public void onFailed() {
                super.onFailed();
                isRecordBrowsing = false;
            }
        });
    }

    private void initExpandTabView() {
        // Builds the panels in tab order and wires their callbacks. It needs resultKind already
        // set, because the area panel is built only for "5" and "612", and it needs initView done,
        // because the callbacks use the adapter.
        mViewArray = new ArrayList<>();

        String[] business_rent = getResources().getStringArray(R.array.business_rent);
        mTextArray = new ArrayList<>(Arrays.asList(business_rent));

        //初始化区域信息
        allCitys = mockCitys();
        if (allCitys != null && allCitys.size() > 0) {
            cityFilterView = new ThreeListFilterViewByBusiness(getLifecycleActivity(), "區域", allCitys, 1, 0, 0);
        }
        if (cityFilterView != null)
            mViewArray.add(cityFilterView);
        //地址选项回调
        cityFilterView.setOnSelectListener(new ThreeListFilterViewByBusiness.OnSelectListener() {
            @Override
            public void getValue(String showText, String level, String id,String townIds, int index,String topId,String cityName) {
                // Any region pick marks the region as user-chosen and lets a new header or footer
                // appear; the old header is removed at once.
                selectCityTag = 1;//切换省市行政区县
                addHeadTag =1;
                selectCityNames = "";
                realEstateHomePageAdapter.removeAllHeaderView();
                // A county pick saves it as the last city, may swap the rent options, sends the
                // city and district ids and clears the MRT and location fields.
                if (!TextUtils.isEmpty(id) && "1".equals(level)) { //区县
                    saveLastCity(id);
                    selectyIsCity = 0;
                    checkAndUpdateFilterData(id, resultKind);
                    selectCityNames = cityName;
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(townIds);
                    name_region = cityFilterView.getCityName(id);
                    cityValue = id;
                    townValue = townIds;
                    subway_line = "";
                    mrt_station = "";
                    lat = "";
                    lng = "";
                    // The whole-Taiwan and placeholder names get the default title colour and any
                    // other county gets the highlight colour; the title is set again from showText
                    // a few lines below.
                    if (name_region.equals("全台灣") || name_region.equals("區域")) {
                        setExpandTitle(0, name_region, true);
                    } else {
                        setExpandTitle(0, name_region, false);
                    }
                    // label_area joins the district names in the same order as the ids, so "5,7"
                    // becomes the names of 5 and 7 joined with a comma. It is sent with the county
                    // name as GTM dimensions.
                    if (!TextUtils.isEmpty(townIds)){
                        String[] s = townIds.split(",");
                        String labelArea = "";
                        if (cityFilterView != null) {
                            if (s != null && s.length > 0) {
                                for (int i = 0; i < s.length; i++) {
                                    String areaName = cityFilterView.getTownName(s[i]);
                                    labelArea += areaName + ((i == s.length - 1) ? "" : ",");
                                }
                            }
                        }
                        mParams.putString("label_area", labelArea);
                        mParams.putString("label_area_city", name_region);
                        GtmUtils.doSendDimension(getLifecycleActivity(), mParams, "GaDingSearch");
                    }
                    // The default colour is kept only for county id "0"; any other county is
                    // highlighted.
                    setExpandTitle(0, showText, (level.equals("1") && id.equals("0")));
                    if (resultKind.equals("5")) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租店面");
                    } else {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租商辦");
                    }
                    // The list is reloaded first, then ids pending from the old results are
                    // posted, and conditionSelect makes the next scroll scan the new rows.
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) { //筛选条件变了都需要把之前页面的数据提交
                        listRecordBrowse();
                    }
                    conditionSelect = 1;//筛选条件结束
                } else if (!TextUtils.isEmpty(id) && "2".equals(level)) {
                    selectyIsCity = 1;
                    checkAndUpdateFilterData(id, resultKind);
                    tagIsFuJIN = 0;
                    name_area = cityFilterView.getTownName(townIds);
                    name_region = cityFilterView.getCityName(id);
                    subway_line = id;
                    mrt_station = townIds;
                    cityValue = "";
                    townValue = "";
                    lat = "";
                    lng = "";
                    // The level is "2" on this path, so the condition is false and the title is
                    // always highlighted.
                    setExpandTitle(0, showText, (level.equals("1") && id.equals("0")));
                    if (resultKind.equals("5")) {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租店面");
                    } else {
                        NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租商辦");
                    }
                    loadData(true);
                    if (idByPostIdNoS.length() > 0) { //筛选条件变了都需要把之前页面的数据提交
                        listRecordBrowse();
                    }
                    conditionSelect = 1;//筛选条件结束
                } else if (!TextUtils.isEmpty(id) && "3".equals(level)) {
                    mEtvRent.closeView();
                    // The nearby option waits for a location result from LocationNearWidget before
                    // changing any filter. On failure the county panel is reopened on "全台灣" and
                    // the loading view is hidden, with the filters left unchanged.
                    locationNearWidget.handleLocation(isLocated -> {
                        if (isLocated) {
                            selectyIsCity = 1;
                            tagIsFuJIN = 1;
                            if (showText.length() > 0) {
                                // Strips the distance unit, so "500米" becomes the nearby value
                                // "500".
                                nearby = showText.replace("米", "");
                            }
                            //取出保存的经纬度
                            String[] latlng = spLatlng.getString("latlng").split(",");
                            // Coordinates are applied only when the saved "latlng" value splits
                            // into exactly two parts.
                            if (latlng.length == 2) {
                                lat = latlng[0];
                                lng = latlng[1];
                            }
                            setExpandTitle(0, showText, (level.equals("1") && id.equals("0")));
                            if (resultKind.equals("5")) {
                                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租店面");
                            } else {
                                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "區域", "租商辦");
                            }
                            loadData(true);
                            if (idByPostIdNoS.length() > 0) { //筛选条件变了都需要把之前页面的数据提交
                                listRecordBrowse();
                            }
                            conditionSelect = 1;
                        } else {
                            ALog.v("filterlog", "没定位数据 -  展开县市筛选");
                            mEtvRent.showPopupwindow(0);
                            cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                        }
                        // The callback must return a value, and null fills that role here.
                        return null;
                    });
                }
            }
        });
        SharedPreferencesUtil spu = new SharedPreferencesUtil("newhouse_filter_cache", getLifecycleActivity());
        String[] sort_detail = getResources().getStringArray(R.array.sort_rent_by_business);
        String[] sort_detail_value = getResources().getStringArray(R.array.sort_rent_by_business_key);
        String[] prices = getResources().getStringArray(R.array.business_rent_money);
        String[] priceValues = getResources().getStringArray(R.array.totalprice_other_key);
        ArrayList<Map<String, String>> arrayListPrice = new ArrayList<>();
        // The loop runs over priceValues, so the prices array must be at least as long.
        for(int i=0;i<priceValues.length;i++){
            Map<String,String> map = new HashMap<>();
            map.put("name",prices[i]);
            map.put("value",priceValues[i]);
            arrayListPrice.add(map);
        }
        //租金
        rentListFilterView = new SingleGridViewListMultiFilterByBusinessOtherView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockRentLandPriceData(), "租金", true,
                "元", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        // The rent panel starts with one fixed option set; checkAndUpdateFilterData replaces it
        // with the city-specific list on the first region pick or reset.
        if (rentListFilterView != null)
            mViewArray.add(rentListFilterView);
        //坪数
        if (resultKind.equals("5")) {
            // Each kind gets its own area option set. For any other kind no area panel is built
            // and only four panels are added.
            areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockTopOtherAreaData(), "坪數", true,
                    "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
        } else {
            if (resultKind.equals("612")) {
                areaListFilterView = new SingleGridViewListMultiFilterByBusinessView(getLifecycleActivity(), MockCommercialData.INSTANCE.mockOfficeOtherAreaData(), "坪數", true,
                        "坪", R.drawable.bg_conner_ff8000, Color.parseColor("#ff8000"), R.drawable.bg_conner_ff8000_other);
            }
        }
        if (areaListFilterView != null)
            mViewArray.add(areaListFilterView);
        //更多
        moreListFilterMoreView = new SingleGridViewMoreFilterByRentBusinessView(getLifecycleActivity());
        if (moreListFilterMoreView != null)
            mViewArray.add(moreListFilterMoreView);

        // Index 100 is cancel: it only closes the panel, but it still reaches the reload and
        // analytics below. Otherwise fullvalue holds at least eight parts split by "-": type,
        // source, m_recom, floor, parking, balcony, pet, cook. Example: "1,3,-0-0-2,-0-0-0-0"
        // gives selectType "1,3", selectSource "0", m_recom "0", selectFloor1 "2", and all four
        // tags "0".
        moreListFilterMoreView.setOnSelectListener(new SingleGridViewMoreFilterByRentBusinessView.OnSelectListener() {
            @Override
            public void getValue(String clearText, int index, String fullvalue, int sizeCount) {
                //100:取消关闭窗口
                if (index == 100) {
                    mEtvRent.closeView();
                } else { //其他的就是清除或点击确定
                    String[] newwindowvalue = fullvalue.split("-");
                    //隔间
                    if (newwindowvalue[0].equals("0")) {
                        selectType = newwindowvalue[0];
                    } else {
                        // Multi-select parts end with a comma that is trimmed here; a plain "0"
                        // means nothing selected and is kept as it is.
                        newwindowvalue[0] = newwindowvalue[0].substring(0, newwindowvalue[0].length() - 1); //去掉最后一个的','
                        selectType = newwindowvalue[0];
                    }
                    //房屋型态
                    if (newwindowvalue[1].equals("0")) {
                        selectSource = newwindowvalue[1];
                    } else {
                        newwindowvalue[1] = newwindowvalue[1].substring(0, newwindowvalue[1].length() - 1); //去掉最后一个的','
                        selectSource = newwindowvalue[1];
                    }
                    //合并
                    m_recom = newwindowvalue[2];
                    //楼层
                    if (newwindowvalue[3].equals("0")) {
                        selectFloor1 = newwindowvalue[3];
                    } else {
                        newwindowvalue[3] = newwindowvalue[3].substring(0, newwindowvalue[3].length() - 1); //去掉最后一个的','
                        selectFloor1 = newwindowvalue[3];
                    }
                    tagParking = newwindowvalue[4];
                    tagBalcony = newwindowvalue[5];
                    tagPet = newwindowvalue[6];
                    tagCook = newwindowvalue[7];
                    // When every part is "0", the title reads "更多" and takes the default colour
                    // only for index 0. Otherwise the count is added, as in "更多(2)", and the
                    // colour rule is reversed.
                    if (selectType.equals("0") && selectSource.equals("0") && m_recom.equals("0") && selectFloor1.equals("0") && tagParking.equals("0") && tagBalcony.equals("0") && tagPet.equals("0") && tagCook.equals("0")) {
                        setExpandTitle(3, "更多", index == 0);
                    } else {
                        if (sizeCount > 0) {
                            setExpandTitle(3, "更多" + "(" + sizeCount + ")", !(index == 0));
                        } else {
                            setExpandTitle(3, "更多", !(index == 0));
                        }
                    }
                }
                loadData(true);
                if (idByPostIdNoS.length() > 0) { //筛选条件变了都需要把之前页面的数据提交
                    listRecordBrowse();
                }
                conditionSelect = 1;//筛选条件结束
                if (resultKind.equals("5")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "更多", "租店面");
                } else {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "更多", "租商辦");
                }
            }
        });

        List<Map<String, String>> arrayList;
        arrayList = new ArrayList<>();
        // Each sort entry pairs a display name with a value by index, so sort_detail must be at
        // least as long as sort_detail_value.
        sortSingleListFilterView = new SingleListFilterSortView(getLifecycleActivity(), arrayList, "");
        for (int i = 0; i < sort_detail_value.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", sort_detail[i]);
            map.put("value", sort_detail_value[i]);
            arrayList.add(map);
        }
        if (sortSingleListFilterView != null)
            mViewArray.add(sortSingleListFilterView);

        // 设置顶部标题
        mEtvRent.setValue(mTextArray, mViewArray, false, false);
        mEtvRent.setOnButtonClickListener(new ExpandTabViewOtherByBusiness.OnButtonClickListener() {
            @Override
            public void onCancel(int position) {
            }

            // Opening a tab shows the last choice again: the rent tab reselects selectPrice and
            // the area tab reselects areaValue.
            @Override
            public void onClick(int position) {
                if (selectPrice.equals("") && selectDiyPrice.length()<0) {//當租金價格為空，預設給0，用在reset的歸零判斷條件
                    selectPrice = "0";
                }
                if (position == 1) {
                    if (!TextUtils.isEmpty(selectPrice)) {
                        rentListFilterView.setHistoryValueSelected(selectPrice);
                    }
                }
                if (position == 2) {
                    if (!TextUtils.isEmpty(areaValue)){
                        areaListFilterView.setHistoryValueSelected(areaValue);
                    }
                }
            }
        });
        // 单击item触发的实现
        rentListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessOtherView.OnSelectListener() {
            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> areaValueList, ArrayList<String> selectedValues,
                                 ArrayList<String> minValues,ArrayList<String> maxValues, int diyMin, int diyMax) {
                // Builds the rent summary shown after "已選：" from the chosen labels. The loop
                // prepends each label, so ["A","B"] gives "B/A/", which becomes "/B/A". A single
                // open-ended "以上" choice or a single listed "以下" choice is kept. An "以上" mixed
                // with others becomes "/租金不限". Any other mix becomes "/min-max萬" from the sorted
                // bounds, for example minValues ["2","1"] and maxValues ["3","2"] give "/1-3萬".
                selectRentNames = "";
                addHeadTag =1;
                for (int i = 0; i < selectedValues.size(); i++) {
                    selectRentNames = selectedValues.get(i) + "/" + selectRentNames;
                }
                if (selectRentNames.length() > 2) {
                    selectRentNames = "/" + selectRentNames.substring(0, selectRentNames.length() - 1);
                }
                if (!selectRentNames.equals("")) {
                    if ((selectRentNames.contains("/6萬以上") || selectRentNames.contains("/20萬以上") ||
                            selectRentNames.contains("/10萬以上") || selectRentNames.contains("/8萬以上")) &&
                            selectRentNames.length() > 5) {
                        selectRentNames = "/租金不限";
                    } else if (selectRentNames.equals("/6萬以上") ||
                            selectRentNames.equals("/20萬以上") ||
                            selectRentNames.equals("/10萬以上") ||
                            selectRentNames.equals("/8萬以上")) {
                        if ((selectRentNames.contains("/6萬以上") || selectRentNames.contains("/20萬以上") ||
                                selectRentNames.contains("/10萬以上") || selectRentNames.contains("/8萬以上")) &&
                                selectRentNames.length() == 5) {
                            selectRentNames = selectRentNames;
                        }
                    } else if (selectRentNames.equals("/3萬以下")) {
                        selectRentNames = "/3萬以下";
                    } else if (selectRentNames.equals("/2萬以下")) {
                        selectRentNames = "/2萬以下";
                    } else if (selectRentNames.equals("/1.5萬以下")) {
                        selectRentNames = "/1.5萬以下";
                    } else if (selectRentNames.equals("/1萬以下")) {
                        selectRentNames = "/1萬以下";
                    } else {
                        // Bounds are compared as numbers, so each min and max value must parse as
                        // a double, and each list needs at least one entry.
                        Collections.sort(minValues, new Comparator<String>() {
                            public int compare(String o1, String o2) {
                                return Double.compare(Double.parseDouble(o1), Double.parseDouble(o2));
                            }
                        });
                        Collections.sort(maxValues, new Comparator<String>() {
                            public int compare(String o1, String o2) {
                                return Double.compare(Double.parseDouble(o1), Double.parseDouble(o2));
                            }
                        });
                        selectRentNames = "/" + minValues.get(0) + "-" + maxValues.get(maxValues.size() - 1) + "萬";
                    }
                }
                // The tab title is "租金" for "不限" and "租金(n)" when n is 2 or more. A zero custom
                // range stores the option list: ["1", "3"] prints as "[1, 3]" and is stored as
                // "1,3". A non-zero range stores it as "min_max".
                if (areaValueList != null) {
                    String indexText = showText;
                    if ("不限".equals(showText)) {
                        indexText = "租金";
                    }
                    if (areaValueList.size() >= 2) {
                        indexText = "租金" + "(" + areaValueList.size() + ")";
                    }
                    if(diyMin==0 && diyMax==0){
                        customPriceSelected = false;
                        selectPrice = areaValueList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    }else {
                        customPriceSelected = true;
                        selectDiyPrice = diyMin+"_"+diyMax;
                    }
                    setExpandTitle(1, indexText, "不限".equals(showText));
                }
                // This callback reloads at once without posting pending ids or setting
                // conditionSelect, as the region, more and sort callbacks do.
                loadData(true);
            }

            /**
             * 界面打开的监听
             */
            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        areaListFilterView.setOnSelectListener(new SingleGridViewListMultiFilterByBusinessView.OnSelectListener() {

            @Override
            public void getValue(@Nullable String showText, @NotNull ArrayList<String> areaValueList,ArrayList<String> selectedValues, int diyMin, int diyMax) {
                // Builds the area summary the same way as rent, so ["甲","乙"] becomes "/乙/甲". Any
                // choice containing "20坪以下" or "30坪以下", a lone "100坪以上" or "150坪以上", or a mix
                // containing 20-30, 30-50 or 40-60 becomes "/坪数不限". A lone "/20-30坪" or "/30-40坪"
                // is kept. Mixes with 60-100, 50-70, 70-100 or 100-150 become "/50坪以上".
                selectAreaNames = "";
                addHeadTag =1;
                for (int i = 0; i < selectedValues.size(); i++) {
                    selectAreaNames = selectedValues.get(i) + "/" + selectAreaNames;
                }
                if (selectAreaNames.length() > 2) {
                    selectAreaNames = "/" + selectAreaNames.substring(0, selectAreaNames.length() - 1);
                }
                if (selectAreaNames.contains("20坪以下") || (selectAreaNames.contains("30坪以下"))) {
                    selectAreaNames = "/坪数不限";
                } else {
                    if (selectAreaNames.equals("/100坪以上") || selectAreaNames.equals("/150坪以上")) {
                        selectAreaNames = "/坪数不限";
                    } else if (selectAreaNames.equals("/20-30坪")) {
                        selectAreaNames = "/20-30坪";
                    } else if (selectAreaNames.equals("/30-40坪")) {
                        selectAreaNames = "/30-40坪";
                    } else if (selectAreaNames.equals("/30-50坪") || selectAreaNames.contains("30-50坪")) {
                        selectAreaNames = "/坪数不限";
                    } else if (selectAreaNames.contains("/20-30坪") || selectAreaNames.contains("20-30坪")) {
                        selectAreaNames = "/坪数不限";
                    } else if (selectAreaNames.contains("/40-60坪") || selectAreaNames.contains("40-60坪")) {
                        selectAreaNames = "/坪数不限";
                    } else if (selectAreaNames.contains("60-100坪") || selectAreaNames.contains("50-70坪") ||
                            selectAreaNames.contains("70-100坪") || selectAreaNames.contains("100-150坪")) {
                        selectAreaNames = "/50坪以上";
                    }
                }

                if (areaValueList != null) {
                    String indexText = showText;
                    if ("不限".equals(showText)) {
                        indexText = "坪數";
                    }
                    if (areaValueList.size() >= 2) {
                        indexText = "坪數" + "(" + areaValueList.size() + ")";
                    }
                    // As with rent, ["2", "4"] is stored as "2,4", while a custom range of 20 to
                    // 40 is stored as "20_40".
                    if (diyMin == 0 && diyMax == 0) {
                        areaValue = areaValueList.toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll(" ", "");
                    } else {
                        areaValue = diyMin + "_" + diyMax;
                    }
                    setExpandTitle(2, indexText, "不限".equals(showText));
                }
                loadData(true);
            }

            @Override
            public void onClick() {
                mEtvRent.setPopupWindowFocus(true);
            }
        });

        sortSingleListFilterView.setOnSelectListener(new SingleListFilterSortView.OnSelectListener() {
            @Override
            public void getValue(String showText, int showPosition, String value) {
                // showPosition indexes the order array, so it must be between 0 and 5. Position 0
                // keeps the plain sort icon, and any other position switches it.
                selectOrdel = order[showPosition];
                addHeadTag =1;
                if (resultKind.equals("5")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "排序", "租店面");
                } else {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用列表", "排序", "租商辦");
                }
                setExpandBk(4, showPosition == 0);
                loadData(true);
                if (idByPostIdNoS.length() > 0) { //筛选条件变了都需要把之前页面的数据提交
                    listRecordBrowse();
                }
                conditionSelect = 1;//筛选条件结束
            }
        });
    }

    private void feedback(String remark, ArrayList<String> feedbackStringList, String helpful, ListBean listBean, int position) {
        // Joins the chosen reasons by prepending, so ["a","b"] gives "b,a," and then "b,a". It
        // sends kind, helpful, reasons, remark and type "1"; the row's bean is used only to remove
        // it afterwards. The progress dialog is closed on both outcomes. Status "1" removes the
        // row, status "0" shows the server message, and any other status or exception leaves the
        // row in place.
        final ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        String feedbackString = "";
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < feedbackStringList.size(); i++) {
            feedbackString = feedbackStringList.get(i) + "," + feedbackString;
        }
        if (feedbackString.length() > 0) {
            feedbackString = feedbackString.substring(0, feedbackString.length() - 1);
        }
        map.put("kind", resultKind);
        map.put("helpful", helpful);
        map.put("feedback", feedbackString);
        map.put("remark", remark);
        map.put("type", "1");
        HttpHelper.postUrlCommon(getLifecycleActivity(), Urls.URL_POST_LIST_FEEDBACK, map, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = JSONAnalyze.getJSONObject(resultStr);
                    String status = JSONAnalyze.getJSONValue(json, "status");
                    String msg = JSONAnalyze.getJSONValue(json, "msg");
                    // Removal is delayed so the "已提交" toast is seen first. The row the feedback
                    // was given on is removed, if it is still in the list.
                    if (status.equals("1")) {
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "已提交");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the bean by object; if the row is already gone, the list
                                // is left as it is.
                                realEstateHomePageAdapter.getData().remove(listBean);
                                realEstateHomePageAdapter.notifyDataSetChanged();
                                ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "感謝您的反饋");
                            }
                        }, 600);
                    } else if (status.equals("0")) {
                        ToastUtil.showBaseToast(getLifecycleActivity(), msg);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        // Reads the arguments: "data" becomes the keyword (null turns into ""), "kind",
        // "cityName", "cityId", "homeOrList" and "show_feedback". Only the keyword is given a
        // default.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_sell_commercial_real);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyWord = bundle.getString("data");
            if (keyWord == null) {
                keyWord = "";
            }
            resultKind = bundle.getString("kind");
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            homeOrList =bundle.getString("homeOrList");//从首页还是列表页跳过来
            show_feedback = bundle.getBoolean("show_feedback");
        }

        if (mParams != null && getLifecycleActivity() != null) {
            // Class.toString gives "class " followed by the activity's full name, and that string
            // is sent as screen_name.
            mParams.putString("screen_name", getLifecycleActivity().getClass().toString());
        }

        // These preferences supply region_id under "cityId" until the user picks a region.
        spUtil = new SharedPreferencesUtil("business_city", getLifecycleActivity());
        locationNearWidget = new LocationNearWidget(getLifecycleActivity());
        // The order matters: initView builds the adapter and finds mEtvRent, which the panel
        // callbacks use; clearCache needs the panels; initCityData then preselects the starting
        // city.
        initView();

        initExpandTabView();
        clearCache();
        initCityData();

    }

    private void initCityData() {
        // name_area is still empty here, so no district is preselected.
        name_region = cityName;
        cityFilterView.setHistoryNameSelected(0, name_region, name_area);
    }

    private void clearCache() {
        // Resets only the panels' own selections. The fragment's filter fields are cleared
        // separately by resetCondition.
        rentListFilterView.setDefSortSelected();
        areaListFilterView.setDefSortSelected();
        areaListFilterView.setHistoryValueSelected("0");
        rentListFilterView.setHistoryValueSelected("0");
        moreListFilterMoreView.setDefSortSelected(getLifecycleActivity());
        sortSingleListFilterView.setDefSortSelected();
    }

    private void setExpandTitle(int index, String value, Boolean showText) {
        // true gives the default title colour for "nothing chosen", and false gives the highlight
        // colour. The panel is then closed.
        if (showText) {
            mEtvRent.setselectedTextColor(index, getResources().getColor(R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(index, getResources().getColor(R.color.colorPrimary));
        }
        mEtvRent.setTitle(value, index);
        mEtvRent.closeView();
    }

    private void setExpandBk(int index, Boolean showPic) {
        // true shows the plain sort icon (position 0) and false shows the selected one; the panel
        // is then closed.
        if (showPic) {
            mEtvRent.setBackRes(index, R.drawable.icon_commercial_real_sort_normal);
        } else {
            mEtvRent.setBackRes(index, R.drawable.icon_commercial_real_pass);
        }
        mEtvRent.closeView();
    }

    public void updataUI(String keyWord, String kind) {
        // Only the keyword and kind change before a fresh load; the panels keep the option sets
        // built for the earlier kind.
        this.keyWord = keyWord;
        resultKind = kind;
        loadData(true);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Redraws the current rows whenever the page becomes visible again.
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, the location is checked again. On the callback the panel is closed
        // and the loading view is shown.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                return null;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts ids that are still unsent, then releases the location widget. It then sends a
        // CityEvent with the last city saved by saveLastCity.
        if (idByPostIdNoS.length() > 0 && backTag == 0) {
            listRecordBrowse();
        }
        if (mEtvRent != null) {
            mEtvRent.closeView();
        }
        if(locationNearWidget != null){
            locationNearWidget.onRelease();
        }
        Map<String, String> lastCity = PrefUtils.getLastCity(getApplicationContext());
        EventBus.getDefault().post(new CityEvent(lastCity.get("name"), lastCity.get("id"), 0));
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean fresh) {

        // A fresh load empties the list and lets a header or footer be added again. Offline, a
        // load-more lowers pageIndex and marks the load as failed, while a fresh load shows the
        // whole-Taiwan empty view.
        if (fresh) {
            addHeadTag = 1;
            realEstateHomePageAdapter.setNewData(new ArrayList<>());
        }
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            if (!fresh) {
                pageIndex--;
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            pageIndex = 1;
            lv_null_all_taiwan.setVisibility(View.VISIBLE);
            lv_null.setVisibility(View.GONE);
            house_list.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh();
            mFyTop.setVisibility(View.GONE);
        }else {
            if (fresh) {
                loading.setVisibility(View.VISIBLE);
                pageIndex = 1;
            }
            // The back-to-top button shows only from the second page on.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            Map<String, String> map = new HashMap<>();

            // The same filter fields also go to loadDataSubscribe, so any new filter parameter
            // needs adding in both places.
            map.put("module", "iphone");
            map.put("action", "businessList");
            map.put("kind", resultKind);
            map.put("type", "1");
            map.put("page", "" + pageIndex);
            map.put("shape", selectType);
            map.put("area", areaValue);
            map.put("source", selectSource);
            map.put("m_recom", m_recom);
            map.put("floor", selectFloor1);
            map.put("parking", tagParking); //停车位
            map.put("pet", tagPet); //养宠物
            map.put("balcony", tagBalcony); //阳台有无
            map.put("cook", tagCook);//可否开伙
            //地区
            if (tagIsFuJIN == 0) {
                map.put("section_id", townValue);//城市
                map.put("mrt_station", mrt_station);//捷运站
                map.put("mrt_line", subway_line);//捷运线路
                if(selectCityTag == 1){
                    map.put("region_id", cityValue);
                }else {
                    map.put("region_id", spUtil.getString("cityId"));
                }
            } else if (tagIsFuJIN == 1) {
                //附近点
                map.put("lat", lat + "");
                map.put("lng", lng + "");
            }
            // Exactly one price parameter is sent. The other field is cleared here so the choice
            // holds on later loads.
            if(customPriceSelected){
                selectPrice = "";
                map.put("custom_price", selectDiyPrice);
            }else{
                selectDiyPrice = "";
                map.put("price", selectPrice);//价格
            }
            map.put("order", selectOrdel);//排序
            // nearby is sent in every mode and keeps the last distance picked.
            map.put("nearby", nearby + "");//附近"米"
            map.put("keywords", keyWord);

            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, map, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    refreshLayout.finishRefresh();
                    // Only a load-more rolls back the page; a failed fresh load just hides the
                    // loading view.
                    if (!fresh) {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String resultStr) {
                    super.onSuccess(resultStr);
                    try {
                        // 打开订阅
                        subscribeTag = 0;
                        if (!fresh) {
                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                            lv_null_all_taiwan.setVisibility(View.GONE);
                            lv_null.setVisibility(View.GONE);
                            house_list.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        JSONObject json = JSONAnalyze.getJSONObject(resultStr);
                        String status = JSONAnalyze.getJSONValue(json, "status");
                        final List<ListBean> tmp = new ArrayList<>();
                        // An empty status stops here after the list view has already been shown,
                        // without parsing items.
                        if (status.isEmpty()) {
                            return;
                        }
                        if (status.equals("1")) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            lv_null.setVisibility(View.GONE);

                            JSONObject jsonData = JSONAnalyze.getJSONObject(json, "data");
                            JSONArray jsonItems = JSONAnalyze.getJSONArray(jsonData, "items");
                            if (jsonItems != null && jsonItems.length() > 0) {
                                //获取总数
                                if (pageIndex == 1) {
                                    records = JSONAnalyze.getJSONValue(jsonData, "records"); //总数
                                    String s = "共" + "<font color='#FFA244'>" + records + "</font>個物件";
                                    ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(s));
                                    if (addHeadTag == 1) {
                                    if (Integer.parseInt(records) > 9) {
                                        if (resultKind.equals("5")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "篩選結果", "物件數大於等於10件");
                                        } else {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "篩選結果", "物件數大於等於10件");
                                        }
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                        if (!cityValue.equals("0") && selectyIsCity == 0) { //不是台湾就添加header
                                          addHeadView(records);
                                        }
                                    } else if (Integer.parseInt(records) < 10) {
                                        mFyTop.setVisibility(View.GONE);
                                        if (resultKind.equals("5")) {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "篩選結果", "物件數1到9筆");
                                        } else {
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "篩選結果", "物件數1到9筆");
                                        }
                                        realEstateHomePageAdapter.removeAllHeaderView();
                                        realEstateHomePageAdapter.removeAllFooterView();
                                        if (!cityValue.equals("0") && selectyIsCity == 0) { //不是台湾就添加footer
                                           addFootView();
                                        }
                                    }
                                    // Once this page has made the choice, later pages add nothing.
                                    addHeadTag = 2;
                                    }
                                }
                                for (int i = 0; i < jsonItems.length(); i++) {
                                    JSONObject jsonObject = JSONAnalyze.getJSONObject(jsonItems, i);
                                    if(show_feedback){
                                        if (cityValue.equals("0") || selectyIsCity == 1) {
                                            // With feedback enabled and a whole-Taiwan or
                                            // MRT/nearby search, one marker bean of type 2 is
                                            // inserted once the adapter count reaches 11. The
                                            // server item at that index is added right after the
                                            // marker. getItemCount includes any
                                            // header or footer, so the threshold counts them too.
                                            if (realEstateHomePageAdapter.getItemCount() == 11) {
                                                ListBean listBean = new ListBean(2);
                                                listBean.setBusiness_address("999999999");
                                                realEstateHomePageAdapter.addData(listBean);
                                                tmp.add(listBean);
                                                // Stepping back makes the next pass reuse this same
                                                // JSON item. Since the marker has raised the count
                                                // past the threshold, that item then takes the
                                                // normal branch and no server item is skipped.
                                                i--;
                                            } else {
                                                ListBean bean = new ListBean(1);
                                                bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject, "business_address"));
                                                bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject, "business_price"));
                                                bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject, "business_per_price"));
                                                bean.setAddress(JSONAnalyze.getJSONValue(jsonObject, "address"));
                                                bean.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                                                JSONArray labelArray = JSONAnalyze.getJSONArray(jsonObject, "labels");
                                                if (labelArray.length() > 0) {
                                                    // Only the first label is stored on the bean.
                                                    bean.setLabels(labelArray.getString(0));
                                                }

                                                bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject, "photo_src"));
                                                bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject, "is_mvip"));
                                                bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObject, "ownerid"));
                                                bean.setIm_online(JSONAnalyze.getJSONValue(jsonObject, "im_online"));
                                                bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject, "commu_recom"));
                                                bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObject, "social_house"));
                                                bean.setHouseid(JSONAnalyze.getJSONValue(jsonObject, "houseid"));
                                                bean.setArea_str(JSONAnalyze.getJSONValue(jsonObject, "area_str"));
                                                bean.setPrice(JSONAnalyze.getJSONValue(jsonObject, "price"));
                                                // Each bean is shown at once through addData and
                                                // also collected in tmp, so a fresh first page can
                                                // replace the data with exactly these rows, markers
                                                // included.
                                                realEstateHomePageAdapter.addData(bean);
                                                tmp.add(bean);
                                            }
                                        } else {
                                            // The threshold here is 12 rather than 11, for the
                                            // branch where a header or footer row may be present.
                                            if (realEstateHomePageAdapter.getItemCount() == 12) {
                                                ListBean listBean = new ListBean(2);
                                                listBean.setBusiness_address("999999999");
                                                realEstateHomePageAdapter.addData(listBean);
                                                tmp.add(listBean);
                                                i--;
                                            } else {
                                                ListBean bean = new ListBean(1);
                                                bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject, "business_address"));
                                                bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject, "business_price"));
                                                bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject, "business_per_price"));
                                                bean.setAddress(JSONAnalyze.getJSONValue(jsonObject, "address"));
                                                bean.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                                                JSONArray labelArray = JSONAnalyze.getJSONArray(jsonObject, "labels");
                                                if (labelArray.length() > 0) {
                                                    bean.setLabels(labelArray.getString(0));
                                                }

                                                bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject, "photo_src"));
                                                bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject, "is_mvip"));
                                                bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObject, "ownerid"));
                                                bean.setIm_online(JSONAnalyze.getJSONValue(jsonObject, "im_online"));
                                                bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject, "commu_recom"));
                                                bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObject, "social_house"));
                                                bean.setHouseid(JSONAnalyze.getJSONValue(jsonObject, "houseid"));
                                                bean.setArea_str(JSONAnalyze.getJSONValue(jsonObject, "area_str"));
                                                bean.setPrice(JSONAnalyze.getJSONValue(jsonObject, "price"));
                                                realEstateHomePageAdapter.addData(bean);
                                                tmp.add(bean);
                                            }
                                        }
                                    }else {
                                        ListBean bean = new ListBean(1);
                                        bean.setBusiness_address(JSONAnalyze.getJSONValue(jsonObject, "business_address"));
                                        bean.setBusiness_price(JSONAnalyze.getJSONValue(jsonObject, "business_price"));
                                        bean.setBusiness_per_price(JSONAnalyze.getJSONValue(jsonObject, "business_per_price"));
                                        bean.setAddress(JSONAnalyze.getJSONValue(jsonObject, "address"));
                                        bean.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                                        JSONArray labelArray = JSONAnalyze.getJSONArray(jsonObject, "labels");
                                        if (labelArray.length() > 0) {
                                            bean.setLabels(labelArray.getString(0));
                                        }

                                        bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObject, "photo_src"));
                                        bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObject, "is_mvip"));
                                        bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObject, "ownerid"));
                                        bean.setIm_online(JSONAnalyze.getJSONValue(jsonObject, "im_online"));
                                        bean.setCommu_recom(JSONAnalyze.getJSONValue(jsonObject, "commu_recom"));
                                        bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObject, "social_house"));
                                        bean.setHouseid(JSONAnalyze.getJSONValue(jsonObject, "houseid"));
                                        bean.setArea_str(JSONAnalyze.getJSONValue(jsonObject, "area_str"));
                                        bean.setPrice(JSONAnalyze.getJSONValue(jsonObject, "price"));
                                        realEstateHomePageAdapter.addData(bean);
                                        tmp.add(bean);
                                    }
                                }
                                // 判断是否还有更多数据！！！
                                if (pageIndex == 1) {
                                    if (jsonItems.length() == Integer.parseInt(records)) {
                                        if (fresh) {
                                            refreshLayout.finishRefresh();
                                            realEstateHomePageAdapter.setNewData(tmp);
                                            if (jsonItems.length() < 7) { //多页的时候，并且等于总数，就要显示到底了，jsonItems.length()是和records同时出现的，所以需要和他比较
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();

                                            } else {
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                            }
                                        }
                                    } else {
                                        if (jsonItems.length() < Integer.parseInt(records)) {
                                            if (fresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(tmp);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        } else {
                                            if (fresh) {
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(tmp);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                            } else {
                                // No items on the first page leads to an empty view. Whole-Taiwan,
                                // MRT and nearby searches get lv_null_all_taiwan; a county search
                                // gets lv_null with the filter summary and the subscribe and reset
                                // buttons. The homeOrList value "1" or "2" picks the extra search
                                // analytics event.
                                if (pageIndex == 1) {
                                    mFyTop.setVisibility(View.GONE);
                                    if (resultKind.equals("5")) {
                                        if(homeOrList.equals("1")){
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                        }else if(homeOrList.equals("2")){
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "搜尋框", "搜尋無結果");
                                        }
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "篩選結果", "篩選無結果");
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱出現次數");
                                    } else {
                                        if(homeOrList.equals("1")){
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "頂部搜尋框", "無結果");
                                        }else if(homeOrList.equals("2")){
                                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "搜尋框", "搜尋無結果");
                                        }
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "篩選結果", "篩選無結果");
                                        NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱出現次數");
                                    }
                                    if (cityValue.equals("0") || selectyIsCity == 1) {
                                        lv_null_all_taiwan.setVisibility(View.VISIBLE);
                                        lv_null.setVisibility(View.GONE);
                                        house_list.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.finishRefresh();
                                    } else {
                                        lv_null.setVisibility(View.VISIBLE);
                                        lv_null_all_taiwan.setVisibility(View.GONE);
                                        house_list.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        refreshLayout.finishRefresh();
                                    }
                                    // Drops the "no limit" area and the empty "/0-0萬" rent pieces
                                    // from the summary.
                                    if (selectAreaNames.equals("/不限")) {
                                        selectAreaNames = "";
                                    }
                                    if (selectRentNames.contains("/0-0萬")) {
                                        selectRentNames = "";
                                    }
                                    //只要选中就显示
                                    if (resultKind.equals("5")) {
                                        // Example: city "台北市", rent "/1-3萬", area "/20-30坪" give
                                        // "已選：台北市/店面/1-3萬/20-30坪".
                                        tv_condition.setText("已選：" + selectCityNames + "/店面" + selectRentNames + selectAreaNames);
                                    } else {
                                        tv_condition.setText("已選：" + selectCityNames + "/商辦" + selectRentNames + selectAreaNames);
                                    }

                                    bt_subscribe.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (subscribeTag == 0) {
                                                if (resultKind.equals("5")) {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱點擊");
                                                } else {
                                                    NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱點擊");
                                                }
                                                // Type 3 tells loadDataSubscribe to grey out the
                                                // empty-view button on success.
                                                loadDataSubscribe(3);
                                            }
                                        }
                                    });

                                    //重置，恢复默认值
                                    tv_reset.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetCondition();
                                        }
                                    });
                                    realEstateHomePageAdapter.removeAllHeaderView();
                                    realEstateHomePageAdapter.removeAllFooterView();
                                }
                                // Any empty page, first or later, ends load-more and hides the end
                                // view.
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void addFootView() {
        // Adds the subscribe footer only while addHeadTag is 1. The local tv_condition belongs to
        // the footer layout, not to the fragment field. The summary is built the same way as the
        // empty view's, and its button subscribes with type 2.
        if (addHeadTag == 1) {
            View view = getLayoutInflater().inflate(R.layout.item_foot_list, null);
            TextView tv_condition = view.findViewById(R.id.tv_condition);
            footSubscribeButton = view.findViewById(R.id.bt_subscribe);
            if (selectAreaNames.equals("/不限")) {
                selectAreaNames = "";
            }
            if (selectRentNames.contains("/0-0萬")) {
                selectRentNames = "";
            }

            if (resultKind.equals("5")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱出現次數");
                tv_condition.setText("已選：" + selectCityNames + "/店面" + selectRentNames + selectAreaNames);
            } else {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱出現次數");
                tv_condition.setText("已選：" + selectCityNames + "/商辦" + selectRentNames + selectAreaNames);
            }

            footSubscribeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        if (resultKind.equals("5")) {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱點擊");
                        } else {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱點擊");
                        }
                        loadDataSubscribe(2);
                    }
                }
            });
            realEstateHomePageAdapter.addFooterView(view);
        }
    }

    public void addHeadView(String records) {
        // Adds the "爲您找到 N 筆" header only while addHeadTag is 1, with N taken from records. Its
        // button subscribes with type 1.
        if (addHeadTag == 1) {
            View view = getLayoutInflater().inflate(R.layout.item_head, null);
            TextView tv_title1 = view.findViewById(R.id.tv_title1);
            TextView tv_title2 = view.findViewById(R.id.tv_title2);
            TextView tv_title3 = view.findViewById(R.id.tv_title3);
            headSubscribeButton = view.findViewById(R.id.bt_subscribe);
            tv_title1.setText("爲您找到");
            tv_title2.setText(records);
            if (resultKind.equals("5")) {
                tv_title3.setText("筆在租店面");
            } else {
                tv_title3.setText("筆在租商辦");
            }

            if (resultKind.equals("5")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱出現次數");
            } else {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱出現次數");
            }

            headSubscribeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeTag == 0) {
                        if (resultKind.equals("5")) {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租店面列表頁", "訂閱", "訂閱點擊");
                        } else {
                            NewGaUtils.doSendEvent(getLifecycleActivity(), "租商辦列表頁", "訂閱", "訂閱點擊");
                        }
                        loadDataSubscribe(1);
                    }
                }
            });
            realEstateHomePageAdapter.addHeaderView(view);
        }
    }


    /**
     * 订阅的加载数据
     */
    private void loadDataSubscribe(final int type) {
        //获取FCM Token
        FirebaseTokenUtil.INSTANCE.getToken(token -> {
            // Fetches the FCM token first and sends the request from its callback; a null token is
            // sent as the text "null". The map repeats loadData's filters, adds fcm_token and
            // is_business "1", uses type "rent" and has no "action". After a load-more, isRefresh
            // is false, so the current page number is sent.
            if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
                ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
                pageIndex = 1;
                lv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }else {
                if (isRefresh) {
                    loading.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                }

                Map<String, String> map = new HashMap<>();
                map.put("fcm_token", "" + token);
                map.put("is_business", "1");
                map.put("type", "rent");
                map.put("module", "iphone");
                map.put("kind", resultKind);
                map.put("page", "" + pageIndex);
                map.put("shape", selectType);
                map.put("area", areaValue);
                map.put("source", selectSource);
                map.put("m_recom", m_recom);
                map.put("floor", selectFloor1);
                map.put("parking", tagParking); //停车位
                map.put("pet", tagPet); //养宠物
                map.put("balcony", tagBalcony); //阳台有无
                map.put("cook", tagCook);//可否开伙
                //地区
                if (tagIsFuJIN == 0) {
                    map.put("section_id", townValue);//城市
                    map.put("mrt_station", mrt_station);//捷运站
                    map.put("mrt_line", subway_line);//捷运线路
                    if(selectCityTag == 1){
                        map.put("region_id", cityValue);
                    }else {
                        map.put("region_id", spUtil.getString("cityId"));
                    }
                } else if (tagIsFuJIN == 1) {
                    //附近点
                    map.put("lat", lat + "");
                    map.put("lng", lng + "");
                }
                if(customPriceSelected){
                    selectPrice = "";
                    map.put("custom_price", selectDiyPrice);
                }else{
                    selectDiyPrice = "";
                    map.put("price", selectPrice);//价格
                }
                map.put("order", selectOrdel);//排序
                map.put("nearby", nearby + "");//附近"米"
                map.put("keywords", keyWord);

                HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_ADD_SUBSCRIBE, map, new CommonResultCallBack() {
                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }

                    @Override
                    public void onSuccess(String resultStr) {
                        super.onSuccess(resultStr);
                        try {
                            // type picks which button turns grey on success: 1 the header, 2 the
                            // footer, 3 the empty view. subscribeTag 1 then blocks further
                            // subscribe clicks until the next successful list load.
                            boolean subscribed = "1".equals(JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(resultStr), "status"));
                            // 关闭订阅
                            if (type == 1 && subscribed) {
                                subscribeTag = 1;
                                headSubscribeButton.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                headSubscribeButton.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                headSubscribeButton.setText("已訂閱");
                            } else if (type == 2 && subscribed) {
                                subscribeTag = 1;
                                footSubscribeButton.setBackgroundResource(R.drawable.bg_conner_f5f5f5);
                                footSubscribeButton.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                                footSubscribeButton.setText("已訂閱");
                            } else if (type == 3 && subscribed) {
                                subscribeTag = 1;
                                bt_subscribe.setText("已訂閱");
                                bt_subscribe.setBackgroundResource(R.drawable.bg_conner_f5f5f5_business);
                                bt_subscribe.setTextColor(getLifecycleActivity().getResources().getColor(R.color.c));
                            }

                            loading.setVisibility(View.GONE);
                            JSONObject json = JSONAnalyze.getJSONObject(resultStr);
                            String status = JSONAnalyze.getJSONValue(json, "status");
                            String msg = JSONAnalyze.getJSONValue(json, "msg");
                            if (status.equals("1")) {
                                ToastUtil.showBaseToast(getLifecycleActivity(), "訂閲成功");
                            } else {
                                // Literal "\n" sequences in the server message become real
                                // newlines before the text is shown as HTML.
                                String msgHtml = msg.replace("\\n", "\n");
                                ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(msgHtml));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
            // The token callback must return a value, and null fills that role.
            return null;
        });
    }


    /**
     * 重置筛选条件
     */
    public void resetCondition() {
        // Restores the starting city from the "cityId" and "cityName" arguments, clears every
        // filter field, resets the panels and titles, calls resetUi on the host activity (which
        // must be a CommercialRealEstateListActivity) and reloads. Everything after clearing the
        // more panel runs only when the region panel exists. selectCityTag is left as it is, so
        // region_id then becomes the starting cityId.
        moreListFilterMoreView.clearReset();

        if (cityFilterView != null) {
            String cityValue = cityId;
            String cityName = this.cityName;
            this.cityValue = cityValue;
            selectCityNames = cityName;
            selectRentNames = "";
            selectAreaNames = "";
            cityFilterView.setHistoryNameSelectedReset(0, cityName, "不限");
            keyWord ="";
            // Runs with the starting city, so the rent options are swapped back when its price
            // type differs from the current one.
            checkAndUpdateFilterData(cityValue, resultKind);
            // For "全台灣" the region tab shows the "區域" placeholder in the default colour.
            if(cityName.equals("全台灣")){
                setExpandTitle(0, "區域", true);
            }else {
                setExpandTitle(0, cityName, false);
            }
            setExpandTitle(1, "租金", true);
            setExpandTitle(2, "坪數", true);
            setExpandTitle(3, "更多", true);
            setExpandBk(4, true);
            clearCache();
            addHeadTag =1;
            selectOrdel = "";
            areaValue = "";
            selectDiyPrice = "";
            selectPrice = "";
            selectType = "";
            selectSource = "";
            m_recom = "";
            selectFloor1 = "";
            tagParking = "";
            tagBalcony = "";
            tagPet = "";
            tagCook = "";
            townValue = "";
            selectyIsCity = 0;
            tagIsFuJIN = 0;
            lat = "";
            lng = "";
            mrt_station = "";
            subway_line = "";
            customPriceSelected = false;
            ((CommercialRealEstateListActivity) getLifecycleActivity()).resetUi();
            loadData(true);
        }
    }

    public void closeView() {
        mEtvRent.closeView();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 地址解析
     */
    private List<TopEntity> mockCitys() {
        // parser2 reads the region tree using the activity as its context. Any exception is
        // printed and null is returned.
        NewhouseXMLPraser parser = new NewhouseXMLPraser();
        try {
            return parser.parser2(getLifecycleActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onLoadMore() {
        // isRefresh becomes false so a later subscribe keeps the current page. pageIndex is raised
        // before loading and lowered again if the load fails, so page 2 failing leaves it at 1.
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    /**
     * Replaces the rent options and clears every price field, the panel selection and the tab
     * title, so an old price cannot be sent against the new list. A null list changes nothing.
     */
    private void setFilterPriceData(ArrayList<NameValueBean> priceData) {
        if (priceData == null) return;

        rentListFilterView.setListData(priceData);
        selectPrice = "";
        customPriceSelected = false;
        selectDiyPrice = "";
        rentListFilterView.setDefSortSelected();
        setExpandTitle(1, "租金", true);
    }

    /**
     * For a non-zero id, it looks the city up in the first region's entries and saves its name, id
     * and coordinates. An id that is not found saves nothing. Id "0" saves a fixed whole-Taiwan
     * entry with fixed coordinates. onDestroy later posts whatever was saved.
     */
    private void saveLastCity(String id) {
        Map<String, String> map = new HashMap<>();
        if (!"0".equals(id)) {
            List<FirstEntity> firstEntityList = allCitys.get(0).getFirstEntity();
            for (FirstEntity firstEntity : firstEntityList) {
                String cId = firstEntity.getValue();
                if (id.equals(cId)) {
                    map.put("name", firstEntity.getName());
                    map.put("id", firstEntity.getValue());
                    map.put("lat", firstEntity.getLat());
                    map.put("lng", firstEntity.getLng());
                    PrefUtils.saveLastCity(getApplicationContext(), map);
                    break;
                }
            }
        } else { //全台灣处理
            map.put("name", "全台灣");
            map.put("id", "0");
            map.put("lat", "25.0910750");
            map.put("lng", "121.5598345");
            PrefUtils.saveLastCity(getApplicationContext(), map);
        }
    }
}
