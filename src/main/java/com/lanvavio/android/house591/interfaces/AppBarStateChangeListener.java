package com.lanvavio.android.house591.interfaces;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 滑動監聽: 每次偏移都回調 onHeightChanged (偏移量, 向上滑為負),
 * 展開/折疊/中間狀態改變時回調 onStateChanged.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public static final int IDLE = 0;
    public static final int EXPANDED = 1;
    public static final int COLLAPSED = 2;

    private int mCurrentState = IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onHeightChanged(verticalOffset);
        int state;
        if (verticalOffset == 0) {
            state = EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = COLLAPSED;
        } else {
            state = IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);

    public abstract void onHeightChanged(int height);
}
