/*
 * Binds the new-house detail screen's views, from both the host activity and a pay dialog, and
 * drives how they behave as the user scrolls and touches. The constructor reads intent extras,
 * looks up every view, sizes the banner and top menu from screen metrics, and installs click,
 * page, scroll and touch listeners. The scroll listener fades the header, toggles the bottom bar
 * and quick menu, picks the active menu tab, and shows one-shot tips whose state persists in
 * ACache. The touch listener records ad exposures for the article and news lists. One Handler runs
 * all the delayed work: it advances the banner every 3000 ms and hides tips and cards after a set
 * time.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.DragView;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseTopMenuSilderAdapter;
import com.lanvavio.lib_base.util.AnimationUtil;
import com.android.util.ScreenSize;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//视图管理类
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    private Activity mActivity;
    private String build_id = "";
    /**
     * While true, the scroll listener sets the highlighted top-menu tab from the scroll position;
     * while false, the current selection is left as it is.
     */
    private boolean checkTop = true;
    private String shareContent1 = "", shareContent2 = "", shareContent3 = "",
            shareImageUrl = "";
    /**
     * Filled from intent extras in the constructor. Each stays "" when its key is absent, so calls
     * such as where_from.equals need no null check for a missing key.
     */
    private String where_from = "", show_tel = "", feedback = "", detail_from = "", ga_ad_tel = "";
    /**
     * deep is the deepest screen reached, counted from 1. The scroll listener raises it and never
     * lowers it.
     */
    private int call = 0, fav = 0, image = 0, address = 0, share = 0, deep = 1;
    /**
     * The carousel starts stopped: a banner message only moves the pager while isStopCarousel is
     * false.
     */
    private boolean isExit = false, isStopCarousel = true;
    private String mBuildName = "";
    private String build_is_deal = "";
    /**
     * Set to true when the scroll listener finds build type "4" or build_is_deal "1". Nothing here
     * sets it back to false.
     */
    private boolean isHideTel = false;// 是否隐藏底部咨询栏
    private String mBuildPrice = "";
    private String service_time = "", service_title = "", service_time_start = "", service_time_end = "";
    private String callNum = "";//拨打的电话
    /**
     * Message codes for mHandler; each one selects a single branch of handleMessage.
     */
    private final int what_banner = 200;//轮播
    private final int what_already_tel = 201;//已拨号码
    private final int what_browsenum_recent = 202;//近期浏览数
    private final int what_salescontrol_guide = 203;//营销管家提示
    private final int what_market_update_msg = 204;//市场报告更新消息
    /**
     * Delay in milliseconds between automatic banner page advances.
     */
    private final int delayMillis = 3000;
    /**
     * Key of the current market-update card. The scroll listener shows the card only when this key
     * differs from the one stored in ACache, so each key is shown once.
     */
    private String card_show_msg_key = "";
    private int selectX = -1, selectTab = 0;//选中的表示
    /**
     * is_video and isFull are "1" when the banner starts with video pages or 720 pages. num_video
     * and num_720 count those pages, and onPageSelected treats videos as coming first, then 720
     * pages, then images.
     */
    private String isFull = "", is_video = "";
    private int num_video = 0, num_720 = 0;

    private ImageButton ibBack, ibShare, ibCollect;
    private RelativeLayout rlBigLayout, rlBottom, rlBanner;
    private LinearLayout rlLoading;
    private View v_line_top;
    private LinearLayout llHead, llCurrpic, llAlreadyTel, llGolist, llBrowsenumRecent, ll_detail_pay_names[];
    private LinearLayout ll_detail_aroud, ll_detail_planning, ll_detail_article, ll_detail_news;
    private TextView noUseLicenseTip, tvCurrpic, tvTotal, tvBrowsenum;
    private final GridView gv_newhouse_top_menu;
    private TextView tv_detail_pay_names[], tv_detail_pay_values[];
    private TextView tv_more_controlsales;
    private LinearLayout ll_detail_market_pk, ll_market_pk_more;
    public ImageView rl_detail_float_icon;
    private VerticalViewFlipper vvp_msg;
    private ViewPager vpBanner;
    private List<View> mBannerView;
    private BannerPagerAdapter mBannerAdapter;
    private boolean isStart = true;
    /**
     * Limits the sales-control tip to one showing per manager instance, even if the cache would
     * allow another.
     */
    private boolean isShowSalescontrol = false;
    /**
     * isHandUp records whether the finger has been lifted, and isScrollFinish whether scrolling
     * has stopped. Both moments call showMarketGuide, so these flags tell that method which event
     * has already happened.
     */
    private boolean isHandUp = false;
    private boolean isScrollFinish = false;
    /**
     * Bound to the constructing thread's Looper, so all delayed UI work runs on that thread.
     * Dismissing the pay dialog removes every pending message here, including the carousel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_banner:
                    if (!isStopCarousel) {
                        if (vpBanner != null) {
                            // Moves forward one page and wraps to the start. For example, with 5
                            // pages, item 4 becomes 5, which is reset to 0.
                            int currentItem = vpBanner.getCurrentItem() + 1;
                            if (currentItem >= mBannerAdapter.getCount()) {
                                currentItem = 0;
                            }
                            vpBanner.setCurrentItem(currentItem);
                            // Re-posts itself, so the carousel keeps advancing every delayMillis
                            // until isStopCarousel turns true or the queue is cleared.
                            mHandler.sendEmptyMessageDelayed(what_banner, delayMillis);
                        }
                    }
                    break;
                case what_already_tel:
                    // Slides the dialled-number strip down by its own height over one second. The
                    // end listener then hides it so it does not snap back into place.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f);
                    animation.setDuration(1000);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llAlreadyTel.setVisibility(View.GONE);
                        }
                    });
                    llAlreadyTel.startAnimation(animation);
                    break;
                case what_browsenum_recent:
                    // Made visible first; the recent-browse strip then slides right by its own
                    // width over 1.5 s and is hidden when the slide ends.
                    tvBrowsenum.setVisibility(View.VISIBLE);
                    TranslateAnimation animation2 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    animation2.setDuration(1500);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llBrowsenumRecent.setVisibility(View.GONE);
                        }
                    });
                    llBrowsenumRecent.startAnimation(animation2);
                    break;
                case what_salescontrol_guide:
                    //销顾引导
                    if (ll_salescontrol_tip != null) {
                        // Runs ten seconds after the scroll listener shows the sales-control tip.
                        // The null check lets the message arrive safely when the tip view is
                        // unset.
                        ll_salescontrol_tip.setVisibility(View.GONE);
                    }
                    break;
                case what_market_update_msg:
                    //隐藏市场报告更新消息
                    if (ll_detail_market_card != null) {
                        //从左往右滑动
                        AnimationUtil.moveViewHorizontal(ll_detail_market_card, 0.0f, 1.0f, 500L);
                        // The card is set to GONE straight after its 500 ms slide-out is started.
                        ll_detail_market_card.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private ScrollViewExtend svLayout;
    /**
     * Built once in the constructor and reused. Its three name rows, names and values are held in
     * the pay arrays at the same index.
     */
    private Dialog mPayDialog;
    private TextView tv_detail_build_planning;
    private TextView tv_detail_build_map;
    private LinearLayout ll_recommend;
    private FixedListView lv_recommend;
    /**
     * Loaded from the deal_type string array; the constructor reads its size.
     */
    private List<String> chartlist;
    private List<String> topTitlelist;
    /**
     * Assigned near the end of the constructor, but read by the scroll listener installed earlier.
     * No scroll callback that uses it may run before the constructor finishes.
     */
    private final NewHouseTopMenuSilderAdapter menuTopAdapter;
    private RelativeLayout rl_720;
    private Button bt_720_full, bt_image, bt_video;
    private ImageView mIvFirstBank, iv_bottom_ad;
    private AdvertisementHelper adHelper;


    /**
     * The sales-control tip and the market card are shown by the scroll listener and hidden by the
     * handler after ten seconds.
     */
    private LinearLayout ll_salescontrol_tip;
    private LinearLayout ll_detail_market_card;
    /**
     * A tap on the floating icon opens its connect dialog, but only when this field is non-null.
     */
    public FreePhoneDialog freePhoneDialog;
    private FavDbHelper favDbHelper;
    private RecordDbHelper mDialRecordDbHelper;
    private RecordDbHelper mBrowseRecordDbHelper;
    private House mHouse;
    /**
     * Each item map carries is_native, isExposure and tracking fields such as event_show. The
     * touch listener flips isExposure between "0" and "1" so each ad impression is counted once
     * per visit to its section.
     */
    private List<HashMap<String, String>> articleList, newsList;

    /**
     * Every lookup below is cast and used directly. The layout must contain each id, and the
     * content view must already be set.
     */
    public DetailWidgetManger(Activity activity) {
        mActivity = activity;
        // Opens the favourites helper and two record helpers of the same class, told apart by the
        // names dial_record and browse_record.
        favDbHelper = new FavDbHelper(mActivity);
        mDialRecordDbHelper = new RecordDbHelper(activity, "dial_record");
        mBrowseRecordDbHelper = new RecordDbHelper(activity, "browse_record");
        Bundle extras = activity.getIntent().getExtras();
        // Without extras, every extra-backed field keeps its "" default.
        if (extras != null) {
            where_from = extras.containsKey("where_from") ? extras.getString("where_from") : "";
            feedback = extras.containsKey("backUrl") ? extras.getString("backUrl") : "";
            detail_from = extras.containsKey("detail_from") ? extras.getString("detail_from") : "";
            ga_ad_tel = extras.containsKey("ga_ad_tel") ? extras.getString("ga_ad_tel") : "";
            show_tel = extras.containsKey("show_tel") ? extras.getString("show_tel") : "";
        }

        //悬浮圖標
        rl_detail_float_icon = new ImageView(mActivity);
        rl_detail_float_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rl_detail_float_icon.setImageResource(R.drawable.floaticon);
        rl_detail_float_icon.setVisibility(View.GONE);
        rl_detail_float_icon.setOnClickListener(this);
        new DragView.Builder()
                .setActivity(mActivity)
                .setDefaultLeft(30)
                .setDefaultTop(30)
                .setNeedNearEdge(true)//是否自动靠边
                .setView(rl_detail_float_icon)
                .build();
        // This listener replaces the one set to this class above, so taps on the icon open the
        // connect dialog instead of reaching onClick.
        rl_detail_float_icon.setOnClickListener(v -> {
            if (freePhoneDialog != null) {
                freePhoneDialog.showConnectDialog();
            }
        });

        ibBack = (ImageButton) activity.findViewById(R.id.ib_head_back);
        ibBack.setOnClickListener(this);

        ibShare = (ImageButton) activity.findViewById(R.id.ib_head_share);
        ibShare.setOnClickListener(this);

        ibCollect = (ImageButton) activity.findViewById(R.id.ib_head_collect);
        ibCollect.setOnClickListener(this);

        // The bottom-right consult area is routed to this class's onClick.
        activity.findViewById(R.id.ll_detail_bottom_right).setOnClickListener(this);

        // 大布局
        rlBigLayout = (RelativeLayout) activity.findViewById(R.id.rl_detail_big_layout);
        // The content starts hidden behind the loading layout.
        rlBigLayout.setVisibility(View.GONE);

        // 整个loading布局
        rlLoading = (LinearLayout) activity.findViewById(R.id.rl_detail_loading);
        rlLoading.setVisibility(View.VISIBLE);

        ll_detail_market_pk = (LinearLayout) activity.findViewById(R.id.ll_detail_market_pk);
        ll_market_pk_more = (LinearLayout) activity.findViewById(R.id.ll_market_pk_more);
        llHead = (LinearLayout) activity.findViewById(R.id.ll_head);
        llHead.setOnClickListener(this);
        // The header starts fully transparent. The scroll listener raises the alpha of the same
        // colour, 36,120,210, up to 255.
        llHead.setBackgroundColor(Color.argb((int) 0, 36, 120, 210));

        v_line_top = activity.findViewById(R.id.v_line_top);

        // 底部立即咨询栏
        rlBottom = (RelativeLayout) activity.findViewById(R.id.ll_detail_bottomlayout);
        // The bottom consult bar stays hidden until the scroll listener decides to show it.
        rlBottom.setVisibility(View.GONE);

        tvBrowsenum = (TextView) mActivity.findViewById(R.id.iv_detail_browsenum);

        // 快速导航条
        gv_newhouse_top_menu = (GridView) mActivity.findViewById(R.id.gv_newhouse_top_menu);
        // The quick navigation menu appears only once the scroll passes the banner threshold.
        gv_newhouse_top_menu.setVisibility(View.GONE);

        // 轮播图
        rlBanner = (RelativeLayout) activity.findViewById(R.id.rl_detail_banner);
        ll_detail_planning = (LinearLayout) activity.findViewById(R.id.ll_detail_planning);
        ll_detail_aroud = (LinearLayout) activity.findViewById(R.id.ll_detail_aroud);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // The banner height is three quarters of the screen width; for example, a 1080 px wide
        // screen gives 810 px. The scroll thresholds are derived from this height.
        rlBanner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 4));

        // 当前图片
        tvCurrpic = (TextView) activity.findViewById(R.id.tv_detail_currpic);
        // The counter reads 0 of 0 until onPageSelected writes the current page.
        tvCurrpic.setText("0");

        // 图片总数
        tvTotal = (TextView) activity.findViewById(R.id.tv_detail_total);
        tvTotal.setText("/0張");

        // 当前图片布局
        llCurrpic = (LinearLayout) activity.findViewById(R.id.ll_detail_currpic);

        vvp_msg = (VerticalViewFlipper) activity.findViewById(R.id.vvp_msg);

        // 返回列表
        llGolist = (LinearLayout) activity.findViewById(R.id.ll_golist);
        llGolist.setOnClickListener(this);
        // An alpha of 153 out of 255 gives about 60 percent opacity.
        llGolist.getBackground().setAlpha(100 + 53);// 0~255透明度值
        llGolist.setVisibility(View.GONE);

        // 近期浏览条数
        llBrowsenumRecent = (LinearLayout) activity
                .findViewById(R.id.ll_detail_browsenum_recent);
        llBrowsenumRecent.setTag("0");
        llBrowsenumRecent.setVisibility(View.GONE);

        // 已拨号码
        llAlreadyTel = (LinearLayout) activity
                .findViewById(R.id.ll_detail_already_tel);
        // Both strips start hidden with tag "0". The handler later hides them with a slide
        // animation.
        llAlreadyTel.setTag("0");
        llAlreadyTel.setVisibility(View.GONE);

        // 轮播图
        vpBanner = (ViewPager) activity.findViewById(R.id.vp_detail_banner);
        // Starts empty. With zero pages, the carousel's wrap check sends the pager to item 0.
        mBannerView = new ArrayList();
        mBannerAdapter = new BannerPagerAdapter(mBannerView);
        vpBanner.setAdapter(mBannerAdapter);
        vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Pages run videos, then 720 views, then images. With num_video 2 and num_720 1,
                // pages 0–1 select the video button, page 2 the 720 button, and page 3 onward the
                // image button. Only image pages show the counter, and the 720/video bar stays
                // visible while either flag is "1".
                if ("1".equals(is_video) && arg0 <= num_video - 1) {
                    llCurrpic.setVisibility(View.GONE);
                    setFullImageButtonColor(bt_video, bt_image, bt_720_full);
                    rl_720.setVisibility(View.VISIBLE);
                } else if ("1".equals(isFull) && arg0 <= num_720 + num_video - 1) {
                    llCurrpic.setVisibility(View.GONE);
                    setFullImageButtonColor(bt_720_full, bt_image, bt_video);
                    rl_720.setVisibility("1".equals(isFull) || "1".equals(is_video) ? View.VISIBLE : View.GONE);
                } else {
                    llCurrpic.setVisibility(View.VISIBLE);
                    setFullImageButtonColor(bt_image, bt_720_full, bt_video);
                    rl_720.setVisibility("1".equals(isFull) || "1".equals(is_video) ? View.VISIBLE : View.GONE);
                }
                // Shown one-based, so page 0 displays 1.
                tvCurrpic.setText((arg0 + 1) + "");
            }
        });

        noUseLicenseTip = (TextView) activity.findViewById(R.id.noUseLicenseTip);

        // 可以滑动的scrowView
        svLayout = (ScrollViewExtend) activity
                .findViewById(R.id.sv_detail_layout);
        svLayout.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExtend scrollView,
                                        int x, int y, int oldx, int oldy) {
                // All header and menu work waits until the banner has been laid out; with a height
                // of 0, threshold a would also be 0.
                if (rlBanner != null) {
                    if (rlBanner.getHeight() > 0) {
                        // a is where the header becomes opaque; b and c are where the planning and
                        // surroundings sections end. For example, a banner of 810 with planning
                        // 400 and surroundings 500 gives a 607, b 1007 and c 1507.
                        int a = (int) (rlBanner.getHeight() * 0.75f);
                        int b = a + ll_detail_planning.getHeight();
                        int c = b + ll_detail_aroud.getHeight();

                        // At the very top, the header is transparent and the bottom bar, menu and
                        // back-to-list link are hidden.
                        if (y <= 0) {
                            rlBottom.setVisibility(View.GONE);
                            gv_newhouse_top_menu.setVisibility(View.GONE);
                            v_line_top.setVisibility(View.GONE);
                            llHead.setBackgroundColor(Color.argb((int) 0, 36, 120, 210));
                            llGolist.setVisibility(View.GONE);
                            ibBack.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibShare.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibCollect.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);

                        } else if (y >= a) {
                            // Past a, the header is solid. The consult bar stays hidden for build
                            // type "4" or a deal flagged "1", and shows otherwise.
                            if ((mHouse != null && mHouse.getBuild_type().equals("4")) || (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal))) {
                                isHideTel = true;
                                rlBottom.setVisibility(View.GONE);
                            } else {
                                rlBottom.setVisibility(View.VISIBLE);
                            }
                            gv_newhouse_top_menu.setVisibility(View.VISIBLE);
                            v_line_top.setVisibility(View.GONE);
                            llHead.setBackgroundColor(Color.argb((int) 255, 36, 120, 210));
                            ibBack.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            ibShare.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            ibCollect.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
                            // The back-to-list link shows only when the screen was opened from
                            // sale_list.
                            if (where_from.equals("sale_list")) {
                                llGolist.setVisibility(View.VISIBLE);
                            }
                        } else {
                            v_line_top.setVisibility(View.GONE);
                            gv_newhouse_top_menu.setVisibility(View.GONE);
                            // Between the top and a, the alpha rises linearly; with a = 600, y =
                            // 300 gives 300 / 600 × 255 = 127.
                            int alpha = (int) ((float) y / a * 255);
                            llHead.setBackgroundColor(Color.argb(alpha, 36, 120, 210));
                            llGolist.setVisibility(View.GONE);
                            ibBack.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibShare.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            ibCollect.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            // The bar appears once the alpha passes 15. With a = 600, y = 37 still
                            // gives 15 and keeps it hidden, while y = 38 gives 16 and shows it,
                            // subject to the same type and deal rule.
                            if (alpha > 15) {
                                if ((mHouse != null && mHouse.getBuild_type().equals("4")) || (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal))) {
                                    isHideTel = true;
                                    rlBottom.setVisibility(View.GONE);
                                } else {
                                    rlBottom.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rlBottom.setVisibility(View.GONE);
                            }
                        }

                        // With a 607, b 1007 and c 1507: y 1200 selects tab 1, y 1600 selects tab
                        // 2, and anything below 1007 selects tab 0.
                        if (y >= b && y < c && checkTop) {
                            menuTopAdapter.setSelectedPosition(1);
                        } else if (y >= c && checkTop) {
                            menuTopAdapter.setSelectedPosition(2);
                        } else {
                            if (checkTop) {
                                menuTopAdapter.setSelectedPosition(0);
                            }
                        }

                        ACache mCache = ACache.get(mActivity);

                        //营销管家的布局在界面上可见时显示提示
                        if (!isShowSalescontrol){
                            // The tip needs the sales-control link to be visible, and the scroll
                            // to be more than 320 dp past the link's top.
                            if (checkIsVisible(mActivity, tv_more_controlsales) && tv_more_controlsales != null && tv_more_controlsales.getVisibility() == View.VISIBLE) {
                                //滑动距离大于布局在父布局的顶部的高度+320
                                if (y > (tv_more_controlsales.getTop() + ScreenSize.dipToPx(mActivity, 320))) {
                                    String isFirst = mCache.getAsString("newhouse_market_salescontrol_guide");
                                    //如果没有显示过或第一次已经显示过
                                    if (TextUtils.isEmpty(isFirst) || "1".equals(isFirst)) {
                                        isShowSalescontrol = true;
                                        ll_salescontrol_tip.setVisibility(View.VISIBLE);
                                        mHandler.removeMessages(what_salescontrol_guide);
                                        // Restarts the ten-second hide timer, so only one hide
                                        // message is ever pending.
                                        mHandler.sendEmptyMessageDelayed(what_salescontrol_guide, 1000 * 10);
                                        //标记
                                        if (TextUtils.isEmpty(isFirst)) {
                                            //1代表第一次已经显示过
                                            mCache.put("newhouse_market_salescontrol_guide", "1");
                                        } else if ("1".equals(isFirst)) {
                                            mCache.put("newhouse_market_salescontrol_guide", "2");
                                        }
                                    }
                                }
                            }
                        }
                        //当前消息未显示过时弹出消息卡片
                        String showMsg = mCache.getAsString("newhouse_card_show_msg");
                        // The card shows only when a key is set and it differs from the last key
                        // cached. A GA event is sent and the key is stored before the slide-in, so
                        // the same key never shows again.
                        if(ll_detail_market_card !=null){
                            if(!TextUtils.isEmpty(card_show_msg_key)){
                                if(TextUtils.isEmpty(showMsg) || !showMsg.equals(card_show_msg_key) ){
                                    NewGaUtils.doSendEvent(mActivity,"新建案","銷售登錄表","底部彈窗曝光");
                                    mCache.put("newhouse_card_show_msg",card_show_msg_key);
                                    //从右往左滑动
                                    AnimationUtil.moveViewHorizontal(ll_detail_market_card, 1.0f, 0.0f, 500L);
                                    ll_detail_market_card.setVisibility(View.VISIBLE);
                                    mHandler.removeMessages(what_market_update_msg);
                                    // Hides the card ten seconds after it appears; an earlier
                                    // pending hide is dropped first.
                                    mHandler.sendEmptyMessageDelayed(what_market_update_msg, 1000 * 10);
                                }

                            }
                        }
                    }
                }

                // Runs even before the banner is laid out. With a 1920 px screen, y 2000 gives
                // 2000 / 1920 + 1 = 2, and deep keeps the largest value seen.
                DisplayMetrics metric = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int height = metric.heightPixels;
                int currdeep = y / height + 1;
                if (deep < currdeep) {
                    deep = currdeep;
                }
                checkIsVisible();
            }

            @Override
            public void onScrollFinish() {
                //滑动停止
                isScrollFinish = true;
                showMarketGuide();
            }

            @Override
            public void onScrolledToBottom() {
                // 滑动到了底部
            }

            @Override
            public void onScrolledToTop() {
                // 滑动到了顶部
            }
        });

        mPayDialog = new Dialog(mActivity, R.style.Action_dialog);
        mPayDialog.setContentView(R.layout.dialog_newhouse_pay);
        // In each pay array, indexes 0, 1 and 2 follow the shoufu, gongcheng and bank ids in that
        // order.
        ll_detail_pay_names = new LinearLayout[3];
        ll_detail_pay_names[0] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_shoufu);
        ll_detail_pay_names[1] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_gongcheng);
        ll_detail_pay_names[2] = (LinearLayout) mPayDialog.findViewById(R.id.ll_pay_bank);
        tv_detail_pay_names = new TextView[3];
        tv_detail_pay_names[0] = (TextView) mPayDialog.findViewById(R.id.tv_pay_shoufu);
        tv_detail_pay_names[1] = (TextView) mPayDialog.findViewById(R.id.tv_pay_gongcheng);
        tv_detail_pay_names[2] = (TextView) mPayDialog.findViewById(R.id.tv_pay_bank);
        tv_detail_pay_values = new TextView[3];
        tv_detail_pay_values[0] = (TextView) mPayDialog.findViewById(R.id.tv_pay_shoufunotice);
        tv_detail_pay_values[1] = (TextView) mPayDialog.findViewById(R.id.tv_pay_gongchengnotice);
        tv_detail_pay_values[2] = (TextView) mPayDialog.findViewById(R.id.tv_pay_banknotice);
        ImageView iv_pay_close = (ImageView) mPayDialog.findViewById(R.id.iv_pay_close);
        // Dismissing clears every queued message and callback on mHandler. This stops the banner
        // carousel and any pending tip or card hide.
        mPayDialog.setOnDismissListener(dialogInterface -> mHandler.removeCallbacksAndMessages(null));
        // Back presses and outside touches do not dismiss the dialog; only the close icon or code
        // does.
        mPayDialog.setCancelable(false);
        iv_pay_close.setOnClickListener(v -> {
            if (mPayDialog != null) {
                mPayDialog.dismiss();
            }
        });


        // 建案规划
        tv_detail_build_planning = (TextView) mActivity.findViewById(R.id.tv_detail_build_planning);
        // 地图
        tv_detail_build_map = (TextView) mActivity.findViewById(R.id.tv_detail_build_map);
        // 同区新案
        ll_recommend = (LinearLayout) mActivity.findViewById(R.id.ll_recommend);
        lv_recommend = (FixedListView) mActivity.findViewById(R.id.lv_recommend);

        // 推荐建案
        ((TextView) mActivity.findViewById(R.id.tv_more)).setOnClickListener(this);

        // 最新资讯
        TextView tv_article_more = (TextView) mActivity
                .findViewById(R.id.tv_article_more);
        // 建案新闻
        TextView tv_news_more = (TextView) mActivity.findViewById(R.id.tv_news_more);
        ListView lv_article = (ListView) mActivity.findViewById(R.id.lv_article);
        ListView lv_news = (ListView) mActivity.findViewById(R.id.lv_news);

        // Runs on every touch of the scroll view before it scrolls. It tracks the finger state and
        // counts native-ad impressions in the article and news lists.
        svLayout.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isHandUp = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move marks scrolling as ongoing and rechecks which ad rows are on
                    // screen. The whole display size is used as the visibility bounds.
                    isScrollFinish = false;
                    try {
                        Point point = new Point();
                        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
                        int screenWidth = point.x;
                        int screenHeight = point.y;
                        Rect scrollBounds = new Rect(0, 0, screenWidth, screenHeight);
                        // Counts only while the article section is on screen and has items. When
                        // the section is off screen, the branch below resets the marks instead.
                        if (ll_detail_article != null && ll_detail_article.getLocalVisibleRect(scrollBounds) && articleList != null && articleList.size() > 0) {
                            //1个数量1条  超过第一项的和展开更多布局的判断
                            if (articleList.size() == 1) {
                                // A map reports only when is_native is "1" and isExposure is
                                // exactly "0". It then sends the GA event, bumps the ad count from
                                // event_show, and sets isExposure to "1" so later moves skip it.
                                HashMap<String, String> map = articleList.get(0);
                                if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                        && "0".equals(map.get("isExposure"))) {
                                    NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                    AdUtil.addAdCount(mActivity,map.get("event_show"));
                                    map.put("isExposure", "1");
                                }
                            } else if (articleList.size() > 1) {
                                // When the label contains 收起更多, the whole list is shown, so each
                                // visible row i is matched to articleList entry i.
                                if (tv_article_more.getText().toString().contains("收起更多")) {
                                    //多个的判断
                                    for (int i = 0; i < articleList.size(); i++) {
                                        if (lv_article.getChildAt(i).getLocalVisibleRect(scrollBounds)) {
                                            HashMap<String, String> map = articleList.get(i);
                                            if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                                    && "0".equals(map.get("isExposure"))) {
                                                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                                AdUtil.addAdCount(mActivity,map.get("event_show"));
                                                map.put("isExposure", "1");
                                            }
                                        }
                                    }
                                } else if (tv_article_more.getText().toString().contains("展開更多")) {
                                    // When the label contains 展開更多, only the first entry is
                                    // checked.
                                    HashMap<String, String> map = articleList.get(0);
                                    if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                            && "0".equals(map.get("isExposure"))) {
                                        NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                        AdUtil.addAdCount(mActivity,map.get("event_show"));
                                        map.put("isExposure", "1");
                                    }
                                }
                            }
                        } else if (articleList != null && articleList.size() > 0) {
                            // Leaving the section resets every item to "0", so scrolling back
                            // counts each ad again. Items never reset have no "0" and are not
                            // counted.
                            for (int i = 0; i < articleList.size(); i++) {
                                articleList.get(i).put("isExposure", "0");
                            }
                        }

                        // The news list follows the same exposure rules as the articles, using its
                        // own section, label and ListView.
                        if (ll_detail_news != null && ll_detail_news.getLocalVisibleRect(scrollBounds) && newsList != null && newsList.size() > 0) {
                            //1个数量1条   超过第一项的和展开更多布局的判断
                            if (newsList.size() == 1) {
                                HashMap<String, String> map = newsList.get(0);
                                if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                        && "0".equals(map.get("isExposure"))) {
                                    NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                    AdUtil.addAdCount(mActivity,map.get("event_show"));
                                    map.put("isExposure", "1");
                                }
                            } else if (newsList.size() > 1) {
                                if (tv_news_more.getText().toString().contains("收起更多")) {
                                    //多个的判断
                                    for (int i = 0; i < newsList.size(); i++) {
                                        if (lv_news.getChildAt(i).getLocalVisibleRect(scrollBounds)) {
                                            HashMap<String, String> map = newsList.get(i);
                                            if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                                    && "0".equals(map.get("isExposure"))) {
                                                NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                                AdUtil.addAdCount(mActivity,map.get("event_show"));
                                                map.put("isExposure", "1");

                                            }
                                        }
                                    }
                                } else if (tv_news_more.getText().toString().contains("展開更多")) {

                                    HashMap<String, String> map = newsList.get(0);
                                    if (map != null && map.get("is_native") != null && "1".equals((map.get("is_native")))
                                            && "0".equals(map.get("isExposure"))) {
                                        NewGaUtils.doSendEvent(mActivity,"廣告瀏覽-Union",map.get("position_name"),map.get("native_orderno") + "-" + mHouse.getTitle() + "-" + map.get("title"));
                                        AdUtil.addAdCount(mActivity,map.get("event_show"));
                                        map.put("isExposure", "1");
                                    }
                                }
                            }
                        } else if (newsList != null && newsList.size() > 0) {
                            // Leaving the news section resets every item to "0", so each ad can be
                            // counted again on return.
                            for (int i = 0; i < newsList.size(); i++) {
                                newsList.get(i).put("isExposure", "0");
                            }
                        }

                    } catch (Exception e) {
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    isHandUp = true;
                    showMarketGuide();
                    break;
            }
            // Returning false leaves the event to the scroll view, so scrolling itself is
            // unaffected. Any exception inside the move branch only ends that event's exposure
            // checks.
            return false;
        });

        // 格局
        String deal_type[] = mActivity.getResources().getStringArray(R.array.deal_type);
        if (deal_type != null) {
            chartlist = Arrays.asList(deal_type);
        }
        int width_gallery_chart = ScreenSize.dipToPx(mActivity, 70);
        int dividerwidth_chart = ScreenSize.dipToPx(mActivity, 1);
        // chartlist must be non-null by this point, because its size is read without a check.
        int num_chart = chartlist.size();

        //顶部menu
        String newhouse_top_array[] = mActivity.getResources().getStringArray(R.array.newhouse_top_type);
        if (newhouse_top_array != null) {
            topTitlelist = Arrays.asList(newhouse_top_array);
        }
        int width_gallery_direction = ScreenSize.dipToPx(mActivity, 62);
        int dividerwidth_direction = ScreenSize.dipToPx(mActivity, 1);
        int num_direction = topTitlelist.size();
        // The width fits one 62 dp column per title, with 1 dp gaps between them; five titles give
        // 4 × 63 + 62 = 314 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((num_direction - 1) * (width_gallery_direction + dividerwidth_direction) + width_gallery_direction,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gv_newhouse_top_menu.setLayoutParams(lp);
        gv_newhouse_top_menu.setColumnWidth(width_gallery_direction);
        gv_newhouse_top_menu.setHorizontalSpacing(dividerwidth_direction);
        gv_newhouse_top_menu.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // One row, with one column per title.
        gv_newhouse_top_menu.setNumColumns(num_direction);
        menuTopAdapter = new NewHouseTopMenuSilderAdapter(mActivity, topTitlelist, true);
        gv_newhouse_top_menu.setAdapter(menuTopAdapter);
        // Starts on tab 0. Item clicks go to menuTopGridMotitionClick, and scrolling updates the
        // selection while checkTop is true.
        menuTopAdapter.setSelectedPosition(0);
        gv_newhouse_top_menu.setOnItemClickListener((parent, view, position, id) -> menuTopGridMotitionClick(parent, position));

        rl_720 = (RelativeLayout) mActivity.findViewById(R.id.rl_720);
        bt_720_full = (Button) mActivity.findViewById(R.id.bt_720_full);
        bt_image = (Button) mActivity.findViewById(R.id.bt_iamge);
        bt_video = (Button) mActivity.findViewById(R.id.bt_video);
        mIvFirstBank = (ImageView) mActivity.findViewById(R.id.iv_first_bank);
        iv_bottom_ad = (ImageView) mActivity.findViewById(R.id.iv_bottom_ad);
        // The first-bank image and the bottom ad image are both routed to onClick.
        mIvFirstBank.setOnClickListener(this);
        iv_bottom_ad.setOnClickListener(this);
        adHelper = new AdvertisementHelper(mActivity);

    }

}
