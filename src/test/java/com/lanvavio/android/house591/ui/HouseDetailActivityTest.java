package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.record.RecordDbHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A listing's detail from the portal; viewing it is recorded, the heart saves it. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void detailIsShownRecordedAndSavedAsFavourite() {
        Application app = RuntimeEnvironment.getApplication();
        House h = new House();
        h.setHouseCode("R1001");
        Intent i = new Intent(app, HouseDetailActivity.class).putExtra("house", h);
        HouseDetailActivity a = Robolectric.buildActivity(HouseDetailActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(a).contains("大安捷運旁三房電梯宅"), 15);
        assertTrue(Screens.shown(a).contains("行動電話：0912345678"));
        RecordDbHelper browsed = new RecordDbHelper(app, "browse_record");
        Screens.until(() -> !browsed.getHouseList(0).isEmpty(), 10);
        assertTrue(browsed.getHouseList(0).get(0).getHouseCode().equals("R1001"));

        a.findViewById(R.id.ib_right).performClick();
        assertTrue(Session.toast().contains("收藏成功"));
        assertTrue(new FavDbHelper(app).isFav("R1001"));
    }
}
