package com.lanvavio.android.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.ShadowFirebase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** A rent subscription made by hand (default region 台北市) is saved and the list of subscriptions opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebase.Messaging.class)
public class AddSubscribeActivityTest {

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
    public void rentSubscriptionIsSaved() {
        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        Screens.shown(a);
        a.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.bt_sub_submit).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MySubscribeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("訂閱成功", Session.toast());
        assertTrue(PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("doSubscribe") && c.contains("type=rent") && c.contains("regionid=1")));
    }

    @Test
    public void newHouseUnitPriceRangeIsSavedInOrder() {
        // a new-house subscription opened for editing with a custom unit price of 30 to 60 (萬/坪)
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddSubscribeActivity.class)
                .putExtra("typeTxt", "新建案").putExtra("type", "8").putExtra("isModify", true)
                .putExtra("regionid", "1").putExtra("regionTxt", "台北市")
                .putExtra("unitprice", "99").putExtra("unitminprice", "30").putExtra("unitmaxprice", "60");
        AddSubscribeActivity a = Robolectric.buildActivity(AddSubscribeActivity.class, edit).setup().get();
        Screens.shown(a);
        a.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.bt_sub_submit).performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("doSubscribe")), 10);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("doSubscribe") && c.contains("type=housing")
                && c.contains("unitminprice=30") && c.contains("unitmaxprice=60")));
    }
}
