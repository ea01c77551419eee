/*
 * Binds a mixed list of House records to adapter rows of eight kinds: plain listings, grouped
 * new-build projects, image ads, tag strips, tag recommendations, JSON-driven recommendations and
 * news carousels. getItemViewType maps each House's viewType string to a row type, and getView
 * sends the row to one instantiate method per type. Each of those methods inflates its layout only
 * when no recycled view is passed in, keeps a holder in the view's tag, and then rebinds every
 * widget from the House at that position. mapperItems builds those House objects from raw server
 * maps, and its is_ads value becomes the row type. Listing and ad rows register their ImageViews
 * in imgViewList so clearMemoryCache can release them later.
 */
package com.lanvavio.android.sale.adapter;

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
import com.lanvavio.android.house591.adapter.ListNewsListAdapter;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.dialog.BuildTagDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.TagTextView;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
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
 * 房屋列表适配器
 */
public class SaleHouseListAdapter extends BaseBaseAdapter<House> {

    /**
     * Row type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() - 1
     * (here 0..7), because the adapter keeps one recycle pool per id. A new type needs a new
     * constant and a larger count.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_BUILD = 1;
    private final int VIEW_TYPE_AD = 2;
    private final int VIEW_TYPE_URL = 3;
    private final int VIEW_TYPE_HOUSING_TAG = 4;
    private final int VIEW_TYPE_HOUSING_RECOMMEND = 5;
    private final int VIEW_TYPE_BUILD_RECOMMEND = 6;
    private final int VIEW_TYPE_NEWS = 7;
    private LayoutInflater mInflater;
    /**
     * Shared dialog for the close button on grouped new-build rows. It is built once in the
     * constructor with this adapter, and each click passes it the House taken from the button's
     * tag.
     */
    private BuildTagDialog mTagDialog;
    /**
     * Every distinct ImageView that has shown a listing photo or ad image. contains() is checked
     * before add, so a recycled ImageView is stored only once until clearMemoryCache empties the
     * list.
     */
    private List<ImageView> imgViewList = new ArrayList<>();
    /**
     * 已載入的物件編號，列表頁用來跨頁去重（請求第一頁時清空）
     */
    private List<String> strList = new ArrayList<>();

    /**
     * Returns the list itself rather than a copy, so callers add to and clear the adapter's own
     * list.
     */
    public List<String> getStrList() {
        return strList;
    }
    /**
     * Opened in the constructor. Its isRead result decides whether a listing title is drawn in the
     * read or unread colour.
     */
    private HouseDbHelper mDbHelper;

    /**
     * Widget cache for a plain listing row, stored as the tag of item_house_list_by_sale so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {

        public RelativeLayout image_layout;  //图层
        public TextView price;  //价格
        public TextView housePrice;      //楼层和单价
        public TextView address;  //小区地址
        public TextView tvLayout; //户型
        public TextView tvArea; //区域
        public TagTextView title;
        public ImageView photoSrc;
        public ImageView vr720; //图标 vr
        public ImageView isMvip;
        public ImageView isSift;
        public ImageView imgGoodHouse;
        public LinearLayout ly_must_see;
        public ImageView imgOnline;  //是否在线
        public TextView tv_price_unit;//单位

    }

    /**
     * Widget cache for ad and URL rows. Both types share the item_house_list_image layout.
     */
    private class ViewHolderAd {
        public ImageView ivPic;
        public TextView tvTitle;
    }

    /**
     * Widget cache for a news row. Its horizontal RecyclerView gets a new child adapter on every
     * bind.
     */
    private class ViewHolderNews {
        private RecyclerView rv_news;
        private TextView tv_news_title;

    }

    /**
     * Widget cache shared by the tag strip and tag recommendation rows. It holds exactly eight tag
     * TextViews, and each binder loops over indexes 0 to 7, so the layouts must contain all eight
     * ids.
     */
    private class ViewHolderTag {
        private LinearLayout ll_tag_build;
        private RelativeLayout rl_empty;
        private TextView[] tv_tags;

        public ViewHolderTag(View view) {
            ll_tag_build = view.findViewById(R.id.ll_tag_build);
            rl_empty = view.findViewById(R.id.rl_empty);
            tv_tags = new TextView[8];
            tv_tags[0] = view.findViewById(R.id.tv_tag1);
            tv_tags[1] = view.findViewById(R.id.tv_tag2);
            tv_tags[2] = view.findViewById(R.id.tv_tag3);
            tv_tags[3] = view.findViewById(R.id.tv_tag4);
            tv_tags[4] = view.findViewById(R.id.tv_tag5);
            tv_tags[5] = view.findViewById(R.id.tv_tag6);
            tv_tags[6] = view.findViewById(R.id.tv_tag7);
            tv_tags[7] = view.findViewById(R.id.tv_tag8);
            // Each listener is attached once, when the view is created. What a click does depends
            // only on the Map that the binder later stores in that TextView's tag, so recycling
            // needs no new listeners.
            for (int i = 0; i < tv_tags.length; i++) {
                tv_tags[i].setOnClickListener(new onTagClickListener());
            }
        }
    }

    /**
     * Widget cache for a grouped new-build row. It has four tag slots, each a container plus its
     * text, and a close button wired to mTagDialog.
     */
    private class ViewHolderBuilder {
        private View v_gap;
        private TextView tv_title;  //标题
        private ImageView iv_image_icon;  //图标
        private TextView tv_build_type;  //建案类型
        private TextView tv_area;//区域
        private TextView tv_room;//户型
        private TextView tv_address;  //地址
        private TextView tv_pre_house;
        private LinearLayout[] ll_tags;  //建案所有标签
        private TextView[] tv_tags;  //建案所有标签
        private TextView tv_price;  //价格
        private LinearLayout ll_close;
        private TextView tv_price_unit;//单位

        public ViewHolderBuilder(View view) {
            v_gap = view.findViewById(R.id.v_gap);
            iv_image_icon = view.findViewById(R.id.iv_image_icon);
            tv_pre_house = view.findViewById(R.id.tv_pre_house);
            tv_title = view.findViewById(R.id.title);
            tv_room = view.findViewById(R.id.tv_room);
            tv_area = view.findViewById(R.id.tv_area);
            tv_build_type = view.findViewById(R.id.build_type);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_unit = view.findViewById(R.id.price_unit);
            tv_address = view.findViewById(R.id.tv_address);
            ll_tags = new LinearLayout[4];
            tv_tags = new TextView[4];
            ll_tags[0] = view.findViewById(R.id.ll_tag_1);
            ll_tags[1] = view.findViewById(R.id.ll_tag_2);
            ll_tags[2] = view.findViewById(R.id.ll_tag_3);
            ll_tags[3] = view.findViewById(R.id.ll_tag_4);
            tv_tags[0] = view.findViewById(R.id.tv_tag_1);
            tv_tags[1] = view.findViewById(R.id.tv_tag_2);
            tv_tags[2] = view.findViewById(R.id.tv_tag_3);
            tv_tags[3] = view.findViewById(R.id.tv_tag_4);
            ll_close = view.findViewById(R.id.ll_close);
            // The House is read from the button's tag at click time, not captured here, because
            // instantiateNewHouseBuild sets that tag again on every bind. A recycled row therefore
            // acts on the House it currently shows.
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTagDialog != null)
                        mTagDialog.showDialog(view, (House) view.getTag());
                }
            });
        }
    }

    /**
     * Gets the inflater from the activity and creates the read-history helper and the tag dialog.
     * Every instantiate method relies on these three, so they must exist before getView runs.
     */
    public SaleHouseListAdapter(Activity activity) {
        super(activity);
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDbHelper = new HouseDbHelper(activity);
        mTagDialog = new BuildTagDialog(activity, this);
    }

    /**
     * 显示普通房屋
     */
    private View instantiateNormal(int position, View convertView, ViewGroup parent) {
        // Binds a plain listing. Every widget is set on both sides of each condition, because a
        // recycled convertView still carries the previous row's text, colours and visibility.
        ViewHolder holder = null;
        House newItem = mList.get(position);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_house_list_by_sale, null);

            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.tv_price_unit = (TextView) convertView.findViewById(R.id.price_unit);
            holder.image_layout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            holder.ly_must_see = convertView.findViewById(R.id.ly_must_see);
            holder.housePrice = convertView.findViewById(R.id.view_list_view_item);
            holder.address = convertView.findViewById(R.id.commAndAddress);
            holder.tvLayout = convertView.findViewById(R.id.tvLayout);
            holder.tvArea = convertView.findViewById(R.id.tv_area);
            holder.title = convertView.findViewById(R.id.title);
            holder.isMvip = (ImageView) convertView.findViewById(R.id.is_mvip);
            holder.isSift = (ImageView) convertView.findViewById(R.id.is_sift);
            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            holder.vr720 = (ImageView) convertView.findViewById(R.id.iv_vr720);
            holder.imgOnline = (ImageView) convertView.findViewById(R.id.img_online);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The total price and its unit are shown as separate strings. The unit sits in its own
        // TextView next to the price.
        holder.price.setText(newItem.getTotalprice());

        holder.tv_price_unit.setText(newItem.getTotalpriceUnit());

        holder.housePrice.setText(newItem.getHouseAreaPrice());

        // Section and community address are joined with a dash. For example, a section and an
        // address become "section—address".
        holder.address.setText(newItem.getHouseSection() + "—" + newItem.getCommunityAddr());
        holder.tvLayout.setText(newItem.getHouseLayoutStr());
        holder.tvArea.setText(newItem.getHouseAreaStr());

        // A good house title is passed with one leading space to setTagStartImage. Other titles
        // are set as plain text.
        if (newItem.getGoodeHouse().equals("1")) {
            holder.title.setTagStartImage(" " + newItem.getTitle());
        } else {
            holder.title.setText(newItem.getTitle());
        }

        // Badge choice: "1" shows only isMvip, "2" shows only isSift, and any other value hides
        // both. Both badges share one space and are never visible together.
        if (newItem.getIsMvip().equals("1")) {
            holder.isSift.setVisibility(View.GONE);
            holder.isMvip.setVisibility(View.VISIBLE);
        } else if (newItem.getIsMvip().equals("2")) {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.VISIBLE);
        } else {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.GONE);
        }
        //根據类型更新UI（房屋）
        if (newItem.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {

            // Price colour depends on the channel. A houseType equal to the "housing" entry of
            // Constants.CHANNEL_KEY_MAP gets price_housing, and every other type gets price_rent.
            ColorStateList csl = mActivity.getResources().getColorStateList(R.color.price_housing);
            holder.price.setTextColor(csl);
        } else { //租屋
            ColorStateList csl = mActivity.getResources().getColorStateList(R.color.price_rent);
            holder.price.setTextColor(csl);

        }
        String photoSrc = newItem.getPhotoSrc();
        // Glide failures are swallowed, so the row still appears with whatever image the view held
        // before. An empty photo URL shows the local no_photo placeholder.
        if (TextUtil.isNotNull(photoSrc)) {
            try {
                GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), photoSrc, holder.photoSrc);
            } catch (Throwable e) {
            }
        } else {
            holder.photoSrc.setImageResource(R.drawable.no_photo_80x60);
        }
        if (newItem.getGoodeHouse().equals("1")) {
            holder.ly_must_see.setVisibility(View.VISIBLE);
        } else {
            holder.ly_must_see.setVisibility(View.GONE);
        }

        // The overlay icon has a priority order. is_full "1" shows an animated VR icon, gold for
        // good houses and white otherwise. If is_full is not "1", is_video "1" shows the play
        // icon. With neither flag the overlay is hidden.
        if (newItem.getIs_full().equals("1")) {
            holder.vr720.setVisibility(View.VISIBLE);
            if (newItem.getGoodeHouse().equals("1")) {
                GlideUtil.INSTANCE.loadLocalGifImage(mActivity, R.drawable.icon_newhouse_vr_gold, R.drawable.no_photo_80x60, holder.vr720);
            } else {
                GlideUtil.INSTANCE.loadLocalGifImage(mActivity, R.drawable.icon_newhouse_vr_white, R.drawable.no_photo_80x60, holder.vr720);
            }
        } else if ("1".equals(newItem.getIs_video())) {
            holder.vr720.setVisibility(View.VISIBLE);
            holder.vr720.setImageResource(R.drawable.ic_news_video_play);
        } else {
            holder.vr720.setVisibility(View.GONE);
        }

        if (newItem.getIm_online().equals("1")) {
            holder.imgOnline.setVisibility(View.VISIBLE);
        } else {
            holder.imgOnline.setVisibility(View.GONE);
        }
        // This is the same House as newItem. It goes into the title's tag and into the
        // read-history lookup.
        House house = mList.get(position);
        holder.title.setTag(house);
        //訪問記錄
        if (mDbHelper.isRead(house)) {
            // Titles of listings already in the history database are drawn in grey (0xff888888),
            // the rest in dark grey (0xff333333).
            holder.title.setTextColor(0xff888888);
        } else {
            holder.title.setTextColor(0xff333333);
        }

        // Registers the photo view so clearMemoryCache can release its bitmap later.
        if (!imgViewList.contains(holder.photoSrc)) {
            imgViewList.add(holder.photoSrc);
        }

        return convertView;
    }

    /**
     * Sets the image and the background of every tracked ImageView to null, then empties the list.
     * Rows bound again afterwards register themselves anew. Any exception during the sweep is
     * ignored.
     */
    public void clearMemoryCache() {
        try {
            if (imgViewList != null) {
                for (int i = 0; i < imgViewList.size(); i++) {
                    ImageView iv = imgViewList.get(i);
                    if (iv != null) {
                        iv.setImageDrawable(null);
                        iv.setBackgroundDrawable(null);
                    }
                }
                imgViewList.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示聚合建案
     */
    private View instantiateNewHouseBuild(int position, View convertView, ViewGroup parent) {
        // Binds a grouped new-build project row from fields filled by mapperItems: title, address,
        // area, type, room, build type name, price and tags.
        ViewHolderBuilder holderBuilder;
        House house = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_newhouse_embed_list_by_sale, null);
            holderBuilder = new ViewHolderBuilder(convertView);
            convertView.setTag(holderBuilder);
        } else {
            holderBuilder = (ViewHolderBuilder) convertView.getTag();
        }
        String photoSrc = house.getPhotoSrc();
        if (TextUtil.isNotNull(photoSrc)) {
            try {
                GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), photoSrc, holderBuilder.iv_image_icon);
            } catch (Throwable e) {
            }
        } else {
            holderBuilder.iv_image_icon.setImageResource(R.drawable.no_photo_80x60);
        }

        // The tag is set on every bind, before the visibility check, so the dialog listener always
        // receives this row's House. The close button appears only when isShowBuild is "1", which
        // comes from the server's "is_show_close" key.
        holderBuilder.ll_close.setTag(house);
        if (house.getIsShowBuild().equals("1")) {
            holderBuilder.ll_close.setVisibility(View.VISIBLE);
        } else {
            holderBuilder.ll_close.setVisibility(View.GONE);
        }
        holderBuilder.tv_title.setText(house.getTitle());
        holderBuilder.tv_address.setText(house.getAddressNew());
        holderBuilder.tv_area.setText(house.getArea());
        holderBuilder.tv_build_type.setText(house.getNewHouseBuildType());

        // The separator before the room text is shown only when a room value exists, so an empty
        // room leaves no stray divider next to the area.
        if (!TextUtils.isEmpty(house.getRoom())) {
            holderBuilder.v_gap.setVisibility(View.VISIBLE);
            holderBuilder.tv_room.setText(house.getRoom());
        } else {
            holderBuilder.tv_room.setText("");
            holderBuilder.v_gap.setVisibility(View.GONE);
        }

        // build_type_name holds the server's "build_type" value, set in mapperItems. When it is
        // empty the label is hidden.
        String mSubstribeName = house.getBuild_type_name();
        if (!TextUtils.isEmpty(mSubstribeName)) {
            holderBuilder.tv_pre_house.setText(mSubstribeName);
            holderBuilder.tv_pre_house.setVisibility(View.VISIBLE);
        } else {
            holderBuilder.tv_pre_house.setVisibility(View.GONE);
        }

        // A price of "0" shows the unit as pending and clears tv_price. The house null check comes
        // after house was already dereferenced above.
        if (house != null && house.getPrice().equals("0")) {
            holderBuilder.tv_price.setText("");
            holderBuilder.tv_price_unit.setText("待定");
        } else {
            holderBuilder.tv_price.setText(house.getPrice());
            holderBuilder.tv_price_unit.setText(house.getPrice_unit());
        }

        // All four tag slots are hidden first. The loop below then reveals only the slots that
        // have non-empty text, so a recycled row with more tags loses its extra slots.
        for (int i = 0; i < holderBuilder.ll_tags.length; i++) {
            holderBuilder.ll_tags[i].setVisibility(View.GONE);
        }
        List<String> buildTagList = house.getBuild_tags();
        // At most four tags are shown (the ll_tags length). Extra tags are ignored, and slots
        // beyond the list's size stay hidden.
        if (buildTagList != null && buildTagList.size() > 0) {
            for (int i = 0; i < buildTagList.size(); i++) {
                if (i < holderBuilder.ll_tags.length) {
                    String tag = buildTagList.get(i);
                    // An empty tag hides its own slot but keeps its index. For example, tags ["A",
                    // "", "B"] fill slots 0 and 2 and leave slot 1 hidden.
                    if (!TextUtils.isEmpty(tag)) {
                        holderBuilder.tv_tags[i].setText(tag);
                        holderBuilder.ll_tags[i].setVisibility(View.VISIBLE);
                    } else {
                        holderBuilder.ll_tags[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    private class onTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The analytics event is sent for every click, before the tag is inspected, even when
            // the view's tag is not a Map.
            NewGaUtils.doSendEvent(view);
            // The Map was placed in the tag by instantiateTagBuild or instantiateTagRecommend. Any
            // key missing from it becomes an empty string in the extras.
            if (view.getTag() instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) view.getTag();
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
                    String tag_name = "";
                    if (map.containsKey("tag_name")) {
                        tag_name = map.get("tag_name");
                    }
                    String ga_name = "";
                    if (map.containsKey("ga_name")) {
                        ga_name = map.get("ga_name");
                    }
                    // Opens NewHouseTagListActivity in "rs_list" mode. The tag's "value", which is
                    // the text shown on the chip, becomes the screen title. key, field, tag_name
                    // and ga_name are passed through unchanged. FLAG_ACTIVITY_NEW_TASK is added
                    // before the start.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "rs_list");
                    bundle.putString("key", key);
                    bundle.putString("field", field);
                    bundle.putString("title", value);
                    bundle.putString("tag_name", tag_name);
                    bundle.putString("ga_name", ga_name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mActivity, NewHouseTagListActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    // Records the banner id for this entry point after the activity has been
                    // started.
                    BannerTracking.setBannerId(mActivity, "3194");
                }
            }
        }

    }

    /**
     * 建案标签
     */
    private View instantiateTagBuild(int position, View convertView) {
        // Binds the tag strip row. Up to eight of the House's housing tags are shown, one TextView
        // per Map in list order. If the House is null, the recycled view is returned unchanged.
        ViewHolderTag holderTag;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tag_build, null);
            holderTag = new ViewHolderTag(convertView);
            convertView.setTag(holderTag);
        } else {
            holderTag = (ViewHolderTag) convertView.getTag();
        }
        House house = mList.get(position);
        if (house != null) {
            List<Map<String, String>> mapList = house.getHousing_tags();
            if (mapList != null && mapList.size() > 0) {
                holderTag.ll_tag_build.setVisibility(View.VISIBLE);
                // Each of the eight slots is hidden first and shown again only when the list has
                // an entry at that index that is not null. For example, three maps show slots 0 to
                // 2 and hide slots 3 to 7.
                for (int i = 0; i < 8; i++) {
                    holderTag.tv_tags[i].setVisibility(View.GONE);
                    if (mapList.size() > i) {
                        Map<String, String> map = mapList.get(i);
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
                            // Each chip shows the Map's "value" and keeps the whole Map as its
                            // tag. onTagClickListener reads the Map from there on tap.
                            holderTag.tv_tags[i].setText(value);
                            holderTag.tv_tags[i].setVisibility(View.VISIBLE);
                            holderTag.tv_tags[i].setTag(map);
                        }
                    }
                }
            } else {
                // An empty or missing tag list hides the whole strip.
                holderTag.ll_tag_build.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Widget cache for the recommendation row in item_recommend_list: media badges, call count,
     * title, type, address, area and room, four tag slots plus a single-tag label, price, ad
     * marker and the clickable container.
     */
    private class ViewHolderBuild {
        private LinearLayout ll_guess;
        private ImageView iv_icon;
        private ImageView iv_video;
        private ImageView iv_full;
        private ImageView iv_sky;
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
        private ImageView iv_ad;
        private RelativeLayout rl_recommend;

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
            tv_tags[0] = view.findViewById(R.id.tv_tag_1);
            tv_tags[1] = view.findViewById(R.id.tv_tag_2);
            tv_tags[2] = view.findViewById(R.id.tv_tag_3);
            tv_tags[3] = view.findViewById(R.id.tv_tag_4);
            tv_build_tag = (TextView) view.findViewById(R.id.tv_build_tag);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) view.findViewById(R.id.price_unit);
            iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
            rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        }
    }

    /**
     * 房屋推薦
     */

    private View instantiateBuildRecom(int position, View rowView) {
        // Binds a recommendation row from the House's raw JSONObject, not from its typed fields. A
        // House without JSON leaves the recycled view as it was.
        ViewHolderBuild holderBuild;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.item_recommend_list, null);
            holderBuild = new ViewHolderBuild(rowView);
            rowView.setTag(holderBuild);
        } else {
            holderBuild = (ViewHolderBuild) rowView.getTag();
        }
        House news = mList.get(position);
        if (news != null && news.getJsonObject() != null) {
            JSONObject json = news.getJsonObject();
            if (null == json) return rowView;

            // The "guess" header is shown only on the row whose JSON "index" is "0", so it appears
            // above the first recommendation.
            if (JSONAnalyze.getJSONValue(json, "index").equals("0")) {
                holderBuild.ll_guess.setVisibility(View.VISIBLE);
            } else {
                holderBuild.ll_guess.setVisibility(View.GONE);
            }

            String photo_src;
            // A non-null "build_id" marks a new-build project. It takes its image from "cover" and
            // shows video, sky and 720 badges plus a call count. Other entries are listings: they
            // take "photo_src", hide all badges and the call count, and use "title" in place of
            // "build_name".
            if (!json.isNull("build_id")) {
                photo_src = JSONAnalyze.getJSONValue(json, "cover");
                String is720 = JSONAnalyze.getJSONValue(json, "is_full_720");
                String isSky = JSONAnalyze.getJSONValue(json, "is_full_sky");
                String isVideo = JSONAnalyze.getJSONValue(json, "is_video");

                if (!TextUtils.isEmpty(isVideo) && isVideo.equals("1")) {
                    // 设置播放
                    holderBuild.iv_video.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_video, holderBuild.iv_video);
                } else {
                    holderBuild.iv_video.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(isSky) && isSky.equals("1")) {
                    holderBuild.iv_sky.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_sky, holderBuild.iv_sky);
                } else {
                    holderBuild.iv_sky.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(is720) && is720.equals("1")) {
                    holderBuild.iv_full.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mActivity, R.drawable.icon_720, holderBuild.iv_full);
                } else {
                    holderBuild.iv_full.setVisibility(View.GONE);
                }
                //tel
                String tel_num = JSONAnalyze.getJSONValue(json, "tel_num");
                // A missing "tel_num" hides the call counter. Otherwise the count is shown with
                // the 通 suffix, so "12" is shown as "12通".
                if (TextUtils.isEmpty(tel_num)) {
                    holderBuild.tv_tel.setText("0通");
                    holderBuild.ll_tel.setVisibility(View.GONE);
                } else {
                    holderBuild.tv_tel.setText(tel_num + "通");
                    holderBuild.ll_tel.setVisibility(View.VISIBLE);
                }

                //title
                holderBuild.tv_title.setText(JSONAnalyze.getJSONValue(json, "build_name").trim());
            } else {
                photo_src = JSONAnalyze.getJSONValue(json, "photo_src");
                holderBuild.iv_video.setVisibility(View.GONE);
                holderBuild.iv_sky.setVisibility(View.GONE);
                holderBuild.iv_full.setVisibility(View.GONE);
                holderBuild.ll_tel.setVisibility(View.GONE);
                holderBuild.tv_title.setText(JSONAnalyze.getJSONValue(json, "title").trim());
            }

            GlideUtil.INSTANCE.loadImage(mActivity.getApplicationContext(), photo_src, holderBuild.iv_icon);
            //type
            holderBuild.tv_build_type.setText(JSONAnalyze.getJSONValue(json, "build_type"));
            //open_box
            String ownerid = JSONAnalyze.getJSONValue(json, "is_article");
            // The open-box marker depends on the JSON "is_article" flag, not on an owner id.
            if (!TextUtils.isEmpty(ownerid) && ownerid.equals("1")) {
                holderBuild.ll_open_box.setVisibility(View.VISIBLE);
            } else {
                holderBuild.ll_open_box.setVisibility(View.GONE);
            }
            //address
            holderBuild.tv_address.setText(JSONAnalyze.getJSONValue(json, "address").trim());
            //area
            String area = JSONAnalyze.getJSONValue(json, "area");
            String room = JSONAnalyze.getJSONValue(json, "room");
            // The separator between area and room is shown only when both are non-empty. Each
            // TextView still receives its own value, even an empty one.
            if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(room)) {
                holderBuild.v_gap.setVisibility(View.VISIBLE);
            } else {
                holderBuild.v_gap.setVisibility(View.GONE);
            }
            holderBuild.tv_area.setText(area);
            holderBuild.tv_room.setText(room);
            //tags
            JSONObject jsonTag = JSONAnalyze.getJSONObject(json, "tag");
            String tagType = JSONAnalyze.getJSONValue(jsonTag, "tag_type");
            JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonTag, "tag");
            // tag_type "5" shows up to four tags in the scrolling row. Any other type shows a
            // single tag label and hides the scrolling row.
            if (tagType.equals("5")) {
                // 所有建案標签
                for (int i = 0; i < holderBuild.tv_tags.length; i++) {
                    holderBuild.ll_tags[i].setVisibility(View.GONE);
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    // num counts only the slots filled so far, so empty entries are skipped
                    // without leaving gaps. For example, ["A", "", "B", "C", "D", "E"] fills slots
                    // 0 to 3 with A, B, C and D, and E is dropped.
                    int num = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String tag = JSONAnalyze.getJSONValue(jsonArray, i);
                        if (!TextUtils.isEmpty(tag) && num < holderBuild.tv_tags.length && num < holderBuild.ll_tags.length) {
                            holderBuild.tv_tags[num].setText(tag);
                            holderBuild.tv_tags[num].setTextColor(Color.parseColor("#95abc2"));
                            holderBuild.tv_tags[num].setBackgroundColor(Color.parseColor("#f2f6fa"));
                            holderBuild.ll_tags[num].setVisibility(View.VISIBLE);
                            holderBuild.ll_tags[num].setBackgroundColor(Color.parseColor("#f2f6fa"));
                            num++;
                        }
                    }
                }
                holderBuild.hsv_tags.setVisibility(View.VISIBLE);
                holderBuild.tv_build_tag.setVisibility(View.GONE);
            } else {
                // 一个建案标签
                holderBuild.tv_build_tag.setText("");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // With a single build tag, the last non-empty tag in the array wins. If none
                    // is found, the text stays empty and the tag is hidden below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String tag = JSONAnalyze.getJSONValue(jsonArray, i);
                        if (!TextUtils.isEmpty(tag)) {
                            holderBuild.tv_build_tag.setText(tag);
                        }
                    }
                }
                // 按标签类型设置背景色
                if (tagType.equals("1")) {
                    holderBuild.tv_build_tag.setBackgroundColor(Color.parseColor("#f2ab41"));
                } else if (tagType.equals("2")) {
                    holderBuild.tv_build_tag.setBackgroundColor(Color.parseColor("#62b461"));
                } else if (tagType.equals("3")) {
                    holderBuild.tv_build_tag.setBackgroundColor(Color.parseColor("#8594e5"));
                }
                holderBuild.hsv_tags.setVisibility(View.GONE);
                // The label's visibility is decided from its final text, so an array holding no
                // non-empty tag leaves the label hidden.
                if (TextUtils.isEmpty(holderBuild.tv_build_tag.getText().toString())) {
                    holderBuild.tv_build_tag.setVisibility(View.GONE);
                } else {
                    holderBuild.tv_build_tag.setVisibility(View.VISIBLE);
                }
            }
            //price
            holderBuild.tv_price.setText(JSONAnalyze.getJSONValue(json, "price"));
            holderBuild.tv_price_unit.setText(JSONAnalyze.getJSONValue(json, "price_unit"));
            //ad
            if (JSONAnalyze.getJSONValue(json, "is_ads").equals("1")) {
                holderBuild.iv_ad.setVisibility(View.VISIBLE);
            } else {
                holderBuild.iv_ad.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so that it captures this row's json. Reusing one
            // listener would open the item shown before recycling.
            holderBuild.rl_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != json) {
                        // New-build projects open NewHouseDetailPlusActivity with the build id as
                        // both post_id and the House code. Listings are routed by their id: an id
                        // containing "R" opens the rent detail with resource 22. Otherwise an id
                        // containing "S" opens the sale detail. Because "R" is tested first, an id
                        // containing both letters opens the rent detail. Any other id does
                        // nothing.
                        if (!json.isNull("build_id")) {
                            String bid = JSONAnalyze.getJSONValue(json, "build_id");
                            if (TextUtil.isNotNull(bid)) {
                                Intent intent = new Intent(mActivity, NewHouseDetailPlusActivity.class);
                                Bundle bundle = new Bundle();
                                House house = new House();
                                house.setHouseCode(bid);
                                bundle.putString("post_id", bid);
                                bundle.putSerializable("house", house);
                                intent.putExtras(bundle);
                                mActivity.startActivity(intent);
                                BannerTracking.setBannerId(mActivity, "3213");
                            }
                        } else {
                            String houseid = JSONAnalyze.getJSONValue(json, "houseid");
                            if (TextUtil.isNotNull(houseid)) {
                                if (houseid.contains("R")) {
                                    Intent intent = new Intent(mActivity, RentDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(houseid);
                                    bundle.putSerializable("house", house);
                                    bundle.putInt("resource", 22);
                                    intent.putExtras(bundle);
                                    intent.putExtra("post_id", house.getHousePostId());
                                    mActivity.startActivity(intent);
                                } else if (houseid.contains("S")) {
                                    Intent intent = new Intent(mActivity, SaleHouseDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    House house = new House();
                                    house.setHouseCode(houseid);
                                    bundle.putSerializable("house", house);
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                }
                            }

                        }
                    }
                }
            });

        }
        return rowView;
    }

    /**
     * 推荐建案标签
     */
    private View instantiateTagRecommend(int position, View convertView) {
        // Binds a tag recommendation row in the same way as instantiateTagBuild, but with the
        // item_sale_build_recommend layout and an extra empty-result panel.
        ViewHolderTag holderTag;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sale_build_recommend, null);
            holderTag = new ViewHolderTag(convertView);
            convertView.setTag(holderTag);
        } else {
            holderTag = (ViewHolderTag) convertView.getTag();
        }
        House house = mList.get(position);
        if (house != null) {
            List<Map<String, String>> mapList = house.getHousing_tags();
            if (mapList != null && mapList.size() > 0) {
                holderTag.ll_tag_build.setVisibility(View.VISIBLE);
                for (int i = 0; i < 8; i++) {
                    holderTag.tv_tags[i].setVisibility(View.GONE);
                    if (mapList.size() > i) {
                        Map<String, String> map = mapList.get(i);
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
                            holderTag.tv_tags[i].setText(value);
                            holderTag.tv_tags[i].setVisibility(View.VISIBLE);
                            holderTag.tv_tags[i].setTag(map);
                        }
                    }
                }
                // The empty panel is shown when list_size is "0". It is toggled only while the tag
                // list is non-empty, so with no tags it keeps its recycled state.
                if (house.getList_size().equals("0")) {
                    holderTag.rl_empty.setVisibility(View.VISIBLE);
                } else {
                    holderTag.rl_empty.setVisibility(View.GONE);
                }
            } else {
                holderTag.ll_tag_build.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 新闻
     */
    private View instantiateNews(final int position, View view, ViewGroup parent) {

        // Binds a news carousel. The horizontal layout manager is attached only when the view is
        // created, and each bind attaches a new ListNewsListAdapter for this row's news list.
        final ViewHolderNews holder;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_sale_news_list, null);
            holder = new ViewHolderNews();
            holder.rv_news = view.findViewById(R.id.rv_news);
            holder.tv_news_title = view.findViewById(R.id.tv_news_title);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_news.setLayoutManager(linearLayoutManager);

            view.setTag(holder);
        } else {
            holder = (ViewHolderNews) view.getTag();
        }
        // The bounds check and the catch-all keep a failed bind from breaking the list, but the
        // row then keeps its recycled content.
        if (mList != null) {
            if (mList.size() > position) {
                try {
                    House house = mList.get(position);
                    // An empty title clears the title text.
                    if (!TextUtils.isEmpty(house.getTitle())) {
                        holder.tv_news_title.setText(house.getTitle());
                    } else {
                        holder.tv_news_title.setText("");
                    }
                    // The child adapter gets this adapter, the House, the "sale" channel and the
                    // one-based row number as a string. For example, position 4 is passed as "5".
                    ListNewsListAdapter adapter = new ListNewsListAdapter(mActivity, this, house, "sale", "" + (position + 1));
                    holder.rv_news.setAdapter(adapter);
                    adapter.setList(house.getNewsList());
                    adapter.notifyDataSetChanged();
                } catch (Exception error) {
                }
            }
        }
        return view;
    }

    /**
     * 推广图片
     */
    private View instantiateAd(int position, View view, ViewGroup parent) {
        // Binds an ad or URL image row. The House goes into the title's tag and the image URL into
        // the picture's tag, and the picture is registered for clearMemoryCache.
        SaleHouseListAdapter.ViewHolderAd holder = null;
        House ad;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_house_list_image, null);
            holder = new SaleHouseListAdapter.ViewHolderAd();
            holder.ivPic = view.findViewById(R.id.iv_item_house_list2);
            holder.tvTitle = view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (SaleHouseListAdapter.ViewHolderAd) view.getTag();
        }

        ad = mList.get(position);
        holder.tvTitle.setTag(ad);
        String url = ad.getPhotoSrc();

        // An empty URL shows the no_photo placeholder. Unlike the listing rows, Glide here gets
        // the activity rather than the application context and is not wrapped in a try.
        if (TextUtil.isNotNull(url)) {
            holder.ivPic.setTag(url);
            GlideUtil.INSTANCE.loadImage(mActivity, url, holder.ivPic);
        } else {
            holder.ivPic.setImageResource(R.drawable.no_photo_80x60);
        }
        if (!imgViewList.contains(holder.ivPic)) {
            imgViewList.add(holder.ivPic);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType strings "1" to "7" map to types 1 to 7. Any other value, including null or the
        // "0" that mapperItems uses by default, gives a plain listing row.
        if ("1".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_BUILD;//聚合建案
        } else if ("2".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_AD;//推广 url图片
        } else if ("3".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_URL;
        } else if ("4".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_HOUSING_TAG;
        } else if ("5".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_HOUSING_RECOMMEND;
        } else if ("6".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_BUILD_RECOMMEND;//售房版房屋推荐
        } else if ("7".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_NEWS;//新闻
        }

        return VIEW_TYPE_NORMAL;//普通房屋
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type ids (0 to 7). A smaller value would let
        // getItemViewType return an id outside the recycle pools.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each type id goes to its binder. AD and URL rows share instantiateAd but stay in
        // separate recycle pools because their type ids differ.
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
        } else if ((getItemViewType(position) == VIEW_TYPE_AD) || (getItemViewType(position) == VIEW_TYPE_URL)) {
            return instantiateAd(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_NEWS) {
            return instantiateNews(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * 将原始数据转换为房屋列表
     */
    public List<House> mapperItems(List<HashMap<String, Object>> json) {
        // Builds one House per raw map. Any absent key gets a default: usually "", "0" for
        // is_mvip, is_ads and is_show_close, and "-1" for ownerid. The server's "is_ads" becomes
        // the row type that getItemViewType reads.
        List<House> itemList = new ArrayList<House>();
        // A null or empty input gives an empty list, never null.
        if (json == null || json.size() <= 0)
            return itemList;

        // Values are cast directly to String or ArrayList. If a value has another type, the
        // exception ends the loop, and the maps already converted are still returned.
        try {
            for (int i = 0; i < json.size(); i++) {
                HashMap<String, Object> houseObject = json.get(i);
                House item = new House();

                item.setBid(houseObject.containsKey("bid") ? (String) houseObject.get("bid") : "");
                item.setHouseCode(houseObject.containsKey("houseid") ? (String) houseObject.get("houseid") : "");
                item.setTitle(houseObject.containsKey("title") ? (String) houseObject.get("title") : "");
                item.setPrice(houseObject.containsKey("price") ? (String) houseObject.get("price") : "");
                item.setArea(houseObject.containsKey("area") ? (String) houseObject.get("area") : "");
                item.setBuild_type_name(houseObject.containsKey("build_type") ? (String) houseObject.get("build_type") : "");
                item.setAddress(houseObject.containsKey("address") ? (String) houseObject.get("address") : "");
                item.setIsMvip(houseObject.containsKey("is_mvip") ? (String) houseObject.get("is_mvip") : "0");
                item.setOwnerid(houseObject.containsKey("ownerid") ? (String) houseObject.get("ownerid") : "-1");
                item.setViewType(houseObject.containsKey("is_ads") ? (String) houseObject.get("is_ads") : "0");
                item.setIsShowBuild(houseObject.containsKey("is_show_close") ? (String) houseObject.get("is_show_close") : "0");
                item.setPhotoSrc(houseObject.containsKey("photo_src") ? (String) houseObject.get("photo_src") : "");
                item.setIm_online(houseObject.containsKey("im_online") ? (String) houseObject.get("im_online") : "");
                item.setIs_full(houseObject.containsKey("is_full") ? (String) houseObject.get("is_full") : "");
                item.setIs_video(houseObject.containsKey("is_video") ? (String) houseObject.get("is_video") : "");
                // Every mapped House is marked for refresh.
                item.setRefresh(true);
                item.setPrice_unit(houseObject.containsKey("price_unit") ? (String) houseObject.get("price_unit") : "");
                item.setRoom(houseObject.containsKey("room") ? (String) houseObject.get("room") : "");
                // A missing "tag" gives an empty list, so instantiateNewHouseBuild skips its tag
                // loop and all tag rows stay hidden.
                item.setBuild_tags(houseObject.containsKey("tag") ? (ArrayList<String>) houseObject.get("tag") : new ArrayList<String>());

                // Items are added in input order, so list positions follow the server's order.
                itemList.add(item);
            }
        } catch (Exception error) {
        }

        return itemList;

    }
}
