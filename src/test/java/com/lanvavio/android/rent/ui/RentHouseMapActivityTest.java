package com.lanvavio.android.rent.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import portal.PortalServer;

/** Job 90: the rent map draws a count marker per group of listings in view; a tapped group's houses fill the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGoogleMap.PlayServices.class)
public class RentHouseMapActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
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
}
