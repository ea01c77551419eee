/*
 * Shows a booking form for one house that takes a name, phone number, verification code and
 * privacy agreement, and hands the actual work to BookHousePresenter. onCreate reads the house id
 * from the "hid" extra, builds the presenter and wires the clickable views to onClick, which
 * dispatches by view id. The actions are sending a code to the entered phone, opening the privacy
 * page and submitting the booking. Each of these three also logs an event to two analytics
 * trackers, and onDestroy releases the presenter.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.newhouse.data.BookHousePresenter;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.umeng.analytics.MobclickAgent;

public class BookHouseActivity extends BaseActivity implements View.OnClickListener {
    private BookHousePresenter presenter;
    private EditText nameInput, phoneInput, codeInput;
    private CheckBox agreeBox;
    /**
     * Stays "" only when there is no intent. getStringExtra yields null when "hid" is absent, and
     * that null replaces the default.
     */
    private String houseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_book_house);

        if ((getIntent()) != null) {
            houseId = getIntent().getStringExtra("hid");
        }

        presenter = new BookHousePresenter(this);

        View view = findViewById(R.id.view_book_house_top);

        // The top view is laid out only on API 19 and above. Below that, GONE also removes its
        // space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        findViewById(R.id.ib_book_house_back).setOnClickListener(this);

        nameInput = findViewById(R.id.et_input_name);
        phoneInput = findViewById(R.id.et_input_tel);
        codeInput = findViewById(R.id.et_input_verification_code);
        agreeBox = findViewById(R.id.cb_read_agree);
        findViewById(R.id.tv_privacy_clause).setOnClickListener(this);

        Button button = findViewById(R.id.btn_send_verification_code);
        button.setOnClickListener(this);
        // The presenter is also given the send button itself, while its click still comes through
        // onClick.
        presenter.bindSendButton(button);
        findViewById(R.id.btn_confirm_send).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_book_house_back:
                finish();
                break;
            case R.id.btn_send_verification_code:
                if (presenter != null) {
                    // No check is made here; the raw phone text goes straight to the presenter.
                    presenter.sendVerificationCode(phoneInput.getText().toString());
                }
                // Logged even when presenter is null, so the event counts clicks rather than
                // sends.
                MobclickAgent.onEvent(this, "NH_BookHouseClick", "click_send_code");
                EventTracker.logEvent(this, "新房屋预约赏屋", "詳情頁﹣預約賞屋", "發送驗證碼");
                break;
            case R.id.tv_privacy_clause:
                Intent intent;
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "私隱政策");
                // HtmlActivity gets its title and page through the extras bundle. The page is a
                // file packed in the app's assets.
                bundle.putString("jump_url", "file:///android_asset/html/privacy_clause.html");
                intent.setClass(BookHouseActivity.this, HtmlActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(this, "NH_BookHouseClick", "click_privacy_clause");
                EventTracker.logEvent(this, "新房屋预约赏屋", "詳情頁﹣預約賞屋", "隐私条款");
                break;
            case R.id.btn_confirm_send:
                if (presenter != null) {
                    // The argument order is code, house id, agreement, phone, name, which differs
                    // from the field order. The checkbox state is passed on, not checked here.
                    presenter.submitBooking(codeInput.getText().toString(), houseId, agreeBox.isChecked()
                            , phoneInput.getText().toString(), nameInput.getText().toString());
                }
                MobclickAgent.onEvent(this, "NH_BookHouseClick", "click_ensure");
                EventTracker.logEvent(this, "新房屋预约赏屋", "詳情頁﹣預約賞屋", "提交按鈕");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current for later calls. houseId still holds the value read in
        // onCreate.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
