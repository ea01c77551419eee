/*
 * Shows the signed-in user's chat contacts as a paged list and lets the user open a chat or delete
 * a contact. onCreate builds the views and loads page 1. More pages are then fetched by the
 * adapter's load-more callback, by pull-to-refresh, by a local broadcast receiver and by a return
 * from ChatActivity. Every fetch goes through loadData, which sends the cached IM token with a
 * 1-based page number and turns each JSON contact into a map for ImListAdapter. The shared
 * pageIndex field is the only paging state, so callers must set or advance it before calling
 * loadData.
 */
package com.lanvavio.android.house591.im.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.im.adapter.ImListAdapter;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserReviewActivity;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvavio.im.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists chat contacts. It is its own click listener for the header buttons and its own
 * load-more listener for the adapter.
 */
public class QuestionAndAnswerActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    private Button mBtQueestionsAnswers, mBtMessageManagement;
    private LinearLayout loading;
    private ImageButton mBtBack;
    private LinearLayout lv_null;
    private RecyclerView house_list;
    private LinearLayoutManager layoutManage;
    private ImListAdapter imListAdapter;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Options for the long-press dialog. It has one entry, so the item index passed to the dialog
     * listener is never checked.
     */
    private final String[] longClickTitle = {"刪除聊天"};
    /**
     * Set by a long-press and read later by the dialogs it opens, because the anonymous listeners
     * run after the press handler has returned.
     */
    private String nickname = "";
    private String uid = "";

    private int pro = 0;
    /**
     * The same list object is handed to ImListAdapter, so the adapter's data and this field start
     * out as one list.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Page number sent as "page". Refresh and init loads reset it to 1, and onLoadMore moves it
     * forward before fetching.
     */
    private int pageIndex = 1;
    private boolean isRefresh = true;
    private SmartRefreshLayout refreshLayout;

    /**
     * Broadcast action that makes the list reload page 1 while this screen is alive.
     */
    private static final String UPDATEIMMESSAGE_ACTION = "com.lanvavio.android.house591.ui.updateImMessage";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while this
     * activity exists.
     */
    private UpdataImMessageReceiver updataImMessageReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked for before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_answer);
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 onward, so older devices keep the
        // default status bar style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Preferences read only in onActivityResult, for the sync and send flags stored under this
        // name.
        sharedPreferencesUtil = new SharedPreferencesUtil("imbysynchronization", this);

        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATEIMMESSAGE_ACTION);
        updataImMessageReceiver = new UpdataImMessageReceiver();
        registerReceiver(updataImMessageReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate did not get as far as registering the
        // receiver.
        super.onDestroy();
        if (updataImMessageReceiver != null) {
            unregisterReceiver(updataImMessageReceiver);
        }
    }

    /**
     * Opens MainActivity before finishing, so the back button lands on the main screen whatever
     * the back stack holds.
     */
    private void goBack() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Wires every view and listener before the first loadData(true). The adapter and the refresh
     * layout must exist before a response callback can touch them.
     */
    private void initView() {
        mBtQueestionsAnswers = (Button) findViewById(R.id.bt_questions_answers);
        mBtQueestionsAnswers.setOnClickListener(this);
        mBtMessageManagement = (Button) findViewById(R.id.bt_message_management);
        mBtMessageManagement.setOnClickListener(this);

        loading = (LinearLayout) findViewById(R.id.ll_first_load);

        mBtBack = (ImageButton) findViewById(R.id.bt_back);
        mBtBack.setOnClickListener(this);

        lv_null = (LinearLayout) findViewById(R.id.ll_list_null);
        house_list = (RecyclerView) findViewById(R.id.house_list);
        layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(RecyclerView.VERTICAL);
        house_list.setLayoutManager(layoutManage);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.im_list_refresh);

        // Built with the shared list field and the item layout. The adapter's load-more module
        // calls onLoadMore when the list is scrolled to its end.
        imListAdapter = new ImListAdapter(R.layout.item_im_list, list, this);
        house_list.setAdapter(imListAdapter);
        setAdapterItemLongClick();
        setAdapterItemClick();
        imListAdapter.getLoadMoreModule().setOnLoadMoreListener(this);

        // Pull-to-refresh goes back to page 1 and runs an init load, which replaces the adapter
        // data instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });

        loadData(true);
    }

    /**
     * Fetches one page of 15 contacts for the current pageIndex. With init true, the page replaces
     * the adapter's data; with init false, it is appended for load-more. When offline it shows the
     * empty view and hides the list without making a request.
     */
    private void loadData(boolean init) {
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error));
            // Moves the page back one step, so a load-more that failed here asks for the same page
            // next time. A later init load or refresh sets it to 1 again.
            pageIndex--;
            if (init) {
                refreshLayout.finishRefresh();
            } else {
                imListAdapter.getLoadMoreModule().loadMoreFail();
            }
            if (imListAdapter.getData().isEmpty()) {
                lv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            // An init call forces page 1 even if pageIndex was changed elsewhere, and hides the
            // first-load placeholder.
            if (init) {
                loading.setVisibility(View.GONE);
                pageIndex = 1;
            }
            Map<String, String> paramsMap = new HashMap<>();
            // The token comes from the "CacheIM" preferences under "keyToken". A code of 4001 in
            // the reply sends control to TwImClient below.
            paramsMap.put("token", SPUtil.getInstance("CacheIM").getString("keyToken"));
            paramsMap.put("limit", "15");
            paramsMap.put("page", "" + pageIndex);
            HttpHelper.getUrlCommon(this, "https://im.example/chat/users", paramsMap, new CommonResultCallBack() {

                // Ends the refresh spinner for an init load, or steps the page back and marks
                // load-more as failed so it can fire again.
                @Override
                public void onFailed() {
                    super.onFailed();
                    if (init) {
                        refreshLayout.finishRefresh();
                    } else {
                        pageIndex--;
                        imListAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Every parse error lands in the empty catch at the end, which drops the rest
                    // of the page without any message.
                    try {
                        loading.setVisibility(View.GONE);
                        JSONObject jo = JSONAnalyze.getJSONObject(response);
                        String code = jo.getString("code");
                        if ("200".equals(code)) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            lv_null.setVisibility(View.GONE);

                            // Each contact becomes a map whose keys the adapter reads. For
                            // example, uid "12" with an object content of type "text" gives
                            // typevalue "", last_content from content.content, and an empty
                            // "content".
                            JSONArray arry = JSONAnalyze.getJSONArray(jo, "data");
                            if (arry != null && arry.length() > 0) {
                                List<Map<String, Object>> orderlist = new ArrayList<>();
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject item = JSONAnalyze.getJSONObject(arry, i);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("uid", JSONAnalyze.getJSONValue(item, "uid"));
                                    map.put("nickname", JSONAnalyze.getJSONValue(item, "nickname"));
                                    map.put("avatar", JSONAnalyze.getJSONValue(item, "avatar"));
                                    map.put("new_msg_count", JSONAnalyze.getJSONValue(item, "new_msg_count"));
                                    map.put("last_time", JSONAnalyze.getJSONValue(item, "last_time"));
                                    map.put("type", JSONAnalyze.getJSONValue(item, "type"));
                                    // Assumes that a non-empty content is a JSON object. If it is
                                    // a plain string, the cast throws and the outer catch ends the
                                    // page at this item.
                                    if (!JSONAnalyze.getJSONValue(item, "content").equals("")) {
                                        JSONObject content1 = (JSONObject) item.get("content");
                                        String typevalue = JSONAnalyze.getJSONValue(content1, "type");
                                        // Safety-hint entries keep their title, body and link from
                                        // the nested data object, under the map keys the adapter
                                        // shows instead of a last message.
                                        if ("safe_hint".equals(typevalue)) {
                                            JSONObject content = (JSONObject) item.get("content");
                                            map.put("typevalue", typevalue);
                                            JSONObject item_data = JSONAnalyze.getJSONObject(content, "data");
                                            map.put("title", JSONAnalyze.getJSONValue(item_data, "title"));
                                            map.put("content", JSONAnalyze.getJSONValue(item_data, "content"));
                                            map.put("link", JSONAnalyze.getJSONValue(item_data, "link"));
                                        } else {
                                            // An empty content object adds no typevalue or message
                                            // fields, so those keys stay absent from the map.
                                            if (content1.length() > 0) {
                                                map.put("typevalue", "");
                                                String img_url = JSONAnalyze.getJSONValue(content1, "img_url");
                                                String thumbnail_url = JSONAnalyze.getJSONValue(content1, "thumbnail_url");
                                                String extra = JSONAnalyze.getJSONValue(content1, "extra");
                                                String last_content = JSONAnalyze.getJSONValue(content1, "content");
                                                String title = JSONAnalyze.getJSONValue(content1, "title");
                                                map.put("img_url", img_url);
                                                map.put("thumbnail_url", thumbnail_url);
                                                map.put("extra", extra);
                                                map.put("last_content", last_content);
                                                map.put("title", title);
                                                map.put("content", "");
                                            }
                                        }
                                    } else {
                                        // With no content value, the empty string that
                                        // getJSONValue returned is stored as-is.
                                        map.put("content", JSONAnalyze.getJSONValue(item, "content"));
                                    }
                                    // Appending here is what load-more relies on. For an init
                                    // load, setNewData below then swaps the whole list for
                                    // orderlist, so only this page's items remain.
                                    imListAdapter.addData(map);
                                    orderlist.add(map);
                                }

                                // For an init load, ends the refresh spinner and replaces the
                                // data. For example, refreshing with 15 contacts already shown and
                                // 15 returned leaves exactly those 15.
                                if (init) {
                                    refreshLayout.finishRefresh();
                                    imListAdapter.setNewData(orderlist);

                                    imListAdapter.getLoadMoreModule().loadMoreComplete();

                                    // Only page 1 scrolls to the top, so refreshed results are not
                                    // shown halfway down the list.
                                    if (pageIndex == 1) house_list.scrollToPosition(0);
                                } else {
                                    imListAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                            } else {

                                // An empty first page shows the empty-state view. An empty later
                                // page keeps the current rows, and loadMoreEnd(true) stops further
                                // load-more calls.
                                if (pageIndex == 1) {
                                    refreshLayout.finishRefresh();
                                    imListAdapter.setNewData(new ArrayList<Map<String, Object>>());
                                    lv_null.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                                imListAdapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        } else if ("4001".equals(code)) {
                            // Code 4001 only asks TwImClient.requestTokenIm(true). This method
                            // does not retry the request, so the list reloads only when something
                            // triggers loadData again.
                            TwImClient.getInstance(QuestionAndAnswerActivity.this).requestTokenIm(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Called by the adapter at the bottom of the list. It advances the page before fetching, and
     * the offline branch of loadData steps it back.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex += 1;
        loadData(false);
    }

    /**
     * Opens ChatActivity for the tapped contact with request code 2, so onActivityResult can
     * reload the list when that chat returns result 2.
     */
    private void setAdapterItemClick() {
        imListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {

                // Reads the adapter's current data rather than the list field, because setNewData
                // may have replaced the list the adapter holds.
                final List<Map<String, Object>> data = adapter.getData();
                Bundle bundle = new Bundle();
                bundle.putString("target_uid", (String) data.get(position).get("uid"));
                bundle.putString("target_name", (String) data.get(position).get("nickname"));
                bundle.putString("tag_detail", "0");
                Intent intent = new Intent();
                intent.setClass(QuestionAndAnswerActivity.this, ChatActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }


    /**
     * A long-press stores the contact's nickname and uid in fields, shows a one-option menu, then
     * asks for confirmation before calling setDeleteIm with the stored uid.
     */
    private void setAdapterItemLongClick() {
        imListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull  View view, final int position) {

                // The uid is kept in a field, so a second long-press before confirming replaces
                // which contact will be deleted.
                if (imListAdapter != null) {
                    nickname = (String) imListAdapter.getData().get(position).get("nickname");
                    uid = (String) imListAdapter.getData().get(position).get("uid");
                }

                new AlertDialog.Builder(QuestionAndAnswerActivity.this)
                        .setTitle(nickname)
                        .setItems(longClickTitle, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                new AlertDialog.Builder(QuestionAndAnswerActivity.this).setTitle("確定刪除").setMessage("聊天記錄一旦被刪除將無法恢復！是否刪除聊天記錄？").setPositiveButton("是", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setDeleteIm(uid);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        }).show();
                // Returning true consumes the long-press, so the item's normal click does not also
                // fire.
                return true;
            }
        });

    }

    /**
     * Posts the target uid with the cached IM token. Only a code of "200" shows the success toast
     * and reloads page 1, and any other reply leaves the list unchanged.
     */
    private void setDeleteIm(final String uid) {
        String token = SPUtil.getInstance("CacheIM").getString("keyToken");

        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("target_uid", uid);
        paramsMap.put("token", token);
        HttpHelper.postUrlCommon(QuestionAndAnswerActivity.this, "https://im.example/messages/delLiaisonPerson", paramsMap, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String response) {

                super.onSuccess(response);

                try {
                    JSONObject jo = JSONAnalyze.getJSONObject(response);
                    String code = jo.getString("code");
                    // Reloading with init true replaces the adapter data, so the deleted contact
                    // disappears without removing it by position.
                    if (code.equals("200")) {
                        ToastUtil.showBaseToast(QuestionAndAnswerActivity.this, "刪除成功");
                        loadData(true);
                    }
                } catch (Exception ignored) {
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the ChatActivity launch above. Result 1 only reads the sync
        // preferences, and nothing in this screen changes.
        if (requestCode == 2 && resultCode == 1) {
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                String isSynchronization = sharedPreferencesUtil.getString("isSynchronization");
                String isSendIm = sharedPreferencesUtil.getString("isSendIm");

                if (isSynchronization.equals("0")) {
                    if (isSendIm.equals("1")) {
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == 2) {
            pageIndex = 1;
            loadData(true);
            imListAdapter.notifyDataSetChanged();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the back and message-management buttons have cases here. The questions-and-answers
     * button is registered but its clicks match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                goBack();
                break;
            case R.id.bt_message_management:
                // Switches to the review screen and finishes this one. The "remain" animations are
                // applied to both the enter and exit transitions.
                Intent messageRev = new Intent();
                messageRev.setClass(QuestionAndAnswerActivity.this, UserReviewActivity.class);
                startActivity(messageRev);
                finish();
                overridePendingTransition(R.anim.remain, R.anim.remain);
                break;
        }
    }

    /**
     * Inner, not static, so it can call loadData on this activity. It must therefore be
     * unregistered in onDestroy, as done above.
     */
    public class UpdataImMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null intent with the registered action reloads page 1, and the intent's
            // extras are never read.
            if (intent != null) {
                loadData(true);
            }
        }
    }


}
