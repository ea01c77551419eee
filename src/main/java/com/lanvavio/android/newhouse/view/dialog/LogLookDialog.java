/*
 * Full-screen dialog that collects log text: printLog appends one line per call, the clear button
 * empties the text and the close button dismisses the dialog.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

public class LogLookDialog extends Dialog implements View.OnClickListener {

    private TextView tv_log_look;

    public LogLookDialog(Context context) {
        super(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(
                R.layout.dialog_newhouse_log_look, null);
        setContentView(v);
        // Back and a tap outside also dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tv_log_look = (TextView)v.findViewById(R.id.tv_log_look);
        v.findViewById(R.id.btn_clear).setOnClickListener(this);
        v.findViewById(R.id.btn_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                tv_log_look.setText("");
                break;
            case R.id.btn_close:
                if(isShowing())
                    dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each message is followed by a newline, and the text keeps growing until the clear button is
     * pressed.
     */
    public void printLog(String sLog) {
        tv_log_look.append(sLog + "\n");
    }

    public void showDialog() {
        if (!isShowing()) {
            // The full-screen layout is applied on every show, so the window fills the screen
            // instead of wrapping its content.
            Window dialogWindow = getWindow();
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            show();
        }
    }
}
