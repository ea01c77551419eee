package com.lanvavio.im.core;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.im.entity.ChatMessage;
import com.lanvavio.im.interfaces.OnReceiveMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 130: the socket's events reach the chat and notify listeners, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {

    @Test
    public void aFailedConnectionReachesBothListeners() {
        List<String> events = new ArrayList<>();
        OnReceiveMessageListener listener = new OnReceiveMessageListener() {
            @Override
            public void onReceived(ChatMessage message) {
                events.add("message");
            }

            @Override
            public void onError(Exception ex) {
                events.add("error " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onOpen(Short httpStatus, String httpStatusMessage) {
                events.add("open");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                events.add("close");
            }
        };
        IMClient client = IMClient.Companion.getInstance();
        client.setOnReceiveChatListener(listener);
        client.setOnReceiveNotifyListener(listener);
        client.connect("im-token", true);
        Screens.until(() -> events.size() == 2, 20);
        assertEquals("[error true, error true]", events.toString());
        client.disconnect();
        client.setOnReceiveChatListener(null);
        client.setOnReceiveNotifyListener(null);
    }
}
