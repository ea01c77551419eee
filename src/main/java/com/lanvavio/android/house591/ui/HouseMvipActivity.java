/*
 * Shows the terms, duration and price for pinning a listing to the top of the list, and submits
 * that request to the server. onCreate takes a House from the "house" extra, and initViews fills
 * the labels from constant maps keyed by its house type. Submitting posts the access token and
 * house code through FeedbackTask off the main thread while a progress dialog shows. If the reply
 * reports an expired login, the task logs in again once, puts the new token into the same
 * parameter map and resubmits. Status 1 finishes with RESULT_OK, and status 0 shows the server's
 * message.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.HashMap;
import java.util.Map;

public class HouseMvipActivity extends BaseActivity {
	private Context mContext;
	private BaseApplication mApp;

	private HeadManage headManage;
	private Button submitBtn;
	private House mHouse;

	private ProgressDialog progressDialog;

	/**
	 * Allows one automatic re-login per activity. It starts true and is cleared on the first
	 * retry, so a second expired-login reply falls through to the status handling.
	 */
	private boolean isLoginTimeOut = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_house_mvip);
		StatusBarSpecial.applyViewTop(this);

		mContext = this;
		headManage = new HeadManage(this);
		mApp = BaseApplication.getInstance();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initViews and the submit handler both read mHouse, so the launcher must pass a House
			// under "house".
			mHouse = (House) bundle.getSerializable("house");
		}

		initViews();
	}

	private void initViews() {
		headManage.ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				HouseMvipActivity.this.finish();
			}
		});
		headManage.setTitle("置頂推廣");

		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				if (NetWorkType.isNetworkConnected(mContext)) {
					// The shared helper builds the base parameters for this API action, and the
					// token and house code are added on top.
					Map<String, String> params = CommonUtils.getPostParams("https://api.listings.example/api.php", Urls.DO_USER_HOUSE_MVIP);
					params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
					params.put("houseId", mHouse.getHouseCode());

					// The dialog is cancelable, but cancelling it does not stop the task.
					// onPostExecute dismisses it only if it is still showing.
					progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
					progressDialog.setCancelable(true);

					new FeedbackTask().execute(params);
				} else {
					ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
				}
			}
		});

		// 显示说明文字
		TextView noteTV = (TextView) findViewById(R.id.note_tv);
		noteTV.setText(Html.fromHtml("<p><font color=\"#ff0000\">注："
				+ "若房屋廣告過期或成交下架，以上服務的時間也隨之結束。</font></p>"
				+ "<p>【行動版置頂專屬特權】<br/>" + " ● 置頂位置醒目，物件展示在行動版列表頁前。<br/>"
				+ " ● 尊享“頂”標籤，從眾多物件中脫穎而出。<br/>" + " ● 曝光效果顯著，是一般物件的1.5倍！</p>"));

		// 显示频道名称
		TextView channelNameTV = (TextView) findViewById(R.id.channel_name_tv);
		// The channel name, days and price are all looked up by the house's type in constant maps.
		// The days get the 天 suffix, and the price is wrapped in orange font markup.
		channelNameTV.setText(Constants.CHANNEL_NAME_MAP.get(mHouse.getHouseType()));

		TextView mvipDaysTV = (TextView) findViewById(R.id.mvip_days_tv);
		mvipDaysTV.setText(Constants.HOUSE_MVIP_DAYS_MAP.get(mHouse.getHouseType()) + "天");

		TextView priceTV = (TextView) findViewById(R.id.mvip_price_tv);
		priceTV.setText(Html.fromHtml("<font color=\"#f95d0d\">" + Constants.HOUSE_MVIP_PRICE_MAP.get(mHouse.getHouseType()) + "</font>元"));
	}

	/**
	 * Runs the POST off the main thread and handles the reply on it. The parameter map is kept in
	 * map so a retry can reuse it with a new token.
	 */
	public class FeedbackTask extends AsyncTask<Map<?, ?>, Integer, Map<String, Object>> {
		private Map<String, String> map;

		@Override
		protected Map<String, Object> doInBackground(Map<?, ?>... params) {
			map = (Map<String, String>) params[0];

			String JsonStr = HttpUtils.GetContentFromPostParams(mContext, "https://api.listings.example/api.php", map);
			// The reply text is turned into a map, and a null map is reported as failure in
			// onPostExecute.
			return JsonUtils.mapperJson(JsonStr);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result == null || result.equals("null") || result.equals("")) {
				ToastUtil.showBaseToast(mContext, "廣告置頂失敗！");
				return;
			}

			// A reply without a status key leaves the screen unchanged and shows no message.
			if (result.containsKey("status")) {

				String is_login_time_out = "";

				// token过期,重新登入获取
				if (result.containsKey("is_login_time_out")) {
					is_login_time_out = (String) result.get("is_login_time_out");
				}

				// Retries only when is_login_time_out is "1" and no retry has happened yet.
				if (!TextUtils.isEmpty(is_login_time_out) && is_login_time_out.equals("1") && isLoginTimeOut) {

					// After a successful re-login, the new token replaces the old one in the same
					// map and a fresh task resubmits. The progress dialog is already dismissed, so
					// the retry runs without it.
					if (mApp.doHouseUserLogin()) {
						isLoginTimeOut = false;
						map.put("access_token", mApp.getHouseUserInfo().getAccessToken());
						new FeedbackTask().execute(map);
					} else {
						ToastUtil.showBaseToast(mContext, "廣告置頂失敗！");
					}

				} else {

					String status = (String) result.get("status");
					Map<String, Object> jsonMap;
					if (result.containsKey("data")) {
						jsonMap = (HashMap<String, Object>) result.get("data");
					} else {
						jsonMap = new HashMap<String, Object>();
					}

					// Status "1" finishes with RESULT_OK for the caller. Status "0" shows the msg
					// from data when present, otherwise a generic failure toast. Any other status
					// shows nothing.
					if (status.equals("1")) {
						ToastUtil.showBaseToast(mContext, "廣告置頂成功！");
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (status.equals("0")) {
						String msg = "廣告置頂失敗！";
						if (jsonMap.containsKey("msg")) {
							msg = (String) jsonMap.get("msg");
						}
						ToastUtil.showBaseToast(mContext, msg);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the header resources and the button, and dismisses a dialog left showing if the
		// activity closes while a request is still running.
		super.onDestroy();
		if (headManage != null) {
			headManage.destroyResource();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		MemoryUtil.releaseButton(submitBtn);
	}
}
