package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** writeLog keeps the latest text in LogUtil/<name>.txt; the logcat methods print nothing while isDebug is off. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void writeLogKeepsTheLatestTextAndLogcatStaysQuiet() throws Exception {
        LogUtil.writeLog("update", "first");
        LogUtil.writeLog("update", "https://www.house-site.example/api.php?action=update");
        File f = new File(Environment.getExternalStorageDirectory(), "LogUtil/update.txt");
        assertEquals("https://www.house-site.example/api.php?action=update", new String(Files.readAllBytes(f.toPath())));

        ShadowLog.clear();
        LogUtil.E(RuntimeEnvironment.getApplication(), "注册GCM_ID x");
        LogUtil.E(null, "注册GCM_ID x");
        assertTrue(ShadowLog.getLogsForTag("LogUtil").isEmpty());
    }
}
