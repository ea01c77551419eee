package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.rent.ui.RentHouseListActivityTest;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import portal.PortalServer;

/** Job 95: the list of homes for sale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listShowsOpenSaleListings() {
        Bundle b = new Bundle();
        b.putString("type", "sale");
        b.putString("channelId", "2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleHouseListActivity.class).putExtras(b);
        SaleHouseListActivity a = Robolectric.buildActivity(SaleHouseListActivity.class, i).setup().get();
        try {
            Screens.until(() -> !RentHouseListActivityTest.rows(a).isEmpty(), 15);
        } catch (AssertionError e) {
            System.out.println("SALELIST " + Screens.shown(a) + " " + PortalServer.start().calls());
            throw e;
        }
        List<House> rows = RentHouseListActivityTest.rows(a);
        for (House h : rows) {
            assertTrue(h.getHouseCode(), h.getHouseCode().startsWith("S"));
        }
        assertFalse(rows.stream().anyMatch(h -> h.getTitle().contains("已關閉")));
    }
    /** Job 100 on the sale list: its history header subscribes to the search it shows (kind, rooms). */
    @Test
    public void subscribingSendsTheSearchedFilter() {
        HistoryDBHelper.getInstance(RuntimeEnvironment.getApplication()).addNewSearch(
                new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"},
                new String[]{"新北市", "3#新北市#0#不限#0", "住宅", "1000-1500萬", "3房", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "0"}, false);
        Bundle b = new Bundle();
        b.putString("type", "sale");
        b.putBoolean("is_from_search", true);
        SaleHouseListActivity a = Robolectric.buildActivity(SaleHouseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleHouseListActivity.class).putExtras(b)).setup().get();
        Screens.until(() -> !RentHouseListActivityTest.rows(a).isEmpty(), 15);
        ListView lv = a.findViewById(R.id.house_list);
        int pos = 0;
        while (!(lv.getItemAtPosition(pos) instanceof House)) {
            pos++;
        }
        lv.performItemClick(new View(a), pos, 0);
        shadowOf(a).getNextStartedActivity(); // the listing's detail
        Screens.until(() -> a.findViewById(R.id.tv_subscribe) != null && a.findViewById(R.id.tv_subscribe).getVisibility() == View.VISIBLE, 10);
        a.findViewById(R.id.tv_subscribe).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
        String sent = PortalServer.start().calls().stream().filter(c -> c.contains("/api/app/doSubscribe")).findFirst().get();
        for (String p : new String[]{"kind=9", "room=3", "type=sale"}) {
            assertTrue(sent, sent.contains(p));
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MySubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("post_id").isEmpty());
    }
}
