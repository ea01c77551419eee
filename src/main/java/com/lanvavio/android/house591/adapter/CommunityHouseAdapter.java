/*
 * Binds CommunityHouse records to item_community_house rows, caching each row's views in a
 * ViewHolder; records arrive through addCommunityHouseList, which then refreshes the list. Two
 * settings fixed at construction shape every row: mFromWhere 1 turns on the new-housing and
 * price-amplitude badges, and mFromWhere 2 makes rows clickable. isShowNumLayout swaps the price
 * and rate views for a count of rentals. getView stores each row's position as a tag on its
 * layout, and onClick reads it back to open CommunityHouseDetailActivity with the record's cid and
 * name.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.CommunityHouse;
import com.lanvavio.android.house591.ui.community.CommunityHouseDetailActivity;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityHouseAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Stored by reference, so clearing and adding in addCommunityHouseList also change the
     * caller's list; it must not be null because getCount reads its size.
     */
    private List<CommunityHouse> mList;
    private Context mContext;
    /**
     * 1 enables the badges in getView, 2 registers the row click in ViewHolder, and other values
     * do neither.
     */
    private int mFromWhere;
    /**
     * When true, each row shows the rental count in place of price and rate.
     */
    private boolean isShowNumLayout;

    public CommunityHouseAdapter(Context context, List<CommunityHouse> list, boolean isShow, int fromWhere) {
        mList = list;
        mContext = context;
        mFromWhere = fromWhere;
        isShowNumLayout = isShow;
    }

    /**
     * A null or empty batch does nothing, even with isFresh set, so a refresh that returns no
     * items leaves the old rows in place; presence is judged by CommunityHouse.equals through
     * contains.
     */
    public synchronized void addCommunityHouseList(List<CommunityHouse> list, boolean isFresh) {
        if (list != null && list.size() > 0) {
            // Clearing first makes a refresh replace the rows; the duplicate check then only
            // guards against repeats inside the new batch.
            if (isFresh) mList.clear();
            // The whole batch is skipped only when every item is already present. From a partly
            // new batch only the items not yet present are appended.
            if (!mList.containsAll(list)) {
                for (CommunityHouse item : list) {
                    if (!mList.contains(item)) mList.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_community_house, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A position past the end leaves the recycled view as it was.
        if (mList != null && position < mList.size()) {
            // The position is kept on the clickable layout so onClick can find the record.
            vh.layout.setTag(Integer.valueOf(position));
            CommunityHouse cHouse = mList.get(position);
            if (cHouse != null) {
                //解析封面照片的URL
                String imageUrl = cHouse.getCover_img();
                // With no cover URL any pending load is cancelled and the image is cleared.
                if (TextUtil.isNotNull(imageUrl)) {
                    vh.img_icon.setImageResource(R.drawable.loading_holder);
                    ImageLoader.getInstance().displayImage(imageUrl, vh.img_icon, BaseApplication.getListOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(vh.img_icon);
                    vh.img_icon.setImageDrawable(null);
                }
                //解析社區名稱
                String communityName = cHouse.getName();
                if (TextUtil.isNotNull(communityName)) {
                    // A name of up to 9 characters shows whole; a name of 10 or more becomes its
                    // first 9 characters plus "...".
                    if (communityName.length() < 10) {
                        vh.tv_communityName.setText(communityName);
                    } else {
                        vh.tv_communityName.setText(communityName.substring(0, 9) + "...");
                    }
                } else {
                    vh.tv_communityName.setText("");
                }
                //解析社區地址
                String communityAddress = cHouse.getAddress();
                if (TextUtil.isNotNull(communityAddress)) {
                    // An address longer than 10 characters keeps its first 10 and gains one
                    // ellipsis character; trimming happens after the cut, so leading spaces count
                    // toward the 10.
                    if (communityAddress.length() > 10) {
                        communityAddress = communityAddress.substring(0, 10) + "\u2026";
                    }
                    vh.tv_communityAddress.setText(communityAddress.trim());
                } else {
                    vh.tv_communityAddress.setText("");
                }
                //解析社區平均售價
                String communityPrice = cHouse.getPrice();
                if (TextUtil.isNotNull(communityPrice)) {
                    // The unit label shows only alongside a price.
                    vh.tv_communityPriceUnit.setVisibility(View.VISIBLE);
                    vh.tv_communityPrice.setText(communityPrice);
                } else {
                    vh.tv_communityPrice.setText("");
                    vh.tv_communityPriceUnit.setVisibility(View.GONE);
                }
                //解析建案交屋年度
                String communityDate = cHouse.getFinish_year();
                if (TextUtil.isNotNull(communityDate)) {
                    // The year is formatted through the finish_year string resource.
                    vh.tv_communityDate.setText(mContext.getString(R.string.finish_year, communityDate));
                } else {
                    vh.tv_communityDate.setText("交屋時間：未知");
                }
                //解析建案售價漲跌幅
                String communityRate = cHouse.getPrice_rate();
                if (TextUtil.isNotNull(communityRate)) {
                    // Only "0", "0.0" and "0.00", after trimming, count as unchanged; a value such
                    // as "0.000" falls through to the up-arrow branch.
                    if (communityRate.trim().equals("0") || communityRate.trim().equals("0.0") || communityRate.trim().equals("0.00")) {
                        vh.tv_communityRate.setText("與上月持平");
                        vh.tv_communityRate.setTextColor(Color.parseColor("#999999"));
                        vh.tv_communityRateThan.setVisibility(View.GONE);
                    } else {
                        if (communityRate.contains("-")) {
                            // Every minus sign becomes a down arrow: "-1.5" shows "↓1.5%" in
                            // green, while "2.3" shows "↑2.3%" in orange.
                            communityRate = communityRate.replace("-", "↓");
                            vh.tv_communityRate.setText(communityRate + "%");
                            vh.tv_communityRate.setTextColor(Color.parseColor("#0E870B"));
                        } else {
                            vh.tv_communityRate.setText("↑" + communityRate + "%");
                            vh.tv_communityRate.setTextColor(Color.parseColor("#ff6600"));
                        }
                        vh.tv_communityRateThan.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The rate text is cleared so a recycled row shows no stale rate.
                    vh.tv_communityRate.setText("");
                    vh.tv_communityRateThan.setVisibility(View.GONE);
                }

                //解析新建案指示及售價變化

                if (mFromWhere == 1) {
                    String has_new_housing = cHouse.getHas_new_housing();
                    String price_amplitude = cHouse.getPrice_amplitude();

                    // Badges appear only when has_new_housing is "1" and an amplitude is present.
                    // An amplitude other than "1" or "2" hides the amplitude badge.
                    if (TextUtil.isNotNull(has_new_housing) && TextUtil.isNotNull(price_amplitude) && has_new_housing.equals("1")) {
                        // Text and color are set only for "1" or "2"; the visibility line below
                        // hides the badge for any other value.
                        if (price_amplitude.equals("1")) {
                            vh.tv_price_amplitude.setText("單價小漲");
                            vh.tv_price_amplitude.setBackgroundColor(Color.parseColor("#DA3030"));
                        } else if (price_amplitude.equals("2")) {
                            vh.tv_price_amplitude.setText("單價小跌");
                            vh.tv_price_amplitude.setBackgroundColor(Color.parseColor("#3B993E"));
                        }
                        vh.tv_new_house.setVisibility(View.VISIBLE);
                        vh.tv_price_amplitude.setVisibility(price_amplitude.equals("1") || price_amplitude.equals("2") ? View.VISIBLE : View.GONE);
                    } else {
                        vh.tv_new_house.setVisibility(View.GONE);
                        vh.tv_price_amplitude.setVisibility(View.GONE);
                    }
                }
                //解析社區出租數量資訊
                if (isShowNumLayout) {
                    // isShowNumLayout is fixed per adapter, so every row hides the same views; the
                    // rate and price text views are never set visible again anywhere in this
                    // adapter.
                    vh.tv_communityRate.setVisibility(View.GONE);
                    vh.tv_communityRateThan.setVisibility(View.GONE);
                    vh.tv_communityPrice.setVisibility(View.GONE);
                    vh.tv_communityPriceUnit.setVisibility(View.GONE);
                    vh.tv_communityToRent.setVisibility(View.VISIBLE);
                    // For example, a rent count of 3 reads "待租：3間".
                    vh.tv_communityToRent.setText(getSpannableString("待租：", cHouse.getRentnum() + "間"));
                } else {
                    vh.tv_communityToRent.setVisibility(View.GONE);
                }

            }
        }

        return view;
    }

    /**
     * Colors the left text grey and the right text orange; with "待租：" the first span covers
     * characters 0 to 3 and the second runs from 3 to the end.
     */
    private SpannableStringBuilder getSpannableString(String left, String right) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(left).append(right);
        SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, left.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), left.length(), buffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Registered only in mode 2 by ViewHolder, so rows in other modes never reach here.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_community_house_layout: {
                // Reads the tag set in getView and checks it against the list again, since the
                // list may have changed after binding.
                int realPosition = (Integer) v.getTag();
                if (mList != null && realPosition < mList.size() && realPosition >= 0) {
                    CommunityHouse cmHouse = mList.get(realPosition);
                    if (cmHouse != null) {
                        String cid = cmHouse.getCid();
                        String title = cmHouse.getName();
                        // An empty cid or the literal text "null" opens nothing.
                        if (!TextUtils.isEmpty(cid) && !cid.equals("") && !cid.equals("null")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, CommunityHouseDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("cid", cid);
                            extras.putString("title", title);
                            intent.putExtras(extras);
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            }
        }
    }



    /**
     * An inner class so it can read mFromWhere and register the adapter as the click listener; it
     * runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        public ViewHolder(View view) {
            img_icon = (ImageView) view.findViewById(R.id.item_community_house_icon);
            // The icon is sized from screen fractions: on a 1080-pixel-wide screen its width is
            // about 300 pixels (1080 × 0.27777).
            ScreenAdapter.setRelativeLayoutSize(img_icon, ScreenSize.width * 0.27777f, ScreenSize.height * 0.12110f);
            tv_communityName = (TextView) view.findViewById(R.id.item_community_house_name);
            tv_communityAddress = (TextView) view.findViewById(R.id.item_community_house_address);
            tv_communityPrice = (TextView) view.findViewById(R.id.item_community_house_price);
            tv_communityPriceUnit = (TextView) view.findViewById(R.id.item_community_house_price_unit);
            tv_communityDate = (TextView) view.findViewById(R.id.item_community_house_finish_year);
            tv_communityRate = (TextView) view.findViewById(R.id.item_community_house_price_rate);
            tv_communityRateThan = (TextView) view.findViewById(R.id.item_community_house_price_rate_than);
            tv_communityToRent = (TextView) view.findViewById(R.id.item_community_house_to_rent);
            layout = (RelativeLayout) view.findViewById(R.id.item_community_house_layout);
            tv_new_house = (TextView) view.findViewById(R.id.item_community_new_house_name);
            tv_price_amplitude = (TextView) view.findViewById(R.id.item_community_price_amplitude);
            if (mFromWhere == 2) {
                layout.setOnClickListener(CommunityHouseAdapter.this);
            }
        }

        private ImageView img_icon;
        private TextView tv_communityName;
        private TextView tv_communityAddress;
        private TextView tv_communityPrice;
        private TextView tv_communityPriceUnit;
        private TextView tv_communityDate;
        private TextView tv_communityRate;
        private TextView tv_communityRateThan;
        private TextView tv_communityToRent;
        private RelativeLayout layout;

        private TextView tv_new_house;
        private TextView tv_price_amplitude;
    }
}
