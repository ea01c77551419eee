/*
 * Drives two parts of a home screen owned by a HomeFragment: a row of up to five topic tiles and a
 * horizontal strip of videos, plus a rent/sale list prefetch and a one-time guide dialog. The
 * constructor binds every view and wires the strip's scroll and click handling, so it must run
 * after the fragment's layout exists. requestPrefecture fills the tiles from a server response,
 * and each tile click goes through jumpToPrefecture, which picks a screen by the tile's type.
 * setHomeVideoList loads the strip's adapter; sendExposure and showVideoGuide read that adapter
 * and do nothing until it holds data.
 */
package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.fragment.HomeFragment;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseAveragePriceActivity;
import com.lanvavio.android.newhouse.view.NewHouseLowPriceActivity;
import com.lanvavio.android.newhouse.view.NewHousePopularActivity;
import com.lanvavio.android.newhouse.view.NewHouseVillaActivity;
import com.lanvavio.android.newhouse.view.NewHouseWeeklyActivity;
import com.lanvavio.android.news.adapter.NewsVideoHomeAdapter;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.ui.NewsVideoDetailActivity;
import com.lanvavio.android.news.util.NewsUtil;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeViewWidget {

    /**
     * Used for every launch, request, cache and dialog; setPrefectureData and showVideoGuide cast
     * it to Activity, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Created on the first qualifying showVideoGuide call and reused afterwards, so the isShowing
     * check can stop a second copy from appearing.
     */
    private Dialog guideDialog;
    /**
     * Shared by the strip, sendExposure and showVideoGuide; it starts empty and its list is
     * replaced wholesale by setHomeVideoList.
     */
    private NewsVideoHomeAdapter videoAdapter;
    /**
     * Source of the lookups made after construction (the video row and rl_sale) and of the
     * isLookNews gate for exposure reporting.
     */
    private HomeFragment mActivity;

    private TextView tv_popular_title, tv_popular_msg, tv_low_title, tv_low_msg,
            tv_average_title, tv_average_msg, tv_villa_title, tv_subway_title;

    /**
     * rl_prefecture and rl_newhouse are only ever made visible; the other five are tiles filled in
     * index order by requestPrefecture.
     */
    private RelativeLayout rl_prefecture,rl_newhouse,rl_popular,rl_low_price,rl_average,rl_villa,rl_subway;
    private RecyclerView rv_video;

    public HomeViewWidget(final HomeFragment act, final Context mContext) {
        this.mActivity = act;
        this.mContext = mContext;
        tv_popular_title = act.findViewById(R.id.tv_popular_title);
        tv_popular_msg = act.findViewById(R.id.tv_popular_msg);
        tv_low_title = act.findViewById(R.id.tv_low_title);
        tv_low_msg = act.findViewById(R.id.tv_low_msg);
        tv_average_title = act.findViewById(R.id.tv_average_title);
        tv_average_msg = act.findViewById(R.id.tv_average_msg);
        tv_villa_title = act.findViewById(R.id.tv_villa_title);
        tv_subway_title = act.findViewById(R.id.tv_subway_title);
        rl_prefecture = act.findViewById(R.id.rl_prefecture);
        rl_newhouse = act.findViewById(R.id.rl_newhouse);
        rl_popular = act.findViewById(R.id.rl_popular);
        rl_low_price = act.findViewById(R.id.rl_low_price);
        rl_average = act.findViewById(R.id.rl_average);
        rl_villa = act.findViewById(R.id.rl_villa);
        rl_subway = act.findViewById(R.id.rl_subway);

        final ImageView iv_video_red = act.findViewById(R.id.iv_video_red);
        final ImageView iv_video_red2 = act.findViewById(R.id.iv_video_red2);
        final ImageView iv_video_red3 = act.findViewById(R.id.iv_video_red3);

        //视频页相关处理
        rv_video = act.findViewById(R.id.rv_video);
        // A horizontal linear manager is needed because sendExposure reads visible positions only
        // when the manager is a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_video.setLayoutManager(linearLayoutManager);

        List<NewsBean> videoList = new ArrayList<>();
        // The adapter gets an empty list so the strip can be attached now and filled later by
        // setHomeVideoList.
        videoAdapter = new NewsVideoHomeAdapter(R.layout.item_home_subject_other, videoList);
        rv_video.setAdapter(videoAdapter);

        rv_video.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //累計的橫向滑動距離，用來決定哪個指示點亮起
            private int totalDx = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx为横向滑动距离，dy为纵向滑动距离
                totalDx += dx;
                // item is the scroll length that is split into thirds to pick a dot. Example: if
                // dipToPx gives 630 for 210 and 45 for 15 on a 1080-pixel-wide screen, item = 3150
                // - 1080 + 45 = 2115 and flag = 705; totalDx below 705 lights the first dot, 705
                // to 1410 the second, above 1410 the third.
                int item = ScreenSize.dipToPx(mContext, 210) * 5 - ScreenSize.getScreenWidth(mContext) + ScreenSize.dipToPx(mContext, 15);
                int flag = item / 3;
                if (totalDx < flag) {
                    iv_video_red.setVisibility(View.VISIBLE);
                    iv_video_red2.setVisibility(View.GONE);
                    iv_video_red3.setVisibility(View.GONE);
                } else if (totalDx <= item * 2 / 3) {
                    iv_video_red.setVisibility(View.GONE);
                    iv_video_red2.setVisibility(View.VISIBLE);
                    iv_video_red3.setVisibility(View.GONE);
                } else {
                    iv_video_red.setVisibility(View.GONE);
                    iv_video_red2.setVisibility(View.GONE);
                    iv_video_red3.setVisibility(View.VISIBLE);
                }
                // Exposure is reported on every scroll event while the fragment reports that news
                // is being looked at; the per-item flag in sendExposure keeps repeated calls from
                // counting an item twice.
                if (mActivity != null && mActivity.isLookNews()) {
                    sendExposure();
                }
            }
        });

        // A tap sends an analytics event and a click count, then opens the video detail screen.
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Any failure while reading the item or starting the detail screen is swallowed,
                // so the tap then does nothing.
                try {
                    // The event label is 1-based, so the first video is sent as number 1.
                    NewGaUtils.doSendEvent(mContext, "首頁", "影音專區", "影音" + (position + 1));
                    NewsBean item = (NewsBean) adapter.getData().get(position);
                    NewsUtil.INSTANCE.sendCount(mContext, "click", item.getJump_id());
                    Intent intent = new Intent(mContext, NewsVideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the item's jump id as post_id, the same id sent
                    // with the click count.
                    bundle.putString("post_id", item.getJump_id() + "");
                    bundle.putString("comefromstr", "");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
    }

    /***
     * 點擊各個專區統一跳轉地方
     */
    private void jumpToPrefecture(String type, String subType,String title,String app_open_url) {
        //google統計
        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_newhousetopic_MainIcon");
        // Every tile click, including types with no case below, records the Firebase event and
        // this banner id before the switch.
        BannerTracking.setBannerId(mContext,"3188");
        // type comes from the tile's JSON; a value outside 1 to 6 matches no case, so no screen
        // opens.
        switch (type) {
            case "1":
                NewGaUtils.doSendEvent(mContext, "首頁", "新建案專區", title);
                Intent intent = new Intent(mContext, NewHouseLowPriceActivity.class);
                mContext.startActivity(intent);
                break;
            case "2":
                NewGaUtils.doSendEvent(mContext, "首頁", "新建案專區",title);
                Intent intent1 = new Intent();
                // subType carries the regionid from the response, so for type 2, regions 1 and 3
                // open the weekly list with type 2 and every other region opens the villa list.
                if("1".equals(subType) || "3".equals(subType)){
                    intent1.setClass(mContext,NewHouseWeeklyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type","2");
                    intent1.putExtras(bundle);
                }else{
                    intent1.setClass(mContext,NewHouseVillaActivity.class);
                }
                mContext.startActivity(intent1);
                break;
            case "3":
                NewGaUtils.doSendEvent(mContext, "首頁", "新建案專區","X月超人氣建案");
                Intent intent2 = new Intent(mContext, NewHousePopularActivity.class);
                mContext.startActivity(intent2);
                break;
            case "4":
                NewGaUtils.doSendEvent(mContext, "首頁", "新建案專區",title);
                Intent intent4 = new Intent(mContext, NewHouseWeeklyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","4");
                intent4.putExtras(bundle);
                mContext.startActivity(intent4);
                break;
            case "5":
                NewGaUtils.doSendEvent(mContext, "首頁", "新建案專區", "均價XX萬起");
                Intent intent5 = new Intent(mContext, NewHouseAveragePriceActivity.class);
                mContext.startActivity(intent5);
                break;
            case "6":
                // Reads the name of the last chosen city saved in preferences to build the event
                // names.
                String name = PrefUtils.getLastCity(mContext).get("name");
                NewGaUtils.doSendEvent(mContext, name + "全台房市燙金熱區", name + "專題", "詳情頁");
                // Type 6 hands the tile's app_open_url to AdUtil, which picks the destination from
                // it.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("app_open_url", app_open_url);
                AdUtil.jumpToActivity(mContext, map);
                break;
        }
    }

    /*
     *  设置专区数据和跳转
     */
    private void setPrefectureData(TextView tv_title, TextView tv_msg, RelativeLayout rl_content, JSONObject object, String regionid) {
        // The fields read here come from one element of the response's items array.
        String title = JSONAnalyze.getJSONValue(object, "title");
        tv_title.setText(title);
        // Tiles without a message line are bound with tv_msg null and only get a title.
        if (tv_msg != null) {
            tv_msg.setText(JSONAnalyze.getJSONValue(object, "title2"));
        }

        String image = JSONAnalyze.getJSONValue(object, "image");
        // Activity.isDestroyed exists only from API 17, so older versions fall back to
        // isFinishing; either way the image load is skipped once the screen is going away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!(((Activity) mContext).isDestroyed())) {
                // The image is loaded onto the tile layout itself, with corner radius argument 4.
                GlideUtil.INSTANCE.loadImageToOtherRadiusView(mContext, image, rl_content, 4);
            }
        } else {
            if (!(((Activity) mContext).isFinishing())) {
                GlideUtil.INSTANCE.loadImageToOtherRadiusView(mContext, image, rl_content, 4);
            }
        }
        String type = JSONAnalyze.getJSONValue(object, "type");
        String app_open_url = JSONAnalyze.getJSONValue(object,"app_open_url");
        // type and app_open_url are read once and captured by the listener, so a tile opens the
        // target from the last response bound to it; each rebind replaces the listener.
        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPrefecture(type, regionid, title,app_open_url);
            }
        });
    }

    /*
     * 请求专区接口
     */
    public void requestPrefecture() {
        // The request carries the id of the last chosen city, but the tiles route with the
        // regionid from the reply.
        Map map = new HashMap<>();
        map.put("regionid", "" + PrefUtils.getLastCity(mContext).get("id"));
        HttpHelper.postUrlCommon(mContext, Urls.URL_HOME_DIVISION, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {

                JSONObject jsonObject = JSONAnalyze.getJSONObject(data);
                String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                // On any status other than 1 nothing changes, so tiles and containers keep their
                // earlier content and visibility.
                if ("1".equals(status)) {
                    rl_newhouse.setVisibility(View.VISIBLE);
                    rl_prefecture.setVisibility(View.VISIBLE);
                    JSONObject dataJsonObject = JSONAnalyze.getJSONObject(jsonObject, "data");
                    JSONArray jsonArray = JSONAnalyze.getJSONArray(dataJsonObject, "items");
                    String regionid = JSONAnalyze.getJSONValue(dataJsonObject, "regionid");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = JSONAnalyze.getJSONObject(jsonArray, i);
                            // Items map to tiles by position: 0 popular, 1 low price, 2 average, 3
                            // villa, 4 subway; items after index 4 are ignored, and a tile with no
                            // item keeps whatever it showed before.
                            switch (i) {
                                case 0:
                                    setPrefectureData(tv_popular_title, tv_popular_msg, rl_popular, object, regionid);
                                    break;
                                case 1:
                                    setPrefectureData(tv_low_title, tv_low_msg, rl_low_price, object, regionid);
                                    break;
                                case 2:
                                    setPrefectureData(tv_average_title, tv_average_msg, rl_average, object, regionid);
                                    break;
                                case 3:
                                    setPrefectureData(tv_villa_title, null, rl_villa, object, regionid);
                                    break;
                                case 4:
                                    setPrefectureData(tv_subway_title, null, rl_subway, object, regionid);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts each video visible in the strip once: items from the first to the last visible
     * position, inclusive, are sent as exposure and flagged so later calls skip them. It returns
     * early when the strip, adapter or data is missing or when the manager is not linear.
     */
    public void sendExposure() {
        if (rv_video == null || videoAdapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = rv_video.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
        int startPosition = mLayoutManager.findFirstVisibleItemPosition();
        int endPosition = mLayoutManager.findLastVisibleItemPosition();
        List<NewsBean> dataList = videoAdapter.getData();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // When the range is inverted, nothing is sent.
        if (startPosition <= endPosition) {
            for (int i = startPosition; i <= endPosition; i++) {
                NewsBean item = dataList.get(i);
                if (!item.isExposure()) {
                    NewsUtil.INSTANCE.sendCount(mContext, "exposure", item.getJump_id());
                    // The flag lives on the bean, so a reload through setHomeVideoList, which
                    // builds fresh beans with the flag off, lets the same videos be counted again.
                    item.setExposure(true);
                }
            }
        }
    }

    /**
     * Fetches the video list for the app version, device id and last chosen city, then replaces
     * the adapter's data.
     */
    public void setHomeVideoList() {
        Map map = new HashMap<>();
        map.put("version", InfoUtils.getInstance().getVersion());
        map.put("device", "android");
        map.put("mobile_id", MobileUtil.getSoleId(mContext));
        map.put("regionid", PrefUtils.getLastCity(mContext).get("id"));
        HttpHelper.getUrlCommon(mContext, Urls.URL_HOME_VIDEO_LIST, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String status = JSONAnalyze.getJSONValue(object, "status");
                    // Only status 1 is handled; any other status leaves the row and the adapter as
                    // they were.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        JSONArray jsonArray = JSONAnalyze.getJSONArray(object, "data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The video row is shown before parsing, so if parsing fails partway
                            // the row is hidden again in the catch below.
                            mActivity.findViewById(R.id.ll_video).setVisibility(View.VISIBLE);
                            List<NewsBean> list = new ArrayList<>();
                            NewsBean newsBean;
                            JSONObject jsonObject, jsonObjectVideo;
                            JSONArray jay;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = JSONAnalyze.getJSONObject(jsonArray, i);
                                newsBean = new NewsBean(5);
                                newsBean.setId(JSONAnalyze.getJSONValue(jsonObject, "id"));
                                newsBean.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                                newsBean.setVideo_num_txt(JSONAnalyze.getJSONValue(jsonObject, "play_num_third_txt"));
                                newsBean.setJump_url(JSONAnalyze.getJSONValue(jsonObject, "jump_url"));
                                newsBean.setJump_id(JSONAnalyze.getJSONValue(jsonObject, "jump_id"));
                                newsBean.setVideo_section(JSONAnalyze.getJSONValue(jsonObject, "video_section"));
                                newsBean.setVideo_type_name(JSONAnalyze.getJSONValue(jsonObject, "video_section_name"));
                                jay = JSONAnalyze.getJSONArray(jsonObject, "cover");
                                // Only the first cover URL is kept; a missing or empty cover array
                                // leaves img_url0 unset.
                                if (jay != null && jay.length() > 0) {
                                    newsBean.setImg_url0(jay.getString(0));
                                }
                                newsBean.setImg_gif(JSONAnalyze.getJSONValue(jsonObject, "img_gif"));
                                newsBean.setVideo_time(JSONAnalyze.getJSONValue(jsonObject, "img_gif"));
                                jsonObjectVideo = JSONAnalyze.getJSONObject(jsonObject, "video");
                                newsBean.setVideo_time(JSONAnalyze.getJSONValue(jsonObjectVideo, "time"));
                                // Fresh beans start unexposed so that sendExposure counts them.
                                newsBean.setExposure(false);
                                list.add(newsBean);
                            }
                            if (videoAdapter != null) {
                                // setNewInstance swaps in the new list, which showVideoGuide and
                                // sendExposure read from then on.
                                videoAdapter.setNewInstance(list);
                                videoAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty or missing data array hides the whole video row.
                            mActivity.findViewById(R.id.ll_video).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    // The fragment is null-checked here, so a failure after it is gone hides
                    // nothing instead of throwing again.
                    View llVideo = mActivity == null ? null : mActivity.findViewById(R.id.ll_video);
                    if (llVideo != null) {
                        llVideo.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Prefetches page 1 of the rent and sale lists for the last chosen city and stores each raw
     * response in ACache under rentList and saleList, with a lifetime argument of 2 * 60.
     */
    public void setListCache() {
        Map map = new HashMap<>();
        map.put("version", InfoUtils.getInstance().getVersion());
        map.put("device", "android");
        map.put("p", "1");
        map.put("type", "rent");
        map.put("_isPreLoad", "1");
        map.put("newlist", "1");
        map.put("news", "3");
        map.put("regionid", PrefUtils.getLastCity(mContext).get("id"));
        HttpHelper.getUrlCommon(mContext, Urls.URL_HOUSE_LIST_ACTION, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {
                // Data is stored only on success; on failure the earlier cached entry stays as it
                // was.
                ACache.get(mContext).put("rentList", data, 2 * 60);
            }
        });
        // The second request reuses the same map with only type changed to sale.
        map.put("type", "sale");
        HttpHelper.getUrlCommon(mContext, Urls.URL_HOUSE_LIST_ACTION, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String data) {
                ACache.get(mContext).put("saleList", data, 2 * 60);
            }
        });
    }

    /**
     * Shows a full-screen guide once. It needs the cache key video_guide to be empty, videos in
     * the adapter, no guide already showing, and rl_sale's top below the middle of the screen.
     */
    public void showVideoGuide() {
        ACache aCache = ACache.get(mContext);
        if (TextUtils.isEmpty(aCache.getAsString("video_guide"))) {
            //视频页数据
            if (videoAdapter != null && videoAdapter.getData() != null && videoAdapter.getData().size() > 0) {
                if (guideDialog == null) {
                    guideDialog = new Dialog(mContext, R.style.Action_dialog);
                }
                RelativeLayout rl_sale = mActivity.findViewById(R.id.rl_sale);
                int[] location = new int[2];
                rl_sale.getLocationOnScreen(location);
                // Example: on a 2000-pixel-high screen, rl_sale must start below y 1000 on screen.
                if (!guideDialog.isShowing() && location[1] > ScreenSize.getScreenHeight(mContext) / 2) {
                    guideDialog.setContentView(R.layout.dialog_video_guide);
                    ImageView iv_close_guide = guideDialog.findViewById(R.id.iv_close_guide);
                    View v_bottom = guideDialog.findViewById(R.id.v_bottom);
                    RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) v_bottom.getLayoutParams();
                    // v_bottom is sized to the space from rl_sale's top to the bottom of the
                    // screen, plus the status bar height; with height 2000, top 1400 and status
                    // bar 60 it becomes 660.
                    int switchTop3 = ScreenSize.getScreenHeight(mContext) - location[1] + StatusBarSpecial.getStatusHeight(mContext);
                    layoutParams0.height = switchTop3;
                    v_bottom.setLayoutParams(layoutParams0);
                    // The close button is the only way out, since the dialog is not cancelable; it
                    // dismisses the dialog and writes video_guide, which makes later calls return
                    // at the first check.
                    iv_close_guide.setOnClickListener(view -> {
                        try {
                            // This is skipped while the Activity is destroyed or finishing; the
                            // key is then not written, so the guide can show again.
                            if (mContext != null && !(((Activity) mContext).isDestroyed()) && !(((Activity) mContext).isFinishing())) {
                                guideDialog.dismiss();
                                aCache.put("video_guide", "video_guide");
                            }
                        } catch (Exception ex) {
                        }
                    });
                    try {
                        guideDialog.setCancelable(false);
                        WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
                        params.width = ScreenSize.getScreenWidth(mContext);
                        params.height = ScreenSize.getScreenHeight(mContext);
                        // The window covers the full screen size and does not dim what is behind
                        // it.
                        params.dimAmount = 0f;
                        if (mContext != null && !(((Activity) mContext).isDestroyed()) && !(((Activity) mContext).isFinishing())) {
                            guideDialog.show();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
