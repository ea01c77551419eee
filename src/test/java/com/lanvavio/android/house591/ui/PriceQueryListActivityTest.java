package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.adapter.PriceQueryListAdapter;
import com.lanvavio.android.house591.ui.price.PriceCommunityKeywordActivity;
import com.lanvavio.android.house591.ui.price.PriceQueryListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Job 30: the deal-price list narrowed by a community keyword typed on the keyword screen. */
@RunWith(RobolectricTestRunner.class)
public class PriceQueryListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static int deals(PriceQueryListActivity a) {
        return ((PriceQueryListAdapter) ((RecyclerView) a.findViewById(R.id.rv_price)).getAdapter()).getData().size();
    }

    /** Types the keyword on the keyword screen the list opens, taps its button and hands the answer back. */
    private static void search(PriceQueryListActivity a, String keyword) {
        a.findViewById(R.id.et_search).performClick();
        Intent keywordScreen = shadowOf(a).getNextStartedActivity();
        assertEquals(PriceCommunityKeywordActivity.class.getName(), keywordScreen.getComponent().getClassName());
        PriceCommunityKeywordActivity k = Robolectric.buildActivity(PriceCommunityKeywordActivity.class, keywordScreen).setup().get();
        ((EditText) k.findViewById(R.id.et_search)).setText(keyword);
        k.findViewById(R.id.bt_right).performClick();
        shadowOf(a).receiveResult(keywordScreen, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
    }

    @Test
    public void keywordNarrowsTheDeals() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        Screens.until(() -> deals(a) == 10, 15);
        search(a, "府中");
        Screens.until(() -> deals(a) == 2, 15);
        assertEquals("府中", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyMessage() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        String empty = a.getString(R.string.empty_message_no_search_result);
        Screens.until(() -> deals(a) == 10, 15);
        search(a, "沒有這個社區");
        Screens.until(() -> Screens.shown(a).contains(empty), 15);
    }
}
