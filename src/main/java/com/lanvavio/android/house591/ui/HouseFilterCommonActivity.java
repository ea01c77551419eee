/*
 * Shows one filter's options as a list and returns the user's pick to the calling screen as an
 * activity result. The caller passes which filter to show (filterPosition indexes the channel's
 * filterKeyArray), the region, a title and a subway flag. showListData builds the rows from helper
 * data or string arrays, and each tap goes through redirectToActivity. An ordinary row is saved to
 * the "HouseFilterSection" preferences under the filter key plus channel id and returned at once.
 * The row whose value is "99" instead opens a dialog for a typed range, and a "sale_type" stored
 * in "listselect" by a kind pick later steers which price rows channel 2 shows.
 */
package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.event.FilterEvent;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HouseFilterCommonActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView = null;
    private List<Map<String, String>> listData = null;
    private SimpleAdapter adapter = null;
    /**
     * Index into the channel's filterKeyArray, read from the extras; it stays -1 when the activity
     * starts with no extras at all.
     */
    private int filterPosition = -1;
    private String filterName = null;
    /**
     * Stays empty when there are no extras, becomes "0" when the extras lack region_id;
     * showListData uses it to choose the unit-price and sale-price arrays.
     */
    private String regionId = "";
    private boolean isSubwayMode = false;
    /**
     * Set by showListData from HouseHelper.getChannelId(); redirectToActivity uses it for lookups
     * and preference keys, so the list must be built first.
     */
    private String mCurrentChannelId = null;
    private HouseHelper mHouseHelper = null;
    private HeadManage headManage;
    /**
     * Store named "listselect"; it holds "sale_type", which is written on a kind pick and read
     * when channel 2 price rows are built.
     */
    private SharedPreferencesUtil sp;
    /**
     * Store named "HouseFilterSection"; each pick is saved under filter key plus channel id, so
     * "price" on channel "1" becomes "price1".
     */
    private SharedPreferencesUtil spUtil;
    private Context mContext;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_filter_common);
        StatusBarSpecial.applyViewTop(this);



        sp = new SharedPreferencesUtil("listselect", this);
        mContext = this;
        headManage = new HeadManage(this);
        /* 加载缓存数据对象 */
        spUtil = new SharedPreferencesUtil("HouseFilterSection", this);
        /* Helper Object */
        mHouseHelper = new HouseHelper(this);

        // filterPosition must be present for showListData to index filterKeyArray, because
        // Bundle.getInt returns 0 when the key is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filterPosition = bundle.getInt("filterPosition");
            if (bundle.containsKey("region_id")) {
                regionId = bundle.getString("region_id");
            } else {
                regionId = "0";
            }

            filterName = String.valueOf(bundle.getCharSequence("filterName"));
            isSubwayMode = bundle.getBoolean("isSubwayMode", false);
        }

        initViews();
    }

   /**
    * Returns "1" for region ids 1, 3, 6, 8, 15 and 17 and "0" for any other id, so "15" gives "1"
    * and "4" gives "0"; showListData uses "1" to choose the filter_sale_by_sex_city arrays for
    * channel 2 prices.
    */
   private String getSaleCityTag(String regionId) {
        String regionText = "";

        switch (regionId) {
            case "0":
                regionText = "0";
                break;
            case "1":
                regionText = "1";
                break;
            case "3":
                regionText = "1";
                break;
            case "8":
                regionText = "1";
                break;
            case "15":
                regionText = "1";
                break;
            case "17":
                regionText = "1";
                break;
            case "6":
                regionText = "1";
                break;
            default:
                regionText = "0";
                break;
        }

        return regionText;
    }

    /**
     * Wires the back button, which logs an event and closes without setting a result, then builds
     * the list; listView must be found before showListData sets its adapter.
     */
    private void initViews() {
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);

        showListData();

    }

    /**
     * Handles a tap on row positon of listData, where row 0 is the leading "不限" row. A row valued
     * "99" opens a custom range dialog whose confirm button returns "from,to"; any other row is
     * saved to preferences and returned right away. Both paths end with setResult(RESULT_OK) and
     * finish, and carry filterPosition so the caller knows which filter changed.
     */
    private void redirectToActivity(int positon) {
        if (listData != null) {
            if (listData.get(positon).get("filter_val").equals("99")) {
                /* 显示自定义窗口 */
                String[] filterKeyArray = (String[]) mHouseHelper.getFilterListData(
                        mCurrentChannelId).get("filterKeyArray");
                String currentFilterKey = filterKeyArray[filterPosition];
                // The dialog title, unit label and maximum digit count come from the helper for
                // this channel and filter key; alertDialogMaxLength must be a number string or
                // parseInt throws.
                Map<String, String> customData = mHouseHelper.getCustomData(mCurrentChannelId,
                        currentFilterKey, null);

                String displayTitle = customData.get("alertDialogTitle");
                String displayUnit = customData.get("alertDialogUnit");
                int displayMaxLength = Integer.parseInt(customData.get("alertDialogMaxLength"));

                // Dialog Object
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View menuView = inflater.inflate(R.layout.dialog_house_filter_custom, null);
                TextView unitTv = (TextView) menuView.findViewById(R.id.unit_tv);
                unitTv.setText(displayUnit);
                final EditText fromEt = (EditText) menuView.findViewById(R.id.from_val_et);
                final EditText toEt = (EditText) menuView.findViewById(R.id.to_val_et);
                /* 设置输入字段长度 */
                fromEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(displayMaxLength)});
                toEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(displayMaxLength)});

                AlertDialog myAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(displayTitle)
                        .setView(menuView)
                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // An empty field counts as 0 for the checks below, and a filled
                                // field is parsed with Integer.parseInt.
                                String fromVal = fromEt.getText().toString();
                                String toVal = toEt.getText().toString();
                                int fromValInt = 0;
                                int toValInt = 0;

                                if (!fromVal.equals("")) {
                                    fromValInt = Integer.parseInt(fromVal);
                                }

                                if (!toVal.equals("")) {
                                    toValInt = Integer.parseInt(toVal);
                                }

                                // The range is rejected when both fields are empty, or when both
                                // are filled and from is greater than to. A single filled field
                                // passes and is padded below, so "5" with an empty upper bound
                                // passes, as does an empty lower bound with "5".
                                if (fromVal.equals("") && toVal.equals("")) {
                                    // After either toast the dialog still closes, since
                                    // AlertDialog buttons dismiss it, and the list stays open for
                                    // another try.
                                    ToastUtil.showBaseToast(mContext, "請填寫完整的範圍！");
                                } else if (!toVal.equals("") && fromValInt > toValInt) {
                                    ToastUtil.showBaseToast(mContext, "請填寫完整的範圍！");
                                } else {
                                    String finalFromVal = "";
                                    String finalToVal = "";
                                    String filterId;
                                    boolean rangeOkay = false;
                                    boolean rangeHalf = false;
                                    boolean rangeHalfOkay = false;

                                    // Sorts the input into three cases: both fields filled, only
                                    // from filled, or only to filled; the both-empty case never
                                    // reaches this point.
                                    if (fromVal != null && !fromVal.equals("") && toVal != null && !toVal.equals("")) {
                                        rangeOkay = true;
                                    } else if (fromVal != null && !fromVal.equals("") && (toVal == null || toVal.equals(""))) {
                                        rangeHalf = true;
                                    } else if ((fromVal == null || fromVal.equals("")) && toVal != null && !toVal.equals("")) {
                                        rangeHalfOkay = true;
                                    }

                                    // Builds the bounds: with both filled they are kept in
                                    // ascending order, from alone gets "∞" as its upper bound, and
                                    // to alone gets "0" as its lower bound. For example from "10"
                                    // with an empty to gives "10" and "∞", and an empty from with
                                    // to "30" gives "0" and "30".
                                    if (rangeOkay) {
                                        if (Integer.parseInt(fromVal) > Integer.parseInt(toVal)) {
                                            finalFromVal = toVal;
                                            finalToVal = fromVal;
                                        } else {
                                            finalFromVal = fromVal;
                                            finalToVal = toVal;
                                        }
                                    } else if (rangeHalf) {
                                        finalFromVal = fromVal;
                                        finalToVal = "∞";
                                    } else if (rangeHalfOkay) {
                                        finalFromVal = "0";
                                        finalToVal = toVal;
                                    }

                                    // The value sent back, such as "10,∞" or "0,30".
                                    String filterVaule = finalFromVal + "," + finalToVal;
                                    String[] filterKeyArray = (String[]) mHouseHelper.getFilterListData(
                                            mCurrentChannelId).get("filterKeyArray");

                                    // Stores a readable summary under filter key plus channel id
                                    // with a unit suffix: price on channel "1" adds "元", price on
                                    // channel "2" adds "萬", area adds "坪" and houseage adds "年".
                                    // For example area with 10 and 30 stores "10~30坪"; any other
                                    // filter key stores nothing here.
                                    if (filterKeyArray[filterPosition].equals("price")
                                            && mCurrentChannelId.equals("1")) {
                                        filterId = filterKeyArray[filterPosition];
                                        String savedKey = filterId + mCurrentChannelId;
                                        String savedValue = finalFromVal + "~" + finalToVal + "元";
                                        spUtil.setString(savedKey, savedValue);
                                    } else if (filterKeyArray[filterPosition].equals("price")
                                            && mCurrentChannelId.equals("2")) {
                                        filterId = filterKeyArray[filterPosition];
                                        String savedKey = filterId + mCurrentChannelId;
                                        String savedValue = finalFromVal + "~" + finalToVal + "萬";
                                        spUtil.setString(savedKey, savedValue);
                                    } else if (filterKeyArray[filterPosition].equals("area")) {
                                        filterId = filterKeyArray[filterPosition];
                                        String savedKey = filterId + mCurrentChannelId;
                                        String savedValue = finalFromVal + "~" + finalToVal + "坪";
                                        spUtil.setString(savedKey, savedValue);
                                    } else if (filterKeyArray[filterPosition].equals("houseage")) {
                                        filterId = filterKeyArray[filterPosition];
                                        String savedKey = filterId + mCurrentChannelId;
                                        String savedValue = finalFromVal + "~" + finalToVal + "年";
                                        spUtil.setString(savedKey, savedValue);
                                    }

                                    // Returns filter_val "99" with the range string as
                                    // filter_name, so the caller can treat the pick as a custom
                                    // range.
                                    Intent intent = new Intent();
                                    intent.setClass(HouseFilterCommonActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("filterPosition", filterPosition);
                                    bundle.putString("filter_val", "99");
                                    bundle.putString("filter_name", filterVaule);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // Cancel adds nothing of its own; the dialog dismisses itself and the
                            // list stays open.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                // 特例加上這行，就能弄好了。
                myAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // setSoftInputMode設定輸入法模式，SOFT_INPUT_STATE_ALWAYS_VISIBLE：對話框顯示時一律彈出輸入法
                myAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Shown only after both window settings above are applied, so the fields can take
                // the soft keyboard as soon as the dialog appears.
                myAlertDialog.show();
            } else {
                String[] filterKeyArray = (String[]) mHouseHelper.getFilterListData(
                        mCurrentChannelId).get("filterKeyArray");
                String currentFilterKey = filterKeyArray[filterPosition];

                // Posts a sticky FilterEvent before returning; being sticky, it stays on the
                // default EventBus for subscribers that register later.
                EventBus.getDefault().postSticky(new FilterEvent("abc"));

                String currentFilterName = listData.get(positon).get("filter_name");

                // For the kind filter, records the picked kind in "listselect" as sale_type. The
                // second if/else always overwrites the first, so the stored value is "不限" for row
                // 0 and the row's name for any other row. showListData reads it when building
                // channel 2 price rows, where "車位" selects the parking-space arrays.
                if ("kind".equals(currentFilterKey)) {
                    if (positon == 7) {
                        sp.setString("sale_type", "車位");
                    } else if (positon == 1) {
                        sp.setString("sale_type", "住宅");
                    } else if (positon == 2) {
                        sp.setString("sale_type", "套房");
                    }

                    if (positon == 0) {
                        sp.setString("sale_type", "不限");
                    } else {
                        sp.setString("sale_type", currentFilterName);
                    }
                }

                // On channel "1" two price labels get the 元 unit before saving, so "5000以下"
                // becomes "5000元以下"; only the saved label changes, and the result below still
                // carries the row's own name.
                if (currentFilterKey != null && currentFilterKey.equals("price")
                        && mCurrentChannelId.equals("1")) {

                    if (currentFilterName.equals("5000以下")) {
                        currentFilterName = "5000元以下";
                    } else if (currentFilterName.equals("40000以上")) {
                        currentFilterName = "40000元以上";
                    }
                }
                /* 存入記錄體 */
                spUtil.setString(currentFilterKey + mCurrentChannelId, currentFilterName);
                // Saves the value next to the label, under the same key plus "_value", so channel
                // "1" price uses "price1" and "price1_value".
                spUtil.setString(currentFilterKey + mCurrentChannelId + "_value",
                        listData.get(positon).get("filter_val"));
                // 初始化Intent
                Intent intent = new Intent();
                intent.setClass(HouseFilterCommonActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                // The result carries filterPosition together with the row's filter_val and
                // filter_name.
                bundle.putInt("filterPosition", filterPosition);
                bundle.putString("filter_val", listData.get(positon).get("filter_val"));
                bundle.putString("filter_name", listData.get(positon).get("filter_name"));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Builds listData for the current filter and binds it to the list. itemData maps each filter
     * value to its display name, and displayOrderData maps the ranks "1", "2", and so on to filter
     * values, so the rows follow that rank order rather than map iteration. A "不限" row with value
     * "0" is placed ahead of the ranked rows.
     */
    private void showListData() {
        // Any exception thrown while building is caught at the end with no further action; if it
        // comes before setAdapter, the list shows no rows and no title is set.
        try {
            listData = new ArrayList<>();
            mCurrentChannelId = mHouseHelper.getChannelId();

            String[] filterKeyArray = (String[]) mHouseHelper.getFilterListData(
                    mCurrentChannelId).get("filterKeyArray");
            String currentFilterKey = filterKeyArray[filterPosition];
            Map<String, String> itemData = new HashMap<>();
            Map<String, String> displayOrderData = mHouseHelper
                    .getHouseOrderData(mCurrentChannelId).get(currentFilterKey);

            // Channel "8" shows unit-price rows chosen by region: "0" and "1" use the Taipei
            // array, "3" uses the Xinbei array, and any other region uses the general one. Keys
            // come from unitprice_key, so each value array must be at least as long as it.
            if ("8".equals(mCurrentChannelId)) {
                String[] unitprice_keys = getResources().getStringArray(R.array.unitprice_key);
                String[] unitprice_values = null;
                switch(regionId) {
                    case "1":
                        unitprice_values = getResources().getStringArray(R.array.unitprice_taipei_value);
                        for (int i = 0; i < unitprice_keys.length; i++) {
                            itemData.put(unitprice_keys[i], unitprice_values[i]);
                        }
                        break;

                    case "0":
                        unitprice_values = getResources().getStringArray(R.array.unitprice_taipei_value);
                        for (int i = 0; i < unitprice_keys.length; i++) {
                            itemData.put(unitprice_keys[i], unitprice_values[i]);
                        }
                        break;

                    case "3":
                        unitprice_values = getResources().getStringArray(R.array.unitprice_xinbei_value);
                        for (int i = 0; i < unitprice_keys.length; i++) {
                            itemData.put(unitprice_keys[i], unitprice_values[i]);
                        }
                        break;

                    default:
                        unitprice_values = getResources().getStringArray(R.array.unitprice_value);
                        for (int i = 0; i < unitprice_keys.length; i++) {
                            itemData.put(unitprice_keys[i], unitprice_values[i]);
                        }
                        break;
                }
            } else {
                // Channel "2" price rows depend on the stored sale_type. "車位" uses the
                // parking-space arrays; the listed house kinds, or an empty value, outside subway
                // mode use the suite arrays by region; anything else uses the sale arrays chosen
                // by getSaleCityTag.
                if ("2".equals(mCurrentChannelId) && "price".equals(currentFilterKey)) {
                    String kindValue = sp.getString("sale_type");
                    if (!TextUtils.isEmpty(kindValue) && kindValue.equals("車位")) {//车位

                        // The array read into kind_value supplies the map keys and the one in
                        // kind_key supplies the names.
                        String[] kind_key = getResources().getStringArray(R.array.filter_sale_car);
                        String[] kind_value = getResources().getStringArray(R.array.filter_sale_car_key);
                        for (int i = 0; i < kind_value.length; i++) {
                            itemData.put(kind_value[i], kind_key[i]);
                        }
                    } else if (!isSubwayMode && (kindValue.equals("住宅")
                            || kindValue.equals("套房") || kindValue.equals("不限") || kindValue.equals("法拍屋") || kindValue.equals("其他") || kindValue.equals("其他") || kindValue.equals(""))) {
                        //不限
                        if ("0".equals(regionId)) {
                            // Region "0" and regions 3, 4, 5, 6 and 8 share the suite_two arrays,
                            // region "1" uses suite_one, and every other region falls through to
                            // suite_three.
                            String[] unit_value = getResources().getStringArray(R.array.filter_sale_by_suite_two);
                            String[] unit_key = getResources().getStringArray(R.array.filter_sale_by_suite_two_key);

                            for (int i = 0; i < unit_key.length; i++) {
                                itemData.put(unit_key[i], unit_value[i]);
                            }
                        }else if ("1".equals(regionId)) {
                            String[] unit_value = getResources().getStringArray(R.array.filter_sale_by_suite_one);
                            String[] unit_key = getResources().getStringArray(R.array.filter_sale_by_suite_one_key);
                            for (int i = 0; i < unit_key.length; i++) {
                                itemData.put(unit_key[i], unit_value[i]);
                            }
                        }else  if ("3".equals(regionId) || "4".equals(regionId) || "5".equals(regionId)
                                || "6".equals(regionId) || "8".equals(regionId)) {
                            String[] unit_value = getResources().getStringArray(R.array.filter_sale_by_suite_two);
                            String[] unit_key = getResources().getStringArray(R.array.filter_sale_by_suite_two_key);

                            for (int i = 0; i < unit_key.length; i++) {
                                itemData.put(unit_key[i], unit_value[i]);
                            }
                        }else if (!"3".equals(regionId) && !"4".equals(regionId) && !"5".equals(regionId)
                                && !"6".equals(regionId) && !"8".equals(regionId)) {
                            if (!"1".equals(regionId)) {
                                if (!"3".equals(regionId) && !"4".equals(regionId)
                                        && !"5".equals(regionId) && !"6".equals(regionId)
                                        && !"8".equals(regionId) && !"1".equals(regionId)) {
                                    String[] unit_value = getResources().getStringArray(R.array.filter_sale_by_suite_three);
                                    String[] unit_key = getResources().getStringArray(R.array.filter_sale_by_suite_three_key);

                                    for (int i = 0; i < unit_key.length; i++) {
                                        itemData.put(unit_key[i], unit_value[i]);
                                    }
                                }
                            }
                        }
                    } else {
                        // Regions for which getSaleCityTag returns "1" get the
                        // filter_sale_by_sex_city arrays, and the rest get filter_sale.
                        if ("1".equals(getSaleCityTag(regionId))) {
                            String[] prount_value = getResources().getStringArray(R.array.filter_sale_by_sex_city);
                            String[] prount_key = getResources().getStringArray(R.array.filter_sale_by_sex_city_key);
                            for (int i = 0; i < prount_key.length; i++) {
                                itemData.put(prount_key[i], prount_value[i]);
                            }
                        }else {
                            String[] prount_value = getResources().getStringArray(R.array.filter_sale);
                            String[] prount_key = getResources().getStringArray(R.array.filter_sale_key);
                            for (int i = 0; i < prount_key.length; i++) {
                                itemData.put(prount_key[i], prount_value[i]);
                            }
                        }
                    }
                } else {
                    // Every other channel and filter takes its name map from the helper's filter
                    // data for the channel, looked up by filter key.
                    Map houseFilterData = mHouseHelper.buildHouseFilterData(mCurrentChannelId);
                    itemData = (Map<String, String>) houseFilterData.get(currentFilterKey);
                }
            }

            Map<String, String> itemListData = new HashMap<>();
            itemListData.put("filter_val", "0");
            itemListData.put("filter_name", "不限");
            listData.add(itemListData);

            // The size of itemData sets how many ranks are read, so with 3 entries the loop looks
            // up "1", "2" and "3" in displayOrderData. A rank missing from the order map gives a
            // null value and a null name.
            int size = itemData.size();
            for (int i = 0; i < size; i++) {
                itemListData = new HashMap<>();
                String filterVal = displayOrderData.get(String.valueOf(i + 1));
                String filterName = itemData.get(filterVal);

                itemListData.put("filter_val", filterVal);
                itemListData.put("filter_name", filterName);
                // Channel "2" drops the custom range row "99", so its lists never open the range
                // dialog.
                if ("2".equals(mCurrentChannelId) && "99".equals(filterVal)) {
                    continue;
                }

                listData.add(itemListData);
            }
            // Each row shows only filter_name; filter_val stays in the row map for
            // redirectToActivity.
            adapter = new SimpleAdapter(getApplicationContext(),
                    listData, R.layout.item_house_filter_region_no_icon,
                    new String[]{"filter_name"}, new int[]{R.id.filter_item_text});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // The title is the filterName extra, or the default text when that is empty.
            String title = "";
            if (!TextUtils.isEmpty(filterName)) {
                title = filterName;
            } else {
                title = "591房屋交易";
            }

            headManage.setTitle(title);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the header, empties listData and releases the list view before the base class
        // teardown.
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (listData != null) {
            listData.clear();
        }
        // 释放listView资源
        MemoryUtil.releaseViewGroup(listView);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs the tap for analytics, then acts on the row position, which is also the index into
        // listData.
        NewGaUtils.doSendEvent(parent);
        redirectToActivity(position);
    }
}
