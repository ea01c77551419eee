/*
 * Renders search suggestion rows, one per SearchBean, reusing recycled rows through a ViewHolder
 * stored as the view tag. getView resets the tag view and title width, then switches on the bean's
 * searchType string to choose the type label, the price or count text and colour, and which
 * highlighted field fills the title. Highlight markers in server strings are rewritten into orange
 * font tags and rendered with Html.fromHtml. getItem and getItemId return placeholders, so getList
 * is the way callers reach the backing beans, which the adapter does not copy.
 */
package com.lanvavio.android.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.community.entity.SearchBean;
import com.lanvavio.android.house591.R;
import com.android.util.ScreenSize;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {
    private Context context;
    private List<SearchBean> mbeanList;
    private String searchContent;

    public SearchListViewAdapter(Context context, List<SearchBean> mbeanList, String mPlaceName) {
        this.context = context;
        this.mbeanList = mbeanList;
        this.searchContent = mPlaceName;
    }

    /**
     * Assumes a non-null list; unlike FeedBackAdapter there is no null guard.
     */
    @Override
    public int getCount() {
        return mbeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the same list instance the adapter draws from, so changes made through it show up
     * after notifyDataSetChanged.
     */
    public List<SearchBean> getList() {
        return mbeanList;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mViewHolder;
        SearchBean mBean = mbeanList.get(position);
        // Only a newly inflated row runs findViewById; a recycled row gets its five TextViews back
        // from the tag set below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);

            mViewHolder = new ViewHolder();

            mViewHolder.titleView = view.findViewById(R.id.tv_search_title);

            mViewHolder.addressView = view.findViewById(R.id.tv_search_address);

            mViewHolder.priceView = view.findViewById(R.id.tv_search_price);

            mViewHolder.typeLabel = view.findViewById(R.id.tv_search_type);

            mViewHolder.tagView = view.findViewById(R.id.tv_community_tag);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Apart from the tag and title width reset here, a searchType not listed below leaves the
        // row untouched, which on a reused row means the previous item's content is still shown.
        mViewHolder.tagView.setVisibility(View.GONE);
        // 230dp is the default title width; case "1" narrows it to 200dp when the tag is shown,
        // and this reset restores the width for recycled rows.
        mViewHolder.titleView.setMaxWidth(ScreenSize.dipToPx(context, 230));
        switch (mBean.getSearchType()) {
            // Community row. The price is the unit price followed by its unit, or "--" followed by
            // the unit when there is no real price, shown in #FF4400.
            case "1":
                mViewHolder.typeLabel.setText("社區");

                mViewHolder.priceView.setText((mBean.isHaveRealPrice() ? mBean.getPriceUnitPrice() : "--")
                        + mBean.getPriceUnitUnit());
                mViewHolder.priceView.setTextColor(Color.parseColor("#FF4400"));
                // The check looks at getName, but the text shown is getName_highlight.
                if (mBean.getName() != null && mBean.getName().length() > 0) {
                    // replaceAll takes a regex, but these patterns have no special characters, so
                    // they match literally. For example, a<hightlight>b</hightlight> becomes
                    // a<font color='#ff8000'>b</font>, and Html.fromHtml draws b in orange.
                    String mName = mBean.getName_highlight()
                            .replaceAll("<hightlight>", "<font color='#ff8000'>")
                            .replaceAll("</hightlight>", "</font>");


                    mViewHolder.titleView.setText(Html.fromHtml(mName));

                    // Any housing_type other than "0", null included, shows the 新建案 tag and
                    // shrinks the title so the tag fits beside it.
                    if (!"0".equals(mBean.getHousing_type())) {

                        mViewHolder.tagView.setVisibility(View.VISIBLE);
                        mViewHolder.tagView.setText("新建案");
                        mViewHolder.titleView.setMaxWidth(ScreenSize.dipToPx(context, 200));

                    } else {
                        mViewHolder.tagView.setVisibility(View.GONE);
                        mViewHolder.titleView.setMaxWidth(ScreenSize.dipToPx(context, 230));
                    }
                }
                if (mBean.getAddress() != null && mBean.getAddress().length() > 0) {
                    String mAddress = mBean.getFull_address_highlight()
                            .replaceAll("<hightlight>", "<font color='#ff8000'>")
                            .replaceAll("</hightlight>", "</font>");


                    mViewHolder.addressView.setText(Html.fromHtml(mAddress));

                }
                break;
            // Real-price row. The price view shows the record count plus 筆, the title is the
            // highlighted full address, and the second line joins region and section with no
            // separator.
            case "2":
                mViewHolder.typeLabel.setText("實價");
                mViewHolder.priceView.setText(mBean.getCount() + "筆");
                mViewHolder.priceView.setTextColor(Color.parseColor("#FF8000"));
                if (mBean.getAddress() != null && mBean.getAddress().length() > 0) {
                    String mAddress = mBean.getFull_address_highlight()
                            .replaceAll("<hightlight>", "<font color='#ff8000'>")
                            .replaceAll("</hightlight>", "</font>");
                    mViewHolder.titleView.setText(Html.fromHtml(mAddress));
                }
                mViewHolder.addressView.setText(mBean.getRegion() + mBean.getSection());
                break;
            // Street row, titled with the highlighted street and showing the community count in
            // dark grey.
            case "4":
                mViewHolder.typeLabel.setText("街道");
                mViewHolder.priceView.setText("共" + mBean.getCommunity_count() + "個結果");
                mViewHolder.priceView.setTextColor(Color.parseColor("#222222"));
                if (mBean.getStreet() != null && mBean.getStreet().length() > 0) {
                    String mStr = mBean.getStreet_highlight().replaceAll("<hightlight>", "<font color='#ff8000'>").replaceAll("</hightlight>", "</font>");
                    mViewHolder.titleView.setText(Html.fromHtml(mStr));
                }
                mViewHolder.addressView.setText(mBean.getRegion() + mBean.getSection());
                break;
            // Township row. The title is shown when either region or section is non-empty, but the
            // text always comes from getSection_highlight.
            case "5":
                mViewHolder.typeLabel.setText("鄉鎮");
                mViewHolder.priceView.setText("共" + mBean.getCommunity_count() + "個結果");
                mViewHolder.priceView.setTextColor(Color.parseColor("#222222"));
                if (((mBean.getRegion() != null) && (mBean.getRegion().length() > 0)) || (mBean.getSection() != null && mBean.getSection().length() > 0)) {
                    String mStr = mBean.getSection_highlight().replaceAll("<hightlight>", "<font color='#ff8000'>").replaceAll("</hightlight>", "</font>");
                    mViewHolder.titleView.setText(Html.fromHtml(mStr));
                }
                mViewHolder.addressView.setText(mBean.getRegion());
                break;
            // County or city row, where both the title and the second line come from the region.
            case "6":
                mViewHolder.typeLabel.setText("縣市");
                mViewHolder.priceView.setText("共" + mBean.getCommunity_count() + "個結果");
                mViewHolder.priceView.setTextColor(Color.parseColor("#222222"));
                if (mBean.getRegion() != null && mBean.getRegion().length() > 0) {
                    String mStr = mBean.getRegion_highlight().replaceAll("<hightlight>", "<font color='#ff8000'>").replaceAll("</hightlight>", "</font>");
                    mViewHolder.titleView.setText(Html.fromHtml(mStr));
                }

                mViewHolder.addressView.setText(mBean.getRegion());
                break;
            // Detached-house row. Housing_type "0" shows the priced layout of case "1"; any other
            // value shows getShowName in dark grey instead.
            case "7":
                mViewHolder.typeLabel.setText("獨棟");
                if ("0".equals(mBean.getHousing_type())) {
                    mViewHolder.priceView.setText((mBean.isHaveRealPrice() ? mBean.getPriceUnitPrice() : "--")
                            + mBean.getPriceUnitUnit());
                    mViewHolder.priceView.setTextColor(Color.parseColor("#FF4400"));
                } else {
                    String mPrice = mBean.getShowName();
                    mViewHolder.priceView.setText(mPrice);
                    mViewHolder.priceView.setTextColor(Color.parseColor("#222222"));
                }
                if (mBean.getName() != null && mBean.getName().length() > 0) {
                    String mStr = mBean.getName_highlight().replaceAll("<hightlight>", "<font color='#ff8000'>").replaceAll("</hightlight>", "</font>");
                    mViewHolder.titleView.setText(Html.fromHtml(mStr));
                }

                // The address is only used as a presence check; the text shown is region plus
                // section.
                if (mBean.getAddress() != null && mBean.getAddress().length() > 0) {
                    String mAddress = mBean.getRegion() + mBean.getSection();
                    mViewHolder.addressView.setText(mAddress);
                }
                break;
        }
        return view;
    }

    /**
     * Holds the five row TextViews, looked up once per inflated row and found again through the
     * view tag.
     */
    class ViewHolder {
        TextView titleView;
        TextView addressView;
        TextView priceView;
        TextView typeLabel;
        TextView tagView;
    }
}
