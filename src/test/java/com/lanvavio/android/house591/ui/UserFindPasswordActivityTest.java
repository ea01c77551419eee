package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Setting a new password with an SMS code, then being logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class UserFindPasswordActivityTest {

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
    public void codeAndNewPasswordResetItAndLogIn() {
        UserFindPasswordActivity a = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        set(a, R.id.user_find_tel, "0912345678");
        a.findViewById(R.id.btn_get_confirm_code).performClick();
        Screens.until(() -> PortalServer.start().calls().toString().contains("action=getVerifyCode&type=findpwd&mobile=0912345678"), 15);
        set(a, R.id.user_find_confirm_code, "123456");
        set(a, R.id.new_pass_word, "newpass1");
        set(a, R.id.again_new_pass_word, "newpass1");
        a.findViewById(R.id.user_find_pass_confirm_btn).performClick();
        Screens.until(a::isFinishing, 15);
        assertTrue(BaseApplication.getInstance().isHouseUserLogin());
        assertTrue(PortalServer.start().calls().toString().contains("action=modifyPwd&mobile=0912345678&code=123456&user_pwd=newpass1"));
    }

    @Test
    public void differentRepeatedPasswordIsRefusedBeforeAnyRequest() {
        UserFindPasswordActivity a = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        set(a, R.id.user_find_tel, "0912345678");
        set(a, R.id.user_find_confirm_code, "123456");
        set(a, R.id.new_pass_word, "newpass1");
        set(a, R.id.again_new_pass_word, "newpass2");
        a.findViewById(R.id.user_find_pass_confirm_btn).performClick();
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("您兩次輸入的密碼不一致,請重新輸入"));
        assertFalse(PortalServer.start().calls().toString().contains("modifyPwd"));
        assertFalse(a.isFinishing());
    }

    private static void set(UserFindPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
