package com.lanvavio.android.house591.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.im.interfaces.OnItemClickListener;
import com.lanvavio.android.house591.im.util.ObjectValueUtil;
import com.lanvavio.im.entity.ChatMessage;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天頁的消息列表。每條 ChatMessage 按 messageDirection 顯示在左（對方）或右（"1"，自己），
 * "Msg:Information" 顯示成居中的日期行。內容按 messageType：
 * "Msg:Txt" 顯示 content 的 "content"；"Msg:Img" 顯示 img_url（上傳中顯示本機 imagePath 和
 * imageUploadProgressText）；"Msg:Customize" 顯示物件卡片（icon/title/price），type 為
 * safe_hint 的顯示提醒文字。自己發的消息 messageSentState "0" 顯示轉圈、"-1" 顯示重發按鈕。
 * 分頁：lastId 是下一頁的起點，curSize 是已載入的歷史條數，totalRecords 是總條數。
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MessageHolder> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_INFO = 2;

    private final Context mContext;
    private final List<ChatMessage> mList = new ArrayList<ChatMessage>();
    private String userPortrait = "";
    private String targetPortrait = "";
    private String lastId = "";
    private int curSize = 0;
    /** -1 表示總數還不知道 */
    private int totalRecords = -1;

    private OnItemClickListener<ChatMessage> onClickFailureListener;
    private OnItemClickListener<ChatMessage> onClickHouseListener;
    private OnItemClickListener<ChatMessage> onClickMessageListener;

    public ChatListAdapter(Context context) {
        this.mContext = context;
    }

    public void add(ChatMessage message) {
        mList.add(message);
    }

    public void addList(int index, List<ChatMessage> list) {
        if (list != null) {
            mList.addAll(Math.max(0, Math.min(index, mList.size())), list);
        }
    }

    public void remove(ChatMessage message) {
        mList.remove(message);
    }

    public void clear() {
        mList.clear();
        lastId = "";
        curSize = 0;
        totalRecords = -1;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public void setTargetPortrait(String targetPortrait) {
        this.targetPortrait = targetPortrait;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId == null ? "" : lastId;
    }

    public int getCurSize() {
        return curSize;
    }

    public void setCurSize(int curSize) {
        this.curSize = curSize;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * 歷史消息都已載入：總數已知且已載入的條數不少於總數。
     */
    public boolean isComplete() {
        return totalRecords >= 0 && curSize >= totalRecords;
    }

    public void setOnClickFailureListener(OnItemClickListener<ChatMessage> listener) {
        this.onClickFailureListener = listener;
    }

    public void setOnClickHouseListener(OnItemClickListener<ChatMessage> listener) {
        this.onClickHouseListener = listener;
    }

    public void setOnClickMessageListener(OnItemClickListener<ChatMessage> listener) {
        this.onClickMessageListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = mList.get(position);
        if ("Msg:Information".equals(message.getMessageType()) || "3".equals(message.getMessageDirection())) {
            return TYPE_INFO;
        }
        return "1".equals(message.getMessageDirection()) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_INFO) {
            layout = R.layout.item_im_chat_info;
        } else if (viewType == TYPE_RIGHT) {
            layout = R.layout.item_im_chat_right;
        } else {
            layout = R.layout.item_im_chat_left;
        }
        return new MessageHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageHolder holder, int position) {
        final ChatMessage message = mList.get(position);
        if (holder.tvInfo != null) {
            holder.tvInfo.setText(formatDay(message.getSendTimeLong()));
            return;
        }
        final int pos = position;
        boolean self = "1".equals(message.getMessageDirection());
        loadImage(self ? userPortrait : targetPortrait, holder.ivPortrait, R.drawable.icon_user_avatar);

        holder.tvContent.setVisibility(View.GONE);
        holder.flImage.setVisibility(View.GONE);
        holder.llHouse.setVisibility(View.GONE);
        holder.tvUploadProgress.setVisibility(View.GONE);

        String type = message.getMessageType();
        JSONObject json = ObjectValueUtil.getJSONObject(message.getMessageContent());
        if ("Msg:Img".equals(type)) {
            holder.flImage.setVisibility(View.VISIBLE);
            String imgUrl = ObjectValueUtil.getJSONValue(json, "thumbnail_url");
            if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
                imgUrl = ObjectValueUtil.getJSONValue(json, "img_url");
            }
            if ((TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) && !TextUtils.isEmpty(message.getImagePath())) {
                Glide.with(mContext).load(new File(message.getImagePath())).placeholder(R.drawable.loading_holder).into(holder.ivImage);
            } else {
                loadImage(imgUrl, holder.ivImage, R.drawable.loading_holder);
            }
            String progress = message.getImageUploadProgressText();
            if (!TextUtils.isEmpty(progress) && !"200".equals(message.getImageUploadState())) {
                holder.tvUploadProgress.setVisibility(View.VISIBLE);
                holder.tvUploadProgress.setText(progress);
            }
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickMessageListener != null) {
                        onClickMessageListener.onClick(v, message, pos);
                    }
                }
            });
        } else if ("Msg:Customize".equals(type)) {
            String customizeType = ObjectValueUtil.getJSONValue(json, "type");
            if ("safe_hint".equals(customizeType)) {
                JSONObject data = ObjectValueUtil.getJSONObject(json, "data");
                String text = ObjectValueUtil.getJSONValue(data, "title");
                String content = ObjectValueUtil.getJSONValue(data, "content");
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(TextUtils.isEmpty(content) ? text : text + "\n" + content);
                holder.tvContent.setOnClickListener(null);
            } else {
                holder.llHouse.setVisibility(View.VISIBLE);
                holder.tvHouseTitle.setText(ObjectValueUtil.getJSONValue(json, "title"));
                String price = ObjectValueUtil.getJSONValue(json, "price");
                String unit = ObjectValueUtil.getJSONValue(json, "price_unit");
                holder.tvHousePrice.setText(price + unit);
                loadImage(ObjectValueUtil.getJSONValue(json, "icon"), holder.ivHouseIcon, R.drawable.loading_holder);
                holder.llHouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickHouseListener != null) {
                            onClickHouseListener.onClick(v, message, pos);
                        }
                    }
                });
            }
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(ObjectValueUtil.getString(json, "content"));
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickMessageListener != null) {
                        onClickMessageListener.onClick(v, message, pos);
                    }
                }
            });
        }

        holder.tvTime.setText(formatTime(message));

        if (holder.pbSending != null) {
            String state = message.getMessageSentState();
            holder.pbSending.setVisibility("0".equals(state) ? View.VISIBLE : View.GONE);
            holder.ivFailure.setVisibility("-1".equals(state) ? View.VISIBLE : View.GONE);
            holder.ivFailure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickFailureListener != null) {
                        onClickFailureListener.onClick(v, message, pos);
                    }
                }
            });
        }
    }

    private void loadImage(String url, ImageView imageView, int placeholder) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            imageView.setImageResource(placeholder);
        } else {
            Glide.with(mContext).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }

    /**
     * 歷史消息用伺服器的 send_time，剛發出的用 sendTimeLong，顯示 "HH:mm"。
     */
    private String formatTime(ChatMessage message) {
        if (!TextUtils.isEmpty(message.getSendTime())) {
            return message.getSendTime();
        }
        if (message.getSendTimeLong() > 0) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.getSendTimeLong()));
        }
        return "";
    }

    /**
     * 今天顯示 "今天"，其餘顯示 "yyyy-MM-dd"。
     */
    private String formatDay(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return "今天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView tvInfo;
        ImageView ivPortrait;
        TextView tvContent;
        View flImage;
        ImageView ivImage;
        TextView tvUploadProgress;
        View llHouse;
        ImageView ivHouseIcon;
        TextView tvHouseTitle;
        TextView tvHousePrice;
        TextView tvTime;
        ProgressBar pbSending;
        View ivFailure;

        MessageHolder(View itemView) {
            super(itemView);
            tvInfo = itemView.findViewById(R.id.tv_info);
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvContent = itemView.findViewById(R.id.tv_content);
            flImage = itemView.findViewById(R.id.fl_image);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvUploadProgress = itemView.findViewById(R.id.tv_upload_progress);
            llHouse = itemView.findViewById(R.id.ll_house);
            ivHouseIcon = itemView.findViewById(R.id.iv_house_icon);
            tvHouseTitle = itemView.findViewById(R.id.tv_house_title);
            tvHousePrice = itemView.findViewById(R.id.tv_house_price);
            tvTime = itemView.findViewById(R.id.tv_time);
            pbSending = itemView.findViewById(R.id.pb_sending);
            ivFailure = itemView.findViewById(R.id.iv_failure);
        }
    }
}
