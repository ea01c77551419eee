/*
 * Stand-in for the Baidu location SDK's BDLocation (a vendor jar, not served by any registry; the tree calls it by
 * its obfuscated member names): one location fix, b() its latitude and c() its longitude.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double b() {
        return latitude;
    }

    public double c() {
        return longitude;
    }
}
