package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Close a listing for now, mark one dealt, reopen a closed one (as UserHouseActivity starts them). */
@RunWith(RobolectricTestRunner.class)
public class HouseCloseActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void owner() {
        PortalServer.start().reset();
        Session.loginOwner();
    }

    private static House house(String code) {
        House house = new House();
        house.setHouseCode(code);
        return house;
    }

    private static <T extends Activity> T open(Class<T> screen, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("house", house(code));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static boolean called(String action, String param) {
        return PortalServer.start().calls().stream().anyMatch(c -> c.contains(action) && c.contains(param));
    }

    @Test
    public void closingNeedsAReasonThenClosesTheListing() {
        HouseCloseActivity close = open(HouseCloseActivity.class, "R1001");
        close.findViewById(R.id.submit_btn).performClick();
        assertEquals("請選擇關閉的原因！", Session.toast());
        assertFalse(called("closeHouse", ""));

        ((RadioButton) close.findViewById(R.id.close_reason_2)).setChecked(true);
        long tapped = System.currentTimeMillis();
        Screens.until(() -> System.currentTimeMillis() - tapped > 600, 5); // a second tap after CheckDoubleClick's 500 ms
        close.findViewById(R.id.submit_btn).performClick();
        Screens.until(close::isFinishing, 15);
        assertEquals("廣告資訊關閉成功！", Session.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(close).getResultCode());
        assertTrue(called("closeHouse", "closeReasonBy=2"));
    }

    @Test
    public void dealIsMarkedWithItsWayAndComment() {
        HouseDealActivity deal = open(HouseDealActivity.class, "S2002");
        deal.findViewById(R.id.submit_btn).performClick();
        assertEquals("請選擇成交途徑！", Session.toast());

        assertTrue(Screens.shown(deal).containsAll(java.util.List.of("透過本網站成交", "透過其他管道成交")));
        ((RadioButton) deal.findViewById(R.id.house_deal_by_1)).setChecked(true);
        deal.findViewById(R.id.house_deal_by_2).performClick(); // the group keeps one choice: the other channel
        ((EditText) deal.findViewById(R.id.content)).setText("透過親友介紹順利成交");
        deal.findViewById(R.id.submit_btn).performClick();
        Screens.until(deal::isFinishing, 15);
        assertEquals("廣告資訊下架成功！", Session.toast());
        assertTrue(called("dealHouse", "houseId=S2002") && called("dealHouse", "housedealby=0"));
    }

    @Test
    public void closedListingIsReopenedWithThePlanChosen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseOpenActivity.class).putExtra("house", house("R1011"))
                .putExtra("plan", new Plan()).putExtra("openType", "2").putExtra("type", "1").putExtra("postkind", "2").putExtra("mCurrentListId", "12")
                .putExtra("frontPage", "UserHouseActivity");
        HouseOpenActivity reopen = Robolectric.buildActivity(HouseOpenActivity.class, intent).setup().get();
        reopen.findViewById(R.id.submit_btn).performClick();
        assertEquals("請選擇廣告刊登方案！", Session.toast());

        ((RadioButton) reopen.findViewById(R.id.is_vip_0)).setChecked(true);
        reopen.findViewById(R.id.submit_btn).performClick();
        Screens.until(reopen::isFinishing, 15);
        assertEquals("開啟廣告成功！", Session.toast());
        assertTrue(called("postSelectData", "houseId=R1011"));
    }
}
