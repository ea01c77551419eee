package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interior-design web page; its Facebook share link goes to the Facebook app when there is one. */
@RunWith(RobolectricTestRunner.class)
public class Decoration100ActivityTest {

    @Test
    public void showsTheDesignSiteAndHandsItsShareLinkToFacebook() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Decoration100Activity.class)
                .putExtra("jump_url", "https://m.decor.example/?from=android").putExtra("title", "100裝潢網");
        Decoration100Activity a = Robolectric.buildActivity(Decoration100Activity.class, in).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://m.decor.example/?from=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(Screens.shown(a).contains("100裝潢網"));

        String share = "https://www.facebook.com/sharer/sharer.php?u=https://m.decor.example/works/1";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share);
        assertEquals(share, shadowOf(web).getLastLoadedUrl()); // no Facebook app: the web sharer

        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(fb);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://m.decor.example/works/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
