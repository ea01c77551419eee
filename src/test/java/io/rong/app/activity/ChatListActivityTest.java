package io.rong.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.lanvavio.android.house591.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.rong.app.message.HouseMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** A long press on a conversation pins it or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    private static Dialog longPress(ChatListActivity list) {
        ListView conversations = (ListView) list.getSupportFragmentManager().findFragmentById(R.id.frame_chatlist).getView();
        assertEquals(1, conversations.getAdapter().getCount());
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pinsAndDeletesAConversation() {
        RongIMClient client = RongIMClient.getInstance();
        for (Conversation c : client.getConversationList()) {
            client.removeConversation(c.getConversationType(), c.getTargetId());
        }
        client.insertMessage(Conversation.ConversationType.PRIVATE, "u88", "me",
                new HouseMessage("信義區兩房", "台北市信義區", "32000", "", "", "R1"), null);
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();

        Button top = longPress(list).findViewById(R.id.msg_list_do_top);
        assertEquals(list.getString(R.string.dialog_set_top), top.getText().toString());
        top.performClick();
        assertTrue(client.getConversation(Conversation.ConversationType.PRIVATE, "u88").isTop());
        assertEquals(list.getString(R.string.dialog_cancel_top),
                ((Button) longPress(list).findViewById(R.id.msg_list_do_top)).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.msg_list_move).performClick();
        assertFalse(client.getConversationList(Conversation.ConversationType.PRIVATE).stream()
                .anyMatch(c -> "u88".equals(c.getTargetId())));
        assertTrue(client.getHistoryMessages(Conversation.ConversationType.PRIVATE, "u88").isEmpty());
    }
}
