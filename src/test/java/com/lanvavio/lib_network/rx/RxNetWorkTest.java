package com.lanvavio.lib_network.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvavio.lib_network.common.ApiClient;
import com.lanvavio.lib_network.interceptor.DownloadInterceptor;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A download is written to the given file while the listener hears its progress up to 1. */
@RunWith(RobolectricTestRunner.class)
public class RxNetWorkTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() {
        Application app = RuntimeEnvironment.getApplication();
        float[] progress = {0};
        long[] total = {0};
        ApiClient client = new ApiClient.Builder(app).baseUrl("https://images.example/")
                .addInterceptor(new DownloadInterceptor((p, t) -> {
                    progress[0] = p;
                    total[0] = t;
                })).build();
        File target = new File(app.getCacheDir(), "photo.jpg");
        File got = new RxNetWork(client).download("https://images.example/community/3-1.jpg", target).blockingFirst();
        assertEquals(target, got);
        assertTrue(target.length() > 0);
        assertEquals(target.length(), total[0]);
        assertEquals(1f, progress[0], 0.0001f);
    }
}
