package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Keyword search of new-house projects: hot searches, suggestions, a search goes to the list and into the history. */
@RunWith(RobolectricTestRunner.class)
public class ListKeywordActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void suggestionOpensTheProjectAndSearchOpensTheListAndIsRemembered() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ListKeywordActivity.class).putExtra("keyword", "內湖");
        ActivityController<ListKeywordActivity> c = Robolectric.buildActivity(ListKeywordActivity.class, i).setup();
        ListKeywordActivity a = c.get();
        LinearLayout hot = a.findViewById(R.id.ll_keyword_hot_search_body);
        Screens.until(() -> hot.getChildCount() > 0, 15);

        ListView hints = a.findViewById(R.id.lv_keyword_hint);
        Screens.until(() -> hints.getAdapter().getCount() == 1 && hints.getVisibility() == View.VISIBLE, 15);
        shadowOf(hints).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H3002", next.getStringExtra("post_id"));

        EditText search = a.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("內湖", next.getStringExtra("keyword"));

        c.pause().resume();
        assertTrue(Screens.texts(a.findViewById(R.id.ll_keyword_history_body)).contains("內湖"));
    }

    @Test
    public void boxClearedRightAfterTypingHidesTheClearButton() throws InterruptedException {
        ListKeywordActivity a = Robolectric.buildActivity(ListKeywordActivity.class).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        View clear = a.findViewById(R.id.btn_clear);
        Thread.sleep(600); // the box asks for suggestions no more than once in 500 ms (CheckDoubleClick)
        search.setText("內湖");
        search.setText("");
        Screens.until(() -> clear.getVisibility() == View.GONE, 15);
    }
}
