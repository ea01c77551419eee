package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvavio.android.baselib.base.BaseListAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 舊版列表頁（首頁推薦、HouseListNewActivity、HousingActivity、推薦、訂閱結果）的物件列表：
 * 每行用 item_house_list 顯示圖片、標題、面積（新建案頻道顯示建案類型）、地址、價格。
 * parseHouses 把 JsonUtils.mapperJson 得到的 items（每項一個 map）轉成 House，channelId 記在
 * House.type。
 */
public class HouseListAdapter2 extends BaseListAdapter<House> {

    private final String mChannelId;
    private final LayoutInflater mInflater;

    public HouseListAdapter2(Context context, String channelId) {
        super(context);
        this.mChannelId = channelId == null ? "" : channelId;
        this.mInflater = LayoutInflater.from(context);
    }

    /** 綁定 ListView 並設成它的 adapter */
    public void setListView(ListView listView) {
        bindListView(listView);
    }

    public List<House> getItems() {
        return mItems;
    }

    /** 加到最前面（下拉刷新得到的新物件） */
    public void prependItems(List<House> items) {
        if (items != null) {
            mItems.addAll(0, items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /** 離開頁面時放掉資料與 ListView */
    public void release() {
        mItems.clear();
        mListView = null;
    }

    /**
     * 物件 map → House。缺少的欄位為 ""；不是 map 的項略過。
     */
    public List<House> parseHouses(List<?> items) {
        List<House> houses = new ArrayList<House>();
        if (items == null) {
            return houses;
        }
        for (Object obj : items) {
            if (!(obj instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) obj;
            House house = new House();
            String code = value(map, "houseid");
            if (TextUtils.isEmpty(code)) {
                code = value(map, "post_id");
            }
            if (TextUtils.isEmpty(code)) {
                code = value(map, "id");
            }
            house.setHouseCode(code);
            house.setTitle(value(map, "title"));
            house.setPrice(value(map, "price"));
            house.setPrice_unit(value(map, "price_unit"));
            house.setArea(value(map, "area"));
            house.setRoom(value(map, "room"));
            house.setAddress(value(map, "address"));
            house.setBuild_type_name(value(map, "build_type"));
            house.setPhotoSrc(value(map, "photo_src"));
            house.setType(mChannelId);
            houses.add(house);
        }
        return houses;
    }

    private static String value(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_house_list, parent, false);
            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.area = (TextView) convertView.findViewById(R.id.view_list_view_item);
            holder.address = (TextView) convertView.findViewById(R.id.commAndAddress);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        House item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.price.setText(TextUtils.isEmpty(item.getPrice_unit()) ? item.getPrice() : item.getPrice() + item.getPrice_unit());
        holder.area.setText("8".equals(mChannelId) ? item.getBuild_type_name() : item.getArea());
        holder.address.setText(item.getAddress());
        if (TextUtils.isEmpty(item.getPhotoSrc())) {
            holder.photo.setImageResource(R.drawable.loading_error);
        } else {
            Glide.with(mContext).load(item.getPhotoSrc()).placeholder(R.drawable.loading_holder)
                    .error(R.drawable.loading_error).into(holder.photo);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView price;
        TextView area;
        TextView address;
        TextView title;
        ImageView photo;
    }
}
