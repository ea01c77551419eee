package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.util.SharedPreferencesUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Keyword search from the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeywordSearchActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void keywordIsKeptInTheHistoryAndOpensTheChannelsList() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, HomeKeywordSearchActivity.class).putExtra("channelId", "2");
        HomeKeywordSearchActivity a = Robolectric.buildActivity(HomeKeywordSearchActivity.class, i).setup().get();
        assertEquals("中古屋", ((android.widget.TextView) a.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) a.findViewById(R.id.search_text)).setText("大安");
        a.findViewById(R.id.head_right_btn).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleHouseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大安", next.getStringExtra("keyword"));
        assertTrue(next.getBooleanExtra("is_from_search", false));
        assertEquals("&大安", new SharedPreferencesUtil("HouseFilterKeyword", app).getString("keyword2"));
        assertTrue(new HouseHelper(app)._buildFilterUrl("2").contains("&keywords=%E5%A4%A7%E5%AE%89"));

        // the next visit shows it as a tag; tapping the tag searches it again
        HomeKeywordSearchActivity again = Robolectric.buildActivity(HomeKeywordSearchActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_history).getVisibility());
        View tags = again.findViewById(R.id.search_flyout);
        Screens.shown(again);
        assertEquals("[大安]", Screens.texts(tags).toString());
        ((android.view.ViewGroup) tags).getChildAt(0).performClick();
        assertEquals("大安", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));
    }
}
