package com.lanvavio.android.house591.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GCMIntentService 的狀態紀錄：目前的 registration id，以及每種事件（gcm_registered、
 * gcm_unregistered、gcm_error …）的次數和最後一次的時間，存在 SharedPreferences "gcm_status"。
 */
public class GcmStatusRecorder {

	private static final String PREFS = "gcm_status";
	private static final String KEY_REG_ID = "registration_id";
	private static final String KEY_REG_TIME = "registration_time";
	private static final String KEY_LAST_EVENT = "last_event";
	private static final String KEY_LAST_EVENT_TIME = "last_event_time";

	private GcmStatusRecorder() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 記下新的 registration id（null 存成 ""）和取得的時間 */
	public static void saveRegistrationId(Context context, String registrationId) {
		prefs(context).edit()
				.putString(KEY_REG_ID, registrationId == null ? "" : registrationId)
				.putLong(KEY_REG_TIME, System.currentTimeMillis())
				.apply();
	}

	/** 註銷時清掉所存的 id；存的是另一個 id 時不動 */
	public static void clearRegistrationId(Context context, String registrationId) {
		SharedPreferences sp = prefs(context);
		String saved = sp.getString(KEY_REG_ID, "");
		if (registrationId == null || registrationId.length() == 0 || registrationId.equals(saved)) {
			sp.edit().remove(KEY_REG_ID).remove(KEY_REG_TIME).apply();
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** 事件次數加一，並記為最後事件 */
	public static void recordEvent(Context context, String event) {
		SharedPreferences sp = prefs(context);
		String countKey = "count_" + event;
		sp.edit()
				.putInt(countKey, sp.getInt(countKey, 0) + 1)
				.putString(KEY_LAST_EVENT, event)
				.putLong(KEY_LAST_EVENT_TIME, System.currentTimeMillis())
				.apply();
	}

	public static int getEventCount(Context context, String event) {
		return prefs(context).getInt("count_" + event, 0);
	}

	public static String getLastEvent(Context context) {
		return prefs(context).getString(KEY_LAST_EVENT, "");
	}
}
