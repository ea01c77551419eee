/*
 * Fills the detail screen for another listing type, using the same three containers as the other
 * strategies. initViews fills the first two with PropertyUitls.addPropertyView rows keyed by JSON
 * field names. The third gets a mix of such rows and one text view built from the isrenting field.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

/**
 * 
 * @info :一般屋型別
 */
public class SNormalStrategy implements PropertyStrategy {
	/**
	 * Held for the strategy's lifetime and passed to every view helper call.
	 */
	private Context mContext;

	public SNormalStrategy(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void initViews(JSONObject data, View contentView) {
		// contentView must contain all three container ids, or a later call on a null container
		// throws NullPointerException.
		LinearLayout packageLl = (LinearLayout) contentView
				.findViewById(R.id.ll_detail_s_left);
		LinearLayout packagePolicyLl = (LinearLayout) contentView
				.findViewById(R.id.ll_detail_s_right);
		LinearLayout packageServiceLl = (LinearLayout) contentView
				.findViewById(R.id.ll_detail_s_other);
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "layout",
				"格局", "--");
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "area",
				"坪數", "--");
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "floor",
				"樓層", "--");
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "shape",
				"型態", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"unitprice", "單價", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"kind", "類型", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"age", "屋齡", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"parking", "車位", "--");
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"managefee", "管理費", "--");
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"direction", "朝向", "--");
		// Only the exact string "0" takes this branch and shows 否; any other value, for example
		// "1" or "2", goes to the else branch and shows 是. The text is built as a single string,
		// label and answer joined, and added with addView rather than through addPropertyView. Its
		// place among the service rows follows from where this block sits between the direction
		// and area_intro calls.
		if (JsonUtil.getValueByKey(data, "isrenting").equals("0")) {
			packageServiceLl.addView(PropertyUitls.newTextView(this.mContext,
					"帶租約："+"否"));
		} else {
			packageServiceLl.addView(PropertyUitls.newTextView(this.mContext,
					"帶租約："+"是"));
		}
		// The last four service rows pass 暫無資料 as the final argument where the earlier rows pass
		// "--".
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"area_intro", "坪數說明", "暫無資料");
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"fitment", "裝潢程度", "暫無資料");
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"living", "生活機能", "暫無資料");
		PropertyUitls.addPropertyView(this.mContext, packageServiceLl, data,
				"traffic", "附近交通", "暫無資料");
	}

}
