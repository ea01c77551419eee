/*
 * RecyclerView adapter that shows a list of filter items, each as a name plus a check icon, and
 * highlights the items whose selection status is 1. The adapter keeps its own list, which addData
 * refills and cleanData empties. If no item is selected, binding marks the first item as selected.
 * A tap on a row redraws every row and passes the row's position to the registered listener.
 * setSure reads the "type" and "city" values from a parameter map and uses them as indices into
 * the list and then into that item's child list.
 */
package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaThreeAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before any row is tapped, because the click handler calls it without checking
     * it.
     */
    private OnItemClickListener onItemClickListener;


    /**
     * The adapter owns this list; addData copies the caller's elements into it rather than keeping
     * the caller's list.
     */
    private List<BaseFilterBean> mList;
    private Context mContext;

    public AreaThreeAdapter(Context context){
        this.mContext = context;
        mList = new ArrayList<>();
    }
    /**
     * Replaces the whole contents rather than appending, then redraws every row.
     */
    public void addData(List<BaseFilterBean>datas){
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void cleanData(){
        mList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final ViewHolder viewHolder = (ViewHolder) holder;
            BaseFilterBean baseFilterBean = mList.get(position);
            viewHolder.contentView.setText(baseFilterBean.getItemName());

            // Default to the first item when nothing is selected
            boolean isNoSelect = true;
            // Scans every item on each bind, so a selection made anywhere in the list stops the
            // default below.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSelecteStatus() == 1) {
                    isNoSelect = false;
                }
            }

            if (isNoSelect) {
                // When position 0 is the row being bound, the check below already sees this new
                // status and draws the row as selected.
                mList.get(0).setSelecteStatus(1);
            }

            // The item with this literal name keeps its space but hides the check icon, because
            // INVISIBLE does not collapse the view.
            if (baseFilterBean.getItemName().equals("不限")) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }

            // Bold is turned off again for unselected rows because recycled holders keep the paint
            // state of the row they showed before.
            TextPaint textPaint = viewHolder.contentView.getPaint();
            if (baseFilterBean.getSelecteStatus() == 0) {
                textPaint.setFakeBoldText(false);
                viewHolder.contentView.setTextColor(SpUtils.getInstance(mContext).getTextUnSelect());
            } else {
                if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
                    textPaint.setFakeBoldText(true);
                }
                viewHolder.contentView.setTextColor(SpUtils.getInstance(mContext).getTextSelect());
            }
            // The colors set here replace the colors from SpUtils above, so SpUtils only decides
            // the bold style.
            if (1 == (mList.get(position).getSelecteStatus())) {
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));

                viewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.drawable.icon_check_true_rent));
            } else {
                viewHolder.contentView.setTextColor(mContext.getResources().getColor(R.color.color_222222));

                viewHolder.checkBox.setBackground(mContext.getResources().getDrawable(R.drawable.icon_check_false));
            }

            // The listener gets the position captured at bind time; the click itself does not
            // change any selection status.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_area_child, parent, false);
        return new ViewHolder(view);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
            checkBox = (ImageView)itemView.findViewById(R.id.cb_checkbox);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setSure(HashMap<String, String> sureParam) {
        String thirdPosition = "";
        // A missing key leaves the value as an empty string, and parseInt below then throws
        // NumberFormatException.
        for (String key : sureParam.keySet()) {
            if (key.equals("type")) {
                thirdPosition = sureParam.get(key);
            }
        }
        String forthPosition = "";
        for (String key : sureParam.keySet()) {
            if (key.equals("city")) {
                forthPosition = sureParam.get(key);
            }
        }

        String fivePosition = "";
        for (String key : sureParam.keySet()) {
            if (key.equals("town")) {
                fivePosition = sureParam.get(key);
            }
        }
        BaseFilterBean baseFilterBean;
        // For example, type "2" and city "0" give mList.get(2).getChildList().get(0).
        baseFilterBean = mList.get(Integer.parseInt(thirdPosition)).getChildList().get(Integer.parseInt(forthPosition));

        notifyDataSetChanged();
    }
}
