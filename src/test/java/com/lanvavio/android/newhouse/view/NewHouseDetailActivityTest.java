package com.lanvavio.android.newhouse.view;

import android.content.Intent;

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

/** Job 51: the classic project detail (ARouter /newhouse/housingdetail), as the Plus detail hands a classic project on. */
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
    }
}
