/*
 * Lets the user pick one option for a community "other condition" filter and hands it back to the
 * calling screen as an activity result. onCreate sets up the window, then initView finds the
 * views, initData picks the option list from a raw resource by the incoming "position" extra, and
 * registListener hooks up the back button and row taps. A tapped row is returned at once as name,
 * value and position. The exception is the price list's row with value "99", which opens a dialog
 * for a custom min-max range that is returned with extra min_value and max_value keys.
 */
package com.lanvavio.android.house591.ui.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.tool.CommunityHelper;
import com.android.dialog.MyToast;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社區點選其他條件後選擇界面
 */
public class CommunityOtherConditionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private ImageButton btnBack;
	private Context mContext;
	private TextView tvName;
	/**
	 * Rows shown by the list: each map supplies "name" for display and "value" for the result. It
	 * stays empty when no extras arrive or the position is not 1 to 3.
	 */
	private List<Map<String, String>> mData;
	/**
	 * Defaults to 0 when the extra is missing, which selects no list and leaves the screen empty.
	 */
	private int agoPosition; // 傳入的篩選項位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// On KitKat and later the status bar is made translucent so the tint manager below can
		// paint it with the header colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_community_other_condition);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		// initView has to run before initData, which writes the title into tvName and attaches the
		// adapter to mListView.
		initView();
		initData();
		registListener();
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.head_laout_title);
		btnBack = (ImageButton) findViewById(R.id.head_left_btn);
		mListView = (ListView) findViewById(R.id.condition_list_view);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// mContext is only assigned here, so nothing that uses it may run before initData.
		mContext = this;
		mData = new ArrayList<Map<String, String>>();
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			// The raw file is parsed into lists keyed by condition type. Positions 1, 2 and 3 map
			// to "house_age", "shape" and "price", and a missing key falls back to an empty list.
			Map<String, ArrayList<Map<String, String>>> map = new CommunityHelper(mContext).getCommunityMap(R.raw.community_condition_filter);
			tvName.setText(data.containsKey("filter_name") ? data.getString("filter_name") : "");
			agoPosition = data.containsKey("position") ? data.getInt("position") : 0;
			switch (agoPosition) {
			case 1:
				mData = map.containsKey("house_age") ? map.get("house_age") : new ArrayList<Map<String, String>>();
				break;
			case 2:
				mData = map.containsKey("shape") ? map.get("shape") : new ArrayList<Map<String, String>>();
				break;
			case 3:
				mData = map.containsKey("price") ? map.get("price") : new ArrayList<Map<String, String>>();
				break;
			default:
				break;
			}
		}
		// Binds each row's "name" entry into filter_item_text. The adapter is built on mData
		// itself, so onItemClick indexes the same list the user sees.
		mAdapter = new SimpleAdapter(mContext, mData, R.layout.item_house_filter_region, new String[] { "name" },
				new int[] { R.id.filter_item_text });
		mListView.setAdapter(mAdapter);
	}

	private void registListener() {
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = "";
		String value = "";
		// An out-of-range position leaves name and value as empty strings. A row lacking "name" or
		// "value" yields "0" for that field instead.
		if (mData != null && position < mData.size() && mData.size() > 0) {
			Map<String, String> m = mData.get(position);
			name = m.containsKey("name") ? m.get("name") : "0";
			value = m.containsKey("value") ? m.get("value") : "0";
		}

		// Only the price list (position 3) checks for "99". That row asks for a range instead of
		// returning directly.
		if (agoPosition == 3 && value.equals("99")) {
			showCustomDailog(name, value);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("value", value);
			bundle.putInt("position", agoPosition);
			intent.putExtras(bundle);
			intent.setClass(this, CommunityHouseActivity.class);
			// The caller receives RESULT_OK with name, value and position in the extras, then this
			// screen closes.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 自定義對話框
	 * 
	 * @param titleName
	 * @param value
	 */
	private void showCustomDailog(String titleName, final String value) {
		// Builds a two-field range dialog titled with the tapped row's name. value is that row's
		// code and is passed through to the result unchanged.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View textEntryView = inflater.inflate(R.layout.dialog_house_filter_custom, null);
		TextView unitTv = (TextView) textEntryView.findViewById(R.id.unit_tv);
		unitTv.setText(getString(R.string.wan));
		final EditText fromValEt = (EditText) textEntryView.findViewById(R.id.from_val_et);
		final EditText toValEt = (EditText) textEntryView.findViewById(R.id.to_val_et);
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(titleName).setView(textEntryView)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String minValue = fromValEt.getText().toString();
						String maxValue = toValEt.getText().toString();

						// Both fields must be non-blank; otherwise a toast asks for a complete
						// range and the activity stays open.
						if (!minValue.trim().equals("") && !maxValue.trim().equals("")) {

							// Example: entering 500 and 200 swaps them, so the result name is
							// "200-500", min_value is "200" and max_value is "500".
							if (Integer.parseInt(minValue.trim()) > Integer.parseInt(maxValue.trim())) {
								// 默认最小值比最大值小，若手动输入颠倒，则自动调换
								String tmp = minValue;
								minValue = maxValue;
								maxValue = tmp;
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The displayed name becomes the range itself. value keeps the row's
							// code, and the bounds travel separately in min_value and max_value.
							bundle.putString("name", minValue + "-" + maxValue);
							bundle.putString("value", value);
							bundle.putString("min_value", minValue);
							bundle.putString("max_value", maxValue);
							bundle.putInt("position", agoPosition);
							intent.putExtras(bundle);
							intent.setClass(CommunityOtherConditionActivity.this, CommunityHouseActivity.class);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							MyToast.showToastShort(mContext, "請填寫完整的範圍！", Constants.TOAST_LOCATION);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond the dialog's own dismissal, so the user stays on
					// the list.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		// AlertDialog can mark its window as not needing the input method. Clearing that flag and
		// forcing the state to visible makes the keyboard appear for the two fields as soon as the
		// dialog shows.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alertDialog.show();
	}
}
