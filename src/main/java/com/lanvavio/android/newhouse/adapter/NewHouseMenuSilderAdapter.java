/*
 * Supplies rows for a side menu list, one title per string. When isSelectedShow is true, every row
 * shows a grey title over a 1dp grey bar, and the row at the index given to setSelectedPosition
 * gets a blue title over a 2dp blue bar. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

/** 侧滑菜单 */
public class NewHouseMenuSilderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which may be null; getCount then reports zero rows.
	 */
	private List<String> menus = new ArrayList<>();
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	//设置是否设置选中状态
	private boolean mIsSelectedShow;

	public NewHouseMenuSilderAdapter(Context context,List<String> list, boolean isSelectedShow) {
		mContext = context;
		menus = list;
		mIsSelectedShow = isSelectedShow;
	}

	public int getCount() {
		return menus != null ? menus.size() : 0;
	}

	public Object getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions at or past the end of the list are ignored; a valid one triggers a redraw so the
	 * highlight moves.
	 */
	public void setSelectedPosition(int position) {
		if (menus != null && position < menus.size()) {
			selectedPos = position;
			notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		String menu = menus.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newhouse_menu_slider, null);
			holder = new ViewHolder(convertView);
			holder.newhouse_menu_silder_title = (TextView) convertView.findViewById(R.id.newhouse_menu_silder_title);
			holder.newhouse_silder_selectbg = (TextView) convertView.findViewById(R.id.newhouse_silder_selectbg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bar's height is edited in these params and applied below.
		LinearLayout.LayoutParams silderBgLayoutParm = (LinearLayout.LayoutParams) holder.newhouse_silder_selectbg.getLayoutParams();
		holder.newhouse_menu_silder_title.setText(menu);
		// When selection display is off, colours and bar height are left as the layout or recycled
		// row set them.
		if (mIsSelectedShow) {
			holder.newhouse_menu_silder_title.setTextColor(Color.parseColor("#999999"));
			holder.newhouse_silder_selectbg.setBackgroundColor(Color.parseColor("#e6e6e6"));
			silderBgLayoutParm.height = ScreenSize.dipToPx(mContext,1.0F);
			// Only the selected row gets the blue, thicker, visible bar; the others keep the grey
			// 1dp style set just above.
			if (position == selectedPos) {
				holder.newhouse_menu_silder_title.setTextColor(Color.parseColor("#2478d2"));
				holder.newhouse_silder_selectbg.setBackgroundColor(Color.parseColor("#2478d2"));
				holder.newhouse_silder_selectbg.setVisibility(View.VISIBLE);
				silderBgLayoutParm.height = ScreenSize.dipToPx(mContext,2.0F);
			}
		}
		// Setting the params again applies the new height; changing them alone does not resize the
		// view.
		holder.newhouse_silder_selectbg.setLayoutParams(silderBgLayoutParm);
		return convertView;
	}

	private class ViewHolder {
		private TextView newhouse_menu_silder_title;
		private TextView newhouse_silder_selectbg;

		public ViewHolder(View view) {
			newhouse_menu_silder_title = (TextView) view.findViewById(R.id.newhouse_menu_silder_title);
			newhouse_silder_selectbg = (TextView) view.findViewById(R.id.newhouse_silder_selectbg);
		}
	}
}
