/*
 * Builds a panel of six multi-select filter groups as chip-style TextViews and turns the chosen
 * chips into filter parameters for an OnConfirmListener. Each chip's tag is its data map, holding
 * "filter_name", "filter_val" and the added "type" and "select" entries, and mapTvList keeps the
 * chips of each group under that group's key; these maps are the shared state every reader and
 * refresher uses. Selection is also stored in SharedPreferencesUtil under the group key joined to
 * the chip name, and that stored value is read when chips are built or refreshed. Submitting, or
 * selecting from code, runs four collectors that each write every chip's state back to preferences
 * and build one form of the result, then passes all four to the listener, so setListener must run
 * first.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.newhouse.model.Constants;
import com.lanvavio.android.newhouse.model.ListMoreData;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.lanvavio.log.R;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewBaseAction only through the empty showMenu and hideMenu hooks; all real work is
 * driven by the reset and submit buttons and by the public setFilter methods.
 */
public class NewListFilterMoreView extends RelativeLayout implements View.OnClickListener, ViewBaseAction {
    /**
     * True when no chip in any group is selected. getMoreParameter and getMoreValueParameterMap
     * both recompute it, and it is handed to the listener after they have run.
     */
    private boolean is_default = true;
    private OnConfirmListener mListener;
    /**
     * Width of the default display in pixels, read once in init. Chip widths are derived from it
     * rather than from this view's own measured width.
     */
    private int screen_width;
    private Activity mActivity;
    /**
     * Maps a group key such as KEY_TYPE_PATTERN to its chips in display order. As a HashMap, the
     * order of groups is not fixed, which affects the order of entries in getMoreParameterNameList
     * but not the comma-joined values, since those are kept per group.
     */
    private Map<String, List<TextView>> mapTvList;
    private LinearLayout mLayout;
    private SharedPreferencesUtil mSharePre;
    private LinearLayout ll_newhouse_filter;

    public interface OnConfirmListener {

        /**
         * Receives the query-string fragment, the group-to-values map, the "group_name" label
         * list, the group-to-names map and whether nothing was selected.
         */
        public void onConfirmListener(String moreParameterUrl, HashMap<String, String> map, ArrayList<String> nameList, HashMap<String, ArrayList<String>> nameMap, boolean is_default);
    }

    /**
     * These keys identify groups in mapTvList and are also prefixes of preference keys, for
     * example KEY_TYPE_PATTERN followed by a chip's filter_name.
     */
    public static final String KEY_TYPE_BUILD_STATE = "type_value_build_state";
    public static final String KEY_TYPE_PATTERN = "type_value_pattern";
    public static final String KEY_TYPE_FORM = "type_value_form";
    public static final String KEY_TYPE_PURPOSE = "type_value_purpose";
    public static final String KEY_TYPE_BUILD_TIME = "type_value_build_time";
    public static final String KEY_TYPE_BUILD_LABEL = "type_value_build_label";
    /**
     * Entry names written into each chip's data map: the group key, and "1" or "0" for selected.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_SELECT = "select";

    /**
     * The context must be an Activity, because init casts it to one.
     */
    public NewListFilterMoreView(Context context, SharedPreferencesUtil mSharePre) {
        super(context);
        this.mSharePre = mSharePre;
        init(context);
    }


    /*
     *初始化
     */
    private void init(Context context) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        // Inflates the layout with this view as root and attaches it, so the findViewById calls
        // below search this view's own children.
        LayoutInflater.from(context).inflate(com.lanvavio.android.house591.R.layout.item_newhouse_list_more_filter, this, true);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screen_width = metrics.widthPixels;
        mapTvList = new HashMap<>();
        // The top bar of the shared layout is hidden, so only the content area and the reset and
        // submit buttons show.
        findViewById(com.lanvavio.android.house591.R.id.ll_newhouse_top).setVisibility(GONE);
        findViewById(com.lanvavio.android.house591.R.id.btn_newhouse_reset).setOnClickListener(this);
        findViewById(com.lanvavio.android.house591.R.id.btn_newhouse_submit).setOnClickListener(this);
        mLayout = (LinearLayout) findViewById(com.lanvavio.android.house591.R.id.ll_newhouse_more_content);
        ll_newhouse_filter = (LinearLayout) findViewById(com.lanvavio.android.house591.R.id.ll_newhouse_filter);
        initMorePosition();
    }

    /**
     * Can be called again to rebuild all groups from what is stored in preferences; the chip lists
     * in mapTvList are replaced, not merged.
     */
    public void initMorePosition() {
        // Only on API level 23 and below is the filter area given an explicit height; newer levels
        // keep the height from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams layoutParams = ll_newhouse_filter.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Subtracts 56, 24 and 40 dp, 120 dp in total, from the full display height to get the
            // fixed panel height.
            layoutParams.height = metrics.heightPixels - ScreenSize.dipToPx(mActivity, 56) - ScreenSize.dipToPx(mActivity, 24) - ScreenSize.dipToPx(mActivity, 40);

            ll_newhouse_filter.setLayoutParams(layoutParams);

        }

        // Clearing the map together with the removed views keeps the collectors from reading chips
        // that are no longer on screen.
        mapTvList.clear();

        mLayout.removeAllViews();
        // Groups are added in this order, each with four chips per row.
        addViewToLayout(mActivity, mLayout, "建案狀態", KEY_TYPE_BUILD_STATE, ListMoreData.getBuildStateData(), 4, false);
        addViewToLayout(mActivity, mLayout, "格局", KEY_TYPE_PATTERN, ListMoreData.getPatternData(), 4, false);
        addViewToLayout(mActivity, mLayout, "型態", KEY_TYPE_FORM, ListMoreData.getFormData(), 4, false);
        addViewToLayout(mActivity, mLayout, "主要用途", KEY_TYPE_PURPOSE, ListMoreData.getMainPurpose(), 4, false);
        addViewToLayout(mActivity, mLayout, "建案標籤", KEY_TYPE_BUILD_LABEL, ListMoreData.getBuildLabel(mActivity), 4, false);
        addViewToLayout(mActivity, mLayout, "開案時間", KEY_TYPE_BUILD_TIME, ListMoreData.getBuildTime(), 4, true);

    }


    /*
     *
     * 添加View
     */
    private void addViewToLayout(final Activity activity, LinearLayout mLayout, String
            tag, String key, List<Map<String, String>> dataList, int colum, boolean
                                         isVisiblle) {
        // An invalid argument or an empty list returns before the header is added or the key is
        // put into mapTvList, so that group is absent from every collector and refresher.
        if (activity == null || mLayout == null || TextUtils.isEmpty(tag) || dataList == null || dataList
                .size() == 0 || colum <= 0) {
            return;
        }
        // Chip width spreads the screen over colum chips and colum+1 gaps of 10 dp. For example,
        // with a 1080 px screen, 10 dp at 30 px and colum 4, the result is (1080 - 150) / 4 = 232
        // px.
        int width = (screen_width - ScreenSize.dipToPx(mActivity, 10) * (colum + 1)) / colum;


        List<TextView> listTv = new ArrayList<>();

        // Bold header showing the group title above its rows.
        TextView textView = new TextView(activity);
        textView.setTextSize(18);
        textView.setSingleLine(true);
        textView.setPadding(ScreenSize.dipToPx(mActivity, 10), ScreenSize.dipToPx(mActivity, 15), ScreenSize.dipToPx(mActivity, 10), ScreenSize.dipToPx(mActivity, 15));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        textView.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(tag);
        mLayout.addView(textView);

        // Current row; a new one is started whenever the index reaches a multiple of colum.
        LinearLayout linerLayout = null;
        for (int i = 0; i < dataList.size(); i++) {
            TextView textView2;
            Map<String, String> map = dataList.get(i);
            // Null entries are skipped, but i still advances, so row breaks follow each entry's
            // position in dataList and not the count of chips shown.
            if (map == null) {
                continue;
            }
            String name = "";
            if (map.containsKey("filter_name")) {
                name = map.get("filter_name");
            }
            // Entries without a filter_name get no chip and are never collected.
            if (!TextUtils.isEmpty(name)) {

                // Reads the saved state under the group key joined to the name, such as
                // KEY_TYPE_FORM plus the chip's name.
                String selectText = mSharePre.getString(key + name);

                String isSelect = selectText;
                // The map taken from dataList becomes the chip's tag directly, so "select" and
                // "type" are written onto that same map object.
                map.put("select", isSelect);
                map.put("type", key);
                // With colum 4, indexes 0, 4, 8 and so on start a new horizontal row, and each row
                // is followed by a 10 dp vertical gap view.
                if (i % colum == 0) {
                    linerLayout = new LinearLayout(activity);
                    linerLayout.setGravity(Gravity.LEFT);
                    linerLayout.setPadding(ScreenSize.dipToPx(mActivity, 10), 0, ScreenSize.dipToPx(mActivity, 10), 0);
                    linerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mLayout.addView(linerLayout);
                    mLayout.addView(LayoutGap.getViewGapHieght(activity, ScreenSize.dipToPx(mActivity, 10)));
                }
                textView2 = new TextView(activity);
                textView2.setTag(map);
                textView2.setTextSize(14);
                textView2.setSingleLine(true);
                // Only the stored value "1" shows as selected here; any other value gets the
                // unselected style.
                if (isSelect.equals("1")) {
                    textView2.setBackgroundResource(com.lanvavio.android.house591.R.drawable.bg_conner_2478d2);
                    textView2.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.new_house_theme_color));
                } else {
                    textView2.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
                    textView2.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
                }
                textView2.setPadding(0, 0, 0, 0);
                textView2.setGravity(Gravity.CENTER);
                textView2.setWidth(width);
                textView2.setHeight(ScreenSize.dipToPx(mActivity, 34));
                textView2.setText(name);
                // A click flips "select" between "1" and "0" on the tag map and restyles the chip;
                // a missing "select" counts as "0". Preferences are not written here, only when a
                // collector runs, for example on submit.
                textView2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView2 = (TextView) v;
                        Map<String, String> map = null;
                        map = (Map) textView2.getTag();
                        if (map != null) {
                            String selectTag = "0";
                            if (map.containsKey(KEY_SELECT)) {
                                selectTag = map.get(KEY_SELECT);
                            }
                            if (selectTag.equals("1")) {
                                map.put(KEY_SELECT, "0");
                                textView2.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
                                textView2.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
                            } else {
                                map.put(KEY_SELECT, "1");
                                textView2.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.new_house_theme_color));
                                textView2.setBackgroundResource(com.lanvavio.android.house591.R.drawable.bg_conner_2478d2);
                            }
                            textView2.setPadding(0, 0, 0, 0);
                            textView2.setText(textView2.getText().toString());
                            textView2.setTag(map);
                        }
                    }
                });
                // Adds the chip to the current row and records it so the collectors and refreshers
                // can reach it.
                linerLayout.addView(textView2);
                listTv.add(textView2);
                // A horizontal gap follows each chip except the last in a row; with colum 4 that
                // is after indexes 0, 1 and 2 but not after 3.
                if ((i + 1) % colum != 0) {
                    linerLayout.addView(LayoutGap.getViewGapWidth(activity, ScreenSize
                            .dipToPx(mActivity, 10)));
                }
            }

        }

        // The key is registered even when every entry was skipped, leaving an empty chip list for
        // that group.
        mapTvList.put(key, listTv);
        // Trailing 10 dp gap separating this group from the next header.
        mLayout.addView(LayoutGap.getViewGapHieght(activity, ScreenSize.dipToPx(mActivity, 10)));

    }

    /*
     *重置/提交
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset only marks every chip unselected in memory; apart from the label entry written
            // in tagRestoreDefault, preferences keep their old values until the next submit writes
            // all chips.
            case com.lanvavio.android.house591.R.id.btn_newhouse_reset://重置
                if (mapTvList == null) {

                } else {
                    // The reset loop runs while holding the lock on mapTvList.
                    synchronized (mapTvList) {
                        if (mapTvList == null) {
                        } else {
                            Iterator<Map.Entry<String, List<TextView>>> it = mapTvList
                                    .entrySet()
                                    .iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, List<TextView>> entry = it.next();
                                List<TextView> tmpList = entry.getValue();
                                tagRestoreDefault(tmpList);
                            }
                        }
                    }
                }
                break;
            case com.lanvavio.android.house591.R.id.btn_newhouse_submit://确定
                // Java evaluates the arguments left to right, so the is_default passed here is the
                // value set by getMoreValueParameterMap just before it. mListener must have been
                // set through setListener.
                mListener.onConfirmListener(getMoreParameter(), getMoreValueParameterMap(), getMoreParameterNameList(), getMoreParameterNameMap(), is_default);
                break;
        }
    }

    /**
     * 恢复默认
     */
    private void tagRestoreDefault(List<TextView> list) {
        // Sets "select" to "0" on each chip's tag map and applies the unselected style; null chips
        // are skipped.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TextView textView = list.get(i);
            if (textView == null) {
                continue;
            }
            Map<String, String> map = (Map<String, String>) textView.getTag();
            map.put("select", "0");
            textView.setTag(map);
            textView.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
            textView.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
            textView.setPadding(0, 0, 0, 0);
            textView.setText(textView.getText().toString());
        }
        // After each list it also writes "0" to the preference key built from the label group key
        // and a fixed label name; reset calls this once per group, so the same write repeats.
        mSharePre.setString("type_value_build_label" + "近捷運", "0");
    }

    /*
     * 获取筛选更多值
     */
    private String getMoreParameter() {
        // One comma-joined accumulator per group; an empty string means that group has no
        // selection.
        String build_state = "";
        String pattern = "";
        String form = "";
        String purpose = "";
        String build_time = "";
        String build_label = "";
        // Walks every chip of every group, persisting its state and joining the filter_val of
        // selected chips into its group's accumulator.
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView != null) {
                    Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                    if (tagMap == null) {
                        continue;
                    }
                    String type = "";
                    if (tagMap.containsKey(KEY_TYPE)) {
                        type = tagMap.get(KEY_TYPE);
                    }
                    String isSelected = "0";
                    if (tagMap.containsKey(KEY_SELECT)) {
                        isSelected = tagMap.get(KEY_SELECT);
                    }
                    // A missing filter_val or filter_name falls back to "0".
                    String key = "0";
                    if (tagMap.containsKey("filter_val")) {
                        key = tagMap.get("filter_val");
                    }

                    String name = "0";
                    if (tagMap.containsKey("filter_name")) {
                        name = tagMap.get("filter_name");
                    }

                    // Every chip, selected or not, has its state written to preferences here, so
                    // running this makes the stored state match the screen.
                    mSharePre.setString(type + name, isSelected);

                    // Registers each preference key once in the shared FILTER_MORE_LIST, skipping
                    // keys already present.
                    if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                        Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                    }
                    // Only selected chips contribute values; unselected chips stop here after
                    // being persisted.
                    if (!isSelected.equals("1")) {
                        continue;
                    }
                    // Values are joined with commas in chip order; for example, two pattern chips
                    // with filter_val "1" and "3" selected give "1,3".
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATE)) {
                        if (TextUtils.isEmpty(build_state)) {
                            build_state = key;
                        } else {
                            build_state = build_state + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_PATTERN)) {
                        if (TextUtils.isEmpty(pattern)) {
                            pattern = key;
                        } else {
                            pattern = pattern + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_FORM)) {
                        if (TextUtils.isEmpty(form)) {
                            form = key;
                        } else {
                            form = form + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_PURPOSE)) {
                        if (TextUtils.isEmpty(purpose)) {
                            purpose = key;
                        } else {
                            purpose = purpose + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_TIME)) {
                        if (TextUtils.isEmpty(build_time)) {
                            build_time = key;
                        } else {
                            build_time = build_time + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_LABEL)) {
                        if (TextUtils.isEmpty(build_label)) {
                            build_label = key;
                        } else {
                            build_label = build_label + "," + key;
                        }
                    }
                }
            }

        }
        // is_default becomes true only when all six accumulators are empty.
        if (TextUtils.isEmpty(build_state) && TextUtils.isEmpty(pattern) && TextUtils.isEmpty(form) && TextUtils.isEmpty(purpose) && TextUtils.isEmpty(build_time) && TextUtils.isEmpty(build_label)) {
            is_default = true;
        } else {
            is_default = false;
        }
        String parameter;
        // Every parameter is always present, even if empty; with only pattern "1,3" chosen the
        // result is "&buildstatus=&room=1,3&shape=&purpose=&open_sell_time=&tag=".
        parameter = "&buildstatus=" + build_state + "&room=" + pattern + "&shape=" + form + "&purpose=" + purpose + "&open_sell_time=" + build_time + "&tag=" + build_label;
        return parameter;
    }

    /**
     * 获取更多筛选值key名字列表
     */
    private ArrayList<String> getMoreParameterNameList() {
        // Collects a label of the form group-title, underscore, chip name for each selected chip,
        // and repeats the same persisting side effects as getMoreParameter.
        ArrayList<String> array = new ArrayList<>();
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView != null) {
                    Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                    if (tagMap == null) {
                        continue;
                    }
                    String type = "";
                    if (tagMap.containsKey(KEY_TYPE)) {
                        type = tagMap.get(KEY_TYPE);
                    }
                    String isSelected = "0";
                    if (tagMap.containsKey(KEY_SELECT)) {
                        isSelected = tagMap.get(KEY_SELECT);
                    }
                    String key = "0";
                    if (tagMap.containsKey("filter_val")) {
                        key = tagMap.get("filter_val");
                    }

                    String name = "0";
                    if (tagMap.containsKey("filter_name")) {
                        name = tagMap.get("filter_name");
                    }

                    mSharePre.setString(type + name, isSelected);

                    if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                        Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                    }
                    // Unselected chips add no label, though their state was already saved above.
                    if (!isSelected.equals("1")) {
                        continue;
                    }
                    // The prefix matches the group's header text; for example a selected pattern
                    // chip gives the group title followed by "_" and the chip name.
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATE)) {
                        array.add("建案狀態_" + name);
                    } else if (entry.getKey().equals(KEY_TYPE_PATTERN)) {
                        array.add("格局_" + name);
                    } else if (entry.getKey().equals(KEY_TYPE_FORM)) {
                        array.add("型態_" + name);
                    } else if (entry.getKey().equals(KEY_TYPE_PURPOSE)) {
                        array.add("主要用途_" + name);
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_TIME)) {
                        array.add("開案時間_" + name);
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_LABEL)) {
                        array.add("建案標籤_" + name);
                    }

                }
            }

        }
        return array;
    }

    /**
     * Groups the names of selected chips into six lists, again persisting every chip's state and
     * registering its key. It uses the key "build_status", while the query string and value map
     * use "buildstatus".
     */
    private HashMap<String, ArrayList<String>> getMoreParameterNameMap() {
        ArrayList<String> array1 = new ArrayList<>();
        ArrayList<String> array2 = new ArrayList<>();
        ArrayList<String> array3 = new ArrayList<>();
        ArrayList<String> array4 = new ArrayList<>();
        ArrayList<String> array5 = new ArrayList<>();
        ArrayList<String> array6 = new ArrayList<>();

        HashMap<String, ArrayList<String>> map = new HashMap<>();
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView != null) {
                    Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                    if (tagMap == null) {
                        continue;
                    }
                    String type = "";
                    if (tagMap.containsKey(KEY_TYPE)) {
                        type = tagMap.get(KEY_TYPE);
                    }
                    String isSelected = "0";
                    if (tagMap.containsKey(KEY_SELECT)) {
                        isSelected = tagMap.get(KEY_SELECT);
                    }
                    String key = "0";
                    if (tagMap.containsKey("filter_val")) {
                        key = tagMap.get("filter_val");
                    }

                    String name = "0";
                    if (tagMap.containsKey("filter_name")) {
                        name = tagMap.get("filter_name");
                    }

                    mSharePre.setString(type + name, isSelected);

                    if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                        Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                    }
                    // Only selected chips add their name; the persisting above happens either way.
                    if (!isSelected.equals("1")) {
                        continue;
                    }
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATE)) {
                        array1.add(name);
                    } else if (entry.getKey().equals(KEY_TYPE_PATTERN)) {
                        array2.add(name);
                    } else if (entry.getKey().equals(KEY_TYPE_FORM)) {
                        array3.add(name);
                    } else if (entry.getKey().equals(KEY_TYPE_PURPOSE)) {
                        array4.add(name);
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_TIME)) {
                        array5.add(name);
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_LABEL)) {
                        array6.add(name);
                    }
                }
            }

        }
        // All six keys are always present, and a group with nothing selected maps to an empty
        // list.
        map.put("build_status", array1);
        map.put("room", array2);
        map.put("shape", array3);
        map.put("purpose", array4);
        map.put("open_sell_time", array5);
        map.put("tag", array6);

        return map;
    }

    /**
     * Builds the same comma-joined values as getMoreParameter but returns them as a map, and also
     * sets is_default again.
     */
    private HashMap<String, String> getMoreValueParameterMap() {
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet()
                .iterator();
        String build_state = "";
        String pattern = "";
        String form = "";
        String purpose = "";
        String build_time = "";
        String build_label = "";
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView != null) {
                    Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                    if (tagMap == null) {
                        continue;
                    }
                    String type = "";
                    if (tagMap.containsKey(KEY_TYPE)) {
                        type = tagMap.get(KEY_TYPE);
                    }
                    String isSelected = "0";
                    if (tagMap.containsKey(KEY_SELECT)) {
                        isSelected = tagMap.get(KEY_SELECT);
                    }
                    String key = "0";
                    if (tagMap.containsKey("filter_val")) {
                        key = tagMap.get("filter_val");
                    }

                    String name = "0";
                    if (tagMap.containsKey("filter_name")) {
                        name = tagMap.get("filter_name");
                    }

                    mSharePre.setString(type + name, isSelected);

                    if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                        Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                    }
                    if (!isSelected.equals("1")) {
                        continue;
                    }
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATE)) {
                        if (TextUtils.isEmpty(build_state)) {
                            build_state = key;
                        } else {
                            build_state = build_state + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_PATTERN)) {
                        if (TextUtils.isEmpty(pattern)) {
                            pattern = key;
                        } else {
                            pattern = pattern + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_FORM)) {
                        if (TextUtils.isEmpty(form)) {
                            form = key;
                        } else {
                            form = form + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_PURPOSE)) {
                        if (TextUtils.isEmpty(purpose)) {
                            purpose = key;
                        } else {
                            purpose = purpose + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_TIME)) {
                        if (TextUtils.isEmpty(build_time)) {
                            build_time = key;
                        } else {
                            build_time = build_time + "," + key;
                        }
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_LABEL)) {
                        if (TextUtils.isEmpty(build_label)) {
                            build_label = key;
                        } else {
                            build_label = build_label + "," + key;
                        }
                    }
                }
            }
        }
        // Same rule as in getMoreParameter: true only when every group is empty.
        if (TextUtils.isEmpty(build_state) && TextUtils.isEmpty(pattern) && TextUtils.isEmpty(form) && TextUtils.isEmpty(purpose) && TextUtils.isEmpty(build_time) && TextUtils.isEmpty(build_label)) {
            is_default = true;
        } else {
            is_default = false;
        }
        // Every key is present; a group with no selection maps to an empty string.
        HashMap<String, String> map = new HashMap<>();
        map.put("buildstatus", build_state);
        map.put("shape", form);
        map.put("room", pattern);
        map.put("purpose", purpose);
        map.put("open_sell_time", build_time);
        map.put("tag", build_label);

        return map;
    }

    /**
     * 恢复默认
     */
    public String seDefaultMore() {
        // Marks all chips unselected, then getMoreParameter saves "0" for every chip and returns
        // "&buildstatus=&room=&shape=&purpose=&open_sell_time=&tag=". The listener is not
        // notified.
        if (mapTvList == null) {

        } else {
            // Holds the class monitor for the whole reset loop.
            synchronized (NewListFilterMoreView.class) {
                if (mapTvList == null) {
                } else {
                    Iterator<Map.Entry<String, List<TextView>>> it = mapTvList
                            .entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<TextView>> entry = it.next();
                        List<TextView> tmpList = entry.getValue();
                        tagRestoreDefault(tmpList);
                    }
                }
            }
        }
        return getMoreParameter();
    }

    /**
     * 设置更多筛选值
     */
    public void setFilterMore(String key, String mapString) {
        // mapString is a 1-based position in the name list for key; "3" selects index 2. A string
        // that does not parse leaves select at 0, choosing the first name.
        int select;
        try {
            select = Integer.parseInt(mapString);
            select = select - 1;
        } catch (Exception e) {
            select = 0;
        }
        // Names come from ListMoreData for the given group key; the chosen one is stored as "1",
        // and other chips of the group keep their stored state.
        List<String> moreNameList = ListMoreData.getMoreName(key);
        // A parsed "0" or negative value gives a negative index; out-of-range values are
        // ignored.
        if (select >= 0 && moreNameList.size() > select) {
            mSharePre.setString(key + moreNameList.get(select), "1");
        }
        // Refreshes the chips of matching groups from preferences and then notifies the listener.
        simulationUserSelect(key);
    }

    /**
     * 设置更多筛选多值(不触发列表刷新)
     */
    public ArrayList<String> setFilterMoreMultiNoRequest(String key, String mapString, List<Map<String, String>> dataList) {
        // mapString holds comma-separated filter_val values; "2,5" marks every entry whose
        // filter_val is "2" or "5" as "1" in preferences and returns their names in dataList
        // order. A null mapString throws from split.
        String[] ags = mapString.split(",");
        ArrayList<String> selectMoreMulti = new ArrayList<>();
        // A string of only commas splits into an empty array, so nothing is marked; repeated
        // values in mapString add the same name more than once.
        if (dataList != null && dataList.size() > 0 && ags != null && ags.length > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> mulMap = dataList.get(i);
                for (int j = 0; j < ags.length; j++) {
                    if (ags[j].equals(mulMap.get("filter_val"))) {
                        mSharePre.setString(key + mulMap.get("filter_name"), "1");
                        selectMoreMulti.add(mulMap.get("filter_name"));
                    }
                }
            }
        }
        // Restyles the matching chips from preferences without calling the listener.
        simulationUserSelectNoRequest(key);
        return selectMoreMulti;
    }

    /**
     * 设置建案标签筛选
     */
    public void setFilterMoreTag(boolean[] chosenIndex) {
        // Position i of chosenIndex maps to position i of the label name list: true saves "1",
        // false saves "0". Positions beyond that list are ignored, and a null array skips the
        // writes but still refreshes and notifies.
        if (chosenIndex != null) {
            List<String> moreNameList = ListMoreData.getLabelName();
            for (int i = 0; i < chosenIndex.length; i++) {
                if (chosenIndex[i]) {
                    if (moreNameList.size() > i) {
                        mSharePre.setString(KEY_TYPE_BUILD_LABEL + moreNameList.get(i), "1");
                    }
                } else {
                    if (moreNameList.size() > i) {
                        mSharePre.setString(KEY_TYPE_BUILD_LABEL + moreNameList.get(i), "0");
                    }
                }
            }
        }

        // Refreshes every chip in every group from preferences, not only the label chips.
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView == null) {
                    continue;
                }
                Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String name = "";
                if (tagMap.containsKey("filter_name")) {
                    name = tagMap.get("filter_name");
                }
                // The chip's data map receives the stored value as its new "select", so the
                // collectors below see the saved state.
                String selectText = mSharePre.getString(type + name);
                tagMap.put("select", selectText);
                textView.setTag(tagMap);
                // Only a stored "0" gets the unselected style; any other value styles the chip as
                // selected.
                textView.setTextColor(mActivity.getResources().getColor(selectText.equals("0") ? com.lanvavio.android.house591.R.color.color_title : com.lanvavio.android.house591.R.color.new_house_theme_color));
                textView.setBackgroundResource(selectText.equals("0") ? com.lanvavio.lib_widget.R.drawable.bg_conner_f5 : com.lanvavio.android.house591.R.drawable.bg_conner_2478d2);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(textView.getText().toString());
            }
        }
        // Notifies the listener with all four results, which also persists every chip again.
        mListener.onConfirmListener(getMoreParameter(), getMoreValueParameterMap(), getMoreParameterNameList(), getMoreParameterNameMap(), is_default);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * 模拟用户触发多值
     */
    private void simulationUserSelect(String key) {
        // A chip is refreshed when key occurs anywhere in its group key joined to its name. A full
        // group key matches that whole group, while a shorter key such as "type_value_build" would
        // match the build state, build time and build label groups.
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView == null) {
                    continue;
                }
                Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String filter_name = "";
                if (tagMap.containsKey("filter_name")) {
                    filter_name = tagMap.get("filter_name");
                }
                String keyName = type + filter_name;
                if (!keyName.contains(key)) {
                    continue;
                }
                // The stored value replaces "select" on the tag map, so later collectors use it.
                String selectText = mSharePre.getString(keyName);
                tagMap.put("select", selectText);
                textView.setTag(tagMap);
                textView.setTextColor(mActivity.getResources().getColor(selectText.equals("0") ?
                        com.lanvavio.android.house591.R.color.color_title : com.lanvavio.android.house591.R.color.new_house_theme_color));
                textView.setBackgroundResource(selectText.equals("0") ? com.lanvavio.lib_widget.R.drawable.bg_conner_f5 :
                        com.lanvavio.android.house591.R.drawable.bg_conner_2478d2);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(textView.getText().toString());
            }
        }
        // The listener is called even when no chip matched key.
        mListener.onConfirmListener(getMoreParameter(), getMoreValueParameterMap(), getMoreParameterNameList(), getMoreParameterNameMap(), is_default);

    }

    /**
     * 模拟用户触发多值（不触发列表刷新）
     */
    private void simulationUserSelectNoRequest(String key) {
        // Same refresh rule as simulationUserSelect, by substring match on group key plus name,
        // but the listener is not called, so preferences must already hold the wanted values.
        Iterator<Map.Entry<String, List<TextView>>> it = mapTvList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<TextView>> entry = it.next();
            List<TextView> tmpList = entry.getValue();
            for (int i = 0; i < tmpList.size(); i++) {
                TextView textView = tmpList.get(i);
                if (textView == null) {
                    continue;
                }
                Map<String, String> tagMap = (Map<String, String>) textView.getTag();
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String filter_name = "";
                if (tagMap.containsKey("filter_name")) {
                    filter_name = tagMap.get("filter_name");
                }
                String keyName = type + filter_name;
                if (!keyName.contains(key)) {
                    continue;
                }
                String selectText = mSharePre.getString(keyName);
                tagMap.put("select", selectText);
                textView.setTag(tagMap);
                textView.setTextColor(mActivity.getResources().getColor(selectText.equals("0") ?
                        com.lanvavio.android.house591.R.color.color_title : com.lanvavio.android.house591.R.color.new_house_theme_color));
                textView.setBackgroundResource(selectText.equals("0") ? com.lanvavio.lib_widget.R.drawable.bg_conner_f5 :
                        com.lanvavio.android.house591.R.drawable.bg_conner_2478d2);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(textView.getText().toString());
            }
        }

    }

    /**
     * 清空近捷運狀態
     */
    public void clearViewStatus() {
        // Resets only the chip at index 0 of the label group, in memory and style, and saves "0"
        // under the fixed label key.
        if (mapTvList == null) {
            return;
        }
        // Looks up the label group's chip list; the check below leaves an empty group unchanged.
        List<TextView> listTag = mapTvList.get(KEY_TYPE_BUILD_LABEL);
        if (listTag.size() <= 0) {
            return;
        }
        TextView textView = listTag.get(0);
        if (textView == null) {
            return;
        }
        Map<String, String> map = (Map<String, String>) textView.getTag();
        map.put("select", "0");
        textView.setTag(map);
        textView.setTextColor(mActivity.getResources().getColor(com.lanvavio.android.house591.R.color.color_title));
        textView.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_f5);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(textView.getText().toString());
        mSharePre.setString("type_value_build_label" + "近捷運", "0");
    }

    /**
     * 获得更多多选参数值name值
     */
    public ArrayList<String> getFilterMoreMultiNameList(String type, String values, List<Map<String, String>> dataList) {
        // Matches comma-separated filter_val values against dataList exactly as
        // setFilterMoreMultiNoRequest does, saving "1" under type plus name and returning the
        // names, but restyles no chips.
        String[] ags = values.split(",");
        ArrayList<String> selectMoreMulti = new ArrayList<>();
        // Empty or missing data, or an input of only commas, returns an empty list with nothing
        // saved.
        if (dataList == null || dataList.size() <= 0) {
            return selectMoreMulti;
        }
        if (ags == null || ags.length <= 0) {
            return selectMoreMulti;
        }
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, String> mulMap = dataList.get(i);
            for (int j = 0; j < ags.length; j++) {
                if (ags[j].equals(mulMap.get("filter_val"))) {
                    mSharePre.setString(type + mulMap.get("filter_name"), "1");
                    selectMoreMulti.add(mulMap.get("filter_name"));
                }
            }
        }
        return selectMoreMulti;
    }

    /**
     * Must be called before submitting or calling setFilterMore or setFilterMoreTag, since those
     * call the listener directly.
     */
    public void setListener(OnConfirmListener listener) {
        this.mListener = listener;
    }


}
