/*
 * Backs a multi-choice list in which each row shows a map's "name" entry and a checkbox, and the
 * checked rows are kept as a set of positions. Tapping a row's checkbox area toggles that row.
 * Position 0 is checked by default, is dropped as soon as another row is checked, and returns
 * whenever the set becomes empty. getView rebuilds each row's checkbox and text color from that
 * set, and getSelectId joins the "value" entries of the checked rows with commas.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.lanvavio.android.house591.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选列表样式
 */
public class TextDuoxuanAdapter extends BaseAdapter {
	/**
	 * Checked row positions; only the keys are read, and every value put is true.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private List<Map<String, String>> mListData;
	private Context mContext;
	private View.OnClickListener onClickListener;
	/**
	 * Last position picked through the row click or setSelectedPosition, kept apart from the
	 * checked set; -1 means none.
	 */
	private int selectedPos = -1; //选中项
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Color resource ID, resolved through Resources.getColor in getView, not a color value.
	 */
	private int mSelectedRedId;
	private boolean mIsSelectedShow;
	private int mCheckboxRedId ;

	/**
	 * Keeps the caller's list by reference, so updateListData later clears and refills that same
	 * list.
	 */
	public TextDuoxuanAdapter(Context mContext, List<Map<String, String>> list,
							  boolean isSelectedShow) {
		this.mContext = mContext;
		this.mListData = list;
		this.mIsSelectedShow = isSelectedShow;
		mSelectedRedId = R.color.base_color;
		mCheckboxRedId = R.drawable.checkbox_select;
		//默认选中不限
		map.put(0,true);
		init();
	}
	int clickStatus;
	private void init() {
		// One listener shared by every row root: it reads the position stored as the row tag,
		// records it as selectedPos and redraws, then tells the listener.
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
	 * Resets the checked set to position 0 alone and redraws.
	 */
	public void clearIsCheck(){
		map.clear();
		map.put(0,true);
		notifyDataSetChanged();
	}


	/**
	 * Leaves the set empty, so getSelectId returns an empty string until a row is checked or a
	 * click puts 0 back.
	 */
	public void clearIsCheckAll(){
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

	public String getSelectId(){
		// An empty list gives "0"; otherwise keys at or past the list size are skipped. Example:
		// checked {0, 2} with values a, b, c builds ",a,c", and cutting the first comma gives
		// "a,c".
		if(mListData.size()>0){
			String ids = "";
			String joined = "";
			for(Integer key : map.keySet())
				if(mListData.size()>key)joined+=","+mListData.get(key).get("value");
			if(joined.length()>0){
				ids = joined.substring(1,joined.length());
			}
			return ids;
		}else
			return "0";
	}

	/**
	 * Joins the positions themselves, so {1, 3} gives "1,3"; there is no bounds check, and an
	 * empty set gives an empty string.
	 */
	public String getSelectIdPostion(){
		String ids = "";
		String joined = "";
		for(Integer key : map.keySet())
		{
			joined+=","+key;
		}
		if(joined.length()>0){
			ids = joined.substring(1,joined.length());
		}
		return ids;
	}

	/**
	 * Gives -1 when the list has shrunk to or below the stored position.
	 */
	public int getSelectedPosition() {
		if (mListData != null && selectedPos < mListData.size()){
			return selectedPos;
		}else{
			return -1;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_listview_duoxuan, parent, false);
		}

		// itemText is an adapter field reassigned on each bind, so it refers only to the row bound
		// most recently.
		itemText = (TextView) convertView.findViewById(R.id.tv_item);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
		final LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);

		String name = "";
		if (mListData != null && position < mListData.size()) {
			name = mListData.get(position).get("name");
		}
		itemText.setText(name);
		convertView.setOnClickListener(onClickListener);
		checkBox.setButtonDrawable(mCheckboxRedId);
		// Only a first row named "不限" hides its checkbox.
		if(position == 0 && name.equals("不限")){
			checkBox.setVisibility(View.GONE);
		}else{
			checkBox.setVisibility(View.VISIBLE);
		}

		//将选择动作放在整个Item点击区域,而非checkbox本身
		llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Requests a redraw, so other rows such as position 0 are rebound from the set
                // once it is changed below.
                setSelectedPosition(selectedPos);
                //不限按钮
                if(position == 0){
                    clickStatus = 0;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v,position);
                    }
                }else{
                //其他按钮
                    map.remove(0); //去掉点不限的选项
                    clickStatus = -1;
                    // Toggles using the checkbox's own state; the listener hears only about rows
                    // becoming checked, not unchecked.
                    if (checkBox.isChecked()) {
                        map.remove(position);
                        checkBox.setChecked(false);
                    } else {
                        map.put(position, true);
                        checkBox.setChecked(true);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v,position);
                        }
                    }
                }
                // Unchecking the last row puts position 0 back, so the set never stays empty after
                // a click.
                if (map.size() == 0){
					map.put(0,true);
				}
            }
        });

		// 设置checkbox是否被选中
		if ((map != null) && map.containsKey(position)) {
			checkBox.setChecked(true);
			itemText.setTextColor(mContext.getResources().getColor(mSelectedRedId));
		} else {
			checkBox.setChecked(false);
			itemText.setTextColor(mContext.getResources().getColor(R.color.dialog_message_text));
		}
		// Read by the shared row listener to know which position was tapped.
		convertView.setTag(position);
		return convertView;
	}

	/**
	 * 设置当前选中的项
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()){
			selectedPos = position;
			notifyDataSetChanged();
		}
	}
	/**
	 * 设置当前选中的项
	 * @param position
	 */
	public void setSelectedPosition11(int position) {
		// Single-choice form: replaces the whole checked set with this one position.
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			map.clear();
			map.put(position, true);
			notifyDataSetChanged();
		}
	}


	/**
	 * 设置当前选中的项
	 * @param position
	 */
	public void setSelectedPositionNoNotify(int position) {
		// Adds to the set without clearing it or redrawing, so notifyDataSetChanged must follow
		// for the change to show.
		if (mListData != null && position < mListData.size()){
			selectedPos = position;
			map.put(position, true);
		}
	}

	TextView itemText;
	/**
	 * Parses comma-separated positions and adds them to what is already checked; "1,3" marks 1 and
	 * 3. A status other than 0 or 1 adds nothing, a non-numeric token throws
	 * NumberFormatException, and nothing is redrawn.
	 */
	public void setMap(String selectedCode,int status){
		String codes[] = selectedCode.split(",");
		for(int i=0;i<codes.length;i++){
			 int pos = Integer.parseInt(codes[i]);
			if(status == 0){
				map.put(pos,true);
			}else if(status == 1){
				map.put(pos,true);
			}
		}
	}

	/**
	 * 更新ListView数据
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

	public void setListData(List<Map<String,String>> mlistData) {
		if (mlistData != null) {
			this.mListData = mlistData;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * 设置选中项文字颜色
	 * @param id
	 */
	public void setSelectedColor(@ColorRes int id) {
		mSelectedRedId = id;
	}

	/**
	 * 设置复选框样式
	 * @param id
	 */
	public void setCheckBoxColor(@DrawableRes int id) {
		mCheckboxRedId = id;
	}

	private void handleClick(int pos) {

	}

}
