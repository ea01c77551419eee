package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.base.BaseApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Choosing a role, registering, then being logged in. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        PortalServer.start().reset();
        Session.logout();
    }

    @Test
    public void buyerRegistersWithTheSmsCodeAndIsLoggedIn() {
        UserRegisterActivity a = form("0955123456", "123456");
        Screens.until(a::isFinishing, 20);
        assertTrue(BaseApplication.getInstance().isHouseUserLogin());
        assertEquals("0955123456", BaseApplication.getInstance().getHouseUserInfo().getUserName());
        String calls = PortalServer.start().calls().toString();
        assertTrue(calls, calls.contains("action=getVerifyCode&type=reg&mobile=0955123456"));
        assertTrue(calls, calls.contains("user_identity=2"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void wrongSmsCodeShowsThePortalsMessage() {
        UserRegisterActivity a = form("0955123456", "654321");
        Screens.until(() -> Session.toast().contains("驗證碼錯誤"), 20);
        assertFalse(a.isFinishing());
        assertFalse(BaseApplication.getInstance().isHouseUserLogin());
    }

    private static UserRegisterChooseActivity choose;

    private static UserRegisterActivity form(String mobile, String code) {
        Intent login = new Intent().putExtra("fromActivityName", "UserLoginActivity");
        choose = Robolectric.buildActivity(UserRegisterChooseActivity.class, login).setup().get();
        choose.findViewById(R.id.btn_buyers).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));

        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        set(a, R.id.user_register_tel, mobile);
        a.findViewById(R.id.btn_get_confirm_code).performClick();
        Screens.until(() -> PortalServer.start().calls().toString().contains("getVerifyCode"), 15);
        set(a, R.id.user_register_confirm_code, code);
        set(a, R.id.new_pass_word, "secret12");
        set(a, R.id.new_again_pass_word, "secret12");
        set(a, R.id.user_register_name, "王小明");
        a.findViewById(R.id.btn_regist_mr).performClick();
        ((CheckBox) a.findViewById(R.id.user_register_cb)).setChecked(true);
        a.findViewById(R.id.user_regist_btn).performClick();
        return a;
    }

    private static void set(UserRegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
