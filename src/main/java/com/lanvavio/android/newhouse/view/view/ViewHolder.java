/*
 * Caches child views for each item view in a SparseArray stored as the view's tag, so repeated
 * lookups by the same id skip findViewById.
 */
package com.lanvavio.android.newhouse.view.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag serves as the cache, so the view must not carry any other kind of tag, or
        // this cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that is not found is stored as null and searched for again on the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
