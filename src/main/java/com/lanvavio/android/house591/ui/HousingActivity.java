/*
 * Shows a paged, pull-to-refresh list of house listings for one channel, with a swipeable banner
 * of featured houses used as the list's pull header. onCreate reads the channel id and an optional
 * caseType from the intent extras, wires the views and starts a LoadHousesTask. That task fetches
 * JSON off the main thread, filters the houses, hands them to HouseListAdapter2 and adds or
 * removes the "more" footer. On the first load that carries "items1" entries, it also builds the
 * banner pager, its dots and an AutoScroller. The current banner page (searchAdTouchLastPage) is
 * shared state read by the favourite icon and by both favourite tasks, which call a remote
 * endpoint when online and logged in and then record the outcome in HouseDbHelper.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.ImageLoaderUtils;
import com.lanvavio.android.baselib.util.DensityUtil;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.AutoScroller;
import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List screen for one channel; it also listens for animations so that onAnimationEnd can clear the
 * playing flag.
 */
public class HousingActivity extends BaseActivity implements Animation.AnimationListener {

    /**
     * Maps a channel id to the captions of the three sort buttons, read by index 0 to 2 in
     * initViews; the channel id must be one of these keys, or that lookup yields null.
     */
    public static final Map<String, String[]> sortLabels = new HashMap<>();

    static {
        sortLabels.put("1", new String[]{"金額", "坪數", "刊登時間"});
        sortLabels.put("2", new String[]{"金額", "坪數", "刊登時間"});
        sortLabels.put("6", new String[]{"金額", "坪數", "刊登時間"});
        sortLabels.put("8", new String[]{"單價", "瀏覽人數", "刊登時間"});
    }

    private ViewPager photoView;
    private List<View> dots;
    AutoScroller photoTimer;
    PrefStore prefs = null;
    HouseHelper housingapi = null;
    String channelId = null;
    /**
     * Read by LoadHousesTask as the page number that gates building the banner.
     */
    int nPage = 1; // 目前显示的頁數
    int pagesize;
    /**
     * Parsed from the response's "records" value and compared with the list size to decide whether
     * the footer is shown.
     */
    private int mTotalCounts = 0; // 本次select的總數量
    /**
     * Replaced, not appended to, by LoadHousesTask in load modes 0 and 1.
     */
    public List<House> houselist = new ArrayList<>(); // 房屋列表
    HouseListAdapter2 pulladapter; // 房子列表的適配器
    LinearLayout progressBodylayout; // 加载中的进度布局
    RelativeLayout footer; // 列表底部布局
    private TextView listfooterMoreText; // 列表底部使用的文字TextView
    PullToRefreshListView listHouses; // ListView的host
    LinearLayout containerLayout;
    Context context;
    private ScrollView searchAd; // ListView的header
    Button houseOrderPrice; // 排序的价格按钮
    Button houseOrderArea; // 排序的面积按钮
    Button houseOrderPosttime; // 排序的时间按钮
    long lastTapTime; // 上次按的时间
    protected int loadState;
    protected boolean playing; // 动画是否进行中
    private TextView priceTv;
    int nPics; // 相片张数
    private ImageView loveOrDelIv;
    private RelativeLayout headLeftContainer;
    private TextView head_title;
    /**
     * One map per banner page with keys "position", "house" and "image", indexed by pager position
     * and shared with HousePhotoAdapter.
     */
    ArrayList<HashMap<String, Object>> searchAdItems = new ArrayList<>(); // 轮播焦点图item
    private BaseApplication app;
    private RelativeLayout headRightContainer2;
    long lastRefreshTime; // 刷新时间
    private RelativeLayout headRightContainer;
    private String caseType;
    long intervalMillis = 1000L;
    /**
     * Index of the banner page now shown, updated by DotPageChangeListener and read by the
     * favourite icon and favourite tasks.
     */
    private int searchAdTouchLastPage = 0; // 当前焦点图位置
    int searchDelay = 5000; // 焦点图轮播间隔
    private HouseDbHelper favoirteManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_house_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar is translucent, so the tint view paints the header colour behind it.
            StatusBarTint mTintManager = new StatusBarTint(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        context = this;
        app = (BaseApplication) getApplication(); // 获取全局变量
        prefs = new PrefStore(context, "house591"); // 获取全局的参数
        housingapi = new HouseHelper(this);
        favoirteManager = HouseDbHelper.getInstance(context); // 初始化收藏管理
        // The channel id comes from the extras key "channelId" and decides the title, the sort
        // captions, the banner and the request.
        channelId = housingapi.getCurrentChannelId(getIntent().getExtras(),
                "channelId"); // 获取传参
        // Hands the channel and its order value to the helper before any list request is made.
        housingapi.setOrderBy(channelId, "90");
        Bundle extra = this.getIntent().getExtras();
        if (null != extra) {
            caseType = extra.getString("caseType");
        }
        // initViews must run before setupHeader, which uses head_title and headRightContainer2,
        // both looked up in initViews.
        initViews(); // 初始化view
        initBanner();
        setupHeader();
        // 首次加载房屋信息
        new LoadHousesTask(0, true).execute();
    }

    // 底部按钮事件点击
    public void onBottomLayoutClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // 初始化view
    private void initViews() {
        ((RelativeLayout) findViewById(R.id.house_layout_bottom)).setVisibility(View.GONE);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        // 头部出租和出售的按钮
        RadioGroup headertbar = (RadioGroup) findViewById(R.id.group_head);
        // The rent and sale toggle stays hidden, though its first button is still checked below.
        headertbar.setVisibility(View.GONE);

        headertbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }

        });
        if (headertbar.getChildCount() > 0) {
            ((RadioButton) headertbar.getChildAt(0)).setChecked(true);
        }

        // 初始化焦点图view
        LayoutInflater searchAdInflate = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it only joins the list when LoadHousesTask sets it as the
        // refresh view while building the banner.
        searchAd = (ScrollView) searchAdInflate.inflate(
                R.layout.layout_focus_images, null);
        priceTv = (TextView) searchAd.findViewById(R.id.price_tv);

        // 收藏夹按钮
        loveOrDelIv = (ImageView) searchAd.findViewById(R.id.fav_icon_iv);
        // Needs an entry in searchAdItems at searchAdTouchLastPage; updateFavIconStatus later
        // replaces this listener with one bound to a single house.
        loveOrDelIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                House houseTmp = (House) searchAdItems.get(searchAdTouchLastPage).get("house");
                boolean isContained = favoirteManager.isFav(houseTmp);
                if (isContained) {
                    new CancelFavoriteTask().execute(houseTmp);
                } else {
                    new AddFavoriteTask().execute(houseTmp);
                }
            }
        });

        // 房子列表
        listHouses = (PullToRefreshListView) findViewById(R.id.house_list);
        // Built with the application context and not set on the list here; the adapter that gets
        // set on the list is the one created by the first load (mode 0).
        pulladapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(),channelId);
        pulladapter.setListView(listHouses);


        // 底部出正在加载中的信息
        footer = (RelativeLayout) searchAdInflate.inflate(
                R.layout.pull_to_refresh_footer, null, false);

        // Stays visible until the first LoadHousesTask result hides it.
        progressBodylayout = (LinearLayout) findViewById(R.id.body_loading_layout);
        progressBodylayout.setVisibility(View.VISIBLE);

        head_title = (TextView) findViewById(R.id.head_title_text);

        // 增加页面的标题
        head_title.setText(ChannelConfig.CHANNEL_NAMES.get(channelId)
                + "列表");
        prefs.getString("current_is_near_mode", "0");
        // The condition compares two constants, so this block runs each time, clearing the title's
        // click listener and drawables and setting the same title text again.
        if (!"0".equals("1")) {
            head_title.setOnClickListener(null);
            head_title.setCompoundDrawables(null, null, null, null);
            head_title.setText(ChannelConfig.CHANNEL_NAMES.get(channelId)
                    + "列表");
        }


        headLeftContainer = (RelativeLayout) findViewById(R.id.head_left_container);
        headLeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 排序部分的按钮与功能初始化
        String[] sortlabel = sortLabels.get(channelId);
        houseOrderPrice = (Button) findViewById(R.id.order_price_btn);
        houseOrderPrice.setText(sortlabel[0]);
        houseOrderArea = (Button) findViewById(R.id.order_area_btn);
        houseOrderArea.setText(sortlabel[1]);
        houseOrderPosttime = (Button) findViewById(R.id.order_posttime_btn);
        houseOrderPosttime.setText(sortlabel[2]);

        houseOrderPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        houseOrderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        houseOrderPosttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        headRightContainer = (RelativeLayout) findViewById(R.id.head_right_container);
        headRightContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        headRightContainer2 = (RelativeLayout) findViewById(R.id.head_right_container2);
        headRightContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
            // The second right-hand header button and its divider are shown here; setupHeader
            // hides the button again when a caseType is set.
            View headRightBtnLine2 = findViewById(R.id.head_right_btn2_line);
            headRightContainer2.setVisibility(View.VISIBLE);
            headRightBtnLine2.setVisibility(View.VISIBLE);

        // 处理列表下拉重新
        listHouses.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() { //
            // ListView下拉動作的觸發事件
            @Override
            public void onRefresh() {
                // The refresh time is kept in whole seconds; mode 1 reloads page 1 and replaces
                // the adapter's items.
                lastRefreshTime = System.currentTimeMillis() / 1000L;
                int nextPage = 1;
                new LoadHousesTask(nextPage, true).execute();
            } // onRefresh method end
        });
        // 处理列表滚动
        listHouses.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstItemVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

        // 处理列表选取项目
        listHouses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }


        });
    }

    public void initBanner() {
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.head_banner);
        ImageButton bestBottom = (ImageButton) findViewById(R.id.hiyes_best);
        ImageButton recomBottom = (ImageButton) findViewById(R.id.hiyes_recom);
        // channelId must be non-null; the banner row appears only for channel "8".
        if (channelId.equals("8")) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            // 其他栏位不显示
            bannerLayout.setVisibility(View.GONE);
        }
        bestBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        recomBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Receives the raw strings from the response keys "hiyes_best" and "hiyes_recom" and wraps
     * each in its count caption.
     */
    public void setTotalCounts(String countBest, String countRecom) {
        TextView bestCountText = (TextView) findViewById(R.id.hiyes_best_total);
        bestCountText.setText(("（共" + countBest + "筆建案）"));
        TextView recomCountText = (TextView) findViewById(R.id.hiyes_recom_total);
        recomCountText.setText(("（共" + countRecom + "筆建案）"));
    }

    // 设置header
    public void setupHeader() {
        // Only a list opened with a caseType changes the header: the title is picked by caseType,
        // then the banner row and both right-hand buttons are hidden for any caseType value.
        if (null != caseType) {
            if (caseType.equals("hiyes_best")) {
                head_title.setText("自住精選建案");
            } else if (caseType.equals("hiyes_recom")) {
                head_title.setText("本月推薦新案");
            }
            head_title.setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.head_banner)).setVisibility(View.GONE);
            headRightContainer2.setVisibility(View.GONE);
            headRightContainer.setVisibility(View.GONE);
        }
    }

    // 更新焦点图细部信息
    public void updateSearchAdInfo(int position) {
        // Builds a two-size caption: the first field is drawn large and everything after it small.
        // For title "AB", price "100" and address "X", the string is "AB\n100\nX" (length 8):
        // large covers 0 to 2, small covers 2 to 8.
        HashMap<String, Object> item = searchAdItems.get(position);
        House house = (House) item.get("house");
        int smallSize = DensityUtil.dip2px(context, 14.0F);
        int largeSize = DensityUtil.dip2px(context, 20.0F);
        // Housing-type entries lead with the title; every other type leads with price and area.
        if (house.getType().equals(
                ChannelConfig.CHANNEL_TYPES
                        .get("housing"))) {
            String houseString = house.getTitle() + "\n" + house.getPrice()
                    + "\n" + house.getAddress();
            Spannable WordtoSpan = new SpannableString(houseString);
            int totalLen = houseString.length();
            int posFEnd = 0;
            int posFStart = house.getTitle().length();
            int posSStart = posFStart;
            WordtoSpan.setSpan(new AbsoluteSizeSpan(largeSize), posFEnd,
                    posFStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(smallSize), posSStart,
                    totalLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(WordtoSpan);
        } else {
            String houseString = house.getPrice() + "  " + house.getArea()
                    + "\n" + house.getAddress() + "\n" + house.getTitle();
            Spannable WordtoSpan = new SpannableString(houseString);
            int totalLen = houseString.length();
            int posFEnd = 0;
            // Only the price is large here; for price "1,200" the large span covers 0 to 5, and
            // the two spaces, area, address and title are small.
            int posFStart = house.getPrice().length();
            int posSStart = posFStart;
            WordtoSpan.setSpan(new AbsoluteSizeSpan(largeSize), posFEnd,
                    posFStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(smallSize), posSStart,
                    totalLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(WordtoSpan);
        }
    }

    // 显示相片的收藏按钮
    private void updateFavIconStatus(int imagePosition) {
        // Shows unfav_icon when the house is already a favourite, so that a click cancels it, and
        // otherwise shows fav_icon, so that a click adds it. The new listener is bound to this
        // page's house, so it must be re-run whenever the page changes.
        HashMap<String, Object> item = searchAdItems.get(imagePosition);
        final House house = (House) item.get("house");
        boolean isContained = favoirteManager.isFav(house);
        if (isContained) {
            loveOrDelIv.setImageResource(R.drawable.unfav_icon);
            loveOrDelIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new CancelFavoriteTask().execute(house);
                }
            });
        } else {
            loveOrDelIv.setImageResource(R.drawable.fav_icon);
            loveOrDelIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AddFavoriteTask().execute(house);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the channel from the extras on each resume and stores the list mode before
        // redrawing the adapter's rows.
        channelId = housingapi.getCurrentChannelId(getIntent().getExtras(),
                "channelId"); // 获取传参
        prefs.putString("current_list_mode", "list_mode");
        prefs.commit();
        pulladapter.notifyDataSetChanged();
    }

    /**
     * Estimates the list's vertical scroll by assuming that every row has the first visible row's
     * height: first visible position 3, height 100 and top -40 give 40 + 300 = 340. With no
     * children, it returns 0.
     */
    public int getScrollY() {
        View c = listHouses.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listHouses.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Clears the flag once an animation on this listener finishes.
        playing = false;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter may hold resources of its own, so it is released with the activity.
        if (pulladapter != null) {
            pulladapter.release();
        }
    }

    /**
     * 焦点图切换时更新资讯与小点
     */
    private class DotPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the first dot, which is drawn focused when the banner is built.
         */
        private int lastPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // The caption, the favourite icon and the shared page index are updated before the
            // dots. Dots and searchAdItems are filled in the same loop, so a valid position fits
            // both.
            updateSearchAdInfo(position);
            updateFavIconStatus(position);
            searchAdTouchLastPage = position;
            dots.get(lastPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * 取消收藏的后台线程
     */
    public class CancelFavoriteTask extends AsyncTask<House, Void, String> {
        /**
         * Set in doInBackground so that onPostExecute knows which house to unfavourite.
         */
        House house = null;

        @Override
        protected String doInBackground(House... houses) {
            House target = house = houses[0];
            // Stays "0" when offline or not logged in; otherwise it becomes the request time in
            // seconds, which is sent to the server and then stored locally.
            String timestamp = "0";
            boolean isLoggedIn = app.isHouseUserLogin();
            if (NetworkUtil.isConnected(context) && isLoggedIn) {
                timestamp = "" + System.currentTimeMillis() / 1000L;
                HashMap<String, Object> result = JsonUtils.mapperJson(HttpUtil.get(ApiUrls.FAVORITE_DELETE
                        + "&access_token=" + app.getHouseUserInfo().getAccessToken() + "&houseId=" + target.getHouseCode()
                        + "&timestamp=" + timestamp));
                // A null result or an empty response resets the timestamp to "0".
                if (result != null && !result.equals("null") && !result.equals("")) {
                    if (result.containsKey("status")) {
                        String status = (String) result.get("status");
                        // Only a status of "0" resets the timestamp; "1" and any other value keep
                        // the request time.
                        if (!status.equals("1") && status.equals("0")) {
                            timestamp = "0";
                        }
                    }
                } else {
                    timestamp = "0";
                }
            }
            return timestamp;
        }

        @Override
        protected void onPostExecute(String timestamp) {
            // The local favourite is removed whatever the server answered; only the timestamp
            // differs.
            favoirteManager.unFav(house, timestamp);
            ToastUtil.show(context, "已取消收藏");
            if (favoirteManager.isFav(house)) {
                loveOrDelIv.setImageResource(R.drawable.unfav_icon);
            } else {
                loveOrDelIv.setImageResource(R.drawable.fav_icon);
            }
            // Recomputes the icon and listener from the page now shown, which can differ from the
            // house just cancelled if the banner moved.
            updateFavIconStatus(searchAdTouchLastPage);
        }
    }

    /**
     * 加入收藏的后台线程
     */
    public class AddFavoriteTask extends AsyncTask<House, Void, String> {
        House house = null;

        @Override
        protected String doInBackground(House... houses) {
            // Follows the same remote steps as CancelFavoriteTask, with the add endpoint.
            House target = house = houses[0];
            String timestamp = "0";
            boolean isLoggedIn = app.isHouseUserLogin();
            if (NetworkUtil.isConnected(context) && isLoggedIn) {
                timestamp = "" + System.currentTimeMillis() / 1000L;
                HashMap<String, Object> result = JsonUtils.mapperJson(HttpUtil.get(ApiUrls.FAVORITE_ADD
                        + "&access_token=" + app.getHouseUserInfo().getAccessToken() + "&houseId=" + target.getHouseCode()
                        + "&timestamp=" + timestamp));
                if (result != null && !result.equals("null") && !result.equals("")) {
                    if (result.containsKey("status")) {
                        String status = (String) result.get("status");
                        if (!status.equals("1") && status.equals("0")) {
                            timestamp = "0";
                        }
                    }
                } else {
                    timestamp = "0";
                }
            }
            // The local database write also runs on the background thread, and its result code
            // decides the toast.
            return favoirteManager.addFav(house, timestamp);
        }

        @Override
        protected void onPostExecute(String result) {
            // Relies on addFav returning a non-null code; codes other than the three known ones
            // show the generic failure toast.
            if (result.equals("isSucc")) {
                ToastUtil.show(context, "收藏成功");
            } else if (result.equals("isExist")) {
                ToastUtil.show(context, "你已經收藏過");
            } else if (result.equals("isMaxNum")) {
                ToastUtil.show(context,
                        "收藏失敗，目前每頻道最多收藏250筆");
            } else {
                ToastUtil.show(context, "收藏失敗");
            }
            if (favoirteManager.isFav(house)) {
                loveOrDelIv.setImageResource(R.drawable.unfav_icon);
            } else {
                loveOrDelIv.setImageResource(R.drawable.fav_icon);
            }
            // Re-syncs the icon and listener with the page now shown, as in CancelFavoriteTask.
            updateFavIconStatus(searchAdTouchLastPage);
        }
    }

    /**
     * 焦点图的Adapter
     */
    public class HousePhotoAdapter extends PagerAdapter {
        /**
         * The same list object as searchAdItems, so positions here match the dots and the
         * favourite lookups.
         */
        private ArrayList<HashMap<String, Object>> items;
        private ImageLoaderUtils imageLoader;

        public HousePhotoAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.items = items;
            imageLoader = new ImageLoaderUtils(HousingActivity.this.context);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            HashMap<String, Object> item = items.get(position);
            House house = (House) item.get("house");
            final ImageView imageView = (ImageView) item.get("image");
            String imageSrc = house.getPhotoSrc();
            if (!TextUtils.isEmpty(imageSrc)) {
                if (imageSrc.indexOf("http://") != -1 || imageSrc.indexOf("https://") != -1) {
                    boolean isConnected = NetworkUtil.isConnected(context);
                    if (imageSrc != null && !imageSrc.equals("") && isConnected) {
                        Drawable drawable = imageLoader.loadDrawable(imageSrc, new ImageLoaderUtils.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                if (imageDrawable != null) {
                                    imageView.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                        imageView.setImageResource(R.drawable.loading_holder);
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                } else if (imageSrc.indexOf("/") == -1) {
                    // 本地资源id
                    try {
                        // A source without a slash is read as a drawable resource id; parse or
                        // lookup failures show loading_error.
                        int resId = Integer.parseInt(imageSrc);
                        imageView.setImageDrawable(context.getResources().getDrawable(resId));
                    } catch (Exception e) {
                        imageView.setImageResource(R.drawable.loading_error);
                    }
                } else {
                    imageView.setImageResource(R.drawable.loading_error);
                }
            } else {
                imageView.setImageResource(R.drawable.loading_error);
            }
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ((ViewPager) view).removeView(imageView);
            ((ViewPager) view).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Pages are rebuilt from searchAdItems, so no state is saved.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }
    }

    /**
     * 选取房屋列表的后台线程
     */
    public class LoadHousesTask extends AsyncTask<String, String, String> {
        /**
         * 0 is the first load (new adapter), 1 is pull-to-refresh (items replaced), -1 prepends
         * and any other value appends. Values above 0 are also the page sent: 3 requests page "3",
         * while 0 and -1 request page "1".
         */
        int loadMode = 0;
        /**
         * When true, the pull header is reset after a load; when false, onPreExecute shows the
         * footer's loading text instead.
         */
        boolean refreshing = true;

        @Override
        protected String doInBackground(String... params) {
            String result = null; // 返回值
            // Returns null when offline, and onPostExecute then checks the connection again and
            // shows the network error.
            if (NetworkUtil.isConnected(context)) {
                String nPageSend = loadMode > 0 ? String.valueOf(loadMode) : "1";
                // A caseType list (hiyes_best / hiyes_recom) is the featured (recommend=1) list.
                result = caseType == null
                        ? housingapi.httpHouseListFilter(channelId, nPageSend, false)
                        : housingapi.httpHouseSiftListFilter(channelId, nPageSend, false);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            boolean isConnected = NetworkUtil.isConnected(context);
            // The full-screen loading layout is hidden after every load, whatever the outcome.
            progressBodylayout.setVisibility(View.GONE);
            if (!isConnected) {
                ToastUtil.show(context, getString(R.string.sys_network_error));
            } else {
                HashMap<String, Object> jsonRslt = JsonUtils.mapperJson(jsonStr);
                if (null == jsonRslt || jsonRslt.equals("null") || jsonRslt.equals("")) {
                } else {
                    if (jsonRslt.containsKey("status")) {
                        String status = (String) jsonRslt.get("status");
                        // Only status "1" is handled; any other status leaves the list unchanged.
                        if (status.equals("1")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) jsonRslt
                                    .get("data");
                            List<HashMap<String, String>> htList = (List<HashMap<String, String>>) data
                                    .get("items");
                            String records = (String) data.get("records");
                            // A missing or empty "records" counts as 0; non-numeric text would
                            // make parseInt throw.
                            mTotalCounts = (records != null && !records.equals(""))
                                    ? Integer.parseInt(records)
                                    : 0;
                            String bestCounts = (String) data.get("hiyes_best");
                            String recomCounts = (String) data.get("hiyes_recom");
                            setTotalCounts(bestCounts, recomCounts);
                            List<House> housesReturn = pulladapter.parseHouses(htList);
                            List<House> remove = new ArrayList<House>();
                            // Type "2" houses are collected first and removed afterwards, so the
                            // index loop never walks a shrinking list; types [1, 2, 1] leave two
                            // houses. mTotalCounts still counts the removed ones.
                            synchronized (housesReturn) {
                                for (int i = 0; i < housesReturn.size(); i++) {
                                    House abch = housesReturn.get(i);
                                    if (abch.getType().equals("2")) {
                                        remove.add(abch);
                                    }
                                }
                                housesReturn.removeAll(remove);
                                remove.clear();
                            }
                            String totalRecords = "" + mTotalCounts;
                            // 假如 (目前资料笔数 加上 新资料笔数)小于  总比数，则要加入进去footer
                            if ((houselist.size() + housesReturn.size()) < Integer
                                    .parseInt(totalRecords) && listHouses.getFooterViewsCount() == 0) {
                                listHouses.addFooterView(footer);
                            } else if ((houselist.size() >= Integer.parseInt(totalRecords)
                                    && listHouses.getFooterViewsCount() > 0)) {
                                listHouses.removeFooterView(footer);
                            }
                            if (Integer.parseInt(totalRecords) <= 8) {
                            }
                            int hsize = housesReturn.size();
                            // An empty batch warns only on the first load, but always returns the
                            // pull header to its place.
                            if (null == housesReturn || 0 == hsize) {
                                switch (loadMode) {
                                    case 0:
                                        ToastUtil.show(context, getString(R.string.sys_empty_house));
                                        break;
                                    default:
                                        break;
                                }
                                listHouses.onRefreshComplete(); // 无资料，返回原位置
                            } else {
                                if (loadMode == -1) {
                                    pulladapter.prependItems(housesReturn);
                                } else if (loadMode == 0) {
                                    MessageDialog.makeText(context,
                                            getString(R.string.houselist_result_text, totalRecords)).show();
                                    houselist = housesReturn; // 取得列表
                                    // The first load swaps in a new adapter and attaches it to the
                                    // list, replacing the one built in initViews.
                                    pulladapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(),channelId);
                                    pulladapter.setListView(listHouses);
                                    listHouses.setAdapter(pulladapter);
                                    pulladapter.addItems(houselist);
                                } else if (loadMode == 1) {// 下拉更新
                                    // Reuses the current adapter when it has items and builds a
                                    // new one otherwise.
                                    try {
                                        houselist = housesReturn;
                                        if (pulladapter != null && pulladapter.getItems() != null) {
                                            pulladapter.clearItems(); // 清空资料
                                            pulladapter.addItems(houselist);
                                        } else if (houselist != null) {
                                            pulladapter = new HouseListAdapter2(BaseApplication.getInstance().getApplicationContext(),channelId);
                                            pulladapter.setListView(listHouses);
                                            listHouses.setAdapter(pulladapter);
                                            pulladapter.addItems(houselist);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    pulladapter.addItems(housesReturn);
                                }
                                // Only runs when this load was started with refreshing set to
                                // true.
                                if (refreshing) {
                                    listHouses.onRefreshComplete();
                                }
                                List<HashMap<String, String>> searchAds = null;
                                // 定义焦点图
                                if (data.containsKey("items1")) {
                                    searchAds = (List<HashMap<String, String>>) data
                                            .get("items1");
                                } else {
                                    searchAds = new ArrayList<HashMap<String, String>>();
                                }
                                int currPage = nPage;
                                // The banner is built once: when none exists yet, the page is at
                                // most 2 and the response carries "items1". Later loads keep the
                                // existing banner.
                                if (currPage <= 2
                                        && searchAdItems.size() <= 0
                                        && searchAds != null
                                        && searchAds.size() > 0) {
                                    // 首次进入创建headerview即可，后续以左右切换为之
                                    listHouses.setRefreshView(searchAd);
                                    dots = new ArrayList<View>();
                                    LinearLayout dotlayout = (LinearLayout) listHouses//
                                            .getRefreshView().findViewById(R.id.dot_layout);
                                    dotlayout.removeAllViews();
                                    // 将小点间隔定义好
                                    LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(12, 12);
                                    dotlp.setMargins(0, 0, 12, 0);

                                    // 显示并且标记 searchAdItems
                                    searchAdItems = new ArrayList<HashMap<String, Object>>();
                                    for (int i = 0; i < searchAds.size(); i++) {
                                        HashMap<String, String> searchAd = searchAds
                                                .get(i);
                                        // 初始化个资料
                                        House houseTmp = new House();
                                        houseTmp.setHouseCode(searchAd.get("houseid"));
                                        houseTmp.setTitle(searchAd.get("title"));
                                        houseTmp.setPrice(searchAd.get("price"));
                                        houseTmp.setArea(searchAd.get("area"));
                                        houseTmp.setAddress(searchAd.get("address"));
                                        // Banner houses without "is_mvip" default to "0".
                                        houseTmp.setIsMvip(searchAd.containsKey("is_mvip") ? searchAd.get("is_mvip")
                                                : "0");
                                        houseTmp.setPhotoSrc(searchAd.get("photo_src"));

                                        // 创建imageview
                                        ImageView focusImage = new ImageView(context);
                                        HashMap<String, Object> searchAdItemTmp = new HashMap<String, Object>();
                                        // The same map is the view's tag, so the view can find its
                                        // house and position.
                                        searchAdItemTmp.put("position", i);
                                        searchAdItemTmp.put("house", houseTmp);
                                        searchAdItemTmp.put("image", focusImage);
                                        focusImage.setTag(searchAdItemTmp);
                                        searchAdItems.add(searchAdItemTmp);

                                        focusImage.setImageResource(R.drawable.photo_holder);// 设置背景图片
                                        focusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        focusImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });

                                        // load to slidefield
                                        View pointview = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                                ? new View(context, null, 0, R.style.dot_style)
                                                : new View(context);

                                        // Only the first dot starts focused, matching page 0 and
                                        // the listener's starting position.
                                        pointview.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
                                        pointview.setId(i);// 取set值存下ＩＤ
                                        pointview.setLayoutParams(dotlp);
                                        dotlayout.addView(pointview);
                                        dots.add(pointview);
                                    }
                                    // Page 0 is filled in before the pager is attached, because
                                    // setting the current item to 0 on a new adapter may not fire
                                    // onPageSelected.
                                    updateSearchAdInfo(0); // 初始化第一张ad
                                    updateFavIconStatus(0);
                                    searchAdTouchLastPage = 0;
                                    searchDelay = 5000;
                                    photoView = (ViewPager) listHouses
                                            .getRefreshView().findViewById(R.id.photo_view_pager);
                                    HousePhotoAdapter adapter = new HousePhotoAdapter(
                                            context, searchAdItems); // 建立一個Adapter
                                    photoView.setAdapter(adapter);
                                    photoView
                                            .setOnPageChangeListener(new DotPageChangeListener());
                                    photoView.setCurrentItem(searchAdTouchLastPage);
                                    // The scroller is told the page count and the interval
                                    // (searchDelay ms) so that it can cycle the banner.
                                    photoTimer = new AutoScroller(photoView);
                                    photoTimer.reset();
                                    photoTimer.setCount(adapter.getCount());
                                    photoTimer.setInterval(searchDelay);
                                }
                            }
                        } else if (status.equals("0")) {
                        }
                    }
                }
            }
        }

        public LoadHousesTask(int loadmode, boolean isNormal) {
            loadMode = loadmode;
            refreshing = isNormal;
        }

        // 显示加载中讯息
        @Override
        protected void onPreExecute() {
            // The full-screen loader appears only when the list has nothing to show.
            if (listHouses.getCount() == 0) {
                progressBodylayout.setVisibility(View.VISIBLE);
            }
            if (!refreshing) {
                // The lookup goes through the activity's window, so the footer must already be in
                // the list when a load starts with refreshing set to false.
                listfooterMoreText = (TextView) findViewById(R.id.tvFooterMore);
                listfooterMoreText.setText(R.string.pull_to_refresh_refreshing_label);
                listfooterMoreText.setVisibility(View.VISIBLE);
                ((ProgressBar) findViewById(R.id.list_footer_progress)).setVisibility(View.VISIBLE);
            }
        }
    }
}
