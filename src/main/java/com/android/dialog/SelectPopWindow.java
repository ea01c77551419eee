/*
 * Shows a full-width popup centred in a window, with a title and two phone numbers. Tapping either
 * number hands that number's text to the OnDialListener, and the cancel button dismisses the
 * popup. The views are inflated and wired once in the constructor, and showPopupWindow fills in
 * the texts before each showing, so a number click reports the text that was last set.
 */
package com.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.android.myinterface.OnDialListener;

/**
 * 选择拨打号码的弹出框
 */
public class SelectPopWindow extends PopupWindow implements View.OnClickListener {

    private View conentView;

    private TextView tv_title;
    private TextView tv_mobile;
    private TextView tv_telephone;

    private OnDialListener mOnDial;

    public SelectPopWindow(Activity context, OnDialListener onDial) {
        super();

        mOnDial = onDial;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(
                R.layout.select_pop_window, null);

        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and outside-touchable, together with the background drawable set below,
        // lets a tap outside the popup or the back key dismiss it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        tv_title = (TextView) conentView.findViewById(R.id.select_pop_title);
        tv_mobile = (TextView) conentView.findViewById(R.id.select_pop_mobile);
        tv_telephone = (TextView) conentView.findViewById(R.id.select_pop_telephone);
        tv_mobile.setOnClickListener(this);
        tv_telephone.setOnClickListener(this);

        Button btn_cancel = (Button) conentView
                .findViewById(R.id.select_pop_cancel);
        btn_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_pop_cancel) {
            //点击取消按钮
            if (isShowing()) {
                dismiss();
            }
        } else if (v.getId() == R.id.select_pop_mobile) {
            // The popup stays open after a number is tapped; only the cancel button here dismisses
            // it.
            mOnDial.onDialClicked(tv_mobile.getText().toString());
        } else if (v.getId() == R.id.select_pop_telephone) {
            mOnDial.onDialClicked(tv_telephone.getText().toString());
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent, String title, String mobile, String telephone) {
        // While the popup is already showing, the call is ignored, so a new title and numbers are
        // not applied until it is dismissed and shown again.
        if (!this.isShowing()) {
            //给控件赋值
            tv_title.setText(title);
            tv_mobile.setText(mobile);
            tv_telephone.setText(telephone);

            // The parent view supplies only the window token; Gravity.CENTER with zero offsets
            // centres the popup in that window.
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
