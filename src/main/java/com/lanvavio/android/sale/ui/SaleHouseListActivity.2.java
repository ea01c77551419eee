package com.lanvavio.android.sale.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this activity under this path so the router can open it by path string instead of a
 * class reference.
 */
@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {
    /**
     * Optional minus sign, digits, then an optional dot followed by at least one digit; exponent
     * forms such as "1e5" and forms like "1." or ".5" do not match.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
    private SharedPreferencesUtil spUtil1;

    private SaleHouseListAdapter mAdapter;
    private int mFirstVisibleItem = 0, mItemLength = 0;
    private String mCurrentChannelId = null;
    private boolean isArea = true, isNear = false;
    private HouseHelper mHouseHelper = null;

    private ThreeListFilterViewBySaleHouse cityFilterView;
    private String lastFilterParams = "";

    // Appends a recommended-tags cell built from the "housing_tag" entry of the first JSON element
    private void addRecommendTag(String tagStr, List<House> list) {
        JSONArray tagJSONArray = null;
        // An empty string or a null list adds nothing, and invalid JSON below also adds nothing.
        if (TextUtils.isEmpty(tagStr) || list == null) {
            return;
        }
        try {
            tagJSONArray = new JSONArray(tagStr);
        } catch (JSONException e) {
            tagJSONArray = null;
        }
        try {
            if (tagJSONArray != null && tagJSONArray.length() > 0) {
                // Only the first element of the array is read; any later elements are ignored.
                JSONObject firstObj = JSONAnalyze.getJSONObject(tagJSONArray, 0);
                JSONObject tagObj = JSONAnalyze.getJSONObject(firstObj, "housing_tag");
                String tagName = JSONAnalyze.getJSONValue(tagObj, "txt");
                JSONArray tagDataJSONArray = JSONAnalyze.getJSONArray(tagObj, "data");
                // The cell is added only when "data" is an array; an empty array still adds a cell
                // with an empty tag list.
                if (tagDataJSONArray != null) {
                    List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < tagDataJSONArray.length(); i++) {
                        JSONObject dataJSONObject = JSONAnalyze.getJSONObject(tagDataJSONArray, i);
                        if (dataJSONObject != null) {
                            String key = JSONAnalyze.getJSONValue(dataJSONObject, "key");
                            String value = JSONAnalyze.getJSONValue(dataJSONObject, "value");
                            String field = JSONAnalyze.getJSONValue(dataJSONObject, "field");
                            String ga_name = JSONAnalyze.getJSONValue(dataJSONObject, "ga_name");
                            Map<String, String> tmpMap = new HashMap<String, String>();
                            tmpMap.put("key", key);
                            tmpMap.put("value", value);
                            tmpMap.put("field", field);
                            tmpMap.put("ga_name", ga_name);
                            tmpMap.put("tag_name", tagName);
                            tmpList.add(tmpMap);
                        }
                    }
                    House house = new House();
                    house.setViewType("5");
                    house.setHousing_tags(tmpList);
                    house.setTags_name(tagName);
                    // Stores the list length before the add, which is the index the new cell
                    // takes; for a list of 20 items this is "20".
                    house.setList_size(list.size() + "");
                    list.add(house);
                }
            }
        } catch (Exception e) {
        }
    }

    //判断过滤的条件是否相同
    private boolean checkFilterParams() {
        // The area branch leaves this empty, so in area mode only the four flags decide whether
        // the filters match.
        String url = "";
        if (isNear) {// 附近
            url = mHouseHelper.buildNearUrl(mCurrentChannelId);
        } else if (isArea) {// 区域
        } else {// 地铁
            url = mHouseHelper.buildSubwayUrl(mCurrentChannelId);
        }
        // Appends the four stored filter flags so a change in any flag makes the string differ
        // from the previous one.
        String newUrl = url + "&is_good_house=" + spUtil1.getString("is_good_house") + "&is_full=" + spUtil1.getString("is_full") + "&is_seven_day=" + spUtil1.getString("is_seven_day") + "&is_video=" + spUtil1.getString("is_video");
        // The first call compares against an empty string, so it returns false unless the built
        // string is itself empty.
        if (lastFilterParams.equals(newUrl)) {
            ALog.v("snamon", "条件相同");
            // The new string is stored on both branches, so each call compares against the one
            // before it.
            lastFilterParams = newUrl;
            return true;
        }
        ALog.v("snamon", "条件不相同");
        lastFilterParams = newUrl;
        return false;
    }

    /**
     * 判断一个字符串是否是数字，包含小数和负数。
     */
    public static boolean checkStrIsNum02(String pNumber) {
        try {
            // BigDecimal throws on null or unparsable text, so those inputs return false before
            // the regex runs.
            BigDecimal num = new BigDecimal(pNumber);
            num.toString();
        } catch (Exception e) {
            return false;
        }
        // The regex rejects forms BigDecimal accepts, such as "1E3" or "+5"; a string must pass
        // both checks.
        if (NUMBER_PATTERN.matcher(pNumber).matches()) {
            return true;
        }
        return false;
    }

    private void clearVipCount() {
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            int i = 0;
            // Starts one item before the first visible position and applies only while that
            // position is below 60; from 60 on nothing is cleared.
            if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
                for (i = mFirstVisibleItem - 1; i < mItemLength; i++) {
                    // The index check keeps the loop inside the list when mItemLength is larger
                    // than the list size.
                    if (mAdapter.getList().size() > i) {
                        ((House) mAdapter.getList().get(i)).setIs_Visible(false);
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                for (i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (mAdapter.getList().size() > i) {
                        ((House) mAdapter.getList().get(i)).setIs_Visible(false);
                    }
                }
            }
        }
    }

    private void initCityData() {
        String lastCityName = (String) PrefUtils.getLastCity(this).get("name");
        cityFilterView.setHistoryNameSelected(0, lastCityName, "");
    }
}
