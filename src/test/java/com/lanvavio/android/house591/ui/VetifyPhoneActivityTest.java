package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** A login from a new device verifies the phone by SMS code, binds the device, then logs in. */
@RunWith(RobolectricTestRunner.class)
public class VetifyPhoneActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static VetifyPhoneActivity open() {
        // as UserLoginActivity starts it when the portal asks for the phone
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VetifyPhoneActivity.class)
                .putExtra("mobile", "0912345678").putExtra("password", "test1234").putExtra("isPassWordRemeber", "1");
        return Robolectric.buildActivity(VetifyPhoneActivity.class, intent).setup().get();
    }

    @Before
    public void loggedOut() {
        Session.logout();
    }

    @Test
    public void codeSentThenDeviceBoundAndUserLoggedIn() {
        VetifyPhoneActivity activity = open();
        Button send = activity.findViewById(R.id.bt_sendcode);
        send.performClick();
        Screens.until(() -> send.getText().toString().endsWith("s後重新獲取"), 10);
        assertEquals("驗證碼已發送", Session.toast());

        ((EditText) activity.findViewById(R.id.et_code)).setText("123456");
        activity.findViewById(R.id.bt_sure).performClick();
        Screens.until(activity::isFinishing, 15);
        assertTrue(BaseApplication.getInstance().isHouseUserLogin());
        assertEquals("1001", BaseApplication.getInstance().getHouseUserInfo().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSendKeepsTheButtonForAnotherTry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VetifyPhoneActivity.class)
                .putExtra("mobile", "0987654321").putExtra("password", "test1234").putExtra("isPassWordRemeber", "1");
        VetifyPhoneActivity activity = Robolectric.buildActivity(VetifyPhoneActivity.class, intent).setup().get();
        Button send = activity.findViewById(R.id.bt_sendcode);
        send.performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10); // the portal answers 帳號不存在
        assertTrue(send.isClickable());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStays() {
        VetifyPhoneActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_code)).setText("999999");
        activity.findViewById(R.id.bt_sure).performClick();
        Screens.until(() -> Session.toast().contains("驗證碼錯誤"), 10);
        assertFalse(activity.isFinishing());
        assertFalse(BaseApplication.getInstance().isHouseUserLogin());
    }
}
