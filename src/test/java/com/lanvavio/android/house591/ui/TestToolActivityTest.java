package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Test tools from More — dev mode needs the debug environment, then registers the host with the portal. */
@RunWith(RobolectricTestRunner.class)
public class TestToolActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void devModeNeedsDebugFirstThenRegistersTheHost() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_test_tool).performClick();
        assertEquals(TestToolActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        TestToolActivity a = Robolectric.buildActivity(TestToolActivity.class).setup().get();
        Switch dev = a.findViewById(R.id.sw_dev);
        dev.setChecked(true);
        assertEquals("請先切換至debug環境", Session.toast());
        assertFalse(dev.isChecked());

        a.findViewById(R.id.bt_change_debug).performClick();
        assertEquals("Debug", ((Button) a.findViewById(R.id.bt_change_debug)).getText().toString());
        dev.setChecked(true);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_edit)).setText("dev-host");
        ask.findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> "切換dev成功".equals(Session.toast()), 15);
        assertTrue(dev.isChecked());
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("androidFeedback") && c.contains("dev-host")));
        a.findViewById(R.id.bt_change_debug).performClick(); // back online for the other tests
    }
}
