package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 收藏成功後的提示: 告訴用戶在哪裡查看收藏.
 */
public class FavoriteDialog {
    private final Context mContext;

    public FavoriteDialog(Context context) {
        mContext = context;
    }

    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("收藏成功")
                .setMessage("已加入我的最愛，可在「我的」→「我的最愛」中查看")
                .setPositiveButton("知道了", null)
                .show();
    }

    public void showTip() {
        show();
    }
}
