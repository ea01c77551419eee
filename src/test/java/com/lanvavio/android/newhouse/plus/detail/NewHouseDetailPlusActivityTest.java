package com.lanvavio.android.newhouse.plus.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Job 50: the "Plus" project detail (ARouter /newhouse/housingdetailplus); a classic project goes on to the classic detail.
 * Job 56: its call button asks the sales office to call back (free call, with the SMS code).
 */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailPlusActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewHouseDetailPlusActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusActivity.class)
                .putExtra("post_id", id).putExtra("from", "list");
        return Robolectric.buildActivity(NewHouseDetailPlusActivity.class, i).setup().get();
    }

    @Test
    public void plusProjectShowsItsDetail() {
        NewHouseDetailPlusActivity a = open("3001");
        Screens.until(() -> Screens.shown(a).contains("大安森林苑"), 20);
    }

    @Test
    public void classicProjectOpensTheClassicDetail() {
        NewHouseDetailPlusActivity a = open("3003");
        Screens.until(() -> a.isFinishing(), 15);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3003", next.getStringExtra("post_id"));
    }

    @Test
    public void callButtonPlacesAFreeCallWithTheSmsCode() {
        NewHouseDetailPlusActivity a = open("3001");
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v1/housing/contacts") && c.contains("3001")), 20);
        Screens.until(() -> {
            a.findViewById(R.id.callPhoneButton).performClick();
            return ShadowDialog.getLatestDialog() != null;
        }, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText("0912345678");
        form.findViewById(R.id.rab_verify).performClick();
        Screens.until(() -> Session.toast().startsWith("發送成功"), 15);
        ((EditText) form.findViewById(R.id.et_verify)).setText("123456");
        ((CheckBox) form.findViewById(R.id.cb_read_agree)).setChecked(true);
        form.findViewById(R.id.rab_call).performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/home/ivr/v3/freeCall")), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("freeCall") && c.contains("code=123456") && c.contains("build_id=3001")));
    }
}
