package com.lanvavio.android.house591.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** Job 10, the copy HouseDetailNewActivity opens: the listing's pin, and a chosen category's places around the map's centre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGoogleMap.PlayServices.class)
public class MapAndRimActivityTest {

    @Test
    public void surroundingsPinTheListingAndShowTheChosenPlacesAroundIt() {
        PortalServer.start();
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapAndRimActivity.class).putExtra("lat", 25.033).putExtra("lng", 121.5436);
        MapAndRimActivity a = Robolectric.buildActivity(MapAndRimActivity.class, i).setup().get();
        a.onMapReady(map.map());
        a.onCameraChange(map.camera); // as the map reports its move
        assertEquals(25.033, map.markers.get(0).getPosition().latitude, 1e-9);
        a.findViewById(R.id.place_school_layout).performClick();
        // 大安國小 is 405 m away; 信義國小 (2.3 km) lies beyond the 800 m searched; the bank (555 m) is no school
        Screens.until(() -> map.markers.stream().anyMatch(m -> "大安國小 : 台北市大安區新生南路三段".equals(m.getTitle())), 20);
        assertTrue(map.markers.stream().noneMatch(m -> m.getTitle() != null && (m.getTitle().startsWith("信義國小") || m.getTitle().startsWith("台灣銀行"))));
        int schools = map.markers.size();
        a.findViewById(R.id.place_bank_layout).performClick();
        Screens.until(() -> map.markers.stream().anyMatch(m -> "台灣銀行大安分行 : 台北市大安區敦化南路二段".equals(m.getTitle())), 20);
        assertTrue(map.markers.subList(schools, map.markers.size()).stream().noneMatch(m -> m.getTitle().startsWith("大安國小")));
    }
}
