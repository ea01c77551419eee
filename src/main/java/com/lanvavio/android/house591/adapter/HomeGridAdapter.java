/*
 * Builds grid cells from a list of maps, each read by the keys "photoSrc" (an int drawable id, or
 * -1) and "title". getView inflates item_grid_home only when no recycled cell is given, caches its
 * child views in a ViewHolder stored as the view tag, then sizes the Lottie icon and sets the
 * title for that position. setData swaps the list reference, so getCount and getView read
 * whichever list was set last.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.lib_base.util.ScreenUtil;
import com.airbnb.lottie.LottieAnimationView;

import java.util.List;
import java.util.Map;

public class HomeGridAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private List<Map<String, Object>> data;
    protected Context context;

    public HomeGridAdapter(Context mContext, List<Map<String, Object>> data) {
        this.data = data;
        this.context = mContext;
        // The inflater is fetched once here and reused for every new cell in getView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id keeps pointing at the same item only while the
        // list order stays unchanged.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled cell to reuse; otherwise the holder saved
        // with setTag is read back, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_home, parent, false);
            holder.rl_grid = convertView.findViewById(R.id.rl_grid);
            holder.iv_grid_item_container = convertView.findViewById(R.id.iv_grid_item_container);
            holder.iv_grid_item = convertView.findViewById(R.id.iv_grid_item);
            holder.tv_grid_item = convertView.findViewById(R.id.tv_grid_item);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> drgrid = data.get(position);
        // If "photoSrc" is absent, unboxing null throws here and the catch leaves the icon's image
        // and size as the recycled cell last had them.
        try {
            int photoSrc = (int) drgrid.get("photoSrc");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_grid_item.getLayoutParams();
            // A value of -1 sets no image, only a 61x39dp box with an 18.5dp left margin,
            // converted to pixels for the device density.
            if (photoSrc == -1) {
                params.width = ScreenUtil.INSTANCE.dpToPx(context, 61f);
                params.height = ScreenUtil.INSTANCE.dpToPx(context, 39f);
                params.leftMargin = ScreenUtil.INSTANCE.dpToPx(context, 18.5f);
            } else {
                holder.iv_grid_item.setImageResource(photoSrc);
                // home_icon7 gets a 44dp width and an 8dp margin. Any other id gets a 35dp width
                // and a margin reset to 0, so a recycled cell drops its earlier margin.
                if (photoSrc == R.drawable.home_icon7) {
                    params.width = ScreenUtil.INSTANCE.dpToPx(context, 44f);
                    params.leftMargin = ScreenUtil.INSTANCE.dpToPx(context, 8f);
                } else {
                    params.width = ScreenUtil.INSTANCE.dpToPx(context, 35f);
                    params.leftMargin = 0;
                }
                params.height = ScreenUtil.INSTANCE.dpToPx(context, 35f);
            }
            holder.iv_grid_item.setLayoutParams(params);
        } catch (Exception ex) {

        }

        // A missing title gives an empty string, so a recycled cell never keeps its previous text.
        holder.tv_grid_item.setText(drgrid.containsKey("title") ? (String) drgrid.get("title") : "");
        return convertView;
    }

    /**
     * Only the reference changes; nothing here tells the grid to redraw.
     */
    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    class ViewHolder {
        private RelativeLayout rl_grid;
        private TextView tv_grid_item;
        private LottieAnimationView iv_grid_item;
        private RelativeLayout iv_grid_item_container;
        private TextView tv_num;
    }
}
