/*
 * Shows the user's saved houses for one category page, read from a local favourites database
 * helper on a background task and shown through a list adapter that calls back into this fragment
 * for taps, long presses and an emptied list. The page index from the arguments picks the
 * category: 0 loads every category together and 1 to 4 load one. The same index drives upload, the
 * browse button's target and whether the sort bar shows. Pull-to-refresh uploads favourites
 * through SyncTask when online and logged in, and SyncTask then starts a LoadTask, which first
 * waits on a per-page "is_syncing" preference flag. In note-list mode a tap instead imports the
 * house into a note through the server and opens the note editor. The adapter, helper and sort map
 * are built on attach, which the lifecycle runs before onCreate and onActivityCreated use them.
 */
package com.lanvavio.android.house591.favorite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.NoteDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Note;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.ui.HouseListActivity;
import com.lanvavio.android.house591.ui.NotePostActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.XListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.android.dialog.MyToast;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavHouseFragment extends Fragment {

    /**
     * Context captured on attach; dialogs, intents, toasts, preference stores and the database
     * helper are all built from it.
     */
    private Context mContext;
    private XListView mListView;
    private FavListAdapter mAdapter;
    private FavDbHelper mFavDbHelper;
    private FavSortDialog mFavSortDialog;
    /**
     * Called with (pageIndex, current adapter count) after every load, cancel, delete and
     * clear-all, so the host can refresh its counters.
     */
    private FavHouseActivity.OnLoadFavOverListener mLoadFavOverListener; // 加載完成監聽器

    /**
     * Category selector from the "page_index" argument: 0 means all, and SyncTask maps 1, 2, 3 and
     * 4 to the type codes "1", "2", "6" and "8".
     */
    private int pageIndex = 0;
    /**
     * When true, a tap toggles the row's selection in the adapter instead of opening a detail
     * screen, and pull-to-refresh is disabled.
     */
    private boolean isEdit = false;
    /**
     * Cached root view; onCreateView inflates only while this is null and otherwise returns the
     * same view, so the listeners and view fields set there are bound once.
     */
    private View mView = null;
    private CheckBox checkBox;
    private Button btn_clear, btn_delete, btn_looking_fav;
    private LinearLayout ll_fav_bottom, ll_sort, ll_fav_space, ll_fav_load;
    private RelativeLayout rl_fav_body;
    private SmartRefreshLayout pullToRefreshView;
    /**
     * Kept so a refresh starts a new upload only when no earlier one is RUNNING; onDestroy cancels
     * it if still running.
     */
    private SyncTask syncTask = null; // 同步操作AsyncTask
    /**
     * Shared by loadData and onActivityCreated so only one load tracked here runs at a time;
     * onDestroy cancels it if still running.
     */
    private LoadTask loadTask = null; // 加載數據AsyncTask
    /**
     * Preference store "fav_sync" holding one boolean per page under "is_syncing" plus the page
     * index, e.g. page 2 reads "is_syncing2"; LoadTask polls it and may reset it.
     */
    private SharedPreferencesUtil spUtil;
    /**
     * Sort settings with keys "type", "sort" and "click_sort"; starts as default/desc and is
     * replaced by the map the sort dialog returns.
     */
    private Map<String, String> sortMap;
    /**
     * First visible position, recorded only when scrolling goes idle; LoadTask restores it
     * together with scrollTop after each load.
     */
    private int scrollPos = 0;
    /**
     * Pixel offset of the first visible child's top, so a reload returns to the exact scroll spot
     * and not just the row.
     */
    private int scrollTop = 0;
    /**
     * When true, tapping a house imports it into a note instead of opening its detail screen.
     */
    private boolean isNoteList = false; // 是否快速筆記頁面
    /**
     * Caller tag from the "from" argument; "home_activity" or "mine_activity" choose a banner id
     * set before new-development screens open.
     */
    private String from = "";

    /**
     * Second preference store, used here only to record the time of a successful note import under
     * "note_lasttime".
     */
    private SharedPreferencesUtils mPrefs = null;
    /**
     * Kept so a tap while an import is RUNNING does not start a second one.
     */
    private ImportNoteTask importNoteTask;
    /**
     * Shown while ImportNoteTask runs and dismissed first thing in its onPostExecute, whatever the
     * outcome.
     */
    private ProgressDialog progressDialog;

    /**
     * Copy of the stored sync flag for this page, rewritten by LoadTask on each poll and set false
     * by onDestroy.
     */
    private boolean is_syncing = false;

    /**
     * 排序
     */
    private void doSort() {
        // Does nothing until both the sort map and the adapter exist; a missing "type" or "sort"
        // key reaches SortComparator as an empty string.
        if (sortMap != null && mAdapter != null) {
            String sort_type = "";
            String sort_sort = "";
            if (sortMap.containsKey("type")) {
                sort_type = sortMap.get("type");
            }
            if (sortMap.containsKey("sort")) {
                sort_sort = sortMap.get("sort");
            }
            // Sorts the list returned by getList in place, then notifyDataSetChanged redraws the
            // rows in the new order.
            Collections.sort(mAdapter.getList(), new SortComparator(sort_type, sort_sort));
            mAdapter.notifyDataSetChanged();

            // click_sort "1" is written only by the sort dialog callback, so a user's choice jumps
            // to the top once and resets to "0"; sorts run after later loads then keep the
            // restored scroll position. Example: pick a sort, flag "1", setSelection(0), flag "0".
            String click_sort = "0";
            if (sortMap.containsKey("click_sort")) {
                click_sort = sortMap.get("click_sort");
            }
            if (click_sort.equals("1")) {
                // 置頂
                sortMap.put("click_sort", "0");
                mListView.setSelection(0);
            }
        }
    }

    /**
     * Builds the per-context state: both preference stores, the favourites helper, the default
     * sort (type "default", direction "desc") and the adapter together with the listener that
     * answers its callbacks.
     */
    private void onAttachToContext(Context context) {
        mContext = context;
        spUtil = new SharedPreferencesUtil("fav_sync", context);
        mPrefs = new SharedPreferencesUtils(context, "house591");

        // 創建mFavDbHelper對象
        mFavDbHelper = new FavDbHelper(context);
        sortMap = new HashMap<String, String>();
        sortMap.put("type", "default");
        sortMap.put("sort", "desc");
        // The adapter receives the helper and this listener; its three callbacks are the only way
        // row taps, long presses and an emptied list reach this fragment.
        mAdapter = new FavListAdapter(mContext, mFavDbHelper, new OnItemFavListener() {
            @Override
            public void OnItemLongClickListener(int position) {
                // A position with no house behind it makes the long press do nothing; otherwise a
                // dialog offers cancelling the favourite or editing its remark.
                final House house = mAdapter.getHouse(position);
                if (house != null) {
                    final FavCancelDialog cancelDialog = new FavCancelDialog(mContext);
                    cancelDialog.setCancelable(true);
                    cancelDialog.show();
                    // 取消收藏
                    cancelDialog.getTv_cancel_fav().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NewGaUtils.doSendEvent(view);
                            cancelDialog.cancel();
                            // The adapter cancels the favourite first, so the count reported to
                            // the host is the count after removal.
                            mAdapter.cancelFav(house);
                            // 更新狀態
                            if (mLoadFavOverListener != null) {
                                mLoadFavOverListener.OnFreshenFavListener(pageIndex, mAdapter.getCount());
                            }
                        }
                    });
                    // 添加備註
                    if (TextUtils.isEmpty(house.getRemarks()) || house.getRemarks().trim().equals("")) {
                        cancelDialog.getTv_add_remarks().setText("添加備註");
                    } else {
                        cancelDialog.getTv_add_remarks().setText("修改備註");
                    }
                    cancelDialog.getTv_add_remarks().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NewGaUtils.doSendEvent(view);
                            cancelDialog.cancel();
                            // The remark screen gets the house title and its house code under
                            // "house_id"; the same empty-remark test then picks which analytics
                            // label is sent.
                            Intent intent = new Intent(mContext, FavRemarksActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", house.getTitle());
                            bundle.putString("house_id", house.getHouseCode());
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            Bundle eventBundle = new Bundle();
                            eventBundle.putString("action_name", "收藏備註");
                            if (TextUtils.isEmpty(house.getRemarks()) || house.getRemarks().trim().equals("")) {
                                eventBundle.putString("label_name", "添加備註");
                                MobclickAgent.onEvent(mContext, "shoucang", "shoucangbeizhu_tianjiabeizhu");
                            } else {
                                eventBundle.putString("label_name", "修改備註");
                                MobclickAgent.onEvent(mContext, "shoucang", "shoucangbeizhu_xiugaibeizhu");
                            }
                            NewGaUtils.doSendEvent(mContext, eventBundle, "GaFav");
                        }
                    });
                }
            }

            @Override
            public void OnItemClickListener(int position) {
                // In edit mode a tap only toggles the row's selection through the adapter and
                // never navigates.
                if (isEdit) {
                    mAdapter.onItemClickEdit(position);
                } else {
                    final House house = mAdapter.getHouse(position);
                    // Expired houses (is_expired "1") ignore taps; appending "" turns the getter's
                    // value into a string, so the comparison works on its text whatever the return
                    // type.
                    if (house != null && !(house.getIs_expired() + "").equals("1")) {
                        if (!isNoteList) {
                            // 跳轉到房屋詳情頁面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromFav", true);
                            // The house type code picks the detail screen: "1" rent, "2" sale, "6"
                            // transfer and "8" new development. Rent and sale receive the
                            // serialized house and resource 22, rent also gets its post id and
                            // preferred flag, transfer gets only the house.
                            if (house.getHouseType().equals("1")) {
                                // 租屋
                                intent.setClass(mContext, RentDetailActivity.class);
                                bundle.putSerializable("house", mAdapter.getHouse(position));
                                bundle.putInt("resource", 22);
                                intent.putExtra("post_id", house.getHousePostId());
                                intent.putExtra("preferred", house.getPreferred());
                                MobclickAgent.onEvent(mContext, "shoucangliebiaoye", "chakanxiangqing_zuwuxiangqingye");
                                NewGaUtils.doSendEvent(mContext, "收藏列表頁", "查看詳情", "租屋詳情頁");
                            } else if (house.getHouseType().equals("2")) {
                                // 售屋
                                intent.setClass(mContext, SaleHouseDetailActivity.class);
                                bundle.putSerializable("house", mAdapter.getHouse(position));
                                bundle.putInt("resource", 22);
                                MobclickAgent.onEvent(mContext, "shoucangliebiaoye", "chakanxiangqing_shouwuxiangqingye");
                                NewGaUtils.doSendEvent(mContext, "收藏列表頁", "查看詳情", "售屋詳情頁");
                            } else if (house.getHouseType().equals("6")) {
                                // 頂讓
                                intent.setClass(mContext, HouseDetailActivity.class);
                                bundle.putSerializable("house", mAdapter.getHouse(position));
                                MobclickAgent.onEvent(mContext, "shoucangliebiaoye", "chakanxiangqing_dingrangxiangqingye");
                                NewGaUtils.doSendEvent(mContext, "收藏列表頁", "查看詳情", "頂讓詳情頁");
                            } else if (house.getHouseType().equals("8")) {
                                // 新建案
                                intent.setClass(mContext, NewHouseDetailPlusActivity.class);
                                // New developments receive only the house code as "post_id", not
                                // the serialized house.
                                bundle.putString("post_id", mAdapter.getHouse(position).getHouseCode());
                                MobclickAgent.onEvent(mContext, "shoucangliebiaoye", "chakanxiangqing_xinjiananxiangqingye");
                                NewGaUtils.doSendEvent(mContext, "收藏列表頁", "查看詳情", "新建案詳情頁");

                                // Only the two caller tags set a banner id for tracking; any other
                                // tag sets none.
                                if (!TextUtils.isEmpty(from) && from.equals("home_activity")) {
                                    BannerTracking.setBannerId(mContext, "3233");
                                } else if (from.equals("mine_activity")) {
                                    BannerTracking.setBannerId(mContext, "3236");
                                }
                            }
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else if (NetWorkType.isNetworkConnected(mContext)) {
                            // 快速筆記頁面
                            if (importNoteTask == null || importNoteTask.getStatus() != AsyncTask.Status.RUNNING) {
                                // 顯示進度對話框
                                progressDialog = ProgressDialog.show(mContext, "", "筆記數據導入中...", true);
                                progressDialog.setCancelable(true);
                                importNoteTask = new ImportNoteTask();
                                // From API 11 executeOnExecutor with THREAD_POOL_EXECUTOR runs the
                                // task in parallel instead of queueing it behind other AsyncTasks
                                // on the default serial executor; older versions use execute. The
                                // same pattern recurs in every task start below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    importNoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, house);
                                } else {
                                    importNoteTask.execute(house);
                                }
                            }
                        } else {
                            // Without a network the import is not attempted and only an error
                            // toast is shown.
                            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                        }
                    }
                }
            }

            @Override
            public void OnClearAllFavListener() {
                // The adapter reports that its list is now empty: hide the list and body, show the
                // empty placeholder, then report the count to the host.
                mListView.setVisibility(View.GONE);
                rl_fav_body.setVisibility(View.GONE);
                ll_fav_space.setVisibility(View.VISIBLE);
                if (null != mLoadFavOverListener) {
                    mLoadFavOverListener.OnFreshenFavListener(pageIndex, mAdapter.getCount());
                }
            }
        });
    }

    /**
     * 獲取收藏的數量
     */
    public int getFavCount() {
        // Returns 0 before attach, while the adapter is still null.
        if (null != mAdapter) {
            return mAdapter.getCount();
        }
        return 0;
    }

    /**
     * 加載數據
     */
    public void loadData() {
        // A new LoadTask starts only when the tracked one is not RUNNING, so repeated calls during
        // a load are ignored.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new LoadTask(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                loadTask.execute();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when the adapter is still empty. onResume calls loadData right after this,
        // and the RUNNING check there keeps a second task from starting while this one is in
        // flight.
        if (mAdapter.getCount() == 0) {
            if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new LoadTask(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    loadTask.execute();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lifecycle hook where the adapter, helper, preferences and sort map are first built.
        onAttachToContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 獲取通過Bundle傳遞進來的參數
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Each argument keeps its default when absent: page 0, note mode off, and an empty
            // caller tag.
            pageIndex = bundle.containsKey("page_index") ? bundle.getInt("page_index") : 0;
            isNoteList = bundle.containsKey("is_note_list") ? bundle.getBoolean("is_note_list") : isNoteList;
            from = bundle.containsKey("from") ? bundle.getString("from") : "";
        }

        // 創建自定義排序對話框
        mFavSortDialog = new FavSortDialog(mContext, pageIndex, new OnSortItemClickListener() {
            @Override
            public void onSortItemClickListener(Map<String, String> map) {
                if (map != null) {
                    sortMap = map;
                    sortMap.put("click_sort", "1");
                    // 執行排序方法
                    doSort();
                }
                if (mFavSortDialog.isShowing()) {
                    mFavSortDialog.dismiss();
                }
            }
        });
        mFavSortDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 只在首次創建時初始化視圖
        if (mView == null) {
            // Inflated with a null parent, so the container's layout parameters are not applied to
            // the root view.
            mView = inflater.inflate(R.layout.fragment_fav_house, null);
            mListView = (XListView) mView.findViewById(R.id.fav_list_view);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // The position is recorded only when scrolling stops, but the first child's
                    // top offset is recorded on every scroll-state change; both feed
                    // setSelectionFromTop after each load.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        scrollPos = mListView.getFirstVisiblePosition();
                    }
                    if (mListView.getChildCount() > 0) {
                        View v = mListView.getChildAt(0);
                        scrollTop = (v == null) ? 0 : v.getTop();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
            // The same adapter built on attach is bound here once, so data loaded before the view
            // existed appears immediately.
            mListView.setAdapter(mAdapter);

            // 排序
            ll_sort = (LinearLayout) mView.findViewById(R.id.fav_sort);
            ll_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    // Opens the sort dialog only if it is not already showing, so repeated taps
                    // never stack dialogs.
                    if (mFavSortDialog != null && !mFavSortDialog.isShowing()) {
                        mFavSortDialog.show();
                    }
                }
            });

            // 逛逛房子
            btn_looking_fav = (Button) mView.findViewById(R.id.btn_looking_fav);
            btn_looking_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Opens the listing screen for the current page: 0 and 1 go to rent with
                    // channel "1", 2 to sale with "2", 3 to the general list as "ding" with "6", 4
                    // to the new-development list with no extras. Any other index sets no target
                    // class.
                    switch (pageIndex) {
                        case 0:
                        case 1:
                            // The rent screen comes from cached values: "rent_list_new_ui" equal
                            // to "1" always picks the new screen; otherwise the new screen is used
                            // only when the cached market name is "台北市" or "新北市". A missing name
                            // becomes "0", which selects the older list.
                            ACache m_cache = ACache.get(mContext);
                            String market_name = m_cache.getAsString("market_name");
                            if (market_name == null) {
                                market_name = "0";
                            }

                            String rent_ui = m_cache.getAsString("rent_list_new_ui");
                            if (!TextUtils.isEmpty(rent_ui) && rent_ui.equals("1")) { //開啟新版租屋列表
                                intent.setClass(mContext, NewRentHouseActivity.class);
                            } else {
                                if (market_name.equals("台北市") || market_name.equals("新北市")) { //開啟新版租屋列表
                                    intent.setClass(mContext, NewRentHouseActivity.class);
                                } else {
                                    intent.setClass(mContext, RentHouseListActivity.class);
                                }
                            }
                            bundle.putString("type", "rent");
                            bundle.putString("channelId", "1");
                            break;
                        case 2:
                            intent.setClass(mContext, SaleHouseListActivity.class);
                            bundle.putString("type", "sale");
                            bundle.putString("channelId", "2");
                            break;
                        case 3:
                            intent.setClass(mContext, HouseListActivity.class);
                            bundle.putString("type", "ding");
                            bundle.putString("channelId", "6");
                            break;
                        case 4:
                            intent.setClass(mContext, NewHouseListActivity.class);

                            if (!TextUtils.isEmpty(from) && from.equals("home_activity")) {
                                BannerTracking.setBannerId(mContext, "3233");
                            } else if (from.equals("mine_activity")) {
                                BannerTracking.setBannerId(mContext, "3236");
                            }
                            break;
                    }

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            ll_fav_space = (LinearLayout) mView.findViewById(R.id.ll_fav_space);
            rl_fav_body = (RelativeLayout) mView.findViewById(R.id.rl_fav_body);

            // 底部編輯狀態欄
            ll_fav_bottom = (LinearLayout) mView.findViewById(R.id.ll_fav_bottom);

            // Initial visibility follows the adapter count at view creation; if no load has
            // finished yet, the empty placeholder shows until LoadTask fills the list.
            if (mAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
                rl_fav_body.setVisibility(View.VISIBLE);
                ll_fav_bottom.setVisibility(View.VISIBLE);
                ll_fav_space.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                rl_fav_body.setVisibility(View.GONE);
                ll_fav_bottom.setVisibility(View.GONE);
                ll_fav_space.setVisibility(View.VISIBLE);
            }

            checkBox = (CheckBox) mView.findViewById(R.id.fav_check_box);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Select-all is forwarded to the adapter; setAllowEdit(false) unchecks the
                    // box, which also fires this listener with false when it was checked.
                    mAdapter.setChecked(b);
                }
            });

            btn_clear = (Button) mView.findViewById(R.id.btn_clear);
            btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    // Calls the adapter's deleteOverdueFav, then reports the remaining count to
                    // the host.
                    mAdapter.deleteOverdueFav();
                    // 更新狀態
                    if (mLoadFavOverListener != null) {
                        mLoadFavOverListener.OnFreshenFavListener(pageIndex, mAdapter.getCount());
                    }
                }
            });

            btn_delete = (Button) mView.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(view);
                    // Calls the adapter's deleteCheckFav for the selected rows, then reports the
                    // remaining count to the host.
                    mAdapter.deleteCheckFav();
                    // 更新狀態
                    if (mLoadFavOverListener != null) {
                        mLoadFavOverListener.OnFreshenFavListener(pageIndex, mAdapter.getCount());
                    }
                }
            });

            ll_fav_load = (LinearLayout) mView.findViewById(R.id.ll_fav_load);
            // The loading bar stays hidden until a LoadTask's onPreExecute shows it.
            ll_fav_load.setVisibility(View.GONE);

            // 下拉刷新數據
            pullToRefreshView = (SmartRefreshLayout) mView.findViewById(R.id.fresh_layout);
            // The handler is created on the main thread here, so 300 ms after view creation any
            // running refresh animation is stopped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pullToRefreshView != null) {
                        pullToRefreshView.finishRefresh();
                    }
                }
            }, 300);
            pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(final RefreshLayout refreshLayout) {
                    if (getActivity() != null) {
                        // runOnUiThread runs the block at once when already on the main thread and
                        // posts it otherwise. Offline, the spinner stops with a network toast;
                        // logged out, a "sync failed, log in to sync" toast shows and the spinner
                        // stops; logged in, a SyncTask starts unless one is running.
                        getActivity().runOnUiThread(new Runnable() {//同步操作
                            @Override
                            public void run() {
                                if (NetWorkType.isNetworkConnected(getContext())) {
                                    if (BaseApplication.getInstance().isHouseUserLogin()) {
                                        if ((syncTask == null || syncTask.getStatus() != AsyncTask.Status.RUNNING)) {
                                            syncTask = new SyncTask();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                syncTask.execute();
                                            }
                                        }
                                    } else {//未登錄
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showBaseToast(mContext, "同步失敗!", "(登錄后可同步收藏)", 0xff999999);
                                                    pullToRefreshView.finishRefresh();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    pullToRefreshView.finishRefresh();
                                    ToastUtil.showBaseToast(mContext, "網絡異常，請檢查網絡設置");
                                }
                            }
                        });
                    }
                }
            });
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the flag copy and cancels running tasks with interruption; a cancelled AsyncTask
        // skips onPostExecute, so no view is touched after destruction.
        is_syncing = false;
        // 中止同步AsyncTask
        if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Interrupting wakes LoadTask from its sleep, which then returns null at once.
            syncTask.cancel(true);
            syncTask = null;
        }
        // 中止加載數據AsyncTask
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so favourites or remarks changed in other
        // screens appear; loadData skips if a load is already running.
        loadData();
    }

    /**
     * 同步到服務器 AsyncTask
     */
    private class SyncTask extends AsyncTask<String, String, String> {

        /**
         * The page index chooses which type codes to upload: 1 gives "1", 2 gives "2", 3 gives
         * "6", 4 gives "8", and 0 uploads all four in that order. Any other index uploads nothing.
         * All calls run on this background thread.
         */
        @Override
        protected String doInBackground(String... strings) {
            switch (pageIndex) {
                // 租屋
                case 1:
                    // 上传收藏数据
                    mFavDbHelper.syncFav("1");
                    break;
                // 售屋
                case 2:
                    // 上传收藏数据
                    mFavDbHelper.syncFav("2");
                    break;
                // 頂讓
                case 3:
                    // 上传收藏数据
                    mFavDbHelper.syncFav("6");
                    break;
                // 新建案
                case 4:
                    // 上传收藏数据
                    mFavDbHelper.syncFav("8");
                    break;
                // 全部
                case 0:
                    // 上传收藏数据
                    mFavDbHelper.syncFav("1");
                    mFavDbHelper.syncFav("2");
                    mFavDbHelper.syncFav("6");
                    mFavDbHelper.syncFav("8");
                    break;
            }
            return null;
        }

        /**
         * Runs on the main thread after the upload and starts a LoadTask with isSync true, so the
         * list reloads and a success toast appears if rows come back.
         */
        @Override
        protected void onPostExecute(String result) {
            // 重新加載數據
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoadTask(true).execute();
            }
        }
    }

    /**
     * 加載數據 AsyncTask
     */
    private class LoadTask extends AsyncTask<String, String, List<House>> {

        /**
         * True only for the load started after an upload; then a non-empty result shows the "同步成功"
         * toast.
         */
        private boolean isSync;

        public LoadTask(boolean isSync) {
            this.isSync = isSync;
        }

        @Override
        protected List<House> doInBackground(String... strings) {
            if (mFavDbHelper != null) {
                // Waits while this page's stored sync flag is true, polling every 500 ms. After
                // more than 30 s (30 * 1000 ms) it writes the flag false so a stale flag cannot
                // block loading; e.g. a flag that never clears is reset after about 61 polls and
                // the next read ends the loop.
                is_syncing = spUtil.getBoolean("is_syncing" + pageIndex);
                long start_sync = System.currentTimeMillis();
                // 等待同步結束，超過30秒則重置同步標記
                while (is_syncing) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt, such as cancel(true) from onDestroy, ends the task with
                        // null and no database read.
                        return null;
                    }

                    if ((System.currentTimeMillis() - start_sync) > 30 * 1000) {
                        is_syncing = false;
                        spUtil.setBoolean("is_syncing" + pageIndex, false);
                    }

                    if (spUtil != null) {
                        is_syncing = spUtil.getBoolean("is_syncing" + pageIndex);
                    }
                }

                // Page 0 reads every category; other pages pass the page index itself, not the
                // type code, to getHouseList.
                if (mFavDbHelper != null) {
                    if (pageIndex == 0) {
                        return mFavDbHelper.getAllHouseList();
                    } else {
                        return mFavDbHelper.getHouseList(pageIndex);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<House> houseList) {
            // The refresh spinner stops on every finish, whether the result is empty or not.
            if (pullToRefreshView != null)
                pullToRefreshView.finishRefresh();
            // A non-empty result replaces the adapter's list, forces the default descending sort
            // on page 0, applies the sort, then shows the list. The sort bar appears on pages 1 to
            // 4 and never on page 0.
            if (houseList != null && houseList.size() > 0) {
                // 更新適配器數據集合
                if (mAdapter != null) {
                    mAdapter.setList(houseList);
                }
                // 全部頁面使用默認排序
                if (pageIndex == 0) {
                    sortMap.put("type", "default");
                    sortMap.put("sort", "desc");
                }
                // 執行排序方法
                doSort();
                ll_fav_space.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                rl_fav_body.setVisibility(View.VISIBLE);
                if (pageIndex == 0) {
                    ll_sort.setVisibility(View.GONE);
                } else {
                    ll_sort.setVisibility(View.VISIBLE);
                }

                if (isSync) {
                    MyToast.showToastShort(mContext, "同步成功！", Constants.TOAST_LOCATION);
                }
            } else {
                // 清空適配器數據集合
                if (mAdapter != null) {
                    // A null result (interrupted, or no helper) is treated like an empty one: the
                    // current list is cleared and the empty placeholder is shown.
                    mAdapter.getList().clear();
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getCount() > 0) {
                        ll_fav_space.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        rl_fav_body.setVisibility(View.VISIBLE);
                        if (pageIndex == 0) {
                            ll_sort.setVisibility(View.GONE);
                        } else {
                            ll_sort.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 顯示空收藏提示
                        ll_fav_space.setVisibility(View.VISIBLE);
                        // 隱藏收藏列表
                        mListView.setVisibility(View.GONE);
                        // 隱藏排序
                        ll_sort.setVisibility(View.GONE);
                        rl_fav_body.setVisibility(View.GONE);
                    }
                }
            }
            // 加載數據完成更新狀態
            if (null != mLoadFavOverListener && mAdapter != null) {
                // The host is told the count after every load, including empty ones.
                mLoadFavOverListener.OnFreshenFavListener(pageIndex, mAdapter.getCount());
            }
            if (ll_fav_load != null) {
                ll_fav_load.setVisibility(View.GONE);
            }
            if (mListView != null) {
                // Restores the last idle scroll position and offset, so reloads after resume or
                // refresh keep the user's place.
                mListView.setSelectionFromTop(scrollPos, scrollTop);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading bar before background work; onPostExecute hides it again.
            super.onPreExecute();
            if (ll_fav_load != null) {
                ll_fav_load.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 排序選項Item點擊監聽器接口
     */
    public interface OnSortItemClickListener {
        /**
         * 當點擊排序彈出框選項時回調
         */
        public void onSortItemClickListener(Map<String, String> map);
    }

    /**
     * 設置是否允許編輯
     */
    public void setAllowEdit(boolean isEdit) {
        // isEdit is stored even when the list is empty, but edit mode and the bottom bar appear
        // only with at least one item. Leaving edit mode restores the sort bar except on page 0,
        // hides the bottom bar and unchecks select-all.
        this.isEdit = isEdit;
        if (isEdit) {
            // 允許編輯
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mAdapter.setEdit(true);
                if (ll_fav_bottom != null) {
                    ll_sort.setVisibility(View.GONE);
                    ll_fav_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 取消編輯
            if (mAdapter != null) {
                mAdapter.setEdit(false);
            }
            if (ll_fav_bottom != null) {
                if (pageIndex == 0) {
                    ll_sort.setVisibility(View.GONE);
                } else {
                    ll_sort.setVisibility(View.VISIBLE);
                }
                ll_fav_bottom.setVisibility(View.GONE);
            }
            if (checkBox != null) {
                // 設置為不選中狀態
                checkBox.setChecked(false);
            }
        }

        if (pullToRefreshView != null) {
            // Pull-to-refresh is turned off while editing and back on when editing ends.
            pullToRefreshView.setEnableRefresh(!isEdit);
        }
    }

    /**
     * 設置點擊Item按鈕監聽器接口
     */
    public interface OnItemFavListener {
        /**
         * 當點擊Item時回調
         *
         * @param position 當前位置
         */
        void OnItemClickListener(int position);

        /**
         * 當長按Item時回調
         *
         * @param position 當前位置
         */
        void OnItemLongClickListener(int position);

        /**
         * 清空所有收藏的房屋時回調(列表)
         */
        void OnClearAllFavListener();
    }

    /**
     * 設置加載完成監聽器（供外部類調用）
     */
    public void setOnLoadFavOverListener(FavHouseActivity.OnLoadFavOverListener OnLoadOverListener) {
        // Stored for later callbacks; any earlier listener is replaced.
        mLoadFavOverListener = OnLoadOverListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this Activity overload also runs the context setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * 導入筆記 ASyncTask
     */
    private class ImportNoteTask extends AsyncTask<House, Integer, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(House... arg0) {
            // Only the first house passed is used; with no house the task returns null, and
            // onPostExecute then shows the failure toast.
            if (arg0 != null && arg0.length > 0 && arg0[0] != null) {
                House house = arg0[0];
                // 將收藏的房屋屬性記錄到筆記中保存，並返回筆記記錄等數據
                String url = Urls.URL_NOTE_IMPORT + "&access_token=" + BaseApplication.getInstance().getHouseUserInfo().getAccessToken() + "&houseId=" + house.getHouseCode();
                String result = HttpUtils.GetContentFromUrl(mContext, url);
                // 解析JSON
                HashMap<String, Object> map = JsonUtils.mapperJson(result);
                if (map != null && !map.equals("null") && !map.equals("")) {
                    if (map.containsKey("status")) {
                        String status = (String) map.get("status");
                        // A missing "data" object gives an empty map, so every field below falls
                        // back to an empty string.
                        HashMap<String, Object> dataMap = map.containsKey("data") ? (HashMap<String, Object>) map.get("data") : new HashMap<String, Object>();
                        if (status.equals("1")) {
                            // 導入成功
                            String regionId = dataMap.containsKey("regionid") ? (String) (dataMap.get("regionid")) : "";
                            String sectionId = dataMap.containsKey("sectionid") ? (String) (dataMap.get("sectionid")) : "";
                            String streetId = dataMap.containsKey("streetid") ? (String) (dataMap.get("streetid")) : "";
                            String noteTitle = dataMap.containsKey("title") ? (String) (dataMap.get("title")) : "";
                            String noteRent = dataMap.containsKey("price") ? (String) (dataMap.get("price")) : "";
                            String noteArea = dataMap.containsKey("area") ? (String) (dataMap.get("area")) : "";
                            String noteFloor = dataMap.containsKey("floor") ? (String) (dataMap.get("floor")) : "";
                            String noteAllFloor = dataMap.containsKey("allfloor") ? (String) (dataMap.get("allfloor")) : "";
                            String noteRoom = dataMap.containsKey("room") ? (String) (dataMap.get("room")) : "";
                            String noteHall = dataMap.containsKey("hall") ? (String) (dataMap.get("hall")) : "";
                            String noteToilet = dataMap.containsKey("toilet") ? (String) (dataMap.get("toilet")) : "";
                            String noteLinkman = dataMap.containsKey("linkman") ? (String) (dataMap.get("linkman")) : "";
                            String noteMobile = dataMap.containsKey("mobile") ? (String) (dataMap.get("mobile")) : "";

                            String userId = BaseApplication.getInstance().getHouseUserInfo().getUserId();
                            // 筆記ID在保存前為空，保存後再賦值
                            Note note = new Note();
                            note.setNoteId("");
                            note.setUserId(userId);
                            note.setTitle(noteTitle);
                            note.setRegionId(regionId);
                            note.setSectionId(sectionId);
                            note.setStreetId(streetId);
                            note.setFloor(noteFloor);
                            note.setAllFloor(noteAllFloor);
                            note.setArea(noteArea);
                            note.setRoom(noteRoom);
                            note.setHall(noteHall);
                            note.setToilet(noteToilet);
                            note.setPrice(noteRent);
                            note.setLinkman(noteLinkman);
                            note.setMobile(noteMobile);
                            note.setRemark("");
                            note.setPhotoSrc("");

                            // Parallel string map for the database helper, using the server field
                            // names plus user_id, remark and paths, both left empty except
                            // user_id.
                            Map<String, String> noteMap = new HashMap<String, String>();
                            noteMap.put("user_id", userId);
                            noteMap.put("regionid", regionId);
                            noteMap.put("sectionid", sectionId);
                            noteMap.put("streetid", streetId);
                            noteMap.put("title", noteTitle);
                            noteMap.put("price", noteRent);
                            noteMap.put("area", noteArea);
                            noteMap.put("floor", noteFloor);
                            noteMap.put("allfloor", noteAllFloor);
                            noteMap.put("room", noteRoom);
                            noteMap.put("hall", noteHall);
                            noteMap.put("toilet", noteToilet);
                            noteMap.put("linkman", noteLinkman);
                            noteMap.put("mobile", noteMobile);
                            noteMap.put("remark", "");
                            noteMap.put("paths", "");
                            // 使用helper對象保存筆記
                            NoteDbHelper helper = NoteDbHelper.getInstance(mContext);
                            // addNote returns the new row id, which is written into both the map
                            // and the Note as a string, e.g. id 42 becomes "42"; both are then
                            // attached to the result as "noteMap" and "noteEntity".
                            long note_id = helper.addNote(noteMap);

                            noteMap.put("note_id", note_id + "");
                            note.setNoteId(note_id + "");
                            map.put("noteMap", noteMap);
                            map.put("noteEntity", note);
                        }
                    }
                }
                // The parsed map is returned whatever its status, so onPostExecute can read the
                // status and any server message.
                return map;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The progress dialog is dismissed first, before any outcome is handled.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String msg_fail = "數據導入失敗！";
            if (result != null && !result.equals("null") && !result.equals("")) {
                if (result.containsKey("status")) {
                    String status = (String) result.get("status");
                    HashMap<String, Object> dataMap = result.containsKey("data") ? ((HashMap<String, Object>) (result.get("data"))) : new HashMap<String, Object>();
                    // Status "1": the import time in milliseconds is saved, then the host activity
                    // is finished and the note editor opens with actionFlag "mdy" and the saved
                    // note. If the fragment is already detached, it stops after saving the time.
                    if (status.equals("1")) {
                        //導入成功，更新時間戳
                        if (mPrefs != null) {
                            mPrefs.set("note_lasttime", System.currentTimeMillis() + "");
                            mPrefs.save();
                        }
                        // 獲取保存的筆記對象
                        Note note = result.containsKey("noteEntity") ? (Note) (result.get("noteEntity")) : new Note();
                        if (getActivity() == null) {
                            return;
                        }
                        // 關閉當前Activity
                        getActivity().finish();
                        // 跳轉到筆記編輯頁面
                        Intent intent = new Intent();
                        intent.setClass(getContext(), NotePostActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("actionFlag", "mdy");
                        bundle.putSerializable("note", note);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (status.equals("0")) {
                        // Status "0" shows the server's data.msg, or the default failure text if
                        // absent; any other status shows nothing.
                        String my_msg = dataMap.containsKey("msg") ? (String) (dataMap.get("msg")) : msg_fail;
                        ToastUtil.showBaseToast(mContext, my_msg);
                    }
                }
            } else {
                // A null result, such as a failed request, parse or missing house, shows the
                // default failure toast.
                ToastUtil.showBaseToast(mContext, msg_fail);
            }
        }

    }
}
