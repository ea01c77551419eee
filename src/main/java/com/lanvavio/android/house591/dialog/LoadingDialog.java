/*
 * Shows a centered loading message in an AlertDialog with a transparent window background and no
 * dimming behind it.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;

public class LoadingDialog extends AlertDialog {

    private TextView tv_msg;
    private Activity mActivity;
    private String msg;

    /**
     * The activity is kept so showDialog can check its state before showing.
     */
    public LoadingDialog(Activity mActivity, String msg) {
        super(mActivity, R.style.ToastDialog);
        this.mActivity = mActivity;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        // The message is applied when the dialog is first created, which is why it is passed in
        // the constructor.
        tv_msg = findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
        tv_msg.setText(msg);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // A dim amount of 0 leaves the screen behind fully visible.
                layoutParams.dimAmount = 0f;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }

    public void showDialog() {
        // show() is skipped when the activity is destroyed or finishing, since it has no usable
        // window then.
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            show();
        }
    }
}
