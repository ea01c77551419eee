package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.List;
import java.util.Map;

/**
 * 单选列表（排序、价格预设）：点击的项选中、其余取消；没有选中项时第一项显示为选中，
 * 自定义（isSelf，如自定义价格区间）时不显示选中
 */
public class PopupSingleAdapter extends RecyclerView.Adapter {

    private OnItemClickListener onItemClickListener;
    private List<BaseFilterBean> mList;
    private Context mContext;
    private boolean isSelf = false;

    public PopupSingleAdapter(Context context, List<BaseFilterBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
        notifyDataSetChanged();
    }

    /**
     * 按上次确认的值恢复选中：取 map 的第一个值，与项的 id 或 selectId 相同的项选中
     */
    public void setSure(Map<String, String> sureParam) {
        if (sureParam == null || sureParam.isEmpty() || mList == null) {
            return;
        }
        String value = sureParam.values().iterator().next();
        int match = -1;
        for (int i = 0; i < mList.size(); i++) {
            BaseFilterBean bean = mList.get(i);
            if (String.valueOf(bean.getId()).equals(value) || (!TextUtils.isEmpty(bean.getSelectId()) && bean.getSelectId().equals(value))) {
                match = i;
                break;
            }
        }
        if (match >= 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelecteStatus(i == match ? 1 : 0);
            }
            isSelf = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_filter_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BaseFilterBean bean = mList.get(position);
        viewHolder.contentView.setText(bean.getItemName());
        boolean noSelect = true;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSelecteStatus() == 1) {
                noSelect = false;
                break;
            }
        }
        boolean selected = !isSelf && (bean.getSelecteStatus() == 1 || (noSelect && position == 0));
        viewHolder.contentView.getPaint().setFakeBoldText(selected && SpUtils.getInstance(mContext).getTextStyle() == 1);
        viewHolder.contentView.setTextColor(selected ? SpUtils.getInstance(mContext).getTextSelect()
                : SpUtils.getInstance(mContext).getTextUnSelect());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelecteStatus(i == position ? 1 : 0);
                }
                isSelf = false;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
