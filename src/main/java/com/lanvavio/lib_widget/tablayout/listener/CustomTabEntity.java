package com.lanvavio.lib_widget.tablayout.listener;

import androidx.annotation.DrawableRes;

/**
 * 一个 Tab 的标题与选中/未选中图标（0 表示无图标）
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
