/*
 * Backs a list that works either as a multi-choice checklist or as single choice, and keeps the
 * chosen rows as positions in an insertion-ordered map. In multi mode position 0 is chosen by
 * default, dropped when another row is checked, and restored when nothing is left. In single mode
 * a tap replaces the whole set with that row. getView sets each row's checkbox, gravity and gap
 * view from isMulti and its text color from the set. getSelectId joins the chosen rows' "value"
 * entries in the order they were first chosen.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表样式 用于设置 是否多选Item
 */
public class TextMultiAdapter extends BaseAdapter {
    /**
     * Insertion order is kept, so getSelectId lists values in the order rows were checked; putting
     * a key again does not move it.
     */
    private Map<Integer, Boolean> map = new LinkedHashMap<>();
    private List<Map<String, String>> mListData;
    private Context mContext;
    private View.OnClickListener onClickListener;
    private int selectedPos = -1; // 选中项
    private OnItemClickListener mOnItemClickListener;
    /**
     * Color values passed straight to setTextColor, not resource IDs.
     */
    private int mSelectedRedId;
    private int mUnSelectedRedId;
    private boolean isMulti = true; // 是否多选
    private int mCheckboxRedId;

    /**
     * Holds the caller's list by reference; updateListData clears and refills that same list.
     */
    public TextMultiAdapter(Context mContext, List<Map<String, String>> list,boolean isMulti, int selectTextColor,int unSelectTextColor ) {
        this.mContext = mContext;
        this.mListData = list;
        this.isMulti = isMulti;

        this.mSelectedRedId = selectTextColor;
        this.mUnSelectedRedId = unSelectTextColor;
        mCheckboxRedId = R.drawable.checkbox_select;
        // 默认选中不限
        map.put(0, true);
        init();
    }

    private void init() {
        // Shared by every row root: it takes the position from the view tag, stores it as
        // selectedPos and redraws, then calls the listener.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    /**
     * Resets the set to position 0 alone and redraws.
     */
    public void clearIsCheck() {
        map.clear();
        map.put(0, true);
        notifyDataSetChanged();
    }

    /**
     * Leaves the set empty, so getSelectId returns an empty string until a row is chosen or a
     * click restores 0.
     */
    public void clearIsCheckAll() {
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    public String getSelectId() {
        // An empty list gives "0", and keys at or past the list size are skipped. Example: with
        // values a, b, c, d, checking 3 and then 1 builds ",d,b", and dropping the first comma
        // gives "d,b".
        if (mListData.size() > 0) {

            String ids = "";
            String joined = "";
            for (Integer key : map.keySet())
                if (mListData.size() > key)
                    joined += "," + mListData.get(key).get("value");
            if (joined.length() > 0) {
                ids = joined.substring(1, joined.length());
            }
            return ids;
        } else
            return "0";
    }

    /**
     * Joins the raw positions in insertion order with no bounds check; {3, 1} gives "3,1".
     */
    public String getSelectIdPostion() {

        String ids = "";
        String joined = "";
        for (Integer key : map.keySet()) {
            joined += "," + key;
        }
        if (joined.length() > 0) {
            ids = joined.substring(1, joined.length());
        }
        return ids;
    }

    /**
     * Gives -1 when the list has shrunk to or below the stored position.
     */
    public int getSelectedPosition() {
        if (mListData != null && selectedPos < mListData.size()) {
            return selectedPos;
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_listview_duoxuan, parent, false);
        }

        // Field reassigned on each bind, so it refers only to the last row bound.
        itemText = convertView.findViewById(R.id.tv_item);
        View viewGap = convertView.findViewById(R.id.view_gap);
        final CheckBox checkBox = convertView.findViewById(R.id.cb_checkbox);
        final LinearLayout llItem = convertView.findViewById(R.id.ll_checkbox);

        String name = "";
        if (mListData != null && position < mListData.size()) {
            name = mListData.get(position).get("name");
        }
        itemText.setText(name);
        convertView.setOnClickListener(onClickListener);

        checkBox.setButtonDrawable(mCheckboxRedId);
        // A first row named "不限" never shows a checkbox; other rows show one only in multi mode.
        if (position == 0 && name.equals("不限")) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        }
        // Multi mode left-aligns the text beside the checkbox and shows the gap view; single mode
        // centers the text and hides the gap.
        itemText.setGravity(isMulti ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        viewGap.setVisibility(isMulti ? View.VISIBLE : View.GONE);

        // 将选择动作放在整个Item点击区域,而非checkbox本身
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a redraw, so every row is rebound from the set after it is changed
                // below.
                setSelectedPosition(selectedPos);
                // 不限按钮
                if (position == 0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                } else {
                    // 其他按钮
                    if (isMulti) {
                        // Checking any other row drops the default position 0 first.
                        map.remove(0); // 去掉点不限的选项
                        // Toggles from the checkbox's own state; the listener is told only when a
                        // row becomes checked.
                        if (checkBox.isChecked()) {
                            map.remove(position);
                            checkBox.setChecked(false);
                        } else {
                            map.put(position, true);
                            checkBox.setChecked(true);
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(v, position);
                            }
                        }
                    } else {
                        // Single mode: the tapped row becomes the only entry, and the listener is
                        // told every time.
                        map.clear();
                        map.put(position, true);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                }
                // An empty set after the click gets position 0 back.
                if (map.size() == 0) {
                    map.put(0, true);
                }
            }
        });

        // 设置checkbox是否被选中
        if ((map != null) && map.containsKey(position)) {
            checkBox.setChecked(true);
            itemText.setTextColor(mSelectedRedId);
        } else {
            checkBox.setChecked(false);
            itemText.setTextColor(mUnSelectedRedId);
        }
        // Read by the shared row listener to find the tapped position.
        convertView.setTag(position);
        return convertView;
    }

    /**
     * 设置当前选中的项
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Positions at or past the list size are ignored; negatives are accepted.
        if (mListData != null && position < mListData.size()) {
            selectedPos = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置当前选中的项
     *
     * @param position
     */
    public void setSelectedPosition11(int position) {
        // Single-choice form: clears the set and keeps only this position.
        if (mListData != null && position < mListData.size()) {
            selectedPos = position;
            map.clear();
            map.put(position, true);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置当前选中的项
     *
     * @param position
     */
    public void setSelectedPositionNoNotify(int position) {
        // Adds to the set without clearing or redrawing, so notifyDataSetChanged must follow for
        // the change to show.
        if (mListData != null && position < mListData.size()) {
            selectedPos = position;
            map.put(position, true);
        }
    }

    TextView itemText;

    /**
     * Parses comma-separated positions and adds them to the set, so "2,5" adds 2 then 5. A status
     * other than 0 or 1 adds nothing, a non-numeric token throws NumberFormatException, and
     * nothing is redrawn.
     */
    public void setMap(String selectedCode, int status) {
        String codes[] = selectedCode.split(",");
        for (int i = 0; i < codes.length; i++) {
            int pos = Integer.parseInt(codes[i]);
            if (status == 0) {
                map.put(pos, true);
            } else if (status == 1) {
                map.put(pos, true);
            }
        }
    }

    /**
     * 更新ListView数据
     *
     * @param newlist
     */
    public void updateListData(List<Map<String, String>> newlist) {
        // The identity check avoids clearing a list and then copying from that same list.
        if (newlist != null) {
            if (newlist != mListData) {
                mListData.clear();
                mListData.addAll(newlist);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps the list reference without redrawing; a null argument is ignored.
     */
    public void setListData(List<Map<String, String>> mlistData) {
        if (mlistData != null) {
            this.mListData = mlistData;
        }
    }

    /**
     * Takes effect only on the next bind, so a redraw is needed for rows already shown.
     */
    public void setIsMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
