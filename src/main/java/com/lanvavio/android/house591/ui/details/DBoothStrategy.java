/*
 * Fills three LinearLayouts of a detail view with label/value rows for a booth listing, all read
 * from one JSONObject. The Context given to the constructor is kept and passed to every
 * PropertyUitls.addPropertyView call. Each call also receives the target layout, the listing
 * object, a JSON key, a display label and "--".
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class DBoothStrategy implements PropertyStrategy {
    /**
     * Set once in the constructor and used only as the first argument of each PropertyUitls call.
     */
    private Context mContext;

    public DBoothStrategy(Context context) {
        this.mContext = context;
    }

    public void initViews(JSONObject object, View view) {
        // All three containers must exist in the given view under these ids. Rows are added in
        // call order, so reordering the calls reorders the rows on screen.
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_detail_d_left);
        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_detail_d_right);
        LinearLayout ll_other = (LinearLayout) view.findViewById(R.id.ll_detail_d_other);
        // The left and right columns hold the booth-specific fields, such as market_name and
        // ding_name.
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "price", "租金", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "area", "坪數", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "market_name", "市場名稱", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "storeway", "頂讓方式", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "shape", "現況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "ding_name", "攤名", "--");
        // The other section uses the same five keys and labels as the other D strategies.
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "dingway", "頂讓方式", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "status", "店面狀況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "cometime", "可遷入日期", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "reason", "出讓原因", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "equipment", "附帶設備", "--");
    }
}
