package com.lanvavio.android.house591.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The home tab's icon grid opens the rent list; scrolling down loads the portal's guess-you-like list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void rentIconOpensTheRentListAndScrollingLoadsGuessYouLike() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(() -> home(main) != null && home(main).getView() != null, 10);
        HomeFragment home = home(main);

        GridView grid = home.getView().findViewById(R.id.grid_home);
        assertEquals("租屋", Screens.texts(grid.getAdapter().getView(0, null, grid)).get(0));
        // CheckDoubleClick keeps the last click's wall-clock time in a static field: an earlier test's click must not count
        Field last = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        String target = next.getComponent().getClassName();
        assertTrue(target, target.equals(NewRentHouseActivity.class.getName()) || target.equals(RentHouseListActivity.class.getName()));

        // what the scroll view reports once the user scrolls past the banner
        ScrollViewExtend scroll = home.getView().findViewById(R.id.scroll_view);
        home.onScrollChanged(scroll, 0, 700, 0, 0);
        RecyclerView like = home.getView().findViewById(R.id.rv_like);
        Screens.until(() -> like.getAdapter().getItemCount() > 0, 15);
        assertTrue(PortalServer.start().calls().toString().contains("/api/recom/guess"));
    }

    @Test
    public void socialHousingIsOfferedOnlyForACityInTheList() {
        // social housing in 新北市 (3) and region 15; the user's city is 台北市 (1)
        ACache.get(RuntimeEnvironment.getApplication()).put("social_house_switch", "1");
        ACache.get(RuntimeEnvironment.getApplication()).put("social_region", "3,15");
        Map<String, String> city = new HashMap<>();
        city.put("id", "1");
        city.put("name", "台北市");
        city.put("lat", "25.0375");
        city.put("lng", "121.5637");
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), city);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(() -> home(main) != null && home(main).getView() != null, 10);
        GridView grid = home(main).getView().findViewById(R.id.grid_home);
        assertEquals("房貸試算", Screens.texts(grid.getAdapter().getView(4, null, grid)).get(0));
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }
}
