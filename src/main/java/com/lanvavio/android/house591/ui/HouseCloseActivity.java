/*
 * Lets the user pick a reason and ask the server to temporarily close one listing, then reports
 * the result. onCreate reads the House from the "house" extra and wires the views. The submit
 * handler checks for a quick repeat tap, the network and a chosen reason, then builds a POST map
 * with the user's access token. It then shows a cancelable progress dialog and starts
 * FeedbackTask. The task posts in the background and parses the JSON reply into a map.
 * onPostExecute then either retries once after an automatic re-login, finishes with RESULT_OK on
 * status "1", or shows a failure toast.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.HashMap;
import java.util.Map;

/**
 * 暫時關閉廣告
 *
 */
public class HouseCloseActivity extends BaseActivity {
    /**
     * Header helper that supplies the back button and title; its resources are released in
     * onDestroy.
     */
    private HeadManage headManage;
    /**
     * 登入逾時，只能自動登入1次
     */
    private boolean isLoginTimeOut = true;
    /**
     * A new dialog is created on each submit and dismissed in onPostExecute or onDestroy.
     */
    private ProgressDialog progressDialog;
    private Context mContext;
    private Button submitBtn;

    /**
     * 所點的廣告物件
     */
    private House mHouse;
    /**
     * Application singleton that supplies the current user's access token and performs the
     * automatic re-login.
     */
    private BaseApplication mApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarSpecial.applyStatusBarStyle(this);
        this.setContentView(R.layout.activity_house_close);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        headManage = new HeadManage(this);
        mApp = BaseApplication.getInstance();

        Intent intent = getIntent();
        // 前一個Activity傳過來的資料
        Bundle data = intent.getExtras();
        // Without extras mHouse stays null, and the houseId parameter at submit time depends on
        // it.
        if (data != null) {
            this.mHouse = (House) data.getSerializable("house");
        }

        // 初始化View
        initViews();

    }

    /**
     * Every view here is found by id, so this must run after setContentView.
     */
    private void initViews() {


        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent with the clicked view before the screen closes.
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });

        headManage.setTitle("暫時關閉");

        /**
         * 暫時關閉原因
         */
        RadioGroup housOpen = (RadioGroup) findViewById(R.id.close_reason);
        housOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 取得點有的RadioButton
                int radioButtonId = group.getCheckedRadioButtonId();
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
            }
        });

        submitBtn = (Button) findViewById(R.id.submit_btn);
        // 提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that CheckDoubleClick reports as too close to the previous one, so a
                // quick double tap does not start two requests.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                NewGaUtils.doSendEvent(v);
                /**
                 * 無網路
                 */
                if (!NetWorkType.isNetworkConnected(mContext)) {
                    ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                    return;
                }

                // 暫時關閉原因
                RadioGroup housOpen = (RadioGroup) findViewById(R.id.close_reason);
                int housOpenId = housOpen.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no button is checked, so nothing is sent
                // until a reason is picked.
                if (housOpenId == -1) {
                    ToastUtil.showBaseToast(mContext, "請選擇關閉的原因！");
                    return;
                }
                String closeByStr;
                // Turns the checked button into the reason code the server receives.
                // close_reason_1 to close_reason_4 give "1" to "4", and any other checked id gives
                // "0". For example, picking close_reason_3 sends closeReasonBy=3.
                if (housOpenId == R.id.close_reason_1) {
                    closeByStr = "1";
                } else if (housOpenId == R.id.close_reason_2) {
                    closeByStr = "2";
                } else if (housOpenId == R.id.close_reason_3) {
                    closeByStr = "3";
                } else if (housOpenId == R.id.close_reason_4) {
                    closeByStr = "4";
                } else {
                    closeByStr = "0";
                }
                // getPostParams builds the starting map from the endpoint and the action constant,
                // and the keys added below complete the request body.
                Map<String, String> params = CommonUtils.getPostParams("https://www.house-listing.example/api.php",
                        Urls.DO_USER_HOUSE_CLOSE);
                // The token is read at submit time; after a timeout the task overwrites this entry
                // before it retries.
                params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                params.put("ajax", "1");
                params.put("closeReasonBy", closeByStr);
                // Uses the house code of the listing passed in through the "house" extra.
                params.put("houseId", mHouse.getHouseCode());

                // The dialog is indeterminate and can be dismissed with back. Dismissing it does
                // not stop the task, which still handles the reply.
                progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
                progressDialog.setCancelable(true);

                // 传递参数
                FeedbackTask feedbackTask = new FeedbackTask();
                // An AsyncTask instance can run only once, so each submit creates a new task.
                feedbackTask.execute(params);


            }
        });
    }

    /**
     * 網路
     */
    public class FeedbackTask extends AsyncTask<Map<?, ?>, Integer, Map<String, Object>> {
        /**
         * 接收參數
         */
        private Map<String, String> sParams;

        /**
         * Runs off the UI thread. It keeps the map in sParams so onPostExecute can reuse it for a
         * retry, and returns the parsed reply map to onPostExecute.
         */
        @Override
        protected Map<String, Object> doInBackground(Map<?, ?>... params) {
            // 接收參數
            this.sParams = (Map<String, String>) params[0];
            String resultString = HttpUtils.GetContentFromPostParams(mContext, "https://www.house-listing.example/api.php",
                    sParams);
            return JsonUtils.mapperJson(resultString);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Runs on the UI thread; the dialog may already be gone if the user dismissed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String statusStr;
            // Default text, replaced by the server's data.msg when status is "0".
            String messageStr = "廣告資訊關閉失敗！";
            if (result != null && !result.equals("null") && !result.equals("")) {
                // A reply without a "status" key shows nothing and leaves the screen open.
                if (result.containsKey("status")) {

                    // 是否有逾時登入，因為post送參數
                    String loginTimeOut = "";
                    if (result.containsKey("is_login_time_out")) {
                        loginTimeOut = (String) result.get("is_login_time_out");
                    }
                    // Only the exact value "1" counts as a timeout; a missing key leaves
                    // loginTimeOut empty.
                    if (!TextUtils.isEmpty(loginTimeOut) && loginTimeOut.equals("1")) {
                        if (isLoginTimeOut) {
                            // 自動登入
                            boolean isReLogin = mApp.doHouseUserLogin();
                            if (isReLogin) {
                                // Cleared before the retry so that a second timeout reply goes to
                                // status handling instead of starting another re-login.
                                isLoginTimeOut = false;
                                // 重新呼叫此API元件
                                FeedbackTask feedbackTask = new FeedbackTask();
                                // The retry reuses the params map from the first request, with
                                // the access_token refreshed after re-login.
                                sParams.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                                feedbackTask.execute(sParams);
                            } else {
                                ToastUtil.showBaseToast(mContext, messageStr);
                            }
                            // This return happens whether or not re-login succeeded; a failed
                            // re-login shows the default failure message first.
                            return;
                        }
                    }
                    // The status is cast to String, so the reply must carry it as text.
                    statusStr = (String) result.get("status");
                    HashMap<String, String> dataMap;
                    // Without "data", an empty map means a status of "0" shows the default failure
                    // text.
                    if (result.containsKey("data")) {
                        // 訊息
                        dataMap = (HashMap<String, String>) result.get("data");
                    } else {
                        dataMap = new HashMap<String, String>();
                    }
                    // The caller gets RESULT_OK with an empty intent. A status other than "1" or
                    // "0" shows no message.
                    if (statusStr.equals("1")) {
                        ToastUtil.showBaseToast(mContext, "廣告資訊關閉成功！");
                        Intent intent = new Intent();
                        HouseCloseActivity.this.setResult(RESULT_OK, intent);
                        HouseCloseActivity.this.finish();
                    } else if (statusStr.equals("0")) {
                        if (dataMap.containsKey("msg")) {
                            messageStr = dataMap.get("msg");
                        }
                        ToastUtil.showBaseToast(mContext, messageStr);
                    }

                }
            } else {
                // Reached when the parsed reply is null.
                ToastUtil.showBaseToast(mContext, "廣告資訊關閉失敗！");
            }
        }

    }

    /**
     * Dismissing a dialog that is still showing keeps it from outliving the activity window; the
     * button is released after the header.
     */
    @Override
    protected void onDestroy() {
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
