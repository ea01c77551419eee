/*
 * Receives GCM push messages and registration callbacks, turning each message into a status-bar
 * notification and, for house and link types, a saved record in the push store. onMessage first
 * refreshes the launcher badge from chat unread and stored push counts, then branches on the
 * "push_type" extra to one of the show...Notification helpers and, for those types, saves a string
 * map through pushStore. Each helper builds a target activity intent, then either wraps it in an
 * activity PendingIntent or sends it inside a relay broadcast as "realIntent", and sets sound and
 * vibration from the current ringer mode. Registration callbacks store or clear the registration
 * id and log status events through GcmStatusRecorder.
 */
package com.lanvavio.android.house591.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.store.PushBadgeStore;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.BadgeHelper;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.ui.HouseDetailNewActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.community.MyAttentionCommunityActivity;
import com.lanvavio.android.newhouse.view.DetailActivity;
import com.lanvavio.android.newhouse.view.HouseListActivity;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Static, but reassigned to the application context by every constructor call; the helpers use
	 * it for the audio service, and the ad branch passes it to two of them.
	 */
	private static Context appContext;
	/**
	 * Preference store named "house591"; here it only keeps the latest non-empty registration id
	 * under "APP_GCM_ID".
	 */
	private PrefStore prefs;
	/**
	 * Store of saved push records; its "push_house" and "push_link" counts feed the badge, and
	 * onMessage appends records to it.
	 */
	private PushBadgeStore pushStore;

	/**
	 * All three fields come from the BaseApplication singleton, so BaseApplication.getInstance()
	 * must be non-null when the service is constructed, or the constructor throws before any
	 * callback runs.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		appContext = (BaseApplication) BaseApplication.getInstance().getApplicationContext();
		prefs = new PrefStore(appContext, "house591");
		pushStore = PushBadgeStore.getInstance(appContext);
	}

	/**
	 * Returns the same single sender id that the constructor passes to the superclass.
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] { "YOUR_GCM_SENDER_ID" };
	}

	/**
	 * The preference is written only for a non-empty id, but GcmStatusRecorder receives the id
	 * even when it is null or empty, and the event is always logged.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (registrationId != null && ! "".equals(registrationId) && registrationId.length() > 0) {
			prefs.putString("APP_GCM_ID", registrationId);
			prefs.apply();
		}
		GcmStatusRecorder.saveRegistrationId(appContext, registrationId);
		GcmStatusRecorder.recordEvent(appContext, "gcm_registered");
	}

	/**
	 * The stored id is cleared only while GCMRegistrar reports the device as registered on the
	 * server; the "gcm_unregistered" event is logged either way.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GcmStatusRecorder.clearRegistrationId(appContext, registrationId);
		}
		GcmStatusRecorder.recordEvent(appContext, "gcm_unregistered");
	}

	/**
	 * Every message type reaches the badge refresh first; only the branch chosen by "push_type"
	 * decides the notification and whether a record is saved.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The outer catch takes any exception from parsing, notifying or saving, so a message that
		// fails partway shows nothing further and no error surfaces.
		try {
			Bundle bundle = intent.getExtras();
			// A message with no extras is dropped entirely, and the badge is left untouched.
			if (bundle != null) {
				int chatUnReadMsgCount = 0;
				// The chat lookup has its own catch so that a chat client failure leaves the count
				// at 0 and the push itself is still handled.
				try {
					if (RongIMClient.getInstance() != null) {
						if (RongIM.getInstance().getRongIMClient() != null) {
							chatUnReadMsgCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
						}
					}
				} catch (Exception e) {}
				
				// The counts are read before this message's record is saved below, so the badge
				// reflects stored records only.
				int pushMsgCount = pushStore.getCount("push_house") + pushStore.getCount("push_link");
				// Example: 2 unread chats and 3 stored pushes set the badge to 5; a total of 0
				// skips the call and leaves any earlier badge in place.
				if (chatUnReadMsgCount + pushMsgCount > 0) {
					BadgeHelper.setBadgeCount(appContext, chatUnReadMsgCount + pushMsgCount);
				}
				
				// Defaults to "" so a missing key matches no branch and the message ends after the
				// badge step.
				String push_type = "";
				if (bundle.containsKey("push_type")) {
					push_type = bundle.getString("push_type");
				}
				// Community pushes show a notification only when "message" is present and save no
				// record.
				if (push_type.equals("communityware")) {// 社區提醒推送
					if (bundle.containsKey("message")) {
						String message = bundle.getString("message");
						showCommunityNotification(context, message);
					}
				} else if(push_type.equals("importance_msg")){
					if (bundle.containsKey("message")) {
						String message = bundle.getString("message");
						String url = "";
						if(bundle.containsKey("url")){
							url = bundle.getString("url");
						}
						if(StringUtil.isNotEmpty(url)){
							showUrlNotification(context,message,url);
						}
					}
				} else if (push_type.equals("rc_push")) { // 訊息通知
					BaseApplication app = BaseApplication.getInstance();
					if (app != null) {
						if (!app.isHouseUserLogin()) { // 未登入提醒登入

							showLoginNotification(context);
						}
					} else {
						showLoginNotification(context);
					}
				} else if (push_type.equals("agNewWare")) { // 物件提醒推送
					// Each field defaults to "" when its key is absent; a key that is present
					// keeps whatever getString returns.
					String message = "";
					if (bundle.containsKey("message")) {
						message = bundle.getString("message");
					}
					String ware_id = "";
					if (bundle.containsKey("ware_id")) {
						ware_id = bundle.getString("ware_id");
					}
					String feedback_tag = "";
					if (bundle.containsKey("feedback_tag")) {
						feedback_tag = bundle.getString("feedback_tag");
					}
					String photo="";
					if(bundle.containsKey("photo")){
						photo=bundle.getString("photo");
					}
					// The House carries only its code; HouseDetailNewActivity receives it as the
					// "house" extra and must load the rest itself.
					House h = new House();
					h.setHouseCode(ware_id);
					showHouseNotification(context, message, ware_id, h, feedback_tag);
					
					// The photo is kept only in the record; the notification does not use it.
					Map<String,String> hash = new HashMap<String,String>();
					hash.put("push_type","push_house");
					hash.put("message",message);
					hash.put("house_id",ware_id);
					hash.put("photo",photo);
					hash.put("isread","0");
					hash.put("time",System.currentTimeMillis()+"");
					// Concatenating with "" turns a null tag into the text "null" in the record,
					// while an absent key stays "".
					hash.put("feedback_tag",feedback_tag+"");
					pushStore.saveRecord(hash);
				} else if (push_type.equals("agAd")) { // 廣告提醒推送
					String title = "";
					if (bundle.containsKey("adTitle")) {
						title = bundle.getString("adTitle");
					}
					String message = "";
					if (bundle.containsKey("message")) {
						message = bundle.getString("message");
					}
					String link = "";
					if (bundle.containsKey("adLink")) {
						link = bundle.getString("adLink");
					}
					String feedback_tag = "";
					if (bundle.containsKey("feedback_tag")) {
						feedback_tag = bundle.getString("feedback_tag");
					}
					String photo="";
					if(bundle.containsKey("photo")){
						photo=bundle.getString("photo");
					}
					// An empty link opens the main screen and stores link as ""; any other value,
					// null included, goes to the HTML page path.
					if (link != null && link.equals("")) {
						showMainNotification(appContext, title,
								message, feedback_tag);
						
						Map<String,String> hash = new HashMap<String,String>();
						hash.put("push_type","push_link");
						hash.put("title",title);
						hash.put("message",message);
						hash.put("link","");
						hash.put("photo",photo);
						hash.put("isread","0");
						hash.put("time",System.currentTimeMillis()+"");
						hash.put("feedback_tag",feedback_tag+"");
						pushStore.saveRecord(hash);
					}else{
						showHtmlNotification(appContext, title,message,link,feedback_tag);
						
						Map<String,String> hash = new HashMap<String,String>();
						hash.put("push_type","push_link");
						hash.put("title",title);
						hash.put("message",message);
						hash.put("link",link);
						hash.put("photo",photo);
						hash.put("isread","0");
						hash.put("time",System.currentTimeMillis()+"");
						hash.put("feedback_tag",feedback_tag+"");
						pushStore.saveRecord(hash);
					}
				} else if (push_type.equals("agNewHouse")){ // 新推物件
					String msg_title = "";
					if (bundle.containsKey("msg_title")) {
						msg_title = bundle.getString("msg_title");
					}
					String title = "";
					if (bundle.containsKey("title")) {
						title = bundle.getString("title");
					}
					String ware_id = "";
					if (bundle.containsKey("ware_id")) {
						ware_id = bundle.getString("ware_id");
					}
					String feedback_tag = "";
					if (bundle.containsKey("feedback_tag")) {
						feedback_tag = bundle.getString("feedback_tag");
					}
					String photo = "";
					if(bundle.containsKey("photo")){
						photo=bundle.getString("photo");
					}
					showNewHouseNotification(context, msg_title, title, ware_id, feedback_tag);

					Map<String,String> hash = new HashMap<String,String>();
					hash.put("push_type","push_house");
					hash.put("title",msg_title);
					hash.put("message",title);
					hash.put("house_id",ware_id);
					hash.put("photo",photo);
					hash.put("isread","0");
					hash.put("time",System.currentTimeMillis()+"");
					hash.put("feedback_tag",feedback_tag+"");
					pushStore.saveRecord(hash);
				} else if (push_type.equals("agBuildList")) { // 開啟新推頁
					String msg_title = "";
					if (bundle.containsKey("msg_title")) {
						msg_title = bundle.getString("msg_title");
					}
					String title = "";
					if (bundle.containsKey("title")) {
						title = bundle.getString("title");
					}
					String feedback_tag = "";
					if (bundle.containsKey("feedback_tag")) {
						feedback_tag = bundle.getString("feedback_tag");
					}
					showHouseListNotification(context, msg_title, title, feedback_tag );

					Map<String,String> hash = new HashMap<String,String>();
					hash.put("push_type","push_link");
					hash.put("title",msg_title);
					hash.put("message",title);
					hash.put("isread","0");
					hash.put("time",System.currentTimeMillis()+"");
					hash.put("feedback_tag",feedback_tag+"");
					pushStore.saveRecord(hash);
				} else if (push_type.equals("agIndex")) { // 開啟新推首頁
					String msg_title = "";
					if (bundle.containsKey("msg_title")) {
						msg_title = bundle.getString("msg_title");
					}
					String title = "";
					if (bundle.containsKey("title")) {
						title = bundle.getString("title");
					}
					String feedback_tag = "";
					if (bundle.containsKey("feedback_tag")) {
						feedback_tag = bundle.getString("feedback_tag");
					}
					showIndexNotification(context, msg_title, title, feedback_tag );

					Map<String,String> hash = new HashMap<String,String>();
					hash.put("push_type","push_link");
					hash.put("title",msg_title);
					hash.put("message",title);
					hash.put("isread","0");
					hash.put("time",System.currentTimeMillis()+"");
					hash.put("feedback_tag",feedback_tag+"");
					pushStore.saveRecord(hash);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Errors are only logged as events; the errorId is not recorded.
	 */
	@Override
	public void onError(Context context, String errorId) {
		GcmStatusRecorder.recordEvent(appContext, "gcm_error");
	}

	/**
	 * Logs, then returns the superclass's answer on whether to retry.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		GcmStatusRecorder.recordEvent(appContext, "gcm_recoverable_error");
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * The number of deleted messages is ignored; only the event is logged.
	 */
	@Override
	protected void onDeleteMessages(Context context, int total) {
		GcmStatusRecorder.recordEvent(appContext, "gcm_deleted");
	}

	// 打開HTML頁面
	private void showHtmlNotification(Context context, String feedback_title, String msg, String link, String feedback_tag) {
		// Opens HtmlActivity on tap through the relay broadcast; shares notification id 104 with
		// the main and login notifications.
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, msg, when);
			// Only an empty title falls back to the app name; a null title stays null, and the
			// substituted title is also what HtmlActivity receives as "title".
			if (feedback_title != null && feedback_title.equals("")) {
				feedback_title = context.getString(R.string.app_name);
			}

			// 指定目標Intent
			Intent inHandleUrl = new Intent(context, HtmlActivity.class);
			// NEW_TASK is needed because the service has no activity task, and CLEAR_TOP brings an
			// existing HtmlActivity forward instead of stacking another.
			inHandleUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inHandleUrl.setAction("html.action.ATTENTION");
			Bundle extras = new Bundle();
			extras.putString("backUrl", "backUrl");
			extras.putString("feedback_tag", feedback_tag);
			extras.putString("jump_url", link);
			extras.putString("title", feedback_title);
			inHandleUrl.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// The relay broadcast carries "type", "msg" and the tag alongside the real target, so
			// its receiver can act before starting it.
			clickIntent.putExtra("type","link");
			clickIntent.putExtra("msg",msg);
			clickIntent.putExtra("realIntent", inHandleUrl);
			Random rand = new Random();			
			// The random request code in 0 to 999 keeps successive pending intents distinct; if
			// two draws match, FLAG_UPDATE_CURRENT gives the older notification the newer extras.
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, msg, appIntent);
			// Auto-cancel removes the notification once it is tapped.
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Silent mode clears sound and vibration, vibrate mode adds only default vibration,
			// normal mode adds both; any other mode value leaves the defaults untouched.
			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Posting with id 104 replaces any notification already showing under 104.
			gcm_NotificationManager.notify(104, gcm_Notification);
		} catch (Exception e) {}
	}

	// 打開主功能
	private void showMainNotification(Context context, String feedback_title, String msg, String feedback_tag) {
		// Same flow as the HTML helper but targets MainActivity with type "nolink", and also posts
		// under id 104.
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, msg, when);
			if (feedback_title != null && feedback_title.equals("")) {
				feedback_title = context.getString(R.string.app_name);
			}

			// 指定目標Intent
			Intent emptyIntent = new Intent(context, MainActivity.class);
			emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			emptyIntent.setAction("main.action.ATTENTION");
			Bundle extras = new Bundle();
			extras.putString("backUrl", "backUrl");
			extras.putString("feedback_tag", feedback_tag);
			emptyIntent.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// "nolink" tells the relay receiver that no page URL goes with this notification.
			clickIntent.putExtra("type","nolink");
			clickIntent.putExtra("msg",msg);
			clickIntent.putExtra("realIntent", emptyIntent);
			Random rand = new Random();		
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, msg, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Shares id 104, so an ad notification replaces a pending login or HTML one and vice
			// versa.
			gcm_NotificationManager.notify(104, gcm_Notification);

		} catch (Exception e) {}
	}

	// 打開HouseDetailNew物件
	private void showHouseNotification(Context context, String msg, String ware_id, House h, String feedback_tag) {
		// The title is always the app name; the message body comes from the push, and the tap goes
		// through the relay to the house detail screen.
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, msg, when);
			String feedback_title = context.getString(R.string.app_name);

			// 指定目標Intent
			Intent intent = new Intent();
			intent.setClass(context, HouseDetailNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("housedetailnew.action.ATTENTION");
			Bundle extras = new Bundle();
			// The House object travels as a Serializable extra, so it must stay serializable for
			// this intent to be built.
			extras.putSerializable("house", h);
			extras.putString("backUrl", "backUrl");
			extras.putString("detail_from", "push");
			extras.putString("feedback_tag", feedback_tag);
			intent.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// Type "house" marks this relay broadcast as a house detail target.
			clickIntent.putExtra("type", "house");
			clickIntent.putExtra("msg", msg);
			clickIntent.putExtra("realIntent", intent);
			Random rand = new Random();			
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, msg, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Id 100 is shared with the community, new house, list and index notifications, so the
			// newest of these replaces the earlier one.
			gcm_NotificationManager.notify(100, gcm_Notification);
		} catch (Exception e) {}
	}

	// 開啟社區
	private void showCommunityNotification(Context context, String msg) {
		// Unlike the relay helpers, this starts MyAttentionCommunityActivity directly, so no type
		// or tag reaches a click receiver.
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, msg, when);
			String feedback_title = context.getString(R.string.app_name);

			// 指定目標Intent
			Intent intent = new Intent(context, MyAttentionCommunityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("community.action.ATTENTION");
			Bundle extras = new Bundle();
			extras.putString("fromWhere", "push_message");
			intent.putExtras(extras);

			Random rand = new Random();					
			// Flags 0 means a matching existing PendingIntent keeps its original extras; here the
			// extras are constant, so the result is the same.
			PendingIntent appIntent = PendingIntent.getActivity(context, rand.nextInt(1000), intent, 0);
			gcm_Notification.setLatestEventInfo(context, feedback_title, msg, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Shares id 100 with the house notifications.
			gcm_NotificationManager.notify(100, gcm_Notification);
		} catch (Exception e) {}
	}
	
	// 開啟URL
	private void showUrlNotification(Context context, String msg,String url) {
		// Opens the given URL with ACTION_VIEW in whatever app handles its scheme; no app activity
		// or relay is involved.
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, msg, when);
			String feedback_title = context.getString(R.string.app_name);

			// 指定目標Intent
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The URL is parsed as given, and onMessage has already ensured it is non-empty.
			intent.setData(Uri.parse(url));

			Random rand = new Random();			
			PendingIntent appIntent = PendingIntent.getActivity(context, rand.nextInt(1000), intent, 0);
			gcm_Notification.setLatestEventInfo(context, feedback_title, msg, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Id 102 is used only by this helper, so URL notifications replace only each other.
			gcm_NotificationManager.notify(102, gcm_Notification);
		} catch (Exception e) {}
	}

	
	// 打開登入頁
	private void showLoginNotification(Context context) {
		// Ticker and body use the same fixed text, and the tap starts UserLoginActivity directly
		// with "fromWhere" set to "push_message".
		try {
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, "您在範例房屋網刊登的物件有新的訊息，請點擊查看", when);
			String feedback_title = context.getString(R.string.app_name);

			// 指定目標Intent
			Intent intent = new Intent(context, UserLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("userlogin.action.START");
			Bundle extras = new Bundle();
			extras.putString("fromWhere", "push_message");
			intent.putExtras(extras);

			Random rand = new Random();					
			PendingIntent appIntent = PendingIntent.getActivity(context, rand.nextInt(1000), intent, 0);
			gcm_Notification.setLatestEventInfo(context, feedback_title, "您在範例房屋網刊登的物件有新的訊息，請點擊查看", appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Id 104 is shared with the HTML and main notifications.
			gcm_NotificationManager.notify(104, gcm_Notification);

		} catch (Exception e) {}
	}

	// 打開新建案物件
	private void showNewHouseNotification(Context context, String msg_title, String title, String ware_id, String feedback_tag) {
		// Opens the new-house DetailActivity through the relay, using msg_title as heading and
		// title as body and ticker.
		try {
			// TextUtils.isEmpty covers both null and "", so either falls back to the app name.
			String feedback_title = TextUtils.isEmpty(msg_title) ? context.getString(R.string.app_name) : msg_title;
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, title, when);

			// 指定目標Intent
			Intent intent = new Intent();
			intent.setClass(context, DetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("newhousedetail.action.ATTENTION");
			
			// Both analytics events fire when the notification is posted, not when it is tapped,
			// and use the service itself as the context.
			MobclickAgent.onEvent(this, "NH_DetailSkip", "from_push");
			EventTracker.trackEvent(this, "\u65b0\u623f\u5c4b\u8df3\u8f6c\u8be6\u60c5\u9875", "\u8a73\u60c5\u9801\ufe63\u6765\u81ea\u63a8\u9001", "\u6765\u81ea\u63a8\u9001");

			Bundle extras = new Bundle();
			// Here the house is passed as a plain "house_id" string, unlike the Serializable House
			// in showHouseNotification.
			extras.putString("house_id", ware_id);
			extras.putString("backUrl", "backUrl");
			extras.putString("detail_from", "push");
			extras.putString("feedback_tag", feedback_tag);
			intent.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// Type "newhouse" is shared with the list and index helpers; the real target intent
			// tells them apart.
			clickIntent.putExtra("type", "newhouse");
			clickIntent.putExtra("msg", title);
			clickIntent.putExtra("realIntent", intent);
			Random rand = new Random();			
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, title, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Id 100, so this replaces any showing house, community, list or index notification.
			gcm_NotificationManager.notify(100, gcm_Notification);

		} catch (Exception e) {}
	}

	// 打開新推-新房介物件列表 channel id = 8
	private void showHouseListNotification(Context context, String msg_title, String title, String feedback_tag) {
		// Same shape as the new-house helper but targets HouseListActivity and adds a "channelId"
		// extra to the relay broadcast.
		try {
			String feedback_title = TextUtils.isEmpty(msg_title) ? context.getString(R.string.app_name) : msg_title;
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, title, when);

			// 指定目標Intent
			Intent intent = new Intent();
			intent.setClass(context, HouseListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses the same action string as the detail helper; the explicit class decides which
			// activity starts.
			intent.setAction("newhousedetail.action.ATTENTION");
			
			// Logs the same two analytics events as the detail helper, again at post time.
			MobclickAgent.onEvent(this, "NH_DetailSkip", "from_push");
			EventTracker.trackEvent(this, "\u65b0\u623f\u5c4b\u8df3\u8f6c\u8be6\u60c5\u9875", "\u8a73\u60c5\u9801\ufe63\u6765\u81ea\u63a8\u9001", "\u6765\u81ea\u63a8\u9001");

			Bundle extras = new Bundle();
			extras.putString("backUrl", "backUrl");
			extras.putString("detail_from", "push");
			extras.putString("feedback_tag", feedback_tag);
			intent.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// Only this helper sets "channelId", fixed at "8" for the list screen.
			clickIntent.putExtra("channelId", "8");
			clickIntent.putExtra("type", "newhouse");
			clickIntent.putExtra("msg", title);
			clickIntent.putExtra("realIntent", intent);
			Random rand = new Random();			
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, title, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Shares id 100 with the other house-related notifications.
			gcm_NotificationManager.notify(100, gcm_Notification);

		} catch (Exception e) {}
	}

	// 打開新推首頁
	private void showIndexNotification(Context context, String msg_title, String title, String feedback_tag) {
		// Targets MainActivity with the new-house action, unlike showMainNotification, which uses
		// "main.action.ATTENTION".
		try {
			String feedback_title = TextUtils.isEmpty(msg_title) ? context.getString(R.string.app_name) : msg_title;
			long when = System.currentTimeMillis();
			NotificationManager gcm_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification gcm_Notification = new Notification(R.drawable.icon, title, when);

			// 指定目標Intent
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("newhousedetail.action.ATTENTION");
			
			// Same analytics pair as the other new-house helpers, fired at post time.
			MobclickAgent.onEvent(this, "NH_DetailSkip", "from_push");
			EventTracker.trackEvent(this, "\u65b0\u623f\u5c4b\u8df3\u8f6c\u8be6\u60c5\u9875", "\u8a73\u60c5\u9801\ufe63\u6765\u81ea\u63a8\u9001", "\u6765\u81ea\u63a8\u9001");

			Bundle extras = new Bundle();
			extras.putString("backUrl", "backUrl");
			extras.putString("detail_from", "push");
			extras.putString("feedback_tag", feedback_tag);
			intent.putExtras(extras);
			
			// 點擊狀態欄 目標Intent
			// 中轉
			Intent clickIntent = new Intent("android.intent.action.click");
			// 将最终的目标Intent传入
			clickIntent.putExtra("feedback_tag", feedback_tag);
			// No "channelId" here, so the relay receiver sees only type, msg, tag and the target.
			clickIntent.putExtra("type", "newhouse");
			clickIntent.putExtra("msg", title);
			clickIntent.putExtra("realIntent", intent);
			Random rand = new Random();			
			PendingIntent appIntent = PendingIntent.getBroadcast(context, rand.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gcm_Notification.setLatestEventInfo(context, feedback_title, title, appIntent);
			gcm_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					gcm_Notification.sound = null;
					gcm_Notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					gcm_Notification.sound = null;
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					gcm_Notification.defaults |= Notification.DEFAULT_VIBRATE;
					gcm_Notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}
			// Id 100, so an index push replaces any pending house, list or community notification.
			gcm_NotificationManager.notify(100, gcm_Notification);

		} catch (Exception e) {}
	}
}
