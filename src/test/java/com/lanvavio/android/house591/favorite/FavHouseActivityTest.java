package com.lanvavio.android.house591.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.util.CheckDoubleClick;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** A saved house is listed with its remark; logging in syncs the favourites with the account's on the portal. */
@RunWith(RobolectricTestRunner.class)
public class FavHouseActivityTest {

    private Application app;

    @Before
    public void setUp() {
        PortalServer.start().reset();
        Session.logout();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedHouseIsListedAndKeepsItsRemark() {
        assertEquals(1, new FavDbHelper(app).onClickFav(house("R1001", "大安捷運旁三房電梯宅")));

        FavHouseActivity a = Robolectric.buildActivity(FavHouseActivity.class).setup().get();
        View row = firstRow(a);
        assertTrue(Screens.texts(row).contains("大安捷運旁三房電梯宅"));
        row.findViewById(R.id.ll_fav).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_add_remarks).performClick();
        Intent remarks = shadowOf(a).getNextStartedActivity();
        assertEquals(FavRemarksActivity.class.getName(), remarks.getComponent().getClassName());
        assertEquals("R1001", remarks.getStringExtra("house_id"));

        FavRemarksActivity r = Robolectric.buildActivity(FavRemarksActivity.class, remarks).setup().get();
        ((EditText) r.findViewById(R.id.et_remarks)).setText("採光好");
        r.findViewById(R.id.bt_right).performClick();
        assertTrue(r.isFinishing());

        FavHouseActivity again = Robolectric.buildActivity(FavHouseActivity.class).setup().get();
        assertTrue(Screens.texts(firstRow(again)).contains("備註：採光好"));
    }

    @Test
    public void loggingInUploadsTheGuestsFavouriteAndBringsTheAccountsOnes() throws Exception {
        FavDbHelper favs = new FavDbHelper(app);
        favs.onClickFav(house("R1001", "大安捷運旁三房電梯宅"));

        // CheckDoubleClick keeps the last click's wall-clock time in a static field: an earlier test's click must not count
        Field last = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("0912345678");
        ((EditText) login.findViewById(R.id.pass_word)).setText("test1234");
        login.findViewById(R.id.user_login_btn).performClick();
        Screens.until(login::isFinishing, 15);

        // portal-data.json: user 1001 saved R1002 and S2003
        Screens.until(() -> favs.isFav("R1002") && favs.isFav("S2003"), 15);
        assertTrue(favs.isFav("R1001"));
        assertTrue(PortalServer.start().calls().toString().contains("R1001"));
        Session.logout();
    }

    @Test
    public void removingAFavouriteWhileLoggedInLeavesTheGuestsOneAlone() {
        FavDbHelper favs = new FavDbHelper(app);
        favs.onClickFav(house("R1001", "大安捷運旁三房電梯宅"));
        Session.loginOwner();
        favs.onClickFav(house("R1001", "大安捷運旁三房電梯宅"));
        favs.onClickFav(house("R1001", "大安捷運旁三房電梯宅"));
        assertFalse(favs.isFav("R1001"));
        Session.logout();
        assertTrue(favs.isFav("R1001"));
    }

    private static House house(String code, String title) {
        House h = new House();
        h.setHouseCode(code);
        h.setTitle(title);
        return h;
    }

    /** The first row of the "all" tab's list, once its loading is done. */
    private static View firstRow(FavHouseActivity a) {
        ListView list = a.findViewById(R.id.fav_list_view);
        Screens.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10);
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }
}
