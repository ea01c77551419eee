package com.lanvavio.android.house591.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.House;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browsing history lists what was viewed; select all and delete empties it. */
@RunWith(RobolectricTestRunner.class)
public class HouseRecordActivityTest {

    @Test
    public void viewedHouseIsListedAndDeletedWithSelectAll() {
        Application app = RuntimeEnvironment.getApplication();
        RecordDbHelper records = new RecordDbHelper(app, HouseRecordActivity.TYPE_BROWSE_RECORD);
        House h = new House();
        h.setHouseCode("R1001");
        h.setTitle("大安捷運旁三房電梯宅");
        records.addHouseRecord(h);

        Intent i = new Intent(app, HouseRecordActivity.class).putExtra("type", HouseRecordActivity.TYPE_BROWSE_RECORD);
        HouseRecordActivity a = Robolectric.buildActivity(HouseRecordActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.record_list_view);
        Screens.until(() -> list.getCount() > 0, 10);
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("大安捷運旁三房電梯宅"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_right).getVisibility());

        a.findViewById(R.id.bt_right).performClick();
        ((CheckBox) a.findViewById(R.id.record_check_box)).setChecked(true);
        a.findViewById(R.id.btn_delete).performClick();
        Screens.shown(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_record_space).getVisibility());
        assertTrue(records.getHouseList(0).isEmpty());
    }
}
