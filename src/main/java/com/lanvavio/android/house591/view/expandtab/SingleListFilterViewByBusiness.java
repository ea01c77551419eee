/*
 * A filter panel that lists preset choices from a list of maps, each with "name" and "value" keys,
 * and also accepts a custom min–max range typed into a bottom dialog. init inflates the layout and
 * wires a TextAdapter whose row clicks, like setHistoryValueSelected and setPriceSelected, report
 * the chosen label, index and value through OnSelectListener. A custom range goes through
 * setSelfDialogShow, which makes the range fields open customDialog. That dialog checks the input
 * and stores the bounds in start_value and end_value, clearing the list highlight. Choosing a
 * preset row clears the stored range again, so only one of the two kinds of selection is active at
 * a time.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleListFilterViewByBusiness extends RelativeLayout implements ViewBaseAction {

    private ListView      mListView;

    private OnSelectListener  mOnSelectListener;

    /**
     * The same list object is handed to the adapter in init, so it and this field stay in step
     * until setListData replaces both.
     */
    private List<Map<String, String>> mData;
    private Context mContext;

    /**
     * Label of the current selection: a row's "name", or a custom range text built in
     * customDialog. It is reported to the listener and returned by getShowText.
     */
    private String showText = "";

    /**
     * Both flags are read only during init and customDialog. The constructors that take them
     * assign them before calling init, and nothing else changes them afterwards.
     */
    private boolean mIsNewhouse = false;
    private boolean mIsRent = true;

    public TextView tv_start;
    public TextView tv_end;
    /**
     * Bounds of the custom range as typed. Both are set to empty whenever a preset row is
     * selected, and the pair is sent as "start~end" by the confirm button.
     */
    public String start_value;
    public String end_value;
    public TextAdapter adapter;
    private TextView mTv_price_name;

    public TextView tv_self_sure;
    private LinearLayout ll_self;


    /**
     * This constructor and the next one start with an empty list, which setListData can replace
     * later.
     */
    public SingleListFilterViewByBusiness(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mData = new ArrayList<Map<String, String>>();
        init(context);
    }

    public SingleListFilterViewByBusiness(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mData = new ArrayList<Map<String, String>>();
        init(context);
    }

    public SingleListFilterViewByBusiness(Context context, List<Map<String, String>> strings, String showText) {
        super(context);
        this.showText = showText;
        this.mContext = context;
        this.mData = strings;
        init(context);
    }

    public SingleListFilterViewByBusiness(Context context, List<Map<String, String>> strings, String showText,
                                          boolean isNewhouse) {
        super(context);
        this.showText = showText;
        this.mContext = context;
        this.mData = strings;
        this.mIsNewhouse = isNewhouse;
        init(context);
    }

    public SingleListFilterViewByBusiness(Context context, List<Map<String, String>> strings, String showText,
                                          boolean isNewhouse, boolean isRent) {
        super(context);
        this.showText = showText;
        this.mContext = context;
        this.mData = strings;
        this.mIsNewhouse = isNewhouse;
        this.mIsRent = isRent;
        init(context);
    }

    /**
     * Must run after mData and the flags are assigned, because the unit label, the highlight color
     * and the adapter all read them here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_single_list_by_business, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);

        mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_self_sure = (TextView) findViewById(R.id.tv_self_sure);
        ll_self = (LinearLayout) findViewById(R.id.ll_self);
        if (mIsRent) {
            mTv_price_name.setText("元");
        } else {
            mTv_price_name.setText("萬");
        }

        int selectedColor = Color.parseColor(mIsNewhouse ? "#2478d2"
                : "#ff6600");
        adapter = new TextAdapter(context, mData, true, selectedColor,
                Color.parseColor("#333333"));
        // Marks the first row before the adapter is attached to the list, so no refresh is needed.
        // A fresh panel shows row 0 highlighted.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            public void onItemClick(View view, int position) {
                // Guards against a click index beyond a list that was replaced with a shorter one.
                if (position < mData.size()) {
                    showText = mData.get(position).get("name");

                    // Picking a preset discards any custom range, so the range fields no longer
                    // show stale bounds.
                    start_value = "";
                    end_value = "";
                    tv_start.setText(start_value);
                    tv_end.setText(end_value);

                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText,position,mData.get(position).get("value"));
                    }
                }
            }
        });
    }

    public String getShowText() {
        return showText;
    }

    public interface OnSelectListener{
        void getValue(String showText, int position, String id);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.mOnSelectListener = onSelectListener;
    }

    public void setDefSortSelected()
    {
        if(adapter != null)
        {
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }

    /**
     * Finds the first row whose "value" equals the argument, highlights it, reports it and returns
     * its name. For example, "3" matching row 2 selects index 2. An empty argument, or no match,
     * returns "" and leaves the selection unchanged.
     */
    public String setHistoryValueSelected(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String name = "";
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (value.equals(mData.get(i).get("value"))) {
                    name = mData.get(i).get("name");
                    if(adapter != null) {
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(name, i, value);
                        }
                        return name;
                    }
                }
            }
        }
        return name;
    }

    /**
     * A null list is ignored. The old selected index is kept, so it may point past the end of a
     * shorter new list.
     */
    public void setListData(List<Map<String, String>> listData){
        if(adapter != null && listData != null){
            mData = listData;
            adapter.setListData(mData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike setHistoryValueSelected, this does not stop at the first match. Every row with an
     * equal value is selected in turn and reported, so the last duplicate wins. It also clears the
     * custom range text, along with start_value and end_value.
     */
    public void setPriceSelected(String priceValue){
        if (TextUtil.isNotNull(priceValue)){
            if (mData != null && mData.size() > 0){
                for (int i = 0; i < mData.size(); i++) {
                    String positionRentPriceValue = mData.get(i).get("value");
                    if (priceValue.equals(positionRentPriceValue)){
                        String positionRentPriceName = mData.get(i).get("name");
                        if(adapter != null) {
                            adapter.setSelectedPosition(i);
                        }
                        start_value = "";
                        end_value = "";
                        tv_start.setText("");
                        tv_end.setText("");
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(positionRentPriceName,i,positionRentPriceValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the bottom dialog for typing a custom range, colored with the given text
     * color and button background. mText is the unit appended to the label.
     */
    private void customDialog(final int tab_textColor, final int tab_button, final String mText) {
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_custom_price);
        final EditText et_start = (EditText) dialog.findViewById(R.id.et_price_start);
        final EditText et_end = (EditText) dialog.findViewById(R.id.et_price_end);
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_price_textname);
        Button bt_filter = (Button) dialog.findViewById(R.id.bt_price_filter);
        // Prefills the fields with the range already stored, if any, and puts the cursor after the
        // start text.
        if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
            et_start.setText(start_value);
            et_end.setText(end_value);
            et_start.setSelection(start_value.length());
        }
        et_start.setTextColor(tab_textColor);
        et_end.setTextColor(tab_textColor);
        bt_filter.setBackgroundResource(tab_button);
        if (mIsNewhouse) {
            tv_name.setVisibility(View.VISIBLE);
        }
        bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s_min = et_start.getText().toString().trim();
                String s_max = et_end.getText().toString().trim();

                // Empty min becomes "0", and empty max means "and above". So min "500" with empty
                // max gives the label "500"+mText+"以上" and the value "500~". Empty min with max
                // "2000" becomes the range 0–2000.
                if (TextUtils.isEmpty(s_max) && TextUtils.isEmpty(s_min)) {
                    ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
                } else {
                    if (TextUtils.isEmpty(s_min)) {
                        s_min = "0";
                    } else if(TextUtils.isEmpty(s_max)){
                        s_max = "";
                    }
                    if (TextUtils.isEmpty(s_max)) {
                        showText = s_min + mText + "以上";
                        start_value = s_min;
                        end_value = s_max;
                        tv_start.setText(start_value);
                        tv_end.setText(end_value);
                        // Setting -1 clears the preset highlight and refreshes the list.
                        adapter.setSelectedPosition(-1);
                        if (mOnSelectListener != null) {
                            // Custom ranges are always reported with position 99 in place of a row
                            // index.
                            mOnSelectListener.getValue(showText,99, s_min+"~"+s_max);
                        }
                        dialog.dismiss();
                    } else {
                        // The text may not be a number, such as ".", because the input types
                        // are set by the layout, not here.
                        float min;
                        float max;
                        try {
                            min = Float.parseFloat(s_min);
                            max = Float.parseFloat(s_max);
                        } catch (NumberFormatException e) {
                            ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
                            return;
                        }
                        // The bounds are compared as floats, while the label keeps the typed text.
                        // So "1000" and "500" show the order toast, and "0" and "2000" give the
                        // label "0-2000"+mText.
                        if (min <= max) {
                            showText = s_min+"-"+s_max+mText;
                            start_value = s_min;
                            end_value = s_max;
                            tv_start.setText(start_value);
                            tv_end.setText(end_value);
                            adapter.setSelectedPosition(-1);
                            if (mOnSelectListener != null) {
                                mOnSelectListener.getValue(showText,99, s_min+"~"+s_max);
                            }
                            dialog.dismiss();
                        } else {
                            ToastUtil.showBaseToast(mContext,"自定義範圍應由小到大");
                        }
                    }
                }
            }
        });
        // The dialog spans the full width, is 53 dp tall and sits at the bottom of the screen.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ScreenSize.dipToPx(mContext,53));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置
        lp.windowAnimations = R.style.dialog_animation;
        // Requests the soft keyboard for the start field only once the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(et_start, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * The only place in this class that sets click listeners on the range fields and the confirm
     * button, so the custom range stays inactive until this is called. The colors and unit are
     * captured for every dialog opened later.
     */
    public void setSelfDialogShow(final int tab_textColor, final int tab_button, final String mText){
        tv_start.setTextColor(tab_textColor);
        tv_end.setTextColor(tab_textColor);
        tv_self_sure.setBackgroundResource(tab_button);

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either range field first reports position 100 with the current label and
                // an empty value, then opens the dialog.
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText,100, "");
                }
                customDialog(tab_textColor,tab_button,mText);
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText,100, "");
                }
                customDialog(tab_textColor,tab_button,mText);
            }
        });

        tv_self_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends the stored range as position 99. If neither bound was ever set, it only
                // shows a toast.
                if (TextUtils.isEmpty(start_value) && TextUtils.isEmpty(end_value)){
                    ToastUtil.showBaseToast(mContext,"請輸入完整的自定義範圍");
                } else {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText,99, start_value+"~"+end_value);
                    }
                }
            }
        });
    }

    /**
     * Null-checked so that a layout without this container is tolerated.
     */
    public void setSelfVisibility(boolean visibility){
        if (ll_self != null) {
            ll_self.setVisibility(visibility ? VISIBLE : GONE);
        }
    }
}
