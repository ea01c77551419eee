/*
 * Builds and drives parts of a new-house detail screen from server JSON. It adds label/value rows
 * to a building-info layout, turns JSON arrays into string maps for article and news lists, and
 * shows those lists as a one-item preview that can expand. It scrolls to a section when a top menu
 * entry is tapped. It also posts a collect request and a geocode request, updating views or the
 * stored coordinates from their replies, and requests two ad slots. State is shared through
 * fields: the activity and house objects feed views and event labels, and checkTop is cleared for
 * 600 ms after a menu tap.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.community.event.MarketNewHouseCollectEvent;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.DynamicInfoAdapter;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.NewHouseTopMenuSilderAdapter;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handed to adHelper as the request listener in requestAd. The fields below are used without null
 * checks, so they must be assigned before any of these methods run.
 */
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    private Activity mActivity;
    private NewHouseDetail mNewHouse;
    private House mHouse;
    /**
     * Shown centred by ShowPayDialog, so it must exist before that call.
     */
    private Dialog mPayDialog;

    //导航菜单
    private boolean checkTop;

    // 导航
    private ScrollViewExtend svLayout;
    /**
     * Section views whose heights set the scroll targets in menuTopGridMotitionClick; the banner
     * contributes three quarters of its height.
     */
    private RelativeLayout rlBanner;
    private LinearLayout ll_detail_planning;
    private LinearLayout ll_detail_aroud;

    /**
     * Filled by getReceptionLatlng from the first geocode result; they keep their previous values
     * when a reply fails or is empty.
     */
    private double mHouselng;
    private double mHouselat;

    /**
     * Replaced with a fresh list by setArticleInfoData each time it parses a non-null array for
     * the matching tag.
     */
    private List<HashMap<String, String>> articleList;
    private List<HashMap<String, String>> newsList;

    /**
     * Told which entry to highlight after a menu-driven scroll.
     */
    private final NewHouseTopMenuSilderAdapter menuTopAdapter;

    /**
     * Only the value "community_map" changes behaviour: doMarketCollect then also posts a collect
     * event.
     */
    private String where_from;

    /**
     * Runs the delayed reset of checkTop back to true.
     */
    private Handler mHandler;

    /**
     * Asked for ad slots 10 and 11 in requestAd.
     */
    private AdvertisementHelper adHelper;

    /**
     * Sets the window gravity to centre before show(), so the dialog appears in the middle of the
     * screen.
     */
    private void ShowPayDialog() {
        Window window = mPayDialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        mPayDialog.show();
    }

    /**
     * Appends a block to layoutBuild: a 5dp white gap, a divider drawable and a 20dp gap, then one
     * row per named entry with a 15dp gap after each, and finally a 5dp gap when gap is true. A
     * null or empty list adds nothing at all, not even the header gaps. Rows keep list order.
     */
    private void addViewToBuildLayout(LinearLayout layoutBuild, List<HashMap<String, String>> listBuild, boolean gap) {
        if (listBuild != null && listBuild.size() > 0) {
            //添加头部的顶部的间距
            layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 5.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            //添加一个直线背景
            layoutBuild.addView(LayoutGap.getViewHorizontalLineBg(mActivity, mActivity.getResources().getDrawable(R.drawable.iv_newhouseline)));
            //添加直线下的间距
            layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 20.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            for (int i = 0; i < listBuild.size(); i++) {
                HashMap<String, String> hashMap = listBuild.get(i);
                // Null entries are skipped, and a missing name or content key reads as an empty
                // string.
                if (hashMap != null) {
                    String name = "";
                    if (hashMap.containsKey("name")) {
                        name = hashMap.get("name");
                    }
                    String content = "";
                    if (hashMap.containsKey("content")) {
                        content = hashMap.get("content");
                    }
                    // Entries without a name get no row. A named entry with empty content still
                    // gets one, showing 暫無; for example {name: "x"} becomes the row "x  暫無".
                    if (!TextUtils.isEmpty(name)) {
                        if (TextUtils.isEmpty(content)) {
                            content = "暫無";
                        }
                        layoutBuild.addView(getBuildChildLayout(name, content));
                        layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 15.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
                    }

                }
            }
            //结尾时是否需要间距
            if (gap) {
                layoutBuild.addView(LayoutGap.getViewHorizontalGap(mActivity, ScreenSize.dipToPx(mActivity, 5.0f), mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
            }
        }
    }

    /**
     * The result comes only from getLocalVisibleRect, which reports whether any part of the view
     * is on screen and fills rect with that visible part in the view's own coordinates. A null
     * view counts as not visible.
     */
    private boolean checkIsVisible(Context context, View view) {
        if (view == null) {
            return false;//当前view空
        }
        Point screen = getScreenMetrics(context);
        int width = screen.x;
        int height = screen.y;
        Rect rect = new Rect(0, 0, width, height);
        int[] location = new int[2];
        view.getLocationInWindow(location);

        if (view.getLocalVisibleRect(rect)) {
            return true;//可见
        } else {
            return false;//不可见
        }
    }

    /**
     * Posts a collect request with the community id and device_type 4. Status "1" switches the
     * button to the subscribed look (grey background and text, collected icon), shows a toast and
     * marks the community as a favourite in the local database. When the screen was opened from
     * community_map, it also posts MarketNewHouseCollectEvent.
     */
    private void doMarketCollect(final String strcommunityId, final LinearLayout linearLayout, final TextView textView, final ImageView imageView) {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", "4");
        map.put("id", strcommunityId);
        HttpHelper.getUrlCommon(mActivity, Urls.URL_COMMUNITY_COLLECT, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String collect_status = jsonObject.getString("status");
                    if (!TextUtils.isEmpty(collect_status) && collect_status.equals("1")) {
                        linearLayout.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
                        textView.setText("已訂閱");
                        textView.setTextColor(ContextCompat.getColor(mActivity, com.lanvavio.log.R.color.color_999999));
                        imageView.setBackgroundResource(R.drawable.ic_newhouse_market_collected);
                        // Tag "1" records the subscribed state on the text view itself.
                        textView.setTag("1");
                        ToastUtil.showBaseToast(mActivity, "訂閱成功,最新成交及時推播");
                        CommunityCollectSQLHelper dbCollect = new CommunityCollectSQLHelper(mActivity);
                        dbCollect.updateCommunityFav(dbCollect, strcommunityId, "1");
                        if ("community_map".equals(where_from)) {
                            EventBus.getDefault().post(new MarketNewHouseCollectEvent(strcommunityId));
                        }
                    }
                    // setBottomLayout runs after any reply that parses and has a status, even when
                    // the status is not 1. A non-JSON reply, or one without status, throws before
                    // this line and the exception is dropped.
                    setBottomLayout();
                } catch (Exception e) {
                }
            }
        });
    }

    private LinearLayout getBuildChildLayout(String strName, String strContent) {
        LinearLayout linearLayoutChild = new LinearLayout(mActivity);
        linearLayoutChild.setGravity(Gravity.TOP);
        linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
        //左边信息
        if (!TextUtils.isEmpty(strName)) {
            TextView textViewLeft = new TextView(mActivity);
            textViewLeft.setText(strName);

            textViewLeft.setSingleLine(true);
            textViewLeft.setTextSize(14.0f);
            textViewLeft.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_999999));
            linearLayoutChild.addView(textViewLeft);
        }
        //右边信息
        if (!TextUtils.isEmpty(strContent)) {
            TextView textRight = new TextView(mActivity);
            textRight.setTextSize(15.0f);
            // Html.fromHtml lets the server send markup such as line breaks inside the value.
            textRight.setText(Html.fromHtml(strContent));
            textRight.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_222222));
            textRight.setLineSpacing(ScreenSize.dipToPx(mActivity, 9.0f), 1.0f);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(ScreenSize.dipToPx(mActivity, 15.0f), 0, 0, 0);
            textRight.setLayoutParams(layoutParams);
            linearLayoutChild.addView(textRight);
        }


        return linearLayoutChild;
    }

    /**
     * Maps each element of the array under key str to five ad fields, using whatever
     * JSONAnalyze.getJSONValue returns for absent keys. A missing array gives an empty list, never
     * null.
     */
    private List<HashMap<String, String>> getListData(JSONObject jsonObject, String str) {
        List<HashMap<String, String>> list = new ArrayList<>();
        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, str);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectChild = JSONAnalyze.getJSONObject(jsonArray, i);
                HashMap<String, String> map = new HashMap<>();
                String is_native = JSONAnalyze.getJSONValue(jsonObjectChild, "is_native");
                String event_show = JSONAnalyze.getJSONValue(jsonObjectChild, "event_show");
                String region_name = JSONAnalyze.getJSONValue(jsonObjectChild, "region_name");
                String position_name = JSONAnalyze.getJSONValue(jsonObjectChild, "position_name");
                String native_orderno = JSONAnalyze.getJSONValue(jsonObjectChild, "native_orderno");
                map.put("is_native", is_native);
                map.put("event_show", event_show);
                map.put("region_name", region_name);
                map.put("position_name", position_name);
                map.put("native_orderno", native_orderno);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Geocodes address through the geocode URL with the query URL-encoded and type=0, posted with
     * no body. Only status "1" with a non-empty data array updates mHouselng and mHouselat; any
     * other reply leaves them unchanged, and parse errors are dropped.
     */
    private void getReceptionLatlng(String address) {
        String strUrl = Urls.URL_GET_GOOGLE_GEOCODE;
        // The one-argument encode uses the platform default charset and turns spaces into +.
        strUrl += "&query=" + URLEncoder.encode(address);
        strUrl += "&type=0";

        HttpHelper.postUrlCommon(mActivity, strUrl, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String status = jsonObject.getString("status");
                    JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first match is used; both numbers come from
                            // data[0].geometry.location, and a missing level throws before either
                            // field is written.
                            mHouselng = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                            mHouselat = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Display size in pixels from the resources' DisplayMetrics, with x as the width and y as the
     * height.
     */
    private Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }

    /**
     * A null parent does nothing. Work is posted to svLayout so heights are read after layout.
     * Position 0 scrolls to 75% of the banner height, 1 adds the planning block, 2 also adds the
     * surrounding block, and other positions only update the selection. Example: with banner 400,
     * planning 1200 and around 800, the targets are 300, 1500 and 2300.
     */
    private void menuTopGridMotitionClick(AdapterView<?> parent, int position) {
        if (null != parent) {
            svLayout.post(() -> {
                int topLocation = (int) (rlBanner.getHeight() * 0.75f);
                int centerLocation = (int) (topLocation + ll_detail_planning.getHeight());
                int bottomLocation = (int) (centerLocation + ll_detail_aroud.getHeight());
                switch (position) {
                    case 0:
                        svLayout.smoothScrollTo(0, topLocation);
                        break;
                    case 1:
                        svLayout.smoothScrollTo(0, centerLocation);
                        break;
                    case 2:
                        svLayout.smoothScrollTo(0, bottomLocation);
                        break;
                    default:
                        break;
                }
                // checkTop stays false for 600 ms after each tap. A second tap within that time
                // posts another reset, and the earlier one still fires on schedule.
                checkTop = false;
                menuTopAdapter.setSelectedPosition(position);
                mHandler.postDelayed(() -> checkTop = true, 600);
            });
        }
    }


    /**
     * Slot 10 is requested before the region id is set; only slot 11 goes out with the house's
     * region. mNewHouse must be non-null. Results come back through this object as the listener.
     */
    private void requestAd() {
        adHelper.requestAdvertising(10, this);
        adHelper.setAdRegionId(mNewHouse.getRegionId());
        adHelper.requestAdvertising(11, this);
    }

    /**
     * A null array changes nothing. Otherwise each element becomes a map that also carries tag,
     * and isExposure starting at "0". Only the first item is shown, with an expand bar that
     * switches between that one item and the full list.
     */
    private void setArticleInfoData(ListView listview, JSONArray jsonArray, String tag, LinearLayout llExpand, TextView tvExpand, ImageView ivExpand) {
        if (jsonArray != null) {
            List<HashMap<String, String>> iList = new ArrayList<>();
            List<HashMap<String, String>> expand_list = new ArrayList<>();
            if ("article".equals(tag)) {
                articleList = new ArrayList<>();
            }
            if ("news".equals(tag)) {
                newsList = new ArrayList<>();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONAnalyze.getJSONObject(jsonArray, i);
                HashMap<String, String> map = new HashMap<>();
                String title = JSONAnalyze.getJSONValue(jsonObject, "title");
                String date = JSONAnalyze.getJSONValue(jsonObject, "date");
                String type = JSONAnalyze.getJSONValue(jsonObject, "type");
                String browse_num = JSONAnalyze.getJSONValue(jsonObject, "browse_num");
                String praise_num = JSONAnalyze.getJSONValue(jsonObject, "praise_num");
                String news_id = JSONAnalyze.getJSONValue(jsonObject, "news_id");
                String article_id = JSONAnalyze.getJSONValue(jsonObject, "article_id");
                String url = JSONAnalyze.getJSONValue(jsonObject, "url");
                String act = JSONAnalyze.getJSONValue(jsonObject, "act");
                String cover = JSONAnalyze.getJSONValue(jsonObject, "cover");
                String desc = JSONAnalyze.getJSONValue(jsonObject, "desc");
                String authorType = JSONAnalyze.getJSONValue(jsonObject, "author_type");
                String is_exposure = "0";
                String is_native = JSONAnalyze.getJSONValue(jsonObject, "is_native");
                String article_type = JSONAnalyze.getJSONValue(jsonObject, "article_type");
                String position_name = JSONAnalyze.getJSONValue(jsonObject, "position_name");
                String native_orderno = JSONAnalyze.getJSONValue(jsonObject, "native_orderno");
                String event_show = JSONAnalyze.getJSONValue(jsonObject, "event_show");
                String event_click = JSONAnalyze.getJSONValue(jsonObject, "event_click");
                String app_open_url = JSONAnalyze.getJSONValue(jsonObject, "app_open_url");
                map.put("title", title);
                map.put("date", date);
                map.put("type", type);
                map.put("browse_num", browse_num);
                map.put("praise_num", praise_num);
                map.put("news_id", news_id);
                map.put("article_id", article_id);
                map.put("url", url);
                map.put("act", act);
                map.put("cover", cover);
                map.put("desc", desc);
                map.put("author_type", authorType);
                map.put("isExposure", is_exposure);
                map.put("tag", tag);
                map.put("is_native", is_native);
                map.put("article_type", article_type);
                map.put("position_name", position_name);
                map.put("native_orderno", native_orderno);
                map.put("event_show", event_show);
                map.put("event_click", event_click);
                map.put("app_open_url", app_open_url);
                // Tags other than article and news are kept only in the local lists, not in
                // articleList or newsList.
                switch (tag) {
                    case "article":
                        articleList.add(map);
                        break;
                    case "news":
                        newsList.add(map);
                        break;
                }
                expand_list.add(map);
                // iList holds only the first map and is the collapsed content.
                if (i == 0) {
                    iList.add(map);
                }
            }
            DynamicInfoAdapter dynamicInfoAdapter = new DynamicInfoAdapter(mActivity, iList);
            listview.setAdapter(dynamicInfoAdapter);
            // The height is recomputed after every adapter change, so the ListView is sized to
            // show all of its current rows.
            ViewUtil.setListViewHeightBasedOnChildren(listview);

            // Example: 4 items show 展開更多(3), while a single item hides the bar.
            if (expand_list.size() > 1) {
                llExpand.setVisibility(View.VISIBLE);
                tvExpand.setText("展開更多(" + (expand_list.size() - 1) + ")");
            } else {
                llExpand.setVisibility(View.GONE);
            }

            llExpand.setOnClickListener(v -> {
                // The adapter's current size decides the state: more than one row means expanded,
                // so a tap collapses to iList; otherwise it expands to expand_list.
                if (dynamicInfoAdapter.getList().size() > 1) {
                    dynamicInfoAdapter.setList(iList);
                    tvExpand.setText("展開更多(" + (expand_list.size() - 1) + ")");
                    ivExpand.setBackgroundResource(R.drawable.ic_newhouse_ad_down);
                } else {
                    dynamicInfoAdapter.setList(expand_list);
                    tvExpand.setText("收起更多");
                    ivExpand.setBackgroundResource(R.drawable.ic_newhouse_ad_up);
                }
                ViewUtil.setListViewHeightBasedOnChildren(listview);
            });

            listview.setOnItemClickListener((parent, view, position, id) -> {
                // Positions index expand_list. When collapsed, position 0 is the same map as
                // iList's only item, so the lookup holds in both states.
                HashMap<String, String> itemMap = expand_list.get(position);
                if (null != itemMap) {
                    String tag1 = itemMap.get("tag");
                    // Native article ads and all news items log a Union ad click labelled with
                    // order number, house title and item title, and count the click through
                    // event_click. Other articles log the open-box article click events. Every
                    // item then opens through AdUtil.jumpToActivity with its map, and mHouse must
                    // be set.
                    switch (tag1) {
                        case "article":
                            if (itemMap.get("is_native") != null && itemMap.get("is_native").equals("1")) {
                                NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", itemMap.get("position_name"),
                                        itemMap.get("native_orderno") + "-" + mHouse.getTitle() + "-" + itemMap.get("title"));
                                AdUtil.addAdCount(mActivity, itemMap.get("event_click"));
                            } else {
                                MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye", "kaixiangwen_dianjiliang");
                                NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "开箱文", "點擊量");
                            }
                            AdUtil.jumpToActivity(mActivity, itemMap);
                            break;
                        case "news":
                            NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", itemMap.get("position_name"),
                                    itemMap.get("native_orderno") + "-" + this.mHouse.getTitle() + "-" + itemMap.get("title"));
                            AdUtil.addAdCount(mActivity, itemMap.get("event_click"));
                            AdUtil.jumpToActivity(mActivity, itemMap);
                            break;
                    }
                }
            });
        }
    }

}
