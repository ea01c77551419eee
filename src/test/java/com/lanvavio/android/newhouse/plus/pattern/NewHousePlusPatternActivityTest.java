package com.lanvavio.android.newhouse.plus.pattern;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A project's floor plans (ARouter /newhouse/housingdetailplus/pattern), opened at the tapped plan. */
@RunWith(RobolectricTestRunner.class)
public class NewHousePlusPatternActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsThePlansFromTheTappedOne() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHousePlusPatternActivity.class)
                .putExtra("post_id", "3001").putExtra("position", 1);
        NewHousePlusPatternActivity a = Robolectric.buildActivity(NewHousePlusPatternActivity.class, i).setup().get();
        TextView count = a.findViewById(R.id.tv_photo_count);
        Screens.until(() -> "2/3".contentEquals(count.getText()), 15);
        Screens.until(() -> String.join(" ", Screens.shown(a)).contains("6900"), 5);
    }
}
