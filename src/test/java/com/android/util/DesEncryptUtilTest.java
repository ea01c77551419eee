package com.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DesEncryptUtilTest {

    @Test
    public void rawResourceDecryptsToWhatWasEncrypted() {
        final byte[] encrypted = DesEncryptUtil.desCryptoText("rent 10000 sale 2500".getBytes());
        Context app = RuntimeEnvironment.getApplication();
        final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(encrypted);
            }
        };
        Context ctx = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        assertEquals("rent 10000 sale 2500", DesEncryptUtil.getTextContent(ctx, 1));
    }
}
