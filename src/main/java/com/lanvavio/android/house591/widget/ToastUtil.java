package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 統一的提示入口: 通過 ToastCompat 顯示 (通知權限關閉時在 Activity 上畫自定義 toast, 否則走原生 toast).
 */
public class ToastUtil {
    private static IToast sLastToast;

    private ToastUtil() {
    }

    public static void showBaseToast(Context context, CharSequence text) {
        show(ToastCompat.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public static void showBaseToast(Context context, int textRes) {
        showBaseToast(context, context.getString(textRes));
    }

    /**
     * 帶圖標的提示, 例如 R.drawable.ic_toast_yes
     */
    public static void showBaseToast(Context context, CharSequence text, int iconRes) {
        show(ToastCompat.makeText(context, text, iconRes, Toast.LENGTH_SHORT));
    }

    /**
     * 帶第二行提示文字的提示, hint 以 hintColor 顯示
     */
    public static void showBaseToast(Context context, CharSequence text, String hint, int hintColor) {
        show(ToastCompat.makeText(context, text, hint, hintColor, Toast.LENGTH_SHORT));
    }

    public static void showBaseToastLong(Context context, CharSequence text) {
        show(ToastCompat.makeText(context, text, Toast.LENGTH_LONG));
    }

    /**
     * 同一時間只顯示一個: 先取消上一個再顯示
     */
    public static void showBaseToastOne(Context context, CharSequence text) {
        if (sLastToast != null) {
            sLastToast.cancel();
        }
        showBaseToast(context, text);
    }

    /**
     * 顯示在屏幕底部
     */
    public static void showBottomToast(Context context, CharSequence text) {
        IToast toast = ToastCompat.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        show(toast);
    }

    // 舊版本頁面使用的名稱, 與 showBaseToast 相同
    public static void show(Context context, CharSequence text) {
        showBaseToast(context, text);
    }

    public static void show(Context context, int textRes) {
        showBaseToast(context, textRes);
    }

    public static void showToast(Context context, CharSequence text) {
        showBaseToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        showBaseToast(context, text);
    }

    private static void show(IToast toast) {
        sLastToast = toast;
        toast.show();
    }
}
