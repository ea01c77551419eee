/*
 * Builds a bottom action-sheet dialog with three share channels (the LINE app through ACTION_SEND,
 * a Facebook link share, and a clipboard copy) plus a cancel row. The text, link, preview and
 * image-URL strings are all supplied to the constructor. Each channel's click handler first tells
 * the optional OnShareClickListener which row was tapped. It then builds a string chosen by
 * typeName and dispatches it, cancels the dialog, and sends analytics. For "open_box", "news" and
 * "video" types, a click also fires a share-count request whose result goes to the
 * ShareNumListener. That means setArticle_id and setShareNumListener must be called before a click
 * for the request to carry an id and deliver its count.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ShareNumListener;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.facebook.share.model.ShareLinkContent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareDialog {
    private Activity mContext;
    public OnShareClickListener onShareClickListener;
    /**
     * Defaults to the empty string, so a count request sent before setArticle_id posts an empty id
     * rather than null.
     */
    private String article_id = "";
    /**
     * share1 to share3 hold the constructor's text, link and preview in that order. Which of them
     * a handler reads depends on typeName; "mortgage", for example, shares only share1.
     */
    private String share1 = "";
    private String share2 = "";
    private String share3 = "";
    private String typeName = "";
    /**
     * Despite its name, this string is used as the shared link for the "720", "news", "video" and
     * "community" types.
     */
    private String shareImageUrl;

    /**
     * Receives the share count parsed from either statistics request, or null when the server
     * reports a non-"1" status.
     */
    private ShareNumListener mShareNumListener;

    /**
     * Only stores the arguments; no view is built until showDialog. typeName must be non-null,
     * because every handler calls typeName.equals on it.
     */
    public ShareDialog(Activity context, String typeName, String shareText, String shareLink, String sharePreview, String shareImage) {
        mContext = context;
        share1 = shareText;
        share2 = shareLink;
        share3 = sharePreview;
        shareImageUrl = shareImage;
        this.typeName = typeName;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }
    public void setShareNumListener(ShareNumListener listener) {
        mShareNumListener = listener;
    }

    /**
     * Each call inflates a new Dialog and wires fresh listeners. The dialog is shown only while
     * the host activity is neither finishing nor destroyed.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_share);

        if(dialog.getWindow() != null){
            dialog.getWindow().setWindowAnimations(R.style.ActionSheetAnimation);
        }

        RelativeLayout btn_line = dialog.findViewById(R.id.rl_line);
        RelativeLayout btn_fb = dialog.findViewById(R.id.rl_fb);
        RelativeLayout btn_copy = dialog.findViewById(R.id.rl_copy);
        TextView btn_cancel = dialog.findViewById(R.id.tv_share_cancel);

        // The LINE row is hidden when that package is not installed, so its handler only runs when
        // the app is present.
        if (!AppUtil.isAppInstalled(mContext, "jp.naver.line.android")) {
            btn_line.setVisibility(View.GONE);
        }

        // line
        btn_line.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onShareClickListener) {
                    onShareClickListener.onShareClick("line");
                }
                // The target is an explicit component inside the installed app, chosen from its
                // version code in three tiers. For example, a code of at least 16080101 but below
                // 110110327 selects SelectChatActivityLaunchActivity.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                int versionCode = AppUtil.getVersionCode(mContext, "jp.naver.line.android");
                if (versionCode >= 110110327) {
                    sendIntent.setComponent(new ComponentName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity"));
                } else if (versionCode >= 16080101) {
                    sendIntent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
                } else {
                    sendIntent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
                }
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享資訊");

                // For "open_box", a query parameter is joined with '?' or '&' depending on whether
                // share2 already has a query. For example, "p" becomes "p?s=xwal" and "p?id=5"
                // becomes "p?id=5&s=xwal". The other types append a fixed suffix or nothing.
                if (typeName.equals("open_box")) {
                    if (!share2.contains("?")) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + share2 + "?s=xwal \n" + share3);
                    } else {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + share2 + "&s=xwal \n" + share3);
                    }
                } else if (typeName.equals("720")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + shareImageUrl);
                } else if (typeName.equals("news")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + shareImageUrl + "&s=xwal");
                    NewGaUtils.doSendEvent(mContext, "新聞","詳情頁","line");
                } else if (typeName.equals("video")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + shareImageUrl + "&s=xwal");
                    NewGaUtils.doSendEvent(mContext, "新聞","影音詳情頁","影音分享");
                } else if (typeName.equals("mortgage")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "l");
                } else if (typeName.equals("community")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + shareImageUrl + "l");
                } else if (typeName.equals("newhouse_home")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + share2 + "\n" + share3);
                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share1 + "\n" + share2 + "l \n" + share3);
                }

                // NEW_TASK starts the target activity in its own task instead of on top of this
                // activity's back stack.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(sendIntent);
                // The dialog closes after the intent is launched; count and analytics calls
                // follow, so they run even once the sheet is gone.
                dialog.cancel();

                if (typeName.equals("open_box")) {
                    statisticsShareData("line");
                } else if (typeName.equals("news") || typeName.equals("video")) {
                    statisticsShareNewsData("share_line");
                }
                // sendGaShare only logs for three specific type names; for any other type this
                // call does nothing.
                sendGaShare("分享LINE", "fenxiang_fenxiangLINE");
            }
        });

        // Facebook
        btn_fb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onShareClickListener) {
                    onShareClickListener.onShareClick("fb");
                }

                // Unlike the LINE handler, this one posts the share count before building the URL
                // and showing the Facebook dialog.
                if (typeName.equals("open_box")) {
                    statisticsShareData("fb");
                } else if (typeName.equals("news") || typeName.equals("video")) {
                    statisticsShareNewsData("share_fb");
                }

                String facebookUrl;
                // This mirrors the LINE text selection but yields a single URL for Uri.parse. In
                // the "open_box" branch, the trailing space becomes part of the parsed string.
                if (typeName.equals("open_box")) {
                    if (!share2.contains("?")) {
                        facebookUrl = share2 + "?s=xwaf ";
                    } else {
                        facebookUrl = share2 + "&s=xwaf ";
                    }
                } else if (typeName.equals("720")) {
                    facebookUrl = shareImageUrl;
                } else if (typeName.equals("news")) {
                    facebookUrl = shareImageUrl + "&s=xwaf";
                    NewGaUtils.doSendEvent(mContext, "新聞","詳情頁","其他分享");
                } else if (typeName.equals("video")) {
                    facebookUrl = shareImageUrl + "&s=xwaf";
                    NewGaUtils.doSendEvent(mContext, "新聞","影音詳情頁","影音分享");
                } else if (typeName.equals("mortgage")) {
                    facebookUrl = share1 + "f";
                } else if (typeName.equals("community")) {
                    facebookUrl = shareImageUrl + "f";
                } else if (typeName.equals("newhouse_home")) {
                    facebookUrl = share2;
                } else {
                    facebookUrl = share2 + "f";
                }
                // When the Facebook SDK reports it cannot show a link share, no dialog appears,
                // but this sheet is still cancelled and analytics are still sent.
                if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(facebookUrl))
                            .build();
                    com.facebook.share.widget.ShareDialog.show(mContext, linkContent);
                }
                dialog.cancel();

                sendGaShare("分享FB", "fenxiang_fenxiangFB");
            }
        });

        // 複製
        btn_copy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onShareClickListener) {
                    onShareClickListener.onShareClick("other");
                }

                if (typeName.equals("open_box")) {
                    statisticsShareData("other");
                } else if (typeName.equals("news") || typeName.equals("video")) {
                    statisticsShareNewsData("share");
                }

                // Uses the framework ClipboardManager's plain-text setText. The copied string
                // follows the same typeName rules as the other channels, with its own suffix.
                ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (typeName.equals("open_box")) {
                    if (!share2.contains("?")) {
                        clipboard.setText(share2 + "?s=xwac");
                    } else {
                        clipboard.setText(share2 + "&s=xwac");
                    }
                } else if (typeName.equals("720")) {
                    clipboard.setText(shareImageUrl);
                } else if (typeName.equals("news")) {
                    clipboard.setText(shareImageUrl + "&s=xwac");
                    NewGaUtils.doSendEvent(mContext, "新聞","詳情頁","其他分享");
                } else if (typeName.equals("video")) {
                    clipboard.setText(shareImageUrl + "&s=xwac");
                    NewGaUtils.doSendEvent(mContext, "新聞","影音詳情頁","影音分享");
                } else if (typeName.equals("mortgage")) {
                    clipboard.setText(share1 + "c");
                } else if (typeName.equals("community")) {
                    clipboard.setText(share1 + "\n" + shareImageUrl + "c");
                } else if (typeName.equals("newhouse_home")) {
                    clipboard.setText(share2);
                } else {
                    clipboard.setText(share2 + "c");
                }
                ToastUtil.showBaseToast(mContext, "複製成功");

                dialog.cancel();

                sendGaShare("分享鏈接", "fenxiang_fenxianglianjie");
            }
        });

        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only notifies the listener with "cancel" and closes the sheet; no count
                // or analytics call is made.
                if (null != onShareClickListener) {
                    onShareClickListener.onShareClick("cancel");
                }
                dialog.cancel();

            }
        });

        // With cancelable set, the back key also dismisses the sheet, and the OnShareClickListener
        // is not told about it.
        dialog.setCancelable(true);

        // Anchors the window to the bottom edge and sizes it to the full screen width, so it reads
        // as an action sheet.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width= ScreenSize.getScreenWidth(mContext);
        if (!mContext.isFinishing() && !mContext.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Maps typeName to a Umeng event id and a GA category. eventB becomes the Umeng label and
     * eventA the GA action label. A type outside these three sends nothing.
     */
    private void sendGaShare(String eventA, String eventB) {
        if (typeName.equals("租屋")) {
            MobclickAgent.onEvent(mContext, "zuwuxiangqingye", eventB);
            NewGaUtils.doSendEvent(mContext, "租屋詳情頁", "分享" , eventA);
        } else if (typeName.equals("中古屋")) {
            MobclickAgent.onEvent(mContext, "zhongguwuxiangqingye", eventB);
            NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "分享" , eventA);
        } else if (typeName.equals("新房屋")) {
            MobclickAgent.onEvent(mContext, "xinjiananxiangqingye", eventB);
            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "分享" , eventA);
        }
    }

    /**
     * Posts device, id, mobile_id and the channel type to the new-house share counter. A response
     * such as {"status":"1","data":{"share_num":"12"}} results in onShareNumListener("line",
     * "12"). Any other status delivers null, while an empty data field or a parse error delivers
     * nothing.
     */
    private void statisticsShareData(String shareType) {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("device", "android");
        mapValue.put("id", article_id);
        mapValue.put("mobile_id", MobileUtil.getSoleId(mContext));
        mapValue.put("type", shareType);

        new ApiRequest(mContext, Urls.URL_NEW_HOUSE_INCR_SHARE, mapValue,
                new ApiRequest.OnResultListener() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status =  jsonObject.isNull("status") ? "" : jsonObject.getString("status");

                    if (!TextUtils.isEmpty(status) && status.equals("1")) {

                        // getString on a nested object returns its JSON text, which is parsed
                        // again on the next lines to read share_num.
                        String strData = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                        String shareNum = "";
                        if (!TextUtils.isEmpty(strData)) {
                            JSONObject jsonShareNum = new JSONObject(strData);
                            shareNum = jsonShareNum.isNull("share_num") ? "" : jsonShareNum.getString("share_num");
                            if (mShareNumListener != null)
                                mShareNumListener.onShareNumListener(shareType, shareNum);
                        }
                    } else if (mShareNumListener != null) {
                        mShareNumListener.onShareNumListener(shareType, null);
                    }

                } catch (Exception ignored) {

                }
            }
        }).execute();
    }

    /**
     * Does the same as statisticsShareData for the news counter, but without the device field and
     * through HttpHelper.getUrlCommon. Only onSuccess is handled, so a failed request never
     * reaches the listener.
     */
    private void statisticsShareNewsData(String shareType) {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("id", article_id);
        mapValue.put("mobile_id", MobileUtil.getSoleId(mContext));
        mapValue.put("type", shareType);

        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_SUBJECT_COUNT, mapValue, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status =  jsonObject.isNull("status") ? "" : jsonObject.getString("status");

                    if (!TextUtils.isEmpty(status) && status.equals("1")) {

                        String strData = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                        String shareNum = "";
                        if (!TextUtils.isEmpty(strData)) {
                            JSONObject jsonShareNum = new JSONObject(strData);
                            shareNum = jsonShareNum.isNull("share_num") ? "" : jsonShareNum.getString("share_num");
                            if (mShareNumListener != null)
                                mShareNumListener.onShareNumListener(shareType, shareNum);
                        }
                    } else if (mShareNumListener != null) {
                        mShareNumListener.onShareNumListener(shareType, null);
                    }

                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Receives "line", "fb", "other" or "cancel" before the matching row performs its action.
     */
    public interface OnShareClickListener {
        void onShareClick(String shareType);
    }
}
