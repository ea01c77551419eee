package com.lanvavio.android.sale.ui;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {
    /**
     * Shared by every instance: up to 5 core threads and at most 128. SynchronousQueue holds no
     * backlog, so once 128 page loads are running, a new one pushes out the oldest waiting
     * submission rather than failing.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardOldestPolicy());
    private int resource = 19;
    private String is_full = "";
    private int backTag = 0;
    private int recordbrowseTag = 0;
    private String idByPostIdNoS = "";
    private String idByPostId = "";
    private int searchTagBySeeGoodHouse = 0;
    private String mCurrentChannelId = null;
    private int pageIndex = 1;
    @Autowired(name = "type")
    String listType = "";
    private List<PageTask> taskList = new ArrayList<>();
    private boolean isArea = true;
    private boolean isFromSearch;
    private String keyword = "";
    private boolean isPerfer = false;
    private String from_where = "";
    private boolean isResume = false;
    private boolean isFilterCheck = true;
    private SharedPreferencesUtil spUtil1;
    private Context mContext;
    private Dialog sortDialog;
    private SmartRefreshLayout pullToRefreshView;
    private FilterPopwindow filterPopwindow;
    private TextView mTvMustHouse, mTvVrHouse, mTvVideoHouse, mTvSevenHouse;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private HeadManage headManage;
    private LocationNearWidget locationNearWidget;


    private void toDetailActivity(View view, House house, boolean isSearch, boolean isSubwayMode, String currentChannelId, int lastPageIndex, int position) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        Intent detailAvtivity = new Intent();
        if (listType.equals("rent")) {
            detailAvtivity.setClass(mContext, RentDetailActivity.class);
            detailAvtivity.putExtra("post_id", house.getHousePostId());
        } else if (listType.equals("sale")) {
            // The assignment stores the tapped house's is_full in the field. It stays there after
            // this call and is overwritten on the next tap.
            if (!TextUtils.isEmpty(is_full = house.getIs_full()) && is_full.equals("1")) {
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "中古屋列表頁", "720環景");
            }
            detailAvtivity.setClass(mContext, SaleHouseDetailActivity.class);
        }
        Bundle b = new Bundle();

        b.putInt("resource", resource);
        b.putBoolean("isFromSearch", isSearch);
        b.putBoolean("isSubwayMode", isSubwayMode);

        b.putString("detail_from", "list");
        b.putString("mCurrentChannelId", currentChannelId);
        b.putInt("pageIndex", lastPageIndex);
        b.putInt("position", position);
        // For any listType other than "rent" or "sale", the Intent has no target class.
        // startActivity then depends on how such an Intent resolves.
        if (listType.equals("rent") || listType.equals("sale")) {
            b.putBoolean("is_community", true);
            b.putString("type", listType);
            b.putString("title", house.getTitle());
            try {
                // A null price, or any failure while stripping "萬", "元" and ",", is swallowed. The
                // detail page then gets no sale_price key. For example, "1,280萬" becomes "1280".
                b.putString("sale_price", house.getPrice().replace("萬", "").replace("元", "").replace(",", ""));
            } catch (Exception ignore) {
            }
        }
        b.putSerializable("house", house);
        detailAvtivity.putExtras(b);
        mContext.startActivity(detailAvtivity);

        // The history reload with code 100 only happens for search results, and only when isPerfer
        // is false.
        if (!isPerfer) {
            if (isSearch) {
                loadHistory(100);
            }
        }
    }

    private void toFilter() {

        if (filterPopwindow != null) filterPopwindow.dismissPopwindow();
        Intent intent = new Intent(mContext, SaleHouseListNewKeywordSearchActivity.class);
        intent.putExtra("id", mCurrentChannelId);
        intent.putExtra("isSubway", !isArea);
        intent.putExtra("type", listType);

        if (keyword != null && !keyword.equals(""))
            intent.putExtra("keyword", keyword);

        // Request code 0 is used here. onActivityResult handles returned data only when resultCode
        // is 0, not by this request code.
        startActivityForResult(intent, 0);
        //重置
        isResume = false;
        if (listType.equals("sale")) {
            MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "souxun_sousuo");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", "搜索");
        }
    }


    // 更新新vr咨询等状态
    private void updateVrWidget(TextView tv, String type, String msgOne, String msgTwo) {
        isFilterCheck = false;
        // spUtil1 stores "0" or "1" under the type key, and this branch flips it. A stored value
        // other than "0" falls into the else branch and is written back as "0". The refresh below
        // is started only after the flag is saved.
        if (spUtil1.getString(type).equals("0")) {
            tv.setTextColor(ContextCompat.getColor(SaleHouseListActivity.this, com.lanvavio.log.R.color.color_654922));
            tv.setBackgroundResource(R.drawable.bg_conner_vr_dfbb80);
            spUtil1.setString(type, "1");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", msgOne);
        } else {
            tv.setTextColor(ContextCompat.getColor(SaleHouseListActivity.this, com.lanvavio.log.R.color.color_333333));
            tv.setBackgroundResource(R.drawable.bg_conner_vr_gray);
            spUtil1.setString(type, "0");
            NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", msgTwo);
        }
        // This plays only the refresh animation. The actual page-0 reload runs on the shared pool.
        pullToRefreshView.autoRefreshAnimationOnly();
        new PageTask(SaleHouseListActivity.this, 0, true, false, false).executeOnExecutor(threadPool);
    }



    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() may be null when nothing has focus. The resulting exception is
        // swallowed, and the keyboard then stays as it is.
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void finish() {
        // Running PageTasks are cancelled after super.finish(). Holding the taskList lock keeps
        // the loop and clear() from overlapping other code that locks on the same list. Any
        // exception here is ignored, so finishing never fails on it.
        super.finish();
        try {
            if (taskList != null) {
                synchronized (taskList) {
                    for (int i = 0; i < taskList.size(); i++) {
                        PageTask task = taskList.get(i);
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancel(true);
                        }
                    }
                    taskList.clear();
                }
            }
        } catch (Exception ignore) {
        }
    }


    public void listRecordBrowse() {
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(SaleHouseListActivity.this));
        params.put("type", "2");
        params.put("post_id", idByPostIdNoS);
        HttpHelper.postUrlCommon(mContext, "https://statis.example/data/listRecordBrowse", params,
                new CommonResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The record ids and tags are reset only when the post succeeds. On
                        // failure, idByPostIdNoS keeps its value and is sent again on the next
                        // call.
                        idByPostIdNoS = "";
                        idByPostId = "";
                        recordbrowseTag = 1;
                        backTag = 1;
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 0 that carries extras resets the search state and reloads from page 1,
        // whatever the request code was.
        if (resultCode == 0 && data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                // 重置
                isFromSearch = b.containsKey("is_from_search") && b.getBoolean("is_from_search");
                keyword = b.containsKey("keyword") ? b.getString("keyword") : "";
                if (keyword != null && !keyword.equals("")) {
                    // Only keywords longer than 5 characters are checked. Those starting with "s"
                    // or "S" set searchTagBySeeGoodHouse from the text between the first and the
                    // last character. For "S12345X" that is "12345", so the tag becomes 1 if
                    // checkStrIsNum02 accepts it.
                    if (keyword.length() > 5) {
                        String firstString = keyword.substring(0, 1);
                        if (firstString.equals("s") || firstString.equals("S")) {
                            String lastString = keyword.substring(1, keyword.length() - 1);
                            searchTagBySeeGoodHouse = checkStrIsNum02(lastString) ? 1 : 0;
                        }
                    }
                    headManage.setEdittext(keyword, false);
                } else {
                    headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
                    searchTagBySeeGoodHouse = 0;
                }
                isResume = false;
                pageIndex = 1;
                isPerfer = false;
                isFilterCheck = false;
                AsyncTask<String, Integer, String> task = new PageTask(this, 0, true, false, false);
                // executeOnExecutor is available from HONEYCOMB on. Older platforms fall back to
                // AsyncTask's default execute().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(threadPool);
                } else {
                    task.execute();
                }
            }
        }
        // Request code 100 is checked on its own, so it runs even when the block above did not.
        // The callback closes the filter view and shows loading.
        if (requestCode == 100) {
            locationNearWidget.checkLocation(() -> {
                mEtvRent.closeView();
                showLoading(pullToRefreshView);
                return null;
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a push or an app link, back goes to MainActivity first so the user is not
        // left outside the app. resetFilterData runs after finish() on both paths.
        if (from_where != null && from_where.equals("push_detail") || (from_where != null && from_where.equals("applink_detail"))) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();

            resetFilterData();
        } else {
            finish();
            resetFilterData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                toFilter();
                break;
            // Every quick filter sets resource to 19 before the reload, and the detail page then
            // receives that value.
            case R.id.must_see_house:
                resource = 19;
                updateVrWidget(mTvMustHouse, "is_good_house", "篩選必看好屋", "取消篩選必看好屋");
                notifyUpdateMustHouseWidget();
                break;
            case R.id.seven_house: {
                resource = 19;
                updateVrWidget(mTvSevenHouse, "is_seven_day", "篩選7日上新", "取消篩選7日上新");
            }
            break;
            case R.id.video_house: {
                resource = 19;
                NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "線上賞屋", "入口");
                updateVrWidget(mTvVideoHouse, "is_video", "篩選視頻看房", "取消篩選視頻看房");
            }
            break;
            case R.id.vr_house:
                resource = 19;
                updateVrWidget(mTvVrHouse, "is_full", "篩選VR看房", "取消篩選VR看房");
                break;
            case R.id.tv_sort:
                sortDialog();
                break;

        }
    }
}
