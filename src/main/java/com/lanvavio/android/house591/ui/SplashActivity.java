/*
 * Runs the launch screen: after an optional storage-permission step it binds views, picks one ad
 * cached on the device for today, and shows it as an image, GIF or video with a skip countdown. It
 * then opens the info-collection screen or MainActivity, or just closes when started with the
 * home_key extra. Meanwhile it saves server switches to preferences and ACache, asks whether the
 * collection screen should show, and downloads the ad list that later launches read, pre-fetching
 * videos. A Handler drives the countdown through the shared count field. initData must run before
 * the other start-up calls, which use its views and preference objects.
 */
package com.lanvavio.android.house591.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.SplashAdBean;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.service.VideoDownloadService;
import com.lanvavio.android.house591.task.SplashTask;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.TimeUtil;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.house591.view.SplashVideoView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新啟動畫面
 */
public class SplashActivity extends BaseActivity {
    private ImageView ivSplash;
    private SplashVideoView svv_video;
    private RoundAngleButton ivJump;
    private RelativeLayout rl_logo;
    private ImageView iv_close;
    private ImageView iv_guide;
    private TextView tv_guide;
    /**
     * Remaining countdown steps. requestAD sets it per ad type (3 for an image, 4 for a GIF, 15
     * for a video, 1 when no ad shows). The Handler decrements it once per message and navigates
     * on the message that finds it at zero.
     */
    private int count = 4;
    private Context mContext;

    /**
     * Preference file holding the appId flag. The flag is stored once the permission step ends, by
     * a grant or by choosing to go on without it; while it is set, onCreate skips the permission
     * check.
     */
    private SharedPreferencesUtil sharePre;
    private SharedPreferencesUtils mPrefs;
    private SharedPreferencesUtil spUtil;
    /**
     * Store for downloaded splash ads: an int count under each date key, and each ad object under
     * that date key followed by its 1-based position.
     */
    private SharedPreferencesUtil spUtilStartAd;
    private String house_id = "";
    /**
     * Message codes for the two timers, with values 1 and 2: cur_what counts down the skip button
     * while an ad shows, none_what runs the short plain-splash delay.
     */
    private static final int cur_what = 0x01<<0;
    private static final int none_what = 0x01<<1;
    /**
     * True when the launching Intent carries home_key; every exit path then finishes without
     * starting another screen.
     */
    private boolean isHomeKey = false;
    private int displayHeight;
    /**
     * Set by the sendShowRequest callback. enterActivity reads whatever it holds when the
     * countdown ends, so a reply that arrives after navigation has no effect on this launch.
     */
    private boolean isShowHtml = false;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Kept as a field so onDestroy can reach the permission dialog.
     */
    private Dialog dialog;

    /**
     * Each message re-posts itself until count reaches zero, then one more message navigates.
     * Trace for an image ad (count 3, first post after 1000 ms): 3→2, 2→1 and 1→0 at one-second
     * steps, then a 200 ms tail, then enterActivity, about 3.2 s in all. The isFinishing checks
     * make messages that arrive after finish() do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case cur_what:
                    if (!isFinishing()) {
                        if (count > 0) {
                            count--;
                            // Shows the new remaining value, so after the initial label set in
                            // requestAD it reads 2, 1, 0 for an image ad.
                            ivJump.setRoundText(count + "跳過", ScreenSize.dipToPx(mContext, 15), Color.WHITE);
                            if (count > 0) {
                                handler.sendEmptyMessageDelayed(cur_what, 1000);
                            } else {
                                // Once the label reads 0, the final step waits only 200 ms before
                                // leaving.
                                handler.sendEmptyMessageDelayed(cur_what, 200);
                            }
                        } else {
                            if (!isHomeKey) {
                                // The city-chosen flag is passed straight through; enterActivity
                                // negates it into MainActivity's isFirstEnter extra.
                                if (PrefUtils.isCityChosen(getApplicationContext())) {
                                    enterActivity(true);
                                } else {
                                    enterActivity(false);
                                }
                            }
                            finish();
                        }
                    }
                    break;
                // Plain-splash path: requestAD sets count to 1 and posts the first message after
                // 500 ms. This case therefore runs twice: 1→0 with a 200 ms follow-up, then
                // navigation, about 0.7 s in total.
                case none_what:
                    if (!isFinishing()) {
                        if (count > 0) {
                            count--;
                            if (count > 0) {
                                handler.sendEmptyMessageDelayed(none_what, 500);
                            } else {
                                handler.sendEmptyMessageDelayed(none_what, 200);
                            }
                            if (ivSplash != null) {
                                if (ivSplash.getBackground() != null) {
                                    // Sets the splash image background's alpha to 0xfa of 0xff on
                                    // each step that still has a remaining count.
                                    ivSplash.getBackground().setAlpha(0xfa);
                                }
                            }
                        } else {
                            if (!isHomeKey) {
                                if (PrefUtils.isCityChosen(getApplicationContext())) {
                                    enterActivity(true);
                                } else {
                                    enterActivity(false);
                                }
                            }
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Binds views and creates the preference helpers. It must run before requestAD and
     * requestSwitchData, whose code and callbacks use ivJump, iv_close, spUtil, spUtilStartAd,
     * mPrefs and mContext.
     */
    private void initData() {
        mContext = this;
        // The house591 file later receives reg_api_status and list_request from requestSwitchData.
        mPrefs = new SharedPreferencesUtils(this, "house591");
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        svv_video = (SplashVideoView) findViewById(R.id.svv_video);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
        ivJump = (RoundAngleButton) findViewById(R.id.iv_jump);

        // The 591_chat file receives chatState. The start_ad file is the ad store that requestAD
        // both reads and refills.
        spUtil = new SharedPreferencesUtil("591_chat", this);
        spUtilStartAd = new SharedPreferencesUtil("start_ad", this);

        ivJump.setRoundAngle(Integer.MIN_VALUE, 1, 50, Integer.MIN_VALUE);
        ivJump.setRoundText("跳過", ScreenSize.dipToPx(this, 15), Color.WHITE);
        ivJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (!isFinishing()) {
                    // Drops the queued countdown message so it cannot navigate a second time.
                    // finish() below also turns any message that is still pending into a no-op
                    // through the isFinishing guard.
                    handler.removeMessages(cur_what);
                    if (!isHomeKey) {
                        if (PrefUtils.isCityChosen(getApplicationContext())) {
                            enterActivity(true);
                        } else {
                            enterActivity(false);
                        }
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferencesUtil = new SharedPreferencesUtil("first_open_app", this);
        sharedPreferencesUtil.getBoolean("first_open_v1");
        setContentView(R.layout.activity_splash);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Read before any branching because every exit path consults isHomeKey.
            isHomeKey = intent.getBooleanExtra("home_key", false);
        }
        //判斷應用許可權
        sharePre = new SharedPreferencesUtil("appId", this);
        // Once the flag is stored, later launches start at once without checking the permission.
        boolean isSetAppId = sharePre.getBoolean("appId", false);
        if (isSetAppId) {
            onCreate();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, start-up waits on this entry of ARRAY_PERMISSION. While it
                // is denied, the dialog is shown and onCreate() runs only from
                // onRequestPermissionsResult or from the explain dialog's cancel button.
                int checkPermission = ContextCompat.checkSelfPermission(this, UserPermissionsUtil.ARRAY_PERMISSION[4]);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, UserPermissionsUtil.ARRAY_PERMISSION[4]);
                    permissionDialog();
                } else {
                    onCreate();
                }
            } else {
                onCreate();
            }
        }
        // Runs on every path, including the one still waiting on the permission dialog.
        BannerTracking.restBannerId(getApplicationContext());
    }

    /**
     * Start-up sequence: views first, then the ad, the collection check and the switch fetch, and
     * finally SplashTask. It is reached from onCreate, from a granted permission result, or from
     * the explain dialog's cancel button.
     */
    private void onCreate() {
        initData();
        requestAD();
        sendShowRequest();
        requestSwitchData();

        // Wraps SplashTask in a single-task project and starts it through AlphaManager with the
        // activity as context.
        SplashTask uiThreadInit = new SplashTask(mContext);
        Project.Builder builder = new Project.Builder();
        builder.add(uiThreadInit);
        Project project = builder.create();
        AlphaManager.getInstance(mContext).addProject(project);
        AlphaManager.getInstance(mContext).start();
    }

    /**
     * 请求状态
     */
    private void requestSwitchData() {
        // Each local keeps its default ("0" for the first three, "90" for upload_quality, empty
        // otherwise) unless its key exists and is non-null. A parse failure returns before
        // anything is stored. On success every value is written, so a key missing from the reply
        // overwrites the stored value with its default.
        HttpHelper.getUrlCommon(mContext, Urls.URL_CLOSE_STATES, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                String status = "0";//im开关
                String regStatus = "0";
                String list_status = "0";
                String home_key_time = "";
                String force_update = "";
                String part_law = "";
                String ding_law_status = "";
                String pop_up_status = "";
                String rong_key_time = "";
                String upload_quality = "90";
                String udesk_switch = "";
                String social_house_switch = "";
                String social_region = "";
                String upload_type = "";
                String im_update = "";
                String good_house_switch = "";
                String bid_alert = "";
                String mobile_top = "";
                String rent_open_label = "";
                String housing_index_region = "";
                String rent_price_ui = "";
                String rentListNewUi = "";//租屋列表新的ui開啟
                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(response);

                    if (!jsonObject.isNull("status")) {
                        status = jsonObject.getString("status");
                    }
                    if (!jsonObject.isNull("reg_status")) {
                        regStatus = jsonObject.getString("reg_status");
                    }
                    if (!jsonObject.isNull("list_status")) {
                        list_status = jsonObject.getString("list_status");
                    }
                    if (!jsonObject.isNull("home_key_time")) {
                        home_key_time = jsonObject.getString("home_key_time");
                    }
                    if (!jsonObject.isNull("force_update")) {
                        force_update = jsonObject.getString("force_update");
                    }
                    if (!jsonObject.isNull("rent_law_kind")) {
                        // The server key rent_law_kind is stored locally under the name part_law.
                        part_law = jsonObject.getString("rent_law_kind");
                    }
                    if (!jsonObject.isNull("ding_law_status")) {
                        ding_law_status = jsonObject.getString("ding_law_status");
                    }
                    if (!jsonObject.isNull("pop_up_status")) {
                        pop_up_status = jsonObject.getString("pop_up_status");
                    }
                    if (!jsonObject.isNull("rong_key_time")) {
                        rong_key_time = jsonObject.getString("rong_key_time");
                    }
                    if (!jsonObject.isNull("upload_quality")) {
                        upload_quality = jsonObject.getString("upload_quality");
                    }
                    if (!jsonObject.isNull("udesk_switch")) {
                        udesk_switch = jsonObject.getString("udesk_switch");
                    }
                    if (!jsonObject.isNull("social_house_switch")) {
                        social_house_switch = jsonObject.getString("social_house_switch");
                    }
                    if (!jsonObject.isNull("social_region")) {
                        social_region = jsonObject.getString("social_region");
                    }
                    if (!jsonObject.isNull("upload_type")) {
                        upload_type = jsonObject.getString("upload_type");
                    }
                    if (!jsonObject.isNull("im_update")) {
                        im_update = jsonObject.getString("im_update");
                    }
                    if (!jsonObject.isNull("good_house_switch")) {
                        good_house_switch = jsonObject.getString("good_house_switch");
                    }
                    if (!jsonObject.isNull("bid_alert")) {
                        bid_alert = jsonObject.getString("bid_alert");
                    }
                    if (!jsonObject.isNull("mobile_top")) {
                        mobile_top = jsonObject.getString("mobile_top");
                    }
                    if (!jsonObject.isNull("rent_open_label")) {
                        rent_open_label = jsonObject.getString("rent_open_label");
                    }
                    if (!jsonObject.isNull("housing_index_region")) {
                        housing_index_region = jsonObject.getString("housing_index_region");
                    }
                    if (!jsonObject.isNull("rent_price_ui")) {
                        rent_price_ui = jsonObject.getString("rent_price_ui");
                    }
                    if (!jsonObject.isNull("rent_list_new_ui")) {
                        rentListNewUi = jsonObject.getString("rent_list_new_ui");
                    }
                } catch (Exception e) {
                    return;
                }

                try {
                    if (mContext != null) {
                        // A local helper on the HomeKeyCache file. It shadows the spUtil field,
                        // which the next block uses for the 591_chat file.
                        SharedPreferencesUtil spUtil = new SharedPreferencesUtil("HomeKeyCache", mContext);
                        // An empty value clears the stored time. A value that Long.parseLong
                        // rejects is dropped by the empty catch, and the writes below still run.
                        if (TextUtils.isEmpty(home_key_time)) {
                            spUtil.remove("home_key_time");
                        } else {
                            spUtil.setLong("home_key_time", Long.parseLong(home_key_time));
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // spUtil here is the 591_chat field and mPrefs is the house591 file; both
                    // exist only because initData ran before this request was sent.
                    spUtil.setString("chatState", status);
                    mPrefs.set("reg_api_status", regStatus);
                    mPrefs.save();
                    mPrefs.set("list_request", list_status);
                    mPrefs.save();
                    // The remaining switches go to ACache under their own names, with part_law the
                    // only renamed one.
                    ACache aCache = ACache.get(mContext);
                    aCache.put("force_update", force_update);
                    aCache.put("part_law", part_law);
                    aCache.put("ding_law_status", ding_law_status);
                    aCache.put("pop_up_status", pop_up_status);
                    aCache.put("rong_key_time", rong_key_time);
                    aCache.put("upload_quality", upload_quality);
                    aCache.put("udesk_switch", udesk_switch);
                    aCache.put("social_house_switch", social_house_switch);
                    aCache.put("social_region", social_region);
                    aCache.put("upload_type", upload_type);
                    aCache.put("im_update", im_update);
                    aCache.put("good_house_switch", good_house_switch);
                    aCache.put("bid_alert", bid_alert);
                    aCache.put("mobile_top", mobile_top);
                    aCache.put("rent_open_label", rent_open_label);
                    aCache.put("housing_index_region", housing_index_region);
                    aCache.put("rent_price_ui", rent_price_ui);
                    aCache.put("rent_list_new_ui", rentListNewUi);
                } catch (Exception e) {
                }
            }
        });
    }

    private void requestAD() {
        // The date key comes from SimpleDateFormat in the device's default time zone, so it names
        // the local calendar day. It must match the keys the fetch below stores under.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String formatDate = format.format(date);
        // Today's count from the ad store. It must be positive for an ad to be considered, and
        // getShowAd reads that many slots.
        int currentDateCount = spUtilStartAd.getInt(formatDate);
        if (currentDateCount > 0) {
            final SplashAdBean showAd = getShowAd(formatDate, currentDateCount);
            // getShowAd returns null when every stored ad for today has been dismissed or none
            // could be read. The plain timer then runs and the skip button is hidden.
            if (showAd != null) {
                String type = showAd.getType();
                final String thumb = showAd.getThumb();
                // A non-empty guide text is shown and iv_guide made visible, even when type is
                // empty.
                if (!TextUtils.isEmpty(showAd.getGuide())) {
                    tv_guide.setText(showAd.getGuide());
                    iv_guide.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(type)) {
                    final String isNewImg = showAd.getIs_new_img();
                    // Show events are counted and logged only when the ad has a type and so goes
                    // through the display switch.
                    AdUtil.addAdCount(mContext, showAd.getEvent_show());
                    NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", showAd.getRegion_name() + "-" + showAd.getPosition_name(), showAd.getOrder_number());
                    switch (type) {
                        case "1":
                            // Type 1 is a still image with 3 steps; rl_logo is made visible with
                            // it.
                            count = 3;
                            if (!TextUtils.isEmpty(thumb)) {
                                try {
                                    rl_logo.setVisibility(View.VISIBLE);
                                    // Loading as a Bitmap first lets the image's own size decide
                                    // the scaling below.
                                    Glide.with(mContext).asBitmap().load(thumb).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            Display metrics = getWindowManager().getDefaultDisplay();
                                            float displayWidth = metrics.getWidth();
                                            float screenHeight = metrics.getHeight();
                                            // 獲得圖片的寬高
                                            float bgWidth = bitmap.getWidth();
                                            float bgHeight = bitmap.getHeight();
                                            // When is_new_img is "1", the image is scaled to
                                            // screen width keeping its aspect ratio and centred
                                            // vertically by a top margin. Example: a 1080×1920
                                            // screen and a 750×1500 image give displayHeight =
                                            // 1080×1500/750 = 2160, a scale of 1.44 on both axes,
                                            // and a margin of −(2160−1920)/2 = −120, cropping 120
                                            // px top and bottom. A shorter image gets a positive
                                            // margin and is pushed down.
                                            if ("1".equals(isNewImg)) {
                                                // 取得想要缩放的matrix参数
                                                Matrix matrix = new Matrix();
                                                displayHeight = (int) (displayWidth * bgHeight / bgWidth);
                                                // Both factors equal the width ratio, apart from the
                                                // int truncation of displayHeight.
                                                matrix.postScale(displayWidth * 1.0f / bgWidth, displayHeight * 1.0f / bgHeight);
                                                // 得到新的图片
                                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                                        bitmap.getHeight(), matrix, true);

                                                // Copies the current layout params so that only the
                                                // top margin changes.
                                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivSplash.getLayoutParams());
                                                params.setMargins(0, (int) (-(displayHeight - screenHeight) / 2f), 0, 0);

                                                ivSplash.setLayoutParams(params);
                                                ivSplash.setImageBitmap(newBitmap);
                                            } else {
                                                // Other images are loaded again through GlideUtil
                                                // and stretched with FIT_XY to fill the view,
                                                // ignoring aspect ratio.
                                                ivSplash.setScaleType(ImageView.ScaleType.FIT_XY);
                                                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), thumb, R.color.white, ivSplash);
                                            }
                                        }
                                    });
                                } catch (Throwable e) {
                                }
                            }
                            break;
                        case "2":
                            // Type 2 is a GIF loaded through GlideUtil and given 4 steps.
                            count = 4;
                            try {
                                GlideUtil.INSTANCE.loadGifImage(mContext.getApplicationContext(), thumb, R.drawable.no_photo_80x60, ivSplash);
                            } catch (Throwable e) {
                            }
                            break;
                        case "3":
                            // Type 3 is a video with 15 steps. playVideo chooses the local file, a
                            // stream or the thumbnail.
                            count = 15;
                            playVideo(showAd);
                            break;
                    }
                    // Any other non-empty type leaves count at its current value (4 on first run)
                    // and still starts the countdown. The label starts at the full count, and the
                    // first tick comes one second later.
                    ivJump.setRoundText(count + "跳過", ScreenSize.dipToPx(this, 15), Color.WHITE);
                    ivJump.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(cur_what, 1000);
                    // The close button appears only on this path, where an ad goes through the
                    // display switch.
                    iv_close.setVisibility(View.VISIBLE);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing marks the ad id in ACache, with 7200 as put's third
                            // argument. While getAsString returns a non-empty value for that id,
                            // getShowAd leaves the ad out. The countdown is not removed here, but
                            // finish() makes its remaining messages no-ops.
                            ACache.get(mContext).put(showAd.getId(), "1", 7200);
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
                                    showAd.getRegion_name() + "-" + showAd.getPosition_name(), "關閉" + showAd.getOrder_number());
                            ToastUtil.showBottomToast(mContext, "已幫您降低展示該廣告概率");
                            if (!isHomeKey) {
                                if (PrefUtils.isCityChosen(getApplicationContext())) {
                                    enterActivity(true);
                                } else {
                                    enterActivity(false);
                                }
                            }
                            finish();
                        }
                    });
                } else {
                    // An ad with no type has no media to show, so the short plain-splash timer
                    // moves on.
                    count = 1;
                    handler.sendEmptyMessageDelayed(none_what, 500);
                }
                final String url_type = showAd.getUrl_type();
                // The click handler is set even when type is empty. In that case the plain-splash
                // timer runs instead of the countdown, and url_type must be non-null, or the switch
                // throws.
                findViewById(R.id.v_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click is counted and logged before the url_type switch, even when
                        // no case matches and the splash keeps running.
                        AdUtil.addAdCount(mContext, showAd.getEvent_click());
                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
                                showAd.getRegion_name() + "-" + showAd.getPosition_name(), showAd.getOrder_number());
                        switch (url_type) {
                            case "newhouse_detail":
                                // For newhouse_detail the ad's url is the post id handed to
                                // NewHouseDetailPlusActivity. When TextUtil.isNotNull rejects it,
                                // nothing happens and the countdown continues.
                                house_id = showAd.getUrl();
                                if (TextUtil.isNotNull(house_id)) {
                                    Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("post_id", house_id);
                                    bundle.putString("backUrl", "backUrl");
                                    bundle.putString("where_from", "splash");
                                    bundle.putString("ga_action_name", showAd.getGa_name());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                    BannerTracking.setBannerId(mContext, "3190");
                                }
                                break;
                            case "rent_detail":
                                house_id = showAd.getUrl();
                                if (TextUtil.isNotNull(house_id)) {
                                    // The letter in the house code picks the screen. A code
                                    // containing R opens the rent detail; otherwise one containing
                                    // S opens the sale detail. A code with neither still finishes
                                    // the splash without opening anything.
                                    if (house_id.contains("R")) {
                                        Intent intent = new Intent(mContext, RentDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(house_id);
                                        bundle.putSerializable("house", house);
                                        bundle.putInt("resource", 22);
                                        intent.putExtras(bundle);
                                        // Only the rent intent also carries a post_id extra; the
                                        // House object has just its code set.
                                        intent.putExtra("post_id", house.getHousePostId());
                                        startActivity(intent);
                                    } else if (house_id.contains("S")) {
                                        Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(house_id);
                                        bundle.putSerializable("house", house);
                                        bundle.putInt("resource", 22);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                                break;
                            case "browser":
                                // For browser, url and app_open_url go to AdUtil.jumpToActivity,
                                // which chooses the target. The banner id is recorded only when
                                // app_open_url contains newhouse/housing.
                                if (TextUtil.isNotNull(showAd.getUrl().trim())) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("app_open_url", showAd.getApp_open_url());
                                    map.put("url", showAd.getUrl());
                                    map.put("from", "splash");
                                    AdUtil.jumpToActivity(mContext, map);
                                    finish();
                                    if (!TextUtils.isEmpty(map.get("app_open_url")) && map.get("app_open_url").contains("newhouse/housing")) {
                                        BannerTracking.setBannerId(mContext, "3190");
                                    }
                                }
                                break;
                        }
                    }
                });
            } else {
                count = 1;
                handler.sendEmptyMessageDelayed(none_what, 500);
                // Ads are counted for today but none is eligible, so the skip button is hidden
                // because no countdown will run.
                ivJump.setVisibility(View.GONE);
            }
        } else {
            // No ads are stored for today: both ad controls are hidden and the roughly 0.7 s plain
            // path runs.
            count = 1;
            handler.sendEmptyMessageDelayed(none_what, 500);
            ivJump.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
        }
        //第一次已写入参数，第二次读取数据才有，存的是日期，回去接口
        if (NetWorkType.isNetworkConnected(mContext)) {
            Map<String, String> stringHashMap = PrefUtils.getLastCity(mContext);
            String id = stringHashMap.get("id");
            Map<String, String> map = new HashMap<>();
            map.put("device", "android");
            // The last chosen city's id is sent as regionid; id + "" turns a missing id into the
            // text null.
            map.put("regionid", id + "");
            map.put("version", InfoUtils.getInstance().getVersion());
            HttpHelper.postUrlCommon(mContext, "https://ads.example/screen", map, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = JSONAnalyze.getJSONObject(response);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            // Only status "1" is handled. data.dates lists date keys, and
                            // data.items maps each key to an array of ads. For a key D with three
                            // ads, the objects go to D1, D2 and D3 and the int 3 goes to D, the
                            // layout that requestAD and getShowAd read.
                            if (status.equals("1")) {
                                JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                                JSONArray dates = JSONAnalyze.getJSONArray(data, "dates");
                                JSONObject items = JSONAnalyze.getJSONObject(data, "items");
                                for (int i = 0; i < dates.length(); i++) {
                                    String date = dates.getString(i);
                                    JSONArray json = JSONAnalyze.getJSONArray(items, date);
                                    for (int j = 0; j < json.length(); j++) {
                                        JSONObject jsonItem = json.getJSONObject(j);
                                        String ad_type = JSONAnalyze.getJSONValue(jsonItem, "ad_type");
                                        String guide = JSONAnalyze.getJSONValue(jsonItem, "guide");
                                        String id = JSONAnalyze.getJSONValue(jsonItem, "id");
                                        String thumb = JSONAnalyze.getJSONValue(jsonItem, "thumb");
                                        String tid = JSONAnalyze.getJSONValue(jsonItem, "tid");
                                        String type = JSONAnalyze.getJSONValue(jsonItem, "type");
                                        String url = JSONAnalyze.getJSONValue(jsonItem, "url");
                                        String url_type = JSONAnalyze.getJSONValue(jsonItem, "url_type");
                                        String video = JSONAnalyze.getJSONValue(jsonItem, "video");
                                        String isNewImg = JSONAnalyze.getJSONValue(jsonItem, "is_new_img");
                                        String region_cid = JSONAnalyze.getJSONValue(jsonItem, "region_cid");
                                        String ga_name = JSONAnalyze.getJSONValue(jsonItem, "ga_name");
                                        String eventShow = JSONAnalyze.getJSONValue(jsonItem, "event_show");
                                        String eventClick = JSONAnalyze.getJSONValue(jsonItem, "event_click");
                                        SplashAdBean sBean;
                                        // A failure while building one ad returns from the whole
                                        // callback. Ads written earlier stay, but the count for
                                        // the current date is not updated.
                                        try {
                                            String order_number = JSONAnalyze.getJSONValue(jsonItem, "order_number");
                                            String position_name = JSONAnalyze.getJSONValue(jsonItem, "position_name");
                                            String region_name = JSONAnalyze.getJSONValue(jsonItem, "region_name");
                                            String app_open_url = JSONAnalyze.getJSONValue(jsonItem, "app_open_url");
                                            sBean = new SplashAdBean();
                                            sBean.setAd_type(ad_type);
                                            sBean.setGuide(guide);
                                            sBean.setId(id);
                                            sBean.setThumb(thumb);
                                            sBean.setTid(tid);
                                            sBean.setType(type);
                                            sBean.setUrl(url);
                                            sBean.setUrl_type(url_type);
                                            sBean.setVideo(video);
                                            sBean.setRegion_cid(region_cid);
                                            sBean.setGa_name(ga_name);
                                            sBean.setEvent_show(eventShow);
                                            sBean.setEvent_click(eventClick);
                                            sBean.setOrder_number(order_number);
                                            sBean.setPosition_name(position_name);
                                            sBean.setRegion_name(region_name);
                                            sBean.setApp_open_url(app_open_url);
                                            sBean.setIs_new_img(isNewImg);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        // A later fetch overwrites the same slots. Slots above a
                                        // smaller new count stay stored but lie past the count
                                        // that getShowAd reads.
                                        spUtilStartAd.setObject(sBean, date + (j + 1));
                                        //预下载视频
                                        downloadVideo(sBean);
                                    }
                                    int currentJson = json.length();
                                    // Written after its ads, so within this pass the count never
                                    // points at slots not yet filled.
                                    spUtilStartAd.setInt(date, currentJson);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            });
        }
    }

    private void downloadVideo(SplashAdBean sBean) {
        // Starts VideoDownloadService only when write-storage permission is granted, the video URL
        // is non-empty, and NetWorkType.getNetworkState returns 2. Otherwise nothing is fetched,
        // and playVideo uses whatever is on disk or its other fallbacks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!TextUtils.isEmpty(sBean.getVideo()) && NetWorkType.getNetworkState(connectivityManager) == 2) {
                Intent mIntent = new Intent(this, VideoDownloadService.class);
                mIntent.setAction("com.lanvavio.android.house591.action.splash.video.download");
                Bundle bundle = new Bundle();
                // The video URL travels as a Serializable String under videourl, together with the
                // action string set above.
                bundle.putSerializable("videourl", sBean.getVideo());
                mIntent.putExtras(bundle);
                try {
                    // From API 26 the service is started through startForegroundService. An
                    // exception from starting it is printed, and the loop over ads carries on.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(mIntent);
                    } else {
                        startService(mIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (dialog != null && dialog.isShowing() && !isFinishing() && !isDestroyed()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (svv_video != null) {
            // Stops playback before the views are released.
            svv_video.stopPlayback();
        }
        MemoryUtil.releaseImageView(ivSplash);
        MemoryUtil.releaseImageView(iv_guide);
        MemoryUtil.releaseButton(ivJump);
        MemoryUtil.releaseImageView(iv_close);
        MemoryUtil.releaseTextView(tv_guide);
        MemoryUtil.releaseViewGroup(rl_logo);
        if (svv_video != null) {
            svv_video.destroyDrawingCache();
        }
        if (handler != null) {
            // Drops every pending countdown message, so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 根据本地广告，有效数目进行随机播放
     */
    private SplashAdBean getShowAd(String formatDate, int max) {
        // Probes slots formatDate+0 through formatDate+max inclusive. The fetch fills slots from
        // 1, so empty ones return null and are skipped. Ads whose id has a non-empty ACache entry,
        // set by the close button, are left out.
        ACache aCache = ACache.get(mContext);
        if (max != 0) {
            //超过时间的不播放，没超过时间的有几个就几个，随机播放
            ArrayList<SplashAdBean> objects = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                SplashAdBean ado = (SplashAdBean) spUtilStartAd.getObject(formatDate + i);
                if (ado != null) {
                    String ad = aCache.getAsString(ado.getId());
                    if (TextUtils.isEmpty(ad)) {
                        objects.add(ado);
                    }
                }
            }
            int size = objects.size();
            if (size > 0) {
                // One eligible ad is chosen uniformly at random. Example: max 3 with D2 dismissed
                // leaves D1 and D3, each picked with chance 1/2.
                int i = new Random().nextInt(size);
                SplashAdBean splashAdBean = objects.get(i);
                return splashAdBean;
            }
        }
        return null;
    }

    private void sendShowRequest() {
        // collect_identity_time, written by enterActivity the first time the collection screen
        // opens, bounds a window. Once it exists and 7.5 days (648,000,000 ms) have passed, no
        // request is made. Before then, or when it is absent, a request is made unless
        // collect_identity_cache is still present.
        final ACache aCache = ACache.get(mContext);
        String showShowTime = aCache.getAsString("collect_identity_time");
        long nowDate = System.currentTimeMillis();
        try {
            // nowDate stays the current time when no time is stored or it fails to parse, which
            // makes the elapsed time zero and keeps the request path open.
            if (!TextUtils.isEmpty(showShowTime)) {
                nowDate = Long.parseLong(showShowTime);
            }
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(showShowTime) && System.currentTimeMillis() - nowDate >= 7.5 * 24 * 60 * 60 * 1000) {
        } else {
            String identityCache = aCache.getAsString("collect_identity_cache");
            if (TextUtils.isEmpty(identityCache)) {
                HttpHelper.postUrlCommon(SplashActivity.this, Urls.URL_COLLLECT_NEWS_IDENTITY, null, new CommonResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSONAnalyze.getJSONObject(response);
                        String status = JSONAnalyze.getJSONValue(json, "status");
                        // A show of "1" flags the collection screen for this launch. Any other
                        // show value stores collect_identity_cache with getTimesnight() minus the
                        // current epoch seconds as put's third argument. A status other than "1"
                        // changes nothing.
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            JSONObject dataJson = JSONAnalyze.getJSONObject(json, "data");
                            String show = JSONAnalyze.getJSONValue(dataJson, "show");
                            if (!TextUtils.isEmpty(show) && show.equals("1")) {
                                isShowHtml = true;
                            } else {
                                isShowHtml = false;
                                aCache.put("collect_identity_cache", "collect_identity_cache", TimeUtil.INSTANCE.getTimesnight() - (int) (System.currentTimeMillis() / 1000));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Every caller passes PrefUtils.isCityChosen as isFirst. With isShowHtml set, it opens
     * NewsInfoCollectActivity with that flag as jump and writes the two collect_identity entries
     * that sendShowRequest checks. Otherwise MainActivity gets isFirstEnter = !isFirst, so a user
     * with no chosen city enters as a first entry.
     */
    private void enterActivity(boolean isFirst) {
        if (isShowHtml) {
            Intent mIntent = new Intent(this, NewsInfoCollectActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("jump", isFirst);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            ACache aCache = ACache.get(mContext);
            aCache.put("collect_identity_cache", "collect_identity_cache", TimeUtil.INSTANCE.getTimesnight() - (int) (System.currentTimeMillis() / 1000));
            String showTime = aCache.getAsString("collect_identity_time");
            // The first-shown time is written only once, so the 7.5-day window counts from the
            // first display, not the latest.
            if (TextUtils.isEmpty(showTime)) {
                aCache.put("collect_identity_time", "" + System.currentTimeMillis());
            }
        } else {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            intent.putExtra("isFirstEnter", !isFirst);
            startActivity(new Intent(intent));
        }
        finish();
    }

    @Override
    protected void onPause() {
        // The splash video pauses with the activity, and onResume starts it again.
        if (svv_video != null) {
            svv_video.pause();
        }
        super.onPause();
    }

    private void permissionDialog() {
        // A non-cancelable notice shown before the system request. Its button dismisses it and
        // asks with request code 4, whose answer arrives in onRequestPermissionsResult.
        dialog = new Dialog(this, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_permission);
        Button bt_next_permission = (Button) dialog.findViewById(R.id.bt_next_permission);
        bt_next_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                UserPermissionsUtil.requestUserPermissions(SplashActivity.this, 4);
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Showing a dialog from a finishing or destroyed activity fails, hence the guard around
        // show and dismiss.
        if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
            dialog.show();
        }
    }

    private void explainDialog() {
        // Shown after a denial. Cancel stores the appId flag and continues start-up without the
        // permission, so later launches skip the check. Confirm asks again with code 4, which
        // leads back here on another denial.
        final Dialog explain = new Dialog(this, R.style.Action_dialog);
        explain.setContentView(R.layout.dialog_explain);
        final TextView tv_dialog_cancel = (TextView) explain.findViewById(R.id.tv_dialog_cancel);
        final TextView tv_dialog_sure = (TextView) explain.findViewById(R.id.tv_dialog_sure);
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
                        explain.dismiss();
                    }
                } catch (Exception e) {
                }
                sharePre.setBoolean("appId", true);
                onCreate();
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
                        explain.dismiss();
                    }
                } catch (Exception e) {
                }
                UserPermissionsUtil.requestUserPermissions(SplashActivity.this, 4);
            }
        });

        explain.setCancelable(false);
        explain.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (!SplashActivity.this.isFinishing() && !SplashActivity.this.isDestroyed()) {
            explain.show();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Any denial or empty result array shows the explain dialog, whatever the request code.
        // Only a grant for code 4 continues start-up and stores the flag; other granted codes go
        // to the superclass.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 4:
                    onCreate();
                    sharePre.setBoolean("appId", true);
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else {
            explainDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (svv_video != null) {
            // Resumes the video that onPause paused.
            svv_video.start();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(SplashAdBean sBean) {
        // With write-storage permission only a local copy is played. The file name is the last
        // path segment of the video URL, inside 591tw under the public Movies directory; for
        // example, a URL ending in /v/clip.mp4 maps to Movies/591tw/clip.mp4. If the file is
        // missing, the thumbnail is shown instead of streaming.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //播放本地视频
            Uri uri = Uri.parse(sBean.getVideo());
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/591tw/" + uri.getLastPathSegment();
            File file = new File(path);
            if (!file.exists()) {
                ivSplash.setVisibility(View.VISIBLE);
                svv_video.setVisibility(View.GONE);
                String thumb = sBean.getThumb();
                if (!TextUtils.isEmpty(thumb)) {
                    try {
                        GlideUtil.INSTANCE.loadImage(getApplicationContext(), thumb, R.color.white, ivSplash);
                    } catch (Throwable e) {
                    }

                }
            } else {
                ivSplash.setVisibility(View.GONE);
                svv_video.setVisibility(View.VISIBLE);
                Uri fileUri = Uri.parse(file.getPath());
                svv_video.playVideo(fileUri);
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the permission the video streams from its URL when getNetworkState returns
            // 2; otherwise the thumbnail is shown.
            if (NetWorkType.getNetworkState(connectivityManager) == 2) {
                ivSplash.setVisibility(View.GONE);
                svv_video.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(sBean.getVideo());
                svv_video.playVideo(uri);
            } else {
                ivSplash.setVisibility(View.VISIBLE);
                svv_video.setVisibility(View.GONE);
                String thumb = sBean.getThumb();
                if (!TextUtils.isEmpty(thumb)) {
                    try {
                        GlideUtil.INSTANCE.loadImage(getApplicationContext(), thumb, R.color.white, ivSplash);
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    private void requestIconData() {
        HttpHelper.getUrlCommon(mContext, Urls.URL_CHECK_SWITCH, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        String iconName = json.isNull("icon_name") ? "" : json.getString("icon_name");
                        SharedPreferencesUtil spUtil = new SharedPreferencesUtil("HomeIcon", mContext);
                        spUtil.setString("icon_name", iconName);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
