package com.lanvavio.android.house591.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.im.TwIMRequest;
import com.lanvavio.im.util.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** With the IM token of the logged-in owner, the chat contacts list newest first and a tap opens the chat with that person, showing their messages. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAndAnswerActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void contactsAreListedAndOneOpensItsChat() {
        Session.loginOwner();
        SPUtil.getInstance("CacheIM").put("keyToken", "");
        String[] token = {null};
        TwIMRequest.INSTANCE.requestToken(false, result -> token[0] = result);
        Screens.until(() -> token[0] != null && !token[0].isEmpty(), 15);

        QuestionAndAnswerActivity a = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.house_list);
        Screens.until(() -> list.getAdapter().getItemCount() >= 2, 15);
        Screens.until(() -> list.getChildCount() > 0, 5);
        assertTrue(Screens.texts(list.getChildAt(0)).toString(), Screens.texts(list.getChildAt(0)).contains("陳小姐"));

        // BRVAH 3.0.14's own row click needs RecyclerView 1.2 (getBindingAdapterPosition): call its listener
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(0), 0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("target_uid"));
        for (Class<? extends ImDialogActivity> screen : java.util.List.of(ChatActivity.class, ImDialogActivity.class)) {
            ImDialogActivity c = Robolectric.buildActivity(screen, new Intent(chat).setClass(a, screen)).setup().get();
            Screens.until(() -> Screens.shown(c).contains("可以，週六下午兩點方便嗎？"), 15);
            assertTrue(Screens.shown(c).contains("您好，請問週末可以看房嗎？"));
            // a reply with quotes and a backslash is shown as typed
            String reply = "可以約 \"週六\" 下午，搭捷運\\公車都方便";
            ((EditText) c.findViewById(R.id.etInputBox)).setText(reply);
            c.findViewById(R.id.tvSent).performClick();
            assertTrue(Screens.shown(c).toString(), Screens.shown(c).contains(reply));
        }
    }
}
