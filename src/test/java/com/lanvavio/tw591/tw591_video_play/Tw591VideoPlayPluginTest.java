package com.lanvavio.tw591.tw591_video_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvavio.android.house591.Screens;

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

/** Job 136: a video address handed to the player goes through the local cache, which fetches it. */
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

    @Test
    public void convertsThroughTheCache() {
        DartMessenger messenger = new DartMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
        Tw591VideoPlayPlugin plugin = new Tw591VideoPlayPlugin();
        plugin.onAttachedToEngine(binding);
        assertEquals(Collections.singletonList(null), send(messenger, "setup", Collections.singletonMap("Referer", "https://www.house-site.example"), null));
        String url = "https://video.rental.example/v/room-7.mp4";
        List<?> reply = send(messenger, "convertToCacheProxyUrl", url);
        assertEquals(1, reply.size());
        assertTrue(reply.toString(), ((String) reply.get(0)).endsWith("room-7.mp4"));
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v/room-7.mp4")), 20);
        plugin.onDetachedFromEngine(binding);
    }
}
