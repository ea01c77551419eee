package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.news.ui.NewsHtmlActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Housing-guide articles grouped by category; an article opens the news page. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseHouseSchoolActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void articlesAreGroupedByCategoryAndOpenTheNewsPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseHouseSchoolActivity.class).putExtra("regionid", "1");
        NewHouseHouseSchoolActivity a = Robolectric.buildActivity(NewHouseHouseSchoolActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_recycler);
        Screens.until(() -> Rows.of(rv, "title").size() == 4, 15);
        assertEquals("準備買房", Rows.of(rv, "title").get(0));
        Screens.until(() -> rv.findViewHolderForAdapterPosition(0) != null, 5);
        RecyclerView news = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_school_news);
        assertEquals(Arrays.asList("9001", "9007"), Rows.of(news, "jump_id"));
        Rows.click(news, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsHtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("post_id"));
    }
}
