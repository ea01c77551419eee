package io.rong.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.util.ChatSession;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.rong.app.message.HouseMessage;
import io.rong.app.provider.HouseMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import portal.PortalServer;

/** Chat about a listing opened from its detail page: the house card is put in the conversation, the client connects with the saved token. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void opensTheChatWithTheHouseCard() {
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "u77");
        new ChatSession("591_chat", RuntimeEnvironment.getApplication()).put("rc_token", "rc-token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("fromWhere", "house_detail");
        intent.putExtra("title", "王先生");
        intent.putExtra("targetId", "u77");
        intent.putExtra("house_title", "信義區兩房");
        intent.putExtra("house_address", "台北市信義區");
        intent.putExtra("house_price", "32000元/月");
        intent.putExtra("house_code", "R1");
        intent.putExtra("share_content", "您好，我想咨詢：台北市信義區");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertTrue(Screens.shown(chat).contains("王先生"));

        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u77");
        assertEquals(1, messages.size());
        assertEquals("信義區兩房", ((HouseMessage) messages.get(0).getContent()).getTitle());

        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void reconnectKeepsOneConversation() {
        new ChatSession("591_chat", RuntimeEnvironment.getApplication()).put("rc_token", "rc-token-1");
        RongIMClient.connect("rc-token-1", null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.lanvavio.android.house591/conversation/private?targetId=u78&title=陳小姐"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RongIMClient.getInstance().disconnect();
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        assertEquals(1, chat.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void houseCardViewReusedForAnotherCard() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        HouseMessageItemProvider provider = new HouseMessageItemProvider();
        View card = provider.newView(chat, null);
        provider.bindView(card, 0, new HouseMessage("信義區兩房", "台北市信義區", "32000元/月", "", "", "R1"), null);
        provider.bindView(card, 1, new HouseMessage("大安區套房", "台北市大安區", "", "", "", "R2"), null);
        assertEquals("大安區套房", ((TextView) card.findViewById(R.id.item_dialog_house_name)).getText().toString());
        assertEquals("", ((TextView) card.findViewById(R.id.item_dialog_house_price)).getText().toString());
    }
}
