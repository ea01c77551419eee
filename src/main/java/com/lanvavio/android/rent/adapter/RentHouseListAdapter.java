/*
 * Adapts a list of House records into rows for a list view, choosing one of four row layouts
 * (normal listing, horizontal news strip, social-housing banner, image ad) from each record's
 * view-type string. getView asks getItemViewType for the row kind and hands off to the matching
 * instantiate method, and each of these reuses the convertView holder pattern. Normal rows record
 * their photo ImageViews in a shared list, and clearMemoryCache later blanks and forgets those
 * views. mapperItems turns raw response maps into House objects, and its defaults supply the "0"
 * or "" flag values the bind methods compare against.
 */
package com.lanvavio.android.rent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.ListNewsListAdapter;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.database.HouseDbHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.view.TagTextView;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RentHouseListAdapter extends BaseBaseAdapter<House> {

    private LayoutInflater mInflater;

    private HouseDbHelper mDbHelper;
    /**
     * The four type values must stay within 0..3, because ListView requires every getItemViewType
     * result to be below getViewTypeCount, which returns 4.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_NEWS = 1;
    private final int VIEW_SOCIAL_HOUSE = 2;//社区住宅
    private final int VIEW_IMAGE_AD = 3;//图片广告
    /**
     * Each distinct photo ImageView bound by a normal row, kept so clearMemoryCache can release
     * their drawables; ad and social-housing rows are not added.
     */
    private List<ImageView> imgViewList = new ArrayList<>();
    /**
     * 已載入的物件編號，列表頁用來跨頁去重（請求第一頁時清空）
     */
    private List<String> strList = new ArrayList<>();

    public List<String> getStrList() {
        return strList;
    }

    public RentHouseListAdapter(Activity ctx) {
        super(ctx);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Used only to check whether a listing was already read, which greys its title.
        mDbHelper = new HouseDbHelper(mContext);
    }

    /**
     * @description 图片广告
     */
    private View instantiateImageAd(int position, View convertView, ViewGroup parent) {
        ViewHolderAd holder;
        House house = this.mList.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout params are not applied from
            // the list.
            convertView = mInflater.inflate(R.layout.item_rent_house_list_imgad, null);
            holder = new ViewHolderAd();
            holder.iv_img_ad = convertView.findViewById(R.id.iv_img_ad);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderAd) convertView.getTag();
        }
        // Without a backup ad the image view is left as it is, which on a recycled row means the
        // previous image stays.
        if (house.getBackupAd() != null) {
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(),house.getBackupAd().getImg(),R.drawable.ic_home_ad,holder.iv_img_ad);
        }
        return convertView;
    }

    private class ViewHolderAd{
        private RoundRectImageView iv_img_ad;
    }

    /**
     * @description 新闻
     */
    private View instantiateNews(int position, View convertView, ViewGroup parent) {
        ViewHolderNews holder;
        House house;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_news_list, null);
            holder = new ViewHolderNews();
            holder.rv_news = convertView.findViewById(R.id.rv_news);
            holder.tv_news_title = convertView.findViewById(R.id.tv_news_title);

            // The horizontal layout manager is attached once, when the view is inflated; recycled
            // news rows keep it and only get a fresh adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_news.setLayoutManager(linearLayoutManager);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderNews) convertView.getTag();
        }
        // Guards the position against the list size, and any exception while binding leaves the
        // row with whatever it last showed.
        if (this.mList != null && this.mList.size() > position) {
            try {
                house = this.mList.get(position);
                if (!TextUtils.isEmpty(house.getTitle())) {
                    holder.tv_news_title.setText(house.getTitle());
                }

                // A new news adapter is built on every bind, given this adapter, the record, the
                // channel "rent" and the 1-based position as text, e.g. position 4 gives "5".
                ListNewsListAdapter newsListAdapter = new ListNewsListAdapter(mContext, this,house, "rent", ((position + 1) + ""));
                holder.rv_news.setAdapter(newsListAdapter);
                newsListAdapter.setList(house.getNewsList());
                newsListAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }
        return convertView;
    }

    private class ViewHolderNews{
        private RecyclerView rv_news;
        private TextView tv_news_title;
    }

    /**
     * @description 普通布局
     */
    private View instantiateNormal(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        House house = this.mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_list, null);
            holder = new ViewHolder();
            holder.price = convertView.findViewById(R.id.price);
            holder.area = convertView.findViewById(R.id.view_list_view_item);
            holder.address = convertView.findViewById(R.id.commAndAddress);
            holder.title = convertView.findViewById(R.id.title);
            holder.isMvip = (ImageView) convertView.findViewById(R.id.is_mvip);
            holder.isSift = (ImageView) convertView.findViewById(R.id.is_sift);
            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            holder.imgOnline = (ImageView) convertView.findViewById(R.id.img_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Plain text is set first; the title is set again below when a social-housing flag is
        // present.
        holder.price.setText(house.getPrice());
        holder.area.setText(house.getArea());
        holder.address.setText(house.getAddress());
        holder.title.setText(house.getTitle());
        // A flag of "1" adds a "社會住宅" tag before the title, any other non-null value shows the
        // plain title, and null keeps the text set above.
        if (house.getSocialHouse() != null) {
            if (house.getSocialHouse().equals("1")) {
                holder.title.setSingleTagAndContent("社會住宅", house.getTitle());
            } else {
                holder.title.setText(house.getTitle());
            }
        }
        // Both badges are set on every bind because views are recycled: "1" shows only the mvip
        // badge, "2" shows only the sift badge, and anything else hides both; mapperItems defaults
        // this flag to "0".
        if (house.getIsMvip().equals("1")) {
            holder.isSift.setVisibility(View.GONE);
            holder.isMvip.setVisibility(View.VISIBLE);
        } else if (house.getIsMvip().equals("2")) {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.VISIBLE);
        } else {
            holder.isMvip.setVisibility(View.GONE);
            holder.isSift.setVisibility(View.GONE);
        }
        // The price colour depends on whether the house type equals the channel value mapped under
        // "housing"; every other type gets the rent colour.
        if (house.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            @SuppressLint("ResourceType") ColorStateList csl = mContext.getResources().getColorStateList(R.color.price_housing);
            holder.price.setTextColor(csl);
        } else {
            @SuppressLint("ResourceType") ColorStateList csl = mContext.getResources().getColorStateList(R.color.price_rent);
            holder.price.setTextColor(csl);
        }

        String photoSrc = house.getPhotoSrc();
        // A load failure is swallowed and leaves the view untouched, and an empty source shows the
        // no-photo drawable.
        if (TextUtil.isNotNull(photoSrc)) {
            try {
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.photoSrc);
            } catch (Throwable ignored) {
            }
        } else {
            holder.photoSrc.setImageResource(R.drawable.no_photo_80x60);
        }

        // Only "1" shows the online icon; mapperItems defaults this flag to "".
        if (house.getIm_online().equals("1")) {
            holder.imgOnline.setVisibility(View.VISIBLE);
        } else {
            holder.imgOnline.setVisibility(View.GONE);
        }

        // This is the same element as house; it is stored as the title's tag alongside the
        // read-state colour.
        House mHouse = mList.get(position);
        holder.title.setTag(mHouse);
        if (mDbHelper.isRead(mHouse)) {
            holder.title.setTextColor(Color.GRAY);
        } else {
            // 0xff333333 is fully opaque dark grey, the colour for unread titles.
            holder.title.setTextColor(0xff333333);
        }

        // Recycled rows rebind the same ImageView, so the contains check keeps each view listed
        // once.
        if (!imgViewList.contains(holder.photoSrc)) {
            imgViewList.add(holder.photoSrc);
        }
        return convertView;
    }

    /**
     * Shared by normal and social-housing rows, though social-housing rows fill only photoSrc.
     */
    private class ViewHolder{
        public TextView price;
        public TextView area;
        public TextView address;
        public TagTextView title;
        public ImageView isMvip;
        public ImageView isSift;
        public ImageView imgOnline;
        public ImageView photoSrc;
    }


    /**
     * @description 社区住宅
     */
    private View instantiateSocailHouse(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        House house = this.mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_socailhouse, null);
            holder = new ViewHolder();
            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image loads only when the entrance flag is "1", and it comes from getImage rather
        // than getPhotoSrc.
        if (house.getSocialHouseEntrance().equals("1")) {
            String photoSrc = house.getImage();
            if (TextUtil.isNotNull(photoSrc)) {
                try {
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), photoSrc, holder.photoSrc);
                } catch (Throwable ignored) {
                }
            } else {
                holder.photoSrc.setImageResource(R.drawable.no_photo_80x60);
            }
        }
        return convertView;
    }

    /**
     * Clears both image and background drawables of every tracked view and then empties the list;
     * views bound afterwards are tracked again.
     */
    public void clearMemoryCache() {
        try {
            if (imgViewList != null) {
                for (int i = 0; i < imgViewList.size(); i++) {
                    final ImageView imageView = imgViewList.get(i);
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundDrawable(null);
                    }
                }
                imgViewList.clear();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The literal goes first in equals, so a null view type falls through to the normal row:
        // "1" is news, "2" social housing, "3" image ad, and anything else is normal.
        if ("1".equals(mList.get(position).getViewType())) {
            return VIEW_TYPE_NEWS;
        } else if ("2".equals(mList.get(position).getViewType())) {
            return VIEW_SOCIAL_HOUSE;
        } else if ("3".equals(mList.get(position).getViewType())) {
            return VIEW_IMAGE_AD;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType returns only the four constants, so one of these branches is always
        // taken.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            View view = instantiateNormal(position, convertView, parent);
            return view;
        } else if (getItemViewType(position) == VIEW_TYPE_NEWS) {
            return instantiateNews(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_SOCIAL_HOUSE) {
            return instantiateSocailHouse(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_IMAGE_AD) {
            return instantiateImageAd(position,convertView,parent);
        }
        return convertView;
    }

    /**
     * Null or empty input gives an empty list. The try block wraps the whole loop, so a failing
     * cast stops mapping and returns the houses built up to that point.
     */
    public List<House> mapperItems(List<HashMap<String, Object>> items) {
        List<House> houseList = new ArrayList<>();
        if (items == null || items.size() <= 0) {
            return houseList;
        }
        try {
            for (int i = 0; i < items.size(); i++) {
                HashMap<String, Object> maps = null;
                maps = items.get(i);
                House house = new House();
                // Each absent key falls back to a default; a key that is present is cast straight
                // to String.
                house.setBid(maps.containsKey("bid") ? (String) maps.get("bid") : "");
                house.setHouseCode(maps.containsKey("houseid") ? (String) maps.get("houseid") : "");
                house.setTitle(maps.containsKey("title") ? (String) maps.get("title") : "");
                house.setPrice(maps.containsKey("price") ? (String) maps.get("price") : "");
                house.setArea(maps.containsKey("area") ? (String) maps.get("area") : "");
                house.setBuild_type_name(maps.containsKey("build_type") ? (String) maps.get("build_type") : "");
                house.setAddress(maps.containsKey("address") ? (String) maps.get("address") : "");
                house.setIsMvip(maps.containsKey("is_mvip") ? (String) maps.get("is_mvip") : "0");
                house.setOwnerid(maps.containsKey("ownerid") ? (String) maps.get("ownerid") : "-1");
                // The "is_ads" value becomes the view type, e.g. "3" makes getItemViewType return
                // the image-ad row.
                house.setViewType(maps.containsKey("is_ads") ? (String) maps.get("is_ads") : "0");
                house.setIsShowBuild(maps.containsKey("is_show_close") ? (String) maps.get("is_show_close") : "0");
                house.setPhotoSrc(maps.containsKey("photo_src") ? (String) maps.get("photo_src") : "");
                house.setIm_online(maps.containsKey("im_online") ? (String) maps.get("im_online") : "");
                house.setRefresh(true);
                // The unit is kept apart from the price set from "price" a few lines up; "" when
                // that key is absent.
                house.setPrice_unit(maps.containsKey("price_unit") ? (String) maps.get("price_unit") : "");
                house.setRoom(maps.containsKey("room") ? (String) maps.get("room") : "");
                // The "tag" entry is cast to an ArrayList, and an empty list is used when it is
                // absent.
                house.setBuild_tags(maps.containsKey("tag") ? (ArrayList) maps.get("tag") : new ArrayList<>());
                houseList.add(house);
            }
        } catch (Exception ignored) {
        }
        return houseList;
    }
}
