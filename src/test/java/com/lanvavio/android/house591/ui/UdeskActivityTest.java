package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Customer service opens the chat page signed with the portal's signature. */
@RunWith(RobolectricTestRunner.class)
public class UdeskActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void opensTheChatPageWithTheSignature() {
        UdeskActivity a = Robolectric.buildActivity(UdeskActivity.class).setup().get();
        WebView web = a.findViewById(R.id.wv_web);
        Screens.until(() -> shadowOf(web).getLastLoadedUrl() != null, 15);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://chat-tenant.example/im_client/") && url.contains("&c_cf_device=android&url=https%3A%2F%2Fm.portal.example%2F"));
    }
}
