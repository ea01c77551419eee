package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.util.AdUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** My listings (open / closed / dealt tabs), refresh one; a user without listings sees the empty text. */
@RunWith(RobolectricTestRunner.class)
public class UserHouseActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    static UserHouseActivity open(String listId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHouseActivity.class).putExtra("listId", listId);
        return Robolectric.buildActivity(UserHouseActivity.class, intent).setup().get();
    }

    /** The first list on screen (the shown tab's fragment). */
    static ListView list(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void openListingsAreListedAndOneIsRefreshed() {
        Session.loginOwner();
        UserHouseActivity a = open("11");
        View root = a.getWindow().getDecorView();
        Screens.until(() -> list(root) != null && list(root).getAdapter().getCount() > 0, 15);
        ListView list = list(root);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).contains("七期兩房平車") || Screens.texts(row).toString().contains("R10"));
        row.findViewById(R.id.tv_update).performClick();
        Screens.until(() -> Session.toast().contains("更新物件成功"), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("androidRefreshWare")));
    }

    @Test
    public void userWithoutListingsSeesTheEmptyText() {
        Session.login("0933555666", "loan2468");
        UserHouseActivity a = open("11");
        Screens.until(() -> Screens.shown(a).contains("目前沒有物件"), 15);
        assertEquals(0, list(a.getWindow().getDecorView()) == null ? 0 : list(a.getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void webPageOpensTheDingTab() {
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtil.jumpToActivityJs(web, "{\"pageName\":\"houseManager\",\"statusType\":\"open\",\"type\":\"ding\"}", "");
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals("頂讓", UserHouseActivity.channelNameArr[opened.getIntExtra("initViewPagerIndex", 0)]);
    }
}
