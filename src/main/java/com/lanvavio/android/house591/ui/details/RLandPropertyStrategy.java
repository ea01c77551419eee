/*
 * Fills a rental-land detail layout from the listing's JSON by key. Area, shape and parking rows
 * go to the left column, kind and deposit to the right, and minimum term to the "other" section.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class RLandPropertyStrategy implements PropertyStrategy {

	private Context mContext;
	
	public RLandPropertyStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "shape", "類別", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "deposit", "押金", "--");
		
		// Goes to the left column even though it comes after the right-column rows. Unlike the
		// other left rows it passes "暫無資料" rather than "--".
		PropertyUitls.addPropertyView(mContext, left, obj, "parking", "適合", "暫無資料");
		
		PropertyUitls.addPropertyView(mContext, other, obj, "minperiod", "最短租期", "暫無資料");
	}

}
