package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommunityMarketSearchMatchAdapter;
import com.lanvavio.android.community.db.CommunitySearchDBHelper;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The search result page (matches, no result with a city switch) and reporting a missing community. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketNoResultActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void taipei() {
        PortalServer.start().reset();
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), Map.of("name", "台北市", "id", "1", "lat", "25.04", "lng", "121.53"));
    }

    private static CommunityMarketNoResultActivity open(String keywords) {
        return Robolectric.buildActivity(CommunityMarketNoResultActivity.class,
                new Intent().putExtra("keywords", keywords).putExtra("from", "map")).setup().get();
    }

    @Test
    public void matchesAreCountedForTheCity() {
        CommunityMarketNoResultActivity a = open("信義");
        TextView count = a.findViewById(R.id.tv_msg_num);
        Screens.until(() -> "共2個".equals(count.getText().toString()), 10);
        assertEquals(View.GONE, a.findViewById(R.id.cv_no_result).getVisibility());
    }

    @Test
    public void sectionPickedTwiceKeepsOneHistoryRow() {
        CommunityMarketNoResultActivity a = open("信義");
        RecyclerView rv = a.findViewById(R.id.rv_market_result);
        CommunityMarketSearchMatchAdapter adapter = (CommunityMarketSearchMatchAdapter) rv.getAdapter();
        Screens.until(() -> adapter.getData().size() == 2, 10);
        int section = "5".equals(adapter.getData().get(0).getSearchType()) ? 0 : 1;
        adapter.getOnItemClickListener().onItemClick(adapter, rv, section);
        adapter.getOnItemClickListener().onItemClick(adapter, rv, section);
        assertEquals(1, CommunitySearchDBHelper.getInstance(a).queryData("信義區").stream().filter(b -> "7".equals(b.getId())).count());
    }

    @Test
    public void noResultOffersTheCityNamedInTheKeyword() {
        CommunityMarketNoResultActivity a = open("台中北屯");
        TextView city = a.findViewById(R.id.tv_no_result_change_city);
        Screens.until(() -> "台中市".equals(city.getText().toString()), 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_no_result).getVisibility());
        city.performClick();
        assertEquals("8", PrefUtils.getLastCity(a).get("id"));
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketSearchActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("台中北屯", back.getStringExtra("keyword"));
    }

    @Test
    public void missingCommunityIsReported() {
        CommunityMarketNoResultActivity a = open("晴空樹");
        Screens.until(() -> a.findViewById(R.id.cv_no_result).getVisibility() == View.VISIBLE, 10);
        a.findViewById(R.id.tv_no_result_feedback).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("晴空樹", ((EditText) d.findViewById(R.id.et_feedback_name)).getText().toString());
        d.findViewById(R.id.tv_submit).performClick();
        Screens.until(() -> ShadowToast.getLatestToast() != null
                && Screens.texts(ShadowToast.getLatestToast().getView()).contains("提交成功"), 10);
        assertTrue(PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("/api/community/addUserCommunity") && c.contains("晴空樹") && c.contains("regionid=1")));
    }
}
