package com.lanvavio.android.rent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.rent.adapter.RentHouseListAdapter;
import com.lanvavio.android.subscribe.ui.MySubscribeDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import portal.PortalServer;

/** The rent list (filters, keyword search) and subscribing to its search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class RentHouseListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    /** The listings a list screen shows (its list view's House rows with a house code; not the tag rows). */
    public static List<House> rows(Activity a) {
        ListView lv = a.findViewById(R.id.house_list);
        List<House> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof House && ((House) lv.getItemAtPosition(i)).getHouseCode() != null) {
                out.add((House) lv.getItemAtPosition(i));
            }
        }
        return out;
    }

    private static RentHouseListActivity open() {
        Bundle b = new Bundle();
        b.putString("type", "rent");
        b.putString("channelId", "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RentHouseListActivity.class).putExtras(b);
        RentHouseListActivity a = Robolectric.buildActivity(RentHouseListActivity.class, i).setup().get();
        try {
            Screens.until(() -> !rows(a).isEmpty(), 15);
        } catch (AssertionError e) {
            System.out.println("RENTLIST " + Screens.shown(a) + " " + PortalServer.start().calls());
            throw e;
        }
        return a;
    }

    @Test
    public void listShowsOpenRentListings() {
        List<House> rows = rows(open());
        for (House h : rows) {
            assertTrue(h.getHouseCode(), h.getHouseCode().startsWith("R"));
        }
        assertFalse(rows.stream().anyMatch(h -> h.getTitle().contains("已下架")));
    }

    @Test
    public void mappedRowKeepsItsPriceBesideItsUnit() {
        RentHouseListAdapter adapter = ReflectionHelpers.getField(open(), "mAdapter");
        HashMap<String, Object> item = new HashMap<>();
        item.put("houseid", "R1");
        item.put("price", "15,500");
        item.put("price_unit", "元/月");
        House h = adapter.mapperItems(Collections.singletonList(item)).get(0);
        assertEquals("15,500", h.getPrice());
        assertEquals("元/月", h.getPrice_unit());
    }

    /** Typing a keyword on the search screen and choosing the portal's match narrows the list to it. */
    @Test
    public void chosenKeywordNarrowsTheList() {
        RentHouseListActivity a = open();
        a.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        RentHouseListNewKeywordSearchActivity k = Robolectric.buildActivity(RentHouseListNewKeywordSearchActivity.class, search).setup().get();
        ((EditText) k.findViewById(R.id.et_search)).setText("信義");
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 15);
        ListView matches = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sort);
        View first = matches.getAdapter().getView(0, null, matches);
        assertEquals("信義區", Screens.texts(first).get(0));
        first.performClick();
        shadowOf(a).receiveResult(search, 0, shadowOf(k).getResultIntent());
        Screens.until(() -> rows(a).size() == 2, 15);
        for (House h : rows(a)) {
            assertTrue(h.getTitle(), h.getTitle().contains("信義"));
        }
    }

    /** The list's "more" filter picks 仲介 (sent as role=3; 1 屋主, 2 代理人): only agents' listings stay. */
    @Test
    public void moreFilterKeepsTheAgentsListings() {
        RentHouseListActivity a = open();
        View more = ReflectionHelpers.getField(a, "moreListFilterMoreView");
        ((ViewGroup) more.findViewById(R.id.source_flow_layout1)).getChildAt(2).performClick();
        more.findViewById(R.id.tv_sure).performClick();
        List<String> agents = List.of("R1002", "R1005", "R1007", "R1008", "R1009", "R1013", "R1014");
        Screens.until(() -> !rows(a).isEmpty() && rows(a).stream().allMatch(h -> agents.contains(h.getHouseCode())), 15);
    }

    /** With the next page loaded, a row of the first page still opens its detail with page 1. */
    @Test
    public void firstPageRowKeepsItsPageAfterTheNextPageLoads() {
        new HouseHelper(RuntimeEnvironment.getApplication()).setFilter("region_id", "0", "不限");
        RentHouseListActivity a = open();
        ListView lv = a.findViewById(R.id.house_list);
        int firstPage = rows(a).size();
        lv.setSelection(lv.getCount() - 1);
        Screens.until(() -> rows(a).size() > firstPage, 15);
        int pos = 0;
        while (!(lv.getItemAtPosition(pos) instanceof House)) {
            pos++;
        }
        lv.performItemClick(new View(a), pos, 0);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("pageIndex", 0));
    }

    /** After a search, the list's history header offers to subscribe to it: the portal keeps it and its matches open. */
    @Test
    public void subscribingSendsTheSearchedFilter() {
        new HouseHelper(RuntimeEnvironment.getApplication()).setFilter("region_id", "3", "新北市");
        HistoryDBHelper.getInstance(RuntimeEnvironment.getApplication()).addNewSearch(
                new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"},
                new String[]{"新北市", "3#新北市#0#不限#0", "整層住家", "20000-40000元", "2房", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "不限", "0"}, true);
        Bundle b = new Bundle();
        b.putString("type", "rent");
        b.putBoolean("is_from_search", true);
        RentHouseListActivity a = Robolectric.buildActivity(RentHouseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RentHouseListActivity.class).putExtras(b)).setup().get();
        subscribeFromHistoryHeader(a, "regionid=3", "kind=1", "price=20000_40000", "room=2", "type=rent");
    }

    /** Opens a listing of the searched list, taps subscribe in its history header, checks the request and the opened subscription. */
    public static void subscribeFromHistoryHeader(Activity a, String... params) {
        Screens.until(() -> !rows(a).isEmpty(), 15);
        ListView lv = a.findViewById(R.id.house_list);
        int pos = 0;
        while (!(lv.getItemAtPosition(pos) instanceof House)) {
            pos++;
        }
        lv.performItemClick(new View(a), pos, 0);
        shadowOf(a).getNextStartedActivity(); // the listing's detail
        // the search is now the list's history header with its subscribe button (the header is not laid out here: check visibility)
        Screens.until(() -> a.findViewById(R.id.tv_subscribe) != null && a.findViewById(R.id.tv_subscribe).getVisibility() == View.VISIBLE, 10);
        a.findViewById(R.id.tv_subscribe).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
        String sent = PortalServer.start().calls().stream().filter(c -> c.contains("/api/app/doSubscribe")).findFirst().get();
        for (String p : params) {
            assertTrue(sent, sent.contains(p));
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MySubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("post_id").isEmpty());
    }
}
