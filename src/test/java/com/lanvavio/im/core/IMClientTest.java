package com.lanvavio.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.im.util.UploadHelper;
import com.lanvavio.im.app.IMApp;
import com.lanvavio.im.entity.ChatMessage;
import com.lanvavio.im.interfaces.OnProgressListener;
import com.lanvavio.im.interfaces.OnReceiveMessageListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The socket's events reach the chat and notify listeners, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {

    private final List<String> events = new ArrayList<>();
    private final IMClient client = IMClient.Companion.getInstance();

    private void add(String event) {
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        events.add(event);
    }

    private void listen(boolean both) {
        OnReceiveMessageListener listener = new OnReceiveMessageListener() {
            @Override
            public void onReceived(ChatMessage m) {
                add("message " + m.getMessageId() + " " + m.getSentId() + " " + m.getTargetName() + " "
                        + m.getMessageType() + " " + m.getMessageContent() + " " + m.getMessageDirection());
            }

            @Override
            public void onError(Exception ex) {
                add("error");
            }

            @Override
            public void onOpen(Short httpStatus, String httpStatusMessage) {
                add("open " + httpStatus);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                add("close " + code + " " + reason);
            }
        };
        client.setOnReceiveChatListener(listener);
        client.setOnReceiveNotifyListener(both ? listener : null);
    }

    @After
    public void disconnect() {
        client.disconnect();
        client.setOnReceiveChatListener(null);
        client.setOnReceiveNotifyListener(null);
    }

    /** Starts the server and points the client's hosts at it, with the chat listener only. */
    private void serveFrom(MockWebServer server) throws Exception {
        server.start();
        String host = server.url("/im").toString().replaceFirst("^http", "ws");
        IMApp.INSTANCE.setWSSHost(host);
        IMApp.INSTANCE.setWSSHostDebug(host);
        listen(false);
    }

    @Test
    public void aFailedConnectionReachesBothListeners() {
        listen(true);
        client.connect("im-token", true);
        Screens.until(() -> events.size() == 2, 20);
        assertEquals("[error, error]", events.toString());
    }

    @Test
    public void theServersMessageAndCloseReachTheListener() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                ws.send("{\"id\":\"5\",\"msg_id\":\"m7\",\"from_uid\":\"12\",\"from_name\":\"王先生\",\"type\":\"Msg:Txt\","
                        + "\"content\":{\"content\":\"還在嗎\"}}");
                ws.close(1000, "bye");
            }
        }));
        try {
            serveFrom(server);
            client.connect("im-token", true);
            Screens.until(() -> events.size() == 3, 20);
            assertEquals("[open 101, message m7 12 王先生 Msg:Txt {\"content\":\"還在嗎\"} 2, close 1000 bye]",
                    events.toString());
            assertEquals("/im?token=im-token", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    /** After a failed connection, connecting again with the same token opens a new socket whose messages arrive. */
    @Test
    public void aFailedConnectionCanBeMadeAgainWithTheSameToken() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                ws.send("{\"msg_id\":\"m8\",\"from_uid\":\"12\",\"from_name\":\"王先生\",\"type\":\"Msg:Txt\","
                        + "\"content\":{\"content\":\"在\"}}");
            }
        }));
        try {
            serveFrom(server);
            client.connect("im-token", false);
            Screens.until(() -> events.size() == 1, 20);
            client.connect("im-token", false);
            Screens.until(() -> events.size() == 3, 20);
            assertEquals("[error, open 101, message m8 12 王先生 Msg:Txt {\"content\":\"在\"} 2]", events.toString());
        } finally {
            server.shutdown();
        }
    }

    /** The chat screen's picture upload (UploadHelper to the IM host) reports progress up to the whole body, then the answer. */
    @Test
    public void aChatPictureUploadReportsItsProgress() throws Exception {
        PortalServer.start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
        Files.write(file.toPath(), new byte[5000]);
        AtomicReference<String> last = new AtomicReference<>("");
        AtomicReference<String> result = new AtomicReference<>();
        UploadHelper.getInstance().uploadPhoto(IMApp.INSTANCE.getIMHost() + "/messages/pictureUpload", "im-token", file,
                new OnProgressListener() {
                    @Override
                    public void onProgress(long current, long total, boolean done) {
                        last.set((current == total) + " " + (total > 5000) + " " + done);
                    }

                    @Override
                    public void onResult(String json) {
                        result.set(json);
                    }
                });
        Screens.until(() -> result.get() != null, 20);
        assertEquals("true true true", last.get());
        assertTrue(result.get(), result.get().contains("_room.jpg\""));
    }
}
