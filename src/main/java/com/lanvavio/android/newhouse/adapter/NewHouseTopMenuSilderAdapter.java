/*
 * Lists menu titles as rows, each with a title and a selection bar. When built with selection
 * display on, each bound row paints its bar in a default color, and the row at the selected
 * position paints it in another color and makes it visible. setSelectedPosition changes that
 * position and redraws.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;

public class NewHouseTopMenuSilderAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> menus = new ArrayList<String>();
	/**
	 * -1 marks no selection, so no row matches until setSelectedPosition is called.
	 */
	private int selectedPos=-1;//默认不选中
	private boolean mIsSelectedShow;//是否显示选中状态
	public NewHouseTopMenuSilderAdapter(Context c, List<String> menus,boolean isSelectedShow) {
		this.mContext = c;
		// Keeps the caller's list reference, so later changes to that list show after a refresh;
		// null gives zero rows.
		this.menus=menus;
		this.mIsSelectedShow=isSelectedShow;
	}

	@Override
	public int getCount() {
		if (menus != null)
			return menus.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int cont, View convertView, ViewGroup parent) {
		String title = menus.get(cont);
		NewHouseMenuSilder newHouseMenuSilder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_newhouse_topmenu_slider, null);
			newHouseMenuSilder = new NewHouseMenuSilder(convertView);
			newHouseMenuSilder.newhouse_topmenu_silder_title = (TextView) convertView
					.findViewById(R.id.newhouse_topmenu_silder_title);
			newHouseMenuSilder.newhouse_topsilder_selectbg = (TextView)convertView.findViewById(R.id.newhouse_topsilder_selectbg);
			convertView.setTag(newHouseMenuSilder);
		} else {
			newHouseMenuSilder = (NewHouseMenuSilder) convertView.getTag();
		}
		newHouseMenuSilder.newhouse_topmenu_silder_title.setText(title);
		// With selection display off, the bar keeps its inflated appearance.
		if(this.mIsSelectedShow){
			newHouseMenuSilder.newhouse_topsilder_selectbg.setBackgroundColor(Color.parseColor("#2478d2"));
			if(cont==selectedPos){
				newHouseMenuSilder.newhouse_topsilder_selectbg.setBackgroundColor(Color.parseColor("#ffffff"));
				newHouseMenuSilder.newhouse_topsilder_selectbg.setVisibility(View.VISIBLE);

			}
		}
		return convertView;
	}


	/**
	 * Ignores a null list and positions at or past the list size; a negative value is accepted and
	 * then matches no row.
	 */
	public void setSelectedPosition(int pos){
		if(menus!=null&&pos<menus.size()){
			selectedPos=pos;
			notifyDataSetChanged();
		}
	}
	private class NewHouseMenuSilder {
		private TextView newhouse_topmenu_silder_title;
		private TextView  newhouse_topsilder_selectbg;

        public NewHouseMenuSilder(View view) {
            newhouse_topmenu_silder_title = (TextView) view.findViewById(R.id.newhouse_topmenu_silder_title);
            newhouse_topsilder_selectbg= (TextView)view.findViewById(R.id.newhouse_topsilder_selectbg);
        }

    }
}
