/*
 * An adapter for the keyword suggestion list, where each row shows a building name, address and
 * price. Each of the three is hidden with GONE when empty, so a recycled row never shows a blank
 * slot. Data enters through addListData and leaves through clearListData. Neither calls
 * notifyDataSetChanged, so the caller must refresh the list after changing it.
 */
package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.model.Keyword;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想关键词的 Adapter
 */

public class KeywordHintAdapter extends BaseAdapter {

	private Activity mActivity;
	protected LayoutInflater inflater;
	private List<Keyword> listData;

	public KeywordHintAdapter(Activity activity) {
		this.mActivity = activity;
		listData = new ArrayList<Keyword>();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			// Inflates against the parent without attaching, so the row keeps the layout
			// parameters from its XML.
			convertView = inflater.inflate(R.layout.item_newhouse_keyword_hint, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (listData != null && listData.size() > position) {
			Keyword objectForPosition = listData.get(position);
			String build_name = objectForPosition.getBuild_name();
			if (!TextUtils.isEmpty(build_name)) {
				mHolder.tv_build_name.setText(build_name);
				mHolder.tv_build_name.setVisibility(View.VISIBLE);
			} else {
				mHolder.tv_build_name.setVisibility(View.GONE);
			}
			String address = objectForPosition.getAddress();
			if (!TextUtils.isEmpty(address)) {
				mHolder.tv_build_address.setText(address);
				mHolder.tv_build_address.setVisibility(View.VISIBLE);
			} else {
				mHolder.tv_build_address.setVisibility(View.GONE);
			}
			String price = objectForPosition.getPrice();
			if (!TextUtils.isEmpty(price)) {
				mHolder.tv_build_price.setText(price);
				mHolder.tv_build_price.setVisibility(View.VISIBLE);
			} else {
				mHolder.tv_build_price.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * A batch is skipped only when every item is already present; if any item is new, the whole
	 * batch is appended, e.g. existing [A, B] plus [B, C] becomes [A, B, B, C]. An empty batch is
	 * ignored.
	 */
	public void addListData(List<Keyword> list) {
		if (listData != null) {
			synchronized (listData) {
				if (listData != null && list.size() > 0 && !listData.containsAll(list)) {
					listData.addAll(list);
				}
			}
		} else {
			// After creating the list, the recursive call takes the first branch and appends the
			// batch.
			listData = new ArrayList<Keyword>();
			addListData(list);
		}
	}

	/**
	 * Returns the live list rather than a copy, so a caller's edits change what the adapter shows.
	 */
	public List<Keyword> getListData() {
		return listData;
	}

	public void clearListData() {
		if (listData != null) {
			synchronized (listData) {
				if (listData != null) {
					listData.clear();
				}
			}
		}
	}

	/**
	 * Caches the three text views so getView looks them up only once per inflated row.
	 */
	private class ViewHolder {
		private TextView tv_build_name;
		private TextView tv_build_address;
		private TextView tv_build_price;

		public ViewHolder(View itemView) {
			tv_build_name = (TextView) itemView.findViewById(R.id.tv_build_name);
			tv_build_address = (TextView) itemView.findViewById(R.id.tv_build_address);
			tv_build_price = (TextView) itemView.findViewById(R.id.tv_build_price);
		}
	}
}
