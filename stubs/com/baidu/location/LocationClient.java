/*
 * Stand-in for the Baidu location SDK's LocationClient (vendor jar, not served by any registry), on the platform
 * LocationManager: setLocOption(option) sets the mode (battery saving uses the network provider, the others GPS),
 * registerLocationListener(listener) registers a listener, start() starts updates, requestLocation() asks for a fix
 * now (the last known one), stop() stops.
 */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    private String provider() {
        return option.mode == LocationClientOption.LocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (manager == null || started) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider(), 10_000L, 10f, platformListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        if (manager == null) {
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider());
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix to give
        }
    }

    public void stop() {
        if (manager != null && started) {
            manager.removeUpdates(platformListener);
        }
        started = false;
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation(location);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
