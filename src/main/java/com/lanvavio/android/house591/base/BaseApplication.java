/*
 * Application subclass that sets up the app process and holds the logged-in user's record. In
 * onCreate it sets a static singleton only in the main process, deletes some map cache files once
 * per install, and starts analytics, routing, a startup task project, the chat clients and the
 * shared network client. It also counts the activities that are started but not stopped. For the
 * user record, saveHouseUserInfo encrypts each field into a properties store keyed by the
 * installation id, and getHouseUserInfo decrypts the fields back with the same key.
 * isHouseUserLogin judges the session from the decrypted id and expire time, and
 * cleanHouseUserInfo removes the stored keys and the cached role.
 */
package com.lanvavio.android.house591.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.PropertiesUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.im.received.IMReceiveNotify;
import com.lanvavio.android.house591.task.ApplicationTask;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.util.AesEncryptUtil;
import com.lanvavio.android.house591.util.Installation;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.request.store.CookieJarImpl;
import com.lanvavio.android.newhouse.request.store.PersistentCookieStore;
import com.lanvavio.im.app.IMApp;
import com.lanvavio.im.core.IMClient;
import com.lanvavio.lib_network.Api;
import com.lanvavio.lib_network.common.ApiClient;
import com.lanvavio.lib_widget.refresh.HouseLoadMoreView;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.ashokvarma.gander.GanderInterceptor;
import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.dartnative.dart_native.DartNativePlugin;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanvavio.tw591.tw591_cache.TWCache;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeConfig;
import io.rong.app.RongCloudEvent;

/**
 * Registered as the Application, so the framework creates one per process; other code reaches it
 * through getInstance.
 */
public class BaseApplication extends Application {
    /**
     * Set only in onCreate and only when the current process name matches the package name, so it
     * stays null in any other process of the app.
     */
    private static BaseApplication baseApplication;

    /**
     * 获取BaseApplication
     */
    public static BaseApplication getInstance() {
        return baseApplication;
    }

    /**
     * In-memory copy of the user id; "0" means no user, and it is reset to "0" by
     * cleanHouseUserInfo.
     */
    public String userId = "0";
    /**
     * Number of activities that are started and not yet stopped; it is 0 when nothing is on
     * screen.
     */
    private int appCount;

    /**
     * Created in the constructor, so the lazy checks in the getters below only matter if a field
     * is later set to null.
     */
    private List<Activity> mActivityList;
    private Hashtable<String, Object> mMemCache;

    private Tracker tracker;

    /**
     * Static and built on first use by getListOptions, so every caller shares one options object.
     */
    private static DisplayImageOptions listOptions;

    public BaseApplication() {
        DartNativePlugin.setSoPath("");
        appCount = 0;
        mMemCache = new Hashtable<>();
        mActivityList = new ArrayList<>();
    }

    /**
     * 获取当前进程名
     */
    private static String getCurProcessName(Context context) {
        // Looks up this process's pid in the running-process list; any exception, such as a null
        // list, falls through to the empty string.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
        }

        // An empty result never equals the package name, so onCreate then leaves the singleton
        // unset.
        return "";
    }

    /**
     * Builds one ApiClient with 30-second read, write and connect timeouts, fixed device and
     * version parameters and headers, a persisted cookie jar and a Gander interceptor. It then
     * hands that client to the Api singleton, so this must run before any code calls Api.
     */
    private void initNet() {
        ApiClient apiClient = new ApiClient.Builder(this)
                .baseUrl("https://www.house-site.example/api.php/")
                .log(false)
                .readTimeout(30)
                .writeTimeout(30)
                .connectTimeout(30)
                .timeoutUnit(TimeUnit.SECONDS)
                .params("device", "android")
                .params("version", InfoUtils.getInstance().getVersion())
                .params("mobile_id", MobileUtil.getSoleId(this))
                .params("device_id", MobileUtil.getSoleId(this))
                .header("device", "android")
                .header("deviceid", MobileUtil.getSoleId(this))
                .header("content-type", "application/json;charset:utf-8")
                .header("user-agent", InfoUtils.getInstance().getUserAgent())
                .cookie(new CookieJarImpl(new PersistentCookieStore(this)))
                .addInterceptor(new GanderInterceptor(this).showNotification(true))
                .build();

        Api.getInstance().init(apiClient);
    }

    private void initFacebook() {
        try {
            // 沒有 manifest 合併時 facebook-core 的 FacebookInitProvider 不會執行, 在這裡初始化 SDK
            // (app id 取自 manifest 的 com.facebook.sdk.ApplicationId)
            FacebookSdk.sdkInitialize(getApplicationContext());
            // The SDK is initialized first; auto-init and the app activation event depend on it,
            // and any failure in the three calls is swallowed.
            FacebookSdk.setAutoInitEnabled(true);
            AppEventsLogger.activateApp(this);
        } catch (Exception ignored) {
        }
    }

    private void initUmeng() {
        // The app key passed here is the literal shown, with "google_play" as the channel and no
        // push secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "google_play", UMConfigure.DEVICE_TYPE_PHONE,
                null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Umeng captures uncaught exceptions, alongside the Google Analytics exception reporting
        // enabled in onCreate.
        MobclickAgent.setCatchUncaughtExceptions(true);

        UMConfigure.setLogEnabled(false);// 关闭友盟的日志模式
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate touches classes that
        // may sit in secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Clears the session: resets userId, removes the encrypted user keys from the properties
     * store, and blanks the role cached in SharedPreferences by doHouseUserLogin.
     */
    public void cleanHouseUserInfo() {
        userId = "0";

        PropertiesUtils.getInstance(this).remove(
                "user.userIdNew",
                "user.userNameNew",
                "user.linkManNew",
                "user.passWordNew",
                "user.userCoinNew",
                "user.accessTokenNew",
                "user.expireTimeNew",
                "user.realNameNew",
                "user.isChatRegNew",
                "user.userChatPwNew",
                "user.roleNew",
                "user.salesmanStatusNew",
                "user.sessionIdNew"
        );

        // The role is kept outside the properties store, so it needs its own reset here.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(this);
        sp.set("role", "");
        sp.save();
    }

    /**
     * Returns true on every path; the outcome of the re-login arrives later through the callback.
     * When the network is up and the stored user name and password are both non-empty, it asks
     * UserHelper to log in again.
     */
    public boolean doHouseUserLogin() {
        User houseUser = getHouseUserInfo();

        if (NetWorkType.isNetworkConnected(this)) {
            if (houseUser.getUserName() != null && !houseUser.getUserName().equals("")
                    && houseUser.getPassWord() != null && !houseUser.getPassWord().equals("")) {
                //直接给用户重新登录,取role;
                UserHelper userHelper = UserHelper.getInstance(this);
                userHelper.doUserLogin(null, new UserHelper.UserHelperCallback() {
                    @Override
                    public void onPostExecute(String str) {
                        // Skips replies that are null, empty or the text "null", and replies whose
                        // parsed map has no "status" key.
                        if (str != null && !str.equals("") && !str.equals("null")) {
                            HashMap<String, Object> hashMap = JsonUtils.mapperJson(str);
                            if (hashMap != null && !hashMap.equals("null") && !hashMap.equals("") && hashMap.containsKey("status")) {
                                String status = (String) hashMap.get("status");
                                HashMap<String, Object> dataMap;
                                // A reply without "data" gets an empty map, so the "role" and
                                // "msg" lookups below fall back to empty strings.
                                if (hashMap.containsKey("data")) {
                                    dataMap = (HashMap<String, Object>) hashMap.get("data");
                                } else {
                                    dataMap = new HashMap<>();
                                }
                                // Status "1" refreshes the cached role; status "0" treats the
                                // stored session as rejected.
                                if (status.equals("1")) {
                                    //獲取 role
                                    String role = "";
                                    if (dataMap.containsKey("role")) {
                                        role = (String) dataMap.get("role");
                                    }
                                    // An empty role is not written, so the earlier cached role
                                    // stays.
                                    if (TextUtil.isNotNull(role)) {
                                        SharedPreferencesUtils sp = new SharedPreferencesUtils(BaseApplication.this);
                                        sp.set("role", role);
                                        sp.save();
                                    }
                                } else if (status.equals("0")) {
                                    String msg = "";
                                    if (dataMap.containsKey("msg")) {
                                        msg = (String) dataMap.get("msg");
                                    }
                                    ToastUtil.showBaseToast(BaseApplication.this, msg);
                                    Intent i = new Intent();
                                    // NEW_TASK is required because the activity is started from
                                    // the Application context, not from an Activity.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setClass(BaseApplication.this, UserLoginActivity.class);

                                    Bundle bd = new Bundle();
                                    i.putExtras(bd);
                                    startActivity(i);

                                    // Runs after the login screen is launched, so the stored user
                                    // data is cleared even though the user has been sent to log in
                                    // again.
                                    cleanHouseUserInfo();
                                }
                            }
                        }
                    }
                });

                return true;
            }
        }

        return true;
    }

    public void doHouseUserLogout() {
        cleanHouseUserInfo();
    }

    /**
     * Returns the same list instance on each call; callers add and remove activities on it
     * directly.
     */
    public List<Activity> getActivityList() {
        if (mActivityList == null) {
            mActivityList = new ArrayList<>();
        }
        return mActivityList;
    }

    /**
     * 列表縮略圖的加載選項: 內存和磁盤都緩存
     */
    public static DisplayImageOptions getListOptions() {
        // Built once on first call, caching images both in memory and on disk and honouring EXIF
        // orientation.
        if (listOptions == null) {
            listOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return listOptions;
    }

    /**
     * onCreate's lifecycle callbacks keep this value current; 0 means no activity is between
     * onStart and onStop.
     */
    public int getAppCount() {
        return appCount;
    }

    /**
     * Lazily creates one Google Analytics tracker from the R.xml.grobal configuration and reuses
     * it; onCreate calls this first to configure it.
     */
    public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this)
                    .newTracker(R.xml.grobal);
        }

        return tracker;
    }

    /**
     * Builds a new User on every call by decrypting 15 stored fields with the installation id as
     * the key, the same key saveHouseUserInfo encrypts with. The result holds whatever
     * aesDecodeString returns for a missing key.
     */
    public User getHouseUserInfo() {
        User houseUser = new User();
        houseUser.setUserId(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userIdNew"),
                Installation.id(this)
        ));
        houseUser.setUserName(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userNameNew"),
                Installation.id(this)
        ));
        houseUser.setLinkMan(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.linkManNew"),
                Installation.id(this)
        ));
        houseUser.setPassWord(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.passWordNew"),
                Installation.id(this)
        ));
        houseUser.setUserCoin(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userCoinNew"),
                Installation.id(this)
        ));
        houseUser.setAccessToken(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.accessTokenNew"),
                Installation.id(this)
        ));
        houseUser.setExpireTime(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.expireTimeNew"),
                Installation.id(this)
        ));
        houseUser.setRealName(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.realNameNew"),
                Installation.id(this)
        ));
        houseUser.setUserAvatar(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userAvatarNew"),
                Installation.id(this)
        ));
        houseUser.setUserMobile(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userMobileNew"),
                Installation.id(this)
        ));
        houseUser.setIsChatReg(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.isChatRegNew"),
                Installation.id(this)
        ));
        houseUser.setUserChatPw(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.userChatPwNew"),
                Installation.id(this)
        ));
        houseUser.setRole(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.roleNew"),
                Installation.id(this)
        ));
        houseUser.setSalesmanStatus(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.salesmanStatusNew"),
                Installation.id(this)
        ));
        houseUser.setSessionId(AesEncryptUtil.INSTANCE.aesDecodeString(
                PropertiesUtils.getInstance(this).get("user.sessionIdNew"),
                Installation.id(this)
        ));
        return houseUser;
    }

    public Hashtable<String, Object> getMenCache() {
        if (mMemCache == null) {
            mMemCache = new Hashtable<>();
        }
        return mMemCache;
    }

    /**
     * Logged in only if the stored user id parses to a positive integer and the stored expire time
     * is later than now minus 86000 seconds. For example, with now = 1,000,000 s the threshold is
     * 914000, so an expire time of 950000 keeps the status at 1 and 900000 sets it to 0.
     */
    public boolean isHouseUserLogin() {
        User user = getHouseUserInfo();
        long nowTime = System.currentTimeMillis() / 1000L;
        String nowTimeString = "" + (nowTime - 86000L);

        boolean isLogin = false;

        int loginStatus = 0;
        try {
            // A non-numeric id throws, and the catch leaves the status at 0.
            if (user.getUserId() != null && !user.getUserId().equals("")) {
                if (Integer.parseInt(user.getUserId()) > 0) {
                    loginStatus = 1;
                }
            }
        } catch (Exception e) {
            loginStatus = 0;
        }

        String expireTime = user.getExpireTime();
        if (expireTime != null && !expireTime.equals("")) {
            try {
                // Both values are parsed as int, so a value that is not a number or does not fit
                // an int lands in the catch and counts as logged out.
                if (Integer.parseInt(expireTime) > Integer.parseInt(nowTimeString)) {
                    loginStatus = loginStatus * 1;
                } else {
                    loginStatus = loginStatus * 0;
                }
            } catch (Exception e) {
                loginStatus = loginStatus * 0;
            }
        } else {
            loginStatus = loginStatus * 0;
        }

        // The status can only be 1 or 0 here, since the expiry steps multiply it by 1 or 0.
        if (loginStatus != 0) {
            isLogin = true;
        }

        return isLogin;
    }

    /**
     * Order matters here. The singleton is set first, so the chat connection check can see it. The
     * IMApp hosts are configured before any connect. initNet builds the shared client before
     * activities use Api.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Secondary processes run onCreate too; comparing names keeps the singleton, and with
            // it the chat connection below, limited to the main process.
            if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
                baseApplication = BaseApplication.this;
            }
        } catch (Exception e) {
        }

        // 只执行一次: 删除 Google 地图可能损坏的缓存文件
        try {
            SharedPreferences prefs = getSharedPreferences(
                    "google_bug_154855417", Context.MODE_PRIVATE);

            // The "fixed" flag makes the deletion run once per install; it is written even when a
            // delete returns false, since File.delete reports failure without throwing.
            if (!prefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(),
                        "ZoomTables.data");
                File corruptedSavedParams = new File(getFilesDir(),
                        "SavedClientParameters.data.cs");
                File corruptedServerControlledParamManager = new File(
                        getFilesDir(),
                        "DATA_ServerControlledParametersManager.data."
                                + getBaseContext().getPackageName());
                File corruptedServerControlledParamManagerV1 = new File(
                        getFilesDir(), "DATA_ServerControlledParametersManager.data.v1."
                        + getBaseContext().getPackageName());

                corruptedZoomTables.delete();
                corruptedSavedParams.delete();
                corruptedServerControlledParamManager.delete();
                corruptedServerControlledParamManagerV1.delete();

                prefs.edit().putBoolean("fixed", true).apply();
            }

        } catch (Exception e) {
            // if we couldn't fix things, just give up!
        }

        // The cache gets this Application as its context.
        TWCache.Companion.init(() -> BaseApplication.this);

        // getDefaultTracker creates the tracker here, and the three flags apply to every later
        // caller of it.
        tracker = getDefaultTracker();
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        // Firebase is initialized explicitly here, before the Umeng and Facebook setup.
        FirebaseApp.initializeApp(this);
        initUmeng();
        initFacebook();

        // ARouter is initialized before the startup project, so the task and later screens can use
        // routing.
        ARouter.init(this);
        // Wraps ApplicationTask in a one-task Alpha project and starts it through AlphaManager,
        // which runs the task's startup work.
        ApplicationTask applicationTask = new ApplicationTask(this);
        Project.Builder builder = new Project.Builder();
        builder.add(applicationTask);
        Project project = builder.create();
        AlphaManager.getInstance(this).addProject(project);
        AlphaManager.getInstance(this).start();

        //融云聊天：用户信息提供者、消息与连线状态监听
        RongCloudEvent.init(this);
        //与聊系统
        IMApp.INSTANCE.init(this);
        // Both the release and debug hosts are set, for sockets and for HTTP, right after
        // IMApp.init and before any connection is made.
        IMApp.INSTANCE.setWSSHost("wss://im.house-site.example:1216");
        IMApp.INSTANCE.setWSSHostDebug("wss://im.debug.house-site-hk.example");
        IMApp.INSTANCE.setIMHost("https://im.house-site.example");
        IMApp.INSTANCE.setIMHostDebug("https://im.debug.house-site-hk.example");
        IMApp.INSTANCE.setLogEnabled(true);
        // The static singleton is null in any process where line 356 did not run, so the IM
        // connection is only made in the main process.
        if (baseApplication != null && baseApplication.isHouseUserLogin()) {
            // Connects the chat client and registers IMReceiveNotify for incoming notices only
            // when a logged-in user exists at startup.
            TwImClient.getInstance(this).connect();
            IMClient.Companion.getInstance().setOnReceiveNotifyListener(new IMReceiveNotify());
        }

        // 底部加载更多视图
        LoadMoreModuleConfig.setDefLoadMoreView(new HouseLoadMoreView(this, R.color.color_ffffff));

        //初始化网络接口
        initNet();

        //字体大小不随系统改变
        AutoSizeConfig.getInstance().setExcludeFontScale(true);

        // 统计已启动未停止的 Activity 数量
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with the decrement in onActivityStopped, so each visible activity adds
                // exactly one while it is started.
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * A null user is ignored. Otherwise the userId field is updated, and a Properties object is
     * filled in its instance initializer and handed to PropertiesUtils.
     */
    public void saveHouseUserInfo(final User houseUser) {
        if (houseUser != null) {
            // The in-memory id is updated even when the null check below leaves the properties
            // empty.
            userId = houseUser.getUserId();

            final Properties prop = new Properties() {
                private static final long serialVersionUID = 1994643597787854312L;

                {
                    // The 13 fields checked here must all be non-null before anything is written;
                    // salesman status and session id are not part of the check but are encrypted
                    // along with the rest. If any checked field is null, no property is set.
                    if (houseUser.getUserId() != null && houseUser.getUserName() != null
                            && houseUser.getLinkMan() != null && houseUser.getPassWord() != null
                            && houseUser.getUserCoin() != null && houseUser.getAccessToken() != null
                            && houseUser.getExpireTime() != null && houseUser.getRealName() != null
                            && houseUser.getUserAvatar() != null && houseUser.getUserMobile() != null
                            && houseUser.getIsChatReg() != null && houseUser.getUserChatPw() != null
                            && houseUser.getRole() != null) {
                        // Each value is encrypted with the installation id as key, so
                        // getHouseUserInfo can read it back only on this install.
                        setProperty("user.userIdNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserId(), Installation.id(getApplicationContext())));
                        setProperty("user.userNameNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserName(), Installation.id(getApplicationContext())));
                        setProperty("user.linkManNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getLinkMan(), Installation.id(getApplicationContext())));
                        setProperty("user.passWordNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getPassWord(), Installation.id(getApplicationContext())));
                        setProperty("user.userCoinNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserCoin(), Installation.id(getApplicationContext())));
                        setProperty("user.accessTokenNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getAccessToken(), Installation.id(getApplicationContext())));
                        setProperty("user.expireTimeNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getExpireTime(), Installation.id(getApplicationContext())));
                        setProperty("user.realNameNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getRealName(), Installation.id(getApplicationContext())));
                        setProperty("user.userAvatarNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserAvatar(), Installation.id(getApplicationContext())));
                        setProperty("user.userMobileNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserMobile(), Installation.id(getApplicationContext())));
                        setProperty("user.isChatRegNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getIsChatReg(), Installation.id(getApplicationContext())));
                        setProperty("user.userChatPwNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getUserChatPw(), Installation.id(getApplicationContext())));
                        setProperty("user.roleNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getRole(), Installation.id(getApplicationContext())));
                        setProperty("user.salesmanStatusNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getSalesmanStatus(), Installation.id(getApplicationContext())));
                        setProperty("user.sessionIdNew", AesEncryptUtil.INSTANCE.aesEncryptString(houseUser.getSessionId(), Installation.id(getApplicationContext())));
                    }
                }
            };

            PropertiesUtils.getInstance(this).set(prop);
        }
    }
}
