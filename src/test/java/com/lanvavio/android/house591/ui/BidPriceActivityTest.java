package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Bid for featured slots on my sale listing: a bid under the minimum is refused, a valid one gets its live rank and is placed. */
@RunWith(RobolectricTestRunner.class)
public class BidPriceActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static void enterPc(BidPriceActivity a, String money) {
        EditText pc = a.findViewById(R.id.et_pc_price);
        pc.setText(money);
        pc.getOnFocusChangeListener().onFocusChange(pc, false);
    }

    @Test
    public void bidIsCheckedRankedAndPlaced() {
        PortalServer.start().reset();
        Session.loginOwner();
        House house = new House();
        house.setHouseCode("S2002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BidPriceActivity.class).putExtra("house", house);
        BidPriceActivity a = Robolectric.buildActivity(BidPriceActivity.class, intent).setup().get();
        Screens.until(() -> Screens.shown(a).contains("賬戶餘額：500元"), 15);

        enterPc(a, "95");
        assertEquals("出價不能低於100元", ((TextView) a.findViewById(R.id.tv_pc_error)).getText().toString());

        enterPc(a, "300");
        Screens.until(() -> "當前排名：2位".equals(((TextView) a.findViewById(R.id.tv_pc_range)).getText().toString()), 15);
        a.findViewById(R.id.tv_pay).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("setBid") && c.contains("bid_data[0][bid_money]=300")));
    }
}
