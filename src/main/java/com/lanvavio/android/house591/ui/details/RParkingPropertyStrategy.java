/*
 * Fills a rental-parking detail layout from the listing's JSON by key. Area and the "shape" and
 * "parking" values go to the left column, labelled as parking-space kind and type. Kind and
 * deposit go to the right, and minimum term goes to the "other" section.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class RParkingPropertyStrategy implements PropertyStrategy {

	/**
	 * Context given to PropertyUitls for each row it builds.
	 */
	private Context mContext;
	
	public RParkingPropertyStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "shape", "車位種類", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "parking", "車位類型", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "deposit", "押金", "--");
		
		PropertyUitls.addPropertyView(mContext, other, obj, "minperiod", "最短租期", "暫無資料");
	}

}
