package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.android.gms.maps.model.Marker;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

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

/**
 * The house map needs the Google Maps app; without it the screen asks to install it, "later" closes it. With it
 * (Google's map is FakeGoogleMap) the listings in view get cluster markers, a tapped cluster's houses fill the bottom
 * sheet, and a chosen place category gets markers for the places around the map's centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseMapActivityTest {

    @Test
    public void withoutGoogleMapsTheInstallPromptIsShownAndLaterCloses() {
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("使用地圖功能需安裝Google Maps"));
        ask.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void clustersInViewListTheirHousesAndAPlaceCategoryGetsMarkers() {
        PortalServer.start();
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class).setup().get(); // Home's "地圖找房"
        a.onMapReady(map.map());
        a.onCameraChange(map.camera); // as the map reports its move
        // no city chosen: the last city's point (25.091, 121.560); the 中山 listing lies west of the view
        Screens.until(() -> map.markers.size() == 2, 20);
        Set<String> shown = map.markers.stream().map(m -> m.getTitle() + " " + m.getSnippet()).collect(Collectors.toSet());
        assertEquals(Set.of("內湖區 1間", "松山區 1間"), shown);
        Map<String, Object> neihu = a.mListCollects.stream().filter(c -> "內湖區".equals(c.get("title"))).findFirst().get();
        a.onMarkerClick((Marker) neihu.get("marker"));
        Screens.until(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("內湖科學園區兩房車位"), 20);

        a.findViewById(R.id.places_bt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.place_school_layout).performClick();
        Screens.until(() -> map.markers.stream().anyMatch(m -> "內湖國小 : 台北市內湖區內湖路二段".equals(m.getTitle())), 20);
    }
}
