package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.House;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * From a listing's detail, the surroundings map gets the listing's position; it needs the Google Maps app (absent
 * here, as on a phone without it: the screen asks to install it, "later" closes it). With it (Google's map is
 * FakeGoogleMap) the listing gets its pin and a chosen category the places around it. MapDetailActivity shows the map
 * page in its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndRimActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void detailOpensTheSurroundingsAtTheListingWhichAsksForGoogleMaps() {
        HouseDetailActivity detail = detail("R1001", "大安捷運旁三房電梯宅");
        detail.findViewById(R.id.map_and_rim_layout).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapAndRimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(25.033, next.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(121.5436, next.getDoubleExtra("lng", 0), 1e-6);

        MapAndRimActivity a = Robolectric.buildActivity(MapAndRimActivity.class, next).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("使用地圖功能需安裝Google Maps"));
        ask.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void surroundingsPinTheListingAndShowTheChosenPlacesAroundIt() {
        FakeGoogleMap.installMaps();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        // the extras the detail gives for R1001 (大安)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapAndRimActivity.class).putExtra("lat", 25.033).putExtra("lng", 121.5436);
        MapAndRimActivity a = Robolectric.buildActivity(MapAndRimActivity.class, i).setup().get();
        a.onMapReady(map.map());
        assertEquals(25.033, map.camera.target.latitude, 1e-9);
        assertEquals(121.5436, map.markers.get(0).getPosition().longitude, 1e-9);
        schoolThenBank(a, map);
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void newHouseDetailsBusStationChoiceShowsThemAroundThePinWithoutLocationPermission() {
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapAndRimActivity.class).putExtra("lat", 25.033).putExtra("lng", 121.5436).putExtra("choose_type", "buss");
        MapAndRimActivity a = Robolectric.buildActivity(MapAndRimActivity.class, i).setup().get();
        a.onMapReady(map.map());
        assertEquals(25.033, map.markers.get(0).getPosition().latitude, 1e-9);
        Screens.until(() -> map.markers.stream().anyMatch(m -> "大安森林公園站 : 台北市大安區信義路三段".equals(m.getTitle())), 20);
    }

    /** Around 大安 (both MapAndRimActivity copies): the school category marks its schools, then the bank category its bank. */
    public static void schoolThenBank(android.app.Activity a, FakeGoogleMap map) {
        a.findViewById(R.id.place_school_layout).performClick();
        // 大安國小 is 405 m away; 信義國小 (2.3 km) lies beyond the 800 m searched; the bank (555 m) is no school
        Screens.until(() -> map.markers.stream().anyMatch(m -> "大安國小 : 台北市大安區新生南路三段".equals(m.getTitle())), 20);
        assertTrue(map.markers.stream().noneMatch(m -> m.getTitle() != null && (m.getTitle().startsWith("信義國小") || m.getTitle().startsWith("台灣銀行"))));
        int schools = map.markers.size();
        a.findViewById(R.id.place_bank_layout).performClick();
        Screens.until(() -> map.markers.stream().anyMatch(m -> "台灣銀行大安分行 : 台北市大安區敦化南路二段".equals(m.getTitle())), 20);
        assertTrue(map.markers.subList(schools, map.markers.size()).stream().noneMatch(m -> m.getTitle().startsWith("大安國小")));
    }

    @Test
    public void mapDetailLoadsTheMapPageInItsWebView() {
        String url = "https://m.homefinder.example/mobile-map.html?webview=loadurl&device=android&lat=25.033&lng=121.5436";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class).putExtra("map_url", url);
        MapDetailActivity a = Robolectric.buildActivity(MapDetailActivity.class, i).setup().get();
        WebView web = a.findViewById(R.id.webView_map_detail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static HouseDetailActivity detail(String code, String title) {
        Application app = RuntimeEnvironment.getApplication();
        House h = new House();
        h.setHouseCode(code);
        Intent i = new Intent(app, HouseDetailActivity.class).putExtra("house", h);
        HouseDetailActivity a = Robolectric.buildActivity(HouseDetailActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(a).contains(title), 15);
        return a;
    }
}
