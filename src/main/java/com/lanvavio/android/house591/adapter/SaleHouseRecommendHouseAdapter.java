/*
 * Fills a list of recommended listings from a map of JSON rows keyed by the decimal string of each
 * position ("0", "1", ...), so getCount is the map size and getItem and getView look up row n by
 * the key "n". getView binds a row one of two ways: a row with a non-null build_id gets the video,
 * sky and 720 badges and a call count, and any other row is read by houseid and photo_src with
 * those parts hidden. The read state kept in HaveReadDbHelper greys titles, and a click adds the
 * listing to it. setWhereFrom chooses which analytics events and extras a click sends, and it is
 * read when the click happens.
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
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.database.HaveReadDbHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds every row from scratch on each call and resets each optional part in both directions,
 * because ListView hands back recycled rows that still show the previous row's data.
 */
public class SaleHouseRecommendHouseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes to the caller's map show after notifyDataSetChanged. A key
     * that is absent for a position inside the size leaves that row unbound, and a recycled view
     * then keeps what it showed before.
     */
    private Map<String, JSONObject> map;

    /**
     * Created in the constructor, queried in getView to colour titles and written in onClick to
     * mark a listing as read.
     */
    private HaveReadDbHelper readDbHelper;

    /**
     * Starts as "", so the whereFrom switch and the "home" checks are skipped until setWhereFrom
     * is called.
     */
    private String whereFrom = "";
    private LayoutInflater mInflater;
    private String type = "";
    /**
     * Chooses the tag chip colours and whether the native-ad badge is updated at all.
     */
    private boolean isNewhouse;

    public SaleHouseRecommendHouseAdapter(Context context, Map<String, JSONObject> map, boolean isNewhouse) {
        this.mContext = context;
        this.map = map;
        this.isNewhouse = isNewhouse;
        readDbHelper = new HaveReadDbHelper(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null map gives an empty list rather than an exception.
        if (map != null) {
            return map.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (map != null) {
            // Position 3 is looked up as the key "3", so a map keyed any other way returns null
            // here.
            return map.get("" + position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflated with the parent for layout params but not attached, since the ListView adds the
        // returned view itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_list_salehouse, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (map != null) {
            JSONObject item = null;
            if (map.containsKey("" + position)) {
                item = map.get("" + position);
            }
            if (item != null) {

                String housekey, photo = "";
                // isNull is true both for a missing key and for JSON null, so either one sends the
                // row to the listing branch below.
                if (!item.isNull("build_id")) {
                    housekey = JSONAnalyze.getJSONValue(item, "build_id");
                    photo = JSONAnalyze.getJSONValue(item, "cover");
                    String isFull = JSONAnalyze.getJSONValue(item, "is_full_720");
                    String isSky = JSONAnalyze.getJSONValue(item, "is_full_sky");
                    String isVideo = JSONAnalyze.getJSONValue(item, "is_video");

                    // Each badge shows only when its flag is exactly "1", and any other value,
                    // empty included, hides it so a recycled row drops the old badge.
                    if (!TextUtils.isEmpty(isVideo) && isVideo.equals("1")) {
                        viewHolder.iv_video.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_video, viewHolder.iv_video);
                    } else {
                        viewHolder.iv_video.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(isSky) && isSky.equals("1")) {
                        viewHolder.iv_sky.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_sky, viewHolder.iv_sky);
                    } else {
                        viewHolder.iv_sky.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(isFull) && isFull.equals("1")) {
                        viewHolder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, viewHolder.iv_full);
                    } else {
                        viewHolder.iv_full.setVisibility(View.GONE);
                    }

                    String tel_num = JSONAnalyze.getJSONValue(item, "tel_num");

                    // The count shows only for a non-empty value other than "0", for example "12"
                    // gives "12通". Otherwise the box is hidden.
                    if (!TextUtils.isEmpty(tel_num) && !tel_num.equals("0")) {
                        viewHolder.tv_tel.setText(tel_num + "通");
                        viewHolder.ll_tel.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_tel.setText("0通");
                        viewHolder.ll_tel.setVisibility(View.GONE);
                    }
                    viewHolder.tv_title.setText(JSONAnalyze.getJSONValue(item, "build_name").trim());
                } else {
                    // Listing rows use houseid as the read key and photo_src as the image, and
                    // they hide every new-house-only part.
                    housekey = JSONAnalyze.getJSONValue(item, "houseid");
                    photo = JSONAnalyze.getJSONValue(item, "photo_src");
                    // tv_tel is not reset here. Its box ll_tel is hidden below.
                    viewHolder.iv_video.setVisibility(View.GONE);
                    viewHolder.iv_sky.setVisibility(View.GONE);
                    viewHolder.iv_full.setVisibility(View.GONE);
                    viewHolder.ll_tel.setVisibility(View.GONE);
                    viewHolder.tv_title.setText(JSONAnalyze.getJSONValue(item, "title").trim());
                }

                // Both branches end here with the photo they picked, and it is loaded with the
                // application context.
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photo, viewHolder.iv_icon);

                // 是否已读
                if (readDbHelper != null) {
                    // housekey comes from whichever branch ran above, so new-house and listing
                    // rows share the same read table.
                    if (readDbHelper.isHaveRead(housekey)) {
                        viewHolder.tv_title.setTextColor(Color.GRAY);
                    } else {
                        viewHolder.tv_title.setTextColor(Color.rgb(51, 51, 51));
                    }
                }
                // From here on, the fields are bound the same way for both kinds of row.
                viewHolder.tv_build_type.setText((JSONAnalyze.getJSONValue(item, "build_type")));
                // The box shows only when is_article is exactly "1".
                if (!TextUtils.isEmpty(JSONAnalyze.getJSONValue(item, "is_article")) && JSONAnalyze.getJSONValue(item, "is_article").equals("1")) {
                    viewHolder.ll_open_box.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_open_box.setVisibility(View.GONE);
                }

                viewHolder.tv_address.setText(JSONAnalyze.getJSONValue(item, "address").trim());
                String area = JSONAnalyze.getJSONValue(item, "area");
                String room = JSONAnalyze.getJSONValue(item, "room");
                // The divider between area and room shows only when both are non-empty. For
                // example, area "30" with room "" hides it.
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(room)) {
                    viewHolder.v_gap.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.v_gap.setVisibility(View.GONE);
                }
                viewHolder.tv_area.setText(area);
                viewHolder.tv_room.setText(room);

                // tag_type "5" shows up to four chips in the scroll row. Any other type shows a
                // single text tag instead.
                JSONObject tags = JSONAnalyze.getJSONObject(item, "tag");
                String tag_type = JSONAnalyze.getJSONValue(tags, "tag_type");
                JSONArray tag = JSONAnalyze.getJSONArray(tags, "tag");
                if (tag_type.equals("5")) {
                    if (isNewhouse) {
                        // All chips are hidden first, so only the current row's tags become
                        // visible again. The loop bound uses tv_tags, which is safe because both
                        // arrays have four slots.
                        for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                            viewHolder.ll_tags[i].setVisibility(View.GONE);
                        }
                        if (tag != null && tag.length() > 0) {
                            int allCount = 0;
                            // allCount counts only non-empty entries and stops filling at four,
                            // while the loop still walks the rest. For example,
                            // ["A","","B","C","D","E"] fills chips A, B, C and D and drops E.
                            for (int i = 0; i < tag.length(); i++) {
                                String text = JSONAnalyze.getJSONValue(tag, i);
                                if (!TextUtils.isEmpty(text) && allCount < viewHolder.tv_tags.length && allCount < viewHolder.ll_tags.length) {
                                    viewHolder.tv_tags[allCount].setText(text);
                                    // This branch differs from the one below only in its text and
                                    // background colours.
                                    viewHolder.tv_tags[allCount].setTextColor(Color.parseColor("#4e71a5"));
                                    viewHolder.tv_tags[allCount].setBackgroundColor(Color.parseColor("#ffffff"));
                                    viewHolder.ll_tags[allCount].setVisibility(View.VISIBLE);
                                    viewHolder.ll_tags[allCount].setBackgroundColor(Color.parseColor("#ffffff"));
                                    allCount++;
                                }
                            }
                        }

                    } else {
                        for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                            viewHolder.ll_tags[i].setVisibility(View.GONE);
                        }
                        if (tag != null && tag.length() > 0) {
                            int allCount = 0;
                            for (int i = 0; i < tag.length(); i++) {
                                String text = JSONAnalyze.getJSONValue(tag, i);
                                if (!TextUtils.isEmpty(text) && allCount < viewHolder.tv_tags.length && allCount < viewHolder.ll_tags.length) {
                                    viewHolder.tv_tags[allCount].setText(text);
                                    viewHolder.tv_tags[allCount].setTextColor(Color.parseColor("#95abc2"));
                                    viewHolder.tv_tags[allCount].setBackgroundColor(Color.parseColor("#f2f6fa"));
                                    viewHolder.ll_tags[allCount].setVisibility(View.VISIBLE);
                                    viewHolder.ll_tags[allCount].setBackgroundColor(Color.parseColor("#f2f6fa"));
                                    allCount++;
                                }
                            }
                        }
                    }

                    // The chip row and the single text tag are never shown together.
                    viewHolder.hsv_tags.setVisibility(View.VISIBLE);
                    viewHolder.tv_build_tag.setVisibility(View.GONE);
                } else {

                    // The text is cleared first, then each non-empty entry overwrites it, so the
                    // last non-empty tag wins. For example, ["A","B",""] shows "B".
                    viewHolder.tv_build_tag.setText("");
                    if (tag != null && tag.length() > 0)
                        for (int i = 0; i < tag.length(); i++) {
                            String text = JSONAnalyze.getJSONValue(tag, i);
                            if (!TextUtils.isEmpty(text)) {
                                if (tag.length() >= 1) {
                                    viewHolder.tv_build_tag.setText(text);
                                }
                            }
                        }
                    viewHolder.hsv_tags.setVisibility(View.GONE);
                    // Visibility follows the TextView's current text, which is empty when this row
                    // has no non-empty tag.
                    if (TextUtils.isEmpty(viewHolder.tv_build_tag.getText().toString())) {
                        viewHolder.tv_build_tag.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_build_tag.setVisibility(View.VISIBLE);
                    }

                }
                // The price is set unconditionally, so an empty value still overwrites the
                // recycled text.
                viewHolder.tv_price.setText((JSONAnalyze.getJSONValue(item, "price")));
                // The unit is cleared when empty, so a recycled row does not keep the previous
                // row's unit.
                if (TextUtil.isNotNull(JSONAnalyze.getJSONValue(item, "price_unit"))) {
                    viewHolder.tv_price_unit.setText(JSONAnalyze.getJSONValue(item, "price_unit"));
                } else {
                    viewHolder.tv_price_unit.setText("");
                }

                String is_ads = JSONAnalyze.getJSONValue(item, "is_ads");

                String is_native = JSONAnalyze.getJSONValue(item, "is_native");
                // When isNewhouse is false, the badge keeps whatever visibility the layout or an
                // earlier bind gave it.
                if (isNewhouse) {
                    if (TextUtil.isNotNull(is_native) && is_native.equals("1")) {
                        viewHolder.iv_newhouse_ad.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iv_newhouse_ad.setVisibility(View.GONE);
                    }
                }

                // The listener is replaced on every bind, so a recycled row's click uses its
                // current item and position.
                final JSONObject finalItem = item;
                viewHolder.rl_recommend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (finalItem != null) {
                            String is_native = JSONAnalyze.getJSONValue(finalItem, "is_native");
                            String housekey;
                            // The same build_id test used for binding picks the navigation target,
                            // so a click opens the kind of page its row was drawn as.
                            if (!finalItem.isNull("build_id")) {

                                // Each tracking block sits in an empty catch, so a failing event
                                // call or cast does not stop the navigation below. In
                                // "sale_detail", a host that is not a SaleHouseDetailActivity
                                // throws on the cast, and the whole block, the event calls
                                // included, is then skipped.
                                if (!TextUtils.isEmpty(whereFrom)) {
                                    switch (whereFrom) {
                                        case "build_detail":
                                            try {
                                                NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "推薦新建案", "點擊量");

                                                // Only the matching host activity type receives
                                                // sendNewPushBehavior. Any other host gets just the
                                                // event.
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

                                housekey = JSONAnalyze.getJSONValue(finalItem, "build_id");

                                // An empty build_id opens nothing, but the "home" events at the
                                // end still fire.
                                if (TextUtil.isNotNull(housekey)) {
                                    // A native ad click is counted with the item's event_click
                                    // value, and its label joins region_name and position_name.
                                    if (TextUtil.isNotNull(is_native) && is_native.equals("1")) {
                                        AdUtil.addAdCount(mContext, JSONAnalyze.getJSONValue(finalItem, "event_click"));
                                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", JSONAnalyze.getJSONValue(finalItem, "region_name") + JSONAnalyze.getJSONValue(finalItem, "position_name"), JSONAnalyze.getJSONValue(finalItem, "native_orderno"));
                                    }
                                    Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
                                    Bundle data = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(housekey);
                                    // The position passed on is 1-based, so the first row sends
                                    // "1".
                                    data.putString("recommend_position", (position + 1) + "");
                                    data.putString("where_from", whereFrom);

                                    // Only clicks from "home" add the extra "from" value.
                                    if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("home")) {
                                        data.putString("from", "hGuessingInterest");
                                    }

                                    data.putString("post_id", housekey);
                                    data.putSerializable("house", house);
                                    intent.putExtras(data);
                                    mContext.startActivity(intent);
                                    BannerTracking.setBannerId(mContext, "3195");
                                }
                            } else {
                                // For listing rows, the ad is counted before the houseid check, so
                                // it is counted even when no page opens.
                                if (TextUtil.isNotNull(is_native) && is_native.equals("1")) {
                                    AdUtil.addAdCount(mContext, JSONAnalyze.getJSONValue(finalItem, "event_click"));
                                    NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", JSONAnalyze.getJSONValue(finalItem, "region_name") + "-出售詳細頁底部推薦", JSONAnalyze.getJSONValue(finalItem, "native_orderno"));
                                }

                                housekey = JSONAnalyze.getJSONValue(finalItem, "houseid");
                                if (TextUtil.isNotNull(housekey)) {
                                    // "R" is tested first, so a key holding both letters opens the
                                    // rent page. A key with neither opens nothing but is still
                                    // marked read.
                                    if (housekey.contains("R")) {
                                        Intent intent = new Intent(mContext, RentDetailActivity.class);
                                        Bundle data = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(housekey);
                                        data.putSerializable("house", house);
                                        // The rent page also gets post_id as a separate extra,
                                        // taken from House after the code is set.
                                        intent.putExtra("post_id", house.getHousePostId());
                                        intent.putExtras(data);
                                        mContext.startActivity(intent);
                                    } else if (housekey.contains("S")) {
                                        Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
                                        Bundle data = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(housekey);
                                        data.putSerializable("house", house);
                                        intent.putExtras(data);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }

                            // The read mark is written after startActivity. The title turns grey
                            // only when the row is bound again.
                            if (readDbHelper != null && !TextUtils.isEmpty(housekey)) {
                                readDbHelper.addHaveRead(housekey);
                            }
                        }
                        // These events run for every click from "home", whichever branch ran
                        // above.
                        if (!TextUtils.isEmpty(whereFrom) && whereFrom.equals("home")) {
                            NewGaUtils.doSendEvent_Home(mContext, "猜你喜歡", "猜你喜歡");
                            MobclickAgent.onEvent(mContext, "shouye", "cainixihuan_cainixihuan");
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * whereFrom is read when a click happens, so a new value applies to rows that are already on
     * screen.
     */
    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    /**
     * Looks up every child view once per inflated row, and getView reuses them through the view
     * tag.
     */
    class ViewHolder {
        private ImageView iv_icon;
        private ImageView iv_full;
        private ImageView iv_video;
        private ImageView iv_sky;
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
        private LinearLayout[] ll_tags;
        private TextView[] tv_tags;
        private TextView tv_build_tag;
        private TextView tv_price;
        private TextView tv_price_unit;
        private RelativeLayout rl_recommend;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_full = (ImageView) view.findViewById(R.id.iv_full);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
            iv_sky = (ImageView) view.findViewById(R.id.iv_sky);
            iv_newhouse_ad = (ImageView) view.findViewById(R.id.iv_newhouse_ad);
            tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            ll_tel = (LinearLayout) view.findViewById(R.id.ll_tel);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_build_type = (TextView) view.findViewById(R.id.tv_build_type);
            ll_open_box = (LinearLayout) view.findViewById(R.id.ll_open_box);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_area = (TextView) view.findViewById(R.id.tv_area);
            v_gap = view.findViewById(R.id.v_gap);
            tv_room = (TextView) view.findViewById(R.id.tv_room);
            hsv_tags = (HorizontalScrollView) view.findViewById(R.id.hsv_tags);
            // Both arrays hold four slots that match one-to-one, so tv_tags[i] sits inside
            // ll_tags[i]. The tag loops cap the number of chips at this length.
            ll_tags = new LinearLayout[4];
            ll_tags[0] = (LinearLayout) view.findViewById(R.id.ll_tag_1);
            ll_tags[1] = (LinearLayout) view.findViewById(R.id.ll_tag_2);
            ll_tags[2] = (LinearLayout) view.findViewById(R.id.ll_tag_3);
            ll_tags[3] = (LinearLayout) view.findViewById(R.id.ll_tag_4);
            tv_tags = new TextView[4];
            tv_tags[0] = (TextView) view.findViewById(R.id.tv_tag_1);
            tv_tags[1] = (TextView) view.findViewById(R.id.tv_tag_2);
            tv_tags[2] = (TextView) view.findViewById(R.id.tv_tag_3);
            tv_tags[3] = (TextView) view.findViewById(R.id.tv_tag_4);
            tv_build_tag = (TextView) view.findViewById(R.id.tv_build_tag);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
            rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        }
    }
}
