package com.lanvavio.android.sale.ui;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.KeywordsCountUtil;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.WeakHttpAsyncTask;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.widget.list_browser.ListBrowserWidget;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 主列表
 *
 */
@Route(path = "/sale/list")
public class SaleHouseListActivity
        extends BaseActivity
        implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {

    /**
     * The pool has no queue: the SynchronousQueue hands each task straight to a thread, so up to
     * 128 tasks run at once. Past that, DiscardOldestPolicy applies, and with an empty queue there
     * is nothing to evict, so execute is simply retried. Idle threads above the core 5 are kept
     * for Long.MAX_VALUE seconds, so in practice they are never reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    protected boolean isContainerAnimating;
    private boolean isFromSearch;
    private ListBrowserWidget listBrowserWidget;
    private LinearLayout llContainer;
    private SaleHouseListAdapter mAdapter;
    private Context mContext;
    private PullToRefreshListView mListView;
    private TextView pullToRefreshFooterText;
    private SmartRefreshLayout pullToRefreshView;
    private String regionId;
    private Dialog sortDialog;
    private int conditionSelect = 0;
    private int tag = 0;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    private int pageIndex = 1;
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<>();
    @Autowired(name = "type")
    String type = "";
    @Autowired(name = "options")
    String options = "";
    private boolean isLoadOver = true;
    private boolean isMore = true;
    private List<PageTask> taskList = new ArrayList<>();
    private boolean isArea = true;
    private boolean isRecommend = false;
    //排序文字
    private String sortText = "預設排序";
    private boolean isPerfer = false;
    private boolean isNear = false;
    private String currentKind = "0";
    private String lastKind = "";
    private boolean isFirstOpera = false;
    private boolean isFilterCheck = true;

    public void searchParams() {
        Map<String, String> reqParams = new HashMap<String, String>();
        Map cityMap = PrefUtils.getLastCity(mContext);
        // The region id is read from the last saved city. The response to this request is ignored.
        String query = "p=1&type=sale&newlist=1&news=3&regionid=" + (String) cityMap.get("id");
        reqParams.put("mobile_id", MobileUtil.getSoleId(mContext));
        reqParams.put("params", query);
        HttpHelper.postUrlCommon(mContext, Urls.URL_POST_DATA_SEARCHPARAMS, reqParams, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {

            }
        });
    }

    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Assumes the intent carries an action. A broadcast with a null action would throw
            // here.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvailable = NetWorkType.isNetworkConnected(mContext);
                //判断无网加载到有网状态
                if (isNetAvailable && !SaleHouseListActivity.this.isLoadOver) {
                    SaleHouseListActivity.this.isLoadOver = true;
                }
            }
        }
    }

    /**
     * 列表分页加載
     *
     */
    private class PageTask extends WeakHttpAsyncTask<String, Integer, String, Activity> {
        int pageNum = 0;
        boolean isRefresh = true;
        boolean clearList = false;
        boolean isCacheable = false;

        public PageTask(Activity activity, int num, boolean isRefresh,
                        boolean clearList, boolean isCacheable) {
            super(activity, num, isRefresh, clearList, isCacheable);
            // The flag is cleared here, on the thread that builds the task, so the list counts as
            // loading before the background work starts. handleResult sets it back to true. The
            // network receiver also sets it back to true once connectivity returns.
            SaleHouseListActivity.this.isLoadOver = false;
            this.pageNum = num;
            this.isRefresh = isRefresh;
            this.clearList = clearList;
            this.isCacheable = isCacheable;
        }

        @Override
        protected String doInBackground2(Activity activtiy, String... arg0) {
            if (!NetWorkType.isNetworkConnected(activtiy)) {
                return null;
            }
            // A page number of 0 or less is treated as page 1, which is how the sort dialog asks
            // for a fresh first page. On that page the keyword count and the ad show count are
            // sent.
            int currentPageNum = pageNum > 0 ? pageNum : 1;

            if (currentPageNum == 1) {
                KeywordsCountUtil.INSTANCE.sendKeywordsCount(activtiy);
            }
            if (currentPageNum == 1) {
                if (!isArea) {
                    if (!isPerfer) {
                        AdUtil.sendShowCount(activtiy, "page-2", "page-android", "page--1", null);
                    }
                } else {
                    // From search, regionId comes from the "region_id" key in the channel's filter
                    // data and stays unchanged if that key is absent. Otherwise it comes from the
                    // last chosen city. In both cases it is sent as the "page-<regionId>" tag.
                    if (SaleHouseListActivity.this.isFromSearch) {
                        // 解析從搜索頁傳過來的搜索關鍵字數據
                        Map filterList = mHouseHelper.getFilterListDataNew(mCurrentChannelId);
                        String[] filterKeyArray = (String[]) filterList.get("filterKeyArray");
                        if (filterKeyArray != null) {
                            for (int i = 0; i < filterKeyArray.length; i++) {
                                String key = filterKeyArray[i];
                                String chid = mHouseHelper.getChannelIdFilter(mCurrentChannelId, key);
                                if (key.equals("region_id")) {
                                    regionId = chid;
                                }
                            }
                        }
                    } else {
                        Map cityMap = PrefUtils.getLastCity(activtiy);
                        regionId = (String) cityMap.get("id");
                    }
                    if (!isPerfer) {
                        AdUtil.sendShowCount(mContext, "page-2", "page-android", "page-" + regionId, null);
                    }
                }
            }
            String url = "";

            // isFilterCheck starts true, so no browse record is sent until a sort choice sets it
            // to false. After that, a record is sent only while checkFilterParams() returns false.
            // lastKind is sent first and only then updated to currentKind, so each record reports
            // the previous kind.
            if (!isFilterCheck && !checkFilterParams()) {
                ALog.v("snamon", "发送..");
                listBrowserWidget.requestListBrowser("2", lastKind, isFirstOpera ? "1" : "0");
                SaleHouseListActivity.this.mListView.resetRecordForPage();
                lastKind = currentKind;
                isFirstOpera = false;
            } else {
                ALog.v("snamon", "不发送..");
            }

            // The URL builder is chosen by three flags, checked in this order: isNear wins over
            // everything, then isRecommend picks the "Sift" family, then isFromSearch with isArea
            // picks subway versus area filters. Changing the order changes which endpoint a page
            // hits.
            isMore = true;
            if (isNear) {
                url = mHouseHelper.httpHouseNearFilter(mCurrentChannelId, String.valueOf(currentPageNum), isPerfer);
            } else {
                if (!isRecommend) {
                    // 正常列表没有推荐
                    if (SaleHouseListActivity.this.isFromSearch) {
                        // 搜索列表
                        if (!isArea) {
                            url = mHouseHelper.httpHouseSuwayFilterBySale(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        } else {
                            url = mHouseHelper.httpHouseListFilterBySale(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        }
                    } else {
                        url = mHouseHelper.httpHouseListFilterNormalBySale(mCurrentChannelId,
                                String.valueOf(currentPageNum), isPerfer);
                    }
                } else {
                    // 推荐列表
                    if (SaleHouseListActivity.this.isFromSearch) {
                        if (!isArea) {
                            url = mHouseHelper.httpHouseSiftSuwayFilter(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        } else {
                            url = mHouseHelper.httpHouseSiftListFilter(mCurrentChannelId,
                                    String.valueOf(currentPageNum), isPerfer);
                        }
                    } else {
                        url = mHouseHelper.httpHouseSiftListFilterNormal(mCurrentChannelId,
                                String.valueOf(currentPageNum), isPerfer);
                    }
                }
            }
            // A cancelled task returns an empty string. handleResult treats that the same as a
            // null result.
            return isCancelled() ? "" : url;
        }

        @Override
        protected void handleResult(Activity activtiy, String result) {
            boolean isNetAvailable = NetWorkType.isNetworkConnected(activtiy);
            if (SaleHouseListActivity.this.pullToRefreshView != null) {
                SaleHouseListActivity.this.pullToRefreshView.finishRefresh();
            }
            isLoadOver = true;
            // A null or empty result covers both the offline case and cancellation. With no
            // network, the offline view replaces the list. If the network is up but the list is
            // empty, the no-result view is shown. Otherwise the loading view stays up over the
            // existing rows.
            if (TextUtil.isNull(result)) {
                if (!isNetAvailable) {
                    dismissLoading();
                    hideEmptyLayView();
                    mListView.setVisibility(View.GONE);
                    showNetLayView(
                            pullToRefreshView, R.string.empty_message_no_network,
                            R.drawable.ic_empty_no_network);
                    ToastUtil.showBaseToast(activtiy, getString(R.string.sys_network_error));
                    return;
                }
                if (mListView.getCount() == 0 || !TextUtil.isNotNull(result)) {
                    dismissLoading();
                    hideNetLayView();
                    showEmptyLayView(pullToRefreshView, R.string.empty_message_no_search_result,
                            R.drawable.bg_list_no_house);
                    mListView.setVisibility(View.GONE);
                } else {
                    showLoading(SaleHouseListActivity.this.pullToRefreshView);
                }
                return;
            }

            // Only the first page of a non-search list is cached, for 2 * 60 = 120 seconds, under
            // the key "saleList". The same condition is passed to parseData, so it knows the data
            // may be cached. Note that pageIndex, not pageNum, decides this.
            if (isCacheable && !isFromSearch && pageIndex == 1) {
                ACache.get(activtiy).put("saleList", result, 2 * 60);
            }

            parseData(result, pageNum, clearList, isRefresh, isCacheable && !isFromSearch && pageIndex == 1);
        }

        @Override
        protected void onPageStart(Activity activtiy) {
            // The full-screen loading view is shown only when the list is still empty. Load-more
            // requests show the footer progress instead. Lookup failures are ignored, since the
            // footer views may not be in the current layout.
            if (mListView.getCount() == 0) {
                showLoading(SaleHouseListActivity.this.pullToRefreshView);
            }
            if (!isRefresh) {
                try {
                    pullToRefreshFooterText = (TextView) findViewById(R.id.tvFooterMore);
                    pullToRefreshFooterText
                            .setText(R.string.pull_to_refresh_refreshing_label);
                    pullToRefreshFooterText.setVisibility(View.VISIBLE);
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.list_footer_progress);
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }



    class ViewHolder {
        TextView textView;
    }

    /**
     * for dialog adapter
     *
     */
    private class DialogAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private String tag;
        private String[] data;
        private Context context;
        protected LayoutInflater inflater;

        private DialogAdapter(Context context, String[] data, String tag) {
            this.context = context;
            this.data = data;
            this.tag = tag;
            // The inflater is taken from the activity context rather than the context passed in.
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int arg0) {
            return data[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the row at selectedPosition is drawn in the base colour. Its default of -1
            // means no row is highlighted until setSelectedPosition is called.
            if (selectedPosition == position) {
                holder.textView.setTextColor(getResources().getColor(R.color.base_color));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.textView.setText(data[position]);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = ((TextView) v).getText().toString().trim();
                    // The sort is chosen by matching the row's visible text, so these strings must
                    // stay the same as the dialog's labels. Rent and price labels share the order
                    // codes 11 and 12. The default label sends code 90 and shows no toast. Text
                    // that matches no label leaves the order unchanged, but still reloads the
                    // list.
                    if (tag != null) {
                    /*
                     * 排序
					 */
                        if (tag.equals("sort")) {
                            conditionSelect = 1;
                            if (value != null) {
                                if (value.equals("租金從低到高")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                                    ToastUtil.showBaseToast(mContext, "租金從低到高排序");
                                } else if (value.equals("租金從高到低")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                                    ToastUtil.showBaseToast(mContext, "租金從高到低排序");
                                } else if (value.equals("坪數從小到大")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "21");
                                    ToastUtil.showBaseToast(mContext, "坪數從小到大排序");
                                } else if (value.equals("坪數從大到小")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "22");
                                    ToastUtil.showBaseToast(mContext, "坪數從大到小排序");
                                } else if (value.equals("刊登時間優先")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "32");
                                    ToastUtil.showBaseToast(mContext, "刊登時間從新到舊排序");
                                } else if (value.equals("價格從低到高")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                                    ToastUtil.showBaseToast(mContext, "價格從低到高排序");
                                } else if (value.equals("價格從高到低")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                                    ToastUtil.showBaseToast(mContext, "價格從高到低排序");
                                } else if (value.equals("預設排序")) {
                                    mHouseHelper.setOrderBy(mCurrentChannelId, "90");
                                }
                            }
                            // If the floating container is hidden, it is shown again with an
                            // animation, and isContainerAnimating is raised. The animation
                            // callbacks in this class leave that flag unchanged.
                            if (SaleHouseListActivity.this.llContainer.getVisibility() == View.GONE) {
                                final Animation animation = AnimationUtils
                                        .loadAnimation(SaleHouseListActivity.this,
                                                R.anim.floating_action_button_show);
                                animation.setAnimationListener(SaleHouseListActivity.this);
                                llContainer.setVisibility(View.VISIBLE);
                                llContainer.startAnimation(animation);
                                isContainerAnimating = true;
                            }
                            sortText = value;
                        /*
                         * clear list
						 */
                            if (mAdapter != null) {
                                mListData.clear();
                                mAdapter.clearData();
                                showLoading(SaleHouseListActivity.this.pullToRefreshView);
                            }
                            isFilterCheck = false;
                            // request again
                            taskList.clear();
                            // Page 0 maps to page 1 in doInBackground2. isRefresh=true skips the
                            // footer spinner. isCacheable=false keeps a sorted list out of the
                            // "saleList" cache. The counters are reset together with this request.
                            PageTask task = new PageTask(SaleHouseListActivity.this, 0, true,
                                    false, false);
                            mItemTotal = 0;
                            pageIndex = 1;
                            // Running on the shared pool lets the request go in parallel. The
                            // plain execute() call is kept for API levels below 11.
                            if (Build.VERSION.SDK_INT >= 11) {
                                task.executeOnExecutor(threadPool);
                            } else {
                                task.execute();
                            }
                            taskList.add(task);
                            // dismiss
                            if (sortDialog != null) {
                                sortDialog.dismiss();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

    }


    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    private class AddSearchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Expects the search text as the first argument. Calling execute() with no arguments
            // throws ArrayIndexOutOfBoundsException. The second argument to search2db is the
            // inverse of isArea.
            String text = arg0[0];
            mHouseHelper.search2db(text, !isArea);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}
