/*
 * Stand-in for the Vpon SDK's vpadn.TrackingJsonBuilder (vendor jar, served by no registry): the
 * JSON body of a tracking request, device and location fields; the device id goes out as a SHA-1.
 */
package vpadn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

public final class TrackingJsonBuilder {

    private TrackingJsonBuilder() {
    }

    public static JSONObject build(Context context, double latitude, double longitude, float accuracy, String key)
            throws GeneralSecurityException, JSONException {
        JSONObject json = new JSONObject();
        json.put("method", "Install");
        json.put("key", key);
        json.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("app_version", info.versionName);
        } catch (Exception ignore) {
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        json.put("device_id", sha1(androidId == null ? "" : androidId));
        String adId = AdvertisingIdHolder.instance().getCachedAdvertisingId();
        if (adId != null) {
            json.put("advertising_id", adId);
            json.put("limit_ad_tracking", AdvertisingIdHolder.instance().isLimitAdTracking());
        }
        json.put("os", "Android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("language", Locale.getDefault().toString());
        json.put("lat", latitude);
        json.put("lng", longitude);
        json.put("accuracy", (double) accuracy);
        json.put("time", System.currentTimeMillis());
        return json;
    }

    private static String sha1(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
