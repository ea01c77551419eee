package com.lanvavio.android.baselib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.plus.pattern.NewHousePlusPatternActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * An MVP screen sets its layout, builds its presenter and loads through it bound to the screen's
 * lifecycle, and the screen shows what it got (a page per layout); the loading overlay covers the content and
 * goes again.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void presenterLoadsAndLoadingOverlayComesAndGoes() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewHousePlusPatternActivity.class).putExtra("post_id", "3001");
        NewHousePlusPatternActivity screen = Robolectric.buildActivity(NewHousePlusPatternActivity.class, in).setup().get();
        assertSame(screen, screen.getBaseActivity());
        Screens.until(() -> !screen.getMBannerView().isEmpty(), 20);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v1/housing/layout?id=3001")));
        assertEquals("1/" + screen.getMBannerView().size(), ((TextView) screen.findViewById(R.id.tv_photo_count)).getText().toString());

        FrameLayout content = screen.findViewById(android.R.id.content);
        int children = content.getChildCount();
        screen.showLoading();
        screen.showLoading();
        assertEquals(children + 1, content.getChildCount());
        assertTrue(Screens.shown(screen).contains("載入中…"));
        screen.hideLoading();
        assertEquals(children, content.getChildCount());
        assertNull(screen.findViewById(R.id.ll_progress));
        screen.hideLoading();
    }
}
