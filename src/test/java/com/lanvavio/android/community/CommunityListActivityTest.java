package com.lanvavio.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.adapter.CommunityAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The legacy community browser lists communities and opens one. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listedCommunityOpensItsDetail() {
        CommunityListActivity a = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_price);
        CommunityAdapter adapter = (CommunityAdapter) rv.getAdapter();
        Screens.until(() -> adapter.getData().size() == 6, 10);
        assertEquals("敦南名邸", adapter.getData().get(0).getName());

        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("cid"));
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, open).setup().get();
        Screens.until(() -> Screens.shown(detail).contains("名邸建設"), 10);
        assertTrue(Screens.shown(detail).contains("台北市大安區敦化南路二段"));
    }
}
