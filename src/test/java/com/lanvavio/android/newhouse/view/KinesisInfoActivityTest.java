package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

/** A project's dynamics timeline (extra hid). */
@RunWith(RobolectricTestRunner.class)
public class KinesisInfoActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static KinesisInfoActivity open(String hid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KinesisInfoActivity.class).putExtra("hid", hid);
        return Robolectric.buildActivity(KinesisInfoActivity.class, i).setup().get();
    }

    @Test
    public void listsTheProjectsUpdatesByDate() {
        KinesisInfoActivity a = open("3001");
        ListView list = a.findViewById(R.id.kin_list);
        Screens.until(() -> list.getAdapter().getCount() == 2, 15);
        assertEquals(View.GONE, a.findViewById(R.id.ll_loading).getVisibility());
        String shown = String.join(" ", Screens.shown(a));
        assertTrue(shown, shown.contains("2025-11-20") && shown.contains("公開銷售"));
    }

    @Test
    public void unknownProjectShowsThePortalsMessage() {
        KinesisInfoActivity a = open("999");
        Screens.until(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 15);
        assertEquals(0, ((ListView) a.findViewById(R.id.kin_list)).getAdapter().getCount());
        assertEquals("查無此建案", Session.toast());
    }
}
