/*
 * Fills the lower part of a second-hand sale listing's detail screen inside the host activity:
 * community follow state, real-price records and a trend chart, a mortgage summary with a pie
 * chart, recommended new-build ads, news lists, and the address, market and banner block. The
 * constructor binds views that are already in the activity's layout. The owner then calls showS,
 * setMortgageData, setNewHouseAd, setNewsList and setSaleHouseJumpCommunityDetail, and each one
 * fills its views either straight from the JSON passed in or from an HttpHelper callback. The
 * community-info response stores communityId and communityName, which the follow toggle, the
 * follow-status query and the community click handlers read later, and isCommunityCollect carries
 * the follow state between the status query and the toggle. The owner reads addressValue and the
 * recommended-ad rows through getters, and calls destroyMemory at teardown to cancel the banner
 * timer and drop the WebView.
 */
package com.lanvavio.android.house591.ui.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.community.market.CommunityMarketDetailActivity;
import com.lanvavio.android.community.market.CommunityMarketMapActivity;
import com.lanvavio.android.community.market.CommunityMarketRealPriceListActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.DetailBottomNewsListAdapter;
import com.lanvavio.android.house591.adapter.DetailMidNewsListAdapter;
import com.lanvavio.android.house591.adapter.SaleHouseRealPriceLoginAdapter;
import com.lanvavio.android.house591.adapter.SaleHouseRecommendHouseAdapter;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.MapAndRimActivity;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PropertyUitls;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.CirclePoint;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.HavaCloseDialogView;
import com.lanvavio.android.house591.widget.PieChart;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.lanvavio.android.mortgage.ui.MortgageListActivity;
import com.lanvavio.android.mortgage.util.CalCulationUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.HouseListRecommendActivity;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.util.NewsUtil;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for calls such as the no-argument Handler constructor used
 * below.
 */
@SuppressWarnings("deprecation")
public class SaleHouseDetailViewWidget implements View.OnClickListener {

    /**
     * Host activity; every view this widget touches is looked up from its layout, and every
     * follow-on screen is started from it.
     */
    Activity mActivity;

    /**
     * Local store of followed communities; each successful toggle writes "1" or "0" for
     * communityId, so the store follows the server's answer rather than the tap.
     */
    private CommunityCollectSQLHelper communityCollectSQLHelper;
    private PieChart pieChart;// 圖表元件
    private SaleHouseRealPriceLoginAdapter realPriceLoginAdapter;
    /**
     * Rows for the recommended new-build list. setNewHouseAd clears and rebuilds them on each
     * non-empty response, and getNewHouseData hands the same list object to the caller.
     */
    private List<Map<String, String>> houseDataList;
    private RecyclerView mRvSaleNews;
    private RecyclerView mRvBottomNews;
    private DetailMidNewsListAdapter mDetailMidNewsListAdapter;
    private DetailBottomNewsListAdapter mDetailBottomNewsListAdapter;
    private TextView mLyNewsRefresh;
    private LinearLayout mLyNews;
    private LinearLayout mBottomNews;

    private FixedListView mLvNhad;
    private LinearLayout mLyNhad;
    private LinearLayout mLyCommunity;
    private FixedListView mLvRealPriceLogin;
    private ImageView mIvRealPriceLogin;
    private TextView mTvCommunityDetails;
    private TextView mTvCommunityName;
    private TextView tv_community_msg;
    private TextView tv_com_price_title;
    private TextView tv_com_price;
    private TextView tv_community_collect;
    private TextView tv_real_login_num;
    private TextView tv_sale_house_num;
    /**
     * Chart host for the community price trend. destroyMemory sets it to null, and the
     * page-finished callback checks for that before it injects its script.
     */
    private WebView webview;
    /**
     * Banner shown after a successful follow; message 100 hides it eight seconds later, or an
     * unfollow hides it at once.
     */
    private LinearLayout rl_collect_msg;
    /**
     * Set to 1 when the user taps the address row to open the map; the caller reads it through
     * getAddressValue and puts it back to 0 with setAddressValue.
     */
    private int addressValue = 0;
    /**
     * Guards showPieChart so the mortgage labels and chart are built once per widget, even when a
     * later mortgage response arrives.
     */
    private boolean isAddMortgage = false;
    private House mHouse;
    /**
     * Last known follow state. getCommunityCollectStatus sets it from the server, and
     * doCommunityCollect flips it only after the server confirms.
     */
    private boolean isCommunityCollect = false;
    /**
     * Both stay null until the community-info response arrives; the follow button and the
     * community click handlers send whatever value they hold at tap time.
     */
    private String communityId, communityName;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this widget; its
     * only message, 100, hides the follow banner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                rl_collect_msg.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Must be built after the activity's content view is set, because it looks up views by id and
     * at once attaches listeners to several of them; a layout without those ids fails here.
     */
    public SaleHouseDetailViewWidget(Activity activity, House house) {
        this.mActivity = activity;
        this.mHouse = house;
        mRvSaleNews = (RecyclerView) mActivity.findViewById(R.id.rv_sale_news);
        mRvBottomNews = (RecyclerView) mActivity.findViewById(R.id.rv_bottom_news);
        mLyNewsRefresh = mActivity.findViewById(R.id.tv_news_refresh);
        mLyNews = mActivity.findViewById(R.id.ll_news);
        mBottomNews = mActivity.findViewById(R.id.ll_bottom_news);
        mLvNhad = (FixedListView) mActivity.findViewById(R.id.lv_nhad);
        mLyNhad = (LinearLayout) mActivity.findViewById(R.id.ll_nhad);
        mLyCommunity = (LinearLayout) mActivity.findViewById(R.id.ly_community);
        mLvRealPriceLogin = (FixedListView) mActivity.findViewById(R.id.lv_real_price_login);
        mTvCommunityName = (TextView) mActivity.findViewById(R.id.tv_community_name);
        mIvRealPriceLogin = (ImageView) mActivity.findViewById(R.id.iv_real_price_login);
        mIvRealPriceLogin.setOnClickListener(this);
        mTvCommunityDetails = (TextView) mActivity.findViewById(R.id.tv_community_details);
        mTvCommunityDetails.setOnClickListener(this);
        tv_community_msg = (TextView) mActivity.findViewById(R.id.tv_community_msg);
        tv_community_collect = (TextView) mActivity.findViewById(R.id.tv_community_collect);
        tv_sale_house_num = (TextView) mActivity.findViewById(R.id.tv_sale_house_num);
        tv_real_login_num = (TextView) mActivity.findViewById(R.id.tv_real_login_num);
        tv_com_price_title = (TextView) mActivity.findViewById(R.id.tv_com_price_title);
        rl_collect_msg = (LinearLayout) mActivity.findViewById(R.id.rl_collect_msg);
        tv_com_price = (TextView) mActivity.findViewById(R.id.tv_com_price);

        // The community card and the follow button share this class's onClick, which dispatches on
        // the view id.
        mActivity.findViewById(R.id.rl_community).setOnClickListener(this);
        tv_community_collect.setOnClickListener(this);

        // Made non-focusable so the real-price list does not take focus from the page around it
        // when its adapter is set.
        mLvRealPriceLogin.setFocusable(false);

        // Both news lists start empty here and are filled later by setNewsList; the "sale"
        // argument goes to each adapter unchanged.
        mDetailMidNewsListAdapter = new DetailMidNewsListAdapter(mActivity, "sale");
        mRvSaleNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSaleNews.setAdapter(mDetailMidNewsListAdapter);

        mDetailBottomNewsListAdapter = new DetailBottomNewsListAdapter(mActivity, "sale");
        mRvBottomNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvBottomNews.setAdapter(mDetailBottomNewsListAdapter);

        // Focus and nested scrolling are turned off so these lists scroll with the page that
        // contains them instead of on their own.
        mRvSaleNews.setFocusable(false);
        mRvSaleNews.setNestedScrollingEnabled(false);
        mRvBottomNews.setFocusable(false);
        mRvBottomNews.setNestedScrollingEnabled(false);

        houseDataList = new ArrayList<>();
        communityCollectSQLHelper = new CommunityCollectSQLHelper(activity);

        // WebView for the price-trend chart; setSaleHouseJumpCommunityDetail later gives it a
        // local HTML page and then a script call.
        webview = (WebView) activity.findViewById(R.id.webview);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 使用預設快取模式
        // Images fetched over the network are blocked while automatic image loading stays on, so
        // images from other sources still load in the chart page.
        webview.getSettings().setBlockNetworkImage(true);
        webview.getSettings().setJavaScriptEnabled(true);// 設置webview中執行Js們
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportZoom(false); // 不支援缩放
        webview.getSettings().setBuiltInZoomControls(false); // 不使用内置缩放机制
        webview.getSettings().setDisplayZoomControls(false); // 隐藏缩放指示器
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setHorizontalScrollBarEnabled(false); //水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示
        //自适应屏幕
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // These settings share one try block with an empty catch, so a failure in any of them
        // skips the ones after it and leaves their defaults.
        try {
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setDatabaseEnabled(true);
            webview.getSettings().setAppCacheEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
        } catch (Exception e) {
        }

        // The WebViewClient that runs the chart script is attached later, together with the page
        // load, in setSaleHouseJumpCommunityDetail.
        webview.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 收藏社區逻辑
     */
    private void doCommunityCollect() {
        // The endpoint follows the current state: a followed community gets the unfollow request
        // and an unfollowed one gets the follow request.
        String url;
        if (isCommunityCollect) {
            url = Urls.URL_COMMUNITY_UNCOLLECT;
        } else {
            url = Urls.URL_COMMUNITY_COLLECT;
        }
        // Sends the same three parameters as getCommunityCollectStatus: the community id, the
        // device id from MobileUtil.getSoleId and device_type "4".
        Map<String, String> params = new HashMap<>();
        params.put("id", communityId);
        params.put("device_id", MobileUtil.getSoleId(mActivity));
        params.put("device_type", "4");

        // Keeps the state at request time, so the reply flips from that state even if a status
        // query changes isCommunityCollect before the reply arrives.
        final boolean wasCollect = isCommunityCollect;
        HttpHelper.getUrlCommon(mActivity, url, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(json, "status");
                    // Only status "1" counts as success. Any other status, or an exception while
                    // parsing, leaves the button text, the local store and the flag as they were.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        if (wasCollect) {
                            isCommunityCollect = false;
                            tv_community_collect.setText("關注");
                            NewGaUtils.doSendEvent(mActivity, "房價地圖", "關注功能", "總取消關注");
                            //更新状态
                            communityCollectSQLHelper.updateCommunityFav(communityCollectSQLHelper, communityId, "0");
                            // Hides the banner at once and drops any pending hide message, so the
                            // 8-second timer from an earlier follow cannot fire later.
                            rl_collect_msg.setVisibility(View.GONE);
                            mHandler.removeMessages(100);
                        } else {
                            NewGaUtils.doSendEvent(mActivity, "房價地圖", "關注功能", "中古屋詳情頁-關注成功");
                            NewGaUtils.doSendEvent(mActivity, "房價地圖", "關注功能", "總關注");
                            isCommunityCollect = true;
                            tv_community_collect.setText("已關注");
                            communityCollectSQLHelper.updateCommunityFav(communityCollectSQLHelper, communityId, "1");
                            // Shows the banner and posts message 100 with an 8000 ms delay;
                            // mHandler then hides the banner.
                            rl_collect_msg.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(100, 8000);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取社区收藏状态
     */
    private void getCommunityCollectStatus() {

        // Uses the same parameters as the follow toggle, so the query must run after communityId
        // is set.
        Map<String, String> params = new HashMap<>();
        params.put("id", communityId);
        params.put("device_id", MobileUtil.getSoleId(mActivity));
        params.put("device_type", "4");

        HttpHelper.getUrlCommon(mActivity, Urls.URL_COMMUNITY_COLLECT_STATUS, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(json, "status");
                    // Status "1" means followed. Anything else, including an empty status, counts
                    // as not followed before the button text is set.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        isCommunityCollect = true;
                    } else {
                        isCommunityCollect = false;
                    }
                    tv_community_collect.setText(isCommunityCollect ? "已關注" : "關注");
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Turns each array element into a NewsBean in array order. An element whose show_type, type,
     * browse_num, praise_num or share_num is missing or not numeric makes getInt throw, and the
     * catch skips that element, so the list can be shorter than the array.
     */
    private List<NewsBean> parseNewsData(JSONArray newsData) {
        List<NewsBean> list = new ArrayList<>();

        for (int h = 0; h < newsData.length(); h++) {
            try {
                JSONObject jsonObject = JSONAnalyze.getJSONObject(newsData, h);
                // show_type is read here for the constructor and written again through
                // setShow_type further down.
                NewsBean newsBean = new NewsBean(jsonObject.getInt("show_type"));
                newsBean.setJump_id(JSONAnalyze.getJSONValue(jsonObject, "jump_id"));
                newsBean.setType(jsonObject.getInt("type"));
                newsBean.setType_name(JSONAnalyze.getJSONValue(jsonObject, "type_name"));
                JSONArray cover = JSONAnalyze.getJSONArray(jsonObject, "cover");
                // A null or empty cover array leaves all three image URLs unset on the bean.
                if (cover != null && cover.length() > 0) {
                    // Only the first three cover URLs are used. Covers with more than three
                    // entries set the first three images.
                    switch (cover.length()) {
                        case 1:
                            newsBean.setImg_url0("" + cover.getString(0));
                            break;

                        case 2:
                            newsBean.setImg_url0("" + cover.getString(0));
                            newsBean.setImg_url1("" + cover.getString(1));
                            break;
                        case 3:
                        default:
                            newsBean.setImg_url0("" + cover.getString(0));
                            newsBean.setImg_url1("" + cover.getString(1));
                            newsBean.setImg_url2("" + cover.getString(2));
                            break;
                    }
                }

                newsBean.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                newsBean.setJump_url(JSONAnalyze.getJSONValue(jsonObject, "jump_url"));
                newsBean.setSummary(JSONAnalyze.getJSONValue(jsonObject, "summary"));
                newsBean.setTag(JSONAnalyze.getJSONValue(jsonObject, "tag"));
                newsBean.setFirst_tag(JSONAnalyze.getJSONValue(jsonObject, "first_tag"));
                newsBean.setBrowse_num(jsonObject.getInt("browse_num"));
                newsBean.setBrowse_num_txt(JSONAnalyze.getJSONValue(jsonObject, "browse_num_txt"));
                newsBean.setPraise_num(jsonObject.getInt("praise_num"));
                newsBean.setShare_num(jsonObject.getInt("share_num"));
                newsBean.setShow_type(jsonObject.getInt("show_type"));
                newsBean.setAuthor_type(JSONAnalyze.getJSONValue(jsonObject, "author_type"));
                newsBean.setExposure(false);
                list.add(newsBean);
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * @param isShowCircle 是否需要圆点
     * @param circleColor  圆点颜色
     * @param bankName     结果名称
     * @param result       计算结果
     * @param resultType   结果类型：1自备款 2贷款 3利息 4每月还款 5房价
     * @param interest     利息百分比
     * @param year         贷款年数
     */
    private void setOtherResultData(LinearLayout labeLayout, boolean isShowCircle, int circleColor, String bankName,
                                    String result, int resultType, double interest, int year) {
        // Adds a label row only when both the name and the value text are non-empty; otherwise
        // labeLayout keeps its current children.
        if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(result)) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_sale_house_mortgage_result, null);
            LinearLayout ly_other = view.findViewById(R.id.ly_other_distance);
            LinearLayout ly_money = view.findViewById(R.id.ly_money);
            CirclePoint cpPoint = view.findViewById(R.id.cp_point);
            TextView tvResultName = view.findViewById(R.id.tv_result_name);
            TextView tvResultValue = view.findViewById(R.id.tv_result_value);
            TextView tvResultPercent = view.findViewById(R.id.tv_result_value_percentage);

            if (isShowCircle) {
                cpPoint.setCircleColor(circleColor);
                cpPoint.setVisibility(View.VISIBLE);
            } else {
                cpPoint.setVisibility(View.GONE);
            }
            tvResultName.setText(bankName);
            // Sets 20 px of left padding, in raw pixels rather than dp, between the name and the
            // value.
            tvResultValue.setPadding(20, 0, 0, 0);
            tvResultValue.setText(result);
            // resultType sets the value colour and the bracketed suffix. Types 1 and 2 hide the
            // suffix, 3 shows the rate (interest 2.1 gives "(2.1%)"), 4 shows the term (year 30
            // gives "(30年)") and 5 hides it. Any other type keeps the layout's defaults.
            if (resultType == 1) {
                tvResultValue.setTextColor(Color.parseColor("#48c360"));
                tvResultPercent.setVisibility(View.GONE);//隐藏自备款百分比
            } else if (resultType == 2) {
                tvResultValue.setTextColor(Color.parseColor("#2478d2"));
                tvResultPercent.setVisibility(View.GONE);//隐藏贷款金额百分比
            } else if (resultType == 3) {
                tvResultValue.setTextColor(Color.parseColor("#ffa244"));
                tvResultPercent.setVisibility(View.VISIBLE);
                tvResultPercent.setText("(" + interest + "%)");
            } else if (resultType == 4) {
                tvResultValue.setTextColor(Color.parseColor("#222222"));
                tvResultValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvResultValue.getPaint().setFakeBoldText(true);
                tvResultPercent.setText("(" + year + "年)");
                tvResultPercent.setVisibility(View.VISIBLE);
                // Negative left padding moves the row 16 px left; only types 4 and 5 do this.
                ly_other.setPadding(-16, 0, 0, 0);
            } else if (resultType == 5) {

                tvResultValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ly_other.setPadding(-16, 0, 0, 0);
                tvResultValue.setTextColor(Color.parseColor("#222222"));
                tvResultValue.getPaint().setFakeBoldText(true);
                tvResultPercent.setVisibility(View.GONE);
            }
            // Each row is fixed at 32 dp high, converted to pixels for this screen.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mActivity, 32)));
            labeLayout.addView(view);
        }
    }

    /**
     * The dialog object is always created, but it is shown only while the activity is neither
     * finishing nor destroyed, because showing a window on a dead activity fails.
     */
    private void setSaleHouseDialog(int dialogType) {
        HavaCloseDialogView havaCloseDialogView = new HavaCloseDialogView(mActivity, dialogType);
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {//activity销毁判断
            havaCloseDialogView.showDialogByCommunity();
        }
    }

    /**
     * 显示饼状图
     *
     * @param houseMoney
     * @param loanRate
     * @param interest
     * @param year
     */
    final void showPieChart(double houseMoney, double loanRate, double interest, int year) {

        if (!isAddMortgage) {
            isAddMortgage = true;
            // Example: houseMoney 1000 (萬) and loanRate 0.8 give (1 - 0.8) * 100 =
            // 20.000000000000004, which rounds to 20, so self = 20 * 1000 / 100 = 200 and loan =
            // 800. Rounding the percentage first removes the floating-point noise from the ratio.
            double self = (Math.round((1 - loanRate) * 100) * houseMoney) / 100;//自备款
            double loan = houseMoney - self;//贷款金额
            // The loan is converted to yuan before rounding, so the fraction of a 萬 is kept.
            // For example, loan 799.6 becomes 7,996,000 yuan, paid over
            // year * 12 months. The result map must hold perMonthPrice and totalInerestPrice. A
            // missing key causes an unboxing NullPointerException, which the caller's catch
            // swallows.
            HashMap<String, Double> resultSinglePriceMap = CalCulationUtil.INSTANCE.calculateSingleRate(0, Math.round(loan * 10000), year * 12, 0, interest);
            // Both results are rounded to whole numbers. The code treats perMonthPrice as yuan: it
            // is divided by 10000 further down and labelled 萬.
            long perMonthPrice = Math.round(resultSinglePriceMap.get("perMonthPrice"));
            long totalInerestPrice = Math.round(resultSinglePriceMap.get("totalInerestPrice"));
            // self and loan are in 萬, and so is totalInerestPrice: calculateSingleRate returns it
            // already divided by 10000.
            float[] mDatas = new float[]{(float) self, (float) loan, (float) totalInerestPrice};// 饼圖所需的資料
            String[] mColors = new String[]{"#48c360", "#2478d2", "#ffa244"};// 饼图要塞的颜色
            //每個進度色塊的標籤
            LinearLayout labeLayout1 = mActivity.findViewById(R.id.ly_other_label1);
            LinearLayout labeLayout2 = mActivity.findViewById(R.id.ly_other_label2);
            // Clearing first makes the first label group hold only this call's three rows.
            labeLayout1.removeAllViews();
            //自備款
            setOtherResultData(labeLayout1, true, mActivity.getResources().getColor(R.color.color_call_green),
                    mActivity.getString(R.string.mortgage_payment), Math.round(self) + "萬", 1, 0, year);
            //貸款
            setOtherResultData(labeLayout1, true, mActivity.getResources().getColor(R.color.new_house_theme_color),
                    mActivity.getString(R.string.mortgage_detail_money), Math.round(loan) + "萬", 2, 0, year);	//總利息
            // The total-interest row is type 3, so it also shows the interest rate in brackets
            // after the amount.
            setOtherResultData(labeLayout1, true, mActivity.getResources().getColor(R.color.color_press_base),
                    mActivity.getString(R.string.mortgage_detail_interest1), totalInerestPrice + "萬", 3,
                    interest, year);

            //每月還款金額
            labeLayout2.removeAllViews();
            // Division by 10000 always ends exactly, because 10000 has only the factors 2 and 5,
            // so this divide without a MathContext cannot throw. For example, 33720 becomes 3.372,
            // which HALF_UP formatting turns into "3.4".
            BigDecimal monthMon = new BigDecimal(perMonthPrice);
            BigDecimal wan = new BigDecimal("10000");
            monthMon = monthMon.divide(wan);

            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String money = df.format(monthMon);

            //每月還款金額
            setOtherResultData(labeLayout2, false, mActivity.getResources().getColor(R.color.color_purple),
                    mActivity.getString(R.string.mortgage_money_pay), money + "萬", 4, 0, year);
            //房價
            setOtherResultData(labeLayout2, false, mActivity.getResources().getColor(R.color.color_purple),
                    mActivity.getString(R.string.mortgage_selling_price), Math.round(houseMoney) + "萬", 5, 0, year);

            // The radius is 59 dp in pixels; notifyDraw comes after the items and colours are set
            // so the chart draws with both.
            pieChart = mActivity.findViewById(R.id.pie_chart);
            pieChart.setRadius(ScreenSize.dipToPx(mActivity, 59));
            pieChart.setItem(mDatas);
            pieChart.setColors(mColors);
            pieChart.notifyDraw();
        }
    }

    /**
     * 跳转到贷款记录页
     *
     * @param houseMoney 房屋售价
     * @param loanRate   房屋可贷款成数
     */
    final void toCalcLoanActivity(double houseMoney, double loanRate) {
        // Uses the same down-payment rounding as showPieChart: houseMoney 1000 and loanRate 0.8
        // give a loan of 800, sent as the string "800" in calculate_price.
        Intent intent = new Intent(mActivity, MortgageListActivity.class);
        Bundle bundle = new Bundle();
        //貸款金額(房價總價-自備款、單位萬元)
        double loan = houseMoney - (Math.round((1 - loanRate) * 100) * houseMoney) / 100;
        bundle.putString("calculate_price", "" + Math.round(loan));
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 進入貸款試算
     *
     * @param housePrice 房屋售價
     * @param interest   房屋可贷款利率、單位%
     * @param year       貸款年數
     * @param loanRate   可贷款成数
     */
    final void toCalculatorActivity(double housePrice, double interest, int year, double loanRate) {
        // Both analytics events are sent before the calculator opens, on every call.
        MobclickAgent.onEvent(mActivity, "zhongguwuxiangqingye", "fangdai_fangdaicankao");
        NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "房貸", "房貸參考");
        Intent intent = new Intent();
        intent.setClass(mActivity, MortgageCalculatorActivity.class);
        // The bundle carries the price as a rounded long and the term in months (year * 12).
        // mortgage_ratio is (1 - loanRate) as a whole percentage, so loanRate 0.8 gives 20.
        Bundle bundle = new Bundle();
        //房價
        bundle.putLong("price", Math.round(housePrice));
        //是否全貸
        bundle.putBoolean("isTotalLoan", false);
        //貸款年限（月）
        bundle.putInt("month", year * 12);
        //寬限期（月）
        bundle.putInt("graceMonth", 0);
        //是否多段利率
        bundle.putBoolean("isMultiRateMode", true);
        //採可貸成數
        bundle.putInt("mortgage_ratio", (int) Math.round((1 - loanRate) * 100));

        //單段需求
        List<Map<String, Double>> lists = new ArrayList<>();
        // One rate segment covers the whole term, from month 1 to year * 12, at the given rate; 30
        // years gives an end of 360.0.
        Map<String, Double> segment0Map = new HashMap<>();
        segment0Map.put("start", 1D);
        segment0Map.put("end", year * 12D);
        segment0Map.put("rate", interest);
        lists.add(segment0Map);

        // ArrayList and HashMap both implement Serializable, which this cast relies on.
        bundle.putSerializable("segment", (Serializable) lists);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 进入地图
     */
    private void toMapAndRimActivity(String lat, String lng) {
        try {
            // Nothing opens when TextUtil.isNull reports either coordinate. A non-numeric value
            // makes parseDouble throw, and the catch drops the tap.
            if (!TextUtil.isNull(lat) && !TextUtil.isNull(lng)) {
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", Double.parseDouble(lat));
                bundle.putDouble("lng", Double.parseDouble(lng));

                Intent intent = new Intent();
                intent.setClass(mActivity, MapAndRimActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called by the owner at teardown. It clears pending hide messages so the handler no longer
     * touches the banner, hides the WebView and drops the reference so the page-finished callback
     * stops injecting its script, then passes the news and ad views to MemoryUtil.
     */
    public void destroyMemory() {
        if (pieChart != null) {
            pieChart.destroyDrawingCache();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (webview != null) {
            webview.getSettings().setBuiltInZoomControls(true);
            webview.setVisibility(View.GONE);
            webview.setDrawingCacheEnabled(true);
            webview.destroyDrawingCache();
            webview = null;
        }

        MemoryUtil.releaseViewGroup(mLyNews);
        MemoryUtil.releaseTextView(mLyNewsRefresh);
        MemoryUtil.releaseViewGroup(mRvSaleNews);
        MemoryUtil.releaseViewGroup(mLyNhad);
        MemoryUtil.releaseViewGroup(mLvNhad);
    }

    /**
     * 1 after the address row has been tapped; 0 at first and after setAddressValue.
     */
    public int getAddressValue() {
        return addressValue;
    }

    /**
     * Takes no argument and always puts the flag back to 0.
     */
    public void setAddressValue() {
        addressValue = 0;
    }

    /**
     * Returns the live list, not a copy, so a later setNewHouseAd response changes what the caller
     * holds.
     */
    public List<Map<String, String>> getNewHouseData() {
        return houseDataList;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the listeners registered in the constructor; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_real_price_login:
                setSaleHouseDialog(2);
                break;

            case R.id.tv_community_collect:
                doCommunityCollect();
                break;

            case R.id.tv_community_details:
                // Opens the real-price list for the current communityId and communityName, so the
                // result depends on the community-info response having arrived.
                Bundle bundle = new Bundle();
                bundle.putString("event_price_saleDetail_bottomPriceList", "click");
                FirebaseAnalytics.getInstance(mActivity).logEvent("event_price_saleDetail_bottomPriceList", bundle);

                NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "社區行情", "實價點擊");
                Intent intent = new Intent(mActivity, CommunityMarketRealPriceListActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("post_id", communityId);
                bundle1.putString("title", communityName);
                bundle1.putString("from", "community_sale_detail");
                bundle1.putString("source", "sale-detail_market");
                intent.putExtras(bundle1);

                mActivity.startActivity(intent);

                break;

            case R.id.rl_community:
                // Opens the community detail for communityId and sends the listing's post id as
                // sid.
                Bundle bundles = new Bundle();
                bundles.putString("event_price_saleDetail_bottomCommunity", "click");
                FirebaseAnalytics.getInstance(mActivity).logEvent("event_price_saleDetail_bottomCommunity", bundles);

                NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "社區行情", "入口點擊");
                Intent intent1 = new Intent(mActivity, CommunityMarketDetailActivity.class);
                Bundle bundle11 = new Bundle();
                bundle11.putString("post_id", communityId);
                bundle11.putString("sid", mHouse.getHousePostId());
                bundle11.putString("from", "sale-detail_market");
                intent1.putExtras(bundle11);

                mActivity.startActivity(intent1);
                break;
        }
    }

    /**
     * 房貸试算模块
     */
    public void setMortgageData(final double post_price, String post_id) {
        // These views are looked up when the method is called, so the layout must already hold
        // them; they change only once the response arrives.
        TextView tvMortgagePrice = (TextView) mActivity.findViewById(R.id.tv_mortgage_price);
        TextView tvMortagge = mActivity.findViewById(R.id.tv_mortagge_loan);
        TextView tvCalculator = mActivity.findViewById(R.id.tv_mortgage_calculator);
        RelativeLayout mortgagePrice = (RelativeLayout) mActivity.findViewById(R.id.rl_mortgage_price);

        LinearLayout llShowChart = mActivity.findViewById(R.id.ll_community_detail_graphic);

        Map<String, String> params = new HashMap<>();
        params.put("post_id", post_id);

        // Posts the listing id. This callback overrides only onSuccess, so a failed request leaves
        // the mortgage section as the layout left it.
        HttpHelper.postUrlCommon(mActivity, "https://api.listing.example/api/mortgage/plan/getPerPayInfo", params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                // Only status "1" continues; any other status leaves every mortgage view
                // untouched.
                if (TextUtils.isEmpty(status) || !status.equals("1")) {
                    return;
                }

                JSONObject dataObj = JSONAnalyze.getJSONObject(jsonObject, "data");
                String per_pay_hide = JSONAnalyze.getJSONValue(dataObj, "per_pay_hide");
                // When per_pay_hide is "1", the summary row, its listeners and the chart are set
                // up; any other value only hides the chart container.
                if (!TextUtils.isEmpty(per_pay_hide) && per_pay_hide.equals("1")) {
                    //房貸試算圖表是否需要顯示
                    String interest = JSONAnalyze.getJSONValue(dataObj, "interest");//利率
                    final String mortgage_ratio = JSONAnalyze.getJSONValue(dataObj, "mortgage_ratio");// 貸款成數
                    final String mortgage_time = JSONAnalyze.getJSONValue(dataObj, "mortgage_time");// 貸款年限
                    String first_pay = JSONAnalyze.getJSONValue(dataObj, "first_pay");    //自備款
                    String per_pay = JSONAnalyze.getJSONValue(dataObj, "per_pay");        //月償還本息
                    try {
                        mortgagePrice.setVisibility(View.VISIBLE);
                        // Example: first_pay "200" and per_pay "33720" give "首付約200萬，月還款33720元".
                        // Both values appear as the server sends them.
                        tvMortgagePrice.setText("首付約" + first_pay + "萬，月還款" + per_pay + "元");
                        mortgagePrice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(mActivity, "zhongguwuxiangqingye", "fangdai_zibeikuanyugu");
                                NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "房貸", "自備款預估");
                                // The ratio string is parsed when the user taps, not when the
                                // listener is set.
                                toCalcLoanActivity(post_price, Double.parseDouble(mortgage_ratio));
                            }
                        });
                        tvMortagge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(mActivity, "zhongguwuxiangqingye", "fangdai_woyaodaikuan");
                                NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "房貸", "我要貸款");
                                toCalcLoanActivity(post_price, Double.parseDouble(mortgage_ratio));
                            }
                        });
                        tvCalculator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Rate, term and ratio are all parsed from the response strings at
                                // tap time.
                                toCalculatorActivity(post_price, Double.parseDouble(interest),
                                        Integer.parseInt(mortgage_time), Double.parseDouble(mortgage_ratio));
                            }
                        });

                        //显示圖表
                        llShowChart.setVisibility(View.VISIBLE);
                        // All three strings are parsed before the call, so any parse failure goes
                        // to the catch and showPieChart does not run. Because of isAddMortgage,
                        // only the first successful response builds the chart.
                        showPieChart(post_price, Double.parseDouble(mortgage_ratio),
                                Double.parseDouble(interest), Integer.parseInt(mortgage_time));
                    } catch (Exception e) {

                    }
                } else {
                    llShowChart.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 最下方推荐新建案广告
     *
     * @param jsonObject
     * @param houseId
     * @param id
     */
    public void setNewHouseAd(JSONObject jsonObject, String houseId, final String id) {
        // Only listings whose kind is 住宅 or 套房 ask for recommendations. For any other kind, or a
        // missing kind, nothing is requested and the section keeps its layout visibility.
        String kind = JsonUtil.getValueByKey(jsonObject, "kind");
        if (kind == null || !(kind.equals("住宅") || kind.equals("套房"))) {
            return;
        }
        Map params = new HashMap();
        params.put("type", "2");
        // Removes every "S" from the id, so "S12345" becomes "12345".
        params.put("house_id", "" + houseId.replace("S", ""));
        params.put("is_list", "0");
        params.put("device", "android");
        params.put("version", InfoUtils.getInstance().getVersion());
        HttpHelper.postUrlCommon(mActivity, "https://api.listing.example/api/recom/detailBottomBuild?", params, new CommonResultCallBack() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Any status other than "1" leaves both the section and houseDataList
                    // unchanged.
                    if (status.equals("1")) {
                        JSONArray recAds = JSONAnalyze.getJSONArray(jsonObject, "data");
                        if (recAds != null && recAds.length() > 0) {
                            // The adapter gets each ad keyed by its index as a string ("0", "1",
                            // ...), while houseDataList gets a flat row per ad in the same order.
                            HashMap<String, JSONObject> hashMap = new HashMap<>();
                            // Clearing first makes houseDataList hold only the latest response's
                            // ads.
                            houseDataList.clear();
                            for (int i = 0; i < recAds.length(); i++) {
                                JSONObject json = JSONAnalyze.getJSONObject(recAds, i);
                                hashMap.put("" + i, json);

                                Map dataMap = new HashMap();
                                dataMap.put("build_name", JSONAnalyze.getJSONValue(json, "build_name"));
                                dataMap.put("native_orderno", JSONAnalyze.getJSONValue(json, "native_orderno"));
                                dataMap.put("event_show", JSONAnalyze.getJSONValue(json, "event_show"));
                                dataMap.put("event_click", JSONAnalyze.getJSONValue(json, "event_click"));
                                dataMap.put("region_name", JSONAnalyze.getJSONValue(json, "region_name"));
                                dataMap.put("is_native", JSONAnalyze.getJSONValue(json, "is_native"));
                                // Every row starts with isVisible "0"; nothing in this class
                                // changes it.
                                dataMap.put("isVisible", "0");
                                houseDataList.add(dataMap);
                            }
                            mLyNhad.setVisibility(View.VISIBLE);
                            TextView tv_more = (TextView) mActivity.findViewById(R.id.tv_more);
                            ViewUtil.setListViewHeightBasedOnChildren(mLvNhad);
                            SaleHouseRecommendHouseAdapter hpriceAdapter = new SaleHouseRecommendHouseAdapter(mActivity, hashMap, false);
                            hpriceAdapter.setWhereFrom("sale_detail");
                            mLvNhad.setAdapter(hpriceAdapter);

                            // "More" opens the recommendation list with id, not with the stripped
                            // houseId sent in the request above.
                            tv_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewGaUtils.doSendEvent(v);
                                    MobclickAgent.onEvent(mActivity, "zhongguwuxiangqingye",
                                            "gengduoxinjianan_dianjiliang");
                                    NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "更多新建案", "點擊量");
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    intent.setClass(mActivity, HouseListRecommendActivity.class);
                                    bundle.putString("type", "2");
                                    bundle.putString("house_id", id);
                                    bundle.putString("isNewhouse", "0");
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                    BannerTracking.setBannerId(mActivity, "3195");
                                }
                            });
                        } else {
                            // An empty or missing data array hides the recommendation section.
                            mLyNhad.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 設置新聞列表
     */

    public void setNewsList(JSONObject data) {
        // The mid and foot news lists are handled separately, so either can show while the other
        // is hidden.
        JSONArray newsData = JSONAnalyze.getJSONArray(data, "mid_news_list");
        if (newsData != null && newsData.length() > 0) {
            mLyNews.setVisibility(View.VISIBLE);
            List<NewsBean> list = parseNewsData(newsData);
            // regionId is captured once, so every refresh asks for news from the same region.
            final String regionId = JSONAnalyze.getJSONValue(data, "region_id");
            mDetailMidNewsListAdapter.setList(list);
            mDetailMidNewsListAdapter.notifyDataSetChanged();
            // A refresh replaces the mid list with the newRecommendNews response; an empty
            // response, or one without status "1", keeps the current items.
            mLyNewsRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entrance count is sent on every tap, before the request goes out.
                    NewsUtil.INSTANCE.sendNewsEntranceCount(mActivity, "sale_detail-mid", "_exposure");
                    Map<String, String> params = new HashMap<>();
                    params.put("version", InfoUtils.getInstance().getVersion());
                    params.put("device", "android");
                    params.put("type", "sale");
                    params.put("regionid", regionId);
                    HttpHelper.getUrlCommon(mActivity, "https://www.listing.example/api.php?module=iphone&action=newRecommendNews", params, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                            String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                JSONArray data = JSONAnalyze.getJSONArray(jsonObject, "data");
                                if (data != null && data.length() > 0) {
                                    List<NewsBean> list = parseNewsData(data);
                                    mDetailMidNewsListAdapter.setList(list);
                                    mDetailMidNewsListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            mLyNews.setVisibility(View.GONE);
        }
        JSONArray newsData2 = JSONAnalyze.getJSONArray(data, "foot_news_list");
        //最新消息接口
        if (newsData2 != null && newsData2.length() > 0) {
            mBottomNews.setVisibility(View.VISIBLE);
            List<NewsBean> list = parseNewsData(newsData2);
            mDetailBottomNewsListAdapter.setList(list);
            mDetailBottomNewsListAdapter.notifyDataSetChanged();
            RelativeLayout rl_news_right = (RelativeLayout) mActivity.findViewById(R.id.rl_news_right);
            // Opens the main screen at its news entrance and finishes this activity, so going back
            // does not return to this listing.
            rl_news_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mActivity, MainActivity.class);
                    bundle.putString("entrance", "news");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            });
        } else {
            mBottomNews.setVisibility(View.GONE);
        }
    }

    /**
     * 社區資訊及图表相关数据
     */
    public void setSaleHouseJumpCommunityDetail(String id) {
        // The response drives the community card, the real-price rows and the trend chart, and
        // then starts the follow-status query.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        HttpHelper.getUrlCommon(mActivity, Urls.URL_SALE_House_DETAIL_COMMUNITY_INFO, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Status "1" fills the card, "0" hides it, and other statuses leave its
                    // visibility as it was; exceptions in this callback are dropped by the catch.
                    if (status.equals("1")) {
                        JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                        if (data != null && data.length() > 0) {
                            mLyCommunity.setVisibility(View.VISIBLE);
                            JSONObject community = JSONAnalyze.getJSONObject(data, "community");

                            // These two fields are shared with doCommunityCollect,
                            // getCommunityCollectStatus and onClick.
                            communityId = JSONAnalyze.getJSONValue(community, "id");
                            communityName = JSONAnalyze.getJSONValue(community, "name");
                            String age = JSONAnalyze.getJSONValue(community, "age");
                            String house_holds = JSONAnalyze.getJSONValue(community, "house_holds");
                            String build_purpose = JSONAnalyze.getJSONValue(community, "build_purpose");

                            JSONObject price_unit = JSONAnalyze.getJSONObject(community, "price_unit");
                            String communityPrice = JSONAnalyze.getJSONValue(price_unit, "price");
                            String communityPriceUnit = JSONAnalyze.getJSONValue(price_unit, "unit");
                            String communityPriceTitle = JSONAnalyze.getJSONValue(price_unit, "str");

                            mTvCommunityName.setText(communityName);
                            // The price and its unit are joined with no space between them.
                            tv_com_price.setText(communityPrice + communityPriceUnit);
                            tv_com_price_title.setText(communityPriceTitle);
                            // Without household data the line is build_purpose, " | ", age and
                            // "屋齡"; with it, " | " and house_holds are added. For example, age
                            // "12" gives "... | 12屋齡".
                            if (TextUtils.isEmpty(house_holds)) {
                                tv_community_msg.setText(build_purpose + " | " + age + "屋齡");
                            } else {
                                tv_community_msg.setText(build_purpose + " | " + age + "屋齡 | " + house_holds);
                            }
                            // Both counts appear as the server sends them, with 筆 after each.
                            tv_real_login_num.setText(JSONAnalyze.getJSONValue(community, "market_price_num") + "筆");
                            tv_sale_house_num.setText(JSONAnalyze.getJSONValue(community, "community_sale_num") + "筆");

                            JSONObject price = JSONAnalyze.getJSONObject(data, "price");
                            JSONArray items = JSONAnalyze.getJSONArray(price, "items");
                            // Builds one map per real-price record in server order; the nested
                            // unit_price and real_unit_price objects are flattened into the
                            // price/unit and real_price/real_unit keys.
                            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jb = JSONAnalyze.getJSONObject(items, i);
                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("id", JSONAnalyze.getJSONValue(jb, "id"));
                                item.put("date", JSONAnalyze.getJSONValue(jb, "date"));
                                item.put("month", JSONAnalyze.getJSONValue(jb, "month"));
                                //户型
                                item.put("layout", JSONAnalyze.getJSONValue(jb, "layout"));
                                //建坪
                                item.put("build_area", JSONAnalyze.getJSONValue(jb, "build_area"));
                                //总价
                                item.put("total_price", JSONAnalyze.getJSONValue(jb, "total_price"));
                                item.put("total_price_v", JSONAnalyze.getJSONValue(jb, "total_price_v"));
                                item.put("real_park_total_price", JSONAnalyze.getJSONValue(jb, "real_park_total_price"));
                                //楼层
                                item.put("context", JSONAnalyze.getJSONValue(jb, "context"));
                                //移轉層次
                                item.put("shift_floor", JSONAnalyze.getJSONValue(jb, "shift_floor"));
                                item.put("is_build_land", JSONAnalyze.getJSONValue(jb, "is_build_land"));
                                //均价
                                JSONObject unit_price = JSONAnalyze.getJSONObject(jb, "unit_price");
                                item.put("price", JSONAnalyze.getJSONValue(unit_price, "price"));
                                item.put("unit", JSONAnalyze.getJSONValue(unit_price, "unit"));
                                item.put("trans_sign", JSONAnalyze.getJSONValue(jb, "trans_sign"));
                                //车位总价
                                item.put("park_total_price", JSONAnalyze.getJSONValue(jb, "park_total_price"));
                                JSONObject real_unit_price = JSONAnalyze.getJSONObject(jb, "real_unit_price");
                                item.put("real_price", JSONAnalyze.getJSONValue(real_unit_price, "price"));
                                item.put("real_unit", JSONAnalyze.getJSONValue(real_unit_price, "unit"));

                                list.add(item);
                            }

                            // Each call creates a new adapter that replaces the previous one.
                            realPriceLoginAdapter = new SaleHouseRealPriceLoginAdapter(mActivity, list);
                            mLvRealPriceLogin.setAdapter(realPriceLoginAdapter);

                            JSONObject sportoryBuild = JSONAnalyze.getJSONObject(data, "trend");
                            // Without trend data the WebView is never loaded and no client is set.
                            if (sportoryBuild != null) {
                                // 頁面載入完成後再呼叫圖表初始化腳本
                                final String script = "javascript:initSaleDetailChart(" + sportoryBuild + ")";
                                // loadUrl returns before the page finishes, so the client set
                                // right after still receives onPageFinished for this load.
                                webview.loadUrl("file:///android_asset/html/demo.html");
                                webview.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                        // destroyMemory sets webview to null, so this check skips
                                        // the script once the widget has been torn down.
                                        if (webview != null) {
                                            webview.loadUrl(script);
                                        }
                                    }
                                });
                            }

                            // Called only now, because the query needs the communityId set above.
                            getCommunityCollectStatus();

                        } else {
                            mLyCommunity.setVisibility(View.GONE);
                        }
                    } else if (status.equals("0")) {
                        mLyCommunity.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // A failed request also hides the community section.
                mLyCommunity.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 顯示S區塊
     *
     * @param data
     */
    public void showS(final JSONObject data, LinearLayout mSContainer, String bannerUrl,
                       final HashMap<String, String> ad) {
        // The section must join the activity's view tree first, because the views below are found
        // through mActivity.findViewById, not through sad.
        LinearLayout sad = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_detail_s_main_sale_house, null);
        mSContainer.addView(sad);
        final TextView mTvSaleAddress = (TextView) mActivity.findViewById(R.id.tv_navigation_address);
        mTvSaleAddress.setText(PropertyUitls.getAddress(data));
        LinearLayout ll_addresss = (LinearLayout) mActivity.findViewById(R.id.ll_addresss);
        TextView tv_addresss = (TextView) mActivity.findViewById(R.id.tv_address);
        tv_addresss.setText(PropertyUitls.getAddress(data));
        LinearLayout ll_function = (LinearLayout) mActivity.findViewById(R.id.ll_function);
        TextView tv_function = (TextView) mActivity.findViewById(R.id.tv_function);
        LinearLayout ll_traffic = (LinearLayout) mActivity.findViewById(R.id.ll_traffic);
        TextView tv_traffic = (TextView) mActivity.findViewById(R.id.tv_traffic);
        String function = JsonUtil.getValueByKey(data, "living");
        String traffic = JsonUtil.getValueByKey(data, "traffic");
        String address = PropertyUitls.getAddress(data);
        // Address, living and traffic rows become visible only for non-empty values; an empty
        // value leaves the row as the layout defines it.
        if (!address.equals("")) {
            ll_addresss.setVisibility(View.VISIBLE);
            tv_addresss.setText(address);
        }

        if (!function.equals("")) {
            ll_function.setVisibility(View.VISIBLE);
            tv_function.setText(function);
        }

        if (!traffic.equals("")) {
            ll_traffic.setVisibility(View.VISIBLE);
            tv_traffic.setText(traffic);
        }

        CharSequence Kind = JsonUtil.getValueByKey(data, "kind");
        if (!TextUtils.isEmpty(Kind)) {
            // Kind-specific fields are filled by SaleHouseSNormalStrategy on the same container.
            new SaleHouseSNormalStrategy(mActivity, Kind.toString()).initViews(data, mSContainer);
        }

        // The community name and id and the market-entry settings come from the nested market,
        // data, community and bar objects.
        JSONObject marketResult = JSONAnalyze.getJSONObject(data, "market");
        JSONObject dataResult = JSONAnalyze.getJSONObject(marketResult, "data");
        JSONObject communityJson = JSONAnalyze.getJSONObject(dataResult, "community");
        JSONObject barJson = JSONAnalyze.getJSONObject(dataResult, "bar");

        // post_id is captured for the community-link click handler.
        final String post_id = JSONAnalyze.getJSONValue(communityJson, "id");
        String community_name = JSONAnalyze.getJSONValue(communityJson, "name");
        //社區名稱
        RelativeLayout rlSaleCommunity = (RelativeLayout) mActivity.findViewById(R.id.rl_sale_community);
        ImageView mIvSaleRight = (ImageView) mActivity.findViewById(R.id.iv_sale_com_right);
        TextView tvSaleCommunityName = (TextView) mActivity.findViewById(R.id.tv_sale_community_name);

        // An empty name hides the row. A name with an empty post_id or "0" shows the row without
        // the arrow and without a link.
        if (TextUtils.isEmpty(community_name)) {
            rlSaleCommunity.setVisibility(View.GONE);
        } else {
            rlSaleCommunity.setVisibility(View.VISIBLE);
            tvSaleCommunityName.setText(community_name);

            //显示可跳链接
            if (!TextUtils.isEmpty(post_id) && !post_id.equals("0")) {
                mIvSaleRight.setVisibility(View.VISIBLE);
                rlSaleCommunity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewGaUtils.doSendEvent(mActivity, "中古屋", "點擊社區鏈接進入", "點擊社區鏈接進入");
                        Intent intent = new Intent(mActivity, CommunityMarketDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", post_id);
                        bundle.putString("sid", mHouse.getHousePostId());
                        bundle.putString("from", "sale-detail_name");
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                mIvSaleRight.setVisibility(View.GONE);
            }
        }

        String show = JSONAnalyze.getJSONValue(barJson, "show");
        //是否显示行情入口
        RelativeLayout rlSaleMarket = (RelativeLayout) mActivity.findViewById(R.id.rl_sale_market);
        // The market entry shows only when bar.show is "1", and each call that shows it sends one
        // exposure event.
        if (!TextUtils.isEmpty(show) && show.equals("1")) {
            NewGaUtils.doSendEvent(mActivity, "中古屋", "中古屋頁面曝光", "中古屋頁面曝光");
            rlSaleMarket.setVisibility(View.VISIBLE);

            // type, context and params are captured for the click handler; context becomes the
            // card's visible text.
            final String type = JSONAnalyze.getJSONValue(barJson, "type");
            final String content = JSONAnalyze.getJSONValue(barJson, "context");
            final JSONObject params = JSONAnalyze.getJSONObject(barJson, "params");

            TextView tvCardCommName = (TextView) mActivity.findViewById(R.id.tv_card_community_name);//社區名稱
            tvCardCommName.setText(content);
            rlSaleMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("event_price_saleDetail_topbanner", "click");
                    FirebaseAnalytics.getInstance(mActivity).logEvent("event_price_saleDetail_topbanner", bundle);
                    // Character.MAX_VALUE (the char form of -1) means "no match". Only types "1" to "3"
                    // act on a click, and any other type just logs the Firebase event.
                    char typeCase = Character.MAX_VALUE;

                    switch (type) {
                        case "1":
                            typeCase = 0;
                            break;
                        case "2":
                            typeCase = 1;
                            break;
                        case "3":
                            typeCase = 2;
                            break;
                        default:
                            break;
                    }
                    // Type 1 opens the community detail with id and build_type from params. Type 2
                    // opens the real-price list filtered by region, section and keyword. Type 3
                    // opens the market map with only a source tag.
                    switch (typeCase) {
                        case 0:
                            NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "行情首屏入口", "點擊社區詳情");
                            Intent detailIntent = new Intent(mActivity, CommunityMarketDetailActivity.class);
                            Bundle data = new Bundle();
                            data.putString("post_id", JSONAnalyze.getJSONValue(params, "id"));
                            data.putString("build_type", JSONAnalyze.getJSONValue(params, "build_type"));
                            data.putString("sid", mHouse.getHousePostId());
                            data.putString("from", "sale-detail_name");
                            detailIntent.putExtras(data);
                            mActivity.startActivity(detailIntent);
                            break;
                        case 1:
                            NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "社區", "點擊實價登錄");
                            Intent realPriceIntent = new Intent(mActivity, CommunityMarketRealPriceListActivity.class);
                            Bundle data1 = new Bundle();
                            String regionid = JSONAnalyze.getJSONValue(params, "regionid");
                            String sectionid = JSONAnalyze.getJSONValue(params, "sectionid");
                            String keyword = JSONAnalyze.getJSONValue(params, "keyword");
                            String region = JSONAnalyze.getJSONValue(params, "region");
                            String section = JSONAnalyze.getJSONValue(params, "section");

                            data1.putString("regionid", regionid);
                            data1.putString("sectionid", sectionid);
                            data1.putString("region", region);
                            data1.putString("section", section);
                            data1.putString("keyword", keyword);
                            data1.putString("from", "sale_detail");
                            data1.putString("source", "sale-detail_name");
                            realPriceIntent.putExtras(data1);
                            mActivity.startActivity(realPriceIntent);
                            break;
                        case 2:
                            NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "社區", "點擊實價登錄");
                            Intent marketIntent = new Intent(mActivity, CommunityMarketMapActivity.class);
                            Bundle data2 = new Bundle();
                            data2.putString("from", "sale-detail_name");
                            marketIntent.putExtras(data2);
                            mActivity.startActivity(marketIntent);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            rlSaleMarket.setVisibility(View.GONE);
        }

        final TextView detailRAddr = (TextView) mActivity.findViewById(R.id.tv_detail_r_addr);
        RelativeLayout rl_address = (RelativeLayout) mActivity.findViewById(R.id.rl_address);
        // Both views are null-checked, so a layout without the address row skips this block.
        if (detailRAddr != null && rl_address != null) {
            detailRAddr.setText(PropertyUitls.getAddress(data));
            rl_address.setVisibility(View.VISIBLE);
            rl_address.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Coordinates are read at tap time. addressValue is set before the map opens,
                    // even when toMapAndRimActivity then finds no coordinates.
                    String lat_Y = JsonUtil.getValueByKey(data, "lat");
                    String lng_X = JsonUtil.getValueByKey(data, "lng");
                    addressValue = 1;
                    toMapAndRimActivity(lat_Y, lng_X);
                }
            });
        }

        //資訊橫幅
        RelativeLayout llBank = (RelativeLayout) mActivity.findViewById(R.id.rl_mortgage_act);
        ImageView ivBankAd = (ImageView) mActivity.findViewById(R.id.iv_img_pic_bank_ad);
        // The image load starts even for an empty bannerUrl; the row's visibility depends on the
        // URL alone.
        GlideUtil.INSTANCE.loadImage(mActivity, bannerUrl, R.drawable.detail_loading, R.drawable.detail_error, ivBankAd);
        if (!TextUtils.isEmpty(bannerUrl)) {
            llBank.setVisibility(View.VISIBLE);
            llBank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With a null ad the banner shows but taps do nothing; otherwise the click is
                    // counted with the ad's event_click before the jump.
                    if (ad != null) {
                        NewGaUtils.doSendEvent(mActivity, "銀行房貸合作案", "銀行房貸合作案", "中古屋詳情頁");
                        AdUtil.addAdCount(mActivity, ad.get("event_click"));
                        AdUtil.jumpToActivity(mActivity, ad);
                    }
                }
            });
        } else {
            llBank.setVisibility(View.GONE);
        }


    }
}
