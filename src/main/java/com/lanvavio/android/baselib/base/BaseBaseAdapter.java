package com.lanvavio.android.baselib.base;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据 mList，子类只需实现 getView
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * 传入的 Context 是 Activity 时为该 Activity，否则为 null
	 */
	protected Activity mActivity;
	protected List<T> mList = new ArrayList<T>();
	protected ListView mListView;

	public BaseBaseAdapter(Context context) {
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * 替换全部数据
	 */
	public void setList(List<T> list) {
		// 先复制：传入的可能就是 getList() 本身
		List<T> items = list == null ? null : new ArrayList<T>(list);
		mList.clear();
		if (items != null) {
			mList.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * 替换一行
	 */
	public void setList(int position, T item) {
		mList.set(position, item);
		notifyDataSetChanged();
	}

	/**
	 * 追加到末尾（加载更多）
	 */
	public void addList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 插入到最前面（新发布的内容）
	 */
	public void insertList(List<T> list) {
		if (list != null) {
			mList.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}
}
