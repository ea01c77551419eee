/*
 * Shows a form for reporting other wrong information about a house, and posts a description, a
 * name and a phone number to the same report endpoint the sold-house screen uses. onCreate reads
 * the house id from the launching intent and builds the views. onClick checks the fields in order
 * and starts OtherReportTask only when all of them pass. The task disables the confirm button,
 * posts in the background through HttpUtil, toasts data.msg from the reply, and then turns the
 * button back on.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.StatusBarTint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOtherActivity extends BaseActivity implements OnClickListener
{
    private EditText descriptionEdit;
    private EditText nameEdit;
    private EditText mobileEdit;
    private CheckBox agreeCheckBox;
    private Button confirmButton;
    private TextView privacyText;

    /**
     * Sent as houseid. onCreate replaces it with the launching intent's houseId extra.
     */
    private String houseId = "";

    /**
     * Sent as alreadySelect. Nothing in this class changes it, so every report sends "3".
     */
    private int alreadySelected = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 安卓4.4以上版本才能使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 需要设置这个flag contentView才能延伸到状态栏
        }
        setContentView(R.layout.activity_report_other);
        // Tinting is applied only on the API levels that got the translucent flag. The status bar
        // takes the header color and navigation tinting stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            StatusBarTint tintManager = new StatusBarTint(ReportOtherActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg)); //设置一个颜色给系统栏
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }


        Intent intent = this.getIntent();
        if (intent != null)
        {
            houseId = intent.getStringExtra("houseId");
        }

        // initViews must follow setContentView because it looks up views in that layout.
        initViews();
    }

    /**
     * 初始化页面各个控件
     */
    private void initViews()
    {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("其它錯誤信息");

        // Uses the same view ids as the sold-house form, so activity_report_other must define them
        // all, or findViewById returns null and the listener setup below fails.
        this.descriptionEdit = (EditText) findViewById(R.id.edit_report_dealt);
        this.nameEdit = (EditText) findViewById(R.id.edit_report_dealt_name);
        this.mobileEdit = (EditText) findViewById(R.id.edit_report_dealt_mobile);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.cb_report_dealt);
        this.confirmButton = (Button) findViewById(R.id.btn_report_confirm);
        this.privacyText = (TextView) findViewById(R.id.tv_report_privacy);

        this.confirmButton.setOnClickListener(this);
        // The back button must carry ib_back for onClick to close the screen.
        titleBar.backButton.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back: // 退出activity
                ReportOtherActivity.this.finish();
                break;

            case R.id.btn_report_confirm: // 確定
                // Stops at the first failed check, so each tap shows one toast. A field counts as
                // empty only when its text is exactly "".
                if (this.descriptionEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportOtherActivity.this, "請填寫說明");
                }
                else if (this.nameEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportOtherActivity.this, "請填寫姓名");
                }
                else if (this.mobileEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportOtherActivity.this, "請填寫電話號碼");
                }
                else if (!this.agreeCheckBox.isChecked())
                {
                    ToastUtil.show(ReportOtherActivity.this, "請同意隱私權聲明");
                }
                else
                {
                    // Each tap makes a new task because an AsyncTask can run only once. The
                    // disabled button blocks repeat sends until the reply is handled.
                    new OtherReportTask().execute();
                }
                break;

            case R.id.tv_report_privacy: // 私隐声明
                Intent intent = new Intent();
                intent.setClass(this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                // The page comes from app assets and is passed as a string extra, alongside the
                // title and an isHideToolBar flag of "1".
                bundle.putString("url", "file:///android_asset/html/privacy.html");
                bundle.putString("title", "隱私權聲明");
                bundle.putString("isHideToolBar", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private class OtherReportTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            confirmButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... paramss)
        {
            return sendReport(paramss);
        }

        @Override
        protected void onPostExecute(String result)
        {
            showResult(result);
        }

        /**
         * 发送举报请求
         */
        protected String sendReport(Void... params)
        {
            // Field values are read on the background thread at send time. impeach is "6" for this
            // form, and alreadySelect is always "3".
            Map<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("module", "mobile");
            reportParams.put("action", "postImpeach");
            reportParams.put("houseid", houseId);
            reportParams.put("username", nameEdit.getText().toString());
            reportParams.put("mobile", mobileEdit.getText().toString());
            reportParams.put("content", descriptionEdit.getText().toString());
            reportParams.put("impeach", "6");
            reportParams.put("alreadySelect", alreadySelected + "");
            return HttpUtil.post(ApiUrls.POST_IMPEACH_URL, reportParams);
        }

        /**
         * 显示举报结果
         */
        protected void showResult(String result)
        {
            try
            {
                // Reads data.msg from the reply. A missing key or non-JSON text throws
                // JSONException, which is logged without a toast.
                JSONObject resultData = new JSONObject(result);
                JSONObject data = resultData.getJSONObject("data");
                String msg = data.getString("msg");
                ToastUtil.show(ReportOtherActivity.this, msg);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Outside the try, so the button is turned back on even when parsing fails.
            confirmButton.setEnabled(true);
        }
    }
}
