/*
 * Fills in and wires up the lower sections of a new-building detail screen inside the hosting
 * Activity. These sections are the location map with nearby-place rows, the bottom call bar with
 * animated notice banners, the reception address and navigation buttons, the payment rows, and a
 * recommended-listing list fetched from the server. Each updateUI_ method finds its views through
 * mActivity or uses views already held in fields, so the Activity layout must be inflated before
 * any of them run. The recommendation request runs through ApiRequest on one static thread pool
 * shared by every instance. checkIsVisible revisits the same views with a set of flags so that ad
 * counts and analytics exposure events are sent only when a section is really on screen.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.RecommendHouseAdapter;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.FixedListView;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.view.NewHouseAroundActivity;
import com.lanvavio.android.newhouse.view.view.CustomView;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    private Activity mActivity;
    private TextView tv_detail_pay, tv_more_realprice, tv_more_controlsales;
    private House mHouse;
    private NewHouseDetail mNewHouse;
    /**
     * Set by updateUI_Foot and never left empty there: an empty number becomes "0", which hides
     * the left half of the bottom bar.
     */
    private String callNum;// 電話

    private String where_from;

    /**
     * Ad data whose "event_show", "region_name", "position_name" and "order_number" entries feed
     * the exposure counts in checkIsVisible; while null, those ads send no events.
     */
    private HashMap<String, String> bannerListMap, bottomAdMap;
    /**
     * Exposure guards: each starts true, and checkIsVisible clears it after sending that section's
     * event once. Only showFirstBankTag is set back to true, when its banner leaves the screen.
     */
    private boolean showFirstBankTag = true;//第一期銀行广告
    private boolean showBottomAdTag = true;//底部小广告
    private boolean showRealPriceTag = true;//实价登录大卡
    private boolean showMoreRealPriceTag = true;//实价登录文字
    private boolean showSalesControlTag = true;//销售登录表
    private boolean showPKTag = true;//周边比价文字
    private boolean showMapPKTag = true;//周边比价文字Map

    /**
     * mLatitude/mLongitude are the start point and mHouselat/mHouselng the destination in the
     * navigation link. They are read at click time, so later updates to them take effect without
     * rebinding.
     */
    private double mLatitude, mLongitude, mHouselat, mHouselng;
    private int address;
    private String show_tel;
    private TextView tvBrowsenum;
    private LinearLayout[] ll_detail_pay_names;// 付款資訊item
    private TextView[] tv_detail_pay_names, tv_detail_pay_values;// 付款資訊item
    private LinearLayout llBrowsenumRecent, llAlreadyTel, ll_detail_market, ll_detail_market_pk, ll_market_pk_more;
    /**
     * Shared by every instance. The SynchronousQueue holds no tasks, so each request goes straight
     * to a thread, up to 128 of them. The Long.MAX_VALUE-second keep-alive means extra idle
     * threads are in effect never reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE,
            TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardOldestPolicy());
    private Handler mHandler;
    private String isFull, shareContent1, shareContent2, shareContent3, shareImageUrl;
    private ImageView mIvFirstBank, iv_bottom_ad;
    private FixedListView lv_recommend;
    private LinearLayout ll_recommend;

    /**
     * @Title: updateUI_6
     * @Description: 更新UI-建案位置地圖
     */
    public void updateUI_6(String mapImageUrl, List<HashMap<String, String>> listData) {
        TextView tv_detail_build_map = mActivity.findViewById(R.id.tv_detail_build_map);
        ImageView iv_detail_map = mActivity.findViewById(R.id.iv_detail_map);
        LinearLayout ll_detail_build_location = mActivity.findViewById(R.id.ll_detail_build_location);
        // Old rows are cleared and the container hidden first, so a repeated call never stacks
        // rows. The container is shown again only if the list is non-empty, even when every entry
        // is later skipped.
        ll_detail_build_location.removeAllViews();
        iv_detail_map.setVisibility(View.VISIBLE);
        tv_detail_build_map.setVisibility(View.VISIBLE);
        ll_detail_build_location.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mapImageUrl)) {
            // With an empty URL the map image keeps whatever it showed before, but it still gets
            // the click listener below.
            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), mapImageUrl, iv_detail_map);
        }
        iv_detail_map.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            toMapAndRimActivity();
        });
        if (listData != null && listData.size() > 0) {
            ll_detail_build_location.setVisibility(View.VISIBLE);
            for (int i = 0; i < listData.size(); i++) {
                HashMap<String, String> map = listData.get(i);
                if (map != null) {
                    String name = map.containsKey("name") ? map.get("name") : "";
                    String content = map.containsKey("content") ? map.get("content") : "";
                    // A row needs both a name and content. Each row added is followed by a 10dp
                    // white spacer, so the last row also ends with a gap.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
                        ll_detail_build_location.addView(getBuildChildLayout(name, content));
                        ll_detail_build_location.addView(LayoutGap.getViewHorizontalGap(mActivity,
                                ScreenSize.dipToPx(mActivity, 10f),
                                mActivity.getResources().getColor(com.lanvavio.log.R.color.color_ffffff)));
                    }
                }
            }
        }
    }

    /**
     * @Title: updateUI_Foot
     * @Description: 更新UI-電話通知&最近詢問
     */
    public void updateUI_Foot(String num, String num_title, String num_color, String num_text, String views) {
        if (TextUtils.isEmpty(num)) {
            // A missing number is treated as "0", which the branch below takes to mean there is no
            // phone line to show.
            num = "0";
        }
        callNum = num;

        LinearLayout ll_detail_bottom = mActivity.findViewById(R.id.ll_detail_bottom);
        LinearLayout ll_detail_bottom_left = mActivity.findViewById(R.id.ll_detail_bottom_left);
        // With no phone the left half is GONE and the weight sum drops to 1, so the remaining
        // child fills the whole bar. Otherwise two equal weight slots are kept.
        if (callNum.equals("0")) {
            ll_detail_bottom.setWeightSum(1f);
            ll_detail_bottom_left.setVisibility(View.GONE);

        } else {
            ll_detail_bottom.setWeightSum(2f);
            ll_detail_bottom_left.setVisibility(View.VISIBLE);
            setBottomLayout();
        }

        if (TextUtils.isEmpty(num_color)) {
            llAlreadyTel.setVisibility(View.GONE);
        } else if (llAlreadyTel.getTag().equals("0")) {
            llAlreadyTel.setTag("1");
            llAlreadyTel.removeAllViews();
            llAlreadyTel.addView(CustomView.getColorStytleView(mActivity, num_title, num_color, num_text,
                    mActivity.getResources().getColor(com.lanvavio.log.R.color.color_4d4d4d),
                    mActivity.getResources().getColor(com.lanvavio.log.R.color.color_000000), 13));
            llAlreadyTel.setVisibility(View.VISIBLE);

            // Slides the banner up from one full own-height below its place to its final position
            // over 1 second.
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mHiddenAction.setDuration(1000);
            llAlreadyTel.startAnimation(mHiddenAction);
            // Clearing any pending 201 before queuing a new one makes the hide message fire once,
            // 4 seconds after the latest show.
            mHandler.removeMessages(201);
            mHandler.sendEmptyMessageDelayed(201, 4000);
        }

        // The recent-viewers banner appears only when the phone notice above is absent, so the two
        // banners never show at once.
        if (!TextUtils.isEmpty(views) && TextUtils.isEmpty(num_color)) {
            if (llBrowsenumRecent.getTag().equals("0")) {
                llBrowsenumRecent.setTag("1");
                llBrowsenumRecent.removeAllViews();
                llBrowsenumRecent.addView(CustomView.getColorStytleView(mActivity, "剛剛有", views,
                        "人查看此建案", mActivity.getResources().getColor(com.lanvavio.log.R.color.color_666666),
                        mActivity.getResources().getColor(com.lanvavio.log.R.color.color_666666), 12));
                llBrowsenumRecent.setVisibility(View.VISIBLE);
                tvBrowsenum.setVisibility(View.GONE);

                // Slides in from one full own-width to the right over 1.5 seconds; message 202
                // follows 5 seconds later and replaces any pending one.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(1500);
                llBrowsenumRecent.startAnimation(mHiddenAction);
                mHandler.removeMessages(202);
                mHandler.sendEmptyMessageDelayed(202, 5000);
            }
        } else {
            llBrowsenumRecent.setVisibility(View.GONE);
            tvBrowsenum.setVisibility(View.VISIBLE);
        }

        // When show_tel is "1" the phone flow starts at once, with the second flag true only for
        // visits where where_from is "clue_ad".
        if (!TextUtils.isEmpty(show_tel) && "1".equals(show_tel)) {
            doPhone(false, "clue_ad".equals(where_from));
        }
    }

    /**
     * @Title: updateUI_MapNavigation
     * @Description: 更新UI-地圖導航
     */
    public void updateUI_MapNavigation(String receptionAddress_String, String buildAddress_String, String mHouselat_String, String mHouselng_String) {
        LinearLayout ll_map_around_navigation = mActivity.findViewById(R.id.ll_map_around_navigation);
        LinearLayout ll_navigation = mActivity.findViewById(R.id.ll_navigation);
        ll_map_around_navigation.setVisibility(View.VISIBLE);
        // Alpha 237 of 255 leaves the panel background about 93% opaque.
        ll_map_around_navigation.getBackground().setAlpha(237);

        TextView tv_reception_address = mActivity.findViewById(R.id.tv_reception_address);
        TextView tv_reception_name = mActivity.findViewById(R.id.tv_reception_name);
        // 若接待中心位址是空，置換成「建案位址」
        if (!TextUtils.isEmpty(receptionAddress_String)) {
            tv_reception_address.setText(receptionAddress_String);
            tv_reception_name.setText(mActivity.getResources().getString(R.string.reception_hall));
        } else {
            tv_reception_address.setText(buildAddress_String);
            tv_reception_name.setText(mActivity.getResources().getString(R.string.build_address));
        }

        LinearLayout ll_around = mActivity.findViewById(R.id.ll_around);
        // 沒有座標就需要換算地址
        if (TextUtils.isEmpty(mHouselat_String) && TextUtils.isEmpty(mHouselng_String)) {
            getReceptionLatlng(receptionAddress_String);
        } else {
            // The two values parse one after the other. Given "25.03" and "", mHouselat becomes
            // 25.03, then the second parse throws and mHouselng keeps its previous value.
            try {
                mHouselat = Double.parseDouble(mHouselat_String);
                mHouselng = Double.parseDouble(mHouselng_String);
            } catch (Exception e) {
            }
        }

        ll_around.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            Bundle mBundle = new Bundle();
            mBundle.putString("isFull", isFull);
            mBundle.putString("shareContent1", shareContent1);
            mBundle.putString("shareContent2", shareContent2);
            mBundle.putString("shareContent3", shareContent3);
            mBundle.putString("shareImageUrl", shareImageUrl);
            mBundle.putString("where_from", where_from);
            // mNewHouse is read only when the user taps, so it must be set by then.
            mBundle.putString("hid", mNewHouse.getHousePostId());
            mBundle.putSerializable("house", mHouse);
            Intent intent = new Intent();
            intent.setClass(mActivity, NewHouseAroundActivity.class);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
        });

        ll_navigation.setOnClickListener(v -> {
            try {
                // The address field is set to 1 on every navigation tap.
                address = 1;
                NewGaUtils.doSendEvent(v);
                // Builds a directions link from the user's position to the building. For example,
                // start 25.0,121.5 and destination 24.1,120.6 give
                // saddr=25.0,121.5&daddr=24.1,120.6.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://ditu.google.cn/maps?f=d&source=s_d"
                                + "&saddr=" + mLatitude + "," + mLongitude
                                + "&daddr=" + mHouselat + "," + mHouselng + "&hl=zh"));
                intent.addFlags(0);
                // Pins the intent to the Google Maps app. If that app is missing, startActivity
                // throws, the catch swallows it, and the tap does nothing.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
        });
    }

    /**
     * @Title: updateUI_PayInfo
     * @Description: 更新UI-付款資訊
     */
    public void updateUI_PayInfo(List<HashMap<String, String>> listData) {
        // listData must not be null, since size() is called on it without a check.
        if (listData.size() > 0) {
            if (tv_detail_pay != null) {
                tv_detail_pay.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < listData.size(); i++) {
                // Entries are bound by position to the preset row arrays. If the arrays hold four
                // slots, a fifth entry is dropped.
                if (i < ll_detail_pay_names.length) {
                    ll_detail_pay_names[i].setVisibility(View.VISIBLE);

                    HashMap<String, String> map = listData.get(i);
                    String key = map.containsKey("key") ? map.get("key") : "";
                    String content = map.containsKey("content") ? map.get("content") : "";
                    // Only these four keys set text. A row with any other key keeps whatever text
                    // it had before but is still made visible.
                    if (key.equals("down_pay")) {
                        tv_detail_pay_names[i].setText("首付款：" + content);
                        tv_detail_pay_values[i].setText("一般包含訂金（小訂或大訂）、簽約金、開工款。");
                    } else if (key.equals("own_pay")) {
                        tv_detail_pay_names[i].setText("自備款：" + content);
                        tv_detail_pay_values[i].setText("表示除了貸款之外，你所必須準備的購屋現金。");
                    } else if (key.equals("project_pay")) {
                        tv_detail_pay_names[i].setText("工程款：" + content);
                        tv_detail_pay_values[i].setText("一般分24~36期繳（依工程進度或按時間繳交）");
                    } else if (key.equals("lend_rate")) {
                        tv_detail_pay_names[i].setText("銀行貸款：" + content);
                        tv_detail_pay_values[i].setText("可視個人情況，選擇最優利率銀行進行辦理。");
                    }
                    // A row whose content fails TextUtil.isNotNull is hidden again, even after its
                    // label was set.
                    if (!TextUtil.isNotNull(content)) {
                        ll_detail_pay_names[i].setVisibility(View.GONE);
                    }
                    // The key is stored under each view's own id, so it can be read back later
                    // with getTag(id).
                    ll_detail_pay_names[i].setTag(ll_detail_pay_names[i].getId(), key);
                    tv_detail_pay_values[i].setTag(tv_detail_pay_values[i].getId(), key);

                }
            }
        } else {
            if (tv_detail_pay != null) {
                // INVISIBLE rather than GONE keeps the header's space in the layout when there is
                // nothing to list.
                tv_detail_pay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @param house_id
     * @Title: updateUI_recommend
     * @Description: 更新UI-推薦房源
     */
    public void updateUI_recommend(String house_id) {
        // 第三個參數放你要發送的參數 請以HashMap<String,Object>包裝
        Map<String, Object> mMap = new HashMap<>();

        mMap.put("type", "8");
        mMap.put("is_list", "0");
        // Removes every "H" from the id, so "H12345" is sent as "12345".
        mMap.put("house_id", house_id.replace("H", "") + "");
        mMap.put("device", "android");
        mMap.put("version", InfoUtils.getInstance().getVersion());
        ApiRequest api = new ApiRequest(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_RECOMMEND, mMap, response -> {
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jobj = JSONAnalyze.getJSONObject(response);

                    String status = JSONAnalyze.getJSONValue(jobj, "status");
                    // Any status other than "1" leaves the recommendation block hidden. Exceptions
                    // in this callback are swallowed by the outer catch and have the same result.
                    if (status.equals("1")) {
                        JSONArray jarr3 = JSONAnalyze.getJSONArray(jobj, "data");

                        // 把 JsonArray 傳回來的資料放到 mData1 裡
                        Map<String, JSONObject> mData1 = new HashMap<>();

                        for (int i = 0; i < jarr3.length(); i++) {
                            // Each item is keyed by its index as a string ("0", "1", …), which is
                            // the map shape RecommendHouseAdapter is built with.
                            mData1.put(i + "", JSONAnalyze.getJSONObject(jarr3, i));
                        }
                        // Ad counting has its own try, so a bad native-ad entry is only logged and
                        // the list is still shown.
                        try {
                            List<HashMap<String, String>> list = getListData(jobj, "data");
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Only entries whose "is_native" is "1" count as ads. They add
                                    // an impression count and send a GA event whose label is
                                    // region_name and position_name joined with no separator.
                                    if (list.get(i).get("is_native").equals("1")) {
                                        AdUtil.addAdCount(mActivity, list.get(i).get("event_show"));
                                        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union",
                                                list.get(i).get("region_name") + list.get(i).get("position_name"), list.get(i).get("native_orderno"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ll_recommend.setVisibility(View.VISIBLE);
                        ViewUtil.setListViewHeightBasedOnChildren(lv_recommend);
                        RecommendHouseAdapter recommendHouseAdapter = new RecommendHouseAdapter(mActivity, mData1, true);
                        recommendHouseAdapter.setWhereFrom("build_detail");
                        lv_recommend.setAdapter(recommendHouseAdapter);
                    }
                }
            } catch (Exception e) {
            }
        });
        api.executeOnExecutor(threadPool);
    }

    /**
     * Ga事件要確保使用者有曝光到
     */
    public void checkIsVisible() {
        // This banner's flag is set back to true whenever it is off screen, so it is counted again
        // each time it scrolls back into view. A null bannerListMap sends nothing and leaves the
        // flag true.
        if (checkIsVisible(mActivity, mIvFirstBank)) {
            if (showFirstBankTag && null != bannerListMap) {
                AdUtil.addAdCount(mActivity, bannerListMap.get("event_show"));
                showFirstBankTag = false;
            }
        } else {
            showFirstBankTag = true;
        }

        if (checkIsVisible(mActivity, iv_bottom_ad) && showBottomAdTag && null != bottomAdMap) {
            // Unlike the recommendation ads, this label joins region and position with "-".
            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union",
                    bottomAdMap.get("region_name") + "-" + bottomAdMap.get("position_name"), bottomAdMap.get("order_number"));
            AdUtil.addAdCount(mActivity, bottomAdMap.get("event_show"));
            showBottomAdTag = false;
        }

        if (checkIsVisible(mActivity, ll_detail_market)) {
            if (showRealPriceTag) {
                NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "曝光");
                showRealPriceTag = false;
            }
        }

        // The view must be both VISIBLE and on screen, so a hidden link never counts as seen.
        if (tv_more_realprice != null && tv_more_realprice.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, tv_more_realprice)) {
                if (showMoreRealPriceTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "查看實價登錄曝光");
                    showMoreRealPriceTag = false;
                }
            }
        }

        if (checkIsVisible(mActivity, tv_more_controlsales)) {
            if (showSalesControlTag) {
                NewGaUtils.doSendEvent(mActivity, "新建案", "銷售登錄表", "曝光");
                showSalesControlTag = false;
            }
        }

        if (ll_detail_market_pk != null && ll_detail_market_pk.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, ll_detail_market_pk)) {
                if (showPKTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "周邊比價", "曝光");
                    showPKTag = false;
                }
            }
        }

        // Both price-comparison events depend on the comparison block being visible, but this one
        // checks whether the "more" link itself is on screen.
        if (ll_detail_market_pk != null && ll_detail_market_pk.getVisibility() == View.VISIBLE) {
            if (checkIsVisible(mActivity, ll_market_pk_more)) {
                if (showMapPKTag) {
                    NewGaUtils.doSendEvent(mActivity, "新建案", "周邊比價", "地圖比價曝光");
                    showMapPKTag = false;
                }
            }
        }

    }

}
