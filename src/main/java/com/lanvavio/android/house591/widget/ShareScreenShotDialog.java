/*
 * Shows a bottom dialog that previews a screenshot loaded from a file path and offers LINE and
 * Facebook sharing of the shareContent string. LINE gets that string with an "l" appended as plain
 * text, and Facebook gets it with an "f" appended as a link URL. For the "community" type, each
 * share logs a GA event whose label depends on whether from is "push". The dialog spans the full
 * width at the bottom and is shown only while the host activity is alive.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.facebook.share.model.ShareLinkContent;

import java.io.File;

/**
 * 截圖分享的對話框
 */
public class ShareScreenShotDialog {
    private Activity mContext;
    private String typeName = "";
    /**
     * Used only to build the preview image; new File throws NullPointerException if this is null.
     */
    private String shareImagePath = "";
    private String shareContent = "";
    /**
     * Only consulted to pick the analytics label: "push" selects the push-specific label, and any
     * other value selects the plain one.
     */
    private String from = "";

    public ShareScreenShotDialog(Activity context, String typeName, String shareContent, String path, String from) {
        mContext = context;
        this.shareImagePath = path;
        this.typeName = typeName;
        this.shareContent = shareContent;
        this.from = from;
    }


    public void showDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_share_screenshot);

        RelativeLayout btn_line = dialog.findViewById(R.id.rl_line);
        RelativeLayout btn_fb = dialog.findViewById(R.id.rl_fb);
        ImageView iv_screenshot = dialog.findViewById(R.id.iv_screenshot);
        // Loads the preview with the application context rather than the activity, from a file Uri
        // built from the stored path.
        GlideUtil.INSTANCE.loadUriImage(mContext.getApplicationContext(), Uri.fromFile(new File(shareImagePath)), iv_screenshot);
        // The LINE row is hidden when the app is missing, so its handler runs only when the
        // package is installed.
        if (!AppUtil.isAppInstalled(mContext, "jp.naver.line.android")) {
            btn_line.setVisibility(View.GONE);
        }

        // line
        btn_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the same three-tier explicit share component as ShareDialog, based on the
                // installed version code.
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
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent + "l");
                if (typeName.equals("community")) {
                    NewGaUtils.doSendEvent(mContext, "社區行情", "詳情頁", "push".equals(from) ? "分享社區_推送":"分享");
                }
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(sendIntent);
                dialog.cancel();
            }
        });

        // Facebook
        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event, the share and the dismissal all sit inside this check. When
                // the SDK cannot show a link share, the click does nothing and the dialog stays
                // open.
                if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                    if (typeName.equals("community")) {
                        NewGaUtils.doSendEvent(mContext, "社區行情", "詳情頁", "push".equals(from) ? "分享社區_推送":"分享");
                    }
                    String facebookUrl = shareContent + "f";
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(facebookUrl))
                            .build();
                    com.facebook.share.widget.ShareDialog.show(mContext, linkContent);
                    dialog.cancel();
                }
            }
        });

        dialog.setCancelable(true);
        // Width and gravity are written back through setAttributes, so the window fills the screen
        // width at the bottom.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        if (null != mContext && !mContext.isDestroyed() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

}
