/*
 * Stand-in for RongCloud IMKit's ConversationFragment (RongCloud IMKit 2.x, not served by any registry): the chat
 * screen of one conversation (targetId from the uri given with setUri): the messages, oldest first, above a text box
 * and a send button. Sending runs the app's OnSendMessageListener before and after the in-memory client stores the
 * text; taps and long taps on a message go to the app's ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ConversationFragment() {
    }

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String last = uri.getLastPathSegment();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(last == null ? "" : last.toLowerCase(Locale.ROOT))) {
                conversationType = type;
            }
        }
        refresh();
    }

    static String summaryOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            return "[圖片]";
        }
        return content == null ? "" : "[" + content.getClass().getSimpleName() + "]";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null) {
                listener.onMessageClick(context, view, messages.get(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            return listener != null && listener.onMessageLongClick(context, view, messages.get(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).attach(input);
        Button send = new Button(context);
        send.setText("發送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!text.trim().isEmpty()) {
                send(new TextMessage(text));
                input.setText("");
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void send(MessageContent content) {
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        RongIM.OnSendMessageListener listener = RongContext.getInstance().getOnSendMessageListener();
        Message outgoing = new Message(0, conversationType, targetId, client.getCurrentUserId(), content,
                Message.MessageDirection.SEND, Message.SentStatus.SENDING);
        if (listener != null) {
            outgoing = listener.onSend(outgoing);
            if (outgoing == null) {
                return;
            }
        }
        Message sent = client.sendMessage(conversationType, targetId, outgoing.getContent(), null, null, null);
        if (listener != null) {
            listener.onSent(sent, sent.getSentStatus() == Message.SentStatus.FAILED
                    ? RongIM.SentMessageErrorCode.UNKNOWN : null);
        }
        refresh();
    }

    private void refresh() {
        if (targetId == null) {
            return;
        }
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        messages.clear();
        messages.addAll(client.getHistoryMessages(conversationType, targetId));
        client.clearMessagesUnreadStatus(conversationType, targetId);
        if (adapter != null) {
            adapter.clear();
            for (Message message : messages) {
                adapter.add(summaryOf(message.getContent()));
            }
        }
    }
}
