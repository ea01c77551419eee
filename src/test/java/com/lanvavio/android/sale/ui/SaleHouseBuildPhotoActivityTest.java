package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.lanvavio.android.video.VideoPlayMuActivity;
import com.stx.xhb.androidx.XBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import portal.PortalServer;
import uk.co.senab.photoview.PhotoView;

/** The sale detail's banner photo opens the gallery (VR 1, video 1, photos 4, map 1); its tabs and grid pick the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseBuildPhotoActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    /** The listing's detail, opened as the /sale/detail route opens it; a tap on its banner's page opens the gallery there. */
    static SaleHouseBuildPhotoActivity gallery(String id, int page) {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), SaleHouseDetailActivity.class).putExtra("post_id", id).putExtra("type", "sale");
        SaleHouseDetailActivity detail = Robolectric.buildActivity(SaleHouseDetailActivity.class, route).setup().get();
        // the pages come with the load that reads the photos; the bank ad's text-only reload may show the title before it
        ViewPager pages = ((XBanner) detail.findViewById(R.id.viewpager_house_detail)).getViewPager();
        Screens.until(() -> pages.getAdapter() != null && pages.getWidth() > 0, 15);
        pages.setCurrentItem(page, false);
        Screens.shown(detail);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pages.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pages.getWidth() / 2f, pages.getHeight() / 2f, 0));
        }
        Screens.until(() -> shadowOf(detail).peekNextStartedActivity() != null, 15);
        return Robolectric.buildActivity(SaleHouseBuildPhotoActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    static void tab(SaleHouseBuildPhotoActivity gallery, int n) {
        ViewGroup tabs = gallery.findViewById(R.id.ll_photo_item_name);
        ((ViewGroup) ((ViewGroup) tabs.getChildAt(n)).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void bannerOpensGalleryWhoseTabsAndGridMoveTheCounter() {
        // the banner's third page: the first photo (VR and video lead)
        SaleHouseBuildPhotoActivity gallery = gallery("2001", 2);
        TextView count = gallery.findViewById(R.id.tv_photo_count);
        assertEquals("1/4", count.getText().toString());

        // the last tab (地圖) jumps to the map picture
        LinearLayout tabs = gallery.findViewById(R.id.ll_photo_item_name);
        assertEquals("[VR(1), 影片(1), 圖片(4), 地圖(1)]", Screens.texts(tabs).toString());
        tab(gallery, 3);
        assertEquals("1/1", count.getText().toString());

        // all photos: the third picture of the grid comes back as the page shown
        gallery.findViewById(R.id.tv_all_photo).performClick();
        ShadowActivity.IntentForResult forGrid = shadowOf(gallery).getNextStartedActivityForResult();
        SaleHouseBuildAllPhotoActivity grid = Robolectric.buildActivity(SaleHouseBuildAllPhotoActivity.class, forGrid.intent).setup().get();
        RecyclerView photos = ((ViewGroup) grid.findViewById(R.id.ll_all_photo)).getChildAt(2).findViewById(R.id.rv_photo);
        Screens.shown(grid);
        photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_image).performClick();
        shadowOf(gallery).receiveResult(forGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("3/4", count.getText().toString());
    }

    /** A listing of plain photos (2003: three, no VR or video): its banner's first page opens the gallery on the first photo. */
    @Test
    public void plainPhotoListingsBannerOpensTheGallery() {
        SaleHouseBuildPhotoActivity gallery = gallery("2003", 0);
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.tv_photo_count)).getText().toString());
        assertEquals("[圖片(3), 地圖(1)]", Screens.texts(gallery.findViewById(R.id.ll_photo_item_name)).toString());
    }

    /** The VR tab's page opens the panorama viewer, the 影片 tab's play button the player, each with the portal's address. */
    @Test
    public void vrAndVideoTabsOpenTheirViewers() {
        SaleHouseBuildPhotoActivity gallery = gallery("2001", 2);
        ShadowActivity shown = shadowOf(gallery);
        assertNull("building the pages starts nothing", shown.getNextStartedActivity());
        ViewPager pager = gallery.findViewById(R.id.vp_photo_banner);
        tab(gallery, 0);
        assertEquals(0, pager.getCurrentItem());
        for (int c = 0; c < pager.getChildCount(); c++) {
            PhotoView page = pager.getChildAt(c).findViewById(R.id.pv_full_screen);
            if (page != null && Integer.valueOf(0).equals(page.getTag(R.id.pv_full_screen))) {
                page.getOnPhotoTapListener().onPhotoTap(page, 0.5f, 0.5f);
            }
        }
        Intent vr = shown.getNextStartedActivity();
        assertEquals(SalePanoramicHtml.class.getName(), vr.getComponent().getClassName());
        assertEquals("https://m.portal.example/v2/vr/2001", vr.getStringExtra("url"));

        tab(gallery, 1);
        assertEquals(1, pager.getCurrentItem());
        pager.findViewById(R.id.iv_pc_video_pause).performClick();
        Intent play = shown.getNextStartedActivity();
        assertEquals(VideoPlayMuActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.rental.example/v/h2001.m3u8", play.getStringExtra("url"));
    }
}
