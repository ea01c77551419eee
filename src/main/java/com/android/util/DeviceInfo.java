package com.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识：能取到 IMEI 时用 IMEI，否则用 MobileUtil.getSoleId
 */
public class DeviceInfo {

	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限或系统不再提供 IMEI
		}
		if (TextUtils.isEmpty(id)) {
			id = MobileUtil.getSoleId(context);
		}
		return id;
	}
}
