package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvavio.android.baselib.database.DatabaseManager;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.PushDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The push inbox lists the stored pushes, a tap opens its target; with none it says so. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgActivityTest {

    @Before
    public void empty() {
        PushDBHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAllPushMsg();
    }

    @Test
    public void storedPushIsListedAndOpensItsListing() {
        Map<String, String> push = new HashMap<>();
        push.put("cate", "2");
        push.put("post_id", "2001");
        push.put("title", "降價通知");
        push.put("body", "敦南三房景觀美宅降價了");
        PushDBHelper.getInstance(RuntimeEnvironment.getApplication()).addPushMsg(push);

        PushMsgActivity a = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_push_msg);
        Screens.until(() -> list.getChildCount() > 0, 10);
        assertTrue(Screens.texts(list.getChildAt(0)).contains("降價通知"));
        // BRVAH 3.0.14's own row click needs RecyclerView 1.2 (getBindingAdapterPosition): call its listener
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(0), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S2001", ((House) next.getSerializableExtra("house")).getHouseCode());
    }

    @Test
    public void pushOfTwentyFiveDaysAgoSaysDaysAgo() {
        Map<String, String> push = new HashMap<>();
        push.put("title", "降價通知");
        PushDBHelper.getInstance(RuntimeEnvironment.getApplication()).addPushMsg(push);
        long time = System.currentTimeMillis() - 25L * 86400000L;
        DatabaseManager.getInstance().openDatabase().execSQL("update push_list set time = ?", new Object[]{"" + time});

        PushMsgActivity a = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_push_msg);
        Screens.until(() -> list.getChildCount() > 0, 10);
        assertTrue(Screens.texts(list.getChildAt(0)).toString(), Screens.texts(list.getChildAt(0)).contains("25天前"));
    }

    @Test
    public void clearingAllEmptiesTheList() {
        Map<String, String> push = new HashMap<>();
        push.put("title", "降價通知");
        PushDBHelper.getInstance(RuntimeEnvironment.getApplication()).addPushMsg(push);

        PushMsgActivity a = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_push_msg);
        Screens.until(() -> list.getChildCount() > 0, 10);
        a.findViewById(R.id.bt_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void withoutPushesTheEmptyTextShows() {
        PushMsgActivity a = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
        String empty = a.getString(R.string.push_empty);
        Screens.until(() -> Screens.shown(a).contains(empty), 10);
    }
}
