/*
 * Backs a list of search tags: each SearchBean becomes a tag_item view. The view's text comes from
 * a different bean field depending on the bean's search type, and its icon shows only for types
 * "1" and "7". Callers fill the list through onlyAddAll or clearAndAddAll, and both trigger a
 * redraw. isSelectedPosition marks positions by parity alone, not by any stored selection.
 */
package com.lanvavio.android.community.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.community.entity.SearchBean;
import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    /**
     * Owned by the adapter and changed only through the two add methods, so every change is
     * followed by notifyDataSetChanged.
     */
    private final List<SearchBean> mDataList;
    private final Context mContext;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh tag_item is inflated on each call, so the text and visibility set below always
        // start from the layout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,null);
        TextView tvTag = view.findViewById(R.id.tv_tag);
        ImageView ivSrc = view.findViewById(R.id.iv_src);

        SearchBean bean = mDataList.get(position);
        String searchType = bean.getSearchType();

        // Constant-first equals keeps a null type from throwing; a type outside "1" to "7" leaves
        // the inflated view unchanged.
        if ("1".equals(searchType)){
            tvTag.setText(bean.getName());
            ivSrc.setVisibility(View.VISIBLE);
        } else if("2".equals(searchType)){
            tvTag.setText(bean.getAddress());
            ivSrc.setVisibility(View.GONE);
        } else if ("3".equals(searchType)){
            tvTag.setText(bean.getKey());
            ivSrc.setVisibility(View.GONE);
        } else if ("4".equals(searchType)){
            tvTag.setText(bean.getStreet());
            ivSrc.setVisibility(View.GONE);
        } else if ("5".equals(searchType)){
            tvTag.setText(bean.getSection());
            ivSrc.setVisibility(View.GONE);
        } else if ("6".equals(searchType)){
            tvTag.setText(bean.getRegion());
            ivSrc.setVisibility(View.GONE);
        } else if ("7".equals(searchType)){
            tvTag.setText(bean.getName());
            ivSrc.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void onlyAddAll(List<SearchBean> list){
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears first, then reuses onlyAddAll, so a single notifyDataSetChanged covers both steps.
     */
    public void clearAndAddAll(List<SearchBean> list) {
        mDataList.clear();
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Position 4 gives 4 % 2 = 0 and counts as selected; position 3 does not.
        return position % 2 == 0;
    }
}
