/*
 * Fills a sale-factory detail layout from the listing's JSON. Area and floor go on the left, and
 * unit price, kind, age and parking on the right. The "other" section gets a with-lease line, then
 * the living and traffic texts.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

public class SFactoryStrategy implements PropertyStrategy {

	private Context mContext;
	
	public SFactoryStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_s_left);
		LinearLayout right = (LinearLayout) parentView.findViewById(R.id.ll_detail_s_right);
		LinearLayout other = (LinearLayout) parentView.findViewById(R.id.ll_detail_s_other);
		
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "floor", "樓層", "--");
		
		PropertyUitls.addPropertyView(mContext, right, obj, "unitprice", "單價", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "kind", "類型", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "age", "屋齡", "--");
		PropertyUitls.addPropertyView(mContext, right, obj, "parking", "車位", "--");
		
		// Only the exact string "0" gives "帶租約：否". Any other value, such as "1", shows "帶租約：是".
		String renting = JsonUtil.getValueByKey(obj, "isrenting");
		if (renting.equals("0")) {
			// The lease line is built directly with newTextView rather than through
			// addPropertyView. It is added first in the section, before the living and traffic
			// rows.
			other.addView(PropertyUitls.newTextView(mContext, "帶租約：否"));
		} else {
			other.addView(PropertyUitls.newTextView(mContext, "帶租約：是"));
		}
		PropertyUitls.addPropertyView(mContext, other, obj, "living", "生活機能", "暫無資料");
		PropertyUitls.addPropertyView(mContext, other, obj, "traffic", "附近交通", "暫無資料");
	}

}
