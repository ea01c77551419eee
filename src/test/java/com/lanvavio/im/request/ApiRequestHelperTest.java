package com.lanvavio.im.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** IM GET/POST on the AsyncTask pool, the answer handed back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestHelperTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void postsTheFormAndHandsBackTheAnswer() {
        HashMap<String, String> form = new HashMap<>();
        form.put("token", "t1");
        AtomicReference<String> answer = new AtomicReference<>();
        ApiRequestHelper.Companion.getInstance().doPost("https://im.house-site.example/api/im/getIMUser", form, answer::set);
        Screens.until(() -> answer.get() != null, 20);
        assertTrue(answer.get(), answer.get().contains("\"is_new\":\"1\""));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.startsWith("POST im.house-site.example/api/im/getIMUser") && c.contains("token=t1")));
    }

    @Test
    public void aFailedRequestGivesNull() {
        AtomicReference<String> answer = new AtomicReference<>("-");
        ApiRequestHelper.Companion.getInstance().doGet("https://im.house-site.example/api/none", json -> answer.set(json));
        Screens.until(() -> !"-".equals(answer.get()), 20);
        assertNull(answer.get());
    }

    @Test
    public void versionIsAppendedForTheTaskListener() {
        AtomicReference<String> seen = new AtomicReference<>();
        ApiRequestHelper.Companion.getInstance().doGet("https://im.house-site.example/x?a=1", "7", new OnAsyncTaskCallbackListener() {
            @Override
            public String doInBackground(String url, HashMap<String, String> paramsMap) {
                return url;
            }

            @Override
            public void onPostExecute(String result) {
                seen.set(result);
            }
        });
        Screens.until(() -> seen.get() != null, 20);
        assertEquals("https://im.house-site.example/x?a=1&version=7", seen.get());
    }
}
