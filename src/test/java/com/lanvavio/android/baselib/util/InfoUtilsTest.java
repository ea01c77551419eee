package com.lanvavio.android.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's version, screen size and User-Agent. */
@RunWith(RobolectricTestRunner.class)
public class InfoUtilsTest {

    @Test
    public void buildsTheUserAgent() throws Exception {
        InfoUtils info = InfoUtils.getInstance();
        PackageInfo pi = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(pi.versionName + "." + pi.versionCode, info.getVersion());
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, info.getSize());
        String prefix = "com.lanvavio.android/" + info.getVersion() + "/" + info.getSize() + "/Android/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/";
        String agent = info.getUserAgent();
        assertTrue(agent, agent.startsWith(prefix) && agent.length() > prefix.length());
        assertEquals(info.getAppId(), agent.substring(prefix.length()));
    }
}
