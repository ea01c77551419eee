package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the house map needs the Google Maps app; without it (as here) the screen asks to install it, "later" closes it. */
@RunWith(RobolectricTestRunner.class)
public class HouseMapActivityTest {

    @Test
    public void withoutGoogleMapsTheInstallPromptIsShownAndLaterCloses() {
        HouseMapActivity a = Robolectric.buildActivity(HouseMapActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("使用地圖功能需安裝Google Maps"));
        ask.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
