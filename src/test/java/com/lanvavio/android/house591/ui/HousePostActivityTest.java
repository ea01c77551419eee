package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import portal.PortalServer;

/** The post form (a parking space for rent), its address picked region → section → street, submitted to the portal; an agent posts as 仲介 (job 39). */
@RunWith(RobolectricTestRunner.class)
public class HousePostActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void owner() {
        PortalServer.start().reset();
        Session.loginOwner();
    }

    private static HousePostActivity open() {
        return start().get();
    }

    private static ActivityController<HousePostActivity> start() {
        // as HousePostKindActivity starts it for 出租 / 車位
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HousePostActivity.class)
                .putExtra("postTypeId", "1").putExtra("postKindId", "8").putExtra("postKindName", "車位").putExtra("actionFlag", "add");
        return Robolectric.buildActivity(HousePostActivity.class, intent).setup();
    }

    /** Starts the activity the given one started, and taps the row showing the text. */
    private static Activity pick(Activity from, String text) {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<Activity>) classOf(next), next).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        Screens.until(() -> position(list, text) >= 0, 10);
        int at = position(list, text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return screen;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = Screens.texts(list.getAdapter().getView(i, null, list));
            if (texts.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the form (台北市大安區復興南路一段200號, 4500 a month, 8 坪) and posts it; the listing HouseOpenActivity gets next. */
    private static House post(HousePostActivity post) {
        post.findViewById(R.id.house_address_layout).performClick();
        Activity region = pick(post, "台北市");
        Activity section = pick(region, "大安區");
        pick(section, "復興南路一段");
        Screens.until(() -> ((TextView) post.findViewById(R.id.address)).getText().toString().endsWith("復興南路一段"), 5);

        type(post, R.id.title, "大安復興南路平面車位");
        type(post, R.id.addr_number, "200");
        type(post, R.id.price, "4500");
        type(post, R.id.area, "8");
        post.findViewById(R.id.user_login_btn).performClick();

        Screens.until(() -> shadowOf(post).peekNextStartedActivity() != null, 15);
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(HouseOpenActivity.class.getName(), next.getComponent().getClassName());
        return (House) next.getSerializableExtra("house");
    }

    @Test
    public void postedListingGoesToThePortalThenToOpeningIt() {
        House house = post(open());
        assertTrue(house.getHouseCode().startsWith("R"));
        String posted = PortalServer.start().calls().stream().filter(c -> c.contains("androidInsertPostData")).findFirst().orElse("");
        assertTrue(posted, posted.contains("kind=8") && posted.contains("regionid=1") && posted.contains("sectionid=5") && posted.contains("price=4500"));
    }

    @Test
    public void agentPostsAsAnIntermediary() {
        Session.login("0922333444", "agent5678");
        HousePostActivity post = open();
        List<String> shown = Screens.shown(post);
        assertTrue(shown.toString(), shown.contains("仲介業者") && !shown.contains("屋主"));
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), RentDetailActivity.class).putExtra("post_id", post(post).getHouseCode().substring(1));
        RentDetailActivity a = Robolectric.buildActivity(RentDetailActivity.class, detail).setup().get();
        Screens.until(() -> "仲介".equals(((TextView) a.findViewById(R.id.remark_company)).getText().toString()), 15);
    }

    /** Editing an own listing from my listings (修改) keeps the owner's choice 屋主. */
    @Test
    public void ownerEditsAsTheOwner() {
        UserHouseActivity mine = UserHouseActivityTest.open("11");
        View root = mine.getWindow().getDecorView();
        Screens.until(() -> UserHouseActivityTest.list(root) != null && UserHouseActivityTest.list(root).getAdapter().getCount() > 0, 15);
        ListView list = UserHouseActivityTest.list(root);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_modify).performClick();
        HousePostActivity post = Robolectric.buildActivity(HousePostActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        Screens.until(() -> ((EditText) post.findViewById(R.id.title)).getText().length() > 0, 15);
        List<String> shown = Screens.shown(post);
        assertTrue(shown.toString(), shown.contains("屋主") && !shown.contains("仲介業者"));
    }

    @Test
    public void shortTitleIsRefusedBeforeAnyRequest() {
        HousePostActivity post = open();
        type(post, R.id.title, "車位");
        post.findViewById(R.id.user_login_btn).performClick();
        Screens.shown(post);
        assertEquals("標題內容不能少於6個字，請重新填寫！", Session.toast());
        assertFalse(PortalServer.start().calls().stream().anyMatch(c -> c.contains("androidInsertPostData")));
    }

    /** The fraud warning the LINE field brings up survives a rotation: no crash rebuilding it, and no dead dialog left over. */
    @Test
    public void lineWarningSurvivesARotation() {
        ActivityController<HousePostActivity> c = start();
        EditText line = c.get().findViewById(R.id.et_line);
        line.getOnFocusChangeListener().onFocusChange(line, false);
        Screens.until(() -> c.get().getSupportFragmentManager().findFragmentByTag(FraudPreventionDialog.class.getName()) != null, 5);
        c.recreate();
        Screens.shown(c.get());
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag(FraudPreventionDialog.class.getName()));
    }
}
