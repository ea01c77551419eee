package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A house-viewing note needs an address; saved, it shows in the note list. */
@RunWith(RobolectricTestRunner.class)
public class NotePostActivityTest {

    @Test
    public void savesANoteWithItsAddressAndListsIt() {
        NotePostActivity p = Robolectric.buildActivity(NotePostActivity.class).setup().get();
        ((EditText) p.findViewById(R.id.price)).setText("1880");
        ((EditText) p.findViewById(R.id.remark)).setText("採光好");
        p.findViewById(R.id.ib_back).performClick(); // the save button
        assertEquals("請選擇資訊地址！", Session.toast());
        assertFalse(p.isFinishing());

        p.sendBroadcast(new Intent("com.lanvavio.android.house591.ui.updateNotePostAddress")
                .putExtra("postKeyName", "台北市大安區復興南路").putExtra("regionId", "1").putExtra("sectionId", "5").putExtra("streetId", "12"));
        Screens.until(() -> Screens.shown(p).contains("台北市大安區復興南路"), 5);
        p.findViewById(R.id.ib_back).performClick();
        Screens.until(p::isFinishing, 15);

        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        Screens.until(() -> Screens.shown(list).contains("台北市大安區復興南路"), 15);
        assertTrue(Screens.shown(list).toString(), Screens.shown(list).stream().anyMatch(t -> t.contains("1880")));
    }
}
