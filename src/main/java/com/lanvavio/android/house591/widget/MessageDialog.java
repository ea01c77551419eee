package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 舊版列表頁顯示搜尋結果數量等短消息, 與 ToastUtil 一樣通過 ToastCompat 顯示.
 */
public class MessageDialog {

    private MessageDialog() {
    }

    public static IToast create(Context context, CharSequence text) {
        return ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static IToast make(Context context, CharSequence text) {
        return create(context, text);
    }

    public static IToast makeText(Context context, CharSequence text) {
        return create(context, text);
    }
}
