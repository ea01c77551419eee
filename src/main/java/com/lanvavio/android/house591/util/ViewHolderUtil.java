package com.lanvavio.android.house591.util;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表項的 ViewHolder: 子控件查找一次後按列表項緩存 (不佔用列表項的 tag), 列表項被回收後緩存隨之釋放.
 */
public class ViewHolderUtil {
    private static final Map<View, SparseArray<WeakReference<View>>> sHolders = new WeakHashMap<>();

    private ViewHolderUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<WeakReference<View>> holder = sHolders.get(view);
        if (holder == null) {
            holder = new SparseArray<>();
            sHolders.put(view, holder);
        }
        WeakReference<View> ref = holder.get(id);
        View child = ref == null ? null : ref.get();
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, new WeakReference<>(child));
        }
        return (T) child;
    }
}
