/*
 * Lets a user reset a forgotten password with a phone number and an SMS verification code, then
 * signs them in with the new password. getVerificationCode starts a UserGetCodeTask request and a
 * roughly one-minute countdown on the shared handler. confirmSubmit checks the four fields locally
 * and then runs SubmitAlterPasswordTask, whose success path calls userLogin. A successful login
 * finishes the activity and posts a FinishActivityEvent. The same handler crossfades two
 * background images every ten seconds, while the text, touch and focus callbacks keep the confirm
 * button's enabled tag and the highlighted field label in step with the input. onDestroy cancels a
 * running submit task and clears all pending handler messages.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.TranslationTextView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 忘记密码Activity
 */
public class UserFindPasswordActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, TextWatcher, View.OnFocusChangeListener {
    /**
     * Message codes for the shared handler: background crossfade, one countdown tick, and
     * restoring the code button after the countdown ends.
     */
    private final static int WHAT_ANIM = 1;
    private final static int WHAT_UPDATE_TIME = 2;
    private final static int WHAT_AGAIN_GET_CODE = 3;
    //提交修改密码的子线程
    private SubmitAlterPasswordTask submitTask;
    /**
     * The four inputs, in form order: phone number, verification code, new password and its
     * repeat.
     */
    private EditText et_user_tel, et_confirm_code, et_new_pass, et_again_new_pass;

    /**
     * Its tag acts as the enabled state: "1" when all four fields are non-blank, "0" otherwise,
     * and onClick submits only on "1".
     */
    private Button btn_confirm;
    /**
     * The show-password button's tag is "0" while the passwords are masked and "1" while they are
     * shown.
     */
    private ImageButton headLeftBtn, btn_show_password;
    /**
     * Preferences shared with the login screen, holding the remember-password flag and the saved
     * user name.
     */
    private SharedPreferencesUtil spUtil;
    private Button btn_get_code;
    /**
     * Labels above each input, paired by position with the underline views on the next line, so a
     * field's label and line are always shaken or recoloured together.
     */
    private TranslationTextView tv_tel_tag, tv_code_tag, tv_new_pass_tag, tv_again_new_pass_tag;
    private TextView tv_tel_line, tv_code_line, tv_new_pass_line, tv_again_new_pass_line, tv_hint;
    /**
     * Two stacked background images: one is fully visible while the other is faded out, and the
     * hidden one gets the next drawable.
     */
    private ImageView bottomImg, topImg;
    private Animation brightAnim, darkAnim;
    private BaseApplication mApp;

    /**
     * Intent extra that userLogin passes on in FinishActivityEvent. It stays null when the intent
     * has no extras.
     */
    private String fromActivityName;
    /**
     * Selects which image fades in next. While false, topImg fades out and bottomImg fades in, and
     * the darkAnim end swaps topImg's drawable while it is hidden.
     */
    private boolean flag = false;
    /**
     * Set only in onDestroy so that a WHAT_ANIM already being handled starts no animation.
     */
    private boolean isStopAnim = false;
    /* 图片文件id */
    private int[] resId = {R.drawable.loginbg1, R.drawable.loginbg2, R.drawable.loginbg3, R.drawable.loginbg4};
    //当前处于第几帧
    private int index = 0;

    /**
     * Seconds left in the verification-code countdown. getVerificationCode allows a new request
     * only while this is 0.
     */
    private int code_time = 0;

    private static final int DELAYED_TIME = 10;

    private ProgressDialog mProgressDialog;
    /**
     * Makes onFocusChange skip highlighting the first time any field gains focus.
     */
    private boolean isFirst = true;

    /**
     * 判断点击事件的次数
     */
    private boolean isUpdate = true;
    private boolean isFirstTouch = true;

    /**
     * 初始化动画
     */
    private void initAnim() {
        // Fade-in and fade-out run 2000 ms each. fillAfter keeps the faded-out view invisible
        // until the next WHAT_ANIM.
        brightAnim = new AlphaAnimation(0, 1);
        darkAnim = new AlphaAnimation(1, 0);
        brightAnim.setDuration(2000);
        darkAnim.setDuration(2000);
        brightAnim.setFillAfter(true);
        darkAnim.setFillAfter(true);
        // Only darkAnim has a listener, so each crossfade advances the image cycle exactly once.
        darkAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // index wraps over the four drawables: 3 goes to 4 and is reset to 0.
                index++;
                if (index >= resId.length)
                    index = 0;
                // Only the image that has just faded out gets the new drawable, so the swap is
                // never visible. For example, on the first pass flag is false, topImg has faded
                // out and receives resId[1].
                if (flag) {
                    if (bottomImg != null)
                        bottomImg.setImageResource(resId[index]);
                } else {
                    if (topImg != null)
                        topImg.setImageResource(resId[index]);
                }
                // Flipping flag reverses the fade directions for the next WHAT_ANIM, and the
                // delayed message restarts the cycle ten seconds after this fade ends.
                flag = !flag;
                // 延迟
                handler.sendEmptyMessageDelayed(WHAT_ANIM, 10000);
            }
        });
    }

    private void initView() {
        findViewById(R.id.user_findpassword_view).setBackgroundColor(Color.argb(160, 0, 0, 0));
        topImg = (ImageView) findViewById(R.id.user_findpassword_top_img);
        bottomImg = (ImageView) findViewById(R.id.user_findpassword_bottom_img);
        // Starts with the last drawable on top and the first underneath, so the first fade reveals
        // resId[0] from the bottom image.
        topImg.setImageResource(resId[resId.length - 1]);
        bottomImg.setImageResource(resId[index]);
        // Schedules the first crossfade. initAnim runs right after initView in onCreate, so both
        // animations exist long before this message arrives ten seconds later.
        handler.sendEmptyMessageDelayed(WHAT_ANIM, 10000);
        headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headLeftBtn.setOnClickListener(this);
        et_user_tel = (EditText) findViewById(R.id.user_find_tel);
        et_confirm_code = (EditText) findViewById(R.id.user_find_confirm_code);
        et_new_pass = (EditText) findViewById(R.id.new_pass_word);
        et_again_new_pass = (EditText) findViewById(R.id.again_new_pass_word);
        et_user_tel.addTextChangedListener(this);
        et_user_tel.setOnFocusChangeListener(this);
        et_confirm_code.addTextChangedListener(this);
        et_confirm_code.setOnFocusChangeListener(this);
        et_new_pass.addTextChangedListener(this);
        et_new_pass.setOnFocusChangeListener(this);
        et_again_new_pass.addTextChangedListener(this);
        et_again_new_pass.setOnFocusChangeListener(this);

        et_user_tel.setOnTouchListener(this);
        et_confirm_code.setOnTouchListener(this);
        et_new_pass.setOnTouchListener(this);
        et_again_new_pass.setOnTouchListener(this);
        btn_confirm = (Button) findViewById(R.id.user_find_pass_confirm_btn);
        // The confirm button starts disabled (tag "0", dimmed colour) until afterTextChanged sees
        // four non-blank fields.
        btn_confirm.setTag("0");
        btn_confirm.setTextColor(getResources().getColor(R.color.btn_over_color));
        btn_confirm.setOnClickListener(this);
        btn_get_code = (Button) findViewById(R.id.btn_get_confirm_code);
        btn_get_code.setOnClickListener(this);
        btn_show_password = (ImageButton) findViewById(R.id.btn_find_show_password);
        btn_show_password.setTag("0");
        btn_show_password.setOnClickListener(this);

        tv_tel_tag = (TranslationTextView) findViewById(R.id.tv_find_tel_tag);
        tv_tel_tag.init(this, getString(R.string.please_input_id));
        tv_tel_line = (TextView) findViewById(R.id.tv_find_tel_line);
        tv_code_tag = (TranslationTextView) findViewById(R.id.tv_find_confirm_code_tag);
        tv_code_tag.init(this, getString(R.string.please_input_code));
        tv_code_line = (TextView) findViewById(R.id.tv_find_confirm_code_line);
        tv_new_pass_tag = (TranslationTextView) findViewById(R.id.tv_find_new_pass_tag);
        tv_new_pass_tag.init(this, getString(R.string.input_new_pass));
        tv_new_pass_line = (TextView) findViewById(R.id.tv_new_pass_line);
        tv_again_new_pass_tag = (TranslationTextView) findViewById(R.id.tv_find_again_pass_tag);
        tv_again_new_pass_tag.init(this, getString(R.string.please_input_new_again_pass));
        tv_again_new_pass_line = (TextView) findViewById(R.id.tv_again_new_pass_line);
        tv_hint = (TextView) findViewById(R.id.tv_find_hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Fields are checked after trimming, so a field of spaces alone keeps the button disabled.
        // confirmSubmit later checks the untrimmed lengths.
        if (!et_user_tel.getText().toString().trim().equals("")
                && !et_confirm_code.getText().toString().trim().equals("")
                && !et_new_pass.getText().toString().trim().equals("")
                && !et_again_new_pass.getText().toString().trim().equals("")) {

            btn_confirm.setTag("1");
            btn_confirm.setTextColor(Color.WHITE);
        } else {
            btn_confirm.setTag("0");
            btn_confirm.setTextColor(getResources().getColor(R.color.btn_over_color));
        }
        // Refreshes the label highlight for the focused field on the first typing and on the first
        // typing after the first touch.
        if (isUpdate) {
            isUpdate = false;
            updateTag();
        }
    }

    @Override
    public void onClick(View view) {
        // The analytics event is sent for every click, including clicks on a disabled confirm
        // button.
        NewGaUtils.doSendEvent(view);
        switch (view.getId()) {
            case R.id.head_left_btn:
                finish();
                break;
            case R.id.user_find_pass_confirm_btn:
                // A disabled button still receives clicks, so the tag check is what keeps
                // incomplete forms from being submitted.
                if (((String) btn_confirm.getTag()).equals("1")) {
                    confirmSubmit();
                }
                break;
            case R.id.btn_get_confirm_code:
                getVerificationCode();
                break;
            case R.id.btn_find_show_password:
                // The two password fields are toggled together between plain and masked text. The
                // tag and icon record the current state.
                if (((String) btn_show_password.getTag()).equals("0")) {
                    btn_show_password.setTag("1");
                    btn_show_password.setImageResource(R.drawable.show_pass_bg_002);
                    et_new_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_again_new_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    btn_show_password.setTag("0");
                    btn_show_password.setImageResource(R.drawable.show_pass_bg_001);
                    et_new_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_again_new_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of each field.
                et_new_pass.setSelection(et_new_pass.getText().length());
                et_again_new_pass.setSelection(et_again_new_pass.getText().length());
                break;

            default:
                break;
        }
    }

    /**
     * URL 编码查询参数的值
     */
    private static String encodeParam(String value) {
        try {
            // Encodes the value for use in a query string. For example, "a b&c" becomes "a+b%26c".
            // UTF-8 is a charset every Java platform must support, so the raw-value fallback is
            // not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void confirmSubmit() {
        String user_tel = et_user_tel.getText().toString();
        String confirm_code = et_confirm_code.getText().toString();
        String new_pass = et_new_pass.getText().toString();
        String again_new_pass = et_again_new_pass.getText().toString();

        // Checks run in form order and stop at the first failure. Each failure shakes that field's
        // label and underline and shows a toast. A 10-character number such as "0912345678" passes
        // the first check, and the code and both passwords need at least 6 characters.
        if (user_tel.length() < 10) {
            tv_tel_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            tv_tel_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您輸入的行動號碼有誤");
        } else if (confirm_code.length() < 6) {
            tv_code_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            tv_code_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您輸入的驗證碼有誤");
        } else if (new_pass.length() < 6) {
            tv_new_pass_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            tv_new_pass_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "密碼不能小於六位數");
        } else if (again_new_pass.length() < 6) {
            tv_again_new_pass_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            tv_again_new_pass_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "密碼不能小於六位數");
        } else if (!new_pass.equals(again_new_pass)) {
            tv_again_new_pass_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            tv_again_new_pass_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            ToastUtil.showBaseToast(this, "您兩次輸入的密碼不一致,請重新輸入");
        } else {

            if (NetWorkType.isNetworkConnected(this)) {
                // mProgressDialog is created in onCreate. If it is already showing, it is
                // dismissed before being shown again with the new message.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.setMessage("正在找回密碼...");
                mProgressDialog.show();
                // All four values are URL-encoded into the query, and the phone number and new
                // password are also handed to the task for the login that follows.
                String mUrl = "https://www.house-portal.example/api.php"
                        + "?module=user&action=modifyPwd&mobile=" + encodeParam(user_tel)
                        + "&code=" + encodeParam(confirm_code) + "&user_pwd=" + encodeParam(new_pass)
                        + "&user_repwd=" + encodeParam(again_new_pass);
                // Cancels an earlier request that is still running, so only the newest result
                // drives the dialog and login.
                stopSubmitTask();
                submitTask = new SubmitAlterPasswordTask(mUrl, user_tel, new_pass);
                // From Honeycomb on, plain execute runs tasks one after another, so the thread
                // pool executor is used to run this task in parallel with others.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 并行处理
                else
                    submitTask.execute();
            } else
                ToastUtil.showBaseToast(UserFindPasswordActivity.this,
                        getString(R.string.sys_network_error));

        }
    }

    /**
     * 执行修改密码的子线程
     */
    private class SubmitAlterPasswordTask extends AsyncTask<String, Integer, String> {
        private String mUrl;
        private String mUserName;
        private String mPassword;

        public SubmitAlterPasswordTask(String url, String userName, String password) {
            this.mUrl = url;
            this.mUserName = userName;
            this.mPassword = password;
        }

        @Override
        protected String doInBackground(String... params) {
            // The request URL comes from the constructor; the execute parameters are ignored.
            String result = HttpUtils.GetContentFromUrl(UserFindPasswordActivity.this, mUrl);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first on every path, including an empty result, which shows
            // nothing else.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (TextUtil.isNotNull(result)) {
                try {
                    JSONObject ob = new JSONObject(result);
                    String msg = ob.isNull("msg") ? "" : ob.getString("msg");
                    // A missing status reads as "0", so only an explicit "1" counts as success.
                    String status = ob.isNull("status") ? "0" : ob.getString("status");
                    if (status.trim().equals("1")) {
                        // The dialog is shown again with a login message and stays up until
                        // userLogin's callback dismisses it.
                        mProgressDialog.setMessage("正在登入中...");
                        mProgressDialog.show();
                        // 进行登录操作
                        userLogin(mUserName, mPassword);
                    } else {
                        if (TextUtil.isNotNull(msg)) {
                            ToastUtil.showBaseToast(UserFindPasswordActivity.this, msg);
                        }

                        // err_code picks the field to shake: "1" the phone number, "2" the
                        // verification code, "3" the repeated password. A missing code becomes
                        // "0", which matches none of these.
                        String errCode = ob.isNull("err_code") ? "0" : ob.getString("err_code");
                        if (TextUtil.isNotNull(errCode)) {
                            if (errCode.equals("1")) {
                                tv_tel_tag.startAnimation(AnimationUtils.loadAnimation(
                                        UserFindPasswordActivity.this, R.anim.shake_x));
                                tv_tel_line.startAnimation(AnimationUtils.loadAnimation(
                                        UserFindPasswordActivity.this, R.anim.shake_x));
                            } else if (errCode.equals("2")) {
                                tv_code_tag.startAnimation(AnimationUtils.loadAnimation(
                                        UserFindPasswordActivity.this, R.anim.shake_x));
                                tv_code_line.startAnimation(AnimationUtils.loadAnimation(
                                        UserFindPasswordActivity.this, R.anim.shake_x));
                            } else if (errCode.equals("3")) {
                                tv_again_new_pass_tag.startAnimation(AnimationUtils.loadAnimation(
                                        UserFindPasswordActivity.this, R.anim.shake_x));
                                tv_again_new_pass_line
                                        .startAnimation(AnimationUtils.loadAnimation(
                                                UserFindPasswordActivity.this, R.anim.shake_x));
                            }

                        }

                    }

                } catch (Exception e) {
                    // A reply that is not valid JSON, or a parse failure, is reported like a
                    // network error.
                    ToastUtil.showBaseToast(UserFindPasswordActivity.this,
                            getString(R.string.sys_network_error));
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: Android refuses window features requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化状态栏
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_user_find_password);
        //顶部沉浸处理
        StatusBarSpecial.applyViewTop(this);
        isFirst = true;
        mApp = BaseApplication.getInstance();
        // The preferences are named after UserLoginActivity's simple class name, not this
        // activity's, so the keys used here live under that name.
        spUtil = new SharedPreferencesUtil(UserLoginActivity.class.getSimpleName(), this);
        // The spinner dialog cannot be cancelled, so the user cannot dismiss it while a request or
        // login is running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);

        initView();
        initAnim();
        // Without extras, fromActivityName stays null, which TextUtils.isEmpty in userLogin treats
        // the same as "".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("fromActivityName")) {
                this.fromActivityName = extras.getString("fromActivityName");
            } else {
                this.fromActivityName = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running password-change task so its onPostExecute does not touch this
        // destroyed activity.
        stopSubmitTask();
        // Pending handler messages are removed, and this flag also stops WHAT_ANIM from
        // touching the views after destroy.
        isStopAnim = true;
        handler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        MemoryUtil.releaseImageView(bottomImg);
        MemoryUtil.releaseImageView(topImg);
        MemoryUtil.releaseImageButton(headLeftBtn);
        MemoryUtil.releaseImageButton(btn_show_password);
        MemoryUtil.releaseButton(btn_get_code);
        MemoryUtil.releaseButton(btn_confirm);
        MemoryUtil.releaseTextView(et_user_tel);
        MemoryUtil.releaseTextView(et_confirm_code);
        MemoryUtil.releaseTextView(et_new_pass);
        MemoryUtil.releaseTextView(et_again_new_pass);
        MemoryUtil.releaseTextView(tv_tel_line);
        MemoryUtil.releaseTextView(tv_code_line);
        MemoryUtil.releaseTextView(tv_new_pass_line);
        MemoryUtil.releaseTextView(tv_again_new_pass_line);
        MemoryUtil.releaseTextView(tv_hint);

        if (et_user_tel != null)
            et_user_tel.destroyDrawingCache();
        if (et_again_new_pass != null)
            et_again_new_pass.destroyDrawingCache();
        if (et_confirm_code != null)
            et_confirm_code.destroyDrawingCache();
        if (et_new_pass != null)
            et_new_pass.destroyDrawingCache();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ANIM:
                    if (!isStopAnim) {
                        topImg.startAnimation(flag ? brightAnim : darkAnim);
                        bottomImg.startAnimation(flag ? darkAnim : brightAnim);
                    }
                    break;
                case WHAT_UPDATE_TIME:
                    // One tick per second: starting from 59, the button shows 59s down to 0s. When
                    // it shows 0s, the restore message is queued for one second later.
                    btn_get_code.setText(code_time + "s後重新獲取");
                    if (code_time > 0) {
                        code_time--;
                        handler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000);
                    }
                    break;
                case WHAT_AGAIN_GET_CODE:
                    // Restores the button label and background after the countdown.
                    // getVerificationCode removes this message if a new countdown starts first.
                    btn_get_code.setText("重新獲取驗證碼");
                    btn_get_code.setBackgroundResource(R.drawable.send_code_bg_002);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch down on any field re-arms isUpdate and highlights that field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFirstTouch) {
                isUpdate = true;
                isFirstTouch = false;
                setSelectView(v);
            }
        }
        // Returning false lets the EditText still handle the touch itself, so it takes focus and
        // places the cursor as usual.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The first focus gain only clears isFirst. Every later focus gain highlights the newly
        // focused field.
        if (hasFocus && !isFirst) {
            setSelectView(v);
        } else {
            if (hasFocus) {
                isFirst = false;
            }
        }
    }

    /**
     * Maps an input field to its label and underline. Views that are not one of the four fields
     * are ignored.
     */
    private void setSelectView(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.user_find_tel:
                    setTagColor(tv_tel_tag, tv_tel_line);
                    break;
                case R.id.user_find_confirm_code:
                    setTagColor(tv_code_tag, tv_code_line);
                    break;
                case R.id.new_pass_word:
                    setTagColor(tv_new_pass_tag, tv_new_pass_line);
                    break;
                case R.id.again_new_pass_word:
                    setTagColor(tv_again_new_pass_tag, tv_again_new_pass_line);
                    break;
            }
        }
    }

    /**
     * 高亮选中输入框的标签和下划线，其余恢复默认
     */
    private synchronized void setTagColor(TranslationTextView tv, TextView view) {
        // Every field other than the selected one gets the default colour, and its label sits down
        // when the field is blank after trimming, otherwise up.
        if (!tv.equals(tv_tel_tag)) {
            tv_tel_tag.refreshColor(getResources().getColor(R.color.login_textcolor));
            tv_tel_line.setBackgroundColor(getResources().getColor(R.color.login_textcolor));
            if (et_user_tel.getText().toString().trim().equals("")) {
                tv_tel_tag.moveToDown();
            } else {
                tv_tel_tag.moveToUp();
            }
        }
        if (!tv.equals(tv_code_tag)) {
            tv_code_tag.refreshColor(getResources().getColor(R.color.login_textcolor));
            tv_code_line.setBackgroundColor(getResources().getColor(R.color.login_textcolor));
            if (et_confirm_code.getText().toString().trim().equals("")) {
                tv_code_tag.moveToDown();
            } else {
                tv_code_tag.moveToUp();
            }
        }
        if (!tv.equals(tv_new_pass_tag)) {
            tv_new_pass_tag.refreshColor(getResources().getColor(R.color.login_textcolor));
            tv_new_pass_line.setBackgroundColor(getResources().getColor(R.color.login_textcolor));
            if (et_new_pass.getText().toString().trim().equals("")) {
                tv_new_pass_tag.moveToDown();
            } else {
                tv_new_pass_tag.moveToUp();
            }
        }
        if (!tv.equals(tv_again_new_pass_tag)) {
            tv_again_new_pass_tag.refreshColor(getResources().getColor(R.color.login_textcolor));
            tv_again_new_pass_line.setBackgroundColor(getResources().getColor(R.color.login_textcolor));
            if (et_again_new_pass.getText().toString().trim().equals("")) {
                tv_again_new_pass_tag.moveToDown();
            } else {
                tv_again_new_pass_tag.moveToUp();
            }
        }
        // The selected field's label is always raised and both it and its underline are coloured,
        // even when the field is empty.
        tv.refreshColor(getResources().getColor(R.color.chengse));
        tv.moveToUp();
        view.setBackgroundColor(getResources().getColor(R.color.chengse));
    }

    /**
     * 关闭修改密码的子线程
     */
    private void stopSubmitTask() {
        // Only a task still in the RUNNING state is cancelled and cleared. A finished task stays
        // referenced until confirmSubmit replaces it.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * 第一次点击输入框
     */
    private void updateTag() {
        // Highlights the first focused field in form order. If no field has focus, nothing
        // changes.
        if (et_user_tel.isFocused())
            setTagColor(tv_tel_tag, tv_tel_line);
        else if (et_confirm_code.isFocused())
            setTagColor(tv_code_tag, tv_code_line);
        else if (et_new_pass.isFocused())
            setTagColor(tv_new_pass_tag, tv_new_pass_line);
        else if (et_again_new_pass.isFocused())
            setTagColor(tv_again_new_pass_tag, tv_again_new_pass_line);
    }

    /**
     * 用户请求验证码的子线程
     */
    private class UserGetCodeTask extends AsyncTask<String, Integer, String> {
        private String userTel;

        public UserGetCodeTask(String tel) {
            userTel = tel;
        }

        @Override
        protected String doInBackground(String... params) {
            // The phone number is URL-encoded into the request, which asks for a code meant for
            // password recovery.
            String url = "https://www.house-portal.example/api.php"
                    + "?module=user&action=getVerifyCode&type=findpwd&mobile=" + encodeParam(userTel);
            String result = HttpUtils.GetContentFromUrl(UserFindPasswordActivity.this, url);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (TextUtil.isNotNull(result)) {
                try {
                    JSONObject ob = new JSONObject(result);
                    String status = ob.isNull("status") ? "0" : ob.getString("status");
                    // A missing status also reads as "0" and is handled as a failure.
                    if (status.trim().equals("0")) {
                        String errCode = ob.isNull("err_code") ? "" : ob.getString("err_code");
                        // err_code "2" turns the hint text red and shakes it. Any server message
                        // is then shown as a toast.
                        if (errCode.equals("2")) {
                            tv_hint.setTextColor(Color.RED);
                            tv_hint.startAnimation(AnimationUtils.loadAnimation(
                                    UserFindPasswordActivity.this, R.anim.shake_x));
                        }
                        String msg = ob.isNull("msg") ? "" : ob.getString("msg");
                        if (TextUtil.isNotNull(msg)) {
                            ToastUtil.showBaseToast(UserFindPasswordActivity.this, msg);
                        }
                    }
                } catch (Exception e) {
                }

            }

        }

    }

    private void getVerificationCode() {
        // Checks the network first, then requires at least 10 characters in the phone field. A
        // shorter entry shakes its label and underline.
        if (NetWorkType.isNetworkConnected(this)) {
            String mobile = et_user_tel.getText().toString();
            if (TextUtil.isNotNull(mobile) && mobile.length() >= 10) {
                // Allows a request only when no countdown is running. During the last second,
                // after the 0s tick, code_time is 0 and no tick is pending, so a new request can
                // start. Removing the pending restore message then keeps it from overwriting the
                // new countdown.
                if (code_time == 0 && !handler.hasMessages(WHAT_UPDATE_TIME)) {
                    handler.removeMessages(WHAT_AGAIN_GET_CODE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new UserGetCodeTask(mobile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 并行处理
                    } else
                        new UserGetCodeTask(mobile).execute();
                    // The countdown starts as soon as the request is launched, whatever the server
                    // answers. The immediate message shows "59s" and then the handler ticks every
                    // second.
                    code_time = 59;
                    btn_get_code.setBackgroundResource(R.drawable.send_code_bg_001);
                    handler.sendEmptyMessage(WHAT_UPDATE_TIME);
                }

            } else {
                tv_tel_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                tv_tel_line.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            }
        } else {
            ToastUtil.showBaseToast(UserFindPasswordActivity.this,
                    getString(R.string.sys_network_error));
        }
    }

    private void userLogin(String userName, String password) {
        if (NetWorkType.isNetworkConnected(UserFindPasswordActivity.this)) {
            // A stored remember-password flag of true is sent as "0", and false as "1".
            String rememberPasswordFlag = spUtil
                    .getBoolean("is_remember_password") ? "0" : "1";
            String userAgent = InfoUtils.getInstance().getUserAgent();
            userAgent = String.valueOf(userAgent.replace("/", "@"));
            userAgent = EncodeUtils.base64Encode2String(userAgent.getBytes());

            Map<String, String> params = CommonUtils.getPostParams("https://www.house-portal.example/api.php",
                    Urls.DO_USER_LOGIN_ACTION);
            params.put("ajax", "1");
            params.put("userAgent", userAgent);
            params.put("username", userName);
            params.put("password", password);
            params.put("isPassWordRemeber", rememberPasswordFlag);
            // The access token comes from the application's current user info, so the request can
            // carry a session the app already holds.
            params.put("access_token", mApp.getHouseUserInfo().getAccessToken());

            UserHelper.getInstance(mApp).doUserLogin(params,
                    new UserHelper.UserHelperCallback() {

                        @Override
                        public void onPostExecute(String result) {
                            // The callback first dismisses the progress dialog that
                            // SubmitAlterPasswordTask left showing.
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            // Empty replies and the literal text "null" are ignored, and a parsed
                            // map without a status key is ignored too.
                            if (result != null && !result.equals("")
                                    && !result.equals("null")) {
                                HashMap<String, Object> xml = JsonUtils
                                        .mapperJson(result);
                                if (xml != null && !xml.equals("null")
                                        && !xml.equals("")
                                        && xml.containsKey("status")) {
                                    String status = (String) xml.get("status");
                                    String msg;
                                    HashMap data;
                                    if (xml.containsKey("data")) {
                                        data = (HashMap) xml
                                                .get("data");
                                    } else {
                                        data = new HashMap<>();
                                    }

                                    // On success the IM token is requested, and the phone number
                                    // is saved as user_name only when remember-password is off.
                                    // The activity then finishes and, if fromActivityName is set,
                                    // a FinishActivityEvent carrying that name is posted.
                                    if (status.equals("1")) {

                                        ToastUtil.showBaseToast(UserFindPasswordActivity.this, "帳號登入成功！");
                                        TwImClient.getInstance(UserFindPasswordActivity.this).requestTokenIm(false);
                                        if (!spUtil.getBoolean(
                                                "is_remember_password")) {
                                            spUtil.setString(
                                                    "user_name",
                                                    userName);
                                        }
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                        if (!TextUtils.isEmpty(fromActivityName)) {
                                            EventBus.getDefault().post(new FinishActivityEvent(fromActivityName));
                                        }

                                    } else if (status.equals("0")) {
                                        // A "mobile" entry in data means the login needs phone
                                        // verification. VetifyPhoneActivity is opened with that
                                        // number and the new password, and the method returns
                                        // without the failure toast. An empty number does nothing.
                                        if (data.containsKey("mobile")) {
                                            try {
                                                String mobile = (String) data.get("mobile");
                                                if (!TextUtils.isEmpty(mobile)) {
                                                    Intent intent = new Intent(UserFindPasswordActivity.this, VetifyPhoneActivity.class);
                                                    intent.putExtra("mobile", mobile);
                                                    intent.putExtra("password", password);
                                                    intent.putExtra("isPassWordRemeber", 1);
                                                    ToastUtil.showBaseToastLong(UserFindPasswordActivity.this, "由於您在一台新設備上登入，為確保帳號安全，需認證您的行動電話，請您點擊【獲取驗證碼】:" + mobile);
                                                    UserFindPasswordActivity.this.startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                            }
                                            return;
                                        } else if (data.containsKey("msg")) {
                                            msg = (String) data.get("msg");
                                        } else {
                                            msg = "帳號登入失敗！";
                                        }

                                        ToastUtil.showBaseToast(UserFindPasswordActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
        }
    }

}
