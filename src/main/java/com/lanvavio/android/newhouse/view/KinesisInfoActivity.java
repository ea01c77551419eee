/*
 * Shows a list of dated titles fetched for the hid passed in the launching intent. onCreate styles
 * the header and, when extras exist and a network is connected, calls requestData. After that,
 * initView binds the KinesisInfoAdapter and shows the loading view. The success callback hides the
 * loading view, turns each "data" entry into a date and title map for the adapter, and toasts any
 * "msg". onDestroy releases the header and both views.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.adapter.KinesisInfoAdapter;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Urls;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KinesisInfoActivity extends BaseActivity {
    private HeadManage headManage;

    private ListView mList;
    private KinesisInfoAdapter mAdapter;
    private Context mContext;
    private LinearLayout ll_loading;

    /**
     * onCreate calls this last, after requestData has been issued. The success callback reads the
     * mAdapter and ll_loading values assigned here.
     */
    private void initView() {
        mList = (ListView) findViewById(R.id.kin_list);
        mAdapter = new KinesisInfoAdapter(this);
        mList.setAdapter(mAdapter);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // The loading view is shown unconditionally. When there are no extras or no network, no
        // request is made, so it stays visible.
        ll_loading.setVisibility(View.VISIBLE);
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                finish();
            }
        });
    }

    private void requestData(String houseId) {
        Map<String, String> params = new HashMap<>();
        params.put("hid", houseId);
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEW_HOUSE_KIN_INFO, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // The loader is hidden before parsing, so it disappears even when the body is
                // empty.
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    // A null object skips all handling, including the msg toast.
                    if (jsonObject != null) {
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        // Only status "1" replaces the list contents. Other statuses leave the
                        // list as it was but still reach the msg toast below.
                        if (status.equals("1")) {
                            JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                            if (jsonArray != null) {
                                List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
                                // Each entry becomes a map with only the date and title keys, and
                                // any other fields in the entry are dropped.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childJson = JSONAnalyze.getJSONObject(jsonArray, i);
                                    String date = JSONAnalyze.getJSONValue(childJson, "date");
                                    String title = JSONAnalyze.getJSONValue(childJson, "title");
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("date", date);
                                    map.put("title", title);
                                    dataList.add(map);
                                }
                                // The whole list is built first and handed over in one setList
                                // call. An empty array still calls it, with an empty list.
                                mAdapter.setList(dataList);
                            }
                        }
                        // This screen reads the "msg" key and toasts it for any status whenever it
                        // is non-empty.
                        String info = JSONAnalyze.getJSONValue(jsonObject, "msg");
                        if (!TextUtils.isEmpty(info)) {
                            MyToast.showToastShort(mContext, info, 2);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_kinesis_info);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        headManage = new HeadManage(this);
        headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
        headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.new_house_theme_color));
        headManage.ib_back.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
        // The title comes from a string resource, not from the intent.
        headManage.setTitle(getResources().getString(R.string.kin_info));
        Bundle bundle = getIntent().getExtras();
        // When there are no extras, no request is made.
        if (bundle != null) {
            String hid = "";
            if (bundle.containsKey("hid")) {
                hid = bundle.getString("hid");
            }
            if (NetWorkType.isNetworkConnected(this)) {
                requestData(hid);
            } else {
                MyToast.showToastShort(this, getResources().getString(R.string.sys_network_error), 2);
            }
        }
        // initView runs after requestData, so the list, adapter and loading view are assigned only
        // after the request has started.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            headManage.destroyResource();
        }
        MemoryUtil.releaseViewGroup(ll_loading);
        MemoryUtil.releaseViewGroup(mList);
    }
}
