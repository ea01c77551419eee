package com.lanvavio.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A news video (ARouter /newhouse/videodetail): its facts and the card of the project it shows. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsTheVideoAndItsProjectCardOpensTheProject() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsVideoDetailActivity.class)
                .putExtra("post_id", "9005").putExtra("comefromstr", "");
        NewsVideoDetailActivity a = Robolectric.buildActivity(NewsVideoDetailActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        Screens.until(() -> "三分鐘看懂大安森林苑".contentEquals(title.getText()), 15);
        assertEquals("120", ((TextView) a.findViewById(R.id.tv_bottom_praise)).getText().toString());
        assertEquals("大安森林苑", ((TextView) a.findViewById(R.id.tv_build_title)).getText().toString());

        a.findViewById(R.id.cv_build).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("post_id"));
    }
}
