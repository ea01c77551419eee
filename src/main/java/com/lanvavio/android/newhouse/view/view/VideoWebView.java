/*
 * WebView that controls whether the view two levels up may intercept its touches. It blocks
 * interception on the first touch and keeps blocking during a one-finger move until onOverScrolled
 * reports the content clamped horizontally. It allows interception again when the gesture ends and
 * always blocks it while two or more fingers are down. isScrollX carries the clamped state from
 * onOverScrolled to onTouchEvent.
 */
package com.lanvavio.android.newhouse.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;

public class VideoWebView extends WebView {
    /**
     * Set from clampedX on each over-scroll and reset to false on every ACTION_DOWN.
     */
    private boolean isScrollX = false;

    public VideoWebView(Context context) {
        super(context);
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        isScrollX = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getPointerCount(event)) {
            case 1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isScrollX = false;
                        // Requests go to the grandparent, not the direct parent; only the
                        // grandparent is checked for null.
                        if (getParent().getParent() != null) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    // Once the content is clamped at a horizontal edge, the ancestor may take over
                    // the gesture.
                    case MotionEvent.ACTION_MOVE:
                        if (getParent().getParent() != null) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(!isScrollX);
                        }
                        break;
                    // Up, cancel and any other single-pointer action let the ancestor intercept
                    // again.
                    default:
                        if (getParent().getParent() != null) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                break;

            // With two or more pointers, the ancestor is always kept from intercepting.
            default:
                if (getParent().getParent() != null) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // super still gets every event, so the page handles the touch as usual.
        return super.onTouchEvent(event);
    }

}
