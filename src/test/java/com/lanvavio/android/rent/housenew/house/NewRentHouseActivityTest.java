package com.lanvavio.android.rent.housenew.house;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.house591.entity.House;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** The new rent list shows the listings and the live count of matches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class NewRentHouseActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listAndMatchCountAreShown() {
        NewRentHouseActivity a = Robolectric.buildActivity(NewRentHouseActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_rent_list);
        TextView count = a.findViewById(R.id.tv_list_count);
        try {
            Screens.until(() -> rv.getAdapter() != null && !((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty()
                    && count.getText().toString().startsWith("共找到"), 15);
        } catch (AssertionError e) {
            System.out.println("NEWRENT " + Screens.shown(a) + " " + PortalServer.start().calls() + PortalServer.start().misses());
            throw e;
        }
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            assertTrue(((House) o).getHouseCode().startsWith("R"));
        }
    }
}
