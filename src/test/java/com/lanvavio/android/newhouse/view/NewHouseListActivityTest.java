package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter;
import com.lanvavio.android.newhouse.model.NewHouseNewListBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

/** The new-house list (ARouter /newhouse/housinglist), its filters and the search subscription. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static ActivityController<NewHouseListActivity> open(String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseListActivity.class);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(NewHouseListActivity.class, i).setup();
    }

    static List<String> names(NewHouseListActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_newhouse);
        List<String> out = new ArrayList<>();
        for (NewHouseNewListBean.Data d : ((NewHouseNewListAdapter) rv.getAdapter()).getData()) {
            out.add(d.getBuild_name());
        }
        return out;
    }

    private static boolean asked(String path, String param) {
        return PortalServer.start().calls().stream().anyMatch(c -> c.contains(path) && c.contains(param));
    }

    @Test
    public void regionFromOptionsListsItsProjectsAndSubscribes() {
        NewHouseListActivity a = open("options", "{\"regionid\":\"1\"}").get();
        Screens.until(() -> names(a).size() == 2, 15);
        assertTrue(names(a).contains("大安森林苑"));
        assertTrue(asked("/api/housing/houseList", "regionid=1"));

        // few results: the recommend header offers to subscribe to the search
        TextView subscribe = a.findViewById(R.id.tv_do_subscribe);
        assertEquals("免費訂閱通知", subscribe.getText().toString());
        subscribe.performClick();
        Screens.until(() -> "已訂閱".contentEquals(subscribe.getText()), 15);
        assertTrue(asked("/api/app/doSubscribe", "type=housing"));
    }

    @Test
    public void filterIsKeptForTheNextVisitFromHome() {
        ActivityController<NewHouseListActivity> first = open("options", "{\"regionid\":\"3\"}");
        Screens.until(() -> names(first.get()).size() == 2, 15);
        first.pause().stop().destroy();

        PortalServer.start().reset();
        NewHouseListActivity again = open("from", "home").get();
        Screens.until(() -> names(again).size() == 2, 15);
        assertTrue(names(again).contains("板橋新站"));
        assertTrue(asked("/api/housing/houseList", "regionid=3"));
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).get(0).startsWith("根據您上期篩選條件"));
    }

    @Test
    public void priceChosenInItsTabListsOnlyProjectsInThatRange() {
        assertEquals(Arrays.asList("大安森林苑"), chosen("單價", "120萬/坪以上"));
        assertEquals(Arrays.asList("內湖匯聚"), chosen("總價", "2000-3000萬"));
    }

    /** Taipei's projects once the range is picked in the price tab and 確定 tapped (the header shows the pick). */
    private static List<String> chosen(String tab, String range) {
        NewHouseListActivity a = open("options", "{\"regionid\":\"1\"}").get();
        Screens.until(() -> names(a).size() == 2, 15);
        pick(a, tab, range);
        Screens.until(() -> names(a).size() == 1, 15);
        // the few-results header names the range as it was picked
        TextView condition = a.findViewById(R.id.tv_condition);
        Screens.until(() -> condition.getText().toString().endsWith("/" + range), 15);
        return names(a);
    }

    /** Picks the range in the price tab and taps 確定. */
    private static void pick(NewHouseListActivity a, String tab, String range) {
        ViewGroup tabs = a.findViewById(R.id.newhouse_expand);
        for (int k = 0; k < tabs.getChildCount(); k++) {
            if (Screens.texts(tabs.getChildAt(k)).contains(tab)) {
                tabs.getChildAt(k).performClick();
            }
        }
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 15);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView grid = panel.findViewById(R.id.rv_grid);
        Rows.click(grid, Rows.of(grid, "name").indexOf(range));
        panel.findViewById(R.id.bt_sure).performClick();
    }

    /** The seconds each list-ad viewing report sent, in order. */
    private static List<String> viewingTimes() {
        List<String> out = new ArrayList<>();
        for (String c : PortalServer.start().calls()) {
            if (c.contains("/stats/event?type=media")) {
                out.add(c.replaceAll(".*&t=([0-9]+).*", "$1"));
            }
        }
        return out;
    }

    @Test
    public void aPosterAdShownAfterTheLastWasClosedReportsOnlyItsOwnViewingTime() throws InterruptedException {
        NewHouseListActivity a = open("options", "{\"regionid\":\"1\"}").get();
        Screens.until(() -> names(a).size() == 2 && viewingTimes().size() == 1, 15);
        a.findViewById(R.id.iv_close).performClick();
        Screens.until(() -> viewingTimes().size() == 2, 15);
        // a few seconds on the list with no ad shown, then a new pick brings the next (poster-only) ad
        Thread.sleep(3000);
        pick(a, "總價", "2000-3000萬");
        Screens.until(() -> viewingTimes().size() == 3, 15);
        assertEquals("0", viewingTimes().get(2));
    }
}
