/*
 * A screen where a user picks a paid listing plan and optional add-ons for a house, sees a running
 * price total, and submits the order. onCreate reads the intent extras and calls initViews, which
 * builds the controls and their listeners. It then calls hideRecommend, which asks the server
 * whether to hide the featured-area add-on. Changing the radio group or any checkbox recalculates
 * the total through calTotal. Submitting runs FeedbackTask off the main thread, and its
 * onPostExecute chooses where to go from the server status and mFrontPage. On success
 * statisticalData records step 3 and, from that request's callback, a follow-up step 4.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.event.PostEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HouseOpenActivity extends BaseActivity {

    /**
     * Header helper built in onCreate; its back button is wired in initViews and its resources are
     * released in onDestroy.
     */
    private HeadManage headManage;

    private LinearLayout addonsLayout;
    private RadioButton isPlanRb;
    private RadioButton isVip0Rb;
    private RadioButton isVip1Rb;
    private CheckBox isMvipCb;
    private CheckBox additionAreaCb;
    private CheckBox fasterNoteCb;
    private CheckBox autoRefreshCb;
    private TextView calTotalTextTv;
    private Button submitBtn;
    private Context mContext;
    private House mHouse;
    private Plan mPlan;
    /**
     * Opening type from the extras, compared with "1" and "2"; it must be non-null, because
     * initViews, the submit handler and calTotal call equals on it.
     */
    private String mOpenType;
    /**
     * Defaults to empty so the equals checks in onPostExecute still work when the caller sends no
     * frontPage extra.
     */
    private String mFrontPage = "";
    /**
     * Sub-tab index from the caller; it picks the submitted category and the statistics status
     * when mCurrentListId is "12".
     */
    private int selectTag;
    /**
     * Help row, hidden by default, which hideRecommend shows only for one combination of type and
     * postkind.
     */
    private LinearLayout mLyDetail;
    private TextView mTvDetail;
    private RelativeLayout rl_plan;
    private RelativeLayout rl_hide_recommend;
    private ImageView iv_close;
    private BaseApplication mApp;
    /**
     * List id from the caller, compared with "12", "13" and "14"; it must be non-null for submit
     * and statisticalData.
     */
    private String mCurrentListId;
    /**
     * type and postkind come from the extras; they decide whether the featured-area add-on and the
     * help row are shown, and both are sent to the server.
     */
    private String type = "";
    private String postkind = "";
    /**
     * Set in onCreate; durations for the submit request and the step-3 statistics are measured
     * from it.
     */
    private long startTime;
    /**
     * Time of the first successful submit; the step-4 duration is measured from it.
     */
    private long endTime;
    private long endTimeFor4;
    /**
     * Becomes 1 once step 3 has been recorded, so a later success response does not record it
     * again.
     */
    private int tag = 0;
    /**
     * True between a successful submit and the step-4 record; the step-3 callback checks it before
     * sending step 4 and clears it afterwards.
     */
    private boolean tag3Succ = false;

    /**
     * Shown while FeedbackTask runs; onPostExecute and onDestroy dismiss it only if it is still
     * showing.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarSpecial.applyStatusBarStyle(this);
        this.setContentView(R.layout.activity_house_open);
        StatusBarSpecial.applyViewTop(this);

        startTime = System.currentTimeMillis();

        mContext = this;
        headManage = new HeadManage(HouseOpenActivity.this);
        mApp = BaseApplication.getInstance();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mHouse = (House) bundle.getSerializable("house");
            mPlan = (Plan) bundle.getSerializable("plan");
            mOpenType = bundle.getString("openType");
            type = bundle.getString("type");
            selectTag = bundle.getInt("selectTag");
            mCurrentListId = bundle.getString("mCurrentListId");
            postkind = bundle.getString("postkind");

            // A missing key falls back to the empty string, which the equals checks later rely on.
            mFrontPage = bundle.containsKey("frontPage") ? bundle.getString("frontPage") : "";
        }

        // initViews must run before hideRecommend, because the request uses rl_plan for its
        // loading view and its callback changes additionAreaCb and mLyDetail.
        initViews();

        hideRecommend();
    }


    /**
     * Asks the server whether the featured-area add-on should be hidden for this post, sending the
     * post id, type and kind. The loading view is dismissed on both failure and success. Only a
     * status of "1" changes the screen.
     */
    private void hideRecommend() {

        showLoading(rl_plan);
        Map<String, String> map = new HashMap<>();
        map.put("action", "hideRecommend");
        map.put("module", "android");
        // mHouse must be non-null here; if the extras are missing, this call fails.
        map.put("post_id", mHouse.getHousePostId());
        map.put("type", type);
        map.put("kind", postkind);
        HttpHelper.getUrlCommon(mContext, "https://www.housing-portal.example/api.php", map, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                JSONAnalyze.getJSONValue(jsonObject, "show_tip");
                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                    //隐藏精选推荐区
                    additionAreaCb.setVisibility(View.GONE);
                    // The help row appears only for type "2" with postkind "8" or "24"; in every
                    // other case only the checkbox is hidden.
                    if ("2".equals(type) && ("8".equals(postkind) || "24".equals(postkind))) {
                        mLyDetail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initViews() {

        mLyDetail = findViewById(R.id.ly_detail);
        mTvDetail = findViewById(R.id.tv_detail);
        // ORs in the underline flag so the paint flags already set on the text view are kept.
        mTvDetail.getPaint().setFlags(mTvDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the help page in HtmlActivity, passing the title and the page address
                // through the bundle.
                Intent intent = new Intent();
                intent.setClass(HouseOpenActivity.this, HtmlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮助中心");
                bundle.putString("url", "https://bbs.housing-portal.example/f?action=replay&tid=38513&sub_fid=101");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        headManage.ib_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                HouseOpenActivity.this.finish();
            }
        });

        headManage.setTitle("開啟房屋廣告");

        addonsLayout = (LinearLayout) findViewById(R.id.addons_layout);
        isPlanRb = (RadioButton) findViewById(R.id.is_plan);
        isVip0Rb = (RadioButton) findViewById(R.id.is_vip_0);
        isVip1Rb = (RadioButton) findViewById(R.id.is_vip_1);
        rl_plan = (RelativeLayout) findViewById(R.id.rl_plan);

        // With an empty or null house type, the three radio buttons and the add-on block keep
        // their layout defaults and the plan prices are not set.
        if (mHouse.getHouseType() == null || mHouse.getHouseType().equals("")) {

        } else {
            // The plan option appears only for opening type "2" on house types "1" or "2", and in
            // that case mPlan must be non-null to supply its label. Otherwise the option is also
            // unchecked, so a hidden choice cannot stay selected.
            if (mOpenType.equals("2") && (mHouse.getHouseType().equals("1") || mHouse.getHouseType().equals("2"))) {
                isPlanRb.setVisibility(View.VISIBLE);
                isPlanRb.setText(mPlan.getPlanName());
            } else {
                isPlanRb.setVisibility(View.GONE);
                isPlanRb.setChecked(false);
            }

            // VIP is offered for house types "1", "2" and "6"; the add-on block shows only for "1"
            // and "2".
            if (mHouse.getHouseType().equals("1") || mHouse.getHouseType().equals("2") || mHouse.getHouseType().equals("6")) {
                isVip1Rb.setVisibility(View.VISIBLE);
            } else {
                isVip1Rb.setVisibility(View.GONE);
            }

            if (mHouse.getHouseType().equals("1") || mHouse.getHouseType().equals("2")) {
                addonsLayout.setVisibility(View.VISIBLE);
            } else {
                addonsLayout.setVisibility(View.GONE);
            }

            // Each HOUSE_MONEY_MAP entry is an array indexed by plan: index 0 holds the regular
            // price and index 1 the VIP price. calTotal reads the same indexes.
            isVip0Rb.setText("普通方案" + "（" + Constants.HOUSE_MONEY_MAP.get(mHouse.getHouseType())[0] + "元）");
            isVip1Rb.setText("VIP方案" + "（" + Constants.HOUSE_MONEY_MAP.get(mHouse.getHouseType())[1] + "元）");
        }

        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked before anything else, so nothing is built or shown while offline.
                if (!NetWorkType.isNetworkConnected(mContext)) {
                    ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                    return;
                }

                RadioGroup group = (RadioGroup) findViewById(R.id.post_type);
                int checkedId = group.getCheckedRadioButtonId();
                // -1 means no radio button in the group is checked.
                if (checkedId == -1) {
                    ToastUtil.showBaseToast(mContext, "請選擇廣告刊登方案！");
                    return;
                }

                String isVip = "";
                String isPlan = "";
                // Choosing the plan leaves isvip empty. isplan becomes "1" only for opening type
                // "2", so with type "1" both values are sent empty.
                if (checkedId == R.id.is_plan) {
                    if (mOpenType.equals("1")) {

                    } else if (mOpenType.equals("2")) {
                        isPlan = "1";
                    }

                } else if (checkedId == R.id.is_vip_0) {
                    isVip = "0";
                } else if (checkedId == R.id.is_vip_1) {
                    isVip = "1";
                }

                String isMvip = "0";
                if (isMvipCb.isChecked()) {
                    isMvip = "1";
                }

                // Builds a comma-separated list of add-on codes in the fixed order 4, 2, 1, then
                // drops the trailing comma. For example, featured area plus auto-refresh gives
                // "4,1," and then "4,1". With nothing checked the value stays empty.
                String houseTypes = "";
                houseTypes += additionAreaCb.isChecked() ? "4," : "";
                houseTypes += fasterNoteCb.isChecked() ? "2," : "";
                houseTypes += autoRefreshCb.isChecked() ? "1," : "";

                if (!houseTypes.equals("") && houseTypes.length() > 1) {
                    houseTypes = houseTypes.substring(0, houseTypes.length() - 1);
                }

                // Replaces slashes in the user agent with "@" before Base64 encoding; getBytes
                // uses the platform default charset.
                String ua = String.valueOf(InfoUtils.getInstance().getUserAgent().replace("/", "@"));
                String base64UA = EncodeUtils.base64Encode2String(ua.getBytes());

                Map<String, String> params = CommonUtils.getPostParams("https://www.housing-portal.example/api.php", Urls.DO_USER_HOUSE_OPEN);
                params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
                params.put("ajax", "1");
                params.put("isvip", isVip);
                params.put("isplan", isPlan);
                params.put("is_mvip", isMvip);
                params.put("cate_id", houseTypes);
                params.put("userAgent", base64UA);
                params.put("houseId", mHouse.getHouseCode());
                long end = System.currentTimeMillis();//获取结束时间
                // Whole seconds since onCreate, rounded. For example, 12,600 ms gives 12.6, which
                // rounds to 13 and is sent as "13.0" because the long result is stored in a
                // double.
                double duration = Math.round(((double) end - startTime) / 1000);
                Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
                // The region id comes from the last saved city; if the map has no "id" entry, a
                // null value is put.
                params.put("positionRegionId", lastCity.get("id"));
                params.put("duration", duration + "");

                // Maps the list id to a category: "12" gives "2" for selectTag 0 and "3" for
                // selectTag 1, "13" gives "4", and "14" gives "1". Any other combination sends no
                // category.
                if (mCurrentListId.equals("12")) {
                    if (selectTag == 0) {
                        params.put("category", "2");
                    } else if (selectTag == 1) {
                        params.put("category", "3");
                    }
                } else if (mCurrentListId.equals("13")) {
                    params.put("category", "4");
                } else if (mCurrentListId.equals("14")) {
                    params.put("category", "1");
                }

                // The dialog can be cancelled, but cancelling does not stop the task, whose result
                // is still handled in onPostExecute.
                progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
                progressDialog.setCancelable(true);

                new FeedbackTask().execute(params);
            }
        });

        ImageView helpImage = (ImageView) findViewById(R.id.house_open_help_image);
        helpImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                Intent intent = new Intent();
                intent.setClass(HouseOpenActivity.this, HtmlNoCacheActivity.class);
                Bundle bundle = new Bundle();
                // Opens a bundled HTML page from the app assets in a no-cache web screen.
                bundle.putString("jump_url", "file:///android_asset/html/addition.html");
                bundle.putString("title", "加強曝光");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        calTotalTextTv = (TextView) findViewById(R.id.cal_total_text);

        isMvipCb = (CheckBox) findViewById(R.id.is_mvip);
        additionAreaCb = (CheckBox) findViewById(R.id.addition_area);
        // For type "2" with postkind "9" or "10", the featured-area add-on is hidden straight
        // away; hideRecommend can also hide it later for other posts.
        if ("2".equals(type) && ("9".equals(postkind) || "10".equals(postkind))) {
            additionAreaCb.setVisibility(View.GONE);
        }
        fasterNoteCb = (CheckBox) findViewById(R.id.faster_note);
        autoRefreshCb = (CheckBox) findViewById(R.id.auto_refresh);

        // Each add-on label shows its price for this house type, read from the same maps that
        // calTotal parses.
        isMvipCb.setText("行動版本置頂" + "（" + Constants.HOUSE_MVIP_PRICE_MAP.get(mHouse.getHouseType()) + "元）");
        additionAreaCb.setText("精選推薦區" + "（" + Constants.HOUSE_ADDITION_MAP.get(mHouse.getHouseType()) + "元）");
        fasterNoteCb.setText("加急標籤" + "（" + Constants.HOUSE_FASTER_MAP.get(mHouse.getHouseType()) + "元）");
        autoRefreshCb.setText("定時更新" + "（" + Constants.HOUSE_REFRESH_MAP.get(mHouse.getHouseType()) + "元）");

        // All four checkboxes share one listener, so any toggle recomputes the total.
        isMvipCb.setOnCheckedChangeListener(checkBoxListener);
        additionAreaCb.setOnCheckedChangeListener(checkBoxListener);
        fasterNoteCb.setOnCheckedChangeListener(checkBoxListener);
        autoRefreshCb.setOnCheckedChangeListener(checkBoxListener);

        RadioGroup group = (RadioGroup) findViewById(R.id.post_type);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Regular and plan choices reset auto-refresh to unchecked and editable. VIP
                // forces it on and locks it, and the VIP branch in calTotal cancels out its price.
                // The forced setChecked can fire checkBoxListener before the calTotal below it, so
                // the total may be computed twice with the same result.
                if (checkedId == R.id.is_plan) {
                    autoRefreshCb.setButtonDrawable(R.drawable.checkbox);
                    autoRefreshCb.setChecked(false);
                    autoRefreshCb.setEnabled(true);
                } else if (checkedId == R.id.is_vip_0) {
                    autoRefreshCb.setButtonDrawable(R.drawable.checkbox);
                    autoRefreshCb.setChecked(false);
                    autoRefreshCb.setEnabled(true);
                } else if (checkedId == R.id.is_vip_1) {
                    autoRefreshCb.setChecked(true);
                    autoRefreshCb.setButtonDrawable(R.drawable.icon_is_select);
                    autoRefreshCb.setEnabled(false);
                }

                calTotal();
            }
        });

        final LinearLayout spaceLayout = (LinearLayout) findViewById(R.id.space_layout);
        final RelativeLayout panelLayout = (RelativeLayout) findViewById(R.id.panel_layout);
        ViewTreeObserver vto = panelLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes itself first so it runs only once, after the first layout pass when the
                // panel height is known.
                panelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int panelHeight = panelLayout.getHeight();
                ViewGroup.LayoutParams params = spaceLayout.getLayoutParams();
                // Sets the spacer to the same height as the panel.
                params.height = panelHeight;
                spaceLayout.setLayoutParams(params);
            }

        });
        rl_hide_recommend = (RelativeLayout) findViewById(R.id.rl_hide_recommend);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only hides this banner; nothing records that it was closed.
                rl_hide_recommend.setVisibility(View.GONE);
            }
        });
    }

    private OnCheckedChangeListener checkBoxListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            calTotal();
        }
    };

    /**
     * Sums the chosen plan price and the prices of the checked add-ons, then shows the total.
     * Every looked-up map value must be a numeric string, or parseInt throws. The plan option adds
     * nothing.
     */
    private void calTotal() {
        int total = 0;

        RadioGroup group = (RadioGroup) findViewById(R.id.post_type);
        int checkedId = group.getCheckedRadioButtonId();
        if (checkedId != -1) {
            if (checkedId == R.id.is_plan) {
                if (mOpenType.equals("1")) {

                } else if (mOpenType.equals("2")) {

                }

            } else if (checkedId == R.id.is_vip_0) {
                total += Integer.parseInt(Constants.HOUSE_MONEY_MAP.get(mHouse.getHouseType())[0]);

            } else if (checkedId == R.id.is_vip_1) {
                // VIP subtracts the auto-refresh price because VIP forces that checkbox on. For
                // example, with a VIP price of 300 and a refresh price of 50, the total is 300 −
                // 50 + 50 = 300 before the other add-ons.
                total += Integer.parseInt(Constants.HOUSE_MONEY_MAP.get(mHouse.getHouseType())[1]);
                total -= Integer.parseInt(Constants.HOUSE_REFRESH_MAP.get(mHouse.getHouseType()));
            }
        }

        total += isMvipCb.isChecked() ? Integer.parseInt(Constants.HOUSE_MVIP_PRICE_MAP.get(mHouse.getHouseType())) : 0;
        total += additionAreaCb.isChecked() ? Integer.parseInt(Constants.HOUSE_ADDITION_MAP.get(mHouse.getHouseType())) : 0;
        total += fasterNoteCb.isChecked() ? Integer.parseInt(Constants.HOUSE_FASTER_MAP.get(mHouse.getHouseType())) : 0;
        total += autoRefreshCb.isChecked() ? Integer.parseInt(Constants.HOUSE_REFRESH_MAP.get(mHouse.getHouseType())) : 0;

        calTotalTextTv.setText("合計: " + total + " 元");
    }

    /**
     * Posts the submit parameters off the main thread and handles the parsed reply on the main
     * thread. A reply with no "status", or with a status other than "1" or "0", only dismisses the
     * dialog.
     */
    public class FeedbackTask extends AsyncTask<Map<?, ?>, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Map<?, ?>... params) {
            // The submit handler passes exactly one map of string keys and values, so the cast
            // holds for that caller.
            Map<String, String> fixParams = (Map<String, String>) params[0];

            String result = HttpUtils.GetContentFromPostParams(mContext, "https://www.housing-portal.example/api.php", fixParams);
            Map<String, Object> resultMap = JsonUtils.mapperJson(result);

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = "開啟廣告失敗！";
            // A null parse result is treated as a failed open.
            if (resultMap == null || resultMap.equals("null") || resultMap.equals("")) {
                ToastUtil.showBaseToast(mContext, message);
                return;
            }

            if (resultMap.containsKey("status")) {
                String status = (String) resultMap.get("status");

                HashMap<String, Object> data = new HashMap<>();
                // data stays an empty map when the reply has no "data" key, so the later
                // containsKey calls still work.
                if (resultMap.containsKey("data")) {
                    data = (HashMap<String, Object>) resultMap.get("data");
                }

                if (status.equals("1")) {

                    // Errors while recording statistics are swallowed so that navigation below
                    // still happens.
                    try {
                        String postId = (String) resultMap.get("post_id");
                        if (tag == 0) {
                            endTime = System.currentTimeMillis();
                            double duration = Math.round(((double) endTime - startTime) / 1000);
                            statisticalData(duration, 3, postId);
                            tag = 1;
                        }
                        // Set after the step-3 request is issued; the step-3 callback sends step 4
                        // only if this is true when the response arrives.
                        tag3Succ = true;
                    } catch (Exception e) {
                    }

                    // When opened from the posting flow, this finishes every live activity cached
                    // under "post_activity". It then returns to MainActivity with CLEAR_TOP and
                    // the extras for the "mine" entrance.
                    if (mFrontPage.equals("HousePostActivity")) {
                        List<BaseActivity> activityList = (List<BaseActivity>) mApp.getMenCache().get("post_activity");
                        if (activityList != null) {
                            for (int i = 0; i < activityList.size(); i++) {
                                BaseActivity baseActivity = activityList.get(i);
                                if (baseActivity != null && !baseActivity.isFinishing()) {
                                    baseActivity.finish();
                                }
                            }
                        }

                        Intent intent = new Intent(HouseOpenActivity.this, MainActivity.class);
                        intent.putExtra("is_post", true);
                        intent.putExtra("entrance", "mine");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        HouseOpenActivity.this.finish();
                    } else {
                        message = "開啟廣告成功！";
                        ToastUtil.showBaseToast(mContext, message);

                        // Other callers are told through an EventBus PostEvent and RESULT_OK
                        // before this screen closes.
                        Intent intent = new Intent();
                        EventBus.getDefault().post(new PostEvent(false));
                        HouseOpenActivity.this.setResult(Activity.RESULT_OK, intent);
                        HouseOpenActivity.this.finish();
                    }
                } else if (status.equals("0")) {
                    // A failure clears the flag so a pending step-3 callback will not send step 4.
                    tag3Succ = false;
                    if (mFrontPage.equals("HousePostActivity")) {
                        // In the posting flow, the server message is shown if present, otherwise a
                        // default posting-failure text.
                        if (data.containsKey("msg")) {
                            message = (String) data.get("msg");
                        } else {
                            message = "刊登資訊失敗！";
                        }

                        String errorCode = null;
                        if (data.containsKey("error_code")) {
                            errorCode = (String) data.get("error_code");
                        }

                        // A "nologin" error logs the user out before the toast is shown.
                        if (errorCode != null && errorCode.equals("nologin")) {
                            mApp.doHouseUserLogout();
                            message = getString(R.string.sys_user_nologin);
                            ToastUtil.showBaseToast(mContext, message);

                        } else if (errorCode != null && errorCode.equals("nomoney")) { // 餘額不足
                            // A "nomoney" error closes the cached posting activities and opens the
                            // user's house list at listId "12", first page, then finishes this
                            // screen.
                            List<BaseActivity> activityList = (List<BaseActivity>) mApp.getMenCache().get("post_activity");
                            if (activityList != null) {
                                for (int i = 0; i < activityList.size(); i++) {
                                    BaseActivity baseActivity = activityList.get(i);
                                    if (baseActivity != null && !baseActivity.isFinishing()) {
                                        baseActivity.finish();
                                    }
                                }
                            }
                            message = getString(R.string.sys_user_nomoney);
                            ToastUtil.showBaseToast(mContext, message);

                            Intent intent = new Intent();
                            intent.setClass(HouseOpenActivity.this, UserHouseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("listId", "12");
                            bundle.putInt("initViewPagerIndex", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            HouseOpenActivity.this.finish();

                        } else {
                            ToastUtil.showBaseToast(mContext, message);
                        }

                    } else {
                        // Outside the posting flow, the server message replaces the default
                        // failure text only when present.
                        if (data.containsKey("msg")) {
                            message = (String) data.get("msg");
                        }
                        ToastUtil.showBaseToast(mContext, message);
                    }
                }
            }
        }
    }

    /**
     * Posts a step record for the posting flow, with a status derived from the list id and
     * selectTag. For list "12", selectTag 0 gives "0", 1 gives "1", 2 sends no status, and any
     * other value sends the number itself; list "13" gives "3". Step 3 also sends the chosen plan,
     * where plan and regular both count as "1" and VIP as "2".
     */
    private void statisticalData(double duration, int step, String postId) {
        Map<String, String> sparams = new HashMap<>();

        Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
        if (mCurrentListId.equals("12")) {
            if (selectTag == 0) {
                sparams.put("status", "0");
            } else if (selectTag == 1) {
                sparams.put("status", "1");
            } else if (selectTag == 2) {

            } else {
                sparams.put("status", "" + selectTag);
            }
        } else if (mCurrentListId.equals("13")) {
            sparams.put("status", "3");
        }
        sparams.put("duration", duration + "");
        sparams.put("post_id", postId);//根据上步结果传
        sparams.put("step", step + "");
        // Like the submit request, the region id comes from the last saved city.
        sparams.put("regionid", lastCity.get("id"));
        sparams.put("type", type);

        if (step == 3) {
            if (isPlanRb.isChecked()) {
                sparams.put("plan", "1");
            } else if (isVip0Rb.isChecked()) {
                sparams.put("plan", "1");
            } else if (isVip1Rb.isChecked()) {
                sparams.put("plan", "2");
            }
        }

        HttpHelper.postUrlCommon(this, Urls.URL_POSTFLOW_STEPRECORD, sparams, new CommonResultCallBack() {

            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // After a successful step-3 record, this sends step 4 once, reusing the same
                    // postId, then clears the flag. The step-4 callback sees the flag false and
                    // stops the chain. The parse and the check sit in a try block, so a malformed
                    // reply or a missing status is ignored.
                    if (status.equals("1") && tag3Succ) {
                        //提交完成时间
                        endTimeFor4 = System.currentTimeMillis() + 3;
                        double duration = Math.round(((double) endTimeFor4 - endTime) / 1000);
                        statisticalData(duration, 4, postId);
                        tag3Succ = false;
                    }
                } catch (Exception e) {

                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (headManage != null) {
            headManage.destroyResource();
        }

        // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Passes each stored view to the MemoryUtil release helper that matches its widget kind.
        MemoryUtil.releaseButton(submitBtn);
        MemoryUtil.releaseButton(isPlanRb);
        MemoryUtil.releaseButton(isVip0Rb);
        MemoryUtil.releaseButton(isVip1Rb);
        MemoryUtil.releaseButton(isMvipCb);
        MemoryUtil.releaseButton(fasterNoteCb);
        MemoryUtil.releaseButton(additionAreaCb);
        MemoryUtil.releaseButton(autoRefreshCb);
        MemoryUtil.releaseTextView(calTotalTextTv);
        MemoryUtil.releaseTextView(mTvDetail);
        MemoryUtil.releaseViewGroup(addonsLayout);
        MemoryUtil.releaseViewGroup(mLyDetail);
        MemoryUtil.releaseViewGroup(rl_hide_recommend);
        MemoryUtil.releaseViewGroup(rl_plan);
        MemoryUtil.releaseImageView(iv_close);
    }
}
