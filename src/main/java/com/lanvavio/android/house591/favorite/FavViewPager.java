package com.lanvavio.android.house591.favorite;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvavio.android.house591.view.HackyViewPager;

/**
 * 收藏頁的 ViewPager: 編輯 (多選刪除) 時關閉左右滑動.
 */
public class FavViewPager extends HackyViewPager {

    public FavViewPager(Context context) {
        super(context);
    }

    public FavViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
