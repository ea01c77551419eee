package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** App links open the native screen their path names, marked as coming from an app link. */
@RunWith(RobolectricTestRunner.class)
public class ParseDeepLinkActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static Intent open(String url) {
        ParseDeepLinkActivity a = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mapsListingLinksToTheirDetailScreens() {
        Intent rent = open("https://m.portal.example/v2/rent/1001");
        assertEquals(RentDetailActivity.class.getName(), rent.getComponent().getClassName());
        assertEquals("R1001", ((House) rent.getSerializableExtra("house")).getHouseCode());
        assertEquals("applink_detail", rent.getStringExtra("detail_from"));

        Intent sale = open("https://ding.portal.example/share?link=https://m.portal.example/v2/sale/2001");
        assertEquals(SaleHouseDetailActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("S2001", ((House) sale.getSerializableExtra("house")).getHouseCode());

        assertEquals(MainActivity.class.getName(), open("https://m.portal.example/unknown/page").getComponent().getClassName());
    }
}
