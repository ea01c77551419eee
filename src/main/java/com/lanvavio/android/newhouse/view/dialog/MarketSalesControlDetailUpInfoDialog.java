/*
 * Shows a text bubble popup over a given Activity, built from the sales-control up layout;
 * showPopupWindow lifts it above the anchor point. The constructors inflate the layout, configure
 * a full-width, content-height window and measure it once at natural size into popupHeight and
 * popupWidth. The show methods put the text into tv_content and shift iv_sj by a left margin.
 * showPopupWindow and showPopupWindowY leave the text's horizontal placement to a pre-draw
 * listener armed by hasMeasured, since tv_content's width exists only after layout. Here the
 * listener stays registered after it runs and is removed only when a later call replaces it.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lanvavio.android.house591.R;
import com.lanvavio.log.ALog;
import com.android.util.ScreenSize;

public class MarketSalesControlDetailUpInfoDialog extends PopupWindow {
    /**
     * Display width in pixels, taken from the Activity's default display; it keeps 720 when the
     * Activity is null.
     */
    private int screen_width = 720;
    private ImageView iv_sj;
    private TextView tv_content;

    /**
     * Arms the pre-draw listener: set by every show method after new text and cleared by the
     * listener after one placement. Because the listener here is not removed when it runs,
     * showPopupWindowNew setting the flag also re-triggers it with its earlier anchorX.
     */
    private boolean hasMeasured = false;
    private View view = null;
    private Activity activity = null;
    /**
     * popupHeight and popupWidth hold the content's natural size from the constructor;
     * showPopupWindowNew uses them to centre the window over the anchor and raise it by its
     * height.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * Most recently registered listener; each call that registers one removes this first, so no
     * more than one is attached at once.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Builds from the fixed up-info layout. A null activity makes it return before inflating,
     * leaving all views null so the null-guarded steps are skipped.
     */
    public MarketSalesControlDetailUpInfoDialog(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.dialog_market_sales_control_info_up, null);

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

        // A zero colour is transparent, leaving the bubble's look to the layout.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);

        iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        // measure(0, 0) passes UNSPECIFIED specs, giving the content's unconstrained size before
        // it has a window.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();

        ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
    }

    /**
     * Variant for a caller's layout id; the show methods only move iv_sj and tv_content if that
     * layout has views with those ids.
     */
    public MarketSalesControlDetailUpInfoDialog(Activity activity, int layout) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(layout, null);
        init(view);
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
    }

    /**
     * Shared window setup for the layout constructor; it matches the one-argument constructor
     * except for a non-zero background colour value.
     */
    private void init(View view) {
        if (activity == null) {
            return;
        }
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

        ColorDrawable colorDrawable = new ColorDrawable(90000000);
        setBackgroundDrawable(colorDrawable);

        iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    public int getPopHeight() {
        return popupHeight;
    }

    /**
     * iv_sj is used unguarded, so this needs an object built with a non-null activity.
     */
    public void setImageRes(@DrawableRes int resId) {
        iv_sj.setImageResource(resId);
    }

    /**
     * iv_sj gets left margin anchorX - anchorWidth/2 + 8, so anchorX 300 and anchorWidth 60 give
     * 278; the text margin is set later by the listener.
     */
    public void showPopupWindow(View v, String strTip, final int anchorX, final int anchorY, final int anchorWidth) {
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = anchorX - anchorWidth / 2 + 8;
            iv_sj.setLayoutParams(layoutParams);
        }
        if (tv_content != null) {
            tv_content.setText(strTip);
            hasMeasured = true;
            if (preDrawListener != null) {
                tv_content.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            // Centres the text on anchorX and clamps it. With screen_width 720 and a measured
            // width of 300, anchorX 400 gives 250. anchorX 650 overflows (800 ≥ 720) and gives 720
            // - 300 - 28 = 392. anchorX 100 is within half the width and gives 7.
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (hasMeasured) {
                        hasMeasured = false;
                        // A width of 0 means tv_content has not been laid out, so the margin is
                        // left alone. The flag is still cleared, so this listener does nothing
                        // more until a show method sets it again.
                        int measuredWidth = tv_content.getMeasuredWidth();
                        if (measuredWidth > 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
                            if (anchorX > measuredWidth / 2) {
                                if (anchorX - measuredWidth / 2 + measuredWidth < screen_width) {
                                    int pxLeft = anchorX - measuredWidth / 2;
                                    layoutParams.leftMargin = pxLeft;
                                } else {
                                    layoutParams.leftMargin = screen_width - measuredWidth - (int) (screen_width * 0.04);
                                }
                            } else {
                                layoutParams.leftMargin = (int) (screen_width * 0.01f);
                            }
                            tv_content.setLayoutParams(layoutParams);
                        }
                    }
                    return true;
                }
            };
            tv_content.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // Shown only when not yet visible. y is anchorY raised by v's measured height, half of
        // anchorWidth and 35 more pixels, for example 800 - 100 - 30 - 35 = 635. Locals hide the
        // popupHeight and popupWidth fields, and v's layout-param width is used as x.
        if (!isShowing() && v != null && activity != null) {
            int popupHeight = v.getMeasuredHeight();
            int popupWidth = v.getLayoutParams().width;
            showAtLocation(v, 0, popupWidth, anchorY - popupHeight - anchorWidth / 2 - 35);
        }
    }

    //顯示的氣泡
    public void showPopupWindowNew(View v, String strTip) {
        // Empty text returns early; otherwise the window is centred directly over v. x = v's
        // screen left + half v's width - half popupWidth, and y = v's screen top - popupHeight.
        // For example, left 200, width 100 and popupWidth 300 give x 100. v is read without a null
        // check.
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        if (tv_content != null) {
            tv_content.setText(strTip);
            hasMeasured = true;

            int[] location = new int[2];
            View anchor = v;
            anchor.getLocationOnScreen(location);

            if (iv_sj != null) {
                final int anchorX = location[0];
                final int anchorWidth = anchor.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
                // Moves iv_sj to the anchor's screen x minus half its width minus 16 converted by
                // ScreenSize.dipToPx.
                layoutParams.leftMargin = anchorX - (anchorWidth / 2) - ScreenSize.dipToPx(activity, 16);
                iv_sj.setLayoutParams(layoutParams);
            }
            if (!isShowing() && activity != null) {
                showAtLocation(v, 0, location[0] + (v.getWidth() / 2) - (popupWidth / 2), location[1] - popupHeight);
            }
        }
    }


    /**
     * Drops the window below v (x offset v's layout-param width, y offset y) before changing
     * content. It then sets iv_sj's margin to anchorX and registers the text placement listener;
     * the later margin changes relayout the already visible window.
     */
    public void showPopupWindowY(View v, String strTip, final int anchorX, int y) {
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        if (!isShowing()) {
            int popupWidth = v.getLayoutParams().width;
            showAsDropDown(v, popupWidth, y);
        }


        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = anchorX;
            iv_sj.setLayoutParams(layoutParams);
        }
        if (tv_content != null) {
            tv_content.setText(strTip);
            hasMeasured = true;
            if (preDrawListener != null) {
                tv_content.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (hasMeasured) {
                        hasMeasured = false;
                        int measuredWidth = tv_content.getMeasuredWidth();
                        if (measuredWidth > 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
                            if (anchorX > measuredWidth / 2) {
                                if (anchorX - measuredWidth / 2 + measuredWidth < screen_width) {
                                    int pxLeft = anchorX - measuredWidth / 2;
                                    layoutParams.leftMargin = pxLeft;
                                } else {
                                    layoutParams.leftMargin = screen_width - measuredWidth - (int) (screen_width * 0.04);
                                }
                            } else {
                                layoutParams.leftMargin = (int) (screen_width * 0.01f);
                            }
                            tv_content.setLayoutParams(layoutParams);
                        }
                    }
                    return true;
                }
            };
            tv_content.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }


    /**
     * Same as showPopupWindowNew without y, except the window's x is fixed at 100 pixels.
     */
    public void showPopupWindowNew(View v, String strTip, int y) {
        if (TextUtils.isEmpty(strTip)) {
            return;
        }
        if (tv_content != null) {
            tv_content.setText(strTip);
            hasMeasured = true;

            int[] location = new int[2];
            View anchor = v;
            anchor.getLocationOnScreen(location);

            if (iv_sj != null) {
                final int anchorX = location[0];
                final int anchorWidth = anchor.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
                layoutParams.leftMargin = anchorX - (anchorWidth / 2) - ScreenSize.dipToPx(activity, 16);
                iv_sj.setLayoutParams(layoutParams);
            }
            if (!isShowing() && activity != null) {
                showAtLocation(v, 0, 100, location[1] - popupHeight);
            }
        }
    }
}
