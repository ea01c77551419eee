/*
 * Mortgage calculator screen. The user enters a house price, picks the down-payment share, loan
 * term and grace period from bottom-sheet lists, and chooses equal-installment or equal-principal
 * repayment. The rate is either one annual rate or up to three rate stages with month ranges.
 * calculate() reads those views plus the mode fields isNormalRate, isBenxi, rateNum and the stage
 * end months, validates them, and posts a loanCompute parameter map through HttpClient with a
 * LoanComputeCallback bound to this activity. paserJson() takes a LoanBean and fills the totals,
 * the pie chart and a three-by-three grid of stage rows. It reads the mode fields as they are when
 * it runs, not as they were when the request was sent.
 */
package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.util.NetworkUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.entity.LoanBean;
import com.lanvavio.android.house591.util.HttpClient;
import com.lanvavio.android.house591.widget.PickerView;
import com.lanvavio.android.house591.widget.PieChart;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: every clickable view registered in initViews is routed
 * to onClick, which switches on the view id.
 */
public class CalcLoanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity, assigned in onCreate before initViews; toasts, both dialog builders and
     * OptionAdapter's inflater go through it.
     */
    Context mContext;
    private TitleBar headManage;
    /**
     * ll_muti_rate1..3 are the rows of the three rate stages, and ll_fill is shown in place of the
     * grace-period row when equal-principal is chosen with multi-stage rates.
     */
    LinearLayout ll_one_rate, ll_total_price, ll_muti_rate, ll_muti_rate1, ll_muti_rate2, ll_muti_rate3, ll_fill, ll_more_result, ll_loan_month;
    private LinearLayout ll_loan_year, ll_pay_percent, ll_stage11, ll_stage12,
            ll_stage13, ll_stage21, ll_stage22, ll_stage23, ll_stage31, ll_stage32, ll_stage33;
    private Button bt_benxi, bt_benjin, btnCalc;
    /**
     * The stage fields form a grid: stageN1 is the header row of stage N with its own price and
     * unit, and stageN2/stageN3 are sub-rows used when a stage is split into within/after grace or
     * first/last month.
     */
    private TextView tv_pay_percent, tv_loan_month, tv_everyMonth, tv_rate1, tv_rate2, tv_rate3, tv_result_firstmonth_pay,
            tv_result_firstpay, tv_result_loanprice, tv_result_interest, tv_stage11_title, tv_stage12_title, tv_stage13_title, tv_stage21_title, tv_stage22_title, tv_stage23_title,
            tv_stage31_title, tv_stage32_title, tv_stage33_title, tv_result_repayment, tv_stage11_unit, tv_stage21_unit, tv_stage31_unit, tv_stage11_price, tv_stage12_price,
            tv_stage13_price, tv_stage21_price, tv_stage22_price, tv_stage23_price, tv_stage31_price, tv_stage32_price, tv_stage33_price;
    TextView tv_loan_year, tv_rate_time1, tv_rate_time2, tv_rate_time3;
    EditText editTotal;
    private EditText editAPR;
    /**
     * Drawn in paserJson with three slices: down payment, loan amount and interest.
     */
    private PieChart pieChart;
    private RadioGroup rg_rate_model;
    private RelativeLayout rl_calculate_again;
    ScrollView sl_scrollview;
    /**
     * Number of visible rate stages, 1 to 3; the add and subtract buttons move it one step at a
     * time. It selects which aprSubsection and month-range keys calculate sends and which grid
     * layout paserJson builds.
     */
    int rateNum = 1;

    /**
     * true selects equal-installment repayment (repaymentType "2"), false selects equal-principal
     * (repaymentType "1").
     */
    boolean isBenxi = true;
    /**
     * true means a single annual rate is read from editAPR (aprType "1"); false means the staged
     * rates in tv_rate1..3 are used (aprType "2").
     */
    boolean isNormalRate = true;
    /**
     * Price passed in the launching intent; when it is non-empty onCreate runs a calculation right
     * away.
     */
    private String total_price = "";
    String rateTime = "2月";
    /**
     * Total loan length in months, 240 being 20 years times 12. The add-rate button never lets a
     * stage end past it, and the third stage always ends exactly on it.
     */
    int totalMonth = 240;
    /**
     * Inclusive end month of stage one; stage two starts at firstMonth + 1.
     */
    int firstMonth = 12;
    /**
     * Inclusive end month of stage two, or 0 while there is no second stage.
     */
    int secondMonth = 0;
    /**
     * Inclusive end month of stage three, or 0 while there is no third stage.
     */
    int thirdMonth = 0;
    String pickMonth = "2月";
    ImageView iv_add_rate, iv_sub_rate;
    View v_line1, v_line2, v_line3, v_line_loan;
    /**
     * Choices for the rate dialog's PickerView, filled from R.array.modify_rate by initData.
     */
    private List<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent, and further down it is tinted
        // with the header colour through StatusBarTint, so the area behind it matches the title
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_calc_loan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        // mContext and headManage must exist before initViews, which sets the title through
        // headManage and registers clicks on its back view.
        mContext = this;
        headManage = new TitleBar(this);
        initViews();
        // Only a price that came from the intent triggers this. Focus is moved from editTotal to
        // its container row before calculate() runs, so the result is computed without the price
        // field holding focus.
        if (StringUtil.isNotEmpty(total_price)) {
            ll_total_price.setFocusable(true);
            ll_total_price.setFocusableInTouchMode(true);
            ll_total_price.requestFocus();
            editTotal.clearFocus();
            calculate();
        }
        // Runs after the possible automatic calculation; calculate does not read mData, only
        // modifyRate does.
        initData();
    }

    private void initViews() {
        // The intent extras are read here, so total_price is known only after initViews returns;
        // onCreate checks it after this call for that reason.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            total_price = bundle.containsKey("total_price") ? bundle.getString("total_price") : "";
        }
        headManage.setTitle("房貸試算");
        // Back clicks reach onClick, whose ib_back case hides the keyboard and finishes the
        // activity.
        headManage.backView.setOnClickListener(this);
        rg_rate_model = (RadioGroup) findViewById(R.id.rg_calc_loan);
        bt_benxi = (Button) findViewById(R.id.bt_benxi);
        bt_benjin = (Button) findViewById(R.id.bt_benjin);
        editTotal = (EditText) findViewById(R.id.edit_calc_loan_total);
        // An empty string leaves the field blank when no price was passed in.
        editTotal.setText(total_price);

        ll_pay_percent = (LinearLayout) findViewById(R.id.ll_pay_percent);
        tv_pay_percent = (TextView) findViewById(R.id.tv_pay_percent);

        ll_loan_year = (LinearLayout) findViewById(R.id.ll_loan_year);
        tv_loan_year = (TextView) findViewById(R.id.tv_loan_year);

        ll_loan_month = (LinearLayout) findViewById(R.id.ll_loan_month);
        ll_fill = (LinearLayout) findViewById(R.id.ll_fill);
        tv_loan_month = (TextView) findViewById(R.id.tv_loan_month);
        editAPR = (EditText) findViewById(R.id.edit_calc_loan_apr);
        ll_one_rate = (LinearLayout) findViewById(R.id.ll_one_rate);
        ll_total_price = (LinearLayout) findViewById(R.id.ll_total_price);
        ll_muti_rate = (LinearLayout) findViewById(R.id.ll_muti_rate);
        ll_muti_rate1 = (LinearLayout) findViewById(R.id.ll_muti_rate1);
        ll_muti_rate2 = (LinearLayout) findViewById(R.id.ll_muti_rate2);
        ll_muti_rate3 = (LinearLayout) findViewById(R.id.ll_muti_rate3);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
        v_line3 = findViewById(R.id.v_line3);
        v_line_loan = findViewById(R.id.v_line_loan);
        iv_add_rate = (ImageView) findViewById(R.id.iv_add_rate);
        iv_sub_rate = (ImageView) findViewById(R.id.iv_sub_rate);
        tv_rate_time1 = (TextView) findViewById(R.id.tv_rate_time1);
        tv_rate_time2 = (TextView) findViewById(R.id.tv_rate_time2);
        tv_rate_time3 = (TextView) findViewById(R.id.tv_rate_time3);
        tv_rate1 = (TextView) findViewById(R.id.tv_rate1);
        tv_rate2 = (TextView) findViewById(R.id.tv_rate2);
        tv_rate3 = (TextView) findViewById(R.id.tv_rate3);
        ll_more_result = (LinearLayout) findViewById(R.id.ll_more_result);
        ll_stage11 = (LinearLayout) findViewById(R.id.ll_stage11);
        ll_stage12 = (LinearLayout) findViewById(R.id.ll_stage12);
        ll_stage13 = (LinearLayout) findViewById(R.id.ll_stage13);
        ll_stage21 = (LinearLayout) findViewById(R.id.ll_stage21);
        ll_stage22 = (LinearLayout) findViewById(R.id.ll_stage22);
        ll_stage23 = (LinearLayout) findViewById(R.id.ll_stage23);
        ll_stage31 = (LinearLayout) findViewById(R.id.ll_stage31);
        ll_stage32 = (LinearLayout) findViewById(R.id.ll_stage32);
        ll_stage33 = (LinearLayout) findViewById(R.id.ll_stage33);
        tv_stage11_title = (TextView) findViewById(R.id.tv_stage11_title);
        tv_stage12_title = (TextView) findViewById(R.id.tv_stage12_title);
        tv_stage13_title = (TextView) findViewById(R.id.tv_stage13_title);
        tv_stage21_title = (TextView) findViewById(R.id.tv_stage21_title);
        tv_stage22_title = (TextView) findViewById(R.id.tv_stage22_title);
        tv_stage23_title = (TextView) findViewById(R.id.tv_stage23_title);
        tv_stage31_title = (TextView) findViewById(R.id.tv_stage31_title);
        tv_stage32_title = (TextView) findViewById(R.id.tv_stage32_title);
        tv_stage33_title = (TextView) findViewById(R.id.tv_stage33_title);
        tv_stage11_price = (TextView) findViewById(R.id.tv_stage11_price);
        tv_stage12_price = (TextView) findViewById(R.id.tv_stage12_price);
        tv_stage13_price = (TextView) findViewById(R.id.tv_stage13_price);
        tv_stage21_price = (TextView) findViewById(R.id.tv_stage21_price);
        tv_stage22_price = (TextView) findViewById(R.id.tv_stage22_price);
        tv_stage23_price = (TextView) findViewById(R.id.tv_stage23_price);
        tv_stage31_price = (TextView) findViewById(R.id.tv_stage31_price);
        tv_stage32_price = (TextView) findViewById(R.id.tv_stage32_price);
        tv_stage33_price = (TextView) findViewById(R.id.tv_stage33_price);
        tv_stage11_unit = (TextView) findViewById(R.id.tv_stage11_unit);
        tv_stage21_unit = (TextView) findViewById(R.id.tv_stage21_unit);
        tv_stage31_unit = (TextView) findViewById(R.id.tv_stage31_unit);
        tv_everyMonth = (TextView) findViewById(R.id.tv_everyMonth);
        tv_result_repayment = (TextView) findViewById(R.id.tv_result_repayment);
        tv_result_firstmonth_pay = (TextView) findViewById(R.id.tv_result_firstmonth_pay);
        tv_result_firstpay = (TextView) findViewById(R.id.tv_result_firstpay);
        tv_result_loanprice = (TextView) findViewById(R.id.tv_result_loanprice);
        tv_result_interest = (TextView) findViewById(R.id.tv_result_interest);
        rl_calculate_again = (RelativeLayout) findViewById(R.id.rl_calculate_again);
        sl_scrollview = (ScrollView) findViewById(R.id.sl_scrollview);
        pieChart = (PieChart) findViewById(R.id.pcv_piechart);
        btnCalc = (Button) findViewById(R.id.btn_calc_loan);

        // The listener is attached before the first button is checked, so checking it fires the
        // listener for the initial rate mode.
        rg_rate_model.setOnCheckedChangeListener(new RateCheckedListener(this));
        if (rg_rate_model.getChildCount() > 0) {
            //默认选中第一项
            RadioButton rb_rate_model = ((RadioButton) rg_rate_model.getChildAt(0));
            rb_rate_model.setChecked(true);
        }
        btnCalc.setOnClickListener(this);
        bt_benxi.setOnClickListener(this);
        bt_benjin.setOnClickListener(this);
        iv_sub_rate.setOnClickListener(this);
        iv_add_rate.setOnClickListener(this);
        ll_pay_percent.setOnClickListener(this);
        ll_loan_year.setOnClickListener(this);
        ll_loan_month.setOnClickListener(this);
        ll_muti_rate1.setOnClickListener(this);
        ll_muti_rate2.setOnClickListener(this);
        ll_muti_rate3.setOnClickListener(this);
        rl_calculate_again.setOnClickListener(this);
        // The extra result block starts hidden.
        ll_more_result.setVisibility(View.GONE);
    }

    /**
     * Copies the modify_rate string array into mData. Clearing first keeps the list from gaining
     * duplicates if this is called again.
     */
    private void initData() {
        String[] strRate = getResources().getStringArray(R.array.modify_rate);
        mData.clear();
        for (String str : strRate) {
            mData.add(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                hideInputMethod();
                finish();
                break;
            // Equal installment: highlights this button, shows the grace-period row and its
            // divider, and hides the filler row.
            case R.id.bt_benxi://本息平均
                bt_benxi.setBackgroundResource(R.drawable.btn_pressed);
                bt_benxi.setTextColor(getResources().getColor(R.color.base_color));
                bt_benjin.setBackgroundResource(R.drawable.btn_report_normal);
                bt_benjin.setTextColor(getResources().getColor(R.color.dialog_message_text));
                ll_loan_month.setVisibility(View.VISIBLE);
                v_line_loan.setVisibility(View.VISIBLE);
                ll_fill.setVisibility(View.GONE);
                isBenxi = true;
                break;
            // Equal principal: the grace-period row is hidden only in multi-stage mode, which
            // matches calculate forcing the grace period to 0 in that case. In single-rate mode
            // the row stays and its value is still sent.
            case R.id.bt_benjin://本金平均
                bt_benjin.setBackgroundResource(R.drawable.btn_pressed);
                bt_benjin.setTextColor(getResources().getColor(R.color.base_color));
                bt_benxi.setBackgroundResource(R.drawable.btn_report_normal);
                bt_benxi.setTextColor(getResources().getColor(R.color.dialog_message_text));
                isBenxi = false;
                if (!isNormalRate) {
                    ll_loan_month.setVisibility(View.GONE);
                    v_line_loan.setVisibility(View.GONE);
                    ll_fill.setVisibility(View.VISIBLE);
                }
                break;
            // Each of these three cases opens selectDialog with a string array and the TextView
            // that displays the choice; calculate later strips the "%", "年" or "月" suffix from
            // that text.
            case R.id.ll_pay_percent://首付成数
                String[] firstPayPercent = getResources().getStringArray(R.array.firstpay_percent);
                selectDialog("首付成數", firstPayPercent, tv_pay_percent);
                break;
            case R.id.ll_loan_year://贷款年限
                String[] years = getResources().getStringArray(R.array.loan_year);
                selectDialog("貸款年限", years, tv_loan_year);
                break;
            case R.id.ll_loan_month://宽限期
                String[] months = getResources().getStringArray(R.array.loan_month);
                selectDialog("寬限期", months, tv_loan_month);
                break;
            // Adds a stage with a default rate. Stage two spans the 12 months after firstMonth at
            // 2.0%. Stage three runs from secondMonth + 1 to totalMonth at 2.5%. Example:
            // firstMonth 12 gives "13月-24月(12個月)" and secondMonth 24; a second press gives
            // "25月-240月(216個月)" with thirdMonth 240.
            case R.id.iv_add_rate://添加利率（多段利率）
                if (rateNum == 1) {
                    // If stage one already reaches the loan length there is no room for another
                    // stage, so a toast is shown and the stage-one rate editor opens instead.
                    if (firstMonth < totalMonth) {
                        ll_muti_rate2.setVisibility(View.VISIBLE);
                        v_line2.setVisibility(View.VISIBLE);
                        tv_rate2.setText("2.0%");
                        tv_rate_time2.setText(firstMonth + 1 + "月-" + (firstMonth + 12) + "月(12個月)");
                        // Set to firstMonth + 12 without checking against totalMonth; the next add
                        // press compares it with totalMonth.
                        secondMonth = firstMonth + 12;
                        iv_sub_rate.setVisibility(View.VISIBLE);
                        rateNum = 2;
                    } else {
                        ToastUtil.show(mContext, "總時間和貸款年限相等，請修改！");
                        String rate1 = tv_rate1.getText().toString().trim();
                        modifyRate("第一階段", rate1, tv_rate_time1, tv_rate1);
                    }
                } else if (rateNum == 2) {
                    String rateTime2 = tv_rate_time2.getText().toString().trim();
                    // Needs a non-empty stage-two time label before a third stage can be added.
                    if (TextUtils.isEmpty(rateTime2)) return;
                    if (secondMonth < totalMonth) {
                        ll_muti_rate3.setVisibility(View.VISIBLE);
                        v_line3.setVisibility(View.VISIBLE);
                        tv_rate3.setText("2.5%");
                        tv_rate_time3.setText(secondMonth + 1 + "月-" + totalMonth + "月(" + (totalMonth-secondMonth) + "個月)");
                        // The third stage always ends on totalMonth.
                        thirdMonth = totalMonth;
                        iv_sub_rate.setVisibility(View.VISIBLE);
                        // With three stages the add button is hidden, so rateNum never goes above
                        // 3.
                        iv_add_rate.setVisibility(View.INVISIBLE);
                        rateNum = 3;
                    } else {
                        ToastUtil.show(mContext, "總時間和貸款年限相等，請修改！");
                        String rate2 = tv_rate2.getText().toString().trim();
                        modifyRate("第二階段", rate2, tv_rate_time2, tv_rate2);
                    }
                }
                break;
            // Removes the last stage and resets its end month to 0. Going from 3 to 2 brings back
            // the add button and keeps the subtract button; going from 2 to 1 hides the subtract
            // button.
            case R.id.iv_sub_rate://减去（多段利率）
                if (rateNum == 2) {
                    ll_muti_rate2.setVisibility(View.GONE);
                    v_line2.setVisibility(View.GONE);
                    iv_sub_rate.setVisibility(View.GONE);
                    iv_add_rate.setVisibility(View.VISIBLE);
                    secondMonth = 0;
                    rateNum = 1;
                } else if (rateNum == 3) {
                    ll_muti_rate3.setVisibility(View.GONE);
                    v_line3.setVisibility(View.GONE);
                    iv_add_rate.setVisibility(View.VISIBLE);
                    thirdMonth = 0;
                    rateNum = 2;
                }
                break;
            // Each stage row opens the rate editor with that stage's current rate text and its
            // time and rate TextViews.
            case R.id.ll_muti_rate1://多段利率1
                String rate1 = tv_rate1.getText().toString().trim();
                modifyRate("第一階段", rate1, tv_rate_time1, tv_rate1);
                break;
            case R.id.ll_muti_rate2://多段利率2
                String rate2 = tv_rate2.getText().toString().trim();
                modifyRate("第二階段", rate2, tv_rate_time2, tv_rate2);
                break;
            case R.id.ll_muti_rate3://多段利率3
                String rate3 = tv_rate3.getText().toString().trim();
                modifyRate("第三階段", rate3, tv_rate_time3, tv_rate3);
                break;
            // The keyboard is hidden after the request is started.
            case R.id.btn_calc_loan:
                calculate();
                hideInputMethod();
                break;
            case R.id.rl_calculate_again:
                // post() queues the task on the scroll view's message queue, so it runs after any
                // pending layout instead of inside this click.
                sl_scrollview.post(new ScrollToBottomTask(this));
                break;
        }
    }

    /**
     * Caches the item TextView of a list row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView itemText;
    }

    /**
     * Shows a string array in the selection dialog. It keeps the dialog and the target TextView
     * for the OptionClickListener created in getView.
     */
    class OptionAdapter extends BaseAdapter {
        String[] options;
        Dialog dialog;
        protected TextView target;
        protected LayoutInflater inflater;

        private OptionAdapter(Context context, String[] op, Dialog dialog, TextView target) {
            options = op;
            this.dialog = dialog;
            this.target = target;
            // Uses the activity's mContext rather than the context argument; selectDialog passes
            // the same object for both.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when there is no recycled view to reuse, then rebinds the text and
         * attaches a fresh OptionClickListener on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                holder.itemText = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.itemText.setText(options[position]);
            holder.itemText.setOnClickListener(new OptionClickListener(this));
            return convertView;
        }

    }

    /**
     * Builds a bottom-anchored ActionSheet dialog listing option; the cancel label gets a
     * DialogCancelListener holding this dialog.
     */
    private void selectDialog(String title, String[] option, TextView target) {
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_firstpay_percent);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tv_title.setText(title);
        TextView tv_dialog_cancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(new DialogCancelListener(this,dialog));
        ListView lv_first_percent = (ListView) dialog.findViewById(R.id.lv_dialog_listview);
        lv_first_percent.setAdapter(new OptionAdapter(mContext, option, dialog, target));
        // Lists with more than 30 entries open scrolled to position 17; shorter lists start at the
        // top.
        if (option.length > 30) {
            lv_first_percent.setSelection(17);
        }
        // The window attributes are changed in place before show(), setting bottom gravity and the
        // slide animation style.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialog_animation; // 添加动画
        dialog.show();
    }

    /**
     * Opens the rate editor for one stage. unit is the dialog title and is also handed to
     * ModifyFinishListener along with the edit field, both TextViews and the dialog.
     */
    private void modifyRate(String unit, String rate, final TextView timeText, final TextView rateText) {
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_modify_rate);
        TextView tv_modify_title = (TextView) dialog.findViewById(R.id.tv_modify_title);
        tv_modify_title.setText(unit);
        TextView tv_modify_finish = (TextView) dialog.findViewById(R.id.tv_modify_finish);
        final EditText et_modify_rate = (EditText) dialog.findViewById(R.id.et_modify_rate);
        // Strips the percent sign so the field holds only the number, e.g. "2.0%" becomes "2.0".
        if (rate.contains("%")) {
            rate = rate.replace("%", "");
        }
        et_modify_rate.setText(rate);
        // Puts the cursor after the last character, index 3 for "2.0".
        et_modify_rate.setSelection(rate.length());
        final PickerView pv_modify_time = (PickerView) dialog.findViewById(R.id.pv_modify_time);
        // The picker gets mData, which stays empty until initData has run, and starts at index 1.
        pv_modify_time.setData(mData);
        pv_modify_time.setSelected(1);

        pv_modify_time.setOnSelectListener(new PickerSelectListener(this));
        tv_modify_finish.setOnClickListener(new ModifyFinishListener(this,et_modify_rate, rateText, unit, timeText, dialog));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialog_animation; // 添加动画
        dialog.show();
    }

    /**
     * Reads every input, returns with a toast on the first invalid one without sending anything,
     * and otherwise posts the parameter map. Keys are filled in as it goes, so an early return
     * just discards a partly built map.
     */
    private void calculate() {

        // This local shadows the field of the same name; the field is not changed here.
        String total_price = editTotal.getText().toString().trim();
        if (TextUtils.isEmpty(total_price)) {
            ToastUtil.show(mContext, "房屋總價不能為空!");
            return;
        } else if (total_price.equals(".")) {
            ToastUtil.show(mContext, "請輸入正確的金額!");
            return;
        } else if (Float.parseFloat(total_price) == 0) {
            ToastUtil.show(mContext, "請輸入正確的金額!");
            return;
        }

        // "20%" becomes "20"; replace removes every "%" in the text.
        String firstPayPercent = tv_pay_percent.getText().toString().trim();
        if (firstPayPercent.endsWith("%")) {
            firstPayPercent = firstPayPercent.replace("%", "");
        }

        String loanYear = tv_loan_year.getText().toString().trim();
        if (loanYear.endsWith("年")) {
            loanYear = loanYear.replace("年", "");
        }

        // Converts the grace period to months: "6月" gives 6 and "1年" gives 12, and text with
        // neither suffix leaves 0.
        String loanExpire = tv_loan_month.getText().toString().trim();
        int loanExpire1 = 0;
        if (loanExpire.endsWith("月")) {
            loanExpire1 = Integer.parseInt(loanExpire.replace("月", ""));
        } else if (loanExpire.endsWith("年")) {
            int loanExpireYear = Integer.parseInt(loanExpire.replace("年", ""));
            loanExpire1 = loanExpireYear * 12;
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put("module", "android");
        params.put("action", "loanCompute");
        params.put("loanTotal", total_price);
        params.put("firstPay", firstPayPercent);

        params.put("loanYear", loanYear);
        // Single-rate path: the annual rate must be non-empty, and the grace period is sent as
        // given for either repayment mode.
        if (isNormalRate) {
            String loanRate = editAPR.getText().toString().trim();
            if (TextUtils.isEmpty(loanRate)) {
                ToastUtil.show(mContext, "年利率不能為空!");
                return;
            }
            params.put("loanExpire", loanExpire1 + "");

            params.put("aprType", "1");
            params.put("apr", loanRate);
            if (isBenxi) {
                params.put("repaymentType", "2");//等额本息
            } else {
                params.put("repaymentType", "1");//等额本金
            }
            // The grace period may not exceed the loan term in months. Example: loanYear "20"
            // gives 240, so 36 passes and 300 would be rejected.
            int year = Integer.parseInt(loanYear) * 12;
            if (year < loanExpire1) {
                ToastUtil.show(mContext, "寬限期輸入有誤，請確認!");
                return;
            }
        } else {//多段利率
            // Each stage rate is stripped of "%", but only those of stages that exist are sent.
            String rate1 = tv_rate1.getText().toString().trim();
            String rate2 = tv_rate2.getText().toString().trim();
            String rate3 = tv_rate3.getText().toString().trim();
            if (rate1.endsWith("%")) {
                rate1 = rate1.replace("%", "");
            }
            if (rate2.endsWith("%")) {
                rate2 = rate2.replace("%", "");
            }
            if (rate3.endsWith("%")) {
                rate3 = rate3.replace("%", "");
            }

            params.put("aprType", "2");//多段利率
            // Equal principal with staged rates never has a grace period, which matches the hidden
            // grace row in onClick.
            if (!isBenxi) {
                loanExpire1 = 0;
            }
            // Each stage is sent as an inclusive month range, mouthPartN1 to mouthPartN2, plus its
            // rate aprPartN. The grace period may not pass the end of the last stage. Example:
            // rateNum 2 with firstMonth 12 and secondMonth 24 sends 1-12 and 13-24, and a grace of
            // 36 months is rejected.
            if (rateNum == 1) {//一段利率
                params.put("aprSubsection", "1");
                params.put("mouthPart11", "1");
                params.put("mouthPart12", firstMonth + "");
                params.put("aprPart1", rate1);
                if (loanExpire1 > firstMonth) {
                    ToastUtil.show(mContext, "寬限期輸入有誤，請確認!");
                    return;
                }
            } else if (rateNum == 2) {//两段利率
                params.put("aprSubsection", "2");
                params.put("mouthPart11", "1");
                params.put("mouthPart12", firstMonth + "");
                params.put("mouthPart21", firstMonth + 1 + "");
                params.put("mouthPart22", secondMonth + "");
                params.put("aprPart1", rate1);
                params.put("aprPart2", rate2);
                if (loanExpire1 > secondMonth) {
                    ToastUtil.show(mContext, "寬限期輸入有誤，請確認!");
                    return;
                }
            } else if (rateNum == 3) {//三段利率
                params.put("aprSubsection", "3");
                params.put("mouthPart11", "1");
                params.put("mouthPart12", firstMonth + "");
                params.put("mouthPart21", firstMonth + 1 + "");
                params.put("mouthPart22", secondMonth + "");
                params.put("mouthPart31", secondMonth + 1 + "");
                params.put("mouthPart32", thirdMonth + "");
                params.put("aprPart1", rate1);
                params.put("aprPart2", rate2);
                params.put("aprPart3", rate3);
                if (loanExpire1 > thirdMonth) {
                    ToastUtil.show(mContext, "寬限期輸入有誤，請確認!");
                    return;
                }
            }
            // loanExpire is added only after the stage checks; for equal principal it is always
            // "0".
            if (isBenxi) {
                params.put("repaymentType", "2");//等额本息
                params.put("loanExpire", loanExpire1 + "");
            } else {
                params.put("loanExpire", "0");
                params.put("repaymentType", "1");//等额本金
            }
        }
        // Without a network connection only a toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(this)) {
            HttpClient.post(mContext, ApiUrls.LOAN_COMPUTE_URL, params, new LoanComputeCallback(this));
        } else {
            ToastUtil.show(mContext, R.string.sys_network_error);
        }
    }

    /**
     * Fills the results from a LoanBean; a null result changes nothing. Analytics events are
     * logged first, then the totals and pie chart are drawn, then the stage grid. A null
     * sub-object in the middle returns early, leaving grid rows from the previous result in place.
     */
    final void paserJson(LoanBean result) {
        if (result == null)
            return;

        // One event names the rate mode and repayment mode; in multi-stage mode a second event
        // names the stage count.
        if (isNormalRate) {//普通利率
            if (isBenxi) {//等额本息
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Normal_interest");
            } else {//等额本金
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Normal_principal");
            }

        } else {
            if (isBenxi) {
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Muti_interest");
            } else {
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Muti_principal");
            }
            if (rateNum == 1) {
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Muti_one");
            } else if (rateNum == 2) {
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Muti_two");
            } else if (rateNum == 3) {
                MobclickAgent.onEvent(mContext, "Calc_Loan_Click", "Muti_three");
            }
        }
        String firstPayText = result.firstPay;
        // Loan and interest are rounded to two decimals by scaling by 100, rounding and dividing.
        // Example: 1234.567 gives Math.round(123456.7) = 123457, which becomes 1234.57.
        float loan = Float.parseFloat(result.loan);
        float result1 = Math.round(loan * 100) / 100.0F;
        float accrual = Float.parseFloat(result.accrual);
        float result2 = Math.round(accrual * 100) / 100.0F;
        // Total repayment is the rounded loan plus the rounded interest, rounded again to two
        // decimals.
        float result0 = Math.round((result1 + result2) * 100) / 100.0F;
        tv_result_firstpay.setText(firstPayText);
        tv_result_loanprice.setText(result1 + "");
        tv_result_interest.setText(result2 + "");
        tv_result_repayment.setText(result0 + "");

        // Slices in order: down payment, loan, interest, coloured by the matching entries of
        // color.
        float[] data = new float[3];
        data[0] = Float.parseFloat(firstPayText);
        data[1] = result1;
        data[2] = result2;
        int radius = (int) getResources().getDimension(R.dimen.margin_sizey45dp);
        String[] color = {"#ffc000", "#00b0f0", "#ed7d31"};
        pieChart.setRadius(radius);
        pieChart.setItem(data);
        pieChart.setColors(color);
        pieChart.draw();
        // Single rate: the grace period is read again from tv_loan_month with the same month/year
        // parsing as calculate, because it is not stored in a field.
        if (isNormalRate) {//普通利率
            String loanExpire = tv_loan_month.getText().toString().trim();
            int loanExpire1 = 0;
            if (loanExpire.endsWith("月")) {
                loanExpire1 = Integer.parseInt(loanExpire.replace("月", ""));
            } else if (loanExpire.endsWith("年")) {
                int loanExpireYear = Integer.parseInt(loanExpire.replace("年", ""));
                loanExpire1 = loanExpireYear * 12;
            }
            if (isBenxi) {//等额本息
                // No grace period: one row with the fixed monthly payment; every other row is
                // hidden.
                if (loanExpire1 == 0) {
                    tv_everyMonth.setText("每月");
                    tv_result_firstmonth_pay.setText(result.everyMonthPay + "元");
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("每月支付");
                    tv_stage11_price.setText(result.everyMonthPay);
                    tv_stage11_price.setVisibility(View.VISIBLE);
                    tv_stage11_unit.setVisibility(View.VISIBLE);

                    ll_stage12.setVisibility(View.GONE);
                    ll_stage13.setVisibility(View.GONE);
                    ll_stage21.setVisibility(View.GONE);
                    ll_stage22.setVisibility(View.GONE);
                    ll_stage23.setVisibility(View.GONE);
                    ll_stage31.setVisibility(View.GONE);
                    ll_stage32.setVisibility(View.GONE);
                    ll_stage33.setVisibility(View.GONE);
                } else {
                    // With a grace period the headline shows the payment inside the grace period,
                    // and two rows show the payments within and after it. A missing expireRes
                    // stops here, after the label has changed.
                    tv_everyMonth.setText("首月");
                    if (result.expireRes == null) return;
                    tv_result_firstmonth_pay.setText(result.expireRes.beforeExpire + "元");
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("寬限期內");
                    tv_stage11_price.setText(result.expireRes.beforeExpire);
                    tv_stage11_price.setVisibility(View.VISIBLE);
                    tv_stage11_unit.setVisibility(View.VISIBLE);
                    ll_stage12.setVisibility(View.GONE);
                    ll_stage13.setVisibility(View.GONE);

                    ll_stage21.setVisibility(View.VISIBLE);
                    tv_stage21_title.setText("寬限期後");
                    tv_stage21_price.setText(result.expireRes.afterExpire);
                    tv_stage21_price.setVisibility(View.VISIBLE);
                    tv_stage21_unit.setVisibility(View.VISIBLE);
                    ll_stage22.setVisibility(View.GONE);
                    ll_stage23.setVisibility(View.GONE);
                    ll_stage31.setVisibility(View.GONE);
                    ll_stage32.setVisibility(View.GONE);
                    ll_stage33.setVisibility(View.GONE);
                }
            } else {//等额本金
                // Equal principal always labels the headline as the first month.
                tv_everyMonth.setText("首月");
                // No grace period: stage rows one and two show the first and last monthly payment.
                if (loanExpire1 == 0) {
                    tv_result_firstmonth_pay.setText(result.firstMonthPay + "元");
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("首月支付");
                    tv_stage11_price.setText(result.firstMonthPay);
                    tv_stage11_price.setVisibility(View.VISIBLE);
                    tv_stage11_unit.setVisibility(View.VISIBLE);


                    ll_stage12.setVisibility(View.GONE);
                    ll_stage13.setVisibility(View.GONE);

                    ll_stage21.setVisibility(View.VISIBLE);
                    tv_stage21_title.setText("末月支付");
                    tv_stage21_price.setText(result.lastMonthPay);
                    tv_stage21_price.setVisibility(View.VISIBLE);
                    tv_stage21_unit.setVisibility(View.VISIBLE);
                    ll_stage22.setVisibility(View.GONE);
                    ll_stage23.setVisibility(View.GONE);

                    ll_stage31.setVisibility(View.GONE);
                    ll_stage32.setVisibility(View.GONE);
                    ll_stage33.setVisibility(View.GONE);
                } else {
                    // With a grace period, row one shows the payment inside it, and row two
                    // becomes a header with hidden price whose two sub-rows show the first and
                    // last month after it. Both beforeExpire and afterExpire must be present.
                    if (result.beforeExpire == null || result.afterExpire == null) return;
                    tv_result_firstmonth_pay.setText(result.beforeExpire.everyMonthPay + "元");
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("寬限期內");
                    tv_stage11_price.setText(result.beforeExpire.everyMonthPay);
                    tv_stage11_price.setVisibility(View.VISIBLE);
                    tv_stage11_unit.setVisibility(View.VISIBLE);

                    ll_stage12.setVisibility(View.GONE);
                    ll_stage13.setVisibility(View.GONE);

                    ll_stage21.setVisibility(View.VISIBLE);
                    tv_stage21_title.setText("寬限期後");
                    tv_stage21_price.setVisibility(View.INVISIBLE);
                    tv_stage21_unit.setVisibility(View.INVISIBLE);
                    ll_stage22.setVisibility(View.VISIBLE);
                    tv_stage22_title.setText("首月");
                    tv_stage22_price.setText(result.afterExpire.firstMonthPay);
                    ll_stage23.setVisibility(View.VISIBLE);
                    tv_stage23_title.setText("末月");
                    tv_stage23_price.setText(result.afterExpire.lastMonthPay);
                    ll_stage31.setVisibility(View.GONE);
                    ll_stage32.setVisibility(View.GONE);
                    ll_stage33.setVisibility(View.GONE);
                }
            }
        } else {//多段利率
            // Staged rates with equal installment: the grace period is parsed from the label
            // again, the same way as above.
            if (isBenxi) {//等额本息
                String loanExpire = tv_loan_month.getText().toString().trim();
                int loanExpire1 = 0;
                if (loanExpire.endsWith("月")) {
                    loanExpire1 = Integer.parseInt(loanExpire.replace("月", ""));
                } else if (loanExpire.endsWith("年")) {
                    int loanExpireYear = Integer.parseInt(loanExpire.replace("年", ""));
                    loanExpire1 = loanExpireYear * 12;
                }
                tv_everyMonth.setText("首月");
                // No grace period: each stage shows one payment from everyRes. Stages two and
                // three are hidden when their part is null or the string "0".
                if (loanExpire1 == 0) {
                    if (result.everyRes == null) return;
                    tv_result_firstmonth_pay.setText(result.everyRes.part1 + "元");
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("第一階段");
                    tv_stage11_price.setText(result.everyRes.part1);
                    tv_stage11_price.setVisibility(View.VISIBLE);
                    tv_stage11_unit.setVisibility(View.VISIBLE);

                    ll_stage12.setVisibility(View.GONE);
                    ll_stage13.setVisibility(View.GONE);
                    if (result.everyRes.part2 == null || result.everyRes.part2.equals("0")) {
                        ll_stage21.setVisibility(View.GONE);
                        ll_stage22.setVisibility(View.GONE);
                        ll_stage23.setVisibility(View.GONE);
                    } else {
                        ll_stage21.setVisibility(View.VISIBLE);
                        tv_stage21_title.setText("第二階段");
                        tv_stage21_price.setText(result.everyRes.part2);
                        tv_stage21_price.setVisibility(View.VISIBLE);
                        tv_stage21_unit.setVisibility(View.VISIBLE);
                        ll_stage22.setVisibility(View.GONE);
                        ll_stage23.setVisibility(View.GONE);
                    }

                    if (result.everyRes.part3 == null || result.everyRes.part3.equals("0")) {
                        ll_stage31.setVisibility(View.GONE);
                        ll_stage32.setVisibility(View.GONE);
                        ll_stage33.setVisibility(View.GONE);
                    } else {
                        ll_stage31.setVisibility(View.VISIBLE);
                        tv_stage31_title.setText("第三階段");
                        tv_stage31_price.setText(result.everyRes.part3);
                        tv_stage31_price.setVisibility(View.VISIBLE);
                        tv_stage31_unit.setVisibility(View.VISIBLE);
                        ll_stage32.setVisibility(View.GONE);
                        ll_stage33.setVisibility(View.GONE);
                    }
                } else {
                    // With a grace period the layout depends on rateNum and on which beforeExpire
                    // parts are present. A stage with a split gets a header with hidden price and
                    // within/after sub-rows; the other stages get a single price row.
                    if (result.beforeExpire == null || result.afterExpire == null) return;
                    tv_result_firstmonth_pay.setText(result.beforeExpire.part1 + "元");
                    // One stage: stage one is always split into its within-grace and after-grace
                    // payments.
                    if (rateNum == 1) {
                        ll_stage11.setVisibility(View.VISIBLE);
                        tv_stage11_title.setText("第一階段");
                        tv_stage11_price.setVisibility(View.INVISIBLE);
                        tv_stage11_unit.setVisibility(View.INVISIBLE);

                        ll_stage12.setVisibility(View.VISIBLE);
                        tv_stage12_title.setText("寬限期內");
                        tv_stage12_price.setText(result.beforeExpire.part1);

                        ll_stage13.setVisibility(View.VISIBLE);
                        tv_stage13_title.setText("寬限期後");
                        tv_stage13_price.setText(result.afterExpire.part1);

                        ll_stage21.setVisibility(View.GONE);
                        ll_stage22.setVisibility(View.GONE);
                        ll_stage23.setVisibility(View.GONE);
                        ll_stage31.setVisibility(View.GONE);
                        ll_stage32.setVisibility(View.GONE);
                        ll_stage33.setVisibility(View.GONE);
                    } else if (rateNum == 2) {
                        // Two stages, no beforeExpire.part2: stage one is split, and stage two
                        // shows its single payment from afterExpire.
                        if (result.beforeExpire.part2 == null) {
                            ll_stage11.setVisibility(View.VISIBLE);
                            tv_stage11_title.setText("第一階段");
                            tv_stage11_price.setVisibility(View.INVISIBLE);
                            tv_stage11_unit.setVisibility(View.INVISIBLE);

                            ll_stage12.setVisibility(View.VISIBLE);
                            tv_stage12_title.setText("寬限期內");
                            tv_stage12_price.setText(result.beforeExpire.part1);
                            ll_stage13.setVisibility(View.VISIBLE);
                            tv_stage13_title.setText("寬限期後");
                            tv_stage13_price.setText(result.afterExpire.part1);

                            ll_stage21.setVisibility(View.VISIBLE);
                            tv_stage21_title.setText("第二階段");
                            tv_stage21_price.setText(result.afterExpire.part2);
                            tv_stage21_price.setVisibility(View.VISIBLE);
                            tv_stage21_unit.setVisibility(View.VISIBLE);
                            ll_stage22.setVisibility(View.GONE);
                            ll_stage23.setVisibility(View.GONE);
                        } else {
                            // Two stages with beforeExpire.part2: stage one shows its single
                            // beforeExpire payment, and stage two is split.
                            ll_stage11.setVisibility(View.VISIBLE);
                            tv_stage11_title.setText("第一階段");
                            tv_stage11_price.setText(result.beforeExpire.part1);
                            tv_stage11_price.setVisibility(View.VISIBLE);
                            tv_stage11_unit.setVisibility(View.VISIBLE);
                            ll_stage12.setVisibility(View.GONE);
                            ll_stage13.setVisibility(View.GONE);

                            ll_stage21.setVisibility(View.VISIBLE);
                            tv_stage21_title.setText("第二階段");
                            tv_stage21_price.setVisibility(View.INVISIBLE);
                            tv_stage21_unit.setVisibility(View.INVISIBLE);
                            ll_stage22.setVisibility(View.VISIBLE);
                            tv_stage22_title.setText("寬限期內");
                            tv_stage22_price.setText(result.beforeExpire.part2);

                            ll_stage23.setVisibility(View.VISIBLE);
                            tv_stage23_title.setText("寬限期後");
                            tv_stage23_price.setText(result.afterExpire.part2);
                        }
                        ll_stage31.setVisibility(View.GONE);
                        ll_stage32.setVisibility(View.GONE);
                        ll_stage33.setVisibility(View.GONE);
                    } else if (rateNum == 3) {

                        // Three stages: with neither part2 nor part3 in beforeExpire, stage one is
                        // split and stages two and three show afterExpire payments.
                        if (result.beforeExpire.part3 == null) {

                            if (result.beforeExpire.part2 == null) {
                                ll_stage11.setVisibility(View.VISIBLE);
                                tv_stage11_title.setText("第一階段");
                                tv_stage11_price.setVisibility(View.INVISIBLE);
                                tv_stage11_unit.setVisibility(View.INVISIBLE);

                                ll_stage12.setVisibility(View.VISIBLE);
                                tv_stage12_title.setText("寬限期內");
                                tv_stage12_price.setText(result.beforeExpire.part1);
                                ll_stage13.setVisibility(View.VISIBLE);
                                tv_stage13_title.setText("寬限期後");
                                tv_stage13_price.setText(result.afterExpire.part1);

                                ll_stage21.setVisibility(View.VISIBLE);
                                tv_stage21_title.setText("第二階段");
                                tv_stage21_price.setText(result.afterExpire.part2);
                                tv_stage21_price.setVisibility(View.VISIBLE);
                                tv_stage21_unit.setVisibility(View.VISIBLE);
                                ll_stage22.setVisibility(View.GONE);
                                ll_stage23.setVisibility(View.GONE);
                                ll_stage31.setVisibility(View.VISIBLE);
                                tv_stage31_title.setText("第三階段");
                                tv_stage31_price.setText(result.afterExpire.part3);
                                tv_stage31_price.setVisibility(View.VISIBLE);
                                tv_stage31_unit.setVisibility(View.VISIBLE);
                                ll_stage32.setVisibility(View.GONE);
                                ll_stage33.setVisibility(View.GONE);
                            } else {
                                // part2 present but part3 absent: stage one shows its beforeExpire
                                // payment, stage two is split, and stage three shows its
                                // afterExpire payment.
                                ll_stage11.setVisibility(View.VISIBLE);
                                tv_stage11_title.setText("第一階段");
                                tv_stage11_price.setText(result.beforeExpire.part1);
                                tv_stage11_price.setVisibility(View.VISIBLE);
                                tv_stage11_unit.setVisibility(View.VISIBLE);

                                ll_stage12.setVisibility(View.GONE);
                                ll_stage13.setVisibility(View.GONE);

                                ll_stage21.setVisibility(View.VISIBLE);
                                tv_stage21_title.setText("第二階段");
                                tv_stage21_price.setVisibility(View.INVISIBLE);
                                tv_stage21_unit.setVisibility(View.INVISIBLE);
                                ll_stage22.setVisibility(View.VISIBLE);
                                tv_stage22_title.setText("寬限期內");
                                tv_stage22_price.setText(result.beforeExpire.part2);

                                ll_stage23.setVisibility(View.VISIBLE);
                                tv_stage23_title.setText("寬限期後");
                                tv_stage23_price.setText(result.afterExpire.part2);
                                ll_stage31.setVisibility(View.VISIBLE);
                                tv_stage31_title.setText("第三階段");
                                tv_stage31_price.setText(result.afterExpire.part3);
                                tv_stage31_price.setVisibility(View.VISIBLE);
                                tv_stage31_unit.setVisibility(View.VISIBLE);
                                ll_stage32.setVisibility(View.GONE);
                                ll_stage33.setVisibility(View.GONE);
                            }
                        } else {
                            // part3 present: stages one and two show single beforeExpire payments,
                            // and only stage three is split.
                            ll_stage11.setVisibility(View.VISIBLE);
                            tv_stage11_title.setText("第一階段");
                            tv_stage11_price.setText(result.beforeExpire.part1);
                            tv_stage11_price.setVisibility(View.VISIBLE);
                            tv_stage11_unit.setVisibility(View.VISIBLE);
                            ll_stage12.setVisibility(View.GONE);
                            ll_stage13.setVisibility(View.GONE);

                            ll_stage21.setVisibility(View.VISIBLE);
                            tv_stage21_title.setText("第二階段");
                            tv_stage21_price.setText(result.beforeExpire.part2);
                            tv_stage21_price.setVisibility(View.VISIBLE);
                            tv_stage21_unit.setVisibility(View.VISIBLE);
                            ll_stage22.setVisibility(View.GONE);
                            ll_stage23.setVisibility(View.GONE);
                            ll_stage31.setVisibility(View.VISIBLE);
                            tv_stage31_title.setText("第三階段");
                            tv_stage31_price.setVisibility(View.INVISIBLE);
                            tv_stage31_unit.setVisibility(View.INVISIBLE);
                            ll_stage32.setVisibility(View.VISIBLE);
                            tv_stage32_title.setText("寬限期內");
                            tv_stage32_price.setText(result.beforeExpire.part3);

                            ll_stage33.setVisibility(View.VISIBLE);
                            tv_stage33_title.setText("寬限期後");
                            tv_stage33_price.setText(result.afterExpire.part3);
                        }
                    }
                }

            } else {//等额本金
                // Staged equal principal, where calculate always sends no grace period: each stage
                // shows first- and last-month payments as two sub-rows under a header with hidden
                // price.
                tv_everyMonth.setText("首月");
                if (result.part1 != null) {
                    tv_result_firstmonth_pay.setText(result.part1.firstMonthPay + "元");
                }
                // With more than one stage and a part2, stages one and two are filled. Stage three
                // is hidden when rateNum is 2, and filled only when part3 is present.
                if (rateNum > 1 && result.part2 != null) {
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("第一階段");
                    tv_stage11_price.setVisibility(View.INVISIBLE);
                    tv_stage11_unit.setVisibility(View.INVISIBLE);

                    ll_stage12.setVisibility(View.VISIBLE);
                    tv_stage12_title.setText("首月");
                    tv_stage12_price.setText(result.part1.firstMonthPay);
                    ll_stage13.setVisibility(View.VISIBLE);
                    tv_stage13_title.setText("末月");
                    tv_stage13_price.setText(result.part1.lastMonthPay);

                    ll_stage21.setVisibility(View.VISIBLE);
                    tv_stage21_title.setText("第二階段");
                    tv_stage21_price.setVisibility(View.INVISIBLE);
                    tv_stage21_unit.setVisibility(View.INVISIBLE);
                    ll_stage22.setVisibility(View.VISIBLE);
                    tv_stage22_title.setText("首月");
                    tv_stage22_price.setText(result.part2.firstMonthPay);
                    ll_stage23.setVisibility(View.VISIBLE);
                    tv_stage23_title.setText("末月");
                    tv_stage23_price.setText(result.part2.lastMonthPay);

                    if (rateNum == 2) {
                        ll_stage31.setVisibility(View.GONE);
                        ll_stage32.setVisibility(View.GONE);
                        ll_stage33.setVisibility(View.GONE);
                    } else if (result.part3 != null) {
                        ll_stage31.setVisibility(View.VISIBLE);
                        tv_stage31_title.setText("第三階段");
                        tv_stage31_price.setVisibility(View.INVISIBLE);
                        tv_stage31_unit.setVisibility(View.INVISIBLE);
                        ll_stage32.setVisibility(View.VISIBLE);
                        tv_stage32_title.setText("首月");
                        tv_stage32_price.setText(result.part3.firstMonthPay);
                        ll_stage33.setVisibility(View.VISIBLE);
                        tv_stage33_title.setText("末月");
                        tv_stage33_price.setText(result.part3.lastMonthPay);
                    }
                } else if (result.part1 != null) {
                    // Otherwise only stage one is shown, provided part1 is present.
                    ll_stage11.setVisibility(View.VISIBLE);
                    tv_stage11_title.setText("第一階段");
                    tv_stage11_price.setVisibility(View.INVISIBLE);
                    tv_stage11_unit.setVisibility(View.INVISIBLE);

                    ll_stage12.setVisibility(View.VISIBLE);
                    tv_stage12_title.setText("首月");
                    tv_stage12_price.setText(result.part1.firstMonthPay);
                    ll_stage13.setVisibility(View.VISIBLE);
                    tv_stage13_title.setText("末月");
                    tv_stage13_price.setText(result.part1.lastMonthPay);

                    ll_stage31.setVisibility(View.GONE);
                    ll_stage32.setVisibility(View.GONE);
                    ll_stage33.setVisibility(View.GONE);
                    ll_stage21.setVisibility(View.GONE);
                    ll_stage22.setVisibility(View.GONE);
                    ll_stage23.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard from the focused view's window. When nothing has focus,
     * getCurrentFocus() returns null and the resulting exception is swallowed, so the call does
     * nothing.
     */
    protected void hideInputMethod() {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The title bar is released before super.onDestroy().
        if(headManage!=null){
            headManage.destroy();
        }
        super.onDestroy();
    }
}
