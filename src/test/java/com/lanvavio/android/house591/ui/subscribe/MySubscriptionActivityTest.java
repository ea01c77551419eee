package com.lanvavio.android.house591.ui.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.lanvavio.android.house591.ui.HouseFilterSectionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import portal.PortalServer;

/** The old subscriptions — a rule added with a chosen kind is listed, opens its matching listings, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    /** Adds a rent rule of kind 整層住家 the way a user does: row 類型, its picker, done. */
    private static void addRule() {
        MyAddSubscriptionActivity add = Robolectric.buildActivity(MyAddSubscriptionActivity.class).setup().get();
        pick(add, 1, 1);
        add.findViewById(R.id.btn_subscribe_done).performClick();
        Screens.until(add::isFinishing, 15);
    }

    /** Taps condition row `row` of the form, then choice `choice` in the picker it opens, and hands the choice back. */
    private static void pick(Activity form, int row, int choice) {
        ((ListView) form.findViewById(R.id.lv_subscribe_add)).performItemClick(null, row, row);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        CommonConditionActivity choose = Robolectric.buildActivity(CommonConditionActivity.class, picker.intent).setup().get();
        ((ListView) choose.findViewById(R.id.list_view)).performItemClick(null, choice, choice);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    private static MySubscriptionActivity listed() {
        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("ruleList"))
                && mine.findViewById(R.id.ll_subscribe_add).getVisibility() == View.GONE, 15);
        return mine;
    }

    @Test
    public void addedRuleIsListedAndDeleted() {
        addRule();
        MySubscriptionActivity mine = listed();
        ListView list = mine.findViewById(R.id.list_subscribes);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).toString().contains("整層住家"));

        row.findViewById(R.id.tv_subscription_delete).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        // the row goes only when the portal answers code 200
        Screens.until(() -> list.getAdapter().getCount() == 0 && mine.findViewById(R.id.ll_subscribe_add).getVisibility() == View.VISIBLE, 15);
    }

    @Test
    public void ruleOpensItsMatchingListings() {
        addRule();
        MySubscriptionActivity mine = listed();
        ((ListView) mine.findViewById(R.id.list_subscribes)).performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        SubscribeListActivity matches = Robolectric.buildActivity(SubscribeListActivity.class, open).setup().get();
        Screens.until(() -> matches.houseAdapter != null && !matches.houseAdapter.getItems().isEmpty(), 15);
        List<String> titles = matches.houseAdapter.getItems().stream().map(House::getTitle).collect(Collectors.toList());
        assertTrue(titles.toString(), titles.contains("大安捷運旁三房電梯宅") && titles.contains("板橋車站旁整層三房"));
        assertTrue(titles.toString(), !titles.contains("中山獨立套房近松江南京"));
    }

    @Test
    public void editedRuleSendsTheNewCondition() {
        addRule();
        MySubscriptionActivity mine = listed();
        ((ListView) mine.findViewById(R.id.list_subscribes)).performItemClick(null, 0, 0);
        SubscribeListActivity matches = Robolectric.buildActivity(SubscribeListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        matches.findViewById(R.id.bt_right).performClick();
        ModifySubscribeActivity modify = Robolectric.buildActivity(ModifySubscribeActivity.class, shadowOf(matches).getNextStartedActivity()).setup().get();
        pick(modify, 3, 2); // row 用途 (the portal's rule: 地區, 租金, 格局, 用途) → 獨立套房
        modify.findViewById(R.id.btn_subscribe_done).performClick();
        Screens.until(modify::isFinishing, 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("updateRule") && c.contains("kind=2")));
    }

    @Test
    public void offlineWithNothingStoredOffersToAdd() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.body_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_subscribe_add).getVisibility());
    }

    @Test
    public void channelSwitchAfterRegionDropsItsSection() {
        MyAddSubscriptionActivity add = Robolectric.buildActivity(MyAddSubscriptionActivity.class).setup().get();
        ((ListView) add.findViewById(R.id.lv_subscribe_add)).performItemClick(null, 0, 0);
        Intent region = shadowOf(add).getNextStartedActivityForResult().intent;
        HouseFilterRegionActivity r = Robolectric.buildActivity(HouseFilterRegionActivity.class, region).setup().get();
        ListView regions = r.findViewById(R.id.list_view);
        regions.performItemClick(null, position(regions, "台北市"), 0);
        HouseFilterSectionActivity s = Robolectric.buildActivity(HouseFilterSectionActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        ListView sections = s.findViewById(R.id.list_view);
        sections.performItemClick(null, position(sections, "大安區"), 0);
        s.findViewById(R.id.bt_right).performClick();
        shadowOf(add).receiveResult(region, Activity.RESULT_OK, shadowOf(s).getResultIntent());

        ((RadioButton) add.findViewById(R.id.rd_subscribe_sale)).setChecked(true); // the region row is cleared
        add.findViewById(R.id.btn_subscribe_done).performClick();
        Screens.until(add::isFinishing, 15);
        assertTrue(PortalServer.start().calls().toString(), PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("setPushRule") && c.contains("regionid=0") && c.contains("sectionid=0")));
    }

    private static int position(ListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            if (Screens.texts(list.getAdapter().getView(p, null, list)).contains(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }
}
