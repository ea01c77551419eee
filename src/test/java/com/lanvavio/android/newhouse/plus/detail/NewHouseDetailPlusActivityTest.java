package com.lanvavio.android.newhouse.plus.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.newhouse.plus.NewHouseDetailPlusHtmlActivity;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.newhouse.plus.gallery.NewHouseDetailPlusGalleryActivity;
import com.lanvavio.android.newhouse.plus.more.NewHouseDetailPlusMoreActivity;
import com.lanvavio.android.newhouse.plus.pattern.NewHousePlusPatternActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * The "Plus" project detail (ARouter /newhouse/housingdetailplus); a classic project goes on to the classic detail.
 * Its banner, a floor plan, "more" and the feature button open the gallery, plans, facts and report.
 * A favourite set on the brand page it opens shows on its own fav button.
 * Its call button asks the sales office to call back (free call, with the SMS code).
 */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailPlusActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static NewHouseDetailPlusActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusActivity.class)
                .putExtra("post_id", id).putExtra("from", "list");
        return Robolectric.buildActivity(NewHouseDetailPlusActivity.class, i).setup().get();
    }

    /** The screen the last tap started, built from its intent, until its view shows the text. */
    private static void opens(Activity from, Class<? extends Activity> screen, int view, String text) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, next).setup().get();
        Screens.until(() -> text.contentEquals(((TextView) a.findViewById(view)).getText()), 15);
    }

    @Test
    public void plusProjectShowsItsDetail() {
        NewHouseDetailPlusActivity a = open("3001");
        Screens.until(() -> Screens.shown(a).contains("大安森林苑"), 20);
        assertEquals("150", ((TextView) a.findViewById(R.id.mainPrice)).getText().toString());
        assertTrue(Screens.shown(a).contains("4500~9800萬"));
        ((ViewGroup) a.findViewById(R.id.photoBanner)).getChildAt(0).performClick();
        opens(a, NewHouseDetailPlusGalleryActivity.class, R.id.toolbarTitle, "全部圖片·4");
        RecyclerView plans = a.findViewById(R.id.patternRecyclerView);
        Screens.until(() -> plans.getChildCount() > 0, 10);
        plans.getChildAt(0).performClick();
        opens(a, NewHousePlusPatternActivity.class, R.id.tv_photo_count, "1/3");
        a.findViewById(R.id.communityLayout).findViewById(R.id.tv_more_realprice).performClick();
        opens(a, NewHouseDetailPlusMoreActivity.class, R.id.address, "台北市大安區新生南路二段80號");
        a.findViewById(R.id.featureBtn).performClick();
        opens(a, NewHousePlusFeatureHtmlActivity.class, R.id.tv_bottom_praise, "120");
    }

    @Test
    public void classicProjectOpensTheClassicDetail() {
        NewHouseDetailPlusActivity a = open("3003");
        Screens.until(() -> a.isFinishing(), 15);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3003", next.getStringExtra("post_id"));
    }

    @Test
    public void callButtonPlacesAFreeCallWithTheSmsCode() {
        NewHouseDetailPlusActivity a = open("3001");
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/v1/housing/contacts") && c.contains("3001")), 20);
        Screens.until(() -> {
            a.findViewById(R.id.callPhoneButton).performClick();
            return ShadowDialog.getLatestDialog() != null;
        }, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_phone)).setText("0912345678");
        form.findViewById(R.id.rab_verify).performClick();
        Screens.until(() -> Session.toast().startsWith("發送成功"), 15);
        ((EditText) form.findViewById(R.id.et_verify)).setText("123456");
        ((CheckBox) form.findViewById(R.id.cb_read_agree)).setChecked(true);
        form.findViewById(R.id.rab_call).performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("/home/ivr/v3/freeCall")), 15);
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("freeCall") && c.contains("code=123456") && c.contains("build_id=3001")));
    }

    @Test
    public void favouriteOnTheBrandPageShowsOnTheDetail() {
        NewHouseDetailPlusActivity a = open("3001");
        Screens.until(() -> Screens.shown(a).contains("大安森林苑"), 20);
        a.findViewById(R.id.brandCardSecondaryHeading).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusHtmlActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NewHouseDetailPlusHtmlActivity.class, next).setup().get().findViewById(R.id.ib_detail_collect).performClick();
        ImageButton fav = a.findViewById(R.id.ib_detail_collect);
        assertEquals(R.drawable.ic_favorite_ff8000, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void brandPageSendsTheWholeTitle() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailPlusHtmlActivity.class)
                .putExtra("post_id", "3001").putExtra("title", "森林&建設").putExtra("url", "https://m.newhouse.example/brand/3001");
        NewHouseDetailPlusHtmlActivity a = Robolectric.buildActivity(NewHouseDetailPlusHtmlActivity.class, i).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("森林&建設", Uri.parse(url).getQueryParameter("title"));
    }
}
