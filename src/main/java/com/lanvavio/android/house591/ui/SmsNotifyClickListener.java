package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * 「簡訊通知並留言」：打開簡訊通知對方下載 App（有聯絡電話時），再打開留言問答。
 */
public class SmsNotifyClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;
    private final Dialog dialog;

    public SmsNotifyClickListener(HouseDetailNewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openReview();
        String tel = activity.house == null ? null : activity.house.getTel_num();
        if (!TextUtils.isEmpty(tel)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel.replace("-", "")));
            intent.putExtra("sms_body", "您好，我對您刊登的物件「" + activity.house.getTitle()
                    + "」有興趣，已在App留言，請下載App查看並回覆。");
            activity.startActivity(intent);
        }
    }
}
