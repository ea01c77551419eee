package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** One community's market detail (deals, share, street view) and following it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    @Test
    public void detailShowsTheCommunityAndFollowingCountsIt() {
        CommunityMarketDetailActivity a = Robolectric.buildActivity(CommunityMarketDetailActivity.class,
                new Intent().putExtra("post_id", "501")).setup().get();
        TextView region = a.findViewById(R.id.tv_region);
        Screens.until(() -> "台北市".equals(region.getText().toString()), 10);
        assertEquals("大安區", ((TextView) a.findViewById(R.id.tv_section)).getText().toString());
        assertEquals("實價登錄(3筆)", ((TextView) a.findViewById(R.id.tv_real_price_title)).getText().toString());
        TextView followers = a.findViewById(R.id.tv_collect_num);
        assertEquals("0 關注", followers.getText().toString());

        a.findViewById(R.id.rl_collect).performClick();
        Screens.until(() -> "1 關注".equals(followers.getText().toString()), 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_collect_mind).getVisibility());
        a.findViewById(R.id.tv_to_collect).performClick();
        assertEquals(MyCollectCommunityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.ib_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.ll_community_map).performClick();
        Intent street = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketStreetViewActivity.class.getName(), street.getComponent().getClassName());
        assertEquals(25.03, street.getDoubleExtra("lat", 0), 1e-6);
    }
}
