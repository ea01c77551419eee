package com.lanvavio.android.house591.util;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表項的 ViewHolder: 子控件查找一次後按列表項緩存 (不佔用列表項的 tag), 列表項被回收後緩存隨之釋放.
 */
public class ViewHolderUtil {
    private static final Map<View, SparseArray<View>> sHolders = new WeakHashMap<>();

    private ViewHolderUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = sHolders.get(view);
        if (holder == null) {
            holder = new SparseArray<>();
            sHolders.put(view, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
