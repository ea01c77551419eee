package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the city (from the list; the GPS fix needs Play services' fused location). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {

    @Test
    public void hotCityFromTheSplashFlowIsSavedForEveryChannelAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, ChooseCityActivity.class).putExtra("is_from_splash", true);
        ChooseCityActivity a = Robolectric.buildActivity(ChooseCityActivity.class, i).setup().get();
        RecyclerView hot = a.findViewById(R.id.rv_popcity);
        Screens.shown(a);
        assertEquals(5, hot.getAdapter().getItemCount());
        assertEquals("[台中市]", Screens.texts(hot.findViewHolderForAdapterPosition(3).itemView).toString());
        assertEquals(View.GONE, a.findViewById(R.id.ib_back).getVisibility());

        hot.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", PrefUtils.getLastCity(app).get("id"));
        assertEquals("台中市", PrefUtils.getLastCity(app).get("name"));
        assertEquals("8", new HouseHelper(app).getChannelIdFilter("2", "region_id"));
        assertTrue(a.isFinishing());

        // the next visit lists it under the recent cities
        ChooseCityActivity again = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history).getVisibility());
        Screens.shown(again);
        assertEquals("[台中市]", Screens.texts(again.findViewById(R.id.rv_history_city)).toString());

        // picking it there sets the region filters to the picked city
        HouseHelper helper = new HouseHelper(app);
        helper.setChannelId("2");
        helper.setFilter("region_id", "1", "台北市");
        RecyclerView history = again.findViewById(R.id.rv_history_city);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("8", new HouseHelper(app).getChannelIdFilter("2", "region_id"));
    }
}
