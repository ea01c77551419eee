package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A sale listing's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    static SaleHouseDetailActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleHouseDetailActivity.class)
                .putExtra("post_id", "2001").putExtra("type", "sale");
        SaleHouseDetailActivity a = Robolectric.buildActivity(SaleHouseDetailActivity.class, i).setup().get();
        try {
            Screens.until(() -> Screens.shown(a).contains("敦南三房景觀美宅"), 15);
        } catch (AssertionError e) {
            System.out.println("SALEDETAIL " + Screens.shown(a) + " " + PortalServer.start().calls() + PortalServer.start().misses());
            throw e;
        }
        return a;
    }

    @Test
    public void detailShowsTheListing() {
        assertTrue(Screens.shown(open()).contains("陳小姐"));
    }

    /** The portal's estimate (8 成 over 30 years) for the listing's price, 3680 萬. */
    @Test
    public void mortgageEstimateIsShown() {
        SaleHouseDetailActivity a = open();
        TextView estimate = a.findViewById(R.id.tv_mortgage_price);
        Screens.until(() -> estimate.getText().toString().startsWith("首付約736萬，月還款"), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("getPerPayInfo") && c.contains("post_id=2001")));
        assertTrue(Screens.texts(a.findViewById(R.id.ly_other_label1)).containsAll(Arrays.asList("736萬", "2944萬")));
        // its buttons: the loan list for the 2944 萬 loan, the calculator prefilled (30 years, 20 % down)
        a.findViewById(R.id.rl_mortgage_price).performClick();
        assertEquals("2944", shadowOf(a).getNextStartedActivity().getStringExtra("calculate_price"));
        a.findViewById(R.id.tv_mortgage_calculator).performClick();
        Intent calc = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList(3680L, 360, 20), Arrays.asList(calc.getLongExtra("price", 0), calc.getIntExtra("month", 0), calc.getIntExtra("mortgage_ratio", 0)));
    }

    private static List<String> behaviourReports() {
        return PortalServer.start().calls().stream()
                .filter(c -> c.contains("/visit/record") && c.contains("post_id=2001")).collect(Collectors.toList());
    }

    /** A favourite added during the visit is in one behaviour report, not again in the next one. */
    @Test
    public void favouriteIsReportedOnce() throws Exception {
        SaleHouseDetailActivity a = open();
        int before = behaviourReports().size();
        a.findViewById(R.id.ib_head_fav).performClick();
        a.sendNewPushBehavior();
        Screens.until(() -> behaviourReports().size() == before + 1, 15);
        assertTrue(behaviourReports().get(before), behaviourReports().get(before).contains("fav=1"));
        // the report's answer resets the counters (deep goes to 0)
        Field deep = SaleHouseDetailActivity.class.getDeclaredField("deep");
        deep.setAccessible(true);
        Screens.until(() -> {
            try {
                return deep.getInt(a) == 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 15);
        a.sendNewPushBehavior();
        Screens.until(() -> behaviourReports().size() == before + 2, 15);
        String second = behaviourReports().get(before + 1);
        assertTrue(second, second.contains("fav=0"));
    }
}
