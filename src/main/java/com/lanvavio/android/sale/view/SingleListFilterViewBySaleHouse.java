/*
 * A drop-down filter panel that offers a list of preset price ranges plus a custom range typed
 * into a bottom dialog. Picking a row, confirming the inline fields or confirming the dialog all
 * end in OnSelectListener.getValue with a display text, a position and a value string; custom
 * ranges report position 99 and join the bounds with "~". The fields showText, start_value and
 * end_value are shared by these paths, so each one overwrites what the others set. Constructors
 * set mContext, and mData where given, before init, which inflates the layout and builds the
 * adapter from them.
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
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.List;
import java.util.Map;

public class SingleListFilterViewBySaleHouse extends RelativeLayout implements ViewBaseAction {
    private OnSelectListener mOnSelectListener;

    private List<Map<String, String>> mData;
    private Context mContext;
    /**
     * Text for the current choice, returned by getShowText; constructors that take initShowText
     * seed it.
     */
    private String showText = "";
    private boolean mIsNewhouse = false;
    /**
     * Defaults to true, so only the five-argument constructor can switch the unit label to 萬.
     */
    private boolean mIsRent = true;
    private ListView mListView;
    public TextAdapter adapter;
    private TextView mTv_price_name;
    private LinearLayout ll_self;
    public TextView tv_start;
    public TextView tv_end;
    public TextView tv_self_sure;
    /**
     * Last custom bounds confirmed through the inline button or the dialog; a list pick clears
     * them, and customDialog uses them to prefill its inputs.
     */
    public String start_value, end_value;

    public interface OnSelectListener {
        /**
         * position is the list index for preset rows; the custom paths pass 99 or 100 instead, and
         * values is either the row's "value" entry or "start~end".
         */
        void getValue(String showText, int position, String values);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_single_list_by_business, this, true);
        mListView = (ListView) findViewById(R.id.lv_sort);
        mTv_price_name = (TextView) findViewById(R.id.tv_price_name);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_self_sure = (TextView) findViewById(R.id.tv_self_sure);
        ll_self = (LinearLayout) findViewById(R.id.ll_self);

        // Read during init, so mIsRent must already hold its constructor value here.
        if (mIsRent) {
            mTv_price_name.setText("元");
        } else {
            mTv_price_name.setText("萬");
        }
        // The adapter is built on mData as it stands now; the attribute-set constructors leave it
        // null until setListData supplies a list.
        adapter = new TextAdapter(context, mData, true, Color.parseColor(mIsNewhouse ? "#2478d2" : "#ff6600"), Color.parseColor("#333333"));
        // The first row starts highlighted without a refresh, since the list has not been drawn
        // yet.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click index beyond the current data, for example after
                // setListData shrinks the list.
                if (position < mData.size()) {
                    showText = mData.get(position).get("name");
                    // Clearing the custom bounds and both fields makes a preset pick replace any
                    // earlier custom range instead of sitting beside it.
                    start_value = "";
                    end_value = "";
                    tv_start.setText("");
                    tv_end.setText(end_value);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, position, mData.get(position).get("value"));
                    }
                }
            }
        });
    }


    /**
     * Until this is called the inline fields and confirm button have no click handlers; the
     * colour, background and unit are captured here and passed on to every dialog opened later.
     */
    public void setSelfDialogShow(int textColor, int buttonBgRes, String unit) {
        tv_start.setTextColor(textColor);
        tv_end.setTextColor(textColor);
        tv_self_sure.setBackgroundResource(buttonBgRes);
        tv_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    // The listener hears position 100 with an empty value before the dialog
                    // appears, and again for the end field.
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(textColor, buttonBgRes, unit);
            }
        });
        tv_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showText, 100, "");
                }
                customDialog(textColor, buttonBgRes, unit);
            }
        });
        tv_self_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is dropped so the listener is not fired twice for one
                // confirmation.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                start_value = tv_start.getText().toString();
                end_value = tv_end.getText().toString();
                // Only both-empty is refused; start "300" with an empty end gives showText "300-"
                // and value "300~".
                if (TextUtils.isEmpty(start_value) && TextUtils.isEmpty(end_value)) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                } else {
                    if (mOnSelectListener != null) {
                        showText = start_value + "-" + end_value;
                        mOnSelectListener.getValue(showText, 99, start_value + "~" + end_value);
                    }
                }
            }
        });
    }

    public void setSelfVisibility(boolean isShow) {
        if (null != ll_self) {
            ll_self.setVisibility(isShow ? VISIBLE : GONE);
        }

    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }

    /**
     * Writes only the visible field, not start_value; the inline confirm button reads the field
     * text, so it still picks this up.
     */
    public void setMixPrice(String showText) {
        if (null != tv_start) {
            tv_start.setText(showText);
        }
    }

    public void setMaxPrice(String showText) {
        if (null != tv_end) {
            tv_end.setText(showText);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }


    public String getShowText() {
        return showText;
    }
    /**
     * Highlights the first preset row and scrolls to it.
     */
    public void setDefSortSelected() {
        if (null != adapter){
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }

    }

    /**
     * Position -1 clears the highlight, so no preset row appears chosen.
     */
    public void setDefSortSelectedOther(){
        if (null != adapter){
            adapter.setSelectedPosition(-1);
            mListView.setSelection(-1);
        }
    }

    /**
     * 设置选择项的历史值
     * @param prices 历史值
     */
    public String setHistoryValueSelected(String prices){
        // This local shadows the field, so the panel's own showText is left unchanged; the caller
        // gets the matched name, or "" if none matched.
        String showText = "";
        if(TextUtils.isEmpty(prices))return showText;
        if(null!=mData && mData.size()>0){
            for (int i=0;i<mData.size();i++) {
                // Matches on the row's "name", not its "value", unlike setPriceSelected.
                if(prices.equals( mData.get(i).get("name"))){
                    showText = mData.get(i).get("name");
                    if(null!=adapter){
                        adapter.setSelectedPosition(i);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, i, prices);
                        }
                        // The loop stops at the first match only when an adapter exists; without
                        // one nothing is selected and the listener is not called.
                        break;
                    }

                }
            }
        }

        return showText;
    }

    /**
     * 设置选择项的历史值
     * @param prices 历史值
     */
    public void setHistoryValueSelectedOther(String showText, String prices){
        // Reports a stored custom range with position 99, the same code the dialog uses.
        mOnSelectListener.getValue(showText, 99, prices);
    }


    /**
     * 设置新的列表数据
     *
     * @param mData 列表数据
     */
    public void setListData(List<Map<String, String>> mData) {

        // A null list, or a call before init has built the adapter, leaves mData as it was.
        if (null != adapter && null != mData) {
            this.mData = mData;
            adapter.setListData(this.mData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPriceSelected(String prices) {
        String showText = "";
        // Returns without changes when TextUtil.isNotNull rejects prices.
        if (!TextUtil.isNotNull(prices)) {
            return;
        }
        if (null != mData && mData.size() > 0) {
            // There is no break, so if several rows share the value, each is selected in turn, the
            // listener fires once per match and the last match stays highlighted.
            for (int i = 0; i < mData.size(); i++) {
                String value = mData.get(i).get("value");
                if (prices.equals(value)) {
                    showText = mData.get(i).get("name");
                    if (null != adapter) {
                        adapter.setSelectedPosition(i);
                    }
                    // Clears the custom fields but not start_value and end_value, so the dialog
                    // can still prefill the old range.
                    tv_start.setText("");
                    tv_end.setText("");
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(showText, i, value);
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call; a valid entry updates showText, the bounds and both
     * fields, clears the list highlight, notifies the listener and dismisses, while invalid entry
     * only toasts and leaves it open.
     */
    private void customDialog(int textColor, int buttonBgRes, final String unit) {
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
        dialog.setContentView(R.layout.dialog_custom_price);
        final EditText etStart = (EditText) dialog.findViewById(R.id.et_price_start);
        final EditText etEnd = (EditText) dialog.findViewById(R.id.et_price_end);
        TextView tvPriceName = (TextView) dialog.findViewById(R.id.tv_price_textname);
        Button btFilter = (Button) dialog.findViewById(R.id.bt_price_filter);
        // Prefills when either saved bound is set and puts the cursor after the start text.
        if (!TextUtils.isEmpty(start_value) || !TextUtils.isEmpty(end_value)) {
            etStart.setText(start_value);
            etEnd.setText(end_value);
            etStart.setSelection(start_value.length());
        }
        etStart.setTextColor(textColor);
        etEnd.setTextColor(textColor);
        btFilter.setBackgroundResource(buttonBgRes);
        if (mIsNewhouse) {
            // The extra label inside the dialog is shown only for the isNewhouse style.
            tvPriceName.setVisibility(VISIBLE);
        }
        btFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String prices1 = etStart.getText().toString().trim();
                String prices2 = etEnd.getText().toString().trim();
                // An empty end bound is refused first, before the both-empty check.
                if (prices2.equals("")) {
                    ToastUtil.showBaseToast(mContext, "自定義金額不能為空");
                } else if (TextUtils.isEmpty(prices2) && TextUtils.isEmpty(prices1)) {
                    ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                } else {
                    // An empty start becomes "0": start "" and end "800" give min 0, max 800.
                    if (TextUtils.isEmpty(prices1)) {
                        prices1 = "0";
                    } else {
                        if (TextUtils.isEmpty(prices2)) {
                            prices2 = "";
                        }
                    }
                    if (TextUtils.isEmpty(prices2)) {
                        // Builds an open-ended text, such as "500" + unit + "以上", and the value
                        // "500~".
                        showText = prices1 + unit + "以上";
                        start_value = prices1;
                        end_value = prices2;
                        tv_start.setText(start_value);
                        tv_end.setText(end_value);
                        adapter.setSelectedPositionNoNotify(-1);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(showText, 99, prices1 + "~" + prices2);
                        }
                        dialog.dismiss();
                    } else {
                        // Text that is not a number, such as ".", shows a toast and keeps the
                        // dialog open. An equal
                        // pair such as 500 and 500 is accepted as a valid range.
                        float min;
                        float max;
                        try {
                            min = Float.parseFloat(prices1);
                            max = Float.parseFloat(prices2);
                        } catch (NumberFormatException e) {
                            ToastUtil.showBaseToast(mContext, "請輸入完整的自定義範圍");
                            return;
                        }
                        // With unit "萬", 300 and 800 give showText "300-800萬" and value "300~800";
                        // 800 and 300 fail this test and only toast.
                        if (min <= max) {
                            showText = prices1 + "-" + prices2 + unit;
                            start_value = prices1;
                            end_value = prices2;
                            tv_start.setText(start_value);
                            tv_end.setText(end_value);
                            adapter.setSelectedPositionNoNotify(-1);
                            if (mOnSelectListener != null) {
                                mOnSelectListener.getValue(showText, 99, prices1 + "~" + prices2);
                            }
                            dialog.dismiss();
                        } else {
                            ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大");
                        }
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        // Full width, 53 dp tall, anchored to the bottom of the screen with the given animation
        // style.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(mContext, 53));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;

        // The keyboard is requested only after the dialog is showing, since the start input must
        // be attached to a window first.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etStart, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }


    public SingleListFilterViewBySaleHouse(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These constructors set mContext, which the toasts and the custom dialog use.
        mContext = context;
        init(context);
    }

    /**
     * Leaves mData null and the flags at their defaults, so the list stays empty until setListData
     * is called.
     */
    public SingleListFilterViewBySaleHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public SingleListFilterViewBySaleHouse(Context context,
                                           List<Map<String, String>> datasource, String initShowText) {
        super(context);
        this.showText = initShowText;
        mContext = context;
        mData = datasource;
        init(context);
    }

    public SingleListFilterViewBySaleHouse(Context context,
                                           List<Map<String, String>> datasource, String initShowText, boolean isNewhouse) {
        super(context);
        this.showText = initShowText;
        mContext = context;
        mData = datasource;
        mIsNewhouse = isNewhouse;

        init(context);
    }

    /**
     * The parameters shadow the fields of the same names, hence the explicit this.
     */
    public SingleListFilterViewBySaleHouse(Context context, List<Map<String, String>> datasource, String initShowText,
                                           boolean mIsNewhouse, boolean mIsRent) {
        super(context);
        this.showText = initShowText;
        mContext = context;
        mData = datasource;
        this.mIsNewhouse = mIsNewhouse;
        this.mIsRent = mIsRent;

        init(context);
    }

}
