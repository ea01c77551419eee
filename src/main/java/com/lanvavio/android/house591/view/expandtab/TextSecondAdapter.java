/*
 * Backs a plain single-choice list whose rows show each map's "name" entry. Tapping a row stores
 * its position, redraws and reports the position to the listener. When built with isSelectedShow,
 * the chosen row's text uses the selected color and every other row the unselected color; both are
 * passed in as color values, not resource IDs.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.List;
import java.util.Map;

/**
 * 列表样式
 */
public class TextSecondAdapter extends ArrayAdapter<Map<String, String>> {
    private Context mContext;
    private List<Map<String, String>> mListData;
    private View.OnClickListener onClickListener;
    private int selectedPos = -1; // 选中项
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsSelectedShow;
    private int selectedColor;
    private int unSelectedColor;

    public TextSecondAdapter(Context context, List<Map<String, String>> list,
                             boolean isSelectedShow, int selectedColor,int unSelectedColor) {
        // Resource 0 is never inflated because getView is overridden; getCount counts the list
        // passed here.
        super(context,  0,list);
        this.mContext = context;
        this.mListData = list;
        this.mIsSelectedShow = isSelectedShow;
        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the position from the row tag set in getView, stores it, redraws, and then
                // calls the listener.
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,
                            (Integer) v.getTag());
                }
            }
        };
    }

    /**
     * Gives -1 when nothing is chosen or the stored position lies past the current list end.
     */
    public int getSelectedPosition() {
        if (mListData != null && selectedPos < mListData.size()){
            return selectedPos;
        }else{
            return -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_dialog_listview, parent, false);
        }
        TextView itemText = (TextView) convertView.findViewById(R.id.tv_item);
        LinearLayout layoutContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_dialog);
        // The row background is set on every bind, whatever the selection.
        layoutContainer.setBackgroundResource(R.color.list_bg);
        convertView.setTag(position);
        String name = "";
        if (mListData != null && position < mListData.size()) {
            name = mListData.get(position).get("name");
        }
        itemText.setText(name);
        convertView.setOnClickListener(onClickListener);
        // Without isSelectedShow no text color is set here, so rows keep whatever color the layout
        // gives them.
        if (mIsSelectedShow) {
            itemText.setTextColor(unSelectedColor);
            if (position == selectedPos) {
                itemText.setTextColor(selectedColor);
            }
        }
        return convertView;
    }

    /**
     * Replaces only the list used for names and bounds checks, leaving the list ArrayAdapter
     * counts unchanged, and does not redraw.
     */
    public void setListData(List<Map<String, String>> newlist) {
        if (newlist != null) {
            this.mListData = newlist;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 设置当前选中的项
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Positions at or past the list size are ignored; negatives are accepted.
        if (mListData != null && position < mListData.size()){
            selectedPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置当前选中的项
     * @param position
     */
    public void setSelectedPositionNoNotify(int position) {
        // No bounds check and no redraw; getSelectedPosition reports -1 if this is past the list
        // end.
        selectedPos = position;
    }
}
