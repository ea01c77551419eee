package com.lanvavio.im.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvavio.im.app.IMApp;
import com.lanvavio.im.core.IMRequest;
import com.lanvavio.im.interfaces.OnProgressListener;
import com.lanvavio.im.util.ObjectValueUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanvavio.android.house591.Screens;

import portal.PortalServer;

/** A picture sent as multipart (token + picture) to the IM host, the answer read as the chat screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static String upload(String token) throws Exception {
        return upload(token, "room.jpg");
    }

    private static String upload(String token, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AtomicReference<String> result = new AtomicReference<>();
        IMRequest.INSTANCE.uploadImage(token, file, new OnProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean done) {
            }

            @Override
            public void onResult(String json) {
                result.set(json);
            }
        });
        Screens.until(() -> result.get() != null, 20);
        return result.get();
    }

    @Test
    public void uploadsThePictureToTheImHost() throws Exception {
        assertEquals("https://im.house-site.example", IMApp.INSTANCE.getCurrentIMHost());
        JSONObject json = ObjectValueUtil.INSTANCE.getJSONObject(upload("im-token"));
        assertEquals("200", ObjectValueUtil.INSTANCE.getJSONValue(json, "code"));
        String url = ObjectValueUtil.INSTANCE.getJSONValue(ObjectValueUtil.INSTANCE.getJSONObject(json, "data"), "img_url");
        assertTrue(url, url.endsWith("_room.jpg"));
    }

    /** The answer is read as UTF-8: a picture named in Chinese keeps its address. */
    @Test
    public void aPictureNamedInChineseKeepsItsAddress() throws Exception {
        JSONObject json = ObjectValueUtil.INSTANCE.getJSONObject(upload("im-token", "客廳.jpg"));
        String url = ObjectValueUtil.INSTANCE.getJSONValue(ObjectValueUtil.INSTANCE.getJSONObject(json, "data"), "img_url");
        assertTrue(url, url.endsWith("_客廳.jpg"));
    }

    @Test
    public void aRefusedUploadIsReported() throws Exception {
        assertEquals("4001", ObjectValueUtil.INSTANCE.getJSONValue(ObjectValueUtil.INSTANCE.getJSONObject(upload("")), "code"));
    }
}
