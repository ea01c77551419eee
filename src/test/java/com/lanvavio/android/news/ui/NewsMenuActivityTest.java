package com.lanvavio.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Job 65: one news column, newest first; an open-box item opens the article screen, others the news page. */
@RunWith(RobolectricTestRunner.class)
public class NewsMenuActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void columnListsItsNewsAndRoutesByType() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsMenuActivity.class).putExtra("type", 5);
        NewsMenuActivity a = Robolectric.buildActivity(NewsMenuActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_menunews);
        Screens.until(() -> Rows.of(rv, "jump_id").size() == 2, 15);
        assertEquals(Arrays.asList("9007", "9008"), Rows.of(rv, "jump_id"));

        Rows.click(rv, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9007", next.getStringExtra("post_id"));

        Rows.click(rv, 1);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsHtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9008", next.getStringExtra("post_id"));
    }
}
