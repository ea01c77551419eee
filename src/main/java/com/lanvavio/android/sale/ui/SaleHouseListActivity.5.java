package com.lanvavio.android.sale.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener,OnRequestListener {
    private PullToRefreshListView mListView;
    /**
     * Shared by every instance. A SynchronousQueue holds no tasks, so each submission goes
     * straight to a thread, and up to 128 threads can exist. Past that, the oldest queued task is
     * discarded. Idle threads above the core five effectively never time out, because the
     * keep-alive is Long.MAX_VALUE seconds.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    protected boolean flag;
    private String lastSelectCityPostion = "";
    private int tag = 0;
    private int searchTagBySeeGoodHouse = 0;
    private int video_count_int = 0;
    private String video_count = "";
    private SharedPreferencesUtils mPrefs = null;
    private TextView tv_history;
    private String history;
    private View history_header_view;
    private int pageIndex = 1;
    private HashMap<String, Integer> pageCode = new HashMap<>();
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<>();
    @Autowired(name = "type")
    String listType = "";
    private boolean isMore = true;
    private Context mContext;
    private View empty_header_View;
    private View must_see_good_house_header;
    private View vr_house_header;
    private LinearLayout ll_sort;
    private SaleHouseListAdapter mAdapter;
    private Trace mTrace;
    private RelativeLayout pullToRefreshFooter;
    private SmartRefreshLayout pullToRefreshView;
    private String regionId;
    private HouseDetailSQLHelper sqlHelper;
    private long startTime;
    private int count = 0;
    private ExecutorService executorService;

    private boolean isArea = true;
    private boolean isPerfer = false;
    private boolean isFromSearch;
    private List<String> showVrList = new ArrayList<>();
    /**
     * Parses one page of the sale list response into House rows and updates the list view. Page -1
     * inserts rows through the adapter, page 0 rebuilds the adapter from scratch, page 1 replaces
     * the adapter's data, and any other page appends. Any exception in the main parse is
     * swallowed, leaving the list as it was.
     */
    private void parseData(String result, int page, boolean isDown, boolean stopRefresh,boolean logRes) {
        // Only page 0 reads video_count and bluekai_data. Later pages keep the video_count_int
        // from the last page-0 load.
        if (page == 0) {
            JSONObject data = JSONAnalyze.getJSONObject(result);
            if (data != null) {
                video_count = JSONAnalyze.getJSONValue(data, "video_count");
                // The equals call runs before the null check, so this ordering relies on
                // getJSONValue returning a non-null String.
                if (!video_count.equals("") && null != video_count) {
                    video_count_int = Integer.parseInt(video_count);
                } else {
                    video_count_int = 0;
                }
                JSONObject bluekai_data = JSONAnalyze.getJSONObject(data, "bluekai_data");
                if (bluekai_data != null) {
                    try {
                        Map<String, String> order = new HashMap<String, String>();
                        Iterator<?> it = bluekai_data.keys();
                        while (it.hasNext()) {
                            String key = String.valueOf(it.next());
                            String value = bluekai_data.optString(key);
                            order.put(key, value);
                        }
                        // The bluekai key/value pairs are handed to HighScoreProvider as a flat
                        // map of strings. A failure here is swallowed so it cannot stop the list
                        // from parsing.
                        HighScoreProvider.setDataList(order);
                        Bundle bundle = new Bundle();
                        bundle.putString("device", "android");
                        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle);
                    } catch (Exception e) {

                    }
                }
            }
        }
        dismissLoading();
        // The trace is stopped only when logRes is set. The elapsed time is rounded to two
        // decimals, e.g. 1234 ms gives 1.234 s and is stored as "1.23秒".
        if(logRes&&mTrace!=null){
            float speedTime=(float)((System.currentTimeMillis()-startTime)/1000.0);
            speedTime=Math.round(speedTime*100)/100f;
            mTrace.putAttribute("speed",String.valueOf(speedTime)+"秒");
            mTrace.stop();
        }

        try {
            JSONObject jsonObjectData = new JSONObject(result);
            String status = jsonObjectData.isNull("status") ? "" : jsonObjectData.getString("status");
             if (status.equals("1")) {
                String serializeStr = jsonObjectData.isNull("data") ? null : jsonObjectData.getString("data");
                if (TextUtil.isNotNull(serializeStr)) {
                    jsonObjectData = new JSONObject(serializeStr);
                    if (!jsonObjectData.isNull("items")) {
                        String records = jsonObjectData.getString("records");
                        // An empty records string counts as zero total items. This total drives
                        // the footer and the result-count toast below.
                        mItemTotal = (records != null && !records.equals("")) ? Integer.parseInt(records) : 0;
                        String dlist = jsonObjectData.getString("items");
                        String dtag = jsonObjectData.isNull("tag") ? "" : jsonObjectData.getString("tag");
                        String dbuild_recom = jsonObjectData.isNull("build_recom") ? "" : jsonObjectData.getString("build_recom");
                        JSONArray jarray = new JSONArray(dlist);
                        // isMore tracks only whether this response held any items, not whether
                        // more pages remain.
                        if (jarray.length() > 0) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        //如果请求第一页或者刷新，清空御用经纪人集合,重新添加新数据去重
                        if (page == 0 || page == 1) {
                            mAdapter.getStrList().clear();
                        }
                        List<House> tmpList = new ArrayList<House>();
                        for (int i = 0, len = jarray.length(); i < len; i++) {
                            JSONObject jobj = jarray.getJSONObject(i);
                            House item = null;
                            // An array entry takes exactly one shape. housing_tag gives view type
                            // "4", news_list gives view type "7", and anything else is an ordinary
                            // house. If housing_tag has no data array, item stays null and the
                            // entry is dropped.
                            if (!jobj.isNull("housing_tag")) {
                                JSONObject housing_tag = JSONAnalyze.getJSONObject(jobj, "housing_tag");
                                String tags_name = JSONAnalyze.getJSONValue(housing_tag, "txt");
                                JSONArray housing_tag_array = JSONAnalyze.getJSONArray(housing_tag, "data");
                                if (housing_tag_array != null) {
                                    List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                                    for (int j = 0; j < housing_tag_array.length(); j++) {
                                        JSONObject housing_tag_obj = JSONAnalyze.getJSONObject(housing_tag_array, j);
                                        if (housing_tag_obj != null) {
                                            String key = JSONAnalyze.getJSONValue(housing_tag_obj, "key");
                                            String value = JSONAnalyze.getJSONValue(housing_tag_obj, "value");
                                            String field = JSONAnalyze.getJSONValue(housing_tag_obj, "field");
                                            String ga_name = JSONAnalyze.getJSONValue(housing_tag_obj, "ga_name");
                                            Map<String, String> list = new HashMap<String, String>();
                                            list.put("key", key);
                                            list.put("value", value);
                                            list.put("field", field);
                                            list.put("ga_name", ga_name);
                                            list.put("tag_name", tags_name);
                                            items.add(list);
                                        }
                                    }
                                    item = new House();
                                    item.setViewType("4");
                                    item.setHousing_tags(items);
                                    item.setTags_name(tags_name);
                                }
                            } else if (!jobj.isNull("news_list")) {
                                JSONObject news_list = JSONAnalyze.getJSONObject(jobj, "news_list");
                                String news_list_title = JSONAnalyze.getJSONValue(news_list, "title");
                                JSONArray news_list_array = JSONAnalyze.getJSONArray(news_list, "item");
                                List<NewsBean> news_item_list = new ArrayList<NewsBean>();
                                if (news_list_array != null) {
                                    for (int k= 0; k <news_list_array.length(); k++) {
                                        JSONObject news_item = JSONAnalyze.getJSONObject(news_list_array, k);
                                        // getInt throws if show_type, type or the count fields are
                                        // missing. The exception escapes to the outer catch and
                                        // aborts the whole page parse.
                                        NewsBean itemView=new NewsBean(news_item.getInt("show_type"));
                                        itemView.setJump_id(JSONAnalyze.getJSONValue(news_item, "jump_id"));
                                        itemView.setType(news_item.getInt("type"));
                                        itemView.setType_name(JSONAnalyze.getJSONValue(news_item, "type_name"));
                                        JSONArray ja=JSONAnalyze.getJSONArray(news_item,"cover");
                                        // Only cover arrays of 1 to 3 images are mapped. A longer
                                        // array sets no image URLs, because the switch has no
                                        // default case.
                                        if(null!=ja&&ja.length()>0){
                                            switch (ja.length()){
                                                case 1:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    break;
                                                case 2:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    itemView.setImg_url1(""+ja.getString(1));
                                                    break;
                                                case 3:
                                                    itemView.setImg_url0(""+ja.getString(0));
                                                    itemView.setImg_url1(""+ja.getString(1));
                                                    itemView.setImg_url2(""+ja.getString(2));
                                                    break;
                                            }
                                        }
                                        itemView.setTitle(JSONAnalyze.getJSONValue(news_item, "title"));
                                        itemView.setJump_url(JSONAnalyze.getJSONValue(news_item, "jump_url"));
                                        itemView.setSummary(JSONAnalyze.getJSONValue(news_item, "summary"));
                                        itemView.setTag(JSONAnalyze.getJSONValue(news_item, "tag"));
                                        itemView.setFirst_tag(JSONAnalyze.getJSONValue(news_item, "first_tag"));
                                        itemView.setBrowse_num(news_item.getInt("browse_num"));
                                        itemView.setPraise_num(news_item.getInt("praise_num"));
                                        itemView.setShare_num(news_item.getInt("share_num"));
                                        itemView.setShow_type(news_item.getInt("show_type"));
                                        news_item_list.add(itemView);
                                    }
                                }
                                item = new House();
                                item.setViewType("7");
                                item.setTitle(news_list_title);
                                item.setNewsList(news_item_list);
                            } else {
                                item = new House();
                                //首个社宅标签
                                item.setSocialHouse(JSONAnalyze.getJSONValue(jobj, "social_house"));
                                //社宅入口
                                item.setSocialHouseEntrance(JSONAnalyze.getJSONValue(jobj, "social_house_entrance"));

                                item.setHouseCode(JSONAnalyze.getJSONValue(jobj, "houseid"));
                                item.setTitle((JSONAnalyze.getJSONValue(jobj, "title")));
                                item.setPrice((JSONAnalyze.getJSONValue(jobj, "price")));
                                item.setArea((JSONAnalyze.getJSONValue(jobj, "area")));
                                item.setHouseAreaPrice((JSONAnalyze.getJSONValue(jobj, "area_price")));
                                JSONObject pricedata = JSONAnalyze.getJSONObject(jobj, "price_arr");
                                item.setTotalprice(JSONAnalyze.getJSONValue(pricedata, "price"));
                                item.setTotalpriceUnit((JSONAnalyze.getJSONValue(pricedata, "unit")));
                                item.setGoodeHouse((JSONAnalyze.getJSONValue(jobj, "good_house")));
                                item.setHouseLayoutStr((JSONAnalyze.getJSONValue(jobj, "layout_str")));
                                item.setHouseAreaStr((JSONAnalyze.getJSONValue(jobj, "area_str")));
                                item.setHouseSection((JSONAnalyze.getJSONValue(jobj, "section")));
                                item.setCommunityAddr((JSONAnalyze.getJSONValue(jobj, "community_addr")));
                                item.setNewHouseRoom((JSONAnalyze.getJSONValue(jobj, "room")));
                                item.setNewHouseBuildType((JSONAnalyze.getJSONValue(jobj, "build_type")));
                                item.setAddressNew((JSONAnalyze.getJSONValue(jobj, "address_new")));
                                item.setAddress((JSONAnalyze.getJSONValue(jobj, "address")));
                                // A missing is_mvip defaults to "0" and a missing ownerid to "-1",
                                // so the dedup check below always has an is_mvip value for houses.
                                item.setIsMvip((jobj.isNull("is_mvip")) ? "0" : JSONAnalyze.getJSONValue(jobj, "is_mvip"));
                                item.setOwnerid((jobj.isNull("ownerid")) ? "-1" : JSONAnalyze.getJSONValue(jobj, "ownerid"));
                                item.setPhotoSrc((JSONAnalyze.getJSONValue(jobj, "photo_src")));
                                item.setIm_online((JSONAnalyze.getJSONValue(jobj, "im_online")));
                                item.setIs_full((JSONAnalyze.getJSONValue(jobj, "is_full")));
                                item.setIs_video((JSONAnalyze.getJSONValue(jobj, "is_video")));
                                item.setIsShowBuild((JSONAnalyze.getJSONValue(jobj, "is_show_close")));
                                item.setRefresh(true);
                                item.setBuild_type_name((JSONAnalyze.getJSONValue(jobj, "build_type")));
                                item.setPrice_unit((JSONAnalyze.getJSONValue(jobj, "price_unit")));
                                // For ordinary houses, the view type comes from is_ads, defaulting
                                // to "0".
                                item.setViewType((jobj.isNull("is_ads")) ? "0" : JSONAnalyze.getJSONValue(jobj, "is_ads"));
                                item.setRoom((JSONAnalyze.getJSONValue(jobj, "room")));
                                item.setBid(JSONAnalyze.getJSONValue(jobj, "bid"));
                                item.setIs_native(JSONAnalyze.getJSONValue(jobj, "is_native"));
                                item.setNative_orderno(JSONAnalyze.getJSONValue(jobj, "native_orderno"));
                                item.setEvent_show(JSONAnalyze.getJSONValue(jobj, "event_show"));
                                item.setEvent_click(JSONAnalyze.getJSONValue(jobj, "event_click"));
                                item.setPosition_name(JSONAnalyze.getJSONValue(jobj, "position_name"));

                                JSONArray dharray = JSONAnalyze.getJSONArray(jobj, "tag");
                                List<String> build_tag = new ArrayList<String>();
                                if (dharray != null) {
                                    for (int j = 0; j < dharray.length(); j++) {
                                        String dh = JSONAnalyze.getJSONValue(dharray, j);
                                        // Duplicate tag strings are kept only once, and the order
                                        // of first appearance is preserved.
                                        if (!build_tag.contains(dh))
                                            build_tag.add(dh);
                                    }
                                }
                                item.setBuild_tags(build_tag);
                                }
                            if (item != null) {
                                // Rows with a house code are de-duplicated against the adapter's
                                // code list. Codes with is_mvip "2" are not recorded, so the same
                                // code can appear again on a later page. Rows without a code, such
                                // as tag and news blocks, are always kept.
                                if (!TextUtils.isEmpty(item.getHouseCode()) && !TextUtils.isEmpty(item.getIsMvip())) {
                                    if (!mAdapter.getStrList().contains(item.getHouseCode())){
                                        if (!item.getIsMvip().equals("2")){
                                            mAdapter.getStrList().add(item.getHouseCode());
                                        }
                                        tmpList.add(item);
                                    }
                                } else {
                                    tmpList.add(item);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(dtag)) {
                            addRecommendTag(dtag, tmpList);
                        }
                        if (!TextUtils.isEmpty(dbuild_recom)) {
                            addRecommendBuild(dbuild_recom, tmpList);
                        }
                        // Detail prefetching runs only when the "list_request" preference is "1".
                        // The single-thread executor is replaced every 11th response, and the old
                        // one is shut down without waiting, so its queued tasks may still run.
                        if (mPrefs.get("list_request", "0").equals("1")) {
                            count++;
                            if (count > 10){
                                count = 0;
                                if (executorService != null && !executorService.isShutdown()) {
                                    executorService.shutdown();
                                }
                                executorService = new ThreadPoolExecutor(1, 1, 0L,
                                        TimeUnit.MILLISECONDS,
                                        new LinkedBlockingQueue<Runnable>(),
                                        new ThreadPoolExecutor.DiscardPolicy());
                            }

                            // If executorService was never created and this is before the 11th
                            // call, this line dereferences null. The outer catch absorbs the
                            // resulting exception and skips the rest of this page.
                            if (!executorService.isShutdown()) {
                                // Prefetch and cache details of up to 8 uncached houses in the background
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tmpList != null && tmpList.size() > 0) {
                                            try {
                                                StringBuffer sb = new StringBuffer();
                                                int count = 0;
                                                for (int i = 0; i < tmpList.size(); i++) {
                                                    House item = tmpList.get(i);
                                                    // A house is prefetched only if it has a non-empty
                                                    // code that contains no "H" and is not already
                                                    // cached. At most 8 codes are sent, joined by
                                                    // commas, e.g. "101,102,103".
                                                    if (!sqlHelper.isHaveCache(sqlHelper, item.getHouseCode()) && !TextUtils.isEmpty(item.getHouseCode()) && item.getHouseCode().contains("H") == false){
                                                        if (count < 8){
                                                            count++;
                                                            sb.append(item.getHouseCode() + ",");
                                                        }
                                                    }
                                                }

                                                String housecodes = sb.toString();
                                                // Removes the trailing comma left by the loop. If no
                                                // code qualified, the request is still sent with an
                                                // empty code list.
                                                if (housecodes.endsWith(",")) { //去除多余的逗号
                                                    housecodes = housecodes.substring(0, housecodes.length() - 1);
                                                }
                                                String detailUrl = Urls.URL_HOUSE_DETAILS_ACTION + housecodes;
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("version", InfoUtils.getInstance().getVersion());
                                                HttpHelper.getUrlCommon(SaleHouseListActivity.this, detailUrl, params, new CommonResultCallBack() {
                                                    @Override
                                                    public void onSuccess(String results) {
                                                        try {
                                                            HashMap<String, Object> httpData = JsonUtils.mapperBigJson(results);
                                                            if (httpData != null && !httpData.equals("null") && !httpData.equals("") && httpData.containsKey("status") && ((String) httpData.get("status")).equals("1")) {
                                                                HashMap<String, Object> data = (HashMap<String, Object>) httpData.get("data");
                                                                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("items");
                                                                if (list != null && list.size() > 0) {
                                                                    for (int i = 0; i < list.size(); i++) {
                                                                        HashMap<String, Object> histData = list.get(i);
                                                                        final String houseCode = histData.containsKey("houseid") ? (String) histData.get("houseid") : "";
                                                                        final Object objectDetail = histData.containsKey("details") ? histData.get("details") : null;
                                                                        if (objectDetail != null) {
                                                                            // Each detail is written to the SQL cache on its own
                                                                            // new thread, keyed by houseid.
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    sqlHelper.setHouseDetailJson(sqlHelper, houseCode, objectDetail.toString());
                                                                                }
                                                                            }).start();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                    }
                                                });
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }

                        }

                        // pageCode maps a row position within this response ("0", "1", ...) to its
                        // page number, with pages of 0 or below recorded as 1. Keys are reused on
                        // every response, so later pages overwrite earlier entries.
                        if (pageCode != null) {
                            synchronized (pageCode) {
                                if (pageCode != null) {
                                    int tempIndex = 0;
                                    for (int i = 0; i < tmpList.size(); i++) {
                                        if (page <= 0) {
                                            pageCode.put(tempIndex + "", 1);
                                        } else {
                                            pageCode.put(tempIndex + "", page);
                                        }
                                        tempIndex = tempIndex + 1;
                                    }
                                }
                            }
                        }
                        // The footer is shown while loaded rows plus this page's rows are fewer
                        // than the total. The removal check uses mListData before the new rows are
                        // added.
                        if (mListData.size() + tmpList.size() < mItemTotal && mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(pullToRefreshFooter);
                        } else if (mListData.size() >= mItemTotal && mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(pullToRefreshFooter);
                        }
                        // An empty first page retries once in "preferred" mode: isPerfer is set
                        // and page 0 is reloaded. If that reload is also empty, the empty view is
                        // shown and isPerfer is reset, which prevents an endless retry loop.
                        if (tmpList.size() == 0) {
                            if (page == 0) {
                                ToastUtil.showBaseToast(mContext, mContext.getResources().getString(R.string.sys_empty_house));
                                if (isPerfer) {
                                    mListView.removeBanner();
                                    if (isFromSearch) {
                                        hideNetLayView();
                                        showEmptyLayView(pullToRefreshView, R.string.empty_message_no_search_result, R.drawable.bg_list_no_house);
                                        mListView.setVisibility(View.GONE);
                                    } else {
                                        hideNetLayView();
                                        showEmptyLayView(pullToRefreshView, R.string.empty_message_no_result, R.drawable.bg_list_no_house);
                                        mListView.setVisibility(View.GONE);
                                    }

                                    ll_sort.setVisibility(View.GONE);
                                    isPerfer = false;
                                } else {
                                    mListView.removeBanner();
                                    isPerfer = true;
                                    pageIndex = 1;
                                    PageTask task = new PageTask(this, 0, true, false, false);
                                    // executeOnExecutor runs the task on the shared pool instead
                                    // of the default serial executor. It is available from
                                    // Honeycomb onward.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        task.executeOnExecutor(threadPool, new String[]{});
                                    } else {
                                        task.execute();
                                    }
                                }
                            }
                            mListView.onRefreshComplete();
                            return;
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            hideNetLayView();
                            hideEmptyLayView();
                        }

                        mListView.onRefreshComplete();

                        // Headers and banners are rebuilt only for non-pull-down loads. The VR
                        // header wins over the must-see header when the current city is in
                        // showVrList.
                        if (!isDown) {
                            if (isPerfer) {
                                mListView.addBanner(empty_header_View);
                                ll_sort.setVisibility(View.GONE);
                                isPerfer = true;
                            } else {
                                if (tag == 0) {
                                    mListView.removeBanner();
                                } else {
                                    ALog.v("snamon", "lastSelectCityPostion = " + lastSelectCityPostion + " , regionId = " + regionId);
                                    regionId = (String) PrefUtils.getLastCity(mContext).get("id");
                                    if (isArea && showVrList.contains(regionId)) {
                                        mListView.removeBanner();
                                        mListView.add(vr_house_header);
                                    } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                        mListView.removeBanner();
                                        mListView.add(must_see_good_house_header);
                                    } else {
                                        mListView.removeBanner();
                                    }
                                }


                                ll_sort.setVisibility(View.VISIBLE);
                                isPerfer = false;

                                ToastUtil.showBaseToast(mContext, getString(R.string.houselist_result_text, mItemTotal + ""));
                                // A non-empty history other than "不限" puts the history banner
                                // first, then re-adds the VR or must-see header after it.
                                if (!TextUtils.isEmpty(history) && !history.equals("不限") && !history.equals("")) {
                                    mListView.removeBanner();
                                    mListView.addBanner(history_header_view);
                                    if (isArea && showVrList.contains(regionId)) {
                                        mListView.add(vr_house_header);
                                    } else if (video_count_int > 0 && searchTagBySeeGoodHouse == 0) {
                                        mListView.add(must_see_good_house_header);
                                    }
                                    tv_history.setText(history);
                                }
                            }
                        }

                         if (page == -1) {
                            mAdapter.insertList(tmpList);
                        } else if (page == 0) {
                            // Page 0 builds a fresh adapter, so the previous adapter's seen-code
                            // list is discarded along with it.
                            mListData = tmpList;
                            mAdapter = new SaleHouseListAdapter(this);
                            mAdapter.setListView(mListView);
                            mListView.setAdapter(mAdapter);
                            mAdapter.addList(mListData);
                        } else if (page == 1) {
                            try {
                                mListData = tmpList;
                                if (mAdapter == null || mAdapter.getList() == null) {
                                    mAdapter = new SaleHouseListAdapter(this);
                                    mAdapter.setListView(mListView);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.addList(mListData);
                                } else {
                                    mAdapter.clearData();
                                    mAdapter.addList(mListData);
                                }
                            } catch (Exception localException1) {
                            }

                        } else {
                            mAdapter.addList(tmpList);
                        }

                        if (stopRefresh) {
                            mListView.onRefreshComplete();
                        }
                    }
                }
            } else {
                // A status other than "1" stops paging and shows the no-result empty view. The
                // list contents are left unchanged.
                isMore = false;
                showEmptyLayView(pullToRefreshView, R.string.empty_message_no_result, R.drawable.bg_list_no_house);
            }
        } catch (Exception localException1) {
        }
    }

}
