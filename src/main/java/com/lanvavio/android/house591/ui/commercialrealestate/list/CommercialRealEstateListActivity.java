/*
 * Shows a commercial property list with a rent tab and a sale tab, each backed by its own fragment
 * in a collapsing app bar. onCreate reads the launching intent's extras into fields through
 * initview, which opens the tab chosen by isRentOrSale. Tapping the search bar starts
 * SearchActivity for a result; the keyword that comes back replaces result, and the current tab's
 * fragment is shown or created with it. Every activity result is also passed on to all attached
 * fragments. ScrollTopEvent posts from EventBus switch whether the header collapses on scroll, so
 * the activity registers in onCreate and unregisters in onDestroy.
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

/**
 * Button clicks arrive through onClick, and EventBus posts arrive through onEventMainThread; the
 * fragments are created lazily and then kept, only hidden or shown.
 */
public class CommercialRealEstateListActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtRent, mBtSell;
    private RentStorefrontFragment rentFragment ;
    private SaleStorefrontFragment sellFragment ;
    private LinearLayout mLyBg;
    private TextView mTvSearchContent;
    private FragmentManager fm;
    private String keyWord = "";
    /**
     * isRentOrSale comes only from the intent and picks which tab opens and which search hint is
     * shown; selectType is set only when a fragment is first created, so it records the last tab
     * created, and it is sent to the search screen as "t".
     */
    private int isRentOrSale = 0; //0租 1賣
    private int selectType = 1; //1租 2賣
    private String resultKind = "", cityName = "", cityId = "";
    private ImageView mIvNoSearchKey, mIvBack;
    private AppBarLayout abl_appbar;
    private Toolbar tb_toolbar;
    private boolean show_feedback;
    private int tag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_estate_list);
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        // The light status bar flag exists only from API 23, so older devices keep their default
        // status bar icons while the layout still starts below the status bar from the calls
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The guard prevents a double register, which EventBus rejects with an exception, and
        // onDestroy uses the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initview();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Holds the current search keyword, first from the "keyWord" extra and later from the search
     * result; fragments receive it as "data" or through updataUI.
     */
    private String result = "";


    private void initview() {
        mTvSearchContent = findViewById(R.id.tv_SearchContent);
        // The launching Intent must carry extras, because the bundle is read without a null check.
        Bundle bundle = getIntent().getExtras();
        resultKind = bundle.getString("kind");
        result = bundle.getString("keyWord");
        isRentOrSale = bundle.getInt("isRentOrSale");
        cityName = bundle.getString("cityName");
        show_feedback =bundle.getBoolean("show_feedback");
        cityId = bundle.getString("cityId");

        // Text is set only for a non-empty keyword, so an empty search leaves the hint visible.
        if (result != null && result.length() > 0) {
            mTvSearchContent.setText(result);
        }
        mIvNoSearchKey = (ImageView) findViewById(R.id.iv_no_search_key);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mLyBg = (LinearLayout) findViewById(R.id.ly_bg);
        mLyBg.setOnClickListener(this);

        mBtRent = findViewById(R.id.bt_rent);
        mBtSell = findViewById(R.id.bt_sell);
        mBtRent.setOnClickListener(this);
        mBtSell.setOnClickListener(this);
        fm = getSupportFragmentManager();
        // "1" tells the fragment it was opened from the launching intent, while onActivityResult
        // passes "2" after a search; fm must be assigned before this call.
        setTabSelection(isRentOrSale, "1");
        abl_appbar = findViewById(R.id.abl_appbar);
        tb_toolbar = findViewById(R.id.tb_toolbar);

        // Kind "5" gets storefront labels and any other kind gets office labels; when kind is
        // null, the buttons keep their layout text and no hint is set.
        if (resultKind != null) {
            if (resultKind.equals("5")) {
                if (isRentOrSale == 0) {
                    mTvSearchContent.setHint("請輸入您找的【租店面】關鍵詞");
                } else if (isRentOrSale == 1) {
                    mTvSearchContent.setHint("請輸入您找的【買店面】關鍵詞");
                }
                mBtRent.setText("租店面");
                mBtSell.setText("買店面");

            } else {
                if (isRentOrSale == 0) {
                    mTvSearchContent.setHint("請輸入您找的【租商辦】關鍵詞");
                } else if (isRentOrSale == 1) {
                    mTvSearchContent.setHint("請輸入您找的【買商辦】關鍵詞");
                }

                mBtRent.setText("租商辦");
                mBtSell.setText("買商辦");
            }
        }

        abl_appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onHeightChanged(int height) {
                // A fraction of 1 keeps alpha unchanged, so white 0xFFFFFFFF stays at alpha 255
                // and the toolbar is opaque white on every height change.
                int defaultColor = changeAlpha(getResources().getColor(R.color.white), 1);
                tb_toolbar.setBackgroundColor(defaultColor);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {

            }
        });

        final LinearLayout llMiddle = findViewById(R.id.ll_middle);
        // post defers the margin until after layout, when the toolbar's height is measured; read
        // earlier, getHeight would return 0 and llMiddle would sit under the toolbar.
        tb_toolbar.post(new Runnable() {
            @Override
            public void run() {
                CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) llMiddle.getLayoutParams();
                lp.setMargins(0, tb_toolbar.getHeight(), 0, 0);
                llMiddle.setLayoutParams(lp);
            }
        });


    }

    /**
     * Index 0 is rent and 1 is sale; other indices change nothing but still commit an empty
     * transaction. The first call for a tab adds a new fragment with its arguments, and later
     * calls show the existing one and push the current keyword through updataUI. For example,
     * after a search with isRentOrSale 1 and kind "612", the rent fragment is hidden and closed,
     * the sale fragment is shown and updated, and the "買商辦" event is sent. The rent tab sends its
     * event only when re-shown; the sale tab closes the rent view and sends its event on both
     * paths.
     */
    private void setTabSelection(int index, String homeOrList) {
        // 開啟一個Fragment Transaction
        FragmentTransaction transaction = fm.beginTransaction();
        // 隱藏另一個Fragment
        hideFragment(transaction, index);
        switch (index) {
            case 0:
                if (rentFragment == null) {
                    // 如果rentFragment為空, 則建立一個並加到介面上
                    selectType = 1;
                    rentFragment = new RentStorefrontFragment();
                    transaction.add(R.id.fl, rentFragment);

                    // Arguments are attached before commit, so the fragment can read them when it
                    // is created.
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putBoolean("show_feedback",show_feedback);
                    bundle.putString("homeOrList", homeOrList);
                    rentFragment.setArguments(bundle);
                } else {
                    transaction.show(rentFragment);
                    if (rentFragment != null) {
                        rentFragment.updataUI(result, resultKind);
                    }
                    if (sellFragment != null) {
                        sellFragment.closeView();
                    }
                    if("5".equals(resultKind)){
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "商用列表", "Tab切换", "租店面");
                    }else{
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "商用列表", "Tab切换", "租商辦");
                    }

                }
                break;
            case 1:
                if (sellFragment == null) {
                    // 如果sellFragment為空, 則建立一個並加到介面上
                    selectType = 2;
                    sellFragment = new SaleStorefrontFragment();
                    transaction.add(R.id.fl, sellFragment);

                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    bundle.putString("kind", resultKind);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putBoolean("show_feedback",show_feedback);
                    bundle.putString("homeOrList", homeOrList);
                    sellFragment.setArguments(bundle);
                } else {
                    transaction.show(sellFragment);
                    if (sellFragment != null) {
                        sellFragment.updataUI(result, resultKind);
                    }
                }
                if (rentFragment != null) {
                    rentFragment.closeView();
                }
                if("5".equals(resultKind)){
                    NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "商用列表", "Tab切换", "買店面");
                }else{
                    NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "商用列表", "Tab切换", "買商辦");
                }

                break;
        }
        // A single commit applies the hide, add or show, so the two fragments switch in one step.
        transaction.commit();
    }

    /**
     * Hides the fragment of the opposite tab: index 1 hides rent and index 0 hides sale; it skips
     * fragments not yet created.
     */
    private void hideFragment(FragmentTransaction transaction, int index) {
        switch (index) {
            case 1:

                if (rentFragment != null) {
                    transaction.hide(rentFragment);

                }
                break;
            case 0:
                if (sellFragment != null) {
                    transaction.hide(sellFragment);

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult calls in onClick, and result code 3 is
        // the case where SearchActivity returns a "result" string.
        switch (requestCode) {
            case 2:
                if (resultCode == 3) {
                    result = data.getStringExtra("result");
                    // An empty keyword shows mIvNoSearchKey, and any other keyword hides it.
                    if (result.length() > 0) {
                        mIvNoSearchKey.setVisibility(View.GONE);
                    } else {
                        mIvNoSearchKey.setVisibility(View.VISIBLE);
                    }
                    mTvSearchContent.setText(result);
                    // The tab is chosen from isRentOrSale, not selectType, so a search always
                    // reloads the tab that was opened from the intent.
                    if (isRentOrSale == 0) {
                        setTabSelection(0, "2");
                    } else {
                        setTabSelection(1, "2");

                    }

                }
                break;

        }
        // Every attached fragment receives every result, whatever the request code, so each
        // fragment must filter by its own codes.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the search bar are handled here, and ids not listed do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_bg:
                if ("5".equals(resultKind)) {
                    Intent intent = new Intent();
                    intent.setClass(CommercialRealEstateListActivity.this, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    // selectType is sent as a string such as "1" or "2", and "k" is "5" for
                    // storefronts or "612" otherwise; the current search text is passed as
                    // "content".
                    bundle.putString("t", "" + selectType);
                    bundle.putString("k", "5");
                    bundle.putString("cityId", cityId);
                    bundle.putString("content", mTvSearchContent.getText().toString());
                    bundle.putBoolean("show_feedback", show_feedback);
                    intent.putExtras(bundle);
                    // Request code 2 is the code onActivityResult waits for to read the returned
                    // keyword.
                    startActivityForResult(intent, 2);

                    if (isRentOrSale == 0) {
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "租店面列表頁", "搜尋框", "點擊搜索框");
                    } else {
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "售店面列表頁", "搜尋框", "點擊搜索框");

                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CommercialRealEstateListActivity.this, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("t", "" + selectType);
                    bundle.putString("k", "612");
                    bundle.putString("cityId", cityId);
                    bundle.putBoolean("show_feedback", show_feedback);
                    bundle.putString("content", mTvSearchContent.getText().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                    if (isRentOrSale == 0) {
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "租商辦列表頁", "搜尋框", "點擊搜索框");
                    } else {
                        NewGaUtils.doSendEvent(CommercialRealEstateListActivity.this, "售商辦列表頁", "搜尋框", "點擊搜索框");

                    }
                }
                break;

        }
    }

    public void setExp() {
    }

    /**
     * Only the displayed text is cleared, which brings back the hint; result and the fragments
     * keep the old keyword.
     */
    public void resetUi(){
        mTvSearchContent.setText("");
    }

    /**
     * Scales only the alpha channel and truncates it, keeping red, green and blue; for example,
     * alpha 128 with fraction 0.5 gives 64. Fractions from 0 to 1 keep alpha within 0–255.
     */
    private int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        alpha = (int) (alpha * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Runs on the main thread because it changes view layout params; the app bar's first child is
     * taken to be the scrolling header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollTopEvent event) {
        View child = abl_appbar.getChildAt(0);
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) child.getLayoutParams();
        // Without a "show" flag, the header scrolls away until it is collapsed to its minimum
        // height; with the flag, scroll flags are 0, so the header stays pinned.
        if (event.getIsShow() == false) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            // The params are set again so the changed scroll flags take effect on the view.
            child.setLayoutParams(params);
        } else {
            params.setScrollFlags(0);
            child.setLayoutParams(params);
        }
    }

}
