/*
 * Stand-in for the Vpon SDK's vpadn.LocationHelper (vendor jar, served by no registry): asks the
 * platform LocationManager for one fix and keeps the newest known location.
 */
package vpadn;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public final class LocationHelper implements LocationListener {

    private static LocationHelper instance;

    private final LocationManager locationManager;
    private Location lastLocation;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /** Throws SecurityException without a location permission. */
    public void requestLocation() {
        if (locationManager == null) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null) {
                onLocationChanged(known);
            }
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    public synchronized Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (lastLocation == null || location.getTime() >= lastLocation.getTime()) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
