package com.lanvavio.android.house591.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 舊版列表頁篩選列下拉的選項彈窗，兩種用法：
 * <ul>
 * <li>社區物件列表（CommunityTypeHouseActivity）：以篩選配置 XML 建立（每個 &lt;filter key="…"&gt; 下的
 * &lt;title value="…"&gt;名稱&lt;/title&gt; 是一個選項），show(anchor, tag, position) 顯示該 tag 的選項並勾選
 * position；點選後回調 OnFilterItemClickListener.onFilterItemClick(position)，getData()/getTag() 取所選。</li>
 * <li>租售列表（HouseListNewActivity）：setup(type, anchor, …) 後 show()；"region" 兩欄選縣市與鄉鎮，
 * "type"、"price" 選類型、租金/售價，"more" 左欄選其他條件、右欄選值。選好的值經 HouseHelper 存為該頻道的
 * 條件，篩選列文字換成所選名稱，再回調 OnPopupEventListener.onFilterChanged()；彈窗關閉時回調 onPopupHide()。</li>
 * </ul>
 */
public class FilterPopup extends PopupWindow {

    public interface OnFilterItemClickListener {
        void onFilterItemClick(int position);
    }

    public interface OnPopupEventListener {
        void onPopupHide();

        void onFilterChanged();
    }

    private static final String DEFAULT_VALUE = "0";
    private static final String DEFAULT_NAME = "不限";

    private final Context mContext;
    private final LinearLayout mLayout;
    private final ListView mFirstList;
    private final ListView mSecondList;

    // 用法一
    private final Map<String, ArrayList<Map<String, String>>> mFilterData = new LinkedHashMap<String, ArrayList<Map<String, String>>>();
    private OnFilterItemClickListener mItemClickListener;
    private String mTag = "";

    // 用法二
    private OnPopupEventListener mEventListener;
    private View mAnchor;
    private TextView mLabel;
    private ImageView mIcon;
    private String mChannelId = "1";
    private List<FirstEntity> mRegions;

    public FilterPopup(Context context) {
        super(context);
        mContext = context;
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setBackgroundColor(Color.WHITE);
        mFirstList = new ListView(context);
        mSecondList = new ListView(context);
        mLayout.addView(mFirstList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLayout.addView(mSecondList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setContentView(mLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                context.getResources().getDisplayMetrics()));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIcon != null) {
                    mIcon.setRotation(0);
                }
                if (mEventListener != null) {
                    mEventListener.onPopupHide();
                }
            }
        });
    }

    /**
     * 用法一：filterXml 是篩選配置的內容，listener 收點選的序號。
     */
    public FilterPopup(Context context, String filterXml, OnFilterItemClickListener listener) {
        this(context);
        this.mItemClickListener = listener;
        parseFilters(filterXml);
    }

    private void parseFilters(String filterXml) {
        if (TextUtils.isEmpty(filterXml)) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(filterXml));
            ArrayList<Map<String, String>> current = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("filter".equals(parser.getName())) {
                        String key = parser.getAttributeValue(null, "key");
                        current = new ArrayList<Map<String, String>>();
                        mFilterData.put(key == null ? "" : key, current);
                    } else if ("title".equals(parser.getName()) && current != null) {
                        Map<String, String> item = new HashMap<String, String>();
                        String value = parser.getAttributeValue(null, "value");
                        item.put("value", value == null ? "" : value);
                        item.put("name", parser.nextText());
                        current.add(item);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // 配置讀不了時沒有選項
        }
    }

    /** 目前顯示的 tag 的選項（每項 "name"、"value"） */
    public ArrayList<Map<String, String>> getData() {
        return mFilterData.get(mTag);
    }

    /** 目前顯示的 tag */
    public String getTag() {
        return mTag;
    }

    /**
     * 在 anchor 下方顯示 tag 的選項，勾選 position（-1 不勾）。
     */
    public void show(View anchor, String tag, int position) {
        mTag = tag == null ? "" : tag;
        List<String> names = new ArrayList<String>();
        ArrayList<Map<String, String>> data = getData();
        if (data != null) {
            for (Map<String, String> item : data) {
                names.add(item.get("name"));
            }
        }
        mSecondList.setVisibility(View.GONE);
        mFirstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFirstList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
        if (position >= 0 && position < names.size()) {
            mFirstList.setItemChecked(position, true);
        }
        mFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onFilterItemClick(pos);
                }
            }
        });
        if (!isFinishing()) {
            showAsDropDown(anchor);
        }
    }

    public void setOnPopupEventListener(OnPopupEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * 用法二：準備 type（"region"、"type"、"price"、"more"）的選項，稍後 show() 在 anchor 下方顯示。
     * label/icon 是篩選列上該項的文字與箭頭；channelId 是頻道（1 租屋、2 中古屋 …）。
     */
    public void setup(String type, View anchor, boolean subwayMode, boolean fromSearch, String channelId,
                      TextView label, ImageView icon, String listType, boolean recommendMode,
                      boolean isCommon, boolean skipRegionLabel) {
        this.mAnchor = anchor;
        this.mLabel = skipRegionLabel && "region".equals(type) ? null : label;
        this.mIcon = icon;
        this.mChannelId = TextUtils.isEmpty(channelId) ? ("sale".equals(listType) ? "2" : "1") : channelId;
        if ("region".equals(type)) {
            bindRegions();
        } else if ("type".equals(type)) {
            bindKey("kind", mFirstList);
            mSecondList.setVisibility(View.GONE);
        } else if ("price".equals(type)) {
            bindKey("price", mFirstList);
            mSecondList.setVisibility(View.GONE);
        } else {
            bindMore();
        }
    }

    /** 用法二：在 setup 的 anchor 下方顯示 */
    public void show() {
        if (mAnchor == null || isFinishing()) {
            return;
        }
        if (mIcon != null) {
            mIcon.setRotation(180);
        }
        showAsDropDown(mAnchor);
    }

    private boolean isFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    private HouseHelper helper() {
        HouseHelper helper = new HouseHelper(mContext);
        helper.setChannelId(mChannelId);
        return helper;
    }

    private void bindRegions() {
        if (mRegions == null) {
            mRegions = new CityXmlPraser().parserLocation(mContext);
        }
        List<String> names = new ArrayList<String>();
        for (FirstEntity region : mRegions) {
            names.add(region.getName());
        }
        mFirstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFirstList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
        String regionId = helper().getChannelIdFilter(mChannelId, "region_id");
        for (int i = 0; i < mRegions.size(); i++) {
            if (mRegions.get(i).getValue().equals(regionId)) {
                mFirstList.setItemChecked(i, true);
                showSections(mRegions.get(i));
            }
        }
        mFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FirstEntity region = mRegions.get(position);
                if (region.getSecondEntityList() == null || region.getSecondEntityList().isEmpty()) {
                    HouseHelper helper = helper();
                    helper.setFilter("region_id", region.getValue(), region.getName());
                    helper.setFilter("section_id", DEFAULT_VALUE, DEFAULT_NAME);
                    selected(region.getName());
                } else {
                    showSections(region);
                }
            }
        });
    }

    private void showSections(final FirstEntity region) {
        final List<SecondEntity> sections = region.getSecondEntityList();
        if (sections == null || sections.isEmpty()) {
            mSecondList.setVisibility(View.GONE);
            return;
        }
        mSecondList.setVisibility(View.VISIBLE);
        List<String> names = new ArrayList<String>();
        for (SecondEntity section : sections) {
            names.add(section.getName());
        }
        mSecondList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSecondList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
        mSecondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SecondEntity section = sections.get(position);
                HouseHelper helper = helper();
                helper.setFilter("region_id", region.getValue(), region.getName());
                helper.setFilter("section_id", section.getValue(), section.getName());
                selected(DEFAULT_VALUE.equals(section.getValue()) ? region.getName() : section.getName());
            }
        });
    }

    /**
     * 條件 key 的選項（值 → 名稱，按配置的順序），「不限」在最前。
     */
    private List<String[]> optionsOf(String key) {
        HouseHelper helper = helper();
        Map<String, String> values = helper.buildHouseFilterData(mChannelId).get(key);
        Map<String, String> order = helper.getHouseOrderData(mChannelId).get(key);
        List<String[]> options = new ArrayList<String[]>();
        options.add(new String[]{DEFAULT_VALUE, DEFAULT_NAME});
        if (values == null) {
            return options;
        }
        List<String> orderedValues = new ArrayList<String>();
        if (order != null) {
            TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
            for (Map.Entry<String, String> entry : order.entrySet()) {
                try {
                    sorted.put(Integer.parseInt(entry.getKey()), entry.getValue());
                } catch (NumberFormatException ignored) {
                }
            }
            orderedValues.addAll(sorted.values());
        }
        for (String value : values.keySet()) {
            if (!orderedValues.contains(value)) {
                orderedValues.add(value);
            }
        }
        for (String value : orderedValues) {
            if (!DEFAULT_VALUE.equals(value) && values.containsKey(value)) {
                options.add(new String[]{value, values.get(value)});
            }
        }
        return options;
    }

    private void bindKey(final String key, ListView listView) {
        final List<String[]> options = optionsOf(key);
        List<String> names = new ArrayList<String>();
        String current = helper().getChannelIdFilter(mChannelId, key);
        int checked = 0;
        for (int i = 0; i < options.size(); i++) {
            names.add(options.get(i)[1]);
            if (options.get(i)[0].equals(current)) {
                checked = i;
            }
        }
        listView.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] option = options.get(position);
                helper().setFilter(key, option[0], option[1]);
                selected(option[1]);
            }
        });
    }

    /**
     * 「更多」：地區、類型、價格以外的條件，左欄選條件、右欄選值。
     */
    private void bindMore() {
        final List<String> keys = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        String[] filterKeys = "2".equals(mChannelId) ? Constants.SALE_FILTER_KEY_ARRAY_NEW : Constants.RENT_FILTER_KEY_ARRAY_NEW;
        String[] filterNames = "2".equals(mChannelId) ? Constants.SALE_FILTER_NAME_ARRAY_NEW : Constants.RENT_FILTER_NAME_ARRAY_NEW;
        for (int i = 0; i < filterKeys.length; i++) {
            String key = filterKeys[i];
            if ("region_id".equals(key) || "kind".equals(key) || "price".equals(key)) {
                continue;
            }
            keys.add(key);
            names.add(i < filterNames.length ? filterNames[i] : key);
        }
        mFirstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFirstList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names));
        mSecondList.setVisibility(View.GONE);
        mFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bindKey(keys.get(position), mSecondList);
            }
        });
    }

    private void selected(String name) {
        if (mLabel != null) {
            mLabel.setText(name);
        }
        dismiss();
        if (mEventListener != null) {
            mEventListener.onFilterChanged();
        }
    }
}
