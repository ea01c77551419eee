/*
 * Credit-card top-up screen: it asks the server for a line naming the payment method, shows fixed
 * payment notes as HTML, and checks the amount the user typed. A whole number of at least 50 shows
 * a progress dialog, and doStore then closes this screen and opens a web page whose URL carries
 * the amount and the user's access token. Both the header back button and the hardware back key
 * open a confirmation dialog, and the screen closes only when the user confirms.
 */
package com.lanvavio.android.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import org.json.JSONObject;

/**
 * 信用卡储值
 *
 */
public class StoreVisaActivity extends BaseActivity {
	/**
	 * Read twice: once in the submit handler to check the amount, and again in doStore to build
	 * the payment URL.
	 */
	private EditText moneyEt;
	/**
	 * Shown on submit and dismissed in doStore, or in onDestroy if it is still showing then.
	 */
	private ProgressDialog progressDialog;
	private BaseApplication mApp;
	private Context mContext;
	private TextView tv_value_method;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		this.setContentView(R.layout.activity_neweb);
		StatusBarSpecial.applyViewTop(this);

		// initViews reads mContext for the title request, and doStore reads mApp for the token, so
		// both must be set first.
		mContext = this;
		mApp = (BaseApplication) getApplication();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the destroyed
		// activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (moneyEt != null) {
			moneyEt.destroyDrawingCache();
		}
		MemoryUtil.releaseTextView(tv_value_method);
	}
	
	private void initViews(){		
		HeadManage mHead = new HeadManage(this);
		mHead.setTitle("我要繳費");
		
		tv_value_method = (TextView) findViewById(R.id.tv_value_method);
		// The title is requested only when the device is online; offline, a toast is shown and the
		// label keeps its layout text.
		if (NetWorkType.isNetworkConnected(getApplicationContext())) {
			HttpHelper.getUrlCommon(mContext,
					"https://www.house-listings.example/api.php?module=index&action=AndroidStoreTitle", null, new CommonResultCallBack() {

						@Override
						public void onSuccess(String jsonString) {
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								// A missing "title" key or a non-string value throws, and the
								// empty catch leaves the label unchanged.
								String title = (String) jsonObject.get("title");
								// Only a non-empty title changes the label, for example
								// {"title":"X"} gives "儲值方式：X".
								if (!TextUtils.isEmpty(title)) {
									tv_value_method.setText("儲值方式：" + title);
								}
							} catch (Exception e) {

							}
						}

					});
        } else {
            //没有网络！
        	ToastUtil.showBaseToast(getApplicationContext(), "網絡請求失敗！");
        }
		
		// The header back arrow does not finish at once; it opens the same confirmation dialog as
		// the hardware back key.
		mHead.ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				backToFront();
			}
		});
		
		TextView noteTv = (TextView) findViewById(R.id.note_tv);		
		String noteText = "<font color=\"#989797\">注意事項：</font> <br/><font color=\"#c7c7c7\">" +
				"1、每張信用卡每日刷卡金額：無限制；每次繳款金額不能少於50元" +
				"<br/>2、信用卡儲值24小時內未消費可申請刷退，如已消費或超時，則無法刷退，但點數永久有效，" +
				"請會員確認儲值金額之正確性，避免不必要的困擾；<br/>3、  帳單顯示的廠商名稱為：\"安居示範商店\"</font>";
		// Html.fromHtml turns the font colours and <br/> breaks into styled text; plain text would
		// show the tags literally.
		noteTv.setText(Html.fromHtml(noteText));
		moneyEt = (EditText) findViewById(R.id.money_et);
		Button use_array_but = (Button) findViewById(R.id.user_login_btn);
		use_array_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				// Connectivity is checked again at tap time, since it may have changed after
				// onCreate.
				if (!NetWorkType.isNetworkConnected(mContext)) {
					ToastUtil.showBaseToast(mContext,
							getString(R.string.sys_network_error));
					return;
				}
				// An empty or non-numeric entry makes parseInt throw, and the catch then shows
				// "請填寫儲值金額！". The matching branch below can never be reached, since an empty
				// string never parses.
				String moneyStr = moneyEt.getText().toString();
				try {
					int money = Integer.parseInt(moneyStr);
					// The minimum of 50 matches the first note. Examples: "49" or "-5" show the
					// minimum toast, "50" submits, and "abc" or an overflowing "99999999999" throw
					// NumberFormatException.
					if (money >= 50) {
						if (moneyStr != null && !moneyStr.equals("")) {
							progressDialog = ProgressDialog.show(mContext, "",
									"正在提交資訊...", true);
							progressDialog.setCancelable(true);
							// doStore runs at once on this thread, so the progress dialog is
							// dismissed almost as soon as it appears.
							doStore();
						} else {
							if (moneyStr == null || moneyStr.equals("")) {
								ToastUtil.showBaseToast(mContext, "請填寫儲值金額！");
							}
						}
					} else {
						ToastUtil.showBaseToast(mContext, "每次繳款金額不能少於50元");
					}
				} catch (Exception e) {
					// Only a parse failure gives a toast; any other exception is dropped without
					// feedback.
					if (e instanceof NumberFormatException) {
						ToastUtil.showBaseToast(mContext, "請填寫儲值金額！");
					}
				}
			}

		});
	}

	/**
	 * 储值
	 */
	private void doStore() {
		// The URL below uses the raw field text, not the parsed int, so an entry of "0050" passes
		// the check as 50 and is sent as "0050".
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// With the form finished before the web page starts, leaving the web page does not return
		// to this form.
		finish();
		Intent intent = new Intent();
		intent.setClass(StoreVisaActivity.this, HtmlNoCacheActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(
				"jump_url",
				"https://www.house-listings.example"
						+ "/api.php?module=index&action=cathycard&device=android&money="
						+ moneyEt.getText().toString() + "&source=3&access_token="
						+ mApp.getHouseUserInfo().getAccessToken()
						+ "&webview=loadurl");
		bundle.putString("title", "信用卡付款");
		bundle.putString("from", "store");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 提示
	 */
	private void backToFront() {
		// Not cancelable, so the user has to pick one of the two buttons to close it.
		final CustomDialog customDialog = new CustomDialog(StoreVisaActivity.this,
				R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
		customDialog.setCancelable(false);
		customDialog.showDialog();
		Button cancelBut, confirmBut;
		// If setting the labels throws, the trace is printed and the click listeners below are
		// still attached.
		try {
			customDialog.getTitleTv().setText("溫馨提示");
			customDialog.getMessageTv().setText("操作尚未完成，確定放棄？");
			cancelBut = customDialog.getCancelBtn();
			cancelBut.setText("取消");
			confirmBut = customDialog.getConfirmBtn();
			confirmBut.setText("確定");
		} catch (Exception e) {
			e.printStackTrace();
		}

		customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; confirm also finishes the activity.
				customDialog.cancel();
				StoreVisaActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not happen; other keys
		// go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToFront();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
