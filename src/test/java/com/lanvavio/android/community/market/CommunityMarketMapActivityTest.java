package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import portal.PortalServer;

/** The community price map, drawing an area on it and the region picked there (Google's map itself is FakeGoogleMap). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGoogleMap.PlayServices.class)
public class CommunityMarketMapActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void googleMapsInstalled() {
        FakeGoogleMap.installMaps();
    }

    private static CommunityMarketMapActivity open(Intent intent, FakeGoogleMap map) {
        CommunityMarketMapActivity a = Robolectric.buildActivity(CommunityMarketMapActivity.class, intent).setup().get();
        a.onMapReady(map.map());
        a.onCameraIdle();
        return a;
    }

    @Test
    public void communitiesInViewGetPriceMarkers() {
        FakeGoogleMap map = new FakeGoogleMap(25.035, 121.55, 16.6f);
        open(new Intent(), map);
        Screens.until(() -> map.markers.stream().anyMatch(m -> m.getPosition().latitude == 25.03), 10);
        assertTrue(map.markers.stream().noneMatch(m -> m.getPosition().latitude == 24.186)); // 北屯綠園道, out of view
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/search/surrounding-community") && c.contains("search_type=1")));
    }

    @Test
    public void searchedCommunityOpensItsCard() {
        FakeGoogleMap map = new FakeGoogleMap(25.035, 121.55, 16.6f);
        // the extras CommunityMarketSearchActivity gives a picked community
        CommunityMarketMapActivity a = open(new Intent().putExtra("post_id", "504").putExtra("show_type", "3")
                .putExtra("from", "map_community_search").putExtra("lat", "25.041").putExtra("lng", "121.57"), map);
        Screens.until(() -> Screens.texts(a.findViewById(R.id.ll_bottom_card)).contains("信義市府大廈"), 10);
    }

    @Test
    public void drawnAreaShowsTheCommunitiesInside() {
        CommunityMarketMapActivity a = open(new Intent(), new FakeGoogleMap(25.035, 121.55, 16.6f));
        a.findViewById(R.id.iv_to_draw).performClick();
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketMapDrawActivity.class.getName(), draw.getComponent().getClassName());
        CommunityMarketMapDrawActivity d = Robolectric.buildActivity(CommunityMarketMapDrawActivity.class, draw).setup().get();
        FakeGoogleMap map = new FakeGoogleMap(25.035, 121.55, 16.6f);
        d.onMapReady(map.map());
        d.onCameraIdle();
        // a finger draws a box round 敦南名邸 (25.03, 121.548), leaving out 中山雙星 and 信義市府大廈
        ViewGroup pad = d.findViewById(R.id.tablet_view);
        View paint = pad.getChildAt(pad.getChildCount() - 1);
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        float[][] stroke = {{.25f, .3f}, {.8f, .3f}, {.8f, .75f}, {.25f, .75f}, {.25f, .31f}, {.25f, .305f}};
        for (int k = 0; k < stroke.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            paint.dispatchTouchEvent(MotionEvent.obtain(0, k * 10, action, stroke[k][0] * screen.widthPixels, stroke[k][1] * screen.heightPixels, 0));
        }
        Screens.until(() -> map.markers.stream().anyMatch(m -> m.getPosition().latitude == 25.03), 10);
        assertTrue(map.markers.stream().noneMatch(m -> m.getPosition().latitude == 25.041 || m.getPosition().latitude == 25.052));
    }

    /** Opens the screen's 縣市 tab and gives its panel. */
    private static View regions(android.app.Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.market_expand)).getChildAt(0).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Screens.until(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing(), 5);
        return app.getLatestPopupWindow().getContentView();
    }

    /** The city named in the panel's second column. */
    private static TextView city(View panel, String name) {
        ListView list = panel.findViewById(R.id.lv_second);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_item);
            if (name.contentEquals(t.getText())) return t;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void regionPickedOnTheDrawScreenIsTakenByTheMapBehind() {
        CommunityMarketMapActivity a = open(new Intent(), new FakeGoogleMap(25.035, 121.55, 16.6f));
        a.findViewById(R.id.iv_to_draw).performClick();
        CommunityMarketMapDrawActivity d = Robolectric.buildActivity(CommunityMarketMapDrawActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View panel = regions(d);
        ((View) city(panel, "台中市").getParent()).performClick();
        panel.findViewById(R.id.btn_newhouse_submit).performClick();
        assertTrue(Screens.shown(a).contains("台中市"));
        assertEquals(0xFFFF8000, city(regions(a), "台中市").getCurrentTextColor());
    }
}
