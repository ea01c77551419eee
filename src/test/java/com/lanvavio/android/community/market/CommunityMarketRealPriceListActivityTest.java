package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommunityRealPriceListAdapter;
import com.lanvavio.android.community.entity.CommunityRealPriceBean;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** A community's recorded deals, one deal's detail, and reporting a wrong price. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketRealPriceListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static CommunityMarketRealPriceListActivity open() {
        // the extras of the route /community/price_login
        Intent intent = new Intent().putExtra("post_id", "501").putExtra("form_type", "1").putExtra("title", "敦南名邸");
        return Robolectric.buildActivity(CommunityMarketRealPriceListActivity.class, intent).setup().get();
    }

    @Test
    public void dealsOfTheCommunityOpenOneDeal() {
        CommunityMarketRealPriceListActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rv_price);
        CommunityRealPriceListAdapter adapter = (CommunityRealPriceListAdapter) rv.getAdapter();
        Screens.until(() -> adapter.getData().size() > 0, 10);
        assertEquals("敦南名邸·實價登錄", ((TextView) a.findViewById(R.id.tv_community_name)).getText().toString());
        long deals = adapter.getData().stream().filter(b -> b.getItemType() == 1).count();
        assertEquals(3, deals);

        CommunityRealPriceBean first = adapter.getData().get(0);
        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketRealPriceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getId(), open.getStringExtra("id"));

        CommunityMarketRealPriceDetailActivity detail = Robolectric.buildActivity(CommunityMarketRealPriceDetailActivity.class, open).setup().get();
        TextView address = detail.findViewById(R.id.tv_community_name);
        Screens.until(() -> address.getText().toString().contains("敦化南路"), 10);
        detail.findViewById(R.id.iv_address_notice).performClick();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip instanceof DetailPayInfoDialog && tip.isShowing());
    }

    @Test
    public void wrongPriceIsReportedWithTheTickedReasons() {
        CommunityMarketRealPriceListActivity a = open();
        CommunityRealPriceListAdapter adapter = (CommunityRealPriceListAdapter) ((RecyclerView) a.findViewById(R.id.rv_price)).getAdapter();
        Screens.until(() -> adapter.getData().size() > 0, 10);
        adapter.getHeaderLayout().findViewById(R.id.tv_market_high_price).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("請選擇或輸入你反饋的內容"));

        GridView reasons = d.findViewById(R.id.gv_select);
        reasons.performItemClick(null, 0, 0);
        reasons.performItemClick(null, 2, 2);
        d.findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> !d.isShowing(), 10);
        assertTrue(PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("/api/price/feedback") && c.contains("option_id=1,3") && c.contains("community_id=501")));
    }
}
