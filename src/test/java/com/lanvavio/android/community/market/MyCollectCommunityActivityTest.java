package com.lanvavio.android.community.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.community.adapter.CommunityCollectAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The followed communities, re-read from the server, and unfollowing the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectCommunityActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    @Test
    public void followedCommunityIsListedAndDeleted() {
        CommunityMarketDetailActivity detail = Robolectric.buildActivity(CommunityMarketDetailActivity.class,
                new Intent().putExtra("post_id", "502")).setup().get();
        TextView followers = detail.findViewById(R.id.tv_collect_num);
        TextView region = detail.findViewById(R.id.tv_region);
        // The detail reply also writes the count: wait for it, so that it cannot land after the follow.
        Screens.until(() -> "台北市".equals(region.getText().toString()) && "0 關注".equals(followers.getText().toString()), 10);
        detail.findViewById(R.id.rl_collect).performClick();
        Screens.until(() -> "1 關注".equals(followers.getText().toString()), 10);

        MyCollectCommunityActivity a = Robolectric.buildActivity(MyCollectCommunityActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_collect);
        CommunityCollectAdapter adapter = (CommunityCollectAdapter) list.getAdapter();
        Screens.until(() -> adapter.getData().size() == 1, 10);
        assertEquals("中山雙星", adapter.getData().get(0).getName());

        a.findViewById(R.id.tv_edit).performClick();
        a.findViewById(R.id.rb_select_all).performClick();
        a.findViewById(R.id.tv_delete).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        Screens.until(() -> adapter.getData().isEmpty(), 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());
    }
}
