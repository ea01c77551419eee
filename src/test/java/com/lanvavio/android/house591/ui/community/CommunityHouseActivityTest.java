package com.lanvavio.android.house591.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.CommunityHouse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** Find houses by community — the community list, its keyword search and sort, opening one community. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHouseActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static List<String> names(CommunityHouseActivity a) {
        List<String> out = new ArrayList<>();
        for (CommunityHouse c : a.houses) {
            out.add(c.getName());
        }
        return out;
    }

    private static CommunityHouseActivity open() {
        CommunityHouseActivity a = Robolectric.buildActivity(CommunityHouseActivity.class).setup().get();
        Screens.until(() -> a.houses.size() == 6, 15);
        return a;
    }

    @Test
    public void listsTheCommunitiesAndOpensTheOneTapped() {
        CommunityHouseActivity a = open();
        assertEquals("敦南名邸", a.houses.get(0).getName());
        assertEquals("1", a.houses.get(0).getSalenum());

        ListView list = a.findViewById(R.id.community_house_list);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("cid"));
        assertEquals("中山雙星", next.getStringExtra("title"));
    }

    @Test
    public void keywordFromTheSearchScreenNarrowsTheListOrShowsTheEmptyView() {
        CommunityHouseActivity a = open();
        a.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityHouseKeywordsSearchActivity.class.getName(), search.getComponent().getClassName());

        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("search_text", "內湖"));
        Screens.until(() -> a.houses.size() == 1, 15);
        assertEquals("內湖花園城", a.houses.get(0).getName());

        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("search_text", "不存在的社區"));
        Screens.until(() -> a.houses.isEmpty(), 15);
        Screens.until(() -> a.findViewById(R.id.body_empty_layout).getVisibility() == View.VISIBLE, 5);
        assertTrue(Screens.shown(a).contains(a.getString(R.string.empty_message_no_search_result)));
    }

    @Test
    public void sortByUnitPriceReordersTheList() {
        CommunityHouseActivity a = open();
        a.findViewById(R.id.ll_sort).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView options = sheet.findViewById(R.id.lv_sort);
        options.getAdapter().getView(1, null, options).findViewById(R.id.tv_item).performClick(); // 均價由低到高
        assertTrue(!sheet.isShowing());
        Screens.until(() -> !a.houses.isEmpty() && "北屯綠園道".equals(a.houses.get(0).getName()), 15);
        assertEquals("敦南名邸", a.houses.get(5).getName());
        assertEquals(6, names(a).size());
    }
}
