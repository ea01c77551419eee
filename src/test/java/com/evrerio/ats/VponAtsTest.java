package com.evrerio.ats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvavio.android.house591.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The install event is posted to the tracker url and its status reported; no status is a failure, no url a warning. */
@RunWith(RobolectricTestRunner.class)
public class VponAtsTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void postsTheEventAndReportsTheOutcome() {
        List<String> results = new ArrayList<>();
        VponAtsListener listener = new VponAtsListener() {
            @Override
            public void onVponAtsSuccess(String status) {
                results.add("success " + status);
            }

            @Override
            public void onVponAtsFail(String status) {
                results.add("fail " + status);
            }

            @Override
            public void onVponAtsWarning(String warning) {
                results.add("warning");
            }
        };
        new VponAts(RuntimeEnvironment.getApplication(), "https://ads.example/ats/track?app=591", listener).tracker();
        Screens.until(() -> !results.isEmpty(), 20);
        assertEquals("[success 1]", results.toString());
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.startsWith("POST ads.example/ats/track?app=591&method=Install")
                && c.contains("package=" + RuntimeEnvironment.getApplication().getPackageName())));

        new VponAts(RuntimeEnvironment.getApplication(), "https://ads.example/ats/none", listener).tracker();
        Screens.until(() -> results.size() == 2, 20);
        assertEquals("fail -1002", results.get(1));

        new VponAts(RuntimeEnvironment.getApplication(), "", listener).tracker();
        assertEquals("warning", results.get(2));
    }
}
