package com.lanvavio.android.baselib.util;

import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A device-statistics event reaches the portal. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsDeviceUtilsTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void postsTheEvent() {
        StatisticsDeviceUtils.statisticsDevice(RuntimeEnvironment.getApplication(), "push_open");
        Screens.until(() -> PortalServer.start().calls().stream()
                .anyMatch(c -> c.startsWith("POST ") && c.contains("/api/app/activeDeviceCount") && c.contains("statistics=push_open")), 20);
    }
}
