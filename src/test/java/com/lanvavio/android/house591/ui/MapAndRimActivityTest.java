package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.House;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Job 10: from a listing's detail, the surroundings map gets the listing's position; it needs the Google Maps app (absent
 * here, as on a phone without it: the screen asks to install it, "later" closes it). MapDetailActivity shows the map page
 * in its WebView.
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
