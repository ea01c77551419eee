package com.lanvavio.android.house591.listener;

/**
 * 物件詳情頁上的操作: 點擊圖片, 在電話對話框中選了號碼.
 */
public interface HouseActionListener {
    void onImageClicked(int position);

    void onPhoneSelected(String phone);
}
