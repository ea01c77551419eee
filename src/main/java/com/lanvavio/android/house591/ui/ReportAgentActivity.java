/*
 * Form for reporting an agent who posed as a landlord. The user picks a company from a fixed
 * spinner list and fills in a description, name and phone. The form also requires agreeing to the
 * privacy notice, which opens in BrowserActivity. On confirm, the checks run in order and the
 * first failure shows a toast and stops. If all pass, a ReportSubmitTask posts the form to
 * ApiUrls.REPORT_URL in the background and shows the "msg" from the JSON reply. The confirm button
 * is disabled from the start of a submission until its reply has been handled, so one report is in
 * flight at a time.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仲介冒充房東
 */
public class ReportAgentActivity extends BaseActivity implements View.OnClickListener {
    private Spinner typeSpinner;
    EditText companyEdit;
    private EditText contentEdit, nameEdit, mobileEdit;
    private CheckBox privacyCheck;
    private Button confirmButton;
    private TextView privacyText;
    /**
     * When true, the typed company name is required on submit and sent as companyname.
     */
    protected boolean isCompanyOther;
    /**
     * Sent as the company parameter in string form, e.g. 3 becomes "3".
     */
    int companyIndex;
    /**
     * Position 0 is a prompt, not a company; submit refuses it. The last entry is the "other
     * company" choice.
     */
    private String[] companyNames = new String[]{"請選擇", "永慶不動産(加盟店)",
            "永慶房屋(直營店)", "21世紀不動産", "有巢氏房屋", "住商不動産", "太平洋房屋", "全國不動產", "東龍不動產",
            "永春不動產", "信義房屋", "中信房屋", "臺灣房屋", "東森房屋", "惠雙房屋", "僑福房屋", "其它公司"};
    private String houseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_report_agent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 不激活导航栏
            tintManager.setNavigationBarTintEnabled(false);
            // 设置着色颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));// 通知栏所需颜色
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Left null when the extra is absent, and then posted as houseid unchanged.
            houseId = intent.getStringExtra("houseId");
        }
        initViews();
    }

    private void initViews() {
        TitleBar headManage = new TitleBar(this);
        headManage.setTitle("仲介冒充房東");
        typeSpinner = (Spinner) findViewById(R.id.spinner_report_type);
        contentEdit = (EditText) findViewById(R.id.edit_report_dealt);
        nameEdit = (EditText) findViewById(R.id.edit_report_dealt_name);
        mobileEdit = (EditText) findViewById(R.id.edit_report_dealt_mobile);
        privacyCheck = (CheckBox) findViewById(R.id.cb_report_dealt);
        confirmButton = (Button) findViewById(R.id.btn_report_confirm);
        privacyText = (TextView) findViewById(R.id.tv_report_privacy);
        companyEdit = (EditText) findViewById(R.id.edit_company_other);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, companyNames);
        typeSpinner.setAdapter(adapter);
        // The spinner listener is given this activity.
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
        confirmButton.setOnClickListener(this);
        headManage.backButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report_confirm:
                // Checks run in this order and stop at the first gap. Each one compares with ""
                // exactly, so a field of only spaces counts as filled.
                if (typeSpinner.getSelectedItemPosition() == 0) {
                    ToastUtil.showToast(this, "請選擇公司");
                    return;
                }
                if (isCompanyOther && companyEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "請填寫公司名稱");
                    return;
                }
                if (contentEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "請填寫說明");
                    return;
                }
                if (nameEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "請填寫姓名");
                    return;
                }
                if (mobileEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "請填寫電話號碼");
                    return;
                }
                if (!privacyCheck.isChecked()) {
                    ToastUtil.showToast(this, "請同意隱私權聲明");
                    return;
                }
                // A fresh task is created per submission because an AsyncTask instance can only be
                // executed once.
                new ReportSubmitTask().execute();
                break;
            case R.id.tv_report_privacy:
                Intent browserIntent = new Intent();
                browserIntent.setClass(this, BrowserActivity.class);
                Bundle b = new Bundle();
                b.putString("url", "file:///android_asset/html/privacy.html");
                b.putString("title", "隱私權聲明");
                // The flag is passed as the string "1", in the same bundle as the page url and
                // title.
                b.putString("isHideToolBar", "1");
                browserIntent.putExtras(b);
                startActivity(browserIntent);
                break;
            // Last case, so falling off the end has the same effect as a break.
            case R.id.ib_back:
                finish();
        }
    }

    private class ReportSubmitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled on the UI thread before the background work starts, so repeated taps cannot
            // start a second post.
            confirmButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Field names are those the report endpoint receives. impeach "1" is sent with every
            // report from this screen.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("module", "mobile");
            paramsMap.put("action", "postImpeach");
            paramsMap.put("houseid", houseId);
            paramsMap.put("username", nameEdit.getText().toString());
            paramsMap.put("mobile", mobileEdit.getText().toString());
            paramsMap.put("content", contentEdit.getText().toString());
            paramsMap.put("impeach", "1");
            paramsMap.put("company", companyIndex + "");
            if (isCompanyOther) {
                // Sent only for the "other company" choice, alongside the company index.
                paramsMap.put("companyname", companyEdit.getText()
                        .toString());
            }
            // The raw response text is passed to onPostExecute on the UI thread.
            return HttpUtil.post(ApiUrls.REPORT_URL, paramsMap);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void showResult(String result) {
            try {
                // Expects a reply shaped like {"data":{"msg":"..."}}. If the JSON does not match,
                // the stack trace is printed and no toast appears.
                JSONObject jsonObj = new JSONObject(result);
                JSONObject dataObj = jsonObj.getJSONObject("data");
                String msg = dataObj.getString("msg");
                ToastUtil.showToast(ReportAgentActivity.this, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Re-enabled after the catch, so the button comes back whether or not the reply
            // parsed.
            confirmButton.setEnabled(true);
        }

    }

}
