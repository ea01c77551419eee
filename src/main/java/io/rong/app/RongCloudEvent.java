/*
 * Singleton that connects the RongIM SDK to the app: it supplies user info, listens to connection
 * changes and handles incoming chat messages. init creates the instance once and registers it as
 * the user info provider. setOtherListener must be called once a RongIM client exists to attach
 * the message and connection listeners, and onChanged calls it again after a reconnect. Each
 * received message sets the "isRemind" flag, notifies the app listener, posts a notification when
 * the app is not in the foreground, and prefetches image messages. getUserInfo answers from the
 * local contact database or returns a placeholder while a background fetch fills the cache.
 */
package io.rong.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.listener.OnMessageReceivedListener;
import com.lanvavio.android.house591.store.PushBadgeStore;
import com.lanvavio.android.house591.util.BadgeHelper;
import com.lanvavio.android.house591.util.HttpUtil;
import com.android.dialog.CustomDialog;
import com.android.util.ChatSession;
import com.android.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.app.activity.ChatListActivity;
import io.rong.app.database.ContactDbHelper;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 融云相关监听器的实现类
 * 
 */
public final class RongCloudEvent implements RongIM.UserInfoProvider,
		RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

	/**
	 * Set only by init; getInstance returns null before init has run.
	 */
	private static RongCloudEvent mRongCloudInstance;

	/**
	 * 上下文
	 */
	Context mContext;
	/**
	 * Holds a single listener; each call to setOnMessageReceivedListener replaces the previous
	 * one.
	 */
	private OnMessageReceivedListener mOnMessageReceived;
	/**
	 * Uses the "591_chat" session, the same name onChanged reads the reconnect token from.
	 */
	private ChatSession spUtil;
	/**
	 * 初始化 RongCloud.
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void init(Context context) {

		// The outer check skips the lock once the instance exists. The inner check stops a second
		// construction when two threads pass the outer check together. Only the first caller's
		// context is kept.
		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}

		// Runs on every init call, not just the first, so private-chat input extensions are reset
		// each time.
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),// 自定义图片
				new CameraInputProvider(RongContext.getInstance()),
		};

		RongIM.getInstance().resetInputExtensionProvider(
				Conversation.ConversationType.PRIVATE, provider);

	}

	/**
	 * 构造方法。
	 * 
	 * @param context
	 *            上下文。
	 */
	private RongCloudEvent(Context context) {

		mContext = context;
        spUtil = new ChatSession("591_chat", context);
		/**
		 * 设置用户信息的提供者。
		 */
		RongIM.setUserInfoProvider(this, true);
	}

	public void setOtherListener() {
		// If either the RongIM instance or its client is null, nothing is attached, so this only
		// works after a client exists.
		if (RongIM.getInstance() != null) {
			if (RongIM.getInstance().getRongIMClient() != null) {
				/**
				 * 设置消息接收与连接状态的监听。
				 */
				RongIM.getInstance().getRongIMClient()
						.setOnReceiveMessageListener(this);
				RongIM.getInstance().getRongIMClient()
						.setConnectionStatusListener(this);
			}
		}
	}

	public void setOnMessageReceivedListener(OnMessageReceivedListener listener){
		mOnMessageReceived = listener;
	}

	/**
	 * 获取融云初始化的实例
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	// 监听聊天消息
	@Override
	public boolean onReceived(Message message, int left) {
		// Set for every incoming message, whatever its type.
		if (spUtil != null) {
			spUtil.put("isRemind", true);
		}
        if(mOnMessageReceived != null)
            mOnMessageReceived.onMessageReceived();
		if (!isRunningForeground()) {
			showMessageNotification();
		}

		if (message != null) {
			try {
				MessageContent msgCont = message.getContent();
				// Loading the remote image into a throwaway ImageView with DiskCacheStrategy.ALL
				// fills Glide's disk cache ahead of display. Any exception, such as a null remote
				// URI, is swallowed.
				if (msgCont instanceof ImageMessage) {
					ImageMessage imgMessage = (ImageMessage) msgCont;
					String url = imgMessage.getRemoteUri().toString();

					ImageView imageView = new ImageView(mContext);
					Glide.with(mContext.getApplicationContext()).load(url)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(imageView);

				}

			} catch (Exception e) {
			}
		}
		return true;
	}


	/**
	 * Static and reassigned on each showMessageNotification call.
	 */
	public static NotificationManager notificationManager;

	public void showMessageNotification() {
		PushBadgeStore badgeStore = PushBadgeStore.getInstance(mContext);
		int pushHouseCount= badgeStore.getCount("push_house");
		int pushLinkCount=badgeStore.getCount("push_link");
		try {
			int pushCount=pushHouseCount+pushLinkCount;
			int count = RongIM.getInstance().getRongIMClient().getTotalUnreadCount() ;
			String countStr = "";
			String string = "";
			// Only the chat count is compared with 1000. With count 5 and 2 pushes the text shows
			// "7". With count 999 and 5 pushes it shows "1004". With count 1200 it shows "1000"
			// plus the suffix and leaves the push count out of the text, although the badge still
			// gets 1200 plus the pushes.
			if (count > 1000) {
				countStr = "1000";
				string = "以上";
			} else {
				countStr = String.valueOf(count+pushCount);
				string = "";
			}
			String msgStr = "您有" + countStr + "條" + string + "新訊息";

			// A zero total leaves the badge untouched rather than clearing it.
			if (count+pushCount > 0) {
				BadgeHelper.setBadge(mContext, count+pushCount);
			}

			long when = System.currentTimeMillis();
			notificationManager = (NotificationManager) mContext
					.getSystemService(mContext.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon,
					msgStr, when);
			String title = mContext.getString(R.string.app_name);
			Intent notificationIntent = new Intent(mContext,
					ChatListActivity.class);
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.setAction(Intent.ACTION_VIEW);

			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "push_message");
			notificationIntent.putExtras(bundle);
			PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(mContext, title, msgStr,
					contentItent);
			notification.flags |= notification.FLAG_AUTO_CANCEL;// 点击后自动清除
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(mContext.AUDIO_SERVICE);// 管理声音
			// Any ringer mode outside these three leaves the notification's sound and defaults as
			// constructed.
			switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					// 静音，不震动
					notification.sound = null;
					notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					// 震动
					notification.sound = null;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.defaults |= Notification.DEFAULT_SOUND;
					break;
			}

			// Because the id is fixed, each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(103, notification);
		}catch (Exception e){
			Log.e("RongCloudEvent", "showMessageNotification failed", e);
		}
	}

	/**
	 * Returns false when the process list is null or when no foreground process is named exactly
	 * after this package, so a separately named process of the app does not count.
	 */
	private boolean isRunningForeground() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only a process with foreground importance is compared. A match means this app is in the foreground.
		String currentPackageName = null;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& mContext.getPackageName().equals(info.processName)) {
					currentPackageName = info.processName;
				}
			}
		}
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(mContext.getPackageName())) {
			return true;
		}

		return false;
	}

	/**
	 * 获取用户信息。
	 */
	@Override
	public UserInfo getUserInfo(String userId) {

		// On a local hit, a missing name becomes "" and a missing portrait becomes
		// DEFAULT_PORTRAIT. On a miss, the network fetch starts and a placeholder returns
		// immediately, for example "遊客42" for userId "42". The fetched data reaches the UI later
		// through refreshUserInfoCache.
		UserInfo userInfo = null;

		if (ContactDbHelper.getInstance(mContext).isHaveUserInfo(mContext,
				userId)) {
			Map<String, String> localInfo = ContactDbHelper.getInstance(
					mContext).getUserInfo(mContext, userId);
			String name = "";
			String portrait = "";
			if (localInfo.containsKey("rc_userName")) {
				name = localInfo.get("rc_userName");
			}
			if (localInfo.containsKey("rc_userPortrait")) {
				portrait = localInfo.get("rc_userPortrait");
			} else {
				portrait = ApiUrls.DEFAULT_PORTRAIT;
			}
			return userInfo = new UserInfo(userId, name, Uri.parse(portrait));

		} else {
			getNetUserInfo(userId);

		}

		// 找不到为用户设置默认值
		userInfo = new UserInfo(userId, "遊客" + userId,
				Uri.parse(ApiUrls.DEFAULT_PORTRAIT));
		return userInfo;
	}

	public void getNetUserInfo(final String userId) {
		// Starts a new thread on every call, so repeated misses for the same id each start a
		// request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ApiUrls.USER_INFO_URL + userId;
				String result = HttpUtil.get(url);
				String status = "";
				String data = "";
				try {
					JSONObject resultJson = new JSONObject(result);
					status = resultJson.isNull("status") ? "" : resultJson.getString("status");
					if (status.equals("1")) {
						// Because the data field is read as a string and then re-parsed, it works
						// whether the server sends an object or a JSON string. Data is saved only
						// when a name or a portrait is non-empty, and every failure is swallowed.
						data = resultJson.getString("data");
						JSONObject dataJson = new JSONObject(data);
						String defaultAvatar="";
						String _nickName = dataJson.isNull("rc_name") ? "" : dataJson.getString("rc_name");
						String _defaultAvatar = dataJson.isNull("rc_portrait") ? "" : dataJson.getString("rc_portrait");
						if (StringUtil.isNotEmpty(_nickName) || StringUtil.isNotEmpty(_defaultAvatar)) {
							defaultAvatar = _defaultAvatar;
							ContactDbHelper.getInstance(mContext).saveUserInfo(mContext, userId, _nickName, _defaultAvatar);
							RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, _nickName, Uri.parse(defaultAvatar)));
						}
					}
				} catch (Exception e) {

				}
			}
		}).start();
	}

	@Override
	public void onChanged(ConnectionStatus status) {

		// Only KICKED_OFFLINE_BY_OTHER_CLIENT is handled. The dialog needs mContext to be an
		// Activity, so init must have received one.
		switch (status) {

		case KICKED_OFFLINE_BY_OTHER_CLIENT: // 账号异地登录,当前账号被踢下线
			final CustomDialog customDialog = new CustomDialog((Activity) mContext,R.style.wyq_dialog_style, R.layout.custom_dialog);
			// Being non-cancelable forces the user to pick between exiting and logging in again.
			customDialog.setCancelable(false);
			customDialog.show();
			customDialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.margin_size14dp));
			customDialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.margin_size14dp));
			customDialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.margin_size14dp));
			customDialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimension(R.dimen.margin_size14dp));
			customDialog.getTitleTv().setText("下線通知");
			customDialog.getMessageTv().setText("你的賬號在另一台設備上登錄。如非本人操作，則密碼可能已經洩露，建議立即修改密碼。");
			customDialog.getCancelBtn().setText("退出");
			customDialog.getConfirmBtn().setText("重新登錄");
			customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					customDialog.cancel();
					// 断开与融云的连接
					RongIM.getInstance().disconnect();
				}
			});
			customDialog.getConfirmBtn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reconnects with the rc_token stored in the "591_chat" session. On success it
					// stores the returned user id and re-attaches the message and connection
					// listeners.
					customDialog.cancel();
					final ChatSession chatSession = new ChatSession("591_chat", mContext);
					String token = chatSession.getString("rc_token");
					RongIM.connect(token, new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String userid) {
							if (StringUtil.isNotEmpty(userid) && chatSession != null) {
								chatSession.put("rc_userId", userid);
							}
							RongCloudEvent.getInstance().setOtherListener();
							String name = chatSession.getString("rc_userName");
							String portrait = chatSession.getString("rc_userPortrait");
							// Only when both the name and the portrait are empty are they filled
							// with an empty name and the default avatar.
							if (StringUtil.isEmpty(name) && StringUtil.isEmpty(portrait)) {
								chatSession.put("rc_userName", "");
								chatSession.put("rc_userPortrait", ApiUrls.DEFAULT_AVATAR);
							}
						}

						@Override
						public void onTokenIncorrect() {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
				}
			});

			break;
		default:
			break;
		}
	}



}
