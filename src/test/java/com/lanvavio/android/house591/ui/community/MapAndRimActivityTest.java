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
        // 敦南名邸 is 555 m away; 信義市府大廈 (2.8 km) lies beyond the 800 m searched
        Screens.until(() -> map.markers.stream().anyMatch(m -> "敦南名邸 : 台北市大安區敦化南路二段".equals(m.getTitle())), 20);
        assertTrue(map.markers.stream().noneMatch(m -> m.getTitle() != null && m.getTitle().startsWith("信義市府大廈")));
    }
}
