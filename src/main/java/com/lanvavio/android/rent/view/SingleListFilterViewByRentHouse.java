/*
 * Implements a price filter panel that shows a list of preset options next to a custom min/max
 * range row. The presets come from maps that hold a "name" for display and a "value" for
 * filtering. Choosing a preset, entering a range in a bottom-sheet dialog, confirming the range
 * row or restoring a history value each report through OnSelectListener.getValue(showText,
 * position, value). The position is the list index for presets, 99 for a custom range and 100 for
 * a tap on a range field just before the dialog opens. The range lives both in
 * start_value/end_value and in the tv_start/tv_end text, and choosing a preset clears both. The
 * range row only responds once setSelfDialogShow has wired its click handlers.
 */
package com.lanvavio.android.rent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;
import java.util.Map;

/**
 * ViewBaseAction is implemented with empty showMenu/hideMenu, so the panel keeps no open or closed
 * state of its own.
 */
public class SingleListFilterViewByRentHouse extends RelativeLayout implements ViewBaseAction {
    private Context mContext;
    private LinearLayout ll_self;

    public TextView tv_self_sure;
    public TextView tv_start;
    public TextView tv_end;
    private TextView mTv_price_name;
    public String start_value;
    public String end_value;

    /**
     * The two XML constructors leave this null, so item lookups only work after setListData or a
     * data constructor supplies a list.
     */
    private List<Map<String, String>> mData;
    private OnSelectListener mOnSelectListener;
    public TextAdapter adapter;
    private ListView mListView;
    /**
     * Holds the text last reported to the listener, starting with the constructor's value;
     * getShowText returns it so the owner can label the tab.
     */
    private String showText = "";
    /**
     * Read by init, so the constructors assign it before calling init; when set, it switches the
     * highlight to blue and shows the extra dialog label.
     */
    private  boolean mIsNewhouse =false;
    /**
     * Chooses the unit label in init: 元 when true, 萬 when false.
     */
    private  boolean mIsRent =true;

    public interface OnSelectListener {
        void getValue(String showText, int position, String value);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public String getShowText() {
        return showText;
    }

    public SingleListFilterViewByRentHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleListFilterViewByRentHouse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Fields are assigned before init because init reads mData, mIsNewhouse and mIsRent while
     * building the adapter and labels.
     */
    public SingleListFilterViewByRentHouse(Context context, List<Map<String, String>> data, String showText) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        init(context);
    }

    public SingleListFilterViewByRentHouse(Context context, List<Map<String, String>> data, String showText,boolean mIsNewhouse) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        this.mIsNewhouse =mIsNewhouse;
        init(context);
    }

    public SingleListFilterViewByRentHouse(Context context, List<Map<String, String>> data, String showText,boolean mIsNewhouse,boolean mIsRent) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        this.mIsNewhouse =mIsNewhouse;
        this.mIsRent =mIsRent;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.expand_single_list_by_business_rent_house, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
        tv_self_sure = (TextView) findViewById(R.id.tv_self_sure);
        ll_self = (LinearLayout) findViewById(R.id.ll_self);
        // Without braces each branch is a single setText, and only the unit label depends on
        // mIsRent.
        if (mIsRent)
            mTv_price_name.setText("元");
        else
            mTv_price_name.setText("萬");
        // The selected row uses the blue or orange accent and other rows use #333333.
        adapter = new TextAdapter(context, mData, true, mIsNewhouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        // Row 0 is marked without a notify because the adapter is not attached yet; setAdapter
        // draws it as selected.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks at positions beyond the current data are ignored, so only real presets
                // are reported.
                if (position < mData.size()) {
                    showText = mData.get(position).get("name");
                    // Picking a preset drops any custom range from both the fields and the range
                    // row, so a later confirm does not resend a stale range.
                    start_value = "";
                    end_value = "";
                    tv_start.setText("");
                    tv_end.setText(end_value);
                    if (null != mOnSelectListener)
                        mOnSelectListener.getValue(showText, position, mData.get(position).get("value"));

                }
            }
        });
    }

    /**
     * Opens a bottom sheet for a custom range, prefilled with the current bounds. A valid entry
     * updates showText, the fields and the range row, clears the list highlight, reports position
     * 99 with "start~end" and dismisses the dialog. An invalid entry shows a toast and leaves the
     * dialog open.
     */
    private void customDialog(final int tabColor, final int tabBgColor,final  String unit) {
        final Dialog dias = new Dialog(mContext, R.style.ActionSheet);//指定dialog的风格，要指定
        dias.setContentView(R.layout.dialog_custom_price);//设置你的这个dialog的样式
        final EditText startEdit = (EditText) dias.findViewById(R.id.et_price_start);
        final EditText endEdit = (EditText) dias.findViewById(R.id.et_price_end);
        TextView tvPriceTextName = (TextView) dias.findViewById(R.id.tv_price_textname);
        Button filterButton = (Button) dias.findViewById(R.id.bt_price_filter);
        // The stored range is restored if either bound is present, with the cursor placed after
        // the start text.
        if (!TextUtils.isEmpty(start_value)||!TextUtils.isEmpty(end_value)) {
            startEdit.setText(start_value);
            endEdit.setText(end_value);
            startEdit.setSelection(start_value.length());
        }
        startEdit.setTextColor(tabColor);
        endEdit.setTextColor(tabColor);
        filterButton.setBackgroundResource(tabBgColor);
        if (mIsNewhouse) tvPriceTextName.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = startEdit.getText().toString().trim();
                String end = endEdit.getText().toString().trim();
                // A typed 元 is removed so that input like "500元" still parses as a number.
                if (start.contains("元"))
                    start = start.replace("元", "");
                if (end.contains("元"))
                    end = end.replace("元", "");
                // An empty upper bound is rejected first; an empty lower bound is allowed and
                // becomes 0 below.
                if (end.equals("")) {
                    ToastUtil.showBaseToast(mContext, "自定義金額不能為空");
                    return;
                }

                if (TextUtils.isEmpty(end) && TextUtils.isEmpty(start)) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                    return;
                }

                // For example, a start of "" and an end of "3000" with unit 元 gives showText
                // "0-3000元" and the value "0~3000".
                if (TextUtils.isEmpty(start)) {
                    start = "0";
                }
                // The parsed numbers are thrown away; parsing only checks that both strings are
                // numbers, so input like "1.2.3" gets the toast.
                try {
                    Float.parseFloat(start);
                    Float.parseFloat(end);
                } catch (NumberFormatException e) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                    return;
                }
                if (TextUtils.isEmpty(end)) {
                    showText = start + unit+"以上";
                    //不传end值
                    start_value = start;
                    end_value = end;

                    SingleListFilterViewByRentHouse.this.tv_start.setText(start_value);
                    SingleListFilterViewByRentHouse.this.tv_end.setText(end_value);
                    // -1 clears the list highlight and refreshes the list, since the custom range
                    // now replaces any preset.
                    SingleListFilterViewByRentHouse.this.adapter.setSelectedPosition(-1);
                    if(null!=mOnSelectListener)
                        mOnSelectListener.getValue(showText, 99,start + "~"+end);
                    dias.dismiss();
                } else if (Float.parseFloat(start) <= Float.parseFloat(end)) {
                    showText = start + "-" + end + unit;
                    start_value = start;
                    end_value = end;

                    SingleListFilterViewByRentHouse.this.tv_start.setText(start_value);
                    SingleListFilterViewByRentHouse.this.tv_end.setText(end_value);
                    SingleListFilterViewByRentHouse.this.adapter.setSelectedPosition(-1);
                    if(null!=mOnSelectListener)
                        mOnSelectListener.getValue(showText, 99,start + "~"+end);
                    dias.dismiss();
                } else {
                    ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大");
                    return;
                }

            }
        });

        Window dialogWindow = dias.getWindow();

        // The sheet spans the full width at a fixed height of 53dp.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 53)); //宽度铺满
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window is pinned to the bottom of the screen and uses the shared dialog animation.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        // The keyboard is requested in onShow, once the dialog window is visible, so it opens on
        // the start field.
        dias.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(startEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dias.show();
    }

    @Override
    public void showMenu() {
    }

    @Override
    public void hideMenu() {

    }

    /**
     * 初始化为默认选项
     */
    public void setDefSortSelected() {
        // Highlights the first preset and scrolls to it, but does not notify the listener or clear
        // the range text.
        if (adapter != null) {
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }
    /**
     * 取消列表选中，改为其他选项
     */
    public void setDefSortSelectedOther() {
        if (adapter != null) {
            // Setting -1 leaves no preset highlighted, for use when a value outside the list is
            // active.
            adapter.setSelectedPosition(-1);
            mListView.setSelection(-1);
        }
    }

    /**
     * 设置历史选中的值
     */
    public String setHistoryValueSelected(String value) {
        // Returns the matching name, or "" when the value is empty or nothing matches.
        String text = "";
        if (TextUtils.isEmpty(value)) {
            return text;
        }
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {

                // The match is on the item's "name", not its "value"; only the first match is
                // used, and the listener fires only when the adapter exists.
                if (value.equals(mData.get(i).get("name"))) {
                    text = mData.get(i).get("name");

                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (null != mOnSelectListener) {
                            mOnSelectListener.getValue(text, i, mData.get(i).get("value"));
                        }
                    }
                    break;
                }
            }
        }
        return text;
    }

    /**
     * 设置列表选项之外的历史值
     *
     * @param text  显示的文字
     * @param value 对应的值
     */
    public void setHistoryValueSelectedOther(String text, String value) {
        // Reports a value that is not in the list as position 99 without changing the highlight or
        // the range row; callers clear the highlight themselves through setDefSortSelectedOther.
        if (null != mOnSelectListener) {
            mOnSelectListener.getValue(text, 99, value);
        }
    }

    /**
     * 根据value选中对应的条目
     * <p/>
     * 该方法用于在外部 选中某个价格筛选条件
     *
     * @param value 要选中条目的值
     */
    public void setPriceSelected(String value) {
        // The match is on "value" with no break, so each matching item is selected and reported in
        // turn and the last one stays highlighted.
        if (TextUtil.isNotNull(value) && mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String itemVal = mData.get(i).get("value");
                if (value.equals(itemVal)) {
                    //找到符合条件的条目，将其选中，并改变外部列表显示的值，最后将其回传
                    String text = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                    }
                    // Only the range text is cleared here; start_value and end_value keep their
                    // earlier contents.
                    tv_start.setText("");
                    tv_end.setText("");
                    if (null != mOnSelectListener) {
                        mOnSelectListener.getValue(text, i, itemVal);
                    }
                }
            }
        }
    }

    public void setSelfVisibility(boolean status) {
        if (ll_self != null) {
            // ll_self is the custom range row; GONE also removes the space it takes up.
            ll_self.setVisibility(status ? View.VISIBLE : View.GONE);
        }
    }

    public void setMaxPrice(String maxPrice) {
        if (tv_end != null) {
            // Sets the upper-bound text that the confirm button reads later, for example when
            // restoring a saved range.
            tv_end.setText(maxPrice);
        }
    }

    public void setMixPrice(String minPrice) {
        if (tv_start != null) {
            // Sets the lower-bound text that the confirm button reads later.
            tv_start.setText(minPrice);
        }
    }

    public void setListData(List<Map<String, String>> data) {
        // Null data is ignored; otherwise the new list replaces the one used by item clicks and
        // lookups.
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * @param textColor    文字顏色
     * @param tabBgColor    按鈕背景資源
     * @param unit    价格单位
     */
    public  void setSelfDialogShow(final int textColor, final int tabBgColor, final String unit){
        // The text color and button background are styled here and passed on unchanged to each
        // dialog that is opened.
        tv_start.setTextColor(textColor);
        tv_end.setTextColor(textColor);
        tv_self_sure.setBackgroundResource(tabBgColor);
        tv_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is reported with position 100, the current showText and an empty value
                // before the dialog opens.
                if(null!=mOnSelectListener)
                    mOnSelectListener.getValue(showText, 100, "");
                customDialog(textColor,tabBgColor,unit);

            }
        });
        tv_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mOnSelectListener)
                    mOnSelectListener.getValue(showText, 100, "");
                customDialog(textColor,tabBgColor,unit);

            }
        });
        tv_self_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CheckDoubleClick counts as a fast double click are dropped, so the
                // range is reported only once.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // The bounds are read from the text views, so ranges set through the dialog or
                // through setMaxPrice/setMixPrice are both used.
                start_value = SingleListFilterViewByRentHouse.this.tv_start.getText().toString();
                end_value = SingleListFilterViewByRentHouse.this.tv_end.getText().toString();
                // One bound may be empty; for example, a start of "1000" with an empty end reports
                // "1000-" and "1000~".
                if(TextUtils.isEmpty(start_value)&&TextUtils.isEmpty(end_value)){
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                    return;
                }
                if(null!=mOnSelectListener){
                    // showText only changes when a listener is set, so without one it keeps its
                    // previous text.
                    showText =start_value+"-"+end_value;
                    mOnSelectListener.getValue(showText,99,start_value+"~"+end_value);

                }
            }
        });
    }

}
