/*
 * Shows two kinds of in-app notice for pushed data passed as string maps: a modal news dialog with
 * ignore and view buttons, and a top banner for an incoming chat message. The news dialog logs
 * exposure and button events through NewGaUtils. Its view button opens the target page, then
 * sendClickCount reports the click to the server. If that request fails or the reply's status is
 * empty or "0", saveIdFcmCount appends the click to a JSON array cached under "fcm_count". The
 * banner keeps its current dialog in the imDialog field, so a new message replaces a banner that
 * is still on screen.
 */
package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.im.activity.ImDialogActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.ARouterFilterActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.dialog.CustomDialog;
import com.android.util.MobileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushUtil {
    /**
     * Created eagerly and returned by getInstance, so imDialog and clicked are shared by every
     * caller.
     */
    private static final PushUtil INSTANCE = new PushUtil();

    public static PushUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A null map does nothing; missing keys show as the text "null" because each value is joined
     * to "" before use.
     */
    public void showPushDialog(Activity activity, HashMap<String, String> map) {
        if (map != null) {
            NewGaUtils.doSendEvent(activity, "推送功能", "內部彈窗曝光", "" + map.get("title"));
            CustomDialog dialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_center_dialog);
            // Not cancelable, so the back key and outside taps leave it open and only the two
            // buttons close it.
            dialog.setCancelable(false);
            dialog.showDialog();
            dialog.getTitleTv().setText("地產快訊");
            dialog.getMessageTv().setText("" + map.get("title"));
            dialog.getMessageTv().setMaxLines(2);
            dialog.getMessageTv().setEllipsize(TextUtils.TruncateAt.END);
            dialog.getCancelBtn().setText(R.string.text_ignore);
            dialog.getConfirmBtn().setText(R.string.text_look);
            dialog.getCancelBtn().setOnClickListener(view -> {
                dialog.cancel();
                NewGaUtils.doSendEvent(activity, "推送功能", "忽略按鈕點擊", "" + map.get("title"));
            });
            dialog.getConfirmBtn().setOnClickListener(view -> {
                // A non-empty app_open_url is routed through ARouterFilterActivity along with a
                // "push" origin marker and the whole map (HashMap is Serializable); otherwise
                // AdUtil.jumpToActivityPush picks the target from the map.
                if (!TextUtils.isEmpty(map.get("app_open_url"))) {

                    Intent intent = new Intent(activity, ARouterFilterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("app_open_url", map.get("app_open_url"));
                    bundle.putString("from", "push");
                    bundle.putSerializable("map", map);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                } else {
                    AdUtil.jumpToActivityPush(activity, map);
                }
                // The click is reported and logged whichever way the page was opened, and only
                // then is the dialog closed.
                sendClickCount(activity, map);
                NewGaUtils.doSendEvent(activity, "推送功能", "立即查看按鈕點擊", "" + map.get("title"));
                dialog.cancel();
            });


        }
    }


    /**
     * The banner currently or last shown; each showImDialog call checks it to choose a branch.
     */
    CustomDialog imDialog;
    /**
     * Set to 1 when a banner built by the second branch below (the previous banner already closed)
     * is tapped.
     */
    int clicked;
    /**
     * All three branches build the same banner and differ only in the previous one: none exists,
     * it has closed, or it is still showing and is dismissed first. With a null map the new dialog
     * is still created and stored but never shown, so the next call treats it as not showing.
     */
    public void showImDialog(Activity activity, HashMap<String, String> map) {
        if (imDialog == null) {
            imDialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.push_im_dialog);
            if (map != null) {
                // Top gravity with zero dimming makes a banner over the screen that stays visible;
                // being cancelable, it closes on back press.
                imDialog.getWindow().setGravity(Gravity.TOP);
                imDialog.setCancelable(true);
                imDialog.getWindow().setDimAmount(0f);
                imDialog.showDialog();

                // Shows "sender：message" trimmed to one line with an ellipsis; a missing key
                // prints "null".
                imDialog.getMessageTv().setText(map.get("targetName") + "：" + map.get("messageContent"));
                imDialog.getMessageTv().setMaxLines(1);
                imDialog.getMessageTv().setEllipsize(TextUtils.TruncateAt.END);
                imDialog.getLayoutDialog().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens ImDialogActivity for the sender's uid and name with tag_detail
                        // "0", then cancels whichever dialog imDialog holds at that moment.
                        Bundle bundle = new Bundle();
                        bundle.putString("target_uid",map.get("targetId"));
                        bundle.putString("target_name",map.get("targetName"));
                        bundle.putString("tag_detail","0");
                        Intent intent = new Intent();
                        intent.setClass(activity, ImDialogActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        imDialog.cancel();
                    }
                });
                // The banner auto-closes after 3 seconds. The thread cancels the dialog it was
                // started for, so a newer banner that has replaced it is left showing.
                final CustomDialog shownDialog = imDialog;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3000);
                            shownDialog.cancel();
                        } catch (Exception e) {
                            // An interrupted sleep or a failing cancel ends the thread quietly, so
                            // the banner stays up until it is closed some other way.
                            return;
                        }
                    }
                }.start();
            }
        } else if (imDialog != null && !imDialog.isShowing()) {
            // The old banner has already closed, so a new dialog is built rather than reusing the
            // old instance.
            imDialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.push_im_dialog);
            if (map != null) {
                imDialog.getWindow().setGravity(Gravity.TOP);
                imDialog.setCancelable(true);
                imDialog.getWindow().setDimAmount(0f);
                imDialog.showDialog();

                imDialog.getMessageTv().setText(map.get("targetName") + "：" + map.get("messageContent"));
                imDialog.getMessageTv().setMaxLines(1);
                imDialog.getMessageTv().setEllipsize(TextUtils.TruncateAt.END);
                imDialog.getLayoutDialog().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clicked = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("target_uid",map.get("targetId"));
                        bundle.putString("target_name",map.get("targetName"));
                        bundle.putString("tag_detail","0");
                        Intent intent = new Intent();
                        intent.setClass(activity, ImDialogActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        imDialog.cancel();
                    }
                });

                final CustomDialog shownDialog = imDialog;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3000);
                            shownDialog.cancel();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }.start();
            }
        } else if (imDialog != null && imDialog.isShowing()) {
            // The visible banner is dismissed before the field is replaced, so at most one banner
            // from this class is shown; that banner's pending 3-second thread later cancels the
            // already dismissed dialog.
            imDialog.dismiss();

            imDialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.push_im_dialog);
            if (map != null) {
                imDialog.getWindow().setGravity(Gravity.TOP);
                imDialog.setCancelable(true);
                imDialog.getWindow().setDimAmount(0f);
                imDialog.showDialog();

                imDialog.getMessageTv().setText(map.get("targetName") + "：" + map.get("messageContent"));
                imDialog.getMessageTv().setMaxLines(1);
                imDialog.getMessageTv().setEllipsize(TextUtils.TruncateAt.END);
                imDialog.getLayoutDialog().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("target_uid",map.get("targetId"));
                        bundle.putString("target_name",map.get("targetName"));
                        bundle.putString("tag_detail","0");
                        Intent intent = new Intent();
                        intent.setClass(activity, ImDialogActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        imDialog.cancel();
                    }
                });
                final CustomDialog shownDialog = imDialog;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3000);
                            shownDialog.cancel();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }.start();

            }
        }

    }



    /**
     * Sends device "android", the device id from MobileUtil, action "click", push_id and
     * record_id; a missing id is sent as the string "null".
     */
    private void sendClickCount(Activity activity, HashMap<String, String> map) {
        String id = "" + map.get("push_id");
        String recordId = "" + map.get("record_id");
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobile_id", MobileUtil.getSoleId(activity));
        params.put("action", "click");
        params.put("id", id);
        params.put("record_id", recordId);
        String URL_QUERY_PUSH = Urls.URL_PUSH_CLICK;
        HttpHelper.getUrlCommon(activity, URL_QUERY_PUSH, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                saveIdFcmCount(activity, id, recordId);
            }

            @Override
            public void onSuccess(String result) {
                // Only a non-empty status other than "0" counts as recorded; a reply that is not
                // valid JSON is dropped without being queued.
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = JSONAnalyze.getJSONValue(obj, "status");
                    if (TextUtils.isEmpty(status) || status.equals("0")) {
                        saveIdFcmCount(activity, id, recordId);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });

    }

    /**
     * Each call appends one {action, id, record_id} object, so two failed clicks leave "fcm_count"
     * holding an array of two objects in call order; a null context does nothing.
     */
    private void saveIdFcmCount(Context activity, String id, String recordId) {
        if (activity != null) {
            try {
                ACache aCache = ACache.get(activity);
                String fcmStr = aCache.getAsString("fcm_count");
                JSONObject object = new JSONObject();
                object.put("action", "click");
                object.put("id", id);
                object.put("record_id", recordId);
                if (TextUtils.isEmpty(fcmStr)) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(object);
                    aCache.put("fcm_count", jsonArray.toString());
                } else {
                    // If the cached text is not a JSON array, this constructor throws and the
                    // click is not saved.
                    JSONArray jsonArray = new JSONArray(fcmStr);
                    jsonArray.put(object);
                    aCache.put("fcm_count", jsonArray.toString());
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
