package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** The hot / value project lists of a region, and a tag's projects from a sale list's tag chip; a row opens the project. */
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
    @Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
    public void saleListTagChipListsOnlyTheProjectsWithThatTag() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleHouseListActivity.class).putExtra("type", "sale");
        SaleHouseListActivity sale = Robolectric.buildActivity(SaleHouseListActivity.class, i).setup().get();
        ListView lv = sale.findViewById(R.id.house_list);
        Screens.until(() -> {
            lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount()); // the last page's last row, above the loading footer
            return Screens.shown(sale).contains("公園第一排");
        }, 15);
        TextView chip = (TextView) lv.getTouchables().stream().filter(v -> v instanceof TextView && "公園第一排".contentEquals(((TextView) v).getText())).findFirst().get();
        chip.performClick();
        NewHouseTagListActivity a = Robolectric.buildActivity(NewHouseTagListActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.until(() -> !Rows.of(rv, "build_name").isEmpty(), 15);
        assertEquals(Arrays.asList("大安森林苑"), Rows.of(rv, "build_name"));
    }

    @Test
    public void hotListIsMostViewedFirst() {
        RecyclerView rv = open("hot").findViewById(R.id.rv_list);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        assertEquals(Arrays.asList("板橋新站", "新店碧潭灣"), Rows.of(rv, "build_name"));
    }
}
