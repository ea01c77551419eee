/*
 * Presents three report types for one house. Each button starts its own report screen and passes
 * along the houseId received in the launching intent. Back simply finishes.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.SystemBarTintManager;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private Button dealtButton, otherButton, agentButton;
    /**
     * Replaced in onCreate by the intent's "houseId" extra, which getStringExtra returns as null
     * when absent. That value is forwarded as is.
     */
    private String houseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_report);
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
            houseId = intent.getStringExtra("houseId");
        }
        initViews();
    }

    private void initViews() {
        // The title bar is only needed here to set the title and wire its back button.
        TitleBar headManage = new TitleBar(this);
        headManage.setTitle("舉報");

        dealtButton = (Button) findViewById(R.id.btn_report_dealt);
        agentButton = (Button) findViewById(R.id.btn_report_agent);
        otherButton = (Button) findViewById(R.id.btn_report_other);
        headManage.backButton.setOnClickListener(this);
        dealtButton.setOnClickListener(this);
        agentButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report_dealt:
                // Each report screen receives the same houseId under the same "houseId" key. These
                // screens stay above this one because it is not finished.
                Intent dealtIntent = new Intent(this, ReportDealtActivity.class);
                dealtIntent.putExtra("houseId", houseId);
                startActivity(dealtIntent);
                break;
            case R.id.btn_report_agent:
                Intent agentIntent = new Intent(this, ReportAgentActivity.class);
                agentIntent.putExtra("houseId", houseId);
                startActivity(agentIntent);
                break;
            case R.id.btn_report_other:
                Intent otherIntent = new Intent(this, ReportOtherActivity.class);
                otherIntent.putExtra("houseId", houseId);
                startActivity(otherIntent);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

}
