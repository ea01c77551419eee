package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 網頁影片全屏播放時放影片視圖的容器: 黑色背景, 吃掉所有觸摸, 不讓下面的頁面響應.
 */
public class WebFullscreenHolder extends FrameLayout {

    public WebFullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
