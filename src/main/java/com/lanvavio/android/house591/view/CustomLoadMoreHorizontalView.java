/*
 * Footer view for the BaseRecyclerViewAdapterHelper load-more module, built from
 * layout_load_more_horizontal. The root is inflated once, and the four getters return that
 * layout's loading, complete, failed and end children by ID, which the module toggles as loading
 * progresses.
 */
package com.lanvavio.android.house591.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavio.android.house591.R;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class CustomLoadMoreHorizontalView extends BaseLoadMoreView {

    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more_horizontal, parent, false);
    }

    @NotNull
    @Override
    public View getLoadComplete(@NotNull BaseViewHolder holder) {
        // Each ID looked up here and below has to exist in layout_load_more_horizontal for the
        // module to switch states.
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @NotNull
    @Override
    public View getLoadingView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_loading_view);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_load_fail_view);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_load_end_view);
    }
}
