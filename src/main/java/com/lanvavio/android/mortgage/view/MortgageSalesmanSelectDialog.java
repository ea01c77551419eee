/*
 * Shows a bottom, full-width dialog with a curved wheel of MortgageWheelBean items from which the
 * user picks one. The wheel's selection listener keeps curPosition in step with the wheel. The
 * commit button looks up the bean at curPosition, passes position, name and value to
 * OnSelectListener, then dismisses. The cancel button only dismisses. Both preselect methods do
 * nothing until onCreate has created wv_wheel.
 */
package com.lanvavio.android.mortgage.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.mortgage.entity.MortgageWheelBean;
import com.android.util.ScreenSize;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class MortgageSalesmanSelectDialog extends AlertDialog {
    private Activity mActivity;
    private WheelView wv_wheel;
    private List<MortgageWheelBean> list;
    private OnSelectListener mOnSelectListener;
    /**
     * Index of the item the wheel last reported as selected; it starts at 0, which is what commit
     * reports if the wheel never fires its listener.
     */
    private int curPosition = 0;

    public MortgageSalesmanSelectDialog(Activity activity, int theme, List<MortgageWheelBean> list) {
        super(activity, theme);
        this.mActivity = activity;
        this.list = list;
    }

    public MortgageSalesmanSelectDialog(Activity activity, List<MortgageWheelBean> list) {
        super(activity);
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mortgage_salesman_select);
        wv_wheel = findViewById(R.id.wv_wheel);
        TextView tv_commit = findViewById(R.id.tv_dialog_commit);
        TextView tv_cancel = findViewById(R.id.tv_dialog_cancel);


        // Styles the wheel: light dividers, dark selected text, grey unselected text, a curved
        // look and five visible rows.
        wv_wheel.setShowDivider(true);
        wv_wheel.setDividerColor(Color.parseColor("#f5f5f5"));
        wv_wheel.setDividerHeight(1f, true);
        wv_wheel.setTextSize(14f, true);
        wv_wheel.setSelectedItemTextColor(Color.parseColor("#222222"));
        wv_wheel.setNormalItemTextColor(Color.parseColor("#999999"));
        wv_wheel.setLineSpacing(24f, true);
        wv_wheel.setCurved(true);
        wv_wheel.setVisibleItems(5);
        // Each wheel selection overwrites curPosition, which the commit handler reads later.
        wv_wheel.setOnItemSelectedListener((WheelView.OnItemSelectedListener<MortgageWheelBean>) (wheelView, data, position) -> {
            //记录当前选中位置
            curPosition = position;
        });
        wv_wheel.setData(list);

        tv_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The listener is told the choice only when both list and listener are set;
                    // the dialog is dismissed either way.
                    if (null != list && null != mOnSelectListener) {
                        MortgageWheelBean mortgageWheelBean = list.get(curPosition);
                        mOnSelectListener.getValue(curPosition, mortgageWheelBean.getName(), mortgageWheelBean.getValue());
                    }
                } catch (Exception e) {

                }

                dismiss();
            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // Anchors the window to the bottom at full screen width with the shared dialog
            // animation.
            layoutParams.gravity = Gravity.BOTTOM;//显示在底部
            layoutParams.width = ScreenSize.getScreenWidth(mActivity);
            layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void getValue(int position, String name, String value);
    }

    //设置默认选中的位置
    public void setSelectedItemPosition(int position) {
        // Does nothing if called before onCreate, because wv_wheel is null until then.
        if (null != wv_wheel) {
            wv_wheel.setSelectedItemPosition(position);
        }
    }

    //设置默认选中的位置
    public void setSelectedItemPositionByValue(String value) {

        if (null != wv_wheel && null != list) {
            // Selects the first item whose value equals `value` and stops. With no match, the
            // wheel is left where it was. `value` must not be null, since equals is called on it.
            for (int i = 0; i < list.size(); i++) {
                MortgageWheelBean mortgageWheelBean = list.get(i);
                if (value.equals(mortgageWheelBean.getValue())) {
                    wv_wheel.setSelectedItemPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Shows the dialog only while the owning activity is neither finishing nor destroyed.
     */
    public void showDialog() {
        // 判断是否是在finish之后的show
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            this.show();
        }
    }


}
