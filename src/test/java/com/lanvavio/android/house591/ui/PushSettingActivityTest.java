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

/** Push switches are read from the portal, kept on the device, sent back when leaving; the check tool opens. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static boolean called(String... parts) {
        return PortalServer.start().calls().stream().anyMatch(c -> c.contains("pushSwitch") && java.util.Arrays.stream(parts).allMatch(c::contains));
    }

    private static boolean requestsDone() {
        try {
            java.lang.reflect.Field f = com.lanvavio.android.house591.util.HttpHelper.class.getDeclaredField("threadPool");
            f.setAccessible(true);
            return ((java.util.concurrent.ThreadPoolExecutor) f.get(null)).getActiveCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void switchedOffNewsIsKeptAndSent() {
        PortalServer.start().reset();
        ActivityController<PushSettingActivity> controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
        PushSettingActivity a = controller.get();
        // the portal's answer sets the switches: let it land before one is changed
        Screens.until(() -> called("type=2") && requestsDone(), 15);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((CompoundButton) a.findViewById(R.id.sw_news)).setChecked(false);
        assertFalse(new SharedPreferencesUtil("PushMsMsgSetting", a).getBoolean("news", true));

        controller.pause().stop();
        Screens.until(() -> called("type=1", "news=0", "rentSale=1"), 15);

        a.findViewById(R.id.tv_notification_tools).performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 5);
    }
}
