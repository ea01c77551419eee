package com.lanvavio.android.house591.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.util.SharedPreferencesUtil;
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

/** A free call — a new number gets an SMS code, then the call is placed and remembered. */
@RunWith(RobolectricTestRunner.class)
public class FreePhoneDialogTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void verifiesANewNumberThenPlacesTheCall() {
        PortalServer.start().reset();
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        new FreePhoneDialog(a, "3001", "", "", "", "好宅建案", "0223456789").showDialog();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText("0987654321");
        Screens.until(() -> form.findViewById(R.id.ll_verify_num).getVisibility() == View.VISIBLE, 15);
        form.findViewById(R.id.rab_verify).performClick();
        Screens.until(() -> Session.toast().startsWith("發送成功"), 15);

        ((EditText) form.findViewById(R.id.et_verify)).setText("123456");
        ((CheckBox) form.findViewById(R.id.cb_read_agree)).setChecked(true);
        form.findViewById(R.id.rab_call).performClick();
        SharedPreferencesUtil kept = new SharedPreferencesUtil("free_call", a);
        Screens.until(() -> kept.getString("callid") != null && !kept.getString("callid").isEmpty(), 15);
        assertEquals("0987654321", kept.getString("phone"));
        assertFalse(form.isShowing());
    }
}
