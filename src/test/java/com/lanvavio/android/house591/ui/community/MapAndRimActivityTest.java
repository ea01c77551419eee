package com.lanvavio.android.house591.ui.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanvavio.android.house591.FakeGoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** The copy HouseDetailNewActivity opens: the listing's pin, and a chosen category's places around the map's centre. */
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
        com.lanvavio.android.house591.ui.MapAndRimActivityTest.schoolThenBank(a, map);
    }
}
