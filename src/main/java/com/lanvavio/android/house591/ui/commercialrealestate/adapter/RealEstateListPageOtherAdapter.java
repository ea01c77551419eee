/*
 * Binds ListBean items into a multi-type list that supports load-more paging. Type 1 rows are
 * listings, bound with the same fields, read-state colour, tier badges and rounded photo as the
 * HashMap-based adapter. Type 2 rows are a feedback prompt with two buttons.
 * BaseMultiItemQuickAdapter takes each item's type from the ListBean and uses it to choose one of
 * the layouts registered in the constructor.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.android.util.TextUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RealEstateListPageOtherAdapter extends BaseMultiItemQuickAdapter<ListBean, BaseViewHolder> implements LoadMoreModule {
    Context context;

    public RealEstateListPageOtherAdapter(List data, Context context) {
        super(data);
        this.context = context;
        // The numbers 1 and 2 must match the item types the ListBean objects report, since they
        // select both the layout and the branch in convert.
        addItemType(1, R.layout.item_real_estate_home_page_list);
        addItemType(2, R.layout.item_body);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListBean item) {
        // A view type with no case here leaves the row unbound.
        switch (helper.getItemViewType()) {
            case 1:
                initList(helper, item);
                break;
            case 2:
                helper.setText(R.id.tv_title1, "Acme商用地產是否對您有幫助？");
                // Both buttons are made clickable, but this adapter attaches no listeners to them.
                helper.getView(R.id.bt_left).setClickable(true);
                helper.getView(R.id.bt_right).setClickable(true);
                break;
        }
    }

    /**
     * Mirrors the HashMap adapter's binding, reading getters instead of map keys.
     */
    private void initList(BaseViewHolder helper, ListBean item) {
        helper.setText(R.id.tv_shirt_name, item.getBusiness_address());
        helper.setText(R.id.tv_detail_address, item.getArea_str());
        helper.setText(R.id.tv_rental, item.getBusiness_price());
        helper.setText(R.id.tv_per_price, item.getBusiness_per_price());
        ImageView imageView = helper.getView(R.id.image);
        ImageView iv_mvip = helper.getView(R.id.iv_mvip);
        ImageView iv_sift = helper.getView(R.id.iv_sift);

        String photo_src = item.getPhoto_src();
        String readed = "";

        ACache aCache = ACache.get(context);

        // Whatever getHouseid returns is turned into text for the key, with null becoming "null".
        readed = aCache.getAsString("" + item.getHouseid());

        // The exact value "1" marks the listing as read and selects search_title_color; otherwise
        // color_title is set, which resets recycled rows.
        if (!TextUtils.isEmpty(readed) && "1".equals(readed)) {
            helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.search_title_color));
        } else helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_title));

        helper.setText(R.id.tv_title, item.getTitle());
        // "1" shows the mvip badge, "2" the sift badge, any other value hides both, and each
        // branch sets both views.
        if (item.getIs_mvip().equals("1")) {
            iv_sift.setVisibility(View.GONE);
            iv_mvip.setVisibility(View.VISIBLE);
        } else if (item.getIs_mvip().equals("2")) {
            iv_mvip.setVisibility(View.GONE);
            iv_sift.setVisibility(View.VISIBLE);
        } else {
            iv_mvip.setVisibility(View.GONE);
            iv_sift.setVisibility(View.GONE);
        }
        // Loads the photo with an 8-unit radius on all corners; errors thrown by the load call are
        // caught so binding continues.
        if (TextUtil.isNotNull(photo_src)) {
            try {
                GlideUtil.INSTANCE.loadRoundedCornersImage(context, photo_src, R.drawable.no_photo_80x60, 8, RoundedCornersTransformation.CornerType.ALL, imageView);
            } catch (Throwable e) {
            }
        } else {
            // Without a photo URL the placeholder is set directly, which also clears a recycled
            // row's image.
            imageView.setImageResource(R.drawable.no_photo_80x60);
        }
    }

}
