package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 建案动态列表的 Adapter: 每行显示日期 (date) 和标题 (title)
 */
public class KinesisInfoAdapter extends BaseAdapter {

	private Activity mActivity;
	protected LayoutInflater inflater;
	private List<Map<String, String>> listData;

	public KinesisInfoAdapter(Activity activity) {
		this.mActivity = activity;
		listData = new ArrayList<Map<String, String>>();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 以新的列表替换全部数据并刷新
	 */
	public void setList(List<Map<String, String>> list) {
		listData = list != null ? list : new ArrayList<Map<String, String>>();
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.item_kinesis_info, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = listData.get(position);
		mHolder.tv_kin_date.setText(map.get("date"));
		mHolder.tv_kin_title.setText(map.get("title"));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_kin_date;
		TextView tv_kin_title;

		ViewHolder(View view) {
			tv_kin_date = (TextView) view.findViewById(R.id.tv_kin_date);
			tv_kin_title = (TextView) view.findViewById(R.id.tv_kin_title);
		}
	}
}
