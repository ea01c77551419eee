package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The Q&A of a listing (as its detail page opens it): listed, asked, refused to its own owner, who answers and deletes. */
@RunWith(RobolectricTestRunner.class)
public class HouseReviewActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static HouseReviewActivity open() {
        House house = new House();
        house.setHouseCode("R1001");
        house.setTitle("大安捷運旁三房電梯宅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseReviewActivity.class).putExtra("house", house);
        HouseReviewActivity a = Robolectric.buildActivity(HouseReviewActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        Screens.until(() -> listed(list, "請問管理費多少？"), 15);
        return a;
    }

    /** Whether a row of the list shows the text. */
    private static boolean listed(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Screens.texts(row).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list's first row (one question), as its adapter makes it. */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static void ask(HouseReviewActivity a, String text) {
        ((EditText) a.findViewById(R.id.content)).setText(text);
        a.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void askedQuestionGoesToThePortal() {
        Session.login("0922333444", "agent5678");
        HouseReviewActivity a = open();
        ask(a, "可以養貓嗎？");
        Screens.until(() -> Session.toast().contains("問答提交成功"), 15);
        assertTrue(listed(a.findViewById(R.id.listview), "可以養貓嗎？"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("iphoneAnswer") && c.contains("可以養貓嗎？")));
        assertEquals(View.GONE, row(a.findViewById(R.id.listview)).findViewById(R.id.review_del_btn).getVisibility());
    }

    @Test
    public void ownerCannotAskOnHisOwnListingNorTooShort() {
        Session.loginOwner();
        HouseReviewActivity a = open();
        ask(a, "好");
        assertEquals("問答內容不能少於3個字，請重新填寫！", Session.toast());
        ask(a, "還有車位嗎？");
        Screens.until(() -> Session.toast().contains("不能向自己提問"), 10);
        assertFalse(PortalServer.start().calls().stream().anyMatch(c -> c.contains("iphoneAnswer")));
    }

    @Test
    public void ownerAnswersThenDeletesAQuestion() {
        Session.loginOwner();
        HouseReviewActivity a = open();
        ListView list = a.findViewById(R.id.listview);
        row(list).findViewById(R.id.answer).performClick();
        Intent reply = shadowOf(a).getNextStartedActivityForResult().intent;
        HouseReviewMdyActivity mdy = Robolectric.buildActivity(HouseReviewMdyActivity.class, reply).setup().get();
        ((EditText) mdy.findViewById(R.id.content)).setText("管理費另計，每月一千五。");
        mdy.findViewById(R.id.submit_btn).performClick();
        Screens.until(mdy::isFinishing, 15);
        shadowOf(a).receiveResult(reply, Activity.RESULT_OK, shadowOf(mdy).getResultIntent());
        assertTrue(listed(list, "管理費另計，每月一千五。"));
        assertTrue(listed(open().findViewById(R.id.listview), "管理費另計，每月一千五。"));

        row(list).findViewById(R.id.review_del_btn).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        Screens.until(() -> Session.toast().contains("刪除問答成功"), 15);
        Screens.until(() -> !listed(list, "請問管理費多少？"), 15);
    }
}
