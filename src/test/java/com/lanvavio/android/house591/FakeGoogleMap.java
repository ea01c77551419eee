package com.lanvavio.android.house591;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for Google's map renderer (it needs Play services, which Robolectric lacks): a GoogleMap whose
 * delegate keeps the camera (the screen's centre is its target, the screen's width 0.054°), records the markers added,
 * keeps what each map object is given (tag, position, title, snippet, visibility), and answers every other call with a
 * default. Screens first check for the Maps app and Play services: installMaps() and the PlayServices shadow give both.
 */
public final class FakeGoogleMap {
    private final int cx = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    private final int cy = Resources.getSystem().getDisplayMetrics().heightPixels / 2;
    private final double deg = 0.027 / cx;
    public CameraPosition camera;
    public final List<MarkerOptions> markers = new ArrayList<>();

    /** Robolectric's phone has no Play services app; this availability check finds it. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Puts the Google Maps app on Robolectric's phone. */
    public static void installMaps() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
    }

    public FakeGoogleMap(double lat, double lng, float zoom) {
        camera = new CameraPosition(new LatLng(lat, lng), zoom, 0, 0);
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new HashMap<>()));
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, new HashMap<>()));
    }

    public GoogleMap map() {
        return new GoogleMap(proxy(IGoogleMapDelegate.class, new HashMap<>()));
    }

    private <T> T proxy(Class<T> type, Map<String, Object> state) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, m, args) -> answer(self, m, args == null ? new Object[0] : args, state)));
    }

    private LatLng at(Point p) {
        return new LatLng(camera.target.latitude - (p.y - cy) * deg, camera.target.longitude + (p.x - cx) * deg);
    }

    private Object answer(Object self, Method m, Object[] args, Map<String, Object> state) {
        String name = m.getName();
        Object arg = args.length > 0 && args[0] instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) args[0]) : null;
        switch (name) {
            case "equals":
            case "zzj":
                return args.length == 0 ? System.identityHashCode(self) : self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "getCameraPosition":
                return camera;
            case "addMarker": {
                MarkerOptions o = (MarkerOptions) args[0];
                markers.add(o);
                Map<String, Object> marker = new HashMap<>();
                marker.put("Position", o.getPosition());
                marker.put("Title", o.getTitle());
                marker.put("Snippet", o.getSnippet());
                marker.put("Visible", o.isVisible());
                return proxy(m.getReturnType(), marker);
            }
            case "newCameraPosition":
                return ObjectWrapper.wrap(args[0]);
            case "newLatLng":
            case "newLatLngZoom":
                return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], args.length > 1 ? (Float) args[1] : camera.zoom, 0, 0));
            case "zoomTo":
                return ObjectWrapper.wrap(new CameraPosition(camera.target, (Float) args[0], 0, 0));
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                return ObjectWrapper.wrap(new CameraPosition(((LatLngBounds) args[0]).getCenter(), camera.zoom, 0, 0));
            case "fromScreenLocation":
                return at((Point) arg);
            case "toScreenLocation": {
                LatLng l = (LatLng) args[0];
                return ObjectWrapper.wrap(new Point((int) Math.round(cx + (l.longitude - camera.target.longitude) / deg),
                        (int) Math.round(cy - (l.latitude - camera.target.latitude) / deg)));
            }
            case "getVisibleRegion": {
                LatLng nw = at(new Point(0, 0));
                LatLng ne = at(new Point(2 * cx, 0));
                LatLng sw = at(new Point(0, 2 * cy));
                LatLng se = at(new Point(2 * cx, 2 * cy));
                return new VisibleRegion(sw, se, nw, ne, new LatLngBounds(sw, ne));
            }
            case "zze":
                state.put("Tag", args[0]);
                return null;
            case "zzk":
                return state.getOrDefault("Tag", ObjectWrapper.wrap(null));
            default:
        }
        if (name.startsWith("moveCamera") || name.startsWith("animateCamera")) {
            if (arg instanceof CameraPosition) {
                camera = (CameraPosition) arg;
            }
            return null;
        }
        if (name.startsWith("set") && args.length == 1) {
            state.put(name.substring(3), args[0]);
        }
        String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
        if (key != null && state.containsKey(key)) {
            return state.get(key);
        }
        Class<?> r = m.getReturnType();
        if (r == boolean.class) {
            return false;
        } else if (r == int.class) {
            return 0;
        } else if (r == float.class) {
            return 0f;
        } else if (r == double.class) {
            return 0d;
        } else if (r == long.class) {
            return 0L;
        } else if (r == String.class) {
            return "";
        } else if (r == IObjectWrapper.class) {
            return ObjectWrapper.wrap(null);
        } else if (r.isInterface()) {
            return proxy(r, new HashMap<>());
        }
        return null;
    }
}
