/*
 * Asks a Facebook user whose account is not yet linked to sign in with their site account, and
 * greets them by first name. The Facebook id, token and first name come from intent extras. The
 * back, register and login listeners are each handed this activity. The context and progress
 * dialog are static, so all instances share them, and onDestroy dismisses the dialog if it is
 * still showing.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.StatusBarTint;

public class FacebookBindActivity extends BaseActivity {
	BaseApplication app;
	static Context context;
	private TitleBar titleBar;
	private Button loginButton;
	private TextView registerTextView;
	EditText userNameEdit, passwordEdit;
	/**
	 * Filled from extras in onCreate; a missing key gives an empty string, but with no extras at
	 * all these stay null.
	 */
	String fbUserId, fbAccessToken;
	static ProgressDialog progressDialog;
	String userEmail,userPhotoUrl;
	private String fbUserFirstName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		app = (BaseApplication) getApplication();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_facebook_bind);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		
		titleBar = new TitleBar(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fbUserId = extras.containsKey("fbUserId") ? extras.getString("fbUserId") : "";
			fbAccessToken = extras.containsKey("fbAccessToken") ? extras.getString("fbAccessToken") : "";
			// The extra key is spelled "fbUserFitstName", and senders must use exactly that
			// spelling.
			fbUserFirstName = extras.containsKey("fbUserFitstName") ? extras.getString("fbUserFitstName") : "";
		}
		// initViews must run after the extras are read, because the greeting text uses
		// fbUserFirstName.
		this.initViews();
	}

	private void initViews(){
		TextView tipTextView = (TextView) findViewById(R.id.bind_tip_tv);
		String bindTip = "您好！" + fbUserFirstName +"，\n您的Facebook賬號尚未使用過樣板網，請先登入您的樣板網賬號";
		tipTextView.setText(bindTip);
		
		titleBar.leftContainer.setOnClickListener(new FacebookBindBackListener(this));
		titleBar.setTitle("賬號綁定");
		registerTextView = (TextView) findViewById(R.id.user_reg);// 注册账号
		registerTextView.setOnClickListener(new FacebookBindRegisterListener(this));
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		loginButton = (Button) findViewById(R.id.user_login_btn);
		loginButton.setOnClickListener(new FacebookBindLoginListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(titleBar != null)
			titleBar.release();
		// Because the dialog field is static, a dialog shown through another instance is dismissed
		// here too.
		if(progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();
	}
}
