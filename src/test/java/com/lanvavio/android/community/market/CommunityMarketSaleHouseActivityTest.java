package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommunitySaleHouseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The homes for sale in a community, opening one. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketSaleHouseActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void homesOfTheCommunityOpenTheSaleDetail() {
        // the extras of the route /community/sale_house
        CommunityMarketSaleHouseActivity a = Robolectric.buildActivity(CommunityMarketSaleHouseActivity.class,
                new Intent().putExtra("post_id", "501").putExtra("title", "敦南名邸")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_sale_house);
        CommunitySaleHouseAdapter adapter = (CommunitySaleHouseAdapter) rv.getAdapter();
        Screens.until(() -> adapter.getData().size() == 1, 10);
        assertEquals("敦南三房景觀美宅", adapter.getData().get(0).getTitle());
        assertEquals("敦南名邸", ((TextView) a.findViewById(R.id.tv_community_name)).getText().toString());

        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleHouseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("S2001", ((House) open.getSerializableExtra("house")).getHouseCode());
    }
}
