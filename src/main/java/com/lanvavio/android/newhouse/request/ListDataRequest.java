/*
 * Loads a paged list of new-house listings over HTTP, parses the JSON reply into NewHouseList
 * objects and hands them to a ListViewWidget. requestListData writes the page and device fields
 * into a shared parameter map and starts a ListDataTask. For pages after the first, it skips the
 * start when the map matches the last one sent. The task posts the map and reports load time. A
 * fresh first load's raw reply goes into ACache, and then parseData runs on it. parseData advances
 * mPageIndex after each delivered page, and on page 1 queues detail preloads for uncached houses
 * on a static pool. resetting rewinds paging and tells the widget to reload.
 */
package com.lanvavio.android.newhouse.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.WeakHttpAsyncTask;
import com.lanvavio.android.newhouse.database.DetailDbHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.ListAdBean;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.manager.ListAdWidget;
import com.lanvavio.android.newhouse.view.manager.ListViewWidget;
import com.lanvavio.android.news.entity.NewsBean;
import com.android.dialog.MyToast;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataRequest {
    /**
     * Created only when the constructor gets a non-empty trace name, so it can be null and every
     * use checks it; parseData stops it on the first isFirst reply.
     */
    private Trace mTrace;
    private Activity mActivity;
    private ListAdWidget mListAdWidget;
    private ListViewWidget mListViewWidget;
    private SmartRefreshLayout pullToRefreshView;
    private String mUrl;
    /**
     * String form of the last parameter map sent, used by requestListData to drop repeated
     * requests for the same page; doInBackground clears it to "" on an empty reply so the same
     * request can be sent again.
     */
    private String mTempMapString = "";
    /**
     * One-based page number sent as "p"; it moves forward only after doLoadOver has received a
     * page, and resetting puts it back to 1.
     */
    private int mPageIndex = 1;
    /**
     * Passed through to doNoDataReturn; only resetting changes it, and a searchType of -1 leaves
     * it as is.
     */
    private int mSearchType = 0;
    /**
     * Most recent task started; cancelTask acts on this reference only.
     */
    private ListDataTask mTask = null;
    /**
     * Copied from the latest requestListData call and read by ListDataTask.onPostExecute when the
     * reply arrives, so a newer call made before an older reply lands changes the flags that reply
     * is parsed with.
     */
    private boolean isRefresh, isFirst = false, isCacheRequest = false;
    /**
     * Request parameters, exposed through getmMap and setmMap; the task keeps this same map
     * object, and that object is later passed to parseData and the widget callbacks.
     */
    private Map<String, String> mMap;
    /**
     * Set by each task's onPreExecute; overlapping tasks overwrite it, so the reported load time
     * is measured from the latest start.
     */
    private long startTime = 0;
    /**
     * Base time for the trace's "speed" attribute, taken just before the trace starts.
     */
    private long perStartTime = 0;

    /**
     * Shared by every instance and used only for detail preloads; the SynchronousQueue hands each
     * task straight to a thread, so up to 128 run at once and DiscardPolicy silently drops any
     * request beyond that, which then just stays uncached; the Long.MAX_VALUE keep-alive keeps
     * idle threads alive indefinitely.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128,
            Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    public ListDataRequest(Activity activity, ListViewWidget listViewWidget,
                           String url, SmartRefreshLayout pullToRefreshView, String traceTest) {
        // The trace and its start time are set up only when a name is given, so no timing happens
        // otherwise.
        if (!TextUtils.isEmpty(traceTest)) {
            perStartTime = System.currentTimeMillis();
            mTrace = FirebasePerformance.getInstance().newTrace(traceTest);
            mTrace.start();
        }
        mActivity = activity;
        mUrl = url;
        mListViewWidget = listViewWidget;
        this.pullToRefreshView = pullToRefreshView;
        mMap = new HashMap<>();
        // "o" is set once here with value "0"; the per-request keys are added in requestListData.
        mMap.put("o", 0 + "");
    }

    /**
     * Optional; while it is null parseData skips the header ad request.
     */
    public void setListAdWidget(ListAdWidget widget) {
        this.mListAdWidget = widget;
    }

    /**
     * 请求列表数据
     */
    public void requestListData(boolean isRefresh, boolean isFirst, boolean isCacheRequest) {
        // Without a network the widget is told through doNoNetwork and no flag, map entry or page
        // index changes.
        if (NetWorkType.isNetworkConnected(mActivity)) {
            // The 720 count is sent only for refreshes and first loads, not when a further page is
            // fetched.
            if (isRefresh || isFirst) {
                if (mListViewWidget != null) mListViewWidget.send720Count();
            }
            // Stored on the instance rather than passed to the task, because onPostExecute reads
            // them from these fields.
            this.isRefresh = isRefresh;
            this.isFirst = isFirst;
            this.isCacheRequest = isCacheRequest;

            // "p" follows mPageIndex on every call; the fixed keys are written again each time, so
            // a map replaced through setmMap still receives them.
            mMap.put("p", mPageIndex + "");
            mMap.put("mobile_id", MobileUtil.getSoleId(mActivity));
            mMap.put("device", "android");
            mMap.put("news", "3");

            // Repeated triggers for the same page are ignored: after page 1 loads, mPageIndex is 2
            // and the map holds p=2; a second call before that reply produces the same string and
            // is skipped. Page 1 is always sent so a refresh with unchanged filters still loads.
            if (!mMap.toString().equals(mTempMapString) || mPageIndex == 1) {
                mTempMapString = mMap.toString();
                // A new task is made per request; earlier tasks keep running and only the
                // reference is replaced, so cancelTask reaches just the newest.
                mTask = new ListDataTask(mActivity, mMap);
                try {
                    // On HONEYCOMB and later, executeOnExecutor with THREAD_POOL_EXECUTOR runs
                    // tasks in parallel instead of on the default serial executor; older releases
                    // use execute. Any exception thrown while starting the task is swallowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mTask.execute();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            mListViewWidget.doNoNetwork();
        }

    }

    /**
     * Every path ends in either doLoadOver or doNoDataReturn. An exception caught during parsing
     * ends with doNoDataReturn.
     */
    public void parseData(String result, final Map<String, String> map, boolean isRefresh, boolean isFirst, boolean isCache) {
        // When TextUtil.isNotNull rejects the reply, the final else reports no data for the
        // current page.
        if (TextUtil.isNotNull(result)) {

            // Each key of "bluekai_data" is copied as a string through optString into mapS, which
            // goes to NewHouseCountUtil and HighScoreProvider before a Firebase event is logged.
            // Any exception here is swallowed, so an analytics failure does not stop the listing
            // parse below. The reply is parsed again with JSONObject further down.
            if (mPageIndex == 1 && !isRefresh) {//下拉刷新不做ga
                JSONObject jsonRoot = JSONAnalyze.getJSONObject(result);
                if (jsonRoot != null) {
                    try {
                        JSONObject stableJson = JSONAnalyze.getJSONObject(jsonRoot, "bluekai_data");
                        if (stableJson != null) {
                            HashMap<String, String> mapS = new HashMap<>();
                            for (final Iterator<String> iterator = stableJson.keys(); iterator.hasNext(); ) {
                                final String key = String.valueOf(iterator.next());
                                mapS.put(key, stableJson.optString(key));
                            }
                            NewHouseCountUtil.INSTANCE.sendXinbeiGaCount(mActivity, "list", mapS);
                            HighScoreProvider.setDataList(mapS);
                            //GA数据上传
                            Bundle b = new Bundle();
                            b.putString("device", "android");
                            FirebaseAnalytics.getInstance(mActivity).logEvent("gtm_event_onclick", b);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            try {
                // The header ad is requested only for page 1, using the "regionid" of the request
                // map, and before the status check, so it is requested even when the reply carries
                // no data.
                if (mPageIndex == 1 && mListAdWidget != null) {
                    mListAdWidget.requestAd(map.get("regionid"), isRefresh);    //列表头部广告
                }
                if (isFirst) {
                    // Worked example for the speed value: 1234 ms elapsed gives 1.234, times 100
                    // is 123.4, Math.round gives 123, and dividing by 100 gives 1.23, so the
                    // attribute reads 1.23 followed by 秒.
                    if(mTrace != null){
                        // seconds, rounded to two decimals
                        mTrace.putAttribute("speed",
                                Math.round((float) ((System.currentTimeMillis() - perStartTime) / 1000.0) * 100.0F) / 100.0F
                                + "秒");
                        mTrace.stop();
                    }
                }
                // A JSONException here leaves jsonRoot null, which ends in doNoDataReturn in the
                // else branch below.
                JSONObject jsonRoot = null;
                try {
                    jsonRoot = new JSONObject(result);
                } catch (JSONException e2) {
                }

                if (jsonRoot != null) {
                    String status = JSONAnalyze.getJSONValue(jsonRoot, "status");
                    // "recommend" is read once at the top level of the reply, copied into every
                    // item and turned into a boolean for doLoadOver by comparing with "1".
                    String recommend = JSONAnalyze.getJSONValue(jsonRoot,
                            "recommend");
                    // Only a status of exactly "1" continues; anything else reports no data and
                    // returns, after the ad request and trace stop above have already run.
                    if (!TextUtil.isNotNull(status) || !status.equals("1")) {
                        mListViewWidget.doNoDataReturn(mPageIndex,
                                mSearchType, map);
                        return;
                    }
                    String totalRows = JSONAnalyze.getJSONValue(jsonRoot,
                            "totalRows");
                    //是否订阅
                    String isSubscribe = JSONAnalyze.getJSONValue(jsonRoot, "isSubscribe");
                    //订阅id
                    String subscribeId = JSONAnalyze.getJSONValue(jsonRoot, "subscribeId");
                    // Commas are stripped so that, for example, "1,234" becomes "1234", which
                    // Integer.parseInt accepts; the stripped string is also what doLoadOver
                    // receives.
                    totalRows = totalRows.replace(",", "");
                    // The total toast appears only for page 1. A cached reply adds the wording
                    // "based on your previous filter conditions". If parsing the number fails, the
                    // error is ignored and the item total is not updated, although the toast has
                    // already been shown.
                    try {
                        if(TextUtil.isNotNull(totalRows)){
                            if (mPageIndex == 1) {
                                if (isCache) {
                                    MyToast.showToastShort(mActivity, "根據您上期篩選條件，共" + totalRows + "筆物件", 2);
                                } else {
                                    MyToast.showToastShort(mActivity, "共" + totalRows + "筆物件", 2);
                                }
                            }
                            mListViewWidget.setItemTotal(Integer.parseInt(totalRows));
                        }
                    } catch (Exception e2) {
                    }
                    // A missing or empty "data" array is treated like a failed status and reports
                    // no data.
                    JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonRoot,
                            "data");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            List<NewHouseList> houseList = new ArrayList<NewHouseList>();

                            // Each element of "data" becomes one NewHouseList, in the reply's
                            // order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = JSONAnalyze.getJSONObject(
                                        jsonArray, i);
                                String buildname = JSONAnalyze.getJSONValue(jsonObj, "build_name");
                                String buildtypename = JSONAnalyze.getJSONValue(jsonObj, "build_type");
                                String articlePosition = JSONAnalyze.getJSONValue(jsonObj, "is_article");
                                String area = JSONAnalyze.getJSONValue(jsonObj, "area");
                                String room = JSONAnalyze.getJSONValue(jsonObj, "room");
                                String houseId = JSONAnalyze.getJSONValue(jsonObj, "hid");
                                String photoSrc = JSONAnalyze.getJSONValue(jsonObj, "photo_src");
                                String price = JSONAnalyze.getJSONValue(jsonObj, "price");
                                String priceUnit = JSONAnalyze.getJSONValue(jsonObj, "price_unit");
                                String telnum = JSONAnalyze.getJSONValue(jsonObj, "tel_num");
                                String address = JSONAnalyze.getJSONValue(jsonObj, "address");
                                String addressNew = JSONAnalyze.getJSONValue(jsonObj, "address_new");
                                String vipFlag = JSONAnalyze.getJSONValue(jsonObj, "is_vip");
                                String nativeOrderno = JSONAnalyze.getJSONValue(jsonObj, "native_orderno");
                                String eventShow = JSONAnalyze.getJSONValue(jsonObj, "event_show");
                                String eventclick = JSONAnalyze.getJSONValue(jsonObj, "event_click");
                                String isBid = JSONAnalyze.getJSONValue(jsonObj, "is_bid");
                                String bidPos = JSONAnalyze.getJSONValue(jsonObj, "bid_position");
                                String is720 = JSONAnalyze.getJSONValue(jsonObj, "is_full_720");
                                String isFull720 = JSONAnalyze.getJSONValue(jsonObj, "is_full_sky");
                                String is_video = JSONAnalyze.getJSONValue(jsonObj, "is_video");
                                String regionId = JSONAnalyze.getJSONValue(jsonObj, "regionid");
                                String regionName = JSONAnalyze.getJSONValue(jsonObj, "region");
                                String buildStatus = JSONAnalyze.getJSONValue(jsonObj, "status");
                                // Duplicate tags are dropped and first occurrences kept:
                                // ["a","b","a"] becomes ["a","b"].
                                List<String> recomTagList = new ArrayList<String>();
                                JSONArray tagAry = JSONAnalyze.getJSONArray(jsonObj, "recomTag");
                                if (tagAry != null) {
                                    for (int j = 0; j < tagAry.length(); j++) {
                                        String tagValue = JSONAnalyze.getJSONValue(tagAry, j);
                                        if (!recomTagList.contains(tagValue)) {
                                            recomTagList.add(tagValue);
                                        }
                                    }
                                }
                                // Same removal of duplicates as recomTag, applied to "tag".
                                List<String> tagList = new ArrayList<String>();
                                JSONArray tagAry_new = JSONAnalyze.getJSONArray(jsonObj, "tag");
                                if (tagAry_new != null) {
                                    for (int j = 0; j < tagAry_new.length(); j++) {
                                        String tagValue = JSONAnalyze.getJSONValue(tagAry_new, j);
                                        if (!tagList.contains(tagValue)) {
                                            tagList.add(tagValue);
                                        }
                                    }
                                }

                                // Each "ads_position" value is appended with a trailing comma, so
                                // ["x","y"] becomes "x,y," and a missing or empty array gives "".
                                JSONArray jsonPriceUnitAry = JSONAnalyze.getJSONArray(jsonObj, "ads_position");
                                StringBuffer sPositionName = new StringBuffer();
                                if (jsonPriceUnitAry != null && jsonPriceUnitAry.length() > 0) {
                                    for (int j = 0; j < jsonPriceUnitAry.length(); j++) {
                                        sPositionName.append(JSONAnalyze.getJSONValue(jsonPriceUnitAry, j) + ",");
                                    }
                                }
                                // Each "lovely" item becomes a House. The group's template,
                                // template_tag and love_key are stored in the area, area_unit and
                                // address fields of every House in the group.
                                JSONObject loveJsonObj = JSONAnalyze.getJSONObject(jsonObj, "lovely");
                                List<House> houses = new ArrayList<>();
                                if (loveJsonObj != null) {
                                    JSONArray itemJsonArr = JSONAnalyze.getJSONArray(loveJsonObj, "items");
                                    String item_template = JSONAnalyze.getJSONValue(loveJsonObj, "template");
                                    String item_template_tag = JSONAnalyze.getJSONValue(loveJsonObj, "template_tag");
                                    String loveKey = JSONAnalyze.getJSONValue(loveJsonObj, "love_key");
                                    if (itemJsonArr != null) {
                                        for (int m = 0; m < itemJsonArr.length(); m++) {
                                            JSONObject itemJsonObj = JSONAnalyze.getJSONObject(itemJsonArr, m);
                                            House hDetail = new House();
                                            hDetail.setHouseCode(JSONAnalyze.getJSONValue(itemJsonObj, "hid"));
                                            hDetail.setTitle(JSONAnalyze.getJSONValue(itemJsonObj, "build_name"));
                                            hDetail.setPhotoSrc(JSONAnalyze.getJSONValue(itemJsonObj, "cover"));
                                            hDetail.setPrice(JSONAnalyze.getJSONValue(itemJsonObj, "price"));
                                            hDetail.setPrice_unit(JSONAnalyze.getJSONValue(itemJsonObj, "price_unit"));
                                            hDetail.setIs_native(JSONAnalyze.getJSONValue(itemJsonObj, "is_native"));
                                            hDetail.setRegionName(JSONAnalyze.getJSONValue(itemJsonObj, "region"));
                                            hDetail.setPosition_name(JSONAnalyze.getJSONValue(itemJsonObj, "position_name"));
                                            hDetail.setNative_orderno(JSONAnalyze.getJSONValue(itemJsonObj, "native_orderno"));
                                            hDetail.setEvent_show(JSONAnalyze.getJSONValue(itemJsonObj, "event_show"));
                                            hDetail.setEvent_click(JSONAnalyze.getJSONValue(itemJsonObj, "event_click"));
                                            hDetail.setArea(item_template);
                                            hDetail.setArea_unit(item_template_tag);
                                            hDetail.setAddress(loveKey);
                                            houses.add(hDetail);
                                        }
                                    }
                                }

                                // "list_ad" entries take their building fields from the nested
                                // "build" object, with the price read from "price_num".
                                JSONArray listAdArr = JSONAnalyze.getJSONArray(jsonObj, "list_ad");
                                List<ListAdBean> listAdList = new ArrayList<>();
                                if (listAdArr != null && listAdArr.length() > 0) {
                                    for (int m = 0; m < listAdArr.length(); m++) {
                                        JSONObject listAdObj = JSONAnalyze.getJSONObject(listAdArr, m);
                                        ListAdBean listAdBean = new ListAdBean();
                                        listAdBean.setOrder_number(JSONAnalyze.getJSONValue(listAdObj, "order_number"));
                                        listAdBean.setOrder_type(JSONAnalyze.getJSONValue(listAdObj, "order_type"));
                                        listAdBean.setPosition_name(JSONAnalyze.getJSONValue(listAdObj, "position_name"));
                                        listAdBean.setAdvert_name(JSONAnalyze.getJSONValue(listAdObj, "advert_name"));
                                        listAdBean.setImg(JSONAnalyze.getJSONValue(listAdObj, "img"));
                                        listAdBean.setTxt(JSONAnalyze.getJSONValue(listAdObj, "txt"));
                                        listAdBean.setUrl(JSONAnalyze.getJSONValue(listAdObj, "url"));
                                        listAdBean.setApp_open_url(JSONAnalyze.getJSONValue(listAdObj, "app_open_url"));
                                        listAdBean.setRegion_name(JSONAnalyze.getJSONValue(listAdObj, "region_name"));
                                        listAdBean.setEvent_show(JSONAnalyze.getJSONValue(listAdObj, "event_show"));
                                        listAdBean.setEvent_click(JSONAnalyze.getJSONValue(listAdObj, "event_click"));
                                        JSONObject listBuildObj = JSONAnalyze.getJSONObject(listAdObj, "build");
                                        listAdBean.setBuild_name(JSONAnalyze.getJSONValue(listBuildObj, "build_name"));
                                        listAdBean.setBuild_id(JSONAnalyze.getJSONValue(listBuildObj, "build_id"));
                                        listAdBean.setBuild_price(JSONAnalyze.getJSONValue(listBuildObj, "price_num"));
                                        listAdBean.setBuild_price_unit(JSONAnalyze.getJSONValue(listBuildObj, "price_unit"));
                                        listAdList.add(listAdBean);
                                    }
                                }

                                // "clue_ad" entries are flat objects: "hid" fills build_id and
                                // "price" fills build_price. The "imgs", "tags" and "build_tags"
                                // arrays are copied in order without removing duplicates, and a
                                // missing array gives an empty list through the loop condition.
                                JSONArray clueArr = JSONAnalyze.getJSONArray(jsonObj, "clue_ad");
                                List<ListAdBean> clueList = new ArrayList<>();
                                if (clueArr != null && clueArr.length() > 0) {
                                    for (int m = 0; m < clueArr.length(); m++) {
                                        JSONObject listAdObj = JSONAnalyze.getJSONObject(clueArr, m);
                                        ListAdBean listAdBean = new ListAdBean();
                                        listAdBean.setOrder_number(JSONAnalyze.getJSONValue(listAdObj, "order_number"));
                                        listAdBean.setOrder_type(JSONAnalyze.getJSONValue(listAdObj, "order_type"));
                                        listAdBean.setPosition_name(JSONAnalyze.getJSONValue(listAdObj, "position_name"));
                                        listAdBean.setAdvert_name(JSONAnalyze.getJSONValue(listAdObj, "advert_name"));
                                        listAdBean.setApp_open_url(JSONAnalyze.getJSONValue(listAdObj, "app_open_url"));
                                        listAdBean.setEvent_show(JSONAnalyze.getJSONValue(listAdObj, "event_show"));
                                        listAdBean.setEvent_click(JSONAnalyze.getJSONValue(listAdObj, "event_click"));
                                        listAdBean.setBuild_id(JSONAnalyze.getJSONValue(listAdObj, "hid"));
                                        listAdBean.setBuild_name(JSONAnalyze.getJSONValue(listAdObj, "build_name"));
                                        listAdBean.setBuild_price(JSONAnalyze.getJSONValue(listAdObj, "price"));
                                        listAdBean.setBuild_price_unit(JSONAnalyze.getJSONValue(listAdObj, "price_unit"));
                                        listAdBean.setArticle_title(JSONAnalyze.getJSONValue(listAdObj, "article_title"));
                                        listAdBean.setComp_score(JSONAnalyze.getJSONValue(listAdObj, "comp_score"));
                                        listAdBean.setMerit_desc(JSONAnalyze.getJSONValue(listAdObj, "merit_desc"));
                                        listAdBean.setRegion_name(JSONAnalyze.getJSONValue(listAdObj, "region_name"));
                                        listAdBean.setRegion_id(JSONAnalyze.getJSONValue(listAdObj, "region_id"));
                                        listAdBean.setType(JSONAnalyze.getJSONValue(listAdObj, "type"));
                                        listAdBean.setSection_name(JSONAnalyze.getJSONValue(listAdObj, "section"));
                                        listAdBean.setShape(JSONAnalyze.getJSONValue(listAdObj, "shape"));
                                        listAdBean.setArea(JSONAnalyze.getJSONValue(listAdObj, "area"));
                                        listAdBean.setArea_unit(JSONAnalyze.getJSONValue(listAdObj, "area_unit"));
                                        listAdBean.setArticle_id(JSONAnalyze.getJSONValue(listAdObj, "article_id"));
                                        listAdBean.setScore(JSONAnalyze.getJSONValue(listAdObj, "score"));
                                        listAdBean.setTitle(JSONAnalyze.getJSONValue(listAdObj, "title"));
                                        listAdBean.setPurpose(JSONAnalyze.getJSONValue(listAdObj, "purpose"));
                                        listAdBean.setTrader_desc(JSONAnalyze.getJSONValue(listAdObj, "trader_desc"));
                                        listAdBean.setAddress(JSONAnalyze.getJSONValue(listAdObj, "address"));
                                        listAdBean.setArticle_merit(JSONAnalyze.getJSONValue(listAdObj, "article_merit"));
                                        listAdBean.setRecommend(JSONAnalyze.getJSONValue(listAdObj, "recommend"));
                                        listAdBean.setDesc(JSONAnalyze.getJSONValue(listAdObj, "desc"));
                                        listAdBean.setFloor(JSONAnalyze.getJSONValue(listAdObj, "floor"));
                                        listAdBean.setCall(JSONAnalyze.getJSONValue(listAdObj, "call"));
                                        listAdBean.setService_time(JSONAnalyze.getJSONValue(listAdObj, "service_time"));
                                        JSONArray imgArr = JSONAnalyze.getJSONArray(listAdObj, "imgs");
                                        ArrayList<String> imgList = new ArrayList<>();
                                        for (int n = 0; imgArr != null && n < imgArr.length(); n++) {
                                            String img = JSONAnalyze.getJSONValue(imgArr, n);
                                            imgList.add(img);
                                        }
                                        listAdBean.setImgList(imgList);
                                        JSONArray tagsArr = JSONAnalyze.getJSONArray(listAdObj, "tags");
                                        ArrayList<String> tagsList = new ArrayList<>();
                                        for (int n = 0; tagsArr != null && n < tagsArr.length(); n++) {
                                            String tags = JSONAnalyze.getJSONValue(tagsArr, n);
                                            tagsList.add(tags);
                                        }
                                        listAdBean.setTagList(tagsList);
                                        JSONArray buildtagsArr = JSONAnalyze.getJSONArray(listAdObj, "build_tags");
                                        ArrayList<String> buildtagsList = new ArrayList<>();
                                        for (int n = 0; buildtagsArr != null && n < buildtagsArr.length(); n++) {
                                            String buildtags = JSONAnalyze.getJSONValue(buildtagsArr, n);
                                            buildtagsList.add(buildtags);
                                        }
                                        listAdBean.setBuildTagList(buildtagsList);
                                        clueList.add(listAdBean);
                                    }
                                }

                                // The getInt calls in this loop throw JSONException when a number
                                // field is missing or not numeric. The outer catch then reports
                                // the whole page as no data. "show_type" is read both for the
                                // constructor and for setShow_type.
                                JSONObject newsObj = JSONAnalyze.getJSONObject(jsonObj, "news_list");
                                String newsTitle = JSONAnalyze.getJSONValue(newsObj, "title");
                                JSONArray newsArr = JSONAnalyze.getJSONArray(newsObj, "item");
                                List<NewsBean> newsList = new ArrayList<>();
                                if (newsArr != null) {
                                    for (int m = 0; m < newsArr.length(); m++) {
                                        JSONObject listAdObj = JSONAnalyze.getJSONObject(newsArr, m);
                                        NewsBean bean = new NewsBean(listAdObj.getInt("show_type"));
                                        bean.setJump_id(JSONAnalyze.getJSONValue(listAdObj, "jump_id"));
                                        bean.setType(listAdObj.getInt("type"));
                                        bean.setType_name(JSONAnalyze.getJSONValue(listAdObj, "type_name"));
                                        JSONArray coverArr = JSONAnalyze.getJSONArray(listAdObj, "cover");
                                        if (coverArr != null && coverArr.length() > 0) {
                                            // Only one to three cover images are mapped. A longer
                                            // array maps its first three.
                                            switch (coverArr.length()) {
                                                case 1:
                                                    bean.setImg_url0(coverArr.getString(0) + "");
                                                    break;
                                                case 2:
                                                    bean.setImg_url0(coverArr.getString(0) + "");
                                                    bean.setImg_url1(coverArr.getString(1) + "");
                                                    break;
                                                default:
                                                case 3:
                                                    bean.setImg_url0(coverArr.getString(0) + "");
                                                    bean.setImg_url1(coverArr.getString(1) + "");
                                                    bean.setImg_url2(coverArr.getString(2) + "");
                                                    break;
                                            }
                                        }
                                        bean.setTitle(JSONAnalyze.getJSONValue(listAdObj, "title"));
                                        bean.setJump_url(JSONAnalyze.getJSONValue(listAdObj, "jump_url"));
                                        bean.setSummary(JSONAnalyze.getJSONValue(listAdObj, "summary"));
                                        bean.setTag(JSONAnalyze.getJSONValue(listAdObj, "tag"));
                                        bean.setFirst_tag(JSONAnalyze.getJSONValue(listAdObj, "first_tag"));
                                        bean.setBrowse_num(listAdObj.getInt("browse_num"));
                                        bean.setPraise_num(listAdObj.getInt("praise_num"));
                                        bean.setShare_num(listAdObj.getInt("share_num"));
                                        bean.setShow_type(listAdObj.getInt("show_type"));
                                        newsList.add(bean);
                                    }
                                }

                                NewHouseList houseDetail = new NewHouseList();
                                houseDetail.setBuild_name(buildname);
                                houseDetail.setBuild_type_name(buildtypename);
                                houseDetail.setStatus(buildStatus);
                                houseDetail.setArea(area);
                                houseDetail.setRoom(room);
                                houseDetail.setHouseid(houseId);
                                houseDetail.setPhoto_src(photoSrc);
                                houseDetail.setPrice(price);
                                houseDetail.setPrice_unit(priceUnit);
                                houseDetail.setTel_num(telnum);
                                houseDetail.setAddress(address);
                                houseDetail.setAddressNew(addressNew);
                                houseDetail.setIsVip(vipFlag);
                                houseDetail.setIs_bid(isBid);
                                houseDetail.setBid_position(bidPos);
                                houseDetail.setEvent_show(eventShow);
                                houseDetail.setEvent_click(eventclick);
                                houseDetail.setNative_orderno(nativeOrderno);
                                houseDetail.setTags(tagList);
                                houseDetail.setRecommend(recommend);
                                houseDetail.setRegionid(regionId);
                                houseDetail.setRegionName(regionName);
                                // recommend_tag is set only when at least one tag was found;
                                // otherwise NewHouseList keeps its own default.
                                if (recomTagList.size() > 0) {
                                    houseDetail.setRecommend_tag(recomTagList);
                                }
                                houseDetail.setIs_full(is720);

                                houseDetail.setIs_video(is_video);
                                houseDetail.setIs_full_sky(isFull720);
                                houseDetail.setIs_article(articlePosition);
                                houseDetail.setAds_position(sPositionName.toString());
                                houseDetail.setHouseList(houses);
                                houseDetail.setNewsTitle(newsTitle);
                                houseDetail.setNewsList(newsList);
                                houseDetail.setAdList(listAdList);
                                houseDetail.setBateAdList(clueList);
                                houseList.add(houseDetail);
                            }

                            // Page 1 first queues detail preloads, which only start background
                            // requests, and then hands the list to the widget.
                            if (houseList.size() > 0) {
                                if (mPageIndex == 1) {
                                    getDetailCache(houseList);
                                }
                                mListViewWidget.doLoadOver(houseList,
                                        totalRows, recommend.equals("1"),
                                        isRefresh, map, mPageIndex, isSubscribe, subscribeId);
                                // The widget receives the page number just loaded, and the index
                                // then moves to the next page for the following requestListData
                                // call.
                                mPageIndex++;
                            } else {
                                mListViewWidget.doNoDataReturn(mPageIndex,
                                        mSearchType, map);
                            }
                        } else {
                            mListViewWidget.doNoDataReturn(mPageIndex,
                                    mSearchType, map);
                        }
                    } else {
                        mListViewWidget.doNoDataReturn(mPageIndex,
                                mSearchType, map);
                    }
                } else {
                    mListViewWidget.doNoDataReturn(mPageIndex, mSearchType, map);
                }
            } catch (Exception e) {
                mListViewWidget.doNoDataReturn(mPageIndex, mSearchType, map);
            }

        } else {
            mListViewWidget.doNoDataReturn(mPageIndex, mSearchType, map);
        }
    }

    /**
     * Preloads detail data for each listed house that has no entry in DetailDbHelper (checked with
     * isHaveCache(houseId, false)). It posts a request marked "_isPreLoad" and stores the raw
     * reply with addHouseDetailContent on the shared static pool. The cache check happens before
     * any reply is stored, so a house id appearing twice gets two requests. Requests rejected by
     * the pool's DiscardPolicy are lost without notice.
     */
    private void getDetailCache(List<NewHouseList> houseList) {
        final DetailDbHelper detailDbHelper = new DetailDbHelper(mActivity);
        for (int i = 0; i < houseList.size(); i++) {
            final String houseId = houseList.get(i).getHouseid();
            if (!detailDbHelper.isHaveCache(houseId, false)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fromtype", "housing");
                map.put("hid", houseList.get(i).getHouseid());
                map.put("mobile_id", MobileUtil.getSoleId(mActivity));
                map.put("device", "android");
                map.put("_isPreLoad", "1");
                // houseId is captured as final so each listener stores its reply under the house
                // it was requested for.
                ApiRequest apiRequest = new ApiRequest(mActivity, Urls.URL_NEW_HOUSE_DETAIL_DATA, map, new ApiRequest.OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        detailDbHelper.addHouseDetailContent(houseId, result, false);
                    }
                });
                apiRequest.executeOnExecutor(threadPool);
            }
        }
    }

    /**
     * @param searchType 搜索类型 -1不用修改searchtype
     */
    public void resetting(int searchType, boolean showLoadDialog, boolean isLoadFirst) {
        // Rewinding to page 1 also makes the next requestListData call bypass the repeated-request
        // check, since page 1 is always sent.
        if (isLoadFirst) mPageIndex = 1;
        if (searchType != -1)
            mSearchType = searchType;
        // showLoadDialog picks doRefreshLoad; otherwise doFirstLoad is called.
        if (showLoadDialog) {
            mListViewWidget.doRefreshLoad();
        } else {
            mListViewWidget.doFirstLoad();
        }
    }

    /**
     * Returns the live map, not a copy, so callers can add filter keys that the next request
     * sends.
     */
    public Map<String, String> getmMap() {
        return mMap;
    }

    /**
     * A replacement map lacks the "o" entry set by the constructor unless the caller adds it;
     * requestListData fills in the page and device keys on its next call.
     */
    public void setmMap(Map<String, String> map) {
        this.mMap = map;
    }

    /**
     * Only a task in the RUNNING state is cancelled and dropped; a PENDING or FINISHED task keeps
     * its reference.
     */
    public void cancelTask() {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * Inner class, so it reads mUrl and the request flags and writes startTime and mTempMapString
     * on the enclosing instance. Its map is the same object that requestListData filled in.
     */
    private class ListDataTask extends WeakHttpAsyncTask<String, String, String, Activity> {
        private Map<String, String> map;

        public ListDataTask(Activity activity, Map<String, String> map) {
            super(activity, map);
            this.map = map;
        }

        @Override
        protected void onPreExecute(Activity activity) {
            startTime = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(Activity activity, String... params) {
            // An empty reply clears mTempMapString so that an identical request for a later page
            // is not blocked by the repeated-request check.
            final String responseString = HttpClientHelper.doPost(activity, mUrl, map);
            if (TextUtils.isEmpty(responseString)) {
                mTempMapString = "";
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(Activity activity, String result) {
            //网络加载时间
            long endTime = System.currentTimeMillis();
            // The timing event is sent only when startTime was set and is earlier than now. It
            // carries the elapsed milliseconds labelled as the list page's network load time.
            if (startTime > 0 && startTime < endTime) {
                long loadTime = endTime - startTime;
                Bundle b = new Bundle();
                b.putLong("speed_label_value", loadTime);
                b.putString("speed_label_name", "列表頁");
                b.putString("speed_load_name", "网络加载时间");
                GtmUtils.doSendEvent(mActivity, b, "GaBuildSpeed");
            }

            // The pull-to-refresh indicator is finished on every reply, successful or not, before
            // parsing.
            if (pullToRefreshView != null) {
                pullToRefreshView.finishRefresh();
            }
            // Only fresh first loads are cached under "newhouseList", with a time argument of 60 *
            // 2, so replies that themselves came from a cache request are not written back.
            if(isFirst && !isCacheRequest) {
                ACache.get(activity).put("newhouseList", result, 60 * 2);
            }
            // Parses with this task's own map but with the instance flags, which reflect the
            // latest requestListData call.
            parseData(result, map, isRefresh, isFirst, isCacheRequest);
        }

    }
}
