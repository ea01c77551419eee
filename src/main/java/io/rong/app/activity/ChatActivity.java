/*
 * Hosts a one-to-one chat screen built on the RongIM conversation fragment, and is also the
 * conversation-behavior and send listener for that library. onCreate sets up the window and
 * registers a connectivity receiver. It then calls initData, which creates the ChatSession store
 * that later steps read, and initView, which picks the conversation from the launching Intent and
 * decides whether to reconnect. Reconnecting uses a saved token through reconnect, or fetches a
 * new token through PageTask first. Per-conversation flags keyed by targetId make the safety hint
 * and the house card appear once, and deleting either message clears its flag.
 */
package io.rong.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.PermissionHelper;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.ui.HouseDetailNewActivity;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.SplashActivity;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.DeviceInfo;
import com.android.util.NetworkUtil;
import com.android.util.ScreenUtil;
import com.android.util.ChatSession;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.app.RongCloudEvent;
import io.rong.app.database.ContactDbHelper;
import io.rong.app.message.HouseMessage;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Implements both listener interfaces itself. initData registers this instance with RongIM and
 * RongContext, so message clicks, long clicks, link clicks and send results from the embedded
 * fragment arrive in the methods below.
 */
public class ChatActivity extends BaseActivity implements RongIM.ConversationBehaviorListener, RongIM.OnSendMessageListener {

    /**
     * Application object used as the context when enterFragment instantiates a fragment by class
     * name.
     */
    private BaseApplication mApp;

    /**
     * Launch source read from the 'fromWhere' extra. The value 'house_detail' changes both how
     * initView opens the chat and how goBack leaves it; deep-link launches through the push branch
     * never set it.
     */
    private String fromWhere = "";

    /**
     * Header title view; its text comes from extras or from the URI query, depending on the launch
     * path.
     */
    private TextView tvTitle;

    Context mContext;

    /**
     * Persistent key-value store created in initData. It holds 'rc_token' and 'rc_userId', the
     * profile name and portrait, 'isShowInformation', 'isRemind', and the per-conversation flags
     * and message ids whose keys end with targetId. It is null until initData runs.
     */
    ChatSession spUtil;

    /**
     * Peer id of the open conversation, used as the suffix of per-conversation keys. For example,
     * targetId 42 gives 'isShowHint42' and 'hintId42'. initView sets it, and enterFragment
     * overwrites it from the URI query.
     */
    String targetId = "";

    private String title = "";

    private String houseCode = "";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkStateListenerReceiver networkReceiver;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a translucent status bar before the layout is set; the tint block below then
        // paints a coloured bar behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mApp = (BaseApplication) getApplication();
        setContentView(R.layout.activity_chat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        // Order matters: the receiver and initView both read spUtil and mContext, which initData
        // assigns, so initView must come after initData or its spUtil calls would hit null.
        addNetworkListener();
        initData();
        initView();
        // Cancels any notification posted with id 103, but only when RongCloudEvent has a
        // notification manager.
        if (RongCloudEvent.notificationManager != null) {
            RongCloudEvent.notificationManager.cancel(103);
        }
        MobclickAgent.onEvent(this, "TimelyCommunication", "ChatActivity");

        //权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three permissions at PermissionHelper indices 6, 3 and 0 is missing,
            // an explanatory dialog is shown first; the actual requests are made only after its
            // button is pressed.
            if ((ContextCompat.checkSelfPermission(this, PermissionHelper.permissions[6])
                    != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, PermissionHelper.permissions[3])
                    != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, PermissionHelper.permissions[0])
                    != PackageManager.PERMISSION_GRANTED)) {
                permissionDialog();
            }
        }
    }

    /**
     * Non-cancelable dialog that reuses the layout's three rows (ids named storage, device,
     * locations) with new icons and the labels recording, camera and album, and makes the first
     * row visible.
     */
    private void permissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_permission);
        Button btNextPermission = (Button) dialog.findViewById(R.id.bt_next_permission);
        ImageView ivStorage = (ImageView) dialog.findViewById(R.id.iv_storage);
        ImageView ivDevice = (ImageView) dialog.findViewById(R.id.iv_device);
        ImageView ivLocations = (ImageView) dialog.findViewById(R.id.iv_locations);
        View ivOne = dialog.findViewById(R.id.iv_one);
        ivOne.setVisibility(View.VISIBLE);
        ivStorage.setVisibility(View.VISIBLE);
        ivStorage.setBackgroundResource(R.drawable.icon_voice);
        ivDevice.setBackgroundResource(R.drawable.icon_camera);
        ivLocations.setBackgroundResource(R.drawable.icon_picture);
        TextView tvStorage = (TextView) dialog.findViewById(R.id.tv_storage);
        TextView tvDevice = (TextView) dialog.findViewById(R.id.tv_device);
        TextView tvLocations = (TextView) dialog.findViewById(R.id.tv_locations);

        TextView tvTop = (TextView) dialog.findViewById(R.id.tv_title);
        tvTop.setText("權限申請");

        View tvOne = dialog.findViewById(R.id.tv_one);
        tvOne.setVisibility(View.VISIBLE);
        tvStorage.setVisibility(View.VISIBLE);
        tvStorage.setText("錄音");
        tvDevice.setText("攝像");
        tvLocations.setText("相冊");

        btNextPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog, then requests each missing permission by index in the
                // order 3, 0, 6. onRequestPermissionsResult asks again for whatever is still
                // missing after each answer.
                dialog.dismiss();
                //Android 6权限请求
                if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[3])
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermission(ChatActivity.this, 3);
                }
                if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermission(ChatActivity.this, 0);
                }
                if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[6])
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermission(ChatActivity.this, 6);
                }
            }
        });

        dialog.setCancelable(false);//设置对话框以外的区域不能关闭对话框
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;//设置重力，对话框显示的位置

        dialog.show();
    }

    //请求权限回调
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is inspected. Granted and denied results chain the same way:
        // after index 0 it asks for 6 if still missing, and after 3 it asks for 0 and then 6. A
        // granted result for any other code goes to super, while a denied one is ignored.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted.
            switch (requestCode) {
                case 0:
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[6])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 6);
                    }
                    break;
                case 3:
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[0])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 0);
                    }
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[6])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 6);
                    }
                    break;
                // Index 6 is the last link in the chain, so nothing follows it.
                case 6:
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } else {
            // permission denied.
            switch (requestCode) {
                case 0:
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[6])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 6);
                    }
                    break;
                case 3:
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[0])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 0);
                    }
                    if (ContextCompat.checkSelfPermission(mContext, PermissionHelper.permissions[6])
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermission(ChatActivity.this, 6);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a house card from the house_title, house_address, house_price, house_img,
     * share_content and house_code extras. It inserts the card into the local private conversation
     * with 'rc_userId' as the sender.
     */
    private void sendHouseUrl(Intent intent) {
        try {
            // Without a client, nothing is inserted and no flag is set, so the next launch from
            // the house page tries again.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                String title = intent.getStringExtra("house_title");
                String houseContent = intent.getStringExtra("house_address");
                String price = intent.getStringExtra("house_price");
                String houseImg = intent.getStringExtra("house_img");
                String url = intent.getStringExtra("share_content");
                String houseCode = intent.getStringExtra("house_code");
                HouseMessage content = new HouseMessage(title, houseContent, price, houseImg, url, houseCode);
                //如果没发送房屋出现，发送房屋显示；
                if (!spUtil.getBoolean("isSendHouse" + targetId)) {
                    RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE, targetId,
                            spUtil.getString("rc_userId"), content,
                            new RongIMClient.ResultCallback<Message>() {

                                @Override
                                public void onSuccess(Message message) {
                                    try {
                                        spUtil.putBoolean("isSendHouse" + targetId, true);
                                        spUtil.putInt("sendHouseId" + targetId, message.getMessageId());
                                    } catch (Exception e) {

                                    }

                                }

                                // On failure the flag stays unset, so a later launch retries the
                                // insert.
                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });
                }
            }
        } catch (Exception e) {

        }
    }

    private void initData() {
        mContext = this;
        ScreenUtil.init(getWindowManager());
        // The store must exist before the privacy check below reads 'isShowInformation'.
        spUtil = new ChatSession("591_chat", ChatActivity.this);
        //用户信息提示
        if (!spUtil.getBoolean("isShowInformation")) {
            final CustomDialog customDialog = new CustomDialog(ChatActivity.this, R.style.wyq_dialog_style, R.layout.custom_dialog);
            customDialog.setCancelable(false);
            customDialog.show();
            // getDimension already returns pixels converted from dp, so COMPLEX_UNIT_PX applies
            // that size without scaling it a second time.
            customDialog.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getMessageTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getConfirmBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getCancelBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.margin_size14dp));
            customDialog.getTitleTv().setText("個資權益聲明");
            customDialog.getMessageTv().setText("歡迎使用即時問答服務，為保障雙方的權益，您的提問內容我們將進行記錄，記錄內容僅限於業務存澄之用，涉及您的個資權益請參考本公司網站『隱私權聲明』");
            customDialog.getConfirmBtn().setText("我知道了");
            customDialog.getCancelBtn().setText("查看隱私權聲明");
            customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spUtil != null) {
                        spUtil.putBoolean("isShowInformation", true);
                    }
                    MobclickAgent.onEvent(ChatActivity.this, "IM_Declare", "i_know");
                    customDialog.cancel();
                }
            });
            customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ChatActivity.this, HtmlActivity.class);
                    intent.putExtra("title", "隱私聲明");
                    intent.putExtra("jump_url", "file:///android_asset/html/im_explain.html");
                    startActivity(intent);
                    MobclickAgent.onEvent(ChatActivity.this, "IM_Declare", "i_look");
                }
            });
        }
        // Registered before initView adds the conversation fragment, so that fragment's clicks and
        // send results already reach this instance.
        RongIM.setConversationBehaviorListener(this);
        RongContext.getInstance().setOnSendMessageListener(this);
    }

    /**
     * Watches connectivity broadcasts so a dropped IM connection can be re-established when the
     * network comes back; see NetworkStateListenerReceiver.
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        // 实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加过滤的Action值
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 初始化view
     */

    protected void initView() {
        // Handles three launch paths: a push deep link, a launch from the house page with extras,
        // and any other data URI. Both non-push paths then check the connection.
        tvTitle = (TextView) findViewById(R.id.chat_title_text);
        Intent intent = getIntent();
        // Push deep link: scheme 'rong' with a 'push' query parameter. With push=true, no chat is
        // shown; the app jumps to the chat list when 'rc_token' equals the literal 'defult',
        // otherwise to the splash screen, and this activity finishes. Any other push value opens
        // the fragment from the URI.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {
            if (intent.getData().getQueryParameter("push").equals("true")) {
                Intent toMainIntent = new Intent();
                if (StringUtil.isEqual(spUtil.getString("rc_token"), "defult")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "push_message");
                    toMainIntent.putExtras(bundle);
                    toMainIntent.setClass(this, ChatListActivity.class);
                } else {
                    toMainIntent.setClass(this, SplashActivity.class);
                }
                startActivity(toMainIntent);
                finish();
            } else {
                enterFragment(intent);
            }
        } else if (intent != null) {
            fromWhere = intent.getStringExtra("fromWhere");
            // From the house page, the keyboard is forced open, the title and ids come from
            // extras, the conversation opens, and the house card is inserted once.
            if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("house_detail")) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                title = intent.getStringExtra("title");
                targetId = intent.getStringExtra("targetId");
                houseCode = intent.getStringExtra("house_code");
                tvTitle.setText(title);
                openConversationFragment(targetId);
                sendHouseUrl(intent);
            } else if (intent.getData() != null) {
                title = intent.getData().getQueryParameter("title");
                tvTitle.setText(title);
                targetId = intent.getData().getQueryParameter("targetId");
                houseCode = intent.getData().getQueryParameter("house_code");
                openConversationFragment(targetId);
            }
            // When disconnected but online, a saved token reconnects directly, while an empty one
            // first fetches a token through PageTask('0'). On HONEYCOMB and later,
            // executeOnExecutor runs the task on the thread pool rather than the serial executor.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                if (RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED) {
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        //重新连接
                        String savedRongToken = spUtil.getString("rc_token");
                        if (StringUtil.isNotEmpty(savedRongToken)) {
                            reconnect(savedRongToken);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new PageTask("0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new PageTask("0").execute();
                            }
                        }
                    } else {
                        ToastUtil.show(mContext, getString(R.string.sys_network_error));
                    }
                } else {
                    // Already connected: the privacy hint is inserted once per targetId and its id
                    // is stored, so deleting it resets 'isShowHint<targetId>'. A launch that
                    // starts disconnected skips the hint this time.
                    if (!spUtil.getBoolean("isShowHint" + targetId)) {
                        RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE, targetId,
                                spUtil.getString("rc_userId"), new InformationNotificationMessage("為保障您的個資及財產安全" +
                                        "，請勿在交談過程中留下您的個人資料，以免個資外洩。"), new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                spUtil.putBoolean("isShowHint" + targetId, true);
                                spUtil.putInt("hintId" + targetId, message.getMessageId());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 刷新连接融云
     *
     * @param token
     */
    private void reconnect(String token) {
        // Connects with the given token. onSuccess receives the user id, stores it and registers
        // RongCloudEvent's listeners. It then refreshes the profile and adds a fragment from the
        // current Intent, but only if the chat frame is still empty, so a fragment already added
        // by initView is not stacked twice.
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    if (StringUtil.isNotEmpty(s) && spUtil != null) {
                        spUtil.putString("rc_userId", s);
                    }
                    //更新用户信息
                    RongCloudEvent.getInstance().setOtherListener();
                    getNetUserInfo(s);
                    Intent intent = getIntent();
                    if (intent != null && getSupportFragmentManager().findFragmentById(R.id.frame_chat_content) == null) {
                        enterFragment(intent);
                    }
                }

                // When the token is rejected, a fresh token is requested with past '1', and
                // PageTask.onPostExecute reconnects with it.
                @Override
                public void onTokenIncorrect() {
                    //重新连接
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new PageTask("1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new PageTask("1").execute();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 获取网络用户信息
     */
    public void getNetUserInfo(final String uid) {
        // The HTTP call blocks, so it runs on a plain thread. The response must have status '1'
        // and a 'data' object with rc_name and rc_portrait; exceptions are swallowed. If either
        // field is non-empty, the local contact table gets a row only when none exists for uid,
        // while the library cache and the stored name and portrait are refreshed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //更新用户信息
                String netUserInfo = HttpUtil.get(ApiUrls.userInfoUrl + uid);
                try {
                    JSONObject jsonObject = new JSONObject(netUserInfo);
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    if (status.equals("1")) {
                        String data = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String rcName = dataObject.isNull("rc_name") ? "" : dataObject.getString("rc_name");
                        String rcPortrait = dataObject.isNull("rc_portrait") ? "" : dataObject.getString("rc_portrait");
                        if (StringUtil.isNotEmpty(rcName) || StringUtil.isNotEmpty(rcPortrait)) {
                            if (!ContactDbHelper.getInstance(mContext).isHaveUserInfo(mContext, uid)) {
                                ContactDbHelper.getInstance(mContext).saveUserInfo(mContext, uid, rcName, rcPortrait);
                            }
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, rcName, Uri.parse(rcPortrait)));
                            spUtil.putString("rc_userName", rcName);
                            spUtil.putString("rc_userPortrait", rcPortrait);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param intent
     */
    final void enterFragment(Intent intent) {
        String fragmentTitle = null;
        if (intent != null) {
            Fragment conversationFragment;
            if (intent.getExtras() != null && intent.getExtras().containsKey("extra_fragment_content")) {
                String fragmentName = intent.getExtras().getString("extra_fragment_content");
                conversationFragment = Fragment.instantiate(mApp, fragmentName);
            } else if (intent.getData() != null) {
                String path = intent.getData().getPathSegments().get(0);
                if (path.equals("conversation")) {
                    fragmentTitle = "conversation";
                    String fragmentName = ConversationFragment.class.getCanonicalName();
                    conversationFragment = Fragment.instantiate(mApp, fragmentName);
                } else {
                    conversationFragment = null;
                }
                // targetId is read from the query even when the path is not 'conversation' and no
                // fragment is added.
                targetId = intent.getData().getQueryParameter("targetId");
            } else {
                conversationFragment = null;
            }
            if (conversationFragment != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The fragment is added rather than replaced and goes on the back stack.
                    // commitAllowingStateLoss lets this run from the connect callback after state
                    // was saved, at the cost of losing the transaction if that state is later
                    // restored.
                    transaction.add(R.id.frame_chat_content, conversationFragment, fragmentTitle);
                    transaction.addToBackStack(null).commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param targetId 会话ID
     */
    private void openConversationFragment(String targetId) {
        ConversationFragment conversationFragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.toString().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .build();

        conversationFragment.setUri(uri);
        if (conversationFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_chat_content, conversationFragment, "conversation");
            transaction.addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls, such as the one in reconnect's onSuccess, see
        // this new Intent.
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment conversationFragment;
        String fragmentTitle = null;
        try {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("extra_fragment_content")) {
                String fragmentName = intent.getExtras().getString("extra_fragment_content");
                conversationFragment = Fragment.instantiate(this, fragmentName);
            } else if (intent != null && intent.getData() != null) {
                String path = intent.getData().getPathSegments().get(0);
                if (path != null) {
                    // A conversation link is ignored while a fragment tagged 'conversation'
                    // exists, so the visible chat stays even if the link names another peer.
                    // Unlike enterFragment, this path swaps fragments with replace and does not
                    // copy the URI's targetId into the field.
                    if (path.equals("conversation")) {
                        fragmentTitle = "conversation";
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTitle);
                        if (fragment != null) {
                            return;
                        }
                        String fragmentName = ConversationFragment.class.getCanonicalName();
                        conversationFragment = Fragment.instantiate(this, fragmentName);
                    } else {
                        conversationFragment = null;
                    }
                } else {
                    conversationFragment = null;
                }
            } else {
                conversationFragment = null;
            }
            if (conversationFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_chat_content, conversationFragment, fragmentTitle);
                transaction.addToBackStack(null).commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    public void onChatClick(View v) {
        // Only the header's back container is handled; clicks with other ids do nothing.
        switch (v.getId()) {
            case R.id.head_left_container://返回键
                goBack();
                break;
        }
    }

    /**
     * 返回按钮是出功能
     */
    private void goBack() {
        // Marks the conversation read before leaving. From the house page it only finishes.
        // Otherwise it starts the chat list when ChatListActivity's static instance is null or
        // finishing, so leaving a chat opened by a link still lands on a list.
        if (StringUtil.isNotEmpty(targetId) && RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            try {
                RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
            } catch (Exception e) {

            }
        }
        if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("house_detail")) {
            if (!ChatActivity.this.isFinishing()) {
                ChatActivity.this.finish();
            }
        } else {
            if (ChatListActivity.chatActivity == null || ChatListActivity.chatActivity.isFinishing()) {
                Intent intent = new Intent();
                intent.setClass(this, ChatListActivity.class);
                startActivity(intent);
            }
            ChatActivity.this.finish();
        }
        // Clearing 'isRemind' matches onResume. getCurrentFocus() may be null, and the catch
        // absorbs that, so hiding the keyboard is best effort.
        try {
            if (spUtil != null) {
                spUtil.putBoolean("isRemind", false);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // A failed send rejected by the recipient's blacklist triggers a toast. For an image, the
        // remote URL is loaded through Glide into a throwaway ImageView with
        // DiskCacheStrategy.ALL, so the file is already in Glide's disk cache when onMessageClick
        // shows it full size.
        try {
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                    ToastUtil.show(mContext, "你在對方的黑名單中！");
                }
            }
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof ImageMessage) {
                String url_o = ((ImageMessage) messageContent).getRemoteUri().toString();
                Glide.with(mContext.getApplicationContext()).load(url_o).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ImageView(ChatActivity.this));
            }
            MobclickAgent.onEvent(this, "IM_Chat", "onMessageSent");
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // 当点击消息时执行

        try {
            if (message != null) {
                MessageContent content = message.getContent();
                if (content != null && content instanceof ImageMessage) {
                    LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View fullImageView = mLayoutInflater.inflate(R.layout.fragment_full_image_view, null);
                    final Dialog dialog = new Dialog(this, R.style.BlackTranslucent);
                    dialog.setCancelable(true);
                    dialog.setContentView(fullImageView);

                    PhotoView iv_full = (PhotoView) fullImageView.findViewById(R.id.iv_full);
                    String url_o = ((ImageMessage) content).getRemoteUri().toString();
                    if (!TextUtils.isEmpty(url_o)) {
                        if (url_o.indexOf("http://") != -1 || url_o.indexOf("https://") != -1) {
                            iv_full.setTag(url_o);
                            iv_full.setImageResource(R.drawable.loading_holder);
                            Glide.with(mContext.getApplicationContext()).load(url_o).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_full);
                        } else {
                            // Local images are decoded within the screen size minus margins scaled
                            // by density/2. Example: density 3.0 gives scale 1.5, so the width
                            // shrinks by dipToPx(30) and the height by dipToPx(60). The bitmap is
                            // then rotated by the angle read from the file, when that angle is
                            // positive.
                            float density = mContext.getResources().getDisplayMetrics().density;
                            float scale = density / 2;
                            File file = new File(url_o);
                            Bitmap image = ImageUtils.getBitmapFromSD(file, 1, (int) ScreenUtil.screenWidth - ScreenUtil.dipToPx(this, 20 * scale), (int) ScreenUtil.screenHeight - ScreenUtil.dipToPx(this, 2 * 20 * scale));
                            int rotateAngle = ImageUtils.readPictureDegree(url_o);
                            if (rotateAngle > 0) {
                                image = ImageUtils.rotaingImageView(rotateAngle, image);
                            }

                            // If decoding fails, the PhotoView stays empty, but the dialog still
                            // opens.
                            if (image != null) {
                                iv_full.setImageBitmap(image);
                            }
                        }
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }

                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, final Message message) {
        // 当长按消息触发
        try {
            if (message != null) {
                final MessageContent content = message.getContent();
                if (content != null) {
                    LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View msgDialogView = mLayoutInflater.inflate(R.layout.item_msg_dialog, null);
                    final Dialog dialog = new Dialog(this, R.style.wyq_dialog_style);
                    dialog.setCancelable(true);
                    dialog.setContentView(msgDialogView);

                    Button btnCopy = (Button) msgDialogView.findViewById(R.id.msg_do_copy);
                    View gap = msgDialogView.findViewById(R.id.msg_gap);
                    if (content instanceof TextMessage || content instanceof RichContentMessage) {
                        gap.setVisibility(View.VISIBLE);
                        btnCopy.setVisibility(View.VISIBLE);
                    } else {
                        gap.setVisibility(View.GONE);
                        btnCopy.setVisibility(View.GONE);
                    }
                    // 复制
                    btnCopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (content instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) content;
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the trimmed text through the older
                                    // android.text.ClipboardManager.
                                    cmb.setText(textMessage.getContent().toString().trim());
                                    ToastUtil.show(mContext, "複製消息成功！");
                                } else if (content instanceof RichContentMessage) {
                                    RichContentMessage richMessage = (RichContentMessage) content;
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(richMessage.getContent().toString().trim());
                                    ToastUtil.show(mContext, "複製消息成功！");
                                }
                            } catch (Exception e) {

                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    Button buttonDele = (Button) msgDialogView.findViewById(R.id.msg_delete);
                    // 删除选中的消息
                    buttonDele.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()});
                                // If the deleted message is the stored hint or house card, its
                                // one-time flag is cleared so it is inserted again on a later
                                // launch. Example: deleting message 17 when 'hintId42' holds 17
                                // resets 'isShowHint42'.
                                if (message.getMessageId() == spUtil.getInt("hintId" + targetId)) {
                                    spUtil.putBoolean("isShowHint" + targetId, false);
                                } else if (message.getMessageId() == spUtil.getInt("sendHouseId" + targetId)) {
                                    spUtil.putBoolean("isSendHouse" + targetId, false);
                                }
                            } catch (Exception e) {

                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Tapping the dialog body outside the buttons also closes it.
                    msgDialogView.setOnClickListener(new View.OnClickListener() {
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
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // 当点击用户头像后执行
        return false;
    }

    /**
     * Long-pressing a portrait puts '@' plus the user's name into the input box through the
     * primary input provider, cast to TextInputProvider; an empty name does nothing.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // 当长按用户头像后执行
        if (userInfo != null && StringUtil.isNotEmpty(userInfo.getName())) {
            ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).setEditTextContent("@" + userInfo.getName());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super runs first, popping the fragment back stack entry or finishing; goBack then clears
        // unread state and decides where to go.
        super.onBackPressed();
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 'isRemind' is cleared each time this screen comes to the front; goBack clears it again
        // on leaving.
        if (spUtil != null) {
            spUtil.putBoolean("isRemind", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            // Pairs with the registerReceiver in addNetworkListener.
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Repeats initView's reconnect decision on each connectivity broadcast, using mContext and
     * spUtil from initData. Unlike initView, it shows no offline toast and never inserts the hint.
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 当前网络状态有更新时执行
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    if (RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED) {
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            //重新连接
                            String savedRongToken = spUtil.getString("rc_token");
                            if (StringUtil.isNotEmpty(savedRongToken)) {
                                reconnect(savedRongToken);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new PageTask("0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    new PageTask("0").execute();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class PageTask extends AsyncTask<String, Integer, String> {
        /**
         * 'past' is sent as a query value: '0' when no token is saved, '1' after a token was
         * rejected.
         */
        private String past = "";

        public PageTask(String past) {
            this.past = past;
        }

        @Override
        protected String doInBackground(String... params) {
            // The varargs are ignored. The request URL is tokenUrl + device id + '&past=' + past,
            // so tokenUrl must end where the device id value begins.
            String devicesId = DeviceInfo.getDeviceId(mContext);
            return HttpUtil.get(ApiUrls.tokenUrl + devicesId + "&past=" + past);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty response, or one that fails to parse, leaves the stored token
                // unchanged.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    String token = jsonObject.isNull("token") ? "" : jsonObject.getString("token");
                    // The token is stored even when the response has no token field. In that case
                    // "" is saved and no reconnect is attempted.
                    spUtil.putString("rc_token", token);
                    if (StringUtil.isNotEmpty(token)) {
                        reconnect(token);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        if (StringUtil.isNotEmpty(s)) {
            String housUrl = s;
            if (!StringUtil.isEmpty(housUrl)) {
                String[] split = housUrl.split("detail-");
                if (split.length >= 2) {
                    String[] str_house = split[1].split(".html");
                    // Checked in the order ding, rent, sale. 'ding' opens HouseDetailActivity with
                    // prefix D, while rent and sale open HouseDetailNewActivity with R and S.
                    if (split[0].contains("ding")) {
                        String houseCode = "D" + str_house[0];
                        Intent intent = new Intent(mContext, HouseDetailActivity.class);
                        House house = new House();
                        house.setHouseCode(houseCode);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("house", house);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (split[0].contains("rent")) {
                        String houseCode = "R" + str_house[0];
                        Intent intent = new Intent(mContext, HouseDetailNewActivity.class);
                        House house = new House();
                        house.setHouseCode(houseCode);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("house", house);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (split[0].contains("sale")) {
                        String houseCode = "S" + str_house[0];
                        Intent intent = new Intent(mContext, HouseDetailNewActivity.class);
                        House house = new House();
                        house.setHouseCode(houseCode);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("house", house);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
            // Any non-empty link returns true, even when no pattern matched and nothing was
            // opened.
            return true;
        } else {
            return false;
        }
    }
}
