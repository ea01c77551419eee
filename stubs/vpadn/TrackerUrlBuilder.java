/*
 * Stand-in for the Vpon SDK's vpadn.TrackerUrlBuilder (vendor jar, served by no registry): the
 * url a tracking request is posted to, the tracker url with the kind of event added.
 */
package vpadn;

import android.net.Uri;

public final class TrackerUrlBuilder {

    private TrackerUrlBuilder() {
    }

    public static String build(String trackerUrl, boolean isConversion) {
        return Uri.parse(trackerUrl).buildUpon()
                .appendQueryParameter("method", isConversion ? "Conversion" : "Install")
                .build()
                .toString();
    }
}
