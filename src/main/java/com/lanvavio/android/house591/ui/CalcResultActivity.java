/*
 * Displays the results of a loan calculation that arrive as ready-formatted string extras; nothing
 * is computed here. The integer extra "method" (1 to 4) decides which extras are read, which lower
 * rows are shown and what their labels say. Down payment, loan amount, interest and total are
 * filled the same way in all four cases. initViews must run first because every case writes into
 * the views it looks up.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.android.util.SystemBarTintManager;

public class CalcResultActivity extends BaseActivity {
    
    private View backBtn;
    private TextView tvTotal, tvFirstPay, tvLoan, tvInterest, tvInLimit, tvOutLimit, tvTextIn, tvTextOut;
    private LinearLayout llLast;
    /**
     * Defaults to 0 when the extra is absent; 0 or any value outside 1 to 4 reaches the default
     * branch and leaves every view as the layout defines it.
     */
    private int method;
    /**
     * Set from the extras in onCreate and copied straight into the views; no other method reads
     * them.
     */
    private String firstPay, loanMoney, interest, payTotal, payIn, payOut, monthPay, firstMonth, lastMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
        setContentView(R.layout.activity_calc_result);
        
        // 設定狀態列顏色，只有 4.4 以上才可以設定透明色彩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        	mTintManager.setStatusBarTintEnabled(true);
        	mTintManager.setNavigationBarTintEnabled(false);
        	mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
        	mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        
        // Must come before the switch, since every case writes to the view fields assigned there.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            method = intent.getIntExtra("method", 0);
            switch (method) {
            // Case 1 puts the monthly payment in the upper row and leaves tvTextIn and llLast at
            // the visibility the layout gives them, while cases 2 to 4 make both visible.
            case 1:
                firstPay = intent.getStringExtra("first_pay");
                loanMoney = intent.getStringExtra("loan_money");
                interest = intent.getStringExtra("pay_interest");
                payTotal = intent.getStringExtra("pay_total");
                monthPay = intent.getStringExtra("month_pay");
                tvFirstPay.setText(firstPay);
                tvLoan.setText(loanMoney);
                tvInterest.setText(interest);
                tvTotal.setText(payTotal);
                tvInLimit.setText(monthPay);
                break;
            // Case 2 shows the lower row and fills both rows from "pay_in" and "pay_out", keeping
            // the label texts already in the layout.
            case 2:
                firstPay = intent.getStringExtra("first_pay");
                loanMoney = intent.getStringExtra("loan_money");
                interest = intent.getStringExtra("pay_interest");
                payTotal = intent.getStringExtra("pay_total");
                payIn = intent.getStringExtra("pay_in");
                payOut = intent.getStringExtra("pay_out");
                tvTextIn.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.VISIBLE);
                tvFirstPay.setText(firstPay);
                tvLoan.setText(loanMoney);
                tvInterest.setText(interest);
                tvTotal.setText(payTotal);
                tvInLimit.setText(payIn);
                tvOutLimit.setText(payOut);
                break;
            // Case 3 relabels the two rows as first-month and last-month payment and fills them
            // from "first_month" and "last_month".
            case 3:
                firstPay = intent.getStringExtra("first_pay");
                loanMoney = intent.getStringExtra("loan_money");
                interest = intent.getStringExtra("pay_interest");
                payTotal = intent.getStringExtra("pay_total");
                firstMonth = intent.getStringExtra("first_month");
                lastMonth = intent.getStringExtra("last_month");
                tvTextIn.setVisibility(View.VISIBLE);
                tvTextIn.setText("首月還款:");
                llLast.setVisibility(View.VISIBLE);
                tvTextOut.setText("末月還款:");
                tvFirstPay.setText(firstPay);
                tvLoan.setText(loanMoney);
                tvInterest.setText(interest);
                tvTotal.setText(payTotal);
                tvInLimit.setText(firstMonth);
                tvOutLimit.setText(lastMonth);
                break;
            // Case 4 puts month_pay in the upper row and relabels the rows as inside and after the
            // grace period.
            case 4:
                firstPay = intent.getStringExtra("first_pay");
                loanMoney = intent.getStringExtra("loan_money");
                interest = intent.getStringExtra("pay_interest");
                payTotal = intent.getStringExtra("pay_total");
                firstMonth = intent.getStringExtra("first_month");
                lastMonth = intent.getStringExtra("last_month");
                monthPay = intent.getStringExtra("month_pay");
                tvTextIn.setVisibility(View.VISIBLE);
                tvTextIn.setText("寬限期內：");
                llLast.setVisibility(View.VISIBLE);
                tvTextOut.setText("寬限期后:");
                tvFirstPay.setText(firstPay);
                tvLoan.setText(loanMoney);
                tvInterest.setText(interest);
                tvTotal.setText(payTotal);
                tvInLimit.setText(monthPay);
                // Both month figures are joined into one line with unit text, a tab and an
                // ideographic space. For example, first_month "1.2" and last_month "0.8" give
                // "首月還款：1.2萬元", then a tab and an ideographic space, then "末月還款：0.8萬元".
                tvOutLimit.setText("首月還款："+firstMonth+"萬元\t\u3000末月還款："+lastMonth+"萬元");
                break;
            // Nothing is set here, so the screen keeps the layout's default texts and visibility.
            default:
                break;
            }
        }
    }

    // 初始化Views
    private void initViews() {
        backBtn = findViewById(R.id.head_left_btn);
        tvTotal = (TextView) findViewById(R.id.tv_calc_result_total);
        tvFirstPay = (TextView) findViewById(R.id.tv_calc_result_firstpay);
        tvLoan = (TextView) findViewById(R.id.tv_calc_result_loan);
        tvInterest = (TextView) findViewById(R.id.tv_calc_result_interest);
        tvInLimit = (TextView) findViewById(R.id.tv_calc_result_payback_in);
        tvOutLimit = (TextView) findViewById(R.id.tv_calc_result_payback_out);
        tvTextIn = (TextView) findViewById(R.id.tv_calc_result_text_in);
        tvTextOut = (TextView) findViewById(R.id.tv_calc_result_text_out);
        llLast = (LinearLayout) findViewById(R.id.ll_calc_result_last);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishes without setting a result, returning to whichever screen started this
                // one.
                finish();
            }
        });
    }
}
