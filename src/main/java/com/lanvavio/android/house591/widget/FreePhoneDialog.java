/*
 * Collects a mobile number in a form dialog and asks the server either to connect a call at once
 * or to book a call-back time, depending on whether the current time falls within the given
 * service hours. The constructor builds the connect dialog. showDialog builds the form and success
 * dialogs and must run before any method that touches their views. After an immediate call request
 * succeeds, a single-thread scheduler posts a tick to mHandler every two seconds, and each tick
 * fetches the call status that drives the connect dialog's steps until a final status stops
 * polling. The last phone, call id and time are saved in preferences, so a number used within 30
 * minutes can be reused without a verification code.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.TimeUtil;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.newhouse.view.PatternActivity;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A single instance is the click listener for the views of all three dialogs, and onClick
 * dispatches by view id, so the ids must stay distinct across the three layouts.
 */
public class FreePhoneDialog implements View.OnClickListener {

    /**
     * Host activity, used as the context for dialogs, toasts, preferences and HTTP calls; onClick
     * and showConnectDialog also cast it to NewHouseDetailActivity or PatternActivity to toggle
     * their float icon.
     */
    private Activity mActivity;
    /**
     * 提示dialog
     */
    private Dialog mDialog;
    /**
     * Created in showDialog and null before it, which is why showSucessDialog and the failure path
     * of callPhone check it before use.
     */
    private Dialog mSucessDialog;

    /**
     * 电话
     */
    private EditText et_phone;

    /**
     * 验证码
     */
    private EditText et_verify;

    /**
     * 获取验证码
     */
    private RoundAngleButton rab_verify;
    /**
     * 呼叫按钮
     */
    private RoundAngleButton rab_call;

    /**
     * callPhoneCheck refuses to submit while this box is unchecked and shows a toast instead.
     */
    private CheckBox cb_read_agree;

    /**
     * 修改手机号
     */
    private TextView tv_modify;

    /**
     * 选择时段
     */
    private TextView tv_pick_time;

    /**
     * 关闭service_dialog
     */
    private ImageView iv_service_close;

    /**
     * 成功电话
     */
    private TextView tv_Sucess_telno;

    /**
     * This field and the ones that follow it are bound in showDialog and filled by
     * showSucessDialog each time the success dialog is shown.
     */
    private TextView tv_Sucess_bussnessTel;

    private TextView tv_Sucess_title;

    private TextView tv_Sucess_servicetime;

    /**
     * 案场来电时间
     */
    private TextView tv_Sucess_checktime;

    /**
     * This button and iv_sucess_close both dismiss the success dialog, sending the close analytics
     * event first when needDataPush is set.
     */
    private RoundAngleButton rab_Sucess_close;

    private ImageView iv_sucess_close;
    /**
     * ll_Sucess_show and rl_Sucess_loading are toggled as a pair by showSucessDialog, so only one
     * of them is visible at a time.
     */
    private LinearLayout ll_Sucess_show;
    private RelativeLayout rl_Sucess_loading;

    /**
     * Shown only when both service_time_start and service_time_end are non-empty.
     */
    private TextView tv_service_time;

    /**
     * checkPhoneNO shows this for an empty number or one that is not "09" followed by eight more
     * characters, and hides it otherwise.
     */
    private TextView tv_tel_error;

    /**
     * Bound to R.id.tv_verify_number; checkisVerification toggles it, and checkPhoneNO also hides
     * it once the number is valid.
     */
    private TextView tv_verify_error;

    /**
     * 标题
     */
    private TextView tv_title;

    /**
     * 非服务时长休息时间
     */

    private TextView tv_noservice_time;

    /**
     * Hours are passed in as "HH:mm" text. A start and end of both "00:00" are treated as always
     * within service; an empty value on either side means no hours are shown and calls are placed
     * at once.
     */
    private String service_time_start = "";

    private String service_time_end = "";

    /**
     * Written into the form's service title only when non-empty, so the layout text stays
     * otherwise.
     */
    private String service_title = "";

    /**
     * Written into the form, success and connect dialogs when non-empty.
     */
    private String title = "";

    /**
     * initDialog cuts this down to the part before the first comma; the success dialog and the
     * "please answer" notice in the connect dialog both show that shortened value.
     */
    private String phoneNum = "";

    //修改电话
    private LinearLayout ll_modify_phone;

    /**
     * Shown when the user must type a number, and always the opposite of ll_modify_phone.
     */
    private LinearLayout ll_verify_phone;
    //验证码是否显示
    private LinearLayout ll_verify_num;

    /**
     * True while the saved call time is under 30 minutes old; callPhoneCheck then reuses the saved
     * phone and call id and sends no verification code. It becomes false when the user taps
     * tv_modify or the server answers with code "2".
     */
    private boolean isModify = false;

    /**
     * Saved phone read in showDialog and copied into et_phone whenever the form switches back to
     * typed entry.
     */
    private String phoneCach;

    /**
     * Seconds left before another code may be requested: set to 60 on a successful send and
     * counted down by mHandler. The countdown stops at 1 rather than 0, so the connect dialog's
     * dismiss listener, which clears messages only while this is 0 or less, does so only if no
     * code was sent by this instance.
     */
    private int code_time = 0;

    /**
     * Sent as build_id in every request except the status and hang-up calls.
     */
    private String hid;

    /**
     * The what values of the two countdown messages that mHandler handles.
     */
    private static final int WHAT_UPDATE_TIME = 2;

    private static final int WHAT_AGAIN_GET_CODE = 3;

    /**
     * Last status code read by getConnectStatus, starting at 1. onClick uses it when collapsing
     * the connect dialog: 1, 3 or 7 shows the host's float icon, while any other value hides it.
     */
    public int code = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and
     * handleMessage updates views, so the object must be constructed on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_UPDATE_TIME:
                    // A tick shows the seconds left, then either counts down and posts itself
                    // again after one second or, at 1, schedules the reset. Starting from 60, the
                    // labels run 60s, 59s and so on down to 1s, one per second, and the button
                    // comes back about a second after 1s.
                    rab_verify.setRoundText(code_time + "s後點此重發", ScreenSize.dipToPx(mActivity, 15), 0xff888888);
                    rab_verify.setRoundAngle(0xffdddddd, 1, 10, 0xfff1f1f1);
                    if (code_time > 1) {
                        code_time--;
                        mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME, 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(WHAT_AGAIN_GET_CODE, 1000);
                    }
                    break;
                case WHAT_AGAIN_GET_CODE:
                    // Makes the button tappable again and restores the style that showDialog first
                    // gave it, which getVerifyCode disabled on a successful send.
                    rab_verify.setClickable(true);
                    rab_verify.setRoundText("獲取驗證碼", ScreenSize.dipToPx(mActivity, 15), 0xffff7b4d);
                    rab_verify.setRoundAngle(0xffff9140, 1, 10, 0xffffffff);
                    break;
                // A polling tick posted by StartPolling every two seconds. It does nothing while
                // callid is empty or "-1", so no status request goes out without an id.
                case 0x33:
                    if (!TextUtils.isEmpty(callid) && !callid.equals("-1")) {
                        getConnectStatus(callid);
                    }
                    break;
            }
        }
    };

    /**
     * Preferences file "free_call" with the keys "phone", "callid" and "time" (milliseconds),
     * written by callPhoneCheck and callPhone and read in showDialog.
     */
    private SharedPreferencesUtil spUtil;

    /**
     * Only stores the arguments and builds the connect dialog; the form and success dialogs are
     * not created until showDialog, so showConnectDialog works right after construction.
     */
    public FreePhoneDialog(Activity activity, String hid, String start, String end, String serviceTitle, String title, String phoneNum) {
        this.mActivity = activity;
        this.hid = hid;
        this.service_time_start = start;
        this.service_time_end = end;
        this.service_title = serviceTitle;
        this.title = title;
        this.phoneNum = phoneNum;
        spUtil = new SharedPreferencesUtil("free_call", mActivity);
        initDialog();
    }


    /**
     * Each call builds new form and success dialogs and rebinds every field that points at their
     * views, so after a second call (as from tv_connect_yuyue) the fields refer to the new
     * dialogs. Cached state, button states and listeners are set up before the form is shown, and
     * the text watchers are added after.
     */
    public void showDialog() {
        // The success dialog is built here even though it is shown only later, by callPhoneCheck
        // or callPhone.
        mSucessDialog = new Dialog(mActivity, R.style.Action_dialog);
        mSucessDialog.setContentView(R.layout.dialog_freephone_success);
        tv_Sucess_title = (TextView) mSucessDialog.findViewById(R.id.tv_sucesstitle);
        tv_Sucess_servicetime = (TextView) mSucessDialog.findViewById(R.id.tv_sucess_servicetime);
        tv_Sucess_telno = (TextView) mSucessDialog.findViewById(R.id.tv_Sucess_telno);
        tv_Sucess_checktime = (TextView) mSucessDialog.findViewById(R.id.tv_Sucess_checktime);
        tv_Sucess_bussnessTel = (TextView) mSucessDialog.findViewById(R.id.tv_Sucess_bussnessTel);
        rab_Sucess_close = (RoundAngleButton) mSucessDialog.findViewById(R.id.rab_Sucess_close);
        iv_sucess_close = (ImageView) mSucessDialog.findViewById(R.id.iv_sucess_close);
        ll_Sucess_show = (LinearLayout) mSucessDialog.findViewById(R.id.ll_Sucess_show);
        rl_Sucess_loading = (RelativeLayout) mSucessDialog.findViewById(R.id.rl_Sucess_loading);

        mDialog = new Dialog(mActivity, R.style.Action_dialog);
        mDialog.setContentView(R.layout.dialog_free_phone);
        et_phone = (EditText) mDialog.findViewById(R.id.et_phone);
        et_verify = (EditText) mDialog.findViewById(R.id.et_verify);
        rab_verify = (RoundAngleButton) mDialog.findViewById(R.id.rab_verify);
        rab_call = (RoundAngleButton) mDialog.findViewById(R.id.rab_call);
        cb_read_agree = (CheckBox) mDialog.findViewById(R.id.cb_read_agree);
        TextView tv_privacy_clause = (TextView) mDialog.findViewById(R.id.tv_privacy_clause);
        TextView tv_service_clause = (TextView) mDialog.findViewById(R.id.tv_service_clause);

        //默认手机号
        TextView tv_phone = (TextView) mDialog.findViewById(R.id.tv_phone);
        tv_modify = (TextView) mDialog.findViewById(R.id.tv_modify);

        TextView tv_service_title = (TextView) mDialog.findViewById(R.id.tv_service_title);
        tv_pick_time = (TextView) mDialog.findViewById(R.id.tv_pick_time);
        iv_service_close = (ImageView) mDialog.findViewById(R.id.iv_service_close);
        tv_service_time = (TextView) mDialog.findViewById(R.id.tv_service_time);

        tv_tel_error = (TextView) mDialog.findViewById(R.id.tv_tel_error);
        tv_verify_error = (TextView) mDialog.findViewById(R.id.tv_verify_number);

        tv_title = (TextView) mDialog.findViewById(R.id.tv_title);

        tv_noservice_time = (TextView) mDialog.findViewById(R.id.tv_noservice_time);

        ll_modify_phone = (LinearLayout) mDialog.findViewById(R.id.ll_modify_phone);
        ll_verify_phone = (LinearLayout) mDialog.findViewById(R.id.ll_verify_phone);
        ll_verify_num = (LinearLayout) mDialog.findViewById(R.id.ll_verify_num);

        // Optional texts overwrite the layout defaults only when they were supplied.
        if (!TextUtils.isEmpty(title)) tv_title.setText(title);
        if (!TextUtils.isEmpty(service_title)) tv_service_title.setText(service_title);
        rab_verify.setRoundText("獲取驗證碼", ScreenSize.dipToPx(mActivity, 15), 0xffff7b4d);
        rab_verify.setRoundAngle(0xffff9140, 1, 10, 0xffffffff);
        //手机号缓存
        phoneCach = spUtil.getString("phone");
        // The saved call id replaces whatever callid held, so a reused number can be followed up
        // with its earlier id.
        callid = spUtil.getString("callid");
        // A missing time reads as 0, which is always far older than 30 minutes. Example: saved at
        // 10:00:00 and now 10:29:59 gives 1,799,000 ms, below 1,800,000, so isModify is true; at
        // 10:30:00 the difference equals the limit and isModify becomes false.
        Long time = spUtil.getLong("time", 0);
        //30分钟过期
        isModify = System.currentTimeMillis() - time < 1800000;
        // Shows either the saved-number row or the typed-entry row, never both.
        ll_modify_phone.setVisibility(isModify ? View.VISIBLE : View.GONE);
        ll_verify_phone.setVisibility(isModify ? View.GONE : View.VISIBLE);
        if (TextUtil.isNotNull(phoneCach)) tv_phone.setText(phoneCach);

        //判断呼叫时间 true是正常呼叫，false是弹出选择框
        isServiceTime = TimeUtil.INSTANCE.isServiceTime(service_time_start, service_time_end);

        // Because && binds tighter than ||, the call mode is kept when the helper already reported
        // service time or when both hours are "00:00". Otherwise the form switches to booking
        // mode, showing the off-hours note, the time picker and a booking label on the call
        // button.
        if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
            tv_service_time.setVisibility(View.VISIBLE);
            tv_service_time.setText("服務時間：" + service_time_start + "-" + service_time_end);
            if (isServiceTime || service_time_start.equals("00:00") && service_time_end.equals("00:00")) {
                isServiceTime = true;
                tv_noservice_time.setVisibility(View.GONE);
                tv_pick_time.setVisibility(View.GONE);
                rab_call.setRoundText("撥打電話", ScreenSize.dipToPx(mActivity, 18), 0xffffffff);
            } else {
                tv_noservice_time.setVisibility(View.VISIBLE);
                tv_pick_time.setVisibility(View.VISIBLE);
                rab_call.setRoundText("預約洽詢", ScreenSize.dipToPx(mActivity, 18), 0xffffffff);
            }
        } else {
            // With no hours given the form always places a call at once.
            isServiceTime = true;
            tv_service_time.setVisibility(View.GONE);
            tv_noservice_time.setVisibility(View.GONE);
            tv_pick_time.setVisibility(View.GONE);
            rab_call.setRoundText("撥打電話", ScreenSize.dipToPx(mActivity, 18), 0xffffffff);
        }

        //初始化按钮状态
        if (isModify) {
            // A reused number needs no further input, so the call button starts enabled with the
            // enabled style; otherwise it stays disabled until the text checks pass.
            rab_call.setEnabled(true);
            rab_call.setRoundAngle(0xff2478d2, 1, 10, 0xff2478d2);
        } else {
            rab_call.setEnabled(false);
            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
        }

        rab_verify.setOnClickListener(this);
        iv_service_close.setOnClickListener(this);
        rab_Sucess_close.setOnClickListener(this);
        iv_sucess_close.setOnClickListener(this);
        tv_privacy_clause.setOnClickListener(this);
        tv_service_clause.setOnClickListener(this);
        rab_call.setOnClickListener(this);
        tv_pick_time.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        // Both dismiss listeners clear every queued message and delayed runnable on mHandler,
        // including the countdown and any queued poll tick; they do not shut down the polling
        // scheduler.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        mSucessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        mDialog.setCancelable(true);
        mSucessDialog.setCancelable(true);
        // The gravity is set on the window's attributes object before show.
        WindowManager.LayoutParams attrib = mDialog.getWindow().getAttributes();
        attrib.gravity = Gravity.CENTER;
        mDialog.show();

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the number check, which sets the call button state.
                checkPhoneNO();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the trimmed text is a ten-character number starting with "09", the server
                // is asked whether a code is needed. This happens on every edit that leaves a
                // valid number, not only the first one.
                String phone = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && phone.startsWith("09") && phone.length() == 10) {
                    isVerification(phone);
                }
            }
        });

        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkisVerification();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查手机号
     */
    private void checkPhoneNO() {
        // Sorts the number into three cases: empty, valid ("09" plus eight more characters, ten in
        // all) and anything else. Only the valid case enables the call button. The code check
        // writes the same button, so the last field edited decides its state.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            tv_tel_error.setVisibility(View.VISIBLE);
            rab_call.setEnabled(false);
            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
        } else if (phone.startsWith("09") && phone.length() == 10) {
            tv_tel_error.setVisibility(View.GONE);
            tv_verify_error.setVisibility(View.GONE);
            rab_call.setEnabled(true);
            rab_call.setRoundAngle(0xff2478d2, 1, 10, 0xff2478d2);
        } else {
            tv_tel_error.setVisibility(View.VISIBLE);
            rab_call.setEnabled(false);
            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
        }
    }

    /**
     * 检查验证码
     */
    private void checkisVerification() {
        // A code counts as complete at exactly six characters after trimming; five or seven both
        // disable the call button and show the error.
        String verify = et_verify.getText().toString().trim();
        if (TextUtils.isEmpty(verify)) {
            rab_call.setEnabled(false);
            tv_verify_error.setVisibility(View.VISIBLE);
            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
        } else if (verify.length() == 6) {
            tv_verify_error.setVisibility(View.GONE);
            rab_call.setEnabled(true);
            rab_call.setRoundAngle(0xff2478d2, 1, 10, 0xff2478d2);
        } else {
            tv_verify_error.setVisibility(View.VISIBLE);
            rab_call.setEnabled(false);
            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
        }
    }

    /**
     * Every click is first reported through NewGaUtils, then handled by the branch for its view
     * id; ids without a branch are only reported.
     */
    @Override
    public void onClick(View view) {
        NewGaUtils.doSendEvent(view);
        Intent intent = null;
        switch (view.getId()) {
            // The two terms links open HtmlNoCacheActivity with a "title" and a "jump_url" extra.
            case R.id.tv_privacy_clause:
                intent = new Intent();
                intent.setClass(mActivity, HtmlNoCacheActivity.class);
                intent.putExtra("title", "隱私權聲明");
                intent.putExtra("jump_url", "https://m.homefind.example/v2/terms/privacy");
                mActivity.startActivity(intent);
                break;
            case R.id.tv_service_clause:
                intent = new Intent();
                intent.setClass(mActivity, HtmlNoCacheActivity.class);
                intent.putExtra("title", "服務條款");
                intent.putExtra("jump_url", "https://m.homefind.example/v2/terms/service");
                mActivity.startActivity(intent);
                break;
            case R.id.rab_verify:
                getVerifyCode();
                break;
            case R.id.rab_call:
                callPhoneCheck();
                break;
            // The close events of the success and form dialogs are sent only while needDataPush is
            // true, and the dismiss happens either way.
            case R.id.rab_Sucess_close:
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, close);
                }
                mSucessDialog.dismiss();
                break;
            case R.id.iv_sucess_close:
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, close);
                }
                mSucessDialog.dismiss();
                break;
            case R.id.iv_service_close:
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, close);
                }
                mDialog.dismiss();
                break;
            // The picker opens at the current label text and is handed tv_pick_time along with the
            // service hours; callPhone later reads the label back as the chosen time.
            case R.id.tv_pick_time:
                String time = tv_pick_time.getText().toString().trim();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mActivity, time);
                dateTimePicKDialog.dateTimePicKDialog(tv_pick_time);
                dateTimePicKDialog.hideYear();
                dateTimePicKDialog.setServiceTime(service_time_start, service_time_end);
                break;
            // Switches to typed entry and hides the code row until isVerification says a code is
            // needed. The button is disabled even when the cached number is put back, because
            // setText triggers checkPhoneNO before this line runs and this line then overrides it.
            case R.id.tv_modify:
                isModify = false;
                ll_modify_phone.setVisibility(View.GONE);
                ll_verify_phone.setVisibility(View.VISIBLE);
                ll_verify_num.setVisibility(View.GONE);
                if (TextUtil.isNotNull(phoneCach))
                    et_phone.setText(phoneCach);
                rab_call.setEnabled(false);
                rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
                break;
            case R.id.iv_connect_close:
            case R.id.tv_connect_shouqi:
                if (mActivity instanceof NewHouseDetailActivity) {
                    // Collapsing keeps polling running and only hides the dialog. The host's float
                    // icon stays visible while the last status is 1, 3 or 7, and the same choice
                    // is passed to mConnectListener when one is set.
                    if (code == 1 || code == 3 || code == 7) {
                        ((NewHouseDetailActivity) mActivity).getmWidgetManger().rl_detail_float_icon
                                .setVisibility(View.VISIBLE);
                    } else {
                        ((NewHouseDetailActivity) mActivity).getmWidgetManger().rl_detail_float_icon
                                .setVisibility(View.GONE);
                    }
                }else if (mActivity instanceof PatternActivity) {
                    if (code == 1 || code == 3 || code == 7) {
                        ((PatternActivity) mActivity).rl_detail_float_icon.setVisibility(View.VISIBLE);
                    } else {
                        ((PatternActivity) mActivity).rl_detail_float_icon.setVisibility(View.GONE);
                    }
                }
                if(mConnectListener != null){
                    if (code == 1 || code == 3 || code == 7) {
                        mConnectListener.showFloatIcon();
                    } else {
                        mConnectListener.hideFloatIcon();
                    }
                }
                // Dismissing the connect dialog does not stop the polling scheduler.
                mConnectDialog.dismiss();
                break;
            case R.id.iv_connect_handup:
                // The dialog closes before the hang-up request goes out, and the float icon is
                // hidden on both host types and on the listener regardless of the result.
                mConnectDialog.dismiss();
                handUp();
                if (mActivity instanceof NewHouseDetailActivity) {
                    ((NewHouseDetailActivity) mActivity).getmWidgetManger().rl_detail_float_icon
                            .setVisibility(View.GONE);
                }else if (mActivity instanceof PatternActivity) {
                    ((PatternActivity) mActivity).rl_detail_float_icon.setVisibility(View.GONE);
                }
                if(mConnectListener != null){
                    mConnectListener.hideFloatIcon();
                }
                break;
            // Reopens the form in booking mode after a failed connection. showDialog must come
            // first, because it rebuilds the views that the following lines change and it would
            // otherwise reset the mode from the hours.
            case R.id.tv_connect_yuyue:
                if (mConnectDialog != null) {
                    mConnectDialog.dismiss();
                }
                showDialog();
                isServiceTime = false;
                tv_noservice_time.setVisibility(View.VISIBLE);
                tv_pick_time.setVisibility(View.VISIBLE);
                rab_call.setRoundText("預約洽詢", ScreenSize.dipToPx(mActivity, 18), 0xffffffff);
                break;
        }
    }

    /**
     * 验证码
     */
    private void getVerifyCode() {
        // Sends a code only for a valid number, using the same rule as checkPhoneNO, and shows a
        // toast for an empty or malformed one.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showBaseToast(mActivity, "行動電話不能為空");
        } else if (phone.startsWith("09") && phone.length() == 10) {
            Map<String, String> arguments = new HashMap<>();
            arguments.put("mobile", phone);
            arguments.put("appId", MobileUtil.getSoleId(mActivity));
            arguments.put("device", "android");
            // purpose is fixed at "2" for this request.
            arguments.put("purpose", "2");
            arguments.put("build_id", "" + hid);
            // The model flag is "1" when the device model string contains "SM" and "0" otherwise;
            // callPhone uses the same rule.
            if (AppUtil.getModel().contains("SM")) {
                arguments.put("model", "1");
            } else {
                arguments.put("model", "0");
            }
            arguments.put("version", InfoUtils.getInstance().getVersion());
            HttpHelper.getUrlCommon(mActivity, Urls.URL_SEND_CODE, arguments, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String info = jsonObject.getString("info");
                        // Only status "1" starts the 60-second countdown and locks the button. The
                        // returned id replaces callid, and any other status shows the server's
                        // info text.
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            callid = jsonObject.getString("id");
                            ToastUtil.showBaseToast(mActivity, "發送成功，60秒後可重新發送");
                            code_time = 60;
                            mHandler.sendEmptyMessage(WHAT_UPDATE_TIME);
                            rab_verify.setClickable(false);
                        } else {
                            ToastUtil.showBaseToast(mActivity, "" + info);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            ToastUtil.showBaseToast(mActivity, "請輸入正確的行動電話");
        }
    }

    /**
     * 判断是否显示验证码
     */
    private void isVerification(String mobile) {
        // Hides the soft keyboard first, ignoring any error, then asks the server about this
        // number for the current build_id.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {

        }
        Map<String, String> arguments = new HashMap<>();
        arguments.put("mobile", mobile);
        arguments.put("build_id", "" + hid);
        HttpHelper.postUrlCommon(mActivity, Urls.URL_CHECK_CALL, arguments, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                    // The local code shadows the field of the same name, so this check never
                    // changes the value that onClick reads. Code 1 hides the code row, 2 shows it,
                    // and any other value shows it together with the server's info text.
                    int code = data.getInt("code");
                    String info = jsonObject.getString("info");
                    if (code == 1) {
                        ll_verify_num.setVisibility(View.GONE);
                    } else if (code == 2) {
                        //code为2  显示验证码
                        ll_verify_num.setVisibility(View.VISIBLE);
                    } else {
                        ll_verify_num.setVisibility(View.VISIBLE);
                        ToastUtil.showBaseToast(mActivity, info);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    private String callid;

    /**
     * 是否认可呼叫
     */
    private void callPhoneCheck() {
        // Four paths depend on whether the number is reused and whether the time is within service
        // hours. In service time, the phone and time are saved before the request, which also
        // refreshes the 30-minute window, and the connect dialog opens in its loading state.
        // Outside service hours, the success dialog opens in its loading state instead.
        if (!cb_read_agree.isChecked()) {
            ToastUtil.showBaseToast(mActivity, "請您閱讀并同意HomeFind隱私條款");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Event_Param_NewHouse_DialNumber", "call");
        // Logs an analytics event with one parameter before any request is sent.
        FirebaseAnalytics.getInstance(mActivity).logEvent("Event_Param_NewHouse_DialNumber", bundle);
        if (isModify) {
            // The reused path reads the phone from preferences rather than from et_phone, and
            // sends an empty code.
            String phone = spUtil.getString("phone");
            // 缓存id 否则存入id 空
            callid = spUtil.getString("callid");
            if (isServiceTime) {//真正的呼叫
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, callPhone);
                }
                spUtil.setString("phone", phone);
                spUtil.setLong("time", System.currentTimeMillis());
                showConnecTelDialog(true);
                // Only the reused immediate call sends the saved call id; the booking path and
                // both typed-entry paths send an empty id.
                callPhone(phone, "", callid);
            } else {
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, reserve);
                }
                showSucessDialog(phone, true);
                callPhone(phone, "", "");
            }
        } else {
            // Typed entry sends whatever the two fields hold; the watchers have already enabled
            // the button for a valid number or a six-character code.
            String phone = et_phone.getText().toString().trim();
            String verify = et_verify.getText().toString().trim();
            if (isServiceTime) {//真正的呼叫
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, callPhone);
                }
                spUtil.setString("phone", phone);
                spUtil.setLong("time", System.currentTimeMillis());
                showConnecTelDialog(true);
                callPhone(phone, verify, "");
            } else {
                if (needDataPush) {
                    NewGaUtils.doSendEvent(mActivity, type, action, reserve);
                }
                showSucessDialog(phone, true);
                callPhone(phone, verify, "");
            }
        }
    }

    /**
     * Set by callPhone from the picker label and read by showSucessDialog when it fills in the
     * booked time.
     */
    private String pickTime;

    /**
     * 免费拨打电话
     */
    private void callPhone(final String mobile, String code, String id) {
        // Sends a call request when isServiceTime is true and a booking otherwise; the response
        // decides which dialog shows the result.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {

        }
        // The placeholder label "請選擇預約洽詢時間" means no time was picked, so "time" is added only when
        // the label differs from it.
        pickTime = tv_pick_time.getText().toString().trim();
        Map<String, String> arguments = new HashMap<>();
        arguments.put("mobile", mobile);
        arguments.put("code", code);
        arguments.put("appId", MobileUtil.getSoleId(mActivity));
        // The same device id is sent under both appId and mobile_id.
        arguments.put("mobile_id", MobileUtil.getSoleId(mActivity));
        arguments.put("device", "android");
        arguments.put("build_id", "" + hid);
        arguments.put("id", "" + id);
        if (!pickTime.equals("請選擇預約洽詢時間")) arguments.put("time", pickTime);
        //广告ID，没有则传3235
        try {
            // Uses the banner id when present and the fixed default otherwise; if reading it
            // throws, no "bid" is sent.
            String s = BannerTracking.getBannerId(BaseApplication.getInstance());
            if (!TextUtils.isEmpty(s)) {
                arguments.put("bid", s);
            } else {
                arguments.put("bid", "3235");
            }
        } catch (Exception e) {

        }
        if (AppUtil.getModel().contains("SM")) {
            arguments.put("model", "1");
        } else {
            arguments.put("model", "0");
        }
        arguments.put("version", InfoUtils.getInstance().getVersion());
        // A network failure stops any polling that is running; the dialogs stay as they were.
        HttpHelper.postUrlCommon(mActivity, Urls.URL_FREE_NEWCALL, arguments, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                StopPolling();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("onSuccess", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                    String code = JSONAnalyze.getJSONValue(data, "code");
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");

                    // On status "1" the returned id, the phone and the current time are saved,
                    // which starts a new 30-minute window for reusing the number.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        callid = JSONAnalyze.getJSONValue(data, "id");
                        spUtil.setString("phone", mobile);
                        spUtil.setString("callid", callid);
                        spUtil.setLong("time", System.currentTimeMillis());
                        // Switches the connect dialog from loading to content without allowing
                        // cancel, marks only the first of the three steps, sets checkcode so the
                        // first "answered" status shows its banner once, and starts polling.
                        // isServiceTime is read again here, so a mode change made while waiting
                        // decides the outcome.
                        if (isServiceTime) { //正在呼叫
                            showConnecTelDialog(false);
                            checkcode = true;
                            if (!TextUtils.isEmpty(title)) {
                                tv_connect_title.setText(title);
                            }
                            iv_connect_initsuccess.setVisibility(View.VISIBLE);
                            rl_connect_anchangfail.setVisibility(View.GONE);
                            iv_connect_anchangsuccess.setVisibility(View.GONE);
                            ll_connect_anchangloading.setVisibility(View.GONE);
                            ll_connect_waitcall.setVisibility(View.GONE);
                            rl_connect_userfail.setVisibility(View.GONE);
                            iv_connect_usersuccess.setVisibility(View.GONE);
                            view_connect_line.setVisibility(View.VISIBLE);
                            rl_connect_bottom.setVisibility(View.VISIBLE);
                            iv_connect_handup.setVisibility(View.GONE);
                            tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                            tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            tv_connect_notice.setText("建立成功，您的號碼不會被案場看到");
                            StartPolling();
                        } else { //预约成功
                            showSucessDialog(mobile, false);
                        }
                        // The form closes on any successful request, in both modes.
                        mDialog.dismiss();
                    } else {
                        // Code "2" means a verification code is required: the form goes back to
                        // typed entry with the code row visible and the call button disabled.
                        // Whatever the code, the success and connect dialogs close and the
                        // server's info is shown.
                        if (!TextUtils.isEmpty(code) && code.equals("2")) { //code == 2 显示验证码
                            isModify = false;
                            ll_modify_phone.setVisibility(View.GONE);
                            ll_verify_phone.setVisibility(View.VISIBLE);
                            if (TextUtil.isNotNull(phoneCach))
                                et_phone.setText(phoneCach);
                            rab_call.setEnabled(false);
                            rab_call.setRoundAngle(0xff9ecdff, 1, 10, 0xff9ecdff);
                            //显示验证码
                            ll_verify_num.setVisibility(View.VISIBLE);
                        }
                        if (mSucessDialog != null) {
                            mSucessDialog.dismiss();
                        }
                        if (mConnectDialog != null) {
                            mConnectDialog.dismiss();
                        }
                        ToastUtil.showBaseToast(mActivity, "" + info);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    //显示连接电话弹窗
    private void showConnecTelDialog(boolean isLoading) {
        // Loading mode lets the user cancel; content mode turns cancel off so back presses cannot
        // close the dialog during a call. Only the show call checks for null.
        if (mConnectDialog != null) {
            mConnectDialog.show();
        }
        if (isLoading) {
            mConnectDialog.setCancelable(true);
            rl_connect_loading.setVisibility(View.VISIBLE);
            ll_connect_show.setVisibility(View.GONE);
        } else {
            mConnectDialog.setCancelable(false);
            rl_connect_loading.setVisibility(View.GONE);
            ll_connect_show.setVisibility(View.VISIBLE);
        }
    }

    //显示电话成功弹窗
    private void showSucessDialog(String phone, boolean isLoading) {
        // The loading and content panes are shown in turn: callPhoneCheck first shows loading, and
        // callPhone shows content once the booking succeeds.
        if (isLoading) {
            rl_Sucess_loading.setVisibility(View.VISIBLE);
            ll_Sucess_show.setVisibility(View.GONE);
        } else {
            rl_Sucess_loading.setVisibility(View.GONE);
            ll_Sucess_show.setVisibility(View.VISIBLE);
        }
        if (mSucessDialog != null) {
            mSucessDialog.show();
        }
        if (!TextUtils.isEmpty(title)) {
            tv_Sucess_title.setText(title);
        }
        if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
            tv_Sucess_servicetime.setVisibility(View.VISIBLE);
            tv_Sucess_servicetime.setText("服務時間：" + service_time_start + "-" + service_time_end);
        } else {
            tv_Sucess_servicetime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone)) tv_Sucess_telno.setText("你的行動電話： " + phone);
        // The call-back time line is set only when a real time was picked; otherwise it keeps its
        // earlier or layout text.
        if (!TextUtils.isEmpty(pickTime) && !pickTime.equals("請選擇預約洽詢時間")) {
            tv_Sucess_checktime.setText("案場來電時間： " + pickTime);
        }
        // Uses phoneNum as shortened to its first comma-separated part by initDialog.
        tv_Sucess_bussnessTel.setText("案場來電號碼： " + phoneNum);
        rab_Sucess_close.setRoundAngle(0xff2478d2, 1, 10, 0xff2478d2);
        rab_Sucess_close.setRoundText("關閉", ScreenSize.dipToPx(mActivity, 18), 0xffffffff);
    }

    //连接电话
    public Dialog mConnectDialog;

    /**
     * Lets hosts other than the two known activity types show or hide their own float icon; it is
     * called from the collapse and hang-up branches of onClick and from showConnectDialog.
     */
    public interface ConnectListener {
        void showFloatIcon();
        void hideFloatIcon();
    }

    public ConnectListener mConnectListener;

    /**
     * Setting null turns the callbacks off, since every call site checks for null.
     */
    public void setConnectListener(ConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    private ImageView iv_connect_close;

    private TextView tv_connect_title;

    /**
     * This field and the next two are the three step bars. Each status fills from zero to three of
     * them with the completed color in order, for example three after the user answers.
     */
    private TextView tv_connect_lineone;

    private TextView tv_connect_linetwo;

    private TextView tv_connect_linethree;

    private ImageView iv_connect_initsuccess;

    private LinearLayout ll_connect_anchangloading;

    private RelativeLayout rl_connect_anchangfail;

    private ImageView iv_connect_anchangsuccess;

    private LinearLayout ll_connect_waitcall;

    private RelativeLayout rl_connect_userfail;

    private ImageView iv_connect_usersuccess;

    private ImageView iv_connect_dismisscall;

    private TextView tv_connect_notice;

    /**
     * Visible only for status 3 and 7; tapping it ends the call through handUp.
     */
    private ImageView iv_connect_handup;

    private TextView tv_connect_shouqi;

    /**
     * Made visible only for the failure statuses 2 and 4, so the user can switch to booking a
     * time.
     */
    private TextView tv_connect_yuyue;

    private View view_connect_line;

    private RelativeLayout rl_connect_bottom;

    /**
     * This ImageView and iv_connect_waitgifcall both show the same local animation, loaded in
     * initDialog.
     */
    private ImageView iv_connect_gifcall;

    private ImageView iv_connect_waitgifcall;

    private LinearLayout ll_connect_show;
    /**
     * Paired with ll_connect_show by showConnecTelDialog, so only one of them is visible at a
     * time.
     */
    private RelativeLayout rl_connect_loading;

    /**
     * Chooses between placing a call now (true) and booking a time (false); showDialog sets it
     * from the hours, and the booking branch of onClick clears it.
     */
    private boolean isServiceTime;

    /**
     * Replaced on each StartPolling call; a shut-down instance stays here until the next start.
     */
    private ScheduledExecutorService executorService;

    /**
     * Set when a call is established and cleared by the first status 3, so the "answered" banner
     * appears once even though the status repeats every two seconds.
     */
    private boolean checkcode;

    /**
     * Public so callers can turn off the close, call and booking events or change their labels.
     */
    public boolean needDataPush = true;

    public String type = "新建案詳情頁";

    public String action = "請案場聯絡我";

    public String close = "關閉";

    public String callPhone = "撥打電話";

    public String reserve = "預約洽詢";

    /**
     * A running scheduler is shut down before a new one starts, so only one series of ticks
     * exists. The first tick fires at once and then one every two seconds. Each tick is only a
     * message to mHandler, so the status request and all view updates run on the main thread.
     * Ticks do not wait for the previous response to arrive.
     */
    public void StartPolling() {
        if (executorService != null) {
            if (!executorService.isShutdown()) {
                executorService.shutdown();
            }
        }
        executorService = new ScheduledThreadPoolExecutor(1,
                new ThreadPoolExecutor.DiscardPolicy());
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (mHandler == null){
                    return;
                }
                mHandler.sendEmptyMessage(0x33);
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Calling this with no scheduler, or with one already shut down, does nothing. After shutdown
     * the scheduler runs no more periodic ticks, since a ScheduledThreadPoolExecutor cancels
     * periodic tasks on shutdown by default.
     */
    public void StopPolling(){
        try {
            if (executorService != null) {
                if (!executorService.isShutdown())
                executorService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //   用户联络状态
    private void getConnectStatus(String id) {
        // Each status sets the full visibility of the connect dialog's panes and the step bars, so
        // a response never depends on the one before it. Statuses 2, 4, 5, 6 and 8 stop polling;
        // 1, 3 and 7 keep it running. An unknown code still replaces the code field but changes no
        // views.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {

        }
        Map<String, String> arguments = new HashMap<>();
        arguments.put("id", id);
        arguments.put("device", "android");
        HttpHelper.postUrlCommon(mActivity, Urls.URL_GET_CALLSTATUS, arguments, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                StopPolling();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                    String message = jsonObject.getString("info");
                    String status = jsonObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        // Stored in the field so that collapsing the dialog can decide on the
                        // float icon from the latest status.
                        code = data.getInt("code");
                        switch (code) {
                            case 1://正在呼叫
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.VISIBLE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                view_connect_line.setVisibility(View.VISIBLE);
                                rl_connect_bottom.setVisibility(View.VISIBLE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_notice.setText("正在聯絡案場");
                                break;
                            case 2://建立失败
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.VISIBLE);
                                tv_connect_yuyue.setVisibility(View.VISIBLE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                view_connect_line.setVisibility(View.GONE);
                                rl_connect_bottom.setVisibility(View.INVISIBLE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_notice.setText("抱歉,未接通案場,請重新撥打或使用");
                                StopPolling();
                                break;
                            case 3://案场接听
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_handup.setVisibility(View.VISIBLE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                // Because this status repeats every two seconds, the answered
                                // banner is guarded by checkcode, while the runnable below is
                                // posted again on every tick.
                                if (checkcode) {
                                    iv_connect_anchangsuccess.setVisibility(View.VISIBLE);
                                    ll_connect_waitcall.setVisibility(View.GONE);
                                    tv_connect_notice.setText("案場已接聽");
                                    checkcode = false;
                                }
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                view_connect_line.setVisibility(View.VISIBLE);
                                rl_connect_bottom.setVisibility(View.VISIBLE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                // After 1.5 s the notice changes to ask the user to answer a call
                                // from phoneNum. The runnable goes through mHandler, so dismissing
                                // the form or success dialog removes any that have not run yet.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_connect_notice.setText("請您留意接聽"+phoneNum+"來電");
                                        iv_connect_anchangsuccess.setVisibility(View.GONE);
                                        ll_connect_waitcall.setVisibility(View.VISIBLE);
                                    }
                                }, 1500);
                                break;
                            case 4://未接通案场
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.VISIBLE);
                                rl_connect_anchangfail.setVisibility(View.VISIBLE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_notice.setText("抱歉,未接通案場,請重新撥打或使用");
                                view_connect_line.setVisibility(View.GONE);
                                rl_connect_bottom.setVisibility(View.INVISIBLE);
                                StopPolling();
                                break;
                            case 5://用户未及时接听
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.VISIBLE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_notice.setText("您未及時接聽，對方掛斷了電話，點擊關閉結束");
                                view_connect_line.setVisibility(View.GONE);
                                rl_connect_bottom.setVisibility(View.INVISIBLE);
                                StopPolling();
                                break;
                            case 6://用户未及时接听
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.VISIBLE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_connect_notice.setText("您未及時接聽，對方掛斷了電話，點擊關閉結束");
                                view_connect_line.setVisibility(View.GONE);
                                rl_connect_bottom.setVisibility(View.INVISIBLE);
                                StopPolling();
                                break;
                            case 7://用户已接听
                                iv_connect_dismisscall.setVisibility(View.GONE);
                                iv_connect_handup.setVisibility(View.VISIBLE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.VISIBLE);
                                view_connect_line.setVisibility(View.VISIBLE);
                                rl_connect_bottom.setVisibility(View.VISIBLE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_notice.setText("您已接聽，免費通話中");
                                break;
                            case 8://通话结束
                                iv_connect_dismisscall.setVisibility(View.VISIBLE);
                                ll_connect_waitcall.setVisibility(View.GONE);
                                iv_connect_initsuccess.setVisibility(View.GONE);
                                rl_connect_anchangfail.setVisibility(View.GONE);
                                tv_connect_yuyue.setVisibility(View.GONE);
                                iv_connect_anchangsuccess.setVisibility(View.GONE);
                                ll_connect_anchangloading.setVisibility(View.GONE);
                                rl_connect_userfail.setVisibility(View.GONE);
                                iv_connect_usersuccess.setVisibility(View.GONE);
                                view_connect_line.setVisibility(View.GONE);
                                rl_connect_bottom.setVisibility(View.INVISIBLE);
                                tv_connect_lineone.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linetwo.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_linethree.setBackgroundColor(Color.parseColor("#48c360"));
                                tv_connect_notice.setText("通話結束，點擊關閉");
                                StopPolling();
                                break;
                        }
                    } else {
                        //返回不成功 轮询停止
                        ToastUtil.showBaseToast(mActivity, message);
                        // A status other than "1" shows the server message and ends polling; a
                        // response that cannot be parsed also ends polling.
                        StopPolling();
                    }
                } catch (Exception e) {
                    //解析出现异常
                    StopPolling();
                }
            }
        });
    }


    //挂断电话
    public void handUp() {
        // Does nothing without a call id. Any parsed response or network failure stops polling,
        // but only status "1" dismisses the connect dialog from here.
        if (TextUtil.isNotNull(callid)) {
            try {
                InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception e) {

            }
            Map<String, String> arguments = new HashMap<>();
            arguments.put("id", callid);
            arguments.put("device", "android");
            HttpHelper.postUrlCommon(mActivity, Urls.URL_NEWHOUSE_HANGUP, arguments, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    StopPolling();
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            mConnectDialog.dismiss();
                        }
                        StopPolling();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Public and called by the constructor; calling it again replaces the connect dialog and
     * rebinds its fields. Only the four interactive views of this dialog get this object as their
     * click listener.
     */
    public void initDialog() {
        mConnectDialog = new Dialog(mActivity, R.style.Action_dialog);
        mConnectDialog.setContentView(R.layout.dialog_freephone_connect);
        iv_connect_close = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_close);
        tv_connect_title = (TextView) mConnectDialog.findViewById(R.id.tv_connect_title);
        tv_connect_lineone = (TextView) mConnectDialog.findViewById(R.id.tv_connect_lineone);
        tv_connect_linetwo = (TextView) mConnectDialog.findViewById(R.id.tv_connect_linetwo);
        tv_connect_linethree = (TextView) mConnectDialog.findViewById(R.id.tv_connect_linethree);
        iv_connect_initsuccess = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_initsuccess);
        ll_connect_anchangloading = (LinearLayout) mConnectDialog.findViewById(R.id.ll_connect_anchangloading);
        rl_connect_anchangfail = (RelativeLayout) mConnectDialog.findViewById(R.id.rl_connect_anchangfail);
        iv_connect_anchangsuccess = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_anchangsuccess);
        ll_connect_waitcall = (LinearLayout) mConnectDialog.findViewById(R.id.ll_connect_waitcall);
        rl_connect_userfail = (RelativeLayout) mConnectDialog.findViewById(R.id.rl_connect_userfail);
        iv_connect_usersuccess = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_usersuccess);
        iv_connect_dismisscall = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_dismisscall);
        tv_connect_notice = (TextView) mConnectDialog.findViewById(R.id.tv_connect_notice);
        iv_connect_handup = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_handup);
        tv_connect_shouqi = (TextView) mConnectDialog.findViewById(R.id.tv_connect_shouqi);
        tv_connect_yuyue = (TextView) mConnectDialog.findViewById(R.id.tv_connect_yuyue);
        view_connect_line = mConnectDialog.findViewById(R.id.view_connect_line);
        rl_connect_bottom = (RelativeLayout) mConnectDialog.findViewById(R.id.rl_connect_bottom);
        iv_connect_gifcall = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_gifcall);
        iv_connect_waitgifcall = (ImageView) mConnectDialog.findViewById(R.id.iv_connect_waitgifcall);
        ll_connect_show = (LinearLayout) mConnectDialog.findViewById(R.id.ll_connect_show);
        rl_connect_loading = (RelativeLayout) mConnectDialog.findViewById(R.id.rl_connect_loading);

        iv_connect_close.setOnClickListener(this);
        iv_connect_handup.setOnClickListener(this);
        tv_connect_shouqi.setOnClickListener(this);
        tv_connect_yuyue.setOnClickListener(this);

        mConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (code_time <= 0) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        // Not cancelable by default; showConnecTelDialog turns cancel on only while loading.
        mConnectDialog.setCancelable(false);
        //撥打电话gif
        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.detail_callgif, iv_connect_gifcall);
        // Both call animations come from the same local drawable, loaded here once for the life of
        // the dialog.
        GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.detail_callgif, iv_connect_waitgifcall);
        // Keeps only the first number of a comma-separated list, for example "111,222" becomes
        // "111"; a value without a comma is left as it is.
        try {
            //只取第一个号码
            if (TextUtil.isNotNull(phoneNum) && phoneNum.contains(",")) {
                phoneNum = phoneNum.substring(0, phoneNum.indexOf(","));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reopens the existing connect dialog, such as after the user has collapsed it, and hides the
     * float icon on the host and the listener. It does nothing if initDialog has not built the
     * dialog.
     */
    public void showConnectDialog() {
        if (mConnectDialog != null) {
            mConnectDialog.show();
            if (mActivity instanceof NewHouseDetailActivity) {
                ((NewHouseDetailActivity) mActivity).getmWidgetManger().rl_detail_float_icon
                        .setVisibility(View.GONE);
            }else if (mActivity instanceof PatternActivity) {
                ((PatternActivity) mActivity).rl_detail_float_icon.setVisibility(View.GONE);
            }
            if(mConnectListener != null){
                mConnectListener.hideFloatIcon();
            }
        }
    }
}
