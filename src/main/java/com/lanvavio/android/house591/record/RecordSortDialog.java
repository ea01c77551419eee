/*
 * Bottom-sheet dialog listing the sort options for one listing page, with its height sized to fit
 * every option. The constructor picks the option set from the page tag through RecordSortData (0
 * rent, 1 sale, 2 丁, 3 new-build) and loads it into a RecordSortAdapter. onCreate then sets the
 * window height, bottom gravity and animation before attaching that adapter to the list. Any other
 * tag gives an empty list.
 */
package com.lanvavio.android.house591.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordSortDialog extends Dialog {

    private RecordSortAdapter mAdapter;
    private Context mContext;

    public RecordSortDialog(Context context, int _cur_tag, RecordHouseFragment.OnSortItemClickListener _onSortItemClickListener) {
        super(context, R.style.ActionSheet);

        this.mContext = context;

        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

        switch (_cur_tag) {
            case 0:
                // 租
                listData.addAll(RecordSortData.getRentSortData());
                break;
            case 1:
                // 售
                listData.addAll(RecordSortData.getSaleSortData());
                break;
            case 2:
                // 丁
                listData.addAll(RecordSortData.getDingSortData());
                break;
            case 3:
                // 新建案
                listData.addAll(RecordSortData.getHousingSortData());
                break;
            default:
                break;
        }

        // The adapter is built here, before onCreate, so its item count is already known when the
        // window height is computed.
        this.mAdapter = new RecordSortAdapter(this.mContext, _onSortItemClickListener);
        this.mAdapter.setListData(listData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_record_sort_dialog);

        ListView lv_record_sort = findViewById(R.id.lv_record_sort);

        if (this.mAdapter != null) {
            {
                // Height is 42dp per row plus one pixel for each divider between rows. Example:
                // five options at a density where 42dp is 84px give 5 * 84 + 4 = 424px; with no
                // options the height is 0.
                int adapterCount = this.mAdapter.getCount(); // 数据项
                int adapterTotalHeight = ScreenSize.dipToPx(mContext, 42.0f) * this.mAdapter.getCount(); // 所有item高度
                int dividerTotalHeight = adapterCount > 0 ? adapterCount - 1 : 0; // 分隔線高度
                int dialogHeight = adapterTotalHeight + dividerTotalHeight;

                Window container = getWindow();
                // The width fills the screen while the height is fixed to the computed value, so
                // the list fits without extra space.
                container.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);

                WindowManager.LayoutParams lp = container.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.dialog_animation;
            }

            lv_record_sort.setAdapter(this.mAdapter);
        }
    }
}
