/*
 * Fills a sale-detail layout from one listing's JSON object. Price and address go into fixed text
 * views, a tappable promo item is inflated into the map address container, and labelled rows are
 * added to the left column and to three text sections. Callers hold it as a PropertyStrategy and
 * call initViews with the parent view. Each call inflates and adds another promo item to the
 * container.
 */
package com.lanvavio.android.house591.ui.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.PkgUtils;
import com.lanvavio.android.house591.util.PropertyUitls;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class HNormalStrategy implements PropertyStrategy {

	/**
	 * Context used to inflate the promo item, build every row and start the activities launched
	 * from the promo click.
	 */
	private Context mContext;
	
	public HNormalStrategy(Context context) {
		mContext = context;
	}
	
	@Override
	public void initViews(JSONObject obj, View parentView) {
		LinearLayout left = (LinearLayout) parentView.findViewById(R.id.ll_detail_h_left);
		LinearLayout overview = (LinearLayout) parentView.findViewById(R.id.ll_detail_h_overview);
		LinearLayout equipment = (LinearLayout) parentView.findViewById(R.id.ll_detail_h_equipment);
		LinearLayout traffic = (LinearLayout) parentView.findViewById(R.id.ll_detail_h_traffic);
		
		TextView tvPrice = (TextView) parentView.findViewById(R.id.tv_detail_h_price);
		TextView tvAddr = (TextView) parentView.findViewById(R.id.tv_detail_h_addr);
		TextView tvPriceUnit = (TextView) parentView.findViewById(R.id.tv_detail_h_price_unit);
		LinearLayout mapContainer = (LinearLayout) parentView.findViewById(R.id.ll_h_map_addr);
		
		String price = JsonUtil.getValueByKey(obj, "price");
		// A missing price leaves the view's layout text untouched. The value "待定" hides the unit
		// label with INVISIBLE, which keeps its space so the row does not shift.
		if (price != null) {
			tvPrice.setText(price);
			if (price.equals("待定")) {
				tvPriceUnit.setVisibility(View.INVISIBLE);
			}
		}
		tvAddr.setText(PropertyUitls.getAddress(obj));
		
		//add 8891 new car view
		View item8891 = LayoutInflater.from(mContext).inflate(R.layout.item_detail_8891_new_car, null);
		// If the package is installed, its launcher intent is started. Otherwise the store listing
		// is opened through a market URI, and when no app handles that URI, the same listing is
		// opened as a Play Store web page.
		item8891.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PkgUtils.isAppAvailable(mContext, "com.lanvavio.newcar8891")) {
					Intent i = mContext.getPackageManager().getLaunchIntentForPackage("com.lanvavio.newcar8891");
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					mContext.startActivity(i);
				}else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					try {
						// The analytics event is recorded only on the not-installed path, before
						// the market URI is tried, so it is logged even when the web fallback is
						// used.
						MobclickAgent.onEvent(mContext, "More_Click", "market");
						Uri uri = Uri.parse("market://details?id=com.lanvavio.newcar8891");
						i.setData(uri);
						mContext.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.lanvavio.newcar8891");
						i.setData(uri);
						mContext.startActivity(i);
					}
				}
				
			}
		});
		mapContainer.addView(item8891);
		
		
		// Left-column rows in display order. Each reads its key from obj and passes "--" as the
		// last argument.
		PropertyUitls.addPropertyView(mContext, left, obj, "totals", "總價", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "layout", "格局", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "area", "坪數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "floor", "樓層", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "households", "總戶數", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "ratio", "公設比", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "shape", "屬性", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "parking", "車位", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "dealtime", "交屋時間", "--");
		PropertyUitls.addPropertyView(mContext, left, obj, "selltime", "公開銷售時間", "--");
		
		// The three text sections use addPropertyView2 with an empty label and "暫無資料" as the last
		// argument, unlike the labelled rows above.
		PropertyUitls.addPropertyView2(mContext, overview, obj, "overview", "", "暫無資料");
		PropertyUitls.addPropertyView2(mContext, equipment, obj, "living", "", "暫無資料");
		PropertyUitls.addPropertyView2(mContext, traffic, obj, "traffic", "", "暫無資料");
	}

}
