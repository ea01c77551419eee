package com.evrerio.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;

import java.util.UUID;

/**
 * Binder of ATSOpenUDID_service: hands out this install's OpenUDID, a random id created once and
 * kept in the service's preferences.
 */
public class OpenUdidBinder extends Binder {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String KEY_OPEN_UDID = "openudid";

    private final Context context;

    public OpenUdidBinder(Context context) {
        this.context = context;
    }

    public String getOpenUdid() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OPEN_UDID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OPEN_UDID, id).apply();
        }
        return id;
    }
}
