/*
 * Shows a list of price records, each a map of string fields, as rows of the list_item_query_price
 * layout. getCount follows the size of the list passed to the constructor, and getView binds one
 * map per row into nine text views, reusing a recycled row view when the list supplies one.
 */
package com.lanvavio.android.house591.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.ViewHolderUtil;

import java.util.List;
import java.util.Map;

public class PriceListAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied, so row n in getView always reads element n of the caller's
	 * list.
	 */
	private List<Map<String, String>> mData;
	private LayoutInflater mInflater;
	private Context mContext;

	public PriceListAdapter(Context context, List<Map<String, String>> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflating with a null root means the layout's own layout_* attributes are not
			// applied, which is why the lint warning is suppressed above.
			convertView = mInflater.inflate(R.layout.list_item_query_price, null);
		}
		TextView tvAddr = ViewHolderUtil.get(convertView, R.id.tv_item_addr);
		TextView tvTotalPrice = ViewHolderUtil.get(convertView, R.id.tv_total_price);
		TextView tvUnitPrice = ViewHolderUtil.get(convertView, R.id.tv_unit_price);
		TextView tvDealTime = ViewHolderUtil.get(convertView, R.id.tv_deal_time);
		TextView tvUsage = ViewHolderUtil.get(convertView, R.id.tv_usage);
		TextView tvArea = ViewHolderUtil.get(convertView, R.id.tv_area);
		TextView tvLayout = ViewHolderUtil.get(convertView, R.id.tv_layout);
		TextView tvType = ViewHolderUtil.get(convertView, R.id.tv_type);
		TextView tvAge = ViewHolderUtil.get(convertView, R.id.tv_age);

		Map<String, String> map = mData.get(position);
		tvAddr.setText(map.get("addr"));
		// A unit suffix is appended to both prices; a missing key yields null, which string
		// concatenation turns into the text "null" before the suffix.
		tvTotalPrice.setText(map.get("totalPrice") + "萬");
		tvUnitPrice.setText(map.get("unitPrice") + "萬/坪");
		tvDealTime.setText(map.get("dealTime"));
		tvUsage.setText(map.get("usage"));
		tvArea.setText(map.get("area"));
		tvLayout.setText(map.get("layout"));
		tvType.setText(map.get("type"));
		tvAge.setText(map.get("age"));

		return convertView;
	}
}
