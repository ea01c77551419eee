/*
 * Gallery subclass that turns each fling into a single left or right D-pad key press, so a swipe
 * moves one item instead of scrolling freely.
 */
package com.lanvavio.android.newhouse.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends android.widget.Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the finger moved rightward, which maps to KEYCODE_DPAD_LEFT in onFling.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }


    /**
     * Returns true even when an event is null, so the default fling scroll never runs.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        //将滑动转换为方向键事件
        if(e1 != null && e2 != null){
            int keyCode;
            if (isScrollingLeft(e1, e2)) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            onKeyDown(keyCode, null);
        }
        return true;
    }

}
