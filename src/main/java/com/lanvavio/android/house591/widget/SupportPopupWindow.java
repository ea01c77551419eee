/*
 * Sizes a drop-down popup so it reaches from the bottom of its anchor to the bottom of the screen,
 * on Android N and later, and keeps that height right when the navigation bar appears or
 * disappears. Each showAsDropDown call records the anchor, computes the height through
 * getShowHeight and registers one global-layout listener on the anchor's view tree. On each layout
 * pass the listener compares the current navigation-bar state with the one saved by the last
 * height calculation and calls update only when it has changed. dismiss removes the listener so
 * the next show registers a new one.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.lanvavio.lib_base.util.ScreenUtil;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;

/**
 * 增加全面屏导航栏处理
 *
 */
public class SupportPopupWindow extends PopupWindow {
    /**
     * Navigation-bar state seen by the last getShowHeight call; the layout listener compares
     * against it, so it only resizes when the bar actually toggles.
     */
    private boolean mPreIsNavBar = true;

    /**
     * Returns the space below the anchor's visible bounds, e.g. a reference height of 2340 and an
     * anchor bottom of 400 give a popup height of 1940.
     */
    private int getShowHeight(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        boolean isNavBar = MobileUtil.isShowNavBar(anchor.getContext());
        mPreIsNavBar=isNavBar;
        ALog.v("Build.MODEL = " + Build.MODEL + " , isNavBar = " + isNavBar);
        int screenHeight = (int) ScreenUtil.INSTANCE.getRealHeight();
        // With the bar shown, the full real screen height is the reference; otherwise the value
        // from MobileUtil.getHasVirtualKey is used instead.
        int height = (!isNavBar) ? MobileUtil.getHasVirtualKey(anchor.getContext()) : screenHeight;
        return height - rect.bottom;
    }

    @Override
    public void showAsDropDown(View anchor) {
        mAnchor=anchor;
        // Below API 24 neither the height nor the listener is set, so the popup keeps whatever
        // height it was constructed with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setHeight(getShowHeight(anchor));
            // The null check keeps repeated shows from stacking listeners; only the first anchor
            // shown after a dismiss gets one.
            if(listener==null){
                listener=new NavBarLayoutListener();
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mAnchor=anchor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setHeight(getShowHeight(anchor));
            if(listener==null){
                listener=new NavBarLayoutListener();
                anchor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
    /**
     * Anchor from the most recent show; the listener and dismiss both read it.
     */
    private View mAnchor;
    private volatile NavBarLayoutListener listener;
    private class NavBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            ALog.v("检测到布局变动，重新计算pop高度");
            if (mAnchor != null) {
                try {
                    // Compares against mPreIsNavBar, which getShowHeight then refreshes, so the
                    // next layout pass with the same state is ignored.
                    if (MobileUtil.isShowNavBar(mAnchor.getContext()) != mPreIsNavBar) {
                        ALog.v("导航栏状态有变动，更新高度");
                        // A width of -1 leaves the current width unchanged and only the height is
                        // recalculated.
                        update(mAnchor, -1, getShowHeight(mAnchor));
                    }else {
                        ALog.v("导航栏状态未变化，忽略处理.");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing the listener lets the next showAsDropDown register a fresh one on the current
        // anchor.
        if (mAnchor != null && listener != null) {
            try {
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } catch (Exception e) {

            }
            listener = null;
        }
        super.dismiss();
    }

    public SupportPopupWindow() {
        super();
    }

    public SupportPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SupportPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SupportPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportPopupWindow(Context context) {
        super(context);
    }

    public SupportPopupWindow(int width, int height) {
        super(width, height);
    }

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SupportPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public SupportPopupWindow(View contentView) {
        super(contentView);
    }
}
