package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** Job 61: the hot / value project lists of a region; a row opens the project. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseTagListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewHouseTagListActivity open(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseTagListActivity.class)
                .putExtra("type", type).putExtra("region_id", "3");
        return Robolectric.buildActivity(NewHouseTagListActivity.class, i).setup().get();
    }

    @Test
    public void valueListIsCheapestFirstAndOpensTheProject() {
        NewHouseTagListActivity a = open("value");
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        assertEquals(Arrays.asList("新店碧潭灣", "板橋新站"), Rows.of(rv, "build_name"));
        assertTrue(Screens.shown(a).contains(a.getString(R.string.newhouse_cheap)));
        Rows.click(rv, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3004", next.getStringExtra("post_id"));
    }

    @Test
    public void hotListIsMostViewedFirst() {
        RecyclerView rv = open("hot").findViewById(R.id.rv_list);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        assertEquals(Arrays.asList("板橋新站", "新店碧潭灣"), Rows.of(rv, "build_name"));
    }
}
