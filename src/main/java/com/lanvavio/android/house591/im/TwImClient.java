/*
 * Holds one app-wide client that obtains a chat token, connects the IM core with it and may
 * request a sync of earlier messages. connect uses the token cached under "keyToken", or calls
 * requestTokenIm when none is cached. A successful token response stores the token and connects
 * with isUpdate true. It then calls postImMessageSynchronization when the sync flag is empty and
 * "isSendIm" is "1". The sync request marks itself done in preferences and, on status "0", calls
 * itself again while the shared counter number is below 4.
 */
package com.lanvavio.android.house591.im;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.im.core.IMClient;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.lanvavio.im.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TwImClient {
	private SharedPreferencesUtil spUtil;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private Context mContext;
	private static TwImClient instance;
	/**
	 * Counts sync retries after status "0". It is reset only on status "1", so the count carries
	 * over between sync runs.
	 */
	private int number = 0;

	public static TwImClient getInstance(Context c) {
		if (instance == null) {
			// 獲取長壽命的Context
			instance = new TwImClient(c.getApplicationContext());
		}
		return instance;
	}

	private TwImClient(Context c) {
		mContext = c;
		spUtil = new SharedPreferencesUtil("591_chat", c);
		sharedPreferencesUtil = new SharedPreferencesUtil("imbysynchronization", c);
	}

	public void connect() {
		ALog.e("IM_CLIENT", "==========链接webcsocekt");
		String token = SPUtil.getInstance("CacheIM").getString("keyToken");
		if (TextUtils.isEmpty(token)) {
			requestTokenIm(false);
		} else {
			connectIM(token, false);
		}

	}

	public void connectIM(String token, boolean isUpdate) {
		// Exceptions from the IM core are caught and dropped, so callers get no sign of a failed
		// connect.
		try {
			IMClient.Companion.getInstance().connect(token, isUpdate);
		} catch (Exception e) {
		}
	}

	public void requestTokenIm(final boolean isUpdate) {
		Map<String, String> param = new HashMap<>();
		if (isUpdate) {
			param.put("is_update", "1");
		} else {
			param.put("is_update", "0");
		}
		param.put("im_uid", BaseApplication.getInstance().getHouseUserInfo().getUserId());
		param.put("mobile_id", MobileUtil.getSoleId(mContext));
		param.put("access_token", BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
		HttpHelper.postUrlCommon(mContext, Urls.POST_IM_GET_TOKEN, param, new CommonResultCallBack() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
				String status = JSONAnalyze.getJSONValue(jsonObject, "status");
				// Any other status leaves the cached token unchanged and does not connect.
				if (status.equals("1")) {
					JSONObject dataJson = JSONAnalyze.getJSONObject(jsonObject, "data");
					String token = JSONAnalyze.getJSONValue(dataJson, "token");
					String imUid = JSONAnalyze.getJSONValue(dataJson, "im_uid");
					SPUtil.getInstance("CacheIM").put("keyToken", token);
					IMClient.Companion.getInstance().connect(token, true);
					Map<String, String> param = new HashMap<>();
					param.put("token", token);
					ACache cache = ACache.get(mContext);
					// from_uid is sent as an empty string when the cache holds no IM uid.
					param.put("from_uid", TextUtils.isEmpty(cache.getAsString("im_uid_by_im")) ? "" : cache.getAsString("im_uid_by_im"));
					String sync = sharedPreferencesUtil.getString("isSynchronization");
					String imSend = sharedPreferencesUtil.getString("isSendIm");
					if (sync.equals("") && imSend.equals("1")) {
						postImMessageSynchronization(param);
					}
				}
			}

			@Override
			public void onFailed() {
				super.onFailed();
			}
		});
	}

	private void postImMessageSynchronization(final Map<String, String> map) {
		HttpHelper.postUrlCommon(mContext, "https://api.example/api/im/messageSynchronization", map, new CommonResultCallBack() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					ALog.e("IM_CLIENT", "成功同路" + result);
					// Both flags are set before the status is checked, so even a status "0" reply
					// stops later token responses from starting another sync.
					sharedPreferencesUtil.setString("isSynchronization", "1");
					sharedPreferencesUtil.setString("isselectnotsynchronization", "1");
					JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
					String status = jsonObject.getString("status");
					// The counter starts at 0, so up to four retries follow; a fifth "0" reply
					// ends the chain.
					if (status.equals("0") && number < 4) {
						number += 1;
						postImMessageSynchronization(map);
					} else if ("1".equals(status)) {
						number = 0;
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed() {
				super.onFailed();
			}
		});

	}
}
