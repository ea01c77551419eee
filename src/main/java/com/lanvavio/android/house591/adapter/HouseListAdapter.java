/*
 * Turns a list of House items into list rows drawn from nine view types, picking a layout per item
 * from its view-type string. getItemViewType maps the strings "1" to "8" onto the type constants,
 * with anything else treated as a normal listing, and getView sends each position to the matching
 * instantiate method. Each of those methods reuses the holder tagged on convertView or inflates a
 * fresh layout and holder, then binds the item. Most rows read House getters, while the
 * build-recommend row reads the JSONObject carried by the item. Image views bound by normal and ad
 * rows are gathered in imgViewList so clearMemoryCache can drop their drawables, and mapperItems
 * turns raw maps into House items with per-field defaults.
 */
package com.lanvavio.android.house591.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.TagTextView;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.view.NewHouseTagListActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mList and mContext are used throughout but not declared here, so they come from BaseBaseAdapter.
 * Every type constant below must stay within 0 to 8, because getViewTypeCount reports 9.
 */
public class HouseListAdapter extends BaseBaseAdapter<House> {
    private LayoutInflater mInflater;
    /**
     * Compared with Constants.CHANNEL_KEY_MAP.get("housing") in instantiateNormal to decide
     * whether the second line shows the build type name or the area. equals is called on it, so it
     * must be non-null before the first normal row binds.
     */
    private String mCurrentChannelId;
    /**
     * Queried once per normal row through isRead to decide the title colour.
     */
    private HouseDbHelper mDbHelper;
    /**
     * Values returned by getItemViewType; VIEW_TYPE_AD and VIEW_TYPE_URL are both drawn by
     * instantiateAd.
     */
    private final int VIEW_TYPE_NORMAL = 0; //房源類型
    private final int VIEW_TYPE_BUILD = 1; //建案類型
    private final int VIEW_TYPE_AD = 2; //廣告類型
    private final int VIEW_TYPE_URL = 3; //URL類型
    private final int VIEW_TYPE_HOUSING_TAG = 4;
    private final int VIEW_TYPE_HOUSING_RECOMMEND = 5;
    private final int VIEW_TYPE_BUILD_RECOMMEND = 6;
    private final int VIEW_TYPE_NEWS = 7;
    private final int VIEW_SOCIAL_HOUSE = 8; //社會住宅入口
    /**
     * Collects each ImageView that ad and normal rows load photos into. The contains check keeps
     * each view only once, so the list grows with distinct inflated views, not with binds.
     */
    private List<ImageView> imgViewList;

    /**
     * channelId is stored as given and later has equals called on it, so a null value fails at the
     * first normal row.
     */
    public HouseListAdapter(Activity activity, String channelId) {
        super(activity);
        mCurrentChannelId = channelId;
        this.imgViewList = new ArrayList<ImageView>();
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter opens its own HouseDbHelper on the activity; it is used only for read-state
        // lookups.
        mDbHelper = new HouseDbHelper(activity);
    }

    /**
     * Normal rows fill every field. Social-house rows fill only photoSrc, which is enough because
     * each view type recycles its own views.
     */
    private class ViewHolder {
        public TextView price;
        public TextView area;
        public TextView address;
        public TagTextView title;
        public ImageView imgOnline;
        public ImageView isSift;
        public ImageView isMvip;
        public ImageView photoSrc;
    }

    /**
     * Holder for ad and URL rows: the title view and the picture.
     */
    private class ViewHolderAd {
        public TextView tvTitle;
        public ImageView ivPic;
    }

    /**
     * 初始化廣告項
     */
    private View instantiateAd(final int position, View convertView, ViewGroup parent) {
        // When convertView is non-null it must be a row this method inflated earlier, because its
        // tag is cast to ViewHolderAd. That holds as long as AD and URL stay the only types routed
        // here.
        ViewHolderAd holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_list_image, null);
            holder = new ViewHolderAd();
            holder.ivPic = convertView.findViewById(R.id.iv_item_house_list2);
            holder.tvTitle = convertView.findViewById(com.lihang.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderAd) convertView.getTag();
        }
        final House item = mList.get(position);
        holder.tvTitle.setTag(item);
        String photoSrc = item.getPhotoSrc();
        // With a photo URL, the URL is also stored as the image view's tag and the image is loaded
        // through GlideUtil. Without one, the placeholder drawable is set so a recycled view does
        // not show the previous ad's picture.
        if (TextUtil.isNotNull(photoSrc)) {
            holder.ivPic.setTag(photoSrc);
            GlideUtil.INSTANCE.loadImage(mContext, photoSrc, holder.ivPic);
        }else {
            holder.ivPic.setImageResource(R.drawable.no_photo_80x60);
        }
        // Registers the picture view for clearMemoryCache; the contains check stops recycled views
        // from being added twice.
        if (!imgViewList.contains(holder.ivPic)) {
            imgViewList.add(holder.ivPic);
        }
        return convertView;
    }

    /**
     * 初始化推薦項
     */
    private View instantiateBuildRecom(int position, View convertView) {
        // Binds a recommend card from the item's JSONObject rather than from House getters. If the
        // item or its JSON is null, nothing is rebound and the view is returned as it was inflated
        // or recycled.
        ViewHolderBuild holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_list, null);
            holder = new ViewHolderBuild(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBuild) convertView.getTag();
        }
        //數據
        House item = mList.get(position);
        if (item != null && item.getJsonObject() != null) {
            JSONObject jsonObject = item.getJsonObject();
            String photoSrc;
            if (jsonObject != null) {
                //猜你喜歡
                if (JSONAnalyze.getJSONValue(jsonObject, "index").equals("0")) {
                    holder.ll_guess.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_guess.setVisibility(View.GONE);
                }
                //判斷是否建案
                if (!jsonObject.isNull("build_id")) {//建案
                    photoSrc = JSONAnalyze.getJSONValue(jsonObject, "cover");
                    String is_full_720 = JSONAnalyze.getJSONValue(jsonObject, "is_full_720");
                    String is_full_sky = JSONAnalyze.getJSONValue(jsonObject, "is_full_sky");
                    String is_video = JSONAnalyze.getJSONValue(jsonObject, "is_video");
                    // Each media badge shows only for the exact string "1"; empty or any other
                    // value hides it, so a recycled card never keeps an old badge.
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
                    if (!TextUtils.isEmpty(is_full_720) && is_full_720.equals("1")) {
                        holder.iv_full.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, holder.iv_full);
                    } else {
                        holder.iv_full.setVisibility(View.GONE);
                    }
                    String tel_num = JSONAnalyze.getJSONValue(jsonObject, "tel_num");
                    // An empty tel_num hides the call row. Otherwise the count gets the 通 suffix,
                    // so "12" is shown as "12通".
                    if (TextUtils.isEmpty(tel_num)) {
                        holder.tv_tel.setText("0通");
                        holder.ll_tel.setVisibility(View.GONE);
                    } else {
                        tel_num += "通";
                        holder.tv_tel.setText(tel_num);
                        holder.ll_tel.setVisibility(View.VISIBLE);

                    }
                    holder.tv_title.setText(JSONAnalyze.getJSONValue(jsonObject, "build_name").trim());
                } else {
                    //房源
                    photoSrc = JSONAnalyze.getJSONValue(jsonObject, "photo_src");
                    // 全景
                    holder.iv_video.setVisibility(View.GONE);
                    holder.iv_sky.setVisibility(View.GONE);
                    holder.iv_full.setVisibility(View.GONE);
                    holder.ll_tel.setVisibility(View.GONE);
                    holder.tv_title.setText(JSONAnalyze.getJSONValue(jsonObject, "title").trim());
                }
                //圖片數據加載
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.iv_icon);
                //類型
                holder.tv_build_type.setText(JSONAnalyze.getJSONValue(jsonObject, "build_type"));
                //開箱
                String is_article = JSONAnalyze.getJSONValue(jsonObject, "is_article");
                if (!TextUtils.isEmpty(is_article) && is_article.equals("1")) {
                    holder.ll_open_box.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_open_box.setVisibility(View.GONE);
                }
                holder.tv_address.setText(JSONAnalyze.getJSONValue(jsonObject, "address").trim());
                String area = JSONAnalyze.getJSONValue(jsonObject, "area");
                String room = JSONAnalyze.getJSONValue(jsonObject, "room");
                // The divider between area and room appears only when both are non-empty. With
                // area "30坪" and room "", only the area shows and the divider is gone.
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(room)) {
                    holder.v_gap.setVisibility(View.VISIBLE);
                } else {
                    holder.v_gap.setVisibility(View.GONE);
                }
                holder.tv_area.setText(area);
                holder.tv_room.setText(room);

                //標籤
                JSONObject tag = JSONAnalyze.getJSONObject(jsonObject, "tag");
                String tag_type = JSONAnalyze.getJSONValue(tag, "tag_type");
                String tagString = "";
                JSONArray tagArry = JSONAnalyze.getJSONArray(tag, "tag");
                if (tag_type.equals("5")) {
                    // All four chips are hidden first, so chips left over from a previous binding
                    // never stay visible.
                    for (int j = 0; j < holder.tv_tags.length; j++) {
                        holder.ll_tags[j].setVisibility(View.GONE);
                    }
                    if (tagArry != null && tagArry.length() > 0) {
                        // k counts placed chips, so empty tags are skipped without leaving gaps.
                        // With tags ["a","","b","c","d","e"], a goes to slot 0 and b, c, d to
                        // slots 1 to 3. When e arrives k is 4, so it is dropped.
                        int k = 0;
                        for (int j = 0; j < tagArry.length(); j++) {
                            tagString = JSONAnalyze.getJSONValue(tagArry, j);
                            if (!TextUtils.isEmpty(tagString)) {
                                if (k < holder.tv_tags.length && k < holder.ll_tags.length) {
                                    holder.tv_tags[k].setText(tagString);
                                    holder.tv_tags[k].setTextColor(Color.parseColor("#95abc2"));
                                    holder.tv_tags[k].setBackgroundColor(Color.parseColor("#f2f6fa"));
                                    holder.ll_tags[k].setVisibility(View.VISIBLE);
                                    holder.ll_tags[k].setBackgroundColor(Color.parseColor("#f2f6fa"));
                                    k++;
                                }
                            }
                        }
                    }
                    holder.hsv_tags.setVisibility(View.VISIBLE);
                    holder.tv_build_tag.setVisibility(View.GONE);
                } else {
                    // The label is cleared, then overwritten by each non-empty tag in turn, so the
                    // last non-empty tag wins. For example ["x","","y"] shows "y".
                    holder.tv_build_tag.setText("");
                    if (tagArry != null && tagArry.length() > 0) {
                        for (int j = 0; j < tagArry.length(); j++) {
                            tagString = JSONAnalyze.getJSONValue(tagArry, j);
                            if (!TextUtils.isEmpty(tagString)) {
                                holder.tv_build_tag.setText(tagString);
                            }
                        }
                    }
                    // Only types "1", "2" and "3" set a background. Any other type leaves the
                    // label with whatever background the view already had.
                    if (tag_type.equals("1")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#f2ab41"));
                    } else if (tag_type.equals("2")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#62b461"));
                    } else if (tag_type.equals("3")) {
                        holder.tv_build_tag.setBackgroundColor(Color.parseColor("#8594e5"));
                    }
                    holder.hsv_tags.setVisibility(View.GONE);
                    // The label is hidden when no non-empty tag reached it. The empty string set
                    // above is what makes this check work on recycled cards.
                    if (TextUtils.isEmpty(holder.tv_build_tag.getText().toString())) {
                        holder.tv_build_tag.setVisibility(View.GONE);
                    } else {
                        holder.tv_build_tag.setVisibility(View.VISIBLE);
                    }

                }
                holder.tv_price.setText(JSONAnalyze.getJSONValue(jsonObject, "price"));
                holder.tv_price_unit.setText(JSONAnalyze.getJSONValue(jsonObject, "price_unit"));
                //廣告
                if (JSONAnalyze.getJSONValue(jsonObject, "is_ads").equals("1")) {
                    holder.iv_ad.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_ad.setVisibility(View.GONE);
                }
                //點擊事件
                holder.rl_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsonObject != null) {
                            // A non-null build_id opens the build detail screen with post_id and a
                            // House carrying the id as its code. A missing or empty id does
                            // nothing.
                            if (!jsonObject.isNull("build_id")) {
                                //建案詳情
                                String postId = JSONAnalyze.getJSONValue(jsonObject, "build_id");
                                if (TextUtil.isNotNull(postId)) {
                                    Intent i = new Intent(mContext, NewHouseDetailPlusActivity.class);
                                    Bundle b = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(postId);
                                    b.putString("post_id", postId);
                                    b.putSerializable("house", house);
                                    i.putExtras(b);
                                    mContext.startActivity(i);
                                }
                            } else {
                                //房源詳情
                                String houseid = JSONAnalyze.getJSONValue(jsonObject, "houseid");
                                if (TextUtil.isNotNull(houseid)) {
                                    // The id is matched by substring, and "R" is tested first. An
                                    // id containing both letters opens the rent screen; an id with
                                    // neither opens nothing.
                                    if (houseid.contains("R")) {//租屋詳情
                                        Intent intent = new Intent(mContext, RentDetailActivity.class);
                                        // The rent screen gets two ids: the item's own post id as
                                        // the post_id extra, and the JSON houseid inside the
                                        // House. The sale screen gets only the House.
                                        intent.putExtra("post_id", item.getHousePostId());
                                        Bundle bundle = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(houseid);
                                        bundle.putSerializable("house", house);
                                        bundle.putInt("resource", 17);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    } else if (houseid.contains("S")) { //買房詳情
                                        Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        House house = new House();
                                        house.setHouseCode(houseid);
                                        bundle.putSerializable("house", house);
                                        bundle.putInt("resource", 17);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Blanks the image and background of every collected view, then empties the list; any
     * exception is swallowed. Rows bound later register their views again through the contains
     * checks.
     */
    public void clearMemoryCache() {
        try {
            if (imgViewList != null) {
                for (int i = 0; i < imgViewList.size(); i++) {
                    ImageView imgView = imgViewList.get(i);
                    if (imgView != null) {
                        imgView.setImageDrawable(null);
                        imgView.setBackgroundDrawable(null);
                    }
                }
                imgViewList.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化一般房源項
     */
    private View instantiateNormal(int position, View convertView, ViewGroup parent) {
        // The item is read before the holder is resolved. A non-null convertView must come from
        // this method, since its tag is cast to ViewHolder.
        ViewHolder holder = null;
        House item = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_list, null);
            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.area = (TextView) convertView.findViewById(R.id.view_list_view_item);
            holder.address = (TextView) convertView.findViewById(R.id.commAndAddress);
            holder.title = (TagTextView) convertView.findViewById(com.lihang.R.id.title);
            holder.isMvip = (ImageView) convertView.findViewById(R.id.is_mvip);
            holder.isSift = (ImageView) convertView.findViewById(R.id.is_sift);
            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            holder.imgOnline = (ImageView) convertView.findViewById(R.id.img_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In the housing channel the second line shows the build type name. In other channels it
        // shows the area, while price, address and title are set the same way in both.
        if (this.mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            holder.price.setText(item.getPrice());
            holder.area.setText(item.getBuild_type_name());
            holder.address.setText(item.getAddress());
            holder.title.setText(item.getTitle());
        } else {
            holder.price.setText(item.getPrice());
            holder.area.setText(item.getArea());
            holder.address.setText(item.getAddress());
            holder.title.setText(item.getTitle());
        }

            // A social-house flag of "1" redraws the title with the 社會住宅 tag in front of it. Any
            // other non-null value resets it to plain text. A null flag keeps the title set just
            // above.
            if (item.getSocialHouse() != null) {
            if (item.getSocialHouse().equals("1")) {
                String s = item.getTitle();
              holder.title.setSingleTagAndContent("社會住宅", s);
            }else {
                holder.title.setText(item.getTitle());
            }
        }

        // is_mvip "1" shows the mvip badge, "2" shows the sift badge, and anything else hides
        // both. mapperItems defaults this field to "0", so the hide-both case is the default.
        if (item.getIsMvip().equals("1")) {
            holder.isSift.setVisibility(View.GONE);
            holder.isMvip.setVisibility(View.VISIBLE);
        } else if (item.getIsMvip().equals("2")) {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.VISIBLE);
        } else {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.GONE);
        }

        // The price colour follows the item's house type, not the adapter's channel: the housing
        // key gives the housing colour list, and everything else gives the rent list.
        if (item.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.price_housing);
            holder.price.setTextColor(colorStateList);
        } else {
            ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.price_rent);
            holder.price.setTextColor(colorStateList);
        }

        String photoSrc = item.getPhotoSrc();
        if (TextUtil.isNotNull(photoSrc)) {
            // Throwables from the load are swallowed, so a failed image load still leaves the
            // row's text bound.
            try {
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.photoSrc);
            } catch (Throwable e) {
            }
        } else {
            holder.photoSrc.setImageResource(R.drawable.no_photo_80x60);
        }
        // The online icon shows only for "1". mapperItems defaults im_online to "", which hides
        // it.
        if (item.getIm_online().equals("1")) {
            holder.imgOnline.setVisibility(View.VISIBLE);
        } else {
            holder.imgOnline.setVisibility(View.GONE);
        }

        //已讀記錄
        House house = mList.get(position);
        // The House is stored on the title view. Read items are drawn in grey; otherwise the
        // colour is reset to rgb(51,51,51), so a recycled row that was greyed is restored.
        holder.title.setTag(house);
        if (mDbHelper.isRead(house)) {
            holder.title.setTextColor(Color.GRAY);
        } else {
            holder.title.setTextColor(Color.rgb(51, 51, 51));
        }
        // Registers the photo view for clearMemoryCache, at most once per view.
        if (!this.imgViewList.contains(holder.photoSrc)) {
            this.imgViewList.add(holder.photoSrc);
        }
        return convertView;
    }

    /**
     * 初始化建案項
     */
    private View instantiateNewHouseBuild(int position, View convertView, ViewGroup parent) {
        // Binds a build row from House getters. The holder is created through ViewHolderBuilder,
        // which finds every view once per inflated layout.
        House item = mList.get(position);
        ViewHolderBuilder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_newhouse_embed_list, null);
            holder = new ViewHolderBuilder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBuilder) convertView.getTag();
        }

        String photoSrc = item.getPhotoSrc();
        if (TextUtil.isNotNull(photoSrc)) {
            try {
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.iv_image_icon);
            } catch (Throwable e) {
            }
        } else {
            holder.iv_image_icon.setImageResource(R.drawable.no_photo_80x60);
        }
        // The close control carries the item as its tag. It shows only when isShowBuild is "1",
        // which mapperItems fills from is_show_close with a default of "0".
        holder.ll_close.setTag(item);
        if (item.getIsShowBuild().equals("1")) {
            holder.ll_close.setVisibility(View.VISIBLE);
        } else {
            holder.ll_close.setVisibility(View.GONE);
        }
        holder.tv_title.setText(item.getTitle());
        holder.tv_address.setText(item.getAddress());
        holder.tv_area.setText(item.getArea());
        // With a room value the divider and room show. Without one, the room text is cleared as
        // well, so a recycled row does not keep the old room.
        if (!TextUtils.isEmpty(item.getRoom())) {
            holder.v_gap.setVisibility(View.VISIBLE);
            holder.tv_room.setText(item.getRoom());
        } else {
            holder.tv_room.setText("");
            holder.v_gap.setVisibility(View.GONE);
        }
        String builderType = item.getBuild_type_name();
        // The build type chip is hidden when the name is empty.
        if (!TextUtils.isEmpty(builderType)) {
            holder.tv_pre_house.setText(builderType);
            holder.tv_pre_house.setVisibility(View.VISIBLE);
        } else {
            holder.tv_pre_house.setVisibility(View.GONE);
        }
        //價格為0時顯示待定
        if (item != null && item.getPrice().equals("0")) {
            holder.tv_price.setText("");
            holder.tv_price_unit.setText("待定");
        } else {
            holder.tv_price.setText(item.getPrice());
            holder.tv_price_unit.setText(item.getPrice_unit());
        }
        // All four tag slots are hidden before filling, so a recycled row with more tags than the
        // current item shows none of the extras.
        for (int j = 0; j < holder.ll_tags.length; j++) {
            holder.ll_tags[j].setVisibility(View.GONE);
        }
        List<String> mTagsList = item.getBuild_tags();
        if (mTagsList != null && mTagsList.size() > 0) {
            // Only the first four tags fit the holder's slots; the rest are skipped. Slots at or
            // beyond the list's size stay hidden.
            for (int j = 0; j < mTagsList.size(); j++) {
                if (j < holder.ll_tags.length) {
                    String tag_name = "";
                    tag_name = mTagsList.get(j);
                    if (!TextUtils.isEmpty(tag_name)) {
                        holder.tv_tags[j].setText(tag_name);
                        holder.ll_tags[j].setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_tags[j].setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 初始化新聞項
     */
    private View instantiateNews(int position, View convertView, ViewGroup parent) {
        // News rows are inflated with LayoutInflater.from(mContext) instead of mInflater. The
        // horizontal LinearLayoutManager is attached only when the view is first inflated, because
        // recycled views keep theirs.
        ViewHolderNews holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_news_list, null);
            holder = new ViewHolderNews();
            holder.rv_news = convertView.findViewById(R.id.rv_news);
            holder.tv_news_title = convertView.findViewById(R.id.tv_news_title);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_news.setLayoutManager(linearLayoutManager1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderNews) convertView.getTag();
        }
        return convertView;
    }

    /**
     * 初始化社會住宅入口
     */
    private View instantiateSocailHouse(int position, View convertView, ViewGroup parent) {
        // Uses the plain ViewHolder with only photoSrc found, since this layout is bound for its
        // image alone.
        ViewHolder holder = null;
        House item = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_socailhouse, null);
            holder = new ViewHolder();
            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is bound only when the entrance flag is "1", and it comes from getImage, not
        // getPhotoSrc. Otherwise the recycled view keeps whatever it showed.
        if (item.getSocialHouseEntrance().equals("1")) {
            String photoSrc = item.getImage();
            if (TextUtil.isNotNull(photoSrc)) {
                try {
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.photoSrc);
                } catch (Throwable e) {

                }
            } else {
                holder.photoSrc.setImageResource(R.drawable.no_photo_80x60);
            }
        }
        return convertView;
    }

    /**
     * 初始化建案標籤
     */
    private View instantiateTagBuild(int position, View convertView) {
        // Shows up to eight tag chips from the item's list of maps. Each map's value becomes the
        // chip text, and the whole map is stored as the chip's tag for onTagClickListener.
        ViewHolderTag holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tag_build, null);
            holder = new ViewHolderTag(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTag) convertView.getTag();
        }
        House item = mList.get(position);
        if (item != null) {
            List<Map<String, String>> mTagsList = item.getHousing_tags();
            if (mTagsList != null && mTagsList.size() > 0) {
                holder.ll_tag_build.setVisibility(View.VISIBLE);
                // Each of the eight chips is hidden, then shown again only if the list has a
                // non-null map at that index. With 3 tags, chips 0 to 2 show and 3 to 7 stay
                // hidden; tags past the eighth are never shown.
                for (int j = 0; j < 8; j++) {
                    holder.tv_tags[j].setVisibility(View.GONE);
                    if (mTagsList.size() > j) {
                        Map<String, String> map = mTagsList.get(j);
                        if (map != null) {
                            String key = "";
                            if (map.containsKey("key")) {
                                key = map.get("key");
                            }
                            String value = "";
                            if (map.containsKey("value")) {
                                value = map.get("value");
                            }
                            String field = "";
                            if (map.containsKey("field")) {
                                field = map.get("field");
                            }
                            holder.tv_tags[j].setText(value);
                            holder.tv_tags[j].setVisibility(View.VISIBLE);
                            holder.tv_tags[j].setTag(map);
                        }
                    }
                }
            } else {
                // An empty or null tag list hides the whole tag container.
                holder.ll_tag_build.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 初始化推薦標籤項
     */
    private View instantiateTagRecommend(int position, View convertView) {
        // Same chip binding as instantiateTagBuild, on a different layout, with an extra
        // empty-state panel.
        ViewHolderTag holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sale_build_recommend, null);
            holder = new ViewHolderTag(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTag) convertView.getTag();
        }
        House item = mList.get(position);
        if (item != null) {
            List<Map<String, String>> mTagsList = item.getHousing_tags();
            if (mTagsList != null && mTagsList.size() > 0) {
                holder.ll_tag_build.setVisibility(View.VISIBLE);
                for (int j = 0; j < 8; j++) {
                    holder.tv_tags[j].setVisibility(View.GONE);
                    if (mTagsList.size() > j) {
                        Map<String, String> map = mTagsList.get(j);
                        if (map != null) {
                            String key = "";
                            if (map.containsKey("key")) {
                                key = map.get("key");
                            }
                            String value = "";
                            if (map.containsKey("value")) {
                                value = map.get("value");
                            }
                            String field = "";
                            if (map.containsKey("field")) {
                                field = map.get("field");
                            }
                            holder.tv_tags[j].setText(value);
                            holder.tv_tags[j].setVisibility(View.VISIBLE);
                            holder.tv_tags[j].setTag(map);
                        }
                    }
                }
                //列表為空時顯示空白提示
                if (item.getList_size().equals("0")) {
                    holder.rl_empty.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_empty.setVisibility(View.GONE);
                }
            } else {
                holder.ll_tag_build.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /*************************
     *    可複用的項類型數
     ****************************/
    @Override
    public int getViewTypeCount() {
        // Nine matches the constants 0 to 8. Adapters must keep every getItemViewType result below
        // this count, so a new type also needs this value raised.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal is compared against the item's value, so a null or unknown view type falls
        // through to VIEW_TYPE_NORMAL. mapperItems fills this from is_ads; for example "2" gives
        // an ad row and a missing key gives "0", a normal row.
        if ("1".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_BUILD;
        } else if ("2".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_AD;
        } else if ("3".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_URL;
        } else if ("4".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_HOUSING_TAG;
        } else if ("5".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_HOUSING_RECOMMEND;
        } else if ("6".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_BUILD_RECOMMEND;
        } else if ("7".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_NEWS;
        } else if ("8".equals(mList.get(position).getViewType())) {
            return VIEW_SOCIAL_HOUSE;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every one of the nine values getItemViewType can return has a branch here, so the
        // trailing return of convertView is only a fallback.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            return instantiateNormal(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_BUILD) {
            return instantiateNewHouseBuild(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_HOUSING_TAG) {
            return instantiateTagBuild(position, convertView);
        } else if (getItemViewType(position) == VIEW_TYPE_HOUSING_RECOMMEND) {
            return instantiateTagRecommend(position, convertView);
        } else if (getItemViewType(position) == VIEW_TYPE_BUILD_RECOMMEND) {
            return instantiateBuildRecom(position, convertView);
        } else if (getItemViewType(position) == VIEW_TYPE_AD || getItemViewType(position) == VIEW_TYPE_URL) {
            return instantiateAd(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_NEWS) {
            return instantiateNews(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_SOCIAL_HOUSE) {
            return instantiateSocailHouse(position, convertView, parent);
        }
        return convertView;
    }

    //新聞
    private class ViewHolderNews {
        //for news
        private RecyclerView rv_news;
        /**
         * The title view is found, but this adapter does not bind it.
         */
        private TextView tv_news_title;
    }

    /**
     * Holder for build rows. Tag slot j pairs ll_tags[j] with tv_tags[j], so both arrays must keep
     * the same length of four.
     */
    private class ViewHolderBuilder {
        //for build
        private View v_gap;
        private ImageView iv_image_icon;
        private TextView tv_pre_house, tv_title, tv_address, tv_room, tv_area;
        private TextView tv_price, tv_price_unit;
        private LinearLayout ll_close;
        private LinearLayout[] ll_tags;
        private TextView[] tv_tags;

        public ViewHolderBuilder(View view) {
            v_gap = view.findViewById(R.id.v_gap);
            iv_image_icon = (ImageView) view.findViewById(R.id.iv_image_icon);
            tv_pre_house = (TextView) view.findViewById(R.id.tv_pre_house);
            tv_title = (TextView) view.findViewById(com.lihang.R.id.title);
            tv_room = (TextView) view.findViewById(R.id.tv_room);
            tv_area = (TextView) view.findViewById(R.id.tv_area);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
            tv_address = (TextView) view.findViewById(R.id.tv_address);

            ll_tags = new LinearLayout[4];
            ll_tags[0] = (LinearLayout) view.findViewById(R.id.ll_tag_1);
            ll_tags[1] = (LinearLayout) view.findViewById(R.id.ll_tag_2);
            ll_tags[2] = (LinearLayout) view.findViewById(R.id.ll_tag_3);
            ll_tags[3] = (LinearLayout) view.findViewById(R.id.ll_tag_4);
            tv_tags = new TextView[4];
            tv_tags[0] = (TextView) view.findViewById(R.id.tv_1);
            tv_tags[1] = (TextView) view.findViewById(R.id.tv_2);
            tv_tags[2] = (TextView) view.findViewById(R.id.tv_3);
            tv_tags[3] = (TextView) view.findViewById(R.id.tv_4);

            // The listener has an empty body, but registering it makes ll_close clickable, so taps
            // on it are consumed by that view.
            ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Maps raw rows to House items. A missing key gives "" or the default shown, such as "0", "-1"
     * or an empty tag list, and a null or empty input gives an empty list. Any exception, for
     * example a value that is not a String, ends the loop and returns only the items mapped before
     * it.
     */
    public List<House> mapperItems(List<HashMap<String, Object>> items) {
        List<House> mapperItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    HashMap<String, Object> beanItem = items.get(i);
                    House item = new House();
                    item.setBid(beanItem.containsKey("bid") ? (String) beanItem.get("bid") : "");
                    item.setHouseCode(beanItem.containsKey("houseid") ? (String) beanItem.get("houseid") : "");
                    item.setTitle(beanItem.containsKey("title") ? (String) beanItem.get("title") : "");
                    item.setPrice(beanItem.containsKey("price") ? (String) beanItem.get("price") : "");
                    item.setArea(beanItem.containsKey("area") ? (String) beanItem.get("area") : "");
                    item.setBuild_type_name(beanItem.containsKey("build_type") ? (String) beanItem.get("build_type") : "");
                    item.setAddress(beanItem.containsKey("address") ? (String) beanItem.get("address") : "");
                    item.setIsMvip(beanItem.containsKey("is_mvip") ? (String) beanItem.get("is_mvip") : "0");
                    item.setOwnerid(beanItem.containsKey("ownerid") ? (String) beanItem.get("ownerid") : "-1");
                    // The view type comes from is_ads, so this one value decides which instantiate
                    // method draws the row.
                    item.setViewType(beanItem.containsKey("is_ads") ? (String) beanItem.get("is_ads") : "0");
                    item.setIsShowBuild(beanItem.containsKey("is_show_close") ? (String) beanItem.get("is_show_close") : "0");
                    item.setPhotoSrc(beanItem.containsKey("photo_src") ? (String) beanItem.get("photo_src") : "");
                    item.setIm_online(beanItem.containsKey("im_online") ? (String) beanItem.get("im_online") : "");
                    // Every mapped item is marked for refresh.
                    item.setRefresh(true);
                    item.setPrice_unit(beanItem.containsKey("price_unit") ? (String) beanItem.get("price_unit") : "");
                    item.setRoom(beanItem.containsKey("room") ? (String) beanItem.get("room") : "");
                    // The tag value must be an ArrayList. A missing key gives an empty list, which
                    // leaves all four build tag slots hidden.
                    item.setBuild_tags(beanItem.containsKey("tag") ? (ArrayList) beanItem.get("tag") : new ArrayList<String>());
                    mapperItems.add(item);
                }
            } catch (Exception e) {
            }
        }
        return mapperItems;
    }

    /**
     * Holder for the recommend card in instantiateBuildRecom, covering the photo and badges in the
     * upper half and the price, ad badge and clickable container in the lower half.
     */
    private class ViewHolderBuild {
        //上半部分
        private LinearLayout ll_guess;//猜你喜歡
        private ImageView iv_icon;//圖片
        private ImageView iv_video, iv_sky, iv_full;//影片，空景，全景
        private TextView tv_tel;//通數
        private LinearLayout ll_tel;//通數
        private TextView tv_title;
        private TextView tv_build_type;//住宅类型
        private LinearLayout ll_open_box;//開箱
        private TextView tv_address;
        private TextView tv_area;//面積
        private View v_gap;
        private TextView tv_room;//房數
        private HorizontalScrollView hsv_tags;
        /**
         * The four chip slots are used only when tag_type is "5". Other tag types use tv_build_tag
         * instead.
         */
        private LinearLayout[] ll_tags;//標籤
        private TextView[] tv_tags;//標籤文字
        private TextView tv_build_tag;

        //下半部分
        private TextView tv_price, tv_price_unit;
        private ImageView iv_ad;//廣告
        /**
         * The whole card is the click target, and instantiateBuildRecom replaces its listener on
         * every bind.
         */
        private RelativeLayout rl_recommend;//點擊整個

        public ViewHolderBuild(View view) {
            ll_guess = (LinearLayout) view.findViewById(R.id.ll_guess);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
            iv_full = (ImageView) view.findViewById(R.id.iv_full);
            iv_sky = (ImageView) view.findViewById(R.id.iv_sky);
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
            ll_tags = new LinearLayout[4];
            ll_tags[0] = (LinearLayout) view.findViewById(R.id.ll_tag_1);
            ll_tags[1] = (LinearLayout) view.findViewById(R.id.ll_tag_2);
            ll_tags[2] = (LinearLayout) view.findViewById(R.id.ll_tag_3);
            ll_tags[3] = (LinearLayout) view.findViewById(R.id.ll_tag_4);
            tv_tags = new TextView[4];
            tv_tags[0] = (TextView) view.findViewById(R.id.tv_1);
            tv_tags[1] = (TextView) view.findViewById(R.id.tv_2);
            tv_tags[2] = (TextView) view.findViewById(R.id.tv_3);
            tv_tags[3] = (TextView) view.findViewById(R.id.tv_4);
            tv_build_tag = (TextView) view.findViewById(R.id.tv_build_tag);

            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
            iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
            rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        }
    }


    /**
     * Shared by both tag-row layouts. rl_empty is read only by instantiateTagRecommend.
     */
    private class ViewHolderTag {
        private LinearLayout ll_tag_build;
        private TextView[] tv_tags;
        private RelativeLayout rl_empty;

        public ViewHolderTag(View view) {
            //tag
            ll_tag_build = (LinearLayout) view.findViewById(R.id.ll_tag_build);
            rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
            // Eight slots, matching the fixed 0 to 8 loops in both tag-row binders.
            tv_tags = new TextView[8];
            tv_tags[0] = (TextView) view.findViewById(R.id.tv_tag1);
            tv_tags[1] = (TextView) view.findViewById(R.id.tv_tag2);
            tv_tags[2] = (TextView) view.findViewById(R.id.tv_tag3);
            tv_tags[3] = (TextView) view.findViewById(R.id.tv_tag4);
            tv_tags[4] = (TextView) view.findViewById(R.id.tv_tag5);
            tv_tags[5] = (TextView) view.findViewById(R.id.tv_tag6);
            tv_tags[6] = (TextView) view.findViewById(R.id.tv_tag7);
            tv_tags[7] = (TextView) view.findViewById(R.id.tv_tag8);
            // Listeners are attached once per inflated view. They read the map stored on the chip
            // at click time, so recycling a view needs no new listener.
            for (int i = 0; i < tv_tags.length; i++) {
                tv_tags[i].setOnClickListener(new onTagClickListener());
            }
        }
    }

    /**
     * Opens the tag list screen for a clicked chip, using the map stored as its tag by the tag-row
     * binders.
     */
    private class onTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The view is passed to NewGaUtils.doSendEvent before the tag is checked, so a chip
            // without a map tag still reaches that call.
            NewGaUtils.doSendEvent(v);
            if (v.getTag() instanceof Map) {
                Map map = (Map) v.getTag();
                if (map != null) {
                    // Five keys are read, each defaulting to "" when absent. The chip's value
                    // travels as the title extra, together with the fixed type "rs_list".
                    String key = "";
                    if (map.containsKey("key")) {
                        key = (String) map.get("key");
                    }
                    String value = "";
                    if (map.containsKey("value")) {
                        value = (String) map.get("value");
                    }
                    String field = "";
                    if (map.containsKey("field")) {
                        field = (String) map.get("field");
                    }
                    String tag_name = "";
                    if (map.containsKey("tag_name")) {
                        tag_name = (String) map.get("tag_name");
                    }
                    String ga_name = "";
                    if (map.containsKey("ga_name")) {
                        ga_name = (String) map.get("ga_name");
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "rs_list");
                    bundle.putString("key", key);
                    bundle.putString("field", field);
                    bundle.putString("title", value);
                    bundle.putString("tag_name", tag_name);
                    bundle.putString("ga_name", ga_name);
                    // The intent adds FLAG_ACTIVITY_NEW_TASK and targets NewHouseTagListActivity
                    // through mContext.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, NewHouseTagListActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }
    }

}
