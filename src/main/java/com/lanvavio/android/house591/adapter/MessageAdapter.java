package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 推播消息記錄列表（MessageListActivity）：每行一則 PushBadgeStore 的記錄，顯示 "message"
 * 與 "time"（毫秒時間戳，顯示成 yyyy-MM-dd HH:mm；不是數字時原樣顯示）；未讀（isread "0"）的
 * 內容以粗體顯示。
 */
public class MessageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map<String, String>> mList;

    public MessageAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_record, parent, false);
            holder = new ViewHolder();
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = getItem(position);
        String message = item.get("message");
        holder.message.setText(message == null ? "" : message);
        holder.message.getPaint().setFakeBoldText("0".equals(item.get("isread")));
        holder.time.setText(formatTime(item.get("time")));
        return convertView;
    }

    private static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    private static class ViewHolder {
        TextView message;
        TextView time;
    }
}
