/*
 * Fills the detail screen for another listing type with the same three containers. The first two
 * get JSON-backed rows through PropertyUitls.addPropertyView, and the third gets only a fixed text
 * view.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.PropertyUitls;

import org.json.JSONObject;

/**
 * 
 * @info :車位屋型別
 */
public class SParkingStrategy implements PropertyStrategy {
	private Context mContext;

	public SParkingStrategy(Context mContext) {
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
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "area",
				"坪數", "--");
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "shape",
				"車位種類", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"unitprice", "單價", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"kind", "類型", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"parking", "車位類型", "--");
		// No JSON field feeds this container; each initViews call appends one more fixed text
		// view.
		packageServiceLl.addView(PropertyUitls.newTextView(this.mContext,
				"暫無說明"));
	}

}
