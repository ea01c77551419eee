package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.UserReview;
import com.lanvavio.android.house591.util.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List of the user's questions on listings, one row per UserReview with its House summary.
 */
public class UserReviewAdapter extends BaseBaseAdapter<UserReview> {
    protected LayoutInflater layoutInflater;

    public UserReviewAdapter(Context context) {
        super(context);
        this.layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before view reuse, so every row is bound from its own current data.
        UserReview userReview = this.mList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = this.layoutInflater.inflate(R.layout.item_user_review, null);

            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            holder.question = (TextView) convertView.findViewById(R.id.question);
            holder.houseCode = (TextView) convertView.findViewById(R.id.house_code);
            holder.posttime = (TextView) convertView.findViewById(R.id.posttime);

            holder.photoSrc = (ImageView) convertView.findViewById(R.id.image);
            holder.numUnread = (TextView) convertView.findViewById(R.id.num_unread);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.area.setText(userReview.getHouse().getArea());
        holder.houseCode.setText(userReview.getHouse().getHouseCode());
        holder.price.setText(userReview.getHouse().getPrice());
        holder.question.setText(userReview.getQuestion());
        holder.posttime.setText(userReview.getPosttime());

        // The price colour follows the house type. Anything that is neither "sale" nor "housing",
        // including an unknown type, gets the rent colour. A null house type throws here.
        if (userReview.getHouse().getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            ColorStateList csl = this.mContext.getResources().getColorStateList(R.color.price_sale);
            holder.price.setTextColor(csl);
        } else if (userReview.getHouse().getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            ColorStateList csl = this.mContext.getResources().getColorStateList(R.color.price_housing);
            holder.price.setTextColor(csl);
        } else {
            ColorStateList csl = this.mContext.getResources().getColorStateList(R.color.price_rent);
            holder.price.setTextColor(csl);
        }

        String numUnRead = userReview.getNumUnRead();
        // The unread badge is hidden for null, empty or "0" and otherwise shows the raw string.
        if (numUnRead == null || numUnRead.equals("") || numUnRead.equals("0")) {
            holder.numUnread.setText("");
            holder.numUnread.setVisibility(View.GONE);
        } else {
            holder.numUnread.setText(numUnRead);
            holder.numUnread.setVisibility(View.VISIBLE);
        }
        String imgsrc = userReview.getHouse().getPhotoSrc();
        // The placeholder is set first so a recycled row never shows the previous row's photo.
        // With no image source it stays.
        holder.photoSrc.setImageResource(R.drawable.loading_holder);
        if (imgsrc != null) {
            holder.photoSrc.setTag(holder.photoSrc.getId(), imgsrc);
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imgsrc, holder.photoSrc);
        }

        // The review is attached to the question view so click handlers can get the row's data
        // back.
        holder.question.setTag(userReview);

        return convertView;
    }

    private static class ViewHolder {
        public TextView area;
        public TextView price;
        public TextView question;
        public TextView houseCode;
        public TextView posttime;
        public TextView numUnread;

        public ImageView photoSrc;
    }

    /**
     * Builds reviews from raw server maps. Missing keys become null fields. House type is never
     * set, so mapped items reach the colour check with whatever House defaults to. A null or empty
     * input gives an empty list.
     */
    public List<UserReview> mapperItems(List<HashMap<String, String>> userReviewDataList) {
        List<UserReview> result = new ArrayList();

        if (userReviewDataList != null && userReviewDataList.size() > 0) {

            for (int i = 0; i < userReviewDataList.size(); i++) {
                HashMap<String, String> data = userReviewDataList.get(i);

                UserReview review = new UserReview();
                House house = new House();

                house.setHouseCode(data.get("houseid"));
                house.setPrice(data.get("price"));
                house.setArea(data.get("area"));
                house.setAddress(data.get("address"));
                house.setTitle(data.get("title"));

                house.setPhotoSrc(data.get("photo_src"));

                review.setHouse(house);
                review.setQuestion(data.get("question"));

                review.setNumUnRead(data.get("num_unread"));

                review.setPosttime(data.get("posttime"));

                result.add(review);
            }
        }
        return result;
    }

}
