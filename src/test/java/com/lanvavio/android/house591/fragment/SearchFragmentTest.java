package com.lanvavio.android.house591.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.SearchDbHelper;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.lanvavio.android.house591.ui.HouseFilterSectionActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The search tab's rent search opens the rent list with its filters and keeps the search in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void keywordSearchOpensTheRentListAndIsKeptInTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, MainActivity.class).putExtra("entrance", "search");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Screens.until(() -> tab(main) != null && tab(main).getView() != null, 10);
        View search = tab(main).getView();
        ((EditText) search.findViewById(R.id.filter_keyword)).setText("捷運");
        search.findViewById(R.id.head_right_btn).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        String target = next.getComponent().getClassName();
        assertTrue(target, target.equals(NewRentHouseActivity.class.getName()) || target.equals(RentHouseListActivity.class.getName()));
        assertEquals("捷運", next.getStringExtra("filterKeyword"));
        assertTrue(next.getBooleanExtra("is_from_search", false));
        Screens.until(() -> SearchDbHelper.getInstance(app).getSearchCount("1", false) > 0, 10);
    }

    @Test
    public void regionAndSectionChosenInTheirScreensGoToTheRentList() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, MainActivity.class).putExtra("entrance", "search");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Screens.until(() -> tab(main) != null && tab(main).getView() != null, 10);
        ListView filters = tab(main).getView().findViewById(R.id.list_view);
        filters.performItemClick(null, 0, 0);
        Intent region = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseFilterRegionActivity.class.getName(), region.getComponent().getClassName());

        HouseFilterRegionActivity r = Robolectric.buildActivity(HouseFilterRegionActivity.class, region).setup().get();
        ListView regions = r.findViewById(R.id.list_view);
        regions.performItemClick(null, position(regions, "台北市"), 0);
        Intent section = shadowOf(r).getNextStartedActivity();
        HouseFilterSectionActivity s = Robolectric.buildActivity(HouseFilterSectionActivity.class, section).setup().get();
        ListView sections = s.findViewById(R.id.list_view);
        sections.performItemClick(null, position(sections, "大安區"), 0);
        s.findViewById(R.id.bt_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // the section screen forwards its result to the search tab
        shadowOf(main).receiveResult(region, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        tab(main).getView().findViewById(R.id.head_right_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("selectRegionId"));
        assertEquals("5", next.getStringExtra("selectAreaId"));
    }

    private static int position(ListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            if (Screens.texts(list.getAdapter().getView(p, null, list)).contains(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("search");
    }
}
