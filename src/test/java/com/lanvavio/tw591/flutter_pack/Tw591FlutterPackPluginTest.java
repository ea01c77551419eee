package com.lanvavio.tw591.flutter_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** The tw591_flutter_pack queries, and Flutter started from a downloaded libapp.so. */
@RunWith(RobolectricTestRunner.class)
public class Tw591FlutterPackPluginTest {

    private static Object call(MethodChannel dart, String method) {
        AtomicReference<Object> out = new AtomicReference<>();
        dart.invokeMethod(method, null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out.set(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                out.set("error");
            }

            @Override
            public void notImplemented() {
                out.set("notImplemented");
            }
        });
        return out.get();
    }

    @Test
    public void answersThePackQueries() {
        DartMessenger messenger = new DartMessenger();
        new Tw591FlutterPackPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        MethodChannel dart = new MethodChannel(messenger, "tw591_flutter_pack");
        assertEquals("hot/lib/libapp.so", call(dart, "getMainBundlePath"));
        assertEquals(Collections.singletonMap("id", "0"), call(dart, "flutterAppBundleDataIfDownload"));
        assertTrue(((String) call(dart, "supportedABI")).matches("\\[\"[^\"]+\"(,\"[^\"]+\")*]"));
        assertTrue(((String) call(dart, "getPlatformVersion")).startsWith("Android "));
        assertEquals("notImplemented", call(dart, "other"));
    }

    @Test
    public void loadsTheDownloadedLibraryOnlyWhenPresent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlutterInjector.reset();
        TWFlutterLoader.Companion.activation(context);
        assertFalse(FlutterInjector.instance().flutterLoader() instanceof TWFlutterLoader);

        File so = new File(context.getFilesDir(), "hot/lib/libapp.so");
        File version = new File(context.getFilesDir(), "hot/version/content.json");
        so.getParentFile().mkdirs();
        version.getParentFile().mkdirs();
        Files.write(so.toPath(), new byte[]{0});
        Files.write(version.toPath(), "{\"id\":\"3\"}".getBytes());
        FlutterInjector.reset();
        TWFlutterLoader.Companion.activation(context);
        FlutterLoader loader = FlutterInjector.instance().flutterLoader();
        assertTrue(loader instanceof TWFlutterLoader);
        loader.ensureInitializationComplete(context, null);
        Field info = FlutterLoader.class.getDeclaredField("flutterApplicationInfo");
        info.setAccessible(true);
        assertEquals(so.getAbsolutePath(), ((FlutterApplicationInfo) info.get(loader)).aotSharedLibraryName);
        FlutterInjector.reset();
    }
}
