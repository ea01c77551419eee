package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 「重新計算」：版面完成後把房貸試算頁捲到底部。
 */
public class ScrollToBottomTask implements Runnable {
    private final CalcLoanActivity activity;

    public ScrollToBottomTask(CalcLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sl_scrollview.fullScroll(View.FOCUS_DOWN);
    }
}
