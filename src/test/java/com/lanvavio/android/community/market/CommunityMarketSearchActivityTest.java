package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.community.adapter.CommunityMarketSearchMatchAdapter;
import com.lanvavio.android.community.db.CommunitySearchDBHelper;
import com.lanvavio.android.community.entity.SearchBean;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Searching a community, road or area by keyword and opening the match. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMarketSearchActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void taipei() {
        PrefUtils.saveLastCity(RuntimeEnvironment.getApplication(), Map.of("name", "台北市", "id", "1", "lat", "25.04", "lng", "121.53"));
    }

    @Test
    public void typedKeywordListsMatchesAndAPickedCommunityOpensOnTheMap() {
        CommunityMarketSearchActivity a = Robolectric.buildActivity(CommunityMarketSearchActivity.class,
                new Intent().putExtra("keyword", "信義")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_market_search);
        CommunityMarketSearchMatchAdapter adapter = (CommunityMarketSearchMatchAdapter) rv.getAdapter();
        Screens.until(() -> adapter.getData().size() > 0, 10);
        List<String> names = adapter.getData().stream().map(SearchBean::getName).collect(Collectors.toList());
        assertEquals(List.of("信義市府大廈", "信義區"), names);

        adapter.getOnItemClickListener().onItemClick(adapter, rv, 0);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityMarketMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("504", map.getStringExtra("post_id"));
        assertEquals("3", map.getStringExtra("show_type"));
        assertTrue(a.isFinishing());
        assertTrue(CommunitySearchDBHelper.getInstance(a).hasIdData("504"));
    }

    @Test
    public void searchButtonOpensTheExactMatchElseTheNoResultPage() {
        CommunityMarketSearchActivity a = Robolectric.buildActivity(CommunityMarketSearchActivity.class).setup().get();
        EditText box = a.findViewById(R.id.et_search_context);
        box.setText("敦南名邸");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
        assertEquals("501", shadowOf(a).getNextStartedActivity().getStringExtra("post_id"));

        CommunityMarketSearchActivity b = Robolectric.buildActivity(CommunityMarketSearchActivity.class).setup().get();
        EditText box2 = b.findViewById(R.id.et_search_context);
        box2.setText("台中北屯");
        box2.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.until(() -> shadowOf(b).peekNextStartedActivity() != null, 10);
        Intent none = shadowOf(b).getNextStartedActivity();
        assertEquals(CommunityMarketNoResultActivity.class.getName(), none.getComponent().getClassName());
        assertEquals("台中北屯", none.getStringExtra("keywords"));
        assertEquals("suggest", none.getStringExtra("type"));
    }
}
