/*
 * Shows a filter option list in a popup where one tap picks one item. A tap builds a
 * FilterResultBean holding the popup index, filter type, item id and name, passes it with the tab
 * position to the listener, then closes the popup. initSelectData and setData both use mAdapter,
 * which is only created in initView, so initView has to run before either of them.
 */
package com.lanvavio.lib_widget.filter.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.adapter.PopupSingleAdapter;
import com.lanvavio.lib_widget.filter.base.BasePopupWindow;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;

public class SingleSortPopupWindow extends BasePopupWindow {

    /**
     * Kept from the constructor and passed back with every result so the listener can tell which
     * tab the choice belongs to.
     */
    private int mTabPostion;
    private RecyclerView rv_content;
    private PopupSingleAdapter mAdapter;

    public SingleSortPopupWindow(Context context, List<BaseFilterBean> data, int position, int tabPostion, OnFilterToViewListener onFilterToViewListener) {
        super(context, data, position, tabPostion, onFilterToViewListener);
        mTabPostion = tabPostion;
    }

    @Override
    public void initSelectData() {
        mAdapter.setOnItemClickListener(new PopupSingleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter was built over getData(), so the clicked position indexes that same
                // list.
                int selectId = getData().get(position).getId();
                String selectName = getData().get(position).getItemName();
                FilterResultBean filterResultBean = new FilterResultBean();
                filterResultBean.setPopupIndex(getPosition());
                filterResultBean.setPopupType(getFilterType());
                filterResultBean.setItemId(selectId);
                filterResultBean.setName(selectName);
                // The listener is called before dismiss, so it receives the result while the popup
                // is still showing.
                getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);
                dismiss();
            }
        });
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_single_sort, null, false);

        rv_content = view.findViewById(R.id.rv_content);

        mAdapter = new PopupSingleAdapter(getContext(), getData());

        // The list grows with its content up to at most 273dp
        int maxHeight = Utils.dp2px(getContext(), 273);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                // This replaces the height spec from the parent with an AT_MOST cap. With 150dp of
                // rows the list measures 150dp, and with 400dp of rows it stops at 273dp and
                // scrolls.
                hSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
                super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
            }
        };
        rv_content.setLayoutManager(layoutManager);
        rv_content.setAdapter(mAdapter);

        // Tapping the area outside the list closes the popup. The isShowing check skips the
        // dismiss call when the popup is not shown.
        view.findViewById(R.id.v_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void setViewShowHide(boolean isSlideUp) {
    }

    @Override
    public void setData(LinkedHashMap<String, String> filterMap) {
        // Hands the current filter selections to the adapter through setSure.
        mAdapter.setSure(filterMap);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshDataOther(String id) {
    }
}
