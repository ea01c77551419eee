/*
 * Shows a list of filter options as tappable text buttons and keeps each option's selected status
 * (1 selected, 0 not) in the beans of the list it was given, so that list holds the result. Each
 * bind styles the button from values read through SpUtils and installs a click handler that edits
 * the statuses and then rebinds every row with notifyDataSetChanged. In multi-select mode the
 * first entry is exclusive against the others, and whenever a row binds while no entry is
 * selected, the first entry is marked selected.
 */
package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.List;

public class ItemSelectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BaseFilterBean> mList;
    /**
     * When true, taps toggle entries independently, with entry 0 exclusive; when false, a tap
     * leaves at most one entry selected.
     */
    private boolean isCanMulSelect;

    public ItemSelectAdapter(Context context, List<BaseFilterBean> list, boolean isCanMulSelect) {
        this.mContext = context;
        this.mList = list;
        this.isCanMulSelect = isCanMulSelect;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            BaseFilterBean baseFilterBean = mList.get(position);
            ViewHolder viewHoder = (ViewHolder) holder;

            viewHoder.btnContent.setText(baseFilterBean.getItemName());
            //如果都没选中：选中第一项
            boolean isAllNotSelect = true;
            // This scan runs on every bind, so a tap that leaves nothing selected is followed on
            // the rebind by entry 0 becoming selected again.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSelecteStatus() == 1) {
                    isAllNotSelect = false;
                    break;
                }
            }
            if (isAllNotSelect) {
                mList.get(0).setSelecteStatus(1);
            }

            // Each branch builds a fresh drawable and sets the text color explicitly, and sets the
            // fake-bold flag when the text style is 1. This matters because a recycled view still
            // carries the styling of the entry it showed before; for example, an unselected row
            // would otherwise stay bold. Any status other than 0 is drawn as selected.
            if (baseFilterBean.getSelecteStatus() == 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (SpUtils.getInstance(mContext).getSolidUnSelectColor() == 0) {//背景色为透明时，才会加边框
                    // The stroke width is 2 raw pixels and is not scaled for density.
                    gradientDrawable.setStroke(2, SpUtils.getInstance(mContext).getStrokeUnSelectColor());
                }

                if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
                    viewHoder.btnContent.getPaint().setFakeBoldText(false); //取消加粗
                }
                gradientDrawable.setCornerRadius(SpUtils.getInstance(mContext).getCornerRadius());
                gradientDrawable.setColor(SpUtils.getInstance(mContext).getSolidUnSelectColor());

                viewHoder.btnContent.setTextColor(SpUtils.getInstance(mContext).getTextUnSelect());
                viewHoder.btnContent.setBackgroundDrawable(gradientDrawable);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (SpUtils.getInstance(mContext).getSolidSelectColor() == 0) {//背景色为透明时，才会加边框
                    gradientDrawable.setStroke(2, SpUtils.getInstance(mContext).getStrokeSelectColor());
                }

                if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
                    viewHoder.btnContent.getPaint().setFakeBoldText(true); //加粗
                }
                gradientDrawable.setCornerRadius(SpUtils.getInstance(mContext).getCornerRadius());
                gradientDrawable.setColor(SpUtils.getInstance(mContext).getSolidSelectColor());

                viewHoder.btnContent.setTextColor(SpUtils.getInstance(mContext).getTextSelect());
                viewHoder.btnContent.setBackgroundDrawable(gradientDrawable);
            }
            // The handler captures this bind's position, and the full rebind after each tap
            // reinstalls handlers with current positions.
            viewHoder.btnContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanMulSelect) {//可以多选
                        // Tapping entry 0 clears every entry, including itself, and the rebind
                        // then reselects entry 0 alone. Tapping another entry deselects entry 0
                        // and toggles the tapped one. For example, with entries 1 and 2 selected,
                        // tapping 2 leaves only 1; tapping 1 then leaves none, and the rebind
                        // falls back to entry 0.
                        if (position == 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelecteStatus(0);
                            }
                        } else {
                            mList.get(0).setSelecteStatus(0);

                            if (mList.get(position).getSelecteStatus() == 0) {
                                mList.get(position).setSelecteStatus(1);
                            } else {
                                mList.get(position).setSelecteStatus(0);
                            }
                        }
                    } else {//只能单选
                        // Toggles the tapped entry and clears every other entry, so tapping the
                        // already selected entry deselects it and the rebind falls back to entry
                        // 0.
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == position) {
                                if (mList.get(position).getSelecteStatus() == 0) {
                                    mList.get(position).setSelecteStatus(1);
                                } else {
                                    mList.get(position).setSelecteStatus(0);
                                }
                            } else {
                                mList.get(i).setSelecteStatus(0);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // An exception while binding, such as a holder of another type, is printed, and the
            // row keeps whatever was set before the failure.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mul_item, parent, false));
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView btnContent;

        public ViewHolder(View itemView) {
            super(itemView);
            btnContent = (TextView) itemView.findViewById(R.id.btn_content);
        }
    }
}
