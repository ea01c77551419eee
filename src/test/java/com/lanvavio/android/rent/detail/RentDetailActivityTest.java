package com.lanvavio.android.rent.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.BannerImgInfo;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.ui.HouseReportActivity;
import com.lanvavio.android.house591.ui.HouseReviewActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.stx.xhb.androidx.XBanner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

/** A rent listing's detail, contacting its landlord or reporting it, and keeping it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class RentDetailActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    private static String text(RentDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the listing's detail and waits until its last section, the contact bar, is filled (its placeholder gone). */
    private static RentDetailActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RentDetailActivity.class).putExtra("post_id", id);
        RentDetailActivity a = Robolectric.buildActivity(RentDetailActivity.class, i).setup().get();
        try {
            Screens.until(() -> !"詳情公司".equals(text(a, R.id.tv_detail_company)), 15);
        } catch (AssertionError e) {
            System.out.println("RENTDETAIL " + Screens.shown(a) + " " + PortalServer.start().calls() + PortalServer.start().misses());
            throw e;
        }
        return a;
    }

    @Test
    public void detailShowsTheListing() {
        RentDetailActivity a = open("1001");
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v1/house/rent/detail")));
        assertTrue(Screens.shown(a).contains("大安捷運旁三房電梯宅"));
        assertEquals(Arrays.asList("近捷運", "有電梯", "可開伙"), Screens.texts(a.findViewById(R.id.ll_detail_label)));
        // the surroundings: the address and the stations near it, each with the metro icon
        List<String> around = Screens.texts(a.findViewById(R.id.surround_root));
        assertTrue(around.toString(), around.containsAll(Arrays.asList("台北市大安區復興南路一段", "交通", "忠孝復興站", "956公尺")));
        View row = ((ViewGroup) a.findViewById(R.id.surround_layout)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_surround_icon_1).getVisibility());
        // the contact bar: the landlord as 屋主, chat offered
        assertEquals("林先生", text(a, R.id.tv_detail_name));
        assertEquals("屋主", text(a, R.id.tv_detail_company));
        assertEquals("諮詢", text(a, R.id.detail_im_txt));
    }

    /** Contacting from the bar of an agent's listing: the agent as 仲介 (in the agents' 11sp), LINE not opened yet, chat asks to log in first. */
    @Test
    public void agentsBarContactsTheAgent() {
        RentDetailActivity a = open("1002");
        assertEquals("仲介", text(a, R.id.tv_detail_company));
        assertEquals(11 * a.getResources().getDisplayMetrics().scaledDensity, ((TextView) a.findViewById(R.id.tv_detail_company)).getTextSize(), 0.01);
        a.findViewById(R.id.detail_line).performClick();
        assertEquals("仲介還未開啟LINE聯絡功能", Session.toast());
        a.findViewById(R.id.detail_chat).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1002", login.getStringExtra("target_uid"));
    }

    @Test
    public void favouriteIsAddedThenRemoved() {
        RentDetailActivity a = open("1001");
        FavDbHelper fav = new FavDbHelper(RuntimeEnvironment.getApplication());
        a.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功", Session.toast());
        assertTrue(fav.isFav("R1001"));
        a.findViewById(R.id.collect).performClick();
        assertEquals("已取消收藏", Session.toast());
        assertFalse(fav.isFav("R1001"));
    }

    @Test
    public void callShowsTheLandlordsNumberAndReportOpensTheForm() {
        RentDetailActivity a = open("1001");
        a.findViewById(R.id.detail_phone).performClick();
        System.out.println("PHONEDIALOG " + Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(String.join(" ", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("09"));
        a.findViewById(R.id.report).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R1001", next.getStringExtra("houseId"));
    }

    /** A picture opened from the detail's photo list is counted in the behaviour report the detail sends on leaving. */
    @Test
    public void photoListTapIsInTheBehaviourReport() {
        RentDetailActivity a = open("1002");
        ViewGroup pager = ((XBanner) a.findViewById(R.id.xbanner)).getViewPager();
        Screens.until(() -> pager.getChildCount() > 0, 15);
        pager.getChildAt(0).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(RentDetailImgListActivity.class.getName(), list.getComponent().getClassName());
        RecyclerView photos = Robolectric.buildActivity(RentDetailImgListActivity.class, list).setup().get().findViewById(R.id.img_list_rv);
        photos.getChildAt(1).findViewById(R.id.img).performClick();
        a.onBackPressed();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/visit/record")), 15);
        String report = PortalServer.start().calls().stream().filter(c -> c.contains("/visit/record")).findFirst().get();
        assertTrue(report, report.contains("list_image=1"));
    }

    /** Back in the full-screen photo first shrinks it back; the screen closes when that ends. */
    @Test
    public void backInFullPhotoClosesAfterTheShrink() {
        ArrayList<BannerImgInfo> imgs = new ArrayList<>();
        imgs.add(new BannerImgInfo("1"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FullImgActivity.class).putExtra("img_list", imgs).putExtra("id", "1001");
        FullImgActivity f = Robolectric.buildActivity(FullImgActivity.class, i).setup().get();
        f.onBackPressed();
        assertFalse(f.isFinishing());
        Screens.until(f::isFinishing, 5);
    }

    /** For a landlord without the app, 直接去留言 opens the message board without the rcPush that 簡訊通知并留言 sends. */
    @Test
    public void leavingAMessageWithoutNotifySendsNoPush() throws InterruptedException {
        RentDetailActivity a = open("1001");
        a.getSharedPreferences("591_chat", Context.MODE_PRIVATE).edit().putString("chatState", "1").commit();
        RentDetailPresenter p = new RentDetailPresenter(a);
        p.goLeaveMessage("1001", new RentDetailBean());
        ((CustomDialog) ShadowDialog.getLatestDialog()).getCancelBtn().performClick();
        assertEquals(HouseReviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        p.goLeaveMessage("1001", new RentDetailBean());
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("rcPush")), 15);
        Thread.sleep(1000); // a push from the first button would be on its way at the same time
        assertEquals(1, PortalServer.start().calls().stream().filter(c -> c.contains("rcPush")).count());
    }
}
