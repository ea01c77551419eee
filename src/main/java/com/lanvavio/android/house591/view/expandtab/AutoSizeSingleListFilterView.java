/*
 * Shows a single-choice list of name/value rows plus an optional custom low-high range typed into
 * a bottom dialog, and reports every choice through OnSelectListener. The rows in mData feed both
 * the adapter and the height of rv_layout, so each path that replaces mData recomputes that
 * height. Picking a preset row clears the custom range held in start_value and end_value and on
 * the two range buttons. Confirming a custom range clears the list highlight. Callbacks carry the
 * row index for presets, 100 when a range button is tapped and 99 for a confirmed range.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.lib_base.util.ScreenUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;
import java.util.Map;

/**
 * 单类型listview筛选 动态计算listview高度
 * 
 */
public class AutoSizeSingleListFilterView extends RelativeLayout implements ViewBaseAction {

	private ListView mListView;
	public TextAdapter adapter;
	private Context mContext;
	private List<Map<String, String>> mData;
	/**
	 * Label last chosen, either a row name or a built range text; it is passed back to the
	 * listener and returned by getShowText.
	 */
	private String showText = "";
	private OnSelectListener mOnSelectListener;
	private TextView mTv_price_name;
	public LinearLayout ll_self; // 自定义区间的布局
	public Button bt_start, bt_end, bt_self_sure;
	/**
	 * Custom range bounds as typed; both are reset to empty whenever a preset row is picked, and a
	 * blank lower bound is stored as "0".
	 */
	public String start_value,end_value;
	/**
	 * Selects the highlight color of the list and reveals the extra price labels; it must be set
	 * before init() runs, since init reads it once.
	 */
	private boolean mIsNewhouse = false;
	private RelativeLayout rv_layout;

	public AutoSizeSingleListFilterView(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
		// Through the XML constructors mData stays null, so setRvLayoutHeight returns early and
		// rows are expected later through setListData or setListNewData.
		init(context);
	}

	public AutoSizeSingleListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 单类型有排序
	 * 
	 * @param context
	 * @param mData
	 * @param showText
	 */
	public AutoSizeSingleListFilterView(Context context,
                                        List<Map<String, String>> mData, String showText) {
		super(context);
		this.showText = showText;
		mContext = context;
		this.mData = mData;
		init(context);
	}
	/**
	 * 单类型有排序
	 *
	 * @param context
	 * @param mData
	 * @param showText
	 */
	public AutoSizeSingleListFilterView(Context context,
                                        List<Map<String, String>> mData, String showText,
                                        boolean isNew) {
		super(context);
		// Fields are assigned before init() because init reads mData and mIsNewhouse to build the
		// adapter and size the container.
		this.showText = showText;
		mContext = context;
		this.mData = mData;
		this.mIsNewhouse = isNew;
		init(context);
	}
	// 初始化
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.expand_single_list_by_sort, this, true);
		mListView = (ListView) findViewById(R.id.lv_sort);
		mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
		ll_self = (LinearLayout) findViewById(R.id.ll_self);
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_end = (Button) findViewById(R.id.bt_end);
		bt_self_sure = (Button) findViewById(R.id.bt_self_sure);
		rv_layout = findViewById(R.id.rv_layout);
		if (mIsNewhouse)
			mTv_price_name.setVisibility(View.VISIBLE);

		adapter = new TextAdapter(context, mData, true,
				Color.parseColor(mIsNewhouse ? "#2478d2" : "#ff6600"),
				Color.parseColor("#333333"));
		// Row 0 starts highlighted, set before the adapter is attached to the list.
		adapter.setSelectedPositionNoNotify(0);
		mListView.setAdapter(adapter);
		setRvLayoutHeight();
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Choosing a preset drops any custom range so the buttons and
				// start_value/end_value do not contradict the reported row.
				if (position < mData.size()) {
					showText = mData.get(position).get("name");
					start_value = "";
					end_value = "";
					bt_start.setText(start_value);
					bt_end.setText(end_value);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(showText, position, mData
								.get(position).get("value"));
					}

				}

			}

		});

	}

	public String getShowText() {
		return showText;
	}

	public void setDefSortSelected() {
		if (adapter != null) {
			adapter.setSelectedPosition(0);// 设置默认选中
			mListView.setSelection(0);
		}

	}

	/**
	 * 设置选中的tag，不执行回调
	 * 
	 * @param value
	 * @return
	 */
	public String setHistoryValueNoSelected(String value) {
		// Returns the name of the matching row, or "" when value is empty or nothing matches; the
		// loop stops at the first match only when an adapter exists, otherwise the last match's
		// name is returned.
		String name = "";
		if (TextUtils.isEmpty(value)) {
			return name;
		}
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				String tvalue = mData.get(i).get("value");

				if (value.equals(tvalue)) {
					name = mData.get(i).get("name");
					if (adapter != null) {
						adapter.setSelectedPosition(i);// 设置默认选中
						break;
					}
				}
			}
		}
		return name;
	}

	/**
	 * 设置默认选中的tag，执行回调
	 * 
	 * @param value
	 * @return
	 */
	public String setHistoryValueSelected(String value) {
		// Same search as setHistoryValueNoSelected, but the listener is told about the match,
		// receiving the row name, its index and the given value.
		String name = "";
		if (TextUtils.isEmpty(value)) {
			return name;
		}
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				String tvalue = mData.get(i).get("value");

				if (value.equals(tvalue)) {
					name = mData.get(i).get("name");
					if (adapter != null) {
						adapter.setSelectedPosition(i);// 设置默认选中
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(name, i, value);
						}
						break;
					}
				}
			}
		}
		return name;
	}

	/**
	 * 按名称设置选中的tag，不执行回调
	 * 
	 * @param showText
	 */

	public String setHistoryNameSelectedNoSelected(String showText) {
		// Returns the matched name itself, which equals showText, not the row's value; returns ""
		// when nothing matches or no adapter exists.
		String value = "";
		if (TextUtils.isEmpty(showText)) {
			return "";
		}
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				String tname = mData.get(i).get("name");

				if (showText.equals(tname)) {
					if (adapter != null) {
						value = tname;
						adapter.setSelectedPosition(i);// 设置默认选中
						break;
					}
				}
			}
		}
		return value;
	}

	/**
	 * 更新listview的展示数据
	 * 
	 * @param data
	 */
	public void setListData(List<Map<String, String>> data) {
		if (adapter == null || data == null) {
			return;
		}
		// Keeps the current adapter and its click listener; only the rows and the container height
		// change.
		mData = data;
		adapter.setListData(mData);
		adapter.notifyDataSetChanged();
		setRvLayoutHeight();
	}

	/**
	 * 根据新的数据刷新整个listview
	 * 
	 * @param data
	 */
	public void setListNewData(List<Map<String, String>> data) {
		if (adapter == null || data == null) {
			return;
		}
		mData = data;
		// A fresh adapter replaces the old one, so the row click listener has to be attached again
		// below and the old highlight is lost; row 0 is highlighted instead.
		adapter = new TextAdapter(mContext, mData, true,
				Color.parseColor(mIsNewhouse ? "#2478d2" : "#ff6600"),
				Color.parseColor("#333333"));
		adapter.setListData(mData);
		adapter.notifyDataSetChanged();
		mListView.setAdapter(adapter);
		setRvLayoutHeight();
		adapter.setSelectedPositionNoNotify(0);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (position < mData.size()) {
					showText = mData.get(position).get("name");
					start_value = "";
					end_value = "";
					bt_start.setText(start_value);
					bt_end.setText(end_value);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(showText, position, mData
								.get(position).get("value"));
					}

				}

			}

		});
	}

	@Override
	public void hideMenu() {

	}

	@Override
	public void showMenu() {

	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public static interface OnSelectListener {
		void getValue(String showText, int position, String value);
	}

	/**
	 * 根据价格值设置选中，执行回调
	 * 
	 * @param value
	 */
	public void setPriceSelected(String value) {
		// There is no break here, so each row whose value matches is highlighted in turn and
		// reported to the listener; the last match stays selected. The custom range is cleared
		// each time.
		if (!TextUtil.isNotNull(value)||mData==null||mData.size()<=0)
			return;
		for (int i = 0; i < mData.size(); i++) {
			String tvalue = mData.get(i).get("value");
			if (value.equals(tvalue)) {
				String name = mData.get(i).get("name");
				if (adapter != null) {
					adapter.setSelectedPosition(i);// 设置默认选中
				}
				start_value = "";
				end_value = "";
				bt_start.setText("");
				bt_end.setText("");
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(name, i, tvalue);
				}
			}
		}

	}

	public void setRvLayoutHeight() {
		if (mData == null || rv_layout == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = rv_layout.getLayoutParams();
		// Each row gets 40dp, capped at 280dp: 3 rows give 120dp, 7 or more give 280dp, and an
		// empty list gives height 0.
		if (mData.size() >= 7) {
			layoutParams.height = ScreenUtil.INSTANCE.dpToPx(mContext, 280);
		} else {
			layoutParams.height = ScreenUtil.INSTANCE.dpToPx(mContext, 40) * mData.size();
		}
		rv_layout.setLayoutParams(layoutParams);

	}

	/**
	 * 显示自定义区间
	 */
	public void setSelfDialogShow(final int color,
			final int drawableResource, final String max) {
		// Reveals the custom-range row and styles its buttons with the given color and background;
		// max is the unit text appended to the label built in the dialog.
		ll_self.setVisibility(View.VISIBLE);

		bt_start.setTextColor(color);
		bt_end.setTextColor(color);
		bt_self_sure.setBackgroundResource(drawableResource);
		bt_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnSelectListener != null) {
					// Position 100 tells the listener a range button was tapped, sent with the
					// current showText before the dialog opens.
					mOnSelectListener.getValue(showText,100, "");
				}
				customDialog(color, drawableResource, max);

			}
		});
		bt_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showText, 100,"");
				}
				customDialog(color, drawableResource, max);

			}
		});
		bt_self_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirms a range entered earlier in the dialog; with at least one bound set it
				// reports position 99 and "start~end", for example "100~" when only a lower bound
				// exists.
				if (TextUtils.isEmpty(start_value) && TextUtils.isEmpty(end_value)) {
					ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
					
				} else {
					// 确定
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(showText,
								99, start_value + "~"
										+ end_value);
					}
					
				}
			}
		});


	}

	private void customDialog(final int color,
                              final int drawableResource, final String max) {
		// A new dialog is built on each tap; its fields are prefilled from the last confirmed
		// range, with the cursor placed after the lower bound.
		final Dialog customDialog = new Dialog(mContext,
				R.style.ActionSheet);
		customDialog.setContentView(R.layout.dialog_custom_price);
		final EditText et_start = (EditText) customDialog.findViewById(R.id.et_price_start);
		final EditText et_end = (EditText) customDialog
				.findViewById(R.id.et_price_end);
		final TextView mTv_price_textname = (TextView) customDialog.findViewById(R.id.tv_price_textname);
		Button bt_sure = (Button) customDialog.findViewById(R.id.bt_price_filter);
		if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
			et_start.setText(start_value);
			et_end.setText(end_value);
			et_start.setSelection(start_value.length());
		}

		et_start.setTextColor(color);
		et_end.setTextColor(color);
		bt_sure.setBackgroundResource(drawableResource);
		if (mIsNewhouse)
			mTv_price_textname.setVisibility(View.VISIBLE);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String start_input = et_start.getText().toString().trim();
				String end_input = et_end.getText().toString().trim();
				if (TextUtils.isEmpty(end_input)&&TextUtils.isEmpty(start_input)) {
					ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
					return;
				} else {
					// A blank lower bound becomes "0", so entering only 500 as the upper bound
					// yields the range 0 to 500.
					if (TextUtils.isEmpty(start_input)) {
						start_input = "0";
						
					}else if (TextUtils.isEmpty(end_input)) {
						end_input = "";
					}
						// Text that is not a number, such as ".", shows a toast and keeps the dialog open.
						try {
							// Both bounds are parsed only when an upper bound exists; with no
							// upper bound the lower bound is passed on without being parsed.
							if (!TextUtils.isEmpty(end_input)) {
								Float.parseFloat(start_input);
								Float.parseFloat(end_input);
							}
						} catch (NumberFormatException e) {
							ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
							return;
						}
						// Open-ended range: lower 100 with no upper bound gives showText "100" +
						// max + "以上" and value "100~". The list highlight is cleared with -1.
						if (TextUtils.isEmpty(end_input)) {
							showText = start_input + max + "以上";
							start_value = start_input;
							end_value = end_input;
							bt_start.setText(start_value);
							bt_end.setText(end_value);
							adapter.setSelectedPosition(-1);// 设置默认不选中
							// 确定
							if (mOnSelectListener != null) {
								mOnSelectListener.getValue(showText,
										99, start_input + "~"
												+ end_input);
							}
							customDialog.dismiss();
						} else if (Float.parseFloat(start_input) <= Float
								.parseFloat(end_input)) {
							showText = start_input + "-" + end_input + max;
							start_value = start_input;
							end_value = end_input;
							bt_start.setText(start_value);
							bt_end.setText(end_value);
							adapter.setSelectedPosition(-1);// 设置默认不选中
							// 确定
							if (mOnSelectListener != null) {
								mOnSelectListener.getValue(showText,
										99, start_input + "~"
												+ end_input);
							}
							customDialog.dismiss();

						} else {
							// A reversed range such as 600 to 500 only shows a toast; the dialog
							// stays open for correction.
							ToastUtil.showBaseToast(mContext,"自定義範圍應由小到大");

						}
					}

				
			}
		});
		Window window = customDialog.getWindow();
		// The dialog spans the full width, is 53dp tall and sits at the bottom of the screen with
		// its own animation.
		window.setLayout(LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 53));
		WindowManager.LayoutParams param = window.getAttributes();
		param.gravity=Gravity.BOTTOM;
		param.windowAnimations=R.style.dialog_animation;
		customDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			// Once the dialog is shown, the soft keyboard is requested for the lower-bound field.
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(et_start, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		customDialog.show();

	}
}
