/*
 * Points the GCM library's broadcast receiver at the intent service named by the fully qualified
 * class-name string returned below.
 */
package com.lanvavio.android.house591.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.lanvavio.android.house591.gcm.GCMIntentService";
    }
}
