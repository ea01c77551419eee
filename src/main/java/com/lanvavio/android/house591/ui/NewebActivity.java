/*
 * Runs the credit-card top-up screen. initViews requests the payment info through ApiClient only
 * when a network connection exists, otherwise it shows a toast. It also renders the notes with
 * Html and binds the pay button and the title-bar back button to listener classes. The hardware
 * back key always opens a confirmation dialog instead of leaving directly. goToPayment closes this
 * screen and opens HtmlActivity on a payment URL that carries the typed amount and the user's
 * access token.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.NetworkUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.net.ApiClient;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.StatusBarTint;

/**
 * 信用卡缴费
 */
public class NewebActivity extends BaseActivity {
	Context context;
	TextView methodText;
	EditText moneyInput;
	ProgressDialog progressDialog; //进度加载
	/**
	 * Supplies the access token that goToPayment puts into the payment URL.
	 */
	private BaseApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
		setContentView(R.layout.activity_neweb);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tint = new StatusBarTint(this);
			// 激活状态栏
			tint.setStatusBarTintEnabled(true);
			// 激活导航栏
			tint.setNavigationBarTintEnabled(false);
			tint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
	        tint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}

		context = NewebActivity.this;
		app = (BaseApplication) getApplication();
		initViews(); // 初始化控件
	}

	private void initViews() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("我要繳費");

		methodText = (TextView) findViewById(R.id.tv_value_method); 
		
		// Without a connection, no payment info is requested and only the toast appears.
		boolean is =  NetworkUtil.isConnected(getApplicationContext());
		if (is) {
			ApiClient.request(context, ApiUrls.PAYMENT_INFO, null,
					new CardRequestCallback(this));
		} else {
			ToastUtil.showMessage(getApplicationContext(), "網絡請求失敗！");
		}

		titleBar.backButton.setOnClickListener(new ExitClickListener(this));
		TextView note_title = (TextView) findViewById(R.id.note_tv);
		// Html.fromHtml turns the font tags into colored spans and the br tags into line breaks
		// for the TextView.
		note_title
				.setText(Html
						.fromHtml("<font color=\"#989797\">注意事項：</font> <br/>"
								+ "<font color=\"#c7c7c7\">1、每張信用卡每日刷卡金額：無限制；每次繳款金額不能少於50元<br/>"
								+ "2、信用卡儲值24小時內未消費可申請刷退，如已消費或超時，則無法刷退，但點數永久有效，請會員確認儲值金額之正確性，避免不必要的困擾；<br/>"
								+ "3、  帳單顯示的廠商名稱為：\"示範平台\"</font>"));

		moneyInput = (EditText) findViewById(R.id.money_et);
		Button button = (Button) findViewById(R.id.user_login_btn);
		button.setOnClickListener(new PayClickListener(this));

	}

	/**
	 * 对话框
	 */
	final void showExitDialog() {
		CustomDialog dialog = new CustomDialog(this,
				R.style.wyq_dialog_style, R.layout.custom_dialog);
		dialog.setCancelable(false);
		dialog.show();
		dialog.getTitleTv().setTextSize(
				android.util.TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getMessageTv().setTextSize(
				android.util.TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getCancelBtn().setTextSize(
				android.util.TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getConfirmBtn().setTextSize(
				android.util.TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.margin_size14dp));
		dialog.getTitleTv().setText("溫馨提示");
		dialog.getMessageTv().setText("操作尚未完成，確定放棄？");
		dialog.getCancelBtn().setText("取消");
		dialog.getConfirmBtn().setText("確定");
		dialog.getCancelBtn().setOnClickListener(new CancelClickListener(this, dialog));
		dialog.getConfirmBtn().setOnClickListener(new ConfirmClickListener(this, dialog));

	}

	/**
	 * 响应监听back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never happens and the dialog
		// decides instead. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 我要缴费接口
	 */
	final void goToPayment() {
		// Dismisses a visible progress dialog before finish, because a dialog still attached when
		// the activity is destroyed leaks its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The activity is finished first, and the startActivity below still launches HtmlActivity.
		finish(); // 关闭activity

		Intent intent = new Intent();
		intent.setClass(this, HtmlActivity.class);
		Bundle bundle = new Bundle();
		// The amount is taken verbatim from the input. For example, 100 gives
		// "...&money=100&source=3&access_token=<token>&webview=loadurl".
		String url = ApiUrls.BASE_URL + "?module=index&action=cathycard&money="
				+ moneyInput.getText().toString() + "&source=3" + "&access_token="
				+ app.getHouseUserInfo().getAccessToken() + "&webview=loadurl";
		bundle.putString("jump_url", url);
		bundle.putString("title", "信用卡付款");
		bundle.putString("from", "store");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing a visible progress dialog here keeps it from outliving the activity.
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
