/*
 * List adapter for a menu slider in which each row shows the label that a lookup map gives for one
 * menu key. The constructor copies the key list but keeps the map by reference, so later edits to
 * the map change labels on the next bind.
 */
package com.lanvavio.android.newhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeOpenBoxMenuSilderAdapter extends BaseAdapter {

    private List<String> menus = new ArrayList<String>();
    private Context      mContext;
    /**
     * Maps each menu key to its shown label; a key with no entry leaves the row with no text.
     */
    private Map<String, String> dic = null;

    public NativeOpenBoxMenuSilderAdapter(Context context, List<String> menus,Map<String, String> dic) {
        this.mContext = context;
        if (menus != null) {
            this.menus.addAll(menus);
        }
        this.dic = dic;
    }

    @Override
    public int getCount() {
        return menus != null ? menus.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the key, not the label that is displayed.
        return menus.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        String menu = menus.get(position);
        OpenBoxMenuSilder silderHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_native_open_box_menu_slider, null);
            silderHolder = new OpenBoxMenuSilder(convertView);
            silderHolder.grid_image_text = (TextView) convertView.findViewById(R.id.native_open_box_menu_silder_title);
            convertView.setTag(silderHolder);
        } else {
            silderHolder = (OpenBoxMenuSilder) convertView.getTag();
        }
        // Looking up the label by key on every call keeps recycled rows in step with their
        // position.
        silderHolder.grid_image_text.setText(this.dic.get(menu));
        return convertView;
    }

    private class OpenBoxMenuSilder {
        private TextView  grid_image_text;

        public OpenBoxMenuSilder(View v) {
            grid_image_text = (TextView) v.findViewById(R.id.native_open_box_grid_pic_title);
        }
    }

}
