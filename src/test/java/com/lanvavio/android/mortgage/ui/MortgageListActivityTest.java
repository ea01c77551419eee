package com.lanvavio.android.mortgage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.mortgage.adapter.MortgageListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Bank mortgage plans for the loan the calculator hands on, filters, and opening one plan. */
@RunWith(RobolectricTestRunner.class)
public class MortgageListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static MortgageListActivity open() {
        Intent intent = new Intent().putExtra("calculate_price", "800");
        MortgageListActivity a = Robolectric.buildActivity(MortgageListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_mortgage);
        Screens.until(() -> ((MortgageListAdapter) list.getAdapter()).getData().size() > 0, 10);
        return a;
    }

    @Test
    public void plansForTheLoanOpenTheirDetail() {
        MortgageListActivity a = open();
        RecyclerView list = a.findViewById(R.id.rv_mortgage);
        MortgageListAdapter adapter = (MortgageListAdapter) list.getAdapter();
        // 800萬 loan at 20% down over 30 years, first purchase: the two 8-成 plans of 30+ years, lowest rate first
        assertEquals(2, adapter.getData().size());
        assertEquals("青年安心成家貸款", adapter.getData().get(0).getTitle());
        assertEquals("28678", adapter.getData().get(0).getPer_pay());
        // the row's tap (BRVAH hands it on to this listener)
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MortgageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("701", detail.getStringExtra("id"));
        assertEquals(8_000_000L, detail.getLongExtra("price", 0));
        assertEquals(360, detail.getIntExtra("month", 0));
    }

    @Test
    public void noFittingPlanShowsTheEmptyView() throws Exception {
        MortgageListActivity a = open();
        java.lang.reflect.Field f = MortgageListActivity.class.getDeclaredField("purchaseListFilterView");
        f.setAccessible(true);
        ListView choices = ((View) f.get(a)).findViewById(R.id.lv_sort);
        choices.getAdapter().getView(1, null, choices).performClick(); // 非首購: no 8-成 plan left
        String empty = a.getString(R.string.empty_message_no_search_result);
        Screens.until(() -> Screens.texts(a.getWindow().getDecorView()).contains(empty), 10);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/mortgage/search") && c.contains("first_purchase=0")));
    }

    @Test
    public void decimalTotalStillFillsTheFirstPayment() throws Exception {
        MortgageListActivity a = open();
        java.lang.reflect.Field f = MortgageListActivity.class.getDeclaredField("priceMortgageFilterView");
        f.setAccessible(true);
        View price = (View) f.get(a);
        ((EditText) price.findViewById(R.id.et_total_price)).setText("1000.5");
        ((EditText) price.findViewById(R.id.et_pay_rate)).setText("30");
        assertEquals("300", ((EditText) price.findViewById(R.id.et_first_pay)).getText().toString());
    }

    @Test
    public void offlineRefreshThenMoreAsksForPageTwo() throws Exception {
        MortgageListActivity a = open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        java.lang.reflect.Field f = MortgageListActivity.class.getDeclaredField("purchaseListFilterView");
        f.setAccessible(true);
        ListView choices = ((View) f.get(a)).findViewById(R.id.lv_sort);
        choices.getAdapter().getView(0, null, choices).performClick(); // a refresh while offline
        shadowOf(cm).setActiveNetworkInfo(online);
        PortalServer.start().reset();
        MortgageListAdapter adapter = (MortgageListAdapter) ((RecyclerView) a.findViewById(R.id.rv_mortgage)).getAdapter();
        adapter.getLoadMoreModule().loadMoreToLoading();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/mortgage/search")), 10);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/mortgage/search?page=2&")));
    }
}
