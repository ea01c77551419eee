package com.lanvavio.android.mortgage.ui.salesman;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.mortgage.adapter.MortgageAdviserListAdapter;
import com.lanvavio.android.mortgage.entity.MortgageAdviserBean;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** The adviser list, narrowed by the service filter, and the counted phone call. */
@RunWith(RobolectricTestRunner.class)
public class MortgageSalesmanListActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    private static List<String> names(MortgageAdviserListAdapter adapter) {
        return adapter.getData().stream().map(MortgageAdviserBean::getRealname).collect(Collectors.toList());
    }

    @Test
    public void advisersFilterByServiceAndCallsAreCounted() throws Exception {
        MortgageSalesmanListActivity a = Robolectric.buildActivity(MortgageSalesmanListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_adviser);
        MortgageAdviserListAdapter adapter = (MortgageAdviserListAdapter) list.getAdapter();
        Screens.until(() -> adapter.getData().size() > 0, 10);
        assertEquals(List.of("張志明", "李怡君", "王大同"), names(adapter));

        java.lang.reflect.Field f = MortgageSalesmanListActivity.class.getDeclaredField("serviceListFilterView");
        f.setAccessible(true);
        ListView services = ((View) f.get(a)).findViewById(R.id.lv_sort);
        services.getAdapter().getView(3, null, services).performClick(); // 理財型
        Screens.until(() -> adapter.getData().size() == 1, 10);
        assertEquals(List.of("李怡君"), names(adapter));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(adapter.getHeaderLayoutCount());
        row.findViewById(R.id.item_ll_call).performClick();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(c -> c.contains("askByMobile") && c.contains("&id=2&")), 10);
    }
}
