/*
 * Shows the planning details of one new-house listing. On create it reads the listing, share texts
 * and id from the launching intent, shows a loading view, and requests planning data for that id.
 * The JSON reply is turned by getListData into label/value rows for two sections, which updateUI
 * renders as rows built in code, plus an optional HTML remark block. Header clicks close the
 * screen, open a share dialog and send a share-statistics request on a static pool, or toggle the
 * favorite through FavDbHelper and refresh the icon. initViews must run before the request,
 * because it sets hid and the views the reply fills.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 新房 - 规划Activity
 */

public class NewHousePlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "house" extra; while it is null the favorite button only shows the failure
     * toast and saves nothing.
     */
    private House mHouse;
    /**
     * Mirrors the stored favorite state: it is loaded in initViews, changed by result codes 0 and
     * 1 in onClick, and read by updateFavState to pick the icon.
     */
    private boolean isFav;
    private FavDbHelper favDbHelper;

    private Context mContext;
    private ImageButton ib_back;//返回按钮
    private ImageButton ibCollect;//收藏
    private LinearLayout ll_newhouse_plan_gaikuang;//概况
    private LinearLayout ll_newhouse_plan_content;//概况内容
    private View v_newhouse_plan_content_gap;//概况下面竖条
    private LinearLayout ll_newhouse_plan_guihua;//规划
    private LinearLayout ll_newhouse_plan_guihuacontent;//规划
    private View v_newhouse_plan_guihuagap;//规划下面竖条
    private LinearLayout ll_newhouse_plan_tese;//规划特色
    private TextView tv_newhouse_tese_content;//规划特色

    /**
     * Copied onto mHouse just before a favorite toggle, so the stored record carries it.
     */
    private String isFull = "";
    private String shareContent1 = "";//分享右上角
    private String shareContent2 = "";//分享信息
    private String shareContent3 = "";//分享到那里
    private String shareImageUrl = "";//分享图片
    /**
     * Sent as "hid" with the planning request and the share statistics only when
     * TextUtil.isNotNull accepts it.
     */
    private String hid = "";
    /**
     * Only the exact value "list_ad" maps the share source to "2"; any other value, null included,
     * gives "1".
     */
    private String where_from = "";

    /**
     * Shared by every instance of this screen. A SynchronousQueue holds no tasks, so each
     * submission needs an idle or new thread; past 128 busy threads DiscardPolicy drops the task
     * silently. The Long.MAX_VALUE keep-alive means threads beyond the 5 core ones practically
     * never time out.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    private RelativeLayout rl_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this call
        // comes after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_plan);
        // Created before initViews because initViews queries it for the current favorite state.
        favDbHelper = new FavDbHelper(this);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        initViews();
        // Both callback paths and the parse-failure path dismiss this loading view, so it never
        // stays up after a reply or failure.
        showLoading(rl_loading);
        getBuildPlanning();
    }

    /**
     * Builds the request parameters, fetches the planning data and fills the two sections and the
     * remark block from the reply on success.
     */
    private void getBuildPlanning() {
        Map<String, String> map = new HashMap<>();
        map.put("device", "android");
        map.put("mobile_id", MobileUtil.getSoleId(mContext));
        // With no hid the request is still sent, just without that parameter.
        if (TextUtil.isNotNull(hid)) {
            map.put("hid", hid);
        }
        HttpHelper.getUrlCommon(mContext, "https://api.house.example/api/housing/getBuildPlanning", map, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                // Any parse error jumps to the catch, which only hides the loading view and leaves
                // every section as the layout defines it.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = "";
                    if (!jsonObject.isNull("status")) {
                        status = jsonObject.getString("status");
                    }
                    // Only a status of exactly "1" fills the UI; any other status, or a missing
                    // one, just hides the loading view.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = null;
                        if (!jsonObject.isNull("data")) {
                            data = jsonObject.getString("data");
                        }
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject json = new JSONObject(data);
                            String remark = "";
                            if (!json.isNull("remark")) {
                                remark = json.getString("remark");
                            }
                            // The two arrays name which fields of the data object belong to each
                            // section and under what label.
                            List<HashMap<String, String>> listGaikuang = getListData(json, "situation_key");
                            List<HashMap<String, String>> listGuihua = getListData(json, "planning_key");

                            // An empty section is skipped here rather than passed to updateUI, so
                            // it keeps the visibility set in the layout.
                            if (listGaikuang != null && listGaikuang.size() > 0) {//概况
                                updateUI(listGaikuang, ll_newhouse_plan_gaikuang, ll_newhouse_plan_content, v_newhouse_plan_content_gap);
                            }
                            if (listGuihua != null && listGuihua.size() > 0) {//规划
                                updateUI(listGuihua, ll_newhouse_plan_guihua, ll_newhouse_plan_guihuacontent, v_newhouse_plan_guihuagap);
                            }
                            if (!TextUtils.isEmpty(remark)) {//规划里的特色
                                // The remark holds HTML markup and is rendered as styled text.
                                ll_newhouse_plan_tese.setVisibility(View.VISIBLE);
                                //兼容7.0
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // The two-argument Html.fromHtml exists only from API 24 (N);
                                    // older devices use the single-argument form.
                                    tv_newhouse_tese_content.setText(Html.fromHtml(remark, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    tv_newhouse_tese_content.setText(Html.fromHtml(remark));
                                }
                            } else {
                                ll_newhouse_plan_tese.setVisibility(View.GONE);
                            }
                        }
                    }
                    dismissLoading();
                } catch (Exception e) {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Turns one key array into rows by indirection. For example, data
     * {"planning_key":[{"key":"area","name":"Area"}],"area":"5000"} with keyName "planning_key"
     * yields one map {key=area, name=Area, content=5000}. If the array lookup yields null the list
     * stays empty; the method never returns null.
     */
    private List<HashMap<String, String>> getListData(JSONObject json, String keyName) {
        List<HashMap<String, String>> list = new ArrayList<>();
        JSONArray jsArray = JSONAnalyze.getJSONArray(json, keyName);
        if (null != jsArray) {
            for (int j = 0; j < jsArray.length(); j++) {
                JSONObject jsObj = JSONAnalyze.getJSONObject(jsArray, j);
                String key = JSONAnalyze.getJSONValue(jsObj, "key");
                String title = JSONAnalyze.getJSONValue(jsObj, "name");
                // The value is looked up on the outer data object, not on the array entry, using
                // the entry's "key" as the field name.
                String content = JSONAnalyze.getJSONValue(json, key);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("key", key);
                hashMap.put("name", title);
                hashMap.put("content", content);
                list.add(hashMap);
            }
        }
        return list;
    }

    private void initViews() {
        ib_back = findViewById(R.id.ib_newhouse_plan_back);
        ibCollect = findViewById(R.id.ib_newhouse_plan_collect);

        ll_newhouse_plan_gaikuang = findViewById(R.id.ll_newhouse_plan_gaikuang);
        ll_newhouse_plan_content = findViewById(R.id.ll_newhouse_plan_content);
        v_newhouse_plan_content_gap = findViewById(R.id.v_newhouse_plan_content_gap);

        ll_newhouse_plan_guihua = findViewById(R.id.ll_newhouse_plan_guihua);
        ll_newhouse_plan_guihuacontent = findViewById(R.id.ll_newhouse_plan_guihuacontent);
        v_newhouse_plan_guihuagap = findViewById(R.id.v_newhouse_plan_guihuagap);
        ll_newhouse_plan_tese = findViewById(R.id.ll_newhouse_plan_tese);
        tv_newhouse_tese_content = findViewById(R.id.tv_newhouse_tese_content);
        rl_loading = findViewById(R.id.rl_newhouse_plan_loading);
        ImageButton ibShare = findViewById(R.id.ib_newhouse_plan_share);

        ib_back.setOnClickListener(this);
        ibCollect.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        // Bundle.getString returns null for a missing key, so these fields can become null rather
        // than keep their "" defaults.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mHouse = (House) extras.getSerializable("house");
            isFull = extras.getString("isFull");
            shareContent1 = extras.getString("shareContent1");
            shareContent2 = extras.getString("shareContent2");
            shareContent3 = extras.getString("shareContent3");
            shareImageUrl = extras.getString("shareImageUrl");
            where_from = extras.getString("where_from");
            hid = extras.getString("hid");
            // Without a house the icon keeps its layout default and isFav stays false.
            if (mHouse != null) {
                isFav = favDbHelper.isFav(mHouse.getHouseCode());
                updateFavState();
            }
        }
    }

    private void updateFavState() {
        if (ibCollect != null) {
            if (isFav) {
                ibCollect.setImageResource(R.drawable.ic_favorite_white);
            } else {
                ibCollect.setImageResource(R.drawable.ic_favorite_border_white);
            }
        }
    }

    /**
     * Renders each map as a horizontal row of name label, 15-unit gap and multi-line content, with
     * a 14dp white separator between rows. removeAllViews runs first, so calling it again replaces
     * the rows instead of doubling them.
     */
    private void updateUI(List<HashMap<String, String>> list, LinearLayout ll_title, LinearLayout ll_content, View gap) {
        if (list != null && list.size() > 0) {
            ll_title.setVisibility(View.VISIBLE);
            ll_content.removeAllViews();
            ll_content.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> map = list.get(i);
                if (map != null) {
                    String key = "";
                    if (map.containsKey("key")) {
                        key = map.get("key");
                    }
                    String name = "";
                    if (map.containsKey("name")) {
                        name = map.get("name");
                    }
                    String content = "";
                    if (map.containsKey("content")) {
                        content = map.get("content");
                    }
                    LinearLayout ll_line = new LinearLayout(this);
                    ll_line.setWeightSum(1f);
                    ll_line.setOrientation(LinearLayout.HORIZONTAL);
                    // A row whose name is empty is still added, as an empty line, and is still
                    // followed by a separator.
                    if (!TextUtils.isEmpty(name)) {
                        TextView tv_name = new TextView(this);
                        tv_name.setText(name);
                        tv_name.setSingleLine(true);
                        tv_name.setTextSize(14f);
                        tv_name.setTextColor(getResources().getColor(R.color.choose_textcolor));
                        ll_line.addView(tv_name);
                        ll_line.addView(LayoutGap.getViewGapWidth(this, 15));
                        TextView tv_content = new TextView(this);
                        if (!TextUtils.isEmpty(content)) {
                            tv_content.setText(content);
                        } else {
                            // Placeholder text shown when the field's value is missing or empty.
                            tv_content.setText("\u66ab\u7121");
                        }
                        tv_content.setSingleLine(false);
                        tv_content.setTextSize(15f);
                        // dipToPx turns 9dp into pixels for the extra spacing between wrapped
                        // lines; the multiplier 1.0 keeps normal line height.
                        float spacingadd = ScreenSize.dipToPx(this, 9.0f);
                        tv_content.setLineSpacing(spacingadd, 1.0f);
                        tv_content.setTextColor(getResources().getColor(com.lanvavio.log.R.color.color_222222));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The 15dp left margin applies only to the content text and comes on top
                        // of the fixed gap view.
                        lp.setMargins(ScreenSize.dipToPx(this, 15.0f), 0, 0, 0);
                        ll_line.addView(tv_content);
                        // Setting the params after addView replaces the default params the row
                        // gave the child, so the margin still takes effect.
                        tv_content.setLayoutParams(lp);
                    }
                    ll_content.addView(ll_line);
                    // Separators go only between rows: for three rows, i = 0 and 1 add one each,
                    // giving two and none after the last.
                    if (i != list.size() - 1) {
                        int gap_h = ScreenSize.dipToPx(this, 14.0f);
                        ll_content.addView(LayoutGap.getViewHorizontalGap(this, gap_h, getResources().getColor(R.color.white)));
                    }
                }
            }
            // Shows the strip below the section once rows exist.
            if (gap != null) {
                gap.setVisibility(View.VISIBLE);
            }
        } else {
            ll_title.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        }
    }

    public void onClick(final View v) {
        // Every click is reported to analytics before the switch, including ids this switch does
        // not handle.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.ib_newhouse_plan_back:
                finish();
                break;
            case R.id.ib_newhouse_plan_share:
                // The dialog gets a fixed title plus the share texts from the intent extras, which
                // may be null.
                new ShareDialog(NewHousePlanActivity.this, "\u65b0\u623f\u5c4b", shareContent1, shareContent2, shareContent3, shareImageUrl).showDialog();
                Map<String, String> param = new HashMap<>();
                if (TextUtil.isNotNull(hid)) {
                    param.put("hid", hid);
                }
                param.put("source", "list_ad".equals(where_from) ? "2" : "1");
                // The statistics request runs on the shared threadPool; its result is not used
                // here, and the dialog is already showing whether or not it succeeds.
                new ApiRequest(mContext, Urls.URL_NEW_HOUSE_SHARE_STATISTICS, param).executeOnExecutor(threadPool, new String[0]);
                break;
            case R.id.ib_newhouse_plan_collect:
                if (mHouse != null) {
                    // Set before onClickFav so the saved or removed record includes it.
                    mHouse.setIv_full(isFull);
                    // Only codes 0 and 1 change isFav; -2 and -1 each show their own message and
                    // leave it unchanged, and any other code shows nothing.
                    int res = favDbHelper.onClickFav(mHouse);
                    switch (res) {
                        case -2:
                            ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u6536\u85cf\u4e0a\u9650\uff0c\u8acb\u5148\u53d6\u6d88\u7269\u4ef6\u540e\u518d\u9032\u884c\u6536\u85cf!");
                            break;
                        case -1:
                            ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u6536\u85cf\u5931\u6557\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
                            break;
                        case 0:
                            isFav = false;
                            ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u53d6\u6d88\u6536\u85cf!");
                            break;
                        case 1:
                            isFav = true;
                            // The logged-out case uses the toast variant with a second line in
                            // gray (0xff999999).
                            if (BaseApplication.getInstance().isHouseUserLogin()) {
                                ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u6536\u85cf\u6210\u529f!");
                            } else {
                                ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u6536\u85cf\u6210\u529f!", "(\u767b\u9304\u540e\u53ef\u6c38\u4e45\u6536\u85cf)", 0xff999999);
                            }
                            break;
                    }
                    // The icon is refreshed after every result code, even ones that did not change
                    // isFav.
                    updateFavState();
                } else {
                    // Without a house this shows the same message as the -1 result.
                    ToastUtil.showBaseToast(NewHousePlanActivity.this, "\u6536\u85cf\u5931\u6557\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the held views after the base class finishes its own teardown, loading
        // container included.
        super.onDestroy();
        MemoryUtil.releaseImageButton(ib_back);
        MemoryUtil.releaseImageButton(ibCollect);
        MemoryUtil.releaseViewGroup(ll_newhouse_plan_gaikuang);
        MemoryUtil.releaseViewGroup(ll_newhouse_plan_content);
        MemoryUtil.releaseViewGroup(ll_newhouse_plan_guihua);
        MemoryUtil.releaseViewGroup(ll_newhouse_plan_guihuacontent);
        MemoryUtil.releaseViewGroup(ll_newhouse_plan_tese);
        MemoryUtil.releaseTextView(tv_newhouse_tese_content);
        MemoryUtil.releaseViewGroup(rl_loading);
    }

}
