package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import com.android.util.SharedPreferencesUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Job 28: push switches are read from the portal, kept on the device, sent back when leaving; the check tool opens. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static boolean called(String... parts) {
        return PortalServer.start().calls().stream().anyMatch(c -> c.contains("pushSwitch") && java.util.Arrays.stream(parts).allMatch(c::contains));
    }

    @Test
    public void switchedOffNewsIsKeptAndSent() {
        PortalServer.start().reset();
        ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
        PushSettingActivity a = controller.get();
        Screens.until(() -> called("type=2"), 15);
        ((CompoundButton) a.findViewById(R.id.sw_news)).setChecked(false);
        assertFalse(new SharedPreferencesUtil("PushMsMsgSetting", a).getBoolean("news", true));

        controller.pause().stop();
        Screens.until(() -> called("type=1", "news=0", "rentSale=1"), 15);

        a.findViewById(R.id.tv_notification_tools).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5);
    }
}
