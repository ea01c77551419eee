/*
 * Collects a contact and a message for feedback, with a privacy-consent checkbox whose label holds
 * a clickable span. The title bar's right button is wired to a submit listener that is handed this
 * activity. FeedbackSubmitTask posts a parameter map to the API off the UI thread. Back on the UI
 * thread, it dismisses progressDialog and reports success in a dialog or failure in a toast. The
 * contact field is prefilled from stored login data.
 */
package com.lanvavio.android.house591.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ChatSession;
import com.android.util.StringUtil;
import com.android.util.StatusBarTint;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
	Context context;
	private TitleBar titleBar;
	EditText contactEdit, contentEdit;
	CheckBox agreeCheckBox;
	ProgressDialog progressDialog;
	private ChatSession preferences;
	/**
	 * Created during field initialisation with this activity, and attached to the consent label
	 * text in initViews.
	 */
	ClickableSpan privacySpan = new FeedbackPrivacySpan(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_feedback);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		
		titleBar = new TitleBar(this);
		context = this;
		this.initViews();
	}

	private void initViews() {
		// Opens the store named by UserLoginActivity's simple class name; the is_remember_password
		// and user_name keys below are read from it.
		preferences = new ChatSession(UserLoginActivity.class.getSimpleName(), this);
		agreeCheckBox = (CheckBox)findViewById(R.id.is_agree_cb);
		TextView agreeTextView = (TextView)findViewById(R.id.is_agree_tv);
		SpannableString bindTip = new SpannableString("我已閱讀並明瞭「隱私權聲明」所載內容及其意義，茲同意該條款規定");
		// Offsets 8 to 13 cover the five characters inside the corner brackets. The clickable span
		// and the blue colour share that range, and LinkMovementMethod below makes the span
		// respond to taps.
		bindTip.setSpan(this.privacySpan, 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bindTip.setSpan(new ForegroundColorSpan(Color.BLUE), 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(bindTip);
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		contactEdit = (EditText)findViewById(R.id.contact);
		contentEdit = (EditText)findViewById(R.id.content);
		titleBar.leftContainer.setOnClickListener(new FeedbackBackListener(this) );
		titleBar.setRightText("送出");
		titleBar.setTitle("留言反饋");
		titleBar.rightContainer.setOnClickListener(new FeedbackSubmitListener(this));
		// The stored user name is prefilled only when is_remember_password is false. The cursor is
		// placed at its end, e.g. at 5 for a five-character name.
		if(!this.preferences.getBoolean("is_remember_password")){
			String user_name = this.preferences.getString("user_name");
			if (StringUtil.isNotEmpty(user_name)) {
				contactEdit.setText(user_name);
				contactEdit.setSelection(user_name.length());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(titleBar != null)
			titleBar.release();
		if(progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();
	}

	/**
	 * Each execute runs one request, and only the first map passed is sent, cast to string keys
	 * and values.
	 */
	public class FeedbackSubmitTask extends AsyncTask<Map<?, ?>, Map<?, ?>, HashMap<String, Object>> {

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			showResult(result);
		}

		@Override
		protected HashMap<String, Object> doInBackground(Map... params) {
			return requestFeedback(params);
		}

		protected HashMap<String, Object> requestFeedback(Map<?, ?>... params) {
			Map<String,String> param = (Map<String, String>) params[0];
			// The network request and JSON parsing run here on the background thread. If the parse
			// yields null, showResult shows the generic failure toast.
			HashMap<String, Object> result = JsonUtils.mapperJson(HttpUtil.post(ApiUrls.API_URL,param));
			return result;
		}

		protected void showResult(HashMap<String, Object> result) {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			HashMap<String, Object> data_object = null;
			// Status "1" opens a confirmation dialog, and "0" toasts the server's data.msg or a
			// default. A result with another status, or with no status, shows nothing once the
			// progress dialog closes.
			if (result != null && !result.equals("null") && !result.equals("")) {
				if (result.containsKey("status")) {
					String status = (String) result.get("status");

					if (result.containsKey("data")) 
						data_object = (HashMap<String, Object>) result.get("data");
					else
						data_object = new HashMap<String, Object>();

					if (status.equals("1")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("訊息提交成功，非常感謝您的反饋！")
								.setTitle("提示信息")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("確定", new FeedbackDialogListener(FeedbackActivity.this) )
								.show();
					} else if (status.equals("0")) {
						String message = "提交反饋失敗！";
						if (data_object.containsKey("msg"))
							message = (String) data_object.get("msg");
						ToastUtil.show(context, message);
					}
				}
			} else {
				ToastUtil.show(context, "提交反饋失敗！");
			}
		}

	}
}
