/*
 * Confirms the user's mobile number with an SMS code before a login on a new device can finish.
 * onCreate reads the number, password and optional chat-target details from the launching intent.
 * The send-code button posts a SendSmsForBindDevice request and, on success, starts a countdown
 * that the Handler drives one second at a time. The confirm button posts bindDevice with the typed
 * code. On status "1" that chains into userLogin, which repeats the login request, stores the role
 * and username, and opens the main screen (plus a chat screen when launched from "IM_Detail").
 * code_time and the handler's queued messages together decide whether a new code may be requested.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the send-code button, the confirm button and the header's back button, all
 * routed through onClick by view id.
 */
public class VetifyPhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_mobile,tv_remind;
	private Button bt_sendcode,bt_sure;
	private EditText et_code;
	private BaseApplication mApp;
	private static final int WHAT_UPDATE_TIME = 2;
    private static final int WHAT_AGAIN_GET_CODE = 3;
    /**
     * Seconds left in the resend countdown; any nonzero value makes getVerificationCode return
     * without sending.
     */
    private int code_time = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * username holds the mobile number with hyphens removed in onCreate, and is sent both as the
	 * bind target and as the login name.
	 */
	private String username,password,isPassWordRemeber;
	private SharedPreferencesUtil spUtil;
	private String houseId,target_uid,target_name;
	private String house_title,house_price,house_img,tag_detail;
	private String isFrom;
	private Context mContext;
	/**
	 * Created with the activity on the UI thread, so its messages may update bt_sendcode directly.
	 */
	private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case WHAT_UPDATE_TIME:
				// Trace after a successful send: code_time is 59, so this shows "59s…" and
				// reschedules. Each second it drops by one until it shows "0s"; the reset message
				// then fires a second later, about 60 seconds after the first tick.
				bt_sendcode.setText(code_time+"s後重新獲取");
            	if(code_time > 0){
            		code_time--;
            		handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
            	}else{
            		handler.sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000);
            	}
				break;
			case WHAT_AGAIN_GET_CODE:
				bt_sendcode.setText("重新獲取驗證碼");
            	bt_sendcode.setBackgroundResource(R.drawable.send_code_bg_002);
				break;
			}
    	};
    };

    private void getVerificationCode(){
    	if (!NetWorkType.isNetworkConnected(VetifyPhoneActivity.this)){
			ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
    		return;
    	}
    	// Hyphens are stripped first, so a displayed "0912-345-678" becomes ten digits and passes
    	// the length check.
    	String mobile = tv_mobile.getText().toString().replace("-", "");
    	if(!TextUtil.isNotNull(mobile) || mobile.length()<10){
    		ToastUtil.showBaseToast(mContext,"行動號碼不正確！");
    		return;
    	}

		// A running countdown, or a tick still queued, blocks a second request until code_time
		// reaches 0.
		if (code_time != 0 || handler.hasMessages(WHAT_UPDATE_TIME)){
			return;
		}

		Map<String, String> sendParams = new HashMap<String, String>();
		sendParams.put("mobile", mobile);
		sendParams.put("device", "android");
		sendParams.put("module", "user");
		sendParams.put("action", "SendSmsForBindDevice");

		if(NetWorkType.isNetworkConnected(mContext)){
			HttpHelper.postUrlCommon(mContext,Urls.URL_API_BASE, sendParams, new CommonResultCallBack() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jObject = new JSONObject(result);
						String status = jObject.getString("status");
						String msg = jObject.getString("msg");

						// Only status "1" starts the countdown; the server's msg is shown in both
						// outcomes.
						if (status != null && status.equals("1")) {
							ToastUtil.showBaseToast(mContext,msg);

							code_time = 59;
							bt_sendcode.setBackgroundResource(R.drawable.send_code_bg_001);
							// Drops any pending label reset from an earlier countdown so it cannot
							// overwrite the new countdown text.
							handler.removeMessages(WHAT_AGAIN_GET_CODE);
							handler.sendEmptyMessage(WHAT_UPDATE_TIME);

						} else {
							// On a refused send, code_time stays 0, so the user may retry at once.
							new AlertDialog.Builder(mContext).setTitle("溫馨提示")
									.setMessage(msg)
									.setPositiveButton("確定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create().show();

							bt_sendcode.setBackgroundResource(R.drawable.send_code_bg_002);
							// After a failed send the button keeps taking clicks so a new code can
							// be requested on this screen.
							bt_sendcode.setClickable(true);
						}
					} catch (JSONException e) {
						// Reached when the response is not JSON or lacks "status" or "msg"; the
						// countdown is not started.
						ToastUtil.showBaseToast(mContext,"驗證碼發送失敗，請稍後再試！");
					}
				}
			});
		}else{
			ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
		}
    }
    
    private void initView(){
    	HeadManage headManage = new HeadManage(this);
    	headManage.setTitle("驗證");
    	tv_mobile = (TextView) findViewById(R.id.tv_mobile);
    	tv_remind = (TextView) findViewById(R.id.tv_remind);
    	bt_sendcode = (Button) findViewById(R.id.bt_sendcode);
    	et_code = (EditText) findViewById(R.id.et_code);
    	bt_sure = (Button) findViewById(R.id.bt_sure);
    	bt_sendcode.setOnClickListener(this);
    	bt_sure.setOnClickListener(this);
		headManage.ib_back.setOnClickListener(this);
    }
    
    private void userLogin(){
    	// The user agent has "/" replaced by "@" and is then Base64-encoded before being sent as a
    	// login field.
    	String uagent = InfoUtils.getInstance().getUserAgent().replace("/", "@");
		String userAgent = EncodeUtils.base64Encode2String(uagent.getBytes());

		// The base parameter map comes from CommonUtils for the login action, and the credentials
		// passed in from the previous screen are added to it.
		Map<String, String> params = CommonUtils.getPostParams(Urls.URL_API_BASE, Urls.DO_USER_LOGIN_ACTION);
    	params.put("ajax", "1");
    	params.put("userAgent", userAgent);
    	params.put("username", username);
    	params.put("password", password);
    	params.put("isPassWordRemeber", isPassWordRemeber);
    	params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
		try {
			// This replaces the dialog built in onCreate; any exception from showing it is
			// swallowed so the login request still goes out.
			mProgressDialog = ProgressDialog.show(mContext, "", "正在登入中...", true);
	    	mProgressDialog.setCancelable(true);
		} catch (Exception e) {
		}
		UserHelper.getInstance(mContext).doUserLogin(params, new UserHelper.UserHelperCallback() {
			@Override
			public void onPostExecute(String result) {
				try {
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}

				// Null, empty and the literal text "null" are all treated as no answer, and
				// nothing is shown.
				if (result!=null&&!result.equals("")&&!result.equals("null")) {
					HashMap<String, Object> map = JsonUtils.mapperJson(result);
					if(map!=null&&!map.equals("null")&&!map.equals("")){
						if (map.containsKey("status")) {
							String status = (String) map.get("status");
							String role = "";
							HashMap<String, Object> data_map = null;
							// A missing "data" object becomes an empty map, so the later role and
							// msg lookups fall back to their defaults.
							if (map.containsKey("data")) {
								data_map = (HashMap<String, Object>) map.get("data");
							} else {
								data_map = new HashMap<String, Object>();
							}
							if (status.equals("1")) {
								// On success an IM token is requested before the screens change.
								TwImClient.getInstance(mContext).requestTokenIm(false);
								ToastUtil.showBaseToast(mContext,"帳號登入成功！");
								if (data_map.containsKey("role")) {
									role = (String) data_map.get("role");
								}
								// The username is saved only when the login screen's preferences
								// do not have is_remember_password set.
								if (!spUtil.getBoolean("is_remember_password")) {
									spUtil.setString("user_name", username);
								}
								// MainActivity starts first, so a ChatActivity opened below lands
								// on top of it.
								startActivity(new Intent(mContext,MainActivity.class));

								// 保存角色
								if (TextUtil.isNotNull(role)) {
									SharedPreferencesUtils spu = new SharedPreferencesUtils(mContext);
									spu.set("role", role);
									spu.save();
								}

								// Only when launched with isFrom "IM_Detail" are the house and
								// chat-target extras forwarded; tag_detail is always sent as "1",
								// whatever the intent carried.
								if ("IM_Detail".equals(isFrom)) {
									Bundle bundle = new Bundle();
									bundle.putString("houseId", houseId);
									bundle.putString("target_uid", target_uid);
									bundle.putString("target_name", target_name);
									bundle.putString("house_title", house_title);
									bundle.putString("house_price", house_price);
									bundle.putString("house_img", house_img);
									bundle.putString("tag_detail", "1");
									Intent intent = new Intent();
									intent.setClass(mContext, ChatActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}

								((BaseActivity) mContext).finish();
							} else if (status.equals("0")) {
								// Status "0" shows data.msg when present, otherwise a default
								// failure text; any other status shows nothing.
								String msg = "帳號登入失敗！";
								if(data_map.containsKey("msg")){
									msg = (String) data_map.get("msg");
								}
								ToastUtil.showBaseToast(mContext,msg);
							}
						}
					}
				}
			}

		});
    }
    
    /**
     * Posts the typed code for this username and device. The progress dialog is closed before the
     * result is read, so userLogin can show its own dialog.
     */
    private void verify(){
		if(!NetWorkType.isNetworkConnected(mContext)){
			ToastUtil.showBaseToast(mContext,getString(R.string.sys_network_error));
			return;
		}
    	String code = et_code.getText().toString().trim();
		try {
			mProgressDialog = ProgressDialog.show(mContext, "", "正在驗證中...", true);
	    	mProgressDialog.setCancelable(true);
		} catch (Exception e) {
		}
		Map<String, String> params = new HashMap<>();
    	params.put("verifyCode", code);
    	params.put("username", username);
    	params.put("action", "bindDevice");
    	params.put("module", "user");
    	// MobileUtil.getSoleId supplies the device identifier that the server binds to this
    	// account.
    	params.put("appId", MobileUtil.getSoleId(mContext));
    	params.put("device", "android");
		HttpHelper.postUrlCommon(mContext, Urls.URL_API_BASE, params, new CommonResultCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					if(mProgressDialog!=null&&mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}

				HashMap<String, Object> map = JsonUtils.mapperJson(result);
				if(map!=null&&!map.equals("null")&&!map.equals("")){
					if (map.containsKey("status")) {
						String status = (String) map.get("status");
						HashMap<String, Object> data_map;
						if (map.containsKey("data")) {
							data_map = (HashMap<String, Object>) map.get("data");
						} else {
							data_map = new HashMap<String, Object>();
						}
						// A confirmed code leads straight into a fresh login with the stored
						// credentials. A status of "0" keeps the user on this screen to type the
						// code again.
						if (status.equals("1")) {
							String msg = "恭喜您，驗證成功！";
							if (data_map.containsKey("msg")) {
								msg = (String) data_map.get("msg");
							}
							ToastUtil.showBaseToast(mContext,msg);

							userLogin();
						} else if (status.equals("0")) {
							String msg = "您輸入的驗證碼有誤，請重新輸入！";
							if (data_map.containsKey("msg")) {
								msg = (String) data_map.get("msg");
							}
							ToastUtil.showBaseToast(mContext,msg);
						}
					}
				}
			}
		});
    }

	@Override
	public void onClick(View v) {
		// Every click is reported through NewGaUtils before it is dispatched.
		NewGaUtils.doSendEvent(v);
		switch (v.getId()) {
		case R.id.bt_sendcode:
			getVerificationCode();
			break;
		case R.id.bt_sure:
			verify();
			break;
			case R.id.ib_back:
				finish();
				break;
		}
	}
    
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Android requires requestWindowFeature to run before setContentView; called later, it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_vetify_phone);
		StatusBarSpecial.applyViewTop(this);
		mContext = this;
		mApp = BaseApplication.getInstance();

		initView();
		// Uses the preferences file named after UserLoginActivity, so the is_remember_password
		// flag and the saved user_name are shared with the login screen.
		spUtil = new SharedPreferencesUtil(UserLoginActivity.class.getSimpleName(), this);
		
		isFrom = getIntent().getStringExtra("isFrom");
		houseId = getIntent().getStringExtra("houseId");
		house_title = getIntent().getStringExtra("house_title");
		house_price = getIntent().getStringExtra("house_price");
		house_img = getIntent().getStringExtra("house_img");
		tag_detail = getIntent().getStringExtra("tag_detail");
		target_uid = getIntent().getStringExtra("target_uid");
		target_name = getIntent().getStringExtra("target_name");

		// The intent must carry "mobile"; it is shown with hyphens in tv_mobile and only then
		// stripped for use as username.
		username = getIntent().getStringExtra("mobile");
		password = getIntent().getStringExtra("password");
		isPassWordRemeber = getIntent().getStringExtra("isPassWordRemeber");
		tv_mobile.setText(username);
		username = username.replace("-", "");
		
		// This spinner is only a default; verify and userLogin replace it with
		// ProgressDialog.show, which makes it cancelable.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		
		tv_remind.setText("由於您在一台新設備上登入，為確保帳號安全，需認證您的行動電話，請您點擊【獲取驗證碼】:"+username);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MemoryUtil.releaseTextView(tv_mobile);
		MemoryUtil.releaseTextView(tv_remind);
		MemoryUtil.releaseTextView(et_code);
		MemoryUtil.releaseButton(bt_sendcode);
		MemoryUtil.releaseButton(bt_sure);
		// Clears queued countdown ticks so none can reach bt_sendcode after its views are
		// released.
		if(handler !=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
}
