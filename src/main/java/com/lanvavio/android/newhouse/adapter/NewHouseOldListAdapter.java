/*
 * Adapts a list of NewHouseList entries to a ListView, choosing one of five row layouts per entry
 * according to which list inside the entry is non-empty, and binding each row through a view
 * holder kept in the row's tag. Ad rows record clicks through AdUtil and NewGaUtils, then open
 * NewHouseDetailPlusActivity, open a target through AdUtil.jumpToActivity, or show a bottom dialog
 * that dials a number. Build rows hold a horizontal scroller whose offsets are saved in
 * mapPosition under the row position, restored on rebind, and fed to sendHouseCount to report
 * cards that scroll into view. Closing a build row or an ad row passes mapPosition and the entry's
 * index to NewHouseListAdapter.shiftHousePosition, removes the entry from mList and calls
 * notifyDataSetChanged. A have-read database greys the titles of visited listings, and callers
 * fill the list through setmList and must call closeDB when done.
 */
package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.lanvavio.android.house591.view.ratingbar.CustomRatingBar;
import com.lanvavio.android.house591.widget.HorizontalCusTomScrollView;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.lanvavio.android.newhouse.database.HaveReadDbHelper;
import com.lanvavio.android.newhouse.model.ListAdBean;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.lib_widget.rich.RichTextView;
import com.android.util.ScreenSize;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHouseOldListAdapter extends BaseAdapter {
    /**
     * Kept as an Activity rather than a plain Context because rows call startActivity on it and
     * sendHouseCount reads its WindowManager for the screen width.
     */
    private Activity mContext;
    /**
     * Shared by getCount, getItemViewType and every row binder; the close handlers remove entries
     * from this same list, so getList callers see those removals.
     */
    private List<NewHouseList> mList;
    /**
     * The five type values must stay within 0 to 4 because getViewTypeCount returns 5 and ListView
     * indexes its recycle bins by type; 0 matches what BaseAdapter.getItemViewType returns, so it
     * is also the fallback.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_BUILD = 1;
    private final int ITEM_TYPE_NEWS = 2;
    private final int ITEM_TYPE_AD = 3;
    private final int ITEM_TYPE_ADVERT_AD = 4;
    /**
     * Backs the grey-title check in instantiateNormal; addHaveRead writes to it and closeDB closes
     * it.
     */
    private HaveReadDbHelper readDbHelper;

    /**
     * Only stored and returned through setItemTotal and getItemTotal; nothing in the row binding
     * reads it.
     */
    private int itemTotal = 0;
    /**
     * Points at the close panel of whichever build row was bound last, because instantiateBuild
     * reassigns it on both the inflate and the recycle path; setRefresh hides only that one panel.
     */
    private LinearLayout llclose;
    // 推荐房屋位置
    private Map<String, Integer> mapPosition;

    /**
     * Starts with an empty list, so getCount is 0 until setmList supplies entries.
     */
    public NewHouseOldListAdapter(Activity mContext) {
        this.mContext = mContext;
        mList = new ArrayList();
        readDbHelper = new HaveReadDbHelper(mContext);
        mapPosition = new HashMap();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0 to 4), or
        // ListView would hand back recycled rows of the wrong layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null
                && mList.size() > position
                && mList.get(position).getHouseList() != null
                && mList.get(position).getHouseList().size() > 0) {
            return ITEM_TYPE_BUILD;
        }
        if (mList != null
                && mList.size() > position
                && mList.get(position).getNewsList() != null
                && mList.get(position).getNewsList().size() > 0
                ) {
            return ITEM_TYPE_NEWS;
        }

        if (mList != null
                && mList.size() > position
                && mList.get(position).getAdList() != null
                && mList.get(position).getAdList().size() > 0
                ) {
            return ITEM_TYPE_AD;
        }

        if (mList != null
                && mList.size() > position
                && mList.get(position).getBateAdList() != null
                && mList.get(position).getBateAdList().size() > 0
                ) {
            return ITEM_TYPE_ADVERT_AD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            convertView = instantiateNormal(position, convertView, parent);
        } else if (getItemViewType(position) == ITEM_TYPE_BUILD) {
            convertView = instantiateBuild(position, convertView, parent);
        } else if (getItemViewType(position) == ITEM_TYPE_AD) {
            convertView = instantiateAd(position, convertView, parent);
        } else if (getItemViewType(position) == ITEM_TYPE_NEWS) {
            convertView = instantiateNews(position, convertView, parent);
        } else if (getItemViewType(position) == ITEM_TYPE_ADVERT_AD) {
            convertView = instantiateAdvertAd(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Binds the first bean of the entry's bate ad list into one of four card variants that all
     * live in the same inflated layout; the region id and type strings of that bean pick the
     * variant, and every other view of that variant is filled from the bean.
     */
    private View instantiateAdvertAd(final int position, View v, ViewGroup parent) {

        ViewHolderAdvertAd holderAdvertAd = null;
        // View lookups happen once per inflated row; recycled rows reuse the holder from the tag,
        // so any new view must be added here and to ViewHolderAdvertAd.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_advert_ad, null);
            holderAdvertAd = new ViewHolderAdvertAd();
            holderAdvertAd.sl_taipei_content_ad = v.findViewById(R.id.sl_taipei_content_ad);
            holderAdvertAd.sl_taizhong_content_ad = v.findViewById(R.id.sl_taizhong_content_ad);
            holderAdvertAd.sl_taipei_native_ad = v.findViewById(R.id.sl_taipei_native_ad);
            holderAdvertAd.cv_taizhong_native_ad = v.findViewById(R.id.cv_taizhong_native_ad);
            holderAdvertAd.rl_taipei_content_top = v.findViewById(R.id.rl_taipei_content_top);
            holderAdvertAd.rl_taipei_content_bottom = v.findViewById(R.id.rl_taipei_content_bottom);
            holderAdvertAd.rl_taipei_native_top = v.findViewById(R.id.rl_taipei_native_top);
            holderAdvertAd.rl_taipei_native_bottom = v.findViewById(R.id.rl_taipei_native_bottom);
            holderAdvertAd.rl_taizhong_content_top = v.findViewById(R.id.rl_taizhong_content_top);
            holderAdvertAd.rl_taizhong_content_middle = v.findViewById(R.id.rl_taizhong_content_middle);
            holderAdvertAd.rl_taizhong_content_bottom = v.findViewById(R.id.rl_taizhong_content_bottom);
            holderAdvertAd.rl_taizhong_native_top = v.findViewById(R.id.rl_taizhong_native_top);
            holderAdvertAd.rl_taizhong_native_bottom = v.findViewById(R.id.rl_taizhong_native_bottom);
            holderAdvertAd.iv_taipei_content_photo = v.findViewById(R.id.iv_taipei_content_photo);
            holderAdvertAd.iv_taipei_native_photo1 = v.findViewById(R.id.iv_taipei_native_photo1);
            holderAdvertAd.iv_taipei_native_photo2 = v.findViewById(R.id.iv_taipei_native_photo2);
            holderAdvertAd.iv_taipei_native_photo3 = v.findViewById(R.id.iv_taipei_native_photo3);
            holderAdvertAd.iv_taizhong_native_photo = v.findViewById(R.id.iv_taizhong_native_photo);
            holderAdvertAd.iv_taizhong_content_photo = v.findViewById(R.id.iv_taizhong_content_photo);
            holderAdvertAd.rtv_taipei_content_title = v.findViewById(R.id.rtv_taipei_content_title);
            holderAdvertAd.rtv_taipei_native_title = v.findViewById(R.id.rtv_taipei_native_title);
            holderAdvertAd.rtv_taizhong_content_buildname = v.findViewById(R.id.rtv_taizhong_content_buildname);
            holderAdvertAd.rtv_taizhong_native_title = v.findViewById(R.id.rtv_taizhong_native_title);

            holderAdvertAd.tv_taipei_content_score = v.findViewById(R.id.tv_taipei_content_score);
            holderAdvertAd.tv_taipei_content_msg = v.findViewById(R.id.tv_taipei_content_msg);
            holderAdvertAd.tv_taipei_content_price = v.findViewById(R.id.tv_taipei_content_price);
            holderAdvertAd.tv_taipei_content_price_unit = v.findViewById(R.id.tv_taipei_content_price_unit);
            holderAdvertAd.tv_taipei_content_build_msg1 = v.findViewById(R.id.tv_taipei_content_build_msg1);
            holderAdvertAd.tv_taipei_content_build_msg2 = v.findViewById(R.id.tv_taipei_content_build_msg2);
            holderAdvertAd.tv_taipei_content_build_msg3 = v.findViewById(R.id.tv_taipei_content_build_msg3);
            holderAdvertAd.tv_taipei_native_score = v.findViewById(R.id.tv_taipei_native_score);
            holderAdvertAd.tv_taipei_native_build_msg1 = v.findViewById(R.id.tv_taipei_native_build_msg1);
            holderAdvertAd.tv_taipei_native_build_msg2 = v.findViewById(R.id.tv_taipei_native_build_msg2);
            holderAdvertAd.tv_taipei_native_build_msg3 = v.findViewById(R.id.tv_taipei_native_build_msg3);
            holderAdvertAd.tv_taipei_native_msg1 = v.findViewById(R.id.tv_taipei_native_msg1);
            holderAdvertAd.tv_taipei_native_msg2 = v.findViewById(R.id.tv_taipei_native_msg2);
            holderAdvertAd.tv_taipei_native_buildname = v.findViewById(R.id.tv_taipei_native_buildname);
            holderAdvertAd.tv_taipei_native_price = v.findViewById(R.id.tv_taipei_native_price);
            holderAdvertAd.tv_taipei_native_price_unit = v.findViewById(R.id.tv_taipei_native_price_unit);
            holderAdvertAd.tv_taizhong_native_buildname = v.findViewById(R.id.tv_taizhong_native_buildname);

            holderAdvertAd.tv_taizhong_content_score = v.findViewById(R.id.tv_taizhong_content_score);
            holderAdvertAd.tv_taizhong_content_title = v.findViewById(R.id.tv_taizhong_content_title);
            holderAdvertAd.tv_taizhong_content_price = v.findViewById(R.id.tv_taizhong_content_price);
            holderAdvertAd.tv_taizhong_content_price_unit = v.findViewById(R.id.tv_taizhong_content_price_unit);
            holderAdvertAd.tv_taizhong_content_address = v.findViewById(R.id.tv_taizhong_content_address);

            holderAdvertAd.tv_taizhong_native_score = v.findViewById(R.id.tv_taizhong_native_score);
            holderAdvertAd.tv_taizhong_native_msg = v.findViewById(R.id.tv_taizhong_native_msg);
            holderAdvertAd.tv_taizhong_native_address = v.findViewById(R.id.tv_taizhong_native_address);
            holderAdvertAd.tv_taizhong_native_price = v.findViewById(R.id.tv_taizhong_native_price);
            holderAdvertAd.tv_taizhong_native_price_unit = v.findViewById(R.id.tv_taizhong_native_price_unit);

            // The holder's four-slot tag array is allocated in its field initializer, so only the
            // elements need filling here.
            holderAdvertAd.tv_tags[0] = (TextView) v.findViewById(R.id.tv_tag1);
            holderAdvertAd.tv_tags[1] = (TextView) v.findViewById(R.id.tv_tag2);
            holderAdvertAd.tv_tags[2] = (TextView) v.findViewById(R.id.tv_tag3);
            holderAdvertAd.tv_tags[3] = (TextView) v.findViewById(R.id.tv_tag4);

            holderAdvertAd.v_taipei_native_gap = v.findViewById(R.id.v_taipei_native_gap);
            holderAdvertAd.v_taipei_content_msg_gap = v.findViewById(R.id.v_taipei_content_msg_gap);
            holderAdvertAd.v_taipei_native_build_gap = v.findViewById(R.id.v_taipei_native_build_gap);
            holderAdvertAd.rb_taipei_native_score = v.findViewById(R.id.rb_taipei_native_score);
            holderAdvertAd.rb_taizhong_native_score = v.findViewById(R.id.rb_taizhong_native_score);
            holderAdvertAd.rl_taizhong_content = v.findViewById(R.id.rl_taizhong_content);
            v.setTag(holderAdvertAd);
        } else {
            holderAdvertAd = (ViewHolderAdvertAd) v.getTag();
        }

        if (mList != null && mList.size() > position) {
            // Any exception thrown while binding is swallowed, so binding stops at the failing
            // step and the remaining views keep whatever a previous binding left in them.
            try {
                List<ListAdBean> list = mList.get(position).getBateAdList();
                // getView only routes here when this list is non-empty, so this guards direct
                // calls rather than normal binding.
                if (list == null || list.size() < 1) {
                    return v;
                }
                // Only the first bean is ever shown; further beans in the list are ignored.
                ListAdBean bean = list.get(0);
                // All four card variants are hidden before one is shown, because a recycled row
                // may still have a different variant visible from its previous entry.
                holderAdvertAd.sl_taipei_content_ad.setVisibility(View.GONE);
                holderAdvertAd.sl_taipei_native_ad.setVisibility(View.GONE);
                holderAdvertAd.sl_taizhong_content_ad.setVisibility(View.GONE);
                holderAdvertAd.cv_taizhong_native_ad.setVisibility(View.GONE);

                // Region id "1" or "17" with type "1" selects the sl_taipei_content_ad card; both
                // ids share the layout but differ in the title and the second message below.
                if (("1".equals(bean.getRegion_id()) && "1".equals(bean.getType()))
                        || ("17".equals(bean.getRegion_id()) && "1".equals(bean.getType()))) {
                    holderAdvertAd.sl_taipei_content_ad.setVisibility(View.VISIBLE);

                    ArrayList<String> imgs = bean.getImgList();
                    // Uses the first image URL, or an empty string when the list is empty.
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 1 ? imgs.get(0) : "", holderAdvertAd.iv_taipei_content_photo);

                    // Region "1" prefixes the title with a coloured tag chip and shows the shape;
                    // region "17" has no chip and shows the purpose in the same slot.
                    if ("1".equals(bean.getRegion_id())) {
                        holderAdvertAd.rtv_taipei_content_title
                                .clear()
                                .addTagText("熱門", 11f, com.lanvavio.log.R.color.color_ff4400, R.drawable.bg_conner_ffebe4)
                                .addEmptyText(" ")
                                .addText(bean.getBuild_name() + "：", 16f, com.lanvavio.log.R.color.color_222222,true)
                                .addText(bean.getArticle_title(), 16f, com.lanvavio.log.R.color.color_222222)
                                .build();
                        holderAdvertAd.tv_taipei_content_build_msg2.setText(bean.getShape());
                    } else {
                        holderAdvertAd.rtv_taipei_content_title
                                .clear()
                                .addText(bean.getBuild_name() + "：", 16f, com.lanvavio.log.R.color.color_222222,true)
                                .addText(bean.getArticle_title(), 16f, com.lanvavio.log.R.color.color_222222)
                                .build();
                        holderAdvertAd.tv_taipei_content_build_msg2.setText(bean.getPurpose());
                    }

                    holderAdvertAd.tv_taipei_content_score.setText(bean.getComp_score());
                    holderAdvertAd.tv_taipei_content_msg.setText(bean.getMerit_desc());

                    setPrice(holderAdvertAd.tv_taipei_content_price,
                            holderAdvertAd.tv_taipei_content_price_unit, bean.getBuild_price(), bean.getBuild_price_unit());

                    holderAdvertAd.tv_taipei_content_build_msg1.setText(bean.getSection_name());
                    // The area gap and text appear only with a non-empty area, which is joined to
                    // its unit with no space, for example area "30" and unit "m2" give "30m2".
                    if (!TextUtils.isEmpty(bean.getArea())) {
                        holderAdvertAd.v_taipei_content_msg_gap.setVisibility(View.VISIBLE);
                        holderAdvertAd.tv_taipei_content_build_msg3.setText(bean.getArea() + bean.getArea_unit());
                    } else {
                        holderAdvertAd.v_taipei_content_msg_gap.setVisibility(View.GONE);
                        holderAdvertAd.tv_taipei_content_build_msg3.setText("");
                    }

                    // Each bind sets new listeners whose lambdas capture this bean, so a recycled
                    // row never acts on its previous entry; the top half opens the detail page and
                    // the bottom half opens the dial dialog.
                    holderAdvertAd.rl_taipei_content_top.setOnClickListener(view -> jumpDetailToCallPhone(bean));

                    holderAdvertAd.rl_taipei_content_bottom.setOnClickListener(view -> callPhone(bean));
                } else if ("8".equals(bean.getRegion_id()) && "1".equals(bean.getType())) {
                    holderAdvertAd.sl_taizhong_content_ad.setVisibility(View.VISIBLE);

                    ArrayList<String> imgs = bean.getImgList();
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 1 ? imgs.get(0) : "", holderAdvertAd.iv_taizhong_content_photo);

                    holderAdvertAd.tv_taizhong_content_score.setText(bean.getComp_score());

                    holderAdvertAd.tv_taizhong_content_title.setText(bean.getTrader_desc());

                    // The address line is the section name and address joined by a hyphen, for
                    // example "A" and "B" give "A-B".
                    holderAdvertAd.tv_taizhong_content_address.setText(bean.getSection_name() + "-" + bean.getAddress());

                    holderAdvertAd.rtv_taizhong_content_buildname
                            .clear()
                            .addTagText("熱門", 11f, com.lanvavio.log.R.color.color_ff4400, R.drawable.bg_conner_ffebe4)
                            .addEmptyText(" ")
                            .addText(bean.getBuild_name(), 16f, com.lanvavio.log.R.color.color_222222, true)
                            .build();

                    setPrice(holderAdvertAd.tv_taizhong_content_price,
                            holderAdvertAd.tv_taizhong_content_price_unit, bean.getBuild_price(), bean.getBuild_price_unit());

                    // Children added by an earlier binding of this recycled row are removed before
                    // the new merit text and bean are passed in.
                    holderAdvertAd.rl_taizhong_content.removeAllViews();
                    holderAdvertAd.rl_taizhong_content.setText(bean.getArticle_merit(), bean);

                    // On this card both the top and bottom areas open the detail page and only the
                    // middle area opens the dial dialog.
                    holderAdvertAd.rl_taizhong_content_top.setOnClickListener(view -> jumpDetailToCallPhone(bean));

                    holderAdvertAd.rl_taizhong_content_bottom.setOnClickListener(view -> jumpDetailToCallPhone(bean));

                    holderAdvertAd.rl_taizhong_content_middle.setOnClickListener(view -> callPhone(bean));

                } else if ("8".equals(bean.getRegion_id()) && "2".equals(bean.getType())) {
                    // Region "8" with type "2" selects the cv_taizhong_native_ad card.
                    holderAdvertAd.cv_taizhong_native_ad.setVisibility(View.VISIBLE);

                    ArrayList<String> imgs = bean.getImgList();
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 1 ? imgs.get(0) : "", holderAdvertAd.iv_taizhong_native_photo);

                    holderAdvertAd.rtv_taizhong_native_title
                            .clear()
                            .addTagText("熱門", 11f, com.lanvavio.log.R.color.color_ff4400, R.drawable.bg_conner_ffebe4)
                            .addEmptyText(" ")
                            .addText(bean.getSection_name() + bean.getTitle(), 16f, com.lanvavio.log.R.color.color_222222,true)
                            .build();
                    holderAdvertAd.tv_taizhong_native_msg.setText(bean.getRecommend());
                    holderAdvertAd.tv_taizhong_native_buildname.setText(bean.getBuild_name());
                    holderAdvertAd.tv_taizhong_native_address.setText(bean.getSection_name() + "-" + bean.getAddress());

                    setPrice(holderAdvertAd.tv_taizhong_native_price,
                            holderAdvertAd.tv_taizhong_native_price_unit, bean.getBuild_price(), bean.getBuild_price_unit());

                    try {
                        // Fills up to four tag slots from the build tags and hides the rest, for
                        // example two tags show slots 0 and 1 and hide slots 2 and 3; tags beyond
                        // the fourth are not shown.
                        List<String> buildTags = bean.getBuildTagList();
                        if (buildTags != null && buildTags.size() > 0) {
                            for (int i = 0; i < holderAdvertAd.tv_tags.length; i++) {
                                if (i < buildTags.size()) {
                                    holderAdvertAd.tv_tags[i].setText(buildTags.get(i));
                                    holderAdvertAd.tv_tags[i].setVisibility(View.VISIBLE);
                                    holderAdvertAd.tv_tags[i].setTextSize(10f);
                                } else {
                                    holderAdvertAd.tv_tags[i].setVisibility(View.GONE);
                                }
                            }
                        } else {
                            for (int i = 0; i < holderAdvertAd.tv_tags.length; i++) {
                                holderAdvertAd.tv_tags[i].setVisibility(View.GONE);
                            }
                        }
                        // Float.parseFloat throws on a null or non-numeric score; the inner catch
                        // then leaves the rating bar at its previous value while the score text
                        // below is still set.
                        holderAdvertAd.rb_taizhong_native_score.setHalfRating(Float.parseFloat(bean.getScore()));
                    } catch (Exception e) {
                    }
                    holderAdvertAd.tv_taizhong_native_score.setText(bean.getScore());

                    // Here the bottom area opens the detail page and the top area dials, the
                    // reverse of the two sl_taipei cards.
                    holderAdvertAd.rl_taizhong_native_bottom.setOnClickListener(view -> jumpDetailToCallPhone(bean));

                    holderAdvertAd.rl_taizhong_native_top.setOnClickListener(view -> callPhone(bean));
                } else {
                    // Every other combination of region id and type falls here, including region
                    // "1" or "17" with a type other than "1".
                    holderAdvertAd.sl_taipei_native_ad.setVisibility(View.VISIBLE);

                    // Price, unit, score and rating bar are made visible again first, since the
                    // branches below hide some of them and the row may be recycled from one where
                    // they were hidden.
                    holderAdvertAd.tv_taipei_native_price.setVisibility(View.VISIBLE);
                    holderAdvertAd.tv_taipei_native_price_unit.setVisibility(View.VISIBLE);
                    holderAdvertAd.tv_taipei_native_score.setVisibility(View.VISIBLE);
                    holderAdvertAd.rb_taipei_native_score.setVisibility(View.VISIBLE);

                    // Region "1" shows the chip title, fills the three build messages from
                    // purpose, shape and floor, and takes the two message lines from the tag list.
                    if ("1".equals(bean.getRegion_id())) {
                        holderAdvertAd.rtv_taipei_native_title.setVisibility(View.VISIBLE);
                        holderAdvertAd.v_taipei_native_gap.setVisibility(View.VISIBLE);
                        holderAdvertAd.tv_taipei_native_msg2.setVisibility(View.VISIBLE);

                        holderAdvertAd.rtv_taipei_native_title
                                .clear()
                                .addTagText("熱門", 11f, com.lanvavio.log.R.color.color_ff4400, R.drawable.bg_conner_ffebe4)
                                .addEmptyText(" ")
                                .addText(bean.getSection_name() + bean.getTitle(), 16f, com.lanvavio.log.R.color.color_222222, true)
                                .build();
                        holderAdvertAd.tv_taipei_native_build_msg1.setText(bean.getPurpose());
                        holderAdvertAd.tv_taipei_native_build_msg2.setText(bean.getShape());
                        holderAdvertAd.tv_taipei_native_build_msg3.setText(bean.getFloor());
                        // When the tag list is empty, msg1 and msg2 are cleared and the gap is
                        // hidden.
                        if (bean.getTagList() != null && bean.getTagList().size() >= 1) {
                            holderAdvertAd.tv_taipei_native_msg1.setText((CharSequence) bean.getTagList().get(0));
                            // With one tag, msg1 shows it, msg2 is blank and the gap is hidden;
                            // with two or more, the gap shows and tags past the second are
                            // ignored.
                            holderAdvertAd.tv_taipei_native_msg2.setText(bean.getTagList().size() >= 2 ? (CharSequence) bean.getTagList().get(1) : "");
                            holderAdvertAd.v_taipei_native_gap.setVisibility(bean.getTagList().size() >= 2 ? View.VISIBLE : View.GONE);
                        } else {
                            holderAdvertAd.tv_taipei_native_msg1.setText("");
                            holderAdvertAd.tv_taipei_native_msg2.setText("");
                            holderAdvertAd.v_taipei_native_gap.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside region "1" the title, gap and second message are hidden and the
                        // description takes the first message line.
                        holderAdvertAd.rtv_taipei_native_title.setVisibility(View.GONE);
                        holderAdvertAd.v_taipei_native_gap.setVisibility(View.GONE);
                        holderAdvertAd.tv_taipei_native_msg2.setVisibility(View.GONE);

                        holderAdvertAd.tv_taipei_native_msg1.setText(bean.getDesc());
                        // Region "3" with type "1" hides the price and fills the build messages
                        // from the section name and the first two tags, showing the build gap only
                        // when a second tag exists.
                        if ("3".equals(bean.getRegion_id()) && "1".equals(bean.getType())) {
                            holderAdvertAd.tv_taipei_native_price.setVisibility(View.GONE);
                            holderAdvertAd.tv_taipei_native_price_unit.setVisibility(View.GONE);

                            holderAdvertAd.tv_taipei_native_build_msg1.setText(bean.getSection_name());
                            if (bean.getTagList() != null && bean.getTagList().size() >= 1) {
                                holderAdvertAd.tv_taipei_native_build_msg2.setText((CharSequence) bean.getTagList().get(0));
                                holderAdvertAd.tv_taipei_native_build_msg3.setText(bean.getTagList().size() >= 2 ? (CharSequence) bean.getTagList().get(1) : "");
                                holderAdvertAd.v_taipei_native_build_gap.setVisibility(bean.getTagList().size() >= 2 ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            // All remaining cases hide the score and rating bar and fill the build
                            // messages from section name, purpose and shape.
                            holderAdvertAd.tv_taipei_native_score.setVisibility(View.GONE);
                            holderAdvertAd.rb_taipei_native_score.setVisibility(View.GONE);

                            holderAdvertAd.tv_taipei_native_build_msg1.setText(bean.getSection_name());
                            holderAdvertAd.tv_taipei_native_build_msg2.setText(bean.getPurpose());
                            holderAdvertAd.tv_taipei_native_build_msg3.setText(bean.getShape());
                        }

                    }

                    try {
                        // Loads up to three photos, giving an empty URL to each slot with no
                        // image; the score parse comes after the loads so a bad score affects only
                        // the rating bar.
                        ArrayList<String> imgs = bean.getImgList();
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 1 ? imgs.get(0) : "", holderAdvertAd.iv_taipei_native_photo1);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 2 ? imgs.get(1) : "", holderAdvertAd.iv_taipei_native_photo2);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgs.size() >= 3 ? imgs.get(2) : "", holderAdvertAd.iv_taipei_native_photo3);

                        // Region "1" rates by score while every other region in this branch rates
                        // by comp_score; the text below applies the same choice.
                        holderAdvertAd.rb_taipei_native_score.setHalfRating(Float.parseFloat("1".equals(bean.getRegion_id()) ? bean.getScore() : bean.getComp_score()));

                    } catch (Exception e) {

                    }

                    holderAdvertAd.tv_taipei_native_buildname.setText(bean.getBuild_name());
                    holderAdvertAd.tv_taipei_native_score.setText("1".equals(bean.getRegion_id()) ? bean.getScore() : bean.getComp_score());

                    setPrice(holderAdvertAd.tv_taipei_native_price,
                            holderAdvertAd.tv_taipei_native_price_unit, bean.getBuild_price(), bean.getBuild_price_unit());

                    // The build name's maximum width shrinks as the price string grows so both fit
                    // on one line, for example "12,800" (6 chars) gives 140dp and "1,280,000" (9
                    // chars) gives 100dp.
                    if (bean.getBuild_price().length() > 12) {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 60));
                    } else if (bean.getBuild_price().length() > 10) {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 80));
                    } else if (bean.getBuild_price().length() > 8) {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 100));
                    } else if (bean.getBuild_price().length() > 6) {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 110));
                    } else if (bean.getBuild_price().length() > 4) {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 140));
                    } else {
                        holderAdvertAd.tv_taipei_native_buildname.setMaxWidth(ScreenSize.dipToPx(mContext, 155));
                    }

                    holderAdvertAd.rl_taipei_native_top.setOnClickListener(view -> jumpDetailToCallPhone(bean));

                    holderAdvertAd.rl_taipei_native_bottom.setOnClickListener(view -> callPhone(bean));
                }
            } catch (Exception e) {
            }
        }
        return v;
    }

    /**
     * Records the click with the bean's event_click through AdUtil and an analytics event labelled
     * region name and position name, then opens the detail page for build_id with show_tel "1",
     * from "ad" and where_from "clue_ad".
     */
    private void jumpDetailToCallPhone(ListAdBean bean) {
        AdUtil.addAdCount(mContext, bean.getEvent_click());
        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", bean.getRegion_name() + "-" + bean.getPosition_name(), bean.getOrder_number());

        Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
        Bundle b = new Bundle();
        b.putString("post_id", bean.getBuild_id());
        b.putString("show_tel", "1");
        b.putString("from", "ad");
        b.putString("where_from", "clue_ad");
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Strips hyphens and turns each "轉" into a comma, for example "12-345轉6" becomes "12345,6";
     * the dialog then shows the comma as "轉" again, while the dialer gets the comma form. The
     * click is counted as soon as the dialog opens, whether or not the user dials.
     */
    private void callPhone(ListAdBean bean) {
        String call = bean.getCall().replace("-", "").replace("轉", ",");
        showPhoneDialog(bean.getBuild_id(), call, bean.getService_time(), bean.getRegion_id());
        AdUtil.addAdCount(mContext, bean.getEvent_click());
        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", bean.getRegion_name() + "-" + bean.getPosition_name(), bean.getOrder_number());
    }

    /**
     * Writes both values as given, with no fallback for empty or null input.
     */
    private void setPrice(TextView tvPrice, TextView tvUnit, String price, String unit) {
        tvPrice.setText(price);
        tvUnit.setText(unit);
    }


    /**
     * Binds a plain listing row: title colour from the have-read database, photo or placeholder,
     * flag icons, price, call count, up to four tags and the bottom divider.
     */
    private View instantiateNormal(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_list_new, null);
            // The ViewHolder constructor looks up every child view once, so recycled rows skip the
            // findViewById calls.
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (mList != null && mList.size() > position) {
            final NewHouseList item = mList.get(position);
            // A null entry leaves the recycled row showing its previous content.
            if (item == null) {
                return v;
            }

            if (readDbHelper != null) {
                // Visited listings get a grey title and others get 0xFF333333; the colour is set
                // in both cases because the row may be recycled from a visited entry.
                if (readDbHelper.isHaveRead(item.getHouseid())) {
                    holder.tv_title.setTextColor(Color.GRAY);

                } else {
                    holder.tv_title.setTextColor(0xFF333333);
                }
            }

            String img = item.getPhoto_src();
            // An empty photo URL shows the local placeholder; load errors are swallowed so one bad
            // image cannot break the row.
            if (!TextUtils.isEmpty(img)) {
                try {
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), img, holder.iv_icon);
                } catch (Throwable e) {

                }
            } else {
                holder.iv_icon.setImageResource(R.drawable.no_photo_80x60);
            }

            // Only the exact flag "1" counts as VIP and shows the animated badge; any other value
            // hides it.
            if (!TextUtils.isEmpty(item.getIsVip()) && item.getIsVip().equals("1")) {
                holder.iv_vip.setVisibility(View.VISIBLE);
                try {
                    GlideUtil.INSTANCE.loadLocalGifImage(mContext.getApplicationContext(), R.drawable.icon_newhouse_vip, R.drawable.no_photo_80x60, holder.iv_vip);
                } catch (Throwable e) {

                }
            } else {
                holder.iv_vip.setVisibility(View.GONE);
            }

            holder.tv_title.setText(item.getBuild_name());
            holder.tv_room.setText(item.getRoom());
            holder.tv_area.setText(item.getArea());
            // The gap between room and area shows only when both texts are non-empty, so a single
            // value has no stray separator.
            if (!TextUtils.isEmpty(item.getRoom()) && !TextUtils.isEmpty(item.getArea())) {
                holder.v_gap.setVisibility(View.VISIBLE);
            } else {
                holder.v_gap.setVisibility(View.GONE);
            }
            holder.tv_address.setText(item.getAddressNew());
            holder.tv_build_type.setText(item.getBuild_type_name());

            // Only status "3" shows the deal icon.
            if (!TextUtils.isEmpty(item.getStatus()) && "3".equals(item.getStatus())) {
                holder.iv_deal.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.ic_newhouse_deal, holder.iv_deal);
            } else {
                holder.iv_deal.setVisibility(View.GONE);
            }

            String price = item.getPrice();
            // Price and unit are cleared first so a recycled row never keeps the old price; a unit
            // is shown only when a price exists.
            holder.tv_price.setText("");
            holder.tv_price_unit.setText("");
            if (!TextUtils.isEmpty(price)) {
                holder.tv_price.setText(price);
                if (!TextUtils.isEmpty(item.getPrice_unit())) {
                    String priceUnit = item.getPrice_unit();
                    holder.tv_price_unit.setText(priceUnit);
                }
            }
            String tel = item.getTel_num();
            // An empty count or "0" hides the call area; otherwise the count is shown with "通"
            // appended, for example "12" becomes "12通".
            if (!TextUtils.isEmpty(tel) && !tel.equals("0")) {
                holder.tv_tel.setText(tel + "通");
                holder.ll_tel.setVisibility(View.VISIBLE);
            } else {
                holder.ll_tel.setVisibility(View.GONE);
            }
            String isBid = item.getIs_bid();
            if (!TextUtils.isEmpty(isBid) && isBid.equals("1")) {
                holder.iv_bid.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.ic_newhouse_bid, holder.iv_bid);
            } else {
                holder.iv_bid.setVisibility(View.GONE);
            }
            String isFull = item.getIs_full();
            String isFullSky = item.getIs_full_sky();
            String isVideo = item.getIs_video();
            // The video, sky and 720 icons each show only for the flag "1", and each is hidden
            // otherwise so recycled rows do not keep them.
            if (!TextUtils.isEmpty(isVideo) && isVideo.equals("1")) {
                holder.iv_video.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_video, holder.iv_video);
            } else {
                holder.iv_video.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(isFullSky) && isFullSky.equals("1")) {
                holder.iv_sky.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_sky, holder.iv_sky);
            } else {
                holder.iv_sky.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(isFull) && isFull.equals("1")) {
                holder.iv_full.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext, R.drawable.icon_720, holder.iv_full);
            } else {
                holder.iv_full.setVisibility(View.GONE);
            }
            String isOpenBox = item.getIs_article();
            // The is_article flag "1" shows the open-box area.
            if (!TextUtils.isEmpty(isOpenBox) && isOpenBox.equals("1")) {
                holder.ll_open_box.setVisibility(View.VISIBLE);
            } else {
                holder.ll_open_box.setVisibility(View.GONE);
            }
            List<String> tags = item.getTags();
            // Shows one tag slot per tag up to four and hides the rest; an empty or null list
            // hides all four.
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < holder.tv_tags.length; i++) {
                    if (i < tags.size()) {
                        holder.tv_tags[i].setText(tags.get(i));
                        holder.tv_tags[i].setVisibility(View.VISIBLE);
                        holder.tv_tags[i].setTextSize(10f);
                    } else {
                        holder.tv_tags[i].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < holder.tv_tags.length; i++) {
                    holder.tv_tags[i].setVisibility(View.GONE);
                }
            }
            // Layout params are reset on every bind; both casts need LinearLayout parents in the
            // layout, and since this method has no try a mismatch would throw out of getView.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_price_unit.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(0, 0, 0, 0);
            holder.tv_price_unit.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) holder.tv_tags[0].getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Only the first tag gets a 5dp right margin.
            params.setMargins(0, 0, ScreenSize.dipToPx(mContext, 5), 0);
            holder.tv_tags[0].setLayoutParams(params);

            holder.tv_room.setVisibility(View.VISIBLE);
            // The divider is hidden when the next entry is a bate ad card and shown otherwise,
            // including on the last row; it depends on a neighbour, so it updates only when the
            // row is rebound, as after notifyDataSetChanged.
            if (mList != null && mList.size() > position + 1) {
                if (mList.get(position + 1).getBateAdList() != null
                        && mList.get(position + 1).getBateAdList().size() > 0) {
                    holder.v_divider_normal.setVisibility(View.GONE);
                } else {
                    holder.v_divider_normal.setVisibility(View.VISIBLE);
                }
            } else {
                holder.v_divider_normal.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }


    /**
     * Binds a row of up to five recommended houses in a horizontal scroller, with a close control
     * that asks for a reason, reports it to the server and removes the entry.
     */
    private View instantiateBuild(final int position, View convertView, ViewGroup parent) {
        ViewHolderBuild holderBuild;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_news_list, null);
            holderBuild = new ViewHolderBuild();
            holderBuild.horizontal_scroll_view = (HorizontalCusTomScrollView) convertView
                    .findViewById(R.id.horizontal_scroll_view);
            holderBuild.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holderBuild.ll_close = (LinearLayout) convertView.findViewById(R.id.ll_close);
            holderBuild.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
            holderBuild.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
            holderBuild.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
            holderBuild.tv_uninterested = (TextView) convertView.findViewById(R.id.tv_uninterested);
            holderBuild.tv_buyed = (TextView) convertView.findViewById(R.id.tv_buyed);
            holderBuild.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
            holderBuild.v_divider_normal = convertView.findViewById(R.id.v_divider_normal);
            // Kept in sync on both paths so that setRefresh always reaches the close panel of the
            // row bound last.
            llclose = holderBuild.ll_close;
            // Exactly five detail cards are pre-inflated and hidden; a house list longer than five
            // makes getChildAt return null, the exception is swallowed, and the rest of the
            // binding is skipped.
            for (int n = 0; n < 5; n++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_house_news_list_detail, null);
                v.setVisibility(View.GONE);
                holderBuild.ll_content.addView(v);
            }
            convertView.setTag(holderBuild);
        } else {
            holderBuild = (ViewHolderBuild) convertView.getTag();
            // A recycled row hides its close panel, since it may have been left open for a
            // different entry.
            holderBuild.ll_close.setVisibility(View.GONE);
            llclose = holderBuild.ll_close;
        }

        final ViewHolderBuild holder = holderBuild;

        if (mList != null && mList.size() > position) {
            try {
                final NewHouseList newHouse = mList.get(position);
                final List<House> houses = newHouse.getHouseList();
                if (houses != null && houses.size() > 0 && houses.get(0) != null) {
                    final House house = houses.get(0);

                    // The first house's area holds a template; its area_unit fills the middle tag
                    // and its address is sent as love_key when the row is closed.
                    String addressNew = house.getArea();
                    String address = house.getArea_unit();
                    String addressNewhouse = house.getAddress();

                    if (!TextUtils.isEmpty(addressNew) && !TextUtils.isEmpty(address)) {
                        holder.tv_tag2.setText(address);
                        // The placeholder "{TEMPLATE_TAG}" splits the text around it, for example
                        // "A{TEMPLATE_TAG}B" sets tag1 "A" and tag3 "B"; "A{TEMPLATE_TAG}" splits
                        // to just ["A"] because String.split drops trailing empties, so neither
                        // tag is set.
                        String tag = addressNew.replace("{TEMPLATE_TAG}", "#");
                        String[] arry = tag.split("#");
                        if (arry != null && arry.length == 2) {
                            holder.tv_tag1.setText(arry[0]);
                            holder.tv_tag3.setText(arry[1]);
                        }
                    }
                    // Builds the comma-joined house codes used as build_ids when the row is
                    // closed, for example codes "11", "12", "13" give "11,12,13".
                    String type = "";
                    for (int i = 0; i < houses.size(); i++) {
                        holder.ll_content.getChildAt(i).setVisibility(View.VISIBLE);

                        final House houseItem = houses.get(i);

                        if (i == houses.size() - 1) {
                            type = type + houseItem.getHouseCode();
                        } else {
                            type = type + houseItem.getHouseCode() + ",";
                        }

                        ((TextView) holder.ll_content.getChildAt(i).findViewById(R.id.tv_title))
                                .setText(houseItem.getTitle());
                        ((TextView) holder.ll_content.getChildAt(i).findViewById(R.id.tv_price))
                                .setText(!TextUtils.isEmpty(houseItem.getPrice()) && houseItem.getPrice().equals("0")
                                        ? "待定"
                                        : houseItem.getPrice() + houseItem.getPrice_unit());

                        // The photo is loaded only when a URL exists, with no_photo_80x60 as
                        // placeholder; load errors are swallowed.
                        if (!TextUtils.isEmpty(houseItem.getPhotoSrc())) {
                            try {
                                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), houseItem.getPhotoSrc(), R.drawable.no_photo_80x60,
                                        ((ImageView) holder.ll_content.getChildAt(i).findViewById(R.id.iv_photo)));
                            } catch (Throwable e) {

                            }
                        }

                        // The listener captures houseItem, so each card reports its own analytics
                        // label and order number, counts its event_click, and opens the detail
                        // page with only post_id set.
                        holder.ll_content.getChildAt(i).findViewById(R.id.ll_ad_house)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", houseItem.getRegionName() + "-" + houseItem.getPosition_name(), houseItem.getNative_orderno());


                                        AdUtil.addAdCount(mContext, houseItem.getEvent_click());
                                        Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("post_id", houseItem.getHouseCode());
                                        intent.putExtras(b);
                                        mContext.startActivity(intent);

                                    }
                                });

                    }
                    // Hides cards left over from a longer list that a recycled row may have shown.
                    for (int i = houses.size(); i < holder.ll_content.getChildCount(); i++) {
                        holder.ll_content.getChildAt(i).setVisibility(View.GONE);
                    }
                    // Each bind replaces the listener; every scroll stores the offset under this
                    // row's position and checks which cards became visible.
                    holder.horizontal_scroll_view.setScrollListener(new HorizontalCusTomScrollView.ScrollListener() {

                        @Override
                        public void scrollOritention(int x, int y, int oldx, int oldy) {
                            if (mapPosition != null) {
                                mapPosition.put(position + "", x);
                            }
                            sendHouseCount(x, houses);
                        }
                    });
                    // Restores the saved offset for this position, or scrolls to 0 so a recycled
                    // row does not keep another entry's offset.
                    if (mapPosition != null && mapPosition.get(position + "") != null) {
                        holder.horizontal_scroll_view.scrollTo(mapPosition.get(position + ""), 0);
                    } else {
                        holder.horizontal_scroll_view.scrollTo(0, 0);
                    }
                    // The close icon only opens the reason panel and sends an analytics event;
                    // nothing is removed until a reason is chosen.
                    holder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.ll_close.setVisibility(View.VISIBLE);


                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", house.getRegionName() + "-" + house.getPosition_name() + "（關閉）",
                                    house.getNative_orderno());
                        }
                    });

                    final String finalType1 = type;
                    // Sends dislike type "1", then moves the saved scroll offsets and removes the
                    // entry. indexOf runs before remove so it still finds the entry's current
                    // index, which may differ from the bound position after earlier removals.
                    holder.tv_uninterested.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeRecommendHouse("1", addressNewhouse, finalType1);
                            NewHouseListAdapter.shiftHousePosition(mapPosition, mList.indexOf(newHouse));
                            mList.remove(newHouse);
                            notifyDataSetChanged();

                            holder.ll_close.setVisibility(View.GONE);

                            sendGaCloseType(houses, "不感興趣");
                        }
                    });
                    holder.tv_buyed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same flow as the other reason, with dislike type "2".
                            closeRecommendHouse("2", addressNewhouse, finalType1);
                            NewHouseListAdapter.shiftHousePosition(mapPosition, mList.indexOf(newHouse));
                            mList.remove(newHouse);
                            notifyDataSetChanged();
                            holder.ll_close.setVisibility(View.GONE);

                            sendGaCloseType(houses, "已購買");
                        }
                    });
                }
                // The divider uses the same next-entry rule as normal rows.
                if (mList != null && mList.size() > position + 1) {
                    if (mList.get(position + 1).getBateAdList() != null
                            && mList.get(position + 1).getBateAdList().size() > 0) {
                        holder.v_divider_normal.setVisibility(View.GONE);
                    } else {
                        holder.v_divider_normal.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.v_divider_normal.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }

        }
        return convertView;
    }

    /**
     * Binds a row holding a horizontal RecyclerView of news items; the layout manager is set once
     * per inflated view, but a new ListNewsListAdapter is built on every bind.
     */
    private View instantiateNews(int position, View convertView, ViewGroup parent) {
        final ViewHolderNews holderNews;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sale_news_list, null);
            holderNews = new ViewHolderNews();
            holderNews.rv_news = (RecyclerView) convertView.findViewById(R.id.rv_news);
            holderNews.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            // 创建布局管理
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // 设置列表布局为水平 默认为VERTICAL 垂直
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holderNews.rv_news.setLayoutManager(linearLayoutManager);
            convertView.setTag(holderNews);
        } else {
            holderNews = (ViewHolderNews) convertView.getTag();
        }

        if (mList != null && mList.size() > position) {
            try {
                NewHouseList newHouse = mList.get(position);
                // An empty news title leaves the text view as it was.
                if (!TextUtils.isEmpty(newHouse.getNewsTitle())) {
                    holderNews.tv_news_title.setText(newHouse.getNewsTitle());
                }
                ListNewsListAdapter adapter = new ListNewsListAdapter(mContext,
                        this, newHouse, "newhouse", (position + 1) + "");
                holderNews.rv_news.setAdapter(adapter);
                adapter.setList(newHouse.getNewsList());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }

        }
        return convertView;
    }

    /**
     * Binds an ad row from the entry's ad list: one ad uses the big-image area, two ads use the
     * two-image area, and the title, price and click targets come from whichever ad has a build
     * id.
     */
    private View instantiateAd(final int position, View convertView, ViewGroup parent) {
        final ViewHolderAd holderAd;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_ad, null);
            holderAd = new ViewHolderAd();
            holderAd.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holderAd.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holderAd.tv_price_unit = (TextView) convertView.findViewById(R.id.tv_price_unit);
            holderAd.tv_msg = (TextView) convertView.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
            holderAd.ll_multi_img = convertView.findViewById(R.id.ll_multi_img);
            holderAd.rl_big_img = convertView.findViewById(R.id.rl_big_img);
            holderAd.ll_tel = (LinearLayout) convertView.findViewById(R.id.ll_tel);
            holderAd.ll_zc_ad = (LinearLayout) convertView.findViewById(R.id.ll_zc_ad);
            holderAd.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
            holderAd.iv_multi_img1 = convertView.findViewById(R.id.iv_multi_img1);
            holderAd.iv_multi_img2 = convertView.findViewById(R.id.iv_multi_img2);
            holderAd.iv_big_img1 = convertView.findViewById(R.id.iv_big_img1);
            holderAd.iv_big_img2 = convertView.findViewById(R.id.iv_big_img2);
            holderAd.iv_big_img3 = convertView.findViewById(R.id.iv_big_img3);
            convertView.setTag(holderAd);
        } else {
            holderAd = (ViewHolderAd) convertView.getTag();
        }

        if (mList != null && mList.size() > position) {
            try {
                final NewHouseList newHouse = mList.get(position);
                List<ListAdBean> adList = newHouse.getAdList();
                // getView only routes here when the ad list is non-empty, so this guards direct
                // calls.
                if (adList == null || adList.size() < 1) {
                    return convertView;
                }
                ListAdBean ad = adList.get(0);
                holderAd.tv_msg.setText(ad.getTxt());
                holderAd.tv_title.setText(ad.getBuild_name());
                // An empty build price shows "價格待定" with no unit.
                if (TextUtils.isEmpty(ad.getBuild_price())) {
                    holderAd.tv_price.setText("價格待定");
                    holderAd.tv_price_unit.setText("");
                } else {
                    holderAd.tv_price.setText(ad.getBuild_price());
                    holderAd.tv_price_unit.setText(ad.getBuild_price_unit());
                }
                boolean isCanJump = true;
                if (adList.size() == 1) {
                    holderAd.rl_big_img.setVisibility(View.VISIBLE);
                    holderAd.ll_multi_img.setVisibility(View.GONE);
                    holderAd.ll_tel.setVisibility(View.VISIBLE);
                    // A single ad puts the same image in all three big-image views.
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), ad.getImg() + "", holderAd.iv_big_img1);
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), ad.getImg() + "", holderAd.iv_big_img2);
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), ad.getImg() + "", holderAd.iv_big_img3);
                    // A single ad without a build id clears title and price and hides the phone
                    // area, since there is no detail page to open.
                    if (TextUtils.isEmpty(ad.getBuild_id())) {
                        holderAd.tv_price.setText("");
                        holderAd.tv_price_unit.setText("");
                        holderAd.tv_title.setText("");
                        holderAd.ll_tel.setVisibility(View.GONE);
                    }
                } else if (adList.size() == 2) {
                    holderAd.rl_big_img.setVisibility(View.GONE);
                    holderAd.ll_multi_img.setVisibility(View.VISIBLE);
                    holderAd.ll_tel.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), ad.getImg() + "", holderAd.iv_multi_img1);
                    final ListAdBean secondAd = adList.get(1);
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), secondAd.getImg() + "", holderAd.iv_multi_img2);
                    // When the first ad lacks a build id but the second has one, isCanJump becomes
                    // false and title and price come from the second; when both lack it, the text
                    // is cleared and the phone area hidden.
                    if (TextUtils.isEmpty(ad.getBuild_id())) {
                        if (TextUtils.isEmpty(secondAd.getBuild_id())) {
                            holderAd.tv_price.setText("");
                            holderAd.tv_price_unit.setText("");
                            holderAd.tv_title.setText("");
                            holderAd.ll_tel.setVisibility(View.GONE);
                        } else {
                            isCanJump = false;
                            holderAd.tv_title.setText(secondAd.getBuild_name());
                            if (TextUtils.isEmpty(secondAd.getBuild_price())) {
                                holderAd.tv_price.setText("價格待定");
                                holderAd.tv_price_unit.setText("");
                            } else {
                                holderAd.tv_price.setText(secondAd.getBuild_price());
                                holderAd.tv_price_unit.setText(secondAd.getBuild_price_unit());
                            }
                        }
                    }
                    // With isCanJump true, image 1 is made unclickable and image 2 opens the
                    // second ad's app_open_url; otherwise image 2 is disabled and image 1 opens
                    // the first ad's URL. Each click counts event_click and sends an analytics
                    // event first.
                    if (isCanJump) {
                        holderAd.iv_multi_img1.setOnClickListener(null);
                        holderAd.iv_multi_img1.setClickable(false);
                        holderAd.iv_multi_img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdUtil.addAdCount(mContext, secondAd.getEvent_click());
                                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", secondAd.getRegion_name() + "-" + secondAd.getPosition_name(), secondAd.getOrder_number());
                                HashMap<String, String> map = new HashMap<>();
                                map.put("app_open_url", secondAd.getApp_open_url());
                                AdUtil.jumpToActivity(mContext, map);
                            }
                        });
                    } else {
                        holderAd.iv_multi_img2.setOnClickListener(null);
                        holderAd.iv_multi_img2.setClickable(false);
                        holderAd.iv_multi_img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdUtil.addAdCount(mContext, ad.getEvent_click());
                                NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", ad.getRegion_name() + "-" + ad.getPosition_name(), ad.getOrder_number());
                                HashMap<String, String> map = new HashMap<>();
                                map.put("app_open_url", ad.getApp_open_url());
                                AdUtil.jumpToActivity(mContext, map);
                            }
                        });
                    }
                }
                // Picks the ad behind the whole card, close and phone clicks: the first ad, unless
                // there are two ads and isCanJump is false, for example a first ad with no build
                // id and a second with one makes this the second ad.
                final ListAdBean noTmt = isCanJump || adList.size() != 2 ? ad : adList.get(1);
                holderAd.ll_zc_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtil.addAdCount(mContext, noTmt.getEvent_click());
                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", noTmt.getRegion_name() + "-" + noTmt.getPosition_name(), noTmt.getOrder_number());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("app_open_url", noTmt.getApp_open_url());
                        AdUtil.jumpToActivity(mContext, map);
                    }
                });
                // Closing an ad sends only an analytics event with the "-關閉" suffix before
                // removing the entry; unlike build rows, no request goes to the server.
                holderAd.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", noTmt.getRegion_name() + "-" + noTmt.getPosition_name() + "-關閉", noTmt.getOrder_number());
                        NewHouseListAdapter.shiftHousePosition(mapPosition, mList.indexOf(newHouse));
                        mList.remove(newHouse);
                        notifyDataSetChanged();
                    }
                });
                // The phone area sends two analytics events and opens the detail page with
                // show_tel "1"; it does not call AdUtil.addAdCount.
                holderAd.ll_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", noTmt.getRegion_name() + "-" + noTmt.getPosition_name() + "-電話", noTmt.getOrder_number());
                        NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", noTmt.getRegion_name() + "-" + noTmt.getPosition_name(), noTmt.getOrder_number());
                        Intent intent = new Intent(mContext, NewHouseDetailPlusActivity.class);
                        Bundle b = new Bundle();
                        b.putString("post_id", noTmt.getBuild_id());
                        b.putString("show_tel", "1");
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Posts the dislike to URL_SET_DISLIKE_BUILD with the comma-joined codes, the reason type, the
     * value passed as buildName (callers pass the first house's address) and the app version,
     * passing null as the final argument of postUrlCommon.
     */
    private void closeRecommendHouse(String type, String buildName, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("build_ids", code);
        params.put("dislike_type", type);
        params.put("love_key", buildName);
        params.put("version", InfoUtils.getInstance().getVersion());
        HttpHelper.postUrlCommon(mContext, Urls.URL_SET_DISLIKE_BUILD, params, null);
    }

    /**
     * Only writes the id; the grey title appears when the row is next bound, so the caller must
     * trigger a refresh.
     */
    public void addHaveRead(String houseid) {
        if (readDbHelper != null) {
            readDbHelper.addHaveRead(houseid);
        }
    }

    public void closeDB() {
        if (readDbHelper != null) {
            readDbHelper.closeDB();
        }
    }

    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public List<NewHouseList> getList() {
        return mList;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, and offsets saved in
     * mapPosition stay keyed to the old positions until resetHousePosition clears them.
     */
    public void setmList(List<NewHouseList> mList) {
        this.mList = mList;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    /**
     * Hides only the close panel of the build row bound last, since llclose tracks a single view.
     */
    public void setRefresh() {
        if (llclose != null)
            llclose.setVisibility(View.GONE);
    }

    /**
     * 是否電話撥出
     */
    private void showPhoneDialog(final String buildId, final String tel, final String serviceTime, final String rid) {
        // Builds a bottom sheet showing the formatted number with a cancel option; tapping the
        // number sends a count with "3", the region id and build id, dials, records an analytics
        // event and dismisses.
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_dialog_note_action, null);
        // A minimum width far beyond any screen makes the sheet span the window width.
        layout.setMinimumWidth(10000);

        TextView title = (TextView) layout.findViewById(com.lihang.R.id.title);
        TextView add = (TextView) layout.findViewById(com.lihang.R.id.add);
        TextView importt = (TextView) layout.findViewById(R.id.importt);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);

        title.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        // The dialer gets commas while the label shows "轉" again, reversing the replace done in
        // callPhone.
        importt.setText(tel.replace(",", "轉"));

        importt.setOnClickListener(v -> {
            NewHouseCountUtil.INSTANCE.sendCount(mContext, "3", rid, buildId);
            //電話撥出
            DialTelephone.doDialBuildTelephone(mContext, tel, "建案電話", serviceTime);
            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "詢問案場", "轉接電話點擊");
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            NewGaUtils.doSendEvent(mContext, "新建案詳情頁", "詢問案場", "取消");
            dialog.dismiss();
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000;// 新位置Y坐标
        // Bottom gravity anchors the sheet to the screen bottom; the attributes are applied before
        // setContentView and show.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Holds the normal row's views, looked up once in the constructor; the four tag views go into
     * a fixed array that instantiateNormal iterates.
     */
    private class ViewHolder {
        private ImageView iv_icon;
        private ImageView iv_vip;
        private TextView tv_title;
        private TextView tv_room;
        private TextView tv_area;
        private View v_gap;
        private TextView tv_address;
        private TextView tv_build_type;
        private ImageView iv_bid;
        private ImageView iv_video;
        private ImageView iv_deal;
        private TextView tv_price;
        private TextView tv_price_unit;
        private TextView tv_tel;
        private LinearLayout ll_tel;
        private TextView[] tv_tags;
        private View v_divider_normal;
        private ImageView iv_full, iv_sky;
        private LinearLayout ll_open_box;

        /**
         * Every listed id must exist in item_newhouse_list_new, since instantiateNormal uses the
         * fields without null checks.
         */
        public ViewHolder(View v) {
            v_gap = v.findViewById(R.id.v_gap);
            v_divider_normal = v.findViewById(R.id.v_divider_normal);
            tv_tel = (TextView) v.findViewById(R.id.tv_tel);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_build_type = (TextView) v.findViewById(R.id.tv_build_type);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            tv_area = (TextView) v.findViewById(R.id.tv_area);
            tv_room = (TextView) v.findViewById(R.id.tv_room);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_price_unit = (TextView) v.findViewById(R.id.tv_price_unit);
            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            iv_bid = (ImageView) v.findViewById(R.id.iv_bid);
            iv_vip = (ImageView) v.findViewById(R.id.iv_vip);
            iv_full = (ImageView) v.findViewById(R.id.iv_full);
            iv_sky = (ImageView) v.findViewById(R.id.iv_sky);
            iv_video = (ImageView) v.findViewById(R.id.iv_video);
            iv_deal = (ImageView) v.findViewById(R.id.iv_deal);
            ll_tel = (LinearLayout) v.findViewById(R.id.ll_tel);
            ll_open_box = (LinearLayout) v.findViewById(R.id.ll_open_box);
            tv_tags = new TextView[4];
            tv_tags[0] = (TextView) v.findViewById(R.id.tv_tag1);
            tv_tags[1] = (TextView) v.findViewById(R.id.tv_tag2);
            tv_tags[2] = (TextView) v.findViewById(R.id.tv_tag3);
            tv_tags[3] = (TextView) v.findViewById(R.id.tv_tag4);
        }
    }

    /**
     * Holds the build row's scroller, the five-card container, the three header tags and the close
     * panel with its two reason buttons.
     */
    private class ViewHolderBuild {
        private LinearLayout ll_content;
        private LinearLayout ll_close;
        private HorizontalCusTomScrollView horizontal_scroll_view;
        private TextView tv_tag1;
        private TextView tv_tag2;
        private TextView tv_tag3;
        private TextView tv_uninterested;
        private TextView tv_buyed;
        private ImageView iv_close;
        private View v_divider_normal;
    }

    /**
     * Holds the news title and the horizontal RecyclerView; the layout manager is attached when
     * the holder is created.
     */
    private class ViewHolderNews {
        private RecyclerView rv_news;
        private TextView tv_news_title;
    }

    /**
     * Holds both image layouts of the ad row so the binder can switch between the one-ad and
     * two-ad presentations.
     */
    private class ViewHolderAd {
        private LinearLayout ll_multi_img;
        private RelativeLayout rl_big_img;
        private LinearLayout ll_zc_ad;
        private RoundRectImageView iv_multi_img1;
        private RoundRectImageView iv_multi_img2;
        private RoundRectImageView iv_big_img1;
        private RoundRectImageView iv_big_img2;
        private RoundRectImageView iv_big_img3;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_price_unit;
        private TextView tv_msg;
        private LinearLayout ll_tel;

        private ImageView iv_close;
    }

    /**
     * One holder covers all four ad card variants because they share one inflated layout, and
     * instantiateAdvertAd toggles which card is visible.
     */
    private class ViewHolderAdvertAd {
        private ShadowLayout sl_taipei_content_ad;
        private ShadowLayout sl_taizhong_content_ad;
        private ShadowLayout sl_taipei_native_ad;
        private CardView cv_taizhong_native_ad;
        private RelativeLayout rl_taipei_content_top;
        private RelativeLayout rl_taipei_content_bottom;
        private RelativeLayout rl_taipei_native_top;
        private RelativeLayout rl_taipei_native_bottom;
        private RelativeLayout rl_taizhong_content_top;
        private RelativeLayout rl_taizhong_content_middle;
        private RelativeLayout rl_taizhong_content_bottom;
        private RelativeLayout rl_taizhong_native_top;
        private RelativeLayout rl_taizhong_native_bottom;
        private RoundRectImageView iv_taipei_content_photo;
        private RoundRectImageView iv_taipei_native_photo1;
        private RoundRectImageView iv_taipei_native_photo2;
        private RoundRectImageView iv_taipei_native_photo3;
        private RoundRectImageView iv_taizhong_native_photo;
        private ImageView iv_taizhong_content_photo;
        private RichTextView rtv_taipei_content_title;
        private RichTextView rtv_taipei_native_title;
        private RichTextView rtv_taizhong_content_buildname;
        private RichTextView rtv_taizhong_native_title;
        private TextView tv_taipei_content_score;
        private TextView tv_taipei_content_msg;
        private TextView tv_taipei_content_price;
        private TextView tv_taipei_content_price_unit;
        private TextView tv_taipei_content_build_msg1;
        private TextView tv_taipei_content_build_msg2;
        private TextView tv_taipei_content_build_msg3;

        private TextView tv_taipei_native_score;
        private TextView tv_taipei_native_build_msg1;
        private TextView tv_taipei_native_build_msg2;
        private TextView tv_taipei_native_build_msg3;
        private TextView tv_taipei_native_msg1;
        private TextView tv_taipei_native_msg2;
        private TextView tv_taipei_native_buildname;
        private TextView tv_taipei_native_price;
        private TextView tv_taipei_native_price_unit;
        private TextView tv_taizhong_native_buildname;

        private TextView tv_taizhong_content_score;
        private TextView tv_taizhong_content_title;
        private TextView tv_taizhong_content_price;
        private TextView tv_taizhong_content_price_unit;
        private TextView tv_taizhong_content_address;


        private TextView tv_taizhong_native_score;
        private TextView tv_taizhong_native_msg;
        private TextView tv_taizhong_native_address;
        private TextView tv_taizhong_native_price;
        private TextView tv_taizhong_native_price_unit;
        private NewhouseAdRemarkLayout rl_taizhong_content;

        /**
         * Allocated here, unlike the normal holder, so instantiateAdvertAd only fills the four
         * elements.
         */
        private TextView[] tv_tags = new TextView[4];
        private View v_taipei_native_gap;
        private View v_taipei_content_msg_gap;
        private View v_taipei_native_build_gap;
        private CustomRatingBar rb_taipei_native_score;
        private CustomRatingBar rb_taizhong_native_score;
    }

    /**
     * Treats each card as a 150dp card plus 10dp gap and measures in half-slots of 80dp. a counts
     * half-slots scrolled past the left edge and b half-slots to the right edge; c and d turn them
     * into the first and last card index in view. At density 1 with a 360px screen: x=0 gives a=0,
     * b=4, cards 0 to 1; x=200 gives a=2, b=7, c=1, d=3, cards 1 to 3.
     */
    public void sendHouseCount(int x, List<House> houses) {
        try {
            int itemWidth = (ScreenSize.dipToPx(mContext, 150) + ScreenSize.dipToPx(mContext, 10)) / 2;
            int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
            int a = x / itemWidth;
            int b = (width + x) / itemWidth;
            int c = a % 2 == 0 ? a / 2 : a / 2 + 1;
            int d = b % 2 == 0 ? (b - 1) / 2 : b / 2;
            for (int i = 0; i < houses.size(); i++) {
                House house = houses.get(i);
                // Cards entering the range are reported once, through event_show and a
                // "廣告瀏覽-Union" event, and flagged visible; cards leaving it are unflagged, so
                // scrolling back reports them again.
                if (i >= c && i <= d) {
                    if (house != null && !house.is_Visible()) {
                        house.setIs_Visible(true);
                        AdUtil.addAdCount(mContext, house.getEvent_show());
                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", house.getRegionName() + "-" + house.getPosition_name(),
                                house.getNative_orderno());
                    }
                } else {
                    house.setIs_Visible(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live map, so callers see and change the same offsets the build rows use.
     */
    public Map<String, Integer> getHousePosition() {
        return mapPosition;
    }

    /**
     * Clearing the map makes every build row start at offset 0 on its next bind.
     */
    public void resetHousePosition() {
        if (mapPosition != null) {
            mapPosition.clear();
        }
    }

    /**
     * Unflags every house so sendHouseCount reports each one again when it next comes into view.
     */
    public void resetHouseVisible(List<House> houses) {
        for (int i = 0; i < houses.size(); i++) {
            houses.get(i).setIs_Visible(false);
        }
    }

    /**
     * Sends one analytics event per house in the closed row, with a label that wraps the reason in
     * "（）" and appends the house's order number.
     */
    private void sendGaCloseType(List<House> houses, String type) {
        for (int i = 0; i < houses.size(); i++) {
            House house = houses.get(i);
            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
                    house.getRegionName() + "-" + house.getPosition_name(), "關閉" + "（" + type + "）" + "-" + house.getNative_orderno());
        }
    }
}
