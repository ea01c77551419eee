package com.lanvavio.tw591.tw591_video_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import portal.PortalServer;

/** A video address becomes the local cache proxy's, which fetches the video once with the set headers and serves it. */
@RunWith(RobolectricTestRunner.class)
public class Tw591VideoPlayPluginTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static List<?> send(DartMessenger messenger, String method, Object... args) {
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.TW591VideoPlayHostApi." + method, new StandardMessageCodec())
                .send(new ArrayList<>(Arrays.asList(args)), reply::set);
        return (List<?>) reply.get();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void convertsThroughTheCache() throws Exception {
        DartMessenger messenger = new DartMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
        Tw591VideoPlayPlugin plugin = new Tw591VideoPlayPlugin();
        plugin.onAttachedToEngine(binding);
        assertEquals(Collections.singletonList(null), send(messenger, "setup", Collections.singletonMap("Referer", "https://www.house-site.example"), null));
        String url = "https://video.rental.example/v/h2001.m3u8"; // house 2001's video
        String proxy = (String) send(messenger, "convertToCacheProxyUrl", url).get(0);
        assertTrue(proxy, proxy.startsWith("http://127.0.0.1:"));
        PortalServer.start().reset();
        for (int i = 0; i < 2; i++) { // the second time from the cache
            assertTrue(read(proxy).startsWith("#EXTM3U"));
        }
        assertEquals(1, PortalServer.start().calls().stream().filter(c -> c.contains("/v/h2001.m3u8 referer=https://www.house-site.example")).count());
        plugin.onDetachedFromEngine(binding);
    }
}
