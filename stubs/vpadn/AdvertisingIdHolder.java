/*
 * Stand-in for the Vpon SDK's vpadn.AdvertisingIdHolder (vendor jar, served by no registry):
 * fetches the Google advertising id once (off the main thread) and keeps it for the tracking JSON.
 */
package vpadn;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdvertisingIdHolder {

    private static final AdvertisingIdHolder INSTANCE = new AdvertisingIdHolder();

    private volatile String advertisingId;
    private volatile boolean limitAdTracking;

    private AdvertisingIdHolder() {
    }

    public static AdvertisingIdHolder instance() {
        return INSTANCE;
    }

    /** Blocking call: must not run on the main thread. Throws when Play services can't answer. */
    public String getAdvertisingId(Context context) throws Exception {
        if (advertisingId == null) {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            advertisingId = info.getId();
            limitAdTracking = info.isLimitAdTrackingEnabled();
        }
        return advertisingId;
    }

    /** The id fetched so far, or null. */
    public String getCachedAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }
}
