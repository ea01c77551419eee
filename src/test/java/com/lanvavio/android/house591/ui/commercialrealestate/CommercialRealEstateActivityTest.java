package com.lanvavio.android.house591.ui.commercialrealestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.database.CommercialRealEstateDBHelper;
import com.lanvavio.android.house591.ui.ChooseCityActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageOtherAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.ListBean;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByFactoryListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByLandListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.TopLettingActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.search.HomeSearchActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import portal.PortalServer;

/**
 * Commercial property — the category grid opens the shop, office (kind 612: 辦公 and 住辦) factory, land and transfer (頂讓)
 * lists, each listing from the portal only what it asks for (rent or sale, kind).
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialRealEstateActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    /** The home screen's search box opens the search screen. */
    private static HomeSearchActivity openSearch() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        a.findViewById(R.id.et_edittext).performClick();
        return Robolectric.buildActivity(HomeSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** The listings' titles (the adapter's header and footer are no rows). */
    private static List<String> titles(Activity list) {
        RecyclerView houses = list.findViewById(R.id.rlv_rent);
        return houses.getAdapter() == null ? List.of()
                : ((RealEstateListPageOtherAdapter) houses.getAdapter()).getData().stream().map(ListBean::getTitle).collect(Collectors.toList());
    }

    @Test
    public void rentShopsCategoryListsTheShops() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommercialRealEstateListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("kind"));
        assertEquals(0, next.getIntExtra("isRentOrSale", -1));
        assertTrue(next.getBooleanExtra("show_feedback", false)); // the portal's /category asks for the lists' feedback row

        CommercialRealEstateListActivity list = Robolectric.buildActivity(CommercialRealEstateListActivity.class, next).setup().get();
        Screens.until(() -> titles(list).contains("民生社區一樓店面"), 20);
        assertTrue(Screens.shown(list).contains("民生社區一樓店面")); // its row is drawn, not only handed to the adapter
        assertFalse(titles(list).contains("信義計畫區景觀辦公室"));
        ViewGroup tabs = list.findViewById(R.id.etv_rent); // a filter tab opens its panel and closes it: the header collapses on scroll again
        tabs.getChildAt(0).performClick();
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 20);
        tabs.getChildAt(0).performClick();
        AppBarLayout header = list.findViewById(R.id.abl_appbar);
        Screens.until(() -> ((AppBarLayout.LayoutParams) header.getChildAt(0).getLayoutParams()).getScrollFlags()
                == (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED), 20);

        grid.performItemClick(null, 2, 0); // 租商辦
        next = shadowOf(a).getNextStartedActivity();
        assertEquals("612", next.getStringExtra("kind"));
        CommercialRealEstateListActivity offices = Robolectric.buildActivity(CommercialRealEstateListActivity.class, next).setup().get();
        Screens.until(() -> titles(offices).contains("信義計畫區景觀辦公室"), 20);
        assertTrue(Screens.shown(offices).contains("信義計畫區景觀辦公室"));
        assertFalse(titles(offices).contains("民生社區一樓店面"));
    }

    /** The listings' titles in the home's tabs (the fragments the pager shows). */
    private static List<String> tabTitles(CommercialRealEstateActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RentShopFragment && f.getView() != null)
                .map(f -> ((RecyclerView) f.getView().findViewById(R.id.realestate_home_page_list)).getAdapter())
                .flatMap(adapter -> ((RealEstateListPageAdapter) adapter).getData().stream()).map(row -> String.valueOf(((Map<?, ?>) row).get("title")))
                .collect(Collectors.toList());
    }

    /** Re-created by the system (a rotation), the home's tabs keep their categories: 租店面 and 租商辦 list their own listings alone. */
    @Test
    public void recreatedTabsKeepTheirCategories() {
        ActivityController<CommercialRealEstateActivity> c = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup();
        Screens.until(() -> tabTitles(c.get()).contains("民生社區一樓店面") && tabTitles(c.get()).contains("信義計畫區景觀辦公室"), 20);
        c.recreate();
        Screens.until(() -> tabTitles(c.get()).contains("民生社區一樓店面") && tabTitles(c.get()).contains("信義計畫區景觀辦公室"), 20);
        assertEquals(1, tabTitles(c.get()).stream().filter("民生社區一樓店面"::equals).count());
        assertEquals(1, tabTitles(c.get()).stream().filter("信義計畫區景觀辦公室"::equals).count());
    }

    /**
     * 桃園市 picked through the home's city chooser: the home names it, and the grid's other cells (買店面, 買商辦, 頂讓,
     * 租土地, 買土地, 租廠房, 買廠房) each open a list of its own listing alone; a factory list of 1 to 9 listings names the
     * pick in its footer.
     */
    @Test
    public void eachOtherCategoryListsItsOwn() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        ListAdapter before = grid.getAdapter();
        a.findViewById(R.id.tv_chooseCity).performClick();
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView hot = choose.findViewById(R.id.rv_popcity);
        Screens.shown(choose);
        assertEquals("[桃園市]", Screens.texts(hot.findViewHolderForAdapterPosition(2).itemView).toString());
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(choose.isFinishing());
        assertEquals("桃園市", ((TextView) a.findViewById(R.id.tv_chooseCity)).getText().toString());
        Screens.until(() -> grid.getAdapter() != before, 15); // the grid is rebuilt for the city
        List<Class<? extends Activity>> screens = List.of(CommercialRealEstateListActivity.class, CommercialRealEstateListActivity.class,
                TopLettingActivity.class, CommercialRealEstateByLandListActivity.class, CommercialRealEstateByLandListActivity.class,
                CommercialRealEstateByFactoryListActivity.class, CommercialRealEstateByFactoryListActivity.class);
        List<String> own = List.of("桃園中正路金店面", "桃園站前整層商辦", "藝文特區咖啡廳頂讓", "桃園大興西路空地", "中壢青埔建地", "中壢環北路廠房", "中壢工業區廠房");
        int[] cells = {1, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < cells.length; i++) {
            grid.performItemClick(null, cells[i], 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            assertEquals("6", next.getStringExtra("cityId"));
            Activity list = Robolectric.buildActivity(screens.get(i), next).setup().get();
            Screens.until(() -> !titles(list).isEmpty(), 20);
            assertEquals(List.of(own.get(i)), titles(list));
            assertTrue(own.get(i), Screens.shown(list).contains(own.get(i)));
            if (cells[i] >= 7) {
                RecyclerView houses = list.findViewById(R.id.rlv_rent);
                assertTrue(Screens.texts(((RealEstateListPageOtherAdapter) houses.getAdapter()).getFooterLayout()).contains("已選：桃園市/廠房"));
            }
        }
    }

    /** The search box's suggestions show the matches' titles and follow the text: a new text that matches nothing hides the earlier text's suggestions. */
    @Test
    public void searchThatMatchesNothingHidesTheEarlierSuggestions() throws InterruptedException {
        HomeSearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.et_search_content);
        ListView suggestions = search.findViewById(R.id.search_listView_search_result);
        Thread.sleep(600); // the box searches no more than once in 500 ms (CheckDoubleClick)
        box.setText("民生");
        Screens.until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0, 15);
        TextView title = suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("民生"));
        Thread.sleep(600); // the box searches no more than once in 500 ms (CheckDoubleClick)
        box.setText("沒有這個店面");
        Screens.until(() -> suggestions.getVisibility() == View.GONE, 15);
    }

    /** After a suggestion is picked, the history tags follow the history's new order: a tag opens the keyword it shows. */
    @Test
    public void historyTagOpensItsOwnKeywordAfterASuggestionIsPicked() throws InterruptedException {
        new CommercialRealEstateDBHelper(RuntimeEnvironment.getApplication()).insertData("信義");
        HomeSearchActivity search = openSearch();
        FlowTagLayout tags = search.findViewById(R.id.fl_his);
        ListView suggestions = search.findViewById(R.id.search_listView_search_result);
        Screens.until(() -> tags.getChildCount() == 1, 15);
        Thread.sleep(600); // the box searches no more than once in 500 ms (CheckDoubleClick)
        ((EditText) search.findViewById(R.id.et_search_content)).setText("民生");
        Screens.until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0, 15);
        suggestions.performItemClick(null, 0, 0);
        shadowOf(search).getNextStartedActivity();
        Screens.shown(search);
        for (int t = 0; t < tags.getChildCount(); t++) {
            if ("信義".contentEquals(((TextView) tags.getChildAt(t).findViewById(R.id.tv_tag)).getText())) {
                tags.getChildAt(t).performClick();
            }
        }
        assertEquals("信義", shadowOf(search).getNextStartedActivity().getStringExtra("keyWord"));
    }

    /** The search box follows its last change: cleared right after typing, it hides the typed text's suggestions. */
    @Test
    public void searchBoxClearedRightAfterTypingHidesTheSuggestions() throws InterruptedException {
        HomeSearchActivity search = openSearch();
        typeAndClearAtOnce(search.findViewById(R.id.et_search_content), search.findViewById(R.id.search_listView_search_result));
    }

    /** A list's search box follows its last change: cleared right after typing, it hides the typed text's suggestions. */
    @Test
    public void listSearchBoxClearedRightAfterTypingHidesTheSuggestions() throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("t", "1").putExtra("k", "5").putExtra("cityId", "1").putExtra("content", "");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        typeAndClearAtOnce(search.findViewById(R.id.et_content), search.findViewById(R.id.search_listView_search_result));
    }

    /** Types a text that has suggestions and clears it at once: the suggestion list goes. */
    private static void typeAndClearAtOnce(EditText box, View suggestions) throws InterruptedException {
        Thread.sleep(600); // the box searches no more than once in 500 ms (CheckDoubleClick)
        box.setText("民生");
        box.setText("");
        Screens.until(() -> suggestions.getVisibility() == View.GONE, 15);
    }

    /** Tapping another filter tab while a panel is open shows that tab's panel, and the header stays pinned under it. */
    @Test
    public void switchingFilterTabsKeepsTheHeaderPinned() {
        CommercialRealEstateActivity a = Robolectric.buildActivity(CommercialRealEstateActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 15);
        grid.performItemClick(null, 0, 0);
        CommercialRealEstateListActivity list = Robolectric.buildActivity(CommercialRealEstateListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Screens.until(() -> !titles(list).isEmpty(), 20);
        ViewGroup tabs = list.findViewById(R.id.etv_rent);
        tabs.getChildAt(0).performClick();
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 20);
        tabs.getChildAt(1).performClick();
        Screens.shown(list);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        AppBarLayout header = list.findViewById(R.id.abl_appbar);
        assertEquals(0, ((AppBarLayout.LayoutParams) header.getChildAt(0).getLayoutParams()).getScrollFlags());
    }
}
