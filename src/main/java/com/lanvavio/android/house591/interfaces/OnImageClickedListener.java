package com.lanvavio.android.house591.interfaces;

/**
 * 詳情頁圖片被點擊, position 為圖片的下標.
 */
public interface OnImageClickedListener {
    void onImageClicked(int position);
}
