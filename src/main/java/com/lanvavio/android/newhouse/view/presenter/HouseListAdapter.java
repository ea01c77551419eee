package com.lanvavio.android.newhouse.view.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.adapter.NewHouseListAdapter;
import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.data.ListRequest;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.view.DetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版新建案列表的显示: 用页面的 ListView (lv_newhouse_list) 和 NewHouseListAdapter 显示建案,
 * 没有资料时显示空白提示 (ll_newhouse_list_empty), 点击建案进入 DetailActivity, 滑到底时通知载入下一页.
 */
public class HouseListAdapter {
    private Activity activity;
    private final FilterCallback callback;
    private final ListRequest request;
    private final boolean isMap;
    private ListView listView;
    private View emptyView;
    private TextView emptyText;
    private NewHouseListAdapter listAdapter;
    private final List<NewHouseList> items = new ArrayList<>();
    private Runnable onLoadMoreListener;

    /**
     * @param callback 页面, 接收提示讯息和关闭筛选面板
     * @param request 列表的基本条件, 可为 null
     * @param isMap 是否为地图页中的列表
     */
    public HouseListAdapter(Activity activity, FilterCallback callback, ListRequest request, boolean isMap) {
        this.activity = activity;
        this.callback = callback;
        this.request = request;
        this.isMap = isMap;
        listView = (ListView) activity.findViewById(R.id.lv_newhouse_list);
        emptyView = activity.findViewById(R.id.ll_newhouse_list_empty);
        emptyText = (TextView) activity.findViewById(R.id.tv_newhouse_description);
        listAdapter = new NewHouseListAdapter(activity);
        listAdapter.setmList(items);
        if (listView != null) {
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof NewHouseList) {
                    openDetail((NewHouseList) item);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL && callback != null) {
                        callback.dismissFilterPanel();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 最后一项出现时载入下一页
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                            && onLoadMoreListener != null) {
                        onLoadMoreListener.run();
                    }
                }
            });
        }
    }

    private void openDetail(NewHouseList house) {
        Intent intent = new Intent(activity, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("house_id", house.getHouseid());
        bundle.putString("detail_source", "housing");
        bundle.putString("division_id", request != null ? request.getDivisionId() : "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public ListRequest getRequest() {
        return request;
    }

    /**
     * 目前显示的资料 (本类即资料来源)
     */
    public HouseListAdapter getDataSource() {
        return this;
    }

    public List<NewHouseList> getItems() {
        return items;
    }

    public boolean isMap() {
        return isMap;
    }

    public void setOnLoadMoreListener(Runnable listener) {
        onLoadMoreListener = listener;
    }

    /**
     * 以第一页资料取代列表
     */
    public void setItems(List<NewHouseList> list, int total) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        listAdapter.setItemTotal(total);
        listAdapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setSelection(0);
        }
        showEmpty(items.isEmpty());
    }

    public void addItems(List<NewHouseList> list) {
        if (list != null) {
            items.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
    }

    public void showLoading() {
        showEmpty(false);
    }

    /**
     * 显示提示: 列表为空时写在空白提示上, 同时交给页面
     */
    public void showMessage(String message) {
        if (emptyText != null && !TextUtils.isEmpty(message)) {
            emptyText.setText(message);
        }
        showEmpty(items.isEmpty());
        if (callback != null) {
            callback.showMessage(message);
        }
    }

    private void showEmpty(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        if (listView != null) {
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
        }
        listAdapter.closeDB();
        items.clear();
        onLoadMoreListener = null;
        listView = null;
        activity = null;
    }
}
