package com.lanvavio.android.house591.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The (old) followed-communities list of this device, and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionCommunityActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void listsTheCommunitiesFollowedOnThisDeviceAndClearsThem() {
        PortalServer.start().reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("h3-follower");
        CommunityCollectSQLHelper db = new CommunityCollectSQLHelper(app);
        MyAttentionCommunityActivity a = followAndOpenTheList(db);

        a.findViewById(R.id.bt_right).performClick();
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        confirm.getConfirmBtn().performClick();
        Screens.until(() -> a.communityList.isEmpty() && a.findViewById(R.id.body_empty_layout).getVisibility() == View.VISIBLE, 15);
        assertFalse(db.isCommunityFav(db, "506"));
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("apiClearAttention")));
    }

    @Test
    public void withoutThePhoneStatePermissionTheDeviceStillFollowsAndListsACommunity() {
        PortalServer.start().reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        followAndOpenTheList(new CommunityCollectSQLHelper(app));
    }

    @Test
    public void aTouchOutsideTheViewsWithNothingFocusedLeavesTheScreenOpen() {
        MyAttentionCommunityActivity a = Robolectric.buildActivity(MyAttentionCommunityActivity.class).setup().get();
        assertNull(a.getCurrentFocus());
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(a.isFinishing());
    }

    /** Follows community 506 from its detail screen and opens the list, which shows it alone. */
    private static MyAttentionCommunityActivity followAndOpenTheList(CommunityCollectSQLHelper db) {
        CommunityHouseDetailActivity detail = CommunityHouseDetailActivityTest.open("506", "北屯綠園道");
        detail.findViewById(R.id.ib_right).performClick();
        Screens.until(() -> db.isCommunityFav(db, "506"), 15);

        MyAttentionCommunityActivity a = Robolectric.buildActivity(MyAttentionCommunityActivity.class).setup().get();
        Screens.until(() -> a.communityList.size() == 1, 15);
        assertEquals("北屯綠園道", a.communityList.get(0).getName());
        return a;
    }
}
