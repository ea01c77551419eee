package com.lanvavio.android.house591.favorite;

import static org.junit.Assert.assertEquals;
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
import com.lanvavio.android.house591.entity.House;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: a saved house is listed in its channel's tab, and a remark added to it shows there. */
@RunWith(RobolectricTestRunner.class)
public class FavHouseActivityTest {

    @Test
    public void savedHouseIsListedAndKeepsItsRemark() {
        Application app = RuntimeEnvironment.getApplication();
        House h = new House();
        h.setHouseCode("R1001");
        h.setTitle("大安捷運旁三房電梯宅");
        assertEquals(1, new FavDbHelper(app).onClickFav(h));

        FavHouseActivity a = Robolectric.buildActivity(FavHouseActivity.class).setup().get();
        ListView list = a.findViewById(R.id.fav_list_view);
        Screens.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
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
        ListView list2 = again.findViewById(R.id.fav_list_view);
        Screens.until(() -> list2.getCount() > list2.getHeaderViewsCount() + list2.getFooterViewsCount(), 10);
        assertTrue(Screens.texts(list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2)).contains("備註：採光好"));
    }
}
