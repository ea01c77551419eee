/*
 * Shows a paged list of design works fetched in the background, and lets the user refresh it, page
 * forward, open a work's album or jump to the works filter screen. Each pull-to-refresh or
 * load-more creates a DoHttpTask. The task calls DesignHelper.httpFilter with a page number,
 * parses the JSON reply with JsonUtils into a map with "status" and "data", and merges the "items"
 * into the shared adapter. The field currentPage is shared by the activity and every task, and it
 * decides which page a load-more asks for. The loading layout covers the list until the first
 * reply or a network failure is handled.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.NetworkUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.WorksAdapter;
import com.lanvavio.android.house591.base.BaseFragmentActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.Works;
import com.lanvavio.android.house591.view.XListView;
import com.lanvavio.android.house591.tool.DesignHelper;
import com.lanvavio.android.house591.widget.BaseToast;
import com.android.dialog.MyToast;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorksListActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

    static final String TAG = "DesignWorksActivity";

    private Context mContext;

    private LinearLayout mBodyLoadingLayout;

    /**
     * Performs the HTTP request for a page of works; it is called from the task's background step.
     */
    private DesignHelper mDesignHelper;

    private XListView mListView;

    private ImageButton headLeftBtn;

    private ImageButton headRightBtn;

    /**
     * Holds every works entry on screen; each task merges its results into this list by works id.
     */
    private BaseBaseAdapter<Works> mAdapter;

    /**
     * Page number that the next load-more requests. It is 0 until the first DoHttpTask is
     * constructed, which lifts it to 1. Each successful load-more then adds one, so it is 2 right
     * after the first page arrives.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView or Android throws. The translucent
        // status flag lets content draw behind the status bar, and the tint manager below fills
        // that area with the header color.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        this.setContentView(R.layout.activity_works_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager mTintManager;
            mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }

        mContext = this;

        mDesignHelper = new DesignHelper(this);

        initViews();

        // Without a connection no task is started, and the loading layout is swapped for the empty
        // list at once. Otherwise the first page is loaded as a load-more (isRefresh false), so it
        // requests page 1 and appends.
        boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
        if (!isNetworkAvailable) {
            MyToast.showToastShort(mContext, getString(R.string.sys_network_error), Constants.TOAST_LOCATION);
            mBodyLoadingLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            new DoHttpTask(false).execute();
        }
    }

    private void initViews() {

        // 左上返回鍵
        headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right header button opens WorksFilterActivity with an empty bundle and finishes this
        // activity, so pressing back does not return here.
        headRightBtn = (ImageButton) findViewById(R.id.head_right_btn);
        headRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorksListActivity.this, WorksFilterActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);

                startActivity(intent);
                finish();
            }
        });

        // 取得loading layout元件
        mBodyLoadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
        mListView = (XListView) findViewById(R.id.xListView);

        // 調整loading layout和listView顯示
        mBodyLoadingLayout.setVisibility(View.VISIBLE);
        // The list stays hidden behind the loading layout until a task reports back or onCreate
        // finds no network.
        mListView.setVisibility(View.GONE);

        mAdapter = new WorksAdapter(this);
        mListView.setPullLoadEnable(true);// 是否要底部要自動載入下一頁
        mListView.setPullRefreshEnable(true);// 是否要pull refresh
        mListView.setAdapter(mAdapter);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        mListView.setXListViewListener(WorksListActivity.this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-negative id are handled, since ListView reports -1 for
                // header and footer rows. The Works entity is read from the tag of the row's title
                // view, so a row with no title view or no tag does nothing.
                if (id >= 0) {
                    TextView tv = (TextView) view.findViewById(R.id.title_tv);
                    if (tv != null) {
                        Works entity = (Works) tv.getTag();
                        if (entity != null) {
                            String url = Urls.URL_DESIGN_WORKS_ALBUM;
                            // The works and photo ids are appended to the album URL; for example,
                            // ids 12 and 34 add "&works_id=12&photo_id=34".
                            url += "&works_id=" + entity.getWorksId() + "&photo_id=" + entity.getPhotoId();

                            Intent intent = new Intent();
                            intent.setClass(WorksListActivity.this, GalleryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("isHideActionBar", "0");
                            bundle.putString("url", url);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a task that asks for page 0 and puts new items at the top.
        new DoHttpTask(true).execute();
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page held in currentPage and appends the results.
        new DoHttpTask(false).execute();
    }

    /**
     * Fetches one page in doInBackground and merges it into the adapter in onPostExecute. A
     * refresh task always requests page 0, while a load-more task requests currentPage and
     * advances it on success.
     */
    public class DoHttpTask extends AsyncTask<String, Integer, String> {
        /**
         * When true, the task requests page 0 and inserts at the top; when false, it requests
         * currentPage and appends.
         */
        boolean isRefresh = true;

        /**
         * Before the task runs, the constructor raises currentPage from 0 (or less) to 1, so the
         * first load-more requests page 1. Values above 1 are left unchanged.
         */
        public DoHttpTask(boolean refresh) {
            this.isRefresh = refresh;
            // 若頁數是0(尚未載入過)就從1開始
            currentPage = currentPage > 1 ? currentPage : 1;
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            // A lost connection returns null without a request, and onPostExecute then checks the
            // network again before parsing.
            boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);
            if (!isNetworkAvailable) {
                return null;
            } else {
                int page = 0;
                if (isRefresh) {
                    page = 0;
                } else {
                    page = currentPage;
                }
                // The raw resource works_filter and the page number, as a string, are passed to
                // DesignHelper, which returns the reply JSON.
                json = mDesignHelper.httpFilter(R.raw.works_filter, String.valueOf(page));
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(mContext);

            // The loading layout is hidden for every outcome. Each handled branch below also stops
            // both list indicators and shows the list.
            mBodyLoadingLayout.setVisibility(View.GONE);

            if (!isNetworkAvailable) {
                MyToast.showToastShort(mContext, getString(R.string.sys_network_error), Constants.TOAST_LOCATION);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setVisibility(View.VISIBLE);
            } else {
                HashMap<String, Object> hashtemp = JsonUtils.mapperJson(result);
                if (hashtemp == null || hashtemp.equals("null") || hashtemp.equals("")) {
                    MyToast.showToastShort(mContext, "獲取資訊失敗！", Constants.TOAST_LOCATION);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    // Only status "1" (success) and "0" (failure) are handled. A missing status
                    // key or any other value leaves the indicators and the list visibility as they
                    // are.
                    if (hashtemp.containsKey("status")) {
                        String status = (String) hashtemp.get("status");
                        // data is an empty map when the reply has no "data" key, so the lookups
                        // below then find nothing.
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        if (hashtemp.containsKey("data")) {
                            data = (HashMap<String, Object>) hashtemp.get("data");
                        }

                        if (status.equals("1")) {
                            // 成功

                            // 取得目前載入頁面頁數
                            if (!isRefresh) {
                                // currentPage advances before the items are read, so a load-more
                                // that returns no items still moves on a page. After page 1 it
                                // becomes 2.
                                currentPage += 1;
                            }

                            List<HashMap<String, String>> items = (List<HashMap<String, String>>) data.get("items");
                            String records = (String) data.get("records");

                            List<Works> listtemp = new ArrayList<Works>();
                            if (items != null && items.size() > 0) {
                                // Each new item is compared against every entry already in the
                                // adapter.
                                List<Works> existlist = mAdapter.getList();

                                for (int i = 0; i < items.size(); i++) {
                                    HashMap<String, String> itemtemp = items.get(i);
                                    Works entity = new Works();
                                    entity.setWorksId(itemtemp.get("works_id"));
                                    entity.setPhotoId(itemtemp.get("photo_id"));
                                    entity.setTitle(itemtemp.get("title"));
                                    entity.setPhotoSrc(itemtemp.get("photo_src"));
                                    entity.setWidth(itemtemp.get("width"));
                                    entity.setHeight(itemtemp.get("height"));

                                    // 重新比對資料，相同的取代
                                    boolean isExist = false;
                                    for (int j = 0; j < existlist.size(); j++) {
                                        Works existObj = existlist.get(j);
                                        // Two entries match when they share a non-empty works id.
                                        // The first match is overwritten in place and the item is
                                        // not added again. For example, a refresh returning ids 5,
                                        // 6 and 7 while 6 is shown replaces row 6 and keeps only 5
                                        // and 7 in listtemp.
                                        if (!entity.getWorksId().equals("") && existObj.getWorksId().equals(entity.getWorksId())) {
                                            isExist = true;
                                        } else {
                                            isExist = false;
                                        }

                                        if (isExist) {
                                            mAdapter.setList(j, entity);
                                            break;
                                        }
                                    }

                                    if (!isExist) {
                                        listtemp.add(entity);
                                    }
                                }

                                // 提示訊息
                                if (isRefresh) {
                                    // 更新頁面，顯示新增筆數
                                    if (listtemp.size() > 0) {
                                        // On a refresh the toast counts only items not already
                                        // shown; for example, 10 returned with 7 matches reports
                                        // 3.
                                        MyToast.showToastShort(mContext, "新增" + listtemp.size() + "筆資訊", Constants.TOAST_LOCATION);
                                    } else {
                                        MyToast.showToastShort(mContext, "沒有新資訊", Constants.TOAST_LOCATION);
                                    }
                                } else {
                                    // 第一頁顯示幾筆資料
                                    if (currentPage == 2) {
                                        // currentPage equals 2 only right after page 1 has loaded,
                                        // so the total from "records" is shown once, on the first
                                        // page.
                                        BaseToast.makeText(mContext, getString(R.string.houselist_result_text, records)).show();
                                    }
                                }

                                // Refresh results go to the top of the list through insertList,
                                // and load-more results go to the end through addList.
                                if (listtemp.size() > 0) {
                                    if (isRefresh) {
                                        mAdapter.insertList(listtemp);
                                    } else {
                                        mAdapter.addList(listtemp);
                                    }
                                }
                            }

                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            mListView.setRefreshTime("剛剛");

                            // Load-more is switched off and its footer hidden once the reply
                            // reports zero records, or once the adapter already holds at least
                            // that many, for example 45 records with 45 rows shown.
                            if (Integer.parseInt(records) == 0 || (mAdapter.getCount() >= Integer.parseInt(records))) {
                                mListView.setPullLoadEnable(false);// 隱藏下方載入更多欄位
                                mListView.setVisibilityFooterView(false);
                            }

                            mBodyLoadingLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else if (status.equals("0")) {
                            // 失敗
                            String msg = "";
                            // On status "0" the server's "msg" from data is shown when present,
                            // otherwise a generic failure text. currentPage does not change.
                            if (data.containsKey("msg")) {
                                msg = (String) data.get("msg");
                            } else {
                                msg = "獲取資訊失敗！";
                            }
                            MyToast.showToastShort(mContext, msg, Constants.TOAST_LOCATION);

                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            mListView.setRefreshTime("剛剛");

                            mBodyLoadingLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The loading layout reappears only while the list is empty, so refreshing or loading
            // more on a filled list keeps the rows visible.
            if (mListView.getCount() == 0) {
                mBodyLoadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
