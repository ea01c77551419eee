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

/** Report a listing — the reason screen, the form's checks in order, the report the portal gets; the old screens too. */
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

    @Test
    public void oldOtherReportPostsTheDescription() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("houseId", "2001");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, in).setup().get();
        a.findViewById(R.id.btn_report_other).performClick();
        ReportOtherActivity o = Robolectric.buildActivity(ReportOtherActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) o.findViewById(R.id.edit_report_dealt)).setText("照片與現況不符");
        ((EditText) o.findViewById(R.id.edit_report_dealt_name)).setText("王小明");
        ((EditText) o.findViewById(R.id.edit_report_dealt_mobile)).setText("0912345678");
        o.findViewById(R.id.btn_report_confirm).performClick();
        assertEquals("請同意隱私權聲明", Session.toast());
        ((CheckBox) o.findViewById(R.id.cb_report_dealt)).setChecked(true);
        o.findViewById(R.id.btn_report_confirm).performClick();
        Screens.until(() -> Session.toast().contains("檢舉成功"), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("houseid=2001") && c.contains("impeach=6")));
    }
}
