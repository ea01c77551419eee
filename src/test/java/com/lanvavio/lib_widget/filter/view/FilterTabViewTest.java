package com.lanvavio.lib_widget.filter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.rent.housenew.bean.MockRentData;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.popupwindow.PriceUprightSelectNewPopupWindow;
import com.lanvavio.lib_widget.filter.popupwindow.SingleSortPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 127: a tab opens its filter popup; a sort row or a price range chosen there renames the tab and reaches
 * the screen's listener (wired as NewRentHouseActivity does).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTabViewTest {

    @Test
    public void chosenSortAndPriceRangeRenameTheTabsAndReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterTabView tabs = new FilterTabView(activity);
        activity.setContentView(tabs);
        List<FilterResultBean> results = new ArrayList<>();
        tabs.setOnFilterToViewListener(new OnFilterToViewListener() {
            @Override
            public void onFilterToView(FilterResultBean resultBean, int tabPosition) {
                results.add(resultBean);
            }

            @Override
            public void onFilterListToView(List<FilterResultBean> resultBeans, int tabPosition) {
            }
        });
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
}
