package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommuntyMarketSalesControlAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** A community's sales table (銷售登錄), one deal's detail, and rating the table. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketRealPriceSalesControlActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static CommunityMarketRealPriceSalesControlActivity open() {
        // the extras CommunityMarketDetailWidget gives
        Intent intent = new Intent().putExtra("post_id", "501").putExtra("title", "敦南名邸").putExtra("room", "0")
                .putExtra("type", "salescontrol").putExtra("isDoubleTab", true).putExtra("housing_type", "");
        CommunityMarketRealPriceSalesControlActivity a = Robolectric.buildActivity(CommunityMarketRealPriceSalesControlActivity.class, intent).setup().get();
        LinearLayout heads = a.findViewById(R.id.ll_head);
        Screens.until(() -> heads.getChildCount() == 2, 10);
        return a;
    }

    @Test
    public void tableShowsAColumnPerLayoutAndADealOpens() {
        CommunityMarketRealPriceSalesControlActivity a = open();
        assertEquals(List.of("A2", "A3"), Screens.texts(a.findViewById(R.id.ll_head)));
        RecyclerView rv = a.findViewById(R.id.rv_list_product);
        CommuntyMarketSalesControlAdapter adapter = (CommuntyMarketSalesControlAdapter) rv.getAdapter();
        // the area row, then floors 14F, 10F, 6F
        assertEquals(4, adapter.getData().size());
        assertEquals("14F", adapter.getData().get(1).getTitle());

        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        ViewGroup cells = rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_item_content);
        assertEquals("-", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_unit_price)).getText().toString());
        cells.getChildAt(1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Screens.until(() -> ((TextView) d.findViewById(R.id.address)).getText().toString().contains("14樓"), 10);
    }

    @Test
    public void ratingIsSentWithTheScore() {
        CommunityMarketRealPriceSalesControlActivity a = open();
        a.findViewById(R.id.iv_feedback).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.rb_score_4)).setChecked(true);
        d.findViewById(R.id.btn_submit).performClick();
        Screens.until(() -> !d.isShowing(), 10);
        assertTrue(PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("/v1/community/sales-control/feedback") && c.contains("score=4") && c.contains("community_id=501")));
    }

    @Test
    public void realPricePageAsksForTheCommunityDeals() {
        // the extras CommunityMarketDetailActivity gives for a community without a sales table
        Intent intent = new Intent().putExtra("post_id", "501").putExtra("title", "敦南名邸").putExtra("from", "community_detail")
                .putExtra("type", "realprice").putExtra("housing_type", "").putExtra("isDoubleTab", false);
        Robolectric.buildActivity(CommunityMarketRealPriceSalesControlActivity.class, intent).setup();
        Screens.until(() -> PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("/api/price/lists") && c.contains("community_id=501")), 10);
    }
}
