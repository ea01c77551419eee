package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用網站賬號登入並綁定 Facebook 賬號：帶上 fb_id / fb_token 登入，成功後回到首頁。
 */
public class FacebookBindLoginListener implements View.OnClickListener {
	private final FacebookBindActivity activity;

	public FacebookBindLoginListener(FacebookBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String userName = activity.userNameEdit.getText().toString().trim();
		String password = activity.passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.show(activity, "請輸入賬號");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(activity, "請輸入密碼");
			return;
		}
		String url = Urls.DO_USER_LOGIN_ACTION;
		Map<String, String> map = CommonUtils.getPostParams("https://www.house-site.example/api.php", url);
		map.put("ajax", "1");
		map.put("username", userName);
		map.put("password", password);
		map.put("login_type", "facebook");
		map.put("fb_id", activity.fbUserId);
		map.put("fb_token", activity.fbAccessToken);
		FacebookBindActivity.progressDialog = ProgressDialog.show(activity, "", "賬號綁定中...", true);
		FacebookBindActivity.progressDialog.setCancelable(true);
		UserHelper.getInstance(activity).doUserLogin(map, new UserHelper.UserHelperCallback() {
			@Override
			public void onPostExecute(String result) {
				if (FacebookBindActivity.progressDialog != null && FacebookBindActivity.progressDialog.isShowing()) {
					FacebookBindActivity.progressDialog.dismiss();
				}
				HashMap<String, Object> ret = JsonUtils.mapperJson(result);
				if (ret != null && "1".equals(ret.get("status"))) {
					ToastUtil.show(activity, "賬號綁定成功");
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				} else {
					String msg = "賬號綁定失敗";
					if (ret != null && ret.get("msg") instanceof String) {
						msg = (String) ret.get("msg");
					}
					ToastUtil.show(activity, msg);
				}
			}
		});
	}
}
