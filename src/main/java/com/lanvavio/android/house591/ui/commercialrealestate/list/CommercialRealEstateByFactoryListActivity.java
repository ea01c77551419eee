/*
 * Shows a factory rent or factory sale list under a collapsible header with a search box. The
 * launching intent supplies city, keyword, kind and the starting tab, and setTabSelection shows
 * the matching fragment in R.id.fl. Both fragments are created lazily on first use and afterwards
 * only hidden and shown. Tapping the search box opens SearchActivity for request 22. A result with
 * code 3 stores the new keyword and re-selects the current tab so the visible fragment reloads.
 * ScrollTopEvent posts from the EventBus switch whether the header collapses on scroll.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.event.ScrollTopEvent;
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener;
import com.lanvavio.android.house591.ui.commercialrealestate.search.SearchActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommercialRealEstateByFactoryListActivity extends BaseActivity implements View.OnClickListener {

    private RentFragmentByFactory rentFragment;
    private SaleFragmentByFactory sellFragment;
    private FragmentManager fm;

    private ImageView mIvNoSearchKey;
    private ImageView mIvBack;
    private LinearLayout mLyBg;

    private TextView mTvSearchContent;
    private Button mBtRent;
    private Button mBtSell;

    private String keyWord = "";
    String cityName = "";
    String cityId = "";
    /**
     * Chooses the starting tab and the search hint: 0 is rent, 1 is sale. If the extra is absent,
     * Bundle.getInt returns 0, so rent is the default.
     */
    private int isRentOrSale = 0;
    /**
     * Sent to SearchActivity as "t": 1 for rent, 2 for sale. It is updated only when a fragment is
     * first created, not each time a tab is shown again.
     */
    private int selectType = 1;


    private String resultKind = "";
    private int tag = 0;
    private boolean show_feedback;
    /**
     * The current search keyword. It is passed to new fragments as "data" and to existing ones
     * through updataUI.
     */
    private String result = "";

    private Toolbar tb_toolbar;
    private AppBarLayout abl_appbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_estate_list);
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // EventBus throws if the same subscriber is registered twice, so the registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initview();
    }

    private void initview() {
        mTvSearchContent = findViewById(R.id.tv_search_content);
        // The launching intent must carry extras, and "kind" must be present, because
        // resultKind.equals below is called on it directly.
        Bundle bundle = getIntent().getExtras();
        cityName = bundle.getString("cityName");
        cityId = bundle.getString("cityId");
        result = bundle.getString("keyWord");
        resultKind = bundle.getString("kind");
        show_feedback = bundle.getBoolean("show_feedback");
        if (result != null && result.length() > 0) {
            mTvSearchContent.setText(result);
        }
        isRentOrSale = bundle.getInt("isRentOrSale");
        mIvNoSearchKey = (ImageView) findViewById(R.id.iv_no_search_key);
        // 点击的toolbar区
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mLyBg = findViewById(R.id.ll_bg);
        mLyBg.setOnClickListener(this);

        mBtRent = findViewById(R.id.bt_rent);
        mBtSell = findViewById(R.id.bt_sell);
        mBtRent.setOnClickListener(this);
        mBtSell.setOnClickListener(this);

        fm = getSupportFragmentManager();
        // The first display passes "1" as homeOrList, while results coming back from search pass
        // "2". The fragment reads this value only from the arguments it gets when it is created.
        setTabSelection(isRentOrSale, "1");

        //动态改变Toolbar背景色
        abl_appbar = (AppBarLayout) findViewById(R.id.abl_appbar);
        tb_toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        abl_appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
            }

            @Override
            public void onHeightChanged(int heightPercentage) {
                // The fraction is fixed at 1, so the toolbar stays fully opaque white whatever the
                // collapse percentage is.
                int changeWhiteAlpha = changeAlpha(getResources().getColor(R.color.white), 1);
                tb_toolbar.setBackgroundColor(changeWhiteAlpha);
            }

        });

        // Kind "7" relabels the tabs and the hint for factories. Other kinds keep the layout's own
        // texts.
        if (resultKind.equals("7")) {
            if (isRentOrSale == 0) {
                mTvSearchContent.setHint("請輸入您找的【租廠房】關鍵詞");
            } else if (isRentOrSale == 1) {
                mTvSearchContent.setHint("請輸入您找的【買廠房】關鍵詞");
            }
            mBtRent.setText("租廠房");
            mBtSell.setText("買廠房");

        }
        //搜索区域下移到Toolbar高度之下
        final LinearLayout llMiddle = (LinearLayout) findViewById(R.id.ll_middle);
        // The toolbar's height is still 0 during onCreate. Posting waits until after layout, so
        // the top margin equals the real toolbar height and the search area sits below it.
        tb_toolbar.post(new Runnable() {
            @Override
            public void run() {
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) llMiddle.getLayoutParams();
                layoutParams.setMargins(0, tb_toolbar.getHeight(), 0, 0);
                llMiddle.setLayoutParams(layoutParams);
            }
        });
    }


    /**
     * 动态改变alpha
     */

    private int changeAlpha(int color, float fraction) {

        // Keeps the RGB channels and scales only alpha. For example, 0xFFFFFFFF with fraction 0.5
        // gives alpha (int)127.5 = 127, which is 0x7FFFFFFF.
        int red = Color.red(color);

        int green = Color.green(color);

        int blue = Color.blue(color);

        int alpha = (int) (Color.alpha(color) * fraction);

        return Color.argb(alpha, red, green, blue);

    }


    /**
     * Hides both fragments first, then adds or shows the one for index, all in a single
     * transaction. An index other than 0 or 1 leaves both hidden.
     */
    private void setTabSelection(final int index, String goodOrNot) {
        FragmentTransaction transaction = fm.beginTransaction();
        //隐藏界面
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (rentFragment == null) {
                    // A new fragment gets all its inputs through its arguments. An existing one is
                    // refreshed with updataUI instead, because arguments are read only at
                    // creation.
                    selectType = 1;
                    rentFragment = new RentFragmentByFactory();
                    transaction.add(R.id.fl, rentFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("homeOrList", goodOrNot);
                    bundle.putBoolean("show_feedback", show_feedback);
                    rentFragment.setArguments(bundle);
                } else {
                    transaction.show(rentFragment);
                    if (rentFragment != null) {
                        rentFragment.updataUI(result, resultKind);
                    }
                    if (sellFragment != null) {
                        sellFragment.closeView();
                    }
                    NewGaUtils.doSendEvent(this, "商用列表", "Tab切换", "租廠房");
                }
                break;
            case 1:
                if (sellFragment == null) {
                    selectType = 2;
                    sellFragment = new SaleFragmentByFactory();
                    transaction.add(R.id.fl, sellFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("keyWord", keyWord);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("homeOrList", goodOrNot);
                    bundle.putBoolean("show_feedback", show_feedback);
                    sellFragment.setArguments(bundle);
                } else {
                    transaction.show(sellFragment);
                    if (sellFragment != null) {
                        sellFragment.updataUI(result, resultKind);
                    }
                }
                // In the sale branch, the rent fragment's closeView call and the analytics event
                // run whether or not the sale fragment was just created.
                if (rentFragment != null) {
                    rentFragment.closeView();
                }
                NewGaUtils.doSendEvent(this, "商用列表", "Tab切换", "買廠房");
                break;
        }
        // commit() is applied asynchronously, so fragment views are not yet attached when this
        // method returns.
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(FragmentTransaction transation) {
        if (rentFragment != null) {
            transation.hide(rentFragment);
        }
        if (sellFragment != null) {
            transation.hide(sellFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 is the one started from the search box, and result code 3 carries the new
        // keyword. In that case data must be non-null and hold "result", because result.length()
        // is called on it.
        if (requestCode == 22 && resultCode == 3) {
            result = data.getStringExtra("result");
            // An empty keyword shows iv_no_search_key, and any other keyword hides it.
            if (result.length() > 0) {
                mIvNoSearchKey.setVisibility(View.GONE);
            } else {
                mIvNoSearchKey.setVisibility(View.VISIBLE);
            }
            mTvSearchContent.setText(result);
            if (isRentOrSale == 0) {
                setTabSelection(0, "2");
            } else {
                setTabSelection(1, "2");
            }
        }

        // Every result is forwarded to every attached fragment, including request 22, so each
        // fragment must ignore request codes it did not start.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void setExp() {


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_bg) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            Bundle bundle = new Bundle();
            // selectType says which list the search is for, and "k" is always "7" here. The
            // current box text is passed so SearchActivity can start from it.
            bundle.putString("t", selectType + "");
            bundle.putString("k", "7");
            bundle.putBoolean("show_feedback", show_feedback);
            bundle.putString("content", mTvSearchContent.getText().toString());
            bundle.putString("cityId", cityId);
            intent.putExtras(bundle);

            startActivityForResult(intent, 22);

            if (isRentOrSale == 0) {
                NewGaUtils.doSendEvent(this, "租廠房列表頁", "搜尋框", "點擊搜索框");
            } else {
                NewGaUtils.doSendEvent(this, "售廠房列表頁", "搜尋框", "點擊搜索框");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops ScrollTopEvent from reaching this destroyed
        // activity and keeps EventBus from holding a reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 根据事件切换AppBar头部是否可随滚动折叠
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollTopEvent scrollTopEvent) {

        View childAt = abl_appbar.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        // When getIsShow is false, the header scrolls away until only its collapsed height
        // remains. When it is true, the flags are cleared, so the header is pinned and does not
        // collapse.
        if (!scrollTopEvent.getIsShow()) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            // Changing the flags has no effect until the LayoutParams are set back on the child.
            childAt.setLayoutParams(layoutParams);
        } else {
            layoutParams.setScrollFlags(0);
            childAt.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears only the displayed text. The result field keeps its last keyword, so a later tab
     * switch still passes that keyword to the fragments.
     */
    public void resetUi() {
        mTvSearchContent.setText("");
    }

}
