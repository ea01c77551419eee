/*
 * Bridges JavaScript running in a WebView page to native actions on the host Activity: dialing,
 * sharing, setting the header title, opening native screens, and forwarding page events. The page
 * passes JSON text to these methods, which parse it with JSONAnalyze and read single keys.
 * appWebAction is the main dispatcher: it reads an "action" string and a nested "value" object,
 * then switches on the action. Some actions call the host activity directly after checking its
 * concrete class; others go to the two optional listeners, and the event is dropped when the
 * matching listener is null. appGetInformation is the only method that calls back into the page,
 * and it needs the WebView passed to the three-argument constructor.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.ARouterFilterActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.UserHouseActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.view.BuildPhotoActivity;
import com.lanvavio.android.news.ui.NewsVideoDetailActivity;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JavaScriptinterface {

    /**
     * Most bridge methods call this activity directly, so it must be non-null for them to work.
     */
    protected Activity hostActivity;

    /**
     * Passed only to AdUtil.jumpToActivityJs when jumpToApp has no app_open_url to route.
     */
    private String fromWhere;

    /**
     * Used only by appGetInformation; when it is null, that method does nothing.
     */
    private WebView mWebview;

    /**
     * Receives the like, switchTab, appbarState, showBottomSheetDialog and appbarAlphaOffset
     * actions from appWebAction, already converted to numbers where needed.
     */
    public interface JavaScriptBridgeListener {
        void praise(int likeNum);
        void switchTabPosition(int tabPosition);
        void setAppbarState(int visible);
        void showBottomSheetDialog(String type);
        void appbarAlphaOffset(float anchorHeight);
    }
    private JavaScriptBridgeListener mJavaScriptBridgeListener;

    public interface VideoPlayTimeListener {
        void sendVideoPlayTime(String videoPlayTime, String videoTotalTime);
    }
    /**
     * Notified on each video_time event whose status is "1". This happens in addition to the
     * host-activity handling, so one event can reach both.
     */
    public VideoPlayTimeListener mVideoPlayTimeListener;

    public JavaScriptinterface(Activity hostActivity, WebView mWebview,
                                                 String fromWhere) {
        this.hostActivity = hostActivity;
        this.fromWhere = fromWhere;
        this.mWebview = mWebview;
    }

    /**
     * Leaves mWebview and fromWhere null, so appGetInformation becomes a no-op and the jumpToApp
     * fallback receives a null fromWhere.
     */
    public JavaScriptinterface(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }
    /**
     * 打電話
     *
     * @param number
     * 電話號碼
     */
    @android.webkit.JavascriptInterface
    public void callPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // The number is appended to "tel:" unchanged.
        String uri = "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        hostActivity.startActivity(intent);
    }

    /**
     * 要求 app 開啟選單分享功能，type (json_obj)
     *
     * @param type
     * url: 被分享的網址 , description: 被分享的標題
     */
    @android.webkit.JavascriptInterface
    public void share(String type) {
        // The JSON text should hold "url" and "description". The same dialog is built by the
        // "share" action of appWebAction.
        JSONObject jObject = JSONAnalyze.getJSONObject(type);

        String url = JSONAnalyze.getJSONValue(jObject, "url");
        String description = JSONAnalyze.getJSONValue(jObject, "description");

        new ShareDialog(hostActivity, "720",
                description, "", "",
                url).showDialog();
    }

    /**
     * 要求 app 設定 webView 標題，type (json_obj)
     *
     * @param type
     * title: 網頁標題字串
     */
    @android.webkit.JavascriptInterface
    public void appSetWebTitle(String type) {
        JSONObject jsObject = JSONAnalyze.getJSONObject(type);
        // A new HeadManage is made on each call. The title is only replaced when the page sends a
        // non-empty one, so an empty title keeps the current header.
        HeadManage headManage = new HeadManage(hostActivity);
        String title = JSONAnalyze.getJSONValue(jsObject, "title");
        if (!TextUtils.isEmpty(title)) {
            headManage.setTitle(title);
        }
    }
    /**
     *  要求 app 可由js動作更改內容
     *  type (json_obj)
     * @param type
     *        action: 要求 app 由webView 動作更改activity
     *        value: 動作參數
     */
    @android.webkit.JavascriptInterface
    public void appWebAction(String type) {
        Log.d("appWebAction", "appWebAction");
        JSONObject jsObject = JSONAnalyze.getJSONObject(type);
        String action = JSONAnalyze.getJSONValue(jsObject, "action");

        // Every action reads its parameters from this nested "value" object, not from the top
        // level.
        JSONObject jValueObject = JSONAnalyze.getJSONObject(jsObject,
                "value");
        // Action names are case-sensitive, and an unknown action matches no case and does nothing.
        // Switching on a null String throws NullPointerException.
        switch (action) {
            case "closePage":
                // Only an HtmlActivity host is closed, via its own finishActivity. Any other host
                // stays open unless the open_article branch below finishes it.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    if (hostActivity instanceof HtmlActivity) {
                        ((HtmlActivity) hostActivity)
                                .finishActivity("finish");
                    }
                }

                String to = JSONAnalyze.getJSONValue(jValueObject, "to");
                if ("open_article".equals(to)) {
                    // The application's in-memory cache holds a list of activities under
                    // "post_activity"; each one still running is finished before the user list is
                    // reopened.
                    List<BaseActivity> postActivities = (List<BaseActivity>) BaseApplication.getInstance().getMenCache().get("post_activity");
                    if (postActivities != null) {
                        for (int i = 0; i < postActivities.size(); i++) {
                            BaseActivity activity = postActivities.get(i);
                            if (activity != null && !activity.isFinishing())
                                activity.finish();
                        }
                    }

                    Object cachedHouseActivity = BaseApplication.getInstance().getMenCache().get("house_activity");
                    if (cachedHouseActivity != null && cachedHouseActivity instanceof BaseActivity) {
                        BaseActivity houseActivity = (BaseActivity) cachedHouseActivity;
                        houseActivity.finish();
                    }

                    Intent intent2 = new Intent(hostActivity, UserHouseActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("listId", "11");
                    intent2.putExtras(bundle2);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing UserHouseActivity in the task and
                    // clears the activities above it, instead of stacking a new copy.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    hostActivity.startActivity(intent2);
                    // The host may already be finishing from the closePage step above; this check
                    // avoids a second finish call.
                    if (!hostActivity.isFinishing()) hostActivity.finish();
                }
                break;
            case "share":
                String url = JSONAnalyze.getJSONValue(jValueObject, "url");
                String description = JSONAnalyze.getJSONValue(jValueObject, "description");

                new ShareDialog(hostActivity, "720",
                        description, "", "",
                        url).showDialog();
                break;
            case "tel":
                String phoneNo = JSONAnalyze.getJSONValue(jValueObject, "number");
                // Unlike callPhone, this goes through DialTelephone and passes a label along with
                // the number.
                DialTelephone.doDialTelephone(hostActivity, phoneNo, "聯絡電話");
                break;
            case "video_playing":
                String videoPlaying = JSONAnalyze.getJSONValue(jValueObject, "status");
                // Only status "1" counts as playing, and only a BuildPhotoActivity host reacts to
                // it.
                if (!TextUtils.isEmpty(videoPlaying) && "1".equals(videoPlaying)) {
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        if (hostActivity instanceof BuildPhotoActivity) {
                            ((BuildPhotoActivity) hostActivity)
                                    .setVideoPlaying();
                        }
                    }
                }
                break;
            case "video_time":
                String playstatus = JSONAnalyze.getJSONValue(jValueObject, "status");
                // The host's class picks which sendVideoCount runs, and the playing time is passed
                // before the duration. For example, value
                // {"status":"1","video_duration":"120","playing_time":"30"} on a
                // NewsVideoDetailActivity host with a listener set calls
                // sendVideoCount("30","120") and then sendVideoPlayTime("30","120").
                if (!TextUtils.isEmpty(playstatus) && "1".equals(playstatus)
                        && hostActivity != null
                        && hostActivity instanceof BuildPhotoActivity) {
                    String videoTime = JSONAnalyze.getJSONValue(jValueObject, "video_duration");
                    String playingTime = JSONAnalyze.getJSONValue(jValueObject, "playing_time");
                    ((BuildPhotoActivity) hostActivity)
                            .sendVideoCount(playingTime, videoTime);
                } else if (!TextUtils.isEmpty(playstatus)
                        && "1".equals(playstatus)
                        && hostActivity != null
                        && hostActivity instanceof NewsVideoDetailActivity) {
                    String videoTime = JSONAnalyze.getJSONValue(jValueObject, "video_duration");
                    String playingTime = JSONAnalyze.getJSONValue(jValueObject, "playing_time");
                    ((NewsVideoDetailActivity) hostActivity)
                            .sendVideoCount(playingTime, videoTime);
                } else if (!TextUtils.isEmpty(playstatus)
                        && "1".equals(playstatus)
                        && hostActivity != null
                        && hostActivity instanceof NewsVideoDetailActivity) {
                    String videoTime = JSONAnalyze.getJSONValue(jValueObject, "video_duration");
                    String playingTime = JSONAnalyze.getJSONValue(jValueObject, "playing_time");
                    ((NewsVideoDetailActivity) hostActivity)
                            .sendVideoCount(playingTime, videoTime);
                }
                // This check is separate from the chain above, so the listener is notified
                // whatever the host's class.
                if (!TextUtils.isEmpty(playstatus) && "1".equals(playstatus) && hostActivity != null && mVideoPlayTimeListener != null) {
                    String videoTime = JSONAnalyze.getJSONValue(jValueObject, "video_duration");
                    String playingTime = JSONAnalyze.getJSONValue(jValueObject, "playing_time");
                    mVideoPlayTimeListener.sendVideoPlayTime(playingTime, videoTime);
                }
                break;
            case "video_pause":
                // Accepted, but it has no effect.
                break;
            case "loginPage":
                String isRefreshPage = JSONAnalyze.getJSONValue(jValueObject, "isRefreshPage");
                String isExecuteJs = JSONAnalyze.getJSONValue(jValueObject, "isExecuteJs");
                String executejsContext = JSONAnalyze.getJSONValue(jValueObject, "executejsContext");
                // videoActive sits one level deeper, inside value.loginParameter, and not directly
                // in value.
                JSONObject jsonLoginParameter = JSONAnalyze.getJSONObject(jValueObject, "loginParameter");
                String videoActive = JSONAnalyze.getJSONValue(jsonLoginParameter, "videoActive");
                Intent intent = new Intent(hostActivity, UserLoginActivity.class);
                intent.putExtra("is_from_webview", true);
                // Missing values become empty strings, so UserLoginActivity always gets string
                // extras. The "is_from_webview" flag tells it the request came from a page.
                intent.putExtra("isRefreshPage", (isRefreshPage == null ? "" : isRefreshPage));
                intent.putExtra("isExecuteJs", (isExecuteJs == null ? "" : isExecuteJs));
                intent.putExtra("executejsContext", (executejsContext == null ? "" : executejsContext));
                intent.putExtra("videoActive", (videoActive == null ? "" : videoActive));
                hostActivity.startActivity(intent);
                break;
            case "selectedPosition":
                String regionId = JSONAnalyze.getJSONValue(jValueObject, "regionId");
                String regionName = JSONAnalyze.getJSONValue(jValueObject, "regionName");
                String lat = JSONAnalyze.getJSONValue(jValueObject, "lat");
                String lng = JSONAnalyze.getJSONValue(jValueObject, "lng");
                Map<String, String> cityMap = new HashMap<>();
                cityMap.put("name", regionName);
                cityMap.put("id", regionId);
                cityMap.put("lat", lat);
                cityMap.put("lng", lng);
                // Stores the page's chosen region as the last city. appGetInformation later reads
                // the "id" entry of this same store and sends it back to the page.
                PrefUtils.saveLastCity(hostActivity, cityMap);
                break;
            case "jumpToYoutube":
                String youtubeUrl = JSONAnalyze.getJSONValue(jValueObject, "url");
                NewsUtil.INSTANCE.jumpToThirdPage(hostActivity, youtubeUrl, "");
                break;
            case "like":
                String likeNum = JSONAnalyze.getJSONValue(jValueObject, "likeNum");
                // A missing or empty likeNum reports 0 likes. A non-numeric value makes parseInt
                // throw.
                int likes = 0;
                if (likeNum != null && !TextUtils.isEmpty(likeNum)) {
                    likes = Integer.parseInt(likeNum);
                }
                if (mJavaScriptBridgeListener != null) {
                    mJavaScriptBridgeListener.praise(likes);
                }
                break;
            case "switchTab":
                String posStr = JSONAnalyze.getJSONValue(jValueObject, "position");
                // -1 marks "no position", so a missing value, or a page that sends "-1", switches
                // nothing. For example, "2" calls switchTabPosition(2).
                int pos = -1;
                if (posStr != null && !TextUtils.isEmpty(posStr)) {
                    pos = Integer.parseInt(posStr);
                }
                if (mJavaScriptBridgeListener != null && pos != -1) {
                    mJavaScriptBridgeListener.switchTabPosition(pos);
                }
                break;
            case "appbarState":
                String visible = JSONAnalyze.getJSONValue(jValueObject, "visible");
                Log.d("appWebAction", "appbarState");
                if (mJavaScriptBridgeListener != null) {
                    // The page must send "visible" as a decimal integer string, because it is
                    // parsed with no default.
                    mJavaScriptBridgeListener.setAppbarState(Integer.parseInt(visible));
                }
                break;
            case "showBottomSheetDialog":
                String type2 = JSONAnalyze.getJSONValue(jValueObject, "type");
                Log.d("appWebAction", "showBottomSheetDialog");
                if (mJavaScriptBridgeListener != null) {
                    mJavaScriptBridgeListener.showBottomSheetDialog(type2);
                }
                break;
            case "appbarAlphaOffset":
                String anchorHeight = JSONAnalyze.getJSONValue(jValueObject, "anchorHeight");
                Log.d("appWebAction", "anchorHeight"+jValueObject.toString());
                if (mJavaScriptBridgeListener != null) {
                    // The page must send "anchorHeight" as a number string, because it is parsed
                    // with no default.
                    mJavaScriptBridgeListener.appbarAlphaOffset(Float.parseFloat(anchorHeight));
                }
                break;
        }

    }

    /**
     * 要求 app 跳轉至原生機制，type (json_obj)
     *
     * @param type
     * app_open_url  app 內部跳轉連結，無則交由 AdUtil 處理
     */
    @android.webkit.JavascriptInterface
    public void jumpToApp(String type) {
        JSONObject jsObject = JSONAnalyze.getJSONObject(type);

        // A non-empty app_open_url is routed through ARouterFilterActivity along with the raw
        // JSON. Otherwise the whole JSON goes to AdUtil, together with fromWhere.
        String url = JSONAnalyze.getJSONValue(jsObject, "app_open_url");
        Log.d("appWebAction", "app_open_url"+url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(hostActivity, ARouterFilterActivity.class);
            intent.putExtra("app_open_url", url);
            intent.putExtra("from", "js");
            intent.putExtra("json", type);
            hostActivity.startActivity(intent);
            // Opening a newhouse/housing URL also records a banner id for tracking, after the
            // activity has been started.
            if (url.contains("newhouse/housing")) {
                BannerTracking.setBannerId(hostActivity, "3226");
            }
        } else
            AdUtil.jumpToActivityJs(hostActivity, type, fromWhere);
    }

    /**
     * house591 跳轉
     *
     * @param js
     * house id  物件編號, houseReferral  物件類型 (rent / sale / housing)
     */
    @android.webkit.JavascriptInterface
    public void jumpToDetailType(String js, String houseReferral) {
        // Both the house code and the referral type are required. Matching is exact, so only
        // "rent", "sale" and "housing" choose a target class.
        if (TextUtils.isEmpty(houseReferral) || TextUtils.isEmpty(js)) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (houseReferral.equals("rent")) {
            intent.setClass(hostActivity, RentDetailActivity.class);
            House house = new House();
            house.setHouseCode(js);
            bundle.putSerializable("house", house);
            bundle.putInt("resource", 22);
            // For rent, the post id is read back from the House that was just built, which only
            // had its code set. It is sent as a plain extra, not inside the bundle.
            intent.putExtra("post_id", house.getHousePostId());
        } else if (houseReferral.equals("sale")) {
            intent.setClass(hostActivity, SaleHouseDetailActivity.class);
            House house = new House();
            house.setHouseCode(js);
            bundle.putSerializable("house", house);
            bundle.putInt("resource", 22);
        } else if (houseReferral.equals("housing")) {
            intent.setClass(hostActivity, NewHouseDetailPlusActivity.class);
            // For housing, the code itself is passed as "post_id" and no House object is built.
            bundle.putString("post_id", js);
            BannerTracking.setBannerId(hostActivity, "3226");
        }
        intent.putExtras(bundle);
        hostActivity.startActivity(intent);
    }

    /**
     * house591 將 app 最後選擇的城市 id 回傳給網頁
     *
     * @param js
     * 未使用
     */
    @android.webkit.JavascriptInterface
    public void appGetInformation(String js) {
        if (mWebview != null) {
            Map<String, String> cityMap = PrefUtils.getLastCity(hostActivity);
            // Reads the id stored by the selectedPosition action. If the map has no "id", string
            // concatenation writes the text null into the script.
            String lastCityId = cityMap.get("id");
            // 網頁在 JS 執行緒呼叫此方法，WebView 只能在 UI 執行緒使用
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls window.AppAdapter.callJs with a JSON string. For example, id "5"
                    // produces callJs('{ "regionid":  "5" }').
                    mWebview.loadUrl("javascript:window.AppAdapter.callJs('{ \"regionid\":  \"" + lastCityId + "\" }')");
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding these events.
     */
    public void setJavaScriptBridgeListener(JavaScriptBridgeListener listener) {
        mJavaScriptBridgeListener = listener;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding video_time events.
     */
    public void setVideoPlayTimeListener(VideoPlayTimeListener listener) {
        mVideoPlayTimeListener = listener;
    }
}
