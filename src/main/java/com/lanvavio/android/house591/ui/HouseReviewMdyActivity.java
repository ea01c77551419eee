/*
 * Lets the user write or edit the answer to one question on a house listing and post it to the
 * server. onCreate reads the review, the house and a list position from the intent extras, then
 * initViews shows the question, prefills the current answer and wires the submit button.
 * Submitting checks the network and the text, shows a progress dialog and runs FeedbackTask, which
 * posts in the background and parses the JSON reply into a map. On success the position and the
 * new text go back to the caller as RESULT_OK and the screen closes; on failure a toast shows the
 * server message or a default one.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Review;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.HashMap;
import java.util.Map;

public class HouseReviewMdyActivity extends BaseActivity {
    private Context mContext;
    private HeadManage headManage;
    private EditText contentEt;
    private ProgressDialog progressDialog;
    private Button submitBtn;
    /**
     * Question being answered: its answer prefills the edit box and its question id is sent as
     * pComment_id.
     */
    private Review mReview;
    private House mHouse;
    /**
     * Position passed in by the caller and handed back unchanged in the result, so the caller can
     * update that row.
     */
    private int mPosition;
    private BaseApplication mApp;

    // 初始化布局
    private void initViews() {
        // initViews relies on mReview and mHouse having been read from the extras in onCreate.
        headManage.ib_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });
        headManage.setTitle("回覆問答");

        TextView question = (TextView) this.findViewById(R.id.question);
        question.setText("問：" + mReview.getQuestion());
        contentEt = (EditText) this.findViewById(R.id.content);
        // 回复内容
        String content = "";
        // A null answer becomes empty text, so an unanswered question opens with a blank box.
        if (mReview.getAnswer() != null) {
            content = mReview.getAnswer();
        }
        contentEt.setText(content);
        submitBtn = (Button) this.findViewById(R.id.submit_btn);
        // 提交
        submitBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Offline, only a toast is shown and no request or dialog is created.
                if (!NetWorkType.isNetworkConnected(mContext)) {
                    ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                    return;
                }
                String content = contentEt.getText().toString();
                // Blank input is dropped silently: "   " trims to length 0, so nothing is sent and
                // no toast appears.
                if (content != null && content.trim().length() > 0) {
                    // getPostParams supplies the base request fields for the reply action; the
                    // user token, text, house code and question id are then added to the same map.
                    Map<String, String> params = CommonUtils.getPostParams("https://www.listing.example/api.php", Urls.DO_USER_REVIEW_REPLY);
                    // 取user的access_token
                    params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                    params.put("content", content);
                    params.put("houseId", mHouse.getHouseCode());
                    params.put("pComment_id", mReview.getQuestionId());
                    // Cancelling the dialog only closes it; the task started below keeps running
                    // and its result is still handled.
                    progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
                    progressDialog.setCancelable(true);
                    FeedbackTask task = new FeedbackTask();
                    task.execute(params);

                }
            }
        });
    }

    /**
     * 提交回复
     *
     */
    public class FeedbackTask extends AsyncTask<Map<?, ?>, Integer, HashMap<String, Object>> {

        /**
         * Runs on the UI thread after doInBackground, so it can touch views, show toasts and
         * finish the activity.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String failMsg = "回覆問答失敗！";
            if (map != null && !map.equals("null") && !map.equals("")) {
                // A reply map without a status key produces no toast at all.
                if (map.containsKey("status")) {
                    String status = (String) map.get("status");
                    HashMap<String, Object> dataMap;
                    if (map.containsKey("data")) {
                        dataMap = (HashMap<String, Object>) map.get("data");
                    } else {
                        dataMap = new HashMap<String, Object>();
                    }
                    // Status "1" means success and "0" failure; any other status value falls
                    // through with no feedback.
                    if (status.equals("1")) {
                        // 成功
                        ToastUtil.showBaseToast(mContext, "回覆問答成功！");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", mPosition);
                        // The text is read again from the edit box here, so the caller receives
                        // what the box holds when the reply arrives.
                        bundle.putString("content", contentEt.getText().toString());
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else if (status.equals("0")) {
                        // 回覆問答失敗
                        if (dataMap.containsKey("msg")) {
                            // The server message from data.msg replaces the default failure text
                            // only when that key exists.
                            failMsg = (String) dataMap.get("msg");
                        }
                        ToastUtil.showBaseToast(mContext, failMsg);
                    }
                }
            } else {
                ToastUtil.showBaseToast(mContext, failMsg);
            }
        }

        @Override
        protected HashMap<String, Object> doInBackground(Map<?, ?>... params) {
            Map<?, ?> httpparams = params[0];
            // Runs off the UI thread; the map built by the submit button holds only String values,
            // so the cast matches it.
            String res = HttpUtils.GetContentFromPostParams(mContext, "https://www.listing.example/api.php", (Map<String, String>) httpparams);
            return JsonUtils.mapperJson(res);
        }

    }

    /**
     * 初始化设置
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(HouseReviewMdyActivity.this);
        setContentView(R.layout.activity_house_review_mdy);
        StatusBarSpecial.applyViewTop(this);

        mContext = this;
        headManage = new HeadManage(this);
        mApp = BaseApplication.getInstance();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mReview = (Review) bundle.getSerializable("review");
            mHouse = (House) bundle.getSerializable("house");
            mPosition = bundle.getInt("position");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            headManage.destroyResource();
        }
        // Dismissing a still-showing dialog here keeps it from outliving the activity window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (contentEt != null) {
            contentEt.destroyDrawingCache();
        }
        MemoryUtil.releaseButton(submitBtn);
    }
}
