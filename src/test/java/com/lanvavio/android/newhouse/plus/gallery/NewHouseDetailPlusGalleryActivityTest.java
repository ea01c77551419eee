package com.lanvavio.android.newhouse.plus.gallery;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** A project's photo gallery (ARouter /newhouse/housingdetailplus/gallery): its categories and count. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailPlusGalleryActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void showsThePhotosByCategory() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusGalleryActivity.class).putExtra("post_id", "3001");
        NewHouseDetailPlusGalleryActivity a = Robolectric.buildActivity(NewHouseDetailPlusGalleryActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.toolbarTitle);
        Screens.until(() -> "全部圖片·4".contentEquals(title.getText()), 15);
        assertTrue(String.join(" ", Screens.shown(a)).contains("外觀("));
    }
}
