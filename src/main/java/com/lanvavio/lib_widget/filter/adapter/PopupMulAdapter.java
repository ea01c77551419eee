/*
 * Shows a list of filter categories, where each row is a title plus a grid of that category's
 * child options, handled by a MoreItemSelectAdapter built afresh on each bind. Selection state
 * lives in the child beans themselves, so grid taps and setSure both change the same objects, and
 * reading the beans afterwards gives the current choice. The click listener set here is handed to
 * each grid when its row binds, so rows bound earlier keep their old listener until they are bound
 * again. setSure restores a saved selection from a map keyed by category sortKey.
 */
package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupMulAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<BaseFilterBean> mList;
    /**
     * Passed to each grid adapter when a row binds; if it is null, grid taps only update the
     * beans.
     */
    private OnButtonItemClickListener listener;

    public interface OnButtonItemClickListener {
        void onClick();
    }

    public void SetOnButtonItemClickListener(OnButtonItemClickListener listener) {
        this.listener = listener;
    }

    public PopupMulAdapter(Context context, List<BaseFilterBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Clears and refills, in place, the list given to the constructor, so any other holder of that
     * list sees the new contents. A null argument is ignored and does not notify.
     */
    public void addData(List<BaseFilterBean> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHoder = (ViewHolder) holder;
        BaseFilterBean baseFilterBean = mList.get(position);
        if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
            viewHoder.classifyName.getPaint().setFakeBoldText(true); //加粗
        }

        // Visibility is set in both branches because the view may be recycled from a row whose
        // title state differed.
        if (baseFilterBean.getSortTitle().equals("")) {//不显示大分类标签
            viewHoder.classifyName.setVisibility(View.GONE);
        } else {
            viewHoder.classifyName.setVisibility(View.VISIBLE);
            viewHoder.classifyName.setText(baseFilterBean.getSortTitle());
        }

        // A new grid adapter and GridLayoutManager are made on every bind, so a changed column
        // count from SpUtils or a newly set listener takes effect on the next rebind.
        MoreItemSelectAdapter mMoreItemSelectAdapter = new MoreItemSelectAdapter(mContext, baseFilterBean.getChildList(),
                baseFilterBean.isCanMulSelect(), listener);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, SpUtils.getInstance(mContext).getColumnNum());
        viewHoder.selectRecycler.setLayoutManager(layoutManager);
        viewHoder.selectRecycler.setAdapter(mMoreItemSelectAdapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mul_select, parent, false));
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView selectRecycler;
        TextView classifyName;

        public ViewHolder(View itemView) {
            super(itemView);
            selectRecycler = (RecyclerView) itemView.findViewById(R.id.rv_select);
            classifyName = (TextView) itemView.findViewById(R.id.tv_classify_name);
        }
    }

    /**
     * 根据已选数据设置选中状态
     * map：key 为分类 sortKey，value 为已选 id（多个以逗号分隔）
     */
    public void setSure(HashMap<String, String> map) {
        // Keys and values are each joined with a leading comma that substring(1) strips, e.g. keys
        // a, b give ",a,b" then "a,b". An empty map has nothing to mark and returns at once.
        if (map.isEmpty()) {
            return;
        }
        String selectLeftStrs = "";//所选key串
        Iterator iterLeft = map.keySet().iterator();
        while (iterLeft.hasNext()) {
            String key = (String) iterLeft.next();
            selectLeftStrs += "," + key;
        }
        selectLeftStrs = selectLeftStrs.substring(1, selectLeftStrs.length());

        String selectRightStrs = "";//所选value串
        Iterator iterRight = map.values().iterator();
        while (iterRight.hasNext()) {
            String value = (String) iterRight.next();
            selectRightStrs += "," + value;
        }
        selectRightStrs = selectRightStrs.substring(1, selectRightStrs.length());

        // mSelectLeftIdList collects one value per key in entry iteration order, which for a
        // HashMap matches its keySet order, so mSelectLeftIdList.get(i) is the value of
        // selectLeftIds[i].
        String[] selectLeftIds = selectLeftStrs.split(",");
        List<String> mSelectLeftIdList = new ArrayList<String>();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            for (int i = 0; i < selectLeftIds.length; i++) {
                if (selectLeftIds[i].equals(entry.getKey())) {
                    mSelectLeftIdList.add((String) entry.getValue());
                }
            }
        }

        // For each category whose sortKey is a map key, children whose id, compared as a string,
        // is named in that key's value are marked selected. Children not named keep their current
        // status, since this method only ever sets 1, and keys with no matching category are
        // ignored. For example, {"area": "3"} marks the child with id 3 in the category keyed
        // "area".
        for (int a = 0; a < mList.size(); a++) {
            for (int i = 0; i < selectLeftIds.length; i++) {
                if (mList.get(a).getSortKey().equals(selectLeftIds[i])) {//匹配分类
                    for (int c = 0; c < mList.get(a).getChildList().size(); c++) {
                        // Multi-id values mark every child whose id is among them, in any order,
                        // e.g. "3,5" marks the children with ids 3 and 5 wherever they stand.
                        if (mSelectLeftIdList.get(i).contains(",")) {//多选逗号id,id....
                            String[] selectIdsArr = mSelectLeftIdList.get(i).split(",");
                            List<BaseFilterBean> childList = mList.get(a).getChildList();
                            if (Arrays.asList(selectIdsArr).contains("" + childList.get(c).getId())) {
                                childList.get(c).setSelecteStatus(1);
                            }
                        } else {//单选id
                            // A single id is looked up again through the key list and must equal
                            // the child's id exactly, so a value of "3" does not match an id of
                            // 13.
                            List<BaseFilterBean> childList = mList.get(a).getChildList();

                            for (int b = 0; b < selectLeftIds.length; b++) {
                                if (mList.get(a).getSortKey().equals(selectLeftIds[b])) {
                                    for (int j = 0; j < childList.size(); j++) {
                                        if (mSelectLeftIdList.get(b).equals("" + childList.get(j).getId())) {
                                            childList.get(j).setSelecteStatus(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rebinding builds new grid adapters over the same child lists, so each grid shows the
        // restored selection.
        notifyDataSetChanged();
    }
}
