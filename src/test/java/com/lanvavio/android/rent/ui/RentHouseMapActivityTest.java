package com.lanvavio.android.rent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.Marker;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import portal.PortalServer;

/** The rent map draws a count marker per group of listings in view; a tapped group's houses fill the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RentHouseMapActivityTest.PlayServices.class)
public class RentHouseMapActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void playServicesUpToDate() {
        PlayServices.available = ConnectionResult.SUCCESS;
    }

    @Test
    public void groupsInViewGetCountMarkersAndATappedGroupListsItsHouses() {
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        // the extras RentHouseListActivity's "地圖" button gives
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RentHouseMapActivity.class)
                .putExtra("type", "rent").putExtra("is_subway", false).putExtra("is_from_search", false);
        RentHouseMapActivity a = Robolectric.buildActivity(RentHouseMapActivity.class, i).setup().get();
        a.onMapReady(map.map());
        // the camera goes to 台北市 (no city chosen yet); 中山, 台大 and 內湖 listings lie outside the view
        Screens.until(() -> map.markers.size() == 3, 20);
        Set<String> shown = map.markers.stream().map(m -> m.getTitle() + " " + m.getSnippet()).collect(Collectors.toSet());
        assertEquals(Set.of("大安區 1間", "信義區 2間", "松山區 1間"), shown);
        Map<String, Object> xinyi = a.mListCollects.stream().filter(c -> "信義區".equals(c.get("title"))).findFirst().get();
        a.onMarkerClick((Marker) xinyi.get("marker"));
        Screens.until(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(
                Set.of("信義區", "信義分租套房可養寵物", "信義計畫區景觀辦公室")), 10);
    }

    /** Play services that need an update: the screen offers the update, and when the user cancels it the screen closes. */
    @Test
    public void screenClosesWhenPlayServicesUpdateIsCancelled() {
        PlayServices.available = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        FakeGoogleMap.installMaps();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RentHouseMapActivity.class)
                .putExtra("type", "rent").putExtra("is_subway", false).putExtra("is_from_search", false);
        RentHouseMapActivity a = Robolectric.buildActivity(RentHouseMapActivity.class, i).setup().get();
        // the update's result comes back under the request code the error dialog was given
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "onActivityResult",
                ClassParameter.from(int.class, PlayServices.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        assertTrue(a.isFinishing());
    }

    /** FakeGoogleMap.PlayServices, with the availability a test sets and the error dialog's request code kept. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        static int available = ConnectionResult.SUCCESS;
        static int requestCode = -1;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return available;
        }

        @Implementation
        protected Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
            PlayServices.requestCode = requestCode;
            return new Dialog(activity);
        }
    }
}
