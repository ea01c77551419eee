/*
 * Fills a rental venue detail layout from the listing's JSON. Area, venue type and use go to the
 * left column, kind and maximum capacity to the right, and layout, equipment, leisure facilities
 * and traffic to the "other" section. Unlike the factory, land, parking and shop strategies here,
 * it shows no deposit row and reads mostly "space_"-prefixed keys.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class RPlacePropertyStrategy implements PropertyStrategy {
	
	private Context mContext;
	
	public RPlacePropertyStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "space_type_str", "場地類型", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "space_shape_str", "場地用途", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "space_person", "最多容納", "--");
		
		// The free-text entries in this section pass "暫無資料" as the last argument, while the short
		// rows above pass "--".
		PropertyUitls.addPropertyView(mContext, other, obj, "space_place", "場地擺設", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "space_device", "場地設備", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "space_leisure_str", "休閒設施", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "traffic", "附近交通", "暫無資料");
	}

}
