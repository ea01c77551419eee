package com.lanvavio.android.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** One news column, newest first; an open-box item opens the article screen, others the news page; subscribing to the column. */
@RunWith(RobolectricTestRunner.class)
public class NewsMenuActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewsMenuActivity open(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsMenuActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(NewsMenuActivity.class, i).setup().get();
    }

    /** The column header's "N人瀏覽，M人訂閱" line, once shown. */
    private static String subscribers(Activity a) {
        Screens.until(() -> Screens.shown(a).stream().anyMatch(t -> t.endsWith("人訂閱")), 15);
        return Screens.shown(a).stream().filter(t -> t.endsWith("人訂閱")).findFirst().get();
    }

    @Test
    public void columnListsItsNewsAndRoutesByType() {
        NewsMenuActivity a = open(5);
        RecyclerView rv = a.findViewById(R.id.rv_menunews);
        Screens.until(() -> Rows.of(rv, "jump_id").size() == 2, 15);
        assertEquals(Arrays.asList("9007", "9008"), Rows.of(rv, "jump_id"));

        Rows.click(rv, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9007", next.getStringExtra("post_id"));

        Rows.click(rv, 1);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsHtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9008", next.getStringExtra("post_id"));
    }

    @Test
    public void housingSchoolColumnIsSubscribedAndUnsubscribedThroughItsIcon() {
        NewsMenuActivity a = open(16);
        String before = subscribers(a);
        View icon = a.findViewById(R.id.iv_menu_fang_sub);
        icon.performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null, 15);
        assertNotEquals(before, subscribers(open(16)));

        icon.performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getCancelBtn().performClick();
        Screens.until(() -> ShadowToast.getLatestToast() != null && Screens.texts(ShadowToast.getLatestToast().getView()).contains("取消訂閱成功"), 15);
        assertEquals(before, subscribers(open(16)));
    }

    @Test
    public void applinkToTheOpenColumnLoadsItsNewsAgain() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsMenuActivity.class).putExtra("type", 5);
        ActivityController<NewsMenuActivity> screen = Robolectric.buildActivity(NewsMenuActivity.class, i).setup();
        RecyclerView rv = screen.get().findViewById(R.id.rv_menunews);
        Screens.until(() -> Rows.of(rv, "jump_id").size() == 2, 15);

        screen.newIntent(new Intent(i).putExtra("comefromstr", "applink_detail"));
        Screens.until(() -> Rows.of(rv, "jump_id").size() == 2, 15);
        assertEquals(Arrays.asList("9007", "9008"), Rows.of(rv, "jump_id"));
    }
}
