package com.lanvavio.android.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.subscribe.bean.SubscribeListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** My subscriptions by tab, deleting one, and the listings one subscription matches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class MySubscribeListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void login() {
        PortalServer.start().reset();
        Session.loginOwner();
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<SubscribeListBean, ?> saleTab(MySubscribeListActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_subscribe);
        return (BaseQuickAdapter<SubscribeListBean, ?>) rv.getAdapter();
    }

    @Test
    public void subscriptionOpensItsMatches() {
        MySubscribeListActivity a = Robolectric.buildActivity(MySubscribeListActivity.class).setup().get();
        Screens.until(() -> saleTab(a).getData().size() > 0, 10);
        saleTab(a).getOnItemClickListener().onItemClick(saleTab(a), new View(a), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MySubscribeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("post_id"));

        MySubscribeDetailActivity detail = Robolectric.buildActivity(MySubscribeDetailActivity.class, next).setup().get();
        RecyclerView rv = detail.findViewById(R.id.rv_subscribe);
        Screens.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10);
        Screens.print(detail);
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        System.out.println("SUBDETAIL rows " + rows.size());
        assertTrue(rows.size() > 0);
        ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getOnItemClickListener().onItemClick((BaseQuickAdapter<?, ?>) rv.getAdapter(), new View(detail), 0);
        Intent house = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.lanvavio.android.sale.ui.SaleHouseDetailActivity", house.getComponent().getClassName());
    }
    @Test
    public void deletedSubscriptionIsGone() {
        MySubscribeListActivity a = Robolectric.buildActivity(MySubscribeListActivity.class).setup().get();
        Screens.until(() -> saleTab(a).getData().size() > 0, 10);
        View more = new View(a);
        more.setId(R.id.rl_more_sub_detail);
        saleTab(a).getOnItemChildClickListener().onItemChildClick(saleTab(a), more, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.title).performClick();
        // the only sale subscription is gone: the list reloads from the portal and shows the empty view
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/app/delSubscribe") && c.contains("id=602"))
                && a.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE, 10);
        assertEquals(0, saleTab(a).getData().size());
    }
}
