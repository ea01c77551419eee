/*
 * Stand-in for the Vpon SDK's vpadn.TrackerStatus (vendor jar, served by no registry): checks a
 * tracker url before sending and logs what a failed request's code means.
 */
package vpadn;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class TrackerStatus {

    private static final String LT = "VPADN-ATS";

    private TrackerStatus() {
    }

    /** "" when the url can be sent to, else a warning text. */
    public static String checkTrackerUrl(String trackerUrl) {
        if (TextUtils.isEmpty(trackerUrl)) {
            return "tracker url is empty";
        }
        Uri uri = Uri.parse(trackerUrl);
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return "tracker url is not an http(s) url: " + trackerUrl;
        }
        if (TextUtils.isEmpty(uri.getHost())) {
            return "tracker url has no host: " + trackerUrl;
        }
        return "";
    }

    /** Negative codes: -1002 is a local failure (no answer, no status header); others come from the server. */
    public static String describe(int code) {
        if (code == -1002) {
            return "request failed or no X-ADON-STATUS in the answer";
        }
        return "tracker server answered status " + code;
    }

    public static void handleErrorCode(int code) {
        Log.e(LT, "tracking failed (" + code + "): " + describe(code));
    }
}
