package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** The classic project detail (ARouter /newhouse/housingdetail), as the Plus detail hands a classic project on; job 55: its updates and their list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class NewHouseDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void classicProjectShowsItsDetail() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailActivity.class)
                .putExtra("post_id", "3003").putExtra("from", "list");
        NewHouseDetailActivity a = Robolectric.buildActivity(NewHouseDetailActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(a).contains("板橋新站"), 20);
        Screens.until(() -> Screens.shown(a).contains("結構體完成"), 10);
        a.findViewById(R.id.tv_more_dynamic).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(KinesisInfoActivity.class.getName(), next.getComponent().getClassName());
        KinesisInfoActivity updates = Robolectric.buildActivity(KinesisInfoActivity.class, next).setup().get();
        Screens.until(() -> String.join(" ", Screens.shown(updates)).contains("結構體完成：預計明年交屋。"), 15);
    }

    @Test
    public void headerBackClosesTheScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailActivity.class)
                .putExtra("post_id", "3003").putExtra("from", "list");
        NewHouseDetailActivity a = Robolectric.buildActivity(NewHouseDetailActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(a).contains("板橋新站"), 20);
        a.findViewById(R.id.ib_head_back).performClick();
        assertTrue(a.isFinishing());
    }
}
