/*
 * Handles a tap on a push notification. It reports the device, records the click against the
 * push's feedback tag, and clears the matching badge entry. It then opens the wrapped activity
 * intent, but only if that intent resolves inside this app. Everything after the device report
 * needs a non-empty "type" extra.
 */
package com.lanvavio.android.house591.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.store.PushBadgeStore;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.util.HttpClient;
import com.android.util.MobileUtil;

import java.util.HashMap;
import java.util.Map;

public class OnclickReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Map<String, String> deviceStatParam = new HashMap<String, String>();
			deviceStatParam.put("device", "android");
			deviceStatParam.put("mobile_id", MobileUtil.getSoleId(context));
			// Sent for every received intent, before the type check, so clicks with no type are
			// still counted.
			HttpClient.post(context, "https://api.listings.example/api/app/deviceStat", deviceStatParam, null);

			String feedbackTag = intent.getStringExtra("feedback_tag");
			String type = intent.getStringExtra("type");
			final String msg = intent.getStringExtra("msg");
			PushBadgeStore store = PushBadgeStore.getInstance(context);
			if(!TextUtils.isEmpty(type)){
				if(type.equals("newhouse")){//统计新房屋推播-点阅数
					EventTracker.trackEvent(context, "新房屋推播数据", "点阅数", "状态栏");
					Map<String , String > param = new HashMap<String , String>();
					param.put("feedback_tag",feedbackTag);
					param.put("device","android");
					HttpClient.get(context, ApiUrls.NEW_HOUSE_PUSH_URL, param, null);
				}else{//反馈推播-点阅统计
					// Any type other than "newhouse", including "nolink", is reported through the
					// generic API as a pushClickReturn.
					Map<String, String> deviceParam = new HashMap<String, String>();
					deviceParam.put("module", "pushMsg");
					deviceParam.put("device", "android");
					deviceParam.put("action", "pushClickReturn");
					deviceParam.put("feedback_tag", feedbackTag);
					HttpClient.post(context,ApiUrls.API_URL, deviceParam,null);
				}
				
				// Only "nolink" pushes keep their badge-store entry; other entries are removed by
				// their message text.
				if(!"nolink".equals(type))
					store.remove(msg);

				Intent realIntent = intent.getParcelableExtra("realIntent");
				if (context != null && realIntent != null) {
					// The grant-URI flags are cleared, and the component is pinned to the resolved
					// activity, which must belong to this package. The extra can therefore launch
					// only this app's own screens, and it carries no URI access over.
					realIntent.setFlags(realIntent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
					ComponentName target = realIntent.resolveActivity(context.getPackageManager());
					if (target != null && context.getPackageName().equals(target.getPackageName())) {
						realIntent.setComponent(target);
						context.startActivity(realIntent);
					}
				}
			}
		}
	}
}
