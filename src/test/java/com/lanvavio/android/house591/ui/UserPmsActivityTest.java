package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** My private and system messages, newest first; a tap opens the message; none shows the empty text. */
@RunWith(RobolectricTestRunner.class)
public class UserPmsActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void messagesAreListedAndOneOpens() {
        Session.loginOwner();
        UserPmsActivity a = Robolectric.buildActivity(UserPmsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 15);
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(first).toString(), Screens.texts(first).contains("您好，請問週末可以看房嗎？"));
        assertTrue(Screens.texts(list.getAdapter().getView(1, null, list)).contains("系統通知"));

        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").contains("action=userPmsDetail") && open.getStringExtra("url").contains("pmsId=4001"));
    }

    @Test
    public void userWithoutMessagesSeesTheEmptyText() {
        Session.login("0933555666", "loan2468");
        UserPmsActivity a = Robolectric.buildActivity(UserPmsActivity.class).setup().get();
        Screens.until(() -> Screens.shown(a).contains(a.getString(R.string.empty_message_pms)), 15);
    }
}
