package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The old list of the "ding" channel (shops and offices) pages in the portal's listings of that channel only. */
@RunWith(RobolectricTestRunner.class)
public class HouseListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void dingListShowsShopsAndOfficesOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, HouseListActivity.class).putExtra("channelId", "6").putExtra("type", "ding");
        HouseListActivity a = Robolectric.buildActivity(HouseListActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.house_list);
        Screens.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 15);
        String rows = "";
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            rows += Screens.texts(list.getAdapter().getView(p, null, list));
        }
        assertTrue(rows, rows.contains("民生社區一樓店面") && rows.contains("信義計畫區景觀辦公室"));
        assertFalse(rows, rows.contains("大安捷運旁三房電梯宅"));
    }

    /** The rent list re-sorts by the picked option: 租金由低到高 lists the cheapest first. */
    @Test
    public void rentListSortsByThePickedOption() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HouseListNewActivity.class).putExtra("channelId", "1").putExtra("type", "rent");
        HouseListNewActivity a = Robolectric.buildActivity(HouseListNewActivity.class, i).setup().get();
        Screens.until(() -> a.houseAdapter.getCount() > 1, 15);
        a.findViewById(R.id.ll_sort).performClick();
        ListView options = a.sortDialog.findViewById(R.id.lv_sort);
        options.getAdapter().getView(2, null, options).findViewById(R.id.tv_item).performClick(); // 租金由低到高
        Screens.until(() -> {
            List<Long> prices = a.houseAdapter.getItems().stream().map(h -> Long.parseLong(h.getPrice().replace(",", ""))).collect(Collectors.toList());
            return prices.size() > 1 && prices.equals(prices.stream().sorted().collect(Collectors.toList()));
        }, 15);
    }

    /** Opened offline, the list hides its loading view and shows the no-network message. */
    @Test
    public void offlineListShowsTheNoNetworkView() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent i = new Intent(app, HouseListActivity.class).putExtra("channelId", "6").putExtra("type", "ding");
        HouseListActivity a = Robolectric.buildActivity(HouseListActivity.class, i).setup().get();
        View empty = a.findViewById(R.id.view_empty_container);
        Screens.until(() -> empty.getVisibility() == View.VISIBLE, 10);
        assertEquals(View.GONE, a.findViewById(R.id.llLoadingLayout).getVisibility());
        assertTrue(Screens.texts(empty).contains("網路不給力，請檢查網路後重試"));
    }
}
