package com.lanvavio.android.news.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.newhouse.Rows;
import com.lanvavio.android.newhouse.model.Urls;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The news tab of the main screen: the portal's categories as tabs and the first category's news. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void newsTabShowsTheCategoriesAndTheirNews() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("entrance", "news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(main).contains("購屋知識")
                && String.join(" ", Screens.shown(main)).contains("雙北房價連續十二個月上漲"), 20);
    }

    @Test
    public void tapOnAFavouriteReportsItsArticleId() {
        boolean[] added = {false};
        Map<String, String> fav = new HashMap<>();
        fav.put("news_id", "9003");
        fav.put("status", "1");
        HttpHelper.postUrlCommon(RuntimeEnvironment.getApplication(), Urls.URL_NEW_HOUSE_FAV, fav, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                added[0] = true;
            }
        });
        Screens.until(() -> added[0], 15);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("entrance", "news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Screens.until(() -> Screens.shown(main).contains("收藏"), 20);
        ViewPager pager = main.findViewById(R.id.viewpager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        RecyclerView[] rv = {null};
        Screens.until(() -> (rv[0] = list(main, last)) != null && Rows.of(rv[0], "jump_id").contains("9003"), 20);

        Rows.click(rv[0], Rows.of(rv[0], "jump_id").indexOf("9003"));
        Screens.until(() -> PortalServer.start().calls().stream()
                .anyMatch(c -> c.contains("/api/news/statistics") && c.contains("id=9003") && c.contains("type=3")), 15);
    }

    /** The news list of the pager's page at this position, once its view exists. */
    private static RecyclerView list(MainActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            if (f instanceof NewNewsFragment && v != null && f.getArguments().getInt(NewNewsFragment.NEWS_DETAILS_PAGE) == position) {
                return v.findViewById(R.id.rv_news);
            }
        }
        return null;
    }
}
