/*
 * Full-width popup that does not take focus; it shows a text bubble with a pointer image below an
 * anchor view. The constructor inflates the layout, records the screen width and makes the bubble
 * background partly transparent, and setStyle can restyle the bubble. The two show methods differ
 * only in vertical offset. Each shows the popup, moves the pointer to arrowLeft and sets the text.
 * On the next pre-draw pass a listener recentres the bubble over the pointer and keeps it on
 * screen, using screen_width and the hasMeasured flag it shares with the show method.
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

public class DetailPayInfoDialog extends PopupWindow {

    private TextView tv_content;
    /**
     * Starts at 720 but is replaced in the constructor by the display width in pixels.
     */
    private int screen_width = 720;
    /**
     * Set just before a pre-draw listener is registered and cleared by the first listener that
     * runs. Each show therefore adjusts the margin at most once, even if two listeners are
     * pending.
     */
    private boolean hasMeasured = false;
    private ImageView iv_sj;
    private Activity activity;

    public DetailPayInfoDialog(Activity act) {
        this.activity = act;
        LayoutInflater inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(
                R.layout.dialog_newhouse_payinfo, null);

        DisplayMetrics outMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        screen_width = width;

        this.setContentView(layout);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup does not take input focus from the activity, and with outside touches enabled
        // a tap elsewhere dismisses it.
        this.setFocusable(false);
        this.setOutsideTouchable(true);

        this.update();
        ColorDrawable dw = new ColorDrawable(000000000);
        this.setBackgroundDrawable(dw);

        iv_sj = (ImageView) layout.findViewById(R.id.iv_sj);

        tv_content = (TextView) layout.findViewById(R.id.tv_content);

        // An alpha of 204 out of 255 leaves the bubble background about 80% opaque.
        tv_content.getBackground().setAlpha(204);
    }

    /**
     * Applies text size, padding, a starting left margin and a background resource. The arguments
     * arrive as left, right, top, bottom and are passed to setPadding in left, top, right, bottom
     * order. The layout params must be LinearLayout params, and the margin set here is recomputed
     * by the pre-draw listener on the next show.
     */
    public void setStyle(@DrawableRes int backResId, int fontSize, int left, int right, int top, int buttom, int textLeft){
        tv_content.setTextSize(fontSize);
        tv_content.setPadding(left,top,right,buttom);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_content.getLayoutParams();
        layoutParams.leftMargin = textLeft;
        tv_content.setBackgroundResource(backResId);
        tv_content.setLayoutParams(layoutParams);
    }



    public void showPopupWindow(View parent, String textContent, final int arrowLeft) {
        // Empty or null text shows nothing.
        if (TextUtils.isEmpty(textContent)) {
            return;
        }

        // Skips showing on a destroyed or finishing activity, whose window can no longer host a
        // popup.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // A popup already on screen keeps its current text and position.
        if (isShowing()) {
            return;
        }

        // The value passed as the x offset is the anchor's layout-param width. For a match_parent
        // or wrap_content anchor, that is the negative constant for the mode.
        int popHeight = parent.getLayoutParams().width;
        showAsDropDown(parent, popHeight, 0);

        if (iv_sj != null) {
            // arrowLeft is used directly as the pointer's left margin in pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = arrowLeft;
            iv_sj.setLayoutParams(layoutParams);
        }

        if (tv_content != null) {
            tv_content.setText(textContent);
            // The one-shot flag makes the listener adjust once; the listener removes itself and
            // returns true so drawing continues.
            hasMeasured = true;
            tv_content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (hasMeasured) {
                                hasMeasured = false;
                                int contentWidth = tv_content.getMeasuredWidth();
                                // A zero measured width leaves the margin as it was.
                                if (contentWidth > 0) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
                                    // Centres the bubble on arrowLeft when that is past half its
                                    // width. Example with screen_width 1080 and contentWidth 400:
                                    // arrowLeft 300 gives margin 100. arrowLeft 1000 gives 800,
                                    // which overflows because 800 + 400 = 1200 ≥ 1080, so the
                                    // margin becomes 1080 - 400 - 43 = 637. arrowLeft 150 gives
                                    // (int) 10.8 = 10.
                                    if (arrowLeft > contentWidth / 2) {
                                        int leftMargin = arrowLeft - contentWidth / 2;
                                        if ((leftMargin + contentWidth) < screen_width) {
                                            layoutParams.leftMargin = leftMargin;
                                        } else {
                                            layoutParams.leftMargin = screen_width - contentWidth - (int) (screen_width * 0.04);
                                        }
                                    } else {
                                        layoutParams.leftMargin = (int) (screen_width * 0.01F);
                                    }
                                    tv_content.setLayoutParams(layoutParams);
                                }
                            }
                            return true;

                        }

                    });

        }


    }

    /**
     * Same as showPopupWindow except that pOffY is passed as the vertical drop-down offset; a
     * negative value moves the bubble up over the anchor.
     */
    public void showPopupWindowY(View parent, String textContent, final int arrowLeft, int pOffY) {
        if (TextUtils.isEmpty(textContent)) {
            return;
        }

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        if (isShowing()) {
            return;
        }

        int popHeight = parent.getLayoutParams().width;
        showAsDropDown(parent, popHeight, pOffY);

        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = arrowLeft;
            iv_sj.setLayoutParams(layoutParams);
        }

        if (tv_content != null) {
            tv_content.setText(textContent);
            // Same recentring rule as showPopupWindow. Half the measured width goes either side of
            // arrowLeft, pulled in from the right edge by 4% of the screen width on overflow, or
            // 1% from the left when arrowLeft is too small.
            hasMeasured = true;
            tv_content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (hasMeasured) {
                                hasMeasured = false;
                                int contentWidth = tv_content.getMeasuredWidth();
                                if (contentWidth > 0) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
                                    if (arrowLeft > contentWidth / 2) {
                                        int leftMargin = arrowLeft - contentWidth / 2;
                                        if ((leftMargin + contentWidth) < screen_width) {
                                            layoutParams.leftMargin = leftMargin;
                                        } else {
                                            layoutParams.leftMargin = screen_width - contentWidth - (int) (screen_width * 0.04);
                                        }
                                    } else {
                                        layoutParams.leftMargin = (int) (screen_width * 0.01F);
                                    }
                                    tv_content.setLayoutParams(layoutParams);
                                }
                            }
                            return true;

                        }

                    });

        }


    }

}
