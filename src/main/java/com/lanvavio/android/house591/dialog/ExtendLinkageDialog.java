/*
 * Shows a modal picker with up to four scroll wheels, one per list of maps; each row shows a map's
 * "name" entry, and a null list hides its wheel. The constructor builds the dialog, and each
 * showDialog call rebuilds the adapters from the stored positions before showing it. Wheel-change
 * and scroll-finish events both go to onWheelViewChanged, which enlarges the row whose text
 * matches the selection and shrinks the others. OK dismisses the dialog, stores each wheel's
 * position and hands the selected map of each list to the listener. Cancel only dismisses, so the
 * stored positions stay as last confirmed.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.android.util.ScreenSize;
import com.fenbetec.widget.adapter.AbstractWheelTextAdapter;
import com.fenbetec.widget.view.OnWheelChangedListener;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtendLinkageDialog implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {

    private TextView tvTitle, tv_linkage_ok, tv_linkage_cancel;
    private WheelView wheel_view_first, wheel_view_second, wheel_view_third, wheel_view_fourth;
    private WheelViewAdapter adapter_first, adapter_second, adapter_third, adapter_fourth;
    private Dialog mDialog;
    private Context mContext;
    private OnPostValueItemListener listener;
    private List<Map<String, String>> list_first;
    private List<Map<String, String>> list_second;
    private List<Map<String, String>> list_third;
    private List<Map<String, String>> list_fourth;
    private String title;

    /**
     * Only the OK button writes these, and initDialog reads them back, so reopening the dialog
     * restores the last confirmed selection rather than where the user scrolled before cancelling.
     */
    private int cur_position_first = 0;
    private int cur_position_second = 0;
    private int cur_position_third = 0;
    private int cur_position_fourth = 0;

    /**
     * Passed to TextView.setTextSize(float), so both values are in scaled pixels: 24 for the
     * selected row and 14 for all other rows.
     */
    private int minTextSize = 14;
    private int maxTextSize = 24;

    public ExtendLinkageDialog(Context context, String title, List<Map<String, String>> list_first, List<Map<String, String>> list_second,
                               List<Map<String, String>> list_third, List<Map<String, String>> list_fourth, OnPostValueItemListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.title = title;
        this.list_first = list_first;
        this.list_second = list_second;
        this.list_third = list_third;
        this.list_fourth = list_fourth;
        initDialog();
    }

    /**
     * Runs from the constructor and again from every showDialog. The views are looked up once,
     * while the dialog is still null, but the visibility, position and adapter of each wheel are
     * set again on every call.
     */
    private void initDialog() {

        // With no context the dialog is never created, and showDialog's null check then makes
        // showing a no-op.
        if (mContext == null) {
            return;
        }

        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.TListDialog);
            mDialog.setContentView(R.layout.dialog_extend_linkage);
            // The back key cannot close the dialog; only the OK and cancel views dismiss it.
            mDialog.setCancelable(false);

            tvTitle = (TextView) mDialog.findViewById(R.id.tv_linkage_title);

            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            tv_linkage_ok = (TextView) mDialog.findViewById(R.id.tv_linkage_ok);
            tv_linkage_cancel = (TextView) mDialog.findViewById(R.id.tv_linkage_cancel);
            tv_linkage_ok.setOnClickListener(this);
            tv_linkage_cancel.setOnClickListener(this);

            wheel_view_first = (WheelView) mDialog.findViewById(R.id.wheel_view_first);
            wheel_view_first.addChangingListener(this);
            wheel_view_first.addScrollingListener(this);

            wheel_view_second = (WheelView) mDialog.findViewById(R.id.wheel_view_second);
            wheel_view_second.addChangingListener(this);
            wheel_view_second.addScrollingListener(this);

            wheel_view_third = (WheelView) mDialog.findViewById(R.id.wheel_view_third);
            wheel_view_third.addChangingListener(this);
            wheel_view_third.addScrollingListener(this);

            wheel_view_fourth = (WheelView) mDialog.findViewById(R.id.wheel_view_fourth);
            wheel_view_fourth.addChangingListener(this);
            wheel_view_fourth.addScrollingListener(this);
        }

        // A call while the dialog is visible hides it first; showDialog then shows it again with
        // fresh adapters.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (list_first == null) {
            wheel_view_first.setVisibility(View.GONE);
        } else {
            wheel_view_first.setVisibility(View.VISIBLE);
            // The position is set on the wheel before its adapter exists, and it is also handed to
            // the adapter as its starting item.
            wheel_view_first.setCurrentItem(cur_position_first);
            wheel_view_first.setVisibleItems(5);
            adapter_first = new WheelViewAdapter(mContext, list_first, cur_position_first, maxTextSize, minTextSize);
            wheel_view_first.setViewAdapter(adapter_first);
        }

        if (list_second == null) {
            wheel_view_second.setVisibility(View.GONE);
        } else {
            wheel_view_second.setVisibility(View.VISIBLE);
            wheel_view_second.setCurrentItem(cur_position_second);
            wheel_view_second.setVisibleItems(5);
            adapter_second = new WheelViewAdapter(mContext, list_second, cur_position_second, maxTextSize, minTextSize);
            wheel_view_second.setViewAdapter(adapter_second);
        }

        if (list_third == null) {
            wheel_view_third.setVisibility(View.GONE);
        } else {
            wheel_view_third.setVisibility(View.VISIBLE);
            wheel_view_third.setCurrentItem(cur_position_third);
            wheel_view_third.setVisibleItems(5);
            adapter_third = new WheelViewAdapter(mContext, list_third, cur_position_third, maxTextSize, minTextSize);
            wheel_view_third.setViewAdapter(adapter_third);
        }

        if (list_fourth == null) {
            wheel_view_fourth.setVisibility(View.GONE);
        } else {
            wheel_view_fourth.setVisibility(View.VISIBLE);
            wheel_view_fourth.setCurrentItem(cur_position_fourth);
            wheel_view_fourth.setVisibleItems(5);
            adapter_fourth = new WheelViewAdapter(mContext, list_fourth, cur_position_fourth, maxTextSize, minTextSize);
            wheel_view_fourth.setViewAdapter(adapter_fourth);

            // widen the wheel container to fit the fourth column
            LinearLayout ll_wheel = (LinearLayout) mDialog.findViewById(R.id.ll_wheel);
            LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) ll_wheel.getLayoutParams();
            llparams.width = ScreenSize.dipToPx(mContext, 281);
            llparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll_wheel.setLayoutParams(llparams);
        }
    }

    /**
     * Maps the wheel's view id to its adapter and restyles that adapter's rows around the current
     * item. A wheel whose list was null has no adapter, so its events do nothing.
     */
    private void onWheelViewChanged(WheelView wheel) {

        if (wheel == null) {
            return;
        }

        String item;
        int currentItem = wheel.getCurrentItem();

        switch (wheel.getId()) {
            case R.id.wheel_view_first:
                if (adapter_first != null) {
                    // getItemText returns an empty string for an index outside the list instead of
                    // throwing.
                    item = (String) adapter_first.getItemText(currentItem);
                    setTextViewSize(item, adapter_first);
                }
                break;
            case R.id.wheel_view_second:
                if (adapter_second != null) {
                    item = (String) adapter_second.getItemText(currentItem);
                    setTextViewSize(item, adapter_second);
                }
                break;
            case R.id.wheel_view_third:
                if (adapter_third != null) {
                    item = (String) adapter_third.getItemText(currentItem);
                    setTextViewSize(item, adapter_third);
                }
                break;
            case R.id.wheel_view_fourth:
                if (adapter_fourth != null) {
                    item = (String) adapter_fourth.getItemText(currentItem);
                    setTextViewSize(item, adapter_fourth);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches rows by their text, not by index. If the selected name is "A" and another row also
     * reads "A", both rows get size 24 and every other row gets 14. An empty selection enlarges
     * any row whose text is empty.
     */
    private void setTextViewSize(String current, WheelViewAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);

            if (textView != null) {
                currentText = textView.getText().toString();
                if (current.equals(currentText)) {
                    textView.setTextSize(maxTextSize);
                } else {
                    textView.setTextSize(minTextSize);
                }
            }
        }
    }

    /**
     * Fires for each item change, including while the wheel is still scrolling, so the enlarged
     * row follows the scroll.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        onWheelViewChanged(wheel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_linkage_cancel:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            // The dialog is dismissed before the wheels are read; the views stay attached to the
            // dialog, so getCurrentItem still works.
            case R.id.tv_linkage_ok:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Map<String, String> firstMap = null;
                Map<String, String> secondMap = null;
                Map<String, String> thirdMap = null;
                Map<String, String> fourthMap = null;

                // A null or empty list gives a null map for that column. The wheel's current item
                // is used directly as the list index.
                if (list_first != null && !list_first.isEmpty()) {
                    cur_position_first = wheel_view_first.getCurrentItem();
                    firstMap = list_first.get(cur_position_first);
                }
                if (list_second != null && !list_second.isEmpty()) {
                    cur_position_second = wheel_view_second.getCurrentItem();
                    secondMap = list_second.get(cur_position_second);
                }
                if (list_third != null && !list_third.isEmpty()) {
                    cur_position_third = wheel_view_third.getCurrentItem();
                    thirdMap = list_third.get(cur_position_third);
                }
                if (list_fourth != null && !list_fourth.isEmpty()) {
                    cur_position_fourth = wheel_view_fourth.getCurrentItem();
                    fourthMap = list_fourth.get(cur_position_fourth);
                }
                // The positions above are stored even when no listener is set, so the next
                // showDialog still restores this selection.
                if (listener != null) {
                    listener.onPostValue(firstMap, secondMap, thirdMap, fourthMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens when scrolling starts; the sizes are settled in onScrollingFinished.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        onWheelViewChanged(wheel);
    }

    /**
     * Rebuilds the wheels before each show, so the dialog always opens at the last confirmed
     * positions.
     */
    public void showDialog() {
        initDialog();
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Adapts one list of maps to a wheel, using each map's "name" entry as the row text and the
     * item_linkage layout for each row.
     */
    private class WheelViewAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> list;

        protected WheelViewAdapter(Context context, List<Map<String, String>> list, int currentItem, int maxsize, int minsize) {
            // The row layout is given to the base class, and the id of the TextView inside it is
            // set afterwards so the base class knows where to write each row's text.
            super(context, R.layout.item_linkage, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tv_linkage_value);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Starts with an empty string and keeps it when the list is null, the index is out of
            // range, the map is null or it has no "name" key.
            String value = "";
            if (list != null && index < list.size() && index >= 0) {
                Map<String, String> map = list.get(index);
                if (map != null && map.containsKey("name")) {
                    value = map.get("name");
                }
            }
            return value;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list reports zero items, so the wheel shows no rows.
            return list == null ? 0 : list.size();
        }

    }

}
