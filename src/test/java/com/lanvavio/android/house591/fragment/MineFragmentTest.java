package com.lanvavio.android.house591.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.MoreActivity;
import com.lanvavio.android.house591.ui.UdeskActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The mine tab shows the user's identity, counts what the user keeps, opens customer service; More logs out. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @After
    public void out() {
        Session.logout();
    }

    @Test
    public void countsFollowedCommunitiesOpensServiceAndLogsOut() {
        Session.loginOwner();
        CommunityCollectSQLHelper db = new CommunityCollectSQLHelper(RuntimeEnvironment.getApplication());
        db.updateCommunityFav(db, "501", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("entrance", "mine")).setup().get();
        Screens.until(() -> main.findViewById(R.id.tv_mine_community_num) != null
                && "1".equals(((TextView) main.findViewById(R.id.tv_mine_community_num)).getText().toString()), 15);
        assertEquals("屋主/代理人", ((TextView) main.findViewById(R.id.tv_mine_user_identity)).getText().toString());

        main.findViewById(R.id.ll_mine_ai).performClick();
        Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null, 15);
        assertEquals(UdeskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_login_out).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        assertEquals("帳號已經登出！", Session.toast());
        assertFalse(BaseApplication.getInstance().isHouseUserLogin());
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("im_uid=1001")), 15);
    }
}
