/*
 * Shows the signed-in user's RongIM conversation list, with an empty-state view, and keeps the IM
 * connection alive while the screen is open. When the screen is opened with fromWhere
 * "push_message" and the client is not connected, onCreate reconnects with the token stored in
 * ChatSession. If no token is stored, it runs PageTask to fetch one from the server and then
 * reconnects. A successful connect starts UserInfoTask for the user's own profile and can call
 * entranceChatList. entranceChatList configures the list fragment and runs UpdateConversationTask,
 * which fills names and portraits from the local contact database or the server. A connectivity
 * receiver repeats the reconnect path without reopening the list. The static chatActivity handle
 * and the "591_chat" preferences are the state shared by the tasks, the receiver and the
 * callbacks.
 */
package io.rong.app.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.listener.OnMessageReceivedListener;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.UserReviewActivity;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ChatSession;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.app.RongCloudEvent;
import io.rong.app.database.ContactDbHelper;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the message listener for RongCloudEvent, so incoming messages can hide the empty view.
 * It is also registered as the kit's conversation-list behavior listener once entranceChatList has
 * set up the fragment.
 */
public class ChatListActivity extends BaseActivity implements OnMessageReceivedListener,
        io.rong.imkit.RongIM.ConversationListBehaviorListener {
    /**
     * Taken from the layout's frame_chatlist in entranceChatList. It stays null until then, or if
     * that container holds no fragment.
     */
    private ConversationListFragment fragment;
    /**
     * Stays "" unless the launching intent carries a "fromWhere" extra. Only the value
     * "push_message" changes the startup path.
     */
    private String fromWhere = "";
    /**
     * Its tag mirrors its visibility as "VISIBLE" or "GONE". onMessageReceived reads the tag, not
     * the view state, to decide whether to recheck.
     */
    private LinearLayout emptyLayout;
    /**
     * Registered in addNetworkListener and unregistered in onDestroy. Both steps must stay paired
     * so the receiver does not outlive the activity.
     */
    private NetworkStateListenerReceiver networkReceiver;
    /**
     * Static handle to the latest instance. Background tasks and the network receiver use it as
     * their Context. It is cleared in onDestroy if it still points at the destroyed instance.
     */
    public static ChatListActivity chatActivity;
    /**
     * Preferences store read and written by the callbacks and all three tasks. Keys used here:
     * rc_token, rc_userId, rc_userName, rc_userPortrait, isRemind, and per-target isSendHouse<id>
     * and isShowHint<id>.
     */
    ChatSession spUtil;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag goes on the window before the content view is set. On KitKat
        // and later the status bar is then tinted with head_layout_bg.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_chatlist);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            StatusBarTint statusBarTint = new StatusBarTint(this);
            statusBarTint.setStatusBarTintEnabled(true);
            statusBarTint.setNavigationBarTintEnabled(false);
            statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            statusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }

        // Assigned before any task or receiver starts, because they use chatActivity as their
        // Context.
        chatActivity = this;

        //初始化sharedPreferences
        spUtil = new ChatSession("591_chat", this);
        // Reads the launch source that decides below whether a reconnect is attempted before the
        // list is shown.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bd = intent.getExtras();
            if (bd != null) {
                fromWhere = bd.containsKey("fromWhere") ? bd
                        .getString("fromWhere") : "";
            }
        }



        // Must run before showOrHideEmptyView and onMessageReceived, which do nothing while
        // emptyLayout is null.
        initEmptyView();

          /* 判断IMClient的连接状态 */
        ConnectionStatusListener.ConnectionStatus currentState = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

        // If the kit or its client is missing, the state stays DISCONNECTED. A push launch then
        // takes the reconnect path.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            currentState = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
        }

            /* 如果是点击推送通知进来,并且当前连接状态为未连接，需要重连，获取token */
        if (fromWhere.equals("push_message") && currentState != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Reached only for a push launch while not CONNECTED, so for example CONNECTING also
            // reconnects. When offline, only a toast is shown and the list is never entered from
            // this path.
            if (NetworkUtil.isNetworkAvailable(this)) {
             /* 从本地SharedPreferences取token，如果没取到再从服务器去获取 */
                String token = spUtil.get("rc_token");
                // The stored token is tried first. If it is empty, PageTask(true, "0") fetches
                // one, reconnects with it, and enters the list once the connect outcome is known.
                if (StringUtil.isNotEmpty(token)) {
                    reconnect(token, true);
                } else {
                    // On Honeycomb and later, plain execute() runs tasks one after another, so the
                    // thread pool executor is chosen to let this request run alongside other
                    // tasks.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new PageTask(true, "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new PageTask(true, "0").execute();
                    }
                }
            } else {
                ToastUtil.show(this, getString(R.string.sys_network_error));
            }
        } else {
            // Every non-push launch, and a push launch that is already connected, enters the list
            // at once without checking the connection.
            entranceChatList();
        }
        // Registered only after the startup branch has chosen its path.
        addNetworkListener();

        if (RongCloudEvent.notificationManager != null) {
            RongCloudEvent.notificationManager.cancel(103);
        }

        // Lets RongCloudEvent call onMessageReceived on this instance. onDestroy clears it only if
        // this instance is still the current chatActivity.
        if (RongCloudEvent.getInstance() != null) {
            RongCloudEvent.getInstance().setOnMessageReceivedListener(this);
        }

        // Sets the empty layout's first state. It reads the private list straight from the client
        // and does not wait for any reconnect started above.
        showOrHideEmptyView();
        MobclickAgent.onEvent(this, "TimelyCommunication", "ChatListActivity");


    }

    /**
     * Two empty views are involved. The inner body_empty_layout gets its image and text and is
     * made visible. The outer chatlist_empty_layout starts GONE with tag "GONE", and only the
     * outer one is toggled later.
     */
    private void initEmptyView(){
        View emptyView =findViewById(R.id.body_empty_layout);
        ImageView imgView=(ImageView)emptyView.findViewById(R.id.iv_empty_holder);
        TextView empHolder=(TextView)emptyView.findViewById(R.id.tv_empty_holder);
        imgView.setImageResource(R.drawable.ic_empty_pms);
        empHolder.setText("暫無聊天信息喲~");
        emptyView.setVisibility(View.VISIBLE);

        emptyLayout=(LinearLayout) findViewById(R.id.chatlist_empty_layout);

        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setTag("GONE");

    }



    /**
     * 进入融云的会话列表
     */
    final void entranceChatList() {
        // Any exception while the list is set up is swallowed. The fragment is then left without a
        // URI and no user-info refresh runs.
        try {
            if (Conversation.ConversationType.PRIVATE != null
                    && Conversation.ConversationType.GROUP != null
                    && Conversation.ConversationType.DISCUSSION != null
                    && Conversation.ConversationType.SYSTEM != null) {

                FragmentManager fm = getSupportFragmentManager();
                // The fragment is declared in the layout and cast directly. If the container holds
                // none, nothing below runs.
                Fragment fg = fm.findFragmentById(R.id.frame_chatlist);
                fragment = (ConversationListFragment) fg;
                if (fragment != null) {

                    Uri uri = Uri.parse("rong://" +
                            getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                            .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "true")//设置讨论组会话聚合显示
                            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                            .build();

                    fragment.setUri(uri);

                    // Routes the kit's list clicks and long clicks to this activity's callbacks.
                    RongIM.setConversationListBehaviorListener(this);

                    // Only private conversations get their names and portraits refreshed.
                    List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE);

                    if (list != null) {
                        // When offline, no refresh task starts, and the kit keeps whatever user
                        // info it already cached.
                        if (!NetworkUtil.isNetworkAvailable(chatActivity)) {
                            return;
                        }
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UpdateConversationTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new UpdateConversationTask(list).execute();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /** 通过会话列表是否存在决定空视图的显示隐藏 */
    final void showOrHideEmptyView() {
        // Swallows any exception from the client query, which leaves the empty layout unchanged.
        try {
            // Does nothing until the kit, its client and emptyLayout all exist.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && emptyLayout != null) {
                List<Conversation> list = RongIM.getInstance().getRongIMClient()
                        .getConversationList(Conversation.ConversationType.PRIVATE);
                // Visibility follows only whether the client returns null for the private list.
                // Any non-null list, whatever its size, hides the layout. The tag is written with
                // the visibility so the two never disagree.
                if (list == null) {
                    emptyLayout.setTag("VISIBLE");
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setTag("GONE");
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 添加网络监听广播
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * isEntranceChatList decides whether the list is opened once the connect attempt finishes.
     * Both success and error open it. A rejected token hands the flag to PageTask, which asks for
     * a new token and calls back into here.
     */
    private void reconnect(String token, final boolean isEntranceChatList) {
        try {
      /* 连接融云服务器 */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /* 连接过程中发生错误，Token不正确。*/
                @Override
                public void onTokenIncorrect() {
                    // A rejected token requests a fresh one with past "1". The first fetch in
                    // onCreate and in the receiver uses "0".
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new PageTask(isEntranceChatList, "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new PageTask(isEntranceChatList, "1").execute();
                    }
                }

                /* 连接成功 */
                @Override
                public void onSuccess(String userid) {
                    // Stores the connected user id only when it is non-empty.
                    if (StringUtil.isNotEmpty(userid) && spUtil != null) {
                        spUtil.put("rc_userId", userid);
                    }

                    // Re-applies RongCloudEvent's listeners after each successful connect.
                    RongCloudEvent.getInstance().setOtherListener();//重新设定一些监听

                    // 启动异步任务执行
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Fetches the signed-in user's own name and portrait in the background,
                        // independent of the list refresh.
                        new UserInfoTask(userid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new UserInfoTask(userid).execute();
                    }
                    // Success and error both enter the list when asked, so the screen is shown
                    // even if the connect fails.
                    if (isEntranceChatList) {
                        entranceChatList();
                    }
                }

                /* 连接过程中发生错误。 */
                @Override
                public void onError(RongIMClient.ErrorCode errorcode) {
                    if (isEntranceChatList) {
                        entranceChatList();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


 /**
  * Dispatches on the clicked view's id. The header's left container goes back to MainActivity. The
  * message-management text opens UserReviewActivity and closes this screen.
  */
 public void onChatListClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_container:
                goBack();
                break;

            case R.id.message_management_text:
                Intent intent = new Intent();
                intent.setClass(ChatListActivity.this, UserReviewActivity.class);
                ChatListActivity.this.startActivity(intent);
                // Finishes right after starting the next screen, and the "remain" animation keeps
                // the switch from sliding.
                ChatListActivity.this.finish();
                overridePendingTransition(R.anim.remain,R.anim.remain);
                MobclickAgent.onEvent(this, "IHouse_Click", "review");
                break;

            default:
                break;
        }
    }

    /**
     * 重写返回事件(物理按键)
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. goBack then starts MainActivity and
        // skips its own finish, because isFinishing is already true.
        super.onBackPressed();
        goBack();
    }

    private void goBack() {

        startActivity(new Intent(ChatListActivity.this, MainActivity.class));
        // Guards against finishing twice when the activity is already finishing.
        if (!ChatListActivity.this.isFinishing()) {
            finish();
        }

    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Returning false leaves a plain click to the kit's own handling.
        return false;
    }

    /**
     * 会话列表长按事件
     * */
    @Override
    public boolean onConversationLongClick(Context context, View view,
                                           UIConversation uiConversation) {
        // Builds a dialog offering delete and pin or unpin for the long-pressed conversation.
        // Every path returns true, so the kit's default long-click action never runs.
        try {
            if (uiConversation != null) {
                // Captured as final so the button listeners below can use it after this method
                // returns.
                final String conversationTargetId = uiConversation.getConversationTargetId();
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View window_view = inflater.inflate(R.layout.item_msglist_dialog, null);
                // The dialog uses the static chatActivity as its Context, which at this point is
                // the current instance.
                final Dialog dialog = new Dialog(chatActivity, R.style.wyq_dialog_style);
                dialog.setCancelable(true);
                dialog.setContentView(window_view);
                Button deleteBtn = (Button) window_view.findViewById(R.id.msg_list_move);
                deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the conversation, clears its messages, resets the two per-target
                        // flags, closes the dialog, and then rechecks the empty view.
                        RongIM.getInstance().getRongIMClient().removeConversation(
                                Conversation.ConversationType.PRIVATE, conversationTargetId);
                        RongIM.getInstance().getRongIMClient().clearMessages(
                                Conversation.ConversationType.PRIVATE, conversationTargetId);
                        // These per-target flags are keyed by prefix plus target id. For example,
                        // target "42" gives "isSendHouse42".
                        spUtil.put("isSendHouse" + conversationTargetId, false);
                        spUtil.put("isShowHint" + conversationTargetId, false);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showOrHideEmptyView();
                    }
                });
                /* 设置置顶文字 */
                final boolean isTop = RongIMClient
                        .getInstance()
                        .getConversation(Conversation.ConversationType.PRIVATE,
                                conversationTargetId).isTop();
                // isTop is read once when the dialog is built. The label and the value sent both
                // come from that snapshot: if isTop is true, the button reads as cancel-top and a
                // click sends false.
                Button setTop = (Button) window_view.findViewById(R.id.msg_list_do_top);
                if (isTop) {
                    setTop.setText(getString(R.string.dialog_cancel_top));
                } else {
                    setTop.setText(getString(R.string.dialog_set_top));
                }
                setTop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The pin result is ignored either way, and the list relies on the kit to
                        // redraw.
                        RongIM.getInstance().getRongIMClient()
                                .setConversationToTop(Conversation.ConversationType.PRIVATE,
                                        conversationTargetId, !isTop,
                                        new RongIMClient.ResultCallback<Boolean>() {

                                            @Override
                                            public void onSuccess(Boolean bool) {
                                            }

                                            @Override
                                            public void onError(
                                                    RongIMClient.ErrorCode errorcode) {
                                            }
                                        });
                    }
                });
                // A tap anywhere on the dialog's content view that no button handles dismisses it.
                window_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                return true;
            }
        } catch (Exception e) {

        }
        // Also reached when uiConversation is null or an exception was swallowed. The long click
        // still counts as handled.
        return true;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Portrait clicks are left to the kit.
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Portrait long clicks are also left to the kit.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks isRemind false whenever the list is in front, then hides the soft keyboard. If
        // nothing has focus, getCurrentFocus returns null and the resulting exception is
        // swallowed.
        try {
            if (spUtil != null) {
                spUtil.put("isRemind", false);
            }

            /* 关闭软键盘 */
            InputMethodManager inputMethodManager = ((InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE));
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered here. The static handle and the listeners are cleared only
        // if they still belong to this instance.
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (chatActivity == this) {
            chatActivity = null;
            if (RongCloudEvent.getInstance() != null) {
                RongCloudEvent.getInstance().setOnMessageReceivedListener(null);
            }
            RongIM.setConversationListBehaviorListener(null);
        }
    }

    /** 来了消息展示会话列表，隐藏空视图 */
    @Override
    public void onMessageReceived() {
        // May be called off the UI thread, so only the tag is read here and any view change is
        // posted with runOnUiThread. Once the tag is "GONE", later messages trigger no recheck.
        try {
            if (emptyLayout != null) {
                /** 通过 tag 值决定会话列表是否显示 */
                String tag = (String) emptyLayout.getTag();

                if (StringUtil.isNotEmpty(tag) && tag.equals("VISIBLE")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOrHideEmptyView();
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新会话列表的信息
     *
     * 更新用户的name,icon
     */
    private class UpdateConversationTask extends AsyncTask<String, Integer, String> {

        /**
         * The private conversation list captured in entranceChatList. It is not re-read while the
         * task runs.
         */
        private List<Conversation> cList;

        public UpdateConversationTask(List<Conversation> cList) {
            this.cList = cList;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (cList != null) {
                // Each conversation has its own try, so one failed lookup or parse does not stop
                // the rest.
                for (int i = 0; i < cList.size(); i++) {
                    try {
                        Conversation c = cList.get(i);
                        if (c != null) {
                            String id = c.getTargetId();
                            // The local contact database is checked first. A miss goes to the
                            // server and saves the result. A hit pushes the stored values into the
                            // kit's cache without any network call.
                            boolean isHave = ContactDbHelper.getInstance(chatActivity).isHaveUserInfo(chatActivity, id);
                            if (!isHave) {
                                // Expects JSON whose "status" is "1" and whose "data" is itself a
                                // JSON string, which is parsed a second time.
                                result = HttpUtil.get(ApiUrls.USER_INFO_URL + id);
                                JSONObject json = new JSONObject(result);
                                String status = json.isNull("status") ? "" : json.getString("status");
                                if (status.equals("1")) {
                                    String data = json.getString("data");
                                    JSONObject userData = new JSONObject(data);
                                    String user_name = "";// 用户名称
                                    String user_portrait = "";// 用户头像

                                    user_name = userData.isNull("rc_name") ? "" : userData
                                            .getString("rc_name");
                                    user_portrait = userData.isNull("rc_portrait") ? "" : userData
                                            .getString("rc_portrait");

                                    // Saved and cached if either field is non-empty. For example,
                                    // name "A" with portrait "" is stored, and the kit gets
                                    // Uri.parse("").
                                    if (StringUtil.isNotEmpty(user_name)
                                            || StringUtil.isNotEmpty(user_portrait)) {
                                        ContactDbHelper.getInstance(chatActivity).saveUserInfo(chatActivity, id,
                                                user_name, user_portrait);
                                        RongIM.getInstance().refreshUserInfoCache(
                                                new UserInfo(id, user_name, Uri.parse(user_portrait)));

                                    }
                                }
                            } else {
                                Map<String, String> map = ContactDbHelper.getInstance(chatActivity).getUserInfo(chatActivity, id);
                                String user_name = map.containsKey("rc_userName") ? map.get("rc_userName") : "";
                                // Missing keys fall back to an empty name and
                                // ApiUrls.DEFAULT_PORTRAIT.
                                String user_portrait = map.containsKey("rc_userPortrait") ? map.get("rc_userPortrait") : ApiUrls.DEFAULT_PORTRAIT;
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, user_name, Uri.parse(user_portrait)));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // All work happens in the background, and nothing is posted back to the UI.
            return null;
        }

    }

    /** 向服务器请求融云token */
    class PageTask extends AsyncTask<String, Integer, String> {
        /**
         * Whether entranceChatList runs after the token arrives, or after a connect attempt made
         * with it.
         */
        private boolean mFlag;
        /**
         * Sent as the "past" query value: "1" after the server rejected a token, "0" otherwise.
         */
        private String mPast;

        public PageTask(boolean flag, String past) {
            this.mFlag = flag;
            this.mPast = past;
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL is TOKEN_URL + deviceId + "&past=" + past. For device "abc" and past "0",
            // the request ends in "abc&past=0".
            String imei = DeviceInfo.getDeviceId(ChatListActivity.this);
            String result = HttpUtil.get(ApiUrls.TOKEN_URL + imei + "&past=" + mPast);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty reply is dropped with no retry. A reply without a "token" field stores
                // "" and does not reconnect; the list is then entered as after a failed connect.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    String token = "";// 融云token
                    token = json.isNull("token") ? "" : json.getString("token");
                    // The fetched value, even "", replaces the stored token before it is checked.
                    spUtil.put("rc_token", token);
                    if (StringUtil.isNotEmpty(token)) {
                        reconnect(token, mFlag);
                    } else if (mFlag) {
                        entranceChatList();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从服务器获取用户头像,name更新到本地数据库
     */
    class UserInfoTask extends AsyncTask<String, Integer, String> {
        /**
         * The id reported by a successful connect. The request is built from it as given.
         */
        private String user_id;

        public UserInfoTask(String loginid) {
            this.user_id = loginid;
        }

        @Override
        protected String doInBackground(String... params) {
            // Unlike UpdateConversationTask, this always asks the server. The database is checked
            // only to avoid inserting a second row, and an existing row keeps its old values.
            String result = HttpUtil.get(ApiUrls.USER_INFO_URL + user_id);
            try {
                JSONObject json = new JSONObject(result);
                String status = json.isNull("status") ? "" : json.getString("status");
                if (status.equals("1")) {
                    String data = json.getString("data");
                    JSONObject userData = new JSONObject(data);
                    String user_name = "";// 用户名称
                    String user_portrait = "";// 用户头像

                    user_name = userData.isNull("rc_name") ? "" : userData.getString("rc_name");
                    user_portrait = userData.isNull("rc_portrait") ? "" : userData
                            .getString("rc_portrait");

                    if (StringUtil.isNotEmpty(user_name)
                            || StringUtil.isNotEmpty(user_portrait)) {
                        boolean isHave = ContactDbHelper.getInstance(chatActivity).isHaveUserInfo(
                                chatActivity, user_id);
                        if (!isHave) {
                            ContactDbHelper.getInstance(chatActivity).saveUserInfo(chatActivity, user_id,
                                    user_name, user_portrait);
                        }
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(user_id, user_name, Uri.parse(user_portrait)));
                        // The user's own name and portrait are stored in preferences only when at
                        // least one of them is non-empty.
                        spUtil.put("rc_userName", user_name);
                        spUtil.put("rc_userPortrait", user_portrait);
                    }
                }
            } catch (Exception e) {
            }
            // The response is returned, but this task overrides no onPostExecute, so nothing uses
            // it.
            return result;
        }
    }

    /** 广播接收网络状态的改变 */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to connectivity changes while the kit's client exists and is not
            // CONNECTED. Offline changes are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                ConnectionStatus connectionStatus = RongIM.getInstance().getRongIMClient()
                        .getCurrentConnectionStatus();
                if (connectionStatus != ConnectionStatus.CONNECTED) {
                    if (!NetworkUtil.isNetworkAvailable(chatActivity)) {
                        return;
                    }
                    // Same token-or-fetch order as onCreate, but with the flag false, so a
                    // reconnect here never reopens the list.
                    String token = spUtil.get("rc_token");
                    if (StringUtil.isNotEmpty(token)) {
                        reconnect(token, false);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new PageTask(false, "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new PageTask(false, "0").execute();
                        }
                    }
                }
            }
        }
    }
}
