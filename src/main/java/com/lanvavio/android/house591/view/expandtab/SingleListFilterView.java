/*
 * Shows a single-choice filter list whose rows come from maps with "name" and "value" keys, plus
 * an optional custom range entered in a bottom dialog. Tapping a row, restoring a saved choice by
 * name or value, or confirming a range updates the chosen state and reports through
 * OnSelectListener.getValue: with the row index for a row, 100 when a range button is tapped, and
 * 99 for a confirmed range. start_value and end_value hold the confirmed range, and picking a row
 * clears them, while confirming a range clears the row highlight with -1. The range buttons do
 * nothing until setSelfDialogShow has wired them.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;
import java.util.Map;

public class SingleListFilterView extends RelativeLayout implements ViewBaseAction {

    private Context mContext;
    /**
     * Rows shown in the list; each map is read by its "name" key for the label and its "value" key
     * for the reported value. It stays null when the view is built through the AttributeSet
     * constructors.
     */
    private List<Map<String, String>> mData;
    private OnSelectListener mOnSelectListener;
    /**
     * Label of the current choice, either a row name or a range text built in customDialog;
     * getShowText returns it.
     */
    private String showText = "";
    private ListView mListView;
    public TextAdapter adapter;
    /**
     * Chooses the first of the two highlight colors and makes the extra name labels visible in the
     * list and in the range dialog.
     */
    private boolean mIsNewhouse = false;
    private TextView mTv_price_name;
    public LinearLayout ll_self;
    public Button bt_start, bt_end, bt_self_sure;
    /**
     * Last confirmed custom range bounds as typed. Picking a row resets both to empty; they start
     * out null rather than empty.
     */
    public String start_value, end_value;

    public interface OnSelectListener {
        /**
         * position is a row index, 100 when a range button is tapped, or 99 for a confirmed custom
         * range whose values text is "start~end".
         */
        void getValue(String showText, int position, String values);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public SingleListFilterView(Context context, List<Map<String, String>> data, String showText) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        init(context);
    }
    public SingleListFilterView(Context context, List<Map<String, String>> data, String showText,boolean isNewhouse) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        // This must be set before init runs, because init reads it to pick the highlight color and
        // to show the price label.
        mIsNewhouse=isNewhouse;
        init(context);
    }

    public SingleListFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SingleListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view, looks up the child views and builds the adapter. mData
     * must already be set by the calling constructor.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.expand_single_list, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);
        mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
        ll_self = (LinearLayout) findViewById(R.id.ll_self);
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_end = (Button) findViewById(R.id.bt_end);
        bt_self_sure = (Button) findViewById(R.id.bt_self_sure);
        if(mIsNewhouse){
            mTv_price_name.setVisibility(View.VISIBLE);
        }
        adapter = new TextAdapter(context, mData,true,Color.parseColor(mIsNewhouse?"#2478d2":"#ff6600"), Color.parseColor("#333333"));
        // Marks the first row as chosen before the adapter is attached, so this needs no refresh.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Taps at positions past the end of mData are ignored.
                if (position < mData.size()) {
                    showText = mData.get(position).get("name");
                    // Picking a row drops any custom range, so the range buttons show empty text
                    // again.
                    start_value="";end_value="";
                    bt_start.setText(start_value);
                    bt_end.setText(end_value);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, position, mData.get(position).get("value"));
                    }
                }
            }
        });
    }
    /**
     * Keeps the existing adapter and its click listener and only swaps the rows it shows.
     */
    public void setListData(List<Map<String, String>> data) {
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike setListData, this builds a fresh adapter with row 0 chosen, attaches it and wires the
     * same row-tap handling, so any earlier selection is lost.
     */
    public void setListNewData(List<Map<String, String>> data) {
        if (adapter != null && data != null) {
            mData = data;
            adapter = new TextAdapter(mContext, mData,true, Color.parseColor(mIsNewhouse?"#2478d2":"#ff6600"), Color.parseColor("#333333"));
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            adapter.setSelectedPositionNoNotify(0);
            adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position < mData.size()) {
                        showText = mData.get(position).get("name");
                        start_value="";end_value="";
                        bt_start.setText(start_value);
                        bt_end.setText(end_value);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, position, mData.get(position).get("value"));
                        }
                    }
                }
            });
        }
    }
    /*Set缺省時選擇的方式*/
    public void setDefSortSelected() {
        // Highlights row 0 and scrolls the list back to its top.
        if (adapter != null) {
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }
    /*set历史记录设置选定*/
    public String setHistoryNameSelectedNoSelected(String name) {
        // Matches by label and returns the matched name. It returns "" when name is empty, when no
        // row matches or when adapter is null, and it never notifies the listener.
        if (TextUtils.isEmpty(name))
            return "";
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String tmpValue = mData.get(i).get("name");
                if (name.equals(tmpValue)) {
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        return tmpValue;
                    }
                }
            }
        }
        return "";
    }
    /*history value*/
    public String setHistoryValueNoSelected(String value) {
        // Matches by value and returns that row's name without notifying the listener. If adapter
        // were null, the loop would keep going and return the name of the last matching row.
        if (TextUtils.isEmpty(value))
            return "";
        String tmpName = "";
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String tmpValue = mData.get(i).get("value");
                if (value.equals(tmpValue)) {
                    tmpName = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        return tmpName;
                    }
                }
            }
        }
        return tmpName;
    }

    /*history*/
    public String setHistoryValueSelected(String value) {
        // Same lookup as setHistoryValueNoSelected, but it also reports the match with its row
        // index, as a row tap would, while leaving showText and the custom range untouched.
        // Example: value "a" on the third row gives getValue(name, 2, "a").
        if (TextUtils.isEmpty(value))
            return "";
        String tmpName = "";
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                String tmpValue = mData.get(i).get("value");
                if (value.equals(tmpValue)) {
                    tmpName = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(tmpName, i, value);
                        }
                        return tmpName;
                    }
                }
            }
        }
        return tmpName;
    }
    /**
     * Unlike the lookups above, this keeps scanning after a match, so every row with an equal
     * value is highlighted in turn and reported to the listener. It also clears the custom range
     * and its button texts.
     */
    public void setPriceSelected(String value) {
        if (TextUtil.isNotNull(value)) {
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String tmpValue = mData.get(i).get("value");
                    if (value.equals(tmpValue)) {
                        String tmpName = mData.get(i).get("name");
                        if (adapter != null) {
                            adapter.setSelectedPosition(i);
                        }
                        start_value = "";
                        end_value = "";
                        bt_start.setText("");
                        bt_end.setText("");
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(tmpName, i, tmpValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by ViewBaseAction; hiding needs no work here.
     */
    @Override
    public void hideMenu() {
    }

    public String getShowText() {
        return showText;
    }

    @Override
    public void showMenu() {

    }

    /**
     * Reveals the custom range controls and wires them. The listeners capture color, bg and txt
     * and pass them to every dialog they open.
     */
    public void setSelfDialogShow(int color, int bg, String txt) {
        ll_self.setVisibility(View.VISIBLE);
        bt_start.setTextColor(color);
        bt_end.setTextColor(color);
        bt_self_sure.setBackgroundResource(bg);
        bt_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports position 100 with an empty value before the dialog opens, so the
                // listener hears about the tap even when the dialog is later closed without
                // confirming.
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(color,bg,txt);
            }
        });
        bt_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(color,bg,txt);
            }
        });
        bt_self_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the case where both bounds are empty is rejected here. An open-ended range
                // saved by customDialog is sent again as "start~".
                if (TextUtils.isEmpty(start_value) && TextUtils.isEmpty(end_value)) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                } else {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, 99, start_value + "~" + end_value);
                    }
                }
            }
        });
    }

    /**
     * Builds a new bottom dialog on each call, prefilled with the last confirmed range. On
     * confirm, an empty start becomes "0" and an empty end makes an open range; otherwise both
     * texts must parse as floats and start must not be above end. Example: "" and "300" give
     * showText "0-300"+txt and value "0~300", while "500" and "" give "500"+txt plus a fixed
     * suffix and value "500~".
     */
    private void customDialog(final int color, final int bg, final String txt) {
        Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_custom_price);
        final EditText et_start = (EditText) dialog.findViewById(R.id.et_price_start);
        final EditText et_end = (EditText) dialog.findViewById(R.id.et_price_end);
        TextView textname = (TextView) dialog.findViewById(R.id.tv_price_textname);
        Button bt_sure = (Button) dialog.findViewById(R.id.bt_price_filter);
        if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
            et_start.setText(start_value);
            et_end.setText(end_value);
            // Puts the cursor after the prefilled start text.
            et_start.setSelection(start_value.length());
        }
        et_start.setTextColor(color);
        et_end.setTextColor(color);
        bt_sure.setBackgroundResource(bg);
        if(mIsNewhouse){
            textname.setVisibility(View.VISIBLE);
        }
        bt_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String start_str = et_start.getText().toString().trim();
                String end_str = et_end.getText().toString().trim();
                // When both fields are empty, control skips to the toast at the end and the dialog
                // stays open.
                if (!TextUtils.isEmpty(end_str) || !TextUtils.isEmpty(start_str)) {
                    if (TextUtils.isEmpty(start_str)) {
                        start_str = "0";
                    } else {
                        if (TextUtils.isEmpty(end_str)) {
                            end_str = "";
                        }
                    }
                    // Open-ended range: the end is stored as empty text, so the reported value
                    // ends in "~".
                    if (TextUtils.isEmpty(end_str)) {
                        showText = start_str + txt + "以上";
                        start_value = start_str;
                        end_value = end_str;
                        bt_start.setText(start_value);
                        bt_end.setText(end_value);
                        // A custom range is not one of the list rows. Setting -1 clears the
                        // highlighted row and refreshes the list.
                        adapter.setSelectedPosition(-1);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, 99, start_str + "~" + end_str);
                        }
                        dialog.dismiss();
                    } else {
                        // Text that is not a number, such as ".", shows a toast and keeps the
                        // dialog open. An empty start has
                        // already become "0" here. Equal bounds pass the check, so "5" to "5" is a
                        // valid range.
                        float min;
                        float max;
                        try {
                            min = Float.parseFloat(start_str);
                            max = Float.parseFloat(end_str);
                        } catch (NumberFormatException e) {
                            ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                            return;
                        }
                        // Example: "300" to "100" fails this check, which shows a toast and keeps
                        // the dialog open for editing.
                        if (min <= max) {
                            showText = start_str + "-" + end_str + txt;
                            start_value = start_str;
                            end_value = end_str;
                            bt_start.setText(start_value);
                            bt_end.setText(end_value);
                            adapter.setSelectedPosition(-1);
                            if (mOnSelectListener != null) {
                                mOnSelectListener.getValue(showText, 99, start_str + "~" + end_str);
                            }
                            dialog.dismiss();
                        } else {
                            ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大");
                        }
                    }
                } else {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                }
            }
        });
        Window window = dialog.getWindow();
        // The window is full width and 53 dp tall, and the gravity set below anchors it to the
        // bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 53));
        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.gravity = Gravity.BOTTOM;
        window_params.windowAnimations = R.style.dialog_animation;
        // Asks for the soft keyboard on the start field once the dialog is visible.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_start, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

}
