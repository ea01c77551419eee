/*
 * Binds a list of string maps, one per recorded sale, to list rows that each show a timeline
 * marker, sale date, layout, area and floor, total price and parking details. The adapter keeps
 * the caller's list as given, and getList returns that same list. getView reuses rows through a
 * holder stored as the view's tag. Each row's timeline segment depends on its position relative to
 * getCount.
 */
package com.lanvavio.android.house591.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleHouseRealPriceLoginAdapter extends BaseAdapter {
    protected List<HashMap<String, String>> items;
    protected LayoutInflater inflater;

    public SaleHouseRealPriceLoginAdapter(Activity context, List<HashMap<String, String>> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        DetailPayInfoDialog detailPayInfoDialog = new DetailPayInfoDialog(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }
    // 取得列表資料
    public List<HashMap<String, String>> getList() {
        return items;
    }

    // Line type for the timeline: single-item, first, last, or 0 otherwise
    private int getLineType(int position) {
        int type = 0;

        // Example with four rows: positions 0, 1, 2 and 3 yield 1, 0, 0 and 2.
        if (getCount() == 1) {
            // A single row gets 3 (single item), the first row 1, the last row 2 (end), and every
            // other row 0.
            type = 3;
        } else if (position == 0) {
            type = 1;
        } else if (position == getCount() - 1) {
            type = 2;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        // The row is inflated and its child views looked up only once; a recycled row reads them
        // back from its tag, which assumes every convertView was created by this method.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sale_house_real_price_login,parent,false);
            viewHolder.timeline = (TimelineView)convertView.findViewById(R.id.timeline);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_data_ande_money);
            viewHolder.parkingInfo = (TextView) convertView.findViewById(R.id.tv_carplace_mag);
            viewHolder.layoutInfo = (TextView) convertView.findViewById(R.id.tv_floor_num);
            viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_price_money);
            viewHolder.parkingTotalPrice = (TextView) convertView.findViewById(R.id.tv_car_place_totalprice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 取得 HashMap 資料
        Map<String, String> data = items.get(position);
        // String concatenation turns a missing key into the text "null" rather than failing.
        viewHolder.dateText.setText("成交時間："+data.get("date"));
        viewHolder.layoutInfo.setText(data.get("layout")+" | "+data.get("build_area")+" | "+data.get("shift_floor"));
        // The segment type must be recomputed on every bind because a recycled row may have sat at
        // a different position.
        viewHolder.timeline.initLine(getLineType(position));

        String totalPriceValue = data.get("total_price_v");
        viewHolder.totalPrice.setText(totalPriceValue);

        String transSign = data.get("trans_sign");
        // Only a trans_sign of exactly "5" counts as having parking; null, empty or any other
        // value takes the no-parking branch, and the isEmpty check keeps equals from running on
        // null.
        if(!TextUtils.isEmpty(transSign) && transSign.equals("5")){
            //有車位
            viewHolder.parkingInfo.setText("已扣除車位，單價每坪"+data.get("real_price")+"萬");
            String parkTotalPrice = data.get("park_total_price");
            // A missing or "0" parking price shows a generic label instead of a zero amount.
            if(TextUtils.isEmpty(parkTotalPrice) || parkTotalPrice.equals("0")){
                viewHolder.parkingTotalPrice.setText("含車位價格");
            }else {
                viewHolder.parkingTotalPrice.setText("含車位"+parkTotalPrice+"萬");
            }
        }else {
            //無車位
            viewHolder.parkingInfo.setText("無車位，單價每坪"+data.get("real_price")+"萬");
            viewHolder.parkingTotalPrice.setText("無車位");
        }
        return convertView;
    }
    /**
     * Caches the row's child views so scrolling avoids repeated findViewById lookups.
     */
    class ViewHolder {
        TimelineView timeline;
        TextView dateText;
        TextView parkingInfo;
        TextView layoutInfo;
        TextView totalPrice;
        TextView parkingTotalPrice;
    }

}
