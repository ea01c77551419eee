package com.lanvavio.android.mortgage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The mortgage calculator, its result page and the month-by-month schedule. */
@RunWith(RobolectricTestRunner.class)
public class MortgageCalculatorActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static View page(MortgageCalculatorActivity a, int index) {
        Screens.until(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_calculator + ":" + index);
            return f != null && f.getView() != null;
        }, 10);
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_calculator + ":" + index).getView();
    }

    @Test
    public void normalLoanCalculatesWithTheBankRateAndShowsTheResult() {
        MortgageCalculatorActivity calc = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        View form = page(calc, 0);
        TextView rate = form.findViewById(R.id.tv_year_rate);
        Screens.until(() -> rate.getText().length() > 0, 10);
        assertEquals("1.775", rate.getText().toString());

        ((EditText) form.findViewById(R.id.et_price_value)).setText("1000");
        form.findViewById(R.id.bt_calculate).performClick();
        Intent result = shadowOf(calc).getNextStartedActivity();
        assertEquals("result", result.getStringExtra("mode"));
        assertEquals(1000L, result.getLongExtra("price", 0));
        assertEquals(360, result.getIntExtra("month", 0));
        assertEquals(1.775, result.getDoubleExtra("rate", 0), 0.0);

        MortgageCalculatorActivity shown = Robolectric.buildActivity(MortgageCalculatorActivity.class, result).setup().get();
        View page = page(shown, 0);
        Screens.until(() -> Screens.texts(page).contains("1000萬"), 10);
        // 1000萬 at 1.775% over 30 years: 35,847 a month (本息平均攤還)
        assertEquals("35847", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
        Screens.until(() -> ((TextView) page.findViewById(R.id.tv_bank_num)).getText().toString().contains("4"), 10);

        page.findViewById(R.id.tv_see_detail).performClick();
        Intent detail = shadowOf(shown).getNextStartedActivity();
        assertEquals("detail", detail.getStringExtra("mode"));
        MortgageCalculatorActivity schedule = Robolectric.buildActivity(MortgageCalculatorActivity.class, detail).setup().get();
        View list = page(schedule, 0);
        ListView rows = list.findViewById(R.id.plv_detail);
        // 360 months plus a header for each of the 30 years
        assertEquals(390, rows.getAdapter().getCount());
        assertEquals("1000萬", ((TextView) list.findViewById(R.id.tv_loan_price)).getText().toString());
    }

    @Test
    public void emptyPriceIsRefused() {
        MortgageCalculatorActivity calc = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        page(calc, 0).findViewById(R.id.bt_calculate).performClick();
        Screens.shown(calc);
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("請輸入貸款金額"));
    }

    @Test
    public void youthLoanUsesTheServerSegments() {
        MortgageCalculatorActivity calc = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        View form = page(calc, 1);
        Screens.until(() -> ((TextView) form.findViewById(R.id.et_end_1)).getText().length() > 0, 10);
        assertEquals("25", ((TextView) form.findViewById(R.id.tv_start_2)).getText().toString());
        ((EditText) form.findViewById(R.id.et_price_value)).setText("800");
        form.findViewById(R.id.bt_calculate).performClick();
        Intent result = shadowOf(calc).getNextStartedActivity();
        assertTrue(result.getBooleanExtra("isMultiRateMode", false));
        ArrayList<?> segments = (ArrayList<?>) result.getSerializableExtra("segment");
        assertEquals(2, segments.size());
        assertEquals(360.0, ((HashMap<?, ?>) segments.get(1)).get("end"));
    }

    @Test
    public void threeSegmentsWithAnEmptyFirstRateAreRefused() {
        MortgageCalculatorActivity calc = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        View form = page(calc, 1);
        Screens.until(() -> ((TextView) form.findViewById(R.id.et_end_1)).getText().length() > 0, 10);
        ((EditText) form.findViewById(R.id.et_price_value)).setText("800");
        ((EditText) form.findViewById(R.id.et_end_2)).setText("120");
        ((EditText) form.findViewById(R.id.et_rate_3)).setText("2");
        ((EditText) form.findViewById(R.id.et_rate_1)).setText("");
        form.findViewById(R.id.bt_calculate).performClick();
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("請輸入對應利率"));
    }

    @Test
    public void planButtonsSwitchTheSchedule() {
        ArrayList<HashMap<String, Double>> segment = new ArrayList<>();
        HashMap<String, Double> one = new HashMap<>();
        one.put("start", 1.0);
        one.put("end", 240.0);
        one.put("rate", 2.0);
        segment.add(one);
        ArrayList<ArrayList<HashMap<String, Double>>> modes = new ArrayList<>();
        modes.add(segment);
        Intent intent = new Intent().putExtra("mode", "detail").putExtra("price", 500L).putExtra("month", 240)
                .putExtra("isMultiRateMode", true).putExtra("segment", segment).putExtra("modeLength", 1)
                .putExtra("tab_month", 240).putExtra("modeList", modes).putExtra("titleList", new ArrayList<String>());
        MortgageCalculatorActivity a = Robolectric.buildActivity(MortgageCalculatorActivity.class, intent).setup().get();
        View page = page(a, 0);
        assertEquals("10年", ((TextView) a.findViewById(R.id.bt_plan2)).getText().toString());
        ListView rows = page.findViewById(R.id.plv_detail);
        assertEquals(240 + 20, rows.getAdapter().getCount());
        a.findViewById(R.id.bt_plan2).performClick();
        Screens.shown(a);
        rows = page.findViewById(R.id.plv_detail);
        assertEquals(120 + 10, rows.getAdapter().getCount());
    }
}
