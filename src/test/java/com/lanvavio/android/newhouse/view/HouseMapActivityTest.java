package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The new-house map; without Google Maps it asks to install it, with it each project in view gets a marker. */
@RunWith(RobolectricTestRunner.class)
public class HouseMapActivityTest {

    @Test
    public void withoutGoogleMapsTheInstallPromptIsShownAndLaterCloses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HouseMapActivity.class).putExtras(new Bundle());
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class, i).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("使用地圖功能需安裝Google Maps"));
        ask.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void projectsInViewGetMarkersAndATappedMarkerListsItsProject() {
        PortalServer.start();
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 15f);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HouseMapActivity.class).putExtras(new Bundle());
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class, i).setup().get();
        a.onMapReady(map.map());
        // the user moves to 大安森林公園: 板橋, 內湖 and 新店 projects lie outside the view
        map.camera = new CameraPosition(new LatLng(25.029, 121.533), 15f, 0, 0);
        a.onCameraChange(map.camera);
        Screens.until(() -> !HouseMapActivity.mListCollects.isEmpty(), 20);
        assertEquals(1, HouseMapActivity.mListCollects.size());
        assertEquals("大安森林苑", map.markers.get(map.markers.size() - 1).getTitle());
        a.onMarkerClick((Marker) HouseMapActivity.mListCollects.get(0).get("marker"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        Screens.until(() -> list.getAdapter().getCount() == 1, 10);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("post_id"));
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void aProjectWithoutCoordinatesIsLeftOffTheMapAndTheOthersShow() {
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 15f);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HouseMapActivity.class).putExtras(new Bundle());
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class, i).setup().get();
        a.onMapReady(map.map());
        HouseMapActivity.mListCollects.clear();
        // the portal's answer for the view: one project has no coordinates yet
        a.new doCollectTask().onPostExecute("{\"status\":\"1\",\"data\":{\"items\":["
                + "{\"collect_id\":\"3009\",\"collect_name\":\"未定位建案\",\"lat\":\"\",\"lng\":\"\",\"number\":\"1\"},"
                + "{\"collect_id\":\"3001\",\"collect_name\":\"大安森林苑\",\"lat\":\"25.029\",\"lng\":\"121.533\",\"number\":\"1\"}]}}");
        assertEquals(1, HouseMapActivity.mListCollects.size());
        assertEquals("大安森林苑", HouseMapActivity.mListCollects.get(0).get("title"));
        assertEquals("大安森林苑", map.markers.get(map.markers.size() - 1).getTitle());
    }
}
