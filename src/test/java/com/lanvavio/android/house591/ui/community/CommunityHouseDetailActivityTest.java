package com.lanvavio.android.house591.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import portal.PortalServer;

/** One community's detail (facts, price trend, agents) and job 32's follow button on it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHouseDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void device() {
        PortalServer.start().reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("h3-device");
    }

    static CommunityHouseDetailActivity open(String cid, String title) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommunityHouseDetailActivity.class)
                .putExtra("cid", cid).putExtra("title", title);
        CommunityHouseDetailActivity a = Robolectric.buildActivity(CommunityHouseDetailActivity.class, in).setup().get();
        TextView address = a.findViewById(R.id.community_detail_address);
        Screens.until(() -> address.getText().toString().contains("區"), 15);
        return a;
    }

    @Test
    public void showsTheCommunityTheTrendAgainstItsCityAndItsAgents() {
        CommunityHouseDetailActivity a = open("501", "敦南名邸");
        Screens.until(() -> ((TextView) a.findViewById(R.id.community_detail_name2)).getText().toString().equals("台北市均價"), 15);
        List<String> shown = Screens.shown(a);
        assertTrue(shown.toString(), shown.contains("地址：台北市大安區敦化南路二段"));
        assertTrue(shown.toString(), shown.contains("戶數：210戶"));
        assertEquals("1間", ((TextView) a.findViewById(R.id.community_detail_sell_house_num)).getText().toString());

        a.findViewById(R.id.btn_ask_the_mediation).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityAskTheMediationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("cid"));
        CommunityAskTheMediationActivity agents = Robolectric.buildActivity(CommunityAskTheMediationActivity.class, next).setup().get();
        Screens.until(() -> Screens.shown(agents).contains("陳小姐"), 15);
        assertTrue(Screens.shown(agents).contains("公司：好宅不動產"));

        a.findViewById(R.id.community_detail_rent_house_layout).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityTypeHouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rent", next.getStringExtra("type"));
        CommunityTypeHouseActivity rents = Robolectric.buildActivity(CommunityTypeHouseActivity.class, next).setup().get();
        Screens.until(() -> Screens.shown(rents).contains("大安捷運旁三房電梯宅"), 15);
    }

    @Test
    public void followButtonFollowsAndUnfollowsOnThePortalAndKeepsTheLocalMark() {
        CommunityHouseDetailActivity a = open("503", "內湖花園城");
        CommunityCollectSQLHelper db = new CommunityCollectSQLHelper(a);
        a.findViewById(R.id.ib_right).performClick();
        Screens.until(() -> db.isCommunityFav(db, "503"), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("apiAddAttention") && c.contains("h3-device")));

        a.findViewById(R.id.ib_right).performClick();
        Screens.until(() -> !db.isCommunityFav(db, "503"), 15);
        assertFalse(db.isCommunityFav(db, "503"));
    }

    /** The agents screen opened with no community named shows no agents instead of stopping the app. */
    @Test
    public void agentsScreenOpensWithoutExtras() {
        CommunityAskTheMediationActivity agents = Robolectric.buildActivity(CommunityAskTheMediationActivity.class).setup().get();
        assertFalse(agents.isFinishing());
    }
}
