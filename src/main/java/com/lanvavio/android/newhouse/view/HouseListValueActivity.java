/*
 * Activity that shows a pull-to-refresh list of new-house listings, with HouseListController doing
 * the loading and HouseListAdapter holding the items. The "from" extra is read once in onCreate.
 * "hot", "value" and "splash" give a fixed, titled list filtered by the subscribed region, with
 * the search, map, condition and sort controls hidden. Any other value gives the NORMAL list. A
 * chosen sort order comes back through onOrderChanged, which rewrites the "o" param and reloads. A
 * connectivity receiver lives from onCreate to onDestroy, and onDestroy also releases the
 * controller, adapter and sort panel.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.config.HouseListType;
import com.lanvavio.android.newhouse.data.HouseListController;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.view.presenter.HouseListAdapter;
import com.lanvavio.android.newhouse.view.presenter.SortPanelController;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class HouseListValueActivity extends BaseActivity implements View.OnClickListener,
        FilterCallback {
    /**
     * Every branch of onCreate assigns this before the first loadData. The later null checks only
     * guard callbacks.
     */
    HouseListController listController;
    private PullToRefreshView refreshView;
    private HouseListAdapter listAdapter;
    private SortPanelController sortPanelController;
    /**
     * Same object as this; the inner receiver and the click handlers use it as their Context.
     */
    private Activity activity;
    private NetworkChangeReceiver networkReceiver;
    /**
     * getStringExtra can overwrite the "" default with null, which is why every use checks for
     * null or emptiness first.
     */
    private String fromPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_list);
        this.activity = this;
        refreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        View view = findViewById(R.id.view_list_top);
        // The top spacer is shown only from KitKat on, so that the layout leaves room under the
        // status bar set by StatusBarSpecial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // The adapter has to exist before any HouseListController, because every controller is
        // constructed with it.
        listAdapter = new HouseListAdapter(this, this, null, false);
        Bundle bundle = getIntent().getExtras();
        new HouseHelper(HouseListValueActivity.this).getCurrentChannelId(bundle, "channelId");
        findViewById(R.id.btn_list_map).setOnClickListener(this);
        findViewById(R.id.ib_list_back).setOnClickListener(this);
        findViewById(R.id.ll_newhouse_sort).setOnClickListener(this);
        // Receives this activity, which implements FilterCallback; onOrderChanged is where a
        // chosen sort order is applied.
        sortPanelController = new SortPanelController(this, this);

        fromPage = getIntent().getStringExtra("from");
        // isEmpty guards against a null extra before equals is called. For example, from="value"
        // gives a VALUE list titled accordingly, while a missing extra falls through to the NORMAL
        // branch.
        if (!TextUtils.isEmpty(fromPage) && (fromPage.equals("hot") || fromPage.equals("value") ||
                fromPage.equals("splash"))) {
            findViewById(R.id.et_search_text).setVisibility(View.GONE);
            findViewById(R.id.btn_list_map).setVisibility(View.GONE);
            findViewById(R.id.ll_condition).setVisibility(View.GONE);
            findViewById(R.id.ll_newhouse_sort).setVisibility(View.GONE);

            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setVisibility(View.VISIBLE);
            // A fresh map becomes the controller's params. "splash" uses the same VALUE type as
            // "value" and differs only in its title and the extra type=sale entry.
            Map<String, String> param = new HashMap<String, String>();
            String regionId = SubscribeStore.getRegion(this).get("id");
            if (fromPage.equals("hot")) {
                tvTitle.setText("熱銷建案");
                listController = new HouseListController(this, listAdapter, HouseListType.HOT,
                        refreshView);
            } else if (fromPage.equals("value")) {
                tvTitle.setText("超值建案");
                listController = new HouseListController(this, listAdapter, HouseListType.VALUE,
                        refreshView);
            } else if (fromPage.equals("splash")) {
                tvTitle.setText("超值推薦");
                listController = new HouseListController(this, listAdapter, HouseListType.VALUE, refreshView);
                param.put("type", "sale");
            }
            // All three fixed list kinds share the regionid filter taken from SubscribeStore.
            param.put("regionid", regionId);
            listController.setParams(param);
        } else {
            // The NORMAL list keeps all its controls, and no params are set for it here.
            listController = new HouseListController(this, listAdapter, HouseListType.NORMAL, refreshView);
        }

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
        // at once. A connected state with a still-empty adapter then triggers a second loadData.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        // The first page is requested once here. Later reloads come from pull-to-refresh,
        // refreshListData or a regained connection.
        listController.loadData(false);

        refreshView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void refreshListData() {
        if (listController != null) {
            listController.loadData(false);
        }
    }

    @Override
    public void onOrderChanged(String orderType) {
        if (listController != null) {
            Map<String, String> orderField = listController.getParams();
            orderField.put("o", orderType);
            listController.setParams(orderField);
            listController.setListMode(-1, false);
            listController.loadData(false);
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showMessage(String message, String message2) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_list_back:
                if (fromPage != null && fromPage.equals("splash")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, HouseListActivity.class);
                    activity.startActivity(intent);
                    finish();
                } else
                    finish();
                break;
            case R.id.btn_list_map:
                startActivity(new Intent(activity, HouseMapActivity.class));
                // The same "remain" animation is used for enter and exit when the map opens.
                overridePendingTransition(R.anim.remain, R.anim.remain);
                break;
            case R.id.ll_newhouse_sort:
                sortPanelController.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so returning to this screen does not pop up the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (fromPage != null && fromPage.equals("splash")) {
            Intent intent = new Intent();
            intent.setClass(activity, HouseListActivity.class);
            activity.startActivity(intent);
            finish();
        } else
            finish();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Once the activity is finishing, broadcasts are ignored, so no toast or reload
                // starts against a closing screen.
                if (HouseListValueActivity.this.isFinishing())
                    return;
                ConnectivityManager connectivityManager = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                int networkType = NetworkUtil.getNetworkType(connectivityManager);
                switch (networkType) {
                    // 0 and 1: no usable connection
                    case 0:
                    case 1:
                        ToastUtil.show(activity, activity.getString(R.string.sys_network_error));
                        break;
                    // 2 and 3: connected, reload when the list is still empty
                    case 2:
                    case 3:
                        if (listAdapter != null && listController != null) {
                            // Reloads only when the adapter holds zero items, so an already filled
                            // list is not refetched on every connectivity change.
                            if ((listAdapter.getDataSource().getItems().size()) <= 0)
                                listController.loadData(false);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registerReceiver call in onCreate. Each release is
        // null-checked because onCreate may not have reached that assignment.
        super.onDestroy();
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
        if (listController != null)
            listController.release();
        if (listAdapter != null)
            listAdapter.release();
        if (sortPanelController != null)
            sortPanelController.release();
    }
}
