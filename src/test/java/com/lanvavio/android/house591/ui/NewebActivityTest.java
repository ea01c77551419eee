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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Card payment shows the portal's method, refuses less than 50, then opens the gateway page for the amount. */
@RunWith(RobolectricTestRunner.class)
public class NewebActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void amountIsCheckedThenTheGatewayOpens() {
        String token = Session.loginOwner();
        NewebActivity a = Robolectric.buildActivity(NewebActivity.class).setup().get();
        Screens.until(() -> ((TextView) a.findViewById(R.id.tv_value_method)).getText().toString().contains("信用卡"), 15);

        ((EditText) a.findViewById(R.id.money_et)).setText("30");
        a.findViewById(R.id.user_login_btn).performClick();
        assertEquals("每次繳款金額不能少於50元", Session.toast());

        ((EditText) a.findViewById(R.id.money_et)).setText("500");
        a.findViewById(R.id.user_login_btn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), pay.getComponent().getClassName());
        String url = pay.getStringExtra("jump_url");
        assertTrue(url, url.contains("action=cathycard&money=500") && url.contains("access_token=" + token));
    }
}
