package com.lanvavio.android.news.ui;

import android.content.Intent;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Job 64: the news tab of the main screen: the portal's categories as tabs and the first category's news. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void newsTabShowsTheCategoriesAndTheirNews() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("entrance", "news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(main).contains("購屋知識")
                && String.join(" ", Screens.shown(main)).contains("雙北房價連續十二個月上漲"), 20);
    }
}
