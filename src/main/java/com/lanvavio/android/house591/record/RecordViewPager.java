package com.lanvavio.android.house591.record;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvavio.android.house591.view.HackyViewPager;

/**
 * 瀏覽記錄頁的 ViewPager: 編輯 (多選刪除) 時關閉左右滑動.
 */
public class RecordViewPager extends HackyViewPager {

    public RecordViewPager(Context context) {
        super(context);
    }

    public RecordViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
