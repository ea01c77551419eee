package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.util.SharedPreferencesUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.SplashAdBean;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.view.RoundAngleButton;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The start screen, its start-up ad and where it goes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        PortalServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstStartOpensMainAndKeepsTheAdThatTheNextStartsShowAndOpen() {
        // the questionnaire was answered today
        ACache.get(app).put("collect_identity_cache", "collect_identity_cache", 3600);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferencesUtil ads = new SharedPreferencesUtil("start_ad", app);

        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.iv_jump).getVisibility());
        Screens.until(() -> shadowOf(first).peekNextStartedActivity() != null && ads.getInt(today) > 0, 15);
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFirstEnter", false));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RoundAngleButton skip = second.findViewById(R.id.iv_jump);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("3跳過", skip.getText().toString());
        skip.performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFirstEnter", true));
        assertTrue(second.isFinishing());

        // tapping the ad opens what it advertises (portal-data.json: the splash ad of new-house project 3001)
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        third.findViewById(R.id.v_video).performClick();
        Intent ad = shadowOf(third).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("3001", ad.getStringExtra("post_id"));
    }

    @Test
    public void fetchedImageAdKeepsTheNewImageFlagThePortalSends() {
        ACache.get(app).put("collect_identity_cache", "collect_identity_cache", 3600);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferencesUtil ads = new SharedPreferencesUtil("start_ad", app);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.until(() -> ads.getInt(today) > 0, 15);
        // the portal marks its splash image ads is_new_img=1 (scaled to the screen width when shown)
        assertEquals("1", ((SplashAdBean) ads.getObject(today + "1")).getIs_new_img());
    }

    @Test
    public void storedAdWithoutATypeStillMovesOnToMain() {
        ACache.get(app).put("collect_identity_cache", "collect_identity_cache", 3600);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferencesUtil ads = new SharedPreferencesUtil("start_ad", app);
        SplashAdBean ad = new SplashAdBean();
        ad.setId("9001");
        ad.setType("");
        ad.setUrl_type("browser");
        ads.setObject(ad, today + "1");
        ads.setInt(today, 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portalAskingForTheQuestionnaireOpensItInsteadOfMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the portal's answer is awaited before the splash's own clock moves on
        Field show = SplashActivity.class.getDeclaredField("isShowHtml");
        show.setAccessible(true);
        long end = System.currentTimeMillis() + Screens.LIMIT * 1000L;
        while (!show.getBoolean(splash) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsInfoCollectActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("jump", true));
    }
}
