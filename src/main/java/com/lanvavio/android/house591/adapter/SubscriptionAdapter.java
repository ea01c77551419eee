package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;

import java.util.List;
import java.util.Map;

/**
 * 我的訂閱列表（MySubscriptionActivity）：每行一個訂閱，即一組篩選條件的 map（filter_name、
 * filter_text、filter_val，第一個 map 帶 channel_id）。標題顯示頻道名，內容列出不是「不限」的
 * 條件；刪除鍵的 tag 是行號，點擊交給 deleteListener。
 */
public class SubscriptionAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<List<Map<String, String>>> mList;
    private final View.OnClickListener mDeleteListener;

    public SubscriptionAdapter(Context context, List<List<Map<String, String>>> list, View.OnClickListener deleteListener) {
        this.mContext = context;
        this.mList = list;
        this.mDeleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public List<Map<String, String>> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_subscription, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_subscription_title);
            holder.conditions = (TextView) convertView.findViewById(R.id.tv_subscription_conditions);
            holder.delete = convertView.findViewById(R.id.tv_subscription_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Map<String, String>> subscription = getItem(position);
        String channelId = "";
        StringBuilder conditions = new StringBuilder();
        if (subscription != null) {
            for (Map<String, String> item : subscription) {
                if (TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(item.get("channel_id"))) {
                    channelId = item.get("channel_id");
                }
                String text = item.get("filter_text");
                String value = item.get("filter_val");
                if (TextUtils.isEmpty(text) || "不限".equals(text) || "0".equals(value)) {
                    continue;
                }
                if (conditions.length() > 0) {
                    conditions.append("、");
                }
                String name = item.get("filter_name");
                conditions.append(TextUtils.isEmpty(name) ? text : name + "：" + text);
            }
        }
        String channelName = Constants.CHANNEL_NAME_MAP.get(channelId);
        holder.title.setText(TextUtils.isEmpty(channelName) ? "訂閱" + (position + 1) : channelName);
        holder.conditions.setText(conditions.length() > 0 ? conditions.toString() : "不限");
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(mDeleteListener);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView conditions;
        View delete;
    }
}
