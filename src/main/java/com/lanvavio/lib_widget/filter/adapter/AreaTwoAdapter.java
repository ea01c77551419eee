package com.lanvavio.lib_widget.filter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域筛选的二级列表。绑定到选中的二级时，向弹窗的 Handler 发 what=2、obj=位置，
 * 由弹窗把该项的子级填进三级列表
 */
public class AreaTwoAdapter extends RecyclerView.Adapter {

    private OnItemClickListener onItemClickListener;
    private List<BaseFilterBean> mList;
    private Context mContext;
    private Handler mHandler;

    public AreaTwoAdapter(Context context, List<BaseFilterBean> list, Handler handler) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<BaseFilterBean>() : list;
        this.mHandler = handler;
    }

    /**
     * 换成新的一级的子级列表
     */
    public void addData(List<BaseFilterBean> datas) {
        if (datas != mList) {
            mList.clear();
            mList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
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
        boolean selected = bean.getSelecteStatus() == 1;
        viewHolder.contentView.getPaint().setFakeBoldText(selected && SpUtils.getInstance(mContext).getTextStyle() == 1);
        viewHolder.contentView.setTextColor(selected ? SpUtils.getInstance(mContext).getTextSelect()
                : SpUtils.getInstance(mContext).getTextUnSelect());
        if (selected && mHandler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = position;
            mHandler.sendMessage(message);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
