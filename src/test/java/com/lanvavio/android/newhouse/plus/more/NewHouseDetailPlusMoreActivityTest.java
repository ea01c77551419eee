package com.lanvavio.android.newhouse.plus.more;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import portal.PortalServer;

/** Job 54: a project's full facts (ARouter /newhouse/housingdetailplus/more). */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailPlusMoreActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsTheProjectsFacts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusMoreActivity.class).putExtra("post_id", "3001");
        NewHouseDetailPlusMoreActivity a = Robolectric.buildActivity(NewHouseDetailPlusMoreActivity.class, i).setup().get();
        Screens.until(() -> String.join(" ", Screens.shown(a)).contains("新生南路二段80號"), 20);
        Screens.until(() -> Screens.shown(a).contains("鄰近市場與公園"), 20);
        assertTrue(Screens.shown(a).containsAll(Arrays.asList("停車方式", "樓層規劃", "地上21層", "管委會", "已成立", "管理費", "步行可達捷運站")));
    }
}
