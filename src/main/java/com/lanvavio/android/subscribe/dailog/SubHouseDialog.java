/*
 * Full-width dialog at the bottom of the screen that lists either room-layout options ("house") or
 * floor-area options ("square") from string-array resources. The constructor builds and shows the
 * dialog; setType then fills the list and colours the current selection orange. A tap on a row
 * dismisses the dialog and sends the row's trimmed text, an id and the type to the listener given
 * to setOnHouseClickListener, so that listener must be set before any tap. For "square" the id
 * comes from a parallel array of ids, and for any other type it is the row position as a string.
 */
package com.lanvavio.android.subscribe.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.util.ScreenSize;

public class SubHouseDialog implements View.OnClickListener {

	private Context mContext;
	private TextView tv_deal_cancel;
	private ListView lv_square;
	private Dialog dialog;
	private TextView tv_title;
	/**
	 * Set by setType and read by the adapter each time it draws a row and on every tap.
	 */
	private String type;
	public OnHouseDialogClickListener onHouseDialogClickListener;

	public SubHouseDialog(Context context) {
		this.mContext = context;
		initDialog();
	}

	/**
	 * The dialog is shown here with no adapter, so the list stays empty until setType is called.
	 */
	protected void initDialog() {
		dialog = new Dialog(mContext, R.style.Action_dialog);
		dialog.setContentView(R.layout.dialog_subscribe_house);

		tv_deal_cancel = (TextView) dialog.findViewById(R.id.tv_deal_cancel);
		tv_deal_cancel.setOnClickListener(this);
		tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		lv_square = (ListView) dialog.findViewById(R.id.lv_square);
		dialog.setCancelable(true);

		// The attributes object is changed in place before show(): full screen width, anchored to
		// the bottom.
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width = ScreenSize.getScreenWidth(mContext);
		wl.gravity = Gravity.BOTTOM;
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		NewGaUtils.doSendEvent(v);
		switch (v.getId()) {
			case R.id.tv_deal_cancel:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	public interface OnHouseDialogClickListener {
		public void onHouseClick(String priceStr, String priceId, String type);
	}

	public void setOnHouseClickListener(OnHouseDialogClickListener onHouseDialogClickListener) {
		this.onHouseDialogClickListener = onHouseDialogClickListener;
	}

	public void setType(String type, String hosueId) {
		this.type = type;
		// "house" loads filter_house under 選擇格局, and "square" loads filter_square_new under 選擇坪數;
		// any other non-null type leaves the list as it was.
		if (type != null && type.equals("house")) {
			tv_title.setText("選擇格局");
			String[] houseArray = mContext.getResources().getStringArray(R.array.filter_house);
			houseAdapter ad = new houseAdapter(houseArray, hosueId);
			lv_square.setAdapter(ad);
		} else if (type.equals("square")) {
			tv_title.setText("選擇坪數");
			String[] houseArray = mContext.getResources().getStringArray(R.array.filter_square_new);
			houseAdapter ad = new houseAdapter(houseArray, hosueId);
			lv_square.setAdapter(ad);
		}

	}

	private class houseAdapter extends BaseAdapter {

		private String[] listData;
		private LayoutInflater mInflater;
		private String hosueId;
		/**
		 * Ids for the square rows, read at the same position as listData, so filter_square_new_num
		 * has to line up entry for entry with filter_square_new. They are loaded for every type
		 * but used only for "square".
		 */
		String[] squareNums;

		private houseAdapter(String[] list, String hosueId) {
			this.listData = list;
			this.hosueId = hosueId;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			squareNums = mContext.getResources().getStringArray(R.array.filter_square_new_num);
		}

		@Override
		public int getCount() {
			return listData.length;
		}

		@Override
		public Object getItem(int position) {
			return listData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A recycled row brings its TextView in the tag, which avoids another inflate and
			// findViewById.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_sub, parent, false);
				mHolder.textView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.textView.setText(listData[position]);
			// For "square" the selection is found by comparing hosueId with that row's id;
			// otherwise hosueId is read as a row index, so "2" marks the third row.
			if (type.equals("square")) {
				if (hosueId != null && hosueId.equals(squareNums[position])) {
					mHolder.textView.setTextColor(Color.parseColor("#ff6600"));
				} else {
					// Both branches set a colour because a recycled row would otherwise keep the
					// orange of its last use.
					mHolder.textView.setTextColor(Color.parseColor("#222222"));
				}
			} else {
				if (hosueId != null && hosueId.equals("" + position)) {
					mHolder.textView.setTextColor(Color.parseColor("#ff6600"));
				} else {
					mHolder.textView.setTextColor(Color.parseColor("#222222"));
				}
			}

			// A fresh listener is bound on each draw so it captures this row's position; it
			// dismisses the dialog before it reports the choice.
			mHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewGaUtils.doSendEvent(v, position + "");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (type.equals("square")) {
						onHouseDialogClickListener.onHouseClick(((TextView) v).getText().toString().trim(),
								squareNums[position], type);
					} else
						onHouseDialogClickListener.onHouseClick(((TextView) v).getText()
								.toString().trim(), "" + position, type);

				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row TextView in the row's tag.
	 */
	class ViewHolder {
		TextView textView;
	}
}
