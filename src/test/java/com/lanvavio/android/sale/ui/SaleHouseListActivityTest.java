package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.rent.ui.RentHouseListActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import portal.PortalServer;

/** The list of homes for sale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static SaleHouseListActivity open() {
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
        return a;
    }

    @Test
    public void listShowsOpenSaleListings() {
        SaleHouseListActivity a = open();
        List<House> rows = RentHouseListActivityTest.rows(a);
        for (House h : rows) {
            assertTrue(h.getHouseCode(), h.getHouseCode().startsWith("S"));
        }
        assertFalse(rows.stream().anyMatch(h -> h.getTitle().contains("已關閉")));
    }
    /** On the sale list, its history header subscribes to the search it shows (kind, rooms). */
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
        RentHouseListActivityTest.subscribeFromHistoryHeader(a, "kind=9", "room=3", "type=sale");
    }

    /** Over two pages (14 open sale listings, 10 a page): a first-page row tapped after the second page came opens its detail with page 1. */
    @Test
    public void firstPageRowOpensItsDetailWithPageOne() {
        SaleHouseListActivity a = open();
        ListView lv = a.findViewById(R.id.house_list);
        int firstPage = RentHouseListActivityTest.rows(a).size();
        lv.setSelection(lv.getCount() - 1);
        Screens.until(() -> RentHouseListActivityTest.rows(a).size() > firstPage, 15);
        int row = 1;
        while (!(lv.getItemAtPosition(row) instanceof House) || ((House) lv.getItemAtPosition(row)).getHouseCode() == null) {
            row++;
        }
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, lv.getItemIdAtPosition(row));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("pageIndex", 0));
    }
}
