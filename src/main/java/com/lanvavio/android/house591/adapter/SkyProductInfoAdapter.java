/*
 * Shows one card per map in a list of string maps, binding photo_src, build_name, build_type, area
 * and price into views that are found once per inflated row and cached in a ViewHolder tag.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;

import java.util.List;
import java.util.Map;

public class SkyProductInfoAdapter extends BaseAdapter {
    protected Context context;// 上下文
    protected LayoutInflater inflater;// 界面生成器
    /**
     * getList returns this same list, so edits made through it show after notifyDataSetChanged. A
     * null list makes getCount and getItem throw.
     */
    protected List<Map<String, String>> items;// 適配器對象集合

    @Override
    public Object getItem(int position) {
        return items.get(position); // 返回某個位置的對象
    }

    public List<Map<String, String>> getList() {
        return items;// 獲得items對象
    }

    @Override
    public long getItemId(int position) {
        return position; // 返回某個位置的id
    }

    // 構造方法，初始化
    public SkyProductInfoAdapter(Context context, List<Map<String, String>> items) {
        super();
        this.context = context; // 上下文
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * 視圖的容器類
     */
    class ViewHolder {
        ImageView photo;
        TextView title;
        TextView type;
        TextView area;
        TextView price;
    }

    @Override
    public int getCount() {
        // 適配器對象的總量
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// 視圖容器
        // Views are found only when a row is first inflated, and recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // 構建視圖並返回
            convertView = inflater.inflate(R.layout.item_detail_skyproduct, parent, false);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_detail_sky_photo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_detail_sky_title);
            holder.type = (TextView) convertView.findViewById(R.id.tv_detail_sky_type);
            holder.area = (TextView) convertView.findViewById(R.id.tv_detail_sky_pingshu);
            holder.price = (TextView) convertView.findViewById(R.id.tv_detail_sky_price);
            convertView.setTag(holder); //保存視圖容器
        } else {
            holder = (ViewHolder) convertView.getTag();//從對中取出容器
        }
        Map<String, String> item = items.get(position); // 取出一個map鍵值對，對應一個模組
        // A null map leaves a recycled row showing its old content. A missing key passes null to
        // setText, which shows as empty text.
        if (item != null) { //設置每個id到ViewHolder對應的組建
            GlideUtil.INSTANCE.loadImage(context.getApplicationContext(), item.get("photo_src"), holder.photo);

            holder.title.setText(item.get("build_name"));
            holder.type.setText(item.get("build_type"));
            holder.area.setText(item.get("area"));
            holder.price.setText(item.get("price"));
        }
        return convertView;
    }
}
