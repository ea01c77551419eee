/*
 * Backs a grid of single-choice text cells, each showing its map's "name" entry. A tap stores the
 * cell's position, redraws so that cell gets the highlight color and box background, and then
 * reports the position to the listener. Highlighting is applied only when the adapter is built
 * with isSelectedShow; when isNewhouse is also set, the selected cell uses the new-house theme
 * color instead of the base color. The row count comes from the list passed to the ArrayAdapter
 * constructor.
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

/**
 * 格子样式
 */
public class TextHaveAdapter extends ArrayAdapter<Map<String, String>> {
    private Context mContext;
    private List<Map<String, String>> mListData;
    private View.OnClickListener onClickListener;
    /**
     * -1 until a cell is chosen.
     */
    private int selectedPos = -1; // 选中项
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsSelectedShow;
    private boolean mIsNewhouse = false;

    public TextHaveAdapter(Context context, List<Map<String, String>> list,
                           boolean isSelectedShow) {
        // Resource 0 is never inflated because getView is overridden; getCount counts the list
        // passed here.
        super(context,  0,list);
        this.mContext = context;
        this.mListData = list;
        this.mIsSelectedShow = isSelectedShow;
        init();
    }
    public TextHaveAdapter(Context context, List<Map<String, String>> list,
                           boolean isSelectedShow , boolean isNewhouse ) {
        super(context,  0,list);
        this.mContext = context;
        this.mListData = list;
        this.mIsSelectedShow = isSelectedShow;
        this.mIsNewhouse = isNewhouse;
        init();
    }

    private void init() {
        // Shared by every cell: it takes the position from the view tag, stores it as selected and
        // redraws before calling the listener.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Gives -1 when nothing is chosen or the stored position is past the current list end.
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
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_dialog_gridview, parent, false);
        }
        TextView itemText = (TextView) convertView.findViewById(R.id.tv_item);
        String name = "";
        // Set before the click listener is attached, so a tap always finds this cell's position.
        convertView.setTag(position);

        if (mListData != null && position < mListData.size()) {
            name = mListData.get(position).get("name");
        }
        itemText.setText(name);
        convertView.setOnClickListener(onClickListener);
        // Color and background are set again on every bind, so a reused cell does not keep another
        // cell's highlight.
        if (mIsSelectedShow) {
            itemText.setTextColor(mContext.getResources()
                    .getColor(R.color.dialog_message_text));
            if (position == selectedPos) {
                itemText.setTextColor(mContext.getResources().getColor(R.color.base_color));
                itemText.setBackground(mContext.getResources().getDrawable(
                        R.drawable.shape_btn_box_bg));
            } else {
                itemText.setTextColor(mContext.getResources().getColor(R.color.black));
                itemText.setBackground(mContext.getResources().getDrawable(
                        R.drawable.shape_btn_box_bg_other));
            }
        }
        // Runs after the block above and overrides its colors when isNewhouse is set, while
        // keeping the same backgrounds.
        if (mIsSelectedShow && mIsNewhouse) {
            itemText.setTextColor(mContext.getResources()
                    .getColor(R.color.dialog_message_text));
            if (position == selectedPos) {
                itemText.setTextColor(mContext.getResources().getColor(R.color.new_house_theme_color));
                itemText.setBackground(mContext.getResources().getDrawable(
                        R.drawable.shape_btn_box_bg));
            } else {
                itemText.setTextColor(mContext.getResources().getColor(R.color.black));
                itemText.setBackground(mContext.getResources().getDrawable(
                        R.drawable.shape_btn_box_bg_other));
            }
        }
        return convertView;
    }

    /**
     * Replaces only the list used for names and bounds checks, leaving the list that ArrayAdapter
     * counts unchanged, and does not redraw.
     */
    public void setListData(List<Map<String, String>> mlistData) {
        if (mlistData != null) {
            this.mListData = mlistData;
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
        // No bounds check and no redraw; getSelectedPosition reports -1 if this lies past the list
        // end.
        selectedPos = position;
    }
}
