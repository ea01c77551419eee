/*
 * A ListView adapter that shows one AlreaSale record per row. Items only accumulate through
 * addList, which appends and refreshes; nothing here removes them. getView inflates a row once,
 * keeps its text views in a ViewHolder stored as the view's tag, and rebinds recycled rows. Per
 * row, the kind value decides whether the extra column shows the layout or the unit price.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.model.AlreaSale;

import java.util.ArrayList;
import java.util.List;

public class AlreaSaleAdapter extends BaseAdapter {
	private List<AlreaSale> mList;
	private Context mContext;

	public AlreaSaleAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<AlreaSale>();
	}

	/**
	 * A null or empty list is ignored; otherwise all items are appended and the view is refreshed.
	 */
	public void addList(List<AlreaSale> list) {
		if (list == null || list.size() <= 0)
			return;
		if (!mList.contains(list)) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_alrea_sale, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Rows past the end of the list are returned without binding, so they keep whatever text a
		// recycled view held.
		if (mList != null && mList.size() > position) {
			AlreaSale objectForPosition = mList.get(position);
			mHolder.tv_date.setText(objectForPosition.getDate());
			mHolder.tv_sale_price.setText(objectForPosition.getSale_price());
			mHolder.tv_area.setText(objectForPosition.getArea());
			mHolder.tv_price.setText(objectForPosition.getPrice());
			mHolder.tv_house_age.setText(objectForPosition.getHouse_age());
			mHolder.tv_purpose.setText(objectForPosition.getPurpose());
			mHolder.tv_shape.setText(objectForPosition.getShape());
			mHolder.tv_carport.setText(objectForPosition.getCarport());
			mHolder.tv_floor.setText(objectForPosition.getFloor());
			// Kinds "1", "2" and "4" show the layout under the label 格局; any other kind shows
			// getPrice under 單價, so tv_price and tv_layout then carry the same text.
			if (objectForPosition.getKind().equals("1") || objectForPosition.getKind().equals("2") || objectForPosition.getKind().equals("4")) {
				mHolder.tv_layout_title.setText("格局");
				mHolder.tv_layout.setText(objectForPosition.getLayout());
			} else {
				mHolder.tv_layout_title.setText("單價");
				mHolder.tv_layout.setText(objectForPosition.getPrice());
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's text views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		private TextView tv_date;
		private TextView tv_sale_price;
		private TextView tv_layout;
		private TextView tv_area;
		private TextView tv_price;
		private TextView tv_house_age;
		private TextView tv_purpose;
		private TextView tv_shape;
		private TextView tv_carport;
		private TextView tv_floor;
		private TextView tv_layout_title;

		public ViewHolder(View itemView) {
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_sale_price = (TextView) itemView.findViewById(R.id.tv_sale_price);
			tv_layout = (TextView) itemView.findViewById(R.id.tv_layout);
			tv_area = (TextView) itemView.findViewById(R.id.tv_area);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			tv_house_age = (TextView) itemView.findViewById(R.id.tv_house_age);
			tv_purpose = (TextView) itemView.findViewById(R.id.tv_purpose);
			tv_carport = (TextView) itemView.findViewById(R.id.tv_carport);
			tv_floor = (TextView) itemView.findViewById(R.id.tv_floor);
			tv_shape = (TextView) itemView.findViewById(R.id.tv_shape);
			tv_layout_title = (TextView) itemView.findViewById(R.id.tv_layout_title);
		}
	}
}
