package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import portal.PortalServer;

/** Projects with VR tours / open-box articles in a city; a tap opens the project or its article. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseVRArticleActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewHouseVRArticleActivity open(String type, String region) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseVRArticleActivity.class)
                .putExtra("type", type).putExtra("regionid", region);
        return Robolectric.buildActivity(NewHouseVRArticleActivity.class, i).setup().get();
    }

    @Test
    public void vrProjectsOfTheCityOpenTheirDetail() {
        NewHouseVRArticleActivity a = open("vr", "1");
        RecyclerView rv = a.findViewById(R.id.rv_recycler);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        assertEquals("大安森林苑", Rows.of(rv, "build_name").get(0));
        Rows.click(rv, 0, R.id.sl_build);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("post_id"));

        // 2000-3000萬 picked in the 總價 tab lists only the project starting in that range
        ((ViewGroup) a.findViewById(R.id.etv_expand)).getChildAt(1).performClick();
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 15);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView grid = panel.findViewById(R.id.rv_grid);
        Rows.click(grid, Rows.of(grid, "name").indexOf("2000-3000萬"));
        panel.findViewById(R.id.bt_sure).performClick();
        Screens.until(() -> Rows.of(rv, "build_name").equals(Arrays.asList("內湖匯聚")), 15);
    }

    @Test
    public void aPriceWithNoProjectsEmptiesTheList() {
        NewHouseVRArticleActivity a = open("vr", "1");
        RecyclerView rv = a.findViewById(R.id.rv_recycler);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 2, 15);
        // 1500-2000萬 matches none of the city's VR projects: the empty note shows and no old row stays
        ((ViewGroup) a.findViewById(R.id.etv_expand)).getChildAt(1).performClick();
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 15);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView grid = panel.findViewById(R.id.rv_grid);
        Rows.click(grid, Rows.of(grid, "name").indexOf("1500-2000萬"));
        panel.findViewById(R.id.bt_sure).performClick();
        Screens.until(() -> a.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE, 15);
        assertEquals(Arrays.asList(), Rows.of(rv, "build_name"));
    }

    @Test
    public void articleTypeListsOnlyProjectsWithAnArticleAndOpensIt() {
        NewHouseVRArticleActivity a = open("article", "1");
        RecyclerView rv = a.findViewById(R.id.rv_recycler);
        Screens.until(() -> Rows.of(rv, "build_name").size() == 1, 15);
        assertEquals("內湖匯聚", Rows.of(rv, "build_name").get(0));
        Rows.click(rv, 0, R.id.rl_describe);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9007", next.getStringExtra("post_id"));
    }
}
