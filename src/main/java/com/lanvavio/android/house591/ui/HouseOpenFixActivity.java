/*
 * Lets the user state whether the listed property has completed ownership registration before its
 * ad is opened, then reports that choice to the server. onCreate builds the views in initView
 * before initData, because initData reads those view fields. initData copies the launch extras
 * into fields and wires the radio group and submit button. Each radio change first calls showMsg,
 * which fills the legal-kind and area rows and sets isHasValue. The warning then appears when the
 * choice disagrees with whether property data was passed in. A successful submit returns result
 * code 1 with openType, house and plan.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.lib_widget.rich.RichTextView;
import com.android.util.MemoryUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改法律資料
 */
public class HouseOpenFixActivity extends BaseActivity {

    /**
     * The activity itself, kept so the anonymous listeners can pass it as the context for toasts
     * and the HTTP call.
     */
    private Context mContext;
    private RadioGroup rg_register;
    private TextView tv_legal_kind;
    private TextView tv_area;
    private TextView tv_floor;
    private LinearLayout ll_warning;
    private LinearLayout ll_purpose;
    private LinearLayout ll_area;
    private TextView tv_warning;
    private Button btn_submit;

    /**
     * Values from the launch extras. Each is "" when its key is absent, and stays null when the
     * intent has no extras at all.
     */
    private String floor;
    private String purpose_text;
    private String area;
    private String type;
    private String openType;
    private String allfloor;
    /**
     * Passed back unchanged in the result intent; house also supplies the post_id sent on submit.
     */
    private House house;
    private Plan plan;
    /**
     * A value of exactly "0" hides the purpose row or the area row; any other value, including ""
     * or null, shows it.
     */
    private String show_purpose;
    private String show_build_area;
    /**
     * Set to true by showMsg once purpose_text or area is non-empty, and never reset. It decides
     * which radio choice triggers the warning.
     */
    private boolean isHasValue = false;
    /**
     * 0 means nothing chosen yet and blocks submit, 2 means registered, 1 means not registered. It
     * is sent to the server as a string.
     */
    private int have_certificate = 0;

    private HeadManage headManage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_open_fix);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The containsKey checks turn missing keys into "" rather than null, so the isEmpty
            // and equals checks below behave predictably.
            allfloor = bundle.containsKey("allfloor") ? bundle.getString("allfloor") : "";
            floor = bundle.containsKey("floor") ? bundle.getString("floor") : "";
            area = bundle.containsKey("area") ? bundle.getString("area") : "";
            purpose_text = bundle.containsKey("purpose_text") ? bundle.getString("purpose_text") : "";
            type = bundle.containsKey("type") ? bundle.getString("type") : "";
            openType = bundle.containsKey("openType")?bundle.getString("openType"):"";
            show_purpose = bundle.containsKey("show_purpose")?bundle.getString("show_purpose"):"";
            show_build_area = bundle.containsKey("show_build_area")?bundle.getString("show_build_area"):"";
            house = (House) bundle.getSerializable("house");
            plan = (Plan) bundle.getSerializable("plan");
        }
        if (!TextUtils.isEmpty(show_purpose) && show_purpose.equals("0")) {
            ll_purpose.setVisibility(View.GONE);
        } else {
            ll_purpose.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(show_build_area) && show_build_area.equals("0")) {
            ll_area.setVisibility(View.GONE);
        } else {
            ll_area.setVisibility(View.VISIBLE);
        }
        // The floor row is filled only when both parts are present, for example floor "3" and
        // allfloor "12" give "3/12樓". OR-ing the underline flag keeps the paint's existing flags.
        if (!TextUtils.isEmpty(floor) && !TextUtils.isEmpty(allfloor)) {
            tv_floor.setText(floor + "/" + allfloor + "樓");
            tv_floor.getPaint().setFlags(tv_floor.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        rg_register.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // showMsg must run before the branch so that isHasValue reflects the passed-in
                // data when the warning is chosen.
                switch (group.getCheckedRadioButtonId()) {
                    // Registered but no property data found: show the "address not verified"
                    // warning. INVISIBLE hides it but keeps its layout space, so the screen does
                    // not shift.
                    case R.id.rb_register:
                        showMsg();
                        have_certificate = 2;
                        if (isHasValue) {
                            ll_warning.setVisibility(View.INVISIBLE);
                        }else {
                            ll_warning.setVisibility(View.VISIBLE);
                            tv_warning.setText("該地址核實不到資料，請核實地址是否填寫有誤或刊登成功後上傳權狀影印本/謄本照片至範例網站幫你核實。");
                        }
                        break;
                    // Not registered while property data exists: warn that either the address or
                    // the registration choice may be wrong.
                    case R.id.rb_noregister:
                        showMsg();
                        have_certificate = 1;
                        if (isHasValue) {
                            ll_warning.setVisibility(View.VISIBLE);
                            tv_warning.setText("該地址可查詢到產權資料，地址是否填寫錯誤或產權登記選擇錯誤。");
                        }else {
                            ll_warning.setVisibility(View.INVISIBLE);
                        }

                        break;
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a radio choice only a toast is shown and nothing is sent.
                if (have_certificate==0) {
                    ToastUtil.showBaseToast(mContext,"請選擇是否已辦產權登記");
                }else {
                    Map<String, String> params = new HashMap<>();
                    params.put("post_id", house.getHousePostId());
                    params.put("type", type);
                    params.put("have_certificate", have_certificate+"");
                    HttpHelper.postUrlCommon(mContext, "https://api.rental.example/home/rentLaw/setHaveCertificate", params, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            // Only a status of "1" counts as success. Any other value shows a
                            // retry toast, and the screen stays open.
                            if (status.equals("1")) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("openType", openType);
                                bundle.putSerializable("house", house);
                                bundle.putSerializable("plan", plan);
                                intent.putExtras(bundle);
                                // Result code 1 hands openType, house and plan back to the
                                // activity that started this one for a result.
                                setResult(1, intent);
                                finish();
                            } else {
                                ToastUtil.showBaseToast(mContext,"提交失敗，請稍後重試");
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Looks up every view the other methods use and sets the fixed header title and legal notice.
     */
    private void initView() {
        headManage = new HeadManage(this);
        headManage.setTitle("開啟房屋廣告");
        // Back finishes without setResult, so the caller receives the default cancelled result.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RichTextView richTextView = findViewById(R.id.rtv_notice);
        // Three chained segments of size 15 make up the notice. The law's title uses a different
        // colour resource from the text around it.
        richTextView.addText("2017年11月27日政府通過", 15, R.color.color_c9c9c9)
                .addText("《租賃住宅市場發展及管理條例》", 15, R.color.color_000000)
                .addText("要求用戶刊登廣告應如實填寫廣告，否則會被罰款。", 15,R.color.color_c9c9c9).build();
        rg_register = (RadioGroup) findViewById(R.id.rg_register);
        tv_legal_kind = (TextView) findViewById(R.id.tv_legal_kind);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        ll_warning = (LinearLayout) findViewById(R.id.ll_warning);
        ll_purpose = (LinearLayout) findViewById(R.id.ll_purpose);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
    }
    /**
     * Fills the legal-kind and area rows from the extras; either non-empty value alone sets
     * isHasValue. For example, area "25.5" is shown as "25.5坪". Repeated calls on each radio
     * change only re-set the same text and flag.
     */
    private void showMsg(){
        if (!TextUtils.isEmpty(purpose_text)) {
            isHasValue = true;
            tv_legal_kind.setText(purpose_text);
            tv_legal_kind.getPaint().setFlags(tv_legal_kind.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (!TextUtils.isEmpty(area)) {
            isHasValue = true;
            tv_area.setText(area + "坪");
            tv_area.getPaint().setFlags(tv_area.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
    /**
     * Releases the header and the view references through MemoryUtil once the superclass teardown
     * has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            headManage.destroyResource();
        }
        MemoryUtil.releaseTextView(tv_area);
        MemoryUtil.releaseTextView(tv_floor);
        MemoryUtil.releaseTextView(tv_legal_kind);
        MemoryUtil.releaseTextView(tv_warning);
        MemoryUtil.releaseButton(btn_submit);
        MemoryUtil.releaseViewGroup(ll_warning);
        MemoryUtil.releaseViewGroup(rg_register);
        MemoryUtil.releaseViewGroup(ll_area);
        MemoryUtil.releaseViewGroup(ll_purpose);
    }
}
