/*
 * Touch listener that makes ClickableSpan links in a TextView respond to taps. On a press or
 * release it maps the touch point to a character offset and looks for a span there. A link
 * consumes both events but runs its onClick only on release.
 */
package com.lanvavio.android.mortgage.view;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        TextView mTextView = (TextView) widget;
        CharSequence text = mTextView.getText();
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Padding is subtracted and scroll added to turn view coordinates into layout
                // coordinates, so links still resolve after the text scrolls.
                x -= mTextView.getTotalPaddingLeft();
                y -= mTextView.getTotalPaddingTop();
                x += mTextView.getScrollX();
                y += mTextView.getScrollY();
                Layout layout = mTextView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // The offset moves one step toward the touch: up when the character's left edge is
                // left of x, otherwise down.
                if (layout.getPrimaryHorizontal(off) < x) {
                    off++;
                } else {
                    off--;
                }

                ClickableSpan[] link = spannedText.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(mTextView);
                    }
                    return true;
                }
            }
        }
        // Returning false leaves touches outside links, and other actions, to the view's normal
        // handling.
        return false;
    }
}
