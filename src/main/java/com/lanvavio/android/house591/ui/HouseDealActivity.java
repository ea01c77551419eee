/*
 * Takes a listing down as dealt by sending the chosen deal channel and a required written review
 * to the server. onCreate reads the House from the "house" extra and wires the views. The submit
 * handler checks the network, the channel, the text and mHouse, then builds a POST map with the
 * token, house code and address. It starts FeedbackTask on the thread-pool executor where the
 * platform has one. onPostExecute retries once after a successful re-login, finishes with
 * RESULT_OK on status "1", or toasts the server message on "0". A failed re-login falls through to
 * normal status handling.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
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
 * 成交下架
 *
 */
public class HouseDealActivity extends BaseActivity {
  private HeadManage headManage;
  /**
   * Review text box; its text must not be empty and is sent as "content".
   */
  private EditText content;
  /**
   * 登入逾時，只能自動登入1次
   */
  private boolean isLoginTimeOut = true;
  private ProgressDialog progressDialog;
  private Context mContext;
  private Button submitBtn;

  /**
   * 傳遞進來的物件
   */
  private House mHouse;
  /**
   * Application singleton used for the access token and the automatic re-login.
   */
  private BaseApplication mApp;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 去除標題
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    StatusBarSpecial.applyStatusBarStyle(this);
    this.setContentView(R.layout.activity_house_deal);
    StatusBarSpecial.applyViewTop(this);
    mContext = this;
    headManage = new HeadManage(this);
    mApp = BaseApplication.getInstance();

    Intent intent = getIntent();
    // 前一個Activity傳過來的資料
    Bundle data = intent.getExtras();
    // Without extras mHouse stays null, and submit then returns silently.
    if (data != null) {
      this.mHouse = (House) data.getSerializable("house");
    }

    // 初始化View
    initViews();

  }

  /**
   * Views are looked up by id, so this must run after setContentView.
   */
  private void initViews() {

    headManage.ib_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        finish();
      }
    });

    headManage.setTitle("成交下架");

    /**
     * 成交途徑
     */
    RadioGroup housOpen = (RadioGroup) findViewById(R.id.house_deal_by);
    housOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
      }
    });

    content = (EditText) findViewById(R.id.content);
    submitBtn = (Button) findViewById(R.id.submit_btn);
    // 提交
    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        /**
         * 無網路
         */
        if (!NetWorkType.isNetworkConnected(mContext)) {
          ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
          return;
        }

        // 成交管道
        RadioGroup housOpen = (RadioGroup) findViewById(R.id.house_deal_by);
        int housOpenId = housOpen.getCheckedRadioButtonId();
        // -1 means no channel is checked yet.
        if (housOpenId == -1) {
          ToastUtil.showBaseToast(mContext, "請選擇成交途徑！");
          return;
        }
        String dealByStr;
        // Only house_deal_by_1 sends "1"; any other checked button in the group sends "0".
        if (housOpenId == R.id.house_deal_by_1) {
          dealByStr = "1";
        } else {
          dealByStr = "0";
        }
        // 說明
        String resString = content.getText().toString();
        // Empty text shows a prompt, while a null mHouse returns without any toast.
        if (resString == null || resString.equals("") || mHouse == null) {
          if (resString == null || resString.equals("")) {
            ToastUtil.showBaseToast(mContext, "請填寫成交評價！");
          }
          return;
        }
        Map<String, String> params = CommonUtils.getPostParams("https://www.house-listing.example/api.php",
            Urls.DO_USER_HOUSE_DEAL);
        params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
        params.put("ajax", "1");
        params.put("content", resString);
        params.put("housedealby", dealByStr);
        params.put("houseId", mHouse.getHouseCode());
        // Both houseId and address come from the House passed into this screen.
        params.put("address", mHouse.getAddress());

        progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
        progressDialog.setCancelable(true);

        // 传递参数
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
          new FeedbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
          new FeedbackTask().execute(params);
        }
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
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      String statusStr;
      // Default text, replaced by the server's data.msg when status is "0".
      String messageStr = "廣告資訊下架失敗！";
      if (result != null && !result.equals("null") && !result.equals("")) {
        if (result.containsKey("status")) {

          // 是否有逾時登入，因為post送參數
          String loginTimeOut = "";
          if (result.containsKey("is_login_time_out")) {
            loginTimeOut = (String) result.get("is_login_time_out");
          }
          // Only the exact value "1" counts as a timeout; a missing key leaves loginTimeOut empty.
          if (!TextUtils.isEmpty(loginTimeOut) && loginTimeOut.equals("1")) {
            if (isLoginTimeOut) {
              // 自動登入，失敗時照常處理回傳結果
              boolean isReLogin = mApp.doHouseUserLogin();
              if (isReLogin) {
                // Cleared before the retry so that a second timeout reply is handled as a normal
                // status.
                isLoginTimeOut = false;
                sParams.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                // 重新呼叫此API元件
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                  new FeedbackTask()
                      .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sParams);
                } else {
                  new FeedbackTask().execute(sParams);
                }
                // The return happens only after a retry starts; a failed re-login goes on to read
                // the status.
                return;
              }
            }
          }
          // The status is cast to String, so the reply must carry it as text.
          statusStr = (String) result.get("status");
          HashMap<String, String> dataMap;
          if (result.containsKey("data")) {
            // 訊息
            dataMap = (HashMap<String, String>) result.get("data");
          } else {
            dataMap = new HashMap<String, String>();
          }
          // Status "1" returns RESULT_OK to the starting activity; any status other than "1" or
          // "0" shows nothing.
          if (statusStr.equals("1")) {
            ToastUtil.showBaseToast(mContext, "廣告資訊下架成功！");
            Intent intent = new Intent();
            HouseDealActivity.this.setResult(RESULT_OK, intent);
            HouseDealActivity.this.finish();
          } else if (statusStr.equals("0")) {
            if (dataMap.containsKey("msg")) {
              messageStr = dataMap.get("msg");
            }
            // A null or empty server msg shows no toast at all.
            if (!TextUtils.isEmpty(messageStr)) {
              ToastUtil.showBaseToast(mContext, messageStr);
            }
          }

        }
      } else {
        // Reached when the parsed reply is null.
        ToastUtil.showBaseToast(mContext, "廣告資訊下架失敗！");
      }
    }

  }

  /**
   * Releases the header, any dialog still showing, the submit button and the review box.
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
    MemoryUtil.releaseTextView(content);
  }

}
