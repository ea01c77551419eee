package com.lanvavio.android.mortgage.ui.salesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** An adviser re-submits the real-name check (its data read back from the portal); a bad ID number is refused. */
@RunWith(RobolectricTestRunner.class)
public class MortgageSalesmanIdentityAuthenticateActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start().reset();
    }

    @After
    public void logout() {
        Session.logout();
    }

    @Test
    public void checkIsResubmittedAndAWrongIdNumberRefused() {
        Session.login("0933555666", "loan2468");
        // as MortgageSalesmanModifyAuthenticateActivity's identity row opens it
        MortgageSalesmanIdentityAuthenticateActivity a = Robolectric.buildActivity(MortgageSalesmanIdentityAuthenticateActivity.class,
                new Intent().putExtra("from", "modify")).setup().get();
        EditText id = a.findViewById(R.id.et_idcard);
        Screens.until(() -> "A123456789".equals(id.getText().toString()), 10);
        assertEquals("王大同", ((EditText) a.findViewById(R.id.et_name)).getText().toString());

        id.setText("A12345678");
        a.findViewById(R.id.bt_next).performClick();
        assertEquals("身分證字號格式錯誤", Session.toast());

        id.setText("A123456789");
        a.findViewById(R.id.bt_next).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MortgageSalesmanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("authenticate_success", next.getStringExtra("type"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/mortgage/realNameCheck") && c.contains("idCardNum=A123456789")));
    }
}
