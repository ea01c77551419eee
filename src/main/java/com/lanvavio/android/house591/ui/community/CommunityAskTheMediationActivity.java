/*
 * Shows a list of brokers for a community as an overlay that closes when its background layout is
 * tapped. onCreate checks connectivity, reads cid and community_name from the intent extras, and
 * starts FetchBrokersTask when cid is present. It then fills the shared list with three blank
 * entries, so the adapter has rows before any reply. The task GETs the brokers URL with the id
 * appended, parses data.items on the UI thread, and, if any brokers come back, replaces the blanks
 * and notifies the adapter. finish applies the remain animation to both sides of the transition.
 */
package com.lanvavio.android.house591.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.CommunityMediationAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.entity.CommunityMediation;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityAskTheMediationActivity extends BaseActivity implements OnClickListener
{
    private Context context;

    private String communityName;

    private ListView mediationListView;

    private List<CommunityMediation> brokers;
    private CommunityMediationAdapter brokerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden on entry and resizes the window when the keyboard does
        // show.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 安卓4.4以上版本才能使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 需要设置这个flag contentView才能延伸到状态栏
        }

        setContentView(R.layout.activity_community_ask_the_mediation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            StatusBarTint tintManager = new StatusBarTint(CommunityAskTheMediationActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            // Both bars get the touming color, not the header color that the report forms use.
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.touming)); //设置一个颜色给系统栏
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.touming));
        }

        this.context = this;
        this.mediationListView = (ListView) findViewById(R.id.mediation_list_view);
        LinearLayout mediationLayout = (LinearLayout) findViewById(R.id.mediation_layout);
        mediationLayout.setOnClickListener(this);

        // 当前网络是否正常链接
        if (NetworkUtil.isConnected(this.context))
        {
            Intent intent = this.getIntent();
            if (intent != null)
            {
                // getExtras can be null when the intent has no extras, so it is checked before
                // containsKey.
                Bundle bundle = intent.getExtras();
                String communityId = "";
                if (bundle != null && bundle.containsKey("cid"))
                {
                    communityId = bundle.getString("cid");
                }
                if (bundle != null && bundle.containsKey("community_name"))
                {
                    this.communityName = bundle.getString("community_name");
                }
                else
                {
                    this.communityName = "";
                }
                // With an empty or missing cid no request is made, and the three blank rows
                // remain.
                if (StringUtil.isNotEmpty(communityId))
                {
                    // 根据cid获取经济人信息，并更新到界面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        // From Honeycomb on, plain execute runs tasks one at a time on a shared
                        // serial executor. The thread pool lets this fetch run alongside other
                        // tasks.
                        new FetchBrokersTask(communityId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        new FetchBrokersTask(communityId).execute();
                    }
                }
            }
        }
        else
        {
            ToastUtil.show(this.context, getString(R.string.sys_network_error));
        }

        // The list is built after the task starts, yet it is ready in time, because onPostExecute
        // is posted to the UI thread and cannot run before onCreate returns. The three blank
        // entries show as empty rows until real data replaces them.
        this.brokers = new ArrayList<CommunityMediation>();
        for (int idx = 0; idx < 3; idx++) {
            CommunityMediation brokerInfo = new CommunityMediation();
            brokerInfo.setBroker_id("");
            brokerInfo.setCompany_name("");
            brokerInfo.setCompany_subbranch("");
            brokerInfo.setMedium_face_picture("");
            brokerInfo.setMobile("");
            brokerInfo.setName("");
            brokerInfo.setRent("");
            brokerInfo.setSale("");
            this.brokers.add(brokerInfo);
        }
        this.brokerAdapter = new CommunityMediationAdapter(this, this.brokers, this.communityName);
        this.mediationListView.setAdapter(this.brokerAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mediation_layout:
                CommunityAskTheMediationActivity.this.finish();
                break;
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish, so closing from the background tap, or from anything else that
        // calls finish, uses the remain animation for both the entering and the exiting screen.
        overridePendingTransition(R.anim.remain, R.anim.remain);
    }

    /**
     * 根据cid获取经济人信息
     */
    private class FetchBrokersTask extends AsyncTask<String, Void, String>
    {
        /**
         * Appended to the brokers URL. fetchBrokers reads this field and ignores its varargs,
         * which are empty because execute is called with no arguments.
         */
        private String communityId;

        public FetchBrokersTask(String communityId)
        {
            this.communityId = communityId;
        }

        @Override
        protected String doInBackground(String... params)
        {
            return fetchBrokers(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            onBrokersLoaded(result);
        }

        protected String fetchBrokers(String... params)
        {
            String url = ApiUrls.COMMUNITY_BROKERS_URL + this.communityId;
            String response = HttpUtil.get(url);
            return response;
        }

        protected void onBrokersLoaded(String response)
        {
            // A reply that StringUtil treats as empty shows the no-data toast and leaves the blank
            // rows in place.
            if (StringUtil.isEmpty(response))
            {
                ToastUtil.show(context, getString(R.string.load_over_no_data));
            }
            else
            {
                try
                {
                    JSONObject responseJson = new JSONObject(response);
                    // Only status "1" is handled. A null or missing status becomes "", and any
                    // other value leaves the list unchanged without a message.
                    String status = responseJson.isNull("status") ? "" : responseJson.getString("status");
                    if (status.equals("1")) // 请求成功
                    {
                        // data is fetched as a string and parsed again into an object. getString
                        // returns an object value's JSON text.
                        String data = responseJson.isNull("data") ? "" : responseJson.getString("data");
                        if (StringUtil.isNotEmpty(data))
                        {
                            JSONObject dataJson = new JSONObject(data);
                            JSONArray items = dataJson.isNull("items") ? null : dataJson.getJSONArray("items");
                            if (items != null)
                            {
                                List<CommunityMediation> brokers = new ArrayList<CommunityMediation>();
                                for (int idx = 0; idx < items.length(); idx++)
                                {
                                    JSONObject obj = items.getJSONObject(idx);
                                    CommunityMediation brokerInfo = new CommunityMediation();
                                    // Every field falls back to "" when it is null or missing, so
                                    // these setters never receive null. getString also turns a
                                    // number such as broker_id 42 into "42".
                                    brokerInfo.setBroker_id(obj.isNull("broker_id") ? "" : obj.getString("broker_id"));
                                    brokerInfo.setCompany_name(obj.isNull("company_name") ? "" : obj.getString("company_name"));
                                    brokerInfo.setCompany_subbranch(obj.isNull("company_subbranch") ? "" : obj.getString("company_subbranch"));
                                    brokerInfo.setMedium_face_picture(obj.isNull("medium_face_picture") ? "" : obj.getString("medium_face_picture"));
                                    brokerInfo.setMobile(obj.isNull("mobile") ? "" : obj.getString("mobile"));
                                    brokerInfo.setName(obj.isNull("name") ? "" : obj.getString("name"));
                                    brokerInfo.setRent(obj.isNull("rent") ? "" : obj.getString("rent"));
                                    brokerInfo.setSale(obj.isNull("sale") ? "" : obj.getString("sale"));
                                    brokers.add(brokerInfo);
                                }

                                // An empty items array keeps the three blank rows.
                                if (brokers.size() > 0)
                                {
                                    CommunityAskTheMediationActivity.this.brokers.clear();
                                    // After clear the list is empty, so containsAll on the
                                    // non-empty parsed list is false, and the add and the adapter
                                    // refresh always run.
                                    if (!CommunityAskTheMediationActivity.this.brokers.containsAll(brokers))
                                    {
                                        CommunityAskTheMediationActivity.this.brokers.addAll(brokers);
                                        CommunityAskTheMediationActivity.this.brokerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
