package com.lanvavio.android.baselib.base;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定到一个 ListView 的列表适配器基类：数据在 mItems，子类实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mItems = new ArrayList<T>();
	protected ListView mListView;

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 记下 ListView 并把自己设为它的适配器
	 */
	public void bindListView(ListView listView) {
		mListView = listView;
		listView.setAdapter(this);
	}

	public void addItems(List<T> items) {
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
