package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.util.CheckDoubleClick;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Logging in with account and password, and staying logged in; the Facebook button opens Facebook's login. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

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
    public void rightPasswordKeepsTheSessionAndReturnsToTheCaller() throws Exception {
        UserLoginActivity a = login("0912345678", "test1234");
        Screens.until(a::isFinishing, 15);
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(toast().contains("帳號登入成功！"));
        BaseApplication app = BaseApplication.getInstance();
        assertTrue(app.isHouseUserLogin());
        assertEquals("0912345678", app.getHouseUserInfo().getUserName());
        assertFalse(app.getHouseUserInfo().getAccessToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsThePortalsMessageAndStays() throws Exception {
        UserLoginActivity a = login("0912345678", "nottheone");
        Screens.until(() -> ShadowToast.getLatestToast() != null, 15);
        assertTrue(toast().contains("用戶密碼不正確"));
        assertFalse(a.isFinishing());
        assertFalse(BaseApplication.getInstance().isHouseUserLogin());
    }

    @Test
    public void facebookButtonOpensFacebooksLogin() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        a.findViewById(R.id.fb_login).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static UserLoginActivity login(String account, String password) throws Exception {
        // CheckDoubleClick keeps the last click's wall-clock time in a static field: an earlier test's click must not count
        Field last = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_name)).setText(account);
        ((EditText) a.findViewById(R.id.pass_word)).setText(password);
        a.findViewById(R.id.user_login_btn).performClick();
        return a;
    }

    private static String toast() {
        return Screens.texts(ShadowToast.getLatestToast().getView()).toString();
    }
}
