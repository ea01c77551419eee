/*
 * Shows a text bubble as a full-width, content-height popup over a given Activity. Inside it, the
 * left margins of an iv_sj image and a tv_content text are shifted to line up with an anchor. The
 * constructors inflate the layout, apply the window settings and measure the content once at its
 * natural size into popupHeight and popupWidth. showPopupWindow and showPopupWindowY hand the
 * text's horizontal placement to a one-shot pre-draw listener, because the text's width is only
 * known after layout. The showPopupWindowNew variants place the window from the anchor's screen
 * location instead. A show call while the popup is visible changes content but never moves the
 * window.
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

/**
 * 向下弹窗工具
 */
public class MarketDetailDownInfoDialog extends PopupWindow {
    /**
     * Pixel width of the default display, read in the constructors; it stays 720 only when no
     * Activity was given.
     */
    private int screen_width = 720;
    private ImageView iv_sj;
    private TextView tv_content;

    /**
     * Shared between the show methods and their pre-draw listener: set true when new text is
     * placed and cleared by the listener, so the margin recomputation runs once per show call.
     */
    private boolean hasMeasured = false;
    private View view = null;
    private Activity activity = null;
    /**
     * popupHeight and popupWidth hold the content's natural size, measured once in the
     * constructor; showPopupWindowNew uses them to centre the window on the anchor and lift it
     * above it.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * Listener currently registered on tv_content's tree observer, kept so a later show call can
     * remove it before adding its own; since it also removes itself after running, at most one is
     * attached at a time.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Builds the popup from the fixed down-info layout. With a null activity it returns at once,
     * leaving the view and both child fields null, so the show methods skip their null-guarded
     * parts.
     */
    public MarketDetailDownInfoDialog(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.dialog_market_info_down, null);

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

        // A colour value of 0 is fully transparent, so only the inflated layout's own drawing
        // shows.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);

        iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        // A measure spec of 0 means UNSPECIFIED with no size, so the content is measured at its
        // natural size before it is attached to any window.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();

        ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
    }

    /**
     * Same setup as the one-argument constructor but for a caller-chosen layout; the show methods
     * only move iv_sj and tv_content if that layout has views with those ids.
     */
    public MarketDetailDownInfoDialog(Activity activity, int layout) {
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
     * Reads the screen width, sets the window options and finds the two child views; it matches
     * the one-argument constructor except for a non-zero background colour value.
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

    /**
     * Height measured in the constructor, or 0 if no Activity was given.
     */
    public int getPopHeight() {
        return popupHeight;
    }

    /**
     * iv_sj is dereferenced without a check, so this needs an object constructed with a non-null
     * activity.
     */
    public void setImageRes(@DrawableRes int resId) {
        iv_sj.setImageResource(resId);
    }

    /**
     * Works from caller-supplied screen values: iv_sj's left margin is anchorX - anchorWidth/2 +
     * 8, so anchorX 500 and anchorWidth 100 give 458. Empty or null text returns before anything
     * changes.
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
            // Centres the text on anchorX and clamps it. With screen_width 1080 and a measured
            // width of 400, anchorX 500 gives margin 300. anchorX 900 would overflow (1100 ≥
            // 1080), so the margin becomes 1080 - 400 - 43 = 637. anchorX 150 is not past half the
            // width, so the margin is 10.
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (hasMeasured) {
                        hasMeasured = false;
                        // Removing itself stops later draws from re-running the placement. A
                        // measured width of 0 (not laid out yet) leaves the margin unchanged but
                        // still uses up the flag.
                        tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        preDrawListener = null;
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
                    // Returning true lets the current draw go ahead; the new layout params are
                    // applied on the following layout pass.
                    return true;
                }
            };
            tv_content.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // The window is shown only if not already visible. The anchor's layout-param width, held
        // in a local that hides the field, is the x, and anchorY is the y, with gravity 0.
        if (!isShowing() && v != null && activity != null) {
            v.getMeasuredHeight();
            int popupWidth = v.getLayoutParams().width;
            showAtLocation(v, 0, popupWidth, anchorY);
        }
    }

    /**
     * Places the popup directly above v and centred on it. x is v's screen left plus half its
     * width minus half popupWidth; y is v's screen top minus popupHeight. v is read without a null
     * check. hasMeasured is set but no listener is added here, so only a listener still pending
     * from showPopupWindow would reposition the text.
     */
    public void showPopupWindowNew(View v, String strTip) {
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
                // iv_sj's margin is the anchor's screen x minus half its width minus 16 converted
                // by ScreenSize.dipToPx; for example x 500, width 100 and a converted 48 give 402.
                layoutParams.leftMargin = anchorX - (anchorWidth / 2) - ScreenSize.dipToPx(activity, 16);
                iv_sj.setLayoutParams(layoutParams);
            }
            if (!isShowing() && activity != null) {
                showAtLocation(v, 0, location[0] + (v.getWidth() / 2) - (popupWidth / 2), location[1] - popupHeight);
            }
        }
    }

    /**
     * Shows the window first, as a drop-down below v offset by v's layout-param width and y. It
     * then moves iv_sj to anchorX and registers the same one-shot text placement as
     * showPopupWindow. The margin changes made after showing are picked up by the next layout of
     * the visible window.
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
                        tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        preDrawListener = null;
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
     * Like the two-argument showPopupWindowNew but with x fixed at 100 pixels; the window still
     * sits popupHeight above v's screen top.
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
