package com.lanvavio.android.newhouse.plus.more;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import portal.PortalServer;

/** A project's full facts (ARouter /newhouse/housingdetailplus/more). */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailPlusMoreActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsTheProjectsFacts() {
        // Opened by a tap (the Plus page's 社區規劃 more), so the window is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusMoreActivity.class).putExtra("post_id", "3001");
        NewHouseDetailPlusMoreActivity a = Robolectric.buildActivity(NewHouseDetailPlusMoreActivity.class, i).setup().get();
        Screens.until(() -> String.join(" ", Screens.shown(a)).contains("新生南路二段80號"), 20);
        Screens.until(() -> Screens.shown(a).contains("鄰近市場與公園"), 20);
        assertTrue(Screens.shown(a).containsAll(Arrays.asList("停車方式", "樓層規劃", "地上21層", "管委會", "已成立", "管理費", "步行可達捷運站")));
        // It opens at 社區規劃, and a tab scrolls to its own section.
        ScrollView sv = a.findViewById(R.id.bsv_detail);
        Screens.until(() -> scrolled(sv) == a.findViewById(R.id.moreCommunityPlanningLayout).getTop(), 20);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(Screens.texts(tabs).indexOf("建築設計")).performClick();
        Screens.until(() -> scrolled(sv) == a.findViewById(R.id.moreArchitecturalDesignInfoLayout).getTop(), 20);
    }

    /** Where a smooth scroll has got to, moved on as a drawn frame moves it. */
    private static int scrolled(ScrollView sv) {
        sv.computeScroll();
        return sv.getScrollY();
    }
}
