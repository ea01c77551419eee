/*
 * Renders a horizontal-or-vertical list of recommended listings from a map of JSON objects keyed
 * by position strings ("0", "1", …), and opens the matching detail screen when a row is tapped.
 * Each row is one of two kinds: an entry with a non-null "build_id" is a new-house project, and
 * any other entry is a rent or sale listing identified by "houseid". onBindViewHolder fills the
 * row views from that JSON, and its click listener sends analytics events, starts the detail
 * activity and records the code in HaveReadDbHelper. The next bind of that row then greys its
 * title. setWhereFrom should be called before rows are clicked, because the listener reads
 * whereFrom at click time to pick analytics events and extras.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.database.HaveReadDbHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter whose row count and content both come from the position-keyed map; rows are inflated
 * from item_recommend_list and every bound view is reset explicitly, since RecyclerView reuses
 * holders between rows.
 */
public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.ViewHolder> {


    /**
     * Used for inflation, Glide, analytics, starting activities and, in two click branches, cast
     * to a specific detail activity.
     */
    private Context mContext;
    private List<String> data;
    /**
     * Lookup by "" + position, so keys are expected to run from "0" to size() - 1; a missing key
     * leaves that row unbound.
     */
    private Map<String, JSONObject> map;
    /**
     * Read only inside the click listener: "build_detail" and "sale_detail" pick analytics events,
     * and "home" adds a "from" extra and home click events.
     */
    private String whereFrom = "";
    private String type = "";
    /**
     * Chooses the new-house tag colours, the native-ad badge and the tag colouring branch instead
     * of the rent/sale ones.
     */
    private boolean isNewhouse;

    /**
     * The read-history helper is created here from the same context, so it is non-null for the
     * adapter's lifetime unless the constructor throws.
     */
    public GuessLikeAdapter(Context mContext, Map<String, JSONObject> map, boolean isNewhouse) {
        this.mContext = mContext;
        this.map = map;
        this.isNewhouse = isNewhouse;
        this.readDbHelper = new HaveReadDbHelper(mContext);
    }

    @Override
    public int getItemCount() {
        // Size comes from the map, not from the key values; a map with keys "0" and "5" reports
        // two rows, and the row at position 1 finds no entry and is left as it was.
        return map != null ? map.size() : 0;
    }

    /**
     * Queried on every bind to colour the title and written on every click that yields a non-empty
     * house code.
     */
    private HaveReadDbHelper readDbHelper;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The value is captured by reference at click time, so changing it after binding still affects
     * later clicks.
     */
    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    /**
     * Picks the JSON for this position, fills the shared fields for both row kinds, and installs a
     * fresh click listener that closes over this row's object and position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject recommendObject = null;
        if (map != null) {
            if (map.containsKey("" + position)) {
                recommendObject = map.get("" + position);
            }
        }
        if (recommendObject != null) {
            String houseCode;
            String coverImage;
            // A non-null "build_id" marks a new-house project; its code and cover come from
            // "build_id" and "cover", while rent/sale rows use "houseid" and "photo_src".
            if (!recommendObject.isNull("build_id")) {
                houseCode = JSONAnalyze.getJSONValue(recommendObject, "build_id");
                coverImage = JSONAnalyze.getJSONValue(recommendObject, "cover");

                // Each media badge is shown only when its flag is exactly "1"; any other value,
                // including empty, hides it so a recycled row loses a previous badge.
                String is_720 = JSONAnalyze.getJSONValue(recommendObject, "is_full_720");
                String is_full_sky = JSONAnalyze.getJSONValue(recommendObject, "is_full_sky");
                String is_video = JSONAnalyze.getJSONValue(recommendObject, "is_video");
                if (!TextUtils.isEmpty(is_video) && is_video.equals("1")) {
                    holder.iv_video.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_video, holder.iv_video);
                } else {
                    holder.iv_video.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(is_full_sky) && is_full_sky.equals("1")) {
                    holder.iv_sky.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_sky, holder.iv_sky);
                } else {
                    holder.iv_sky.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(is_720) && is_720.equals("1")) {
                    holder.iv_full.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, holder.iv_full);
                } else {
                    holder.iv_full.setVisibility(View.GONE);
                }
                // A count of "0" or empty hides the call counter but still writes "0通" so the text
                // is never left from a recycled row.
                String tel = JSONAnalyze.getJSONValue(recommendObject, "tel_num");
                if (!TextUtils.isEmpty(tel) && !tel.equals("0")) {
                    holder.tv_tel.setText(tel + "通");
                    holder.ll_tel.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_tel.setText("0通");
                    holder.ll_tel.setVisibility(View.GONE);
                }
                holder.tv_title.setText(JSONAnalyze.getJSONValue(recommendObject, "build_name").trim());
            } else {
                // Rent/sale rows never show media badges or the call counter, so they are all
                // hidden explicitly here.
                houseCode = JSONAnalyze.getJSONValue(recommendObject, "houseid");
                coverImage = JSONAnalyze.getJSONValue(recommendObject, "photo_src");
                holder.iv_full.setVisibility(View.GONE);
                holder.iv_video.setVisibility(View.GONE);
                holder.iv_sky.setVisibility(View.GONE);
                holder.ll_tel.setVisibility(View.GONE);
                holder.tv_title.setText(JSONAnalyze.getJSONValue(recommendObject, "title").trim());
            }
            // The application context is passed to Glide, so the load is not tied to the hosting
            // activity.
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), coverImage, holder.iv_icon);
            // Dark grey 0xff888888 marks already-opened listings and 0xff333333 the rest; the
            // colour is set both ways because holders are reused.
            if (readDbHelper != null) {
                if (readDbHelper.isHaveRead(houseCode)) {
                    holder.tv_title.setTextColor(0xff888888);
                } else {
                    holder.tv_title.setTextColor(0xff333333);
                }
            }
            holder.tv_build_type.setText(JSONAnalyze.getJSONValue(recommendObject, "build_type"));

            // The open-box marker is visible only when "is_article" is exactly "1".
            String is_article = JSONAnalyze.getJSONValue(recommendObject, "is_article");
            if (!TextUtils.isEmpty(is_article) && is_article.equals("1")) {
                holder.ll_open_box.setVisibility(View.VISIBLE);
            } else {
                holder.ll_open_box.setVisibility(View.GONE);
            }
            holder.tv_address.setText(JSONAnalyze.getJSONValue(recommendObject, "address").trim());
            String area = JSONAnalyze.getJSONValue(recommendObject, "area");
            String room = JSONAnalyze.getJSONValue(recommendObject, "room");
            // The separator between area and room appears only when both are non-empty; for area
            // "30坪" and empty room it is hidden and only the area text shows.
            if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(room)) {
                holder.v_gap.setVisibility(View.VISIBLE);
            } else {
                holder.v_gap.setVisibility(View.GONE);
            }
            holder.tv_area.setText(area);
            holder.tv_room.setText(room);

            // Tag type "5" lays the tags out as up to four chips in the horizontal scroller; every
            // other type collapses them into the single build-tag view.
            JSONObject tagObject = JSONAnalyze.getJSONObject(recommendObject, "tag");
            String tag_tpye = JSONAnalyze.getJSONValue(tagObject, "tag_type");
            JSONArray tag = JSONAnalyze.getJSONArray(tagObject, "tag");
            // Both branches below first hide all four chip containers, so chips left over from a
            // recycled row disappear before the new ones are shown.
            if (tag_tpye.equals("5")) {
                if (isNewhouse) {
                    for (int i = 0; i < holder.tv_tags.length; i++) {
                        holder.ll_tags[i].setVisibility(View.GONE);
                    }
                    if (tag != null && tag.length() > 0) {
                        // a counts filled chips and b walks the JSON array; empty strings are
                        // skipped without using a slot, so ["A", "", "B"] fills chip 0 with "A"
                        // and chip 1 with "B".
                        int a = 0;
                        for (int b = 0; b < tag.length(); b++) {
                            String pic = JSONAnalyze.getJSONValue(tag, b);
                            if (TextUtils.isEmpty(pic)) {
                                continue;
                            }

                            // Once four chips are filled the remaining entries are skipped, so
                            // with six non-empty tags only the first four appear.
                            if (a >= holder.tv_tags.length || a >= holder.ll_tags.length) {
                                continue;
                            }

                            holder.tv_tags[a].setText(pic);
                            holder.tv_tags[a].setTextColor(Color.parseColor("#4e71a5"));
                            holder.tv_tags[a].setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.ll_tags[a].setVisibility(View.VISIBLE);
                            holder.ll_tags[a].setBackgroundColor(Color.parseColor("#ffffff"));
                            a++;
                        }
                    }
                } else {
                    // Same chip filling as the new-house branch, differing only in the grey-blue
                    // text on a light background.
                    for (int i = 0; i < holder.tv_tags.length; i++) {
                        holder.ll_tags[i].setVisibility(View.GONE);
                    }
                    if (tag != null && tag.length() > 0) {
                        int a = 0;
                        for (int b = 0; b < tag.length(); b++) {
                            String pic = JSONAnalyze.getJSONValue(tag, b);
                            if (TextUtils.isEmpty(pic)) {
                                continue;
                            }

                            if (a >= holder.tv_tags.length || a >= holder.ll_tags.length) {
                                continue;
                            }

                            holder.tv_tags[a].setText(pic);
                            holder.tv_tags[a].setTextColor(Color.parseColor("#95abc2"));
                            holder.tv_tags[a].setBackgroundColor(Color.parseColor("#f2f6fa"));
                            holder.ll_tags[a].setVisibility(View.VISIBLE);
                            holder.ll_tags[a].setBackgroundColor(Color.parseColor("#f2f6fa"));
                            a++;
                        }
                    }
                }
                // The scroller is shown even when no chip became visible, for example when every
                // tag entry is empty.
                holder.hsv_tags.setVisibility(View.VISIBLE);
                holder.tv_build_tag.setVisibility(View.GONE);
            } else {
                // Each non-empty entry overwrites the previous one, so the last non-empty tag
                // wins. If no entry is non-empty, the text stays empty.
                holder.tv_build_tag.setText("");
                if (tag != null && tag.length() > 0) {
                    for (int i = 0; i < tag.length(); i++) {
                        String pic = JSONAnalyze.getJSONValue(tag, i);
                        if (TextUtils.isEmpty(pic)) {
                            continue;
                        }
                        holder.tv_build_tag.setText(pic);
                    }
                }
                // New-house rows only change the text colour; rent/sale rows get a background
                // colour for tag types "1", "2" and "3", and any other type leaves the background
                // untouched.
                if (isNewhouse) {
                    holder.tv_build_tag.setTextColor(Color.parseColor("#4e71a5"));
                } else {
                    if (tag_tpye.equals("1")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#f2ab41"));
                    } else if (tag_tpye.equals("2")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#62b461"));
                    } else if (tag_tpye.equals("3")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#8594e5"));
                    }
                }

                holder.hsv_tags.setVisibility(View.GONE);
                // Visibility follows the text the view ends up with.
                if (TextUtils.isEmpty(holder.tv_build_tag.getText().toString())) {
                    holder.tv_build_tag.setVisibility(View.GONE);
                } else {
                    holder.tv_build_tag.setVisibility(View.VISIBLE);
                }
            }
            holder.tv_price.setText(JSONAnalyze.getJSONValue(recommendObject, "price"));
            // The unit is set when it is present and cleared when it is absent.
            if (TextUtil.isNotNull(JSONAnalyze.getJSONValue(recommendObject, "price_unit"))) {
                holder.tv_price_unit.setText(JSONAnalyze.getJSONValue(recommendObject, "price_unit"));
            } else {
                holder.tv_price_unit.setText("");
            }
            // For new-house lists the badge depends on "is_native" being "1"; otherwise the other
            // badge depends on "is_ads" being "1".
            String is_ads = JSONAnalyze.getJSONValue(recommendObject, "is_ads");
            String is_native = JSONAnalyze.getJSONValue(recommendObject, "is_native");
            if (isNewhouse) {
                if (TextUtil.isNotNull(is_native) && is_native.equals("1")) {
                    holder.iv_newhouse_ad.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_newhouse_ad.setVisibility(View.GONE);
                }
            } else {
                if (is_ads.equals("1")) {
                    holder.iv_ad.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_ad.setVisibility(View.GONE);
                }
            }
            // Copied to a final local so the anonymous listener can capture it; position is
            // captured the same way.
            final JSONObject finalRecommendObject = recommendObject;
            // A new listener replaces any earlier one on each bind, so a recycled row never opens
            // the listing it showed before.
            holder.rl_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalRecommendObject != null) {

                        String isNativeAd = JSONAnalyze.getJSONValue(finalRecommendObject, "is_native");

                        String houseCode;
                        // The same "build_id" test as in binding decides which detail screen to
                        // open.
                        if (!finalRecommendObject.isNull("build_id")) {
                            if (!TextUtils.isEmpty(whereFrom)) {
                                // Analytics and the push-behaviour callback run inside try blocks
                                // with empty catches, so an exception there, such as from the cast
                                // when the context is another activity, does not stop the
                                // navigation below.
                                switch (whereFrom) {
                                    case "build_detail":
                                        try {
                                            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "推薦新建案", "點擊量");
                                            if (mContext instanceof NewHouseDetailActivity) {
                                                ((NewHouseDetailActivity) mContext).sendNewPushBehavior();
                                            }
                                            if (mContext instanceof NewHouseDetailPlusActivity) {
                                                ((NewHouseDetailPlusActivity) mContext).sendNewPushBehavior();
                                            }
                                        } catch (Exception e) {
                                        }
                                        break;
                                    case "sale_detail":
                                        try {
                                            MobclickAgent.onEvent(mContext, "zhongguwuxiangqingye", "tuijianxinjianan_dianjiliang");
                                            NewGaUtils.doSendEvent(mContext, "中古屋詳情頁", "推薦新建案", "點擊量");
                                            ((SaleHouseDetailActivity) mContext).sendNewPushBehavior();
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                            }

                            // With an empty "build_id" no screen opens, but houseCode is still set
                            // to it and later skipped by the empty check before marking read.
                            String build_id = JSONAnalyze.getJSONValue(finalRecommendObject, "build_id");
                            houseCode = build_id;
                            if (TextUtil.isNotNull(build_id)) {
                                // Native ads count the click through AdUtil with the "event_click"
                                // value and send an event labelled region plus position name.
                                if (TextUtil.isNotNull(isNativeAd) && isNativeAd.equals("1")) {
                                    AdUtil.addAdCount(mContext, JSONAnalyze.getJSONValue(finalRecommendObject, "event_click"));
                                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union"
                                            , JSONAnalyze.getJSONValue(finalRecommendObject, "region_name") + JSONAnalyze.getJSONValue(finalRecommendObject, "position_name"),
                                            JSONAnalyze.getJSONValue(finalRecommendObject, "native_orderno"));
                                }
                                // The recommend position is one-based, so the row at position 2
                                // sends "3".
                                Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
                                Bundle bundle = new Bundle();
                                House house = new House();
                                house.setHouseCode(build_id);
                                bundle.putString("recommend_position", (position + 1) + "");
                                bundle.putString("where_from", whereFrom);
                                // The "from" extra is only added for the home list; other sources
                                // only get "where_from".
                                if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("home")) {
                                    bundle.putString("from", "hGuessingInterest");
                                }
                                bundle.putString("post_id", build_id);
                                bundle.putSerializable("house", house);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Rent/sale native ads count the click the same way but report under a
                            // browse label with a fixed suffix.
                            if (TextUtil.isNotNull(isNativeAd) && isNativeAd.equals("1")) {
                                AdUtil.addAdCount(mContext, JSONAnalyze.getJSONValue(finalRecommendObject, "event_click"));
                                NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union"
                                        , JSONAnalyze.getJSONValue(finalRecommendObject, "region_name") + "-出售詳細頁底部推薦",
                                        JSONAnalyze.getJSONValue(finalRecommendObject, "native_orderno"));
                            }

                            // The id's letter picks the screen: one containing "R" opens rent
                            // detail, otherwise one containing "S" opens sale detail; an id
                            // containing both is treated as rent.
                            String house_id = JSONAnalyze.getJSONValue(finalRecommendObject, "houseid");
                            houseCode = house_id;
                            if (TextUtil.isNotNull(house_id)) {
                                Intent intent;
                                Bundle bundle;
                                // Before opening a rent listing, the id is stored in ACache with
                                // value "1".
                                if (house_id.contains("R")) {
                                    ACache lCache = ACache.get(mContext);
                                    if (lCache != null) {
                                        lCache.put("" + house_id, "1");
                                    }

                                    intent = new Intent(mContext, RentDetailActivity.class);
                                    bundle = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(house_id);
                                    bundle.putSerializable("house", house);
                                    bundle.putInt("resource", 16);
                                    // The post id extra is read back from the House object after
                                    // its code is set, rather than from the JSON.
                                    intent.putExtra("post_id", house.getHousePostId());
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else if (house_id.contains("S")) {
                                    intent = new Intent(mContext, SaleHouseDetailActivity.class);
                                    bundle = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(house_id);
                                    bundle.putSerializable("house", house);
                                    bundle.putInt("resource", 16);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }

                        }

                        // Runs after navigation starts, for both row kinds; an id with neither "R"
                        // nor "S" opens nothing but is still marked read. No refresh is triggered,
                        // so the grey title appears only when the row is bound again.
                        if (readDbHelper != null && !TextUtils.isEmpty(houseCode)) {
                            readDbHelper.addHaveRead(houseCode);

                        }
                    }
                    // Home-list click events are sent for every tap, whichever branch ran and
                    // whether or not a screen opened.
                    if (!TextUtils.isEmpty(whereFrom) && whereFrom.equals("home")) {
                        NewGaUtils.doSendFirebaseClickEvent(mContext, "event_recommend_MainIcon");
                        MobclickAgent.onEvent(mContext, "shouye", "cainixihuan_cainixihuan");

                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Caches every row view once at creation so binding does no repeated lookups; inner
     * (non-static) because it is declared inside the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //主view
        private ImageView iv_icon;
        private ImageView iv_full;
        private ImageView iv_sky;
        private ImageView iv_video;
        private ImageView iv_newhouse_ad;
        private TextView tv_tel;
        private LinearLayout ll_tel;
        private TextView tv_title;
        private TextView tv_build_type;
        private LinearLayout ll_open_box;
        private TextView tv_address;
        private TextView tv_area;
        private View v_gap;
        private TextView tv_room;
        private HorizontalScrollView hsv_tags;
        /**
         * The chip containers and their text views are parallel arrays: index i of ll_tags wraps
         * index i of tv_tags, and both hold exactly four entries.
         */
        private LinearLayout[] ll_tags;
        private TextView[] tv_tags;
        private TextView tv_build_tag;
        private TextView tv_price;
        private TextView tv_price_unit;
        private ImageView iv_ad;
        private RelativeLayout rl_recommend;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_full = itemView.findViewById(R.id.iv_full);
            iv_sky = itemView.findViewById(R.id.iv_sky);
            iv_video = itemView.findViewById(R.id.iv_video);
            iv_newhouse_ad = itemView.findViewById(R.id.iv_newhouse_ad);
            tv_tel = itemView.findViewById(R.id.tv_tel);
            ll_tel = itemView.findViewById(R.id.ll_tel);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_build_type = itemView.findViewById(R.id.tv_build_type);
            ll_open_box = itemView.findViewById(R.id.ll_open_box);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_area = itemView.findViewById(R.id.tv_area);
            v_gap = itemView.findViewById(R.id.v_gap);
            tv_room = itemView.findViewById(R.id.tv_room);
            hsv_tags = itemView.findViewById(R.id.hsv_tags);
            // Fixed at four slots; the bind code sizes its loops and its chip limit from these
            // array lengths.
            ll_tags = new LinearLayout[4];
            ll_tags[0] = itemView.findViewById(R.id.ll_tag_1);
            ll_tags[1] = itemView.findViewById(R.id.ll_tag_2);
            ll_tags[2] = itemView.findViewById(R.id.ll_tag_3);
            ll_tags[3] = itemView.findViewById(R.id.ll_tag_4);
            tv_tags = new TextView[4];
            tv_tags[0] = itemView.findViewById(R.id.tv_tag_1);
            tv_tags[1] = itemView.findViewById(R.id.tv_tag_2);
            tv_tags[2] = itemView.findViewById(R.id.tv_tag_3);
            tv_tags[3] = itemView.findViewById(R.id.tv_tag_4);
            tv_build_tag = itemView.findViewById(R.id.tv_build_tag);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_unit = itemView.findViewById(R.id.tv_price_unit);
            iv_ad = itemView.findViewById(R.id.iv_ad);
            rl_recommend = itemView.findViewById(R.id.rl_recommend);
        }
    }
}
