/*
 * Shows a form for reporting that a listed house has been sold, and posts the chosen channel, a
 * description, a name and a phone number to the report endpoint. onCreate reads the house id from
 * the launching intent and then builds the views. onClick checks the fields in a fixed order and
 * starts DealtReportTask only when every check passes. The task disables the confirm button, posts
 * on a background thread through HttpUtil, and then on the UI thread toasts data.msg from the JSON
 * reply and turns the button back on. The privacy link opens BrowserActivity on a bundled HTML
 * page.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.android.util.StatusBarTint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDealtActivity extends BaseActivity implements OnClickListener
{
    /**
     * Spinner entries. Index 0 is a prompt, and onClick rejects position 0, so the alreadySelect
     * value sent is always 1 to 3; for example, picking the third entry sends "2".
     */
    private String[] reasons = {
            "請選擇",
            "電話聯絡",
            "現場看屋",
            "他人反應"
    };

    private Spinner reportTypeSpinner;
    private EditText descriptionEdit;
    private EditText nameEdit;
    private EditText mobileEdit;
    private CheckBox agreeCheckBox;
    private Button confirmButton;
    private TextView privacyText;

    /**
     * Id of the house being reported, sent as houseid. onCreate replaces it with the launching
     * intent's houseId extra.
     */
    private String houseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 安卓4.4以上版本才能使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 需要设置这个flag contentView才能延伸到状态栏
        }
        setContentView(R.layout.activity_report_dealt);
        // Tinting runs only on the same API levels that got the translucent flag. It paints the
        // status bar with the header color, and navigation bar tinting is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            StatusBarTint tintManager = new StatusBarTint(ReportDealtActivity.this);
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

        // initViews runs after setContentView because it looks up views in the inflated layout.
        initViews();
    }

    /**
     * 初始化页面各个控件
     */
    private void initViews()
    {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("房屋已成交");

        this.reportTypeSpinner = (Spinner) findViewById(R.id.spinner_report_type);
        this.descriptionEdit = (EditText) findViewById(R.id.edit_report_dealt);
        this.nameEdit = (EditText) findViewById(R.id.edit_report_dealt_name);
        this.mobileEdit = (EditText) findViewById(R.id.edit_report_dealt_mobile);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.cb_report_dealt);
        this.confirmButton = (Button) findViewById(R.id.btn_report_confirm);
        this.privacyText = (TextView) findViewById(R.id.tv_report_privacy);

        // No separate dropdown layout is set, so simple_list_item_1 is used both for the closed
        // spinner and for its dropdown rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.reasons);
        this.reportTypeSpinner.setAdapter(adapter);

        this.confirmButton.setOnClickListener(this);
        // One listener serves three views and onClick tells them apart by view id, so the title
        // bar's back button must carry the id ib_back.
        titleBar.backButton.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back: // 退出activity
                ReportDealtActivity.this.finish();
                break;

            case R.id.btn_report_confirm: // 確定
                // Checks run in this order and stop at the first failure, so each tap shows at
                // most one toast. With no channel chosen and every field empty, the user sees only
                // the channel prompt. Empty means exactly "", so text made only of spaces passes.
                if (this.reportTypeSpinner.getSelectedItemPosition() == 0)
                {
                    ToastUtil.show(ReportDealtActivity.this, "請選擇途徑");
                }
                else if (this.descriptionEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportDealtActivity.this, "請填寫說明");
                }
                else if (this.nameEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportDealtActivity.this, "請填寫姓名");
                }
                else if (this.mobileEdit.getText().toString().equals(""))
                {
                    ToastUtil.show(ReportDealtActivity.this, "請填寫電話號碼");
                }
                else if (!this.agreeCheckBox.isChecked())
                {
                    ToastUtil.show(ReportDealtActivity.this, "請同意隱私權聲明");
                }
                else
                {
                    // Each tap makes a new task because an AsyncTask runs only once. onPreExecute
                    // disables the button, so a second tap cannot send again while this request is
                    // in flight.
                    new DealtReportTask().execute();
                }
                break;

            case R.id.tv_report_privacy: // 私隐声明
                Intent intent = new Intent();
                intent.setClass(this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                // The page is loaded from the app's assets and needs no network. All three values
                // travel as string extras, and isHideToolBar is passed as the string "1".
                bundle.putString("url", "file:///android_asset/html/privacy.html");
                bundle.putString("title", "隱私權聲明");
                bundle.putString("isHideToolBar", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background post, so the
     * confirm button stays disabled for the length of one request.
     */
    private class DealtReportTask extends AsyncTask<Void, Void, String>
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
            // Runs on the background thread and reads the field values at send time, after the
            // UI-thread checks passed. impeach is fixed at "2" here, while ReportOtherActivity
            // sends "6" to the same endpoint. alreadySelect carries the spinner index as text.
            Map<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("module", "mobile");
            reportParams.put("action", "postImpeach");
            reportParams.put("houseid", houseId);
            reportParams.put("username", nameEdit.getText().toString());
            reportParams.put("mobile", mobileEdit.getText().toString());
            reportParams.put("content", descriptionEdit.getText().toString());
            reportParams.put("impeach", "2");
            reportParams.put("alreadySelect", reportTypeSpinner.getSelectedItemPosition() + "");
            return HttpUtil.post(ApiUrls.POST_IMPEACH_URL, reportParams);
        }

        /**
         * 显示举报结果
         */
        protected void showResult(String result)
        {
            try
            {
                // Expects a reply shaped like {"data":{"msg":...}}. A missing key or text that is
                // not JSON throws JSONException, which is only logged, so no toast appears.
                JSONObject resultData = new JSONObject(result);
                JSONObject data = resultData.getJSONObject("data");
                String msg = data.getString("msg");
                ToastUtil.show(ReportDealtActivity.this, msg);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Sits outside the try, so the button comes back even when parsing fails.
            confirmButton.setEnabled(true);
        }
    }
}
