/*
 * Presents a titled grid of name/value rows and lets the user pick one, but reports the choice
 * only when the confirm button is tapped. Taps on the grid's adapter are stored in selectPostion.
 * The reset button clears both the adapter highlight and that index. The confirm button turns the
 * index into the row's name and value for the OnSelectListener. setListData swaps the rows and
 * clears the selection, and the two history methods restore a saved value, only one of them
 * notifying the listener.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.List;
import java.util.Map;

/**
 * 单选列表的view
 *
 */
public class SingleGridViewListFilterView extends RelativeLayout implements
        ViewBaseAction {
    /**
     * Index into mData of the chosen row, or -1 when nothing is chosen; the confirm button reads
     * it to decide what to report.
     */
    public int selectPostion = -1;
    public TextHaveAdapter adapter;
    public LinearLayout ll_self;

    public Button mBtReset;
    public Button mBtSure;
    private GridView mListView;
    private OnSelectListener mOnSelectListener;
    private List<Map<String, String>> mData;
    /**
     * The data constructors set this before init() so the title shows it; after a confirm it holds
     * the chosen row's name, or empty when nothing was chosen.
     */
    private String showText = "";
    private boolean mIsNewhouse = false;
    private Context mContext;

    public SingleGridViewListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleGridViewListFilterView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SingleGridViewListFilterView(Context context, List<Map<String, String>> data, String selectFirst) {
        super(context);
        // These fields must be assigned before init(), which reads showText, mData and mIsNewhouse
        // to build the title and the adapter.
        showText = selectFirst;
        mContext = context;
        mData = data;
        init(context);
    }

    public SingleGridViewListFilterView(Context context, List<Map<String, String>> data, String selectFirst, boolean isNewhouse) {
        super(context);
        showText = selectFirst;
        mContext = context;
        mData = data;
        mIsNewhouse = isNewhouse;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_list,
                this, true);
        ll_self = findViewById(R.id.ll_self);
        mListView = findViewById(R.id.lv_sort);
        mBtReset = findViewById(R.id.bt_rest_plateau_number);
        mBtSure = findViewById(R.id.bt_sure_plateau_number);

        TextView tv_area_title = findViewById(R.id.tv_area_title);
        tv_area_title.setText(showText);

        adapter = new TextHaveAdapter(context, mData, true, mIsNewhouse);
        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TextHaveAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Only records the index; the listener hears nothing until the confirm button is
                // tapped.
                selectPostion = position;
            }
        });

        mBtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the highlight and index without calling the listener, so the next confirm
                // reports position -1 with empty text and value.
                adapter.setSelectedPosition(-1);
                selectPostion = -1;
                adapter.notifyDataSetChanged();
            }
        });

        mBtSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectListener != null) {
                    if (selectPostion == -1) {
                        showText = "";
                        mOnSelectListener.getValue(showText, selectPostion, "");

                    } else {
                        // Each row map supplies its label under "name" and its filter value under
                        // "value".
                        showText = mData.get(selectPostion).get("name");
                        mOnSelectListener.getValue(showText, selectPostion, mData.get(selectPostion).get("value"));
                    }
                }
            }
        });

    }

    public void setDefSortSelected() {
        if (adapter != null) {
            // Highlights and scrolls to the first cell; selectPostion is not changed here, so
            // confirm still uses the previously stored index.
            adapter.setSelectedPosition(0);
            mListView.setSelection(0);
        }
    }

    public void setListData(List<Map<String, String>> data) {
        if (adapter != null && data != null) {
            mData = data;
            adapter.setListData(mData);
            // The old index would point into the replaced rows, so selection is cleared before
            // redrawing.
            selectPostion = -1;
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the first row whose "value" equals the given value, notifies the listener and
     * returns that row's name; empty input, no rows or no match return "" and leave the selection
     * as it was. For rows [A→1, B→2] and value "2", row 1 is selected, the listener gets ("B", 1,
     * "2") and "B" is returned.
     */
    public String setHistoryValueSelected(String value) {
        String text = "";
        if (TextUtils.isEmpty(value)) {
            return text;
        }

        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (value.equals(mData.get(i).get("value"))) {
                    text = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        selectPostion = i;
                        if (mOnSelectListener != null) {
                            mOnSelectListener.getValue(text, i, value);
                        }
                        break;
                    }
                }
            }
        } else {
            return "";
        }
        return text;
    }


    /**
     * Same lookup and selection as setHistoryValueSelected, but the listener is not called.
     */
    public String setHistoryValueSelectedNoRequest(String value) {
        String text = "";
        if (TextUtils.isEmpty(value)) {
            return text;
        }

        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (value.equals(mData.get(i).get("value"))) {
                    text = mData.get(i).get("name");
                    if (adapter != null) {
                        adapter.setSelectedPosition(i);
                        selectPostion = i;
                        break;
                    }
                }
            }
        } else {
            return "";
        }
        return text;
    }


    /**
     * Holds the text from the constructor or from the last confirm; the history methods do not
     * change it.
     */
    public String getShowText() {
        return showText;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String showText, int position, String value);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public void hideMenu() {

    }
}
