package com.lanvavio.android.newhouse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvavio.android.house591.Screens;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the BaseQuickAdapter lists: one property of each row's bean; a row's view, once laid out. */
public final class Rows {

    private Rows() {
    }

    /** The property (Kotlin/Java bean getter get<Name>) of every row of the list's adapter. */
    public static List<String> of(RecyclerView rv, String name) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) {
            return out;
        }
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            try {
                out.add(String.valueOf(o.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(o)));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The view of the adapter position (header views count), after the list has laid it out. */
    public static View at(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Screens.until(() -> rv.findViewHolderForAdapterPosition(position) != null, 5);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
