/*
 * Builds and posts a chat message notification. Tapping it sends a broadcast to OnFcmClickReceiver
 * carrying cate "13" and the ChatActivity intent nested as "realIntent". Sound and vibration come
 * from the ringer mode, and on Android O and later the channel is created before posting. Any
 * exception is swallowed, so a failure just means no notification.
 */
package com.lanvavio.android.house591.im.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.fcm.OnFcmClickReceiver;
import com.lanvavio.android.house591.im.activity.ChatActivity;

import java.util.Random;

public class NotifyUtil {

    public static void notifyChatMessage(String target_name, String result, String target_uid, String from_uid, Bundle bundle) {
        try {
            // One channel id is used both for the builder and for the channel created below, so
            // the two always match.
            final String default_notification_channel_id = BaseApplication.getInstance().getApplicationContext().getString(R.string.default_notification_channel_id);
            androidx.core.app.NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(BaseApplication.getInstance(), default_notification_channel_id);
            mBuilder.setSmallIcon(R.drawable.icon_notification_591);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setColor(Color.argb(255, 255, 128, 0));
            mBuilder.setAutoCancel(true);
            // A null or empty name falls back to a fixed guest title.
            if (TextUtils.isEmpty(target_name)) {
                mBuilder.setContentTitle("遊客");
            } else {
                mBuilder.setContentTitle(target_name);
            }
            // Concatenating with an empty string makes a null result show as the text "null"
            // instead of throwing.
            mBuilder.setContentText("" + result);

            // This activity intent is never started directly; it travels as an extra, and
            // tag_detail is always "0".
            Intent mIntent = new Intent(BaseApplication.getInstance(), ChatActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final Bundle bundleData = new Bundle();
            bundleData.putString("target_uid", target_uid);
            bundleData.putString("target_name", target_name);
            bundleData.putString("from_uid", from_uid);
            bundleData.putString("tag_detail", "0");
            mIntent.putExtras(bundleData);


            Intent intent = new Intent(BaseApplication.getInstance(), OnFcmClickReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("cate", "13");
            intent.putExtra("realIntent", mIntent);
            // Caller extras are merged last, so a bundle key named cate or realIntent would
            // replace the values set above.
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // Each chat notification uses its notification id as the request code, so each one
            // keeps its own PendingIntent and tapping it opens the chat it was posted for.
            // The id falls in 0 to 999, so separate messages usually stack, but a repeated number
            // replaces the earlier notification.
            int  notifyId = new Random().nextInt(1000);
            PendingIntent pend = PendingIntent.getBroadcast(BaseApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pend);

            final Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Sound and vibration follow the device's ringer mode
            final AudioManager manager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            final int mode = manager.getRingerMode();
            // Ringer modes other than these three leave the notification's defaults untouched.
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    notification.sound = null;
                    notification.vibrate = null;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    notification.sound = null;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    break;
            }

            final NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later, the channel's own settings decide sound and vibration, and
            // creating a channel that already exists does not reset them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(default_notification_channel_id,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            mNotificationManager.notify(notifyId, notification);
        } catch (Exception e) {

        }


    }
}
