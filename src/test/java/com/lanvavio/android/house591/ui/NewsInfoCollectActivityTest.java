package com.lanvavio.android.house591.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.util.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The first-run questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoCollectActivityTest {

    private Application app;

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void setUp() {
        PortalServer.start().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void threeStepsArePostedOnlyWithPrivacyConsentThenMainOpens() {
        Map<String, String> city = new HashMap<>();
        city.put("id", "1");
        city.put("name", "台北市");
        PrefUtils.saveLastCity(app, city);
        NewsInfoCollectActivity a = Robolectric.buildActivity(NewsInfoCollectActivity.class).setup().get();
        TextView next = a.findViewById(R.id.tv_next);

        answer(a);
        assertEquals("立即提交", next.getText().toString());
        next.performClick();
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).toString().contains("請勾選同意隱私權聲明"));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        next.performClick();
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null, 15);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        List<String> calls = PortalServer.start().calls();
        String post = calls.stream().filter(c -> c.contains("/api/housing/collectDemand")).findFirst().orElse("");
        assertTrue(post, post.matches(".*region=1[,}].*") && post.matches(".*section=\\d+.*") && post.matches(".*care_tag=\\d+.*"));
    }

    @Test
    public void skippingAsksFirstThenOpensTheCityChoiceWhenNoCityIsChosen() {
        Intent i = new Intent(app, NewsInfoCollectActivity.class).putExtra("jump", false);
        NewsInfoCollectActivity a = Robolectric.buildActivity(NewsInfoCollectActivity.class, i).setup().get();
        a.findViewById(R.id.tv_jump).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("您填寫的信息尚未提交，確認要離開當前頁面嗎？"));
        ask.findViewById(R.id.confirm_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_splash", false));
        assertTrue(a.isFinishing());
    }

    /** Fills the three steps as a first-time user would (goal, room; news, job; sex, age, address), up to the submit. */
    public static void answer(NewsInfoCollectActivity a) {
        TextView next = a.findViewById(R.id.tv_next);
        pick(a, R.id.rv_house_goal, 0);
        pick(a, R.id.rv_house_room, 2);
        next.performClick();
        pick(a, R.id.rv_house_news, 1);
        pick(a, R.id.rv_house_job, 0);
        next.performClick();
        pick(a, R.id.rv_house_sex, 1);
        pick(a, R.id.rv_house_age, 0);
        a.findViewById(R.id.rl_select_address).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        // the town wheel turned one down (a new user's city wheel stands at the first city)
        NumberPicker town = (NumberPicker) ((ViewGroup) address.findViewById(R.id.pv_city)).getChildAt(1);
        town.setValue(1);
        shadowOf(town).getOnValueChangeListener().onValueChange(town, 0, 1);
        address.findViewById(R.id.tv_dialog_commit).performClick();
    }

    private static void pick(NewsInfoCollectActivity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        Screens.shown(a);
        // BRVAH 3.0.14's own row click needs RecyclerView 1.2 (getBindingAdapterPosition): call its listener
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, rv.findViewHolderForAdapterPosition(position).itemView, position);
    }
}
