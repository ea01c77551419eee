package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.adapter.PriceQueryListAdapter;
import com.lanvavio.android.house591.entity.PriceQueryBean;
import com.lanvavio.android.house591.ui.price.PriceCommunityKeywordActivity;
import com.lanvavio.android.house591.ui.price.PriceQueryListActivity;
import com.lanvavio.android.house591.ui.price.PriceQueryMapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The deal-price list narrowed by a community keyword typed on the keyword screen; its map marks the deals in view. */
@RunWith(RobolectricTestRunner.class)
public class PriceQueryListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static int deals(PriceQueryListActivity a) {
        return ((PriceQueryListAdapter) ((RecyclerView) a.findViewById(R.id.rv_price)).getAdapter()).getData().size();
    }

    /** Types the keyword on the keyword screen the list opens, taps its button and hands the answer back. */
    private static void search(PriceQueryListActivity a, String keyword) {
        a.findViewById(R.id.et_search).performClick();
        Intent keywordScreen = shadowOf(a).getNextStartedActivity();
        assertEquals(PriceCommunityKeywordActivity.class.getName(), keywordScreen.getComponent().getClassName());
        PriceCommunityKeywordActivity k = Robolectric.buildActivity(PriceCommunityKeywordActivity.class, keywordScreen).setup().get();
        ((EditText) k.findViewById(R.id.et_search)).setText(keyword);
        k.findViewById(R.id.bt_right).performClick();
        shadowOf(a).receiveResult(keywordScreen, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
    }

    @Test
    public void keywordNarrowsTheDeals() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        Screens.until(() -> deals(a) == 10, 15);
        search(a, "府中");
        Screens.until(() -> deals(a) == 2, 15);
        assertEquals("府中", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyMessage() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        String empty = a.getString(R.string.empty_message_no_search_result);
        Screens.until(() -> deals(a) == 10, 15);
        search(a, "沒有這個社區");
        Screens.until(() -> Screens.shown(a).contains(empty), 15);
    }

    @Test
    public void unitPriceSortPutsTheLowestUnitPriceFirst() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        Screens.until(() -> deals(a) == 10, 15);
        a.findViewById(R.id.ll_sort).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_sort);
        options.getAdapter().getView(1, null, options).performClick(); // 單價從低到高
        // 北屯綠園道 has the lowest unit price (44.4 萬/坪); 中山雙星 the lowest total (880 萬)
        PriceQueryListAdapter adapter = (PriceQueryListAdapter) ((RecyclerView) a.findViewById(R.id.rv_price)).getAdapter();
        Screens.until(() -> adapter.getData().get(0).getAddress().endsWith("北屯綠園道"), 15);
        assertEquals("44.4", adapter.getData().get(0).getUnitPrice());
    }

    @Test
    public void aRowShowsTheDealsShapeAndAge() {
        PriceQueryListActivity a = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        Screens.until(() -> deals(a) == 10, 15);
        RecyclerView rv = a.findViewById(R.id.rv_price);
        PriceQueryListAdapter adapter = (PriceQueryListAdapter) rv.getAdapter();
        BaseViewHolder row = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(row, 0);
        PriceQueryBean deal = adapter.getData().get(0);
        assertEquals(deal.getShape(), ((TextView) row.itemView.findViewById(R.id.tv_shape)).getText().toString());
        assertEquals(deal.getHouseAge(), ((TextView) row.itemView.findViewById(R.id.tv_age)).getText().toString());
    }

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void theMapMarksTheDealsInView() {
        FakeGoogleMap.installMaps();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PriceQueryListActivity list = Robolectric.buildActivity(PriceQueryListActivity.class).setup().get();
        list.findViewById(R.id.bt_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PriceQueryMapActivity.class.getName(), next.getComponent().getClassName());
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 14f);
        PriceQueryMapActivity a = Robolectric.buildActivity(PriceQueryMapActivity.class, next).setup().get();
        a.onMapReady(map.map());
        // the user moves to 敦南名邸: 信義市府大廈 (2 km east) lies in view, 府中華廈 in 板橋 far west of it
        map.camera = new CameraPosition(new LatLng(25.03, 121.548), 14f, 0, 0);
        a.onCameraChange(map.camera);
        Screens.until(() -> map.markers.stream().anyMatch(m -> m.getTitle().endsWith(" 敦南名邸")), 20);
        assertTrue(map.markers.stream().anyMatch(m -> m.getTitle().endsWith(" 信義市府大廈")));
        assertTrue(map.markers.stream().noneMatch(m -> m.getTitle().endsWith(" 府中華廈")));
    }
}
