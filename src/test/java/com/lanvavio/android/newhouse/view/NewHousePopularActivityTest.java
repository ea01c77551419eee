package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The popular projects of the last chosen city; a row opens the project, the last row the low-price list. */
@RunWith(RobolectricTestRunner.class)
public class NewHousePopularActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void popularProjectsOfTheLastCityLinkToDetailAndLowPrice() {
        Map<String, String> city = new HashMap<>();
        city.put("id", "3");
        city.put("name", "新北市");
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), city);
        NewHousePopularActivity a = Robolectric.buildActivity(NewHousePopularActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_recommend);
        Screens.until(() -> Rows.of(rv, "build_id").size() == 3, 15);
        assertEquals(Arrays.asList("3003", "3004"), Rows.of(rv, "build_id").subList(0, 2));
        assertEquals("新北市人氣建案", ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());

        Rows.click(rv, 0, R.id.constrayout);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3003", next.getStringExtra("post_id"));

        Rows.click(rv, 2, R.id.tv_jump_title);
        assertEquals(NewHouseLowPriceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
