/*
 * Fills the detail screen for one listing type from its JSON data. The constructor keeps a
 * Context, and initViews finds three LinearLayout containers in the given view. It hands each JSON
 * key with its label to PropertyUitls.addPropertyView.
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
 * @info : 土地屋型別
 */
public class SLandStrategy implements PropertyStrategy {
	private Context mContext;

	public SLandStrategy(Context mContext) {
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
		// The first two containers get only JSON-backed rows, each call passing the field key, its
		// label and a final argument.
		PropertyUitls.addPropertyView(this.mContext, packageLl, data, "area",
				"坪数", "--");
		PropertyUitls.addPropertyView(this.mContext, packageLl, data,
				"groundtype", "類別", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"unitprice", "單價", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"kind", "類型", "--");
		PropertyUitls.addPropertyView(this.mContext, packagePolicyLl, data,
				"parking", "適合", "暫無資料");
		// The third container reads no JSON fields: it gets one fixed text view appended after its
		// existing children, so calling initViews twice appends a second one.
		packageServiceLl.addView(PropertyUitls.newTextView(this.mContext,
				"暫無說明"));
	}

}
