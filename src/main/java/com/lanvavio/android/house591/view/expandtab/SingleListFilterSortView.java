/*
 * A drop-down filter panel with two parts: a list of options read from maps keyed "name" and
 * "value", and an optional row of start and end buttons for a custom range. Tapping a row,
 * restoring a history value, or confirming a range in the bottom dialog updates showText and the
 * start/end values. It then reports through OnSelectListener.getValue with the row index, 99 for a
 * custom range sent as "start~end", or 100 when a range button is tapped. mData is shared by the
 * adapter, the click handler and the history lookups, so replace it only through setListData or
 * setListNewData. Call setSelfDialogShow to reveal and wire the custom row.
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

public class SingleListFilterSortView extends RelativeLayout implements ViewBaseAction {

    private ListView mListView;
    /**
     * setListNewData replaces this instance, so a reference taken earlier is no longer the adapter
     * bound to the list.
     */
    public TextAdapter adapter;
    private Context mContext;
    private OnSelectListener mOnSelectListener;
    /**
     * Label for the current choice: it starts as the constructor's default, then row clicks,
     * custom ranges and the range buttons read or overwrite it.
     */
    private String showText = "";
    private boolean mIsNewhouse = false;//是否开启新房

    public LinearLayout ll_self;//自定义部分item
    public Button bt_start,bt_end;//自定义部分中的起始自定义金额
    private TextView mTv_price_name;
    /**
     * Custom range bounds; both are reset to "" whenever a list row is chosen, and an empty
     * end_value means the range has no upper bound.
     */
    public String start_value;
    public String end_value;
    /**
     * Each map is read by its "name" key for display and its "value" key for the value reported to
     * the listener.
     */
    private List<Map<String, String>> mData;
    public Button bt_self_sure;

    public SingleListFilterSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflation constructors leave mData null, so the adapter starts without data and row clicks
     * are ignored until setListData or setListNewData supplies a list.
     */
    public SingleListFilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fields are assigned before init because init reads mData and mIsNewhouse to build the
     * adapter.
     */
    public SingleListFilterSortView(Context mContext, List<Map<String, String>> data, String defaultShowText) {
        super(mContext);
        showText = defaultShowText;
        this.mContext = mContext;
        mData = data;

        init(mContext);
    }

    public SingleListFilterSortView(Context mContext, List<Map<String, String>> data, String defaultShowText, boolean isNewHouse) {
        super(mContext);
        showText = defaultShowText;
        this.mContext = mContext;
        mData = data;
        mIsNewhouse = isNewHouse;
        init(mContext);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.expand_single_list_by_sort, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);
        mTv_price_name = (TextView)findViewById(R.id.tv_price_name);
        ll_self = (LinearLayout)findViewById(R.id.ll_self);
        bt_start = (Button)findViewById(R.id.bt_start);
        bt_end = (Button)findViewById(R.id.bt_end);
        bt_self_sure = (Button)findViewById(R.id.bt_self_sure);
        // The price caption shows only in new-house mode; the same flag picks the first adapter
        // colour below.
        if(mIsNewhouse) mTv_price_name.setVisibility(View.VISIBLE);
        adapter = new TextAdapter(context, mData, true, mIsNewhouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
        // Row 0 is preselected without a notify because the adapter has not been attached to the
        // list yet.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The null and size checks cover views built without data and positions beyond a
                // list that has since shrunk.
                if (mData != null && position < mData.size()) {
                    showText = mData.get(position).get("name");
                    // Choosing a fixed row discards any custom range, so bt_self_sure then finds
                    // both bounds empty and shows its toast.
                    start_value = "";
                    end_value = "";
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
     * 自定義金額文本框
     * @param priceTextColor 一般文本區塊
     * @param okBtnBackground 確定按鈕圖示
     */
    private void customDialog(final int priceTextColor, final int okBtnBackground, final String priceUnit) {
        // A new dialog is built on every call, wired to the same view fields, so each confirmation
        // overwrites the shared range state.
        final Dialog mDialog = new Dialog(mContext, R.style.ActionSheet);
        mDialog.setContentView(R.layout.dialog_custom_price);
        final EditText et_price_start = (EditText) mDialog.findViewById(R.id.et_price_start);
        final EditText et_price_end = (EditText) mDialog.findViewById(R.id.et_price_end);
        TextView tv_price_textname = (TextView) mDialog.findViewById(R.id.tv_price_textname);
        Button bt_price_filter = (Button) mDialog.findViewById(R.id.bt_price_filter);
        // The dialog reopens prefilled with the last confirmed range, with the cursor at the end
        // of the start field.
        if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
            et_price_start.setText(start_value);
            et_price_end.setText(end_value);
            et_price_start.setSelection(start_value.length());
        }
        et_price_start.setTextColor(priceTextColor);
        et_price_end.setTextColor(priceTextColor);
        // okBtnBackground is applied as a resource id, not as a colour value.
        bt_price_filter.setBackgroundResource(okBtnBackground);
        if (mIsNewhouse)
            tv_price_textname.setVisibility(View.VISIBLE);

        bt_price_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String priceStart = et_price_start.getText().toString().trim();
                String priceEnd = et_price_end.getText().toString().trim();
                // At least one bound is required; with both fields blank the dialog stays open.
                if (TextUtils.isEmpty(priceEnd) && TextUtils.isEmpty(priceStart)) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                } else {
                    // A blank start becomes "0". The else-if only assigns "" to an end field that
                    // is already blank, so a blank end is what selects the open-ended branch.
                    if (TextUtils.isEmpty(priceStart))
                        priceStart = "0";
                    else if (TextUtils.isEmpty(priceEnd))
                        priceEnd = "";

                    // Open-ended range: start "500" with unit "萬" gives showText "500萬以上" and the
                    // value "500~".
                    if (TextUtils.isEmpty(priceEnd)) {
                        showText = priceStart + priceUnit + "以上";
                        start_value = priceStart;
                        end_value = priceEnd;
                        bt_start.setText(priceStart); bt_end.setText(end_value);
                        // Position -1 removes the list highlight, so only the custom range appears
                        // selected.
                        adapter.setSelectedPosition(-1);
                        if (mOnSelectListener != null) {
                            // 99 tells the listener that values is a "start~end" range rather than
                            // a row's "value".
                            mOnSelectListener.getValue(showText, 99, priceStart + "~" + priceEnd);
                        }
                        mDialog.dismiss();
                    } else {
                        float min;
                        float max;
                        // The numbers are parsed only for the order check; the listener receives
                        // the trimmed strings unchanged.
                        try {
                            min = Float.parseFloat(priceStart);
                            max = Float.parseFloat(priceEnd);
                        } catch (NumberFormatException e) {
                            ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                            return;
                        }
                        // Equal bounds pass the check. Start "1000" with end "500" fails it, so a
                        // toast is shown and the dialog stays open for correction; start "" with
                        // end "800" becomes "0-800" plus the unit.
                        if (min <= max) {
                            showText = priceStart + "-" + priceEnd + priceUnit;
                            start_value = priceStart; end_value = priceEnd;
                            bt_start.setText(priceStart); bt_end.setText(end_value);
                            adapter.setSelectedPosition(-1);
                            if (mOnSelectListener != null) {
                                mOnSelectListener.getValue(showText, 99, priceStart + "~" + priceEnd);
                            }
                            mDialog.dismiss();
                        } else {
                            ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大");
                        }
                    }
                }
            }
        });
        Window dialogWindow = mDialog.getWindow();
        // The dialog spans the full width and is 53dp tall, converted to pixels for the current
        // screen.
        dialogWindow.setLayout(LayoutParams.FILL_PARENT,
                ScreenSize.dipToPx(mContext, 53));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Attribute changes made on the window's params take effect when show() is called below.
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.dialog_animation;
        // The keyboard is requested only after the dialog is visible, aimed at the start field.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMgr = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(et_price_start, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mDialog.show();
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * Returns whichever label was set last: the default, a row name or a custom range text. The
     * history setters return their label instead of storing it here.
     */
    public String getShowText() {
        return showText;
    }

    /**
     * 设置默认选择
     */
    public void setDefSortSelected() {
        if (adapter != null) {
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }

    /**
     * 根据名称设置选中项，不触发回调
     */
    public String setHistoryNameSelectedNoSelected(String historyValue) {
        String showTextHistory = "";
        if (!TextUtils.isEmpty(historyValue)) {
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String newValue = mData.get(i).get("name");
                    if (historyValue.equals(newValue)) {
                        if (adapter != null) {
                            adapter.setSelectedPosition(i);
                            return newValue;
                        }
                    }
                }
            }
        }
        return showTextHistory;
    }

    /**
     * 根据历史记录的值设置选中项，不触发回调
     */
    public String setHistoryValueNoSelected(String historyValue) {
        String showTextHistory = "";
        if (!TextUtils.isEmpty(historyValue)) {
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String newValue = mData.get(i).get("value");
                    if (historyValue.equals(newValue)) {
                        showTextHistory = mData.get(i).get("name");
                        if (adapter != null) {
                            adapter.setSelectedPosition(i);
                            return showTextHistory;
                        }
                    }
                }
            }
        }
        return showTextHistory;
    }

    /**
     * 设置历史记录的文本
     * @param historyValue 历史记录的价格
     */
    public String setHistoryValueSelected(String historyValue) {
        String showTextHistory = "";
        if (!TextUtils.isEmpty(historyValue)) {
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String newValue = mData.get(i).get("value");
                    if (historyValue.equals(newValue)) {
                        showTextHistory = mData.get(i).get("name");
                        if (adapter != null) {
                            adapter.setSelectedPosition(i);
                            if (mOnSelectListener != null)
                                mOnSelectListener.getValue(showTextHistory, i, historyValue);
                            return showTextHistory;
                        }
                    }
                }
            }
        }
        return showTextHistory;
    }

    /**
     * 刷新价格区间
     */
    public void setListData(List<Map<String, String>> data) {
        // Keeps the current adapter and its selected index, which can now point at a different row
        // or past the end; a null list is ignored.
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 替换数据并重建适配器
     */
    public void setListNewData(List<Map<String, String>> data) {
        if (adapter != null && data != null) {
            mData = data;
            // A fresh adapter discards the old selection and click handler, so both are set again
            // below.
            adapter = new TextAdapter(mContext, mData, true, mIsNewhouse ? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"), Color.parseColor("#333333"));
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);
            // Row 0 is reselected after attaching the adapter, without a notify.
            adapter.setSelectedPositionNoNotify(0);
            adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // There is no null check here because mData was just checked to be non-null
                    // above.
                    if (position < mData.size()) {
                        showText = mData.get(position).get("name");
                        start_value = "";
                        end_value = "";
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

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * position is a row index, 99 for a custom range, -1 is never sent, and 100 is sent when a
         * range button opens the dialog with values "".
         */
        void getValue(String showText, int position, String values);
    }

    /**
     * 设置价格默认选择
     */
    public void setPriceSelected(String historyValue) {
        // Unlike the other history setters, this loop does not stop at a match, so every row with
        // an equal value is highlighted in turn and reported. The last match keeps the highlight.
        if(TextUtil.isNotNull(historyValue)){
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    String newValue = mData.get(i).get("value");
                    if (historyValue.equals(newValue)) {
                        String showTextHistory = mData.get(i).get("name");
                        if (adapter != null)
                            adapter.setSelectedPosition(i);

                        // Restoring a fixed price clears any custom range on the buttons.
                        start_value = "";
                        end_value = "";
                        bt_start.setText("");
                        bt_end.setText("");

                        if (mOnSelectListener != null)
                            mOnSelectListener.getValue(showTextHistory, i, historyValue);

                    }
                }
            }

        }
    }

    /**
     * 顯示自定義區塊
     */
    public void setSelfDialogShow(final int textColor, final int buttonColor, final String unit){
        // Listeners are replaced on each call, so the colours and unit from the latest call apply
        // to every later dialog.
        ll_self.setVisibility(View.VISIBLE);
        bt_start.setTextColor(textColor);
        bt_end.setTextColor(textColor);
        // buttonColor is passed to setBackgroundResource, so it must be a resource id.
        bt_self_sure.setBackgroundResource(buttonColor);

        bt_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both range buttons send position 100 with the current label before opening the
                // dialog, so the listener can react before any range is entered.
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(textColor, buttonColor, unit);
            }
        });

        bt_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(textColor, buttonColor, unit);
            }
        });

        bt_self_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the last confirmed range with position 99; after a row click both bounds
                // are empty, so only the toast appears.
                if(TextUtils.isEmpty(start_value) && TextUtils.isEmpty(end_value)){
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                }else{
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, 99, start_value + "~" + end_value);
                    }
                }
            }
        });
    }
}
