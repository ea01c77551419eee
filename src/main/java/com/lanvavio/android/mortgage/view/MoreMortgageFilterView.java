/*
 * Builds a filter panel with two groups of tappable tags: identity, a single choice from a fixed
 * list, and bank, a multiple choice from MortgageUtil's hot-bank data. Each tag's chosen state is
 * kept in a SharedPreferences store keyed by group plus tag name. addViewToLayout creates the
 * tags, wraps them into rows by estimated width and records them per group in mapTvList; each
 * TextView's tag map holds its name, value, type and select flag. Taps change only those maps, and
 * submit copies every flag to the store and reports the chosen identity and comma-joined bank
 * values. showMenu and the setFilterMore methods repaint tags from the store, while reset clears
 * flags on screen only.
 */
package com.lanvavio.android.mortgage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.lanvavio.android.mortgage.util.MortgageUtil;
import com.lanvavio.android.newhouse.model.Constants;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context passed to any constructor must be an Activity, because init casts it to read window
 * metrics and to build the tags.
 */
public class MoreMortgageFilterView extends RelativeLayout implements ViewBaseAction {
    private Context mContext;
    /**
     * These two strings are both the group keys in mapTvList and the prefix of every preference
     * key, e.g. "identity" + "一般民眾".
     */
    public final static String KEY_TYPE_BANK = "bank";
    public final static String KEY_TYPE_IDENTITY = "identity";
    private final static String KEY_SELECT = "select";
    private final static String KEY_TYPE = "type";
    /**
     * Maps each group key to that group's tag TextViews in display order. addViewToLayout fills it
     * once per group, and reset, submit and simulationUserSelect walk it.
     */
    private Map<String, List<TextView>> mapTvList;

    /**
     * Uses the "mortgage_search" store with values "1" (selected) or "0". Only getMoreParameter,
     * clearCache and the two setFilterMore methods write to it.
     */
    private SharedPreferencesUtil mSharePre;
    /**
     * Parallel to IDENTITY_KEY_ARRAY: the name at index i is shown on the tag, and the key at the
     * same index is the value reported on submit. The two arrays must keep the same length and
     * order, since getMoreData indexes names by the keys' length.
     */
    private static final String[] IDENTITY_NAME_ARRAY = {"一般民眾", "軍公教人員", "特定職業", "特定企業員工", "年滿60歲（含）者"};
    private static final String[] IDENTITY_KEY_ARRAY = {"88", "1", "2", "3", "4"};
    private OnSelectListener mOnSelectListener;
    /**
     * Set only by the (Context, String) constructor and passed unchanged to the listener on
     * submit; it stays empty otherwise.
     */
    private String showText = "";
    /**
     * Rebuilt by getMoreParameter on every submit: identity holds at most one option value, and
     * bank holds a comma-joined list.
     */
    private String identity = "";
    private String bank = "";
    //未選取任何條件時為true
    private boolean is_default = true;

    public MoreMortgageFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Every constructor creates the map and the store before init, because init's tag builders
        // read the store and fill the map.
        mapTvList = new HashMap<>();
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }

    public MoreMortgageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mapTvList = new HashMap<>();
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }

    public MoreMortgageFilterView(Context context, String tvValText) {
        super(context);
        this.showText = tvValText;
        this.mContext = context;
        mapTvList = new HashMap<>();
        // 创建一个SharedPreferences
        mSharePre = new SharedPreferencesUtil("mortgage_search", context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_mortgage_more, this, true);
        LinearLayout llRoot = findViewById(R.id.ll_mortgage);
        LinearLayout llMore = findViewById(R.id.ll_mortgage_more);
        Button btnReset = findViewById(R.id.bt_mortgage_reset);
        Button btnSubmit = findViewById(R.id.bt_mortgage_submit);
        LinearLayout llMortgageBottom = findViewById(R.id.ll_mortgage_more_bottom);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            /*
             * 在部份6.0 API23設定高度時會超過螢幕高度，所以在6.0以下將高度算出來給予
             *  螢幕高度-56dp-24dp-40dp=該view完整高度
             * */
            ViewGroup.LayoutParams layoutParams = llRoot.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
            // For example, if dipToPx scales by 3, then 56 + 24 + 40 dp is 360 px, and a 1920 px
            // tall screen leaves 1560 px for the panel.
            layoutParams.height = metric.heightPixels - ScreenSize.dipToPx(mContext, 56) - ScreenSize.dipToPx(mContext, 24) - ScreenSize.dipToPx(mContext, 40);
            llRoot.setLayoutParams(layoutParams);
        }
        // Identity is built first and gets a divider after it (endLine false); bank is last and
        // gets none. Each group takes fresh option maps from getMoreData.
        addViewToLayout((Activity) mContext, llMore, "軍 / 公教？", KEY_TYPE_IDENTITY, getMoreData(KEY_TYPE_IDENTITY), false);
        addViewToLayout((Activity) mContext, llMore, "熱門搜尋銀行", KEY_TYPE_BANK, getMoreData(KEY_TYPE_BANK), true);
        /**
         * 点击空白处不关闭，用另一个布局LinearLayout来阻塞住点击事件，然后在LinearLayout的外层包上一个RelativeLayout就能实现点击空白不关闭功能。
         */
        llMortgageBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //重设
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tag maps and colours are reset here. The store keeps its flags until
                // submit writes them, so reopening through showMenu without submitting brings the
                // old choices back.
                if (mapTvList != null) {
                    synchronized (mapTvList) {
                        if (mapTvList != null) {
                            for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
                                List<TextView> list = entry.getValue();
                                tagRestoreDefault(list);
                            }
                        }
                    }
                }
            }
        });
        //确定
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMoreParameter has to run first: it fills identity, bank and is_default and
                // persists every flag before the listener reads them.
                getMoreParameter();
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, is_default, identity, bank);
                }
            }
        });
    }

    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    /**
     * 判斷>一行width 換行
     * 取得 各別TextView width
     * 計算/得到 各別row width
     */
    private void addViewToLayout(final Activity mActivity, LinearLayout llParent, String strTitle, final String strKey, List<Map<String, String>> listMap, boolean endLine) {
        // With no title or no options nothing is added, and the group gets no entry in mapTvList,
        // so reset and submit skip it.
        if (mActivity == null || llParent == null || TextUtils.isEmpty(strTitle) || listMap == null || listMap.size() <= 0) {
            // 如果为null或者数量为0，则不处理
            return;
        }
        List<TextView> listTextView = new ArrayList<>();
        /*** 标题 如:軍 /公教 */
        TextView tvTitle = new TextView(mActivity);
        tvTitle.setTextSize(15);
        tvTitle.setSingleLine(true);
        tvTitle.setPadding(0, ScreenSize.dipToPx(mActivity, 15), 0, 0);
        tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        tvTitle.setTextColor(mActivity.getResources().getColor(R.color.choose_textcolor));
        tvTitle.setText(strTitle);
        llParent.addView(tvTitle);
        /*** 设置是否需要换行 */
        boolean isCreateNewLine = true;
        LinearLayout llRow = null;
        int screenWidth = 0;
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 可用的寬度
        int screenDpiWidth = dm.widthPixels - ScreenSize.dipToPx(mContext, 10) - ScreenSize.dipToPx(mContext, 10);
        //間隔
        int _padding = ScreenSize.dipToPx(mContext, 9);
        for (int i = 0; i < listMap.size(); i++) {
            // 去除为null的项
            Map<String, String> mapInfo = listMap.get(i);
            if (null == mapInfo) {
                continue;
            }
            String strItemName = "";
            if (mapInfo.containsKey("name")) {
                strItemName = mapInfo.get("name");
            }
            /**
             * mapInfo.put("select", "1");item背景顏色選取
             * mapInfo.put("type", strKey);選取清除用的type
             * --FILTER_MORE_LIST 記錄 跟 切換搜尋後參數設定被選取的狀態
             */
            int tmpWidth = ScreenSize.spToPx(mContext, 13) * strItemName.length() + ScreenSize.dipToPx(mContext, 6) + _padding + _padding;
            screenWidth = screenWidth + tmpWidth;
            // When the running total passes the budget, this option starts a new row and the total
            // restarts at its width. An option wider than the whole budget still gets a row to
            // itself.
            if (screenWidth > screenDpiWidth) {
                screenWidth = tmpWidth;
                isCreateNewLine = true;
            }
            if (isCreateNewLine) {
                /*** 创建行 */
                llRow = new LinearLayout(mContext);
                llRow.setGravity(Gravity.LEFT | Gravity.CENTER);
                llRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        ScreenSize.dipToPx(mContext, 37));
                params.setMargins(0, _padding, 0, 0);
                llRow.setLayoutParams(params);
                llParent.addView(llRow);
                isCreateNewLine = false;
            }
            // 添加数据
            TextView tvItem = new TextView(mContext);
            tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSize.dipToPx(mContext, 37)));
            //設定值
            tvItem.setText(strItemName);
            // The tag is the option map itself, so the later writes of select and type go into
            // that same map object, and submit reads them from there.
            tvItem.setTag(mapInfo);
            tvItem.setPadding(_padding, _padding, _padding, _padding);
            tvItem.setTextSize(13);
            tvItem.setSingleLine(true);
            // 设置居中
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setTextColor(getResources().getColor(R.color.item_name_color));

            //取得各別item名稱
            String keyName = strKey + strItemName;
            // The stored flag for group plus name sets the starting look, so freshly built tags
            // show the last persisted state.
            String strValue = mSharePre.getString(keyName);
            //shareperences 狀態
            mapInfo.put("select", strValue);
            //目前type 先放入map
            mapInfo.put("type", strKey);
            /* *****如果是選中狀態則改變選中顏色*****/
            if (strValue.equals("1")) {
                //背景
                tvItem.setBackgroundResource(R.drawable.bg_conner_ff7f00);
                //文字
                tvItem.setTextColor(mActivity.getResources().getColor(R.color.base_color));
            } else {
                //背景
                tvItem.setBackgroundResource(R.drawable.list_search_more_default);
                //文字
                tvItem.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
            }
            /**
             * linearlayout --addView--  選項 item
             * linearlayout --addView--  textview 間隔
             * */
            if (llRow != null) {
                llRow.addView(tvItem);
                // A transparent spacer 6dp wide follows each tag; it is the same 6dp counted in
                // the width estimate above.
                TextView tvGap = new TextView(mContext);
                tvGap.setBackgroundColor(Color.TRANSPARENT);
                tvGap.setLayoutParams(new ViewGroup.LayoutParams(ScreenSize.dipToPx(mContext, 6), 10));
                llRow.addView(tvGap);
            }
            tvItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    Map mapTag = (Map) tv.getTag();
                    if (mapTag != null) {
                        String type = "";
                        if (mapTag.containsKey("type")) {
                            type = (String) mapTag.get("type");
                        }
                        // select is read before any reset in this handler. A tag that was selected
                        // therefore ends deselected even after its group is cleared.
                        String select = "0";
                        if (mapTag.containsKey("select")) {
                            select = (String) mapTag.get("select");
                        }
                        // Every group except bank is a single choice: all its tags are cleared
                        // before the tapped one toggles. Tapping the selected identity tag leaves
                        // none chosen, and tapping another moves the choice.
                        if (!type.equals(KEY_TYPE_BANK)) {
                            List<TextView> listTv = null;
                            if (mapTvList.containsKey(type)) {
                                listTv = mapTvList.get(type);
                            }
                            //將全部type底下的 去除已點擊狀態
                            tagRestoreDefault(listTv);
                        }
                        // 切換選取狀態
                        if (select.equals("1")) {
                            mapTag.put("select", "0");
                            tv.setTextColor(getResources().getColor(R.color.item_name_color));
                            tv.setBackgroundResource(R.drawable.list_search_more_default);
                        } else {
                            mapTag.put("select", "1");
                            tv.setTextColor(mActivity.getResources().getColor(R.color.base_color));
                            tv.setBackgroundResource(R.drawable.bg_conner_ff7f00);
                        }
                        // Padding is set again because a background change can replace the view's
                        // padding with the drawable's own.
                        tv.setPadding(_padding, _padding, _padding, _padding);
                        tv.setTag(mapTag);
                    }
                }
            });
            /* ***将该行所有的item添加到list集合中*** */
            listTextView.add(tvItem);
        }
        // This replaces any earlier list for the key, so building the same group twice leaves only
        // the newest tags reachable through mapTvList.
        mapTvList.put(strKey, listTextView);
        /* *****TextView底部的布局*****/
        View view = LayoutGap.getViewGapHieght(mActivity, ScreenSize.dipToPx(mActivity, 10));
        llParent.addView(view);

        // Only a group not marked as the last one gets a divider below its bottom gap.
        if (!endLine) {
            View viewLine = LayoutGap.getViewHorizontalLine(mActivity, Color.parseColor("#eaeaea"));
            llParent.addView(viewLine);
        }
    }

    /* *****取得各類型的選項資料*****/
    private List<Map<String, String>> getMoreData(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        // Each call builds new identity maps, so maps fetched by setFilterMore never touch the
        // ones tagged on views. An unknown type matches no case and returns an empty list.
        switch (type) {
            case KEY_TYPE_IDENTITY:
                for (int i = 0; i < IDENTITY_KEY_ARRAY.length; i++) {
                    Map<String, String> mapTmp = new HashMap<>();
                    mapTmp.put("name", IDENTITY_NAME_ARRAY[i]);
                    mapTmp.put("value", IDENTITY_KEY_ARRAY[i]);
                    list.add(mapTmp);
                }
                break;
            case KEY_TYPE_BANK:
                list = MortgageUtil.INSTANCE.getHotBankData(mContext);
                break;
        }
        return list;
    }

    /* *****清除数据*****/
    public void clearCache() {
        if (mSharePre == null) {
            return;
        }
        mSharePre.clear();
        // After the store is cleared, each key that getMoreParameter has recorded in the shared
        // FILTER_MORE_LIST is written back as "0", so it reads as unselected rather than absent.
        // Views are not repainted here.
        List<String> list = Constants.FilterConstants.FILTER_MORE_LIST;
        if (list != null && list.size() > 0) {
            for (int l = 0; l < list.size(); l++) {
                // 将之前存入的信息还原为默认值
                mSharePre.setString(list.get(l), "0");
            }
        }
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Marks the single option whose value equals strValuesMuti. For example, identity with "1"
     * stores identity軍公教人員 = "1", and other flags are left as stored before the group is
     * repainted. An empty value returns before any repaint.
     */
    public void setFilterMore(String strType, String strValuesMuti) {
        if (TextUtils.isEmpty(strValuesMuti)) {
            return;
        }
        List<Map<String, String>> listTmp = getMoreData(strType);
        if (listTmp != null && listTmp.size() > 0) {
            for (int i = 0; i < listTmp.size(); i++) {
                String value = listTmp.get(i).get("value");
                if (strValuesMuti.equals(value)) {
                    String keykeyName = listTmp.get(i).get("name");
                    //key名稱與狀態 存入sharedPences
                    mSharePre.setString(strType + keykeyName, "1");
                }
            }
        }
        simulationUserSelect(strType);
    }

    public void setFilterMoreMulti(String strType, String strValuesMuti) {
        if (TextUtils.isEmpty(strValuesMuti)) {
            return;
        }
        List<Map<String, String>> listTmp = getMoreData(strType);
        if (listTmp != null && listTmp.size() > 0) {
            for (int i = 0; i < listTmp.size(); i++) {
                String strValue = listTmp.get(i).get("value");

                // The comma-separated input is matched piece by piece against each option's value.
                // For example, identity with "3,4" marks both 特定企業員工 and 年滿60歲（含）者.
                String[] valueList = strValuesMuti.split(",");
                if (valueList.length > 0) {
                    for (int j = 0; j < valueList.length; j++) {
                        if (valueList[j].equals(strValue)) {
                            String keykeyName = listTmp.get(i).get("name");
                            //key名稱與狀態 存入sharedPences
                            mSharePre.setString(strType + keykeyName, "1");
                        }
                    }
                }
            }
        }
        simulationUserSelect(strType);
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void showMenu() {
        // Opening the menu repaints both groups from the store, which discards any taps that were
        // not submitted.
        simulationUserSelect(KEY_TYPE_IDENTITY);
        simulationUserSelect(KEY_TYPE_BANK);
    }

    public interface OnSelectListener {
        void getValue(String showText, boolean is_default, String identity, String bank);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /*****恢复默认*****/
    private void tagRestoreDefault(List<TextView> listTvitem) {
        if (listTvitem != null) {
            for (int i = 0; i < listTvitem.size(); i++) {
                TextView tv = listTvitem.get(i);
                if (tv != null) {
                    Map mapTag = (Map) tv.getTag();
                    mapTag.put("select", "0");
                    tv.setTag(mapTag);
                    tv.setTextColor(mContext.getResources().getColor(R.color.item_name_color));
                    tv.setBackgroundResource(R.drawable.list_search_more_default);
                }
            }
        }
    }

    private void simulationUserSelect(String strType) {
        for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
            List<TextView> listTvitem = entry.getValue();
            for (int i = 0; i < listTvitem.size(); i++) {
                TextView tv = listTvitem.get(i);
                if (tv != null) {
                    Map<String, String> mapTag = (Map) tv.getTag();

                    String keyType = mapTag.containsKey("type") ? mapTag.get("type") : "";
                    String keykeyName = mapTag.containsKey("name") ? mapTag.get("name") : "";
                    String keyName = keyType + keykeyName;

                    // The match is a substring test on group plus name, so any tag whose combined
                    // key contains strType is refreshed.
                    if (keyName.contains(strType)) {
                        //取得各別item 狀態
                        String strValue = mSharePre.getString(keyName);
                        mapTag.put("select", strValue);

                        tv.setTag(mapTag);
                        tv.setTextColor(mContext.getResources().getColor(strValue.equals("1") ? R.color.base_color : R.color.item_name_color));
                        tv.setBackgroundResource(strValue.equals("1") ? R.drawable.bg_conner_ff7f00 : R.drawable.list_search_more_default);
                        String strText = tv.getText().toString();
                        tv.setText(strText);
                    }
                }
            }
        }
    }

    private String getMoreParameter() {
        this.identity = "";
        this.bank = "";
        // Every tag is visited, selected or not, so the store ends up holding an explicit flag for
        // each option shown.
        for (Map.Entry<String, List<TextView>> entry : mapTvList.entrySet()) {
            List<TextView> listTvItem = entry.getValue();
            for (int i = 0; i < listTvItem.size(); i++) {
                TextView tv = listTvItem.get(i);
                if (tv != null) {
                    Map mapTag = (Map) tv.getTag();
                    if (mapTag != null) {
                        String type = "";
                        if (mapTag.containsKey("type")) {
                            type = (String) mapTag.get("type");
                        }
                        String select = "0";
                        if (mapTag.containsKey("select")) {
                            select = (String) mapTag.get("select");
                        }
                        String value = "0";
                        if (mapTag.containsKey("value")) {
                            value = (String) mapTag.get("value");
                        }
                        String name = "0";
                        if (mapTag.containsKey("name")) {
                            name = (String) mapTag.get("name");
                        }
                        String key = type + name;
                        //key就是搜尋條件名稱 ex:identity軍人 都存入shareperences
                        mSharePre.setString(key, select);
                        // FILTER_MORE_LIST is a shared static list that gains each new
                        // group-plus-name key once; clearCache later resets exactly these keys.
                        if (!Constants.FilterConstants.FILTER_MORE_LIST.contains(type + name)) {
                            Constants.FilterConstants.FILTER_MORE_LIST.add(type + name);
                        }
                        if (select.equals("1")) {
                            // A later selected identity tag would overwrite an earlier one, but
                            // the single-choice click handling keeps at most one selected.
                            if (entry.getKey().equals(KEY_TYPE_IDENTITY)) {
                                identity = value;
                            } else if (entry.getKey().equals(KEY_TYPE_BANK)) {
                                // Bank values are joined in display order. If the selected banks
                                // have values 12 and 34, bank becomes "12,34".
                                if (TextUtils.isEmpty(bank)) {
                                    bank = value;
                                } else {
                                    bank = bank + "," + value;
                                }
                            }
                        }
                    }
                }
            }
        }
        // is_default is true only when neither group has a selection, which the listener receives
        // as its flag.
        if (TextUtils.isEmpty(identity) && TextUtils.isEmpty(bank)) {
            is_default = true;
        } else {
            is_default = false;
        }
        // For identity "1" and bank "12,34" this yields "&identity=1&bank_id[]=12,34".
        return "&identity=" + identity + "&bank_id[]=" + bank;
    }
}
