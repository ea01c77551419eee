package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 舊版頁面的提示, 與 ToastUtil 一樣通過 ToastCompat 顯示.
 */
public class BaseToast {

    private BaseToast() {
    }

    public static IToast makeText(Context context, CharSequence text) {
        return ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
