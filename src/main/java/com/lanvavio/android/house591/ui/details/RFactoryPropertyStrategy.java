/*
 * Fills a rental-factory detail layout from a listing's JSON by key. Area and floor go to the left
 * column, kind and deposit to the right, and minimum term and traffic to the "other" section.
 * Short fields pass "--" as the last argument, and the two text fields pass "暫無資料".
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class RFactoryPropertyStrategy implements PropertyStrategy {
	/**
	 * Context handed to every PropertyUitls call that builds a row.
	 */
	private Context mContext;
	
	public RFactoryPropertyStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "floor", "樓層", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "deposit", "押金", "--");
		
		PropertyUitls.addPropertyView(mContext, other, obj, "minperiod", "最短租期", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "traffic", "附近交通", "暫無資料");
	}

}
