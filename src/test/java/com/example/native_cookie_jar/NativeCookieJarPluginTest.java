package com.example.native_cookie_jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** The native_cookie_jar channel keeps cookies in the WebView's CookieManager. */
@RunWith(RobolectricTestRunner.class)
public class NativeCookieJarPluginTest {
    private static final String URL = "https://www.house-site.example/list";
    private final DartMessenger messenger = new DartMessenger();
    private MethodChannel dart;

    @Before
    public void attach() {
        new NativeCookieJarPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        dart = new MethodChannel(messenger, "native_cookie_jar");
    }

    private Object call(String method, Object args) {
        AtomicReference<Object> out = new AtomicReference<>("none");
        dart.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out.set(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                out.set("error " + code);
            }

            @Override
            public void notImplemented() {
                out.set("notImplemented");
            }
        });
        return out.get();
    }

    @Test
    public void savesLoadsAndClearsCookies() {
        Map<String, Object> response = new HashMap<>();
        response.put("url", URL);
        response.put("Set-Cookie", Arrays.asList("sid=abc", "city=1"));
        assertEquals(true, call("saveFromResponse", response));
        List<?> cookies = (List<?>) call("loadForRequest", URL);
        assertTrue(cookies.toString(), cookies.stream().map(c -> c.toString().trim()).anyMatch("sid=abc"::equals));
        assertTrue(cookies.toString(), cookies.stream().map(c -> c.toString().trim()).anyMatch("city=1"::equals));

        assertEquals(true, call("deleteAll", null));
        assertEquals(Collections.emptyList(), call("loadForRequest", URL));
        assertEquals("notImplemented", call("flush", null));
    }
}
