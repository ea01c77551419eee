/*
 * Shows one tab of commercial listings, paging through results from a list endpoint and recording
 * which listings the user has seen. The kind, type, title and region filters come from the
 * fragment arguments and are sent as query parameters. loadData requests a page; its callback
 * fills the adapter, caps the list, and adds a "查看更多" footer that opens a full list screen. While
 * the list scrolls, slidingStatistics collects ids of visible listings into a comma-separated
 * buffer. listRecordBrowse posts that buffer once it holds more than 30 ids, on an item click, or
 * in onDestroy.
 */
package com.lanvavio.android.house591.ui.commercialrealestate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByFactoryListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByLandListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so that the adapter's load-more module calls onLoadMore when the
 * user reaches the end of the list; pull-to-refresh is wired separately in onCreateView.
 */
public class RentShopFragment extends BaseFragment implements OnLoadMoreListener {
    private LinearLayout mLyMore;

    private LinearLayoutManager layoutManage;
    /**
     * The success callback appends the total record count here for each non-empty first page;
     * nothing in this class reads it back.
     */
    private final List recordCounts = new ArrayList();
    /**
     * Parsed from the "records" field of the last non-empty response, then compared with the first
     * page's item count to decide whether more pages exist.
     */
    int totalCount = 0;
    /**
     * Value 1 means the "查看更多" footer may still be added. Each place that adds it raises the value
     * to 2 first, so the footer is added at most once until a refresh, onPageVisible or a footer
     * click sets the value back to 1.
     */
    int footerState = 1;
    /**
     * recordbrowseTag starts at 0, which makes onScrolled count visible items on every scroll
     * event. It becomes 1 at the first idle state or after a successful post, and nothing here
     * sets it back to 0. backTag 1 tells onDestroy the buffer was just sent; each idle state sets
     * it to 0 again.
     */
    private int backTag = 0, recordbrowseTag = 0, visibleCount = 0;
    /**
     * The visible window that onScrolled stores and slidingStatistics reads: the first visible
     * adapter position and the position one past the last visible child.
     */
    private int mItemLength = 0, mFirstVisibleItem = 0;
    /**
     * idByPostId keeps a leading comma before each id, for example ",12,34". idByPostIdNoS is the
     * same text without the first comma, "12,34", and is the form that gets posted.
     */
    private String idByPostIdNoS = "", idByPostId = "";
    /**
     * True while a listRecordBrowse post is in flight. Both callbacks clear it, so at most one
     * post runs at a time.
     */
    private boolean isRecordBrowsing = false;
    /**
     * One-shot flags for kind "5". tagByUv makes only the first list request carry from_index.
     * tagMoveScrolledByUv makes only the first scroll-state change send the hit statistic.
     */
    private int tagByUv = 0, tagMoveScrolledByUv = 0;
    private LinearLayout loading, lv_null;
    private ImageView mFyTop;   // 置頂
    private boolean show_feedback;
    private SmartRefreshLayout refreshLayout;
    private String cityId = "", cityName = "", resultKind = "", resultType = "", resultTtitle = "", selectIDS = "";
    /**
     * 1-based page number sent as "page". onLoadMore raises it before requesting. The no-network
     * and failure paths lower it again, so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * onRefresh and onLoadMore set this field. The request callbacks read loadData's parameter of
     * the same name instead, because the parameter shadows the field.
     */
    private boolean isRefresh = true;
    private RecyclerView house_list;
    /**
     * Backing list handed to the adapter when the view is created. Later pages arrive through
     * addData and setNewData, not through this field.
     */
    private final List list = new ArrayList();
    private RealEstateListPageAdapter realEstateHomePageAdapter;

    /**
     * Used when the system re-creates the fragment. The filters then come only from any arguments
     * that were saved, and otherwise stay as empty strings.
     */
    public RentShopFragment() {
    }

    /**
     * The filters travel in the arguments, which onCreate reads back, so the fragment the system
     * re-creates with the empty constructor still sends the same kind, type and region_id.
     */
    public RentShopFragment(String resultKind, String resultType, String resultTtitle, String selectIDS, boolean show_feedback, String cityId, String cityName) {
        Bundle args = new Bundle();
        args.putString("resultKind", resultKind);
        args.putString("resultType", resultType);
        args.putString("resultTtitle", resultTtitle);
        args.putString("selectIDS", selectIDS);
        args.putBoolean("show_feedback", show_feedback);
        args.putString("cityId", cityId);
        args.putString("cityName", cityName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys missing from the arguments fall back to "", and show_feedback falls back to false.
        // Without arguments every filter stays "", so the request sends empty kind, type and
        // region_id.
        Bundle args = getArguments();
        if (args != null) {
            resultKind = args.getString("resultKind", "");
            resultType = args.getString("resultType", "");
            resultTtitle = args.getString("resultTtitle", "");
            selectIDS = args.getString("selectIDS", "");
            show_feedback = args.getBoolean("show_feedback");
            cityId = args.getString("cityId", "");
            cityName = args.getString("cityName", "");
        }
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isRefresh) {
        // Analytics and the count toast are sent only while this tab is reported visible to the
        // user. Tabs that are created but not shown still load their data.
        if (getUserVisibleHint()) {
            ALog.e("" + 111111, resultType + "oncreate" + resultKind);
            // The last chosen city id picks a label prefix for the event. Ids "5" and "4" share
            // one prefix, and any id outside the listed ones falls to the catch-all prefix.
            String city_id = PrefUtils.getLastCity(getLifecycleActivity()).get("id");
            if (city_id.equals("1")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "台北市-" + resultTtitle);
            } else if (city_id.equals("3")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "新北市-" + resultTtitle);
            } else if (city_id.equals("6")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "桃園市-" + resultTtitle);
            } else if (city_id.equals("8")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "台中市-" + resultTtitle);
            } else if (city_id.equals("17")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "高雄市-" + resultTtitle);
            } else if (city_id.equals("15")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "台南市-" + resultTtitle);
            } else if (city_id.equals("5") || city_id.equals("4")) {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "新竹縣市-" + resultTtitle);
            } else {
                NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換tab欄", "全台/其他-" + resultTtitle);
            }
        }
        ALog.e("setUserVisibleHint", "loadData");
        // Without a connection no request is sent. A load-more attempt is marked failed so the
        // user can retry. A refresh shows the empty view instead of the list.
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            // Undoes the raise made by onLoadMore, so a retry asks for the same page. onRefresh
            // and the refresh branch below set the page back to 1.
            pageIndex--;
            if (!isRefresh) {
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            lv_null.setVisibility(View.VISIBLE);
            house_list.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            refreshLayout.setVisibility(View.VISIBLE);
            mFyTop.setVisibility(View.GONE);
        } else {
            // A refresh clears the adapter and its footer and starts again from page 1. Clearing
            // footerState here lets the "查看更多" footer be added again.
            if (isRefresh) {
                loading.setVisibility(View.VISIBLE);
                realEstateHomePageAdapter.setNewData(new ArrayList<>());
                realEstateHomePageAdapter.removeAllFooterView();
                footerState = 1;
                pageIndex = 1;
            }
            // The back-to-top button is only offered once a page after the first has been
            // requested.
            if (pageIndex > 1) {
                mFyTop.setVisibility(View.VISIBLE);
            } else {
                mFyTop.setVisibility(View.GONE);
            }
            Map<String, String> params = new HashMap<>();
            // For kind "5", only the first request of this fragment's life carries from_index=1.
            // tagByUv blocks it on every later request, including refreshes.
            if (resultKind.equals("5") && tagByUv == 0) {
                params.put("from_index", "1");
                tagByUv = 1;
            }
            params.put("module", "iphone");
            params.put("action", "businessList");
            params.put("kind", resultKind);
            params.put("type", resultType);
            params.put("page", pageIndex + "");
            params.put("region_id", selectIDS);
            // isRefresh inside this callback is loadData's parameter, fixed when the request was
            // made. A refresh started meanwhile does not change how this response is handled.
            HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                @Override
                public void onFailed() {
                    super.onFailed();
                    // A failed refresh only stops the refresh indicator. A failed load-more lowers
                    // pageIndex so the same page is requested again, and marks the load-more view
                    // as failed.
                    loading.setVisibility(View.GONE);
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        pageIndex--;
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Any exception thrown while handling the response, such as a "records" value
                    // that is not a number, is caught below. It ends handling with no further UI
                    // change after the loading view was hidden.
                    try {
                        loading.setVisibility(View.GONE);
                        JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                        // Only status "1" is handled. An empty or different status leaves the list
                        // as it was, apart from the loading view being hidden.
                        String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                        if (!status.isEmpty()) {
                            if (status.equals("1")) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                JSONObject data = JSONAnalyze.getJSONObject(jsonObject, "data");
                                JSONArray items = JSONAnalyze.getJSONArray(data, "items");
                                // A response with no items goes to the empty branch at the end:
                                // the empty view on page 1, or the end-of-list state on later
                                // pages.
                                if (items != null && items.length() > 0) {
                                    lv_null.setVisibility(View.GONE);
                                    house_list.setVisibility(View.VISIBLE);
                                    totalCount = Integer.parseInt(JSONAnalyze.getJSONValue(data, "records"));
                                    // On the first page the total is recorded and, if the tab is
                                    // visible, shown as HTML. For example, 120 becomes "共120個物件"
                                    // with the number drawn in the accent color.
                                    if (pageIndex == 1) {
                                        recordCounts.add(totalCount);
                                        if (getUserVisibleHint()) {
                                            String countHtml = "共<font color='#FFA244'>" + totalCount + "</font>個物件";
                                            ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(countHtml));
                                        }

                                    }
                                    // A local list that shadows the field. It collects the same
                                    // items that are added to the adapter, so that setNewData
                                    // below can replace the data with exactly this page.
                                    List list = new ArrayList();
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = JSONAnalyze.getJSONObject(items, i);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("houseid", JSONAnalyze.getJSONValue(item, "houseid"));
                                        hashMap.put("price", JSONAnalyze.getJSONValue(item, "price"));
                                        hashMap.put("area_str", JSONAnalyze.getJSONValue(item, "area_str"));
                                        hashMap.put("business_address", JSONAnalyze.getJSONValue(item, "business_address"));
                                        hashMap.put("business_price", JSONAnalyze.getJSONValue(item, "business_price"));
                                        hashMap.put("business_per_price", JSONAnalyze.getJSONValue(item, "business_per_price"));
                                        hashMap.put("address", JSONAnalyze.getJSONValue(item, "address"));
                                        hashMap.put("title", JSONAnalyze.getJSONValue(item, "title"));
                                        // Only the first label is kept, under "labels". Items with
                                        // an empty labels array have no "labels" key at all.
                                        JSONArray labels = JSONAnalyze.getJSONArray(item, "labels");
                                        if(labels.length() > 0) {
                                            hashMap.put("labels", labels.getString(0));
                                        }
                                        hashMap.put("photo_src", JSONAnalyze.getJSONValue(item, "photo_src"));
                                        hashMap.put("is_mvip", JSONAnalyze.getJSONValue(item, "is_mvip"));
                                        hashMap.put("ownerid", JSONAnalyze.getJSONValue(item, "ownerid"));
                                        hashMap.put("im_online", JSONAnalyze.getJSONValue(item, "im_online"));
                                        hashMap.put("commu_recom", JSONAnalyze.getJSONValue(item, "commu_recom"));
                                        hashMap.put("social_house", JSONAnalyze.getJSONValue(item, "social_house"));
                                        // Caps the list. Once the adapter reports more than 41
                                        // items, every further item of the page is dropped and
                                        // load-more is ended with its end view hidden. The check
                                        // runs before each add, so items stop being added partway
                                        // through a page.
                                        if (realEstateHomePageAdapter.getItemCount() > 41) {
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                        } else {
                                            realEstateHomePageAdapter.addData(hashMap);
                                            list.add(hashMap);
                                        }
                                    }
                                    // The first page decides from totalCount how load-more
                                    // continues. Each of the three branches returns, so the
                                    // later-page logic below runs only for page 2 and beyond.
                                    if (pageIndex == 1) {
                                        // Fewer items than the total means more pages exist. A
                                        // refresh swaps in this page, re-enables load-more and
                                        // scrolls to the top. A first page that did not come from
                                        // a refresh only returns.
                                        if (items.length() < totalCount) {
                                            if (isRefresh) {//下拉刷新
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (pageIndex == 1) {
                                                    //刷新时，列表滚动到最顶部
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                            return;
                                        } else if (items.length() == totalCount) {
                                            // The whole result fit on the first page. With fewer
                                            // than 6 items the library's end view is shown.
                                            // Otherwise the end view is hidden and the "查看更多"
                                            // footer is added once. For example, 20 of 20 items
                                            // gives the footer, and 4 of 4 gives the end view.
                                            if (isRefresh) {//下拉刷新
                                                refreshLayout.finishRefresh();
                                                realEstateHomePageAdapter.setNewData(list);
                                                if (items.length() < 6) {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                                } else {
                                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                                    if (footerState == 1) {
                                                        footerState++;
                                                        addFootView();
                                                    }
                                                }
                                                if (pageIndex == 1) {
                                                    //刷新时，列表滚动到最顶部
                                                    house_list.scrollToPosition(0);
                                                }
                                            }
                                            return;
                                        } else {
                                            // More items than the reported total. This branch does
                                            // not depend on refresh: under 6 in total ends loading
                                            // and hides the top button; otherwise loading stays
                                            // open and the footer is added once.
                                            if (totalCount < 6) {
                                                mFyTop.setVisibility(View.GONE);
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                                if (footerState == 1) {
                                                    footerState++;
                                                    addFootView();
                                                }
                                            }
                                            return;
                                        }
                                    }
                                    // A later page with fewer than 15 items is treated as the last
                                    // page. Load-more ends with its end view hidden, the top
                                    // button shows, and the footer is added once.
                                    if (items.length() < 15) {
                                        if (isRefresh) {//下拉刷新
                                            refreshLayout.finishRefresh();
                                            realEstateHomePageAdapter.setNewData(list);
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                            //刷新时，列表滚动到最顶部
                                            if (pageIndex == 1) house_list.scrollToPosition(0);
                                        }

                                        mFyTop.setVisibility(View.VISIBLE);
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                        if (footerState == 1) {
                                            footerState++;
                                            addFootView();
                                        }

                                    } else {
                                        // A full later page keeps load-more open. The footer only
                                        // joins once the list has passed the 41-item cap, pointing
                                        // the user to the full list screen.
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                        if (realEstateHomePageAdapter.getItemCount() > 41) {
                                            if (footerState == 1) {
                                                footerState++;
                                                addFootView();
                                            }
                                        }
                                    }
                                } else {
                                    // An empty page. On page 1 the empty view replaces the list.
                                    // On later pages loading ends, and whether the footer is added
                                    // depends on how many items the adapter already holds.
                                    mFyTop.setVisibility(View.GONE);
                                    if (pageIndex == 1) {
                                        refreshLayout.finishRefresh();
                                        lv_null.setVisibility(View.VISIBLE);
                                        house_list.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                    } else {
                                        // The second page. With fewer than 6 items in the adapter
                                        // the end view is shown. Otherwise the end view is hidden
                                        // and the footer is added, but only above 6 items, so
                                        // exactly 6 gets neither.
                                        if (pageIndex < 3 && pageIndex != 1) {
                                            if (realEstateHomePageAdapter.getItemCount() < 6) {
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                if (footerState == 1) {
                                                    if (realEstateHomePageAdapter.getItemCount() > 6) {
                                                        footerState++;
                                                        addFootView();
                                                    }
                                                }
                                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                            }

                                        } else {
                                            // Page 3 and beyond always hide the end view. The
                                            // footer is still added only when the adapter holds
                                            // more than 6 items.
                                            if (footerState == 1) {
                                                if (realEstateHomePageAdapter.getItemCount() > 6) {
                                                    footerState++;
                                                    addFootView();
                                                }
                                            }
                                            realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                                        }
                                    }

                                }
                            }
                        }

                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    //統計當前手機螢幕內頁有出現的物件
    private void slidingStatistics() {
        // Reads the window stored by onScrolled, so it counts nothing before the first scroll
        // event. A first position of -1, which an empty list reports, matches neither branch.
        if (realEstateHomePageAdapter != null) {
            if (realEstateHomePageAdapter.getData() != null) {
                if (realEstateHomePageAdapter.getData().size() > 0) {
                    if (mFirstVisibleItem > 0) {
                        // Walks the positions from the first visible one up to one past the last
                        // visible child. Positions beyond the adapter data, such as the footer,
                        // are skipped by the size check.
                        for (int i = mFirstVisibleItem; i < mItemLength; i++) {
                            if (realEstateHomePageAdapter.getData().size() > i) {
                                HashMap<String, String> hashMap = realEstateHomePageAdapter.getData().get(i);
                                if (hashMap.get("houseid") != null) {
                                    // Only house ids containing "R" are counted, and the first
                                    // character is stripped. For example "R123" is stored as
                                    // "123". The duplicate check matches whole ids between the commas
                                    // of the accumulated text.
                                    if (hashMap.get("houseid").contains("R")) {
                                        String houseid = (String) hashMap.get("houseid").subSequence(1, hashMap.get("houseid").length());
                                        // The buffer gets a trailing comma so the check matches
                                        // whole ids. With ",12,34", id "34" finds ",34," and is
                                        // skipped, while "3" finds no ",3," and is appended.
                                        if ((idByPostId + ",").contains("," + houseid + ",")) {
                                        } else {
                                            String houseidT = (String) hashMap.get("houseid").subSequence(1, hashMap.get("houseid").length());
                                            idByPostId += "," + houseidT;
                                        }
                                    }
                                }
                            }
                        }
                        // idByPostIdNoS is only rebuilt from a non-empty buffer. An empty buffer
                        // leaves the last value in place.
                        if (idByPostId.equals("")) {
                            idByPostId = "";
                        } else {
                            idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                        }
                        // Counts the buffered ids by splitting on commas and flushes once there
                        // are more than 30. An empty idByPostIdNoS splits into a single empty
                        // entry, so it never triggers a flush.
                        List list = new ArrayList();
                        String[] split = idByPostIdNoS.split(",");
                        int length = split.length;
                        for (int i1 = 0; i1 < length; i1++) {
                            list.add(split[i1]);
                        }
                        if (list.size() > 30) {
                            listRecordBrowse();
                        }
                    } else if (mFirstVisibleItem == 0) {
                        // When the list is at the top, the loop stops one position earlier than
                        // the other branch. The last visible child is not counted.
                        for (int i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                            if (realEstateHomePageAdapter.getData().size() > i && realEstateHomePageAdapter.getData().size() > i) {
                                HashMap<String, String> hashMap = realEstateHomePageAdapter.getData().get(i);
                                if (hashMap.get("houseid") != null) {
                                    if (hashMap.get("houseid").contains("R")) {
                                        String houseid = (String) hashMap.get("houseid").subSequence(1, hashMap.get("houseid").length());
                                        if ((idByPostId + ",").contains("," + houseid + ",")) {
                                        } else {
                                            String houseidT = (String) hashMap.get("houseid").subSequence(1, hashMap.get("houseid").length());
                                            idByPostId += "," + houseidT;
                                        }
                                    }
                                }
                            }
                        }
                        if (idByPostId.equals("")) {
                            idByPostId = "";
                        } else {
                            idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
                        }
                        List list = new ArrayList();
                        String[] split = idByPostIdNoS.split(",");
                        int length = split.length;
                        for (int i1 = 0; i1 < length; i1++) {
                            list.add(split[i1]);
                        }
                        if (list.size() > 30) {
                            listRecordBrowse();
                        }
                    }

                }
            }

        }
    }

    public void addFootView() {
        // Builds the "查看更多" footer. removeAllFooterView runs before addFooterView, so the adapter
        // never holds more than this one footer.
        View view = getLayoutInflater().inflate(R.layout.item_foot, null);
        TextView autoLoadLabel = view.findViewById(R.id.search_view);
        autoLoadLabel.setText("查看更多");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the footer be added again when the user comes back from the opened list
                // screen.
                footerState = 1;
                // Kinds "612" and "5" open the same general list screen, "11" the land list, and
                // "7" the factory list. Any other kind makes the footer do nothing. Each screen
                // receives its kind along with the city and feedback flag.
                if (resultKind.equals("612")) {
                    Intent intent = new Intent(getLifecycleActivity(), CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    // Type "1" is passed as isRentOrSale 0. Every other type, not only "2", is
                    // passed as 1.
                    if (resultType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                    }
                    bundle.putBoolean("show_feedback", show_feedback);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("kind", "612");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (resultKind.equals("5")) {
                    Intent intent = new Intent(getLifecycleActivity(), CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    if (resultType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                    }
                    bundle.putBoolean("show_feedback", show_feedback);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("kind", "5");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (resultKind.equals("11")) {
                    Intent intent = new Intent(getLifecycleActivity(), CommercialRealEstateByLandListActivity.class);
                    Bundle bundle = new Bundle();
                    //土地
                    if (resultType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                    }
                    bundle.putBoolean("show_feedback", show_feedback);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("kind", "11");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (resultKind.equals("7")) {
                    Intent intent = new Intent(getLifecycleActivity(), CommercialRealEstateByFactoryListActivity.class);
                    Bundle bundle = new Bundle();
                    //工廠
                    if (resultType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                    } else {
                        bundle.putInt("isRentOrSale", 1);
                    }
                    bundle.putBoolean("show_feedback", show_feedback);
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putString("kind", "7");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        realEstateHomePageAdapter.removeAllFooterView();
        realEstateHomePageAdapter.addFooterView(view);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Resetting here lets the next page load add the footer again when the tab is shown once
        // more.
        footerState = 1;
    }

    /**
     * Posts the collected ids. The sent ids are removed only in onSuccess. After a failure the
     * same ids stay buffered, and new ones keep being added for the next attempt.
     */
    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The ids are copied when the post starts. Ids that slidingStatistics appends while the
        // request is in flight stay in the buffer after the sent part is removed.
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        params.put("type", "1");
        params.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://stats.example/data/listRecordBrowse", params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                isRecordBrowsing = false;
                // Cuts the sent ids and the comma after them from the front. For example, ",a,b,c"
                // after sending "a,b" (length 3) becomes substring(4) ",c", and idByPostIdNoS
                // becomes "c".
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                // After a successful post, per-scroll counting stays off, and onDestroy skips its
                // flush until the next idle scroll state sets backTag back to 0.
                recordbrowseTag = 1;
                backTag = 1;
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // Only the in-flight flag is cleared. The buffer is kept whole, so the next
                // trigger resends these ids together with any new ones.
                isRecordBrowsing = false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wires the list, the empty and loading views and the refresh layout, then starts the
        // first page load. Every view field used by loadData must be assigned before the
        // loadData(true) call below.
        View root = inflater.inflate(R.layout.fragment_rent_shop, container, false);
        mLyMore = root.findViewById(R.id.ly_more);
        mFyTop = root.findViewById(R.id.bt_sort);

        house_list = root.findViewById(R.id.realestate_home_page_list);
        layoutManage = new LinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = root.findViewById(R.id.ll_first_load);
        lv_null = root.findViewById(R.id.lv_null);
        refreshLayout = root.findViewById(R.id.swipeRefreshView);

        // The adapter starts on the list field. Items added by later page loads show up through
        // this adapter.
        realEstateHomePageAdapter = new RealEstateListPageAdapter(R.layout.item_real_estate_home_page_list,
                list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);


        // The load-more module calls onLoadMore, which raises pageIndex and loads the next page.
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 is set before loadData, and loadData's refresh branch sets it again
                // together with clearing the adapter and footer.
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });

        // The first load runs as a refresh, so the adapter starts empty and the loading view is
        // shown.
        loadData(true);

        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List data = adapter.getData();
                ACache aCache = ACache.get(getLifecycleActivity());
                if (aCache != null) {
                    // Stores the clicked house id with the value "1" in the app cache. The adapter
                    // may read this to mark listings the user has opened.
                    aCache.put("" + (String) ((HashMap) data.get(position)).get("houseid"), "1");
                }
                // Any buffered ids are posted before leaving for the detail screen, so the ones
                // seen so far are recorded even if they are fewer than 30.
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                String city_id = PrefUtils.getLastCity(getLifecycleActivity()).get("id");
                if (city_id.equals("1")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "台北市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("3")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "新北市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("6")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "桃園市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("8")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "台中市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("17")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "高雄市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("15")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "台南市-" + resultTtitle + "-物件點擊");
                } else if (city_id.equals("5") || city_id.equals("4")) {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "新竹縣市-" + resultTtitle + "-物件點擊");
                } else {
                    NewGaUtils.doSendEvent(getLifecycleActivity(), "商用首頁", "列表切換-物件點擊", "全台/其他-" + resultTtitle + "-物件點擊");
                }
                // Type "1" opens the rent detail screen and type "2" opens the sale detail screen.
                // Both get a House built only from the house id, plus the "isbuness" and
                // "resource" flags. Any other type only records the click.
                if (resultType.equals("1")) {
                    Intent intent = new Intent(getLifecycleActivity(), RentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    House house = new House();
                    house.setHouseCode((String) ((HashMap) data.get(position)).get("houseid"));
                    bundle.putSerializable("house", house);
                    bundle.putInt("isbuness", 1);
                    bundle.putInt("resource", 22);
                    intent.putExtras(bundle);
                    // Only the rent screen also gets post_id as a separate extra, read from the
                    // House that was just built from the house id.
                    intent.putExtra("post_id", house.getHousePostId());
                    getLifecycleActivity().startActivity(intent);
                } else if (resultType.equals("2")) {
                    Intent intent = new Intent(getLifecycleActivity(), SaleHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    House house = new House();
                    house.setHouseCode((String) ((HashMap) data.get(position)).get("houseid"));
                    bundle.putSerializable("house", house);
                    bundle.putInt("resource", 22);
                    bundle.putInt("isbuness", 1);
                    intent.putExtras(bundle);
                    getLifecycleActivity().startActivity(intent);
                }
            }
        });
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Despite its name, this variable holds the first visible position. The top button
                // appears whenever scrolling stops with the list away from the top.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition != 0) {
                    mFyTop.setVisibility(View.VISIBLE);
                    mFyTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The host activity is told about the jump when it implements
                            // ScrollListener, before the list returns to position 0 and the button
                            // hides itself.
                            if (getLifecycleActivity() instanceof ScrollListener) {
                                ((ScrollListener) getLifecycleActivity()).scroll();
                            }
                            house_list.scrollToPosition(0);
                            mFyTop.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For kind "5", the first scroll-state change of any kind, dragging included,
                // sends the hit statistic once. Its result is ignored.
                if (tagMoveScrolledByUv == 0 && resultKind.equals("5")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "busniessHitStatic");
                    params.put("type", "rent");
                    params.put("business_list", "1");
                    params.put("kind", "5");
                    params.put("module", "iphone");
                    params.put("mobile_id", MobileUtil.getSoleId(getLifecycleActivity()));
                    HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, params, new CommonResultCallBack() {
                        @Override
                        public void onFailed() {
                            super.onFailed();
                        }

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                        }
                    });
                    tagMoveScrolledByUv = 1;
                }

                // From here on only idle states trigger counting, and backTag 0 means a batch may
                // be pending again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // slidingStatistics runs here on the window last stored by onScrolled.
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Stores the visible window. For example, with the first visible position at 3 and
                // 5 children, mItemLength is 8, so slidingStatistics covers positions 3 to 7. The
                // total item count is read but not used.
                LinearLayoutManager mLinearLayoutManager = ((LinearLayoutManager) house_list.getLayoutManager());
                int visibleItemCount = mLinearLayoutManager.getChildCount();//可视部分元素个数
                int totalItemCount = mLinearLayoutManager.getItemCount();//列表中的元素总个数
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();// 第一个可见位置
                mFirstVisibleItem = firstVisibleItem;//第一个显示的item下标
                mItemLength = mFirstVisibleItem + visibleItemCount;//最后一个显示的item下标
                visibleCount = visibleItemCount;
                //滑动的过程也进行统计
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flushes ids that are still buffered when the fragment is destroyed. The flush is skipped
        // when backTag shows a post succeeded with no idle scroll since.
        if (idByPostIdNoS.length() > 0) {
            if (backTag == 0) {
                listRecordBrowse();
            }
        }


    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. The no-network and failure paths in loadData
        // lower it again.
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the change. loadData reads getUserVisibleHint itself when deciding whether to
        // send analytics and the count toast.
        ALog.e("setUserVisibleHint", "setUserVisibleHint:RentShopFragment:" + isVisibleToUser);

    }


}
