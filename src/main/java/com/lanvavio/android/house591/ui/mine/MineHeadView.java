/*
 * Drives the header of the personal-center screen. It fills a ViewPager with one profile page when
 * the user is signed in, or with two sign-in pages when signed out: account/password and Facebook.
 * It also runs the login, auto-login and profile-refresh requests behind those pages. Login
 * callbacks call updateUI, which compares the current login state with lastLoginState to decide
 * between a full rebuild through updateView and a lighter refresh of data and button wiring. The
 * constructor registers a broadcast receiver for certification updates, which destruction
 * unregisters. Facebook callbacks registered here fire only once activity results reach the
 * CallbackManager returned by getCallBackManager.
 */
package com.lanvavio.android.house591.ui.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.event.PopOrBannerMsgEvent;
import com.lanvavio.android.house591.event.UpdateMineUIEvent;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.fragment.MineFragment;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.ui.FbBindActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MoreActivity;
import com.lanvavio.android.house591.ui.UdeskActivity;
import com.lanvavio.android.house591.ui.UserFindPasswordActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.UserRegisterChooseActivity;
import com.lanvavio.android.house591.ui.VetifyPhoneActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.entity.AuthenticationBean;
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanGoToAuthenticateActivity;
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanModifyAuthenticateActivity;
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanResultActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.store.ui.StoreWayActivity;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 個人中心頭部View
 */
public class MineHeadView implements View.OnClickListener, ViewPager.OnPageChangeListener
{

    /**
     * Used for dialogs, toasts, starting activities and registering the receiver; the storage
     * button's handler casts it to Activity, so it must be an Activity when that button is used.
     */
    private Context mContext;
    /**
     * Receives the avatar and display name under the rc_userPortrait and rc_userName keys whenever
     * updateView builds the signed-in page.
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Pager hosting the header pages, found in the fragment's view by the constructor; it gets a
     * new adapter on every updateView.
     */
    private ViewPager mine_vp_head;

    private MineHeadAdapter mMineHeadAdapter;
    /**
     * Rebuilt from scratch on every updateView: one page (profile) when signed in, two pages
     * (password login, then Facebook login) when signed out.
     */
    private List<View> mList;

    /**
     * These page references survive a change of login state, so updateMoreView decides from the
     * current login state which of them to wire rather than from which ones are non-null.
     */
    private View vUserLogin;
    private View vFBLogin;
    private View vUserInfo;

    /**
     * Shared by the password and the Facebook login paths; each path dismisses it in its own
     * callback.
     */
    private ProgressDialog progressDialog;

    /**
     * Set only by the signed-out branch of updateView; doUserLogin returns early while either is
     * null.
     */
    private EditText userNameEt;
    private EditText passWordEt;

    private FavDbHelper mFavDbHelper;

    private MinePrivacyView minePrivacyView;

    /**
     * Filled by getUserMsg; until that request succeeds redirectUrl stays empty and tapping the
     * name or identity does nothing.
     */
    private String vrAlertUrl = "";
    private String redirectUrl = "";
    private String vrAdPic = "";

    /**
     * Preferences file named after the login activity's simple class name; it keeps the last
     * successfully used user_name, which is prefilled into the account field.
     */
    private SharedPreferencesUtil spUtil2;

    /**
     * Sends the Facebook id and token to the login endpoint with check_bind=1. fbLoginCount gates
     * it: a click sets the count to 1, this method proceeds only when the count is at most 1, and
     * it raises the count to 2. A second Graph callback from the same click therefore returns
     * early. Failure replies put the count back to 1; a status "1" reply leaves it at 2, so later
     * calls are ignored until the button is clicked again.
     */
    private void doUserFacebookHttpLogin(final String userId, final String fbFitstName) {
        /**
         * 1: 查出是否有未解除綁定的 需要他填寫基本個資
         * 2: 再次進行facebook登入動作
         */
        if (getFbLoginCount() > 1)
        {
            return;
        }
        // Raised before the request goes out, so a duplicate callback that arrives while the
        // request is in flight is rejected by the check above.
        setFbLoginCount(2);

        try
        {
            // Opens a dialog only when none is already showing; any exception from showing it is
            // swallowed so the login request still goes out.
            if (progressDialog == null || !progressDialog.isShowing())
            {
                progressDialog = ProgressDialog.show(mContext, "", "正在驗證賬號...", true);
                progressDialog.setCancelable(true);
            }
        }
        catch (Exception e)
        {

        }

        // Same endpoint and action as the password login; here login_type, check_bind, fb_id and
        // fb_token replace the username and password fields.
        final Map<String, String> params = CommonUtils.getPostParams("https://www.casa-house.example/api.php", Urls.DO_USER_LOGIN_ACTION);

        params.put("device", "android");
        params.put("login_type", "facebook");
        params.put("check_bind", "1");
        params.put("access_token", BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
        //fb的 accessToken
        params.put("fb_id", userId);
        // Requires fbAccessToken to be non-null. It is set from the login result in onSuccess, or
        // at click time from AccessToken.getCurrentAccessToken().
        params.put("fb_token", fbAccessToken.getToken());

        UserHelper.getInstance(mContext).doUserLogin(params, new UserHelper.UserHelperCallback() {
            @Override
            public void onPostExecute(String result) {

                try
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {

                }

                try {
                    // All reply handling sits in one try whose catch is empty, so a reply that
                    // cannot be parsed or cast ends without a message.
                    HashMap<String, Object> dataMap = JsonUtils.mapperJson(result);
                    if (dataMap == null || dataMap.equals("null") || dataMap.equals("")) {
                        setFbLoginCount(1);
                        return;
                    }

                    if (dataMap.containsKey("status")) {
                        HashMap<String, Object> a_dataMap = null;
                        String dataStatus = (String) dataMap.get("status");
                        if (dataMap.containsKey("data")) {
                            // When data is absent an empty map stands in, so the error_code and
                            // msg lookups below fall through to their defaults.
                            a_dataMap = (HashMap<String, Object>) dataMap.get("data");
                        } else {
                            a_dataMap = new HashMap<String, Object>();
                        }

                        // Status "1" means signed in: updateUI rebuilds or refreshes the header,
                        // and then an IM token is requested.
                        if (dataStatus.equals("1")) {
                            updateUI();
                            //请求IM登录token
                            TwImClient.getInstance(mContext).requestTokenIm(false);
                        } else if (dataStatus.equals("0")) {

                            //先判定是否有未解除绑定的，需要填写基本资料
                            String nofacebookbind = null; //判定是否有未解除绑定的
                            // error_code "nofacebookbind" marks a Facebook account not yet linked;
                            // it leads to FbBindActivity with the Facebook id, token and name.
                            if (a_dataMap.containsKey("error_code")) {
                                nofacebookbind = (String) a_dataMap.get("error_code");
                            }
                            //进入Facebook的绑定页面
                            if (nofacebookbind != null && nofacebookbind.equals("nofacebookbind")) {
                                // wantBind limits each click to one bind screen: the click sets it
                                // to true and it is cleared here before the screen opens.
                                if (!isWantBind())
                                    return;
                                setWantBind(false);
                                Intent intent = new Intent();
                                intent.setClass(mContext, FbBindActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fbUserId", userId);
                                bundle.putString("fbAccessToken", fbAccessToken.getToken());
                                bundle.putString("fbUserFitstName", fbFitstName);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                //若無绑定
                                String msg = "登入驗證失敗！";
                                if (a_dataMap.containsKey("msg")) {
                                    msg = (String) a_dataMap.get("msg");
                                }
                                ToastUtil.showBaseToast(mContext, msg);
                            }
                            // Back to 1 after any status "0" reply, so a later callback can try
                            // the request again.
                            setFbLoginCount(1);
                        }
                    } else {
                        // A reply without a status key also re-arms the gate without showing
                        // anything.
                        setFbLoginCount(1);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 執行打開app後自動登入處理
     */
    public void automaticLogin() {
        // Salesman accounts refresh their certification info on every call, before the once-only
        // guard below can return.
        if (BaseApplication.getInstance().getHouseUserInfo().getRole().equals("salesman")){
            getData();
        }
        // isAutomaticLogin becomes true only after a successful reply, so each call retries until
        // one succeeds, and calls after that do nothing for this instance.
        if (isAutomaticLogin) {
            return;
        }
        if (!NetWorkType.isNetworkConnected(mContext)) {
            return;
        }

        User userInfo = BaseApplication.getInstance().getHouseUserInfo();

        if (userInfo == null) {
            return;
        }

        String userName = userInfo.getUserName();
        String password = userInfo.getPassWord();

        // Auto-login needs both a stored username and a stored password; if either is missing the
        // method does nothing.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }

        String userAgent = String.valueOf(InfoUtils.getInstance().getUserAgent().replace("/", "@"));
        String passWordBase64 = EncodeUtils.base64Encode2String(userAgent.getBytes());

        final Map<String, String> params = CommonUtils.getPostParams("https://www.casa-house.example/api.php", Urls.DO_USER_LOGIN_ACTION);

        params.put("ajax", "1");
        params.put("userAgent", passWordBase64);
        params.put("username", userName);
        // The stored password is sent exactly as stored, with the remember flag "1".
        params.put("password", password);
        params.put("isPassWordRemeber", "1");
        params.put("access_token", userInfo.getAccessToken());
        UserHelper.getInstance(mContext).doUserLogin(params, new UserHelper.UserHelperCallback() {
            @Override
            public void onPostExecute(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultObject = new JSONObject(result);
                        String status = resultObject.isNull("status") ? "" : resultObject.getString("status");
                        // Only status "1" counts; any other reply or an exception is ignored
                        // silently. updateView rebuilds the pages here but leaves lastLoginState
                        // as it was.
                        if (status.equals("1")) {
                            isAutomaticLogin = true;
                            updateView();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Set after the first successful automatic login; never reset by this class.
     */
    private boolean isAutomaticLogin = false;
    /**
     * Cleared when the bind screen opens and set again by each Facebook button click.
     */
    private boolean wantBind = true;//是否需要绑定

    /**
     * Both are bound by the signed-in branch of updateView and made visible only for the salesman
     * role.
     */
    private ImageView iv_right;
    private TextView tv_registration_status;

    /**
     * Password login from the signed-out page. It checks the network, hides the keyboard,
     * validates the two fields, shows a progress dialog and posts the credentials. The callback
     * then either completes sign-in, sends the user to phone verification, or shows a failure
     * toast.
     */
    private void doUserLogin() {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, mContext.getResources().getString(R.string.sys_network_error));
            return;
        }
        if (userNameEt == null || passWordEt == null) {
            return;
        }

        try {
            // Hides the soft keyboard using the password field's window token; any failure is
            // ignored so the login continues.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(passWordEt.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }


        final String userName = userNameEt.getText().toString();
        final String passWord = passWordEt.getText().toString();


        // The username is checked before the password, so with both fields empty only the account
        // message appears.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showBaseToast(mContext, "請輸入正確的Casa帳號/手機號");
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showBaseToast(mContext, "請輸入密碼");
            return;
        }

        try {
            // Any dialog already showing is closed before a new one opens, so at most one progress
            // dialog is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(mContext, "", "正在登入中...", true);
            progressDialog.setCancelable(true);
        } catch (Exception e) {
        }

        // Same user-agent encoding as automaticLogin: '/' becomes '@', then Base64.
        String userAgent = String.valueOf(InfoUtils.getInstance().getUserAgent().replace("/", "@"));
        String passWordBase64 = EncodeUtils.base64Encode2String(userAgent.getBytes());

        final Map<String, String> params = CommonUtils.getPostParams("https://www.casa-house.example/api.php", Urls.DO_USER_LOGIN_ACTION);

        params.put("ajax", "1");
        params.put("userAgent", passWordBase64);
        params.put("username", userName);
        params.put("password", passWord);
        params.put("isPassWordRemeber", "1");
        // The current user info's access token is sent along even though the user is still signed
        // out.
        params.put("access_token", BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
        UserHelper.getInstance(mContext).doUserLogin(params, new UserHelper.UserHelperCallback() {
            @Override
            public void onPostExecute(String result) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                // An empty reply, or the literal text "null", gives the generic failure toast.
                if (result == null || result.equals("") || result.equals("null")) {
                    ToastUtil.showBaseToast(mContext, "帳號登入失敗");
                    return;
                }

                HashMap<String, Object> dataMap = JsonUtils.mapperJson(result);

                if (dataMap == null || dataMap.equals("null") || dataMap.equals("")) {
                    ToastUtil.showBaseToast(mContext, "帳號登入失敗");
                    return;
                }

                // A reply without status, or with a status other than "1" or "0", ends with the
                // dialog closed and no message.
                if (dataMap.containsKey("status")) {
                    HashMap<String, Object> a_dataMap = null;
                    String dataStatus = (String) dataMap.get("status");
                    if (dataMap.containsKey("data")) {
                        a_dataMap = (HashMap<String, Object>) dataMap.get("data");
                    } else {
                        a_dataMap = new HashMap<String, Object>();
                    }
                    // Success runs in this order. getUserMsg starts an asynchronous profile fetch,
                    // which rebuilds the pages again when it returns. Favorites are synced and the
                    // typed username is saved for prefill. The role is stored, and a salesman also
                    // fetches certification info. Then updateUI, the success toast, the
                    // switch-data fetch, the IM token request and the privacy dialog follow.
                    if (dataStatus.equals("1")) {
                        //获取用户信息
                        getUserMsg();
                        if (mFavDbHelper != null) {
                            mFavDbHelper.syncAllFav(true);
                        }
                        String role = "";
                        if (a_dataMap.containsKey("role")) {
                            role = (String) a_dataMap.get("role");
                        }
                        if (spUtil2 != null) {
                            spUtil2.setString("user_name", userName);
                        }
                        // The role is written to preferences only when the reply carries a
                        // non-empty one.
                        if (TextUtil.isNotNull(role)) {
                            if (role.equals("salesman")) {
                                getData();
                            }
                            SharedPreferencesUtils pUtils = new SharedPreferencesUtils(mContext);
                            pUtils.set("role", role);
                            pUtils.save();
                        }
                        //刷新界面
                        updateUI();
                        ToastUtil.showBaseToast(mContext, "帳號登入成功！");
                        //重新获取开关
                        requestSwitchData();

                        //请求IM登录token
                        TwImClient.getInstance(mContext).requestTokenIm(false);
                        //处理隐私权弹框
                        if (minePrivacyView != null) {
                            minePrivacyView.doPrivacyDeal();
                        }

                    } else if (dataStatus.equals("0")) {
                        // Status "0" with a non-empty mobile means a new device. The verification
                        // screen receives the mobile, the typed password and the remember flag 1,
                        // after a long toast explains why.
                        if (a_dataMap.containsKey("mobile")) {
                            String mobile = (String) a_dataMap.get("mobile");
                            if (!TextUtils.isEmpty(mobile)) {
                                Intent intent = new Intent(mContext, VetifyPhoneActivity.class);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("password", passWord);
                                intent.putExtra("isPassWordRemeber", 1);
                                ToastUtil.showBaseToastLong(mContext, "由於您在一台新設備上登入，為確保帳號安全，需認證您的行動電話，請您點擊【獲取驗證碼】:" + mobile);
                                mContext.startActivity(intent);
                            } else {
                                String msg = "帳號登入失敗！";
                                if (a_dataMap.containsKey("msg")) {
                                    msg = (String) a_dataMap.get("msg");
                                }
                                ToastUtil.showBaseToast(mContext, msg);
                            }
                        } else {
                            // Any other status "0" reply shows the server's msg, or the default
                            // text when the reply has none.
                            String msg = "帳號登入失敗！";
                            if (a_dataMap.containsKey("msg")) {
                                msg = (String) a_dataMap.get("msg");
                            }
                            ToastUtil.showBaseToast(mContext, msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Null until updateView builds the signed-out pages; each such rebuild replaces it with a new
     * manager.
     */
    public CallbackManager getCallBackManager() {
        return callbackManager;
    }

    /**
     * Created in the signed-out branch of updateView and registered with the shared LoginManager
     * there.
     */
    private CallbackManager callbackManager;
    /**
     * Token used for the Graph request in onCancel and for fb_token in doUserFacebookHttpLogin.
     */
    private AccessToken fbAccessToken;
    /**
     * 0 before any click, 1 once the Facebook button arms a login, 2 while a Facebook login
     * request is running or after one has succeeded.
     */
    private int fbLoginCount = 0;

    public int getFbLoginCount() {
        return fbLoginCount;
    }

    public void setFbLoginCount(int fbLoginCount) {
        this.fbLoginCount = fbLoginCount;
    }

    public boolean isWantBind() {
        return wantBind;
    }

    public void setWantBind(boolean wantBind) {
        this.wantBind = wantBind;
    }

    private MineFragment mineFragment;

    /**
     * spUtil2 must exist before updateView, because the signed-out branch reads the saved username
     * from it. lastLoginState is captured before the first build, so updateUI's comparison starts
     * from the state at construction. dialogUtils is only read in network callbacks, so creating
     * it last is enough.
     */
    public MineHeadView(final Context mContext, MineFragment mineFragment, MinePrivacyView minePrivacyView, FavDbHelper favDbHelper, SharedPreferencesUtil spUtil) {
        this.mContext = mContext;
        this.spUtil = spUtil;
        this.mFavDbHelper = favDbHelper;
        this.minePrivacyView = minePrivacyView;
        this.mineFragment = mineFragment;
        mine_vp_head = (ViewPager) mineFragment.findViewById(R.id.vp_mine_head);
        // Snapshot that updateUI compares against to decide between a full rebuild and a refresh.
        lastLoginState = BaseApplication.getInstance().isHouseUserLogin();
        spUtil2 = new SharedPreferencesUtil(UserLoginActivity.class.getSimpleName(), mContext);
        getData();
        updateView();
        //實例化過濾器
        IntentFilter intentFilter = new IntentFilter();
        //添加廣播的Action
        intentFilter.addAction(UPDATE_RESULTS);
        //實例化自定義的廣播
        updateHouseAddressReceiver = new AuthenticationAddressReceiver();
        //註冊廣播，同時將intentFilter 傳進去
        mContext.registerReceiver(updateHouseAddressReceiver, intentFilter);

        // Preferences named "dialog" where getAdvertisementUserCenter stores the pop and banner
        // strings.
        dialogUtils = new SharedPreferencesUtil("dialog", mContext);


    }

    /**
     * Opens the More screen; shared by the More buttons on every header page.
     */
    private void jumpMore() {

        Intent intent = new Intent(mContext, MoreActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Wires the support and More buttons on the pages for the current login state. Setting a
     * listener again replaces the previous one, so repeated calls leave one listener per view. The
     * Facebook page's More button uses the id iv_f_more rather than iv_more.
     */
    private void updateMoreView() {
        // Chooses by the current login state, so pages left over from the other state are not
        // rewired.
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            if (vUserInfo != null) {
                final TextView iv_ai = vUserInfo.findViewById(R.id.iv_ai);
                if (iv_ai != null) {
                    iv_ai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UdeskActivity.class);
                            mContext.startActivity(intent);
                            NewGaUtils.doSendEvent(mContext, "我的", "頂部圖標", "智能客服");
                        }
                    });
                }
                //更多按钮
                TextView mMoreText = (TextView) vUserInfo.findViewById(R.id.iv_more);
                if (mMoreText != null) {
                    mMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpMore();
                        }
                    });
                }
            }
        } else {
            if (vUserLogin != null) {
                final TextView iv_ai = vUserLogin.findViewById(R.id.iv_ai);
                if (iv_ai != null) {
                    iv_ai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UdeskActivity.class);
                            mContext.startActivity(intent);
                            NewGaUtils.doSendEvent(mContext, "我的", "頂部圖標", "智能客服");
                        }
                    });
                }

                //更多按钮
                TextView mMoreText = (TextView) vUserLogin.findViewById(R.id.iv_more);
                if (mMoreText != null) {
                    mMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpMore();
                        }
                    });
                }
            }

            if (vFBLogin != null) {
                //更多按钮
                TextView mMoreText = (TextView) vFBLogin.findViewById(R.id.iv_f_more);
                if (mMoreText != null) {
                    mMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpMore();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds new pages, a new list and a new adapter on every call, then restores the last
     * selected page when the pager still allows it.
     */
    private void updateView() {

        mList = new ArrayList<View>();

        if (BaseApplication.getInstance().isHouseUserLogin()) {
            User houseUserInfo = BaseApplication.getInstance().getHouseUserInfo();
            String userAvatar = houseUserInfo.getUserAvatar();

            vUserInfo = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_user_info, null);

            ImageView iv_user_mine_avatar = (ImageView) vUserInfo.findViewById(R.id.iv_mine_avatar);
            // The avatar is cached only when non-empty, while Glide still loads the view with the
            // default avatar as placeholder.
            if (!TextUtils.isEmpty(userAvatar)) {
                spUtil.setString("rc_userPortrait", userAvatar);
            }
            GlideUtil.INSTANCE.loadCircleImage(mContext.getApplicationContext(), userAvatar, R.drawable.icon_user_avatar, iv_user_mine_avatar);

            TextView tv_mine_user_name = (TextView) vUserInfo.findViewById(R.id.tv_mine_user_name);
            tv_mine_user_name.setOnClickListener(this);
            String userNickName = houseUserInfo.getRealName();
            // A null, empty or "null" name shows the unknown-user label. That label is never
            // written to rc_userName, so the previously cached name remains.
            if (userNickName == null || userNickName.equals("") || userNickName.equals("null")) {
                userNickName = "未知用戶";
            }
            if (!userNickName.equals("未知用戶")) {
                spUtil.setString("rc_userName", userNickName);
            }
            tv_mine_user_name.setText(userNickName);

            //身份
            tv_registration_status = vUserInfo.findViewById(R.id.tv_registration_status);
            iv_right = vUserInfo.findViewById(R.id.iv_right);

            tv_registration_status.setOnClickListener(this);

            TextView tv_mine_user_identity = (TextView) vUserInfo.findViewById(R.id.tv_mine_user_identity);
            tv_mine_user_identity.setOnClickListener(this);

            // Appending "" turns a null role into the string "null", which matches none of the
            // checks below and shows the unknown-identity label.
            String role = houseUserInfo.getRole() + "";

            if ("host".equals(role)) {
                tv_mine_user_identity.setText("屋主/代理人");
            } else if ("guest".equals(role)) {
                tv_mine_user_identity.setText("房客/買家");
            } else if ("medium".equals(role)) {
                tv_mine_user_identity.setText("營業員/經紀人");
            } else if ("housing".equals(role)) {
                tv_mine_user_identity.setText("建商/代銷");
            } else if ("life".equals(role)) {
                // The "life" and "service" roles show the same label.
                tv_mine_user_identity.setText("搬家公司");
            } else if ("service".equals(role)) {
                tv_mine_user_identity.setText("搬家公司");
            } else if ("company".equals(role)) {
                tv_mine_user_identity.setText("仲介公司");
            } else if ("design".equals(role)) {
                tv_mine_user_identity.setText("裝潢廠商");
            } else if ("designOwner".equals(role)) {
                tv_mine_user_identity.setText("裝潢業主");
            } else if ("furniture".equals(role)) {
                tv_mine_user_identity.setText("二手家具商家");
            } else if ("salesman".equals(role)) {
                tv_mine_user_identity.setText("房貸業務員");
                // The status line and arrow are shown only for salesmen. salesmanStatus "0" to "3"
                // map to go-certify, under-review, certified and failed; any other value keeps the
                // layout's own text. onClick uses the same four codes.
                tv_registration_status.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                if (houseUserInfo.getSalesmanStatus().equals("0")) {
                    tv_registration_status.setText("去認證");
                } else if (houseUserInfo.getSalesmanStatus().equals("1")) {
                    tv_registration_status.setText("審核中");
                } else if (houseUserInfo.getSalesmanStatus().equals("2")) {
                    tv_registration_status.setText("已認證");
                } else if (houseUserInfo.getSalesmanStatus().equals("3")) {
                    tv_registration_status.setText("認證失敗");
                }

            } else {
                tv_mine_user_identity.setText("身份未知");
            }

            //金额
            TextView tv_mine_user_money = (TextView) vUserInfo.findViewById(R.id.tv_mine_user_money);
            String userCoin = houseUserInfo.getUserCoin();
            String defaultCoin = "0";
            // Empty, whitespace-only or "null" coin values fall back to "0", so a null balance is
            // shown as 0 points.
            if (TextUtils.isEmpty(userCoin) || userCoin.trim().equals("") || userCoin.equals("null")) {
                userCoin = defaultCoin;
            }
            tv_mine_user_money.setText("剩餘點數：" + userCoin + "點");

            //储值
            RoundAngleButton btn_mine_user_money = (RoundAngleButton) vUserInfo.findViewById(R.id.btn_mine_user_money);
            btn_mine_user_money.setRoundAngle(Color.WHITE, 0, ScreenSize.dipToPx(mContext, 3));
            btn_mine_user_money.setOnClickListener(this);

            mList.add(vUserInfo);

        } else {
            vUserLogin = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_user_login, null);

            userNameEt = (EditText) vUserLogin.findViewById(R.id.et_mine_id);

            // Prefills the account field with the last successfully used username and puts the
            // cursor at its end.
            String userName=spUtil2.getString("user_name");
            if (TextUtil.isNotNull(userName)){
                userNameEt.setText(userName);
                userNameEt.setSelection(userName.length());
            }

            passWordEt = (EditText) vUserLogin.findViewById(R.id.et_mine_password);

            RoundAngleButton btn_mine_retrieve_password = (RoundAngleButton) vUserLogin.findViewById(R.id.btn_mine_retrieve_password);
            btn_mine_retrieve_password.setRoundAngle(Color.parseColor("#FFE5BE"), ScreenSize.dipToPx(mContext, 1), ScreenSize.dipToPx(mContext, 2));
            btn_mine_retrieve_password.setOnClickListener(this);

            RoundAngleButton btn_mine_login = (RoundAngleButton) vUserLogin.findViewById(R.id.btn_mine_login);
            btn_mine_login.setRoundAngle(Color.WHITE, ScreenSize.dipToPx(mContext, 1), ScreenSize.dipToPx(mContext, 2), Color.WHITE);
            btn_mine_login.setRoundText("登入", ScreenSize.dipToPx(mContext, 16), 0xFFFF8000);
            btn_mine_login.setOnClickListener(this);

            RoundAngleButton btn_mine_register = (RoundAngleButton) vUserLogin.findViewById(R.id.btn_mine_register);
            btn_mine_register.setRoundAngle(Color.parseColor("#FFE5BE"), ScreenSize.dipToPx(mContext, 1), ScreenSize.dipToPx(mContext, 2));
            btn_mine_register.setRoundText("註冊", ScreenSize.dipToPx(mContext, 16), Color.WHITE);
            btn_mine_register.setOnClickListener(this);

            mList.add(vUserLogin);

            //FaceBook 登入按钮
            vFBLogin = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_facebook_login, null);

            ImageView btn_mine_fb_login = (ImageView) vFBLogin.findViewById(R.id.btn_mine_fb_login);

            // Each signed-out rebuild creates a new manager and registers a new callback with the
            // LoginManager singleton.
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Keeps the new token, then asks the Graph API for the user's profile;
                            // the id and name from it are handed to doUserFacebookHttpLogin.
                            fbAccessToken = loginResult.getAccessToken();
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            if (object != null) {
                                                String userId = object.optString("id");
                                                String userFirstName = object.optString("name");
                                                doUserFacebookHttpLogin(userId, userFirstName);
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Five fields are requested, but only id and name are read from the
                            // reply.
                            parameters.putString("fields", "id,name,email,gender, birthday");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            // On cancel the same Graph request runs with fbAccessToken as captured
                            // at click time, so an existing Facebook session can still complete
                            // the app login.
                            GraphRequest request = GraphRequest.newMeRequest(fbAccessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            if (object != null) {
                                                String userId = object.optString("id");
                                                String userFirstName = object.optString("name");
                                                doUserFacebookHttpLogin(userId, userFirstName);
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,email,gender, birthday");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            // Appending "" makes a null exception message show as the text "null"
                            // instead of passing null to the toast.
                            ToastUtil.showBaseToast(mContext, exception.getMessage() + "");
                        }
                    });

            btn_mine_fb_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Arms a new attempt: bind allowed again, gate at 1, and the token of any
                    // current session. The login is started from the fragment, so its result is
                    // delivered to the fragment.
                    setWantBind(true);
                    setFbLoginCount(1);
                    fbAccessToken = AccessToken.getCurrentAccessToken();
                    LoginManager.getInstance().logInWithReadPermissions(mineFragment, Arrays.asList("public_profile"));
                    MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_dianjifacebookdenglu");
                    NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "點擊facebook登錄");
                }
            });

            mList.add(vFBLogin);


        }
        // Wires the support and More buttons on the newly inflated pages.
        updateMoreView();

        mMineHeadAdapter = new MineHeadAdapter(mList);
        mine_vp_head.setAdapter(mMineHeadAdapter);
        // When addOnPageChangeListener exists, the listener is removed first so repeated rebuilds
        // do not add it twice; otherwise the older single-listener setter is used.
        boolean which = verifyMethodExists();
        if (which) {
            mine_vp_head.removeOnPageChangeListener(this);
            mine_vp_head.addOnPageChangeListener(this);
        } else {
            mine_vp_head.setOnPageChangeListener(this);
        }
        // position holds the last selected page. It resets to 0 when it is not below the pager's
        // child count; for example, 1 with a pager reporting one child becomes 0.
        if (position >= mine_vp_head.getChildCount()) {
            position = 0;
        }
        mine_vp_head.setCurrentItem(position);
    }

    /**
     * Probes by reflection for addOnPageChangeListener. getMethod throws rather than returning
     * null when the method is absent, so a false result in practice comes from the catch.
     */
    private boolean verifyMethodExists() {
        boolean which = true;
        try {
            Class clazz = Class.forName("androidx.viewpager.widget.ViewPager");
            Method method = clazz.getMethod("addOnPageChangeListener", ViewPager.OnPageChangeListener.class);
            if (method == null) {
                which = false;
            }
        } catch (Exception e) {
            which = false;
        }
        return which;
    }

    /**
     * Fetches two feature switches and caches them in ACache; a missing field is cached as "".
     * Parse errors are ignored and the cache stays unchanged.
     */
    private void requestSwitchData() {
        HttpHelper.getUrlCommon(mContext, Urls.URL_CLOSE_STATES, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject dataJson = JSONAnalyze.getJSONObject(result);
                    String house_switch = "";
                    house_switch = dataJson.isNull("social_house_switch") ? "" : dataJson.getString("social_house_switch");
                    String social_region = "";
                    social_region = dataJson.isNull("social_region") ? "" : dataJson.getString("social_region");
                    ACache aCache = ACache.get(mContext);
                    aCache.put("social_house_switch", house_switch);
                    aCache.put("social_region", social_region);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends a click analytics event for every view first, then dispatches on the view id; ids not
     * listed do nothing more.
     */
    @Override
    public void onClick(View view) {
        NewGaUtils.doSendEvent(view);
        switch (view.getId()) {
            //个人信息
            case R.id.tv_mine_user_name:
            case R.id.tv_mine_user_identity:
                // Name and identity taps open redirectUrl in the web screen only after getUserMsg
                // has filled it.
                if (redirectUrl.length() > 0) {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", redirectUrl);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            //進入認證
            case R.id.tv_registration_status:
                // Certification status routes the user: "0" to the start screen, "1" to the result
                // screen with authenticate_loading, "2" to the modify screen, "3" to the result
                // screen with authenticate_fail. Other values do nothing.
                if (BaseApplication.getInstance().getHouseUserInfo().getSalesmanStatus().equals("0")) {
                    Intent intent = new Intent(mContext, MortgageSalesmanGoToAuthenticateActivity.class);
                    mContext.startActivity(intent);
                } else if (BaseApplication.getInstance().getHouseUserInfo().getSalesmanStatus().equals("1")) {
                    Intent intent = new Intent(mContext, MortgageSalesmanResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "authenticate_loading");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (BaseApplication.getInstance().getHouseUserInfo().getSalesmanStatus().equals("2")) {
                    Intent intent = new Intent(mContext, MortgageSalesmanModifyAuthenticateActivity.class);
                    mContext.startActivity(intent);

                } else if (BaseApplication.getInstance().getHouseUserInfo().getSalesmanStatus().equals("3")) {
                    Intent intent = new Intent(mContext, MortgageSalesmanResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "authenticate_fail");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            //储值
            case R.id.btn_mine_user_money:

                // Two gates: the application's doHouseUserLogin must return true and the user must
                // be signed in; either failing stops before the store opens.
                if (!((BaseApplication) ((Activity) mContext).getApplication()).doHouseUserLogin()) {
                    return;
                }

                if (!BaseApplication.getInstance().isHouseUserLogin()) {
                    return;
                }
                Intent storeIntent = new Intent(mContext, StoreWayActivity.class);
                mContext.startActivity(storeIntent);
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_dianjichuzhi");
                NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "點擊儲值");

                break;
            //忘记密码
            case R.id.btn_mine_retrieve_password:
                // Fast repeated taps are dropped so only one screen opens.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                Intent intent1 = new Intent(mContext, UserFindPasswordActivity.class);
                mContext.startActivity(intent1);
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_dianjizhaohuimima");
                NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "點擊找回密碼");

                break;
            case R.id.btn_mine_login:
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                doUserLogin();
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_dianjidenglu");
                NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "點擊登錄");

                break;
            case R.id.btn_mine_register:
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, UserRegisterChooseActivity.class);
                // Tells the register screen that it was opened from the login flow.
                intent.putExtra("fromActivityName", "UserLoginActivity");
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_dianjizhuce");
                NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "點擊註冊");

                break;
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserMsg() {
        // Fetches the profile with the current access token. Only status "1" with non-empty data
        // is used: VR links and ad picture go into fields, the user id, coins, name, role and
        // salesman status go into the shared User, which is saved, and updateView then rebuilds
        // the header. Errors are ignored.
        String userMsgUrl = "https://www.casa-house.example/api.php?module=iphone&action=GetUserMsg&device=android"
                + "&access_token=" + BaseApplication.getInstance().getHouseUserInfo().getAccessToken();
        HttpHelper.getUrlCommon(mContext, userMsgUrl, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String status = resultObject.isNull("status") ? "" : resultObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = resultObject.isNull("data") ? null : resultObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject dataObject = new JSONObject(data);
                            User userInfo = BaseApplication.getInstance().getHouseUserInfo();

                            //VR相关设定
                            JSONObject vr_activity = JSONAnalyze.getJSONObject(dataObject, "vr_activity");
                            String vr_admin = JSONAnalyze.getJSONValue(vr_activity, "vr_admin");
                            String redirect_url = JSONAnalyze.getJSONValue(vr_activity, "redirect_url");
                            // Link that the name and identity taps open.
                            redirectUrl = redirect_url;

                            String show_vr_activity = JSONAnalyze.getJSONValue(dataObject, "show_vr_activity");
                            String vr_activity_url = JSONAnalyze.getJSONValue(dataObject, "vr_activity_url");
                            String vr_alert_url = JSONAnalyze.getJSONValue(dataObject, "vr_alert_url");
                            vrAlertUrl = vr_alert_url;

                            String vr_ad_pic = JSONAnalyze.getJSONValue(dataObject, "vr_ad_pic");
                            vrAdPic = vr_ad_pic;

                            String user_id = JSONAnalyze.getJSONValue(dataObject, "user_id");
                            String housecoin = JSONAnalyze.getJSONValue(dataObject, "housecoin");
                            String realname = JSONAnalyze.getJSONValue(dataObject, "realname");
                            String role = JSONAnalyze.getJSONValue(dataObject, "role");
                            String salesmanStatus = JSONAnalyze.getJSONValue(dataObject, "salesman_status");
                            userInfo.setUserId(user_id);
                            userInfo.setUserCoin(housecoin);
                            userInfo.setRealName(realname);
                            userInfo.setRole(role);
                            userInfo.setSalesmanStatus(salesmanStatus);
                            // Saved before updateView, which reads the user back through
                            // BaseApplication to draw the page.
                            BaseApplication.getInstance().saveHouseUserInfo(userInfo);
                            updateView();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Empty until getUserMsg has succeeded once.
     */
    public String getAdPic() {
        return vrAdPic;
    }


    /**
     * Last selected page index, written by onPageSelected and restored by updateView.
     */
    private int position = 0;

    /**
     * 获取广告Pop Banner 
     */
    public void getAdvertisementUserCenter() {
        // Fetches the pop and banner strings, stores them in the "dialog" preferences and posts a
        // PopOrBannerMsgEvent with both to EventBus subscribers. Only status "1" replies are used.
        String getUserMsgUrl = Urls.URL_GET_ADVERTISEMENT
                + "&access_token=" + BaseApplication.getInstance().getHouseUserInfo().getAccessToken();
        HttpHelper.getUrlCommon(mContext, getUserMsgUrl, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String status = resultObject.isNull("status") ? "" : resultObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = resultObject.isNull("data") ? null : resultObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String pop = JSONAnalyze.getJSONValue(dataObj, "pop");
                        String banner = JSONAnalyze.getJSONValue(dataObj, "banner");
                        dialogUtils.setString("pop", pop);
                        dialogUtils.setString("banner", banner);
                        EventBus.getDefault().post(new PopOrBannerMsgEvent(pop, banner));
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page so the next rebuild can restore it. Index 1 is the Facebook page when
     * signed out, and selecting it sends the swipe analytics events.
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        if (position == 1) {
            MobclickAgent.onEvent(mContext, "gerenzhongxin", "denglukuang_denglukuangzuohua");
            NewGaUtils.doSendEvent(mContext, "個人中心", "登錄框", "登錄框左滑");

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Broadcast action that the receiver below listens for.
     */
    private static final String UPDATE_RESULTS = "com.lanvavio.android.house591.ui.loan.Authentication";
    /**
     * 認證狀態更新廣播
     */
    private AuthenticationAddressReceiver updateHouseAddressReceiver;


    /**
     * Every broadcast with UPDATE_RESULTS refetches salesman info and the profile; the profile
     * fetch ends in updateView, so the certification label is redrawn.
     */
    public class AuthenticationAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
            getUserMsg();
        }

    }

    /**
     * 注销广播
     */
    public void destruction() {
        // Unregisters the receiver registered in the constructor. The field is not cleared
        // afterwards, so this should run once when the host is torn down.
        if (updateHouseAddressReceiver != null) {
            mContext.unregisterReceiver(updateHouseAddressReceiver);
        }
    }

    /**
     * Replaced with a new bean on each successful getData reply.
     */
    private AuthenticationBean authenticationBean;
    /**
     * Login state at the last full rebuild or at construction; updateUI compares it with the
     * current state.
     */
    private boolean lastLoginState;

    /**
     * Requests the salesman's info with the current access token. On status "1" it builds a new
     * AuthenticationBean from the user_info and check_info objects of data. Failures and parse
     * errors leave the previous bean in place.
     */
    private void getData() {
        User houseUserInfo = BaseApplication.getInstance().getHouseUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", houseUserInfo.getAccessToken());
        HttpHelper.getUrlCommon(mContext, Urls.URL_POST_LOAN_GETSALESMANINFO, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        JSONObject jsonData = JSONAnalyze.getJSONObject(jsonObject, "data");
                        authenticationBean = new AuthenticationBean();

                        JSONObject userInfo = JSONAnalyze.getJSONObject(jsonData, "user_info");
                        JSONObject checkInfo = JSONAnalyze.getJSONObject(jsonData, "check_info");


                        String userName = JSONAnalyze.getJSONValue(userInfo, "username");
                        String roleStr = JSONAnalyze.getJSONValue(userInfo, "role_str");
                        String userFace = JSONAnalyze.getJSONValue(userInfo, "face");


                        String company = JSONAnalyze.getJSONValue(checkInfo, "company");
                        String idCardBackImg = JSONAnalyze.getJSONValue(checkInfo, "id_card_back_img");
                        String idCardBackImgUrl = JSONAnalyze.getJSONValue(checkInfo, "id_card_back_img_url");
                        String idCardFrontImg = JSONAnalyze.getJSONValue(checkInfo, "id_card_front_img");
                        String idCardFrontImgUrl = JSONAnalyze.getJSONValue(checkInfo, "id_card_front_img_url");
                        String identityImg = JSONAnalyze.getJSONValue(checkInfo, "identity_img");
                        String identityImg1 = JSONAnalyze.getJSONValue(checkInfo, "identity_img");
                        String identityImgUrl = JSONAnalyze.getJSONValue(checkInfo, "identity_img_url");
                        String realname = JSONAnalyze.getJSONValue(checkInfo, "realname");
                        String regionid = JSONAnalyze.getJSONValue(checkInfo, "regionid");
                        String sectionid = JSONAnalyze.getJSONValue(checkInfo, "sectionid");
                        String status1 = JSONAnalyze.getJSONValue(checkInfo, "status");
                        String statusStr = JSONAnalyze.getJSONValue(checkInfo, "status_str");

                        authenticationBean.setCompany(company);
                        authenticationBean.setIdCardBackImg(idCardBackImg);
                        authenticationBean.setIdCardBackImgUrl(idCardBackImgUrl);
                        authenticationBean.setIdCardFrontImg(idCardFrontImg);
                        authenticationBean.setIdCardFrontImgUrl(idCardFrontImgUrl);
                        authenticationBean.setIdentityImg(identityImg);
                        authenticationBean.setIdentityImg(identityImg1);
                        authenticationBean.setIdentityImgUrl(identityImgUrl);
                        authenticationBean.setRealname(realname);
                        authenticationBean.setRegionid(regionid);
                        authenticationBean.setSectionid(sectionid);
                        authenticationBean.setStatus(status1);
                        authenticationBean.setStatusStr(statusStr);

                        String role = JSONAnalyze.getJSONValue(userInfo, "role");
                        authenticationBean.setFace(userFace);
                        authenticationBean.setRole(role);
                        authenticationBean.setUsername(userName);

                        String section = JSONAnalyze.getJSONValue(checkInfo, "section");
                        String region = JSONAnalyze.getJSONValue(checkInfo, "region");
                        authenticationBean.setSection(section);
                        authenticationBean.setRegion(region);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Backs the pop and banner storage; created at the end of the constructor.
     */
    private SharedPreferencesUtil dialogUtils;

    /**
     * 更新个人中心UI
     */
    public void updateUI() {
        // Signed-in users fetch ads first. If the login state is unchanged, data is refreshed:
        // getUserMsg rebuilds the pages when it returns, and the buttons are rewired at once. If
        // it changed, the pages are rebuilt now and the new state is recorded.
        boolean isUserLogin = BaseApplication.getInstance().isHouseUserLogin();
        if (isUserLogin) {
            getAdvertisementUserCenter();
        }
        if (lastLoginState == isUserLogin) {
            User userInfo = BaseApplication.getInstance().getHouseUserInfo();
            if (userInfo != null) {
                // Salesmen refresh their certification info on every call, in both branches.
                if (userInfo.getRole().equals("salesman")) {
                    getData();
                }
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    getUserMsg();
                }
            }
            updateMoreView();
        } else {
            if (BaseApplication.getInstance().getHouseUserInfo().getRole().equals("salesman")) {
                getData();
            }
            updateView();
            lastLoginState = isUserLogin;
        }
        // Posted on every call, whichever branch ran, so subscribers refresh the rest of the
        // personal-center screen.
        EventBus.getDefault().post(new UpdateMineUIEvent());
    }
}
