/*
 * Fills three LinearLayouts of a detail view with label/value rows for a regular shop listing,
 * read from one JSONObject. The constructor's Context is stored and passed to each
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

public class DNormalStrategy implements PropertyStrategy {
    /**
     * Assigned once in the constructor and only forwarded to PropertyUitls.
     */
    private Context mContext;

    public DNormalStrategy(Context context) {
        this.mContext = context;
    }

    public void initViews(JSONObject object, View view) {
        // These ids must be present in the view passed in. Rows are added in call order, so
        // changing the order of the calls changes the order shown.
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_detail_d_left);
        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_detail_d_right);
        LinearLayout ll_other = (LinearLayout) view.findViewById(R.id.ll_detail_d_other);
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "price", "租金", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "area", "坪數", "--");
        // The left column differs from the booth layout by showing floor instead of market_name.
        PropertyUitls.addPropertyView(this.mContext, ll_left, object, "floor", "樓層", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "fitment", "裝潢程度", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "kind", "店面現況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_right, object, "shape", "店面類別", "--");
        // The other section matches the other D strategies key for key.
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "dingway", "頂讓方式", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "status", "店面狀況", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "cometime", "可遷入日期", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "reason", "出讓原因", "--");
        PropertyUitls.addPropertyView(this.mContext, ll_other, object, "equipment", "附帶設備", "--");
    }
}
