package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app_open_url path goes through ARouter (tables loaded by ARouter.init) to its activity. */
@RunWith(RobolectricTestRunner.class)
public class ARouterFilterActivityTest {

    private static Intent open(String url) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ARouterFilterActivity.class)
                .putExtra("app_open_url", url).putExtra("from", "push");
        ARouterFilterActivity a = Robolectric.buildActivity(ARouterFilterActivity.class, in).create().get();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pathOpensItsActivityWithTheQueryAsExtras() {
        Intent next = open("/sale/detail?post_id=S123&type=2");
        assertEquals(SaleHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S123", next.getStringExtra("post_id"));
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("push", next.getStringExtra("from"));
    }

    @Test
    public void everyRouteOfTheTablesOpensItsActivity() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$app().loadInto(groups);
        Map<String, RouteMeta> atlas = new HashMap<>();
        for (Class<? extends IRouteGroup> g : groups.values()) {
            g.newInstance().loadInto(atlas);
        }
        for (Map.Entry<String, RouteMeta> route : atlas.entrySet()) {
            assertEquals(route.getKey(), route.getValue().getDestination().getName(),
                    open(route.getKey()).getComponent().getClassName());
        }
    }

    @Test
    public void unknownPathFallsBackToMainAndWebAddressToWebPage() {
        assertEquals(MainActivity.class.getName(), open("/nothing/here").getComponent().getClassName());
        Intent web = open("https://www.house-site.example/news/1");
        assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.house-site.example/news/1", web.getStringExtra("url"));
    }

    @Test
    public void webPageGivesTheSessionCookiesOnlyToThePortal() {
        Robolectric.buildActivity(HtmlActivity.class, open("https://www.youtube.com/watch?v=1")).setup();
        Robolectric.buildActivity(HtmlActivity.class, open("https://www.house-site.example/news/1")).setup();
        assertNull(CookieManager.getInstance().getCookie("https://www.youtube.com/watch?v=1"));
        assertTrue(CookieManager.getInstance().getCookie("https://www.house-site.example/news/1").contains("access_token="));
    }

    @Test
    public void onlyThePortalsWebPagesGetTheAppBridge() {
        HtmlActivity outside = Robolectric.buildActivity(HtmlActivity.class, open("https://www.youtube.com/watch?v=1")).setup().get();
        HtmlActivity portal = Robolectric.buildActivity(HtmlActivity.class, open("https://www.house-site.example/news/1")).setup().get();
        assertNull(shadowOf((WebView) outside.findViewById(R.id.html_webview)).getJavascriptInterface("AppModel"));
        assertNotNull(shadowOf((WebView) portal.findViewById(R.id.html_webview)).getJavascriptInterface("AppModel"));
    }

    @Test
    public void pageGetsTheLastCityOnTheUiThread() throws Exception {
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, open("https://www.house-site.example/news/1")).setup().get();
        Thread[] loadedOn = {null};
        WebView web = new WebView(page) {
            @Override
            public void loadUrl(String url) {
                loadedOn[0] = Thread.currentThread();
            }
        };
        Thread bridge = new Thread(() -> new JavaScriptinterface(page, web, "").appGetInformation(""));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), loadedOn[0]);
    }
}
