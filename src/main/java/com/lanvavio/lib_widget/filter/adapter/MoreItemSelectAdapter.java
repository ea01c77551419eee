/*
 * Renders the options of one filter category as text buttons and records each option's selected
 * status (1 selected, 0 not) in the beans of the given list. A tap changes those statuses, calls
 * the listener handed in by PopupMulAdapter so the outer screen hears of it, and then rebinds all
 * rows. There is no exclusive first entry and no default selection, so every option may end up
 * unselected. Every button gets a 1dp border whatever its fill color.
 */
package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_base.util.ScreenUtil;
import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.List;

public class MoreItemSelectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<BaseFilterBean> mList;
    private boolean isCanMulSelect;
    /**
     * May be null, in which case the click handler skips the callback.
     */
    private PopupMulAdapter.OnButtonItemClickListener listener;

    public MoreItemSelectAdapter(Context context, List<BaseFilterBean> list, boolean isCanMulSelect, PopupMulAdapter.OnButtonItemClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.isCanMulSelect = isCanMulSelect;
        this.listener = listener;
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
            // Names of contentLength - 1 = 4 characters or fewer get 14sp. Longer names drop to
            // 12sp unless they contain one of the listed substrings, in which case they keep 14sp.
            // For example, a 3-character name gets 14, and a 6-character name with none of the
            // substrings gets 12. The size is set in every branch, so a recycled view never keeps
            // the previous row's size; the one-argument setTextSize takes sp units.
            int contentLength = 5;//每个item可以显示的中文字符串长度
            if (!TextUtils.isEmpty(baseFilterBean.getItemName()) && baseFilterBean.getItemName().length() > contentLength - 1) {
                if (baseFilterBean.getItemName().contains("坪")
                        || baseFilterBean.getItemName().contains("1樓")
                        || baseFilterBean.getItemName().contains("6樓")
                        || baseFilterBean.getItemName().contains("12樓")
                ) {
                    viewHoder.btnContent.setTextSize(14);
                } else {
                    viewHoder.btnContent.setTextSize(12);
                }
            } else {
                viewHoder.btnContent.setTextSize(14);
            }

            // Each branch builds a fresh drawable and sets the text color, and sets the fake-bold
            // flag when the text style is 1, so a recycled view carries nothing over from its
            // previous entry. Any status other than 0 is drawn as selected.
            if (baseFilterBean.getSelecteStatus() == 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // dpToPx converts 1dp to pixels for this context, so the border stays one
                // density-independent pixel thick on any screen.
                gradientDrawable.setStroke(ScreenUtil.INSTANCE.dpToPx(mContext, 1), SpUtils.getInstance(mContext).getStrokeUnSelectColor());

                if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
                    viewHoder.btnContent.getPaint().setFakeBoldText(false); //取消加粗
                }
                gradientDrawable.setCornerRadius(SpUtils.getInstance(mContext).getCornerRadius());
                gradientDrawable.setColor(SpUtils.getInstance(mContext).getSolidUnSelectColor());

                viewHoder.btnContent.setTextColor(SpUtils.getInstance(mContext).getTextUnSelect());
                viewHoder.btnContent.setBackgroundDrawable(gradientDrawable);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(ScreenUtil.INSTANCE.dpToPx(mContext, 1), SpUtils.getInstance(mContext).getStrokeSelectColor());

                if (SpUtils.getInstance(mContext).getTextStyle() == 1) {
                    viewHoder.btnContent.getPaint().setFakeBoldText(true); //加粗
                }
                gradientDrawable.setCornerRadius(SpUtils.getInstance(mContext).getCornerRadius());
                gradientDrawable.setColor(SpUtils.getInstance(mContext).getSolidSelectColor());

                viewHoder.btnContent.setTextColor(SpUtils.getInstance(mContext).getTextSelect());
                viewHoder.btnContent.setBackgroundDrawable(gradientDrawable);
            }
            viewHoder.btnContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanMulSelect) {//可以多选
                        // Multi-select is a plain toggle of the tapped entry; all other entries
                        // are left as they are.
                        if (mList.get(position).getSelecteStatus() == 0) {
                            mList.get(position).setSelecteStatus(1);
                        } else {
                            mList.get(position).setSelecteStatus(0);
                        }
                    } else {//只能单选
                        // Single-select toggles the tapped entry and clears all others, so tapping
                        // the selected entry leaves nothing selected.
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
                    // The listener runs after the statuses change and before the rebind, so it can
                    // already read the updated selection from the beans.
                    if (listener != null) {
                        listener.onClick();
                    }

                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // An exception while binding is printed, and the row keeps whatever text and style
            // were set before the failure.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnContent = (TextView) itemView.findViewById(R.id.btn_content);
        }
    }
}
