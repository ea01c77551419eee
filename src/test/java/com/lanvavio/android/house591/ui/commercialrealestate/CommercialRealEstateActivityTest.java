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
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.TopLettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import portal.PortalServer;

/**
 * Job 33: commercial property — the category grid opens the shop, office (kind 612: 辦公 and 住辦) and factory rentals,
 * listed from the portal; the portal has no factory to let, so that list shows its empty notice.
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

        grid.performItemClick(null, 7, 0); // 租廠房
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommercialRealEstateByFactoryListActivity.class.getName(), next.getComponent().getClassName());
        CommercialRealEstateByFactoryListActivity factories = Robolectric.buildActivity(CommercialRealEstateByFactoryListActivity.class, next).setup().get();
        Screens.until(() -> Screens.shown(factories).stream().anyMatch(t -> t.startsWith("已選：") && t.contains("/廠房")), 20);
        assertTrue(titles(factories).isEmpty());
    }

    /** 買店面, 買商辦 and 頂讓 (grid cells 1, 3 and 4 here) each list their own listing alone: the sale and transfer rows. */
    @Test
    public void saleAndTransferCategoriesListTheirOwn() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        List<Class<? extends Activity>> screens = List.of(CommercialRealEstateListActivity.class, CommercialRealEstateListActivity.class, TopLettingActivity.class);
        List<String> own = List.of("南西商圈金店面", "小巨蛋旁整層商辦", "東區咖啡廳頂讓");
        int[] cells = {1, 3, 4};
        for (int i = 0; i < cells.length; i++) {
            grid.performItemClick(null, cells[i], 0);
            Activity list = Robolectric.buildActivity(screens.get(i), shadowOf(a).getNextStartedActivity()).setup().get();
            Screens.until(() -> !titles(list).isEmpty(), 20);
            assertEquals(List.of(own.get(i)), titles(list));
        }
    }
}
