package com.lanvavio.android.mortgage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** One loan plan, its trial tabs (30/20/10 years) and the hand-on to the schedule. */
@RunWith(RobolectricTestRunner.class)
public class MortgageDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void planShowsItsTermsAndTrialTabsRecalculate() {
        Intent intent = new Intent().putExtra("id", "701").putExtra("price", 8_000_000L).putExtra("month", 360);
        MortgageDetailActivity a = Robolectric.buildActivity(MortgageDetailActivity.class, intent).setup().get();
        TextView bank = a.findViewById(R.id.tv_bank_name);
        Screens.until(() -> "台灣銀行".equals(bank.getText().toString()), 10);
        assertEquals("1.775%", ((TextView) a.findViewById(R.id.tv_bank_rate)).getText().toString());
        assertEquals("8成", ((TextView) a.findViewById(R.id.tv_bank_amount)).getText().toString());
        TextView pay = a.findViewById(R.id.tv_plan_price);
        assertEquals("28678元/月", pay.getText().toString());

        assertEquals("20年", ((TextView) a.findViewById(R.id.bt_plan2)).getText().toString());
        a.findViewById(R.id.bt_plan2).performClick();
        assertEquals("39624元/月", pay.getText().toString());

        a.findViewById(R.id.tv_see_detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("detail", detail.getStringExtra("mode"));
        assertEquals(240, detail.getIntExtra("month", 0));
        assertEquals(1, detail.getIntExtra("tab_position", -1));
        assertEquals(800L, detail.getLongExtra("price", 0));
    }
}
