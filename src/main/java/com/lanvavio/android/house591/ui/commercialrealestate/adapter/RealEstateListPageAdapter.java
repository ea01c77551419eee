/*
 * Binds one listing per row from a HashMap of string fields into a fixed layout, for a
 * BaseQuickAdapter list that also supports load-more paging. The title colour depends on whether
 * ACache holds "1" under the listing's house id, the is_mvip value picks which of two badges
 * shows, and the photo is loaded with rounded corners or replaced by a placeholder.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.android.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RealEstateListPageAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> implements LoadMoreModule {

    /**
     * convert uses this for the cache, colours and image loading, so rows are bound with the
     * context given to the three-argument constructor.
     */
    protected Context context;

    public RealEstateListPageAdapter(int layoutResId, List<HashMap<String, String>> data) {
        super(layoutResId, data);
    }

    public RealEstateListPageAdapter(int layoutResId, List<HashMap<String, String>> list, Context context) {
        super(layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, String> map) {
        helper.setText(R.id.tv_shirt_name, map.get("business_address"));
        helper.setText(R.id.tv_detail_address, map.get("area_str"));
        helper.setText(R.id.tv_rental, map.get("business_price"));
        helper.setText(R.id.tv_per_price, map.get("business_per_price"));
        ImageView imageView = helper.getView(R.id.image);
        ImageView iv_mvip = helper.getView(R.id.iv_mvip);
        ImageView iv_sift = helper.getView(R.id.iv_sift);

        String photo_src = map.get("photo_src");
        String readed = "";

        ACache aCache = ACache.get(context);

        // The empty-string prefix turns the value into text, so a missing houseid becomes the key
        // "null" rather than throwing.
        readed = aCache.getAsString("" + map.get("houseid"));

        // Only the exact value "1" selects search_title_color; no entry or any other value selects
        // color_title. Both colours are set explicitly because rows are recycled.
        if (!TextUtils.isEmpty(readed) && "1".equals(readed)) {
            helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.search_title_color));
        } else helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_title));

        helper.setText(R.id.tv_title, map.get("title"));
        // "1" shows the mvip badge, "2" the sift badge, anything else hides both; every branch
        // sets both views so a recycled row drops the previous row's badge.
        if (map.get("is_mvip").equals("1")) {
            iv_sift.setVisibility(View.GONE);
            iv_mvip.setVisibility(View.VISIBLE);
        } else if (map.get("is_mvip").equals("2")) {
            iv_mvip.setVisibility(View.GONE);
            iv_sift.setVisibility(View.VISIBLE);
        } else {
            iv_mvip.setVisibility(View.GONE);
            iv_sift.setVisibility(View.GONE);
        }

        // When TextUtil.isNotNull accepts the URL, GlideUtil loads it with an 8-unit radius on all
        // corners and the no_photo placeholder; anything thrown by that call is caught so the rest
        // of the binding still completes.
        if (TextUtil.isNotNull(photo_src)) {
            try {
                GlideUtil.INSTANCE.loadRoundedCornersImage(context, photo_src, R.drawable.no_photo_80x60, 8, RoundedCornersTransformation.CornerType.ALL, imageView);
            } catch (Throwable e) {
            }
        } else {
            // Setting the placeholder directly also replaces any photo left on a recycled row.
            imageView.setImageResource(R.drawable.no_photo_80x60);
        }
    }
}
