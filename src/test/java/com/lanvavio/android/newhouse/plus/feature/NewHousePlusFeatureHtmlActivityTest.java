package com.lanvavio.android.newhouse.plus.feature;

import static org.junit.Assert.assertEquals;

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

/** A project feature report page (ARouter /newhouse/newhouseplusfeature/html): its counters from the portal. */
@RunWith(RobolectricTestRunner.class)
public class NewHousePlusFeatureHtmlActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsTheReportsCounters() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHousePlusFeatureHtmlActivity.class)
                .putExtra("post_id", "9008").putExtra("url", "https://m.portal.example/v2/news/9008");
        NewHousePlusFeatureHtmlActivity a = Robolectric.buildActivity(NewHousePlusFeatureHtmlActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.tv_bottom_praise);
        Screens.until(() -> "25".contentEquals(praise.getText()), 15);
        assertEquals("4", ((TextView) a.findViewById(R.id.tv_bottom_share)).getText().toString());
    }
}
