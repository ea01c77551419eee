/*
 * Shows commercial land listings in two tabs, rent and sale, each a fragment placed in the same
 * container and switched by hiding one and showing the other. onCreate styles the status bar,
 * registers with EventBus and calls initview, which reads the launch extras, wires the click
 * handlers and opens the starting tab. Tapping the search bar opens SearchActivity with request
 * code 11. When it returns with result code 3, the returned keyword is stored, shown in the search
 * box and pushed into the current tab through setTabSelection. ScrollTopEvent messages switch
 * whether the collapsing header scrolls.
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
import com.lanvavio.log.ALog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommercialRealEstateByLandListActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvSearchContent;
    private ImageView mIvBack;
    private ImageView mIvNoSearchKey;
    private LinearLayout mLyBg;
    private Button mBtRent;
    private Button mBtSell;

    private RentByLandFragment rentFragment;
    private SaleByLandFragment sellFragment;
    private FragmentManager fragmentManager;
    /**
     * Never reassigned here, so fragments always receive this initial value under "keyWord". The
     * launch extra of that name goes into result instead.
     */
    private String keyWord = "";
    private int isRentOrSale = 0; //0代表租  1代表售
    /**
     * Set only when a fragment is first created in setTabSelection. onClick forwards it to
     * SearchActivity as the "t" extra.
     */
    private int selectType = 1;   //1代表租  2代表售
    private String resultKind = "";
    private String cityName = "";
    private String cityId = "";
    private int tag = 0;
    /**
     * Holds the current search text: first from the "keyWord" launch extra, then from each search
     * result. It is handed to fragments as "data" and through updataUI.
     */
    private String result = "";
    private AppBarLayout abl_appbar;
    private boolean show_feedback;
    private Toolbar tb_toolbar;

    /**
     * Keeps the RGB channels and scales only alpha, truncating toward zero. For example, white
     * 0xFFFFFFFF with fraction 0.5 gives alpha 127, which yields 0x7FFFFFFF. Fraction should stay
     * within 0..1 so alpha stays within 0..255.
     */
    private int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Both fragments are created lazily, so either may still be null here.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (rentFragment != null) {
            transaction.hide(rentFragment);
        }
        if (sellFragment != null) {
            transaction.hide(sellFragment);
        }
    }

    /**
     * Expects the launching intent to carry extras that include "kind", because the bundle and
     * kind are dereferenced without null checks.
     */
    private void initview() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        resultKind = bundle.getString("kind");
        isRentOrSale = bundle.getInt("isRentOrSale");
        result = bundle.getString("keyWord");
        cityName = bundle.getString("cityName");
        show_feedback = bundle.getBoolean("show_feedback");
        cityId = bundle.getString("cityId");

        mIvNoSearchKey = (ImageView) findViewById(R.id.iv_no_search_key);
        mTvSearchContent = (TextView) findViewById(R.id.tv_search_content);
        if (result != null && result.length() > 0) {
            mTvSearchContent.setText(result);
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mLyBg = (LinearLayout) findViewById(R.id.ly_bg);
        mLyBg.setOnClickListener(this);
        mBtRent = (Button) findViewById(R.id.bt_rent);
        mBtSell = (Button) findViewById(R.id.bt_sell);
        mBtRent.setOnClickListener(this);
        mBtSell.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        // The first tab is opened with origin "1". Later reloads after a search pass "2".
        setTabSelection(isRentOrSale, "1");


        abl_appbar = (AppBarLayout) findViewById(R.id.abl_appbar);
        tb_toolbar = (Toolbar) findViewById(R.id.tb_toolbar);


        abl_appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
                ALog.e("YANGBIN", "滑动22222");
            }

            @Override
            public void onHeightChanged(int height) {
                // The fraction is fixed at 1, so every height change paints the toolbar fully
                // opaque white.
                int begColor = getResources().getColor(R.color.white);
                float h1 = 1;
                int newGradualColor = changeAlpha(begColor, h1);
                tb_toolbar.setBackgroundColor(newGradualColor);
            }
        });


        String kind = bundle.getString("kind");
        // Kind "11" marks land listings; for it the hint follows the starting tab and the buttons
        // get land labels.
        if (kind.equals("11")) {
            if (isRentOrSale == 0) {
                mTvSearchContent.setHint("請輸入您找的【租土地】關鍵詞");

            } else if (isRentOrSale == 1) {
                mTvSearchContent.setHint("請輸入您找的【買土地】關鍵詞");
            }

            mBtRent.setText("租土地");
            mBtSell.setText("買土地");
        }


        // llMiddle is pushed below the toolbar by a top margin equal to the toolbar height. The
        // work is posted so it runs after layout, when getHeight returns the measured height
        // rather than 0.
        final LinearLayout llMiddle = (LinearLayout) findViewById(R.id.ll_middle);
        //拿到根节点顶部高度toolBar高度
        tb_toolbar.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes llMiddle sits directly inside a
                        // CollapsingToolbarLayout.
                        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) llMiddle.getLayoutParams();
                        layoutParams.setMargins(0, tb_toolbar.getHeight(), 0, 0);
                        llMiddle.setLayoutParams(layoutParams);
                    }
                }
        );


    }

    /**
     * 根据当前Tab的下标来刷新界面
     *
     * @param index    每个Tab页对应的下标。0表示租，1表示售。
     * @param homeOrlist 从home进入还是从list进入
     */
    private void setTabSelection(int index, String homeOrlist) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);
        // On first use a tab's fragment is created with arguments and added. Later calls show the
        // existing fragment and refresh it with updataUI using the current result and kind.
        switch (index) {
            case 0:
                if (rentFragment == null) {
                    selectType = 1;
                    // 如果rentFragment为空，则创建一个并添加到界面上
                    rentFragment = new RentByLandFragment();
                    transaction.add(R.id.fl, rentFragment);


                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("keyWord", keyWord);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("homeOrList", homeOrlist);
                    bundle.putBoolean("show_feedback", show_feedback);
                    rentFragment.setArguments(bundle);
                } else {
                    // 如果rentFragment不为空，则直接将它显示出来
                    transaction.show(rentFragment);
                    if (rentFragment != null) {
                        rentFragment.updataUI(result, resultKind);
                    }
                    if (sellFragment != null) {
                        sellFragment.closeView();
                    }

                    // In the rent branch the analytics event is sent only when an existing
                    // fragment is shown again.
                    NewGaUtils.doSendEvent(this, "商用列表", "Tab切换", "租土地");
                }
                break;
            case 1:
                if (sellFragment == null) {
                    selectType = 2;
                    // 如果sellFragment为空，则创建一个并添加到界面上
                    sellFragment = new SaleByLandFragment();
                    transaction.add(R.id.fl, sellFragment);


                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("cityName", cityName);
                    bundle.putString("keyWord", keyWord);
                    bundle.putString("cityId", cityId);
                    bundle.putString("homeOrList", homeOrlist);
                    bundle.putBoolean("show_feedback", show_feedback);
                    sellFragment.setArguments(bundle);
                } else {
                    // 如果sellFragment不为空，则直接将它显示出来
                    transaction.show(sellFragment);
                    if (sellFragment != null) {
                        sellFragment.updataUI(result, resultKind);
                    }
                }
                // This runs on both the create and the show path of the sale branch, as does the
                // event below.
                if (rentFragment != null) {
                    rentFragment.closeView();
                }

                NewGaUtils.doSendEvent(this, "商用列表", "Tab切换", "買土地");
                break;
        }
        // A single commit applies the hide, add and show steps together.
        // FragmentTransaction.commit schedules them rather than running them immediately.
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when starting SearchActivity; 3 is the result code checked
        // for a returned keyword. In this case data must be non-null and carry a "result" extra.
        if (requestCode == 11 && resultCode == 3) {
            String Keyword = data.getStringExtra("result");
            result = Keyword;
            // An empty keyword, for example "", shows the no-keyword icon; any text hides it.
            if (Keyword.length() > 0) {
                mIvNoSearchKey.setVisibility(View.GONE);
            } else {
                mIvNoSearchKey.setVisibility(View.VISIBLE);
            }
            mTvSearchContent.setText(Keyword);
            if (isRentOrSale == 0) {
                setTabSelection(0, "2");
            } else {
                setTabSelection(1, "2");
            }
        }

        // Every attached fragment receives every result, including the 11/3 search result handled
        // above.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Clears only the visible text; the result field keeps its previous value.
     */
    public void resetUi() {
        mTvSearchContent.setText("");
    }


    public void setExp() {
    }


    @Override
    public void onClick(View solttopay) {
        switch (solttopay.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_bg:
                Intent intent = new Intent();
                intent.setClass(this, SearchActivity.class);
                Bundle extras = new Bundle();
                // "t" is 1 or 2 from selectType and "k" is "11" for land. "content" carries the
                // current box text so the search opens prefilled.
                extras.putString("t", selectType + "");
                extras.putString("k", "11");
                extras.putBoolean("show_feedback", show_feedback);

                extras.putString("cityId", cityId);
                extras.putString("content", mTvSearchContent.getText().toString());
                intent.putExtras(extras);
                // Request code 11 must match the check in onActivityResult for the keyword to come
                // back.
                startActivityForResult(intent, 11);


                if (isRentOrSale == 0) {
                    NewGaUtils.doSendEvent(this, "租土地列表頁",
                            "搜尋框",
                            "點擊搜索框");
                } else {
                    NewGaUtils.doSendEvent(this, "售土地列表頁",
                            "搜尋框",
                            "點擊搜索框");
                }
                break;
            case R.id.bt_rent:
                break;
            case R.id.bt_sell:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedBundleInstance) {
        // setContentView must run before the status bar helpers and initview, which look up views
        // in this layout.
        super.onCreate(savedBundleInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_estate_list);
        // 设置状态栏颜色
        StatusBarSpecial.applyStatusBarStyle(this);
        // 为视图顶部添加占位View
        StatusBarSpecial.applyViewTop(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above this asks for dark status bar icons and lets the layout extend
            // under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initview();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from being delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it changes view layout parameters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollTopEvent event) {
        // The app bar's first child is the collapsing header whose scroll flags are changed.
        // setLayoutParams reapplies the changed flags.
        View mContentView = abl_appbar.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mContentView.getLayoutParams();
        if (!event.getIsShow()) {
            // With scroll and exit-until-collapsed, the header collapses to its minimum height as
            // the list scrolls.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            mContentView.setLayoutParams(layoutParams);

        } else {
            //设置成FlAG_NO_SCROLL这个参数，就不能滑动了，不置成0，列表删除收缩的view无法达到置顶效果
            layoutParams.setScrollFlags(0);
            mContentView.setLayoutParams(layoutParams);
        }
    }
}
