package com.lanvavio.android.house591.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Send feedback — the input checks, then the portal keeps it and the screen thanks the user. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void sendsTheFeedbackOnceFilledAndAgreed() {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.bt_send).performClick();
        assertEquals("請填寫帳號和反饋內容！", Session.toast());
        ((EditText) a.findViewById(R.id.contact)).setText("user@mail.example");
        ((EditText) a.findViewById(R.id.content)).setText("地圖找屋很好用");
        a.findViewById(R.id.bt_send).performClick();
        assertEquals("請勾選隱私權聲明！", Session.toast());

        ((CheckBox) a.findViewById(R.id.is_agree_cb)).setChecked(true);
        a.findViewById(R.id.bt_send).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 15);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("訊息提交成功，非常感謝您的反饋！"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("androidFeedback")));
    }
}
