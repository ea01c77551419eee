package com.lanvavio.android.house591.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.PushDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import portal.PortalServer;

/** A push arrives (stored, shown, reach reported) and its tap opens the listing; the same push within 12 h is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static List<Notification> receive(String body) {
        Application app = RuntimeEnvironment.getApplication();
        PushDBHelper.getInstance(app).deleteAllPushMsg();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("591@fcm.example").addData("cate", "2").addData("post_id", "2001")
                .addData("title", "降價通知").addData("body", body).addData("push_id", "p1").addData("record_id", "r1").build());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushIsStoredShownAndItsTapOpensTheListing() {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = receive("敦南三房景觀美宅降價了");
        assertEquals(1, shown.size());
        assertEquals("降價通知", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        Screens.until(() -> PushDBHelper.getInstance(app).queryAllPushMsg().size() == 1, 10);

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        new OnFcmClickReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SaleHouseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("S2001", ((House) opened.getSerializableExtra("house")).getHouseCode());
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/push/stat") && c.contains("action=click")), 10);
    }

    @Test
    public void samePushWithinTwelveHoursIsDropped() {
        receive("同一則推播");
        assertEquals(1, receive("同一則推播").size());
    }
}
