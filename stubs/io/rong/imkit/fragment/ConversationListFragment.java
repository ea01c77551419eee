/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (RongCloud IMKit 2.x, not served by any registry): the
 * conversations of the in-memory client (pinned first, then newest), each with its latest message and unread count;
 * taps and long taps go to the app's ConversationListBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener != null) {
                listener.onConversationClick(context, view, new UIConversation(conversations.get(position)));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null
                    && listener.onConversationLongClick(context, view, new UIConversation(conversations.get(position)));
        });
        refresh();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(RongIM.getInstance().getRongIMClient().getConversationList());
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Conversation conversation : conversations) {
            UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            String name = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
            String latest = conversation.getLatestMessage() == null ? ""
                    : ConversationFragment.summaryOf(conversation.getLatestMessage().getContent());
            int unread = conversation.getUnreadMessageCount();
            adapter.add(name + (unread > 0 ? " (" + unread + ")" : "") + "\n" + latest);
        }
    }
}
