package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Job 37: report a listing — the reason screen, the form's checks in order, the report the portal gets. */
@RunWith(RobolectricTestRunner.class)
public class HouseReportActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void reportsADealtListingOnceTheFormIsComplete() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HouseReportActivity.class).putExtra("houseId", "1001");
        HouseReportActivity a = Robolectric.buildActivity(HouseReportActivity.class, in).setup().get();
        a.findViewById(R.id.btn_report_dealt).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseReportMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("house_dealt", next.getStringExtra("type"));

        HouseReportMsgActivity m = Robolectric.buildActivity(HouseReportMsgActivity.class, next).setup().get();
        m.findViewById(R.id.btn_report_confirm).performClick();
        assertEquals("請選擇途徑", Session.toast());
        ((Spinner) m.findViewById(R.id.sp_spinner)).setSelection(2);
        ((EditText) m.findViewById(R.id.et_report_msg)).setText("已經成交了");
        ((EditText) m.findViewById(R.id.et_report_name)).setText("王小明");
        ((EditText) m.findViewById(R.id.et_report_mobile)).setText("0912345678");
        m.findViewById(R.id.btn_report_confirm).performClick();
        assertEquals("請同意隱私權聲明", Session.toast());

        ((CheckBox) m.findViewById(R.id.cb_report)).setChecked(true);
        m.findViewById(R.id.btn_report_confirm).performClick();
        Screens.until(() -> Session.toast().contains("檢舉成功"), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("postImpeach")
                && c.contains("houseid=1001") && c.contains("alreadySelect=2") && c.contains("impeach=2")));
    }
}
