/*
 * Builds the "more filters" panel: five groups of option TextViews, each carrying a tag map that
 * holds its group key, its filter name and value, and a "select" flag of "0" or "1". Selection
 * state is persisted through SharedPreferencesUtil under the key group key plus filter name; views
 * read it when built or refreshed and write it back only inside getMoreParameter. Taps only change
 * the tag map and colours. Submitting, or the external setFilterMore and setFilterMoreTag calls,
 * runs getMoreParameter to save state and build the query string, then passes it to the listener
 * and closes the popup. The first four groups allow a single choice, while the label group allows
 * several.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.lanvavio.android.newhouse.model.Constants;
import com.lanvavio.android.newhouse.model.ListMoreData;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFilterMoreView implements OnClickListener {
    private Activity mActivity;
    private LinearLayout mLayout;
    private SharedPreferencesUtil mSharePre;
    private ListSearchActionListener mActionListener;
    private int screen_width;
    /**
     * Maps each group key to the TextViews built for that group; it is cleared and refilled by
     * initMorePosition, and every read, reset and submit loop walks it.
     */
    private Map<String, List<TextView>> mapTvList;
    public static final String KEY_TYPE_BUILD_STATE = "type_value_build_state";// 建案狀態
    public static final String KEY_TYPE_PATTERN = "type_value_pattern";// 格局
    public static final String KEY_TYPE_FORM = "type_value_form";// 型態
    public static final String KEY_TYPE_PURPOSE = "type_value_purpose";// 主要用途
    private static final String KEY_TYPE_BUILD_LABEL = "type_value_build_label";// 建案標籤
    private static final String KEY_TYPE = "type";
    private static final String KEY_SELECT = "select";
    private View viewMore = null;
    /**
     * Set as a side effect of getMoreParameter: true when no group has a selected value, so it is
     * only current after that method has run.
     */
    private boolean is_default = true;

    public ListFilterMoreView(Activity mActivity, SharedPreferencesUtil sharePreferencesUtil,
                              ListSearchActionListener listSearchActionListener) {
        this.mActivity = mActivity;
        mSharePre = sharePreferencesUtil;
        mActionListener = listSearchActionListener;
        // The full display width in pixels is kept because addViewToLayout divides it into
        // equal-width option cells.
        WindowManager windowManager = mActivity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screen_width = displayMetrics.widthPixels;
        mapTvList = new HashMap<>();
        viewMore = LayoutInflater.from(mActivity).inflate(R.layout.item_newhouse_list_more_filter, null);
        // The hidden-by-default arrow and outside area of the inflated layout are shown, and both
        // buttons route to this class's onClick.
        viewMore.findViewById(R.id.iv_top_3).setVisibility(View.VISIBLE);
        viewMore.findViewById(R.id.v_newhouse_outside).setVisibility(View.VISIBLE);
        viewMore.findViewById(R.id.btn_newhouse_reset).setOnClickListener(this);
        viewMore.findViewById(R.id.btn_newhouse_submit).setOnClickListener(this);
        mLayout = (LinearLayout) viewMore.findViewById(R.id.ll_newhouse_more_content);
        // Builds all groups right away, so getViewMore returns a filled panel and mapTvList is
        // ready before any caller uses it.
        initMorePosition();
    }

    /***
     * 添加文字菜單到更多篩選的佈局當中
     *
     * @param ctx          上下文
     * @param view         要添加到的容器
     * @param key          類表頭部的標題文字
     * @param typeKey      類型key，作為偏好設定key的前綴
     * @param list         選項資料
     * @param spanCount    每行的個數
     * @param IsdeleteLine 為true時不加底部分隔線
     */
    private void addViewToLayout(final Activity ctx, LinearLayout view, String key, String typeKey, List<Map<String, String>> list, int spanCount,
                                 boolean IsdeleteLine) {
        // A group with no title, no options or a non-positive column count adds nothing at all,
        // including no title and no entry in mapTvList.
        if (ctx == null || view == null || TextUtils.isEmpty(key) || list == null || list.size() <= 0 || spanCount <= 0) {
            return;
        }

        // 獲得item的寬
        int width = (screen_width - ScreenSize.dipToPx(mActivity, 10) * (spanCount + 1)) / spanCount;

        List<TextView> listTv = new ArrayList<>();
        // 添加上面的繁體中文標題
        TextView textViewTitle = new TextView(ctx);
        textViewTitle.setTextSize(15);
        textViewTitle.setSingleLine(true);
        textViewTitle.setPadding(ScreenSize.dipToPx(mActivity, 10), ScreenSize.dipToPx(mActivity, 15), ScreenSize.dipToPx(mActivity, 10),
                ScreenSize.dipToPx(mActivity, 15));
        textViewTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textViewTitle.setTextColor(mActivity.getResources().getColor(R.color.choose_textcolor));
        textViewTitle.setText(key);
        view.addView(textViewTitle);

        // 添加第二水平
        LinearLayout layoutView = null;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            if (map == null) {
                continue;
            }
            String textStr = "";
            if (map.containsKey("filter_name")) {
                textStr = map.get("filter_name");
            }
            if (TextUtils.isEmpty(textStr)) {
                continue;
            }

            // The preference key is the group key with the option's display name appended, so two
            // options with the same name in one group share one stored flag.
            String tagKey = typeKey + textStr;
            String isSelect = mSharePre.getString(tagKey);
            // The option's own map becomes the view tag, so it holds the live state that the click
            // handler, tagRestoreDefault and getMoreParameter read and change.
            map.put("select", isSelect);
            map.put("type", typeKey);
            // Rows break on the list index, so with spanCount 4 indices 0 to 3 share a row; each
            // new row is followed by a 10dp vertical gap.
            if (i % spanCount == 0) {
                layoutView = new LinearLayout(ctx);
                layoutView.setGravity(Gravity.LEFT);
                layoutView.setPadding(ScreenSize.dipToPx(mActivity, 10), 0, ScreenSize.dipToPx(mActivity, 10), 0);
                layoutView.setOrientation(LinearLayout.HORIZONTAL);
                view.addView(layoutView);

                view.addView(LayoutGap.getViewGapHieght(ctx, ScreenSize.dipToPx(mActivity, 10)));
            }
            TextView textView = new TextView(ctx);
            textView.setTag(map);
            textView.setTextSize(13);
            textView.setSingleLine(true);
            // Any stored value other than "1" draws the option as unselected.
            if (isSelect.equals("1")) {
                textView.setBackgroundResource(R.drawable.list_search_more_select);
                textView.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
            } else {
                textView.setBackgroundResource(R.drawable.list_search_more_default);
                textView.setTextColor(mActivity.getResources().getColor(R.color.heise));
            }
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setWidth(width);
            textView.setHeight(ScreenSize.dipToPx(ctx, 35));
            textView.setText(textStr);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // 注意。更新的來源是tag也就是說tag也就是說tag被修改那麼tv就要被修改
                    @SuppressWarnings("unchecked")
                    Map<String, String> tagMap = (Map<String, String>) tv.getTag();
                    if (tagMap == null) {
                        return;
                    }
                    String type = "";
                    if (tagMap.containsKey(KEY_TYPE)) {
                        type = tagMap.get(KEY_TYPE);
                    }
                    String select = "0";
                    if (tagMap.containsKey(KEY_SELECT)) {
                        select = tagMap.get(KEY_SELECT);
                    }
                    // For a single-choice group, every option in that group is cleared first.
                    // Because select was read beforehand, tapping the chosen option leaves the
                    // whole group empty, and tapping another moves the choice to it.
                    if (type.equals(KEY_TYPE_BUILD_STATE) || type.equals(KEY_TYPE_PATTERN) || type.equals(KEY_TYPE_FORM)
                            || type.equals(KEY_TYPE_PURPOSE)) {
                        // 說明是單選狀態
                        List<TextView> listBuildState = null;
                        if (mapTvList.containsKey(type)) {
                            listBuildState = mapTvList.get(type);
                        }
                        tagRestoreDefault(listBuildState);
                    }
                    // Only the tag map and colours change here; nothing reaches preferences until
                    // getMoreParameter runs.
                    if (select.equals("1")) {
                        // 說明狀態已經被選
                        tagMap.put(KEY_SELECT, "0");
                        tv.setTextColor(mActivity.getResources().getColor(R.color.heise));
                        tv.setBackgroundResource(R.drawable.list_search_more_default);
                    } else {
                        tagMap.put(KEY_SELECT, "1");
                        tv.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
                        tv.setBackgroundResource(R.drawable.list_search_more_select);
                    }
                    tv.setPadding(0, 0, 0, 0);
                    tv.setText(tv.getText().toString());
                    tv.setTag(tagMap);
                }
            });
            layoutView.addView(textView);
            listTv.add(textView);
            // A horizontal gap follows every cell except the last in a row, e.g. after indices 0,
            // 1 and 2 but not 3 when spanCount is 4.
            if ((i + 1) % spanCount != 0) {
                layoutView.addView(LayoutGap.getViewGapWidth(ctx, ScreenSize.dipToPx(mActivity, 10)));
            }

        }
        // Put after the loop, replacing any list stored earlier under the same group key.
        mapTvList.put(typeKey, listTv);
        view.addView(LayoutGap.getViewGapHieght(ctx, ScreenSize.dipToPx(mActivity, 10)));
        // Every group in initMorePosition passes false, so each one ends with a divider line.
        if (!IsdeleteLine) {
            view.addView(LayoutGap.getViewHorizontalLine(ctx, Color.parseColor("#eaeaea")));
        }
    }

    @SuppressWarnings("unchecked")
    private String getMoreParameter() {
        String buildStat = "";
        String format = "";
        String shape = "";
        String applicationListing = "";
        String tag = "";
        // 需要遍历的列表
        for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
            List<TextView> list = entry.getValue();
            // 传递个更多的值
            for (int i = 0; i < list.size(); i++) {
                TextView textView = list.get(i);
                if (textView == null) {
                    continue;
                }
                Object object = textView.getTag();
                if (object == null) {
                    continue;
                }

                Map<String, String> tagMap = (Map<String, String>) object;
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String select = "0";

                if (tagMap.containsKey(KEY_SELECT)) {
                    select = tagMap.get(KEY_SELECT);
                }

                String filterVal = "0";
                if (tagMap.containsKey("filter_val")) {
                    filterVal = tagMap.get("filter_val");
                }

                String filterName = "0";
                if (tagMap.containsKey("filter_name")) {
                    filterName = tagMap.get("filter_name");
                }
                // Every option's current flag is written back, both "0" and "1", so after this
                // call preferences match the views exactly.
                String tagKey = type + filterName;
                mSharePre.setString(tagKey, select);
                // The combined key is recorded at most once in the shared constant list, however
                // often this runs.
                if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + filterName)) {
                    Constants.FilterConstants.FILTER_MORE_LIST.add(type + filterName);
                }
                // In a single-choice group only one option can be "1" through taps, so one value
                // lands in its variable. Labels are joined with commas, e.g. values a and b give
                // "a,b".
                if (select.equals("1")) {
                    // 說明是選中的狀態
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATE)) {
                        buildStat = filterVal;
                    } else if (entry.getKey().equals(KEY_TYPE_PATTERN)) {
                        format = filterVal;
                    } else if (entry.getKey().equals(KEY_TYPE_FORM)) {
                        shape = filterVal;
                    } else if (entry.getKey().equals(KEY_TYPE_PURPOSE)) {
                        applicationListing = filterVal;
                    } else if (entry.getKey().equals(KEY_TYPE_BUILD_LABEL)) {
                        // 建案标签是複選的
                        if (TextUtils.isEmpty(tag)) {
                            tag = filterVal;
                        } else {
                            tag += "," + filterVal;
                        }
                    }
                }
            }
        }

        // Treated as default only when all five values are empty, which covers the case where
        // nothing is selected.
        if (TextUtils.isEmpty(buildStat) && TextUtils.isEmpty(format) && TextUtils.isEmpty(shape) && TextUtils.isEmpty(applicationListing)
                && TextUtils.isEmpty(tag)) {
            is_default = true;
        } else {
            is_default = false;
        }

        // Empty groups still emit their key, e.g. with only a build-state value of 2 the result is
        // "&buildstatus=2&room=&shape=&purpose=&tag=".
        return "&buildstatus=" + buildStat + "&room=" + format + "&shape=" + shape + "&purpose=" + applicationListing + "&tag=" + tag;
    }

    /**
     * 模擬用戶點擊事件
     */
    @SuppressWarnings("unchecked")
    private void simulationUserSelect(String key) {

        for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
            List<TextView> list = entry.getValue();
            // 傳遞個更多的值
            for (int i = 0; i < list.size(); i++) {
                TextView textView = list.get(i);
                if (textView == null) {
                    continue;
                }
                Object object = textView.getTag();
                Map<String, String> tagMap = (Map<String, String>) object;
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String filterVal = "";
                if (tagMap.containsKey("filter_name")) {
                    filterVal = tagMap.get("filter_name");
                }
                // 檢查是否包含目標key路
                String tagKey = type + filterVal;
                // Only options whose combined key contains the given group key are reloaded from
                // preferences; other views keep whatever unsubmitted state their tag holds, and
                // getMoreParameter then saves that state too.
                if (tagKey.contains(key)) {
                    String isSelect = mSharePre.getString(tagKey);
                    tagMap.put("select", isSelect);
                    textView.setTag(tagMap);
                    textView.setTextColor(mActivity.getResources().getColor(isSelect.equals("0") ? R.color.heise : R.color.new_house_theme_color));
                    textView.setBackgroundResource(isSelect.equals("0") ? R.drawable.list_search_more_default : R.drawable.list_search_more_select);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setText(textView.getText().toString());
                }
            }
        }
        String[] str_id = {"", ""};
        String[] str_name = {"更多", "更多"};
        // Java evaluates arguments left to right, so getMoreParameter updates is_default before
        // the next argument reads it.
        mActionListener.onItemClickListener(3, str_name, str_id, getMoreParameter(), is_default);
        mActionListener.closePopwindow();
    }

    /**
     * 注意是一次性将列表的选中状态恢复到未选中的状态
     */
    private void tagRestoreDefault(List<TextView> listBuildState) {
        if (listBuildState == null) {
            return;
        }
        for (int i = 0; i < listBuildState.size(); i++) {
            TextView tv = listBuildState.get(i);
            if (tv == null) {
                continue;
            }
            // 注意。更新的來源是tag也就是說tag也就是說tag被修改那麼tv就要被修改
            @SuppressWarnings("unchecked")
            Map<String, String> tagMap = (Map<String, String>) tv.getTag();
            // Clears the flag in the tag map only; preferences keep the old values until
            // getMoreParameter writes them.
            tagMap.put("select", "0");
            tv.setTag(tagMap);
            tv.setTextColor(mActivity.getResources().getColor(R.color.heise));
            tv.setBackgroundResource(R.drawable.list_search_more_default);
            tv.setPadding(0, 0, 0, 0);
            tv.setText(tv.getText().toString());
        }
        // This one label key is written as "0" only when the list being cleared is the label group.
        if (listBuildState == mapTvList.get(KEY_TYPE_BUILD_LABEL)) {
            mSharePre.setString(KEY_TYPE_BUILD_LABEL + "近捷運", "0");
        }
    }

    /***
     * 返回更多View
     */
    public View getViewMore() {
        return viewMore;
    }

    /***
     * 更多添加View
     */
    public void initMorePosition() {
        // Clearing first stops a repeat call from stacking duplicate groups. Because each option
        // reloads its flag from preferences, rebuilding drops any taps that were never submitted.
        mapTvList.clear();
        mLayout.removeAllViews();
        // 添加建案狀態
        addViewToLayout(mActivity, mLayout, "建案狀態", KEY_TYPE_BUILD_STATE, ListMoreData.getBuildStateData(), 4, false);
        // 添加格局
        addViewToLayout(mActivity, mLayout, "格局", KEY_TYPE_PATTERN, ListMoreData.getPatternData(), 4, false);
        // 類型型態
        addViewToLayout(mActivity, mLayout, "型態", KEY_TYPE_FORM, ListMoreData.getFormData(), 4, false);
        // 主要用途
        addViewToLayout(mActivity, mLayout, "主要用途", KEY_TYPE_PURPOSE, ListMoreData.getMainPurpose(), 4, false);
        // 建案标签
        addViewToLayout(mActivity, mLayout, "建案標籤", KEY_TYPE_BUILD_LABEL, ListMoreData.getBuildLabel(mActivity), 4, false);
    }

    /***
     * 更多的View内部，点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears every group on screen, the label group included, but does not submit.
            // Closing without pressing submit leaves the earlier preferences in place, apart from
            // the single label key written in tagRestoreDefault.
            case R.id.btn_newhouse_reset:
                // 進行重置操作
                if (mapTvList == null) {
                    return;
                }
                synchronized (mapTvList) {
                    // 需要遍历的列表
                    for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
                        List<TextView> list = entry.getValue();
                        tagRestoreDefault(list);
                    }
                }
                break;
            case R.id.btn_newhouse_submit:
                // 進行提交操作
                String[] str_id = {"", ""};
                String[] str_name = {"更多", "更多"};
                // Submit saves the current view state to preferences and reports the query with
                // the fixed id 3 and paired names, then closes the popup; the argument order makes
                // is_default current when it is read.
                mActionListener.onItemClickListener(3, str_name, str_id, getMoreParameter(), is_default);
                mActionListener.closePopwindow();
                break;
        }
    }

    /***
     * 狀態進行還原
     */
    public void seDefaultMore() {
        // Clears all groups the same way as the reset button.
        synchronized (NewListFilterMoreView.class) {
            if (mapTvList != null) {
                // 需要遍历的列表
                for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
                    List<TextView> list = entry.getValue();
                    tagRestoreDefault(list);
                }
            }
        }
        getMoreParameter();  // 將還原後的狀態寫回偏好設定
    }

    /***
     * 设置定义的tag点击
     *
     * @param tagName       更多键总称
     * @param tagNameChilde 子項的位置，從1開始
     */
    public void setFilterMore(String tagName, String tagNameChilde) {
        // The child position is 1-based text, so "1" selects index 0, and text that does not parse
        // also falls back to index 0.
        int position = 0;
        try {
            position = Integer.parseInt(tagNameChilde) - 1;
        } catch (Exception e) {
            position = 0;
        }
        List<String> listMoreName = ListMoreData.getMoreName(tagName);
        // An out-of-range position writes nothing, but the views are still refreshed and the
        // filter is still submitted. In a single-choice group the other options are cleared in
        // preferences first.
        if (position >= 0 && listMoreName.size() > position) {
            if (tagName.equals(KEY_TYPE_BUILD_STATE) || tagName.equals(KEY_TYPE_PATTERN) || tagName.equals(KEY_TYPE_FORM)
                    || tagName.equals(KEY_TYPE_PURPOSE)) {
                for (String name : listMoreName) {
                    mSharePre.setString(tagName + name, "0");
                }
            }
            // The chosen option is stored as "1" under the same group-plus-name key that
            // addViewToLayout and simulationUserSelect read, so the refresh that follows picks it
            // up.
            mSharePre.setString(tagName + listMoreName.get(position), "1");
        }
        // 模擬用戶點擊事件
        simulationUserSelect(tagName);
    }

    /**
     * 设置更多的标签
     */
    @SuppressWarnings("unchecked")
    public void setFilterMoreTag(boolean[] checked) {
        // Each flag maps to the label name at the same index; flags past the end of the name list
        // are ignored. A null array writes nothing, but the refresh and submit below still run.
        if (checked != null) {
            List<String> list = ListMoreData.getLabelName();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    if (list.size() > i) {
                        mSharePre.setString(KEY_TYPE_BUILD_LABEL + list.get(i), "1");
                    }
                } else {
                    if (list.size() > i) {
                        mSharePre.setString(KEY_TYPE_BUILD_LABEL + list.get(i), "0");
                    }
                }
            }
        }
        // Unlike simulationUserSelect, every option in every group is reloaded from preferences
        // here, so unsubmitted taps in any group are replaced by stored state before submitting.
        for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
            List<TextView> list = entry.getValue();
            // 傳遞個更多的值
            for (int i = 0; i < list.size(); i++) {
                TextView textView = list.get(i);
                if (textView == null) {
                    continue;
                }
                Object object = textView.getTag();
                Map<String, String> tagMap = (Map<String, String>) object;
                String type = "";
                if (tagMap.containsKey(KEY_TYPE)) {
                    type = tagMap.get(KEY_TYPE);
                }
                String filterVal = "";
                if (tagMap.containsKey("filter_name")) {
                    filterVal = tagMap.get("filter_name");
                }
                String tagKey = type + filterVal;
                String isSelect = mSharePre.getString(tagKey);
                tagMap.put(KEY_SELECT, isSelect);
                textView.setTag(tagMap);
                textView.setTextColor(mActivity.getResources().getColor(isSelect.equals("0") ? R.color.heise : R.color.new_house_theme_color));
                textView.setBackgroundResource(isSelect.equals("0") ? R.drawable.list_search_more_default : R.drawable.list_search_more_select);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(textView.getText().toString());
            }
        }
        // 下面的更多标签
        String[] str_id = {"", ""};
        String[] str_name = {"更多", "更多"};
        // Submits just as the submit button does, with getMoreParameter evaluated before
        // is_default is read.
        mActionListener.onItemClickListener(3, str_name, str_id, getMoreParameter(), is_default);
        mActionListener.closePopwindow();
    }
}
