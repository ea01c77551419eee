package com.lanvavio.android.sale.ui;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.FirebaseTokenUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.LocationRemarkWidget;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.widget.list_browser.ListBrowserWidget;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.firebase.perf.metrics.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener,OnRequestListener {

    /**
     * 網絡恢復時重置載入狀態
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires only when connectivity returns while a page load is still marked in progress;
            // setting isLoadOver back to true lets the next scroll or refresh start a fresh
            // request instead of waiting on a load that the dropped connection may never finish.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
                    && NetWorkType.isNetworkConnected(mContext)
                    && !isLoadOver) {
                isLoadOver = true;
            }
        }
    }

    /**
     * Shared by every instance of this screen. A SynchronousQueue holds no backlog, so each
     * submitted task needs a free thread; up to 128 run at once. Once all 128 are busy,
     * DiscardOldestPolicy drops a waiting task instead of throwing, so a burst of page requests
     * never raises RejectedExecutionException. Idle threads above the core five are kept for
     * Long.MAX_VALUE seconds, so in practice they are never reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Matches an optional minus sign, digits, and an optional fractional part, e.g. "-12", "30" or
     * "2.5", but not ".5" or "3.".
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
    private LinearLayout ly_all;
    private Context mContext;
    private LinearLayout llContainer;
    private RelativeLayout rl_root;
    protected boolean isContainerAnimating;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceOne;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceTwo;
    private ArrayList<Map<String, String>> residenceSuiteToalPriceThree;
    private SharedPreferencesUtil spUtil1;
    private SingleListFilterViewBySaleHouse rentListFilterView;
    private ArrayList<String> mTextArray;
    private ArrayList<View> mViewArray;
    private ThreeListFilterViewBySaleHouse cityFilterView;
    private PullToRefreshListView mListView;
    private SaleHouseListAdapter mAdapter;
    private SharedPreferencesUtil sharePrefUtil;
    private String history;
    private HouseDetailSQLHelper sqlHelper;
    private Trace mTrace;
    private List<TopEntity> allCitys;
    private int selectParentcity = 0;
    private ArrayList<Map<String, String>> normalTotalPriceList;
    private ArrayList<Map<String, String>> normalTotalPriceListCarPrice;
    private ArrayList<Map<String, String>> normalTotalPriceListOther;
    private int resource = 19;
    private SharedPreferencesUtil spLatlng;
    private HistoryDBHelper historyDBHelper;
    private String tagPriceDingYue = "";
    private TextView mTvVrHouse;
    private TextView mTvVideoHouse;
    private TextView mTvSevenHouse;
    private TextView mTvMustHouse;
    private boolean isFromSearch;
    private int fromSearchByPrice = 0;
    private int fromSearch = 0;
    private String selectRegionName = "";
    private String selectAreaName = "";
    private int isGetHis = 0;
    private boolean isSearch = false;
    private int tagFirstGO = 0;
    private String lastSelectCityPostion = "";
    private int selectCityinit = 0;
    private int lastSelectType = 0;
    private String nearby = "";
    private String selectPattern = "";
    private String selectHouseAge = "";
    private String selectArea = "";
    private String selectSource = "";
    private String m_recom = "";
    private String selectShape = "";
    private String selectFloor = "";
    private String tagParking = "";
    private String tagBalcony = "";
    private String name_region = "";
    private String name_area = "";
    private String is_full = "";
    private int conditionSelect = 0;
    private int backTag = 0;
    private int recordbrowseTag = 0;
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    private String idByPostIdNoS = "";
    private String idByPostId = "";
    private ExecutorService executorService;
    private int tag = 0;
    private int searchTagBySeeGoodHouse = 0;
    private View must_see_good_house_header;
    private int video_count_int = 0;
    private String video_count = "";
    private View vr_house_header;
    private View history_header_view;
    private String good_house_switch = "";
    private ImageView iv_ad_entrance;
    private RelativeLayout rl_ad_entrance;
    private ImageView iv_ad_close;
    private FilterPopwindow filterPopwindow;
    private SharedPreferencesUtils mPrefs = null;
    private HeadManage headManage;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    private int pageIndex = 1;
    private HashMap<String, Integer> pageCode = new HashMap<String, Integer>();
    private int mItemTotal = 0;
    /**
     * 列表数据
     */
    public List<House> mListData = new ArrayList<House>();
    private ArrayList<HashMap<String, Object>> pagerAdapterData = new ArrayList<HashMap<String, Object>>();
    private String curCity = "";
    @Autowired(name = "type")
    String listType = "";
    @Autowired(name = "options")
    String filterOptions = "";
    private boolean isLoadOver = true;
    private boolean isMore = true;
    private int count = 0;
    /**
     * pulltorefresh的footerview
     */
    private RelativeLayout pullToRefreshFooter;
    private TextView pullToRefreshFooterText;

    private List<PageTask> taskList = new ArrayList<PageTask>();

    private boolean isArea = true;
    private boolean isRecommend = false;
    private String sortText = "預設排序";
    private String keyword = "";
    private SharedPreferencesUtil spLike = null;
    private boolean isPerfer = false;
    private String from_where = "";
    private boolean isNear = false;
    private boolean toMap = false;
    private boolean isResume = false;
    private boolean isPause = false;
    private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
    private SmartRefreshLayout pullToRefreshView;
    private View empty_header_View;
    private LinearLayout ll_history;
    private TextView tv_history;
    private ListBrowserWidget listBrowserWidget;
    private LinearLayout ll_sort;
    private TextView tv_select_title;
    private Dialog sortDialog;
    private TextView tv_subscribe;
    private LocationNearWidget locationNearWidget;
    private LocationRemarkWidget locationRemarkWidget;
    private String regionId;
    private long startTime;
    private List<String> showVrList = new ArrayList<String>();
    private String lastFilterParams = "";
    private String currentKind = "0";
    private String lastKind = "";
    private boolean isFirstOpera = false;
    private boolean isFilterCheck = true;
    private String lastSublineValue = "";
    private boolean isFirstEnterForSale = true;

    /**
     * Each call registers a new receiver and replaces the stored reference, so call it once per
     * registration that is later undone with unregisterReceiver.
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Appends each entry of the recommendSale JSON array to the list as a House of view type "6",
     * after the listings already in it. Empty or null input, a null list, or text that is not a
     * JSON array leaves the list unchanged.
     */
    private void addRecommendBuild(String recommendSale, List<House> mListData) {
        if (TextUtils.isEmpty(recommendSale)) {
            return;
        }

        if (mListData == null) {
            return;
        }

        JSONArray jsonArray = null;
        try {
            // A parse failure leaves jsonArray null, and the loop below is then skipped.
            jsonArray = new JSONArray(recommendSale);
        } catch (JSONException e) {
        }
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject commend = JSONAnalyze.getJSONObject(jsonArray, j);
                    if (commend != null) {
                        // Stores the entry's position in the array as a string, e.g. "0", "1",
                        // "2", so each recommended item keeps its original order after it is mixed
                        // into the list.
                        commend.put("index", j + "");
                        House house = null;
                        house = new House();
                        house.setViewType("6");
                        house.setJsonObject(commend);
                        mListData.add(house);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 主线程更新ui的hander
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message is handled on the thread that owns this Handler, so the list view and
            // text views are changed only there.
            switch (msg.what) {
                // Shows the history banner for a list of saved search conditions. The subscribe
                // button appears only when the conditions include a region id.
                case 100:

                    List<Object> obj = (List<Object>) msg.obj;
                    StringBuffer sb = new StringBuffer();
                    if (obj != null && obj.size() > 0) {
                        Map<String, String> historyParams = historyDBHelper.querySubscribeCon(obj, listType);
                        if (!historyParams.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }

                        // The first two items are skipped; the rest are joined with commas,
                        // leaving out "不限" and empty values. For example, conditions [a, b, "台北",
                        // "不限", "", "3房"] become "台北,3房".
                        for (int i = 2; i < obj.size(); i++) {
                            if ((!((String) obj.get(i)).equals("不限")) && !((String) obj.get(i)).equals("")) {
                                if (sb.toString().trim().equals("")) {
                                    sb.append((String) obj.get(i));
                                } else {
                                    sb.append("," + (String) obj.get(i));
                                }
                            }
                        }
                        history = sb.toString().trim();

                        // Removes the "diy" marker, then spells out the "20以下" size label as
                        // "20坪以下".
                        if (history.contains("diy")) {
                            history = history.replace("diy", "");
                        }

                        history = history.replace("20以下", "20坪以下");
                        if (!history.equals("不限") && !history.equals("")) {
                            // Removes the old banner before adding a new one, so repeated messages
                            // never stack history headers. The VR header wins over the must-see
                            // header when both could apply.
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            if (isArea && showVrList.contains(regionId)) {
                                mListView.add(vr_house_header);
                            } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                mListView.add(must_see_good_house_header);
                            }
                            tv_history.setText(history);
                            // Only this case saves the list type under "isRent"; case 300 builds
                            // the same banner but does not save it.
                            spLike.setString("isRent", listType);

                        }
                    }

                    break;
                // Runs a history search again: resets the filter panel, takes the price tag from
                // item 4 of the condition list, and starts a fresh first-page load only if
                // queryHistory returns true.
                case 200:
                    moreListFilterMoreView.setReset();
                    List<Object> objCon = (List<Object>) msg.obj;
                    tagPriceDingYue = (String) objCon.get(4);
                    // This is true for every listType except "sale".
                    boolean only = listType.equals("rent") || !listType.equals("sale");
                    historyDBHelper.queryOldSearchToNew(only);

                    if (historyDBHelper.queryHistory(objCon, listType)) {
                        isNear = false;
                        isFromSearch = true;
                        pageIndex = 1;
                        isPerfer = false;
                        // isGetHis is 1 only while resetGuideColor runs and is set back to 0 right
                        // after, so the reset can tell it was started by a history lookup.
                        isGetHis = 1;
                        fromSearchByPrice = 1;
                        resetGuideColor();
                        isGetHis = 0;
                        pullToRefreshView.autoRefreshAnimationOnly();
                        PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
                        // executeOnExecutor sends the task to the shared pool so it runs alongside
                        // other page tasks. On older platforms only the default execute is
                        // available.
                        if(Build.VERSION.SDK_INT>=11){
                            task.executeOnExecutor(threadPool, new String[0]);
                        }else{
                            task.execute(new String[0]);
                        }
                    }
                    break;
                // Same banner building as case 100, except it needs more than one condition item,
                // and it removes "diy" after, not before, the size-label change.
                case 300:

                    List<Object> objSub = (List<Object>) msg.obj;
                    StringBuffer sbsub = new StringBuffer();
                    if (objSub != null && objSub.size() > 1) {
                        Map<String, String> historyParams = historyDBHelper.querySubscribeCon(objSub, listType);
                        if (!historyParams.containsKey("regionid")) {
                            tv_subscribe.setVisibility(View.GONE);
                        } else {
                            tv_subscribe.setVisibility(View.VISIBLE);
                        }

                        for (int i = 2; i < objSub.size(); i++) {
                            if ((!((String) objSub.get(i)).equals("不限")) && !((String) objSub.get(i)).equals("")) {
                                if (sbsub.toString().trim().equals("")) {
                                    sbsub.append((String) objSub.get(i));
                                } else {
                                    sbsub.append("," + (String) objSub.get(i));
                                }
                            }
                        }
                        history = sbsub.toString().trim();

                        history = history.replace("20以下", "20坪以下");
                        history = history.replace("diy", "");
                        if (!history.equals("不限") && !history.equals("")) {
                            mListView.removeBanner();
                            mListView.addBanner(history_header_view);
                            if (isArea && showVrList.contains(regionId)) {//個別區增加VR參觀
                                mListView.add(vr_house_header);
                            } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                mListView.add(must_see_good_house_header);
                            }
                            tv_history.setText(history);
                        }
                    }

                    break;
                // The subscribe request waits until the push token is available, and the token is
                // sent as fcm_token. "" + token turns a null token into the text "null" rather
                // than failing.
                case 400:

                    final List<Object> subList = (List<Object>) msg.obj;
                    FirebaseTokenUtil.INSTANCE.getToken(new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String token) {
                            Map<String, String> historyParams = historyDBHelper.querySubscribeCon(subList, listType);
                            // Nothing is sent when the conditions give no parameters.
                            if (historyParams != null && historyParams.size() > 0) {
                                historyParams.put("device", "android");
                                historyParams.put("type", listType);
                                historyParams.put("fcm_token",""+token);
                                historyParams.put("source", "2");
                                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "訂閱", "點擊量");
                                MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "dingyue_dianjiliang");
                                HttpHelper.getUrlCommon(mContext, Urls.URL_ADD_SUBSCRIBE, historyParams, new CommonResultCallBack() {
                                    @Override
                                    public void onSuccess(String response) {

                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(response);

                                            // The cast assumes "status" is a JSON integer; another
                                            // type throws ClassCastException, which this catch
                                            // does not handle.
                                            Integer status = (Integer) object.get("status");
                                            String msg = null;
                                            if (!object.isNull("msg")) {
                                                msg = object.getString("msg");
                                            }
                                            if (status == 1) {
                                                String json = null;
                                                if (!object.isNull("data")) {
                                                    json = object.getString("data");
                                                }
                                                if (TextUtil.isNotNull(json)) {
                                                    String attr = "id";
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String postId = JSONAnalyze.getJSONValue(jsonObject, attr);
                                                    // When the response has no post id, nothing happens:
                                                    // no toast and no navigation.
                                                    if (TextUtils.isEmpty(postId))
                                                        return;
                                                    ToastUtil.showBaseToast(mContext, "訂閱成功", R.drawable.ic_toast_yes);
                                                    Intent intent = new Intent(mContext, MySubscribeDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("post_id", postId);
                                                    bundle.putString("type", "2");
                                                    intent.putExtras(bundle);
                                                    mContext.startActivity(intent);

                                                }
                                            } else if (msg != null && !"".equals(msg)) {
                                                // Turns the backslash-n sequences in the server
                                                // message into real line breaks before showing it.
                                                msg = msg.replace("\\n", "\n");
                                                ToastUtil.showBaseToast(mContext, msg + "");
                                            } else {
                                                ToastUtil.showBaseToast(mContext, "訂閱失敗");
                                            }

                                        } catch (JSONException e) {

                                        }

                                    }
                                });
                            }
                            return null;
                        }
                    });

                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the cases above have run.
            super.handleMessage(msg);
        }
    };

    private AdvertisementHelper adHelper;
    private NetworkStateListenerReceiver networkReceiver;
}
