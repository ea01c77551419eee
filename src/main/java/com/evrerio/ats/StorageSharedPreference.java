package com.evrerio.ats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the ATS tracker: a pending conversion makes the next tracking request a
 * Conversion; a successful request clears it.
 */
public final class StorageSharedPreference {

    private static final String PREFS_NAME = "vpadn_ats";
    private static final String KEY_PENDING_CONVERSION = "pending_conversion";

    private StorageSharedPreference() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasPendingConversion(Context context) {
        return prefs(context).getBoolean(KEY_PENDING_CONVERSION, false);
    }

    public static void clearPendingConversion(Context context) {
        prefs(context).edit().remove(KEY_PENDING_CONVERSION).apply();
    }
}
