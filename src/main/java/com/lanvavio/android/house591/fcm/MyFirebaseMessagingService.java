/*
 * Receives Firebase Cloud Messaging data messages and turns each one into either an in-app
 * EventBus event or a system notification. It also reports token changes and message arrival to
 * the backend. onMessageReceived passes the data map through sendNotification to sendFcmPush. That
 * method drops a body repeated within twelve hours and stores most messages in the local push
 * database on a background thread. It then picks the target screen from "app_open_url" or "cate"
 * and wraps that intent inside a broadcast to OnFcmClickReceiver. After notifying, it reports
 * arrival with sendPushReach, which queues failed reports under "fcm_count" in ACache for
 * sendFcmCount and removeSentFcmCount to resend and trim.
 */
package com.lanvavio.android.house591.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.PushDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.NotificationEvent;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.ARouterFilterActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JumpUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息服务
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 缓存recored_id
     *
     * @param id
     * @param record_id
     */
    private void saveIdFcmCount(final String id, final String record_id) {
        // Appends one reach record {action, id, record_id} to the JSON array queued under cache
        // key "fcm_count", and creates the array when the key is empty. Any exception, such as a
        // stored value that is not a JSON array, is swallowed and nothing is stored.
        try {
            ACache cache = ACache.get(this);
            String count = cache.getAsString("fcm_count");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "reach");
            jsonObject.put("id", id);
            jsonObject.put("record_id", record_id);
            if (TextUtils.isEmpty(count)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                cache.put("fcm_count", jsonArray.toString());
            } else {
                // New records always go at the end of the array; removeSentFcmCount relies on this
                // because it trims sent entries from the front.
                JSONArray jsonArray = new JSONArray(count);
                jsonArray.put(jsonObject);
                cache.put("fcm_count", jsonArray.toString());
            }

        } catch (Exception e) {

        }
    }

    /**
     * 发送推送消息到达计数
     */
    private void sendFcmCount() {
        // Sends every cached reach report in one request. The sent entries are removed on status
        // "1" and also when the response cannot be parsed, so an unparseable reply discards them.
        // Other statuses keep it for the next try.
        try {
            ACache cache = ACache.get(this);
            // The snapshot is kept final so the callback knows exactly which queue content was
            // sent, even if more records are appended before the reply arrives.
            final String count = cache.getAsString("fcm_count");
            if (!TextUtils.isEmpty(count)) {
                Map<String, String> param = new HashMap<>();
                param.put("device", "android");
                param.put("mobile_id", MobileUtil.getSoleId(this));
                // The whole queued array travels as one string field, so a single request covers
                // every pending record.
                param.put("data", count);
                // This callback changes the queue only in onSuccess, so a failed request leaves
                // every record for a later call.
                HttpHelper.postUrlCommon(this, Urls.URL_PUSH_FCM_COUNT, param, new CommonResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                removeSentFcmCount(cache, count);
                            }
                        } catch (Exception e) {
                            removeSentFcmCount(cache, count);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * Removes the records that were just sent while keeping any appended after the snapshot was
     * taken. saveIdFcmCount only appends, so the sent array is a prefix of the current one, and
     * the first n entries are dropped. Example: sent held 2 records and one more failure was
     * queued meanwhile, so current holds 3; the loop copies only index 2 and stores a one-element
     * array.
     */
    static void removeSentFcmCount(ACache cache, String sent) {
        try {
            String current = cache.getAsString("fcm_count");
            // An empty queue, or one unchanged since sending, is cleared outright without parsing.
            if (TextUtils.isEmpty(current) || current.equals(sent)) {
                cache.put("fcm_count", "");
                return;
            }
            int n = new JSONArray(sent).length();
            JSONArray cur = new JSONArray(current);
            JSONArray rest = new JSONArray();
            for (int i = n; i < cur.length(); i++) {
                rest.put(cur.get(i));
            }
            // Stores "" rather than "[]" so that the TextUtils.isEmpty checks in the other methods
            // see an empty queue.
            cache.put("fcm_count", rest.length() == 0 ? "" : rest.toString());
        } catch (Exception e) {
            // If either string fails to parse, the whole queue is cleared rather than left
            // half-trimmed.
            cache.put("fcm_count", "");
        }
    }

    /**
     * 发送推送消息
     */
    private void sendFcmPush(final Map<String, String> data) {
        //消息类型
        ALog.e("PUSH_TAG", data.toString());
        // Each field defaults to "" when its key is absent, so the later equals and isEmpty calls
        // on these locals need no null checks.
        String cate = "";
        if (data.containsKey("cate"))
            cate = data.get("cate");
        //二级分类类型
        String type = "";
        if (data.containsKey("type"))
            type = data.get("type");
        //ID
        String post_id = "";
        if (data.containsKey("post_id"))
            post_id = data.get("post_id");
        //跳转的网址
        String link_url = "";
        if (data.containsKey("link_url"))
            link_url = data.get("link_url");
        //标题
        String title = "";
        if (data.containsKey("title"))
            title = data.get("title");
        //图片
        String image = "";
        if (data.containsKey("image"))
            image = data.get("image");
        //描述
        String body = "";
        if (data.containsKey("body"))
            body = data.get("body");
        //push_id
        String push_id = "";
        if (data.containsKey("push_id"))
            push_id = data.get("push_id");
        //push记录ID
        String record_id = "";
        if (data.containsKey("record_id"))
            record_id = data.get("record_id");

        //是否是发送消息类型
        String show_type = "";
        if (data.containsKey("show_type"))
            show_type = data.get("show_type");

        //应用内跳转链接
        String app_open_url = "";
        if (data.containsKey("app_open_url"))
            app_open_url = data.get("app_open_url");

        // The last shown body and its time are kept in the "PushMsg" preferences to suppress
        // duplicates.
        SharedPreferencesUtil sp = new SharedPreferencesUtil("PushMsg", MyFirebaseMessagingService.this);
        String lastPushMsg = sp.getString("LastPushMsg");
        long lastPushTime = sp.getLong("LastPushTime");

        // 1000 * 60 * 60 * 12 = 43,200,000 ms, which still fits in an int before being widened to
        // long.
        final long TWELVE_HOURS_IN_MILLISECONDS = 1000 * 60 * 60 * 12;
        // The same body within twelve hours of the last one is dropped, and the timestamp is
        // refreshed even then. Example: "A" at 0 h is shown, "A" at 10 h is dropped and the time
        // reset to 10 h, so "A" at 20 h is dropped as well. A different body in between replaces
        // the stored text, so the next "A" shows.
        if ((System.currentTimeMillis() - lastPushTime) < TWELVE_HOURS_IN_MILLISECONDS && body.equals(lastPushMsg)) {
            sp.setString("LastPushMsg", body);
            sp.setLong("LastPushTime", System.currentTimeMillis());
            return;
        } else {
            sp.setString("LastPushMsg", body);
            sp.setLong("LastPushTime", System.currentTimeMillis());
        }

        // Messages with an empty cate, or with cate "8" or "13", are not written to the push
        // database; the others are written on a new thread so the database work runs off this
        // callback.
        if (!TextUtils.isEmpty(cate) && !cate.equals("8") && !cate.equals("13")) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    PushDBHelper.getInstance(getApplicationContext()).addPushMsg(data);
                }
            });
            t.start();
        }

        // When show_type is "2" and the app is in the foreground, no notification is shown and no
        // arrival is reported. Instead, a copy of the data tagged from=push is posted on EventBus
        // for subscribers.
        if (!TextUtils.isEmpty(show_type) && show_type.equals("2") && AppUtil.isForeground(this)) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Concatenating with "" turns a null key or value into the text "null"; only empty
                // keys are skipped.
                String key = "" + entry.getKey();
                String val = "" + entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, val);
                }
            }
            map.put("from", "push");
            NotificationEvent event = new NotificationEvent(map);
            EventBus.getDefault().post(event);

        } else {

            // The app name is used as the title when the message carries none.
            if (TextUtils.isEmpty(title))
                title = getResources().getString(R.string.app_name);
            // cintent is the screen to open on tap. It is not started here but carried inside the
            // broadcast intent as the "realIntent" extra.
            Intent cintent = new Intent();
            cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();

            // A non-empty app_open_url takes priority over cate. The full data map travels as the
            // serializable "map" for ARouterFilterActivity to resolve.
            if (!TextUtils.isEmpty(app_open_url)) {
                cintent.setClass(this, ARouterFilterActivity.class);
                bundle.putString("app_open_url", app_open_url);
                bundle.putString("from", "push");
                HashMap hashMap = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = "" + entry.getKey();
                    String val = "" + entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        hashMap.put(key, val);
                    }
                }
                bundle.putSerializable("map", hashMap);
                cintent.putExtras(bundle);
            } else {

            // Routes on cate; an empty or unknown value falls to the default branch, which opens
            // MainActivity.
            switch (cate) {
                case "1"://租屋
                    cintent.setClass(this, RentDetailActivity.class);
                    House rent = new House();
                    // The house code is the post id prefixed with "R" here and with "S" for sale,
                    // e.g. post_id "123" gives "R123".
                    rent.setHouseCode("R" + post_id);
                    bundle.putSerializable("house", rent);
                    bundle.putString("backUrl", "backUrl");
                    bundle.putString("detail_from", "push");
                    bundle.putInt("resource", 22);
                    cintent.putExtras(bundle);
                    cintent.putExtra("post_id", rent.getHousePostId());
                    break;
                case "2"://售屋
                    cintent.setClass(this, SaleHouseDetailActivity.class);
                    House sale = new House();
                    sale.setHouseCode("S" + post_id);
                    bundle.putSerializable("house", sale);
                    bundle.putString("backUrl", "backUrl");
                    bundle.putString("detail_from", "push");
                    bundle.putInt("resource", 22);
                    cintent.putExtras(bundle);
                    cintent.setAction("housedetailnew.action.ATTENTION");
                    break;
                case "3"://新成屋
                case "5"://预售屋
                    cintent.setClass(this, NewHouseDetailPlusActivity.class);
                    bundle.putString("post_id", post_id);
                    bundle.putString("backUrl", "backUrl");
                    bundle.putString("detail_from", "push");
                    cintent.putExtras(bundle);
                    break;
                case "4"://新房文章
                    cintent.setClass(this, NewHouseArticleActivity.class);
                    bundle.putString("post_id", post_id);
                    bundle.putString("title", title);
                    bundle.putString("url", link_url);
                    cintent.putExtras(bundle);
                    break;
                case "6"://新房全景
                    cintent.setClass(this, NewHousePanoramicHtml.class);
                    bundle.putString("title", title);
                    bundle.putString("url", link_url);
                    bundle.putString("from", "push");
                    cintent.putExtras(bundle);
                    break;
                case "7"://网页
                    cintent.setClass(this, HtmlActivity.class);
                    bundle.putString("title", title);
                    bundle.putString("url", link_url);
                    cintent.putExtras(bundle);
                    cintent.setAction("html.action.ATTENTION");
                    break;
                case "8"://订阅
                    cintent.setClass(this, MySubscribeDetailActivity.class);
                    bundle.putString("post_id", "" + post_id);
                    bundle.putString("type", "" + type);
                    cintent.putExtras(bundle);
                    break;
                case "9"://按二级分类打开列表
                    // Type "1", and any type other than "2" or "8", open a rent list. A
                    // "rent_list_new_ui" value of "1" forces NewRentHouseActivity. Otherwise the
                    // old list is used unless the cached market name equals one of two fixed
                    // names. A missing market name becomes "0", which matches neither and so gives
                    // RentHouseListActivity.
                    if (type.equals("1")) {
                        ACache cache = ACache.get(this);
                        String marketName = cache.getAsString("market_name");
                        if (marketName == null) {
                            marketName = "0";
                        }
                        String rentListNewUi = cache.getAsString("rent_list_new_ui");
                        if (!TextUtils.isEmpty(rentListNewUi) && rentListNewUi.equals("1")) {
                            cintent.setClass(this, NewRentHouseActivity.class);
                        } else if (!marketName.equals("\u53f0\u5317\u5e02")
                                && !marketName.equals("\u65b0\u5317\u5e02")) {
                            cintent.setClass(this, RentHouseListActivity.class);
                        } else {
                            cintent.setClass(this, NewRentHouseActivity.class);
                        }
                        bundle.putString("type", "rent");
                    } else if (type.equals("2")) {
                        cintent.setClass(this, SaleHouseListActivity.class);
                        bundle.putString("type", "sale");
                    } else if (type.equals("8")) {
                        // Here "type" goes straight onto the intent; the bundle holds no "type" in
                        // this branch, so the later putExtras keeps "housing".
                        cintent.setClass(this, NewHouseListActivity.class);
                        cintent.putExtra("type", "housing");
                    } else {
                        ACache cache = ACache.get(this);
                        String marketName = cache.getAsString("market_name");
                        if (marketName == null) {
                            marketName = "0";
                        }
                        String rentListNewUi = cache.getAsString("rent_list_new_ui");
                        if (!TextUtils.isEmpty(rentListNewUi) && rentListNewUi.equals("1")) {
                            cintent.setClass(this, NewRentHouseActivity.class);
                        } else if (!marketName.equals("\u53f0\u5317\u5e02")
                                && !marketName.equals("\u65b0\u5317\u5e02")) {
                            cintent.setClass(this, RentHouseListActivity.class);
                        } else {
                            cintent.setClass(this, NewRentHouseActivity.class);
                        }
                        bundle.putString("type", "rent");
                    }
                    bundle.putString("backUrl", "backUrl");
                    bundle.putString("detail_from", "push");
                    bundle.putString("from", "from_push");
                    // The secondary type is passed on as channelId.
                    bundle.putString("channelId", type);
                    cintent.putExtras(bundle);
                    break;
                case "10"://指定页面
                    // link_url is treated as a fully qualified class name. If Class.forName cannot
                    // load it, MainActivity opens instead.
                    if (!TextUtils.isEmpty(link_url)) {
                        try {
                            cintent.setClass(this, Class.forName(link_url));
                        } catch (Exception e) {
                            cintent.setClass(this, MainActivity.class);
                        }
                    } else {
                        String screenName = "";
                        if (data.containsKey("screenName"))
                            screenName = data.get("screenName");
                        String params = "";
                        if (data.containsKey("params"))
                            params = data.get("params");
                        String dynParams = "";
                        if (data.containsKey("screenName"))
                            dynParams = data.get("dynParams");
                        // Without link_url, JumpUtil fills the intent and bundle from the
                        // screenName, params and dynParams fields.
                        JumpUtil.bundleData(this, screenName, params, dynParams, cintent, bundle);
                    }
                    break;
                case "11":
                    // Opens the main screen with entrance "news".
                    cintent.setClass(this, MainActivity.class);
                    bundle.putString("from", "from_push");
                    bundle.putString("entrance", "news");
                    cintent.putExtras(bundle);
                    break;
                case "12":
                    cintent.setClass(this, NewsHtmlActivity.class);
                    bundle.putString("comefromstr", "push");
                    bundle.putString("title", title);
                    bundle.putString("post_id", post_id);
                    bundle.putString("url", link_url);
                    cintent.putExtras(bundle);
                    break;
                case "13":
                    try {
                        ALog.e("Push_tag,", "111111111");
                        // Chat pushes carry an im_info JSON string. Any exception from a missing
                        // im_info, malformed JSON or an absent key is swallowed, and the intent
                        // keeps whatever was set before the failure.
                        if (!BaseApplication.getInstance().isHouseUserLogin()) {
                            Intent intentLogin = new Intent();
                            intentLogin.setClass(BaseApplication.getInstance().getApplicationContext(), UserLoginActivity.class);
                            String info = data.get("im_info");
                            ALog.e("Push_tag,", info.toString());
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(info);
                            String from_uid = jsonObject.getString("from_uid");
                            String target_uid = jsonObject.getString("target_uid");
                            String nickname = jsonObject.getString("nickname");
                            // The ids are swapped: the message sender becomes target_uid because,
                            // seen from this device, the sender is the chat partner.
                            bundle.putString("target_uid", from_uid);
                            bundle.putString("from_uid", target_uid);
                            bundle.putString("target_name", nickname);
                            bundle.putString("is_from", "IM");
                            bundle.putString("tag_detail", "0");
                            bundle.putString("from", "push");
                            cintent.putExtras(bundle);
                        } else {
                            ALog.e("Push_tag,", "33333333333");
                            cintent.setClass(this, ChatActivity.class);
                            //租客和房东的数据都一样，需要判断当前登录的是谁，来拼装数据
                            String info = data.get("im_info");
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(info);
                            String from_uid = jsonObject.getString("from_uid");
                            String nickname = jsonObject.getString("nickname");
                            // Only the sender's id and nickname are needed to open the
                            // conversation with them.
                            bundle.putString("target_uid", from_uid);
                            bundle.putString("target_name", nickname);
                            bundle.putString("tag_detail", "0");
                            cintent.putExtras(bundle);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default://首页
                    cintent.setClass(this, MainActivity.class);
                    break;
            }
            }
            // Without an image, the body is shown as expandable text. Otherwise the bitmap is
            // fetched here, before the notification is built, and shown with the title and body as
            // summary.
            NotificationCompat.Style style = null;
            if (TextUtils.isEmpty(image)) {
                style = new NotificationCompat.BigTextStyle().bigText(body);
            } else {
                Bitmap bitmap = ImageUtils.getBitmapFromNetUrl(image);
                style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(title).setSummaryText(body);
            }

            // Tapping the notification sends this broadcast to OnFcmClickReceiver with the
            // tracking fields and the wrapped screen intent.
            Intent intent = new Intent(this, OnFcmClickReceiver.class);
            intent.putExtra("cate", cate);
            intent.putExtra("realIntent", cintent);
            intent.putExtra("push_id", push_id);
            intent.putExtra("type", type);
            intent.putExtra("record_id", record_id);
            // im_info is copied for every category. All three reads happen before any putExtra, so
            // either all five IM extras are added or none are when it is absent or malformed.
            try {
                String info = data.get("im_info");
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(info);
                String from_uid = jsonObject.getString("from_uid");
                String target_uid = jsonObject.getString("target_uid");
                String nickname = jsonObject.getString("nickname");
                intent.putExtra("target_uid", from_uid);
                intent.putExtra("from_uid", target_uid);
                intent.putExtra("target_name", nickname);
                intent.putExtra("is_from", "IM");
                intent.putExtra("tag_detail", "0");
            } catch (Exception e) {

            }


            // The request code is random in 0 to 999. With FLAG_UPDATE_CURRENT, distinct codes
            // keep separate PendingIntents, so one notification's extras do not overwrite
            // another's.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The same channel id is used for the builder and for the channel created below.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // High priority, the default notification sound and auto-cancel apply; the small icon
            // is tinted with the fixed colour.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.icon_notification_591)
                            .setColor(Color.parseColor("#ff8000"))
                            .setContentTitle(title)
                            .setContentText(body)
                            .setStyle(style)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves the user's settings for it in
                // place, so this is repeated on every message.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The notification id is random in 0 to 999, so messages stack as separate
            // notifications; a repeated id replaces the earlier one.
            notificationManager.notify(new Random().nextInt(1000) /* ID of notification */, notificationBuilder.build());
            //消息到达统计
            sendPushReach(push_id, record_id);

            // Flushes earlier queued reports. The report just sent is asynchronous, so if it fails
            // it is queued and flushed on a later message.
            sendFcmCount();
        }
    }

    /**
     * 发送通知
     *
     * @param data
     */
    private void sendNotification(final Map<String, String> data) {
        // A null data map is ignored, so nothing is shown or reported.
        if (data != null) {
            sendFcmPush(data);
        }
    }

    /**
     * Reports arrival with a GET request. A network failure, or a reply whose status is empty or
     * "0", queues the record through saveIdFcmCount. Any other status, or a reply that cannot be
     * parsed, is not queued.
     */
    private void sendPushReach(final String push_id, final String record_id) {
        Map<String, String> param = new HashMap<>();
        param.put("device", "android");
        param.put("mobile_id", MobileUtil.getSoleId(this));
        param.put("action", "reach");
        param.put("id", push_id);
        param.put("record_id", record_id);
        HttpHelper.getUrlCommon(this, Urls.URL_PUSH_CLICK, param, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                saveIdFcmCount(push_id, record_id);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    if (TextUtils.isEmpty(status) || status.equals("0")) {
                        saveIdFcmCount(push_id, record_id);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Posts the token with the device id. token_status "2" is added when the token is non-empty
     * but notifications are disabled for the app. The callback is null, so the reply is not
     * examined.
     */
    private void sendRegistrationToServer(String token) {
        Map<String, String> param = new HashMap<>();
        param.put("device", "android");
        param.put("mobile_id", MobileUtil.getSoleId(this));
        param.put("fcm_token", token);
        ALog.e("PUSH_TAG", "sendRegistrationToServer-token----" + token);
        if (!AppUtil.checkNotification(this) && !TextUtils.isEmpty(token)) {
            //存在token但通知未开启
            param.put("token_status", "2");
        }
        HttpHelper.postUrlCommon(this, Urls.URL_COLLECT_FCM_TOKEN, param, null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; every field used later comes from this map.
        Map<String, String> data = remoteMessage.getData();
        sendNotification(data);
    }


    /**
     * There are two scenarios when onNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     */
    @Override
    public void onNewToken(String token) {
        ALog.e("PUSH_TAG", "onNewToken-oken----" + token);

        // Every new token is sent to the backend straight away.
        sendRegistrationToServer(token);
    }
}
