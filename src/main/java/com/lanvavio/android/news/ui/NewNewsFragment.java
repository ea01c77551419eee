/*
 * Shows one news channel as a paged RecyclerView list. The channel's type code comes from the menu
 * list and tab position in the fragment arguments, and the first page comes either from a
 * short-lived ACache copy or from an HTTP request. getData and getCollectData send the requests,
 * and parseData and parseCollectData turn the JSON into NewsBean rows; the load-more listener
 * raises the shared page counter before each further request. Type 100 reads a favourites list
 * instead, while types 0 and 16 add a subscribe header whose state is kept in step through
 * NewsFangSubEvent on the EventBus. Ids of rows scrolled into view are gathered in readedIdList
 * and sent as one batch on lazy load, while clicks report a single id and open a detail screen
 * chosen by the row's type.
 */
package com.lanvavio.android.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.NewsFangSubEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.news.adapter.AppNewsAdapter;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.entity.NewsMenuBean;
import com.lanvavio.android.news.entity.SectionNewsBean;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewNewsFragment extends BaseFragment {
    /**
     * Argument key for the tab position; onCreateViewLazy reads it into mPage, which picks the
     * channel out of the menu list.
     */
    public static final String NEWS_DETAILS_PAGE = "NEWS_DETAILS_PAGE";
    /**
     * Argument key for the serialized menu list. newInstance leaves it out when the list is null
     * or empty, so mMenulist can be null and setData then falls back to the default type.
     */
    public static final String NEWS_DETAILS_LIST = "NEWS_DETAILS_LIST";
    private Context mContext;
    private RecyclerView rv_news;
    private AppNewsAdapter newsAdapter;
    private LinearLayout loadingLayout;
    private RelativeLayout body_empty_layout;
    private TextView tv_empty_holder;
    private ImageView iv_empty_holder;
    private TextView tv_update_num;
    private View update_Header_View;
    private View no_collect_View;
    private View fang_sub_Header_View;
    private View fang_new_sub_Header_View;
    /**
     * Page of the current or next request, starting at 1. Every refresh resets it to 1, the
     * load-more listener raises it before requesting, and cancelLoadMore lowers it again when that
     * request is not sent.
     */
    private int page = 1;
    /**
     * Printed form of the last parameter map actually sent, shared by getData and getCollectData;
     * a load-more whose map prints the same is dropped.
     */
    private String lastParam = "";
    private SharedPreferencesUtil spUtil;
    /**
     * City name last compared in onLazyPause. It starts empty, so the first pause with a saved
     * city name reloads a non-favourites channel.
     */
    private String cityName = "";
    /**
     * Tab position from the arguments, used again by onVisibleLazy to look the channel up.
     */
    private int mPage = 0;
    /**
     * Channel type code from the selected menu entry. 100 takes the favourites path, and 0 and 16
     * get subscribe headers. It stays 0 when no menu list was passed.
     */
    private int type;
    private ArrayList<NewsMenuBean> mMenulist;
    private Dialog newsSubDialog;
    /**
     * Last cached page string read by setData for the current channel.
     */
    private String cache;
    /**
     * True while a getData request is in flight; getCollectData does not consult it.
     */
    private boolean isRequesting = false;
    /**
     * Static reference handed out by getInstance, set in onCreateViewLazy and cleared in
     * onDestroy.
     */
    private static NewNewsFragment newsfrag;

    // 用于存放已阅读的文章id
    private List<String> readedIdList = new ArrayList<>();

    /**
     * Returns the fragment stored by onCreateViewLazy, or null before any view was created or
     * after that fragment's onDestroy.
     */
    public static NewNewsFragment getInstance() {
        return newsfrag;
    }

    /**
     * Sends article ids with a type code, "3" for a click and "5" for the batch of exposed ids. On
     * success of a batch the exposed-id list is cleared, so ids are sent only once.
     */
    public void sendShareGood(String id, String sendType) {
        ALog.v("newsdev", "sendShareGood , id = "+id);

        // The id is a single article id for a click, or the underscore-joined string from
        // listToString for a batch.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", sendType);
        // Only onSuccess is overridden here, so after a failed batch the ids stay in readedIdList
        // and go out again with the next batch.
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWS_NUM, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String json) {
                if ("5".equals(sendType)) {
                    readedIdList.clear();
                }
            }
        });
    }

    /**
     * 根据缓存加载当前栏目数据，首次进入或没有缓存就请求网络
     *
     * @param position
     * @param isFirst
     */
    public void setData(int position, boolean isFirst) {
        // When the list is non-empty, position must be a valid index into it, or get throws.
        if (mMenulist != null && mMenulist.size() > 0) {
            type = mMenulist.get(position).getType();
            // Each channel type has its own cache key; for example, type 16 reads news_cache16.
            // Favourites use news_cache100, which getCollectData writes.
            cache = ACache.get(mContext).getAsString("news_cache" + type);
            if (type == 100) {
                page = 1;
                // A first call always goes to the network, even when a cached page exists. Later
                // calls reuse the cache and must hide the loading layout themselves, because
                // otherwise only the request callbacks hide it.
                if (TextUtil.isNotNull(cache) && !isFirst) {
                    loadingLayout.setVisibility(View.GONE);
                    parseCollectData(cache, true);
                } else {
                    getCollectData(true);
                }

            } else {
                page = 1;
                if (TextUtil.isNotNull(cache) && !isFirst) {
                    loadingLayout.setVisibility(View.GONE);
                    parseData(cache, true);
                } else {
                    getData(true);
                }
            }

        } else {
            // Without a menu list, type keeps its current value (0 on a new fragment) and page 1
            // is requested.
            page = 1;
            getData(true);
        }

    }

    @Override
    protected void onLazyPause() {
        // When the saved city differs from the one last seen, the list reloads page 1 for the new
        // region. Favourites send no region, so they are skipped.
        String name = PrefUtils.getLastCity(mContext).get("name");
        if (TextUtil.isNotNull(name) && !cityName.equals(name) && type != 100) {
            cityName = name;
            page = 1;
            loadingLayout.setVisibility(View.VISIBLE);
            getData(true);
        }
        super.onLazyPause();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Flushes any exposed ids gathered so far as one batch with type code 5.
        sendShareGood();
    }

    @Override
    protected void onVisibleLazy() {
        super.onVisibleLazy();
        // Each time the favourites tab becomes visible, it refetches page 1 from the network;
        // other channels keep the rows they have.
        if (mMenulist != null && mMenulist.size() > 0) {
            type = mMenulist.get(mPage).getType();
            if (type == 100) {
                page = 1;
                getCollectData(true);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept only until onCreateViewLazy, which replaces it with the host activity.
        mContext = context;
    }

    @Override
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_app_news);
        // The static instance points at the newest fragment whose view was created, until that
        // fragment is destroyed, and is what getInstance returns.
        newsfrag = this;
        mContext = getLifecycleActivity();
        // EventBus throws when an already registered subscriber registers again, so the state is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before setData, which uses loadingLayout, the adapter and the header
        // views it creates.
        initView();
        // Arguments are expected to be set, as newInstance does; getArguments returns null on a
        // fragment built without them.
        mPage = getArguments().getInt(NEWS_DETAILS_PAGE);
        // Null when newInstance got no list or an empty one.
        mMenulist = (ArrayList<NewsMenuBean>) getArguments().getSerializable(NEWS_DETAILS_LIST);
        setData(mPage, true);
    }

    /**
     * Builds the arguments that onCreateViewLazy reads: the tab position and the channel list it
     * indexes into.
     */
    public static NewNewsFragment newInstance(int pagePosition, ArrayList<NewsMenuBean> mchannellist) {
        Bundle bundle = new Bundle();
        bundle.putInt(NEWS_DETAILS_PAGE, pagePosition);
        if (mchannellist != null && mchannellist.size() > 0) {
            bundle.putSerializable(NEWS_DETAILS_LIST, mchannellist);
        }
        NewNewsFragment fragment = new NewNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyViewLazy() {
        // Unregistering together with the view stops subscription events from reaching a fragment
        // whose adapter and headers are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyViewLazy();
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still refers to this fragment, so a newer fragment's instance is
        // not dropped.
        if (newsfrag == this) {
            newsfrag = null;
        }
        super.onDestroy();
    }

    /**
     * Undoes the increment made by the load-more listener and marks load-more as failed; a refresh
     * made no increment, so nothing changes. Example: the listener moves page from 2 to 3, the
     * request is skipped, and page returns to 2.
     */
    private void cancelLoadMore(boolean isRefresh) {
        if (!isRefresh) {
            page = page - 1;
            newsAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * Applies a subscription change. On type 0, every row's section_subscribe flag becomes 1 or 0,
     * and an unsubscribe also removes the fresh-article header. On type 16, a subscribe removes
     * the subscribe header. Other types and a null event are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsFangSubEvent event) {
        if (type == 0 && event != null) {
            if (event.getIsSub()) {
                List<NewsBean> list = newsAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    NewsBean bean = list.get(i);
                    bean.setSection_subscribe("1");
                }
                newsAdapter.notifyDataSetChanged();
            } else {
                newsAdapter.removeHeaderView(fang_new_sub_Header_View);
                List<NewsBean> list = newsAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    NewsBean bean = list.get(i);
                    bean.setSection_subscribe("0");
                }
                newsAdapter.notifyDataSetChanged();
            }

        } else if (type == 16 && event != null) {
            if (event.getIsSub())
                newsAdapter.removeHeaderView(fang_sub_Header_View);
        }
    }

    private void initView() {
        rv_news = findViewById(R.id.rv_news);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        body_empty_layout = findViewById(R.id.body_empty_layout);
        tv_empty_holder = findViewById(R.id.tv_empty_holder);
        iv_empty_holder = findViewById(R.id.iv_empty_holder);
        // Tapping the empty or no-network placeholder retries page 1 on the path that fits the
        // channel.
        body_empty_layout.setOnClickListener(v -> {
            page = 1;
            if (type == 100) {
                getCollectData(true);
            } else {
                getData(true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_news.setLayoutManager(manager);
        ArrayList<NewsBean> mlist = new ArrayList<>();
        newsAdapter = new AppNewsAdapter(mlist);
        // Keeps the last known total per channel under newsCount plus the type, which parseData
        // compares with each new total.
        spUtil = new SharedPreferencesUtil("newsCount", mContext);
        // Each header is inflated once and reused; the adapter later adds and removes these same
        // view objects.
        update_Header_View = LayoutInflater.from(mContext).inflate(R.layout.item_news_headnum, null, false);
        no_collect_View = LayoutInflater.from(mContext).inflate(R.layout.item_news_collect, null, false);
        fang_sub_Header_View = LayoutInflater.from(mContext).inflate(R.layout.layout_news_fang_sub_head, null);
        fang_new_sub_Header_View = LayoutInflater.from(mContext).inflate(R.layout.layout_news_fang_head, null);
        tv_update_num = update_Header_View.findViewById(R.id.tv_update_num);
        rv_news.setAdapter(newsAdapter);

        /* 曝光 - 统计浏览文章的id */
        rv_news.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Layout positions count the header row, data positions do not.
                int headerCount = newsAdapter.getHeaderLayoutCount();
                // Example: with one header and layout positions 0 to 5 on screen, data indices 0
                // to 4 are checked; Math.max keeps the start at 0 while the header itself is
                // visible.
                int lastVisiblePosition = lm.findLastVisibleItemPosition() - headerCount;
                int firstVisiblePosition = Math.max(lm.findFirstVisibleItemPosition() - headerCount, 0);

                try {
                    if (newsAdapter != null && newsAdapter.getData() != null && newsAdapter.getData().size() > 0) {
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                            // The last visible position can be the load-more footer, beyond the
                            // data, so each index is checked against the size.
                            if (newsAdapter.getData().size() > i) {
                                NewsBean bean = newsAdapter.getData().get(i);
                                // The bean's exposure flag keeps a row from being recorded again
                                // while it stays in the list; new beans from parseData and
                                // parseCollectData start with it reset.
                                if (!bean.isExposure()) {
                                    // Ids are stored as strings and only once, so the same id on
                                    // two rows goes out once per batch.
                                    if (TextUtil.isNotNull(bean.getId()) && !readedIdList.contains("" + bean.getId())) {
                                        readedIdList.add("" + bean.getId());
                                    }
                                    bean.setExposure(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewsBean bean = (NewsBean) adapter.getItem(position);
            newsAdapter.notifyDataSetChanged();
            // Reports the click with type code 3 before any screen opens.
            sendShareGood(bean.getId() + "", "3");
            // 点击过后记录文章标题
            ACache mCache = ACache.get(mContext);
            if (mCache != null) {
                mCache.put(bean.getTitle() + "", "1");
            }

            // The analytics event fires only when isClickNews is 1 and isLeaveNews is empty or 1.
            // It then writes 0 to isLeaveNews, so a second click sends nothing while that value
            // stays 0.
            String isClick = mCache.getAsString("isClickNews");
            String isleave = mCache.getAsString("isLeaveNews");
            if (!TextUtils.isEmpty(isClick) && "1".equals(isClick)) {
                if (TextUtils.isEmpty(isleave) || "1".equals(isleave)) {
                    mCache.put("isLeaveNews", "0");
                    NewGaUtils.doSendEvent(mContext, "新聞", "新聞列表", "新聞詳情");
                }
            }

            // Type 8 opens the new-house article screen and, unlike the other types, needs no
            // jump_url check.
            if (TextUtil.isNotNull(bean.getType() + "") && bean.getType() == 8) {
                Intent intent = new Intent(mContext, NewHouseArticleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", bean.getJump_url());
                bundle.putString("title", bean.getTitle());
                bundle.putString("from", "hNewsOther");
                bundle.putString("post_id", bean.getJump_id() + "");
                bundle.putString("type", bean.getType() + "");
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            } else {

                // For every other type, when TextUtil.isNotNull rejects jump_url, the click only
                // reports and opens nothing.
                if (TextUtil.isNotNull(bean.getJump_url()) && TextUtil.isNotNull(bean.getType() + "")) {
                    // Type 17 rows open the video screen with the video url, video type and
                    // counters.
                    if (bean.getType() == 17) {
                        NewGaUtils.doSendEvent(mContext, "新聞", "列表頁", "影音文章");
                        //影音文章
                        Intent intent = new Intent(mContext, NewsVideoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", bean.getJump_id() + "");
                        bundle.putString("video_url", bean.getVideo_url() + "");
                        bundle.putString("video_type", bean.getVideo_type() + "");
                        bundle.putString("comefromstr", "");
                        bundle.putString("share_num", bean.getShare_num() + "");
                        bundle.putString("point_num", bean.getPraise_num() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Type 0 rows open the subject page with the jump url and title.
                        if (bean.getType() == 0) {
                            // 专题
                            Intent intent = new Intent(mContext, SubjectHtmlActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bean.getJump_url());
                            bundle.putString("comefromstr", "");
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("type", bean.getType() + "");
                            bundle.putString("from", "hBrowseNews");
                            bundle.putString("post_id", bean.getJump_id() + "");
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            // 其他
                            Intent intent;
                            // Type 18 opens the feature page and any other type opens the news
                            // page; both get the type name as the title extra and the article
                            // title as the content extra.
                            if (bean.getType() == 18) {
                                intent = new Intent(mContext, NewHousePlusFeatureHtmlActivity.class);
                            } else {
                                intent = new Intent(mContext, NewsHtmlActivity.class);
                            }
                            Bundle bundle;
                            bundle = new Bundle();
                            bundle.putString("url", bean.getJump_url());
                            bundle.putString("title", bean.getType_name());
                            bundle.putString("post_id", bean.getJump_id() + "");
                            bundle.putString("content", bean.getTitle());
                            bundle.putString("comefromstr", "");
                            bundle.putString("from", "hBrowseNews"); // 來源參數
                            bundle.putString("share_num", bean.getShare_num() + "");
                            bundle.putString("point_num", bean.getPraise_num() + "");
                            bundle.putString("type", bean.getType() + "");
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    }
                }

            }
        });
        // The page is increased before the request. When the request is skipped while another runs
        // or without network, the number is put back and loading is marked failed.
        newsAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            page = page + 1;
            if (type == 100) {
                getCollectData(false);
            } else {
                getData(false);
            }
        });
        // Registers the subscribe icon inside rows so its clicks reach the child-click listener
        // below.
        newsAdapter.addChildClickViewIds(R.id.iv_fang_sub);
        newsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if (view.getId() == R.id.iv_fang_sub) {
                    NewsBean bean = (NewsBean) adapter.getData().get(position);
                    String show = bean.getSection_subscribe();
                    // Only a row flagged 0 (not subscribed) sends the subscribe request; a flag of
                    // 1 or an empty flag does nothing.
                    if (!TextUtils.isEmpty(show) && show.equals("0")) {
                        NewGaUtils.doSendEvent(mContext, "新聞", "首頁", "訂閱");
                        subacribeNews();
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Turns one page of list JSON into NewsBean rows and updates the new-items header, the empty
     * placeholder, the stored total and, for types 0 and 16, the subscribe headers. On a refresh
     * the page replaces the adapter data; otherwise the rows are only appended with addData. Any
     * JSON error ends parsing silently, and rows already appended stay in place.
     */
    private void parseData(String obj, boolean isrefresh) {
        try {
            JSONObject object = new JSONObject(obj);
            // Missing totals count as 0, so a response without totalPage ends load-more after its
            // first page.
            int totalPage = object.isNull("totalPage") ? 0 : object.getInt("totalPage");
            int totalCount = object.isNull("total") ? 0 : object.getInt("total");
            int countOld = spUtil.getInt("newsCount" + type, 0);
            if (page == 1) {
                // Example: a stored 120 and a new total of 125 give a header reading 5, which
                // message 100 removes after 3000 ms.
                if (totalCount > countOld) {
                    tv_update_num.setText((totalCount - countOld) + "");
                    // Removing before adding keeps the header from appearing twice when page 1 is
                    // parsed again.
                    newsAdapter.removeHeaderView(update_Header_View);
                    newsAdapter.addHeaderView(update_Header_View);
                    mHandler.sendEmptyMessageDelayed(100, 3000);
                }
            }
            // An empty channel shows the placeholder; type 100 is excluded because
            // parseCollectData uses its own header for that case.
            if (totalCount == 0 && type != 100) {
                body_empty_layout.setVisibility(View.VISIBLE);
                tv_empty_holder.setText("暫時沒有內容");
                iv_empty_holder.setImageResource(R.drawable.ic_empty_closed);
            } else {
                body_empty_layout.setVisibility(View.GONE);
            }
            String section_subscribe = JSONAnalyze.getJSONValue(object, "section_subscribe");
            // The total is stored even when items is missing, so the next comparison starts from
            // it.
            spUtil.setInt("newsCount" + type, totalCount);
            // Without items, the method returns before setNewData and loadMoreEnd run.
            if (object.isNull("items")) {
                return;
            }
            ArrayList<NewsBean> mlist = new ArrayList<>();
            ArrayList<SectionNewsBean> childlist = new ArrayList<>();
            JSONObject item;
            SectionNewsBean childBean;
            JSONArray arr = object.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                item = arr.getJSONObject(i);
                // An item with section_list becomes one row of view type 4 holding its child
                // entries, and it skips all plain-article fields.
                if (arr != null
                        && !arr.getJSONObject(i).isNull("section_list")) {
                    // 有子栏目
                    // 父栏目
                    JSONObject parentobj = arr.getJSONObject(i).getJSONObject("section_list");
                    if (parentobj != null) {
                        JSONArray childarr = JSONAnalyze.getJSONArray(parentobj, "item");
                        if (childarr != null) {
                            // 如有子栏目的父栏目不为空，则添加进去
                            NewsBean bean = new NewsBean(4);
                            bean.setSectiontitle(parentobj.getString("title") + "");
                            childlist = new ArrayList<>();
                            // 子栏目
                            for (int j = 0; j < childarr.length(); j++) {
                                JSONObject childitem = JSONAnalyze.getJSONObject(childarr, j);
                                childBean = new SectionNewsBean();
                                // Null child entries are skipped. A child without a numeric type
                                // makes getInt throw, which ends parsing of the whole page.
                                if (childitem != null) {
                                    childBean.setType(childitem.getInt("type"));
                                    childBean.setTxt(JSONAnalyze.getJSONValue(childitem, "txt"));
                                    childBean.setPosition_name(JSONAnalyze.getJSONValue(childitem, "position_name"));
                                    childBean.setUrl(JSONAnalyze.getJSONValue(childitem, "url"));
                                    childBean.setImg(JSONAnalyze.getJSONValue(childitem, "img"));
                                    childBean.setIcon(JSONAnalyze.getJSONValue(childitem, "icon"));
                                    childBean.setDescription(JSONAnalyze.getJSONValue(childitem, "description"));
                                    childlist.add(childBean);
                                }
                            }
                            bean.setSectionNewslist(childlist);
                            mlist.add(bean);
                        }
                    }
                    continue;
                }

                // 无子栏目，按普通新闻处理
                JSONArray cover = JSONAnalyze.getJSONArray(item, "cover");
                String type = JSONAnalyze.getJSONValue(item, "type");
                NewsBean bean;
                // Here type is the item's own type string, which hides the field. Type 17 (video)
                // forces view type 5, and other items use their show_type as the view type.
                if ("17".equals(type)) {
                    bean = new NewsBean(5);
                } else {
                    bean = new NewsBean(item.getInt("show_type"));
                }

                bean.setBrowse_num(item.getInt("browse_num"));
                if (cover != null) {
                    try {
                        // Only one to three covers are copied; a longer array gives its first
                        // three.
                        switch (cover.length()) {
                            case 1:
                                bean.setImg_url0(cover.getString(0) + "");
                                break;
                            case 2:
                                bean.setImg_url0(cover.getString(0) + "");
                                bean.setImg_url1(cover.getString(1) + "");
                                break;
                            // An empty cover array also reaches default, where getString(0)
                            // throws; the inner catch then leaves the bean without cover images.
                            default:
                            case 3:
                                bean.setImg_url0(cover.getString(0) + "");
                                bean.setImg_url1(cover.getString(1) + "");
                                bean.setImg_url2(cover.getString(2) + "");
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
                bean.setJump_id(JSONAnalyze.getJSONValue(item, "jump_id"));
                bean.setId(JSONAnalyze.getJSONValue(item, "id"));
                bean.setJump_url(JSONAnalyze.getJSONValue(item, "jump_url"));
                // getInt throws when a count is missing or not a number, which ends parsing of the
                // rest of this page.
                bean.setPraise_num(item.getInt("praise_num"));
                bean.setShare_num(item.getInt("share_num"));
                bean.setShow_type(item.getInt("show_type"));
                bean.setSummary(JSONAnalyze.getJSONValue(item, "summary"));
                bean.setTitle(JSONAnalyze.getJSONValue(item, "title"));
                bean.setType(item.getInt("type"));
                bean.setType_name(JSONAnalyze.getJSONValue(item, "type_name"));
                bean.setIs_hot(JSONAnalyze.getJSONValue(item, "is_hot"));
                bean.setShare_num_txt(JSONAnalyze.getJSONValue(item, "share_num_txt"));
                bean.setPraise_num_txt(JSONAnalyze.getJSONValue(item, "praise_num_txt"));
                bean.setBrowse_num_txt(JSONAnalyze.getJSONValue(item, "browse_num_txt"));
                bean.setAuthor_type(JSONAnalyze.getJSONValue(item, "author_type"));
                // The video fields are read only for type 17, from the nested video object plus a
                // few top-level keys.
                if ("17".equals(type)) {
                    JSONObject videoJson = JSONAnalyze.getJSONObject(item, "video");
                    bean.setVideo_time(JSONAnalyze.getJSONValue(videoJson, "time"));
                    bean.setVideo_url(JSONAnalyze.getJSONValue(videoJson, "url"));
                    bean.setVideo_type(JSONAnalyze.getJSONValue(videoJson, "type"));
                    bean.setVideo_section(JSONAnalyze.getJSONValue(item, "video_section"));
                    bean.setVideo_num_txt(JSONAnalyze.getJSONValue(item, "play_num_third_txt"));
                    bean.setVideo_type_name(JSONAnalyze.getJSONValue(item, "video_section_name"));
                }
                bean.setImg_gif(JSONAnalyze.getJSONValue(item, "img_gif"));

                // 重置曝光状态
                bean.setExposure(false);
                // this.type is the channel, because inside the loop the plain name means the
                // item's type string.
                if (this.type == 0) {
                    bean.setSection_subscribe(section_subscribe);
                }

                mlist.add(bean);
                // Each row is appended right away and also collected in mlist, which setNewData
                // uses on a refresh.
                newsAdapter.addData(bean);
            }
            // After the loop the local string is out of scope, so type again means the channel.
            if (type == 0) {
                JSONObject freshJson = JSONAnalyze.getJSONObject(object, "section_new_article");
                // On page 1, the fresh-article header is shown unless its id equals the one stored
                // under news_fang_sub. The header's own click writes that id after opening the
                // article, so each new article is announced until it is opened once.
                if (freshJson != null && page == 1) {
                    String freshId = JSONAnalyze.getJSONValue(freshJson, "id");
                    ACache cache = ACache.get(mContext);
                    String fangID = cache.getAsString("news_fang_sub");
                    if (!TextUtils.isEmpty(fangID) && fangID.equals(freshId)) {
                        newsAdapter.removeHeaderView(fang_new_sub_Header_View);
                    } else {
                        if (fang_new_sub_Header_View != null) {
                            newsAdapter.removeHeaderView(fang_new_sub_Header_View);
                            newsAdapter.addHeaderView(fang_new_sub_Header_View);
                            fang_new_sub_Header_View.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent;
                                    Bundle bundle;
                                    intent = new Intent(mContext, NewsHtmlActivity.class);
                                    bundle = new Bundle();
                                    bundle.putString("url", "" + JSONAnalyze.getJSONValue(freshJson, "touch_url"));
                                    bundle.putString("title", "" + JSONAnalyze.getJSONValue(freshJson, "title"));
                                    bundle.putString("post_id", freshId);
                                    bundle.putString("comefromstr", "");
                                    bundle.putString("from", "hBrowseNews"); // 來源參數
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    newsAdapter.removeHeaderView(fang_new_sub_Header_View);
                                    cache.put("news_fang_sub", freshId);
                                }
                            });
                        }
                    }
                }
            } else if (type == 16) {
                JSONArray bannerArray = JSONAnalyze.getJSONArray(object, "banner");
                if (bannerArray != null && bannerArray.length() > 0 && page == 1) {
                    // For type 16, only the first banner's section_subscribe decides: 1 hides the
                    // header, and anything else shows it with a subscribe button.
                    String fangSub = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(bannerArray, 0), "section_subscribe");
                    if (!TextUtils.isEmpty(fangSub) && fangSub.equals("1")) {
                        newsAdapter.removeHeaderView(fang_sub_Header_View);
                    } else {
                        if (fang_sub_Header_View != null) {
                            ImageView iv = fang_sub_Header_View.findViewById(R.id.iv_fang_sub);
                            newsAdapter.removeHeaderView(fang_sub_Header_View);
                            newsAdapter.addHeaderView(fang_sub_Header_View);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewGaUtils.doSendEvent(mContext, "新聞", "房叔列表頁", "訂閱");
                                    subacribeNews();
                                }
                            });
                        }
                    }
                }
            }
            if (isrefresh) {
                newsAdapter.setNewData(mlist);
            }
            // Example: with totalPage 3, page 3 ends load-more, while page 2 leaves it open for
            // the next request.
            if (page >= totalPage) {
                newsAdapter.getLoadMoreModule().loadMoreEnd();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds rows the same way as parseData, but for the favourites list: there are no section
     * groups, new-items counter or subscribe headers. An empty first page shows the no-collect
     * header in place of the empty placeholder.
     */
    private void parseCollectData(String obj, boolean isRefresh) {
        try {
            JSONObject object = new JSONObject(obj);
            int totalPage = object.isNull("totalPage") ? 0 : object.getInt("totalPage");
            int totalCount = object.isNull("total") ? 0 : object.getInt("total");
            if (page == 1) {
                if (totalCount == 0) {
                    body_empty_layout.setVisibility(View.GONE);
                    newsAdapter.removeHeaderView(no_collect_View);
                    newsAdapter.addHeaderView(no_collect_View);
                }else {
                    newsAdapter.removeHeaderView(no_collect_View);
                }
            }
            if (object.isNull("items")) {
                return;
            }
            ArrayList<NewsBean> mlist = new ArrayList<>();
            JSONObject item;
            JSONArray arr = object.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                item = arr.getJSONObject(i);
                JSONArray cover = JSONAnalyze.getJSONArray(item, "cover");
                String type = JSONAnalyze.getJSONValue(item, "type");
                NewsBean bean;
                if ("17".equals(type)) {
                    bean = new NewsBean(5);
                } else {
                    bean = new NewsBean(item.getInt("show_type"));
                }

                bean.setBrowse_num(item.getInt("browse_num"));
                if (cover != null) {
                    try {
                        switch (cover.length()) {
                            case 1:
                                bean.setImg_url0(cover.getString(0) + "");
                                break;
                            case 2:
                                bean.setImg_url0(cover.getString(0) + "");
                                bean.setImg_url1(cover.getString(1) + "");
                                break;
                            default:
                            case 3:
                                bean.setImg_url0(cover.getString(0) + "");
                                bean.setImg_url1(cover.getString(1) + "");
                                bean.setImg_url2(cover.getString(2) + "");
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
                bean.setJump_id(JSONAnalyze.getJSONValue(item, "jump_id"));
                bean.setId(JSONAnalyze.getJSONValue(item, "id"));
                bean.setJump_url(JSONAnalyze.getJSONValue(item, "jump_url"));
                bean.setPraise_num(item.getInt("praise_num"));
                bean.setShare_num(item.getInt("share_num"));
                bean.setShow_type(item.getInt("show_type"));
                bean.setSummary(JSONAnalyze.getJSONValue(item, "summary"));
                bean.setTitle(JSONAnalyze.getJSONValue(item, "title"));
                bean.setType(item.getInt("type"));
                bean.setType_name(JSONAnalyze.getJSONValue(item, "type_name"));
                bean.setIs_hot(JSONAnalyze.getJSONValue(item, "is_hot"));
                bean.setShare_num_txt(JSONAnalyze.getJSONValue(item, "share_num_txt"));
                bean.setPraise_num_txt(JSONAnalyze.getJSONValue(item, "praise_num_txt"));
                bean.setBrowse_num_txt(JSONAnalyze.getJSONValue(item, "browse_num_txt"));
                bean.setAuthor_type(JSONAnalyze.getJSONValue(item, "author_type"));
                if ("17".equals(type)) {
                    JSONObject videoJson = JSONAnalyze.getJSONObject(item, "video");
                    bean.setVideo_time(JSONAnalyze.getJSONValue(videoJson, "time"));
                    bean.setVideo_url(JSONAnalyze.getJSONValue(videoJson, "url"));
                    bean.setVideo_type(JSONAnalyze.getJSONValue(videoJson, "type"));
                    bean.setVideo_section(JSONAnalyze.getJSONValue(item, "video_section"));
                    bean.setVideo_num_txt(JSONAnalyze.getJSONValue(item, "play_num_third_txt"));
                    bean.setVideo_type_name(JSONAnalyze.getJSONValue(item, "video_section_name"));
                    // Here img_gif is read only for video items, while parseData reads it for
                    // every plain item.
                    bean.setImg_gif(JSONAnalyze.getJSONValue(item, "img_gif"));
                }

                // 重置曝光状态
                bean.setExposure(false);

                mlist.add(bean);
                newsAdapter.addData(bean);

            }
            if (isRefresh) {
                newsAdapter.setNewData(mlist);
            }

            if (page >= totalPage) {
                newsAdapter.getLoadMoreModule().loadMoreEnd();
            }

        } catch (Exception e) {
            // Errors are printed here, while parseData drops them.
            e.printStackTrace();
        }

    }

    /**
     * 取得列表
     */
    private void getData(boolean isRefresh) {
        //如果正在请求服务器，阻止该请求
        if (isRequesting) {
            // A call made while another request is in flight is dropped, and for load-more the
            // page increment is undone.
            cancelLoadMore(isRefresh);
            return;
        }
        // The flag is set before the network check, so each early return below must clear it
        // again.
        isRequesting = true;

        if (!NetWorkType.isNetworkConnected(mContext)) {
            //无网络显示
            body_empty_layout.setVisibility(View.VISIBLE);
            tv_empty_holder.setText("當前無網絡");
            iv_empty_holder.setImageResource(R.drawable.ic_empty_no_network);
            isRequesting = false;
            cancelLoadMore(isRefresh);
            return;
        } else {
            //有网络隐藏
            if (null != body_empty_layout) {
                body_empty_layout.setVisibility(View.GONE);
            }
        }
        Map<String, String> params = new HashMap<>();
        // The request carries the last city's region id, the page and the channel type.
        params.put("regionid", PrefUtils.getLastCity(getLifecycleActivity()).get("id"));
        params.put("page", page + "");
        params.put("type", type + "");

        //相同条件之下不再进行网络请求
        if (!isRefresh && params.toString().equals(lastParam)) {
            isRequesting = false;
            return;
        }
        // Stored before the response arrives, so a repeated load-more for the same parameters is
        // dropped even while the first one is still pending.
        lastParam = params.toString();
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWSLIST, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (!isRefresh) {
                        // Load-more is marked complete before parsing, so parseData can still end
                        // it with loadMoreEnd when the last page arrives.
                        newsAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    // Message 101 posts a CityEvent after every answer, whether or not its status
                    // is 1.
                    mHandler.sendEmptyMessage(101);
                    loadingLayout.setVisibility((View.GONE));
                    JSONObject object = new JSONObject(json);
                    String status = object.isNull("status") ? "" : object.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = object.isNull("data") ? null : object.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // Only page 1 of a non-favourites channel is cached, with a lifetime
                            // argument of 120; setData reads it back on calls that are not the
                            // first.
                            if (type != 100) {
                                if (page == 1) {
                                    ACache.get(mContext).put("news_cache" + type, data, 120);
                                }
                            }
                            parseData(data, isRefresh);
                        }

                    }
                } catch (Exception e) {
                }
                // Cleared outside the try, so a malformed response does not block later requests.
                isRequesting = false;
            }

            @Override
            public void onFailed() {
                super.onFailed();
                if (!isRefresh) {
                    newsAdapter.getLoadMoreModule().loadMoreFail();
                }
                if (isRefresh) {
                    // Only a failed refresh sends message 101; a failed load-more marks the footer
                    // as failed instead.
                    mHandler.sendEmptyMessage(101);
                }
                isRequesting = false;
            }
        });

    }

    /**
     * 我的新聞收藏列表
     */
    private void getCollectData(boolean isRefresh) {

        // There is no in-flight guard here. A failed network check undoes the page increment for
        // load-more and shows the no-network placeholder.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            //无网络显示
            body_empty_layout.setVisibility(View.VISIBLE);
            tv_empty_holder.setText("當前無網絡");
            iv_empty_holder.setImageResource(R.drawable.ic_empty_no_network);
            cancelLoadMore(isRefresh);
            return;
        } else {
            //有网络隐藏
            body_empty_layout.setVisibility(View.GONE);
        }

        //参数相同则不进行网络请求
        Map<String, String> params = new HashMap<>();
        // Only page is sent. lastParam is shared with getData, but their maps have different keys,
        // so one path's map never matches the other's.
        params.put("page", page + "");
        if (!isRefresh && params.toString().equals(lastParam)) {
            return;
        }
        lastParam = params.toString();

        // Favourites are fetched with POST, unlike the GET used for channel lists.
        HttpHelper.postUrlCommon(mContext, Urls.URL_APP_GETFAV, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    if (!isRefresh)
                        newsAdapter.getLoadMoreModule().loadMoreComplete();

                    mHandler.sendEmptyMessage(101);
                    loadingLayout.setVisibility((View.GONE));
                    JSONObject object = new JSONObject(json);
                    String status = object.isNull("status") ? "" : object.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = object.isNull("data") ? null : object.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // Page 1 is cached under news_cache100, the key setData builds for
                            // type 100.
                            if (page == 1)
                                ACache.get(mContext).put("news_cache100", data, 120);
                            parseCollectData(data, isRefresh);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                if (!isRefresh)
                    newsAdapter.getLoadMoreModule().loadMoreFail();
                if (isRefresh)
                    mHandler.sendEmptyMessage(101);
            }
        });

    }

    /**
     * Handler for delayed UI steps, bound to the looper of the thread that constructs the
     * fragment. Message 100 removes the new-items header, 101 posts a CityEvent with fixed
     * arguments, and 102 closes the subscribe dialog. dispatchMessage calls super first, so
     * handleMessage still runs before the switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 100:
                    newsAdapter.removeHeaderView(update_Header_View);
                    break;
                case 101:
                    EventBus.getDefault().post(new CityEvent("", "888", 2));
                    break;
                case 102:
                    if (newsSubDialog != null) {
                        newsSubDialog.cancel();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Subscribes this device under its id from MobileUtil. On status 1 it shows the count dialog,
     * updates this list's subscribe state and posts NewsFangSubEvent(true); this fragment also
     * receives that event, which repeats the same update.
     */
    private void subacribeNews() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_id", MobileUtil.getSoleId(mContext));
        params.put("device", "android");
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEWS_SUBSCRIBE, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String status = JSONAnalyze.getJSONValue(object, "status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        JSONObject dataJsonObject = JSONAnalyze.getJSONObject(object, "data");
                        String num = JSONAnalyze.getJSONValue(dataJsonObject, "subscribe_num");
                        showSubDialog(num);
                        // On channel types other than 0 and 16, a successful subscribe only shows
                        // the dialog.
                        if (type == 0) {
                            List<NewsBean> list = newsAdapter.getData();
                            for (int i = 0; i < list.size(); i++) {
                                NewsBean bean = list.get(i);
                                bean.setSection_subscribe("1");
                            }
                            newsAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new NewsFangSubEvent(true));
                        } else if (type == 16) {
                            newsAdapter.removeHeaderView(fang_sub_Header_View);
                            EventBus.getDefault().post(new NewsFangSubEvent(true));
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });
    }

    /**
     * Shows a non-cancelable message with the subscriber count, shown only while the host activity
     * exists and is not finishing. Message 102 is scheduled to close it after 3000 ms either way.
     */
    private void showSubDialog(String num) {
        newsSubDialog = new Dialog(mContext, R.style.Action_dialog);
        newsSubDialog.setContentView(R.layout.dialog_news_subscribe);
        // The message view comes from the widget library's resources, not from this module's R.
        TextView tv = newsSubDialog.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
        tv.setText("已有" + num + "人訂閱\n可到591「新聞頻道」查看更新");
        newsSubDialog.setCancelable(false);
        Window window = newsSubDialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        try {
            if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
                newsSubDialog.show();
            }
        } catch (Exception e) {

        }
        mHandler.sendEmptyMessageDelayed(102, 3000);
    }

    /**
     * 取得List集合的所有值
     *
     * @param arr 集合
     * @return
     */
    private String listToString(List<String> arr) {
        // Example: ids 12, 34 and 56 give 12_34_56; an empty list gives an empty string, and null
        // gives null.
        if (arr == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String str : arr) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("_");
            }
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * 调接口时参数加上已阅读的新闻id
     */
    public synchronized void sendShareGood() {
        // Nothing is sent when no ids were gathered; otherwise all gathered ids go out as one
        // underscore-joined string with type code 5.
        if (readedIdList.size() > 0) {
            sendShareGood(listToString(readedIdList) + "", "5");
        }

    }
}
