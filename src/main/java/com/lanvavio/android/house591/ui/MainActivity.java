package com.lanvavio.android.house591.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.event.NewsTypeEvent;
import com.lanvavio.android.house591.event.PostEvent;
import com.lanvavio.android.house591.fragment.HomeFragment;
import com.lanvavio.android.house591.fragment.MineFragment;
import com.lanvavio.android.house591.fragment.SearchFragment;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.widget.LocationWidget;
import com.lanvavio.android.news.ui.NewsMainFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面：底部標籤（首頁、找房、新聞、我的），各標籤放一個 fragment。
 * 進入的標籤由 extra "entrance"（news / search / mine）決定，沒有時用 "house591" 裡的 main_current_tab。
 */
@Route(path = "/main/tabbar")
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAB_HOME = "home";
    private static final String TAB_SEARCH = "search";
    private static final String TAB_NEWS = "news";
    private static final String TAB_MINE = "mine";

    private RadioGroup rg_main_tab;
    private SharedPreferencesUtils mPrefs;
    private LocationWidget locationWidget;
    private String currentTab = "";
    // 刊登完成後回到「我的」時要通知 MineFragment，等 fragment 建好（onResume）再發
    private PostEvent pendingPostEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPrefs = new SharedPreferencesUtils(this, "house591");

        rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        // 選中的標籤用主色，其他用灰色
        ColorStateList tabColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{0xFFFF6600, 0xFF666666});
        for (int i = 0; i < rg_main_tab.getChildCount(); i++) {
            ((RadioButton) rg_main_tab.getChildAt(i)).setTextColor(tabColors);
        }
        rg_main_tab.setOnCheckedChangeListener(this);

        // 第一次進入（還沒選過縣市）時定位並提示切換縣市
        boolean isFirstEnter = getIntent().getBooleanExtra("isFirstEnter", false);
        locationWidget = new LocationWidget(isFirstEnter, this);
        if (isFirstEnter) {
            locationWidget.checkLocation();
        } else {
            locationWidget.handleLocation();
        }

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 依 extras 選標籤：entrance=news 時 type 是新聞分類，entrance=mine 時 is_post 表示剛刊登過。
     */
    private void handleIntent(Intent intent) {
        String entrance = intent.getStringExtra("entrance");
        String tab;
        if (TAB_NEWS.equals(entrance)) {
            tab = TAB_NEWS;
            String type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                // 新建的 NewsMainFragment 讀快取 news_type，已建好的收事件
                ACache.get(this).put("news_type", type);
                EventBus.getDefault().post(new NewsTypeEvent(type));
            }
        } else if (TAB_SEARCH.equals(entrance)) {
            tab = TAB_SEARCH;
        } else if (TAB_MINE.equals(entrance)) {
            tab = TAB_MINE;
            if (intent.hasExtra("is_post")) {
                pendingPostEvent = new PostEvent(intent.getBooleanExtra("is_post", false));
            }
        } else {
            tab = mPrefs.get("main_current_tab", TAB_HOME);
        }
        if (!TAB_SEARCH.equals(tab) && !TAB_NEWS.equals(tab) && !TAB_MINE.equals(tab)) {
            tab = TAB_HOME;
        }
        if (tab.equals(currentTab)) {
            return;
        }
        // 觸發 onCheckedChanged 切換 fragment
        rg_main_tab.check(getTabButtonId(tab));
    }

    private int getTabButtonId(String tab) {
        switch (tab) {
            case TAB_SEARCH:
                return R.id.rb_main_search;
            case TAB_NEWS:
                return R.id.rb_main_news;
            case TAB_MINE:
                return R.id.rb_main_mine;
            default:
                return R.id.rb_main_home;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tab;
        if (checkedId == R.id.rb_main_search) {
            tab = TAB_SEARCH;
        } else if (checkedId == R.id.rb_main_news) {
            tab = TAB_NEWS;
        } else if (checkedId == R.id.rb_main_mine) {
            tab = TAB_MINE;
        } else {
            tab = TAB_HOME;
        }
        // RadioGroup.check() 會通知兩次同一個選中項，已是目前標籤時不再切換（否則同一標籤會建兩個 fragment）
        if (tab.equals(currentTab)) {
            return;
        }
        showTab(tab);
    }

    /**
     * 顯示某個標籤的 fragment（第一次選到時才建立），隱藏其他的，並記下目前標籤。
     */
    private void showTab(String tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment target = fm.findFragmentByTag(tab);
        // 只隱藏四個標籤的 fragment（新聞頁的分頁 fragment 也在這個 FragmentManager 裡）
        for (String other : new String[]{TAB_HOME, TAB_SEARCH, TAB_NEWS, TAB_MINE}) {
            Fragment f = fm.findFragmentByTag(other);
            if (f != null && f != target) {
                f.setUserVisibleHint(false);
                ft.hide(f);
            }
        }
        if (target == null) {
            target = createFragment(tab);
            ft.add(R.id.fl_main_content, target, tab);
        } else {
            ft.show(target);
        }
        target.setUserVisibleHint(true);
        ft.commitAllowingStateLoss();
        currentTab = tab;
        mPrefs.set("main_current_tab", tab);
        mPrefs.save();
    }

    private Fragment createFragment(String tab) {
        switch (tab) {
            case TAB_SEARCH:
                return new SearchFragment();
            case TAB_NEWS:
                return new NewsMainFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPostEvent != null) {
            EventBus.getDefault().post(pendingPostEvent);
            pendingPostEvent = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位權限的結果交給 LocationWidget
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                locationWidget.onRequestPermissionsResult(grantResults[i]);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (locationWidget != null) {
            locationWidget.onRelease();
        }
        super.onDestroy();
    }
}
