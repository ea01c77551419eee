/*
 * Shows a bottom, full-width dialog with a wheel listing the "name" entry of each map in `list`
 * and reports the chosen row. The dialog listens to its own wheel. After each item change and each
 * finished scroll it enlarges the text of the row whose text equals the current item's name, and
 * shrinks every other row. Commit reads the wheel's current index, stores it in cur_position and
 * passes name, index and "value" to OnSelectListener. showDialog moves the wheel back to
 * cur_position and rebuilds the adapter before showing, so reopening shows the last committed
 * choice.
 */
package com.lanvavio.android.mortgage.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenSize;
import com.fenbetec.widget.adapter.AbstractWheelTextAdapter;
import com.fenbetec.widget.view.OnWheelChangedListener;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MortgageSelectDialog extends AlertDialog implements OnWheelChangedListener, OnWheelScrollListener {
    private Activity mActivity;
    private WheelView wv_wheel;
    private WheelViewAdapter viewAdapter;
    private List<Map<String, String>> list;
    private OnSelectListener mOnSelectListener;
    /**
     * Updated only when commit is pressed, so cancelling keeps the previously committed index for
     * the next showDialog.
     */
    private int cur_position = 0;
    private String title = "";
    /**
     * Text sizes used for unselected and selected rows, both in the adapter and in
     * setTextViewSize.
     */
    private int minTextSize = 14;
    private int maxTextSize = 24;

    public MortgageSelectDialog(Activity activity, int theme, String title, List<Map<String, String>> list) {
        super(activity, theme);
        this.mActivity = activity;
        this.list = list;
        this.title = title;
    }

    public MortgageSelectDialog(Activity activity, List<Map<String, String>> list) {
        super(activity);
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mortgage_select);
        wv_wheel = findViewById(R.id.wv_wheel);
        TextView tv_commit = findViewById(R.id.tv_dialog_commit);
        TextView tv_cancel = findViewById(R.id.tv_dialog_cancel);
        TextView tv_title = findViewById(R.id.tv_dialog_title);

        tv_title.setText(title);

        // Registers this dialog for both change and scroll callbacks, which feed
        // onWheelViewChanged.
        wv_wheel.addChangingListener(MortgageSelectDialog.this);
        wv_wheel.addScrollingListener(MortgageSelectDialog.this);
        wv_wheel.setVisibleItems(3);
        wv_wheel.setCurrentItem(0);
        // The adapter is given cur_position as its current item together with the size range.
        viewAdapter = new WheelViewAdapter(mActivity, list, cur_position, maxTextSize, minTextSize);
        wv_wheel.setViewAdapter(viewAdapter);

        tv_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With an empty or null list nothing is reported, but the dialog still dismisses.
                if (null != list && !list.isEmpty()) {
                    cur_position = wv_wheel.getCurrentItem();
                    Map<String, String> map = list.get(cur_position);
                    if (null != mOnSelectListener) {
                        // Arguments go as name, index, value; a map missing either key passes null
                        // for it.
                        mOnSelectListener.getValue(map.get("name"), cur_position, map.get("value"));
                    }
                }
                dismiss();
            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.BOTTOM;//显示在底部
            layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
            layoutParams.width = ScreenSize.getScreenWidth(mActivity);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        public void getValue(String title, int position, String value);
    }

    /**
     * Supplies the wheel's rows from the maps in `list`, showing each map's "name" entry in the
     * tv_linkage_value text view of item_linkage.
     */
    private class WheelViewAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> list;

        /**
         * Constructor
         */
        protected WheelViewAdapter(Context context, List<Map<String, String>> list, int currentItem, int maxsize, int minsize) {
            // The 0 item-text resource is replaced right after by setItemTextResource.
            super(context, R.layout.item_linkage, 0, currentItem, maxsize, minsize);
            this.list = list;

            setItemTextResource(R.id.tv_linkage_value);
        }

        @Override
        public View getItem(final int position, View convertView, ViewGroup parent) {
            return super.getItem(position, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list yields an empty wheel rather than an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An index outside 0..size-1, a null map or a missing "name" all give "" as the row
            // text.
            if (null != list && index < list.size() && index >= 0) {
                Map<String, String> map = list.get(index);
                if (map != null && map.get("name") != null) {
                    return map.get("name");
                }
            }
            return "";
        }
    }

    /**
     * Resizes the row texts so that the row matching the wheel's current item is drawn at
     * maxTextSize.
     */
    private void onWheelViewChanged(WheelView wheel) {
        if (wheel == null) {
            return;
        }
        int currentItem = wheel.getCurrentItem();
        if (viewAdapter != null) {
            // The cast holds because getItemText returns either a map String or "".
            setTextViewSize((String) this.viewAdapter.getItemText(currentItem), this.viewAdapter);
        }
    }

    public void showDialog() {
        //每次弹窗都重设到当前选中位置
        if (null != wv_wheel) {
            wv_wheel.setCurrentItem(cur_position);
            viewAdapter = new WheelViewAdapter(mActivity, list, cur_position, maxTextSize, minTextSize);
            wv_wheel.setViewAdapter(viewAdapter);

        }
        // 判断是否是在finish之后的show
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            this.show();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isFinishing()) {
            this.show();
        }

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Resizing is also applied when a scroll settles, not only on each item change.
        onWheelViewChanged(wheel);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    /**
     * Called as the wheel's current item moves, so the emphasis follows the wheel while it turns.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        onWheelViewChanged(wheel);
    }

    /**
     * 给文字设置动态大小，选中文字大，非选中文字小
     *
     * @param currentText
     * @param wheelViewAdapter
     */
    private void setTextViewSize(String currentText, WheelViewAdapter wheelViewAdapter) {
        // The matching is by text, so rows with equal names are all enlarged; with names
        // "A","B","A" and current "A", both "A" rows get maxTextSize. Sizes are given in scaled
        // pixels, since setTextSize with one argument uses sp.
        ArrayList<View> arrayList = wheelViewAdapter.getTestViews();
        int size = arrayList.size();
        String currentTextString = currentText;
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            if (textView != null) {
                String textCurrentTextString = textView.getText().toString();
                if (currentTextString.equals(textCurrentTextString)) {
                    textView.setTextSize(maxTextSize);
                } else {
                    textView.setTextSize(minTextSize);
                }
            }
        }
    }
}
