package com.lanvavio.lib_widget.filter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.rent.housenew.bean.MockRentData;
import com.lanvavio.lib_widget.filter.adapter.PopupMulAdapter;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.popupwindow.AreaSelectPopupWindow;
import com.lanvavio.lib_widget.filter.popupwindow.PriceUprightSelectNewPopupWindow;
import com.lanvavio.lib_widget.filter.popupwindow.SingleSortPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A tab opens its filter popup; a sort row, a price range or towns chosen there rename the tab and
 * reach the screen's listener (wired as NewRentHouseActivity does).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTabViewTest {

    /** An area level: id, name, selection, the next level. */
    static class Area extends BaseFilterBean {
        final int id;
        final String name;
        int selected;
        final List<BaseFilterBean> children;

        Area(int id, String name, BaseFilterBean... children) {
            this.id = id;
            this.name = name;
            this.children = new ArrayList<>(Arrays.asList(children));
        }

        public String getItemName() { return name; }
        public int getId() { return id; }
        public String getSelectId() { return String.valueOf(id); }
        public int getSelecteStatus() { return selected; }
        public void setSelecteStatus(int s) { selected = s; }
        public List<BaseFilterBean> getChildList() { return children; }
        public String getSortTitle() { return name; }
        public String getSortKey() { return ""; }
        public boolean isCanMulSelect() { return true; }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FilterTabView tabs = new FilterTabView(activity);
    private final List<FilterResultBean> results = new ArrayList<>();
    private final List<List<FilterResultBean>> lists = new ArrayList<>();

    private static void click(PopupWindow popup, int list, int row) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) popup.getContentView().findViewById(list)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Before
    public void tabs() {
        activity.setContentView(tabs);
        tabs.setOnFilterToViewListener(new OnFilterToViewListener() {
            @Override
            public void onFilterToView(FilterResultBean resultBean, int tabPosition) {
                results.add(resultBean);
            }

            @Override
            public void onFilterListToView(List<FilterResultBean> resultBeans, int tabPosition) {
                lists.add(resultBeans);
            }
        });
    }

    @Test
    public void chosenTownsOfACityRenameTheTab() {
        Area region = new Area(1, "區域", new Area(0, "不限"),
                new Area(1, "台北市", new Area(0, "不限"), new Area(5, "大安區"), new Area(7, "信義區")));
        region.selected = 1;
        tabs.addFilterItem("區域");
        AreaSelectPopupWindow area = new AreaSelectPopupWindow(activity, Arrays.asList(region), 0, 0, tabs, tabs);
        tabs.setPopupWindow(0, area);
        tabs.getTabView(0).performClick();
        click(area, R.id.rv_one, 1);
        click(area, R.id.rv_child, 1);
        click(area, R.id.rv_child, 2);
        area.getContentView().findViewById(R.id.bt_ok).performClick();
        assertFalse(area.isShowing());
        assertEquals("大安區,信義區", tabs.getTabView(0).getText().toString());
        FilterResultBean town = lists.get(0).get(1);
        assertEquals(1, town.getItemId());
        assertEquals(7, town.getChildId());
        assertEquals("台北市", town.getParentName());

        tabs.getTabView(0).performClick();
        click(area, R.id.rv_one, 0);
        area.getContentView().findViewById(R.id.bt_ok).performClick();
        assertEquals("區域", lists.get(1).get(0).getName());
        assertEquals(0, lists.get(1).get(0).getItemId());
    }

    /** A first level tapped with no second level chosen under it falls back to the whole area. */
    @Test
    public void okWithoutAChosenSecondLevelKeepsTheWholeArea() {
        Area region = new Area(1, "區域", new Area(0, "不限"), new Area(1, "台北市", new Area(0, "不限"), new Area(5, "大安區")));
        region.selected = 1;
        Area landmark = new Area(3, "商圈", new Area(20, "東區"), new Area(21, "西門町"));
        tabs.addFilterItem("區域");
        AreaSelectPopupWindow area = new AreaSelectPopupWindow(activity,
                Arrays.asList(region, new Area(2, "捷運", new Area(10, "淡水線", new Area(0, "不限"))), landmark), 0, 0, tabs, tabs);
        tabs.setPopupWindow(0, area);
        tabs.getTabView(0).performClick();
        click(area, R.id.rv_parent, 2);
        area.getContentView().findViewById(R.id.bt_ok).performClick();
        assertEquals("區域", results.get(0).getName());
        assertEquals(0, results.get(0).getItemId());
        assertEquals("區域", tabs.getTabView(0).getText().toString());
    }

    @Test
    public void chosenSortAndPriceRangeRenameTheTabsAndReachTheListener() {
        tabs.addFilterItem("租金");
        tabs.addFilterItem("排序");
        PriceUprightSelectNewPopupWindow price = new PriceUprightSelectNewPopupWindow(activity, MockRentData.INSTANCE.mockPriceData(), 0, 0, tabs);
        SingleSortPopupWindow sort = new SingleSortPopupWindow(activity, MockRentData.INSTANCE.mockSortData(), 1, 1, tabs);
        tabs.setPopupWindow(0, price);
        tabs.setPopupWindow(1, sort);

        tabs.getTabView(1).performClick();
        assertTrue(sort.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = sort.getContentView().findViewById(R.id.rv_content);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(sort.isShowing());
        assertEquals("租金從低到高", results.get(0).getName());
        assertEquals(11, results.get(0).getItemId());
        assertEquals("租金從低到高", tabs.getTabView(1).getText().toString());

        tabs.getTabView(0).performClick();
        SeekBarPressure range = price.getContentView().findViewById(R.id.sbp_seekbar);
        range.setProgressLow(5);
        range.setProgressHigh(20);
        price.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(price.isShowing());
        assertEquals(99, results.get(1).getItemId());
        assertEquals("500-2000", results.get(1).getName());
        assertEquals("500-2000", tabs.getTabView(0).getText().toString());
    }

    /** A category of the multi-choice popup, keyed "kind", with three options. */
    private static Area kinds() {
        return new Area(1, "類型", new Area(1, "整層住家"), new Area(2, "獨立套房"), new Area(3, "分租套房")) {
            public String getSortKey() { return "kind"; }
        };
    }

    @Test
    public void multiChoiceWithNothingChosenYetKeepsItsOptions() {
        Area kind = kinds();
        new PopupMulAdapter(activity, new ArrayList<>(Arrays.asList(kind))).setSure(new HashMap<>());
        assertEquals(0, kind.children.get(0).getSelecteStatus());
    }

    @Test
    public void multiChoiceRestoresChosenOptionsWhereverTheyStand() {
        Area kind = kinds();
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("kind", "2,3");
        new PopupMulAdapter(activity, new ArrayList<>(Arrays.asList(kind))).setSure(chosen);
        assertEquals(0, kind.children.get(0).getSelecteStatus());
        assertEquals(1, kind.children.get(1).getSelecteStatus());
        assertEquals(1, kind.children.get(2).getSelecteStatus());
    }
}
