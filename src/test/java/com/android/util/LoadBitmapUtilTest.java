package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.lanvavio.android.house591.Screens;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A network image is shown and kept in externalCacheDir/image; the next load reads the file. */
@RunWith(RobolectricTestRunner.class)
public class LoadBitmapUtilTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void imageComesFromTheNetworkThenFromTheCacheFile() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://images.example/community/3-1.jpg";
        ImageView first = new ImageView(app);
        assertEquals(LoadBitmapUtil.STATUS_7, new LoadBitmapUtil(app, first, url).displayImage());
        Screens.until(() -> first.getDrawable() != null, 10);
        assertTrue(new File(app.getExternalCacheDir(), "image/" + url.hashCode()).exists());

        ImageView second = new ImageView(app);
        assertEquals(LoadBitmapUtil.STATUS_5, new LoadBitmapUtil(app, second, url).displayImage());
        assertNotNull(second.getDrawable());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ImageView offline = new ImageView(app);
        assertEquals(LoadBitmapUtil.STATUS_2, new LoadBitmapUtil(app, offline, "https://images.example/news/1-1.jpg").displayImage());
        assertNull(offline.getDrawable());
    }
}
