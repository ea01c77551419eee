package com.lanvavio.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A news article page (ARouter /newhouse/newsdetail): its counters, and a praise once per device. */
@RunWith(RobolectricTestRunner.class)
public class NewsHtmlActivityTest {

    @Before
    public void portal() {
        PortalServer.start().reset();
    }

    @Test
    public void showsTheCountersAndPraisesOnce() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsHtmlActivity.class)
                .putExtra("post_id", "9002").putExtra("url", "https://m.portal.example/v2/news/9002").putExtra("from", "hBrowseNews");
        NewsHtmlActivity a = Robolectric.buildActivity(NewsHtmlActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.tv_bottom_praise);
        Screens.until(() -> "55".contentEquals(praise.getText()), 15);
        assertEquals("9", ((TextView) a.findViewById(R.id.tv_bottom_share)).getText().toString());

        a.findViewById(R.id.ll_bottom_praise).performClick();
        Screens.until(() -> "56".contentEquals(praise.getText()), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("type=good") && c.contains("id=9002")));
        a.findViewById(R.id.ll_bottom_praise).performClick();
        assertEquals("已經點過讚了", Session.toast());
    }

    @Test
    public void aLinkToAnOutsideSiteGoesWithoutTheDeviceId() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsHtmlActivity.class)
                .putExtra("post_id", "9002").putExtra("url", "https://m.portal.example/v2/news/9002").putExtra("from", "hBrowseNews");
        WebView web = Robolectric.buildActivity(NewsHtmlActivity.class, i).setup().get().findViewById(R.id.wv_news_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=1");
        assertEquals("https://www.youtube.com/watch?v=1", shadowOf(web).getLastLoadedUrl());
    }
}
