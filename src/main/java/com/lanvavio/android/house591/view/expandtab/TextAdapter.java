/*
 * A list adapter that shows the "name" entry of each map as a text row and remembers one selected
 * index. When selection display is on, that row is drawn in the selected color and every other row
 * in the unselected color. Each row view is tagged with its position, and one shared click
 * listener reads the tag, updates the selection and forwards the click to OnItemClickListener.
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

public class TextAdapter extends ArrayAdapter<Map<String, String>>{
    private Context               mContext;
    private List<Map<String, String>>       mListData;

    /**
     * -1 means no row is highlighted. Negative values are never rejected, which is how callers
     * clear the highlight.
     */
    private int                   selectedPos = -1;

    private OnItemClickListener   mOnItemClickListener;
    private int selectedColor;
    private int unSelectedColor;

    /**
     * When false, getView never sets text colors, so the selection is tracked but not shown.
     */
    private boolean mIsSelectedShow = false;

    public TextAdapter(Context context, List<Map<String, String>> objects,
                       boolean isSelectedShow, int selectedColor, int unSelectedColor){
        super(context, 0, objects);
        this.mContext = context;
        this.mListData = objects;
        this.mIsSelectedShow = isSelectedShow;
        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
        init();
    }

    private View.OnClickListener onClickListener;
    private void init(){
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the position written by getView for the view currently bound to
                // that row.
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);

                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    /**
     * An index at or past the end of the current list reads as -1, for example after the list
     * shrinks.
     */
    public int getSelectedPosition(){
        if(mListData != null && selectedPos < mListData.size())
        {
            return selectedPos;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Positions at or past the list size are ignored without refreshing. Any other value,
     * including -1, is stored and redraws the rows.
     */
    public void setSelectedPosition(int position) {
        if(mListData != null && position < mListData.size())
        {
            this.selectedPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the index without redrawing, for use before the list is shown.
     */
    public void setSelectedPositionNoNotify(int position) {
        this.selectedPos = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_listview, parent, false);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_item);
        // Reset on every bind because recycled views come back tagged with an older position.
        view.setTag(position);
        tv.setText(mListData != null && position < mListData.size()
                ? mListData.get(position).get("name") : "");
        view.setOnClickListener(onClickListener);

        // Every row is first set to the unselected color, because a recycled view may still carry
        // the selected color from another row.
        if(mIsSelectedShow){
            tv.setTextColor(unSelectedColor);
            if(position == selectedPos){
                tv.setTextColor(selectedColor);
            }
        }
        return view;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * A null argument keeps the current list. The caller must refresh the list afterwards, as
     * SingleListFilterViewByBusiness.setListData does.
     */
    public void setListData(List<Map<String, String>> listData){
        if(listData != null)
        {
            this.mListData = listData;
        }
    }
}
