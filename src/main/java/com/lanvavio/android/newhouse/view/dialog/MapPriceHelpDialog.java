/*
 * Shows a modal survey dialog that asks the user to rate a map price-comparison feature, pick
 * preset phrases, optionally type advice, and post the answers to a server. Callers must call init
 * with an activity and a preferences store before showDialog, because init inflates the layout and
 * wires the listeners and fields the other methods use. showDialog resets the form each time it
 * opens and returns at once after a submission has been recorded. Picking a star rating reveals
 * the phrase buttons and relabels three of them for that score. Submitting closes the dialog and
 * hands the answers to a background task.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.HttpClientHelper;
import com.android.dialog.MyToast;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图单价对比问卷调查
 *
 */
public class MapPriceHelpDialog extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private RatingBar ratingBar;
	private Button btnItem1, btnItem2, btnItem3, btnItem4;
	private TextView tv_help_description;
	/**
	 * Each of the three phrase arrays holds five wordings ordered from worst to best, so a rating
	 * of n uses index n - 1.
	 */
	private String[] texts1 = new String[5];
	private String[] texts2 = new String[5];
	private String[] texts3 = new String[5];
	private Button btn_submit;
	private EditText et_info;
	/**
	 * Holds the chosen star count as text; an empty string means no rating yet, which blocks
	 * submission.
	 */
	private String score = "";
	private LinearLayout ll_item1, ll_item2;
	/**
	 * Shared store for the "survey" submitted flag and the "cancel_count" counter.
	 */
	private SharedPreferencesUtil mSharePre;

	// 记录问卷是否已提交过的存储键
	public final String isAlreadyPop = "survey";

	/**
	 * Only applies the dialog style; init must still be called before the dialog is shown.
	 */
	public MapPriceHelpDialog(Context context) {
		super(context, R.style.ActionSheet);
	}

	// 关闭问卷对话框并累计关闭次数
	public void closeDialog() {

		// The isShowing guard means the counter grows only when a visible dialog is actually
		// dismissed, so repeated calls while hidden change nothing.
		if (this.isShowing()) {
			this.dismiss();
			int i = mSharePre.getInt("cancel_count" , 0);
			i++;
			mSharePre.setInt("cancel_count" , i);
		}
	}

	public void init(final Activity context, SharedPreferencesUtil mSharePre) {
		this.mContext = context;
		this.mSharePre = mSharePre;
		texts1[0] = "對比房價困難";
		texts1[1] = "對比房價較困難";
		texts1[2] = "對比房價不困難";
		texts1[3] = "對比房價較方便";
		texts1[4] = "對比房價很方便";

		texts2[0] = "功能完全沒用";
		texts2[1] = "功能基本沒用";
		texts2[2] = "功能有點用";
		texts2[3] = "功能較實用";
		texts2[4] = "功能非常實用";

		texts3[0] = "界面操作非常複雜";
		texts3[1] = "界面操作較複雜";
		texts3[2] = "界面操作不複雜";
		texts3[3] = "界面操作較便捷";
		texts3[4] = "界面操作很便捷";

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogSelectView = inflater.inflate(
				R.layout.dialog_newhouse_map_price_help, null);
		// Outside touches and the default cancel path are disabled so every close goes through
		// closeDialog and is counted.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// Returning false leaves the key event unconsumed; the dialog is not cancelable,
				// so closeDialog performs the actual dismissal.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
				}
				return false;
			}
		});
		setContentView(dialogSelectView);
		dialogSelectView.findViewById(R.id.iv_cancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						closeDialog();
					}
				});
		tv_help_description = (TextView) dialogSelectView
				.findViewById(R.id.tv_help_description);
		ll_item1 = (LinearLayout) dialogSelectView.findViewById(R.id.ll_item1);
		ll_item2 = (LinearLayout) dialogSelectView.findViewById(R.id.ll_item2);
		btnItem1 = (Button) dialogSelectView.findViewById(R.id.btn_item1);
		btnItem2 = (Button) dialogSelectView.findViewById(R.id.btn_item2);
		btnItem3 = (Button) dialogSelectView.findViewById(R.id.btn_item3);
		btnItem4 = (Button) dialogSelectView.findViewById(R.id.btn_item4);
		btnItem1.setOnClickListener(this);
		btnItem2.setOnClickListener(this);
		btnItem3.setOnClickListener(this);
		btnItem4.setOnClickListener(this);

		// This lookup goes through the dialog rather than the inflated view, which only works
		// because setContentView has already run.
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submitting before any rating is chosen does nothing.
				if (!TextUtil.isNotNull(score)) {
					return;
				}
				// Submitting also goes through closeDialog, so it increments cancel_count as well.
				closeDialog();
				Map<String, String> params = new HashMap<String, String>();
				String word = "";
				// Tags are first set in showDialog or the rating listener, so showDialog must run
				// before the user can submit.
				if (btnItem1.getTag().equals("1")) {
					word += btnItem1.getText().toString() + ",";
				}
				if (btnItem2.getTag().equals("1")) {
					word += btnItem2.getText().toString() + ",";
				}
				if (btnItem3.getTag().equals("1")) {
					word += btnItem3.getText().toString() + ",";
				}
				if (btnItem4.getTag().equals("1")) {
					word += btnItem4.getText().toString() + ",";
				}
				// Example: if buttons 1 and 3 are selected with texts A and B, word becomes "A,B,"
				// and the trailing comma is cut to "A,B"; with nothing selected it stays empty.
				params.put("word", word.length() > 1 ? word.subSequence(0, word.length() - 1)
						.toString() : word);
				params.put("score", score);
				params.put("advice", et_info.getText().toString());
				params.put("mobile_id", MobileUtil.getSoleId(mContext));
				new DataSendTask(params).execute();

				// The same key that isAlreadyPop holds; once it is true, showDialog never opens
				// the dialog again.
				mSharePre.setBoolean("survey", true);
			}
		});

		et_info = (EditText) dialogSelectView.findViewById(R.id.et_info);
		ratingBar = (RatingBar) dialogSelectView
				.findViewById(R.id.map_rating_bar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar arg0, float arg1,
					boolean arg2) {
				ll_item1.setVisibility(View.VISIBLE);
				ll_item2.setVisibility(View.VISIBLE);
				btn_submit.setBackgroundResource(R.drawable.shape_map_btn_select);
				// The rating is truncated, so 3.5 stars becomes 3 and selects index 2 of each
				// phrase array; a value below 1 matches no case and leaves the previous labels in
				// place.
				int rating = (int) arg0.getRating();
				score = rating + "";
				switch (rating) {
				case 5:
					tv_help_description.setText("非常滿意，很有幫助");
					btnItem1.setText(texts1[4]);
					btnItem2.setText(texts2[4]);
					btnItem3.setText(texts3[4]);
					break;
				case 4:
					tv_help_description.setText("比較滿意，繼續努力");
					btnItem1.setText(texts1[3]);
					btnItem2.setText(texts2[3]);
					btnItem3.setText(texts3[3]);
					break;
				case 3:
					tv_help_description.setText("一般，有點幫助");
					btnItem1.setText(texts1[2]);
					btnItem2.setText(texts2[2]);
					btnItem3.setText(texts3[2]);
					break;
				case 2:
					tv_help_description.setText("不滿意，基本沒有幫助");
					btnItem1.setText(texts1[1]);
					btnItem2.setText(texts2[1]);
					btnItem3.setText(texts3[1]);
					break;
				case 1:
					tv_help_description.setText("非常不滿意，完全沒有用");
					btnItem1.setText(texts1[0]);
					btnItem2.setText(texts2[0]);
					btnItem3.setText(texts3[0]);
					break;
				}
				// Changing the rating clears every phrase selection and hides and empties the
				// advice field, so earlier choices are not sent with the new score.
				btnItem1.setTag("0");
				btnItem2.setTag("0");
				btnItem3.setTag("0");
				btnItem4.setTag("0");
				btnItem1.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem1.setBackgroundResource(R.drawable.shape_map_btn_item_default);
				btnItem2.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem2.setBackgroundResource(R.drawable.shape_map_btn_item_default);
				btnItem3.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem3.setBackgroundResource(R.drawable.shape_map_btn_item_default);
				btnItem4.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem4.setBackgroundResource(R.drawable.shape_map_btn_item_default);
				et_info.setText("");
				et_info.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_item1:
			// Each phrase button toggles its tag between "0" and "1"; any tag other than "0" is
			// treated as selected and is switched off.
			if (view.getTag().equals("0")) {
				view.setTag("1");
				btnItem1.setTextColor(Color.parseColor("#2478d2"));
				btnItem1.setBackgroundResource(R.drawable.shape_map_btn_item_select);
			} else {
				view.setTag("0");
				btnItem1.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem1.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			}
			break;
		case R.id.btn_item2:
			if (view.getTag().equals("0")) {
				view.setTag("1");
				btnItem2.setTextColor(Color.parseColor("#2478d2"));
				btnItem2.setBackgroundResource(R.drawable.shape_map_btn_item_select);
			} else {
				view.setTag("0");
				btnItem2.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem2.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			}
			break;
		case R.id.btn_item3:
			if (view.getTag().equals("0")) {
				view.setTag("1");
				btnItem3.setTextColor(Color.parseColor("#2478d2"));
				btnItem3.setBackgroundResource(R.drawable.shape_map_btn_item_select);
			} else {
				view.setTag("0");
				btnItem3.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem3.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			}
			break;
		case R.id.btn_item4:
			if (view.getTag().equals("0")) {
				view.setTag("1");
				// Only the fourth button controls the advice field, showing it when selected and
				// hiding it when deselected; its typed text is kept while hidden.
				et_info.setVisibility(View.VISIBLE);
				btnItem4.setTextColor(Color.parseColor("#2478d2"));
				btnItem4.setBackgroundResource(R.drawable.shape_map_btn_item_select);
			} else {
				view.setTag("0");
				et_info.setVisibility(View.GONE);
				btnItem4.setTextColor(Color.parseColor("#b2b2b2"));
				btnItem4.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			}
			break;
		default:
			break;
		}
	}

	private class DataSendTask extends AsyncTask<String, Integer, String> {
		Map<String, String> params;

		private DataSendTask(Map<String, String> params) {
			this.params = params;
		}

		@Override
		protected String doInBackground(String... params) {
			// The varargs argument is ignored; the map given to the constructor is posted instead.
			return HttpClientHelper.doPost(mContext, Urls.URL_NEW_HOUSE_HELP,
					this.params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. It shows the response's "info" field as a toast only when
			// both the response and that field are non-empty.
			if (!TextUtils.isEmpty(result)) {
				String info = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "info");
				if (!TextUtils.isEmpty(info)) {
					MyToast.showToastShort(mContext, info, 2);
				}
			}
		}
	}

	public void showDialog() {
		// Once a submission has been recorded, the dialog stays closed permanently.
		if (mSharePre.getBoolean("survey")) {
			return;
		}
		if (!isShowing()) {
			// The window is set to full width, wrap height and centered before show so the layout
			// applies on first display.
			Window window = getWindow();
			window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			params.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
			this.show();
			// score and the item rows are reset after setRating, so the dialog always opens with
			// no answer even if the rating listener reacts to the zero rating.
			ratingBar.setRating(0);
			score = "";
			//初始化值
			ll_item1.setVisibility(View.GONE);
			ll_item2.setVisibility(View.GONE);
			btnItem1.setTag("0");
			btnItem2.setTag("0");
			btnItem3.setTag("0");
			btnItem4.setTag("0");
			btnItem1.setTextColor(Color.parseColor("#b2b2b2"));
			btnItem1.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			btnItem2.setTextColor(Color.parseColor("#b2b2b2"));
			btnItem2.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			btnItem3.setTextColor(Color.parseColor("#b2b2b2"));
			btnItem3.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			btnItem4.setTextColor(Color.parseColor("#b2b2b2"));
			btnItem4.setBackgroundResource(R.drawable.shape_map_btn_item_default);
			// The submit button goes back to its default background until a rating is chosen
			// again.
			btn_submit.setBackgroundResource(R.drawable.shape_map_btn_default);
			et_info.setText("");
			et_info.setVisibility(View.GONE);
		}
	}
}
