/*
 * Shows a text popup above an anchor view, spanning the screen width with content height, and
 * shifts an iv_sj image and a tv_content text horizontally to follow the anchor. The constructor
 * inflates the layout, sets the window options and measures its natural size. showPopupWindow
 * reads the anchor's screen position and measures the text directly instead of waiting for layout,
 * then places the window above the anchor.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.log.ALog;
import com.android.util.ScreenSize;

public class PopUpWindow extends PopupWindow {
    private int screen_width = 720;
    private ImageView iv_sj;
    private TextView tv_content;

    private boolean hasMeasured = false;
    private View view = null;
    private Activity activity = null;
    private int popupHeight;
    private int popupWidth;

    /**
     * activity must be non-null; it is dereferenced at once, with no early return.
     */
    public PopUpWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.pop_up, null);

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screen_width = outMetrics.widthPixels;

        setContentView(view);
        //设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度，这里是根据内容而定的
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置窗口以外点击监听事件可以成功
        setFocusable(false);
        setOutsideTouchable(true);

        update();

        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(activity, com.lanvavio.log.R.color.color_00000000));
        setBackgroundDrawable(colorDrawable);

        iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();

        ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
    }


    /**
     * iv_sj's left margin becomes the anchor's screen x. v must be non-null, since its location is
     * read unguarded.
     */
    public void showPopupWindow(View v, String strTip) {
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        int[] location = new int[2];
        View anchor = v;
        anchor.getLocationOnScreen(location);
        ScreenSize.dipToPx(activity, 20);
        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = location[0];
            iv_sj.setLayoutParams(layoutParams);
        }
        int contentHeight;
        if (tv_content != null) {
            tv_content.setText(strTip);
            // Measuring with UNSPECIFIED specs gives the text's natural size right away, so no
            // pre-draw listener is needed.
            tv_content.measure(0, 0);
            contentHeight = tv_content.getMeasuredHeight();
            int width = tv_content.getMeasuredWidth();
            int px30 = ScreenSize.dipToPx(activity, 30);
            int tvLeft = location[0] - px30;
            int tvRight = screen_width - width;
            int px10 = ScreenSize.dipToPx(activity, 10);
            // keep the text inside the screen, at least 10dp from the left edge
            int candidateLeft = Math.min(tvLeft, tvRight);
            // Example with px30 = 90, px10 = 30, screen 1080 and text width 400: anchor x 500
            // gives 410. x 900 gives min(810, 680) = 680, flush with the right edge. x 50 gives
            // max(-40, 30) = 30.
            int leftMargin = Math.max(candidateLeft, px10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            tv_content.setLayoutParams(layoutParams);
        } else {
            contentHeight = 0;
        }
        ALog.v("snamon", "~popWidth = " + popupWidth + " , ~popupHeight = " + popupHeight);
        // x is 0 because the window is full width. y lifts the window above the anchor's top by
        // the text height plus 11 converted by ScreenSize.dipToPx, so with contentHeight 0 (no
        // tv_content) it is raised by that margin only. A visible window is not moved.
        if (!isShowing() && v != null && activity != null) {
            int px11 = ScreenSize.dipToPx(activity, 11);
            showAtLocation(v, 0, 0, location[1] - contentHeight - px11);
        }
    }
}
