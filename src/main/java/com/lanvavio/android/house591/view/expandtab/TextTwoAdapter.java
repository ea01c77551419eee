/*
 * Shows each map's "name" value as one row of a list and tracks one selected row. A single click
 * listener, built in init and attached to every row, reads the row's position from its view tag,
 * stores it as the selection, redraws the list and then passes the click to an optional callback.
 * Selected-row highlighting is applied only when the selected-show flag is set, and the new-house
 * flag swaps in a different highlight color.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.List;
import java.util.Map;

public class TextTwoAdapter extends ArrayAdapter<Map<String, String>> {
    /**
     * -1 means nothing is selected, since row positions start at 0.
     */
    private int selectedPos = -1;// 选中的位置
    private boolean mIsSelectedShow;
    private boolean mIsNewhouse = false;
    private Context mContext;
    private List<Map<String, String>> mListData;
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;

    public TextTwoAdapter(Context context, List<Map<String, String>> lists, boolean isSelectedShow) {
        super(context, 0, lists);
        mContext = context;
        mListData = lists;
        mIsSelectedShow = isSelectedShow;
        init();
    }


    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is rewritten in getView on every bind, so a recycled row reports its
                // current position.
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    public int getSelectedPosition() {
        int tempPos = -1;
        // A selection past the end, such as 5 after the list shrinks to 3 items, reads as -1;
        // negative values are returned as they are.
        if (mListData == null || selectedPos >= mListData.size()) {

        } else {
            tempPos = selectedPos;
        }
        return tempPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_listview_two, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_item);
        view.setTag(position);
        textView.setText((mListData == null || position >= mListData.size()) ? "" : mListData.get(position).get("name"));
        view.setOnClickListener(onClickListener);
        if (mIsSelectedShow) {
            textView.setTextColor(mContext.getResources().getColor(R.color.dialog_message_text));
            if (position == selectedPos) {
                textView.setTextColor(mContext.getResources().getColor(R.color.base_color));
            }
        }
        // This runs after the block above, so when both flags are set the new-house color replaces
        // the base highlight.
        if (mIsSelectedShow && mIsNewhouse) {
            textView.setTextColor(mContext.getResources().getColor(R.color.dialog_message_text));
            if (position == selectedPos) {
                textView.setTextColor(mContext.getResources().getColor(R.color.new_house_theme_color));
            }
        }

        return view;
    }

    /**
     * A null list is ignored; only this field changes, not the list handed to ArrayAdapter, and
     * nothing is redrawn here.
     */
    public void setListData(List<Map<String, String>> listData) {
        if (listData != null) {
            this.mListData = listData;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        // An out-of-range position, for example 3 with three items, is dropped without a redraw.
        if (mListData == null || position >= mListData.size()) {

        } else {
            selectedPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * No bounds check and no redraw, so the caller must refresh the list afterwards.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPos = position;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * init must run here too, or the rows would get a null click listener.
     */
    public TextTwoAdapter(Context context, List<Map<String, String>> lists, boolean isSelectedShow, boolean isNewhouse) {
        super(context, 0, lists);
        mContext = context;
        mListData = lists;
        mIsSelectedShow = isSelectedShow;
        mIsNewhouse = isNewhouse;
        init();
    }
}
