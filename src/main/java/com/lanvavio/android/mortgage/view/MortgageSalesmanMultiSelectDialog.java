/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a grid of options from
 * which the user can pick up to `limit` items, and reports the picks to a listener. Tapping a cell
 * toggles the selected flag of its tv_item button. The same tap also adds or removes the item's
 * value-to-name entry in `map`, and `selectedCount` keeps the number of selected cells. Pressing
 * bt_select turns `map` into a list of names plus two joined strings, hands them to
 * OnSelectListener, and dismisses the dialog. Preselection through setSelectPositionByValue only
 * works once onCreate has created rv_grid.
 */
package com.lanvavio.android.mortgage.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.GridSpacingItemDecoration;
import com.lanvavio.android.mortgage.adapter.MortgageGridAdapter;
import com.lanvavio.android.mortgage.entity.MortgageWheelBean;
import com.android.util.ScreenSize;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MortgageSalesmanMultiSelectDialog extends AlertDialog {
    private Activity mActivity;
    private ArrayList<MortgageWheelBean> list;
    private OnSelectListener mOnSelectListener;
    private String title;
    /**
     * Holds the current selection, keyed by item value with the item name as the entry. Because it
     * is a HashMap, each value appears at most once and its iteration order (and so the order of
     * the reported strings) is not the grid order.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Both defaults are always overwritten by the constructor.
     */
    private int numColumns = 3;
    private int limit = 3;

    private RecyclerView rv_grid;

    /**
     * `list` feeds the adapter and is also indexed by adapter position, so grid position i always
     * means list.get(i).
     */
    public MortgageSalesmanMultiSelectDialog(Activity activity, int theme, ArrayList<MortgageWheelBean> list, String title, int numColumns, int limit) {
        super(activity, theme);
        this.mActivity = activity;
        this.list = list;
        this.title = title;
        this.numColumns = numColumns;
        this.limit = limit;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mortgage_salesman_multiselect);

        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_dialog_title = findViewById(R.id.tv_dialog_title);
        Button bt_select = findViewById(R.id.bt_select);
        rv_grid = findViewById(R.id.gv_grid);
        tv_dialog_title.setText(title);
        // Lays out numColumns cells per row, filling rows top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, numColumns, GridLayoutManager.VERTICAL, false);
        rv_grid.setLayoutManager(layoutManager);

        BaseQuickAdapter<MortgageWheelBean, BaseViewHolder> quickAdapter = new MortgageGridAdapter(R.layout.item_grid_mortgage_multiselect, list);
        // Converts 12dp into pixels for the current screen before it is handed to the spacing
        // decoration together with the column count.
        int spacing = ScreenSize.dipToPx(mActivity, 12.0F);
        boolean includeEdge = false;
        rv_grid.addItemDecoration(new GridSpacingItemDecoration(numColumns, spacing, includeEdge));
        rv_grid.setAdapter(quickAdapter);
        // Starts each onCreate with an empty selection, so nothing selected before this point is
        // reported.
        map = new HashMap<>();
        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The selection state is kept only as the selected flag on the cell's tv_item
                // button, not in the MortgageWheelBean data.
                Button btSelected = view.findViewById(R.id.tv_item);
                if (null != btSelected) {
                    if (!btSelected.isSelected()) {
                        // A new pick is accepted only while under the limit; with limit 3 and
                        // three cells already selected, a fourth tap changes nothing.
                        if (selectedCount < limit) {
                            btSelected.setSelected(true);
                            map.put(list.get(position).getValue(), list.get(position).getName());
                            selectedCount += 1;
                        }
                    } else {
                        btSelected.setSelected(false);
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        MortgageWheelBean mortgageWheelBean = list.get(position);
                        while (it.hasNext()) {
                            String key = it.next().getKey();
                            if (key == mortgageWheelBean.getValue()) {
                                it.remove();
                            }
                        }
                        selectedCount -= 1;
                    }
                }
            }
        });
        // The listener is notified only when both `list` and `mOnSelectListener` are set, but the
        // dialog is dismissed in every case.
        bt_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (null != list && null != mOnSelectListener) {
                        // With nothing selected, the listener receives a null list and two empty
                        // strings.
                        if (map.size() > 0) {
                            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                            ArrayList<String> arrayList = new ArrayList<>();
                            StringBuffer sbKey = new StringBuffer();
                            StringBuffer sbValue = new StringBuffer();
                            while (it.hasNext()) {
                                Map.Entry<String, String> entry = it.next();
                                String sKey = entry.getKey();
                                String sValue = entry.getValue();
                                sbKey.append(sKey + ",");
                                sbValue.append(sValue + "、");
                                arrayList.add(sValue);
                            }
                            sbKey.deleteCharAt(sbKey.length() - 1);
                            sbValue.deleteCharAt(sbValue.length() - 1);


                            // Argument order is names list, joined names, then joined values;
                            // selectedStr carries names and selectedId carries values.
                            mOnSelectListener.getValue(arrayList, sbValue.toString(), sbKey.toString());
                        } else {
                            mOnSelectListener.getValue(null, "", "");
                        }
                    }
                } catch (Exception e) {

                }

                dismiss();
            }

        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Anchors the window to the bottom, stretches it to the screen width and applies the
        // shared dialog animation style.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.BOTTOM;//显示在底部
            layoutParams.width = ScreenSize.getScreenWidth(mActivity);
            layoutParams.windowAnimations = com.lanvavio.log.R.style.dialog_animation;
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void getValue(ArrayList<String> value, String selectedStr, String selectedId);
    }

    /**
     * Number of cells currently marked selected. It is compared with `limit` before a new pick is
     * allowed.
     */
    int selectedCount = 0;

    //设置默认选中的值
    public void setSelectPositionByValue(String posValue) {
        // Takes a comma-separated list of values; "2,5" marks the items whose value is "2" or "5"
        // as selected and unmarks every other visible item. A null or empty string changes
        // nothing.
        if (!TextUtils.isEmpty(posValue)) {
            String[] posValueArr = posValue.split(",");

            if (null != posValueArr && posValueArr.length > 0) {
                List<String> selectedValues = Arrays.asList(posValueArr);
                // Does nothing before onCreate, because rv_grid is only assigned there.
                if (null != rv_grid && null != rv_grid.getLayoutManager() && null != list) {
                    // Runs after the pending layout pass so that item views exist for
                    // findViewByPosition.
                    rv_grid.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                MortgageWheelBean mortgageWheelBean = list.get(i);
                                // Positions that are not currently laid out return null and are
                                // skipped, so they are neither marked nor added to `map`.
                                View view = rv_grid.getLayoutManager().findViewByPosition(i);
                                if (selectedValues.contains(mortgageWheelBean.getValue())) {
                                    if (null != view) {
                                        Button btSelected = view.findViewById(R.id.tv_item);
                                        // Only cells that are not already selected are changed, so
                                        // applying the same value twice does not raise
                                        // selectedCount again.
                                        if (null != btSelected && !btSelected.isSelected()) {
                                            btSelected.setSelected(true);
                                            map.put(mortgageWheelBean.getValue(), mortgageWheelBean.getName());
                                            selectedCount += 1;
                                        }
                                    }
                                } else {
                                    if (null != view) {
                                        Button btSelected = view.findViewById(R.id.tv_item);
                                        if (null != btSelected && btSelected.isSelected()) {
                                            btSelected.setSelected(false);
                                            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                                            while (it.hasNext()) {
                                                String key = it.next().getKey();
                                                if (key == mortgageWheelBean.getValue()) {
                                                    it.remove();
                                                }
                                            }
                                            selectedCount -= 1;
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the dialog only while the owning activity is neither finishing nor destroyed.
     */
    public void showDialog() {
        // 判断是否是在finish之后的show
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            this.show();
        }

    }


}
