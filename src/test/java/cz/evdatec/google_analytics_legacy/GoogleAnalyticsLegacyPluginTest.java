package cz.evdatec.google_analytics_legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/** The GoogleAnalyticsApi channels answer through the legacy Analytics SDK. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsLegacyPluginTest {
    private final DartMessenger messenger = new DartMessenger();

    private Map<?, ?> send(String method, Object message) {
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.GoogleAnalyticsApi." + method, new StandardMessageCodec()).send(message, reply::set);
        return (Map<?, ?>) reply.get();
    }

    @Test
    public void answersTheChannels() {
        GoogleAnalyticsLegacyPlugin plugin = new GoogleAnalyticsLegacyPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        assertEquals(Collections.singletonMap("result", null), send("setDryRun", Collections.singletonMap("value", true)));
        assertEquals(Collections.singletonMap("value", true), send("isDryRunEnabled", null).get("result"));
        send("setAppOptOut", Collections.singletonMap("value", true));
        assertEquals(Collections.singletonMap("value", true), send("getAppOptOut", null).get("result"));

        Map<?, ?> tracker = (Map<?, ?>) send("newTracker", Collections.singletonMap("trackingId", "UA-591-1")).get("result");
        assertNotNull(plugin.getTracker(((Number) tracker.get("trackerId")).longValue()));
        Map<?, ?> error = (Map<?, ?>) send("newTracker", Collections.singletonMap("trackingId", "")).get("error");
        assertEquals("IllegalArgumentException", error.get("code"));
        assertNotNull(send("setDryRun", null).get("error"));
    }
}
