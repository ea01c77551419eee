/*
 * Handles the broadcast sent when a push notification is tapped. It first reports the click to the
 * server. A click that fails to report, or that gets an empty or "0" status, is queued as a JSON
 * array string under the "fcm_count" cache key. That queue is flushed through sendFcmCount, whose
 * success handler removes what was sent. Category "13" checks login and sender before opening
 * anything. Every other category opens the wrapped "realIntent" only when it resolves to an
 * activity in this app's package.
 */
package com.lanvavio.android.house591.fcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.android.util.MobileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnFcmClickReceiver extends BroadcastReceiver {
    /**
     * Appends a record {action:"click", id, record_id} to the JSON array text stored under
     * "fcm_count". For example, a stored "[{A}]" becomes "[{A},{B}]". Any exception, such as
     * stored text that does not parse as an array, is swallowed and the record is dropped.
     */
    private void saveIdFcmCount(Context context, String id, String record_id) {
        try {
            if (null != context) {
                ACache cache = ACache.get(context);
                String key = "fcm_count";
                String fcm_count_str = cache.getAsString(key);
                JSONObject object = new JSONObject();
                object.put("action", "click");
                object.put("id", id);
                object.put("record_id", record_id);

                // A missing or empty entry starts a new one-element array rather than parsing the
                // text.
                if (TextUtils.isEmpty(fcm_count_str)) {
                    JSONArray arr = new JSONArray();
                    arr.put(object);
                    cache.put(key, arr.toString());
                }else{
                    JSONArray arr = new JSONArray(fcm_count_str);
                    arr.put(object);
                    cache.put(key, arr.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the whole queued array text as "data", together with the device and mobile id, and
     * does nothing when the queue is empty. The exact string sent is captured before the request,
     * so the success handler can remove just that payload.
     */
    private void sendFcmCount(Context context){
        final ACache cache = ACache.get(context);
        final String key = "fcm_count";
        final String fcm_count_str = cache.getAsString(key);
        if(!TextUtils.isEmpty(fcm_count_str)){
            Map<String, String> maps = new HashMap<>();
            maps.put("device", "android");
            maps.put("mobile_id", MobileUtil.getSoleId(context));
            maps.put("data", fcm_count_str);
            HttpHelper.postUrlCommon(context, Urls.URL_PUSH_FCM_COUNT, maps, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String status = JSONAnalyze.getJSONValue(resultObject, "status");
                        // Only status "1" counts as accepted; any other status leaves the queue as
                        // it is for a later flush.
                        if(!TextUtils.isEmpty(status) && status.equals("1") ){
                            // Only the records that were sent are removed; records queued since
                            // then are kept.
                            MyFirebaseMessagingService.removeSentFcmCount(cache, fcm_count_str);
                        }
                    } catch (Exception e) {
                        // If parsing the reply or removing the sent records throws, the whole
                        // queue is cleared to an empty string.
                        cache.put(key, "");
                    }
                }
            });
        }
    }

    /**
     * Sets the tracking banner id when the target class name contains one of the two listed
     * activity names. It also sets it for the router activity when that intent's "app_open_url"
     * extra contains "newhouse/housing". A missing component or extra throws, is caught, and no id
     * is set.
     */
    private void setBid(Context context,Intent actionInent){
        try {
            if(actionInent.getComponent().getClassName().contains("NewHouseListActivity")
                    || actionInent.getComponent().getClassName().contains("NewHouseDetailActivity")){
                BannerTracking.setBannerId(context,"3196");
            }else if(actionInent.getComponent().getClassName().contains("ARouterFilterActivity")){
                if(actionInent.getStringExtra("app_open_url").contains("newhouse/housing")){
                    BannerTracking.setBannerId(context,"3196");
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {

            // push_id and record_id are final because the asynchronous callbacks below queue them
            // on failure.
            final String pushId = intent.getStringExtra("push_id");
            final String recordId = intent.getStringExtra("record_id");
            String cate = intent.getStringExtra("cate");
            String type = intent.getStringExtra("type");
            String target_uid = intent.getStringExtra("target_uid");
            String from_uid = intent.getStringExtra("from_uid");
            String target_name = intent.getStringExtra("target_name");
            String is_from = intent.getStringExtra("is_from");
            String tag_detail = intent.getStringExtra("tag_detail");

            // Records a device statistic for categories "3" and "5", or for category "9" with type
            // "8"; other categories record nothing here.
            if (cate.equals("3") || cate.equals("5")) {
                StatisticsDeviceUtils.statisticsDevice(context, "housing_hPush");
            } else if (cate.equals("9") && type.equals("8")) {
                StatisticsDeviceUtils.statisticsDevice(context, "housing_hPush");
            }

            // The click report is sent for every category before any navigation happens.
            Map<String, String> maps = new HashMap<>();
            maps.put("device", "android");
            maps.put("mobile_id", MobileUtil.getSoleId(context));
            maps.put("action", "click");
            maps.put("id", pushId);
            maps.put("record_id", recordId);
            HttpHelper.getUrlCommon(context, Urls.URL_PUSH_CLICK, maps, new CommonResultCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String status = JSONAnalyze.getJSONValue(resultObject, "status");
                        // An empty status or "0" is treated as not recorded, so the click is
                        // queued for a later batch; any other status ends it here.
                        if (TextUtils.isEmpty(status) || status.equals("0")) {
                            saveIdFcmCount(context, pushId, recordId);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailed() {
                    // A failed request queues the click the same way as an unrecorded status.
                    saveIdFcmCount(context, pushId, recordId);
                }
            });


            // Category "13" takes the login-checked chat path below; every other category goes
            // straight to the wrapped intent.
            if (!cate.equals("13")) {
                Intent realIntent = (Intent) intent.getParcelableExtra("realIntent");
                if (null != context) {
                    sendFcmCount(context);
                    try {
                        // If realIntent is absent or resolves to no activity, the exception is
                        // caught and nothing is opened.
                        ComponentName resolveActivity = realIntent.resolveActivity(context.getPackageManager());
                        String activity_name = resolveActivity.getClassName();
                        String packageName = resolveActivity.getPackageName();
                        if (packageName.equals("com.lanvavio.android.house591") && activity_name.contains("com.lanvavio.android")) {// only start activities belonging to this app
                            context.startActivity(realIntent);
                        }
                        // The banner id is set even when the package check blocked the start.
                        setBid(context,realIntent);
                    } catch (Exception e) {
                    }

                }


            } else {
                // When no user is logged in, opens the login screen with the chat parameters. It
                // sets is_from to "IM" and tag_detail to "0" in place of the received values, and
                // adds from "push". FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is
                // not an activity.
                if (!BaseApplication.getInstance().isHouseUserLogin()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(BaseApplication.getInstance().getApplicationContext(), UserLoginActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("target_uid", target_uid);
                    bundle.putString("from_uid", from_uid);
                    bundle.putString("target_name", target_name);
                    bundle.putString("is_from", "IM");
                    bundle.putString("tag_detail", "0");
                    bundle.putString("from", "push");
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                } else {
                    // When the logged-in user id differs from from_uid, it opens the main screen
                    // with a mismatch toast instead of the conversation.
                    if (!from_uid.equals(BaseApplication.getInstance().getHouseUserInfo().getUserId())) {
                        Intent intent1= new Intent(BaseApplication.getInstance().getApplicationContext(), MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().getApplicationContext().startActivity(intent1);
                        ToastUtil.showBaseToast(BaseApplication.getInstance().getApplicationContext(), "您登錄的賬號與接收會話賬號不符");
                    } else {
                        // Same flush-then-open sequence as the non-"13" branch, reached only when
                        // the sender matches the logged-in user.
                        Intent realIntent = (Intent) intent.getParcelableExtra("realIntent");
                        if (null != context) {
                            sendFcmCount(context);
                            try {
                                ComponentName resolveActivity = realIntent.resolveActivity(context.getPackageManager());
                                String activity_name = resolveActivity.getClassName();
                                String packageName = resolveActivity.getPackageName();
                                if (packageName.equals("com.lanvavio.android.house591") && activity_name.contains("com.lanvavio.android")) {// only start activities belonging to this app
                                    context.startActivity(realIntent);
                                }
                                setBid(context,realIntent);
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }

        }
    }
}
