package com.lanvavio.plugin.share;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvavio.android.house591.Screens;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import portal.PortalServer;

/** Text shared to LINE through its picker, a link to Facebook through its share screen, a picture that can't be loaded reported as an error, and a loaded one sent to Instagram. */
@RunWith(RobolectricTestRunner.class)
public class TWShareServiceTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void sharesToLineAndReportsAFailedPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.versionCode = 110110400;
        Shadows.shadowOf(activity.getPackageManager()).installPackage(line);
        TWShareService.Companion.init(activity);

        new TWShareService().lineTextShare("信義區兩房 https://www.house-site.example/rent/1");
        Screens.until(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, 5);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.linecorp.line.share.common.view.FullPickerLaunchActivity", intent.getComponent().getClassName());
        assertEquals("信義區兩房 https://www.house-site.example/rent/1", intent.getStringExtra(Intent.EXTRA_TEXT));

        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install on a phone
        new TWShareService().facebookLinkShare("https://www.house-site.example/rent/1", r -> { });
        assertEquals("com.facebook.FacebookActivity", Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AtomicReference<String> result = new AtomicReference<>();
        new TWShareService().instagramShare("https://www.house-site.example/no-such-picture", result::set);
        Screens.until(() -> result.get() != null, 20);
        assertEquals("{\"type\":\"share_instagram\",\"result\":\"error\"}", result.get());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(instagram);
        result.set(null);
        new TWShareService().instagramShare("https://images.example/house/1001-1.jpg", result::set);
        Screens.until(() -> result.get() != null, 20);
        assertEquals("{\"type\":\"share_instagram\",\"result\":\"success\"}", result.get());
        intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.instagram.android", intent.getPackage());
    }
}
