package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Job 97: a sale listing's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static SaleHouseDetailActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleHouseDetailActivity.class)
                .putExtra("post_id", "2001").putExtra("type", "sale");
        SaleHouseDetailActivity a = Robolectric.buildActivity(SaleHouseDetailActivity.class, i).setup().get();
        try {
            Screens.until(() -> Screens.shown(a).contains("敦南三房景觀美宅"), 15);
        } catch (AssertionError e) {
            System.out.println("SALEDETAIL " + Screens.shown(a) + " " + PortalServer.start().calls() + PortalServer.start().misses());
            throw e;
        }
        return a;
    }

    @Test
    public void detailShowsTheListing() {
        assertTrue(Screens.shown(open()).contains("陳小姐"));
    }
}
