package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Installed apps (third-party only), version codes, and opening or installing a bundled APK. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, int versionCode, int flags) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = versionCode + ".0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = flags;
        File apk = File.createTempFile(pkg, ".apk");
        pi.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static boolean listed(List<Map<String, Object>> apps, String pkg) {
        for (Map<String, Object> m : apps) {
            if (pkg.equals(m.get(AppUtil.KEY_APP_PACKAGE_NAME))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thirdPartyAppsAreListedAndSystemAppsLeftOut() throws Exception {
        install("jp.naver.line.android", 7, 0);
        install("com.android.settings", 3, ApplicationInfo.FLAG_SYSTEM);

        assertTrue(listed(AppUtil.getInstalledApps(app), "jp.naver.line.android"));
        assertFalse(listed(AppUtil.getInstalledApps(app), "com.android.settings"));
        assertFalse(listed(AppUtil.getInstalledApps(app, Collections.singletonList("jp.naver.line.android")), "jp.naver.line.android"));
        assertFalse(AppUtil.getTheThirdPartyPackageName(app).contains("com.android.settings"));
        assertTrue(AppUtil.isInstallAppPackageName(app, "com.android.settings"));
        assertFalse(AppUtil.isInstallAppPackageName(app, "com.instagram.android"));
        assertEquals(7, AppUtil.getAppVersionCode(app, "jp.naver.line.android"));
        assertEquals(0, AppUtil.getAppVersionCode(app, "com.android.settings"));
    }

    @Test
    public void bundledApkOpensTheInstalledAppElseItsInstaller() throws Exception {
        install("jp.naver.line.android", 7, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttachApp.installApp(activity, "jp.naver.line.android", "jp.naver.line.android.Main", "line.apk");
        assertEquals("jp.naver.line.android.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This build bundles no assets/apk/ig.apk: the installer must not open on a missing file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AttachApp.installApp(activity, "com.instagram.android", "com.instagram.Main", "ig.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
