/*
 * LinkMovementMethod variant that sends link taps through an optional ILinkClickListener and
 * ignores long presses. A press or release is mapped to a character offset. Over a ClickableSpan,
 * the press time is recorded; the release is dropped after a long hold, or else offered to the
 * listener, with the span's onClick as the fallback. Other actions, and touches off links, go to
 * Touch so scrolling keeps working.
 */
package com.lanvavio.android.mortgage.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkTextViewMovementMethod extends LinkMovementMethod {

    private ILinkClickListener mListener;
    /**
     * Set only by a press over a link; the release check measures the hold against it.
     */
    private long mLastActionDownTime;

    public LinkTextViewMovementMethod(ILinkClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (!(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
            return Touch.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        if (link.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                long currentActionUpTime = System.currentTimeMillis();
                // A hold longer than the long-press timeout clicks nothing; e.g. with a 500 ms
                // timeout, a press at 1000 ms and a release at 1600 ms is swallowed.
                if (currentActionUpTime - mLastActionDownTime > ViewConfiguration.getLongPressTimeout()) {
                    return true;
                }

                String url = null;
                if (link[0] instanceof URLSpan) {
                    url = ((URLSpan) link[0]).getURL();
                }
                // The URL is null for spans that are not URLSpan; if the listener returns true,
                // the span's own onClick is skipped.
                boolean overrided = mListener != null && mListener.onLinkClick(url);
                if (!overrided) {
                    link[0].onClick(widget);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                mLastActionDownTime = System.currentTimeMillis();
            }
            return true;
        } else {
            // Off-link touches still reach Touch, but false is returned so the view can also
            // handle them.
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
    }
}
