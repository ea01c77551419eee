package com.lanvavio.android.house591.ui.commercialrealestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageOtherAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByFactoryListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByLandListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.util.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import portal.PortalServer;

/**
 * Job 33: commercial property — the category grid opens the shop, office (kind 612: 辦公 and 住辦) and factory lists,
 * listed from the portal; 租廠房 and 買廠房 each list their own factory.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialRealEstateActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    /** The listings' titles (the adapter's header and footer are no rows). */
    private static List<String> titles(Activity list) {
        RecyclerView houses = list.findViewById(R.id.rlv_rent);
        return houses.getAdapter() == null ? List.of()
                : ((RealEstateListPageOtherAdapter) houses.getAdapter()).getData().stream().map(ListBean::getTitle).collect(Collectors.toList());
    }

    @Test
    public void rentShopsCategoryListsTheShops() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommercialRealEstateListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("kind"));
        assertEquals(0, next.getIntExtra("isRentOrSale", -1));

        CommercialRealEstateListActivity list = Robolectric.buildActivity(CommercialRealEstateListActivity.class, next).setup().get();
        Screens.until(() -> titles(list).contains("民生社區一樓店面"), 20);
        assertFalse(titles(list).contains("信義計畫區景觀辦公室"));

        grid.performItemClick(null, 2, 0); // 租商辦
        next = shadowOf(a).getNextStartedActivity();
        assertEquals("612", next.getStringExtra("kind"));
        CommercialRealEstateListActivity offices = Robolectric.buildActivity(CommercialRealEstateListActivity.class, next).setup().get();
        Screens.until(() -> titles(offices).contains("信義計畫區景觀辦公室"), 20);
        assertFalse(titles(offices).contains("民生社區一樓店面"));
    }

    @Test
    public void factoryCategoriesListTheirOwn() {
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), Map.of("name", "台北市", "id", "1", "lat", "25.04", "lng", "121.53"));
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        String[] own = {"內湖行愛路廠房", "內湖科技園區廠房"}; // 租廠房 (cell 7), 買廠房 (cell 8)
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, 7 + i, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(CommercialRealEstateByFactoryListActivity.class.getName(), next.getComponent().getClassName());
            CommercialRealEstateByFactoryListActivity factories = Robolectric.buildActivity(CommercialRealEstateByFactoryListActivity.class, next).setup().get();
            String mine = own[i];
            Screens.until(() -> titles(factories).contains(mine), 20);
            assertFalse(titles(factories).contains(own[1 - i]));
            RecyclerView houses = factories.findViewById(R.id.rlv_rent); // 1 to 9 listings of a city: its footer names the pick
            assertTrue(Screens.texts(((RealEstateListPageOtherAdapter) houses.getAdapter()).getFooterLayout()).contains("已選：台北市/廠房"));
        }
    }

    @Test
    public void landCategoriesListTheirOwn() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        String[][] cells = {{"內湖舊宗路空地", "內湖康寧路建地"}, {"內湖康寧路建地", "內湖舊宗路空地"}}; // 租土地, 買土地
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, 5 + i, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(CommercialRealEstateByLandListActivity.class.getName(), next.getComponent().getClassName());
            CommercialRealEstateByLandListActivity land = Robolectric.buildActivity(CommercialRealEstateByLandListActivity.class, next).setup().get();
            String own = cells[i][0];
            Screens.until(() -> titles(land).contains(own), 20);
            assertFalse(titles(land).contains(cells[i][1]));
        }
    }
}
