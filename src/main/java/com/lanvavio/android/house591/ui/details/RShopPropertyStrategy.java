/*
 * Fills a rental-shop detail layout from the listing's JSON by key. Layout, area, floor and shape
 * go on the left, kind, deposit and parking on the right, and management fee, minimum term,
 * fitment, living and traffic in the "other" section.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class RShopPropertyStrategy implements PropertyStrategy {

	private Context mContext;
	
	public RShopPropertyStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_r_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "layout", "格局", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "floor", "樓層", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "shape", "型態", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "deposit", "押金", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "parking", "車位", "--");
		
		// The "other" section mixes fallbacks: management fee and fitment pass "--", while minimum
		// term, living and traffic pass "暫無資料".
		PropertyUitls.addPropertyView(mContext, other, obj, "managefee", "管理費", "--");
		PropertyUitls.addPropertyView(mContext, other, obj, "minperiod", "最短租期", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "fitment", "裝潢程度", "--");
		PropertyUitls.addPropertyView(mContext, other, obj, "living", "生活機能", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "traffic", "附近交通", "暫無資料");
	}

}
