package com.lanvavio.android.house591.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.ui.MoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Sharing an article by copying its link, which the portal counts as a share; calling a contact. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void copiesTheArticleLinkAndCountsTheShare() {
        PortalServer.start().reset();
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ShareDialog share = new ShareDialog(a, "news", "雙北房價連續十二個月上漲", "", "", "https://m.portal.example/news/9001?id=9001");
        share.setArticle_id("9001");
        String[] counted = {null};
        share.setShareNumListener((type, num) -> counted[0] = type + ":" + num);
        share.showDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_copy).performClick();
        assertEquals("複製成功", Session.toast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.portal.example/news/9001?id=9001&s=xwac", clip.getText().toString());
        Screens.until(() -> counted[0] != null, 15);
        assertEquals("share:13", counted[0]);
    }

    @Test
    public void phoneSheetDialsTheExtensionWithAPause() {
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        new PhoneDialog(a, "陳小姐", "0912345678", "02-2345678,12").showDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView office = sheet.findViewById(R.id.importt);
        assertEquals("02-2345678轉12", office.getText().toString());
        office.performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-2345678,12", dial.getDataString());
    }
}
