/*
 * Popup bubble with a pointer image, shown above or below an anchor view and built from a fixed
 * layout or one the caller supplies. Both constructors inflate the content, record the screen
 * width and measure the content without constraints to get popupWidth and popupHeight. The
 * showPopupWindowNew variants use those sizes to place the bubble above the anchor's position on
 * screen. showPopupWindow and showPopupWindowY set the text and pointer and register a one-shot
 * pre-draw listener that recentres the text over arrowLeft within screen_width. With a null
 * activity nothing is built: the view fields stay null and both measured sizes stay 0.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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

import androidx.annotation.DrawableRes;

import com.lanvavio.android.house591.R;
import com.lanvavio.log.ALog;
import com.android.util.ScreenSize;

public class DetailUpInfoDialog extends PopupWindow {

    private TextView tv_content;
    private int screen_width = 720;
    private boolean hasMeasured = false;
    private ImageView iv_sj;
    /**
     * Measured once at construction, together with popupWidth; neither changes when the text
     * changes later.
     */
    private int popupHeight;
    private View view = null;
    private int popupWidth;
    private Activity activity = null;

    /**
     * Uses the dialog_info_up layout. With a null activity the popup stays empty, and the show
     * methods that check activity do nothing.
     */
    public DetailUpInfoDialog(Activity act) {
        this.activity = act;
        if (activity != null) {
            LayoutInflater inflater = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(
                    R.layout.dialog_info_up, null);

            DisplayMetrics outMetrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            screen_width = width;

            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(false);
            this.setOutsideTouchable(true);

            this.update();
            ColorDrawable dw = new ColorDrawable(000000000);
            this.setBackgroundDrawable(dw);

            iv_sj = (ImageView) view.findViewById(R.id.iv_sj);

            tv_content = (TextView) view.findViewById(R.id.tv_content);

            // measure(0, 0) passes an UNSPECIFIED spec on both axes, since 0 encodes that mode
            // with size 0, so the sizes are the content's natural size.
            view.measure(0, 0);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();

            ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
        }
    }

    /**
     * Looks up iv_sj and tv_content in the given layout. If either id is absent, that field stays
     * null and the show methods skip the matching step.
     */
    public DetailUpInfoDialog(Activity activity, int layoutId) {
        this.activity = activity;
        if (activity != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, null);
            init(view);
            view.measure(0, 0);
            popupHeight = view.getMeasuredHeight();
            popupWidth = view.getMeasuredWidth();
            ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
        }
    }

    private void init(View layout) {
        if (activity != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            screen_width = width;

            setContentView(layout);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(false);
            setOutsideTouchable(true);
            update();
            ColorDrawable dw = new ColorDrawable(90000000);
            setBackgroundDrawable(dw);

            iv_sj = (ImageView) layout.findViewById(R.id.iv_sj);

            tv_content = (TextView) layout.findViewById(R.id.tv_content);
        }
    }


    /**
     * Text, pointer and listener are updated even when the popup is already showing. Only the
     * showAtLocation call is skipped in that case, or when parent or activity is null.
     */
    public void showPopupWindow(View parent, String sContent, final int arrowLeft, int offset, int arrowWidth) {
        if (TextUtils.isEmpty(sContent)) {
            return;
        }

        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            // Pointer margin example: arrowLeft 300 and arrowWidth 20 give 300 - 10 + 5 = 295.
            layoutParams.leftMargin = arrowLeft - arrowWidth / 2 + 5;
            iv_sj.setLayoutParams(layoutParams);
        }

        if (tv_content != null) {
            tv_content.setText(sContent);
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

        if (isShowing() || parent == null || activity == null) {
            return;
        }

        // x is the anchor's layout-param width, as in the pay-info bubble.
        int poX = parent.getLayoutParams().width;

        int phieght = parent.getMeasuredHeight();

        // y example: offset 600, anchor measured height 100 and arrowWidth 20 give 600 - 100 - 10
        // - 8 = 482. With NO_GRAVITY, x and y are taken from the top-left.
        this.showAtLocation(parent, Gravity.NO_GRAVITY, poX, offset - phieght - arrowWidth / 2 - 8);

    }


    /**
     * Centres the bubble horizontally above the anchor, using the size measured at construction
     * rather than the size of the new text. parent and activity must be non-null for the location
     * lookup and the dp conversion. Example: an anchor at (200, 900) with width 100, popupWidth
     * 300 and popupHeight 150 gives x = 200 + 50 - 150 = 100 and y = 900 - 150 = 750.
     */
    public void showPopupWindowNew(View parent, String sContent) {
        if (TextUtils.isEmpty(sContent)) {
            return;
        }
        if (tv_content != null) {
            tv_content.setText(sContent);
            hasMeasured = true;
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            if (iv_sj != null) {
                int width_parent = parent.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
                // The pointer margin is the anchor's screen x minus half its measured width minus
                // 16dp, e.g. 200 - 50 - 16dp for the anchor above.
                int leftMargin = location[0] - width_parent / 2 - ScreenSize.dipToPx(activity, 16);
                layoutParams.leftMargin = leftMargin;
                iv_sj.setLayoutParams(layoutParams);
            }

            if (!isShowing() && activity != null) {
                this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
            }
        }

    }


    /**
     * Only the showAsDropDown call is skipped when the popup is already showing, so text, pointer
     * and listener are updated on every call. parent must be non-null, and no activity check is
     * made.
     */
    public void showPopupWindowY(View parent, String textContent, final int arrowLeft, int pOffY) {
        if (TextUtils.isEmpty(textContent)) {
            return;
        }


        if (!isShowing()) {
            int popHeight = parent.getLayoutParams().width;
            showAsDropDown(parent, popHeight, pOffY);
        }

        if (iv_sj != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
            layoutParams.leftMargin = arrowLeft;
            iv_sj.setLayoutParams(layoutParams);
        }

        if (tv_content != null) {
            tv_content.setText(textContent);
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

    /**
     * Same as the two-argument showPopupWindowNew, except that x is fixed at 100 pixels from the
     * left.
     */
    public void showPopupWindowNew(View parent, String textContent, int arrowLeft) {

        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        if (tv_content != null) {
            tv_content.setText(textContent);
            hasMeasured = true;
            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            if (iv_sj != null) {
                int width_parent = parent.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
                int leftMargin = location[0] - width_parent / 2 - ScreenSize.dipToPx(activity, 16);
                layoutParams.leftMargin = leftMargin;
                iv_sj.setLayoutParams(layoutParams);
            }

            if (!isShowing() && activity != null) {
                this.showAtLocation(parent, Gravity.NO_GRAVITY, 100, location[1] - popupHeight);
            }
        }

    }

    /**
     * Requires an activity that was non-null at construction, since iv_sj is assigned only then.
     */
    public void setImageRes(@DrawableRes int resId) {
        iv_sj.setImageResource(resId);
    }

    /**
     * Returns the height measured at construction, or 0 when no activity was given.
     */
    public int getPopHeight() {
        return popupHeight;
    }

}
