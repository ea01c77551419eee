package com.lanvavio.android.sale.ui;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.KeywordsCountUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    private String idByPostIdNoS = "";                                                      //统计用
    private String idByPostId = "";                                                          //统计用
    private PullToRefreshListView mListView;
    private Context mContext;
    private SaleHouseListAdapter mAdapter;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    private AdvertisementHelper adHelper;                       //廣告
    @Autowired(name = "type")
    String listType = ""; //取值：rent,sale

    private HistoryDBHelper historyDBHelper;
    private List<TopEntity> allCitys;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private Dialog sortDialog;
    private String sortText = "預設排序";

    private void requestAd(String region, String adRegionId) {
        // The ad is requested only when the "sale_list_ad" cache entry is empty and the ad region
        // differs from the region passed in; otherwise no helper is created and adHelper keeps its
        // previous value.
        if (TextUtils.isEmpty(ACache.get(mContext).getAsString("sale_list_ad"))) {
            if (!adRegionId.equals(region)) {
                adHelper = new AdvertisementHelper(mContext);
                adHelper.setAdRegionId(adRegionId);
                adHelper.requestAdvertising(14, this);
            }
        }
    }

    //重置过滤条件
    private void resetFilterData() {
        if (mHouseHelper != null) {
            mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
            mHouseHelper.cleanSelectFilter(mCurrentChannelId);
        }

        // The saved search is reset to its neutral values, where "不限" means unrestricted and "0"
        // turns off the subway filter.
        historyDBHelper.addNewSearch(new String[]{"region", "name", "kind", "price", "room",
                        "area", "shape", "role", "houseage", "cartplace", "balcony",
                        "pet", "cook", "floor", "issubway"},
                new String[]{"", "0#不限#0#不限#0", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "不限", "不限",
                        "不限", "不限", "不限", "0"}, false);

        // The filter headers and views are only reset when toMap is set, since these views are
        // used only in that mode.
        if (toMap) {
            initCityData();
            setExpandTitle(1, "類型", true); // 類型
            setExpandTitle(2, "售價", true); // 價格
            setExpandTitle(3, "更多", true);  //更多
            typeSingleListFilterView.setDefSortSelected();
            moreListFilterMoreView.setDefSortSelected();
            // getLastCity is assumed to always hold an "id" entry; a missing id would throw here.
            String city_id = (String) PrefUtils.getLastCity(mContext).get("id");
            // These city ids get the normalTotalPriceList price options and store "liudu"; every
            // other city, including "0", gets the alternate list and stores "sale".
            if (city_id.equals("1")|| city_id.equals("3") ||city_id.equals("6") ||city_id.equals("15") ||city_id.equals("8") || city_id.equals("17") ) {
                rentListFilterView.setListData(normalTotalPriceList);
                sharePrefUtil.setString("selectcar_or_liudu","liudu");
            } else {
                rentListFilterView.setListData(normalTotalPriceListOther);
                sharePrefUtil.setString("selectcar_or_liudu","sale");
            }
            rentListFilterView.setDefSortSelected();
            moreListFilterMoreView.setReset();
        }
    }

    private void saveLastCity(String city_id) {
        Map<String, String> cityMap = new HashMap<>();
        // City "0" is not looked up in allCitys; it is stored with a fixed name and coordinates
        // for the whole island.
        if (!"0".equals(city_id)) {
            // Only the first top-level entry of allCitys is searched; if no entry matches city_id,
            // the last saved city is left unchanged.
            for (FirstEntity en : allCitys.get(0).getFirstEntity()) {
                if (city_id.equals(en.getValue())) {
                    cityMap.put("name", en.getName());
                    cityMap.put("id", en.getValue());
                    cityMap.put("lat", en.getLat());
                    cityMap.put("lng", en.getLng());
                    PrefUtils.saveLastCity(this, cityMap);
                    break;
                }
            }
        } else {
            cityMap.put("name", "全台灣");
            cityMap.put("id", "0");
            cityMap.put("lat", "25.0910750");
            cityMap.put("lng", "121.5598345");
            PrefUtils.saveLastCity(this, cityMap);
        }
    }

    @SuppressWarnings("unchecked")
    private void sendNewsCount() {    //资讯浏览量
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            // News entry exposure is only tracked while the first visible row index is between 1
            // and 19; at index 0 or 20 and above nothing is counted.
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 20) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = (House) mAdapter.getList().get(i);
                        // Only rows whose view type is "7" are news entries; other rows are
                        // skipped.
                        if (showList.getViewType().equals("7")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 150;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            // A row counts as shown when its top edge lies below a 150 dp band and
                            // above the bottom of the screen; on a 3x density screen that band is
                            // 450 px.
                            if (l[1] > height2 && l[1] < screenHeight2) {
                                // is_Visible makes each exposure fire once per appearance; it is
                                // reset to false when the row leaves the band, so scrolling back
                                // counts it again.
                                if (!showList.is_Visible()) {
                                    showList.setIs_Visible(true);
                                    try {
                                        // Any listType other than "rent" is reported under the
                                        // sale channel name.
                                        if (listType.equals("rent")) {
                                            NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "rent_list-news", "_exposure");
                                        } else {
                                            NewsUtil.INSTANCE.sendNewsEntranceCount(mContext, "sale_list-news", "_exposure");
                                        }

                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void sendPVUVCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            // Browse counts only cover the first six list items, whether the list is at the top or
            // scrolled by up to five rows.
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 6) {
                // Starting at mFirstVisibleItem - 1 also checks the row partly hidden under the
                // header position.
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        if (i < 6) {
                            House showList = (House) mAdapter.getList().get(i);
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (l[1] > height2 && l[1] < screenHeight2) {
                                // is_PVUV_Count is never reset here, so each item is counted at
                                // most once for the life of that House object, unlike the exposure
                                // flags.
                                long pvuv = showList.is_PVUV_Count() ? 1 : 0;
                                if (pvuv == 0) {
                                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "browse", i);
                                    showList.setIs_PVUV_Count(true);
                                }
                            }
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i && mAdapter.getList().size() > i) {
                        if (i < 6) {
                            House showList = (House) mAdapter.getList().get(i);
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (l[1] > height2 && l[1] < screenHeight2) {
                                long pvuv = showList.is_PVUV_Count() ? 1 : 0;
                                if (pvuv == 0) {
                                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "browse", i);
                                    showList.setIs_PVUV_Count(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private synchronized void sendVipCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            // Ad impressions are tracked only while the first visible index is below 60.
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
                for (int i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = (House) mAdapter.getList().get(i);
                        if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            // For ads the visible band is inset by half of 110 dp at both the top
                            // and the bottom of the screen, a stricter test than the browse count
                            // uses.
                            if (l[1] > height2 / 2 && l[1] < screenHeight2 - height2 / 2) {
                                if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                                    if (!showList.is_Visible()) {
                                        showList.setIs_Visible(true);
                                        // Both the ad count and the analytics event are sent
                                        // together the first time a native ad ("1") enters the
                                        // band.
                                        AdUtil.addAdCount(mContext, showList.getEvent_show());
                                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", showList.getPosition_name(), showList.getNative_orderno());
                                    }
                                }
                            } else {
                                // Leaving the band clears is_Visible, so the same ad row is
                                // counted again when it scrolls back into view.
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i && mAdapter.getList().size() > i) {
                        House showList = (House) mAdapter.getList().get(i);
                        if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (l[1] > height2 / 2 && l[1] < screenHeight2 - height2 / 2) {
                                if (showList.getIs_native() != null && showList.getIs_native().equals("1")) {
                                    if (!showList.is_Visible()) {
                                        showList.setIs_Visible(true);
                                        AdUtil.addAdCount(mContext, showList.getEvent_show());
                                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", showList.getPosition_name(), showList.getNative_orderno());
                                    }
                                }
                            } else {
                                showList.setIs_Visible(false);
                            }
                        }
                    }
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    private void slidingStatistics() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            if (mFirstVisibleItem > 0) {
                // List item i is looked up at view position i + 1, which assumes one header row
                // sits above the adapter's data in mListView.
                for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i + 1) {
                        House showList = (House) mAdapter.getList().get(i);
                        if (showList.getHouseCode() != null && showList.getHouseCode().contains("S")) {
                            View view = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] l = new int[2];
                            view.getLocationOnScreen(l);
                            DisplayMetrics dm2 = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm2);
                            int screenHeight2 = dm2.heightPixels;
                            int height2 = 110;
                            height2 = ScreenSize.dipToPx(mContext, height2);
                            if (l[1] > height2 / 2 && l[1] < screenHeight2 - height2 / 2) {
                                if (showList.getHouseCode() != null && showList.getHouseCode().contains("S")) {
                                    // The first character of the house code is dropped, so for a
                                    // code like "S123" the id "123" is appended as ",123"; the
                                    // leading comma is stripped later when idByPostIdNoS is built.
                                    String idByPostIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                                    // This is a substring test on the whole comma-joined string,
                                    // so an id that is contained in an already recorded longer id
                                    // (for example "12" inside ",123") is treated as present and
                                    // is not appended.
                                    Boolean hasidByPostId = idByPostId.contains(idByPostIdStr);
                                    if (!hasidByPostId) {
                                        String anyIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                                        idByPostId = idByPostId + "," + anyIdStr;
                                    }
                                }
                            }
                        }
                    }
                }
                if (idByPostId.equals("")) {
                    idByPostIdNoS = "";
                } else {
                    // idByPostId always starts with a comma when non-empty, so dropping index 0
                    // gives a plain list such as ",12,34" becoming "12,34".
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }

                List list = new ArrayList();
                // Splitting an empty idByPostIdNoS yields one empty element, so the count here is
                // at least 1 even when nothing was recorded.
                String[] s = idByPostIdNoS.split(",");
                for (String string : s) {
                    list.add(string);
                }

                // The browse record is sent only once more than 30 ids have accumulated;
                // idByPostId is not cleared in this method, so it keeps growing until something
                // else resets it.
                if (list.size() > 30) {
                    listRecordBrowse();
                }

            } else if (mFirstVisibleItem == 0) {
                // On the top page the loop stops one item earlier than the other branch
                // (mItemLength - 1), and the list size is checked against i rather than i + 1.
                for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (mAdapter.getList().size() > i && mAdapter.getList().size() > i && ((House) mAdapter.getList().get(i)).getHouseCode() != null && ((House) mAdapter.getList().get(i)).getHouseCode().contains("S")) {
                        House showList = (House) mAdapter.getList().get(i);
                        View view = ViewUtil.getViewByPosition(i + 1, mListView);
                        int[] l = new int[2];
                        view.getLocationOnScreen(l);
                        DisplayMetrics dm2 = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm2);
                        int screenHeight2 = dm2.heightPixels;
                        int height2 = 110;
                        height2 = ScreenSize.dipToPx(mContext, height2);
                        if (l[1] > height2 / 2 && l[1] < screenHeight2 - height2 / 2) {
                            String idByPostIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                            Boolean hasidByPostId = idByPostId.contains(idByPostIdStr);
                            if (!hasidByPostId) {
                                String anyIdStr = showList.getHouseCode().substring(1, showList.getHouseCode().length());
                                idByPostId = idByPostId + "," + anyIdStr;
                            }
                        }
                    }
                }

                if (idByPostId.equals("")) {
                    idByPostIdNoS = "";
                } else {
                    idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                }

                List list = new ArrayList();
                String[] s = idByPostIdNoS.split(",");
                for (String string : s) {
                    list.add(string);
                }

                if (list.size() > 30) {
                    listRecordBrowse();
                }
            }
        }
        ALog.e("id===", idByPostIdNoS + "===");
    }

    private boolean toMap = false;

    private void sortDialog() {
        sortDialog = new Dialog(mContext, com.lanvavio.android.house591.R.style.ActionSheet);
        sortDialog.setContentView(com.lanvavio.android.house591.R.layout.dialog_sort_select);
        ListView sortLv = sortDialog.findViewById(com.lanvavio.android.house591.R.id.lv_sort);
        LinearLayout ll_popup_guide = sortDialog.findViewById(com.lanvavio.android.house591.R.id.ll_popup_guide);
        ll_popup_guide.setVisibility(View.GONE);
        String[] arrs = getResources().getStringArray(com.lanvavio.android.house591.R.array.sort_sale);
        if (arrs != null) {
            DialogAdapter dialogAdapter = new DialogAdapter(mContext, arrs, "sort");
            sortLv.setAdapter(dialogAdapter);
            // The selection is matched by label text against sortText, so a label that is not in
            // the sort_sale array leaves no row selected.
            for (int i = 0; i < arrs.length; i++) {
                if (sortText.equals(arrs[i])) {
                    sortLv.setAdapter(dialogAdapter);
                    sortLv.setSelection(i);
                    dialogAdapter.setSelectedPosition(i);
                    dialogAdapter.notifyDataSetChanged();
                }
            }
        }
        Window dialogWindow = sortDialog.getWindow();
        // The sheet fills the screen width with a fixed height of 240 dp, anchored at the bottom.
        dialogWindow.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 240));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        // 设置显示动画
        lp.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        sortDialog.show();
    }

    private void setExpandTitle(int position, String title, Boolean isNormal) {
        // Normal titles use the default title colour; active filters use the primary colour so the
        // tab stands out.
        if (isNormal) {
            mEtvRent.setselectedTextColor(position, getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
        } else {
            mEtvRent.setselectedTextColor(position, getResources().getColor(com.lanvavio.im.R.color.colorPrimary));
        }
        mEtvRent.setTitle(title, position);
        mEtvRent.closeView();
    }

    private ArrayList<Map<String, String>> normalTotalPriceList, normalTotalPriceListOther;                 //价格
    private SingleListFilterViewBySaleHouse rentListFilterView;
    private SingleListFilterBySaleHouseView typeSingleListFilterView;
    private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
    private SharedPreferencesUtil sharePrefUtil;
}
