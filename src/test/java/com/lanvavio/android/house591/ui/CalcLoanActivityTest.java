package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The old loan calculator — an empty price is refused; a loan is computed by the portal and shown. */
@RunWith(RobolectricTestRunner.class)
public class CalcLoanActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static String text(CalcLoanActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void computesTheLoanOfAPriceAtOneRate() {
        CalcLoanActivity a = Robolectric.buildActivity(CalcLoanActivity.class).setup().get();
        a.findViewById(R.id.btn_calc_loan).performClick();
        assertEquals("房屋總價不能為空!", Session.toast());

        ((EditText) a.findViewById(R.id.edit_calc_loan_total)).setText("1000");
        ((EditText) a.findViewById(R.id.edit_calc_loan_apr)).setText("2");
        a.findViewById(R.id.btn_calc_loan).performClick();
        Screens.until(() -> "800.0".equals(text(a, R.id.tv_result_loanprice)), 15);
        assertEquals("200.0", text(a, R.id.tv_result_firstpay));
        assertEquals("每月支付", text(a, R.id.tv_stage11_title));
        int monthly = Integer.parseInt(text(a, R.id.tv_stage11_price));
        assertTrue(String.valueOf(monthly), monthly > 40000 && monthly < 41000); // 800萬, 20年, 2%
        assertTrue(Float.parseFloat(text(a, R.id.tv_result_interest)) > 100);
    }
}
