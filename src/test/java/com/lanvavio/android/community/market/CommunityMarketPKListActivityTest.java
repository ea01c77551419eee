package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommunityMarketPKListAdapter;
import com.lanvavio.android.community.db.CommunityPKDBHelper;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewByBack;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The PK candidates (SQLite market_pk), all selected, compared in the table. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketPKListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void selectedCandidatesAreComparedSideBySide() {
        CommunityPKDBHelper db = CommunityPKDBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addCommunityPK("501");
        db.addCommunityPK("502");
        CommunityMarketPKListActivity a = Robolectric.buildActivity(CommunityMarketPKListActivity.class).setup().get();
        CommunityMarketPKListAdapter adapter = (CommunityMarketPKListAdapter) ((RecyclerView) a.findViewById(R.id.rv_market_pk)).getAdapter();
        Screens.until(() -> adapter.getData().size() == 2, 10);

        a.findViewById(R.id.cb_select_all).performClick();
        assertEquals("開始比價（2）", ((TextView) a.findViewById(R.id.tv_to_pk)).getText().toString());
        a.findViewById(R.id.tv_to_pk).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketPKTableActivity.class.getName(), open.getComponent().getClassName());

        CommunityMarketPKTableActivity table = Robolectric.buildActivity(CommunityMarketPKTableActivity.class, open).setup().get();
        LinearLayout heads = table.findViewById(R.id.ll_right_head);
        Screens.until(() -> heads.getChildCount() >= 2, 10);
        assertTrue(Screens.texts(heads).containsAll(List.of("敦南名邸", "中山雙星")));
    }

    @Test
    public void filterTabTappedTwiceQuicklyStaysClosed() {
        Intent intent = new Intent().putExtra("community_ids", "501,502");
        CommunityMarketPKTableActivity table = Robolectric.buildActivity(CommunityMarketPKTableActivity.class, intent).setup().get();
        // the table's data, once in, sets the filter's title and closes it: tapped after that
        LinearLayout heads = table.findViewById(R.id.ll_right_head);
        Screens.until(() -> heads.getChildCount() >= 2, 10);
        ExpandTabViewByBack tabs = table.findViewById(R.id.expand_pk_type);
        View tab = tabs.getChildAt(0);
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(tabs.getPopupWindowStatus());
        tab.performClick();
        assertFalse(tabs.getPopupWindowStatus());

        // opened and closed again within the 200 ms before the panel shows
        tab.performClick();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(tabs.getPopupWindowStatus());
    }

    @Test
    public void addScreenOpensFromATableOfOne() {
        // the extras CommunityMarketPKTableActivity gives its add button
        Intent intent = new Intent().putExtra("community_ids", "501").putExtra("isFromTable", true);
        CommunityMarketPKAddActivity a = Robolectric.buildActivity(CommunityMarketPKAddActivity.class, intent).setup().get();
        Screens.until(() -> {
            RecyclerView rv = a.findViewById(R.id.rv_market_pk);
            return rv != null && rv.getAdapter() != null;
        }, 10);
    }
}
