package com.lanvavio.android.mortgage.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class CalCulationUtilTest {

    @Test
    public void annuityAndEqualPrincipalMonthlyPayments() {
        // 1,000,000 over 20 years at 2.4%: r = 0.002 a month
        HashMap<String, Double> annuity = CalCulationUtil.INSTANCE.calculateSingleRate(0, 1_000_000L, 240, 0, 2.4);
        assertEquals(5250.45, annuity.get("perMonthPrice"), 0.01);
        assertEquals(240.0, annuity.get("totalMonth"), 0.0);

        HashMap<String, Double> principal = CalCulationUtil.INSTANCE.calculateSingleRate(1, 1_000_000L, 240, 0, 2.4);
        assertEquals(4166.67, principal.get("perMonthCapital"), 0.01);
        assertEquals(6166.67, principal.get("perMonthPrice"), 0.01);
    }

    @Test
    public void graceMonthsPayInterestOnly() {
        java.util.ArrayList<HashMap<String, Integer>> list =
                CalCulationUtil.INSTANCE.calculateSingleRateInterestList(1_000_000L, 240, 12, 2.4);
        assertEquals(240, list.size());
        assertEquals(Integer.valueOf(0), list.get(11).get("capital"));
        assertEquals(Integer.valueOf(2000), list.get(11).get("interest"));
        assertEquals(Integer.valueOf(0), list.get(12).get("is_year"));
    }
}
