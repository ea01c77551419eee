/*
 * Stand-in for the Baidu location SDK's LocationClient (obfuscated name h in the tree; vendor jar, not served by
 * any registry), on the platform LocationManager: a(option) sets the mode (battery saving uses the network
 * provider, the others GPS), b(listener) registers a listener, c() starts updates, b() asks for a fix now (the last
 * known one), d() stops.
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

public class h {
    private final LocationManager manager;
    private final List<c_2> listeners = new ArrayList<>();
    private j option = new j();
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

    public h(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void a(j option) {
        this.option = option;
    }

    public void b(c_2 listener) {
        listeners.add(listener);
    }

    private String provider() {
        return option.mode == j.a_2.Battery_Saving ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }

    @SuppressLint("MissingPermission")
    public void c() {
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
    public void b() {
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

    public void d() {
        if (manager != null && started) {
            manager.removeUpdates(platformListener);
        }
        started = false;
    }

    private void deliver(Location location) {
        BDLocation fix = new BDLocation(location);
        for (c_2 listener : new ArrayList<>(listeners)) {
            listener.a(fix);
        }
    }
}
