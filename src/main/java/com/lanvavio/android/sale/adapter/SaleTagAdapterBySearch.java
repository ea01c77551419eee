/*
 * Feeds a tag list view from an internal list of strings: callers fill it through onlyAddAll or
 * clearAndAddAll, and each of these calls notifyDataSetChanged so the view redraws. getView
 * inflates the tag_item layout for a position and shows that position's string. isSelectedPosition
 * marks every even position as selected.
 */
package com.lanvavio.android.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.community.tag.OnInitSelectedPosition;
import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class SaleTagAdapterBySearch extends BaseAdapter implements OnInitSelectedPosition {

	/**
	 * Created empty in the constructor and never replaced; only the two add methods change it, so
	 * getCount, getItem and getView read the same contents.
	 */
	private final List<String> mDataList;
	private final Context mContext;

	public SaleTagAdapterBySearch(Context mContext) {
		super();
		this.mContext = mContext;
		mDataList = new ArrayList<String>();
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

	/**
	 * Appends to what is already there, so calling it twice with the same list shows each tag
	 * twice.
	 */
	public void onlyAddAll(List<String> list) {
		mDataList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Clears first, then reuses onlyAddAll, so the view refreshes once rather than twice.
	 */
	public void clearAndAddAll(List<String> list) {
		mDataList.clear();
		onlyAddAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 利用布局文件绑定view
		View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,
				null);
		// 绑定View中的控件和数据
		// 获取对应控件
		TextView titleText = (TextView) view.findViewById(R.id.tv_tag);
		ImageView iv_src = (ImageView) view.findViewById(R.id.iv_src);
		// 设置获取到的名字显示到title中
		titleText.setText(mDataList.get(position).toString());

		return view;
	}

	@Override
	public boolean isSelectedPosition(int position) {
		// Positions 0, 2 and 4 return true; positions 1 and 3 return false.
		if (position % 2 == 0)
			return true;
		else
			return false;
	}
}
