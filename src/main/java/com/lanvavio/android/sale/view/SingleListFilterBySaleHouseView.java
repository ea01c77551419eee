/*
 * Shows a single-choice dropdown list of filter options, each a map with "name" and "value" keys,
 * plus an optional custom range row whose two buttons open a bottom input dialog. Both tapping a
 * list row and confirming a range update showText and report to one OnSelectListener as (text,
 * position, value). The list selection and the custom range clear each other: picking a row clears
 * start_value and end_value, and a valid range sets the adapter selection to -1. The setters below
 * restore a selection by name or by value, or reset it to the first row.
 */
package com.lanvavio.android.sale.view;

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
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;
import java.util.Map;

/**
 * Description:筛选栏 - 售屋版 - 下拉菜单单选列表 View
 */
public class SingleListFilterBySaleHouseView extends RelativeLayout implements ViewBaseAction {
    
    /**
     *  下拉列表数据
     */
    private List<Map<String, String>> mData;
    /**
     * Created once in init and shared by all selection methods below; those guard against null
     * only because the field is public.
     */
    public TextAdapter adapter;
    private ListView mListView;
    private TextView mTv_price_name;
    private Context mContext;
    /**
     * Text for the current choice: a row's "name" or a formatted custom range, returned by
     * getShowText.
     */
    private String showText = "";
    /**
     * Only set by the four-argument constructor before init runs, so it picks the highlight colour
     * and whether the price labels are shown.
     */
    private boolean mIsNewhouse = false;
    public Button bt_start, bt_end, bt_self_sure;
    public LinearLayout ll_self;
    /**
     * Custom range bounds as typed, kept so the dialog can reopen pre-filled; both are cleared
     * whenever a list row is chosen.
     */
    public String start_value, end_value;
    


    /**
     * Inflates and wires the view at once, so data must be supplied here; the list highlights row
     * 0 without a callback.
     */
    public SingleListFilterBySaleHouseView(Context context, List<Map<String, String>> data, String showText) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        init(context);
    }

    /**
     * Same as the three-argument constructor, but isNewhouse is stored first so init can read it.
     */
    public SingleListFilterBySaleHouseView(Context context, List<Map<String, String>> data, String showText, boolean isNewhouse) {
        super(context);
        this.showText = showText;
        mContext = context;
        mData = data;
        mIsNewhouse = isNewhouse;
        init(context);
    }

    /**
     * XML constructors leave mData and showText unset; list data can later be given via
     * setListData.
     */
    public SingleListFilterBySaleHouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleListFilterBySaleHouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_single_list_by_salehouse, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);
        mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
        ll_self = (LinearLayout) findViewById(R.id.ll_self);
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_end = (Button) findViewById(R.id.bt_end);
        bt_self_sure = (Button) findViewById(R.id.bt_self_sure);
        // The price name label stays hidden unless the flag was set.
        if (mIsNewhouse) {
            mTv_price_name.setVisibility(View.VISIBLE);
        }

        // Selected rows use a blue or an orange colour depending on the flag; other rows use dark
        // grey.
        adapter = new TextAdapter(context, mData, true, mIsNewhouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        // Marks row 0 as selected without a data-change notification, as the adapter is not yet
        // attached.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        // 下拉选项点击时改变
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Guards against positions beyond the current data, such as after setListData gave
                // a shorter list.
                if (pos < mData.size()) {
                    showText = mData.get(pos).get("name");
                    // Choosing a row drops any custom range, so the range buttons show empty
                    // again.
                    start_value = "";
                    end_value = "";
                    bt_start.setText("");
                    bt_end.setText(end_value);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, pos, mData.get(pos).get("value"));
                    }
                }
            }
        });
    }


    /**
     * 获取显示的文字
     */
    public String getShowText() {
        return showText;
    }


    /**
     * Single listener; setting it again replaces the previous one, and null silences all
     * callbacks.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * Position is the row index for list picks, 99 for a confirmed custom range and 100 when a
         * range button is tapped; value is the row's "value" or "start~end".
         */
        void getValue(String showText, int position, String value);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * 更新下拉列表数据
     */
    public void setListData(List<Map<String, String>> mData) {
        // Null input is ignored, so the old list stays; the selected position is not reset.
        if (adapter != null && mData != null) {
            this.mData = mData;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reveals the custom range row and styles it; colour, background and unit are captured for
     * every dialog opened from it.
     */
    public void setSelfDialogShow(final int colorInt, final int drawableId, final String unit) {
        ll_self.setVisibility(View.VISIBLE);
        bt_start.setTextColor(colorInt);
        bt_end.setTextColor(colorInt);
        bt_self_sure.setBackgroundResource(drawableId);
        bt_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    // Each range button first notifies with position 100 and the current showText,
                    // then opens the input dialog.
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(colorInt, drawableId, unit);
            }
        });
        bt_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(colorInt, drawableId, unit);
            }
        });
        bt_self_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only both bounds empty is rejected; with values from the dialog, start_value is
                // never empty, so "5" and "" sends "5~".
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

    private void customDialog(final int colorInt, final int drawableId, final String unit) {
        // A new dialog is built on every tap; the current bounds are copied in and the cursor is
        // placed after the start text.
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_custom_price);
        final EditText et_price_start = (EditText) dialog.findViewById(R.id.et_price_start);
        final EditText et_price_end = (EditText) dialog.findViewById(R.id.et_price_end);
        TextView tv_price_textname = (TextView) dialog.findViewById(R.id.tv_price_textname);
        Button bt_price_filter = (Button) dialog.findViewById(R.id.bt_price_filter);
        if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
            et_price_start.setText(start_value);
            et_price_end.setText(end_value);
            et_price_start.setSelection(start_value.length());
        }
        et_price_start.setTextColor(colorInt);
        et_price_end.setTextColor(colorInt);
        bt_price_filter.setBackgroundResource(drawableId);
        if (mIsNewhouse) {
            tv_price_textname.setVisibility(VISIBLE);
        }
        bt_price_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = et_price_start.getText().toString().trim();
                String end = et_price_end.getText().toString().trim();
                // At least one bound is needed. An empty start becomes "0", so start "" and end
                // "20" with unit "萬" gives showText "0-20萬" and value "0~20".
                if (!TextUtils.isEmpty(end) || !TextUtils.isEmpty(start)) {
                    if (TextUtils.isEmpty(start)) {
                        start = "0";
                    } else if (TextUtils.isEmpty(end)) {
                        end = "";
                    }
                    // An open upper bound skips number parsing: start "5" gives showText "5萬以上"
                    // with unit "萬" and value "5~", and the dialog closes.
                    if (TextUtils.isEmpty(end)) {
                        showText = start + unit + "以上";
                        start_value = start;
                        end_value = end;
                        bt_start.setText(start_value);
                        bt_end.setText(end_value);
                        // Clears the row highlight without notifying, since a custom range is now
                        // active.
                        adapter.setSelectedPositionNoNotify(-1);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, 99, start + "~" + end);
                        }
                        dialog.dismiss();
                    } else {
                        // Only reached with both bounds non-empty; an input like "." or a lone "-"
                        // shows a toast and keeps the dialog open. Equal bounds pass, so "10" and "10" gives
                        // showText "10-10" plus unit.
                        float min;
                        float max;
                        try {
                            min = Float.parseFloat(start);
                            max = Float.parseFloat(end);
                        } catch (NumberFormatException e) {
                            ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                            return;
                        }
                        // With start "5" and end "3" the check fails, a toast asks for ascending
                        // order and the dialog stays open with the input kept.
                        if (min <= max) {
                            showText = start + "-" + end + unit;
                            start_value = start;
                            end_value = end;
                            bt_start.setText(start_value);
                            bt_end.setText(end_value);
                            adapter.setSelectedPositionNoNotify(-1);
                            if (mOnSelectListener != null) {
                                mOnSelectListener.getValue(showText, 99, start + "~" + end);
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
        Window dialogWindow = dialog.getWindow();
        // A full-width strip 53dp tall, pinned to the bottom of the screen below.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 53));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs after the window appears, so the keyboard can open for the start field.
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_price_start, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

    /**
     * 设置默认值
     */
    public void setDefSortSelected() {
        if (adapter != null) {
            // Highlights row 0 and scrolls to it; no listener call and the custom range is left as
            // it is.
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }

    /**
     * 历史记录回显
     */
    public String setHistoryValueSelected(String priceValue) {
        // Empty or null input returns "" with no selection change or callback.
        if (TextUtils.isEmpty(priceValue)) {
            return "";
        }
        String currentSortText = "";
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                // Matches on the row's "name", not "value"; the callback gets priceValue, which
                // here equals that name, as its value.
                if (priceValue.equals(mData.get(i).get("name"))) {
                    currentSortText = mData.get(i).get("name");
                    // With an adapter, the first match selects, notifies and returns; without one
                    // the loop goes on and the last matching name is returned.
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(currentSortText, i, priceValue);
                        }
                        return currentSortText;
                    }
                }
            }
        }
        // No match returns "" and leaves the selection and showText untouched.
        return currentSortText;
    }

    /**
     * 设置选中的Position
     */
    public void setPriceSelected(final String priceValue) {
        // A null or blank value does nothing.
        if (TextUtil.isNotNull(priceValue)) {
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String currentValue = mData.get(i).get("value");
                    // Unlike history restore, this matches on "value" and does not stop at the
                    // first match. Duplicate values each select and notify in turn, so the last
                    // one stays selected. The custom range and its button texts are cleared.
                    if (priceValue.equals(currentValue)) {
                        final String currentSortText = mData.get(i).get("name");
                        final String currentSortValue = currentValue;
                        if (adapter != null) {
                            adapter.setSelectedPosition(i);
                        }
                        // These resets run once for each matching row.
                        start_value = "";
                        end_value = "";
                        bt_start.setText("");
                        bt_end.setText("");

                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(currentSortText, i, currentSortValue);
                        }
                    }
                }
            }
        }
    }


}
