/*
 * Backs a list view with BaseAdapter, choosing one of five row layouts for each NewHouseList entry
 * by checking, in order, whether its house list, news list, ad list or bate ad list is non-empty,
 * and falling back to a plain house row. getView sends each position to an instantiate method for
 * its type; each method reuses the holder tagged on a recycled view and binds the entry's fields.
 * Rows with a house list keep their horizontal scroll offset in mapPosition, keyed by position,
 * and report ad impressions through sendHouseCount as cells scroll into view. Close buttons remove
 * an entry: shiftHousePosition re-keys the saved offsets first, then the entry leaves mList and
 * notifyDataSetChanged redraws the list. Advert rows send taps either to NewHouseDetailActivity or
 * to a bottom phone dialog, and the read-state helper opened in the constructor is released by
 * closeDB.
 */
package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.ListNewsListAdapter;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.NewhouseAdRemarkLayout;
import com.lanvavio.android.house591.view.TagTextView;
import com.lanvavio.android.house591.view.ratingbar.CustomRatingBar;
import com.lanvavio.android.house591.widget.HorizontalCusTomScrollView;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.lanvavio.android.newhouse.database.HaveReadDbHelper;
import com.lanvavio.android.newhouse.model.ListAdBean;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.android.util.ScreenSize;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHouseListAdapter extends BaseAdapter {

    /**
     * Entries in display order. setmList stores the caller's list reference without copying it, so
     * the remove calls in the close handlers change that same list.
     */
    private List<NewHouseList> mList;
    /**
     * Kept as an Activity rather than a plain Context because sendHouseCount calls
     * getWindowManager on it and the click handlers call startActivity on it.
     */
    private Activity mContext;
    /**
     * Created once per adapter. instantiateNormal asks it whether a house id has been read,
     * addHaveRead records one, and closeDB releases it.
     */
    private HaveReadDbHelper readDbHelper;
    /**
     * Horizontal scroll offsets of house-list rows in pixels, keyed by the row position written as
     * a decimal string. For example, row 3 scrolled to x = 420 is stored as "3" -> 420;
     * instantiateBuild reads the value back when that position is bound again.
     */
    private Map<String, Integer> mapPosition;
    /**
     * Set to the ll_close panel of whichever house-list row instantiateBuild bound last, on both
     * the inflate and the reuse path; setRefresh hides only that panel.
     */
    private LinearLayout llclose;

    /**
     * The list starts empty, so getCount returns 0 until setmList supplies entries.
     */
    public NewHouseListAdapter(Activity mContext) {
        super();
        this.mContext = mContext;
        this.mList = new ArrayList<>();
        readDbHelper = new HaveReadDbHelper(this.mContext);
        mapPosition = new HashMap<>();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw. A null
     * list is accepted, and getCount then reports 0.
     */
    public void setmList(List<NewHouseList> mList) {
        this.mList = mList;
    }

    public List<NewHouseList> getList() {
        return mList;
    }

    /**
     * The five row types. Their values 0 to 4 must stay below getViewTypeCount, because the
     * recycler keys its pools of reusable views by type.
     */
    private final int ITEM_TYPE_NORMAL = 0;//正常布局
    private final int ITEM_TYPE_BUILD = 1;//建案布局
    private final int ITEM_TYPE_NEWS = 2;//新聞布局
    private final int ITEM_TYPE_AD = 3;//广告布局
    private final int ITEM_TYPE_ADVERT_AD = 4;//新的广告布局
    private int itemTotal = 0;

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    /**
     * Decides the layout from which sublist is non-empty, in the fixed order house list, news
     * list, ad list, bate ad list. For example, an entry with both a non-empty house list and a
     * non-empty ad list is drawn as a house-list row. A position past the end of the list, or an
     * entry with all four lists empty or null, gives ITEM_TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > position && mList.get(position).getHouseList() != null && mList.get(position).getHouseList().size() > 0) {
            return ITEM_TYPE_BUILD;
        } else if (mList != null && mList.size() > position && mList.get(position).getNewsList() != null && mList.get(position).getNewsList().size() > 0) {
            return ITEM_TYPE_NEWS;
        } else if (mList != null && mList.size() > position && mList.get(position).getAdList() != null && mList.get(position).getAdList().size() > 0) {
            return ITEM_TYPE_AD;
        } else if (mList != null && mList.size() > position && mList.get(position).getBateAdList() != null && mList.get(position).getBateAdList().size() > 0) {
            return ITEM_TYPE_ADVERT_AD;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return: the five constants
        // above.
        return 5;
    }

    @Override
    public int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mList != null) ? mList.get(position) : null;
    }

    /**
     * The id is the position itself, so after a row is removed the ids of all later rows shift
     * down by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recomputes the type for each comparison and hands off to the matching builder. Each builder
     * expects that convertView, when it is not null, was produced by the same builder, which the
     * list guarantees because recycling is keyed by view type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //正常的房源
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            return instantiateNormal(position, convertView, parent);
            //房-建案
        } else if (getItemViewType(position) == ITEM_TYPE_BUILD) {
            return instantiateBuild(position, convertView, parent);
            //廣告
        } else if (getItemViewType(position) == ITEM_TYPE_AD) {
            return instantiateAd(position, convertView, parent);
            //房訊
        } else if (getItemViewType(position) == ITEM_TYPE_NEWS) {
            return instantiateNews(position, convertView, parent);
            //新版廣告
        } else if (getItemViewType(position) == ITEM_TYPE_ADVERT_AD) {
            return instantiateAdvertAd(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Caches the views of item_newhouse_list_new once per inflated row, so later binds skip
     * findViewById. tv_tags holds the four tag slots in display order; any tags beyond the fourth
     * are never shown.
     */
    private class ViewHolder {
        private View v_gap, v_divider_normal;
        private TextView tv_title, tv_price, tv_price_unit, tv_tel, tv_build_type, tv_address, tv_tags[], tv_area, tv_room;
        private ImageView iv_icon, iv_bid, iv_video, iv_full, iv_sky, iv_vip, iv_deal;
        private LinearLayout ll_tel, ll_open_box;

        public ViewHolder(View view) {
            v_gap = view.findViewById(R.id.v_gap);
            v_divider_normal = view.findViewById(R.id.v_divider_normal);
            tv_tel = view.findViewById(R.id.tv_tel);
            tv_title = view.findViewById(R.id.tv_title);
            tv_build_type = view.findViewById(R.id.tv_build_type);
            tv_address = view.findViewById(R.id.tv_address);
            tv_area = view.findViewById(R.id.tv_area);
            tv_room = view.findViewById(R.id.tv_room);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_unit = view.findViewById(R.id.tv_price_unit);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_bid = view.findViewById(R.id.iv_bid);
            iv_vip = view.findViewById(R.id.iv_vip);
            iv_full = view.findViewById(R.id.iv_full);
            iv_sky = view.findViewById(R.id.iv_sky);
            iv_video = view.findViewById(R.id.iv_video);
            iv_deal = view.findViewById(R.id.iv_deal);
            ll_tel = view.findViewById(R.id.ll_tel);
            ll_open_box = view.findViewById(R.id.ll_open_box);
            // The array has a fixed length of four, and the tag loops in instantiateNormal run
            // over tv_tags.length, so adding a slot means adding an id lookup here as well.
            tv_tags = new TextView[4];
            tv_tags[0] = view.findViewById(R.id.tv_tag1);
            tv_tags[1] = view.findViewById(R.id.tv_tag2);
            tv_tags[2] = view.findViewById(R.id.tv_tag3);
            tv_tags[3] = view.findViewById(R.id.tv_tag4);
        }
    }

    /**
     * Filled inline in instantiateBuild. ll_content receives five prebuilt detail cells at
     * inflation, and binds toggle their visibility instead of adding or removing views.
     */
    private class ViewHolderBuild {
        private LinearLayout ll_close, ll_content;
        private TextView tv_tag1, tv_tag2, tv_tag3, tv_uninterested, tv_buyed;
        private HorizontalCusTomScrollView horizontal_scroll_view;
        private View v_divider_normal;
        private ImageView iv_close;
    }

    private class ViewHolderNews {
        private RecyclerView rv_news;
        private TextView tv_news_title;
    }

    /**
     * Views for the ad row. rl_big_img is used for a single-image ad and ll_multi_img for a
     * two-image ad.
     */
    private class ViewHolderAd {
        private TextView tv_title, tv_price, tv_price_unit, tv_msg;
        private RoundRectImageView iv_multi_img1, iv_multi_img2;
        private RoundRectImageView iv_big_img1, iv_big_img2, iv_big_img3;
        private LinearLayout ll_multi_img, ll_zc_ad, ll_tel;
        private ImageView iv_close;
        private RelativeLayout rl_big_img;
    }

    /**
     * Holds four alternative ad containers. instantiateAdvertAd hides all of them and then shows
     * exactly one, chosen from the first bean's region_id and type.
     */
    private class ViewHolderAdvertAd {
        private ShadowLayout sl_taipei_content_ad, sl_taipei_native_ad, sl_taizhong_content_ad;
        private CardView cv_taizhong_native_ad;
        private RelativeLayout rl_taipei_content_top, rl_taipei_content_bottom, rl_taipei_native_bottom, rl_taipei_native_top, rl_taizhong_content_top, rl_taizhong_content_middle,
                rl_taizhong_content_bottom, rl_taizhong_native_top, rl_taizhong_native_bottom;
        private NewhouseAdRemarkLayout rl_taizhong_content;
        private CustomRatingBar rb_taipei_native_score, rb_taizhong_native_score;
        private RoundRectImageView iv_taipei_content_photo, iv_taipei_native_photo1, iv_taipei_native_photo2, iv_taipei_native_photo3, iv_taizhong_native_photo;
        private ImageView iv_taizhong_content_photo;
        private TagTextView tv_taipei_content_title, tv_taipei_native_title, tv_taizhong_content_buildname, tv_taizhong_native_title;
        private TextView tv_taipei_content_score, tv_taipei_content_msg, tv_taipei_content_price, tv_taipei_content_price_unit, tv_taipei_content_build_msg1, tv_taipei_content_build_msg2, tv_taipei_content_build_msg3,
                tv_taipei_native_score, tv_taipei_native_build_msg1, tv_taipei_native_build_msg2, tv_taipei_native_build_msg3, tv_taipei_native_msg1, tv_taipei_native_msg2, tv_taipei_native_buildname, tv_taipei_native_price, tv_taipei_native_price_unit,
                tv_taizhong_native_buildname, tv_taizhong_content_score, tv_taizhong_content_title, tv_taizhong_content_price, tv_taizhong_content_price_unit, tv_taizhong_content_address, tv_taizhong_native_score, tv_taizhong_native_msg,
                tv_taizhong_native_address, tv_taizhong_native_price, tv_taizhong_native_price_unit;
        private TextView[] tv_tags = new TextView[4];
        private View v_taipei_native_gap, v_taipei_content_msg_gap, v_taipei_native_build_gap;
    }

    /**
     * Binds a plain house row. Every visual flag is set on both branches, shown or hidden, because
     * a recycled view still carries the state of the entry it showed before.
     */
    private View instantiateNormal(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_list_new, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mList != null && mList.size() > position) {
            final NewHouseList houseInfo = mList.get(position);
            if (houseInfo != null) {
                // The title turns grey once the house id has been recorded as read. Otherwise it
                // is reset to rgb(51,51,51), which stops a recycled row from keeping a previous
                // entry's grey.
                if (readDbHelper != null) {
                    if (readDbHelper.isHaveRead(houseInfo.getHouseid())) {
                        viewHolder.tv_title.setTextColor(Color.GRAY);
                    } else {
                        viewHolder.tv_title.setTextColor(Color.rgb(51, 51, 51));
                    }
                }
                String picUrl = houseInfo.getPhoto_src();
                if (!TextUtils.isEmpty(picUrl)) {
                    try {
                        // Any throwable from the image load is swallowed, so a bad URL or load
                        // error does not stop the rest of the row from binding.
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), picUrl, viewHolder.iv_icon);
                    } catch (Throwable ignored) {
                    }
                } else {
                    // With no photo URL, the placeholder replaces whatever image the recycled view
                    // last held.
                    viewHolder.iv_icon.setImageResource(R.drawable.no_photo_80x60);
                }

                // Only the exact value "1" shows the VIP badge. Empty, null or any other value
                // hides it.
                if (!TextUtils.isEmpty(houseInfo.getIsVip()) && houseInfo.getIsVip().equals("1")) {
                    viewHolder.iv_vip.setVisibility(View.VISIBLE);
                    try {
                        GlideUtil.INSTANCE.loadLocalGifImage(mContext.getApplicationContext(), R.drawable.icon_newhouse_vip, R.drawable.no_photo_80x60, viewHolder.iv_vip);
                    } catch (Throwable ignored) {
                    }
                } else {
                    viewHolder.iv_vip.setVisibility(View.GONE);
                }

                viewHolder.tv_title.setText(houseInfo.getBuild_name());

                viewHolder.tv_room.setText(houseInfo.getRoom());
                viewHolder.tv_area.setText(houseInfo.getArea());
                // The separator between room and area appears only when both strings are
                // non-empty. If either is missing, the remaining text stands alone.
                if (!TextUtils.isEmpty(houseInfo.getRoom()) && !TextUtils.isEmpty(houseInfo.getArea())) {
                    viewHolder.v_gap.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.v_gap.setVisibility(View.GONE);
                }
                viewHolder.tv_address.setText(houseInfo.getAddressNew());
                viewHolder.tv_build_type.setText(houseInfo.getBuild_type_name());
                // A status of exactly "3" shows the iv_deal badge. Every other status hides it.
                if (!TextUtils.isEmpty(houseInfo.getStatus()) && "3".equals(houseInfo.getStatus())) {
                    viewHolder.iv_deal.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.ic_newhouse_deal, viewHolder.iv_deal);
                } else {
                    viewHolder.iv_deal.setVisibility(View.GONE);
                }
                final String price = houseInfo.getPrice();
                // Both price fields are cleared first, so an entry without a price never shows the
                // previous entry's price. The unit is filled in only when a price is present.
                viewHolder.tv_price.setText("");
                viewHolder.tv_price_unit.setText("");
                if (!TextUtils.isEmpty(price)) {
                    viewHolder.tv_price.setText(price);
                    if (!TextUtils.isEmpty(houseInfo.getPrice_unit())) {
                        String unitStr = houseInfo.getPrice_unit();
                        viewHolder.tv_price_unit.setText(unitStr);
                    }
                }

                String telNum = houseInfo.getTel_num();
                // The call count is hidden when it is empty or "0". Otherwise it is shown with a
                // suffix, so "12" becomes "12通".
                if (TextUtils.isEmpty(telNum) || telNum.equals("0")) {
                    viewHolder.ll_tel.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_tel.setText(telNum + "通");
                    viewHolder.ll_tel.setVisibility(View.VISIBLE);
                }

                // Each flag badge below (bid, video, full sky, full) follows the same rule:
                // visible with its local icon when the string equals "1", and GONE otherwise.
                String is_bid = houseInfo.getIs_bid();
                if (!TextUtils.isEmpty(is_bid) && is_bid.equals("1")) {
                    viewHolder.iv_bid.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.ic_newhouse_bid, viewHolder.iv_bid);
                } else {
                    viewHolder.iv_bid.setVisibility(View.GONE);
                }

                String is_full = houseInfo.getIs_full();
                String is_full_sky = houseInfo.getIs_full_sky();
                String is_video = houseInfo.getIs_video();

                if (!TextUtils.isEmpty(is_video) && is_video.equals("1")) {
                    viewHolder.iv_video.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_video, viewHolder.iv_video);
                } else {
                    viewHolder.iv_video.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(is_full_sky) && is_full_sky.equals("1")) {
                    viewHolder.iv_sky.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_sky, viewHolder.iv_sky);
                } else {
                    viewHolder.iv_sky.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(is_full) && is_full.equals("1")) {
                    viewHolder.iv_full.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, viewHolder.iv_full);
                } else {
                    viewHolder.iv_full.setVisibility(View.GONE);
                }

                // ll_open_box is shown only when is_article equals "1".
                String is_article = houseInfo.getIs_article();
                if (!TextUtils.isEmpty(is_article) && is_article.equals("1")) {
                    viewHolder.ll_open_box.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_open_box.setVisibility(View.GONE);
                }

                // Fills the four tag slots from the tag list. For example, with two tags, slots 0
                // and 1 show them and slots 2 and 3 are GONE. A null or empty list hides all four
                // slots.
                List<String> tagList = houseInfo.getTags();

                if (tagList != null && tagList.size() > 0) {
                    for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                        if (i < tagList.size()) {
                            viewHolder.tv_tags[i].setText(tagList.get(i));
                            viewHolder.tv_tags[i].setVisibility(View.VISIBLE);
                            viewHolder.tv_tags[i].setTextSize(10);
                        } else {
                            viewHolder.tv_tags[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                        viewHolder.tv_tags[i].setVisibility(View.GONE);
                    }
                }
                // The price unit and the first tag get their layout params reset on every bind:
                // wrap_content with zero margins, plus a 5dp right margin on tag 0, converted to
                // pixels by dipToPx. This overrides whatever the layout or a previous bind set.
                LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) viewHolder.tv_price_unit
                        .getLayoutParams();
                param3.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                param3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param3.setMargins(0, 0, 0, 0);
                viewHolder.tv_price_unit.setLayoutParams(param3);

                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) viewHolder.tv_tags[0]
                        .getLayoutParams();
                param1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param1.setMargins(0, 0, ScreenSize.dipToPx(mContext, 5), 0);
                viewHolder.tv_tags[0].setLayoutParams(param1);

                // tv_room is forced visible here even when its text was set to empty above.
                viewHolder.tv_room.setVisibility(View.VISIBLE);
                // The bottom divider is hidden when the next entry has a non-empty bate ad list
                // and shown otherwise, so the decision depends on the neighbouring entry as well
                // as this one.
                if (mList != null && mList.size() > position + 1 && mList.get(position + 1).getBateAdList() != null && mList.get(position + 1).getBateAdList().size() > 0) {
                    viewHolder.v_divider_normal.setVisibility(View.GONE);
                } else {
                    viewHolder.v_divider_normal.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Binds a row of up to five horizontally scrolling house cells, taken from the entry's house
     * list. The row also has a close panel that lets the user dismiss the whole row as "not
     * interested" or "already bought".
     */
    private View instantiateBuild(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderBuild viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_house_news_list, null);
            viewHolder = new ViewHolderBuild();
            viewHolder.horizontal_scroll_view = view.findViewById(R.id.horizontal_scroll_view);
            viewHolder.ll_content = view.findViewById(R.id.ll_content);
            viewHolder.ll_close = view.findViewById(R.id.ll_close);
            viewHolder.tv_tag1 = view.findViewById(R.id.tv_tag1);
            viewHolder.tv_tag2 = view.findViewById(R.id.tv_tag2);
            viewHolder.tv_tag3 = view.findViewById(R.id.tv_tag3);
            viewHolder.tv_uninterested = view.findViewById(R.id.tv_uninterested);
            viewHolder.tv_buyed = view.findViewById(R.id.tv_buyed);
            viewHolder.iv_close = view.findViewById(R.id.iv_close);
            viewHolder.v_divider_normal = view.findViewById(R.id.v_divider_normal);
            // Updated on both the inflate and the reuse path, so llclose always points at the
            // panel of the row bound most recently.
            llclose = viewHolder.ll_close;
            // Five detail cells are inflated once and start GONE. Later binds only switch the
            // first houseList.size() cells to visible and fill them.
            for (int i = 0; i < 5; i++) {
                View itemDetail = LayoutInflater.from(mContext).inflate(R.layout.item_house_news_list_detail, null);
                itemDetail.setVisibility(View.GONE);
                viewHolder.ll_content.addView(itemDetail);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolderBuild) view.getTag();
            llclose = viewHolder.ll_close;
        }

        final ViewHolderBuild holder = viewHolder;
        // The close panel is collapsed at the start of every bind, so a recycled view never opens
        // with a panel left open by another row.
        holder.ll_close.setVisibility(View.GONE);
        if (mList != null && mList.size() > position) {
            try {
                final NewHouseList houseInfo = mList.get(position);
                final List<House> houseList = houseInfo.getHouseList();
                // Area text, unit and the close address all come from the first house only.
                if (houseList != null && houseList.size() > 0 && houseList.get(0) != null) {
                    House houseItem = houseList.get(0);
                    String areaStr = houseItem.getArea();
                    String areaUnitStr = houseItem.getArea_unit();
                    final String addressStr = houseItem.getAddress();
                    if (!TextUtils.isEmpty(areaStr) && !TextUtils.isEmpty(areaUnitStr)) {
                        String areaUnitTmp = areaUnitStr;
                        holder.tv_tag2.setText(areaUnitTmp);
                        // The area string is split on a template marker. For example,
                        // "20{TEMPLATE_TAG}45" becomes "20#45", then ["20","45"], so tv_tag1 shows
                        // "20", tv_tag2 the unit and tv_tag3 "45". If the split gives any count
                        // other than two, tv_tag1 and tv_tag3 are not set in this bind.
                        areaStr = areaStr.replace("{TEMPLATE_TAG}", "#");
                        String[] areas = areaStr.split("#");
                        if (areas != null && areas.length == 2) {
                            holder.tv_tag1.setText(areas[0]);
                            holder.tv_tag3.setText(areas[1]);
                        }
                    }
                    // Hides the cells past the list size. For example, with 3 houses, children 3
                    // and 4 become GONE while children 0 to 2 are filled below.
                    for (int i = houseList.size(); i < holder.ll_content.getChildCount(); i++) {
                        holder.ll_content.getChildAt(i).setVisibility(View.GONE);
                    }
                    // Joins the house codes with commas, with no comma after the last one. Codes
                    // A, B and C give "A,B,C", which closeRecommendHouse sends as build_ids.
                    String buildIds = "";
                    for (int i = 0; i < houseList.size(); i++) {
                        holder.ll_content.getChildAt(i).setVisibility(View.VISIBLE);
                        final House item = houseList.get(i);
                        if (i == houseList.size() - 1) {
                            buildIds = buildIds + item.getHouseCode();
                        } else {
                            buildIds = buildIds + item.getHouseCode() + ",";
                        }
                        ((TextView) holder.ll_content.getChildAt(i).findViewById(R.id.tv_title)).setText(item.getTitle());
                        ((TextView) holder.ll_content.getChildAt(i).findViewById(R.id.tv_price)).setText((!TextUtils.isEmpty(item.getPrice()) && item.getPrice().equals("0")) ? "待定"
                                : item.getPrice() + item.getPrice_unit());
                        // When the photo is empty no load is attempted, and the cell keeps its
                        // existing image.
                        if (!TextUtils.isEmpty(item.getPhotoSrc())) {
                            try {
                                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), item.getPhotoSrc(), R.drawable.no_photo_80x60, (ImageView) holder.ll_content.getChildAt(i).findViewById(R.id.iv_photo));
                            } catch (Throwable ignored) {
                            }
                        }

                        // Tapping a cell records the click with its event_click value and a GA
                        // event, then opens NewHouseDetailActivity with post_id set to that
                        // house's code.
                        holder.ll_content.getChildAt(i).findViewById(R.id.ll_ad_house).setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", item.getRegionName() + "-" + item.getPosition_name(), item.getNative_orderno());
                                AdUtil.addAdCount(mContext, item.getEvent_click());
                                Intent intent = new Intent(mContext, NewHouseDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("post_id", item.getHouseCode());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                    // The listener is replaced on every bind and captures this row's position and
                    // house list. Each scroll stores the new x offset under that position and
                    // recomputes impressions for the row's cells.
                    holder.horizontal_scroll_view
                            .setScrollListener(new HorizontalCusTomScrollView.ScrollListener() {
                                @Override
                                public void scrollOritention(int l, int t,
                                                             int oldl, int oldt) {
                                    if (mapPosition != null) {
                                        mapPosition.put(position + "", l);
                                    }
                                    sendHouseCount(l, houseList);
                                }
                            });
                    // Restores the offset saved for this position, or returns to 0 when none is
                    // saved, so a recycled view does not show another row's scroll position.
                    if (mapPosition != null && mapPosition.get(position + "") != null) {
                        holder.horizontal_scroll_view.scrollTo(mapPosition.get(position + ""), 0);
                    } else {
                        holder.horizontal_scroll_view.scrollTo(0, 0);
                    }

                    // The close icon only reveals the panel with the two choices; the row is
                    // removed only when one of those choices is tapped. The GA label uses the
                    // first house with a "（關閉）" suffix.
                    holder.iv_close.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            holder.ll_close.setVisibility(View.VISIBLE);
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", houseList.get(0).getRegionName() + "-" + houseList.get(0).getPosition_name() + "（關閉）", houseList.get(0).getNative_orderno());
                        }
                    });

                    // buildIds is reassigned inside the loop, so it is copied into a final
                    // variable before the anonymous listeners below capture it.
                    final String codesSnapshot = buildIds;
                    // "Not interested" posts dislike type "1", then re-keys the saved offsets and
                    // removes the entry. The index must be taken before remove: afterwards indexOf
                    // no longer finds the entry and shiftHousePosition would do nothing. GA events
                    // then go out for every house in the row.
                    holder.tv_uninterested.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeRecommendHouse("1", addressStr, codesSnapshot);
                            shiftHousePosition(mapPosition, mList.indexOf(houseInfo));
                            mList.remove(houseInfo);
                            notifyDataSetChanged();
                            holder.ll_close.setVisibility(View.GONE);
                            sendGaCloseType(houseList, "不感興趣");
                        }
                    });
                    // Same sequence as above, with dislike type "2" and the "已購買" GA label.
                    holder.tv_buyed.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeRecommendHouse("2", addressStr, codesSnapshot);
                            shiftHousePosition(mapPosition, mList.indexOf(houseInfo));
                            mList.remove(houseInfo);
                            notifyDataSetChanged();
                            holder.ll_close.setVisibility(View.GONE);
                            sendGaCloseType(houseList, "已購買");
                        }
                    });
                }
                // Same divider rule as in plain rows, evaluated inside the try, so an exception
                // earlier in the bind also skips this step.
                if (mList != null && mList.size() > position + 1 && mList.get(position + 1).getBateAdList() != null && mList.get(position + 1).getBateAdList().size() > 0) {
                    holder.v_divider_normal.setVisibility(View.GONE);
                } else {
                    holder.v_divider_normal.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    /**
     * Sends one GA event per house in the row, with the action formed as "關閉（" + typeStr + "）-" +
     * the house's order number.
     */
    private void sendGaCloseType(List<House> houseList, String typeStr) {
        for (int i = 0; i < houseList.size(); i++) {
            House house = houseList.get(i);
            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", house.getRegionName() + "-" + house.getPosition_name(), "關閉（" + typeStr + "）-" + house.getNative_orderno());
        }
    }

    /**
     * Collapses the close panel of the last bound house-list row, the one held in llclose. It does
     * nothing before any such row has been bound.
     */
    public void setRefresh() {
        if (llclose != null) {
            llclose.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the dismissal to URL_SET_DISLIKE_BUILD with the joined house codes, the dislike type,
     * the first house's address as love_key, and the app version string.
     */
    private void closeRecommendHouse(String type, String addressStr, String buildIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("build_ids", buildIds);
        params.put("dislike_type", type);
        params.put("love_key", addressStr);
        params.put("version", InfoUtils.getInstance().getVersion());
        HttpHelper.postUrlCommon(mContext, Urls.URL_SET_DISLIKE_BUILD, params, null);
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes affect the offsets
     * restored on the next bind.
     */
    public Map<String, Integer> getHousePosition() {
        return mapPosition;
    }

    /**
     * After clearing, every house-list row scrolls back to x = 0 on its next bind.
     */
    public void resetHousePosition() {
        if (mapPosition != null) {
            mapPosition.clear();
        }
    }

    /**
     * Re-keys saved offsets after the row at index removed leaves the list. Keys below it stay,
     * its own key is dropped, and keys above it move down by one. For example,
     * {"0":10,"2":30,"5":50} with removed = 2 becomes {"0":10,"4":50}. A negative index, as
     * indexOf returns for a missing entry, or a null map leaves everything unchanged. Keys are
     * parsed as integers; in this class they are only ever written as position + "".
     */
    static void shiftHousePosition(Map<String, Integer> mapPosition, int removed) {
        if (mapPosition == null || removed < 0) {
            return;
        }
        // A separate map is built because keys cannot be rewritten while iterating over entrySet.
        // The original map is then refilled in place, so references handed out by getHousePosition
        // stay valid.
        Map<String, Integer> shifted = new HashMap<>();
        for (Map.Entry<String, Integer> entry : mapPosition.entrySet()) {
            int key = Integer.parseInt(entry.getKey());
            if (key < removed) {
                shifted.put(entry.getKey(), entry.getValue());
            } else if (key > removed) {
                shifted.put((key - 1) + "", entry.getValue());
            }
        }
        mapPosition.clear();
        mapPosition.putAll(shifted);
    }

    // 依橫向滑動位置算出可見的建案，首次露出時發送曝光統計
    public void sendHouseCount(int x, List<House> houseList) {
        try {
            // smallWidth is half the pitch of one cell, taken as 150dp of cell plus 10dp of gap.
            // For example, at density 2 it is (300 + 20) / 2 = 160px, so x1 counts half-cells
            // scrolled past on the left and x2 counts half-cells reaching to the right screen
            // edge.
            int smallWidth = (ScreenSize.dipToPx(mContext, 150) + ScreenSize.dipToPx(mContext, 10)) / 2;
            int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
            int x1 = x / smallWidth;
            int x2 = (x + width) / smallWidth;
            int x3, x4;
            // An odd x1 means the left edge falls in the second half of cell x1/2, so that cell
            // counts as off screen and the range starts at the next one. For example, x = 500
            // gives x1 = 3, so x3 = 2. An even x1 puts the edge at the start half, so x3 = x1/2.
            if (x1 % 2 == 0) {
                x3 = x1 / 2;
            } else {
                x3 = x1 / 2 + 1;
            }

            // The right edge uses the mirror rule. For example, with x = 0 and a 1080px screen, x2
            // = 6, which is even, so x4 = 5/2 = 2 and cells 0 to 2 count as visible. With x = 500,
            // x2 = 1580/160 = 9, which is odd, so x4 = 4 and cells 2 to 4 are visible.
            if (x2 % 2 == 0) {
                x4 = (x2 - 1) / 2;
            } else {
                x4 = x2 / 2;
            }

            // A cell fires its show count and GA impression only on the transition into the
            // visible range, while its flag is still false. Leaving the range resets the flag, so
            // scrolling the cell away and back reports it again.
            for (int i = 0; i < houseList.size(); i++) {
                House house = houseList.get(i);
                if (i >= x3 && i <= x4) {
                    if (house != null && !house.is_Visible()) {
                        house.setIs_Visible(true);
                        AdUtil.addAdCount(mContext, house.getEvent_show());
                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", house.getRegionName() + "-" + house.getPosition_name(), house.getNative_orderno());
                    }
                } else {
                    house.setIs_Visible(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears every flag, so the next sendHouseCount call reports all cells in range as new
     * impressions.
     */
    public void resetHouseVisible(List<House> houseList) {
        for (int i = 0; i < houseList.size(); i++) {
            House house = houseList.get(i);
            house.setIs_Visible(false);
        }
    }

    /**
     * Binds a news row. Its horizontal RecyclerView gets a layout manager once at inflation, and a
     * fresh ListNewsListAdapter on every bind.
     */
    private View instantiateNews(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderNews viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sale_news_list, null);
            viewHolder = new ViewHolderNews();
            viewHolder.rv_news = view.findViewById(R.id.rv_news);
            viewHolder.tv_news_title = view.findViewById(R.id.tv_news_title);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.rv_news.setLayoutManager(layoutManager);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolderNews) view.getTag();
        }
        if (mList != null && mList.size() > position) {
            try {
                final NewHouseList houseInfo = mList.get(position);

                if (!TextUtils.isEmpty(houseInfo.getNewsTitle())) {
                    viewHolder.tv_news_title.setText(houseInfo.getNewsTitle());
                } else {
                    viewHolder.tv_news_title.setText("");
                }

                // The adapter receives this outer adapter, the entry, the source label "newhouse"
                // and the 1-based row position as a string; position 0 is passed as "1".
                ListNewsListAdapter adapter = new ListNewsListAdapter(mContext, this, houseInfo, "newhouse", (position + 1) + "");
                viewHolder.rv_news.setAdapter(adapter);
                adapter.setList(houseInfo.getNewsList());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
        return view;
    }

    /**
     * Binds an ad row from the entry's ad list. The first bean supplies the message and the
     * default title and price, and the list size picks the layout: one bean uses the big-image
     * block, two beans use the two-image block.
     */
    private View instantiateAd(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderAd viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_ad, null);
            viewHolder = new ViewHolderAd();
            viewHolder.tv_title = view.findViewById(R.id.tv_title);
            viewHolder.tv_price = view.findViewById(R.id.tv_price);
            viewHolder.tv_price_unit = view.findViewById(R.id.tv_price_unit);
            viewHolder.tv_msg = view.findViewById(R.id.tv_msg);
            viewHolder.ll_multi_img = view.findViewById(R.id.ll_multi_img);
            viewHolder.rl_big_img = view.findViewById(R.id.rl_big_img);
            viewHolder.ll_tel = view.findViewById(R.id.ll_tel);
            viewHolder.ll_zc_ad = view.findViewById(R.id.ll_zc_ad);
            viewHolder.iv_close = view.findViewById(R.id.iv_close);

            viewHolder.iv_multi_img1 = view.findViewById(R.id.iv_multi_img1);
            viewHolder.iv_multi_img2 = view.findViewById(R.id.iv_multi_img2);

            viewHolder.iv_big_img1 = view.findViewById(R.id.iv_big_img1);
            viewHolder.iv_big_img2 = view.findViewById(R.id.iv_big_img2);
            viewHolder.iv_big_img3 = view.findViewById(R.id.iv_big_img3);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolderAd) view.getTag();
        }
        if (mList != null && mList.size() > position) {
            try {
                final NewHouseList houseInfo = mList.get(position);

                final List<ListAdBean> adBeans = houseInfo.getAdList();
                // A list of more than two beans matches neither size branch below. Only the first
                // bean's text is bound, and the click target is the first bean.
                if (adBeans != null && adBeans.size() >= 1) {
                    final ListAdBean listAdBean = adBeans.get(0);
                    viewHolder.tv_msg.setText(listAdBean.getTxt());
                    viewHolder.tv_title.setText(listAdBean.getBuild_name());
                    if (TextUtils.isEmpty(listAdBean.getBuild_price())) {
                        viewHolder.tv_price.setText("價格待定");
                        viewHolder.tv_price_unit.setText("");
                    } else {
                        viewHolder.tv_price.setText(listAdBean.getBuild_price());
                        viewHolder.tv_price_unit.setText(listAdBean.getBuild_price_unit());
                    }
                    // slAdBean records which bean the row's text and click targets refer to. It
                    // stays false only when there are two beans, the first has no build_id and the
                    // second has one; in that case title and price come from the second bean.
                    boolean slAdBean = false;
                    // With a single bean, the same image URL is loaded into all three big image
                    // views. If that bean has no build_id, the title, price and phone area are
                    // cleared.
                    if (adBeans.size() == 1) {
                        viewHolder.rl_big_img.setVisibility(View.VISIBLE);
                        viewHolder.ll_multi_img.setVisibility(View.GONE);
                        viewHolder.ll_tel.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), listAdBean.getImg() + "", viewHolder.iv_big_img1);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), listAdBean.getImg() + "", viewHolder.iv_big_img2);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), listAdBean.getImg() + "", viewHolder.iv_big_img3);
                        if (TextUtils.isEmpty(listAdBean.getBuild_id())) {
                            viewHolder.tv_price.setText("");
                            viewHolder.tv_price_unit.setText("");
                            viewHolder.tv_title.setText("");
                            viewHolder.ll_tel.setVisibility(View.GONE);
                            slAdBean = true;
                        }
                    } else if (adBeans.size() == 2) {
                        viewHolder.rl_big_img.setVisibility(View.GONE);
                        viewHolder.ll_multi_img.setVisibility(View.VISIBLE);
                        viewHolder.ll_tel.setVisibility(View.VISIBLE);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), listAdBean.getImg() + "", viewHolder.iv_multi_img1);
                        final ListAdBean singleAdBean = adBeans.get(1);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), singleAdBean.getImg() + "", viewHolder.iv_multi_img2);
                        // Cases for two beans: if the first lacks a build_id and the second has
                        // one, the text comes from the second bean and the tap goes on image 1 to
                        // the first bean. If both lack a build_id, the text is cleared and image 2
                        // taps to the second bean. If the first has a build_id, image 2 taps to
                        // the second bean.
                        if (TextUtils.isEmpty(listAdBean.getBuild_id())) {
                            if (!TextUtils.isEmpty(singleAdBean.getBuild_id())) {
                                viewHolder.tv_title.setText(singleAdBean.getBuild_name());
                                if (TextUtils.isEmpty(singleAdBean.getBuild_price())) {
                                    viewHolder.tv_price.setText("價格待定");
                                    viewHolder.tv_price_unit.setText("");
                                } else {
                                    viewHolder.tv_price.setText(singleAdBean.getBuild_price());
                                    viewHolder.tv_price_unit.setText(singleAdBean.getBuild_price_unit());
                                }
                            } else {
                                viewHolder.tv_price.setText("");
                                viewHolder.tv_price_unit.setText("");
                                viewHolder.tv_title.setText("");
                                viewHolder.ll_tel.setVisibility(View.GONE);
                                slAdBean = true;
                            }
                        } else {
                            slAdBean = true;
                        }

                        // Only one of the two images gets a listener in each bind. Either image's
                        // tap counts a click, sends GA and opens the bean's app_open_url through
                        // AdUtil.jumpToActivity.
                        if (slAdBean) {
                            viewHolder.iv_multi_img2.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AdUtil.addAdCount(mContext, singleAdBean.getEvent_click());
                                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", singleAdBean.getRegion_name() + "-" + singleAdBean.getPosition_name(), singleAdBean.getOrder_number());
                                    HashMap<String, String> adMap = new HashMap<>();
                                    adMap.put("app_open_url", singleAdBean.getApp_open_url());
                                    AdUtil.jumpToActivity(mContext, adMap);
                                }
                            });
                        } else {
                            viewHolder.iv_multi_img1.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AdUtil.addAdCount(mContext, listAdBean.getEvent_click());
                                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", listAdBean.getRegion_name() + "-" + listAdBean.getPosition_name(), listAdBean.getOrder_number());
                                    HashMap<String, String> adMap = new HashMap<>();
                                    adMap.put("app_open_url", listAdBean.getApp_open_url());
                                    AdUtil.jumpToActivity(mContext, adMap);
                                }
                            });
                        }

                    }

                    ListAdBean tempAdBean = listAdBean;
                    // goAdBean, the target for the whole-row, close and phone actions, is the
                    // second bean only when slAdBean stayed false with two beans. For example,
                    // first bean without build_id and second with id "B": the row opens the detail
                    // for "B".
                    if (!slAdBean && (adBeans.size() == 2)) {
                        tempAdBean = adBeans.get(1);
                    }
                    final ListAdBean goAdBean = tempAdBean;
                    viewHolder.ll_zc_ad.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AdUtil.addAdCount(mContext, goAdBean.getEvent_click());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", goAdBean.getRegion_name() + "-" + goAdBean.getPosition_name(), goAdBean.getOrder_number());
                            HashMap<String, String> adMap = new HashMap<>();
                            adMap.put("app_open_url", goAdBean.getApp_open_url());
                            AdUtil.jumpToActivity(mContext, adMap);
                        }
                    });
                    // Removes the whole entry: offsets are re-keyed before the remove, for the
                    // same index reason as in the house-list rows, and then the list is redrawn.
                    viewHolder.iv_close.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", goAdBean.getRegion_name() + "-" + goAdBean.getPosition_name() + "-關閉", goAdBean.getOrder_number());
                            shiftHousePosition(mapPosition, mList.indexOf(houseInfo));
                            mList.remove(houseInfo);
                            notifyDataSetChanged();
                        }
                    });

                    // The phone area sends two GA events, one with a "-電話" suffix and one plain,
                    // then opens the detail screen for goAdBean's build_id with show_tel set to
                    // "1".
                    viewHolder.ll_tel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", goAdBean.getRegion_name() + "-" + goAdBean.getPosition_name() + "-電話", goAdBean.getOrder_number());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", goAdBean.getRegion_name() + "-" + goAdBean.getPosition_name(), goAdBean.getOrder_number());
                            Intent intent = new Intent(mContext, NewHouseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("post_id", goAdBean.getBuild_id());
                            bundle.putString("show_tel", "1");
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    /**
     * Binds a bate ad row from the first bean of the entry's bate ad list. All four containers are
     * hidden, then one is shown: region_id "1" or "17" with type "1" shows sl_taipei_content_ad;
     * "8" with "1" shows sl_taizhong_content_ad; "8" with "2" shows cv_taizhong_native_ad; any
     * other pair shows sl_taipei_native_ad.
     */
    private View instantiateAdvertAd(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderAdvertAd viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_advert_ad, null);
            viewHolder = new ViewHolderAdvertAd();
            viewHolder.sl_taipei_content_ad = view.findViewById(R.id.sl_taipei_content_ad);
            viewHolder.sl_taizhong_content_ad = view.findViewById(R.id.sl_taizhong_content_ad);
            viewHolder.sl_taipei_native_ad = view.findViewById(R.id.sl_taipei_native_ad);
            viewHolder.cv_taizhong_native_ad = view.findViewById(R.id.cv_taizhong_native_ad);

            viewHolder.rl_taipei_content_top = view.findViewById(R.id.rl_taipei_content_top);
            viewHolder.rl_taipei_content_bottom = view.findViewById(R.id.rl_taipei_content_bottom);
            viewHolder.rl_taipei_native_top = view.findViewById(R.id.rl_taipei_native_top);
            viewHolder.rl_taipei_native_bottom = view.findViewById(R.id.rl_taipei_native_bottom);
            viewHolder.rl_taizhong_content_top = view.findViewById(R.id.rl_taizhong_content_top);
            viewHolder.rl_taizhong_content_middle = view.findViewById(R.id.rl_taizhong_content_middle);
            viewHolder.rl_taizhong_content_bottom = view.findViewById(R.id.rl_taizhong_content_bottom);
            viewHolder.rl_taizhong_native_top = view.findViewById(R.id.rl_taizhong_native_top);
            viewHolder.rl_taizhong_native_bottom = view.findViewById(R.id.rl_taizhong_native_bottom);

            viewHolder.iv_taipei_content_photo = view.findViewById(R.id.iv_taipei_content_photo);
            viewHolder.iv_taipei_native_photo1 = view.findViewById(R.id.iv_taipei_native_photo1);
            viewHolder.iv_taipei_native_photo2 = view.findViewById(R.id.iv_taipei_native_photo2);
            viewHolder.iv_taipei_native_photo3 = view.findViewById(R.id.iv_taipei_native_photo3);
            viewHolder.iv_taizhong_native_photo = view.findViewById(R.id.iv_taizhong_native_photo);
            viewHolder.iv_taizhong_content_photo = view.findViewById(R.id.iv_taizhong_content_photo);

            viewHolder.tv_taipei_content_title = view.findViewById(R.id.tv_taipei_content_title);
            viewHolder.tv_taipei_native_title = view.findViewById(R.id.tv_taipei_native_title);
            viewHolder.tv_taizhong_content_buildname = view.findViewById(R.id.tv_taizhong_content_buildname);
            viewHolder.tv_taizhong_native_title = view.findViewById(R.id.tv_taizhong_native_title);
            viewHolder.tv_taipei_content_score = view.findViewById(R.id.tv_taipei_content_score);
            viewHolder.tv_taipei_content_msg = view.findViewById(R.id.tv_taipei_content_msg);
            viewHolder.tv_taipei_content_price = view.findViewById(R.id.tv_taipei_content_price);
            viewHolder.tv_taipei_content_price_unit = view.findViewById(R.id.tv_taipei_content_price_unit);
            viewHolder.tv_taipei_content_build_msg1 = view.findViewById(R.id.tv_taipei_content_build_msg1);
            viewHolder.tv_taipei_content_build_msg2 = view.findViewById(R.id.tv_taipei_content_build_msg2);
            viewHolder.tv_taipei_content_build_msg3 = view.findViewById(R.id.tv_taipei_content_build_msg3);
            viewHolder.tv_taipei_native_score = view.findViewById(R.id.tv_taipei_native_score);
            viewHolder.tv_taipei_native_build_msg1 = view.findViewById(R.id.tv_taipei_native_build_msg1);
            viewHolder.tv_taipei_native_build_msg2 = view.findViewById(R.id.tv_taipei_native_build_msg2);
            viewHolder.tv_taipei_native_build_msg3 = view.findViewById(R.id.tv_taipei_native_build_msg3);
            viewHolder.tv_taipei_native_msg1 = view.findViewById(R.id.tv_taipei_native_msg1);
            viewHolder.tv_taipei_native_msg2 = view.findViewById(R.id.tv_taipei_native_msg2);
            viewHolder.tv_taipei_native_buildname = view.findViewById(R.id.tv_taipei_native_buildname);
            viewHolder.tv_taipei_native_price = view.findViewById(R.id.tv_taipei_native_price);
            viewHolder.tv_taipei_native_price_unit = view.findViewById(R.id.tv_taipei_native_price_unit);
            viewHolder.tv_taizhong_native_buildname = view.findViewById(R.id.tv_taizhong_native_buildname);
            viewHolder.tv_taizhong_content_score = view.findViewById(R.id.tv_taizhong_content_score);
            viewHolder.tv_taizhong_content_title = view.findViewById(R.id.tv_taizhong_content_title);
            viewHolder.tv_taizhong_content_price = view.findViewById(R.id.tv_taizhong_content_price);
            viewHolder.tv_taizhong_content_price_unit = view.findViewById(R.id.tv_taizhong_content_price_unit);
            viewHolder.tv_taizhong_content_address = view.findViewById(R.id.tv_taizhong_content_address);
            viewHolder.tv_taizhong_native_score = view.findViewById(R.id.tv_taizhong_native_score);
            viewHolder.tv_taizhong_native_msg = view.findViewById(R.id.tv_taizhong_native_msg);
            viewHolder.tv_taizhong_native_address = view.findViewById(R.id.tv_taizhong_native_address);
            viewHolder.tv_taizhong_native_price = view.findViewById(R.id.tv_taizhong_native_price);
            viewHolder.tv_taizhong_native_price_unit = view.findViewById(R.id.tv_taizhong_native_price_unit);
            viewHolder.tv_tags[0] = view.findViewById(R.id.tv_tag1);
            viewHolder.tv_tags[1] = view.findViewById(R.id.tv_tag2);
            viewHolder.tv_tags[2] = view.findViewById(R.id.tv_tag3);
            viewHolder.tv_tags[3] = view.findViewById(R.id.tv_tag4);
            viewHolder.v_taipei_native_gap = view.findViewById(R.id.v_taipei_native_gap);
            viewHolder.v_taipei_content_msg_gap = view.findViewById(R.id.v_taipei_content_msg_gap);
            viewHolder.v_taipei_native_build_gap = view.findViewById(R.id.v_taipei_native_build_gap);
            viewHolder.rb_taipei_native_score = view.findViewById(R.id.rb_taipei_native_score);
            viewHolder.rb_taizhong_native_score = view.findViewById(R.id.rb_taizhong_native_score);
            viewHolder.rl_taizhong_content = view.findViewById(R.id.rl_taizhong_content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolderAdvertAd) view.getTag();
        }

        if (mList != null && mList.size() > position) {
            try {
                List<ListAdBean> bateAdList = mList.get(position).getBateAdList();
                if (bateAdList != null && bateAdList.size() >= 1) {
                    final ListAdBean bannerBean = bateAdList.get(0);
                    // Hiding all four containers first matters because a recycled view may have
                    // shown a different container for its previous entry.
                    viewHolder.sl_taipei_content_ad.setVisibility(View.GONE);
                    viewHolder.sl_taipei_native_ad.setVisibility(View.GONE);
                    viewHolder.sl_taizhong_content_ad.setVisibility(View.GONE);
                    viewHolder.cv_taizhong_native_ad.setVisibility(View.GONE);
                    if (("1".equals(bannerBean.getRegion_id()) && "1".equals(bannerBean.getType())) || ("17".equals(bannerBean.getRegion_id()) && "1".equals(bannerBean.getType()))) {
                        viewHolder.sl_taipei_content_ad.setVisibility(View.VISIBLE);
                        ArrayList<String> imgList = bannerBean.getImgList();
                        // Only the first image is used. An empty list passes "" to the loader
                        // instead of reading index 0.
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 1 ? imgList.get(0) : "", viewHolder.iv_taipei_content_photo);
                        // Region "1" draws the title through setHotTag with the build name plus
                        // "：" and the article title. The other region in this branch builds its
                        // own span that bolds the build name but not the trailing colon, and shows
                        // purpose instead of shape in build_msg2.
                        if ("1".equals(bannerBean.getRegion_id())) {
                            setHotTag(viewHolder.tv_taipei_content_title, bannerBean.getBuild_name() + "：", bannerBean.getArticle_title());
                            viewHolder.tv_taipei_content_build_msg2.setText(bannerBean.getShape());
                        } else {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            SpannableString span = new SpannableString(bannerBean.getBuild_name() + "：");
                            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, bannerBean.getBuild_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(span);
                            builder.append(bannerBean.getArticle_title());
                            SpannableString spannableString = new SpannableString(builder);
                            viewHolder.tv_taipei_content_title.setText(spannableString);
                            viewHolder.tv_taipei_content_build_msg2.setText(bannerBean.getPurpose());
                        }
                        viewHolder.tv_taipei_content_score.setText(bannerBean.getComp_score());
                        viewHolder.tv_taipei_content_msg.setText(bannerBean.getMerit_desc());
                        setPrice(viewHolder.tv_taipei_content_price, viewHolder.tv_taipei_content_price_unit, bannerBean.getBuild_price(), bannerBean.getBuild_price_unit());
                        viewHolder.tv_taipei_content_build_msg1.setText(bannerBean.getSection_name());
                        // The area and its unit are concatenated, for example "30" and "坪" give
                        // "30坪", and the gap before them is shown. With no area the gap is hidden
                        // and the text cleared.
                        if (!TextUtils.isEmpty(bannerBean.getArea())) {
                            viewHolder.v_taipei_content_msg_gap.setVisibility(View.VISIBLE);
                            viewHolder.tv_taipei_content_build_msg3.setText(bannerBean.getArea() + bannerBean.getArea_unit());
                        } else {
                            viewHolder.v_taipei_content_msg_gap.setVisibility(View.GONE);
                            viewHolder.tv_taipei_content_build_msg3.setText("");
                        }

                        // In this layout the top block opens the detail screen and the bottom
                        // block opens the phone dialog.
                        viewHolder.rl_taipei_content_top.setOnClickListener(v -> {
                            jumpDetailToCallPhone(bannerBean);
                        });
                        viewHolder.rl_taipei_content_bottom.setOnClickListener(v -> {
                            callPhone(bannerBean);
                        });
                    } else if ("8".equals(bannerBean.getRegion_id()) && "1".equals(bannerBean.getType())) {
                        // Here the top and bottom blocks both open the detail screen, and the
                        // middle block opens the phone dialog.
                        viewHolder.sl_taizhong_content_ad.setVisibility(View.VISIBLE);
                        ArrayList<String> imgList = bannerBean.getImgList();
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 1 ? imgList.get(0) : "", viewHolder.iv_taizhong_content_photo);
                        viewHolder.tv_taizhong_content_score.setText(bannerBean.getComp_score());
                        viewHolder.tv_taizhong_content_title.setText(bannerBean.getTrader_desc());
                        viewHolder.tv_taizhong_content_address.setText(bannerBean.getSection_name() + "-" + bannerBean.getAddress());
                        setHotTag(viewHolder.tv_taizhong_content_buildname, bannerBean.getBuild_name(), "");
                        setPrice(viewHolder.tv_taizhong_content_price, viewHolder.tv_taizhong_content_price_unit, bannerBean.getBuild_price(), bannerBean.getBuild_price_unit());
                        // Clears the remark layout's existing children before setText receives
                        // this bean's article merit, so a recycled view starts empty.
                        viewHolder.rl_taizhong_content.removeAllViews();
                        viewHolder.rl_taizhong_content.setText(bannerBean.getArticle_merit(), bannerBean);
                        viewHolder.rl_taizhong_content_top.setOnClickListener(v -> {
                            jumpDetailToCallPhone(bannerBean);
                        });
                        viewHolder.rl_taizhong_content_bottom.setOnClickListener(v -> {
                            jumpDetailToCallPhone(bannerBean);
                        });
                        viewHolder.rl_taizhong_content_middle.setOnClickListener(v -> {
                            callPhone(bannerBean);
                        });
                    } else if ("8".equals(bannerBean.getRegion_id()) && "2".equals(bannerBean.getType())) {
                        viewHolder.cv_taizhong_native_ad.setVisibility(View.VISIBLE);
                        ArrayList<String> imgList = bannerBean.getImgList();
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 1 ? imgList.get(0) : "", viewHolder.iv_taizhong_native_photo);
                        // The title is the section name directly followed by the title, shown with
                        // the hot tag. Up to four build tags fill the tag slots using the same
                        // rule as plain rows.
                        setHotTag(viewHolder.tv_taizhong_native_title, bannerBean.getSection_name() + bannerBean.getTitle(), "");
                        viewHolder.tv_taizhong_native_msg.setText(bannerBean.getRecommend());
                        viewHolder.tv_taizhong_native_buildname.setText(bannerBean.getBuild_name());
                        viewHolder.tv_taizhong_native_address.setText(bannerBean.getSection_name() + "-" + bannerBean.getAddress());
                        setPrice(viewHolder.tv_taizhong_native_price, viewHolder.tv_taizhong_native_price_unit, bannerBean.getBuild_price(), bannerBean.getBuild_price_unit());
                        // The tag binding and score parsing share their own try. A null or
                        // non-numeric score makes parseFloat throw, which skips only the rating
                        // bar; the score text below is still set.
                        try {
                            List<String> tagList = bannerBean.getBuildTagList();

                            if (tagList != null && tagList.size() > 0) {
                                for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                                    if (i < tagList.size()) {
                                        viewHolder.tv_tags[i].setText(tagList.get(i));
                                        viewHolder.tv_tags[i].setVisibility(View.VISIBLE);
                                        viewHolder.tv_tags[i].setTextSize(10);
                                    } else {
                                        viewHolder.tv_tags[i].setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                for (int i = 0; i < viewHolder.tv_tags.length; i++) {
                                    viewHolder.tv_tags[i].setVisibility(View.GONE);
                                }
                            }
                            viewHolder.rb_taizhong_native_score.setHalfRating(Float.parseFloat(bannerBean.getScore()));
                        } catch (Exception e) {
                        }

                        viewHolder.tv_taizhong_native_score.setText(bannerBean.getScore());
                        // In this layout the bottom block opens the detail screen and the top
                        // block dials, the reverse of the other layouts.
                        viewHolder.rl_taizhong_native_bottom.setOnClickListener(v -> {
                            jumpDetailToCallPhone(bannerBean);
                        });
                        viewHolder.rl_taizhong_native_top.setOnClickListener(v -> {
                            callPhone(bannerBean);
                        });
                    } else {
                        // Price, unit, score and rating views are made visible again on every
                        // bind, because the sub-branches below hide some of them and a recycled
                        // view would otherwise keep them hidden.
                        viewHolder.sl_taipei_native_ad.setVisibility(View.VISIBLE);
                        viewHolder.tv_taipei_native_price.setVisibility(View.VISIBLE);
                        viewHolder.tv_taipei_native_price_unit.setVisibility(View.VISIBLE);
                        viewHolder.tv_taipei_native_score.setVisibility(View.VISIBLE);
                        viewHolder.rb_taipei_native_score.setVisibility(View.VISIBLE);
                        List<String> tagList;
                        // Region "1" shows the title row, and its build facts come from purpose,
                        // shape and floor. The first tag goes to msg1; a second tag goes to msg2,
                        // and the gap between them is shown only when both exist.
                        if ("1".equals(bannerBean.getRegion_id())) {
                            viewHolder.tv_taipei_native_title.setVisibility(View.VISIBLE);
                            viewHolder.v_taipei_native_gap.setVisibility(View.VISIBLE);
                            viewHolder.tv_taipei_native_msg2.setVisibility(View.VISIBLE);
                            setHotTag(viewHolder.tv_taipei_native_title, bannerBean.getSection_name() + bannerBean.getTitle(), "");
                            viewHolder.tv_taipei_native_build_msg1.setText(bannerBean.getPurpose());
                            viewHolder.tv_taipei_native_build_msg2.setText(bannerBean.getShape());
                            viewHolder.tv_taipei_native_build_msg3.setText(bannerBean.getFloor());

                            tagList = bannerBean.getTagList();
                            if (tagList != null && tagList.size() >= 1) {
                                viewHolder.tv_taipei_native_msg1.setText(tagList.get(0));
                                viewHolder.tv_taipei_native_msg2.setText(tagList.size() >= 2 ? tagList.get(1) : "");
                                viewHolder.v_taipei_native_gap.setVisibility(tagList.size() >= 2 ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            // Other regions hide the title, the gap and msg2, and put the
                            // description in msg1. Region "3" with type "1" hides the price and
                            // fills build_msg2 and build_msg3 from the tag list.
                            viewHolder.tv_taipei_native_title.setVisibility(View.GONE);
                            viewHolder.v_taipei_native_gap.setVisibility(View.GONE);
                            viewHolder.tv_taipei_native_msg2.setVisibility(View.GONE);
                            viewHolder.tv_taipei_native_msg1.setText(bannerBean.getDesc());
                            if ("3".equals(bannerBean.getRegion_id()) && "1".equals(bannerBean.getType())) {
                                viewHolder.tv_taipei_native_price.setVisibility(View.GONE);
                                viewHolder.tv_taipei_native_price_unit.setVisibility(View.GONE);
                                viewHolder.tv_taipei_native_build_msg1.setText(bannerBean.getSection_name());
                                tagList = bannerBean.getTagList();
                                if (tagList != null && tagList.size() >= 1) {
                                    viewHolder.tv_taipei_native_build_msg2.setText(tagList.get(0));
                                    viewHolder.tv_taipei_native_build_msg3.setText(tagList.size() >= 2 ? tagList.get(1) : "");
                                    viewHolder.v_taipei_native_build_gap.setVisibility(tagList.size() >= 2 ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                // Remaining pairs hide the score and rating, and show section,
                                // purpose and shape as the three build facts.
                                viewHolder.tv_taipei_native_score.setVisibility(View.GONE);
                                viewHolder.rb_taipei_native_score.setVisibility(View.GONE);
                                viewHolder.tv_taipei_native_build_msg1.setText(bannerBean.getSection_name());
                                viewHolder.tv_taipei_native_build_msg2.setText(bannerBean.getPurpose());
                                viewHolder.tv_taipei_native_build_msg3.setText(bannerBean.getShape());
                            }
                        }
                        // Up to three images are loaded, with "" passed for each missing index.
                        // The rating reads score for region "1" and comp_score for every other
                        // region; a parse failure skips only the rating.
                        try {
                            ArrayList<String> imgList = bannerBean.getImgList();
                            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 1 ? imgList.get(0) : "", viewHolder.iv_taipei_native_photo1);
                            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 2 ? imgList.get(1) : "", viewHolder.iv_taipei_native_photo2);
                            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgList.size() >= 3 ? imgList.get(2) : "", viewHolder.iv_taipei_native_photo3);
                            viewHolder.rb_taipei_native_score.setHalfRating(Float.parseFloat("1".equals(bannerBean.getRegion_id()) ? bannerBean.getScore() : bannerBean.getComp_score()));
                        } catch (Exception e) {
                        }
                        viewHolder.tv_taipei_native_buildname.setText(bannerBean.getBuild_name());
                        viewHolder.tv_taipei_native_score.setText("1".equals(bannerBean.getRegion_id()) ? bannerBean.getScore() : bannerBean.getComp_score());
                        setPrice(viewHolder.tv_taipei_native_price, viewHolder.tv_taipei_native_price_unit, bannerBean.getBuild_price(), bannerBean.getBuild_price_unit());

                        // Limits the build name's width based on the price text length, so that a
                        // long price leaves the name less room. Lengths above 12 give 60dp, 11 or
                        // 12 give 80dp, 9 or 10 give 100dp, 7 or 8 give 110dp, 5 or 6 give 140dp,
                        // and 4 or less give 155dp. For example, "45.5-60" has length 7 and gets
                        // 110dp; a null price counts as empty.
                        String buildPrice = bannerBean.getBuild_price() == null ? "" : bannerBean.getBuild_price();
                        if (buildPrice.length() > 12) {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 60));
                        } else if (buildPrice.length() > 10) {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 80));
                        } else if (buildPrice.length() > 8) {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 100));
                        } else if (buildPrice.length() > 6) {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 110));
                        } else if (buildPrice.length() > 4) {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 140));
                        } else {
                            viewHolder.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 155));
                        }

                        // Top block opens the detail screen; bottom block opens the phone dialog.
                        viewHolder.rl_taipei_native_top.setOnClickListener(v -> {
                            jumpDetailToCallPhone(bannerBean);
                        });
                        viewHolder.rl_taipei_native_bottom.setOnClickListener(v -> {
                            callPhone(bannerBean);
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    /**
     * Normalizes the number for dialing by removing "-" and turning "轉" into ",". For example,
     * "12-3456轉78" becomes "123456,78". The click count and GA event are sent when the dialog
     * opens, before any call is placed.
     */
    private void callPhone(ListAdBean bannerBean) {
        String build_phone = bannerBean.getCall().replace("-", "").replace("轉", ",");
        showPhoneDialog(bannerBean.getBuild_id(), build_phone, bannerBean.getService_time(), bannerBean.getRegion_id());
        AdUtil.addAdCount(mContext, bannerBean.getEvent_click());
        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", bannerBean.getRegion_name() + "-" + bannerBean.getPosition_name(), bannerBean.getOrder_number());
    }

    /**
     * Opens a bottom action sheet that shows the number, with "," turned back into "轉" for
     * display, so "123456,78" reads "123456轉78". Tapping the number sends count type "3" for this
     * region and build, dials the comma form, logs GA and closes the sheet.
     */
    private void showPhoneDialog(String buildId, String phone, String serviceTime, String region_id) {
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_note_action, null);
        // A minimum width larger than any screen makes the sheet stretch to the full window width.
        layout.setMinimumWidth(10000);
        TextView titleTv = (TextView) layout.findViewById(com.lihang.R.id.title);
        TextView tvAdd = (TextView) layout.findViewById(com.lihang.R.id.add);
        TextView tvImport = (TextView) layout.findViewById(R.id.importt);
        TextView tvCancel = (TextView) layout.findViewById(R.id.cancel);

        titleTv.setVisibility(View.GONE);
        tvAdd.setVisibility(View.GONE);
        tvImport.setText(phone.replace(",", "轉"));

        tvImport.setOnClickListener(v -> {
            NewHouseCountUtil.INSTANCE.sendCount(mContext, "3", region_id, buildId);
            DialTelephone.doDialBuildTelephone(mContext, phone, "建案電話", serviceTime);
            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "諮詢案場", "轉接電話點擊");
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "諮詢案場", "取消");
            dialog.dismiss();
        });
        // The window attributes are adjusted and pushed through onWindowAttributesChanged before
        // setContentView and show, so the sheet first appears already at the bottom gravity with
        // these offsets.
        Window window = dialog.getWindow();
        window.getAttributes().x = 0;
        window.getAttributes().y = -1000;
        window.getAttributes().gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(window.getAttributes());
        // Touching outside the sheet dismisses it without sending the cancel GA event that the
        // cancel button sends.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Counts the click and sends GA, then opens the detail screen with show_tel "1" plus from "ad"
     * and where_from "clue_ad". The phone action in the older ad row omits the last two extras.
     */
    private void jumpDetailToCallPhone(ListAdBean adBannerBean) {
        AdUtil.addAdCount(mContext, adBannerBean.getEvent_click());
        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", adBannerBean.getRegion_name() + "-" + adBannerBean.getPosition_name(), adBannerBean.getOrder_number());
        Intent intent = new Intent(mContext, NewHouseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("post_id", adBannerBean.getBuild_id());
        bundle.putString("show_tel", "1");
        bundle.putString("from", "ad");
        bundle.putString("where_from", "clue_ad");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Puts a single "熱門" tag at the start of the text, with fixed color, background and 11 size.
     * An empty articleTitle uses the plain tag-and-content form; otherwise the variant that also
     * takes the article title is used.
     */
    private void setHotTag(TagTextView tv, String msg, String articleTitle) {
        tv.setTagsIndex(TagTextView.TAGS_INDEX_AT_START);
        tv.setTagTextColor("#ff4400");
        tv.setTagsBackgroundStyle(R.drawable.bg_conner_ffebe4);
        tv.setTagTextSize(11);
        if (TextUtils.isEmpty(articleTitle)) {
            tv.setSingleTagAndContent("熱門", msg);
        } else {
            tv.setSingleTagStartAndContentBold("熱門", msg, articleTitle);
        }
    }

    /**
     * Copies both strings as given, with no empty-price fallback, unlike the "價格待定" text used in
     * the older ad row.
     */
    private void setPrice(TextView tvPrice, TextView tvPricUnit, String price, String priceUnit) {
        tvPrice.setText(price);
        tvPricUnit.setText(priceUnit);
    }

    /**
     * Records the id so later binds of that house draw its title in grey. Nothing is redrawn here,
     * so the caller must refresh the list to see the change.
     */
    public void addHaveRead(String HouseId) {
        if (readDbHelper != null) {
            readDbHelper.addHaveRead(HouseId);
        }
    }

    /**
     * Closes the helper, but the reference is kept and nothing here blocks later isHaveRead calls,
     * so call this only once the list will no longer bind rows.
     */
    public void closeDB() {
        if (readDbHelper != null) {
            readDbHelper.closeDB();
        }
    }
}
