package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.widget.PlayVideoActivity;
import com.lanvavio.android.sale.bean.PhotoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import portal.PortalServer;

/** Full-screen photos — the counter follows the pages, given or loaded from a community album. */
@RunWith(RobolectricTestRunner.class)
public class FullImageViewActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void countsThePhotosGivenAndFollowsTheSwipe() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FullImageViewActivity.class).putExtra("position", 1)
                .putStringArrayListExtra("photo_list", new ArrayList<>(Arrays.asList("https://img.portal.example/1.jpg",
                        "https://img.portal.example/2.jpg", "https://img.portal.example/3.jpg")));
        FullImageViewActivity a = Robolectric.buildActivity(FullImageViewActivity.class, in).setup().get();
        assertTrue(Screens.shown(a).toString(), Screens.shown(a).containsAll(Arrays.asList("2", "/3")));
        ((ViewPager) a.findViewById(R.id.pager_full)).setCurrentItem(2);
        assertTrue(Screens.shown(a).contains("3"));
    }

    @Test
    public void loadsACommunityAlbumCategory() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FullImageViewActivity.class).putExtra("cid", "501").putExtra("cate_id", "2");
        FullImageViewActivity a = Robolectric.buildActivity(FullImageViewActivity.class, in).setup().get();
        Screens.until(() -> Screens.shown(a).contains("/1"), 15);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager_full)).getAdapter().getCount());
    }

    @Test
    public void aVideoPhotoPlaysInThePlayerPage() {
        PhotoBean video = new PhotoBean();
        video.setVideo("https://video.portal.example/2001.mp4");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FullImageViewActivity.class)
                .putStringArrayListExtra("photo_list", new ArrayList<>(Arrays.asList("https://img.portal.example/2001.jpg")))
                .putExtra("photoBeanList", new ArrayList<>(Arrays.asList(video)));
        FullImageViewActivity a = Robolectric.buildActivity(FullImageViewActivity.class, in).setup().get();
        a.findViewById(R.id.image).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("https://video.portal.example/2001.mp4", play.getStringExtra("video_url"));

        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        String page = shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("/v2/housing/video?") && page.contains("url=https://video.portal.example/2001.mp4"));
    }
}
