/*
 * Links the account identified by fbUserId to a mobile number that is verified by SMS code, then
 * logs the user in. initViews wires the clickable views to onClick, and both inputs and the
 * agreement checkbox to doCheckInput, which stores "1" or "0" in bt_bind's tag and recolors it.
 * onClick calls bindFB only when that tag is "1". getVerifyCode requests a code and, on status
 * "1", starts a 60-second countdown in which mHandler re-posts itself once a second. bindFB posts
 * the phone, code and fbUserId; on success it saves a User from the response, requests an IM
 * token, opens MainActivity and finishes.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.ClearEditText;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener and text watcher, so one onClick switch and one
 * afterTextChanged serve every view.
 */
public class FbBindActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private BaseApplication mApp;
    private Context mContext;
    private ProgressDialog progressDialog;
    private TextView tv_phone_error, tv_code_error, tv_getcode;
    private ClearEditText cet_phone;
    private EditText et_code;
    private CheckBox cb_agree;
    private RoundAngleButton bt_bind;
    /**
     * Stays null when the Intent has no extras, and becomes "" when extras exist without the key;
     * either value is sent unchanged as fbId and as the register screen's fb_id.
     */
    private String fbUserId;
    private HeadManage headManage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉標題欄
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mApp = BaseApplication.getInstance();
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_fb_bind);
        StatusBarSpecial.applyViewTop(this);
        // 取得本頁面傳遞過來的值
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fbUserId = b.containsKey("fbUserId") ? b.getString("fbUserId") : "";
        }
        // Restyles the shared header with a white background and a gray back arrow; the arrow only
        // finishes this activity.
        headManage = new HeadManage(this);
        headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
        headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.white));
        headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
        headManage.ib_back.setBackgroundColor(getResources().getColor(R.color.white));
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must come after setContentView, because initViews looks views up in that layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // A progress dialog still showing during a bind request is dismissed so that it does not
        // outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (headManage != null) {
            headManage.destroyResource();
        }
        MemoryUtil.releaseTextView(tv_phone_error);
        MemoryUtil.releaseTextView(tv_code_error);
        MemoryUtil.releaseTextView(tv_getcode);
        MemoryUtil.releaseTextView(cet_phone);
        MemoryUtil.releaseTextView(et_code);
        MemoryUtil.releaseTextView(et_code);
        MemoryUtil.releaseTextView(cb_agree);
        MemoryUtil.releaseTextView(bt_bind);
    }

    // 初始化控件
    private void initViews() {
        // These four link views are local because they only navigate and never change state,
        // unlike the fields kept for validation and the countdown.
        TextView tv_regist = (TextView) findViewById(R.id.tv_regist);
        TextView tv_service = (TextView) findViewById(R.id.tv_service);
        TextView tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        TextView tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_phone_error = (TextView) findViewById(R.id.tv_phone_error);
        tv_code_error = (TextView) findViewById(R.id.tv_code_error);
        cet_phone = (ClearEditText) findViewById(R.id.cet_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        bt_bind = (RoundAngleButton) findViewById(R.id.bt_bind);
        tv_regist.getPaint().setFlags(tv_regist.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setFlags(tv_service.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_disclaimer.getPaint().setFlags(tv_disclaimer.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setFlags(tv_privacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The tag is the enable flag read by onClick; starting at "0" with the disabled colors
        // matches what doCheckInput sets for empty input.
        bt_bind.setTag("0");
        bt_bind.setRoundText("完成綁定并登入", ScreenSize.dipToPx(this, 15), Color.WHITE);
        bt_bind.setRoundAngle(0xff999999, 1, 10, 0xff999999);
        tv_regist.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_disclaimer.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        bt_bind.setOnClickListener(this);
        // Unchecking the box must disable the button even when both fields are filled, so the
        // checkbox triggers the same check as typing.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doCheckInput();
            }
        });
        // Both fields share this activity as watcher; afterTextChanged does not tell them apart
        // and always re-checks everything.
        cet_phone.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
    }

    // 倒數時間
    private int code_time = 0;
    /**
     * Message codes for mHandler: one countdown tick, and re-enabling the resend link.
     */
    private final static int WHAT_UPDATE_TIME = 2;
    private final static int WHAT_AGAIN_GET_CODE = 3;
    /**
     * Created during construction on the main thread, so it binds to that looper and handleMessage
     * can change views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Trace: code_time 60 shows "(60s)", drops to 59 and re-posts after 1000 ms. When
                // "(1s)" shows, code_time is 1 and fails the "> 1" test, so the re-enable message
                // goes out one second later, giving 60 visible ticks.
                case WHAT_UPDATE_TIME:
                    tv_getcode.setText("已發送(" + code_time + "s)");
                    tv_getcode.setTextColor(0xff999999);
                    if (code_time > 1) {
                        code_time--;
                        mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000);
                    }
                    break;
                // 可重獲
                case WHAT_AGAIN_GET_CODE:
                    // Undoes the setClickable(false) set when the code was sent, so the user can
                    // request a new code.
                    tv_getcode.setClickable(true);
                    tv_getcode.setText("獲取驗證碼");
                    tv_getcode.setTextColor(0xff999999);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        doCheckInput();
    }

    @Override
    public void onClick(View v) {
        // All registered views share this switch; the three document links differ only in title
        // and target page.
        switch (v.getId()) {
            case R.id.tv_regist:
                Intent intent1 = new Intent();
                intent1.setClass(FbBindActivity.this, UserRegisterChooseActivity.class);
                // Forwards fbUserId so that the register screen can continue the same linking
                // flow.
                intent1.putExtra("fb_id", fbUserId);
                startActivity(intent1);
                break;
            case R.id.tv_service:
                Intent intent2 = new Intent();
                intent2.setClass(this, HtmlNoCacheActivity.class);
                intent2.putExtra("title", "服務條款");
                intent2.putExtra("jump_url", "https://m.rental.example/v2/terms/service"); // 轉向連結
                startActivity(intent2);
                break;
            case R.id.tv_disclaimer:
                Intent intent3 = new Intent();
                intent3.setClass(this, HtmlNoCacheActivity.class);
                intent3.putExtra("title", "免責聲明");
                intent3.putExtra("jump_url", "https://m.rental.example/v2/terms/disclaimer"); // 轉向連結
                startActivity(intent3);
                break;
            case R.id.tv_privacy:
                Intent intent4 = new Intent();
                intent4.setClass(this, HtmlNoCacheActivity.class);
                intent4.putExtra("title", "隱私權聲明");
                intent4.putExtra("jump_url", "https://m.rental.example/v2/terms/privacy"); // 轉向連結
                startActivity(intent4);
                break;
            case R.id.tv_getcode:
                getVerifyCode();
                break;
            case R.id.bt_bind:
                // The tag is set only by initViews and doCheckInput, so a tap on a gray button
                // does nothing and gives no feedback.
                if (bt_bind.getTag() != null && bt_bind.getTag().equals("1")) {
                    bindFB();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes only when the box is checked and both trimmed fields are non-empty. It does not check
     * phone format or code length; bindFB does that on click. Example: phone "0912345678" with
     * code "  " trims to empty, so the tag stays "0".
     */
    private void doCheckInput() {
        boolean bCheckPass = false;
        bCheckPass = !cb_agree.isChecked() || TextUtils.isEmpty(cet_phone.getText().toString().trim())
                || TextUtils.isEmpty(et_code.getText().toString().trim()) ? false : true;
        if (bCheckPass) {
            bt_bind.setTag("1");
            // Tag "1" and the active colors together; the else branch restores exactly the initial
            // disabled state.
            bt_bind.setRoundAngle(0xffff6600, 1, 10, 0xffff6600);
        } else {
            bt_bind.setTag("0");
            bt_bind.setRoundAngle(0xff999999, 1, 10, 0xff999999);
        }
    }

    // 獲取驗證碼
    private void getVerifyCode() {
        // Only the prefix and length are checked: "0912345678" passes, while "912345678" (9 chars)
        // and "0812345678" fail with a toast and send no request.
        String phone = cet_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showBaseToast(mContext, "行動電話不能為空");
        } else if (!phone.startsWith("09") || phone.length() != 10) {
            ToastUtil.showBaseToast(mContext, "請輸入正確的行動電話");
        } else {
            // Request parameters for the verify-code action; mobile_id comes from
            // MobileUtil.getSoleId for this device.
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile_id", MobileUtil.getSoleId(mContext));
            hashMap.put("device", "android");
            hashMap.put("module", "iphone");
            hashMap.put("action", "oauthBindVerifyCode");
            hashMap.put("mobile", phone);
            hashMap.put("version", InfoUtils.getInstance().getVersion());
            String url = "https://www.rental.example/api.php";
            HttpHelper.getUrlCommon(mContext, url, hashMap, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Any status other than "1" shows the server's msg both as a toast and
                        // under the phone field. A response missing status or msg makes getString
                        // throw, and the empty catch leaves the screen unchanged.
                        if (TextUtils.isEmpty(status) || !status.equals("1")) {
                            ToastUtil.showBaseToast(mContext, "" + msg);
                            tv_phone_error.setText(msg);
                            tv_phone_error.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showBaseToast(FbBindActivity.this.mContext, "發送成功，60秒後可重新發送");
                            // 更新倒數時間
                            code_time = 60;
                            mHandler.sendEmptyMessage(WHAT_UPDATE_TIME);
                            tv_getcode.setClickable(false);
                            tv_phone_error.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    // 绑定FB
    private void bindFB() {
        // Checks run in order: agreement, phone empty, phone format, code empty, code length of
        // exactly 6. The first failure shows its toast and sends nothing. They repeat here because
        // the enabled tag only guarantees non-empty input.
        String phone = cet_phone.getText().toString().trim();
        if (cb_agree.isChecked()) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showBaseToast(mContext, "行動電話不能為空");
            } else if (!phone.startsWith("09") || phone.length() != 10) {
                ToastUtil.showBaseToast(mContext, "請輸入正確的行動電話");
            } else {
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showBaseToast(mContext, "驗證碼不能為空");
                } else if (code.length() != 6) {
                    ToastUtil.showBaseToast(mContext, "請輸入正確的驗證碼");
                } else {
                    // Indeterminate and cancelable. Cancelling only hides it; the request still
                    // completes and its callback still runs.
                    progressDialog = ProgressDialog.show(mContext, "", "賬號綁定中...", true);
                    progressDialog.setCancelable(true);
                    // 參數的Map
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("mobile_id", MobileUtil.getSoleId(mContext));
                    // appId carries the same device id as mobile_id.
                    hashMap.put("appId", MobileUtil.getSoleId(mContext));
                    hashMap.put("device", "android");
                    hashMap.put("module", "iphone");
                    hashMap.put("action", "oauthBind");
                    hashMap.put("code", code);
                    hashMap.put("fbId", fbUserId);
                    hashMap.put("mobile", phone);
                    hashMap.put("version", InfoUtils.getInstance().getVersion());
                    String url = "https://www.rental.example/api.php";
                    HttpHelper.postUrlCommon(mContext, url, hashMap, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Dismissed before parsing, so a malformed response that throws
                                // into the empty catch still clears the dialog.
                                if ((progressDialog != null) && (progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                }
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (TextUtils.isEmpty(status) || !status.equals("1")) {
                                    String msg = jsonObject.getString("msg");
                                    // A failed bind calls doHouseUserLogout before the server's
                                    // msg is shown under the code field.
                                    mApp.doHouseUserLogout();
                                    ToastUtil.showBaseToast(mContext, "" + msg);
                                    tv_code_error.setText(msg);
                                    tv_code_error.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtil.showBaseToast(mContext, "賬號綁定成功");
                                    tv_code_error.setVisibility(View.GONE);
                                    tv_phone_error.setVisibility(View.GONE);
                                    // "data" is read as a string and parsed again as its own
                                    // object; every user field is then read from it through
                                    // JSONAnalyze.getJSONValue.
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String userAdid = JSONAnalyze.getJSONValue(jsonObject1, "user_id");
                                    String userCoin = JSONAnalyze.getJSONValue(jsonObject1, "user_coin");
                                    String accessTokrn = JSONAnalyze.getJSONValue(jsonObject1, "access_token");
                                    String expireTime = JSONAnalyze.getJSONValue(jsonObject1, "expire_time");
                                    String userRealName = JSONAnalyze.getJSONValue(jsonObject1, "real_name");
                                    String userAvata = JSONAnalyze.getJSONValue(jsonObject1, "user_avatar");
                                    String group_mobile = JSONAnalyze.getJSONValue(jsonObject1, "user_mobile");
                                    String link_man = JSONAnalyze.getJSONValue(jsonObject1, "link_man");
                                    String role = JSONAnalyze.getJSONValue(jsonObject1, "role");
                                    String userName = JSONAnalyze.getJSONValue(jsonObject1, "user_name");
                                    String userChatPw = JSONAnalyze.getJSONValue(jsonObject1, "chat_pw");
                                    String isChatReg = JSONAnalyze.getJSONValue(jsonObject1, "chat_reg");
                                    User user = new User();
                                    user.setUserId(userAdid);
                                    user.setUserCoin(userCoin);
                                    user.setAccessToken(accessTokrn);
                                    user.setExpireTime(expireTime);
                                    user.setLinkMan(link_man);
                                    user.setUserChatPw(userChatPw);
                                    user.setIsChatReg(isChatReg);
                                    user.setRealName(userRealName);
                                    user.setUserName(userName);
                                    user.setUserAvatar(userAvata);
                                    user.setUserMobile(group_mobile);
                                    user.setRole(role);
                                    // The user is saved before the IM token request and the jump
                                    // to MainActivity. finish then removes this screen, so Back
                                    // does not return to it.
                                    mApp.saveHouseUserInfo(user);
                                    TwImClient.getInstance(mContext).requestTokenIm(false);
                                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                                    finish();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        } else {
            ToastUtil.showBaseToast(mContext, "請同意服務條款、免責聲明、隱私權聲明");
        }
    }

}
