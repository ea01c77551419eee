/*
 * Offers a two-level picker: each first-level entity is flattened into a name/value row, and the
 * selected one's child entities fill the second list. firstPosition, secondPosition and showStr
 * track the current choice and change on row taps, on reset and in setHistorySelected. Nothing is
 * reported on row taps; the OK button sends showStr with the values at both positions, and
 * setHistorySelected reports the ids it was given. secondList is refilled in place by
 * obtainSecondData, and each caller refreshes secondAdapter afterwards.
 */
package com.lanvavio.android.house591.view.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 双类型listview筛选（带按钮）
 *
 */
public class DoubleListButtonFilterView extends LinearLayout implements
		ViewBaseAction {

	private ListView lv_first;
	private ListView lv_second;
	private TextSecondAdapter secondAdapter;
	private TextAdapter firstAdapter;
	private List<FirstEntity> mAllData;
	/**
	 * Start at row 0 of the first list; -1 in the second list means no child row is highlighted
	 * until one is picked.
	 */
	private int firstPosition = 0;
	private int secondPosition = -1;
	private OnSelectListener mOnSelectListener;
	private String showStr = "";
	/**
	 * Keeps the original label so setHistorySelected can restore it when firstId is "0".
	 */
	private String showType = "";
	private TextView mBtOk;
	private TextView mBtReset;
	private boolean isNewHouse = false;

	private List<Map<String, String>> firstList = new ArrayList<>();
	/**
	 * One list object is shared for the whole life of the view; obtainSecondData clears and
	 * refills it, never replacing it.
	 */
	private List<Map<String, String>> secondList = new ArrayList<>();

	public DoubleListButtonFilterView(Context context, String showText,
									  List<FirstEntity> allData, int firstPosition, int secondPosition) {
		super(context);
		mAllData = allData;
		showStr = showText;
		showType = showText;
		this.firstPosition = firstPosition;
		this.secondPosition = secondPosition;
		init(context);
	}

	public DoubleListButtonFilterView(Context context, String showText,
									  List<FirstEntity> allData, int firstPosition, int secondPosition, boolean isnewhouse) {
		super(context);
		mAllData = allData;
		showStr = showText;
		showType = showText;
		isNewHouse = isnewhouse;
		this.firstPosition = firstPosition;
		this.secondPosition = secondPosition;
		init(context);
	}

	// 初始化
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.expand_double_list_button,
				this, true);
		lv_first = (ListView) findViewById(R.id.lv_first);
		lv_second = (ListView) findViewById(R.id.lv_second);
		mBtOk = (TextView) findViewById(R.id.btn_newhouse_submit);
		mBtReset = (TextView) findViewById(R.id.btn_newhouse_reset);

		firstList = new ArrayList<>();
		for (FirstEntity firstEntity : mAllData) {
			Map<String, String> map = new HashMap<>();
			String firstname = firstEntity.getName();
			map.put("name", firstname);
			map.put("value", firstEntity.getValue());
			firstList.add(map);
		}
		// Must exist before the first obtainSecondData call below, which highlights a row through
		// firstAdapter.
		firstAdapter = new TextAdapter(context, firstList, true, isNewHouse? Color.parseColor("#2478d2") : Color.parseColor("#ff6600"),
				Color.parseColor("#333333"));
		firstAdapter.setSelectedPosition(firstPosition);// 设置默认选中
		lv_first.setAdapter(firstAdapter);
		firstAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				firstPosition = position;
				obtainSecondData(position);
				secondAdapter.notifyDataSetChanged();
				firstAdapter.setSelectedPosition(position);

				// Switching the first level resets the second choice to its first row. If the new
				// second list is empty, the first-level name is shown.
				secondPosition = 0;
				secondAdapter.setSelectedPosition(secondPosition);
				showStr = secondList.isEmpty() ? firstList.get(position).get("name") : secondList.get(secondPosition).get("name");
			}

		});

		// 添加默认的二级数据
		if (firstPosition < firstList.size()) {
			// The initial child rows are loaded only when firstPosition points inside the first
			// list.
			if(mAllData.get(firstPosition)!=null){
				obtainSecondData(firstPosition);
			}
		}
		// Created after the initial fill, so it starts with the children of the preset first-level
		// row.
		secondAdapter = new TextSecondAdapter(context, secondList, true, isNewHouse? Color.parseColor("#2478d2") :  Color.parseColor("#ff6600"),
				Color.parseColor("#333333"));
		secondAdapter.setSelectedPosition(secondPosition);// 设置默认选中
		lv_second.setAdapter(secondAdapter);
		secondAdapter
				.setOnItemClickListener(new TextSecondAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						secondPosition = position;
						secondAdapter.setSelectedPosition(position);
						showStr = secondList.get(position).get("name");
					}

				});
		// showStr keeps the given showText unless the preset second position names an existing
		// child row.
		if (secondPosition >= 0 && secondPosition < secondList.size()) {
			showStr = secondList.get(secondPosition).get("name");

		}

		setDefSelected();
		mBtReset.setOnClickListener(view -> {
			// Reset returns to row 0 of both lists and shows the first child's name.
			firstPosition = 0;
			obtainSecondData(firstPosition);
			secondAdapter.notifyDataSetChanged();
			firstAdapter.setSelectedPosition(firstPosition);

			secondPosition = 0;
			secondAdapter.setSelectedPosition(secondPosition);
			showStr = secondList.get(secondPosition).get("name");
		});
		mBtOk.setOnClickListener(view -> {
			// Sends the displayed text plus the values at the current first and second positions.
			if (mOnSelectListener != null) {
				mOnSelectListener.getValue(showStr, firstList.get(firstPosition).get("value"),
						secondList.get(secondPosition).get("value"));
			}
		});

	}

	// 获取二级数据
	private void obtainSecondData(int position) {
		FirstEntity firstEntity;
		firstEntity = mAllData.get(position);
		// Every load also highlights the first-level row whose children are shown.
		firstAdapter.setSelectedPosition(position);// 设置默认选中
		List<SecondEntity> secondList1 = firstEntity.getSecondEntityList();
		// When the entity has no child list, the second level is left empty.
		secondList.clear();
		if (secondList1 != null) {
			for (SecondEntity secondEntity : secondList1) {
				Map<String, String> map = new HashMap<>();
				String name = secondEntity.getName();
				map.put("name", name);
				map.put("value", secondEntity.getValue());
				secondList.add(map);
			}
		}

	}

	public String getShowText() {
		return showStr;
	}

	public void setDefSelected() {
		lv_first.setSelection(firstPosition);
		lv_second.setSelection(secondPosition);
	}

	public void setHistorySelected(String firstId, String secondId) {
		// "0" restores the default: row 0 in both lists and the original label.
		if (firstId.equals("0")) {
			firstPosition = 0;
			secondPosition = 0;
			showStr = showType;
		} else {
			// No break, so the last row with firstId wins; if none match, the previous
			// firstPosition is kept.
			for (int i = 0; i < firstList.size(); i++) {
				if (firstList.get(i).get("value").equals(firstId)) {
					firstPosition = i;
				}
			}
			if (secondId.equals("0")) {
				secondPosition = 0;
				showStr = firstList.get(firstPosition).get("name");
			} else {
				// The second list is reloaded for the new firstPosition before this search.
				obtainSecondData(firstPosition);
				for (int i = 0; i < secondList.size(); i++) {
					if (secondList.get(i).get("value").equals(secondId)) {
						secondPosition = i;
						showStr = secondList.get(i).get("name");
					}
				}
			}
		}
		// Children are reloaded for the final firstPosition and both lists are highlighted and
		// scrolled to match.
		obtainSecondData(firstPosition);
		secondAdapter.notifyDataSetChanged();
		firstAdapter.setSelectedPosition(firstPosition);

		secondAdapter.setSelectedPosition(secondPosition);
		lv_first.setSelection(firstPosition);
		lv_second.setSelection(secondPosition);
		if (mOnSelectListener != null) {
			// The listener receives the ids as given, not the values looked up from the rows.
			mOnSelectListener.getValue(showStr, firstId, secondId);
		}
	}

	@Override
	public void hideMenu() {

	}

	@Override
	public void showMenu() {

	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public static interface OnSelectListener {
		void getValue(String showText, String firstvalue, String secondvalue);
	}
}
