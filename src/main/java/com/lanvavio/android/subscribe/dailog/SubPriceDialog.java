/*
 * Full-width dialog at the bottom of the screen for picking a price range. setType's index chooses
 * one of four lists: rent, total price, unit price or new-house total. A tap on a row reports the
 * row text, the position as id, empty bounds and the index. The "self price" entry closes this
 * dialog and opens a second sheet for a custom range, which reports id "99" with the typed start
 * and end and the same index. Both paths call onPriceDialogClickListener, so it must be set before
 * a tap. The constructor already shows the dialog, so setType should follow it to fill the list.
 */
package com.lanvavio.android.subscribe.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ScreenSize;

public class SubPriceDialog implements View.OnClickListener {

	private Context mContext;
	private TextView tv_deal_cancel;
	private ListView lv_price;
	private Dialog dialog;
	private TextView tv_title;
	private TextView tv_self_price;
	public OnPriceDialogClickListener onPriceDialogClickListener;
	/**
	 * Stored by setType and sent back unchanged in every callback, so the caller knows which list
	 * the choice came from; it defaults to 0.
	 */
	private int index = 0;

	public SubPriceDialog(Context context) {
		this.mContext = context;
		initDialog();
	}

	protected void initDialog() {
		dialog = new Dialog(mContext, R.style.Action_dialog);
		dialog.setContentView(R.layout.dialog_subscribe_price);

		tv_deal_cancel = (TextView) dialog.findViewById(R.id.tv_deal_cancel);
		tv_deal_cancel.setOnClickListener(this);
		tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		lv_price = (ListView) dialog.findViewById(R.id.lv_price);

		tv_self_price = (TextView) dialog.findViewById(R.id.tv_self_price);
		tv_self_price.setOnClickListener(this);
		dialog.setCancelable(true);

		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width = ScreenSize.getScreenWidth(mContext);
		wl.gravity = Gravity.BOTTOM;
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_deal_cancel:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// The list dialog is dismissed before the custom sheet opens, so only one is on screen
			// at a time.
			case R.id.tv_self_price:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				customPriceDialog();
				break;

		}
	}

	/**
	 * Builds and shows a separate bottom sheet with start and end fields for a custom range.
	 */
	private void customPriceDialog() {
		final Dialog customDialog = new Dialog(mContext, R.style.ActionSheet);
		customDialog.setContentView(R.layout.dialog_custom_price);

		final EditText etStart = (EditText) customDialog.findViewById(R.id.et_price_start);
		final EditText etEnd = (EditText) customDialog.findViewById(R.id.et_price_end);
		Button btFilter = (Button) customDialog.findViewById(R.id.bt_price_filter);
		btFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startStr = etStart.getText().toString().trim();
				String endStr = etEnd.getText().toString().trim();

				// An end value is required, and an empty start counts as "0". Example: start ""
				// and end "30" gives onPriceClick("", "99", "0", "30", index). Start "30" and end
				// "10" shows the order toast, and so does start equal to end, because the test is
				// strict.
				if (!TextUtils.isEmpty(endStr)) {
					if (TextUtils.isEmpty(startStr))
						startStr = "0";
					if (Float.parseFloat(startStr) < Float.parseFloat(endStr)) {
						customDialog.dismiss();
						// "99" is the id for a custom range; setType checks for the same value to
						// colour the self-price entry.
						onPriceDialogClickListener.onPriceClick("", "99", "" + startStr,
								"" + endStr, index);
					} else {
						ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大");
					}

				} else
					ToastUtil.showBaseToast(mContext, "自定義金額不能為空");

			}
		});

		Window window = customDialog.getWindow();
		// pxW holds the sheet's height: 53dp converted to pixels, with the width set to match the
		// parent.
		float dipH = 53.0F;
		int pxW = ScreenSize.dipToPx(mContext, dipH);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, pxW);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The enter and exit animation style comes from another module's resources.
		params.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
		// The keyboard is requested only once the sheet is showing, since showSoftInput needs the
		// field attached to a visible window.
		customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etStart, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		customDialog.show();

	}

	public interface OnPriceDialogClickListener {
		public void onPriceClick(String priceStr, String priceId, String priceS, String priceE,
				int index);
	}

	public void setOnPriceClickListener(OnPriceDialogClickListener onPriceDialogClickListener) {
		this.onPriceDialogClickListener = onPriceDialogClickListener;
	}

	/**
	 * Index 0 is rent, 1 is sale total, 2 is new-house unit price and 3 is new-house total;
	 * indices 1 and 3 share a title but load different arrays. Any other index sets no adapter and
	 * no title.
	 */
	public void setType(int index, String priceId) {
		this.index = index;
		if (index == 0) {
			tv_title.setText("選擇租金");
			String[] priceArray = mContext.getResources().getStringArray(R.array.filter_rent);
			PriceAdapter ppa = new PriceAdapter(priceArray, priceId);
			lv_price.setAdapter(ppa);
		} else if (index == 1) {
			tv_title.setText("選擇總價");
			String[] priceArray = mContext.getResources().getStringArray(R.array.filter_sale);
			PriceAdapter ppa = new PriceAdapter(priceArray, priceId);
			lv_price.setAdapter(ppa);
		} else if (index == 2) {
			tv_title.setText("選擇單價");
			String[] priceArray = mContext.getResources().getStringArray(R.array.filter_newhouse);
			PriceAdapter ppa = new PriceAdapter(priceArray, priceId);
			lv_price.setAdapter(ppa);
		} else if (index == 3) {
			tv_title.setText("選擇總價");
			String[] priceArray = mContext.getResources().getStringArray(
					R.array.filter_newhouse_total);
			PriceAdapter ppa = new PriceAdapter(priceArray, priceId);
			lv_price.setAdapter(ppa);
		}
		// A saved custom range is marked by colouring the self-price entry orange.
		if (priceId != null && priceId.equals("99")) {
			tv_self_price.setTextColor(Color.parseColor("#ff6600"));
		}
	}

	private class PriceAdapter extends BaseAdapter {

		private String[] listData;
		private LayoutInflater mInflater;
		private String priceId;

		private PriceAdapter(String[] list, String priceId) {
			this.listData = list;
			this.priceId = priceId;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_sub, parent, false);
				mHolder.textView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.textView.setText(listData[position]);
			// priceId is read as a row index, so "0" marks the first row; both branches set a
			// colour because recycled rows keep their last colour.
			if (priceId != null && priceId.equals(position + "")) {
				mHolder.textView.setTextColor(Color.parseColor("#ff6600"));
			} else {
				mHolder.textView.setTextColor(Color.parseColor("#222222"));
			}

			// The listener captures this row's position; a tap dismisses the list, then reports
			// empty start and end, since a preset row has no custom bounds.
			mHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewGaUtils.doSendEvent(v, position + "");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					onPriceDialogClickListener.onPriceClick(((TextView) v).getText().toString()
							.trim(), position + "", "", "", index);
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
