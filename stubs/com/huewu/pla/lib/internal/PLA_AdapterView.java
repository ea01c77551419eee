/*
 * Stand-in for PinterestLikeAdapterView's PLA_AdapterView (com.huewu.pla, not served by any registry): the adapter
 * view base of the multi-column list, with its own item click listener; performItemClick hands a click to it.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public abstract class PLA_AdapterView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener plaItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        plaItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (plaItemClickListener != null) {
            plaItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
