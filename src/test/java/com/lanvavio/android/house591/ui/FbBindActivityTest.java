package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

import portal.PortalServer;

/** A Facebook login without a linked account binds the Facebook id to a phone's account and logs in. */
@RunWith(RobolectricTestRunner.class)
public class FbBindActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        Session.logout();
        PortalServer.start().reset();
    }

    private static FbBindActivity fill(String code) {
        // as UserLoginActivity starts it on "nofacebookbind"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbBindActivity.class).putExtra("fbUserId", "fb-7");
        FbBindActivity activity = Robolectric.buildActivity(FbBindActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cet_phone)).setText("0912345678");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        return activity;
    }

    @Test
    public void bindLinksTheFacebookIdAndLogsIn() {
        FbBindActivity activity = fill("123456");
        TextView getCode = activity.findViewById(R.id.tv_getcode);
        getCode.performClick();
        Screens.until(() -> getCode.getText().toString().startsWith("已發送("), 10);

        assertEquals("1", activity.findViewById(R.id.bt_bind).getTag());
        activity.findViewById(R.id.bt_bind).performClick();
        Screens.until(activity::isFinishing, 15);
        assertEquals("1001", BaseApplication.getInstance().getHouseUserInfo().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("fbId=fb-7")));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        FbBindActivity activity = fill("654321");
        activity.findViewById(R.id.bt_bind).performClick();
        TextView error = activity.findViewById(R.id.tv_code_error);
        Screens.until(() -> error.getVisibility() == View.VISIBLE, 10);
        assertEquals("驗證碼錯誤", error.getText().toString());
        assertFalse(BaseApplication.getInstance().isHouseUserLogin());
    }
}
