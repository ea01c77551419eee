/*
 * Drives the views of a new-house detail screen: it swaps between a loading view and the content
 * view, and fills the content from a NewHouseDetail. It also writes a browse record, reads the
 * favorite state, fills two ad slots when the ad helper reports back, runs a rotating strip
 * showing call count and service time, and shows an AI-ranking row. showBigLayout stores mNewHouse
 * and mHouse, which later steps read. showLoadState and showBigLayout form a pair that can be
 * called repeatedly, and the isRefresh flag separates a first load from a refresh. onRelease is
 * terminal: it nulls the banner fields, releases the views and finishes the activity, so nothing
 * else should be called after it.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.house591.view.VerticalViewFlipper;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.NewHouseAISelectActivity;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.android.util.MemoryUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own views and as the OnRequestListener that the ad helper
 * calls back through onRequestOver with an ad type.
 */
public class DetailWidgetManger implements android.view.View.OnClickListener, OnRequestListener {
    /**
     * Being final, this must be assigned once during construction; onRelease passes it to
     * MemoryUtil.releaseViewGroup but never reassigns it.
     */
    private final GridView gv_newhouse_top_menu;
    /**
     * Public so callers can show it; showBigLayout replaces it with a new dialog on every call
     * that has a non-null house.
     */
    public FreePhoneDialog freePhoneDialog;
    public ImageView rl_detail_float_icon;
    private Activity mActivity;
    //控件
    private TextView tvBrowsenum, tvTotal, tvCurrpic, tv_detail_build_planning, tv_detail_build_map, tv_detail_pay;
    private ImageView mIvFirstBank,//首页大banner
            iv_bottom_ad;
    private RelativeLayout rlBottom, rlBanner;
    private LinearLayout llGolist, llCurrpic, rlLoading,
            llAlreadyTel, llBrowsenumRecent, ll_detail_news, ll_detail_aroud, ll_detail_planning, ll_detail_article, ll_recommend, llHead;
    private ImageButton ibCollect, ibBack, ibShare;
    private RelativeLayout rlBigLayout, rl_720;
    private ScrollViewExtend svLayout;
    private ViewPager vpBanner;
    private List<View> mBannerView;//banner列表
    private VerticalViewFlipper vvp_msg;
    private FixedListView lv_recommend;
    private Button bt_720_full, bt_image, bt_video;
    private TextView noUseLicenseTip;
    private FavDbHelper favDbHelper;
    private RecordDbHelper mBrowseRecordDbHelper;
    //变量
    private NewHouseDetail mNewHouse;//该楼盘实体类
    /**
     * A flattened copy of the fields of mNewHouse, rebuilt in showBigLayout, used for the browse
     * record, the favorite lookup and the visit counts.
     */
    private House mHouse; //放到SQLite
    private boolean isFav;//判断该新建案是否被收藏
    private String callNum, service_time_start, service_time_end;//已拨打数,服务开始时间,结束时间
    private String widgetFromWhere; //判断从哪个页面进
    /**
     * -----------广告相关-------------
     */
    private AdvertisementHelper adHelper;
    /**
     * bannerListMap holds the first ad of type 10; bottomAdMap holds a randomly chosen ad of type
     * 11.
     */
    private HashMap<String, String> bannerListMap, bottomAdMap;
    private List<HashMap<String, String>> articleList, newsList;
    /**
     * onRelease removes every pending callback and message on this handler before any view is
     * released.
     */
    private Handler mHandler;
    /**
     * onRelease sets isExit and isStopCarousel to true; isStart allows the page show count to be
     * sent once, and showBigLayout clears it after the first house arrives.
     */
    private boolean isExit, isStopCarousel, isStart;
    private String service_title;//服務專線名稱
    /**
     * Set from the favorite database each time showBigLayout runs: 1 if the house was already a
     * favorite at that moment, otherwise 0.
     */
    private int befoFavTag = 0;//进详情时是否收藏该新建案 0 未收藏 1 已收藏
    /**
     * Only reSetShowAdTag writes these two flags in this class, and it always sets them back to
     * true.
     */
    private boolean showFirstBankTag = true;//刷新时是否显示首页banner
    private boolean showBottomAdTag = true;//刷新时是否显示底部ad
    /**
     * ---------编辑分享文本内容
     */
    private String shareContent1, shareContent2, shareContent3, shareImageUrl;
    private String service_time;
    private double mLatitude, mLongitude;
    private String where_from;

    /**
     * Teardown runs in this order: pending handler work is dropped first so queued callbacks
     * cannot run against views that are being released; then banner caches are freed, lists are
     * cleared, views are released, and finally the activity is finished.
     */
    public void onRelease() {
        isExit = true;
        isStopCarousel = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //将图片全部显示被注销
        if (mBannerView != null) {
            // Locks on the list object itself, so the lock stays valid even though the field is
            // set to null inside the block.
            synchronized (mBannerView) {
                if (null != vpBanner) {
                    vpBanner.setDrawingCacheEnabled(false);
                    vpBanner.destroyDrawingCache();
                    vpBanner = null;
                }
                for (int i = 0; i < mBannerView.size(); ++i) {
                    // Each banner view is handled in its own try block, so an exception on one
                    // view is swallowed and the loop still clears the views after it.
                    try {
                        View tmp = mBannerView.get(i);
                        if (null != tmp) {
                            tmp.setDrawingCacheEnabled(false);
                            tmp.destroyDrawingCache();
                        }
                    } catch (Exception e) {

                    }
                }
                mBannerView.clear();
                mBannerView = null;
            }
        }

        if (articleList != null) {
            articleList.clear();
        }
        if (newsList != null) {
            newsList.clear();
        }

        MemoryUtil.releaseTextView(tvTotal);
        MemoryUtil.releaseTextView(tvCurrpic);
        MemoryUtil.releaseTextView(tvBrowsenum);
        MemoryUtil.releaseTextView(tv_detail_build_planning);
        MemoryUtil.releaseTextView(tv_detail_build_map);
        MemoryUtil.releaseTextView(tv_detail_pay);

        MemoryUtil.releaseViewGroup(gv_newhouse_top_menu);
        MemoryUtil.releaseViewGroup(llHead);
        MemoryUtil.releaseViewGroup(rlBottom);
        MemoryUtil.releaseViewGroup(rlBanner);
        MemoryUtil.releaseViewGroup(llGolist);
        MemoryUtil.releaseViewGroup(llCurrpic);
        MemoryUtil.releaseViewGroup(rlLoading);
        MemoryUtil.releaseViewGroup(llAlreadyTel);
        MemoryUtil.releaseViewGroup(llBrowsenumRecent);
        MemoryUtil.releaseViewGroup(rlBigLayout);
        MemoryUtil.releaseViewGroup(svLayout);
        MemoryUtil.releaseViewGroup(vpBanner);
        MemoryUtil.releaseViewGroup(ll_detail_planning);
        MemoryUtil.releaseViewGroup(ll_detail_aroud);
        MemoryUtil.releaseViewGroup(ll_detail_article);
        MemoryUtil.releaseViewGroup(ll_detail_news);
        MemoryUtil.releaseViewGroup(rl_720);
        MemoryUtil.releaseViewGroup(ll_recommend);
        MemoryUtil.releaseViewGroup(lv_recommend);
        MemoryUtil.releaseViewGroup(vpBanner);

        MemoryUtil.releaseImageView(mIvFirstBank);
        MemoryUtil.releaseImageView(iv_bottom_ad);
        MemoryUtil.releaseImageView(ibCollect);
        MemoryUtil.releaseImageView(ibBack);
        MemoryUtil.releaseImageView(ibShare);
        MemoryUtil.releaseImageView(rl_detail_float_icon);

        MemoryUtil.releaseButton(bt_720_full);
        MemoryUtil.releaseButton(bt_image);
        MemoryUtil.releaseButton(bt_video);
        // Finishing the activity comes last, after every view reference has been released.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onRequestOver(int adType) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (adType == 10) {
                    List<HashMap<String, String>> list = adHelper.getAdvertising(10);
                    if (list != null && list.size() > 0) {
                        bannerListMap = list.get(0);//只取第一条
                        //button大banner数据请求成功后img显示
                        mIvFirstBank.setVisibility(View.VISIBLE);

                        // The load is skipped once the activity is destroyed; the image is loaded
                        // with the application context, not the activity.
                        if (mActivity != null && !mActivity.isDestroyed() && bannerListMap != null) {
                            // Appending an empty string turns a missing "img" value into the text
                            // "null", so the call never receives a null URL.
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), bannerListMap.get("img") + "", mIvFirstBank);
                        }
                    }
                } else if (adType == 11) {
                    List<HashMap<String, String>> list = adHelper.getAdvertising(11);
                    if (list != null && list.size() > 0) {
                        bottomAdMap = list.get((int) Math.floor(Math.random() * list.size()));
                        iv_bottom_ad.setVisibility(View.VISIBLE);
                        if (mActivity != null && !mActivity.isDestroyed() && bottomAdMap != null) {
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), bottomAdMap.get("img") + "", iv_bottom_ad);
                        }
                    } else {
                        iv_bottom_ad.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Null-safe jump back to the top of the scroll view, with no change to the loading or content
     * views.
     */
    public void onScrollUp() {
        if (null != svLayout) {
            svLayout.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 刷新时重置显示广告位量
     */
    public void reSetShowAdTag() {
        showFirstBankTag = true;
        showBottomAdTag = true;
    }

    /**
     * 设置底部
     */
    public void setBottomLayout() {
        // Builds up to two views from callNum and the service times as they are stored when this
        // runs, so those values must be filled first. A callNum of "0" or an empty callNum leaves
        // out the call-count view; a service time needs both its start and end. If both are left
        // out, an empty list is still handed to the flipper.
        if (vvp_msg != null) {
            ArrayList<View> views = new ArrayList<>();
            if (!TextUtils.isEmpty(callNum) && !callNum.equals("0")) {//無需展示累計,如果是0
                views.add(CustomView.getColorStytleView(mActivity, "累計", callNum, "通來電", mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2), 15));
            }
            if (!TextUtils.isEmpty(service_time_start) && !TextUtils.isEmpty(service_time_end)) {
                views.add(CustomView.getColorStytleView(mActivity, "服務時間：", service_time_start + "-", service_time_end, mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_808080), 15));
            }
            vvp_msg.setViews(views);
            // Each message stays on screen for 3000 ms before the flipper moves on.
            vvp_msg.startViewInterval(3000); //设置轮播的间隔时间
        }
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public void setShareContent(String shareContent1, String shareContent2, String shareContent3, String shareImageUrl) {
        this.shareContent1 = shareContent1;
        this.shareContent2 = shareContent2;
        this.shareContent3 = shareContent3;
        this.shareImageUrl = shareImageUrl;
    }

    public void setWidgetFromWhere(String widgetFromWhere) {
        this.widgetFromWhere = widgetFromWhere;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    /**
     * The content view is always shown and the loading view hidden, even when newHouse is null;
     * only a non-null house fills the fields, writes the browse record, reads the favorite state
     * and builds the call dialog. Ad requests and visit counts run only when isRefresh is false.
     */
    public void showBigLayout(boolean isRefresh, NewHouseDetail newHouse) {
        if (rlBigLayout != null) {
            rlBigLayout.setVisibility(View.VISIBLE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (newHouse != null) {
            //該新建案所有參數
            mNewHouse = newHouse;
            mHouse = new House();
            mHouse.setHouseCode(mNewHouse.getHouseCode());
            mHouse.setPrice(mNewHouse.getPrice());
            mHouse.setPrice_value(mNewHouse.getPrice_value());
            mHouse.setArea(mNewHouse.getArea());
            mHouse.setArea_value(mNewHouse.getArea_value());
            mHouse.setTitle(mNewHouse.getTitle());
            mHouse.setAddress(mNewHouse.getAddress());
            mHouse.setLayout(mNewHouse.getLayout());
            mHouse.setRoom(mNewHouse.getRoom());
            mHouse.setBuild_type_name(mNewHouse.getBuild_type_name());
            mHouse.setBuild_type(mNewHouse.getBuild_type());
            mHouse.setPhotoSrc(mNewHouse.getPhoto_src());
            mHouse.setOpen_sales(mNewHouse.getOpen_sales());
            mHouse.setBrowse_number(mNewHouse.getBrowse_number());
            mHouse.setDial_number(mNewHouse.getDial_number());
            mHouse.setBuild_tags(mNewHouse.getBuild_tags());
            mHouse.setRegionId(mNewHouse.getRegionId());
            // isStart is cleared straight after this check, so the show count is sent at most once
            // for each time isStart is set, however many refreshes follow.
            if (isStart && !TextUtils.isEmpty(mNewHouse.getRegionId())) {
                AdUtil.sendShowCount(mActivity, "page-6", "page-android", "page-" + mNewHouse.getRegionId(), null);
            }
            isStart = false;
            //加入瀏覽記錄
            if (mBrowseRecordDbHelper != null) {
                mBrowseRecordDbHelper.addHouseRecord(mHouse);
            }

            //设置是否收藏该新建案
            isFav = favDbHelper.isFav(mHouse.getHouseCode());
            //数据库对象存在
            if (favDbHelper != null) {
                // Records whether the house was already a favorite when it was displayed, as 1 or
                // 0.
                if (favDbHelper.isFav(mHouse.getHouseCode())) {//查看数据库中有无在进详情收藏页面之前收藏的收藏过该新建案
                    befoFavTag = 1;
                } else {
                    befoFavTag = 0;
                }
            }

            // Runs after isFav and befoFavTag are set.
            updateFavState();

            // Dashes are removed from the phone number, so "02-1234-5678" becomes "0212345678".
            // The service times and title passed here are the values stored when this runs.
            freePhoneDialog = new FreePhoneDialog(mActivity, mNewHouse.getHousePostId(), service_time_start, service_time_end, service_title,
                    mNewHouse.getTitle(), mNewHouse.getPhone().replace("-", ""));

            // On a refresh none of the ad requests or counts below run, so a refresh does not
            // count the visit again.
            if (!isRefresh) {//刷新暂不做请求
                requestAd();

                if (mHouse != null)
                    NewHouseCountUtil.INSTANCE.addNewHouseCount(mActivity, "4", mHouse.getRegionId(), "");

                // The extra click count is sent only when where_from is exactly "clue_ad".
                if ("clue_ad".equals(where_from) && mHouse != null) {
                    NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "click");
                }

            }
            // Build type "4" or "99" with a null or empty use license shows the tip. Nothing in
            // this class hides the tip again, so it stays visible on later calls.
            if ((newHouse.getBuild_type().equals("4") || newHouse.getBuild_type().equals("99")) && (newHouse.getUse_license() == null || newHouse.getUse_license().equals(""))) {
                noUseLicenseTip.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 显示加载状态
     */
    public void showLoadState() {
        if (rlBigLayout != null) {
            rlBigLayout.setVisibility(View.GONE);
        }
        //顯示loading
        if (rlLoading != null) {
            rlLoading.setVisibility(View.VISIBLE);
        }

        if (null != svLayout) {
            svLayout.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * 开启滚动消息view
     */
    public void startViewFlipping() {
        // Both flipping methods do nothing if the flipper view is null.
        if (vvp_msg != null) {
            vvp_msg.startViewFlipping();
        }
    }

    /**
     * 关闭滚动消息view
     */
    public void stopViewFlipping() {
        if (vvp_msg != null) {
            vvp_msg.stopViewFlipping();
        }
    }

    /**
     * The views are looked up in the activity on each call. A region rank takes priority over a
     * section rank, and a rank of "0" counts as no rank. Example: region_rank "0" and section_rank
     * "5" give the text sectionname + "AI嚴選榜第5名", and a click passes sectionid. If neither rank is
     * usable, the row and its divider are hidden.
     */
    public void updateAISelect(String region_rank, String section_rank, final String regionid, final String sectionid, String regionnane, String sectionname) {
        LinearLayout ll_ai_rank = mActivity.findViewById(R.id.ll_ai_rank);
        TextView tv_ai = mActivity.findViewById(R.id.tv_ai_range);
        TextView tv_line_2 = mActivity.findViewById(R.id.tv_line_2);
        if (!TextUtils.isEmpty(region_rank) && !region_rank.equals("0")) {
            ll_ai_rank.setVisibility(View.VISIBLE);
            tv_line_2.setVisibility(View.VISIBLE);
            tv_ai.setText(regionnane + "AI嚴選榜第" + region_rank + "名");
            // Each call sets a new click listener in place of the old one. The bundle key,
            // "regionid" or "sectionid", tells the opened screen which kind of ranking list to
            // show.
            ll_ai_rank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An analytics event is sent before the ranking screen opens, with the same
                    // labels on the region path and the section path.
                    NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "AI嚴選", "點擊量");
                    Intent intent = new Intent(mActivity, NewHouseAISelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("regionid", regionid);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(section_rank) && !section_rank.equals("0")) {
            ll_ai_rank.setVisibility(View.VISIBLE);
            tv_line_2.setVisibility(View.VISIBLE);
            tv_ai.setText(sectionname + "AI嚴選榜第" + section_rank + "名");
            ll_ai_rank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "AI嚴選", "點擊量");
                    Intent intent = new Intent(mActivity, NewHouseAISelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sectionid", sectionid);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            ll_ai_rank.setVisibility(View.GONE);
            tv_line_2.setVisibility(View.GONE);
        }
    }
}
