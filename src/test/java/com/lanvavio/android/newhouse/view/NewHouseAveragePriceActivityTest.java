package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.Rows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Average new-house prices of the last chosen city, cheapest unit price first. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseAveragePriceActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listsTheCitysProjectsByUnitPrice() {
        Map<String, String> city = new HashMap<>();
        city.put("id", "3");
        city.put("name", "新北市");
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), city);
        NewHouseAveragePriceActivity a = Robolectric.buildActivity(NewHouseAveragePriceActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_build);
        Screens.until(() -> Rows.of(rv, "build_name").size() >= 2, 15);
        assertEquals(Arrays.asList("新店碧潭灣", "板橋新站"), Rows.of(rv, "build_name").subList(0, 2));
        assertTrue(Screens.shown(a).contains("新北市區域均價"));

        // 1000-1500萬 picked in the 總價 tab lists only the project starting in that range
        ((ViewGroup) a.findViewById(R.id.etv_expand)).getChildAt(2).performClick();
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 15);
        ListView prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sort);
        prices.getAdapter().getView(2, null, prices).performClick();
        Screens.until(() -> !Rows.of(rv, "build_name").contains("新店碧潭灣"), 15);
        assertTrue(Rows.of(rv, "build_name").contains("板橋新站"));
    }
}
