package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.ShadowFirebase;
import com.stx.xhb.androidx.XBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import portal.PortalServer;

/** Job 98: the sale detail's banner photo opens the gallery (photos 4, map 1); its tabs and grid pick the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.Performance.class, ShadowFirebase.Messaging.class})
public class SaleHouseBuildPhotoActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void bannerOpensGalleryWhoseTabsAndGridMoveTheCounter() {
        SaleHouseDetailActivity detail = SaleHouseDetailActivityTest.open();
        XBanner banner = detail.findViewById(R.id.viewpager_house_detail);
        banner.getViewPager().getChildAt(0).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        SaleHouseBuildPhotoActivity gallery = Robolectric.buildActivity(SaleHouseBuildPhotoActivity.class, started).setup().get();
        TextView count = gallery.findViewById(R.id.tv_photo_count);
        assertEquals("1/4", count.getText().toString());

        // the second tab (地圖) jumps to the map picture
        LinearLayout tabs = gallery.findViewById(R.id.ll_photo_item_name);
        assertEquals("[圖片(4), 地圖(1)]", Screens.texts(tabs).toString());
        ((ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1/1", count.getText().toString());

        // all photos: the third picture of the grid comes back as the page shown
        gallery.findViewById(R.id.tv_all_photo).performClick();
        ShadowActivity.IntentForResult forGrid = shadowOf(gallery).getNextStartedActivityForResult();
        SaleHouseBuildAllPhotoActivity grid = Robolectric.buildActivity(SaleHouseBuildAllPhotoActivity.class, forGrid.intent).setup().get();
        RecyclerView photos = ((ViewGroup) grid.findViewById(R.id.ll_all_photo)).getChildAt(0).findViewById(R.id.rv_photo);
        Screens.shown(grid);
        photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_image).performClick();
        shadowOf(gallery).receiveResult(forGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("3/4", count.getText().toString());
    }
}
