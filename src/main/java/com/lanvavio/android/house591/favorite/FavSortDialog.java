/*
 * Shows the sort options for one favorites category as a full-width sheet pinned to the bottom of
 * the screen. The constructor picks the option list from FavSortData by type and loads it into a
 * FavSortAdapter that reports taps to the given listener. onCreate then sizes the window to the
 * rows and attaches the adapter.
 */
package com.lanvavio.android.house591.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavSortDialog extends Dialog {

    private FavSortAdapter mAdapter;
    private Context mContext;

    public FavSortDialog(Context context, int type, FavHouseFragment.OnSortItemClickListener listener) {
        super(context, R.style.ActionSheet);
        mContext = context;
        List<Map<String, String>> sortData = new ArrayList<>();
        // Types 1 to 4 select the rent, sale, ding and housing lists. Any other value leaves the
        // list empty, which gives a dialog with no rows and zero height.
        switch (type) {
            case 1:
                sortData.addAll(FavSortData.getRentSortData());
                break;
            case 2:
                sortData.addAll(FavSortData.getSaleSortData());
                break;
            case 3:
                sortData.addAll(FavSortData.getDingSortData());
                break;
            case 4:
                sortData.addAll(FavSortData.getHousingSortData());
                break;
        }
        mAdapter = new FavSortAdapter(getContext(), listener);
        mAdapter.setListData(sortData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_fav_sort_dialog);
        ListView listView = (ListView) findViewById(R.id.lv_fav_sort);
        if (mAdapter != null) {
            // Despite its name, height holds the row count. One pixel is added for each gap
            // between two rows.
            int height = mAdapter.getCount();
            int dividerheight = height > 0 ? height - 1 : 0;
            // For three rows this is three times the pixel size ScreenSize.dipToPx gives for 42,
            // plus 2. The window is therefore exactly as tall as the rows and their gaps.
            int itemHeight = ScreenSize.dipToPx(mContext, 42) * mAdapter.getCount() + dividerheight;
            Window window = this.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.dialog_animation;
            listView.setAdapter(mAdapter);
        }
    }
}
