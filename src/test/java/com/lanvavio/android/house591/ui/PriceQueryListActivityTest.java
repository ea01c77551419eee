package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ui.price.PriceCommunityKeywordActivity;
import com.lanvavio.android.house591.ui.price.PriceQueryListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Job 30: the deal-price list searched by a community keyword that matches nothing says so. */
@RunWith(RobolectricTestRunner.class)
public class PriceQueryListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static void search(PriceQueryListActivity a, String keyword) {
        a.findViewById(R.id.et_search).performClick();
        Intent keywordScreen = shadowOf(a).getNextStartedActivity();
        assertEquals(PriceCommunityKeywordActivity.class.getName(), keywordScreen.getComponent().getClassName());
        shadowOf(a).receiveResult(keywordScreen, Activity.RESULT_OK, new Intent().putExtra("keyword", keyword));
    }

    @Test
    public void noMatchShowsTheEmptyMessage() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        String empty = a.getString(R.string.empty_message_no_search_result);
        search(a, "沒有這個社區");
        Screens.until(() -> Screens.shown(a).contains(empty), 15);
    }
}
