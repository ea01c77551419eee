/*
 * Turns a list of maps into popup rows of text. Each row shows the map's "name" value, and its
 * "checked" value picks the text colour. Rows use the layout id given to the constructor, and
 * getView looks up the TextView with id tv_item_filter inside it.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.ViewHolderUtil;

import java.util.List;
import java.util.Map;

public class PopupListAdapter extends BaseAdapter{
    
    protected final Context context;
    /**
     * Kept by reference, not copied, so getView and getCount always read the caller's current
     * list.
     */
    protected final List<? extends Map> items;
    protected final int layoutResId;
    private final LayoutInflater inflater;
    
    public PopupListAdapter(Context context, List<? extends Map> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }
    
    public int getCount() {
        return items.size();
    }
    
    public Object getItem(int position) {
        return null;
    }
    
    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        
        // The maps are read as string-to-string even though the list is declared with raw Map
        // elements.
        Map<String,String> item =  items.get(position);
        
        TextView itemName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_item_filter);
        itemName.setText(item.get("name"));
        
        // Only the exact string "1" counts as checked; a missing key or any other value gives
        // white text.
        if ("1".equals(item.get("checked"))) {
            itemName.setTextColor(context.getResources().getColor(R.color.head_layout_bg));
        } else {
            itemName.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        return convertView;
    }
    
}
