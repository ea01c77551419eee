/*
 * Shows a screen-wide list of sort options anchored to the bottom and reports the tapped option to
 * an optional listener before dismissing. Each option is a map whose "name" entry goes out as the
 * label and whose "value" entry goes out as the id. The list is bound in onCreate, which runs on
 * the first show, so setOnSelectListener only needs to be called before the user taps. showDialog
 * skips showing when the host activity is finishing or destroyed.
 */
package com.lanvavio.android.house591.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.android.util.ScreenSize;

import java.util.List;
import java.util.Map;

public class SortListDialog extends AlertDialog {
    private ListView lv_sort;
    private List<Map<String, String>> list;
    private OnSelectListener mOnSelectListener;
    private Activity mActivity;

    public SortListDialog(Activity context, List<Map<String, String>> list) {
        super(context);
        this.mActivity = context;
        this.list = list;
    }

    public SortListDialog(Activity context, int themeResId, List<Map<String, String>> list) {
        super(context, themeResId);
        this.mActivity = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sort);
        lv_sort = findViewById(R.id.lv_sort);
        final TextAdapter textAdapter = new TextAdapter(mActivity, list, true, Color.
                parseColor("#ff6600"), Color.parseColor("#333333"));
        // The first option starts highlighted each time the dialog is created, whatever was picked
        // before.
        textAdapter.setSelectedPositionNoNotify(0);
        lv_sort.setAdapter(textAdapter);
        textAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (mOnSelectListener != null) {
                    // The listener, if one is set, is called before dismiss. A map without "name"
                    // or "value" passes null in that slot.
                    mOnSelectListener.getValue(list.get(position).get("name"), position, list.get(position).get("value"));
                }
                SortListDialog.this.dismiss();
            }
        });
        // Bottom gravity, full screen width and the animation style are set during onCreate,
        // before the window is first displayed.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ScreenSize.getScreenWidth(mActivity);
            params.windowAnimations = R.style.dialog_animation;
        }
    }

    public void setOnSelectListener(OnSelectListener OnSelectListener) {
        mOnSelectListener = OnSelectListener;
    }

    public interface OnSelectListener {
        /**
         * @param value 名称
         * @param which 坐标
         * @param id    选项值
         */
        void getValue(String value, int which, String id);
    }

    public void showDialog() {
        // Activity.isDestroyed exists only from API 17, so it is checked only above
        // JELLY_BEAN_MR1, and older versions check isFinishing alone. In either case, nothing is
        // shown for an activity that is going away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            show();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isFinishing()) {
            show();
        }
    }

}
