/*
 * Reacts to a selection in the three-list business filter by updating the shared search state on
 * the owning SaleFragByLandment and reloading its list. The type argument chooses the branch: "1"
 * stores city and area keys, "2" stores line and station keys, and "3" asks for the device
 * location and searches nearby. Each branch that runs clears the fields of the other modes,
 * updates the first tab title, calls loadData(true), sends the same analytics event and sets
 * conditionSelect. The listener holds no state of its own; it writes directly into the fragment's
 * fields.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.list;

import android.text.TextUtils;
import android.view.View;

import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterViewByBusiness;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.log.ALog;

class SaleFragByLandmentOnSelectListener implements ThreeListFilterViewByBusiness.OnSelectListener {

    /**
     * Fragment whose filter fields, views and loaders every branch reads and writes.
     */
    final SaleFragByLandment fragment;

    SaleFragByLandmentOnSelectListener(SaleFragByLandment fragByLandment) {
        this.fragment = fragByLandment;
    }

    @Override
    public void getValue(String showText, String type, String keyCityOrLine, String keyAreaOrStation, int totalCount, String distance, String selectCityNames) {
        // These resets run on every call, even when keyCityOrLine is empty or type matches no
        // branch, so header views are dropped before any reload.
        fragment.selectCityTag = 1;
        fragment.addHeadTag = 1;
        fragment.selectCityNames = "";
        fragment.realEstateHomePageAdapter.removeAllHeaderView();
        if (!TextUtils.isEmpty(keyCityOrLine) && "1".equals(type)) {
            // City mode keeps the chosen city for later sessions, clears the nearby flag and
            // refreshes filter data for that city.
            fragment.saveLastCity(keyCityOrLine);
            fragment.selectyIsCity = 0;
            fragment.tagIsFuJIN = 0;
            fragment.checkAndUpdateFilterData(keyCityOrLine);
            fragment.selectCityNames = selectCityNames;
            fragment.name_area = fragment.cityFilterView.getTownName(keyAreaOrStation);
            fragment.name_region = fragment.cityFilterView.getCityName(keyCityOrLine);
            fragment.cityValue = keyCityOrLine;
            fragment.townValue = keyAreaOrStation;
            // Subway and coordinate fields are cleared so loadData queries by city and area only.
            fragment.subway_line = "";
            fragment.mrt_station = "";
            fragment.lat = "";
            fragment.lng = "";
            // The two placeholder region names get the alternate title style; any real city name
            // gets the normal one.
            if (fragment.name_region.equals("全台灣") || fragment.name_region.equals("區域")) {
                fragment.setExpandTitle(0, fragment.name_region, true);
            } else {
                fragment.setExpandTitle(0, fragment.name_region, false);
            }
            String selectCityNamesStr = "";
            if (!TextUtils.isEmpty(keyAreaOrStation)) {
                // Area keys arrive comma-separated; each is mapped to its town name and joined
                // with commas and no trailing comma, e.g. keys "k1,k2" give "name1,name2".
                String[] StrTemp = keyAreaOrStation.split(",");
                if (fragment.cityFilterView != null && StrTemp != null && StrTemp.length > 0) {
                    for (int i = 0; i < StrTemp.length; i++) {
                        String section = fragment.cityFilterView.getTownName(StrTemp[i]);
                        String dou = (i == StrTemp.length - 1) ? "" : ",";
                        selectCityNamesStr += section + dou;
                    }
                }
                // These analytics dimensions are sent only when at least one area key was chosen.
                fragment.mParams.putString("label_area", selectCityNamesStr);
                fragment.mParams.putString("label_area_city", fragment.name_region);
                GtmUtils.doSendDimension(fragment.getActivity(), fragment.mParams, "GaDingSearch");
            }
            fragment.setExpandTitle(0, showText, type.equals("1") && keyCityOrLine.equals("0"));
            fragment.loadData(true);
            NewGaUtils.doSendEvent(fragment.getActivity(), "商用列表", "區域", "買土地");
            // Browse records are uploaded only when post ids have collected.
            if (fragment.idByPostIdNoS.length() > 0) {
                fragment.listRecordBrowse();
            }
            fragment.conditionSelect = 1;

        } else if (!TextUtils.isEmpty(keyCityOrLine) && "2".equals(type)) {
            // Line and station keys are stored as subway_line and mrt_station, and the city and
            // town values are emptied so the search uses transit filters.
            fragment.selectyIsCity = 1;
            fragment.checkAndUpdateFilterData(keyCityOrLine);
            fragment.name_area = fragment.cityFilterView.getTownName(keyAreaOrStation);
            fragment.name_region = fragment.cityFilterView.getCityName(keyCityOrLine);
            fragment.subway_line = keyCityOrLine;
            fragment.mrt_station = keyAreaOrStation;
            fragment.cityValue = "";
            fragment.townValue = "";
            fragment.lat = "";
            fragment.lng = "";
            fragment.setExpandTitle(0, showText, type.equals("1") && keyCityOrLine.equals("0"));
            fragment.loadData(true);
            NewGaUtils.doSendEvent(fragment.getActivity(), "商用列表", "區域", "買土地");
            if (fragment.idByPostIdNoS.length() > 0) {
                fragment.listRecordBrowse();
            }
            fragment.conditionSelect = 1;
        } else if (!TextUtils.isEmpty(keyCityOrLine) && "3".equals(type)) {
            // The dropdown is closed before the location lookup, which may later reopen it.
            fragment.mEtvRent.closeView();
            // The callback runs with the lookup result; returning null completes it.
            fragment.locationNearWidget.handleLocation((hasLocation) -> {
                if (hasLocation) {
                    fragment.selectyIsCity = 1;
                    fragment.tagIsFuJIN = 1;
                    if (showText.length() > 0) {
                        // The distance label loses its unit so only the number is sent, e.g.
                        // "500米" becomes "500".
                        fragment.nearby = showText.replace("米", "");
                    }
                    // Coordinates come from the stored "latlng" string; unless it splits into
                    // exactly two parts, lat and lng keep their previous values, since this branch
                    // does not clear them.
                    String latLngStr = fragment.spLatlng.getString("latlng");
                    String[] strTemp = latLngStr.split(",");
                    String selectNamesDisTemp = "";
                    if (strTemp.length == 2) {
                        fragment.lat = strTemp[0];
                        fragment.lng = strTemp[1];
                    }
                    fragment.setExpandTitle(0, showText, type.equals("1") && keyCityOrLine.equals("0"));
                    fragment.loadData(true);
                    NewGaUtils.doSendEvent(fragment.getActivity(), "商用列表", "區域", "買土地");
                    if (fragment.idByPostIdNoS.length() > 0) {
                        fragment.listRecordBrowse();
                    }
                    fragment.conditionSelect = 1;
                } else {
                    // Without a location, the city filter is reopened on its first tab with "全台灣"
                    // preselected, and the loading view is hidden because no load starts.
                    ALog.v("snamon", "没定位数据 -  展开县市筛选");
                    fragment.mEtvRent.showPopupwindow(0);
                    fragment.cityFilterView.setHistoryNameSelectedNoClick(0, "全台灣", "");
                    if (fragment.loading != null) {
                        fragment.loading.setVisibility(View.GONE);
                    }
                }
                return null;
            });
        }
    }
}
