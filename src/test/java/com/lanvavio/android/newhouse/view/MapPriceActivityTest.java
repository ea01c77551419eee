package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Gallery;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanvavio.android.house591.FakeGoogleMap;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.newhouse.model.MapPrice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The price map around 大安森林苑 marks nearby builds, sale houses and recorded prices, a recorded price opens its deals. */
@RunWith(RobolectricTestRunner.class)
public class MapPriceActivityTest {

    @Test
    @Config(shadows = FakeGoogleMap.PlayServices.class)
    public void nearbyPricesGetMarkersAndARealSaleCardListsItsDeals() {
        PortalServer.start();
        FakeGoogleMap.installMaps();
        FakeGoogleMap map = new FakeGoogleMap(0, 0, 15f);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapPriceActivity.class).putExtra("latitude", "25.029")
                .putExtra("longitude", "121.533").putExtra("hid", "3001").putExtra("title", "大安森林苑").putExtra("price", "95萬/坪");
        ActivityController<MapPriceActivity> screen = Robolectric.buildActivity(MapPriceActivity.class, i).create();
        screen.get().onMapReady(map.map()); // as on a phone, the map comes before the portal's answer to onCreate
        MapPriceActivity a = screen.start().postCreate(null).resume().visible().get();
        // 2 km around: the project itself, the open sale listing 2001 and the community 敦南名邸 (501)
        Screens.until(() -> map.markers.size() >= 5, 20);
        List<LatLng> at = new ArrayList<>();
        for (MarkerOptions o : map.markers) {
            at.add(o.getPosition());
        }
        assertTrue(at.contains(new LatLng(25.029, 121.533)));
        assertTrue(at.contains(new LatLng(25.028, 121.549)));
        assertTrue(at.contains(new LatLng(25.03, 121.548)));
        List<MapPrice> real = ReflectionHelpers.getField(a, "mListRealSale");
        assertEquals(1, real.size());
        a.onMarkerClick(real.get(0).getMarker());
        Gallery cards = a.findViewById(R.id.map_gallery);
        cards.performItemClick(cards.getSelectedView(), cards.getSelectedItemPosition(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlreaSaleHouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("sid"));
        AlreaSaleHouseActivity deals = Robolectric.buildActivity(AlreaSaleHouseActivity.class, next).setup().get();
        ListView list = deals.findViewById(R.id.alrea_sale_list);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 20);
        String first = Screens.texts(list.getAdapter().getView(0, null, list)).toString();
        assertTrue(first, first.contains("3550"));
    }
}
