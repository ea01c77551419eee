/*
 * Shows a full-width guide popup below an anchor view, with an arrow image and a text bubble
 * placed horizontally from the caller's x coordinate. A constructor inflates the content, reads
 * the screen width and sets the window as non-focusable and dismissed by outside touches.
 * showPopupWindow then sets the arrow margin, hides the text and registers a one-shot pre-draw
 * listener. Once the text's width is known, that listener clamps its left margin inside the screen
 * and makes it visible.
 */
package com.lanvavio.android.community.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.log.ALog;

public class MarketSalesControlDetailGuideDialog extends PopupWindow {

    private Activity activity = null;
    private View view = null;
    /**
     * Fallback width in pixels, kept only when no activity is given, since both constructors
     * overwrite it from the display metrics.
     */
    private int screen_width = 720;
    private int popupWidth;
    private int popupHeight;


    private ImageView iv_sj;
    private TextView tv_content;


    /**
     * Set by each show call and cleared by the first pre-draw after it, so the text is
     * repositioned once per show.
     */
    private boolean hasMeasured = false;


    /**
     * Builds the default guide layout with a transparent background and caches the arrow and text
     * views that showPopupWindow adjusts; a null activity leaves the popup with no content.
     */
    public MarketSalesControlDetailGuideDialog(Activity ctx) {
        this.activity = ctx;
        if(activity != null){
            view = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_market_sales_control_detail_guide, null);
            DisplayMetrics metrics = new DisplayMetrics();
            ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screen_width = metrics.widthPixels;
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(false);
            setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            this.setBackgroundDrawable(dw);
            // Unspecified specs measure the content at its natural size, independent of the
            // MATCH_PARENT window width.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();
            iv_sj = view.findViewById(R.id.iv_sj);
            tv_content = view.findViewById(R.id.tv_content);
            ALog.v("snamon","popWidth = " + popupWidth + " , " +"popupHeight = " + popupHeight);
        }
    }

    /**
     * Inflates a caller-supplied layout and uses an ARGB colour background instead of a
     * transparent one; it looks up no child views, so iv_sj stays null and the arrow step is
     * skipped.
     */
    public MarketSalesControlDetailGuideDialog(Activity context, int layoutResId) {
        this.activity = context;
        if(context != null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
            init(view);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();
            ALog.v("snamon","popWidth = " + popupWidth + " , " +"popupHeight = " + popupHeight);
        }
    }

    private void init(View view) {
        if(activity != null){
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screen_width = metrics.widthPixels;
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(false);
            setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(0x90000000);
            this.setBackgroundDrawable(dw);
        }
    }

    /**
     * x and y locate the anchor, and XoffsetPixels shifts the arrow left by twice its value.
     */
    public void showPopupWindow(final View parent, final int x, int y,final int XoffsetPixels) {
        hasMeasured = true;
        if(iv_sj != null){
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            // For example, x = 100, parent width 60 and offset 10 give an arrow left margin of
            // 140.
            mLayoutParams.leftMargin = x + parent.getMeasuredWidth() - XoffsetPixels * 2;
            iv_sj.setLayoutParams(mLayoutParams);
        }

        // The text stays hidden until the listener below knows its width, so it never shows at a
        // stale position; if the width is zero or less it stays hidden.
        tv_content.setVisibility(View.GONE);
        ViewTreeObserver vto = tv_content.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The flag limits repositioning to the first pre-draw after each show call.
                // Each listener removes itself on its first run.
                tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                if (hasMeasured) {
                    hasMeasured = false;
                    int width = tv_content.getMeasuredWidth();
                    if (width > 0) {
                        // keep the text inside the screen, with a 4% margin
                        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
                        // With a screen 1080 wide the margin is 43: x = 100 and width 500 fit (643
                        // ≤ 1080), giving 143, while x = 800 overflows (1343), giving 1080 − 500 −
                        // 43 = 537.
                        if (x + (int) (screen_width * 0.04) + width <= screen_width) {
                            mLayoutParams.leftMargin = x + (int) (screen_width * 0.04);
                        }else {
                            mLayoutParams.leftMargin = screen_width - width - (int) (screen_width * 0.04);
                        }
                        tv_content.setLayoutParams(mLayoutParams);
                        tv_content.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        if (!isShowing() && parent != null && activity != null) {
            // Horizontal position is 0 because the window spans the full width; the vertical
            // position is the anchor's bottom raised by 35 pixels. A window that is already
            // showing only gets its margins updated.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, y + parent.getMeasuredHeight() - 35);
        }
    }
}
