package com.lanvavio.android.house591;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.fragment.HomeFragment;
import com.lanvavio.android.house591.fragment.MineFragment;
import com.lanvavio.android.house591.fragment.SearchFragment;
import com.lanvavio.android.news.ui.NewsMainFragment;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.NewsInfoCollectActivity;
import com.lanvavio.android.house591.ui.NewsInfoCollectActivityTest;
import com.lanvavio.android.house591.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The start (the README's start command runs this): the Application, the splash screen, the first-run questionnaire
 * when the splash opens it, then the main screen and each of its tabs, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void splashHandsOnToMainWhoseTabsOpenTheirFragments() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.print(splash);
        Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (NewsInfoCollectActivity.class.getName().equals(next.getComponent().getClassName())) {
            // the portal asked for the first-run questionnaire before the countdown ended: answered as a new user, it opens the main screen
            NewsInfoCollectActivity ask = Robolectric.buildActivity(NewsInfoCollectActivity.class, next).setup().get();
            Screens.print(ask);
            NewsInfoCollectActivityTest.answer(ask);
            ask.findViewById(R.id.cb_agree).performClick();
            ask.findViewById(R.id.tv_next).performClick();
            Screens.until(() -> shadowOf(ask).peekNextStartedActivity() != null, 15);
            next = shadowOf(ask).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.rb_main_home, R.id.rb_main_search, R.id.rb_main_news, R.id.rb_main_mine};
        String[] tags = {"home", "search", "news", "mine"};
        Class<?>[] fragments = {HomeFragment.class, SearchFragment.class, NewsMainFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            String tag = tags[i];
            Screens.until(() -> shownTab(main, tag) != null, 10);
            Fragment shown = shownTab(main, tag);
            assertTrue(fragments[i].isInstance(shown));
            System.out.println("[" + shown.getClass().getSimpleName() + "] " + Screens.texts(shown.getView()));
        }
    }

    private static Fragment shownTab(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null ? f : null;
    }
}
