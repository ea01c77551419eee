package com.lanvavio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

/** Device info (MAC, Widevine id) and "exit app" over the tw591_native_service channels. */
@RunWith(RobolectricTestRunner.class)
public class Tw591NativeServicePluginTest {
    private static final String PREFIX = "dev.flutter.pigeon.tw591_native_service.";
    private final DartMessenger messenger = new DartMessenger();

    private List<?> send(String channel) {
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasicMessageChannel<>(messenger, PREFIX + channel, new StandardMessageCodec()).send(null, reply::set);
        return (List<?>) reply.get();
    }

    @Test
    public void answersDeviceInfoAndExitsTheApp() {
        Tw591NativeServicePlugin plugin = new Tw591NativeServicePlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        List<?> mac = send("TWNativeDeviceInfoService.getMacAddress");
        assertEquals(1, mac.size());
        assertTrue(mac.toString(), ((String) mac.get(0)).matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
        List<?> widevine = send("TWNativeDeviceInfoService.getWidevineId");
        assertTrue(widevine.toString(), widevine.size() == 1 && ((String) widevine.get(0)).matches("[0-9a-f]*"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            }
        });
        assertEquals(1, send("TWNativeExitService.exitApp").size());
        assertTrue(activity.isFinishing());
    }
}
