/*
 * Runs the login screen. It takes a username and password, or a Facebook identity, and posts them
 * through UserHelper.doUserLogin. On success it routes the user onward based on the launch extras,
 * then finishes. onCreate reads the extras into fields (initData), wires the views and the
 * Facebook callback (initView), and builds the fade animations (initAnim); a Handler and the dark
 * animation's end listener then crossfade two stacked background images until onDestroy stops
 * them. Floating field labels and underline colours follow focus, touch and text changes, and a
 * sticky HomePostEvent received through EventBus can be replayed after a password login.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.event.HomePostEvent;
import com.lanvavio.android.house591.event.WebViewEvent;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.im.activity.ChatActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.TranslationTextView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.log.ALog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanvavio.im.util.SPUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, text and focus listener for both input fields and all buttons;
 * each callback branches on the view id or on which field has focus.
 */
public class UserLoginActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, TextWatcher, View.OnFocusChangeListener {

    public static final String START_ACTION = "userlogin.action.START";
    private String isFrom;
    /**
     * Copied from the launch intent and passed unchanged in a WebViewEvent after a successful
     * login when is_from_webview was set.
     */
    private String isRefreshPage, isExecuteJs, executejsContext;
    private SharedPreferencesUtil dialogUtils;
    /**
     * Multiplied by 1000L wherever it is used, giving 10000 ms between fade rounds.
     */
    private static final int DELAYED_TIME = 10;// 动画切换的间隔（秒）
    private static final int WHAT_ANIM = 1;// handler的what
    private TextView tvIdLine, tvPassLine;
    private TranslationTextView tvIdTag, tvPassTag;
    private TextView userReg, forgotPassword;
    private EditText userNameEt, passWordEt;
    private Button userLoginBtn, passWordRemeber;
    private ImageButton headLeftBtn;
    private ImageButton showImg;
    private ProgressDialog progressDialog;

    /**
     * tagWeb defaults to "0", but initData overwrites it with the extra, which may be null; it is
     * only tested with "1".equals, so null behaves like "0". The other strings carry chat and
     * house details forwarded to ChatActivity or VetifyPhoneActivity.
     */
    private String tagWeb = "0", from_uid, target_uid, target_name, from, tag_detail, houseId, house_title, house_price, house_img;
    /**
     * Set to this activity in initData; the login callbacks cast it back to BaseActivity to finish
     * the screen.
     */
    private Context mContext;
    private String userNameText, passWordText;
    /**
     * Preference store holding reg_api_status, read when the register link is clicked.
     */
    private SharedPreferencesUtils mPrefs;
    private boolean isFromHome;
    private boolean isFromWebview;
    /**
     * Incremented by every onResume and every Facebook button press. doUserFacebookHttpLogin drops
     * results while it is at most 1: the first onResume alone leaves it at 1, and one press after
     * that raises it to 2, which lets the request through.
     */
    private int counter = 0;

    /**
     * Sent with the password login only when not null; the value "1" also opens UserHouseActivity
     * after success.
     */
    private String videoActive = "";
    private CallbackManager callbackManager;
    /**
     * Set from AccessToken.getCurrentAccessToken on each button press and replaced by the token of
     * a successful LoginResult; its token string is sent as fb_token and handed to FbBindActivity.
     */
    private AccessToken fbAccessToken;
    private ImageView fb_login;
    /**
     * True when a Facebook login starts from the button. It is cleared after the first
     * nofacebookbind reply opens FbBindActivity, so later such replies are ignored until the
     * button is pressed again.
     */
    private boolean wantBind = true;
    /**
     * True while a Facebook login request is in flight, cleared at the top of its callback; while
     * true, a further bind-enabled Facebook attempt is dropped.
     */
    private boolean isLogining = false;
    /**
     * Supplies the current access_token sent with both kinds of login request.
     */
    private BaseApplication mApp;
    /**
     * fromWhere and mFrom come from the extras bundle and default to empty when absent;
     * push_message or applink_detail makes the back actions open MainActivity before finishing.
     */
    private String fromWhere = "";
    private String mFrom = "";
    /**
     * Per-screen preferences holding is_remember_password and the remembered user_name. A stored
     * false means remembering is on: the name is prefilled and saved, and isPassWordRemeber is
     * sent as "1".
     */
    private SharedPreferencesUtil spUtil;

    private ImageView topImg, bottomImg;
    private Animation brightAnim, darkAnim;
    /**
     * flag picks the next round: false fades topImg out and bottomImg in, true the reverse.
     * isUpdate lets afterTextChanged run updateTag once until re-armed; isFirstTouch limits touch
     * handling to the first ACTION_DOWN; isStopAnim stops the handler from starting more fades.
     */
    private boolean flag = false, isUpdate = true, isFirstTouch = true, isStopAnim = false;
    /**
     * Background drawables used in order; index wraps after the last, e.g. with four entries index
     * 3 becomes 4 and is reset to 0.
     */
    private int[] resId = {R.drawable.loginbg1, R.drawable.loginbg2, R.drawable.loginbg3, R.drawable.loginbg4};
    private int index = 0;
    /**
     * Lets onFocusChange skip restyling on the first focus gain it sees.
     */
    private boolean isFirst = true;

    /**
     * Last sticky HomePostEvent delivered by EventBus. After a password login launched from home,
     * its target activity is started with its bundle; it is also handed to VetifyPhoneActivity.
     */
    private HomePostEvent postEvent;

    /**
     * Builds the two alpha animations shared by both images. Both keep their end state, so a
     * faded-out image stays transparent until its next fade in. Only darkAnim has a listener, and
     * each round gives darkAnim to exactly one image, so its end callback runs once per round.
     */
    private void initAnim() {

        brightAnim = new AlphaAnimation(0, 1);// 变亮动画
        darkAnim = new AlphaAnimation(1, 0);// 变暗动画

        // 设置动画播放持续时长
        brightAnim.setDuration(2000);
        darkAnim.setDuration(2000);

        // 动画播放结束后保持状态
        brightAnim.setFillAfter(true);
        darkAnim.setFillAfter(true);

        darkAnim.setAnimationListener(new Animation.AnimationListener() {// 暗动画的监听器
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The picture is advanced while the outgoing image is fully transparent, so the
                // swap cannot be seen.
                index++;
                if (index >= resId.length) {
                    index = 0;
                }

                // 切换图片
                if (flag) {
                    // 若不为空，改变下面的图片
                    if (bottomImg != null) {
                        // Loads into whichever image just faded out: with flag true that is
                        // bottomImg, otherwise topImg below. From the start, top shows loginbg4
                        // and bottom loginbg1; the first round fades top out, index becomes 1, and
                        // top is loaded with loginbg2 to fade back in next round.
                        GlideUtil.INSTANCE.loadLocalImage(mContext,resId[index], bottomImg);
                    }
                } else {
                    // 若不为空，改变上面的图片
                    if (topImg != null) {
                        GlideUtil.INSTANCE.loadLocalImage(mContext,resId[index], topImg);
                    }
                }

                // Flipping here swaps which image brightens on the next message. The next round is
                // then queued from the end of this fade, so rounds start about 2000 ms of fading
                // plus 10000 ms apart.
                flag = !flag;

                // 发消息，10000毫秒后切换图片
                handler.sendEmptyMessageDelayed(WHAT_ANIM, DELAYED_TIME * 1000L);
            }
        });

    }

    /**
     * Created on the main thread with no explicit Looper, so messages run there. Each WHAT_ANIM
     * message starts one round; the chain continues only through darkAnim's end listener, and
     * onDestroy both sets isStopAnim and removes pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_ANIM) {
                if (!isStopAnim) {
                    // Both images start together with opposite animations, so one brightens while
                    // the other darkens.
                    topImg.startAnimation(flag ? brightAnim : darkAnim);
                    bottomImg.startAnimation(flag ? darkAnim : brightAnim);
                }
            }

        }
    };


    /**
     * Reads the launch extras into fields and opens the preference helpers. It must run before
     * initView, which reads mContext and spUtil. Missing string extras come back null; only
     * fromWhere and mFrom get empty defaults.
     */
    private void initData(Bundle savedInstanceState) {
        isFirst = true;
        isStopAnim = false;
        mContext = UserLoginActivity.this;
        dialogUtils = new SharedPreferencesUtil("dialog", mContext);
        mPrefs = new SharedPreferencesUtils(mContext, "house591");
        spUtil = new SharedPreferencesUtil(UserLoginActivity.class.getSimpleName(), mContext);
        mApp = (BaseApplication) this.getApplication();

        Intent intent = getIntent();
        if (intent != null) {
            isFromHome = intent.getBooleanExtra("is_from_home", false);
            isFromWebview = intent.getBooleanExtra("is_from_webview", false);
            tagWeb = intent.getStringExtra("tagWeb");
            videoActive = intent.getStringExtra("videoActive");
            isRefreshPage = intent.getStringExtra("isRefreshPage");
            isExecuteJs = intent.getStringExtra("isExecuteJs");
            executejsContext = intent.getStringExtra("executejsContext");
            from = intent.getStringExtra("from");
            target_uid = intent.getStringExtra("target_uid");
            from_uid = intent.getStringExtra("from_uid");
            target_name = intent.getStringExtra("target_name");
            tag_detail = intent.getStringExtra("tag_detail");
            isFrom = intent.getStringExtra("is_from");
            houseId = intent.getStringExtra("houseId");
            house_title = intent.getStringExtra("house_title");
            house_price = intent.getStringExtra("house_price");
            house_img = intent.getStringExtra("house_img");
            // Key checks leave empty strings instead of null when a key is absent. mFrom holds the
            // same "from" extra as the from field, but with that empty default; any exception is
            // swallowed and the earlier values are kept.
            try {
                Bundle bdle = intent.getExtras();
                if (bdle != null) {
                    if (bdle.containsKey("fromWhere")) {
                        fromWhere = bdle.getString("fromWhere");
                    } else {
                        fromWhere = "";
                    }
                    if (bdle.containsKey("from")) {
                        mFrom = bdle.getString("from");
                    } else {
                        mFrom = "";
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Wires views and listeners, restores the remember-account style, queues the first background
     * fade and registers the Facebook login callback. The first WHAT_ANIM message fires 10000 ms
     * later, after onCreate has run initAnim.
     */
    private void initView() {
        findViewById(R.id.user_login_view).setBackgroundColor(Color.argb(160, 0, 0, 0));
        topImg = (ImageView) findViewById(R.id.user_login_top_img);
        bottomImg = (ImageView) findViewById(R.id.user_login_bottom_img);
        // Top starts with the last picture and bottom with resId[0], since index is still 0 here.
        GlideUtil.INSTANCE.loadLocalImage(mContext,resId[resId.length - 1], topImg);
        GlideUtil.INSTANCE.loadLocalImage(mContext,resId[index], bottomImg);

        // Only the first round is queued here; later rounds are queued from darkAnim's end
        // listener.
        handler.sendEmptyMessageDelayed(WHAT_ANIM, DELAYED_TIME * 1000L);
        headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headLeftBtn.setOnClickListener(this);
        passWordRemeber = (Button) findViewById(R.id.btn_remember_account);
        fb_login = (ImageView) findViewById(R.id.fb_login);
        passWordRemeber.setOnClickListener(this);

        // 密码记住状态
        if (!spUtil.getBoolean("is_remember_password")) {
            // A stored false means remembering is on. onClick applies the same two styles when the
            // button toggles.
            passWordRemeber.setTextColor(getResources().getColor(
                    R.color.chengse));
            passWordRemeber
                    .setBackgroundResource(R.drawable.remember_account_bg_001);
        } else {
            passWordRemeber.setTextColor(getResources().getColor(
                    R.color.login_textcolor));
            passWordRemeber
                    .setBackgroundResource(R.drawable.remember_account_bg_002);
        }

        userReg = (TextView) findViewById(R.id.btn_register);
        userReg.setOnClickListener(this);
        forgotPassword = (TextView) findViewById(R.id.btn_forgot_password);
        forgotPassword.setOnClickListener(this);

        // tag
        tvIdTag = (TranslationTextView) findViewById(R.id.tv_id_tag);
        tvIdTag.init(UserLoginActivity.this, getString(R.string.input_id));
        tvPassTag = (TranslationTextView) findViewById(R.id.tv_pass_tag);
        tvPassTag.init(UserLoginActivity.this, getString(R.string.input_pass));

        // line
        tvIdLine = (TextView) findViewById(R.id.tv_id_line);
        tvPassLine = (TextView) findViewById(R.id.tv_pass_line);

        // edittext
        userNameEt = (EditText) findViewById(R.id.user_name);
        passWordEt = (EditText) findViewById(R.id.pass_word);

        // The saved name is prefilled only when remembering is on; focus then moves to the
        // password and the id label is lifted so it does not cover the text. This runs before the
        // text watcher is added, so this setText does not reach afterTextChanged.
        if (!spUtil.getBoolean("is_remember_password")) {// 记住账号
            String username = spUtil.getString("user_name");
            if (TextUtil.isNotNull(username)) {
                userNameEt.setText(username);

                passWordEt.requestFocus();
                passWordEt.setSelection(0);
                tvIdTag.setLocationToUp();
            }
        }

        fb_login.setOnClickListener(this);

        // The same listeners serve both fields; setSelectView tells them apart by view id and
        // updateTag by focus.
        userNameEt.setOnTouchListener(this);
        passWordEt.setOnTouchListener(this);
        userNameEt.addTextChangedListener(this);
        passWordEt.addTextChangedListener(this);
        userNameEt.setOnFocusChangeListener(this);
        passWordEt.setOnFocusChangeListener(this);

        showImg = (ImageButton) findViewById(R.id.btn_show_pass);
        // The tag holds the visibility state: "0" masked, "1" shown.
        showImg.setTag("0");
        showImg.setOnClickListener(this);

        userLoginBtn = (Button) findViewById(R.id.user_login_btn);
        userLoginBtn.setOnClickListener(this);
        // 帐号填写完成状态
        userLoginBtn.setTag("0");
        userLoginBtn.setTextColor(getResources().getColor(
                R.color.btn_over_color));


        // 創建一個Facebook Callback管理器
        callbackManager = CallbackManager.Factory.create();
        // Results arrive only because onActivityResult forwards to callbackManager. Both onSuccess
        // and onCancel fetch the profile id and name through a Graph me request and pass them to
        // doUserFacebookHttpLogin; onError does nothing.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 取得FB登入認證的使用者資料

                        fbAccessToken = loginResult.getAccessToken();

                        // The Graph call runs asynchronously; when it returns no object, no login
                        // request is made.
                        GraphRequest request = GraphRequest.newMeRequest(fbAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,
                                                    GraphResponse response) {
                                if (object != null) {
                                    String fbUserId = object.optString("id");
                                    String fbUserFitstName = object.optString("name");

                                    doUserFacebookHttpLogin(fbUserId, fbUserFitstName);
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Several profile fields are requested, but only id and name are read.
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Uses the token saved when the button was pressed, from
                        // AccessToken.getCurrentAccessToken, because a cancelled login supplies no
                        // new one.
                        GraphRequest request = GraphRequest.newMeRequest(fbAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,
                                                    GraphResponse response) {
                                if (object != null) {
                                    String fbUserId = object.optString("id");
                                    String fbUserFitstName = object.optString("name");

                                    doUserFacebookHttpLogin(fbUserId, fbUserFitstName);
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
    }

    /**
     * Highlights the given field: its underline and label take chengse and the other field's take
     * login_textcolor. The active label always moves up; the other moves up only when its field
     * has non-blank text, so a label never covers typed text. Null and other views are ignored.
     */
    private void setSelectView(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_name:
                tvIdLine.setBackgroundColor(getResources().getColor(
                        R.color.chengse));
                tvPassLine.setBackgroundColor(getResources().getColor(
                        R.color.login_textcolor));
                tvIdTag.refreshColor(getResources().getColor(R.color.chengse));
                tvPassTag.refreshColor(getResources().getColor(R.color.login_textcolor));
                tvIdTag.moveToUp();
                if (passWordEt.getText().toString().trim().equals("")) {
                    tvPassTag.moveToDown();
                } else {
                    tvPassTag.moveToUp();
                }
                break;
            case R.id.pass_word:
                tvIdLine.setBackgroundColor(getResources().getColor(
                        R.color.login_textcolor));
                tvPassLine.setBackgroundColor(getResources().getColor(
                        R.color.chengse));
                tvIdTag.refreshColor(getResources().getColor(R.color.login_textcolor));
                tvPassTag.refreshColor(getResources().getColor(R.color.chengse));
                if (userNameEt.getText().toString().trim().equals("")) {
                    tvIdTag.moveToDown();
                } else {
                    tvIdTag.moveToUp();
                }
                tvPassTag.moveToUp();
                break;
        }
    }

    /**
     * Only the first ACTION_DOWN restyles the touched field and re-arms isUpdate; later changes
     * are handled by onFocusChange. Returning false lets the EditText still handle the touch, so
     * it takes focus and shows the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isFirstTouch) {
                    isUpdate = true;
                    isFirstTouch = false;
                    setSelectView(v);
                }
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for edits in either field.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // The button state is recomputed on every edit from both trimmed fields, so whitespace
        // alone keeps it disabled: name "bob" with password "  " leaves the tag "0".
        if (!userNameEt.getText().toString().trim().equals("") && !passWordEt.getText().toString().trim().equals("")) {
            userLoginBtn.setTag("1");
            userLoginBtn.setTextColor(Color.WHITE);
        } else {
            userLoginBtn.setTag("0");
            userLoginBtn.setTextColor(getResources().getColor(R.color.btn_over_color));
        }

        // updateTag runs on the first text change and once more after the first touch if that came
        // later, at most twice in all.
        if (isUpdate) {
            isUpdate = false;
            updateTag();
        }
    }

    /**
     * Applies the same styling as setSelectView, chosen by which field has focus; does nothing
     * when neither field has focus.
     */
    private void updateTag() {
        if (userNameEt.isFocused()) {
            tvIdLine.setBackgroundColor(getResources().getColor(
                    R.color.chengse));
            tvPassLine.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tvIdTag.refreshColor(getResources().getColor(R.color.chengse));
            tvPassTag.refreshColor(getResources().getColor(R.color.login_textcolor));

            tvIdTag.moveToUp();
            if (passWordEt.getText().toString().trim().equals("")) {
                tvPassTag.moveToDown();
            } else {
                tvPassTag.moveToUp();
            }
        } else if (passWordEt.isFocused()) {
            tvIdLine.setBackgroundColor(getResources().getColor(
                    R.color.login_textcolor));
            tvPassLine.setBackgroundColor(getResources().getColor(
                    R.color.chengse));
            tvIdTag.refreshColor(getResources().getColor(R.color.login_textcolor));
            tvPassTag.refreshColor(getResources().getColor(R.color.chengse));

            if (userNameEt.getText().toString().trim().equals("")) {
                tvIdTag.moveToDown();
            } else {
                tvIdTag.moveToUp();
            }
            tvPassTag.moveToUp();
        }
    }

    @Override
    public void onClick(View v) {

        // Every click is passed to NewGaUtils.doSendEvent before the id switch, including clicks
        // that are then ignored.
        NewGaUtils.doSendEvent(v);

        switch (v.getId()) {
            case R.id.user_login_btn: // 登录按钮
                // A second tap that CheckDoubleClick reports as too fast is dropped before any
                // request.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (((String) userLoginBtn.getTag()).equals("1")) {
                    userLogin();
                }
                break;
            case R.id.btn_register: // 注册帳號
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // reg_api_status "1" (default "0") opens UserRegisterChooseActivity; otherwise
                // HtmlNoCacheActivity loads Urls.URL_USER_REG_ACTION.
                if (mPrefs.get("reg_api_status", "0").equals("1")) {
                    Intent intent = new Intent(mContext, UserRegisterChooseActivity.class);
                    intent.putExtra("fromActivityName", "UserLoginActivity");
                    startActivity(intent);
                } else {
                    Intent intentHtml = new Intent();
                    intentHtml.setClass(UserLoginActivity.this, HtmlNoCacheActivity.class);
                    intentHtml.putExtra("title", "會員註冊");
                    intentHtml.putExtra("jump_url", Urls.URL_USER_REG_ACTION);
                    startActivity(intentHtml);
                }
                break;
            case R.id.btn_forgot_password: {// 忘記密碼
                Intent intent = new Intent(mContext, UserFindPasswordActivity.class);
                intent.putExtra("fromActivityName", "UserLoginActivity");
                startActivity(intent);
            }
            break;
            case R.id.btn_show_pass: // 显示/隐藏密码
                // Toggles between plain and masked text, using the tag as the current state.
                if (showImg.getTag().equals("0")) {
                    showImg.setTag("1");
                    showImg.setImageResource(R.drawable.show_pass_bg_002);
                    passWordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    showImg.setTag("0");
                    showImg.setImageResource(R.drawable.show_pass_bg_001);
                    passWordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // The cursor is put back at the end of the password after the transformation
                // method changes.
                passWordEt.setSelection(passWordEt.getText().length());
                break;
            case R.id.btn_remember_account: // 记住密码按钮
                // Flips the stored flag and restyles with the same colours as initView.
                spUtil.setBoolean("is_remember_password", !spUtil.getBoolean("is_remember_password"));
                if (!spUtil.getBoolean("is_remember_password")) {
                    passWordRemeber.setTextColor(getResources().getColor(
                            R.color.chengse));
                    passWordRemeber
                            .setBackgroundResource(R.drawable.remember_account_bg_001);
                } else {
                    passWordRemeber.setTextColor(getResources().getColor(
                            R.color.login_textcolor));
                    passWordRemeber
                            .setBackgroundResource(R.drawable.remember_account_bg_002);
                }
                break;
            case R.id.head_left_btn: // 返回
                // MainActivity is started first when launched from a push message or an applink
                // detail; exceptions are swallowed so finish always runs.
                try {
                    if (TextUtil.isNotNull(fromWhere) && fromWhere.equals("push_message")) {
                        Intent intent = new Intent();
                        intent.setClass(UserLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                    if (TextUtil.isNotNull(mFrom) && mFrom.equals("applink_detail")) {
                        Intent intent = new Intent();
                        intent.setClass(UserLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }

                finish();
                break;
            case R.id.fb_login: {// FB登入
                // Counts toward the counter guard and re-enables the bind flow for this attempt.
                // The result comes back through onActivityResult and the registered
                // FacebookCallback.
                counter++;
                wantBind = true;
                fbAccessToken = AccessToken.getCurrentAccessToken();
                LoginManager.getInstance().logInWithReadPermissions(
                        this,
                        Arrays.asList("public_profile"));
            }
            break;

        }

    }

    /**
     * FB帳號登入
     */
    private void doUserFacebookHttpLogin(final String fbUserId, final String fbName) {

        // Drops the call while counter is at most 1, closing any showing dialog. With the first
        // onResume and one button press, counter is 2 and the request proceeds.
        if (counter <= 1)
            if ((progressDialog != null) && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                }
                return;
            } else {
                return;
            }

        String url = Urls.DO_USER_LOGIN_ACTION;

        // Common post parameters are built from the api endpoint and the login action, then the
        // Facebook login fields are added.
        Map<String, String> map = CommonUtils.getPostParams("https://www.house-site.example/api.php", url);
        map.put("device", "android");
        map.put("login_type", "facebook");
        map.put("check_bind", "1");
        map.put("access_token", mApp.getHouseUserInfo().getAccessToken());
        map.put("fb_id", fbUserId);
        // fbAccessToken must be non-null by this point, since its token is read directly.
        map.put("fb_token", fbAccessToken.getToken());

        // Only a bind-enabled attempt shows the progress dialog and checks isLogining. If another
        // request is already running, the dialog just shown is closed and this attempt is dropped.
        if (wantBind) {
            try {
                progressDialog = ProgressDialog.show(mContext, "", "正在驗證賬號...",
                        true);
                progressDialog.setCancelable(true);

            } catch (Exception e) {
            }

            if (isLogining) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (final Exception e) {
                    }
                    return;
                } else {
                    return;
                }
            }
        }

        // Set before the request and cleared at the top of its callback.
        isLogining = true;
        UserHelper.getInstance(mContext).doUserLogin(map, new UserHelper.UserHelperCallback() {
            @Override
            public void onPostExecute(String result) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                isLogining = false;

                // A result that can't be mapped, or one without status, ends silently; the dialog
                // is already closed.
                HashMap<String, Object> ret = JsonUtils.mapperJson(result);
                if (ret == null || ret.equals("null") || ret.equals("")) {
                    return;
                }

                if (!ret.containsKey("status")) {
                    return;
                }

                String status = (String) ret.get("status");
                HashMap<String, Object> data;
                // A missing data object becomes an empty map, so the lookups below need no null
                // checks.
                if (ret.containsKey("data")) {
                    data = (HashMap<String, Object>) ret.get("data");
                } else {
                    data = new HashMap<String, Object>();
                }

                // On success: asks TwImClient for an IM token, connects it, posts a WebViewEvent
                // if launched from a web view, and finishes. None of the routing done after a
                // password login happens here.
                if (status.equals("1")) {
                    TwImClient.getInstance(mContext).requestTokenIm(false);
                    ToastUtil.showBaseToast(mContext, "帳號登入成功！");
                    TwImClient.getInstance(mContext).connect();
                    if (isFromWebview) {
                        EventBus.getDefault().post(new WebViewEvent(isRefreshPage, isExecuteJs, executejsContext));
                    }
                    ((BaseActivity) mContext).finish();

                } else if (status.equals("0")) {
                    String error_code = null;

                    if (data.containsKey("error_code")) {
                        error_code = (String) data.get("error_code");
                    }

                    // An unbound account opens FbBindActivity with the id, token and name, once
                    // per bind-enabled attempt; wantBind is cleared so a repeat reply is ignored.
                    if (error_code != null && error_code.equals("nofacebookbind")) {
                        if (!wantBind) {
                            return;
                        }

                        wantBind = false;

                        Intent intent = new Intent();
                        intent.setClass(UserLoginActivity.this,
                                FbBindActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("fbUserId", fbUserId);
                        bundle.putString("fbAccessToken", fbAccessToken.getToken());
                        bundle.putString("fbUserFitstName", fbName);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else {
                        // Any other failure shows the server msg, or a default text when it has
                        // none.
                        String msg = "登入驗證失敗！";
                        if (data.containsKey("msg")) {
                            msg = (String) data.get("msg");
                        }
                        ToastUtil.showBaseToast(mContext, msg);
                    }
                }
            }
        });
    }

    /**
     * 帳號登入
     */
    private void userLogin() {

        // Checked first, so no dialog or request is made while offline.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            return;
        }

        userNameText = userNameEt.getText().toString();
        passWordText = passWordEt.getText().toString();

        // 密码记住状态
        final String is_remember;
        // A stored false means remembering is on, which is sent as "1".
        if (!spUtil.getBoolean("is_remember_password")) {
            is_remember = "1";
        } else {
            is_remember = "0";
        }

        String mUserAgent = InfoUtils.getInstance().getUserAgent();
        mUserAgent = mUserAgent.replace("/", "@");

        String base64UserAgentString = new String(
                EncodeUtils.base64Encode2String(String.valueOf(mUserAgent)
                        .getBytes()));

        // Uses the raw, untrimmed text. An empty name always shakes the id label and line,
        // whatever the password holds; only a non-empty name with an empty password shakes the
        // password ones. For example, name "" with password "x" passes the inner test through its
        // second clause, then takes the else branch and shakes the id field.
        if (userNameText == null || userNameText.equals("")
                || passWordText == null || passWordText.equals("")) {
            if ((userNameText != null && !userNameText.equals(""))
                    || (this.userNameText != null && !passWordText.equals(""))) {
                if (userNameText != null && !userNameText.equals("")) {
                    if (passWordText == null || passWordText.equals("")) {

                        tvPassTag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                        tvPassLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                    }
                } else {

                    tvIdTag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                    tvIdLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                }
            } else {

                tvIdTag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
                tvIdLine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
            }
            return;
        }

        // Password login payload; videoActive is added only when the launch extra was present.
        String url = Urls.DO_USER_LOGIN_ACTION;
        Map<String, String> map = CommonUtils.getPostParams("https://www.house-site.example/api.php", url);
        map.put("ajax", "1");
        map.put("userAgent", base64UserAgentString);
        map.put("username", userNameText);
        map.put("password", passWordText);
        map.put("isPassWordRemeber", is_remember);
        if (videoActive != null) {
            map.put("videoActive", videoActive);
        }
        map.put("access_token", mApp.getHouseUserInfo().getAccessToken());
        try {
            progressDialog = ProgressDialog.show(mContext, "", "正在登入中...",
                    true);
            progressDialog.setCancelable(true);
        } catch (final Exception e) {
        }

        UserHelper.getInstance(mContext).doUserLogin(map, new UserHelper.UserHelperCallback() {
            @Override
            public void onPostExecute(String result) {
                try {
                    if ((progressDialog != null)
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (final Exception e) {
                }

                // Empty or literal "null" results end silently after the dialog is closed.
                if (result == null || result.equals("") || result.equals("null")) {
                    return;
                }
                HashMap<String, Object> ret = JsonUtils.mapperJson(result);
                if (ret == null || ret.equals("null") || ret.equals("")) {
                    return;
                }

                if (!ret.containsKey("status")) {
                    return;
                }

                String status = (String) ret.get("status");
                HashMap<String, Object> data;
                if (ret.containsKey("data")) {
                    data = (HashMap<String, Object>) ret.get("data");
                } else {
                    data = new HashMap<String, Object>();
                }

                // On success, the steps below run in order, and several can start activities in
                // one pass before this screen finishes.
                if (status.equals("1")) {
                    // Empties the IM token cached under CacheIM, runs
                    // TwImClient.requestTokenIm(false), then syncs favourites through FavDbHelper.
                    SPUtil.getInstance("CacheIM").put("keyToken", "");
                    TwImClient.getInstance(mContext).requestTokenIm(false);
                    FavDbHelper favDbHelper = new FavDbHelper(UserLoginActivity.this);
                    favDbHelper.syncAllFav(true);
                    ToastUtil.showBaseToast(mContext, "帳號登入成功！");
                    String role = "";
                    if (data.containsKey("role")) {
                        role = (String) data.get("role");
                    }

                    // Saved only when remembering is on, so initView can prefill it on the next
                    // launch.
                    if (!spUtil.getBoolean("is_remember_password")) {
                        spUtil.setString("user_name", userNameText);
                    }

                    // Replays the sticky HomePostEvent only when launched from home and an event
                    // was received.
                    if (postEvent != null && isFromHome) {
                        Intent intent = new Intent(UserLoginActivity.this, postEvent.getTarget());
                        intent.putExtras(postEvent.getBundle());
                        startActivity(intent);
                    }

                    // A non-empty role from the data object is stored under role through
                    // SharedPreferencesUtils.
                    if (TextUtil.isNotNull(role)) {
                        SharedPreferencesUtils mUserInfo = new SharedPreferencesUtils(UserLoginActivity.this);
                        mUserInfo.set("role", role);
                        mUserInfo.save();
                    }

                    if (isFromWebview) {
                        EventBus.getDefault().post(new WebViewEvent(isRefreshPage, isExecuteJs, executejsContext));
                    }

                    if (videoActive != null && "1".equals(videoActive)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, UserHouseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("listId", "11");
                        bundle.putInt("initViewPagerIndex", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    // 登入後判斷是否跳轉IM
                    if ("IM".equals(isFrom)) {

                        // When the logged-in user id differs from from_uid, MainActivity opens
                        // with a notice instead of the chat. from_uid must be non-null when
                        // is_from is IM, since equals is called on it.
                        String userId = BaseApplication.getInstance().getHouseUserInfo().getUserId();
                        if (!from_uid.equals(userId)) {

                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            ToastUtil.showBaseToast(mContext, "您登錄的賬號與接收會話賬號不符");
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(mContext, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", from);

                            bundle.putString("target_uid", target_uid);
                            bundle.putString("target_name", target_name);
                            bundle.putString("tag_detail", "0");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                    // Runs asynchronously; its callback starts the next screen after this one has
                    // already been finished below.
                    if ("1".equals(tagWeb)) {
                        // 新活动
                        getUserStatus();
                    }

                    // 商务通
                    if ("IM_Detail".equals(isFrom)) {
                        // Opens the chat for a house with tag_detail "1"; the IM branch above uses
                        // "0".
                        Bundle pbundle = new Bundle();
                        pbundle.putString("houseId", houseId);
                        pbundle.putString("target_uid", target_uid);
                        pbundle.putString("target_name", target_name);
                        pbundle.putString("house_title", house_title);
                        pbundle.putString("house_price", house_price);
                        pbundle.putString("house_img", house_img);
                        pbundle.putString("tag_detail", "1");
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChatActivity.class);
                        intent.putExtras(pbundle);
                        startActivity(intent);
                    }

                    // Result code 1 with an empty intent is set only on this success path.
                    Intent ident = new Intent();
                    setResult(1, ident);
                    ((BaseActivity) mContext).finish();
                } else if (status.equals("0")) {

                    // A non-empty mobile in a failed reply sends the user to VetifyPhoneActivity
                    // with the password, remember flag, postEvent and routing extras, and this
                    // screen finishes. There isFrom is always IM_Detail, whatever this screen was
                    // launched with.
                    if (data.containsKey("mobile")) {
                        final String mobile = (String) data.get("mobile");
                        if (!TextUtils.isEmpty(mobile)) {
                            String msg = "";
                            if (data.containsKey("msg")) {
                                msg = (String) data.get("msg");
                            }
                            Intent intent = new Intent(mContext, VetifyPhoneActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("password", passWordText);
                            intent.putExtra("isPassWordRemeber", is_remember);
                            intent.putExtra("postEvent", postEvent);
                            intent.putExtra("isFromHome", isFromHome);

                            // 進入商務通Detail
                            intent.putExtra("isFrom", "IM_Detail");
                            intent.putExtra("houseId", houseId);
                            intent.putExtra("target_uid", target_uid);
                            intent.putExtra("target_name", target_name);
                            intent.putExtra("house_title", house_title);
                            intent.putExtra("house_price", house_price);
                            intent.putExtra("house_img", house_img);
                            intent.putExtra("tag_detail", "1");

                            ToastUtil.showBaseToastLong(mContext, "由於您在一台新設備上登入，為確保帳號安全，需認證您的行動電話，請您點擊【獲取驗證碼】:" + mobile);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }

                    // Otherwise the server msg, or a default, is shown. The exact
                    // account-not-found and wrong-password messages also shake the matching field.
                    String msg = "帳號登入失敗！";

                    if (data.containsKey("msg")) {
                        msg = (String) data.get("msg");
                    }
                    if (msg.equals("帳號不存在")) {
                        tvIdTag.startAnimation(AnimationUtils.loadAnimation(UserLoginActivity.this,
                                R.anim.shake_x));
                        tvIdLine.startAnimation(AnimationUtils.loadAnimation(UserLoginActivity.this,
                                R.anim.shake_x));
                    } else if (msg.equals("用戶密碼不正確")) {
                        tvPassTag.startAnimation(AnimationUtils.loadAnimation(UserLoginActivity.this,
                                R.anim.shake_x));
                        tvPassLine.startAnimation(AnimationUtils.loadAnimation(
                                UserLoginActivity.this, R.anim.shake_x));
                    }
                    ToastUtil.showBaseToast(mContext, msg);
                }
            }
        });
    }

    /**
     * Queries the user-status endpoint with the current access token. It opens UserHouseActivity
     * when data.status is "3", otherwise the campaign page in HtmlActivity, both tagged
     * applink_detail. Parse failures are swallowed and nothing opens; it is only called after a
     * password login with tagWeb "1".
     */
    public void getUserStatus() {
        Map<String, String> extralMap = new HashMap<>();
        String access_token = BaseApplication.getInstance().getHouseUserInfo().getAccessToken();

        // 構造查詢用的參數
        extralMap.put("access_token", access_token);

        HttpHelper.getUrlCommon(this, "https://api.house-site.example/home/activity/videoCoin/userStatus", extralMap, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    ALog.e("result", response);
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    // data is read back through its string form; when it is missing, optString
                    // gives "" and the JSONObject constructor throws, ending in the catch.
                    JSONObject obj_data = new JSONObject(obj.optString("data"));
                    String result = JSONAnalyze.getJSONValue(obj_data, "status");
                    if ("3".equals(result)) {
                        ALog.e("result:", response);
                        Intent intentAssess = new Intent(UserLoginActivity.this, UserHouseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("listId", "11");
                        bundle.putInt("initViewPagerIndex", 1);
                        bundle.putString("from", "applink_detail");
                        intentAssess.putExtras(bundle);
                        startActivity(intentAssess);
                    } else {
                        NewGaUtils.doSendEvent(UserLoginActivity.this, "影片賞屋-拉新活动", "PC", "掃描qrcode");
                        ALog.e("影片賞屋-拉新活动----PC---掃描qrcode");
                        Intent intentAssess = new Intent(UserLoginActivity.this, HtmlActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://m.house-site.example/v2/act/pullNew");
                        bundle.putString("from", "applink_detail");
                        bundle.putString("title", "中古屋 用手機 傳影片得100元");
                        intentAssess.putExtras(bundle);
                        startActivity(intentAssess);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Must forward to callbackManager, or the registered FacebookCallback never fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each resume raises counter, which the guard in doUserFacebookHttpLogin reads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // FB
        counter++;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The first focus gain only clears isFirst; later gains restyle the field through
     * setSelectView. Focus loss does nothing, since the field that gains focus restyles both.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !isFirst) {
            setSelectView(view);
        } else if (hasFocus) {
            isFirst = false;
        }


    }

    /**
     * Only push_message starts MainActivity here; an applink_detail launch does not, unlike the
     * header back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (TextUtil.isNotNull(fromWhere) && fromWhere.equals("push_message")) {
                Intent intent = new Intent();
                intent.setClass(UserLoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sticky, so the last HomePostEvent posted before this screen registered in onCreate is still
     * delivered on registration.
     */
    @Subscribe(sticky = true)
    public void onEvent(HomePostEvent event) {
        postEvent = event;
    }

    /**
     * Runs on the main thread and finishes this screen unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            if (isFinishing()) {

            } else {
                finish();
            }
        }
    }

    /**
     * Unregisters from EventBus and stops the fade chain both by flag and by removing queued
     * messages. MemoryUtil then releases the image, text and button views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isStopAnim = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        MemoryUtil.releaseImageView(bottomImg);
        MemoryUtil.releaseImageView(showImg);
        MemoryUtil.releaseImageView(topImg);
        MemoryUtil.releaseImageView(headLeftBtn);
        MemoryUtil.releaseImageView(fb_login);

        MemoryUtil.releaseTextView(userReg);
        MemoryUtil.releaseTextView(tvIdLine);
        MemoryUtil.releaseTextView(forgotPassword);
        MemoryUtil.releaseTextView(tvPassLine);
        MemoryUtil.releaseTextView(userNameEt);
        MemoryUtil.releaseTextView(passWordEt);

        MemoryUtil.releaseButton(userLoginBtn);
        MemoryUtil.releaseButton(passWordRemeber);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the stored intent so getIntent returns the newest one; the fields read in initData
     * are not refreshed here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * requestWindowFeature must come before setContentView. initData runs first because initView
     * reads mContext and spUtil, and initAnim can follow initView since the first fade message is
     * 10000 ms away. EventBus throws on double registration, hence the isRegistered check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_user_login);
        StatusBarSpecial.applyViewTop(this);

        initData(savedInstanceState);
        initView();
        initAnim();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
