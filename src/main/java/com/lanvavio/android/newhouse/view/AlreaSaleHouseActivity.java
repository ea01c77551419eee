/*
 * Shows a list of sale records fetched for the sid passed in the launching intent. onCreate styles
 * the header, reads the sid and title extras and binds an AlreaSaleAdapter to the list. It calls
 * requestData only when a network is connected; otherwise it shows a toast and the loading view
 * stays up. requestData posts the sid and, in its success callback, hides the loading view, takes
 * the header title from the response and turns each entry of the "data" array into an AlreaSale
 * bean for the adapter. onDestroy releases the header and both view groups.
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
import com.lanvavio.android.newhouse.adapter.AlreaSaleAdapter;
import com.lanvavio.android.newhouse.model.AlreaSale;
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

public class AlreaSaleHouseActivity extends BaseActivity {
    private HeadManage headManage;
    private ListView mListView;
    private Context mContext;

    private AlreaSaleAdapter mAdapter;
    private LinearLayout ll_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_alrea_sale_house);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        headManage = new HeadManage(this);
        Bundle bundle = getIntent().getExtras();
        // sid defaults to empty, so a launch with no extras still sends the request, with an empty
        // sid parameter.
        String sid = "";
        String title = "";
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // The loading view is shown before any request is made. Only the success callback in
        // requestData hides it, so without a network it stays visible.
        ll_loading.setVisibility(View.VISIBLE);
        // These calls give the shared header the new-house colours and a white back icon.
        headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
        headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.new_house_theme_color));
        headManage.ib_back.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
        if (bundle != null) {
            if (bundle.containsKey("sid")) {
                sid = bundle.getString("sid");
            } else {
                sid = "";
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            // The intent title is applied only when extras exist, and the response title replaces
            // it later.
            headManage.setTitle(title);
        }
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an event for the tapped view before finish() closes the screen.
                NewGaUtils.doSendEvent(view);
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.alrea_sale_list);
        mAdapter = new AlreaSaleAdapter(this);
        // The adapter starts empty and is filled only from requestData's callback.
        mListView.setAdapter(mAdapter);
        if (NetWorkType.isNetworkConnected(this)) {
            requestData(sid);
        } else {
            MyToast.showToastShort(this, getString(R.string.sys_network_error), 2);
        }

    }

    /**
     * Posts sid to the sale endpoint and appends the parsed rows to mAdapter. Any parse exception
     * is logged and shown as a toast, and a partly read response leaves the screen as far as it got.
     */
    private void requestData(String sid) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEW_HOUSE_REAL_SALE, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // The loader is hidden first, so it disappears even when the body is empty or
                // parsing throws.
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.GONE);
                }
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonNameObj = JSONAnalyze.getJSONObject(result);
                        String status = JSONAnalyze.getJSONValue(jsonNameObj, "status");
                        String title = JSONAnalyze.getJSONValue(jsonNameObj, "title");
                        // This runs before the status check, so the response title replaces the
                        // intent title whatever the status is.
                        headManage.setTitle(title);
                        // If status comes back null, equals throws, and the catch below shows the
                        // network-error toast.
                        if (status.equals("1")) {
                            JSONArray array = JSONAnalyze.getJSONArray(jsonNameObj, "data");
                            // A null or empty array leaves the adapter untouched, so the list
                            // stays as it was.
                            if (array != null && array.length() > 0) {
                                List<AlreaSale> mList = new ArrayList<>();
                                // All rows are collected before a single addList call, so an
                                // exception partway through the loop adds none of them.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject childJsonObj = JSONAnalyze.getJSONObject(array, i);
                                    String date = JSONAnalyze.getJSONValue(childJsonObj, "date");
                                    String kind = JSONAnalyze.getJSONValue(childJsonObj, "kind");
                                    String sale_price = JSONAnalyze.getJSONValue(childJsonObj, "sale_price");
                                    String layout = JSONAnalyze.getJSONValue(childJsonObj, "layout");
                                    String area = JSONAnalyze.getJSONValue(childJsonObj, "area");
                                    String price = JSONAnalyze.getJSONValue(childJsonObj, "price");
                                    String shape = JSONAnalyze.getJSONValue(childJsonObj, "shape");
                                    String house_age = JSONAnalyze.getJSONValue(childJsonObj, "house_age");
                                    String floor = JSONAnalyze.getJSONValue(childJsonObj, "floor");
                                    String purpose = JSONAnalyze.getJSONValue(childJsonObj, "purpose");
                                    String carport = JSONAnalyze.getJSONValue(childJsonObj, "carport");
                                    AlreaSale bean = new AlreaSale();
                                    bean.setDate(date);
                                    bean.setKind(kind);
                                    bean.setSale_price(sale_price);
                                    bean.setLayout(layout);
                                    bean.setArea(area);
                                    bean.setPrice(price);
                                    bean.setShape(shape);
                                    bean.setHouse_age(house_age);
                                    bean.setFloor(floor);
                                    bean.setPurpose(purpose);
                                    bean.setCarport(carport);
                                    mList.add(bean);
                                }
                                if (mAdapter != null) {
                                    mAdapter.addList(mList);
                                }

                            }
                        }
                        // The info text is toasted whenever it is non-empty, for a status of "1"
                        // as well as for a failed one.
                        String infoStr = JSONAnalyze.getJSONValue(jsonNameObj, "info");
                        if (!TextUtils.isEmpty(infoStr)) {
                            MyToast.showToastShort(mContext, infoStr, 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToastShort(mContext, mContext.getString(R.string.sys_network_error), 2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyResource frees the header, then the loading view and the list are handed to
        // MemoryUtil for release.
        if (headManage != null) {
            headManage.destroyResource();
        }
        MemoryUtil.releaseViewGroup(ll_loading);
        MemoryUtil.releaseViewGroup(mListView);
    }
}
