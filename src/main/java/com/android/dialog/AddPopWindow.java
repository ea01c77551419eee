package com.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.activity.R;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Full-width drop-down list of maps; the map passed in is keyed by a string, and each row shows
 * the "name" entry of its map.
 */
public class AddPopWindow extends PopupWindow {

	private View conentView;
	private ListView mListView;
	private MyAdapter mAdapter;
	private View outView;
	private Activity mContext;
	/**
	 * The adapter holds this same list, so getmData() callers see rows that change with each
	 * refill here.
	 */
	private ArrayList<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private Map<String, ArrayList<Map<String, String>>> mapList = null;
	private String mKey = "";
	private int mSelectPosition = -1;

	public AddPopWindow(Activity context, Map<String, ArrayList<Map<String, String>>> m) {
		mapList = m;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.add_popup_dialog, null);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// With no focus and no outside dismissal, the caller must close it through close() or a
		// view such as getOutView().
		this.setOutsideTouchable(false);
		this.update();
		// A background drawable is set so the window draws transparently around its content.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		mListView = (ListView) conentView.findViewById(R.id.dialog_listView);
		mAdapter = new MyAdapter(mData);
		mListView.setAdapter(mAdapter);
		outView = conentView.findViewById(R.id.dialog_out_view);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent, String key, final int selectPosition) {
		if (!this.isShowing()) {
			// The x offset is the anchor's layout-param width, which may be a negative
			// MATCH_PARENT or WRAP_CONTENT constant rather than a pixel count.
			this.showAsDropDown(parent, parent.getLayoutParams().width, 0);
		}
		// Stored before refreshing so getView colours the selected row even when the data does not
		// change.
		mSelectPosition = selectPosition;
		if (mapList != null && TextUtil.isNotNull(key) && mapList.size() > 0) {
			ArrayList<Map<String, String>> mListData = null;
			if (mapList.containsKey(key)) {
				mListData = mapList.get(key);
				// Replaces rows only for a non-empty list whose key or rows differ from those shown; an
				// empty or missing entry keeps the previous rows and mKey.
				if (mListData != null && mListData.size() > 0 && (!key.equals(mKey) || !mData.equals(mListData))) {
					mKey = key;
					mData.clear();
					mData.addAll(mListData);
				}
			}
			// Runs for any non-empty key, even an unknown one, so the highlight follows the new
			// selectPosition.
			mAdapter.notifyDataSetChanged();
		}
	}

	public void close() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	public String getmKey() {
		return mKey;
	}

	public View getOutView() {
		return outView;
	}

	public ListView getmListView() {
		return mListView;
	}

	public ArrayList<Map<String, String>> getmData() {
		return mData;
	}

	private class MyAdapter extends BaseAdapter {

		private ArrayList<Map<String, String>> mAData;

		public MyAdapter(ArrayList<Map<String, String>> data) {
			this.mAData = data;
		}

		@Override
		public int getCount() {
			return mAData.size();
		}

		@Override
		public Object getItem(int position) {
			return mAData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Rows are inflated from the window's Activity; recycled views reuse their holder
				// through the tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.add_popup_dialog_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mAData != null) {
				Map<String, String> map = mAData.get(position);
				if (map != null) {
					// Every row's colour is set on both branches because recycled views keep the
					// previous colour.
					if (mSelectPosition == position) {
						holder.tv_name.setTextColor(Color.parseColor("#fffd8e1b"));
					} else {
						holder.tv_name.setTextColor(Color.parseColor("#999999"));
					}
					holder.tv_name.setText(map.containsKey("name") ? map.get("name") : "");
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.item_name);
			}
		}
	}
}
