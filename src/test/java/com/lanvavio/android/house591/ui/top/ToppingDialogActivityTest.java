package com.lanvavio.android.house591.ui.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Top placement for a sale listing (as UserHouseActivity opens it): plans load, the first plan (kept in toppingSelect) is paid with coins. */
@RunWith(RobolectricTestRunner.class)
public class ToppingDialogActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void owner() {
        PortalServer.start().reset();
        Session.loginOwner();
    }

    private static ToppingDialogActivity pay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToppingDialogActivity.class).putExtra("tag", "1").putExtra("post_id", "2002");
        ToppingDialogActivity a = Robolectric.buildActivity(ToppingDialogActivity.class, intent).setup().get();
        Screens.until(() -> Screens.shown(a).contains("立即支付"), 15);
        a.findViewById(R.id.bt_submit).performClick();
        return a;
    }

    @Test
    public void defaultPlanIsPaidAndTheResultShown() {
        ToppingDialogActivity a = pay();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 15);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ToppingDialogResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("120", result.getStringExtra("price"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("buyVip") && c.contains("vipDays=3") && c.contains("vipPlan=1")));
    }

    /** The plans, re-created by the system (a rotation), show again: a sale listing's pay button, a rent listing's plan. */
    @Test
    public void plansShowAgainAfterRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToppingDialogActivity.class).putExtra("tag", "1").putExtra("post_id", "2002");
        ActivityController<ToppingDialogActivity> sale = Robolectric.buildActivity(ToppingDialogActivity.class, intent).setup();
        Screens.until(() -> Screens.shown(sale.get()).contains("立即支付"), 15);
        sale.recreate();
        Screens.until(() -> Screens.shown(sale.get()).contains("立即支付"), 15);

        intent = new Intent(RuntimeEnvironment.getApplication(), RentToppingDialogActivity.class).putExtra("purchase_type", "1").putExtra("post_id", "2002");
        ActivityController<RentToppingDialogActivity> rent = Robolectric.buildActivity(RentToppingDialogActivity.class, intent).setup();
        Screens.until(() -> Screens.shown(rent.get()).toString().contains("手機 + 電腦端列表最優先排序，排在最前"), 15);
        rent.recreate();
        Screens.until(() -> Screens.shown(rent.get()).toString().contains("手機 + 電腦端列表最優先排序，排在最前"), 15);
    }
}
