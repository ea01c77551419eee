package com.lanvavio.android.house591.ui.commercialrealestate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Job 33: commercial property — the category grid opens the shop rentals, listed from the portal. */
@RunWith(RobolectricTestRunner.class)
public class CommercialRealEstateActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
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
        RecyclerView houses = list.findViewById(R.id.rlv_rent);
        Screens.until(() -> houses.getAdapter() != null && houses.getAdapter().getItemCount() > 0, 20);
    }
}
