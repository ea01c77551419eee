package com.lanvavio.android.sale.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.sale.view.ThreeListFilterViewByDanXuan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import portal.PortalServer;

/** The sale map draws a count marker per group of homes in view; a tapped group's homes fill the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGoogleMap.PlayServices.class)
public class SaleHouseMapActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void groupsInViewGetCountMarkersAndATappedGroupListsItsHomes() {
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 2f);
        // the extras SaleHouseListActivity's map button gives
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleHouseMapActivity.class)
                .putExtra("type", "sale").putExtra("is_subway", false).putExtra("is_from_search", false);
        SaleHouseMapActivity a = Robolectric.buildActivity(SaleHouseMapActivity.class, i).setup().get();
        a.onMapReady(map.map());
        // the camera goes to 台北市 (no city chosen yet); the 中山 and 內湖 homes lie outside the view
        Screens.until(() -> map.markers.size() == 3, 20);
        Set<String> shown = map.markers.stream().map(m -> m.getTitle() + " " + m.getSnippet()).collect(Collectors.toSet());
        assertEquals(Set.of("大安區 1間", "信義區 1間", "松山區 1間"), shown);
        Map<String, Object> daan = a.mListCollects.stream().filter(c -> "大安區".equals(c.get("title"))).findFirst().get();
        a.onMarkerClick((Marker) daan.get("marker"));
        Screens.until(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("敦南三房景觀美宅"), 10);
    }

    /** The area filter built with no city chosen (-1) keeps the label it is given. */
    @Test
    public void areaFilterWithNoCityKeepsItsLabel() {
        TopEntity north = new TopEntity();
        north.setName("北部");
        north.setFirstEntity(List.of(new FirstEntity("1", "台北市", "", "", "")));
        ThreeListFilterViewByDanXuan filter = new ThreeListFilterViewByDanXuan(RuntimeEnvironment.getApplication(), "區域", List.of(north), 0, -1, -1);
        assertEquals("區域", filter.getShowText());
    }

    /** The area filter over 北部: the whole island, 台北市 with two towns, and 基隆市 without a town list. */
    private static ThreeListFilterViewByDanXuan northFilter() {
        FirstEntity taipei = new FirstEntity("1", "台北市", "", "", "");
        taipei.setSecondEntityList(List.of(new SecondEntity("0", "不限", "", "", ""), new SecondEntity("5", "大安區", "", "", "")));
        FirstEntity keelung = new FirstEntity("2", "基隆市", "", "", "");
        keelung.setSecondEntityList(null);
        TopEntity north = new TopEntity();
        north.setName("北部");
        north.setFirstEntity(List.of(new FirstEntity("0", "全台灣", "", "", ""), taipei, keelung));
        return new ThreeListFilterViewByDanXuan(RuntimeEnvironment.getApplication(), "區域", List.of(north), 0, -1, -1);
    }

    @Test
    public void areaFilterCityWithoutTownsShowsNoneOfThePreviousCitysTowns() {
        ThreeListFilterViewByDanXuan filter = northFilter();
        ListView cities = filter.findViewById(R.id.lv_second);
        ListView towns = filter.findViewById(R.id.lv_third);
        cities.getAdapter().getView(1, null, cities).performClick();
        assertEquals(2, towns.getAdapter().getCount());
        cities.getAdapter().getView(2, null, cities).performClick();
        assertEquals(0, towns.getAdapter().getCount());
    }

    @Test
    public void areaFilterRestoresACityWithNoTownName() {
        ThreeListFilterViewByDanXuan filter = northFilter();
        List<String> values = new ArrayList<>();
        filter.setOnSelectListener((showText, flag, cityValue, townValue) -> values.addAll(List.of(showText, flag, cityValue, townValue)));
        filter.setHistoryNameSelected(0, "台北市", null);
        assertEquals(List.of("台北市", "1", "1", "0"), values);
    }
}
