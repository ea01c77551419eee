package com.lanvavio.android.house591.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.dialog.PostUpdateDialog;
import com.lanvavio.android.house591.ui.MoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The version check offers the portal's newer version with its log; the post prompt opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHeplerTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void offersTheNewerVersionAndTheStorePage() {
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        UpdateHepler.getUpdateHepler().checkAppUpdate(a, "more");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 15);
        CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", prompt.getTitleTv().getText().toString());
        assertTrue(prompt.getMessageTv().getText().toString().contains("新增實價地圖"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/api/app/updateApp") && c.contains("source=more")));
        prompt.getCancelBtn().performClick();

        new PostUpdateDialog(a).showDialog();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
    }
}
