package com.lanvavio.android.mortgage.ui.salesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Signing up as a mortgage adviser, then being logged in and shown the result. */
@RunWith(RobolectricTestRunner.class)
public class MortgageSalesmanRegisterActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static MortgageSalesmanRegisterActivity fill(String password, String again) {
        return fill("0977123456", password, again);
    }

    private static MortgageSalesmanRegisterActivity fill(String phone, String password, String again) {
        MortgageSalesmanRegisterActivity a = Robolectric.buildActivity(MortgageSalesmanRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_num)).setText(phone);
        a.findViewById(R.id.tv_getcode).performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/home/sendCode")), 10);
        ((EditText) a.findViewById(R.id.et_code)).setText("123456");
        ((EditText) a.findViewById(R.id.et_name)).setText("陳美玲");
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_password_again)).setText(again);
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.bt_regist).performClick();
        return a;
    }

    @Test
    public void signUpLogsInAndShowsTheResult() {
        MortgageSalesmanRegisterActivity a = fill("loan1357", "loan1357");
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 15);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MortgageSalesmanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("regist_success", next.getStringExtra("type"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("action=register") || c.contains("user_identity=10")));
    }

    @Test
    public void differentPasswordsAreRefused() {
        MortgageSalesmanRegisterActivity a = fill("loan1357", "loan2468");
        Screens.shown(a);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(t -> Screens.texts(t.getView()).contains("兩次輸入的密碼不一致")));
        assertFalse(PortalServer.start().calls().stream().anyMatch(c -> c.contains("action=register")));
    }

    @Test
    public void phoneWithATrailingSpaceIsSentTrimmed() {
        fill("0977123456 ", "loan1357", "loan1357");
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("user_identity=10")), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("user_identity=10") && c.matches(".*[{ ]mobile=0977123456[,}].*")));
    }
}
