package com.lanvavio.android.newhouse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the BaseQuickAdapter lists: one property of each row's bean; a tap on a row or on a view of it.
 * Taps go through the adapter's listeners: BRVAH 3.0.14's own row click needs RecyclerView 1.2 (see needs-community.md).
 */
public final class Rows {

    private Rows() {
    }

    /** The property (Kotlin/Java bean getter get<Name>) of every row of the list's adapter. */
    public static List<String> of(RecyclerView rv, String name) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) {
            return out;
        }
        for (Object o : adapter(rv).getData()) {
            try {
                out.add(String.valueOf(o.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(o)));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** A tap on the row at this data position. */
    public static void click(RecyclerView rv, int position) {
        adapter(rv).getOnItemClickListener().onItemClick(adapter(rv), new View(rv.getContext()), position);
    }

    /** A tap on the view with this id in the row at this data position. */
    public static void click(RecyclerView rv, int position, int id) {
        View v = new View(rv.getContext());
        v.setId(id);
        adapter(rv).getOnItemChildClickListener().onItemChildClick(adapter(rv), v, position);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }
}
