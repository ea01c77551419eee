/*
 * Builds the sections of a new-house detail screen inside the host Activity: a sky-product list,
 * the headline name, price and tag block, rows of basic facts, floor-plan cards that expand and
 * collapse, and a two-column planning grid with a "more details" button. Each update method looks
 * up its views by id on mActivity, hides its section, and rebuilds the children from the lists
 * passed in, so a repeat call with data replaces the rows rather than adding to them. Fields
 * written by one method are read later by click handlers: updateUI_1 sets isHideTel, and the card
 * and button listeners read the share, service-time, where_from, mNewHouse and mHouse fields at
 * tap time. mActivity is dereferenced without checks, so it must be set and its layout inflated
 * before any update method runs.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.Pattern;
import com.lanvavio.android.newhouse.view.NewHousePlanActivity;
import com.lanvavio.android.newhouse.view.PatternActivity;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Shared state for the detail screen's widget sections; the handlers shown are lambdas attached to
 * single views, and all navigation starts from mActivity.
 */
public class DetailWidgetManger implements View.OnClickListener, OnRequestListener {
    /**
     * Host Activity used for every findViewById, view constructor, resource lookup and
     * startActivity call in this class.
     */
    private Activity mActivity;
    /**
     * Detail model. A floor-plan tap stores the chosen Pattern into it before it is serialized for
     * PatternActivity, and the plan button reads its post id.
     */
    private NewHouseDetail mNewHouse;
    /**
     * Passed unchanged under "isFull" when the planning button opens NewHousePlanActivity.
     */
    private String isFull;
    /**
     * Each floor-plan card's Pattern gets the three share texts joined when updateUI_3 builds it,
     * so later changes reach only cards built afterwards. The plan button reads all four values
     * separately at tap time.
     */
    private String shareContent1, shareContent2, shareContent3, shareImageUrl;

    /**
     * Serialized under "house" for NewHousePlanActivity.
     */
    private House mHouse;
    /**
     * Forwarded to both PatternActivity and NewHousePlanActivity.
     */
    private String where_from;
    /**
     * tvBrowsenum shows the view count in updateUI_1, tv_detail_build_planning is the planning
     * heading toggled in updateUI_5, and tv_detail_pay is looked up in updateUI_1 and opens the
     * payment dialog.
     */
    private TextView tvBrowsenum, tv_detail_build_planning, tv_detail_pay;
    private String build_is_deal;
    /**
     * Set to true by updateUI_1 when the build is marked dealt, and no method here sets it back to
     * false. PatternActivity receives it as "is_hide_tel".
     */
    private boolean isHideTel = false;
    /**
     * Service-hours values copied into the PatternActivity bundle when a floor-plan card is
     * tapped.
     */
    private String service_time_start, service_time_end, service_title, service_time;
    /**
     * mBuildPrice is a plain join of price and unit, e.g. "45" and "萬/坪" give "45萬/坪".
     */
    private String mBuildName, mBuildPrice;


    /**
     * 天空產品信息
     */
    public void updateSkyProductInfo(JSONObject skyProductJson) {
        // The purpose text only changes the heading when TextUtil reports it as non-null.
        // Otherwise the heading keeps whatever text it already had.
        String purpose = JSONAnalyze.getJSONValue(skyProductJson, "purpose");
        final LinearLayout ll_sky_product = (LinearLayout) mActivity.findViewById(R.id.ll_sky_product);
        final TextView tv_detail_sky_product = (TextView) mActivity.findViewById(R.id.tv_detail_sky_product);
        final ListView lv_sky_product = (ListView) mActivity.findViewById(R.id.lv_sky_product);
        // Keeps the list from taking focus when it is filled, so focus stays with the rest of the
        // page.
        lv_sky_product.setFocusable(false);
        // The list is filled from the same JSON before the section's visibility is decided below.
        setSkyProductData(lv_sky_product, skyProductJson);
        if(TextUtil.isNotNull(purpose)){
            // Example: purpose "預售" makes the heading "該建案的預售產品".
            tv_detail_sky_product.setText("該建案的" + purpose + "產品");
        }
        // Visibility depends only on the JSON having at least one key. A null or empty object
        // hides the whole block, even though the list was already given the data.
        if (skyProductJson != null && skyProductJson.length() > 0) {
            ll_sky_product.setVisibility(View.VISIBLE);
        }else{
            ll_sky_product.setVisibility(View.GONE);
        }
    }

    /**
     * 顯示基本信息
     *
     * @param buildName      建案名字
     * @param browseNum      瀏覽量
     * @param build_is_deal  0/1 未認購 /已購
     * @param price          單價
     * @param priceUnit      單位
     * @param totalPrice     總價
     * @param totalPriceUnit 總價單位
     * @param cannotLoanM    房貸計算帶入的價格
     * @param tagList        標籤集合
     */
    public void updateUI_1(String buildName, String buildType, String browseNum, String build_is_deal, String price, String priceUnit,
                           String totalPrice, String totalPriceUnit, final List<String> tagList, final String cannotLoanM) {
        // Name and joined price are kept in fields so code outside this method can read them after
        // the header is drawn.
        this.mBuildName = buildName;
        mBuildPrice = price + priceUnit;
        LinearLayout ll_detail_1 = (LinearLayout) mActivity.findViewById(R.id.ll_detail_1);
        TextView iv_detail_build_name = (TextView) mActivity.findViewById(R.id.iv_detail_build_name);
        TextView tv_detail_one_price = (TextView) mActivity.findViewById(R.id.tv_detail_one_price);
        TextView tv_detail_one_price_unit = (TextView) mActivity.findViewById(R.id.tv_detail_one_price_unit);
        TextView tv_detail_total_price = (TextView) mActivity.findViewById(R.id.tv_detail_total_price);
        TextView tv_detail_jisuan = (TextView) mActivity.findViewById(R.id.tv_detail_jisuan);
        TextView tv_detail_total_title = (TextView) mActivity.findViewById(R.id.tv_detail_total_title);
        TextView tv_detail_one_title = (TextView) mActivity.findViewById(R.id.tv_detail_one_title);
        RelativeLayout rl_total_price = (RelativeLayout) mActivity.findViewById(R.id.rl_total_price);
        ImageView iv_detail_deal = (ImageView) mActivity.findViewById(R.id.iv_detail_deal);
        // Kept in a field rather than a local; the pay click listener is attached to it below.
        tv_detail_pay = (TextView) mActivity.findViewById(R.id.tv_detail_pay);


        final LinearLayout ll_detail_tag = (LinearLayout) mActivity.findViewById(R.id.ll_detail_tag);
        // The tag strip starts hidden and is shown again only when a non-empty tag list arrives.
        ll_detail_tag.setVisibility(View.GONE);
        ll_detail_1.setVisibility(View.VISIBLE);
        iv_detail_build_name.setText(buildName);
        // Example: "1234" shows "1234人看過". An empty count hides the view, and this method never
        // makes it visible again.
        if (!TextUtils.isEmpty(browseNum)) {
            tvBrowsenum.setText(browseNum + "人看過");
        } else {
            tvBrowsenum.setVisibility(View.GONE);
        }

        // For villa and townhouse types the two price slots swap. For example, buildType "透天",
        // totalPrice "2980", totalPriceUnit "萬", price "35" and priceUnit "萬/坪" put "2980" "萬" in
        // the large slot and "35 萬/坪" in the small row. An empty price, or the pending-price text
        // "價格待定", hides the small row.
        if (!TextUtils.isEmpty(buildType) && ("別墅".equals(buildType) || "透天".equals(buildType))) {
            tv_detail_one_title.setText("總價");
            tv_detail_total_title.setText("單價");
            if (!TextUtils.isEmpty(totalPrice)) {
                tv_detail_one_price.setText(totalPrice);
            }
            if (!TextUtils.isEmpty(totalPriceUnit)) {
                tv_detail_one_price_unit.setText(totalPriceUnit);
            }
            if (!TextUtils.isEmpty(price) && !"價格待定".equals(price)) {
                tv_detail_total_price.setText(price + " " + priceUnit);
            } else {
                rl_total_price.setVisibility(View.GONE);
            }
        } else {
            // For other types the large slot holds the unit price and the small row holds the
            // total. A missing total shows "總價待定", and in this branch the small row is never
            // hidden.
            if (!TextUtils.isEmpty(price)) {
                tv_detail_one_price.setText(price);
            }
            if (!TextUtils.isEmpty(priceUnit)) {
                tv_detail_one_price_unit.setText(priceUnit);
            }
            if (!TextUtils.isEmpty(totalPrice)) {
                tv_detail_total_price.setText(totalPrice + " " + totalPriceUnit);
            } else {
                tv_detail_total_price.setText("總價待定");
            }
        }

        this.build_is_deal = build_is_deal;
        // Only the exact string "1" counts as dealt. It shows the dealt badge and sets isHideTel,
        // which later floor-plan taps pass on.
        if (!TextUtils.isEmpty(build_is_deal) && "1".equals(build_is_deal)) {
            iv_detail_deal.setVisibility(View.VISIBLE);
            isHideTel = true;
        } else {
            iv_detail_deal.setVisibility(View.GONE);
        }

        // 房貸計算
        tv_detail_jisuan.setOnClickListener(v -> {
            Intent it = new Intent(mActivity, MortgageCalculatorActivity.class);
            // Both analytics events are sent on every tap, before the calculator starts.
            NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "房貸計算", "點擊量");
            MobclickAgent.onEvent(mActivity, "xinjiananxiangqingye",
                    "fangdaijisuan_dianjiliang");
            if (!TextUtils.isEmpty(cannotLoanM)) {
                Bundle extras = new Bundle();
                extras.putLong("price",
                        Math.round(Double.parseDouble(cannotLoanM)));
                extras.putBoolean("isTotalLoan", false);
                extras.putInt("month", 360);
                extras.putInt("graceMonth", 0);
                it.putExtras(extras);
            }
            mActivity.startActivity(it);
        });
        // Each call to updateUI_1 replaces this listener.
        tv_detail_pay.setOnClickListener(v ->{
            ShowPayDialog();
        });
        if (null != tagList) {
            if (tagList.size() > 0) {
                ll_detail_tag.removeAllViews();
                ll_detail_tag.setVisibility(View.VISIBLE);
                TextView tv_detail_tag;
                int west = ScreenSize.dipToPx(mActivity, 5);// 左右padding
                int north = ScreenSize.dipToPx(mActivity, 2);// 上下padding
                for (int i = 0; i < tagList.size(); i++) {
                    if (!TextUtils.isEmpty(tagList.get(i))) {
                        tv_detail_tag = new TextView(mActivity);
                        tv_detail_tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSize
                                .dipToPx(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT)));
                        tv_detail_tag.setSingleLine(true);
                        tv_detail_tag.setTextSize(12);
                        tv_detail_tag.setPadding(west, north, west, north);
                        tv_detail_tag.setTextColor(mActivity.getResources().getColor(
                                com.lanvavio.log.R.color.color_9fb4c8));
                        tv_detail_tag.setText(tagList.get(i));
                        tv_detail_tag.setGravity(Gravity.CENTER);
                        tv_detail_tag.setBackgroundResource(R.drawable.bg_conner_newhousetag);
                        ll_detail_tag.addView(tv_detail_tag);
                        ll_detail_tag.addView(LayoutGap.getViewGapWidth(mActivity, ScreenSize.dipToPx(mActivity, 5)));
                    }
                }
            }
        }
    }

    /**
     * 基本信息
     *
     * @param arr_list_1
     */
    public void updateUI_2(List<HashMap<String, String>> arr_list_1) {
        LinearLayout ll_detail_base_content = (LinearLayout) mActivity.findViewById(R.id.ll_detail_base_content);
        View v_detail_base_content_gap = mActivity.findViewById(R.id.v_detail_base_content_gap);
        // The section and its bottom gap start hidden. Both are shown again only for a non-empty
        // list.
        ll_detail_base_content.setVisibility(View.GONE);
        v_detail_base_content_gap.setVisibility(View.GONE);
        if (null != arr_list_1) {
            if (arr_list_1.size() > 0) {
                ll_detail_base_content.removeAllViews();
                ll_detail_base_content.setVisibility(View.VISIBLE);
                for (int i = 0; i < arr_list_1.size(); i++) {
                    HashMap<String, String> map = arr_list_1.get(i);
                    if (null != map) {
                        // Defaults of "" let key.equals run when a map has no "key" entry.
                        String key = "";
                        String name = "";
                        String content = "";
                        if (map.containsKey("key")) {
                            key = map.get("key");
                        }
                        if (map.containsKey("name")) {
                            name = map.get("name");
                        }
                        if (map.containsKey("content")) {
                            content = map.get("content");
                        }
                        // The "address" entry adds no row. It fills the fixed address view and
                        // makes its container call toMapAndRimActivity when tapped.
                        if (key.equals("address")) {
                            TextView tv_address_info = (TextView) mActivity.findViewById(R.id.tv_address_info);
                            tv_address_info.setText(content);
                            RelativeLayout rl_address = (RelativeLayout) mActivity.findViewById(R.id.rl_address);
                            rl_address.setOnClickListener(v -> toMapAndRimActivity());
                        } else {
                            // Horizontal row for one fact. If the name is empty the row is still
                            // added with no children, and a divider may follow it.
                            LinearLayout layout = new LinearLayout(mActivity);
                            layout.setWeightSum(1);
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            // 名稱
                            if (!TextUtils.isEmpty(name)) {
                                TextView tv_detail_name = new TextView(mActivity);
                                tv_detail_name.setText(name);
                                tv_detail_name.setSingleLine(true);
                                tv_detail_name.setTextSize(14);
                                tv_detail_name.setTextColor(mActivity.getResources().getColor(
                                        com.lanvavio.log.R.color.color_999999));
                                layout.addView(tv_detail_name);

                                TextView tv_detail_content = new TextView(mActivity);
                                // A fact with a name but no content shows "暫無".
                                if (!TextUtils.isEmpty(content)) {
                                    tv_detail_content.setText(content);
                                } else {
                                    tv_detail_content.setText("暫無");
                                }
                                tv_detail_content.setTextSize(15);
                                tv_detail_content.setTextColor(mActivity.getResources().getColor(
                                        com.lanvavio.log.R.color.color_222222));
                                // Adds 9dp of extra spacing between wrapped lines of long content.
                                tv_detail_content.setLineSpacing(ScreenSize.dipToPx(mActivity, 9), 1.0f);
                                LinearLayout.LayoutParams tv_detail_content_param = new LinearLayout.LayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_detail_content_param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                                layout.addView(tv_detail_content);

                                // These 15dp-left-margin params are the ones applied to the
                                // content, placing it after the name.
                                LinearLayout.LayoutParams langParam = new LinearLayout.LayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                langParam.setMargins(ScreenSize.dipToPx(mActivity, 15), 0, 0, 0);
                                tv_detail_content.setLayoutParams(langParam);
                            }
                            ll_detail_base_content.addView(layout);
                            // A 15dp white divider follows every row except the one at the last
                            // list index. The check uses the list index, so when the last entry is
                            // the address or a null map, a divider still trails the previous row.
                            if (i != arr_list_1.size() - 1) {
                                ll_detail_base_content.addView(LayoutGap
                                        .getViewHorizontalGap(
                                                mActivity,
                                                ScreenSize.dipToPx(mActivity, 15),
                                                mActivity.getResources().getColor(
                                                        com.lanvavio.log.R.color.color_ffffff)));
                            }
                        }
                    }
                }
                // The bottom gap is shown for any non-empty list, even if every entry was the
                // address.
                v_detail_base_content_gap.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 房型信息 UI_3
     *
     * @param photoList 房型數據集合
     * @param tags      房型标签
     * @param name      房型名稱
     * @param hid       信息id
     * @param mobiles   电话
     */
    public void updateUI_3(List<HashMap<String, String>> photoList, List<String> tags, String name, String hid, String mobiles) {
        LinearLayout ll_detail_layout_content = (LinearLayout) mActivity.findViewById(R.id.ll_detail_layout_content);
        TextView tv_detail_pattern_description = (TextView) mActivity.findViewById(R.id.tv_detail_pattern_description);
        View v_detail_layout_content_gap = mActivity.findViewById(R.id.v_detail_layout_content_gap);
        // The section, its gap and its description start hidden and are shown together once the
        // photo list is non-empty.
        ll_detail_layout_content.setVisibility(View.GONE);
        v_detail_layout_content_gap.setVisibility(View.GONE);
        tv_detail_pattern_description.setVisibility(View.GONE);
        if (null != photoList) {
            if (photoList.size() > 0) {
                ll_detail_layout_content.removeAllViews();
                ll_detail_layout_content.setVisibility(View.VISIBLE);
                v_detail_layout_content_gap.setVisibility(View.VISIBLE);
                tv_detail_pattern_description.setVisibility(View.VISIBLE);
                LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < photoList.size(); i++) {
                    HashMap<String, String> map = photoList.get(i);
                    String title, photo;
                    String total_price, acreage_facing;
                    if (null != map) {
                        View view = inflate.inflate(R.layout.item_newhouse_detail_layout, null);
                        ImageView iv_layout = view.findViewById(R.id.iv_detail_layout_icon);
                        TextView iv_layout_title = view.findViewById(R.id.tv_detail_layout_title);
                        TextView tv_layout_price = view.findViewById(R.id.tv_detail_layout_price);
                        TextView tv_layout_acreage_facing = view.findViewById(R.id.tv_detail_acreage_facing);
                        // Missing keys fall back to defaults: empty photo, title and area text,
                        // and "總價待定" for the price.
                        if (map.containsKey("photo")) {
                            photo = map.get("photo");
                        } else {
                            photo = "";
                        }
                        if (null != photo) {
                            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), photo, iv_layout);
                        }
                        if (map.containsKey("title")) {
                            title = map.get("title");
                        } else {
                            title = "";
                        }
                        iv_layout_title.setText(title);
                        if (map.containsKey("total_price")) {
                            total_price = map.get("total_price");
                        } else {
                            total_price = "總價待定";
                        }
                        if (map.containsKey("acreage_facing")) {
                            acreage_facing = map.get("acreage_facing");
                        } else {
                            acreage_facing = "";
                        }
                        tv_layout_price.setText(total_price);
                        tv_layout_acreage_facing.setText(acreage_facing);
                        // The check runs before this card is added, so the first two cards stay
                        // visible and later ones start GONE. Example: with five layouts, cards 0
                        // and 1 show and cards 2 to 4 are hidden until expanded.
                        if (ll_detail_layout_content.getChildCount() >= 2) {
                            view.setVisibility(View.GONE);
                        }
                        String layout = "";
                        String maxPhoto = "";
                        if (map.containsKey("layout")) {
                            layout = map.get("layout");
                        }
                        if (map.containsKey("maxphoto")) {
                            maxPhoto = map.get("maxphoto");
                        }
                        // Each card carries a Pattern combining the shared arguments (hid, tags,
                        // name, mobiles) with this card's own layout, photo, price and title, and
                        // the share text is joined now.
                        Pattern pattern = new Pattern();
                        pattern.setHid(hid);
                        pattern.setTags(tags);
                        pattern.setName(name);
                        pattern.setMobile(mobiles);
                        pattern.setLayout(layout);
                        pattern.setPhoto(photo);
                        pattern.setMaxphoto(maxPhoto);
                        pattern.setPrice(total_price);
                        pattern.setTitle(title);
                        pattern.setShare(shareContent1 + shareContent2 + shareContent3);
                        view.setTag(pattern);
                        ll_detail_layout_content.addView(view);
                        // On tap the card's Pattern is written into mNewHouse, and the whole model
                        // is then serialized under "post_id" together with the service-hours
                        // fields, where_from and isHideTel. Nothing opens when mNewHouse is null,
                        // and any exception thrown during the tap is caught and ignored.
                        view.setOnClickListener(v -> {
                            try {
                                NewGaUtils.doSendEvent(v);
                                Pattern pat1 = (Pattern) v
                                        .getTag();
                                if (null != pat1) {
                                    if (mNewHouse != null) {
                                        mNewHouse.setPattern(pat1);
                                        Intent intent = new Intent(mActivity,
                                                PatternActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(
                                                "post_id",
                                                mNewHouse);
                                        bundle.putString(
                                                "service_time",
                                                service_time);
                                        bundle.putString(
                                                "where_from",
                                                where_from);
                                        bundle.putBoolean(
                                                "is_hide_tel",
                                                isHideTel);
                                        bundle.putString(
                                                "service_time_start",
                                                service_time_start);
                                        bundle.putString(
                                                "service_time_end",
                                                service_time_end);
                                        bundle.putString(
                                                "service_title",
                                                service_title);
                                        intent.putExtras(bundle);
                                        mActivity.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        });
                    }
                }
                // The toggle is added only when more than two cards exist. Null maps add no card,
                // so only real cards count. The toggle row itself becomes the last child.
                if (ll_detail_layout_content.getChildCount() > 2) {
                    LinearLayout ll_parent = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams ll_parent_layoutParams = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    ll_parent_layoutParams.setMargins(0,
                            ScreenSize.dipToPx(mActivity, 20), 0,
                            0);
                    ll_parent.setLayoutParams(ll_parent_layoutParams);
                    ll_parent.setBackgroundColor(mActivity.getResources()
                            .getColor(com.lanvavio.log.R.color.color_ffffff));
                    ll_parent.setGravity(Gravity.CENTER);
                    final TextView tv = new TextView(mActivity);
                    tv.setText("顯示更多");
                    tv.setTextSize(14);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.selector_newhouse_bigbtn);
                    tv.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2));
                    LinearLayout.LayoutParams ll_parent_tv = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenSize.dipToPx(mActivity, 44)));
                    ll_parent_tv.setMargins(ScreenSize.dipToPx(mActivity, 10), 0,
                            ScreenSize.dipToPx(mActivity, 10), 0);
                    tv.setLayoutParams(ll_parent_tv);
                    ll_parent.addView(tv);
                    ll_detail_layout_content.addView(ll_parent);
                    // Tag "0" means collapsed and "1" means expanded. The tag is read on every
                    // loop pass and flipped only after the loop, so all children are judged
                    // against the same state.
                    tv.setTag("0");
                    tv.setOnClickListener(v -> {
                        NewGaUtils.doSendEvent(v);
                        for (int i = 0; i < ll_detail_layout_content
                                .getChildCount(); i++) {
                            View mView = ll_detail_layout_content
                                    .getChildAt(i);
                            // Expanding shows every child. Collapsing keeps indexes 0 and 1 and
                            // the last child (the toggle) and hides the rest. Example: four cards
                            // plus the toggle gives five children, and collapsing hides only
                            // indexes 2 and 3.
                            if (((String) v.getTag()).equals("0")) {
                                mView.setVisibility(View.VISIBLE);
                            } else {
                                if (i < 2) {
                                    mView.setVisibility(View.VISIBLE);
                                } else {
                                    if (i == ll_detail_layout_content
                                            .getChildCount() - 1) {
                                        mView.setVisibility(View.VISIBLE);
                                    } else {
                                        mView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // The flipped tag then picks the label: "顯示更多" when collapsed, "收起" when
                        // expanded.
                        v.setTag(((String) v.getTag()).equals("0") ? "1"
                                : "0");
                        if (((String) v.getTag()).equals("0")) {
                            tv.setText("顯示更多");
                        } else {
                            tv.setText("收起");
                        }
                    });
                }
            }
        }
    }

    /**
     * 建案規劃 UI_5
     *
     * @param plan_list_1 建案規劃
     * @param arr_list_2  建案坪數
     * @param arr_list_3  建案格局
     */
    public void updateUI_5(List<HashMap<String, String>> plan_list_1,
                           List<HashMap<String, String>> arr_list_2, List<HashMap<String, String>> arr_list_3) {
        LinearLayout ll_detail_build_planning = (LinearLayout) mActivity.findViewById(R.id.ll_detail_build_planning);
        View v_detail_build_planning_gap = mActivity.findViewById(R.id.v_detail_build_planning_gap);
        // Only the heading and bottom gap are hidden here. The container itself is hidden by no
        // line in this method, and its children are removed only when the plan list is non-empty.
        tv_detail_build_planning.setVisibility(View.GONE);
        v_detail_build_planning_gap.setVisibility(View.GONE);
        if (null != plan_list_1) {
            if (plan_list_1.size() > 0) {
                ll_detail_build_planning.removeAllViews();
                tv_detail_build_planning.setVisibility(View.VISIBLE);
                ll_detail_build_planning.setVisibility(View.VISIBLE);
                v_detail_build_planning_gap.setVisibility(View.VISIBLE);
                LayoutInflater inflate = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row view is shared across iterations so that entries pair into two-column
                // rows. An even index inflates a new row and fills its left side; the next odd
                // index fills the right side and adds the row. Example: five entries give rows
                // (0,1), (2,3) and (4), and the last row has its right column hidden.
                View view = null;
                for (int i = 0; i < plan_list_1.size(); i++) {
                    HashMap<String, String> map = plan_list_1.get(i);
                    if (null != map) {
                        String name = "";
                        String content = "";
                        if (map.containsKey("name")) {
                            name = map.get("name");
                        }
                        if (map.containsKey("content")) {
                            content = map.get("content");
                        }
                        if (i % 2 == 0) {

                            view = inflate.inflate(R.layout.item_newhouse_detail_build_plan, null);
                            TextView tv_detail_build_left_name = (TextView) view
                                    .findViewById(R.id.tv_detail_build_left_name);
                            TextView tv_detail_build_left_content = (TextView) view
                                    .findViewById(R.id.tv_detail_build_left_content);
                            if (!TextUtils.isEmpty(name)) {
                                tv_detail_build_left_name.setText(name);
                            }
                            // An empty value shows "暫無" in either column.
                            if (TextUtils.isEmpty(content)) {
                                content = "暫無";
                            }
                            tv_detail_build_left_content.setText(content);
                            // An even index that is also the last one has no partner, so its row
                            // is added here with the right half hidden.
                            if (i == plan_list_1.size() - 1) {
                                LinearLayout ll_detail_build_right = (LinearLayout) view
                                        .findViewById(R.id.ll_detail_build_right);
                                ll_detail_build_right.setVisibility(View.GONE);
                                ll_detail_build_planning.addView(view);
                            }
                        } else {
                            TextView tv_detail_build_right_name = (TextView) view
                                    .findViewById(R.id.tv_detail_build_right_name);
                            TextView tv_detail_build_right_content = (TextView) view
                                    .findViewById(R.id.tv_detail_build_right_content);
                            if (!TextUtils.isEmpty(name)) {
                                tv_detail_build_right_name.setText(name);
                            }
                            if (TextUtils.isEmpty(content)) {
                                content = "暫無";
                            }
                            tv_detail_build_right_content.setText(content);
                            ll_detail_build_planning.addView(view);
                        }
                    }
                }
            }
        }
        // The floor-area list is appended by addViewToBuildLayout after the grid, whether or not
        // the plan list had entries.
        addViewToBuildLayout(ll_detail_build_planning, arr_list_2, false);
        // The "查看更多詳情" button row always goes last in the planning container, after the grid and
        // the floor-area views.
        LinearLayout ll_parent = new LinearLayout(mActivity);
        LinearLayout.LayoutParams ll_parent_layoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        ll_parent_layoutParams.setMargins(0,
                ScreenSize.dipToPx(mActivity, 23), 0, 0);
        ll_parent.setLayoutParams(ll_parent_layoutParams);
        ll_parent.setBackgroundColor(mActivity.getResources().getColor(
                com.lanvavio.log.R.color.color_ffffff));
        ll_parent.setGravity(Gravity.CENTER);
        ll_parent.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(mActivity);
        tv.setText("查看更多詳情");
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.selector_newhouse_bigbtn);
        tv.setTextColor(mActivity.getResources().getColor(com.lanvavio.log.R.color.color_2478d2));
        LinearLayout.LayoutParams ll_parent_tv = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenSize.dipToPx(mActivity, 44)));
        tv.setLayoutParams(ll_parent_tv);
        ll_parent.addView(tv);
        ll_detail_build_planning.addView(ll_parent);
        tv.setTag("1");
        // The button reads the share fields, where_from, mNewHouse's post id and mHouse when
        // tapped, not when built, so values set after this call still reach NewHousePlanActivity.
        tv.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(v);
            Bundle bundle = new Bundle();
            bundle.putString("isFull", isFull);
            bundle.putString("shareContent1", shareContent1);
            bundle.putString("shareContent2", shareContent2);
            bundle.putString("shareContent3", shareContent3);
            bundle.putString("shareImageUrl", shareImageUrl);
            bundle.putString("where_from",
                    where_from);
            bundle.putString("hid", mNewHouse.getHousePostId());
            bundle.putSerializable("house", mHouse);
            Intent intent = new Intent();
            intent.setClass(mActivity, NewHousePlanActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        });
    }
}
