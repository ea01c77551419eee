/*
 * Builds a filter panel with two grids of tap-to-toggle buttons, one for build status and one for
 * room count, and keeps each button's selection in a preferences store. init inflates the layout,
 * builds each grid through addViewToLayout from the name/value lists that getMoreData returns, and
 * wires the reset and submit buttons. Each button's tag map carries its name, value, type and a
 * "0"/"1" select flag. A click flips the flag within one type group, and submit runs
 * getMoreParameter, which saves every flag and fills build_status and room before the listener
 * receives them. setFilterMore and setFilterMoreMulti write flags to preferences and then sync the
 * buttons through simulationUserSelect, so the grids must already exist.
 */
package com.lanvavio.android.newhouse.view.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.newhouse.model.Constants;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//新房更多筛选（建案狀態、格局）
public class MoreNewHousePrefectureFilterView extends RelativeLayout implements ViewBaseAction {
    /**
     * Tag-map key that holds a button's group type, either KEY_TYPE_BUILD_STATUS or KEY_TYPE_ROOM.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Tag-map key that holds "1" when a button is selected and "0" otherwise; the same string is
     * saved in preferences under type + name.
     */
    private static final String KEY_SELECT = "select";

    //房屋状态
    public static final String KEY_TYPE_BUILD_STATUS = "build_status";
    /**
     * Labels pair with BUILD_STATUS_KEY_ARRAY by index, so both arrays must keep the same length
     * and order; for example, index 2 pairs the third label with "4".
     */
    private static final String[] BUILD_STATUS_NAME_ARRAY = {"預售屋", "新成屋", "預推案",};
    private static final String[] BUILD_STATUS_KEY_ARRAY = {"1", "2", "4"};

    //格局
    public static final String KEY_TYPE_ROOM = "room";
    /**
     * Labels pair with ROOM_KEY_ARRAY by index, so the five labels map to "1" through "5".
     */
    private static final String[] ROOM_NAME_ARRAY = {"一房", "二房", "三房", "四房", "五房及以上"};
    private static final String[] ROOM_KEY_ARRAY = {"1", "2", "3", "4", "5"};


    /**
     * Passed unchanged to the listener on submit and returned by getShowText; it stays "" unless
     * the (Context, String) constructor sets it.
     */
    private String showText = "";
    //是否是默认条件
    private boolean is_default = true;

    /**
     * After submit, build_status and room each hold the value of the last selected button in their
     * group, or "" when none is selected; is_default is true only when both are empty.
     */
    private String build_status = "";// 房屋状态
    private String room = "";//格局

    /**
     * Preferences store named "mortgage_search" whose keys are type + name and whose values are
     * the "0"/"1" select flags.
     */
    private SharedPreferencesUtil mSharePre;

    private Context mContext;


    /**
     * Maps each group type to its buttons in creation order; addViewToLayout fills it, and reset,
     * submit and simulationUserSelect read it.
     */
    private Map<String, List<TextView>> mapTvList; //按键集合 用于重置

    private OnSelectListener mOnSelectListener;

    /**
     * Screen width in pixels, captured in init before the grids are built so addViewToLayout can
     * size the buttons.
     */
    private int screen_width;


    public MoreNewHousePrefectureFilterView(Context context, String showText) {
        super(context);
        this.showText = showText;
        this.mContext = context;
        mapTvList = new HashMap<>();
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }

    /**
     * These constructors set mContext, mapTvList and mSharePre before init, which casts mContext
     * to Activity and reads preferences. Only the (Context, String) constructor sets showText.
     */
    public MoreNewHousePrefectureFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mapTvList = new HashMap<>();
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }


    public MoreNewHousePrefectureFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mapTvList = new HashMap<>();
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }


    /**
     * Inflates expand_newhouse_more into this view, sizes the content area, adds both grids with
     * three columns each, and attaches the button listeners.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_newhouse_more, this, true);
        LinearLayout ll_newhosue = (LinearLayout) findViewById(R.id.ll_newhouse);
        LinearLayout ll_newhosue_more = (LinearLayout) findViewById(R.id.ll_newhouse_more);
        Button bt_reset = (Button) findViewById(R.id.bt_reset);
        Button bt_submit = (Button) findViewById(R.id.bt_submit);
        LinearLayout ll_more_bottom = (LinearLayout) findViewById(R.id.ll_more_bottom);
        //使底部 重置 确定 始终浮于底部
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On API level 23 and below, the content area gets a fixed height so the reset/submit
            // bar stays at the bottom; on a 1920 px screen at density 3 that is 1920 - 168 - 72 -
            // 120 = 1560 px.
            ViewGroup.LayoutParams params_newhosue = ll_newhosue.getLayoutParams();
            params_newhosue.width = ViewGroup.LayoutParams.MATCH_PARENT;

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕dpi信息

            //屏幕高度 - 标题栏的高度 - 热销项目的高度 - 底部按钮的高度
            params_newhosue.height = dm.heightPixels - (ScreenSize.dipToPx(mContext, 56))
                    - ScreenSize.dipToPx(mContext, 24) - ScreenSize.dipToPx(mContext,  40);
            ll_newhosue.setLayoutParams(params_newhosue);
        }


        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕dpi信息
        screen_width = dm.widthPixels;

        // 房屋状态
        addViewToLayout((Activity) mContext, ll_newhosue_more, "建案狀態", KEY_TYPE_BUILD_STATUS, getMoreData(KEY_TYPE_BUILD_STATUS), 3);
        // 格局
        addViewToLayout((Activity) mContext, ll_newhosue_more, "格局", KEY_TYPE_ROOM, getMoreData(KEY_TYPE_ROOM), 3);

        // An empty listener makes the bottom bar clickable, so taps on it are consumed instead of
        // reaching views behind it.
        ll_more_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Reset clears the flag and background of every button in both groups, but only in the tag
        // maps; preferences keep their old flags until submit writes them again.
        bt_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mapTvList != null) {
                    synchronized (mapTvList) {
                        if (mapTvList != null) {
                            Iterator<Map.Entry<String, List<TextView>>> entries = mapTvList.entrySet().iterator();
                            while (entries.hasNext()) {
                                // 把初始状态将为not select
                                Map.Entry<String, List<TextView>> entry = entries.next();
                                List<TextView> tvList = entry.getValue();
                                tagRestoreDefault(tvList);
                            }
                        }
                    }
                }
                return;

            }
        });

        // Submit recomputes build_status, room and is_default from the buttons and saves the flags
        // before calling the listener; the query string that getMoreParameter returns is not used.
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreParameter();

                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, is_default, build_status, room);
                }
            }
        });
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 15 dp at density
     * 2.75 gives 41.25 + 0.5, which becomes 41.
     */
    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    //动态添加子view
    private void addViewToLayout(Activity activity, LinearLayout layout, String topic, String type, List<Map<String, String>> data, int gird) {

        // Returns without adding views, and without registering the group in mapTvList, when an
        // argument is null or empty or gird is not positive.
        if (activity == null || layout == null) {
            return;
        }

        if (TextUtils.isEmpty(topic)) {
            return;
        }

        if (data == null || data.size() <= 0) {
            return;
        }

        if (gird <= 0) {
            return;
        }

        // Splits the screen into gird columns after gird + 1 gaps of 20 dp; at 1080 px wide and
        // density 3 with gird 3, the width is (1080 - 60 * 4) / 3 = 280 px.
        int width = (screen_width - ScreenSize.dipToPx(mContext, 20) * (gird + 1)) / gird;

        List<TextView> tvList = new ArrayList<TextView>();
        // 添加抬头view
        TextView tv_topic = new TextView(activity);
        tv_topic.setTextSize(18);
        tv_topic.setSingleLine(true);
        tv_topic.setPadding(ScreenSize.dipToPx(mContext, 20), ScreenSize.dipToPx(mContext, 20), ScreenSize.dipToPx(mContext, 20), ScreenSize.dipToPx(mContext, 20));
        tv_topic.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv_topic.setTextColor(activity.getResources().getColor(R.color.item_name_color));
        tv_topic.setText(topic);
        layout.addView(tv_topic);

        // Current row; a new one starts whenever i is a multiple of gird.
        LinearLayout ll_gird = null;
        // 添加内容
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> map = data.get(i);
            // i still advances for skipped entries, so row breaks follow the data index rather
            // than the number of buttons added.
            if (map == null) {
                continue;
            }
            // 格式化名字
            String name = "";
            if (map.containsKey("name")) {
                name = map.get("name");
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            //把是否选择存进去
            String cacheKey = type + name;
            // Restores the saved flag from preferences into the same map object that becomes the
            // button's tag, so the flag and type travel with the button.
            map.put(KEY_SELECT, mSharePre.getString(cacheKey));
            map.put(KEY_TYPE, type);
            // Each new row is followed by a 15 dp vertical gap view.
            if (i % gird == 0) {
                ll_gird = new LinearLayout(activity);
                ll_gird.setGravity(Gravity.LEFT);
                ll_gird.setPadding(ScreenSize.dipToPx(mContext, 20), 0, ScreenSize.dipToPx(mContext, 20), 0);
                ll_gird.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(ll_gird);
                //添加间距
                View v = LayoutGap.getViewGapHieght(activity,ScreenSize.dipToPx(mContext, 15));
                layout.addView(v);
            }
            final TextView tv = new TextView(activity);
            tv.setTag(map);
            tv.setTextSize(15);
            tv.setSingleLine(true);
            tv.setTextColor(activity.getResources().getColor(R.color.color_title));
            tv.setBackgroundResource(R.drawable.bg_conner_selectbigbtn);
            tv.setPadding(0, 0,0,0);
            tv.setGravity(Gravity.CENTER);
            tv.setWidth(width);
            //间距通过给控件设置新的高度
            tv.setHeight(ScreenSize.dipToPx(mContext, 39));
            tv.setText(name);
            // A click clears every button in the same group first and then flips this one, using
            // the flag read before clearing, so at most one button per group is selected and
            // tapping a selected button leaves the group empty.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView tv = (TextView) v;

                    Map<String, String> tag_map = (Map<String, String>) tv.getTag();

                    if (tag_map == null) {
                        return;
                    }

                    String type = "";
                    if (tag_map.containsKey(KEY_TYPE)) {
                        type = tag_map.get(KEY_TYPE);
                    }
                    String currentTag = "0";// 记录当前选择标签
                    if (tag_map.containsKey(KEY_SELECT)) {
                        currentTag = tag_map.get(KEY_SELECT);
                    }
                    //重置标签
                    if (mapTvList.containsKey(type)) {
                        List<TextView> tvList = mapTvList.get(type);
                        tagRestoreDefault(tvList);
                    } else {
                        // tagRestoreDefault ignores null, so an unregistered type clears nothing.
                        tagRestoreDefault(null);
                    }

                    //如果是1，则是选中状态，需要更新背景，取反刚才的选择
                    if (currentTag.equals("1")) {
                        tag_map.put(KEY_SELECT, "0");
                        tv.setBackgroundResource(R.drawable.bg_conner_selectbigbtn);
                    } else {
                        tag_map.put(KEY_SELECT, "1");
                        tv.setBackgroundResource(R.drawable.bg_conner_9fb4c8_f2f6fa);
                    }

                    tv.setTag(tag_map);

                }
            });
            ll_gird.addView(tv);
            tvList.add(tv);
            // 如果刚好满一行，那么不再添加间隔view
            if ((i + 1) % gird != 0) {
                // 添加间隔view
                View v_gap = LayoutGap.getViewGapWidth(activity,ScreenSize.dipToPx(mContext, 20));
                ll_gird.addView(v_gap);
            }
        }
        /**
         * type: 筛选类型
         * tvList : 按键集合
         */
        mapTvList.put(type, tvList);
        return;
    }

    /**
     * Builds fresh maps on each call; an unknown type returns an empty list, which the callers
     * treat as nothing to add or mark.
     */
    private List<Map<String, String>> getMoreData(String type) {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        switch (type) {
            case KEY_TYPE_BUILD_STATUS:
                //房屋状态
                for (int i = 0, size = BUILD_STATUS_NAME_ARRAY.length; i < size; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", BUILD_STATUS_NAME_ARRAY[i]);
                    map.put("value", BUILD_STATUS_KEY_ARRAY[i]);
                    dataList.add(map);
                }
                break;
            case KEY_TYPE_ROOM:
                //格局
                for (int i = 0, size = ROOM_NAME_ARRAY.length; i < size; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", ROOM_NAME_ARRAY[i]);
                    map.put("value", ROOM_KEY_ARRAY[i]);
                    dataList.add(map);
                }
                break;
        }

        return dataList;
    }


    /**
     * Walks every button, saves each flag under type + name, and keeps the value of the selected
     * button per group; with only the second status selected, the result is
     * "&build_status=2&room=".
     */
    private String getMoreParameter() {
        build_status = "";
        room = "";
        Iterator<Map.Entry<String, List<TextView>>> entries = mapTvList.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<TextView>> entry = entries.next();
            List<TextView> tvList = entry.getValue();
            for (int i = 0; i < tvList.size(); i++) {
                TextView tv = tvList.get(i);
                if (tv == null) {
                    continue;
                }
                Map<String, String> map_tag = (Map<String, String>) tv.getTag();
                if (map_tag == null) {
                    continue;
                }

                String type = "";
                if (map_tag.containsKey(KEY_TYPE)) {
                    type = map_tag.get(KEY_TYPE);
                }

                String currentTag = "0";// 记录当前选择状态  0  false ，1:true
                if (map_tag.containsKey(KEY_SELECT)) {
                    currentTag = map_tag.get(KEY_SELECT);
                }

                String value = "0";
                if (map_tag.containsKey("value")) {
                    value = map_tag.get("value");
                }

                String name = "0";
                if (map_tag.containsKey("name")) {
                    name = map_tag.get("name");
                }

                //把选择状态存进去
                String cacheKey = type + name;
                mSharePre.setString(cacheKey, currentTag);
                //添加进存储列表中去  当再次进入更多筛选时 消除之前选择状态
                if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                    Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                }

                if (currentTag.equals("1")) {
                    if (entry.getKey().equals(KEY_TYPE_BUILD_STATUS)) {
                        build_status = value;
                    } else if (entry.getKey().equals(KEY_TYPE_ROOM)) {
                        room = value;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(build_status) && TextUtils.isEmpty(room)) {
            is_default = true;
        } else {
            is_default = false;
        }
        String moreParameter = "&build_status=" + build_status + "&room=" + room;
        return moreParameter;
    }

    /**
     * A null list does nothing; every listed button must carry a tag map, because the map is used
     * without a null check.
     */
    private void tagRestoreDefault(List<TextView> tvList) {
        if (tvList != null) {
            for (int i = 0; i < tvList.size(); i++) {
                TextView tv = tvList.get(i);
                if (tv == null) {
                    continue;
                }
                Map<String, String> map_tag = (Map<String, String>) tv.getTag();
                //把初始状态将为not select
                map_tag.put(KEY_SELECT, "0");
                tv.setTag(map_tag);
                tv.setBackgroundResource(R.drawable.bg_conner_selectbigbtn);
            }
        }
        return;
    }


    // 清除缓存
    public void clearCache() {
        // Wipes the store, then writes "0" for every key in FILTER_MORE_LIST; the buttons on
        // screen keep their current tags and backgrounds.
        if (mSharePre == null) return;
        mSharePre.clear();
        List<String> itemNameList = Constants.FilterConstants.FILTER_MORE_LIST;
        if (itemNameList != null && itemNameList.size() > 0) {
            for (int i = 0; i < itemNameList.size(); i++) {
                String key = itemNameList.get(i);
                mSharePre.setString(key, "0");
            }
        }
        return;
    }

    /**
     * Both ViewBaseAction callbacks do nothing in this view.
     */
    @Override
    public void hideMenu() {
    }

    @Override
    public void showMenu() {
    }


    public String getShowText() {
        return showText;
    }

    /**
     * Receives showText, whether neither group has a selection, and the selected value for each
     * group ("" when none).
     */
    public interface OnSelectListener {
        void getValue(String showText, boolean is_default, String build_status, String room);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }


    /**
     * 从默认设置更改为指定的设置
     */
    public void setFilterMore(String keyType, String defaultValue) {
        // Marks in preferences the item whose value equals defaultValue, then applies the stored
        // flags to that group's buttons; for example, ("room", "3") sets the key "room" + the
        // third room label to "1", and other flags stay as stored.
        if (TextUtils.isEmpty(defaultValue)) return;
        List<Map<String, String>> list = getMoreData(keyType);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (defaultValue.equals(list.get(i).get("value"))) {
                    String name = list.get(i).get("name");
                    mSharePre.setString(keyType + name, "1");
                }
            }
        }
        simulationUserSelect(keyType);
    }

    /**
     * 如果有多个参数条件,以逗号(',')隔开
     */
    public void setFilterMoreMulti(String key, String defaultValues) {
        // Splits on commas and marks each item whose value equals one of the parts exactly, so
        // "1,4" for build_status marks the first and third labels, while spaces around the commas
        // prevent a match.
        if (TextUtils.isEmpty(defaultValues)) return;
        List<Map<String, String>> list = getMoreData(key);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).get("value");
                String values[] = defaultValues.split(",");
                if (values.length > 0) {
                    for (int j = 0; j < values.length; j++) {
                        if (values[j].equals(value)) {
                            String name = list.get(i).get("name");
                            mSharePre.setString(key + name, "1");
                        }
                    }
                }
            }
        }
        simulationUserSelect(key);
    }

    //模拟用户选中
    private void simulationUserSelect(String key) {

        // Updates every button whose type + name contains key, copying the stored flag into its
        // tag and choosing the background from it; only a stored "1" shows the selected
        // background.
        Iterator<Map.Entry<String, List<TextView>>> entries = mapTvList.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<TextView>> entry = entries.next();
            List<TextView> tvList = entry.getValue();
            for (int i = 0; i < tvList.size(); i++) {//遍历每个view
                TextView tv = tvList.get(i);
                if (tv == null) {
                    continue;
                }
                Map<String, String> map_tag = (Map<String, String>) tv.getTag();
                String type = map_tag.containsKey(KEY_TYPE) ? map_tag.get(KEY_TYPE) : "";
                //保存选中状态
                String name = map_tag.containsKey("name") ? map_tag.get("name") : "";
                String cacheKey = type + name;
                if (cacheKey.contains(key)) {
                    String currentTag = mSharePre.getString(cacheKey);
                    map_tag.put(KEY_SELECT, currentTag);
                    tv.setTag(map_tag);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_title));
                    tv.setBackgroundResource(currentTag.equals("1") ? R.drawable.bg_conner_9fb4c8_f2f6fa
                            : R.drawable.bg_conner_selectbigbtn);
                    tv.setText(tv.getText().toString());
                }
            }
        }
    }
}
