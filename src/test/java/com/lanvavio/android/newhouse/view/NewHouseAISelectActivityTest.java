package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** AI-ranked projects of a region / section; a row opens the project. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseAISelectActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewHouseAISelectActivity open(String region, String section) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseAISelectActivity.class)
                .putExtra("regionid", region).putExtra("sectionid", section);
        return Robolectric.buildActivity(NewHouseAISelectActivity.class, i).setup().get();
    }

    @Test
    public void regionRanksItsProjectsByScore() {
        NewHouseAISelectActivity a = open("1", "");
        RecyclerView rv = a.findViewById(R.id.rv_ai);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        assertEquals(Arrays.asList("大安森林苑", "內湖匯聚"), Rows.of(rv, "build_name"));
        Rows.click(rv, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3002", next.getStringExtra("post_id"));
    }

    @Test
    public void sectionExtraNarrowsTheRankAndNamesTheSection() {
        NewHouseAISelectActivity a = open("1", "10");
        RecyclerView rv = a.findViewById(R.id.rv_ai);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 1, 15);
        assertEquals("內湖匯聚", Rows.of(rv, "build_name").get(0));
        Screens.until(() -> "內湖區".contentEquals(((TextView) a.findViewById(R.id.tv_ai_city)).getText()), 15);
    }
}
