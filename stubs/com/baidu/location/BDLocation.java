/*
 * Stand-in for the Baidu location SDK's BDLocation (a vendor jar, not served by any registry): one location fix,
 * getLatitude() and getLongitude().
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
