/*
 * Builds and shows a centered notice asking the user to update before posting. Cancel only closes
 * the notice. Confirm passes the app's package name and "MainActivity" to
 * AppUtil.findAppFromGooglePlay, then closes it.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.AppUtil;
import com.android.dialog.CustomDialog;

public class PostUpdateDialog {

    private Activity mContext;
    private CustomDialog mDialog;

    public PostUpdateDialog(Activity context) {
        mContext = context;
    }

    public void showDialog() {
        // A new CustomDialog is built on each call and replaces the stored reference, which both
        // click handlers use to cancel.
        mDialog = new CustomDialog(mContext, R.style.wyq_dialog_style, R.layout.custom_dialog);
        mDialog.setCancelable(false);
        mDialog.showDialog();
        mDialog.getTitleTv().setText("温馨提示");
        mDialog.getMessageTv().setText("因刊登出租功能升級\n請您更新版本後刊登");
        mDialog.getCancelBtn().setText("暫不刊登");
        mDialog.getConfirmBtn().setText("前往升級");

        mDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.findAppFromGooglePlay(mContext, mContext.getPackageName(), "MainActivity");
                mDialog.cancel();
            }
        });

        // This final setting leaves the dialog cancelable by the back key, replacing the false set
        // before it was shown.
        mDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        mDialog.show();
    }
}
