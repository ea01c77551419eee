/*
 * Shows a paged news list for one category (the intent's "type"), with an optional banner header,
 * pull-to-refresh, load-more, and a header bar that fades from transparent to white as the list
 * scrolls. onCreate reads the intent extras, registers with EventBus, builds the views in initView
 * and calls getData. getData checks the network and builds the request parameters, and
 * parseNewsJson sends them and fills the banner and the list from the reply. The fields page and
 * lastParam are shared by these methods: page picks the page to request, and lastParam lets a
 * repeated non-refresh request be skipped. For type 16 a subscribe icon tracks isFangSub, which is
 * read from the first banner, toggled through subacribeNews, synced from NewsFangSubEvent and
 * posted back when the page is left.
 */
package com.lanvavio.android.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.NewsFangSubEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;
import com.lanvavio.android.news.adapter.AppNewsAdapter;
import com.lanvavio.android.news.entity.NewsBannerBean;
import com.lanvavio.android.news.entity.NewsBean;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相關新聞列表
 */
public class NewsMenuActivity extends BaseActivity {
    /**
     * Category id sent as the "type" request parameter; it defaults to 1 from the intent, and 16
     * turns on the subscribe icon and its handling.
     */
    private int type;
    private Context mContext;
    private String position_name, url;
    private RecyclerView rv_news;
    /**
     * One-based page number for the next request: reset to 1 on refresh, raised by load-more, and
     * stepped back when a load-more fails.
     */
    private int page = 1;
    private AppNewsAdapter newsAdapter;
    private LinearLayout loadingLayout;
    /**
     * String form of the last request map, written by parseNewsJson before sending; getData drops
     * a non-refresh call whose map prints the same, e.g. a second load-more for page 2 while
     * "page=2" is stored, until onFailed clears it.
     */
    private String lastParam = "";
    private SmartRefreshLayout pullToRefreshView;
    private RelativeLayout body_empty_layout;
    private TextView tv_empty_holder, tv_news_title;
    private ImageView iv_empty_holder, iv_news_back, iv_news_share, iv_menu_fang_sub;
    /**
     * Filled by the ARouter injector and again by onCreate and onNewIntent with getStringExtra,
     * which can give null, so every use checks TextUtil.isNotNull first; "applink_detail" and
     * "news_list" change the back navigation.
     */
    @Autowired(name = "comefromstr")
    String comeFrom = "";
    private XBanner banner;
    /**
     * Rebuilt on each reply that has items; only a page-1 reply fills it, and its first entry
     * supplies the page title.
     */
    private ArrayList<NewsBannerBean> newsBannerlist;
    private View banner_Header_View;
    /**
     * Whether the type-16 section is subscribed; it chooses the icon variant and is posted in
     * NewsFangSubEvent on exit.
     */
    private boolean isFangSub = false;
    private LinearLayout ll_news_head;
    private Dialog newsSubDialog;
    /**
     * True only while the header is fully opaque, which makes the subscribe icon use its black
     * variants.
     */
    private boolean isPullDown = false;

    /**
     * Message 102 closes the subscribe dialog; showSubDialog sends it with a 3000 ms delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 102) {
                if (null != newsSubDialog) {
                    newsSubDialog.cancel();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newsmenu);
        StatusBarSpecial.applyViewTop(NewsMenuActivity.this);

        mContext = this;

        // Lets content draw under the status bar with dark status icons; the light status bar flag
        // needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Extras are read before initView, because initView sets the title from position_name.
        Intent intent = getIntent();
        if (null != intent) {
            type = intent.getIntExtra("type", 1);
            position_name = intent.getStringExtra("position_name");
            url = intent.getStringExtra("url");
            comeFrom = intent.getStringExtra("comefromstr");
        }

        // Checked first because EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        // The first load is a non-refresh call with page 1 and an empty lastParam, so it is always
        // sent.
        getData(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (newsBannerlist != null) {
            newsBannerlist.clear();
        }

        // A dialog still showing would otherwise outlive its window.
        if (newsSubDialog != null && newsSubDialog.isShowing()) {
            newsSubDialog.cancel();
        }

        MemoryUtil.releaseViewGroup(rv_news);
        MemoryUtil.releaseViewGroup(loadingLayout);
        MemoryUtil.releaseViewGroup(ll_news_head);
        MemoryUtil.releaseViewGroup(body_empty_layout);
        MemoryUtil.releaseViewGroup(pullToRefreshView);
        MemoryUtil.releaseViewGroup(banner);

        MemoryUtil.releaseImageView(iv_news_back);
        MemoryUtil.releaseImageView(iv_news_share);
        MemoryUtil.releaseImageView(iv_empty_holder);
        MemoryUtil.releaseTextView(tv_news_title);
        MemoryUtil.releaseTextView(tv_empty_holder);
    }

    /**
     *  訂閱/取消訂閱 狀態刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsFangSubEvent event) {
        // Events are ignored unless the page was opened from the news list for type 16; the icon
        // variant follows isPullDown so it matches the current header color.
        if (!TextUtil.isNotNull(comeFrom)) {
            return;
        }

        if (comeFrom.equals("news_list") && type == 16) {//房叔學堂
            isFangSub = event.getIsSub();
            if (isFangSub) {
                iv_menu_fang_sub.setBackgroundResource(isPullDown ? R.drawable.ic_news_menu_black_subed : R.drawable.ic_news_menu_subed);
            } else {
                iv_menu_fang_sub.setBackgroundResource(isPullDown ? R.drawable.ic_news_menu_black_sub : R.drawable.ic_news_menu_sub);
            }
        }
    }

    /**
     * 重新讀取Intent參數，applink進入時重新載入頁面
     *
     * @param intent 意图Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras; only an "applink_detail"
        // intent reloads the page, and other intents just update the fields.
        super.onNewIntent(intent);
        if (null != intent) {
            setIntent(intent);
            type = intent.getIntExtra("type", 1);
            position_name = intent.getStringExtra("position_name");
            url = intent.getStringExtra("url");
            comeFrom = intent.getStringExtra("comefromstr");
            if (TextUtil.isNotNull(comeFrom)) {
                if (comeFrom.equals("applink_detail")) {
                    // This call runs initView again, which creates a new adapter and banner
                    // header, so the earlier list content is dropped. page and lastParam are reset
                    // so the first page is requested again.
                    initView();
                    page = 1;
                    lastParam = "";
                    getData(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //攔截物理返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: "applink_detail" opens MainActivity with from=from_push and entrance=news,
        // "news_list" with type 16 posts the current subscription state so the list can sync, and
        // every other case just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//攔截物理返回事件
            if (TextUtil.isNotNull(comeFrom) && comeFrom.equals("applink_detail")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(NewsMenuActivity.this, MainActivity.class);
                bundle.putString("from", "from_push");
                bundle.putString("entrance", "news");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                finish();
            } else if (TextUtil.isNotNull(comeFrom) && comeFrom.equals("news_list") && type == 16) {//房叔學堂
                EventBus.getDefault().post(new NewsFangSubEvent(isFangSub));
                finish();
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the views, prepares the banner header (added to the list only when a page-1 reply
     * has banners), installs a new adapter with an empty list and wires all listeners; it runs
     * from onCreate and again from onNewIntent.
     */
    private void initView() {
        ll_news_head = findViewById(R.id.ll_news_head);
        iv_news_back = findViewById(R.id.ib_news_back);
        iv_news_share = findViewById(R.id.iv_news_share);
        iv_menu_fang_sub = findViewById(R.id.iv_menu_fang_sub);
        tv_news_title = findViewById(R.id.tv_news_title);
        rv_news = findViewById(R.id.rv_menunews);

        if (TextUtil.isNotNull(position_name)) {
            tv_news_title.setText(position_name);
        } else {
            tv_news_title.setText("--");
        }

        // Inflated with no parent; parseNewsJson attaches it as the adapter header.
        banner_Header_View = LayoutInflater.from(this).inflate(R.layout.item_news_menubanner, null);// 列表頭部

        //輪播圖
        banner = banner_Header_View.findViewById(R.id.banner);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model is a String because parseNewsJson passes the banner a list of image
                // URLs.
                GlideUtil.INSTANCE.loadImage(mContext, (String) model, ((ImageView) view));
            }
        });
        banner.setPageTransformer(Transformer.Default); //横向移动
        banner.setAutoPlayAble(true);
        // Auto-play moves to the next page every 2500 ms.
        banner.setAutoPalyTime(2500);

        loadingLayout = findViewById(R.id.loading_layout);
        // The loading view stays visible until the first request succeeds or fails.
        loadingLayout.setVisibility(View.VISIBLE);

        pullToRefreshView = findViewById(R.id.dsc_pullToRefreshLayout);
        body_empty_layout = findViewById(R.id.empty_body);
        tv_empty_holder = findViewById(R.id.tv_empty_holder);
        iv_empty_holder = findViewById(R.id.iv_empty_holder);
        // Tapping the empty view retries page 1 as a refresh, which skips the lastParam check.
        body_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getData(true);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_news.setHasFixedSize(true);
        rv_news.setNestedScrollingEnabled(true);
        rv_news.setLayoutManager(layoutManager);
        ArrayList<NewsBean> newslist = new ArrayList<NewsBean>();
        newsAdapter = new AppNewsAdapter(newslist);
        rv_news.setAdapter(newsAdapter);

        //點擊返回按鈕
        iv_news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isNotNull(comeFrom) && comeFrom.equals("applink_detail")) {//applink跳轉
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(NewsMenuActivity.this, MainActivity.class);
                    bundle.putString("from", "from_push");
                    bundle.putString("entrance", "news");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    finish();
                } else if (TextUtil.isNotNull(comeFrom) && comeFrom.equals("news_list") && type == 16) {//房叔學堂
                    EventBus.getDefault().post(new NewsFangSubEvent(isFangSub));
                    finish();
                } else {
                    finish();
                }
            }
        });

        //滾動事件
        rv_news.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != layoutManager) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // findViewByPosition can return null, for example while the list is empty, and
                    // the callback then has nothing to measure.
                    View child = layoutManager.findViewByPosition(firstVisiblePosition);
                    if (child == null) {
                        return;
                    }
                    int itemheight = child.getHeight();
                    // Scroll offset estimate that takes every row to be as tall as the first
                    // visible one. Example: header at position 0 with top -150 gives y = 150; a
                    // banner 400 px high gives a threshold of 300, so alpha = 0.5 and the header
                    // color alpha is 127.
                    int y = firstVisiblePosition * itemheight - child.getTop();
                    try {
                        if (banner != null && banner.getHeight() > 0) {
                            int bannerheight = banner.getHeight();
                            int bannerheightfifthofth = (int) (bannerheight * 0.75f);

                            // At the top the header is transparent with white icons and no title.
                            if (y <= 0) {//在banner下面
                                ll_news_head.setBackgroundColor(Color.argb((0), 255, 255, 255));
                                setIconResource(true);
                                tv_news_title.setVisibility(View.GONE);
                                isPullDown = false;
                            } else if (y >= bannerheightfifthofth) {
                                setIconResource(false);
                                ll_news_head.setBackgroundColor(Color.argb((255), 255, 255, 255));
                                tv_news_title.setVisibility(View.VISIBLE);
                                isPullDown = true;
                            } else {
                                setIconResource(true);
                                float alpha = (float) y / (float) bannerheightfifthofth;
                                ll_news_head.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
                                tv_news_title.setVisibility(View.GONE);
                                isPullDown = false;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        //点击item
        newsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Stores "1" in ACache under the item title, then opens a page by type: 8 opens
                // NewHouseArticleActivity, other nonzero types with a jump_url open
                // NewHousePlusFeatureHtmlActivity (18) or NewsHtmlActivity, and 0 opens
                // SubjectHtmlActivity.
                NewsBean newsbean = (NewsBean) adapter.getItem(position);
                newsAdapter.notifyDataSetChanged();
                ACache.get(mContext).put(newsbean.getTitle(), "1");

                if (TextUtil.isNotNull("" + newsbean.getType()) && newsbean.getType() == 8) {// 新房文章
                    Intent articleIntent = new Intent(mContext, NewHouseArticleActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("url", newsbean.getJump_url());
                    bd.putString("title", newsbean.getTitle());
                    bd.putString("post_id", newsbean.getJump_id() + "");
                    bd.putString("type", newsbean.getType() + "");
                    articleIntent.putExtras(bd);
                    startActivity(articleIntent);
                } else if (TextUtil.isNotNull(newsbean.getJump_url()) && TextUtil.isNotNull(newsbean.getType() + "")) {
                    if (newsbean.getType() != 0) {//新聞
                        Intent subactivity = null;
                        if (newsbean.getType() == 18) {// 新房 Plus 功能介紹頁
                            subactivity = new Intent(mContext, NewHousePlusFeatureHtmlActivity.class);
                        } else {
                            subactivity = new Intent(mContext, NewsHtmlActivity.class);
                        }
                        Bundle bundlea = new Bundle();
                        bundlea.putString("url", newsbean.getJump_url());
                        bundlea.putString("title", newsbean.getType_name());
                        bundlea.putString("post_id", newsbean.getJump_id() + "");
                        bundlea.putString("content", newsbean.getTitle());
                        bundlea.putString("comefromstr", "");
                        bundlea.putString("from", "hBrowseNews");
                        bundlea.putString("share_num", newsbean.getShare_num() + "");
                        bundlea.putString("point_num", newsbean.getPraise_num() + "");
                        bundlea.putString("type", newsbean.getType() + "");
                        subactivity.putExtras(bundlea);
                        startActivity(subactivity);
                    } else {//專題
                        Intent intent = new Intent(mContext, SubjectHtmlActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", newsbean.getJump_url());
                        bundle.putString("comefromstr", "");
                        bundle.putString("title", newsbean.getTitle());
                        bundle.putString("type", newsbean.getType() + "");
                        bundle.putString("from", "hBrowseNews");
                        bundle.putString("post_id", newsbean.getJump_id() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });


        //加載更多
        newsAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request. If it fails, the page is stepped
                // back and loadMoreFail lets the user retry the same page.
                page++;
                getData(false);
            }
        });
        //下拉刷新
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and bypasses the lastParam check in getData.
                page = 1;
                getData(true);
            }
        });

        //點擊分享按鈕
        iv_news_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a url; a missing title is sent as an empty string.
                if (!TextUtil.isNotNull(position_name)) {
                    position_name = "";
                }
                if (TextUtil.isNotNull(url)) {
                    ShareDialog shareDialog = new ShareDialog(NewsMenuActivity.this, "720", position_name,
                            "", "", url);
                    shareDialog.showDialog();
                }
            }
        });

    }

    /**
     * true gives white icons for use over the banner, false gives gray icons for the white header;
     * for type 16 the subscribe icon also follows isFangSub.
     */
    private void setIconResource(boolean ifMoveTop) {
        if (ifMoveTop) {//这里所有图标都应该设置成白色
            iv_news_back.setImageResource(R.drawable.selector_head_back_white);
            iv_news_share.setImageResource(R.drawable.selector_head_share_white);

            if (type == 16) {//房叔學堂
                iv_menu_fang_sub.setBackgroundResource(isFangSub ? R.drawable.ic_news_menu_subed : R.drawable.ic_news_menu_sub);
            }
        } else {//这里所有图标都应该设置成灰色
            iv_news_back.setImageResource(R.drawable.ic_arrow_back_gray);
            iv_news_share.setImageResource(R.drawable.ic_share_gray);

            if (type == 16) {//房叔學堂
                iv_menu_fang_sub.setBackgroundResource(isFangSub ? R.drawable.ic_news_menu_black_subed : R.drawable.ic_news_menu_black_sub);
            }
        }
    }

    /**
     * 獲取新聞列表
     */
    private void getData(final boolean isRefresh) {
        // With no network the empty view shows a no-network message and nothing is requested. The
        // loading view keeps its current visibility; the refresh and load-more states are ended.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            body_empty_layout.setVisibility(View.VISIBLE);
            tv_empty_holder.setText("當前無網絡");
            iv_empty_holder.setImageResource(R.drawable.ic_empty_no_network);
            if (pullToRefreshView != null) {
                pullToRefreshView.finishRefresh();
            }
            // Only a load-more beyond page 1 is stepped back, so the next scroll asks for the same
            // page again.
            if (!isRefresh && page > 1) {
                page--;
                newsAdapter.getLoadMoreModule().loadMoreFail();
            }
            return;
        } else {
            if (null != body_empty_layout) {
                body_empty_layout.setVisibility(View.GONE);
            }
        }

        // Region id comes from the last city stored in PrefUtils, together with the page and
        // category.
        Map<String, String> param = new HashMap<String, String>();
        param.put("regionid", PrefUtils.getLastCity(mContext).get("id"));
        param.put("page", page + "");
        param.put("type", type + "");


        // A refresh is always sent; any other call is sent only when its parameters differ from
        // lastParam.
        if (isRefresh) {
            parseNewsJson(param, isRefresh);
        } else {
            if (!param.toString().equals(lastParam)) {
                parseNewsJson(param, isRefresh);
            }
        }

    }

    private void parseNewsJson(final Map param, final boolean isRefresh) {
        // Stored before the request, so a duplicate call made while it is still in flight is also
        // skipped.
        lastParam = param.toString();
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWSLIST, param, new CommonResultCallBack() {


            @Override
            public void onSuccess(String result) {
                try {
                    if(pullToRefreshView != null) {
                        pullToRefreshView.finishRefresh();
                    }
                    // Only a load-more has a pending state to close; a refresh is closed by
                    // finishRefresh.
                    if (!isRefresh) {
                        newsAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    // Any status other than "1" leaves the list as it is, with the loading view
                    // already hidden.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                        if (!TextUtils.isEmpty(data)) {//有數據
                            JSONObject dataJson = new JSONObject(data);
                            int total_page = dataJson.isNull("totalPage") ? 0 : dataJson.getInt("totalPage");
                            int total = dataJson.isNull("total") ? 0 : dataJson.getInt("total");
                            // A total of 0 shows the empty view with a no-content message.
                            if (total == 0) {
                                body_empty_layout.setVisibility(View.VISIBLE);
                                tv_empty_holder.setText("暫時沒有內容");
                                iv_empty_holder.setImageResource(R.drawable.ic_empty_closed);
                            } else {
                                body_empty_layout.setVisibility(View.GONE);
                            }

                            // Load-more stops once the current page reaches totalPage, e.g. page 3
                            // of 3; a missing totalPage counts as 0 and stops it right away.
                            if (page >= total_page) {
                                newsAdapter.getLoadMoreModule().loadMoreEnd();
                            }

                            JSONArray itemsArr = dataJson.isNull("items") ? null : dataJson.getJSONArray("items");
                            if (null != itemsArr) {
                                ArrayList<NewsBean> list = new ArrayList<>();
                                ArrayList<String> bannerList = new ArrayList<>();
                                newsBannerlist = new ArrayList<NewsBannerBean>();
                                // getJSONArray throws when "banner" is missing, and the outer
                                // catch then ends parsing, so no items from that reply are added.
                                JSONArray banerArr = dataJson.getJSONArray("banner");
                                // Banners are handled only for page 1, where the header is
                                // replaced or, with no banners, removed.
                                if (page == 1) {
                                    if (bannerList.size() > 0) {
                                        bannerList.clear();
                                    }
                                    if (null != banerArr && banerArr.length() > 0) {//有banner
                                        for (int m = 0; m < banerArr.length(); m++) {
                                            JSONObject json = banerArr.getJSONObject(m);
                                            NewsBannerBean nbb = new NewsBannerBean();
                                            nbb.setTxt(json.getString("txt"));
                                            nbb.setType(json.getInt("type"));
                                            nbb.setPosition_name(json.getString("position_name"));
                                            nbb.setUrl(json.getString("url"));
                                            nbb.setImg(json.getString("img"));
                                            nbb.setIcon(json.getString("icon"));
                                            nbb.setDescription(json.getString("description"));
                                            bannerList.add(m, nbb.getImg());
                                            newsBannerlist.add(nbb);
                                            // For type 16 the subscribe state and counts come from
                                            // the first banner entry.
                                            if (type == 16 && m == 0) {
                                                initFangSub(json);
                                            }
                                        }

                                        if (newsBannerlist.size() > 0) {
                                            // The first banner's position_name replaces the title
                                            // set from the intent.
                                            position_name = newsBannerlist.get(0).getPosition_name();
                                            if (TextUtil.isNotNull(position_name)) {
                                                tv_news_title.setText(position_name);
                                            } else {
                                                tv_news_title.setText("--");
                                            }
                                        }

                                        // Headers are removed before adding, so repeated refreshes
                                        // keep a single banner header.
                                        newsAdapter.removeAllHeaderView();
                                        newsAdapter.addHeaderView(banner_Header_View);
                                        if (bannerList.size() > 0) {
                                            banner.setData(bannerList, null);
                                        }

                                    } else {
                                        newsAdapter.removeAllHeaderView();
                                    }
                                }

                                for (int i = 0; i < itemsArr.length(); i++) {
                                    JSONObject singleJson = itemsArr.getJSONObject(i);
                                    JSONArray coverJsonArr = JSONAnalyze.getJSONArray(singleJson, "cover");
                                    NewsBean newsbean = null;
                                    String newsType = JSONAnalyze.getJSONValue(singleJson, "type");
                                    // Type "17" always gets the NewsBean(5) view type; other items
                                    // take show_type.
                                    if ("17".equals(newsType)) {
                                        newsbean = new NewsBean(5);
                                    } else {
                                        // getInt throws when a key is missing, which stops the
                                        // loop at that item through the outer catch; earlier items
                                        // stay added.
                                        int showType = singleJson.getInt("show_type");
                                        newsbean = new NewsBean(showType);
                                    }
                                    newsbean.setBrowse_num(singleJson.getInt("browse_num"));
                                    if (null != coverJsonArr) {
                                        try {
                                            // Only the first three cover images are used; a longer
                                            // array maps its first three.
                                            switch (coverJsonArr.length()) {
                                                case 1: {
                                                    newsbean.setImg_url0("" + coverJsonArr.getString(0));
                                                    break;
                                                }
                                                case 2: {
                                                    newsbean.setImg_url0("" + coverJsonArr.getString(0));
                                                    newsbean.setImg_url1("" + coverJsonArr.getString(1));
                                                    break;
                                                }
                                                // An empty cover array also lands here, and
                                                // getString(0) throws; the inner catch leaves that
                                                // item without images.
                                                default:
                                                case 3: {
                                                    newsbean.setImg_url0("" + coverJsonArr.getString(0));
                                                    newsbean.setImg_url1("" + coverJsonArr.getString(1));
                                                    newsbean.setImg_url2("" + coverJsonArr.getString(2));
                                                    break;
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                    newsbean.setJump_id(JSONAnalyze.getJSONValue(singleJson, "jump_id"));
                                    newsbean.setJump_url(JSONAnalyze.getJSONValue(singleJson, "jump_url"));
                                    newsbean.setPraise_num(singleJson.getInt("praise_num"));
                                    newsbean.setShare_num(singleJson.getInt("share_num"));
                                    newsbean.setShow_type(singleJson.getInt("show_type"));
                                    newsbean.setSummary(JSONAnalyze.getJSONValue(singleJson, "summary"));
                                    newsbean.setTitle(JSONAnalyze.getJSONValue(singleJson, "title"));
                                    newsbean.setType(singleJson.getInt("type"));
                                    newsbean.setType_name(JSONAnalyze.getJSONValue(singleJson, "type_name"));
                                    newsbean.setIs_hot(JSONAnalyze.getJSONValue(singleJson, "is_hot"));
                                    newsbean.setShare_num_txt(JSONAnalyze.getJSONValue(singleJson, "share_num_txt"));
                                    newsbean.setPraise_num_txt(JSONAnalyze.getJSONValue(singleJson, "praise_num_txt"));
                                    newsbean.setBrowse_num_txt(JSONAnalyze.getJSONValue(singleJson, "browse_num_txt"));
                                    newsbean.setAuthor_type(JSONAnalyze.getJSONValue(singleJson, "author_type"));

                                    newsbean.setVideo_time(JSONAnalyze.getJSONValue(singleJson, "video_time"));
                                    newsbean.setVideo_type(JSONAnalyze.getJSONValue(singleJson, "video_type"));
                                    newsbean.setVideo_num_txt(JSONAnalyze.getJSONValue(singleJson, "video_num_txt"));
                                    newsbean.setVideo_type_name(JSONAnalyze.getJSONValue(singleJson, "video_type_name"));

                                    newsbean.setExposure(false);
                                    list.add(newsbean);
                                    // Each item is appended right away; for a refresh, setNewData
                                    // below then replaces the whole list with only this reply's
                                    // items.
                                    newsAdapter.addData(newsbean);
                                }

                                if (isRefresh) {
                                    newsAdapter.setNewData(list);
                                }
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }


            @Override
            public void onFailed() {
                super.onFailed();
                // The pull spinner and loading view stop on any failure. A failed load-more steps
                // the page back and clears lastParam, so the retry asks for the same page.
                if (pullToRefreshView != null) {
                    pullToRefreshView.finishRefresh();
                }
                loadingLayout.setVisibility(View.GONE);
                if(!isRefresh) {
                    if (page > 1) {
                        page--;
                    }
                    lastParam = "";
                    newsAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * Called for the first banner of a type-16 page-1 reply: it shows the browse and subscriber
     * counts in the header, shows the icon with the matching state, and sets a click action. When
     * subscribed, a click asks for confirmation first; otherwise it subscribes at once.
     */
    private void initFangSub(JSONObject json) {
        String section_subscribe = JSONAnalyze.getJSONValue(json, "section_subscribe");
        if (null != banner_Header_View) {
            String section_browse_num = JSONAnalyze.getJSONValue(json, "section_browse_num");
            String section_subscribe_num = JSONAnalyze.getJSONValue(json, "section_subscribe_num");
            TextView tv_fang_sub_num = banner_Header_View.findViewById(R.id.tv_fang_sub_num);
            tv_fang_sub_num.setVisibility(View.VISIBLE);
            tv_fang_sub_num.setText("已有" + section_browse_num + "人瀏覽，" + section_subscribe_num + "人訂閱");
        }

        iv_menu_fang_sub.setVisibility(View.VISIBLE);
        if (section_subscribe.equals("1")) {//已訂閱
            isFangSub = true;
            iv_menu_fang_sub.setBackgroundResource(R.drawable.ic_news_menu_subed);
        } else {//未訂閱
            isFangSub = false;
            iv_menu_fang_sub.setBackgroundResource(R.drawable.ic_news_menu_sub);
        }
        iv_menu_fang_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFangSub) {
                    NewGaUtils.doSendEvent(mContext, "新聞", "推廣頁", "取消訂閱");
                    final CustomDialog dialog = new CustomDialog(
                            (Activity) mContext, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
                    dialog.setCancelable(true);//是否点击外部取消弹出框
                    dialog.showDialog();
                    dialog.getTitleTv().setText("確認不再訂閱？");
                    dialog.getMessageTv().setText("將無法看到“房叔學堂”即時更新");
                    dialog.getCancelBtn().setText("不再訂閱");
                    dialog.getConfirmBtn().setText("我再想想");
                    // The cancel button carries the unsubscribe action, and the confirm button
                    // only closes the dialog.
                    dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subacribeNews();
                            dialog.cancel();
                        }
                    });
                    dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                } else {
                    NewGaUtils.doSendEvent(mContext, "新聞", "推廣頁", "訂閱");
                    subacribeNews();
                }

            }
        });
    }

    /**
     * 訂閱新聞
     */
    private void subacribeNews() {
        // The request sends only the device id and platform; when status is "1", isFangSub decides
        // whether it is taken as a subscribe or an unsubscribe, and it is flipped.
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile_id", MobileUtil.getSoleId(mContext));
        param.put("device", "android");

        HttpHelper.postUrlCommon(mContext, Urls.URL_NEWS_SUBSCRIBE, param, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = JSONAnalyze.getJSONValue(object, "status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        if (isFangSub) {//取消訂閱成功
                            isFangSub = false;
                            ToastUtil.showBaseToast(mContext, "取消訂閱成功");
                            iv_menu_fang_sub.setBackgroundResource(isPullDown ? R.drawable.ic_news_menu_black_sub : R.drawable.ic_news_menu_sub);
                        } else {//訂閱成功
                            isFangSub = true;
                            JSONObject data = JSONAnalyze.getJSONObject(object, "data");
                            // The subscriber count from the reply is shown in the confirmation
                            // dialog.
                            String subscribe_num = JSONAnalyze.getJSONValue(data, "subscribe_num");
                            iv_menu_fang_sub.setBackgroundResource(isPullDown ? R.drawable.ic_news_menu_black_subed : R.drawable.ic_news_menu_subed);
                            showSubDialog(subscribe_num);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });
    }

    private void showSubDialog(String subscribe_num) {
        // The dialog cannot be cancelled by the user; mHandler closes it 3000 ms later, and
        // onDestroy closes it if it is still showing.
        newsSubDialog = new Dialog(mContext, R.style.Action_dialog);
        newsSubDialog.setContentView(R.layout.dialog_news_subscribe);
        TextView tv_msg = newsSubDialog.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
        tv_msg.setText("已有" + subscribe_num + "人訂閱\n可到591「新聞頻道」查看更新");
        newsSubDialog.setCancelable(false);
        WindowManager.LayoutParams lp = newsSubDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        try {
            // Showing a dialog on a finishing activity fails, so it is skipped then; the catch
            // covers other show errors.
            if (!isFinishing()) {
                newsSubDialog.show();
            }
        } catch (Exception ex) {

        }

        mHandler.sendEmptyMessageDelayed(102, 3000);
    }

}
