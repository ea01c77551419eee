/*
 * Loads one new-house detail screen's data in two kinds, detail and banner. requestDetailData
 * first applies any cached copy from DetailDbHelper to DetailDataList on the calling thread. When
 * online, it then starts one DetailDataTask per kind on the shared pool; each task posts its
 * request, applies a status-1 response to the same list and rewrites the cache. A Firebase trace
 * started in the constructor is stopped when the first detail data arrives, from the cache or, if
 * there is none, from the network. The setters supply request parameters and should be called
 * before requestDetailData.
 */
package com.lanvavio.android.newhouse.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.util.WeakHttpAsyncTask;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.database.DetailDbHelper;
import com.lanvavio.android.newhouse.model.DetailDataList;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.android.dialog.MyToast;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 详情请求类.
 */
public class DetailDataRequest {

    private Activity mActivity;
    private DetailDataList mDataList;
    private DetailDbHelper mSqlHelper;
    private DetailDataTask mDetailDataTask;
    private DetailDataTask mBannerDataTask;
    private String mFromType;
    /**
     * Read by the background task when it builds its parameters, not when the setters run.
     */
    private String is_ad = "", clue = "", from = "";

    /**
     * Set per request. When a cached detail was applied, the network result leaves mTrace alone
     * because updateData already stopped it.
     */
    private boolean isHaveContentCache = false;//是否有详情缓存
    private boolean isJump720 = false;//是否跳720,是就加载720
    /**
     * Start of the load-time measure sent with the trace. It is set only in the constructor, so a
     * later request still measures from construction.
     */
    private long perStartTime = 0;//详情页进入时间
    private Trace mTrace;
    /**
     * A SynchronousQueue holds no tasks, so each submission needs a free or new thread. Beyond 128
     * busy threads, DiscardPolicy drops the overflow.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    public DetailDataRequest(Activity context, DetailDataList dataList) {
        mActivity = context;
        mDataList = dataList;
        mSqlHelper = new DetailDbHelper(mActivity);
        //记录进入时间
        perStartTime = System.currentTimeMillis();
        // The trace runs from here until the first detail data is applied in updateData or
        // handlePostExecute.
        mTrace = FirebasePerformance.getInstance().newTrace("HouseDetailActivity_newhouse");
        mTrace.start();//record the startTime
    }

    /**
     * Logs gtm_event_onclick with device set to android when the response parses and holds a
     * non-null object under the key checked; any exception is swallowed.
     */
    private void sendBlueKaiData(String jsonResult) {
        try {
            JSONObject jsonAll = JSONAnalyze.getJSONObject(jsonResult);
            if (jsonAll != null) {
                JSONObject jsonBluekai = JSONAnalyze.getJSONObject(jsonAll, "bluekai_data");
                if (jsonBluekai != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device", "android");
                    FirebaseAnalytics.getInstance(mActivity).logEvent("gtm_event_onclick", bundle);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 数据更新,如果本地缓存数据就加载
     *
     * @param result
     */
    private void updateData(NewHouseDetail item, String type, String result) {
        try {
            if (TextUtil.isNotNull(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // Only status 1 is applied. Other statuses and any parse error caught below leave
                // the list unchanged, with no message.
                if (JSONAnalyze.getJSONValue(jsonObject, "status").equals("1")) {
                    if (type.equals("banner")) {
                        //广告banner数据
                        mDataList.updateBannerList(jsonObject, item, isJump720);
                    } else if (type.equals("detail")) {
                        //获取房屋详情数据
                        if (null != mTrace) {
                            // Elapsed time rounded to two decimals: 1234 ms gives 1.234 s,
                            // round(123.4) = 123, so 1.23 and the attribute reads 1.23秒.
                            long diff = System.currentTimeMillis() - perStartTime;
                            float seconds = (float) (diff / 1000.0);
                            float duration = Math.round(seconds * 100) / 100f;
                            mTrace.putAttribute("speed", duration + "秒");
                            mTrace.stop();
                        }
                        // true marks the data as coming from the cache; the network path passes
                        // false.
                        mDataList.updateDetailData(true, JSONAnalyze.getJSONObject(jsonObject, "data"), item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        // Only a RUNNING task is cancelled and forgotten; a pending or finished one keeps its
        // reference.
        if (null != mDetailDataTask && mDetailDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDetailDataTask.cancel(true);
            mDetailDataTask = null;
        }

        if (null != mBannerDataTask && mBannerDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            mBannerDataTask.cancel(true);
            mBannerDataTask = null;
        }
    }

    /**
     * 开始获取详情
     */
    public void requestDetailData(NewHouseDetail item) {
        if (item == null) return;
        // Both cache checks are made before any update, so the offline branch below knows whether
        // either kind is missing.
        boolean isHaveBannerCache = mSqlHelper.isHaveCache(item.getHousePostId(), true);
        boolean isHaveDetailCache = mSqlHelper.isHaveCache(item.getHousePostId(), false);

        if (isHaveBannerCache) {
            updateData(item, "banner", mSqlHelper.getHouseDetailContent(item.getHousePostId(), true));
        }

        // Recorded before the tasks start, so the detail task knows a cached detail was already
        // applied.
        isHaveContentCache = isHaveDetailCache;
        if (isHaveDetailCache) {
            updateData(item, "detail", mSqlHelper.getHouseDetailContent(item.getHousePostId(), false));
        }

        if (NetWorkType.isNetworkConnected(mActivity)) {
            // A still-running task of the same kind is cancelled first, so only the newest request
            // applies its result; cancelled tasks return early in handlePostExecute.
            if (null != mDetailDataTask && mDetailDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                mDetailDataTask.cancel(true);
                mDetailDataTask = null;
            }
            mDetailDataTask = new DetailDataTask(mActivity, item, "detail", mFromType);
            // Under DiscardPolicy, a submission made while all 128 threads are busy is dropped,
            // and that task never reports back.
            mDetailDataTask.executeOnExecutor(threadPool);

            if (null != mBannerDataTask && mBannerDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                mBannerDataTask.cancel(true);
                mBannerDataTask = null;
            }
            mBannerDataTask = new DetailDataTask(mActivity, item, "banner", mFromType);
            mBannerDataTask.executeOnExecutor(threadPool);
        } else if (!isHaveBannerCache || !isHaveDetailCache) {
            MyToast.showToastShort(mActivity, mActivity.getString(R.string.sys_network_error), 2);
        }
    }

    /**
     * 详情及广告Task,
     */
    private class DetailDataTask extends WeakHttpAsyncTask<String, String, String, Activity> {
        private NewHouseDetail house;
        private long startTime;
        private String type, fromtype;// type为"banner"或"detail"

        public DetailDataTask(Activity context, NewHouseDetail house,
                              String type, String fromtype) {
            super(context, house, type, fromtype);
            this.house = house;
            this.type = type;
            this.fromtype = fromtype;
        }

        @Override
        protected void handlePreExecute(Activity context) {
            // Read by handlePostExecute for the speed event; while it stays 0 the event is
            // skipped.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected String runInBackground(Activity context, String... param) {
            // A task cancelled before it runs sends no request and returns an empty string.
            if (isCancelled()) {
                return "";
            }

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("fromtype", fromtype);
            paramsMap.put("hid", house.getHousePostId());
            // from, is_ad and clue are outer fields read here, when the task runs.
            paramsMap.put("from", "" + from);
            paramsMap.put("mobile_id", MobileUtil.getSoleId(context));
            paramsMap.put("device", "android");

            if (type.equals("banner")) {
                return HttpClientHelper.doPost(context, Urls.URL_NEW_HOUSE_DETAIL_BANNER, paramsMap);
            } else if (type.equals("detail")) {
                if (!TextUtils.isEmpty(is_ad)) {
                    paramsMap.put("is_ad", is_ad);
                }

                if (!TextUtils.isEmpty(clue)) {
                    // Any non-empty clue value is sent as 1, while is_ad is sent as given.
                    paramsMap.put("clue", "1");
                }

                // A failure to read the banner id only leaves out bid.
                try {//带上bannerId
                    String banner_id = BannerTracking.getBannerId(BaseApplication.getInstance());
                    if (!TextUtils.isEmpty(banner_id)) {
                        paramsMap.put("bid", banner_id);
                    }
                } catch (Exception e) {
                }

                return HttpClientHelper.doPost(context, Urls.URL_NEW_HOUSE_DETAIL_DATA, paramsMap);
            }
            // Any type other than banner or detail sends nothing.
            return "";
        }

        @Override
        protected void handlePostExecute(Activity context, String result) {
            if (isCancelled()) {
                return;
            }

            try {
                if (TextUtil.isNotNull(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    if (status.equals("1")) {
                        if (type.equals("banner")) {
                            //广告banner数据
                            mDataList.updateBannerList(jsonObject, house, isJump720);
                            // The raw JSON is cached only on status 1; the boolean marks it as the
                            // banner entry.
                            mSqlHelper.addHouseDetailContent(house.getHousePostId(), result, "banner".equals(type));
                        } else if (type.equals("detail")) {
                            //获取房屋详情数据
                            if (!isHaveContentCache && null != mTrace) {
                                // Skipped when a cached detail was already applied, since
                                // updateData stopped the trace then.
                                long diff = System.currentTimeMillis() - perStartTime;
                                float seconds = (float) (diff / 1000.0);
                                float duration = Math.round(seconds * 100) / 100f;
                                mTrace.putAttribute("speed", duration + "秒");
                                mTrace.stop();
                            }

                            mDataList.updateDetailData(false, JSONAnalyze.getJSONObject(jsonObject, "data"), house);
                            // Here the flag is false, so the detail entry is stored.
                            mSqlHelper.addHouseDetailContent(house.getHousePostId(), result, "banner".equals(type));
                        }
                    }

                    //toast提示
                    String toast = JSONAnalyze.getJSONValue(jsonObject, "info");
                    // The info text is shown for every status, errors included.
                    if (!TextUtils.isEmpty(toast) && !toast.trim().equals("")) {
                        ToastUtil.showBaseToast(context, toast);
                    }

                    //失败,finish
                    if (status.equals("0") && null != mActivity) {
                        mActivity.finish();
                    }
                }
            } catch (Exception e) {
                // Any parse or update exception is reported as a network error toast.
                MyToast.showToastShort(context, context.getString(R.string.sys_network_error), 2);
            }

            // Sent for detail whether or not parsing succeeded; a start of 1000 ms and an end of
            // 1850 ms sends 850. A zero start, or one not earlier than the end, skips it.
            if (type.equals("detail")) {// 计算返回房屋详情的GTM事件
                long endTime = System.currentTimeMillis();
                if (startTime > 0 && startTime < endTime) {
                    Bundle bulid = new Bundle();
                    bulid.putLong("speed_label_value", endTime - startTime);
                    bulid.putString("speed_label_name", "详情頁");
                    bulid.putString("speed_load_name", "网络加载时间");
                    GtmUtils.doSendEvent(context, bulid, "GaBuildSpeed");
                }
            }
        }
    }

    public void setmFrom(String from) {
        this.from = from;
    }

    /**
     * Read when requestDetailData constructs the tasks, so it must be set before that call.
     */
    public void setmFromType(String fromType) {
        mFromType = fromType;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    /**
     * Passed to updateBannerList for both cached and network banners.
     */
    public void setIsJump720(boolean jump720) {
        this.isJump720 = jump720;
    }
}
