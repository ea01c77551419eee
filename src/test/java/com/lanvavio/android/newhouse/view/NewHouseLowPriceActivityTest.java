package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.Rows;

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

/** The low-total-price projects of the last chosen city, by section. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseLowPriceActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listsTheCitysLowPriceProjectsBySection() {
        Map<String, String> city = new HashMap<>();
        city.put("id", "3");
        city.put("name", "新北市");
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), city);
        NewHouseLowPriceActivity a = Robolectric.buildActivity(NewHouseLowPriceActivity.class).setup().get();
        TextView title = a.findViewById(R.id.tv_title_name);
        Screens.until(() -> "新北市低總價建案".contentEquals(title.getText()), 15);
        RecyclerView rv = a.findViewById(R.id.rv_recommend);
        Screens.until(() -> Rows.of(rv, "build_name").size() >= 2, 10);
        assertEquals(Arrays.asList("板橋區", "新店區"), Rows.of(rv, "build_name").subList(0, 2));
    }
}
