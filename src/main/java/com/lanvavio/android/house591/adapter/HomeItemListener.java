/*
 * Handles taps on home-screen entries. The tapped view's tag holds an index into mList. The map at
 * that index names the destination under "view", an analytics tag under "tag", and string extras
 * under "bundle". In-app destinations are started as explicit activities with those extras; any
 * other value is opened as a URI with ACTION_VIEW.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeItemListener implements ICallBackListener {
	private ArrayList<HashMap<String, Object>> mList;
	private Context mContext;

	public HomeItemListener(Context c,
			ArrayList<HashMap<String, Object>> list) {
		this.mList = list;
		this.mContext = c;
	}

	public void callBackAction(View v, int position) {
		String viewTag = (String) v.getTag();
		// Views with no tag, or an empty one, are ignored.
		if (viewTag == null || viewTag.equals("")) {
			return;
		}

		boolean gridView = (v instanceof LinearLayout);

		// The tag must be a decimal index within mList; for example "3" selects the fourth entry.
		HashMap<String, Object> map = mList.get(Integer.parseInt(viewTag));
		String view = (String) map.get("view");
		String tag = (String) map.get("tag");
		HashMap<String, String> tagTmp = ((HashMap<String, String>) map
				.get("bundle"));

		Bundle bundle = new Bundle();
		// Every bundle entry is copied as a string extra. A missing or empty map gives an activity
		// with no extras.
		if (tagTmp != null && tagTmp.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = tagTmp.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				bundle.putString(key, val);
			}

		}

		// in-app activity class names contain the package name; anything else is opened as a URI
		boolean isHouse591 = view != null
				&& view.contains(this.mContext.getPackageName());
		if (isHouse591) {
			try {
				Class<?> clazz = Class.forName(view);

				// Near mode is reset to "0" on every in-app launch. It becomes "1" only when the
				// tag is "near" and the destination contains HouseMapActivity; that case also adds
				// the isHomeNearby extra and sets channel id "1".
				String nearMode = "0";
				if (tag != null && tag.equals("near")
						&& view.contains("HouseMapActivity")) {
					nearMode = "1";
					bundle.putString("isHomeNearby", "1");
					new HouseHelper(this.mContext).setChannelId("1");
				}

				HomeActivity.setNearMode(nearMode);

				Intent intent = new Intent();
				intent.setClass(this.mContext, clazz);
				intent.putExtras(bundle);
				this.mContext.startActivity(intent);
				// The click is reported to Umeng analytics only after the activity has started. A
				// class name that cannot be loaded skips both the launch and the event.
				MobclickAgent.onEvent(this.mContext, "Home_Click", tag);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(view));
			this.mContext.startActivity(intent);
		}
	}

}
