/*
 * Renders a list of string maps, each marked by its "tag" entry, in one row layout that holds two
 * alternate sections: a timeline entry for "dynamic" and a cover card for "news" or "article".
 * getView shows one section and hides the other. For timeline rows it asks getLineType where the
 * row sits in the list, so the timeline is set up per position. setList swaps the list and
 * refreshes.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicInfoAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<HashMap<String, String >> dataList;

    public DynamicInfoAdapter(Context context, List<HashMap<String, String >> dataList) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    /**
     * Returns 3 for a single row, 1 for the first row, 2 for the last row and 0 for the rest.
     */
    private int getLineType(int position) {
        // Depends on the whole list size; for example, three rows give 1, 0 and 2, and a single
        // row gives 3.
        int type = 0;
        if (getCount() == 1) type = 3;
        else if (position == 0) type = 1;
        else if (position == getCount() - 1) type = 2;

        return type;
    }

    @Override
    public int getCount() {
        // dataList must be non-null; an empty list gives no rows.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, so changes made through it need a notifyDataSetChanged to show.
     */
    public List<HashMap<String, String >> getList() {
        return dataList;
    };

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_detail_info, viewGroup, false);
            vh.dongtaiLayout = (LinearLayout) view.findViewById(R.id.ll_newhouse_dongtai);
            vh.timeline = (TimelineView) view.findViewById(R.id.timeline);
            vh.openboxLayout = (LinearLayout) view.findViewById(R.id.ll_newhouse_openbox);
            vh.titleView = (TextView) view.findViewById(R.id.tv_title);
            vh.dateView = (TextView) view.findViewById(R.id.tv_date);
            vh.specialView = (TextView) view.findViewById(R.id.tv_special);
            vh.iconView = (ImageView) view.findViewById(R.id.iv_detail_openbox_icon);
            vh.openboxTitleView = (TextView) view.findViewById(R.id.tv_detail_openbox_title);
            vh.openboxContentView = (TextView) view.findViewById(R.id.tv_detail_openbox_content);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // A raw Map, so every value is cast to String on read.
        Map data = dataList.get(position);
        // A null entry leaves the row exactly as inflated or recycled.
        if (data != null) {
            // Every non-null map needs a "tag" entry, because switching on a null String throws
            // NullPointerException.
            switch ((String)data.get("tag")) {
                case "dynamic":
                    vh.dongtaiLayout.setVisibility(View.VISIBLE);
                    vh.openboxLayout.setVisibility(View.GONE);
                    // Only timeline rows use the line type, and it is computed from the current
                    // count on each bind.
                    vh.timeline.initLine(getLineType(position));
                    vh.titleView.setText((String) data.get("title"));
                    vh.dateView.setText((String) data.get("date"));
                    break;
                case "news":
                    vh.openboxLayout.setVisibility(View.VISIBLE);
                    vh.dongtaiLayout.setVisibility(View.GONE);
                    vh.openboxTitleView.setText((String) data.get("title"));
                    vh.openboxContentView.setText((String) data.get("desc"));
                    // The special tag shows only when author_type is non-empty and not "0"; both
                    // branches set visibility, so recycled rows are corrected.
                    if (!TextUtils.isEmpty((String) data.get("author_type")) && !((String) data.get("author_type")).equals("0")){
                        vh.specialView.setVisibility(View.VISIBLE);
                    }else{
                        vh.specialView.setVisibility(View.GONE);
                    }
                    // The cover is loaded with the application context.
                    GlideUtil.INSTANCE.loadImage(context.getApplicationContext(),(String) data.get("cover"), vh.iconView);
                    break;
                // "article" is bound exactly like "news".
                case "article":
                    vh.openboxLayout.setVisibility(View.VISIBLE);
                    vh.dongtaiLayout.setVisibility(View.GONE);
                    vh.openboxTitleView.setText((String) data.get("title"));
                    vh.openboxContentView.setText((String) data.get("desc"));
                    if (!TextUtils.isEmpty((String) data.get("author_type")) && !((String) data.get("author_type")).equals("0")){
                        vh.specialView.setVisibility(View.VISIBLE);
                    }else{
                        vh.specialView.setVisibility(View.GONE);
                    }
                    GlideUtil.INSTANCE.loadImage(context.getApplicationContext(),(String) data.get("cover"), vh.iconView);
                    break;
                // Any other tag changes neither section's visibility, so the row keeps the
                // sections of its inflated or recycled state.
                default:
                    break;
            }

        }
        return view;
    }

    public void setList(List<HashMap<String, String>> list) {
        // Unlike edits made through getList, this refreshes the view at once.
        this.dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds both sections' views so a recycled row can switch between them without new lookups.
     */
    class ViewHolder {
        LinearLayout dongtaiLayout;
        TimelineView timeline;
        LinearLayout openboxLayout;
        TextView titleView;
        TextView dateView;
        TextView specialView;
        ImageView iconView;
        TextView openboxTitleView;
        TextView openboxContentView;
    }
}
