/*
 * Starts phone calls from an Activity. Every path checks the CALL_PHONE permission before firing
 * ACTION_CALL. Two methods first show a confirmation dialog with the number and Cancel and Dial
 * buttons. The version that allows direct dialing falls back to the system dialer when permission
 * is missing. The other version asks for the permission instead and also logs analytics events.
 */
package com.lanvavio.android.newhouse.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.android.dialog.CustomDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DialTelephone {
    /**
     * 撥打電話
     */
    public static void doCallTelephone(final Activity activity, final String phone) {
        // Without CALL_PHONE permission this silently does nothing: no dialer, no prompt.
        if(activity == null)return;
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }


    /**
     * 詢問不可直撥
     */
    public static void doDialBuildTelephone(final Activity activity, final String telephone, String text, String s) {
        if(activity == null)return;
        // The dialog is final so the click listeners below can cancel the same instance.
        final CustomDialog dialog = new CustomDialog(activity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        // The service-time hint stays hidden unless s has text, and its text is prefixed with the
        // service-time label.
        if (!TextUtils.isEmpty(s)) {
            dialog.getTv_hint_content().setVisibility(View.VISIBLE);
            dialog.getTv_hint_content().setText("服務時間：" + s);
        }
        dialog.getTitleTv().setText(text);
        // Only the displayed text swaps commas for the transfer marker, for example
        // "0212345678,123" shows as "0212345678轉123". The tel: URI below still dials the raw
        // string with the comma.
        dialog.getMessageTv().setText(telephone.replace(",", "轉"));
        dialog.getCancelBtn().setText("取消");
        dialog.getConfirmBtn().setText("撥打");
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are skipped when the host is NewHouseDetailPlusActivity.
                if(!(activity instanceof NewHouseDetailPlusActivity)){
                    NewGaUtils.doSendEvent(activity, "新建案詳情頁", "轉接電話", "取消");
                }
                dialog.cancel();
            }
        });
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
                    } else {
                        // When permission is denied, the call is not placed. The user is asked for
                        // the permission with request code 7 and must tap Dial again after
                        // granting it.
                        UserPermissionsUtil.requestUserPermissions(activity, 7);
                    }
                    // These events fire whether or not the call was actually started.
                    if(!(activity instanceof NewHouseDetailPlusActivity)){
                        NewGaUtils.doSendEvent(activity, "新建案詳情頁", "轉接電話", "撥打");
                    }
                    Bundle params = new Bundle();
                    params.putString("Event_Param_NewHouse_TransferringCall", "call");
                    if(!(activity instanceof NewHouseDetailPlusActivity)){
                        FirebaseAnalytics.getInstance(activity).logEvent("Event_Param_NewHouse_TransferringCall", params);
                    }

                } catch (Exception e) {
                }
                // Runs after the try block, so the dialog closes even if starting the call or
                // logging throws.
                dialog.cancel();
            }
        });
    }

    /**
     * 詢問可直撥
     */
    public static void doDialTelephone(final Activity activity, final String telephone, String text) {
        if(activity == null)return;
        final CustomDialog dialog = new CustomDialog(activity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        dialog.getTitleTv().setText(text);
        dialog.getMessageTv().setText(telephone.replace(",", "轉"));
        dialog.getCancelBtn().setText("取消");
        dialog.getConfirmBtn().setText("撥打");
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // With permission, the call starts immediately.
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in and needs no
                        // permission, so the user can still call.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
                    }
                } catch (Exception e) {
                }
                dialog.cancel();
            }
        });

    }

}
