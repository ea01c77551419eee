package com.lanvavio.android.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Top up the balance — the enabled methods, then a 7-11 ibon payment code for an amount of 100 to 10000. */
@RunWith(RobolectricTestRunner.class)
public class StoreWayActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void login() {
        PortalServer.start().reset();
        Session.loginOwner();
    }

    @Test
    public void ibonTopUpGivesAPaymentCode() {
        StoreWayActivity way = Robolectric.buildActivity(StoreWayActivity.class).setup().get();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("getStoreOpen")), 10);
        assertTrue(Screens.shown(way).containsAll(java.util.List.of("信用卡儲值", "7-11 ibon儲值")));
        way.findViewById(R.id.rl_711ibon).performClick();
        Intent next = shadowOf(way).getNextStartedActivity();
        assertEquals(StoreIbonActivity.class.getName(), next.getComponent().getClassName());

        StoreIbonActivity ibon = Robolectric.buildActivity(StoreIbonActivity.class, next).setup().get();
        ((EditText) ibon.findViewById(R.id.et_money)).setText("500");
        ibon.findViewById(R.id.bt_getcode).performClick();
        Screens.until(() -> shadowOf(ibon).peekNextStartedActivity() != null, 10);
        Intent done = shadowOf(ibon).getNextStartedActivity();
        assertEquals(StoreIbonSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("500", done.getStringExtra("amount"));
        assertTrue(done.getStringExtra("paymentNo").startsWith("IB"));
        StoreIbonSuccessActivity success = Robolectric.buildActivity(StoreIbonSuccessActivity.class, done).setup().get();
        assertTrue(String.join("", Screens.shown(success)).replace(" ", "").contains(done.getStringExtra("paymentNo")));
    }

    @Test
    public void amountUnder100IsRefused() {
        StoreIbonActivity ibon = Robolectric.buildActivity(StoreIbonActivity.class).setup().get();
        ((EditText) ibon.findViewById(R.id.et_money)).setText("99");
        ibon.findViewById(R.id.bt_getcode).performClick();
        Screens.shown(ibon);
        assertEquals("每次繳款金額不能少於100元", Session.toast());
        assertFalse(PortalServer.start().calls().stream().anyMatch(c -> c.contains("ec711")));
    }

    @Test
    public void cardCheckoutLoadsTheBanksPageWithoutTheAppBridge() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HtmlNoCacheActivity.class).putExtra("from", "store")
                .putExtra("jump_url", "https://www.house-listings.example/api.php?module=index&action=cathycard&device=android&money=500&source=3");
        WebView web = Robolectric.buildActivity(HtmlNoCacheActivity.class, in).setup().get().findViewById(R.id.easyrain_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sslpayment.uwccb.com.tw/EPOSService/Payment/Mobile/OrderInitial.aspx");
        assertNull(shadowOf(web).getJavascriptInterface("AppModel"));
    }
}
