package com.lanvavio.android.house591.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvavio.android.house591.R;

import java.util.List;
import java.util.Map;

/**
 * 聊聊聯絡人列表（QuestionAndAnswerActivity）：每行一個聯絡人的 map（uid、nickname、avatar、
 * new_msg_count、last_time，以及最後一條消息的 last_content / img_url / title，或安全提醒的
 * typevalue "safe_hint" 與 title/content）。支援 BRVAH 的載入更多。
 */
public class ImListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> implements LoadMoreModule {

    private final Context mContext;

    public ImListAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Map<String, Object> item) {
        holder.setText(R.id.tv_im_nickname, value(item, "nickname"));
        holder.setText(R.id.tv_im_time, value(item, "last_time"));
        holder.setText(R.id.tv_im_content, lastMessage(item));

        String count = value(item, "new_msg_count");
        TextView tvCount = holder.getView(R.id.tv_im_count);
        int unread = 0;
        try {
            unread = Integer.parseInt(count);
        } catch (NumberFormatException ignored) {
        }
        if (unread > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            tvCount.setVisibility(View.GONE);
        }

        ImageView ivAvatar = holder.getView(R.id.iv_im_avatar);
        String avatar = value(item, "avatar");
        if (TextUtils.isEmpty(avatar)) {
            ivAvatar.setImageResource(R.drawable.icon_user_avatar);
        } else {
            Glide.with(mContext).load(avatar).placeholder(R.drawable.icon_user_avatar)
                    .error(R.drawable.icon_user_avatar).into(ivAvatar);
        }
    }

    /**
     * 最後一條消息的摘要：安全提醒顯示標題，圖片顯示 [圖片]，物件卡片顯示 [物件] 標題，其餘顯示文字。
     */
    private String lastMessage(Map<String, Object> item) {
        if ("safe_hint".equals(value(item, "typevalue"))) {
            return "[Line提醒] " + value(item, "title");
        }
        if (!TextUtils.isEmpty(value(item, "img_url"))) {
            return "[圖片]";
        }
        String lastContent = value(item, "last_content");
        if (TextUtils.isEmpty(lastContent) && !TextUtils.isEmpty(value(item, "title"))) {
            return "[物件] " + value(item, "title");
        }
        return lastContent;
    }

    private static String value(Map<String, Object> item, String key) {
        Object value = item == null ? null : item.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
