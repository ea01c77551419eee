package com.lanvavio.android.rent.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.ui.HouseReportActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Jobs 92–94: a rent listing's detail, contacting its landlord or reporting it, and keeping it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class RentDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static RentDetailActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RentDetailActivity.class).putExtra("post_id", id);
        RentDetailActivity a = Robolectric.buildActivity(RentDetailActivity.class, i).setup().get();
        try {
            Screens.until(() -> Screens.shown(a).contains("大安捷運旁三房電梯宅"), 15);
        } catch (AssertionError e) {
            System.out.println("RENTDETAIL " + Screens.shown(a) + " " + PortalServer.start().calls() + PortalServer.start().misses());
            throw e;
        }
        return a;
    }

    @Test
    public void detailShowsTheListing() {
        RentDetailActivity a = open("1001");
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v1/house/rent/detail")));
    }

    @Test
    public void favouriteIsAddedThenRemoved() {
        RentDetailActivity a = open("1001");
        FavDbHelper fav = new FavDbHelper(RuntimeEnvironment.getApplication());
        a.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功", Session.toast());
        assertTrue(fav.isFav("R1001"));
        a.findViewById(R.id.collect).performClick();
        assertEquals("已取消收藏", Session.toast());
        assertFalse(fav.isFav("R1001"));
    }

    @Test
    public void callShowsTheLandlordsNumberAndReportOpensTheForm() {
        RentDetailActivity a = open("1001");
        a.findViewById(R.id.detail_phone).performClick();
        System.out.println("PHONEDIALOG " + Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(String.join(" ", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("09"));
        a.findViewById(R.id.report).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R1001", next.getStringExtra("houseId"));
    }
}
