/*
 * Shows a house-listing card inside a chat and lets the user send it or discard it. newView
 * inflates the card, sizes its icon from the screen size and attaches one listener to each of the
 * two buttons. bindView fills in the text, loads the icon and tags each button with the message it
 * belongs to, so those listeners must run after bindView has set the tags. Sending or cancelling
 * deletes the card and resets the "isSendHouse"+targetId flag in ChatSession; sending also sends
 * the card's share text as a private text message. Tapping the card opens a detail screen.
 */
package io.rong.app.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.ui.HouseDetailNewActivity;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ChatSession;
import com.android.util.NetworkUtil;
import com.android.util.ScreenUtil;
import com.android.util.StringUtil;
import com.android.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.app.message.HouseMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.HashMap;

@ProviderTag(messageContent = HouseMessage.class, showPortrait = false, showProgress = false, centerInHorizontal = true)
public class HouseMessageItemProvider extends IContainerItemProvider.MessageProvider<HouseMessage> {

    /**
     * Set on every newView call and later read by bindView and onItemClick, so it holds the
     * context from the most recent newView.
     */
    private Context mContext;
    /**
     * Built again on every newView over the "591_chat" store; the button listeners use it to set
     * the per-target "isSendHouse" flag back to false.
     */
    ChatSession spUtil;

    /**
     * Stored as the root view's tag in newView and read back in bindView, so the views are looked
     * up only once.
     */
    class ViewHolder {
        ImageView img_icon, img_cancle, img_send;
        TextView tv_name, tv_address, tv_price;
    }

    @Override
    public View newView(final Context context, ViewGroup group) {
        mContext = context;
        spUtil = new ChatSession("591_chat", context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_house_dialog, null);

        final ViewHolder holder = new ViewHolder();
        holder.img_icon = (ImageView) view.findViewById(R.id.item_dialog_house_icon);
        holder.img_cancle = (ImageView) view.findViewById(R.id.item_dialog_house_cancle);
        holder.img_send = (ImageView) view.findViewById(R.id.item_dialog_house_send);
        holder.tv_name = (TextView) view.findViewById(R.id.item_dialog_house_name);
        holder.tv_address = (TextView) view.findViewById(R.id.item_dialog_house_address);
        holder.tv_price = (TextView) view.findViewById(R.id.item_dialog_house_price);

        // The icon is 27.777% of the screen width and 12.11% of the screen height; on a 1080x1920
        // screen that is about 300 x 232.5 px.
        ViewUtil.setLayoutSize(holder.img_icon, ScreenUtil.screenWidth * 0.27777f, ScreenUtil.screenHeight * 0.1211f);

        //取消按钮
        holder.img_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The tag is the UIMessage that bindView set; if bindView never set it,
                        // the exception that follows is caught and the click does nothing.
                        UIMessage msg = (UIMessage) v.getTag();
                        //删除这条记录
                        RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{msg.getMessageId()});
                        //重置本地存储的发送标记
                        spUtil.put("isSendHouse" + msg.getTargetId(), false);
                    } else {
                        ToastUtil.show(context, "當前網絡不可用！");
                    }
                } catch (Exception e) {

                }

            }
        });

        //发送按钮
        holder.img_send.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            public void onClick(final View v) {
                try {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The tag is the map from bindView, which holds both the chat message (for
                        // its id and target) and the card (for its share text).
                        HashMap<String, Object> data = (HashMap<String, Object>) v.getTag();
                        UIMessage msg = null;
                        HouseMessage houseMessage = null;
                        if (data.containsKey("ui_message")) {
                            msg = (UIMessage) data.get("ui_message");
                        }
                        if (data.containsKey("house_message")) {
                            houseMessage = (HouseMessage) data.get("house_message");
                        }
                        if (houseMessage != null) {
                            // Marks the card as sent, so a later bindView hides both buttons for
                            // it.
                            houseMessage.setState("1");
                            houseMessage.setIs_refresh("0");
                        }
                        //删除这条记录
                        RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{msg.getMessageId()});
                        //重置本地存储的发送标记
                        spUtil.put("isSendHouse" + msg.getTargetId(), false);

                        //发送一条文本消息给对方
                        TextMessage textMsg = new TextMessage(houseMessage.getShareContent());
                        // The card is deleted before this send, so a failed send shows only the
                        // toast and leaves neither the card nor the text in the chat.
                        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, msg.getTargetId(), textMsg, null, null, new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer integer) {
                                //消息发送成功回调
                            }

                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                //消息发送失败回调
                                ToastUtil.show(context, "發送失敗！");
                            }
                        });
                    } else {
                        ToastUtil.show(context, "當前網絡不可用！");
                    }
                } catch (Exception e) {

                }

            }
        });

        // bindView gets the holder back from this tag.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, HouseMessage content, UIMessage message) {
        // Empty fields are cleared, so a recycled view does not keep text from an earlier
        // card.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (content != null) {
            if (!TextUtils.isEmpty(content.getTitle())) {
                holder.tv_name.setText(content.getTitle());
            } else {
                holder.tv_name.setText("");
            }
            if (!TextUtils.isEmpty(content.getAddress())) {
                holder.tv_address.setText(content.getAddress());
            } else {
                holder.tv_address.setText("");
            }
            if (!TextUtils.isEmpty(content.getPrice())) {
                holder.tv_price.setText(content.getPrice());
            } else {
                holder.tv_price.setText("");
            }
            if (!TextUtils.isEmpty(content.getIcon())) {
                // An empty refresh flag counts as "0" and is flipped to "1". The icon loads on
                // every bind so a recycled view shows this card's icon.
                String is_refresh = TextUtils.isEmpty(content.getIs_refresh()) ? "0" : content.getIs_refresh();

                if (is_refresh.equals("0")) {
                    content.setIs_refresh("1");
                }
                // Glide loads through the application context, so the load is not tied to the
                // current screen; DiskCacheStrategy.ALL keeps both the source image and the
                // resized image on disk.
                Glide.with(mContext.getApplicationContext()).load(content.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_icon);
            }
            // When the state is empty, the buttons keep whatever visibility the reused view last
            // had. Any state other than "0" hides them, and INVISIBLE still holds their space in
            // the layout.
            if (!TextUtils.isEmpty(content.getState())) {
//                state (0 表示卡片待发送， 1表示卡片已发送)
                if (content.getState().equals("0")) {
                    holder.img_send.setVisibility(View.VISIBLE);
                    holder.img_cancle.setVisibility(View.VISIBLE);
                } else {
                    holder.img_send.setVisibility(View.INVISIBLE);
                    holder.img_cancle.setVisibility(View.INVISIBLE);
                }

            }
            // The send button gets both objects in a map, while the cancel button needs only the
            // message; with a null message, neither tag changes.
            if (message != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("ui_message", message);
                data.put("house_message", content);
                holder.img_send.setTag(data);
                holder.img_cancle.setTag(message);
            }

        }
    }

    @Override
    public Spannable getContentSummary(HouseMessage data) {
        // The card's title becomes the summary text; null data or an empty title returns null.
        if (data != null && StringUtil.isNotEmpty(data.getTitle()))
            return new SpannableString(data.getTitle());

        return null;
    }

    @Override
    public void onItemClick(View view, int position, HouseMessage content, UIMessage message) {

        try {
            Intent intent = new Intent();
            // A link code starting with "D", such as "D123", opens HouseDetailActivity; any other
            // code opens HouseDetailNewActivity. A null link code throws, the exception is caught,
            // and nothing opens.
            if (content.getLinkUrl().startsWith("D")) {
                intent.setClass(mContext, HouseDetailActivity.class);
            } else {
                intent.setClass(mContext, HouseDetailNewActivity.class);
            }


            // The detail screen receives only the house code, wrapped in a House object under the
            // "house" key.
            House house = new House();
            house.setHouseCode(content.getLinkUrl());
            Bundle bundle = new Bundle();
            bundle.putSerializable("house", house);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * A long press on the card is ignored.
     */
    @Override
    public void onItemLongClick(View view, int position, HouseMessage content, UIMessage message) {

    }
}
