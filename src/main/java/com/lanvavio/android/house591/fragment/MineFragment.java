/*
 * Builds and runs the user-centre screen: counts of saved houses, browse records and followed
 * communities, listing-management and tool shortcuts, an ad banner, a pop-up ad dialog, a coupon
 * tip and a recommendations list. onCreateViewLazy inflates the layout, then initData creates the
 * database helpers and sub-views and registers with EventBus, then initView and setClickListener
 * bind the widgets. Counts are read off the main thread by ConsumingTask, which updateView
 * restarts whenever login sync, a resume-style callback or a NewMessageEvent asks for a refresh.
 * EventBus events from elsewhere drive the ad banner and pop-up, coupon tip, post-success dialog
 * and message badge. Network switches and labels are kept in ACache so later layout passes can
 * read them without a request.
 */
package com.lanvavio.android.house591.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.PropertiesUtils;
import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.community.market.MyCollectCommunityActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper;
import com.lanvavio.android.house591.entity.HomeLikeBean;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.event.NewMessageEvent;
import com.lanvavio.android.house591.event.PopOrBannerMsgEvent;
import com.lanvavio.android.house591.event.PostEvent;
import com.lanvavio.android.house591.event.UpdateMineUIEvent;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.favorite.FavHouseActivity;
import com.lanvavio.android.house591.im.TwImClient;
import com.lanvavio.android.house591.im.activity.QuestionAndAnswerActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.record.HouseRecordActivity;
import com.lanvavio.android.house591.record.RecordDbHelper;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.ui.HousePostTypeActivity;
import com.lanvavio.android.house591.ui.NoteListActivity;
import com.lanvavio.android.house591.ui.PushMsgActivity;
import com.lanvavio.android.house591.ui.PushSettingActivity;
import com.lanvavio.android.house591.ui.UdeskActivity;
import com.lanvavio.android.house591.ui.UserHouseActivity;
import com.lanvavio.android.house591.ui.UserLoginActivity;
import com.lanvavio.android.house591.ui.mine.MineGuessView;
import com.lanvavio.android.house591.ui.mine.MineHeadView;
import com.lanvavio.android.house591.ui.mine.MinePrivacyView;
import com.lanvavio.android.house591.ui.price.PriceQueryListActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.BadgeUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity;
import com.lanvavio.android.mortgage.ui.MortgageListActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.subscribe.ui.MySubscribeListActivity;
import com.lanvavio.log.ALog;
import com.android.dialog.CustomDialog;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements OnClickListener {
    /**
     * Shared by every instance and used only by updateView. With a SynchronousQueue nothing is
     * queued: each task goes to an idle thread or a new one, up to 128 threads. When all 128 are
     * busy, DiscardPolicy drops the new task without an exception, so that refresh never runs. The
     * Long.MAX_VALUE keep-alive means idle threads above the core 5 are in effect never reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
    private FavDbHelper mFavDbHelper;
    private SharedPreferencesUtil spUtil;
    private RecordDbHelper mBrowseDbHelper;
    private CommunityCollectSQLHelper csqlHelper;
    private MineHeadView mineHeadView;   //用戶頭部信息+收藏瀏覽記錄
    private MinePrivacyView minePrivacyView;//隱私處理
    private MineGuessView mineGuessView; //猜你喜欢
    private LinearLayout ll_change;
    private TextView tv_mine_problem;
    private TextView tv_mine_push;
    private FrameLayout fy_mine_tips;
    private ImageView mIvAdPic;
    /**
     * Tracking codes and target for the pop-up ad. The PopOrBannerMsgEvent handler fills them, and
     * showCommunityByRealPriceDialog reads them when the dialog is shown or its image is tapped.
     */
    private String popEventClick = "";
    private String popEventShow = "";
    private String popAppOpenUrl = "";
    /**
     * Banner equivalents, filled by the banner response. onClick for ly_out sends bannerAppOpenUrl
     * and bannerEventClick, so they hold whatever the last non-empty banner item set.
     */
    private String bannerAppOpenUrl = "";
    private String bannerEventClick = "";
    private String bannerEventShow = "";
    private BaseApplication mApp;
    private AdvertisementHelper adHelper;
    private View v_top;
    private TextView fy_open_text;
    private RelativeLayout fy_open_object;
    private ScrollViewExtend mScrollView;
    private TextView tv_tips;
    /**
     * Holds the latest count refresh so updateView can cancel one that is still running before it
     * starts the next.
     */
    private ConsumingTask consumingTask;
    private TextView tv_mine_fav_num;
    private TextView tv_mine_browse_num;
    private TextView tv_mine_community_num;
    private Context mContext;
    private RecyclerView rv_like;
    /**
     * Unread count from the latest NewMessageEvent. ConsumingTask copies it into its badge total
     * on its background thread.
     */
    private int count = 0;
    /**
     * Last value of the switch flag fetched by requestSwitchData. The same value is cached under
     * "udesk_switch", and initView reads that key.
     */
    private String udesk_switch_request = "";
    /**
     * Bound to the main looper so that code running on EventBus background threads can post view
     * changes back to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from the "user_review" field when the user-centre sync succeeds.
     */
    private String userReview = "0";

    /**
     * Fetches the user's role once and caches it in PropertiesUtils under "user.role". It runs
     * only when a house user is logged in and no role is cached yet, so after one successful
     * response later calls return early without a request.
     */
    private void checkRoleForPost() {
        if (!BaseApplication.getInstance().isHouseUserLogin()) {
            return;
        }
        // A non-empty cached role ends the method here. An empty string counts as missing, so the
        // request is repeated.
        if (!TextUtils.isEmpty(PropertiesUtils.getInstance(mContext).get("user.role"))) {
            return;
        }
        User userEntity = BaseApplication.getInstance().getHouseUserInfo();
        if (userEntity != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("device", "android");
            paramsMap.put("module", "iphone");
            paramsMap.put("version", InfoUtils.getInstance().getVersion());
            paramsMap.put("action", "androidLogin");
            paramsMap.put("username", userEntity.getUserName());
            paramsMap.put("password", userEntity.getPassWord());
            // Sends the stored user name and password with fixed device, module and action fields.
            // The callback runs whenever HttpHelper delivers the response.
            HttpHelper.postUrlCommon(mContext, "https://www.rental-site.example/api.php", paramsMap, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only status "1" is used. Any other status leaves the role uncached, so
                        // the next call tries again.
                        if (!JsonUtil.getValueByKey(obj, "status").equals("1")) {
                            return;
                        }
                        JSONObject dataObj = obj.getJSONObject("data");
                        String role = JsonUtil.getValueByKey(dataObj, "role");
                        // A null role is not stored, so the early return above does not trigger
                        // next time.
                        if (role != null) {
                            PropertiesUtils.getInstance(mContext).set("user.role", role);
                        }
                    } catch (JSONException exception) {
                    }

                }
            });

        }
    }

    /**
     * Creates the database helpers and the three sub-views that the rest of the fragment uses.
     * Must run after onAttach because every helper takes mContext. MineHeadView receives the
     * privacy view, the favourites helper and the chat preferences, so those are created first.
     */
    private void initData() {
        mFavDbHelper = new FavDbHelper(mContext);
        csqlHelper = new CommunityCollectSQLHelper(mContext);
        // "browse_record" is the record type this helper reads, and the same string is passed as
        // "type" when the browse list is opened in onClick.
        mBrowseDbHelper = new RecordDbHelper(mContext, "browse_record");
        spUtil = new SharedPreferencesUtil("591_chat", mContext);
        mineGuessView = new MineGuessView(mContext, this);
        minePrivacyView = new MinePrivacyView(mContext);
        mineHeadView = new MineHeadView(mContext, this, minePrivacyView, mFavDbHelper, spUtil);
        // The isRegistered guard stops a second register call, which EventBus rejects, if initData
        // runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds the widgets of the inflated layout, hides the badge and subscription views, and sets
     * the AI/note shortcut and rent label from cached values. It needs setContentView to have run,
     * which is why onCreateViewLazy inflates the layout before calling it.
     */
    private void initView() {
        fy_mine_tips = (FrameLayout) findViewById(R.id.fy_mine_tips);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        mIvAdPic = (ImageView) findViewById(R.id.ly_out);
        fy_open_object = (RelativeLayout) findViewById(R.id.fy_open_object);
        fy_open_text = (TextView) findViewById(R.id.fy_open_text);
        tv_mine_fav_num = (TextView) findViewById(R.id.tv_mine_fav_num);
        tv_mine_browse_num = (TextView) findViewById(R.id.tv_mine_browse_num);
        tv_mine_community_num = (TextView) findViewById(R.id.tv_mine_community_num);
        tv_mine_problem = (TextView) findViewById(R.id.tv_mine_problem);
        tv_mine_problem.setVisibility(View.GONE);
        tv_mine_push = (TextView) findViewById(R.id.tv_mine_push);
        tv_mine_push.setVisibility(View.GONE);
        findViewById(R.id.tv_mine_subscription).setVisibility(View.GONE);
        rv_like = (RecyclerView) findViewById(R.id.rv_like);
        v_top = findViewById(R.id.v_top);
        v_top.setVisibility(View.GONE);
        mScrollView = (ScrollViewExtend) findViewById(R.id.sv_mine_view);
        // Each scroll position change toggles the top view, re-checks which native ads are on
        // screen and passes the scroll offset to the recommendations view.
        mScrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The top view appears once the scroll offset passes 171 dp converted to
                    // pixels. For example, if dipToPx gives 513 for 171 dp, y = 600 shows it and y
                    // = 400 hides it.
                    if ((float) y > ScreenSize.dipToPx(mContext, 171)) {
                        v_top.setVisibility(View.VISIBLE);
                    } else {
                        v_top.setVisibility(View.GONE);
                    }
                    // Runs on every scroll change. Because sendVipShowCount keeps a visible flag
                    // per item, an impression is counted only when an ad enters the window, not on
                    // every frame.
                    sendVipShowCount();
                    if (mineGuessView != null) {
                        mineGuessView.setScrollView(y);
                    }
                }
            }

            @Override
            public void onScrollFinish() {

            }

            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {

            }
        });
        ACache aCache = ACache.get(mContext);
        String isSwitch = aCache.getAsString("udesk_switch");
        // The cached switch is "0" → note shortcut, "1" → AI shortcut. A missing or other value
        // leaves both views as the layout declares them.
        if (!TextUtils.isEmpty(isSwitch) && isSwitch.equals("0")) {
            findViewById(R.id.ll_mine_ai).setVisibility(View.GONE);
            findViewById(R.id.ll_mine_note).setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(isSwitch) && isSwitch.equals("1")) {
            findViewById(R.id.ll_mine_ai).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mine_note).setVisibility(View.GONE);
        }
        // The rent label shows only for a logged-in user with a non-empty cached
        // "rent_open_label". Every other case hides it. updateUI repeats the same rule.
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            String open_text_show = aCache.getAsString("rent_open_label");
            if (!TextUtils.isEmpty(open_text_show)) {
                fy_open_object.setVisibility(View.VISIBLE);
                fy_open_text.setText(open_text_show);
            } else {
                fy_open_object.setVisibility(View.GONE);
            }

        } else {
            fy_open_object.setVisibility(View.GONE);
        }


    }

    /**
     * Starts an activity with optional extras. A null targetActivity leaves the intent without a
     * target, so startActivity throws, the exception is caught here and nothing opens.
     */
    private void jumpActivity(Class<?> targetActivity, Bundle bundle) {
        try {
            Intent intent = new Intent();
            if (targetActivity != null) {
                intent.setClass(mContext, targetActivity);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the login screen with an empty extras bundle. Any exception from startActivity is
     * caught.
     */
    private void jumpLoginActivity() {
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, UserLoginActivity.class);

            Bundle bundle = new Bundle();

            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for the switch state each time the AI shortcut is tapped, caches it, and
     * opens the chat screen only when it is "1". A failed request or any other value shows the
     * same toast.
     */
    private void requestSwitchData() {
        HttpHelper.getUrlCommon(mContext, Urls.URL_CLOSE_STATES, null, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                ToastUtil.showBaseToast(mContext, "維護中...");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = JSONAnalyze.getJSONObject(response);
                    // A missing or null "udesk_switch" becomes "", which is cached and then takes
                    // the toast branch. It also makes initView keep the layout defaults next time.
                    udesk_switch_request = json.isNull("udesk_switch") ? "" : json.getString("udesk_switch");
                    ACache aCache = ACache.get(mContext);
                    aCache.put("udesk_switch", udesk_switch_request);
                    if (udesk_switch_request.equals("1")) {
                        // Uses getLifecycleActivity rather than mContext to start the screen. Any
                        // exception here, such as a null activity, is caught below and nothing
                        // opens.
                        Intent intent = new Intent(getLifecycleActivity(), UdeskActivity.class);
                        getLifecycleActivity().startActivity(intent);
                        NewGaUtils.doSendEvent(mContext, "我的", "買房工具", "智能客服");
                    } else {
                        ToastUtil.showBaseToast(mContext, "維護中...");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 統計猜你喜歡列表中進入可見範圍的原生廣告曝光
     */
    private void sendVipShowCount() {
        try {
            if (mineGuessView != null) {
                List<HomeLikeBean> dataList = mineGuessView.getLikeList();
                // Only runs when the recommendations list has items and the RecyclerView is bound.
                if (dataList != null && dataList.size() > 0 && rv_like != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        HomeLikeBean homeLikeBean = dataList.get(i);
                        // Only items of type 3 with is_native "1" are tracked. Others keep
                        // whatever visible flag they already had.
                        if (homeLikeBean.getItemType() == 3 && "1".equals(homeLikeBean.getIs_native())) {
                            // The adapter position is assumed to equal the list index. An item
                            // with no attached view is marked not visible, so it counts again when
                            // it scrolls back in.
                            View childView = rv_like.getLayoutManager().findViewByPosition(i);
                            if (childView == null) {
                                homeLikeBean.setIs_visible(false);
                                continue;
                            }
                            int[] viewInfo = new int[2];
                            childView.getLocationOnScreen(viewInfo);
                            int visibleY = viewInfo[1];
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int mScreenHeight = displayMetrics.heightPixels;
                            int adHeight = ScreenSize.dipToPx(mContext, 110);
                            // The view's top edge must lie between half an ad height from the
                            // screen top and half an ad height from the bottom. If dipToPx gives
                            // 330 for 110 dp on a 2000 px tall screen, y = 165 or less and y =
                            // 1835 or more both count as off screen.
                            if (visibleY > adHeight / 2 && visibleY < mScreenHeight - adHeight / 2) {
                                // The flag makes this a one-time count per entry into the window.
                                // It is cleared whenever the item leaves, so a re-entry counts
                                // again.
                                if (!homeLikeBean.isIs_visible()) {
                                    homeLikeBean.setIs_visible(true);
                                    AdUtil.addAdCount(mContext, homeLikeBean.getEvent_show());
                                    NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", homeLikeBean.getRegion_name() + "-" + homeLikeBean.getPosition_name(), homeLikeBean.getNative_orderno());
                                }
                            } else {
                                homeLikeBean.setIs_visible(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Routes every tappable section to onClick. ly_out is the same view as mIvAdPic.
     */
    private void setClickListener() {
        tv_tips.setOnClickListener(this);
        ll_change.setOnClickListener(this);
        findViewById(R.id.ly_out).setOnClickListener(this);
        findViewById(R.id.ll_mine_fav).setOnClickListener(this);
        findViewById(R.id.ll_mine_browse).setOnClickListener(this);
        findViewById(R.id.ll_mine_community).setOnClickListener(this);
        findViewById(R.id.rl_mine_problem).setOnClickListener(this);
        findViewById(R.id.rl_mine_push).setOnClickListener(this);
        findViewById(R.id.rl_mine_subscription).setOnClickListener(this);
        findViewById(R.id.rl_mine_push_set).setOnClickListener(this);
        findViewById(R.id.ll_mine_house_open).setOnClickListener(this);
        findViewById(R.id.ll_mine_house_close).setOnClickListener(this);
        findViewById(R.id.ll_mine_house_deal).setOnClickListener(this);
        findViewById(R.id.ll_mine_house_published).setOnClickListener(this);
        findViewById(R.id.ll_mine_loan).setOnClickListener(this);
        findViewById(R.id.ll_mine_calculate).setOnClickListener(this);
        findViewById(R.id.ll_mine_price).setOnClickListener(this);
        findViewById(R.id.ll_mine_note).setOnClickListener(this);
        findViewById(R.id.ll_mine_ai).setOnClickListener(this);
    }

    /**
     * Loads the banner image into the ad view with the application context, so the load is not
     * bound to this fragment's lifecycle.
     */
    private void showImg(String data) {
        GlideUtil.INSTANCE.loadImage(getApplicationContext(), data, mIvAdPic);
    }

    /**
     * Runs only when a network is connected. On a successful result with status "1", it stores
     * user_review and starts a count refresh through updateView. An empty result, another status
     * or a parse error changes nothing.
     */
    private void syncUserCenterData() {
        if (NetWorkType.isNetworkConnected(mContext)) {
            UserHelper.getInstance(mContext).doUserCenterSyncTask(true,
                    new UserHelper.UserHelperCallback() {

                        @Override
                        public void onPostExecute(String result) {
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject obj = JSONAnalyze.getJSONObject(result);
                                    String s = JSONAnalyze.getJSONValue(obj, "status");
                                    // getJSONValue's result is compared directly, so a null status
                                    // would throw. The catch below swallows that and skips the
                                    // refresh.
                                    if (s.equals("1")) {
                                        JSONObject data = JSONAnalyze.getJSONObject(obj, "data");
                                        userReview = JSONAnalyze.getJSONValue(data, "user_review");

                                        updateView();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }

    /**
     * Replaces any running ConsumingTask and starts a fresh one. Only a task in RUNNING state is
     * cancelled. A PENDING one is simply dropped from the field and may still run and write the
     * counts.
     */
    private void updateView() {
        if (consumingTask != null
                && consumingTask.getStatus() == AsyncTask.Status.RUNNING) {
            consumingTask.cancel(true);
            consumingTask = null;
        }
        consumingTask = new ConsumingTask();
        // On API 11 and later the task runs on the shared threadPool. Older APIs use AsyncTask's
        // default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            consumingTask.executeOnExecutor(threadPool, new String[0]);
        else
            consumingTask.execute(new String[0]);
    }


    /**
     * Refreshes the counts, role, ad impressions and sub-views, then hides the soft keyboard if a
     * view in the hosting activity has focus. The cast of mContext to Activity relies on
     * onAttach's context being the activity. Any failure in the keyboard step is caught.
     */
    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        ALog.e("==", "22222222222");
        updateView();
        checkRoleForPost();
        sendVipShowCount();
        if (mineHeadView != null) {
            mineHeadView.updateUI();
            mineHeadView.automaticLogin();
        }
        if (mineGuessView != null) {
            mineGuessView.updateUI();
            mineGuessView.notifyData();
        }
        if (minePrivacyView != null) {
            minePrivacyView.doPrivacyDeal();
        }
        // getCurrentFocus is called twice. If focus is lost between the check and the second call,
        // the null result throws and the exception is caught.
        try {
            if (((Activity) mContext).getCurrentFocus() != null) {
                InputMethodManager manager = ((InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the recommendation view's ad counter and, for a logged-in user, hides the coupon tip
     * frame and its expanded panel. The fy_mine_tips check guards against running before initView.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        ALog.e("==", "111111");
        if (mineGuessView != null) {
            mineGuessView.clearVipCount();
        }
        // ll_change is not null-checked separately. It is bound in the same initView call as
        // fy_mine_tips, so the two are set together.
        if (BaseApplication.getInstance().isHouseUserLogin() && fy_mine_tips != null) {
            fy_mine_tips.setVisibility(View.GONE);
            ll_change.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the three database counts on a pool thread and copies the message count, then writes
     * them to the count views and the question badge on the main thread. The fields start at "0"
     * and 0, so a failure that returns false leaves the views unchanged.
     */
    private class ConsumingTask extends AsyncTask<String, Integer, Boolean> {
        private String houseFav = "0";
        private String houseBrowse = "0";
        private String communityNum = "0";
        private int total = 0;
        private int msgNum = 0;

        public ConsumingTask() {
        }

        @Override
        protected Boolean doInBackground(String... paramStr) {
            try {
                // Counts are turned into strings here so onPostExecute can set them straight into
                // TextViews. Setting an int would be read as a resource id instead.
                houseFav = "" + mFavDbHelper.getAllFavCount();
                houseBrowse = "" + mBrowseDbHelper.getAllRecordCount();
                communityNum = "" + csqlHelper.getFavCount(csqlHelper);


                try {
                    // The badge total copies count only when TwImClient returns an instance.
                    // Otherwise total stays 0 and the badge is hidden.
                    if (TwImClient.getInstance(BaseApplication.getInstance().getApplicationContext()) != null) {
                        total = count;
                    }
                    TextUtils.isEmpty(userReview);

                } catch (Exception e) {

                }

                // Reached even when the inner block throws, so the three database counts are still
                // shown.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // All view writes happen only on success. Each view is null-checked because the task
            // may finish after the view references are gone.
            if (result) {
                if (tv_mine_fav_num != null
                        && !TextUtils.isEmpty(houseFav))
                    tv_mine_fav_num.setText(houseFav);
                if (tv_mine_browse_num != null
                        && !TextUtils.isEmpty(houseBrowse))
                    tv_mine_browse_num.setText(houseBrowse);
                if (tv_mine_community_num != null
                        && !TextUtils.isEmpty(communityNum))
                    tv_mine_community_num.setText(communityNum);
                // A positive total sets the question badge text and the launcher badge through
                // BadgeUtil. Zero or less hides the text view but does not call BadgeUtil.
                if (tv_mine_problem != null) {
                    if (total > 0) {
                        tv_mine_problem.setText(total + "");
                        BadgeUtil.setBadgeCount(mContext, total);
                        tv_mine_problem.setVisibility(View.VISIBLE);
                    } else {
                        tv_mine_problem.setVisibility(View.GONE);
                    }
                }
                if (tv_mine_push != null) {
                    if (msgNum > 0) {
                        tv_mine_push.setText(msgNum + "");
                        tv_mine_push.setVisibility(View.VISIBLE);
                    } else {
                        tv_mine_push.setVisibility(View.GONE);
                    }
                }

            }
        }
    }
    /**
     * Builds a number from 8 random decimal digits. parseInt drops leading zeros, so "00412345"
     * yields 412345. The range is 0 to 99,999,999, which always fits an int.
     */
    public int getRandomNumber() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for(int i=0; i<8; i++) {
            int n = random.nextInt(10);
            builder.append(n);
        }
        return Integer.parseInt(builder.toString());
    }

    /**
     * Forwards results to the head view's callback manager, when it has one, so flows started by
     * MineHeadView get their activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mineHeadView != null && mineHeadView.getCallBackManager() != null) {
            mineHeadView.getCallBackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the context every other method uses. The parameter shadows the field, hence the
     * explicit this.
     */
    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    /**
     * Each tap is first logged through NewGaUtils, then dispatched by view id. Most branches open
     * a screen and also send Umeng and NewGaUtils events.
     */
    @Override
    public void onClick(View view) {
        NewGaUtils.doSendEvent(view);
        switch (view.getId()) {
            case R.id.ll_mine_fav:
                Bundle bundle = new Bundle();
                bundle.putString("where_from", "mine_activity");
                jumpActivity(FavHouseActivity.class, bundle);
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "wode_wodeshoucang");
                NewGaUtils.doSendEvent(mContext, "個人中心", "我的", "我的收藏");
                break;
            case R.id.ll_mine_browse:
                bundle = new Bundle();
                bundle.putString("title", "瀏覽記錄");
                bundle.putString("type", "browse_record");
                jumpActivity(HouseRecordActivity.class, bundle);
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "wode_liulanjilu");
                NewGaUtils.doSendEvent(mContext, "個人中心", "我的", "流覽記錄");
                break;
            case R.id.ll_mine_community:
                bundle = new Bundle();
                bundle.putString("fromWhere", "mine_activity");
                jumpActivity(MyCollectCommunityActivity.class, bundle);
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "wode_woguanzhudeshequ");
                NewGaUtils.doSendEvent(mContext, "房價地圖", "關注功能", "從<我的-關注的社區>進入");
                break;
            // Guests are sent to login and the analytics events fire. Logged-in users open the Q&A
            // screen with no events sent.
            case R.id.rl_mine_problem:
                if (!BaseApplication.getInstance().isHouseUserLogin()) {
                    jumpLoginActivity();
                    MobclickAgent.onEvent(mContext, "gerenzhongxin", "xiaoxiguanli_wendaguanli");
                    NewGaUtils.doSendEvent(mContext, "個人中心", "消息管理", "問答管理");
                } else {
                    jumpActivity(QuestionAndAnswerActivity.class, null);
                }
                break;
            case R.id.rl_mine_push:
                jumpActivity(PushMsgActivity.class, null);
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "xiaoxiguanli_tuiboxiaoxi");
                NewGaUtils.doSendEvent(mContext, "個人中心", "消息管理", "推播消息");
                break;
            case R.id.rl_mine_subscription:
                jumpActivity(MySubscribeListActivity.class, null);
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "xiaoxiguanli_wodedingyue");
                NewGaUtils.doSendEvent(mContext, "個人中心", "消息管理", "我的訂閱");
                break;
            case R.id.rl_mine_push_set:
                jumpActivity(PushSettingActivity.class, null);
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "xiaoxiguanli_tuibosheding");
                NewGaUtils.doSendEvent(mContext, "個人中心", "消息管理", "推播設定");
                break;
            // Open, closed and dealt listings share one flow that differs only by listId ("11",
            // "12", "13") passed to UserHouseActivity. If doHouseUserLogin returns false, the
            // break skips both the screen and the analytics below.
            case R.id.ll_mine_house_open:
                // This first call's result is ignored. In this case and the closed-listing case
                // the call is made again inside the login check, and that result decides whether
                // the screen opens.
                mApp.doHouseUserLogin();
                bundle = new Bundle();
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    if (!mApp.doHouseUserLogin()) {
                        break;
                    }
                    bundle.putString("listId", "11");
                    jumpActivity(UserHouseActivity.class, bundle);
                } else {
                    jumpLoginActivity();
                }
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "guanggaoguanli_kaiqizhongdewujian");
                NewGaUtils.doSendEvent(mContext, "個人中心", "廣告管理", "開啟中的物件");

                // An extra event is sent when the cached rent label is non-empty, the same
                // condition that shows fy_open_object.
                String if_vip = ACache.get(mContext).getAsString("rent_open_label");
                if (!TextUtils.isEmpty(if_vip)) {
                    NewGaUtils.doSendEvent(mContext, "租屋加值活動", "會員中心", "開啓中-租屋優惠");
                }
                break;
            case R.id.ll_mine_house_close:
                mApp.doHouseUserLogin();
                bundle = new Bundle();
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    if (!mApp.doHouseUserLogin()) {
                        break;
                    }
                    bundle.putString("listId", "12");
                    jumpActivity(UserHouseActivity.class, bundle);
                } else {
                    jumpLoginActivity();
                }
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "guanggaoguanli_guanbizhongdewujian");
                NewGaUtils.doSendEvent(mContext, "個人中心", "廣告管理", "關閉中的物件");
                break;
            case R.id.ll_mine_house_deal:
                bundle = new Bundle();
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    if (!mApp.doHouseUserLogin()) {
                        break;
                    }
                    bundle.putString("listId", "13");
                    jumpActivity(UserHouseActivity.class, bundle);
                } else {
                    jumpLoginActivity();
                }
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "guanggaoguanli_yichengjiaowujian");
                NewGaUtils.doSendEvent(mContext, "個人中心", "廣告管理", "已成交物件");
                break;
            // Publishing requires the same login checks as the listing cases. A guest goes to
            // login but the analytics still fire.
            case R.id.ll_mine_house_published:    //刊登廣告
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    if (!mApp.doHouseUserLogin()) {
                        break;
                    }
                    jumpActivity(HousePostTypeActivity.class, null);
                } else {
                    jumpLoginActivity();
                }
                MobclickAgent.onEvent(mContext, "gerenzhongxin", "guanggaoguanli_dianjikandengguanggao");
                NewGaUtils.doSendEvent(mContext, "個人中心", "廣告管理", "點擊刊登廣告");
                break;
            case R.id.ll_mine_calculate:
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "maifanggongju_fangdaishisuan");
                NewGaUtils.doSendEvent(mContext, "個人中心", "買房工具", "房貸試算");
                jumpActivity(MortgageCalculatorActivity.class, null);
                break;
            case R.id.ll_mine_loan:
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "maifanggongju_woyaodaikuan");
                NewGaUtils.doSendEvent(mContext, "個人中心", "買房工具", "我要貸款");
                jumpActivity(MortgageListActivity.class, null);
                break;
            case R.id.ll_mine_price:
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "maifanggongju_shijiachaxun");
                NewGaUtils.doSendEvent(mContext, "個人中心", "買房工具", "實價查詢");
                jumpActivity(PriceQueryListActivity.class, null);
                break;
            case R.id.ll_mine_note:
                MobclickAgent.onEvent(mContext, "gerenzhongxin",
                        "maifanggongju_kanfangbiji");
                NewGaUtils.doSendEvent(mContext, "個人中心", "買房工具", "看房筆記");
                jumpActivity(NoteListActivity.class, null);
                break;
            // Opens nothing directly. requestSwitchData decides from a fresh server response
            // whether the chat screen opens.
            case R.id.ll_mine_ai:
                requestSwitchData();
                break;

            // Counts a banner click with the code from the last banner response, then lets AdUtil
            // route to bannerAppOpenUrl with from=ad. Both values stay "" until a banner item with
            // an image has been parsed.
            case R.id.ly_out:
                NewGaUtils.doSendEvent(mContext, "個人中心", "VR活動banner", "點擊量");

                AdUtil.addAdCount(mContext, bannerEventClick);
                HashMap<String, String> params = new HashMap<>();
                params.put("app_open_url", bannerAppOpenUrl);
                params.put("from", "ad");
                AdUtil.jumpToActivity(mContext, params);
                break;
            // tv_tips expands the ll_change panel, and tapping the panel collapses it again.
            case R.id.tv_tips:
                ll_change.setVisibility(View.VISIBLE);

                break;
            case R.id.ll_change:

                ll_change.setVisibility(View.GONE);


                break;
        }
    }

    /**
     * Order matters here. The layout must be inflated before initView binds widgets, initData must
     * create the helpers before initView and the sync use them, and mApp needs mContext from
     * onAttach.
     */
    @Override
    protected void onCreateViewLazy(Bundle saveInstanceState) {
        super.onCreateViewLazy(saveInstanceState);
        setContentView(R.layout.activity_mine);
        StatusBarSpecial.getStatusHeight(mContext);
        // Casting mContext to Activity assumes the fragment is attached to an Activity, which the
        // keyboard and dialog code also assume.
        mApp = (BaseApplication) ((Activity) mContext).getApplication();
        initData();
        initView();
        setClickListener();
        // Runs last because its callback calls updateView, which reads the database helpers
        // created in initData.
        syncUserCenterData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters from EventBus before super so that no event handler touches views that are being
     * destroyed. The head view is released too.
     */
    @Override
    protected void onDestroyViewLazy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mineHeadView != null) {
            mineHeadView.destruction();
        }
        super.onDestroyViewLazy();
    }

    /**
     * BACKGROUND mode makes EventBus call this off the main thread, despite the method name, so
     * the blocking GetContentFromUrl calls below are allowed. Every view change is posted to
     * mHandler. pop and banner are ad position ids for two separate requests, and an empty banner
     * hides the ad image.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(PopOrBannerMsgEvent event) {
        String pop = event.getPop();
        String banner = event.getBanner();
        if (mIvAdPic != null) {

            // Compared as "".equals(banner), so a null banner takes the request branch and is
            // appended to the URL as "null".
            if ("".equals(banner)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvAdPic.setVisibility(View.GONE);
                    }
                });
            } else {
                //获取轮播图数据
                adHelper = new AdvertisementHelper(mContext);
                // Position 3 is requested from AdvertisementHelper on every non-empty banner
                // event, independently of the two requests below.
                adHelper.getAdvertising(3);

                Map<String, String> lastCity = PrefUtils.getLastCity(mContext);
                String cityId = lastCity.get("id");
                // The date in yyyy-MM-dd format becomes the _v parameter, so the request URL
                // changes once per day for the same city and position.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String url = Urls.URL_AD_BANNER + "&device=android&regionid=" + cityId + "&_v=" + date + "&pid=" + pop;
                // Blocks this background thread until the pop-up response arrives. The banner
                // request below starts only afterwards.
                final String popContent = HttpUtils.GetContentFromUrl(mContext, url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(popContent)) {
                                JSONObject obj = new JSONObject(popContent);
                                String status = obj.isNull("status") ? "0"
                                        : obj.getString("status");
                                if (status.equals("1")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    // Iterates every key of data and every item under it. Items
                                    // whose img is empty are skipped. getString throws when a
                                    // field is absent, and the JSONException ends the whole parse.
                                    Iterator iterator = data.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        JSONArray keyArray = data.getJSONArray(key);
                                        for (int i = 0; i < keyArray.length(); i++) {

                                            JSONObject objs = (JSONObject) keyArray.get(i);
                                            if (objs.getString("img").length() > 0) {
                                                String img = objs.getString("img");
                                                String app_open_url = objs
                                                        .getString("app_open_url");
                                                popEventClick = objs
                                                        .getString("event_click");
                                                popEventShow = objs
                                                        .getString("event_show");
                                                popAppOpenUrl = app_open_url;

                                                ACache aCache = ACache.get(mContext);
                                                // The pop-up shows only when no "<userId>vraction"
                                                // entry is cached. After the first item sets it,
                                                // later items in the same response show no dialog
                                                // until the entry expires after its 7200 save time.
                                                String vrAction = aCache.getAsString(BaseApplication.getInstance().getHouseUserInfo().getUserId() + "vraction");
                                                if (vrAction == null || "".equals(vrAction)) {
                                                    // showCommunityByRealPriceDialog writes the same key
                                                    // and time again, so this write only matters if the
                                                    // dialog code throws before reaching its own.
                                                    aCache.put(BaseApplication.getInstance().getHouseUserInfo().getUserId() + "vraction", "1", 120 * 60);
                                                    showCommunityByRealPriceDialog(img, popAppOpenUrl);
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    mIvAdPic.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
                // Same URL shape as the pop-up request, with the banner position as pid.
                String url2 = Urls.URL_AD_BANNER + "&device=android&regionid=" + cityId + "&_v=" + date + "&pid=" + banner;
                final String bannerContent = HttpUtils.GetContentFromUrl(mContext, url2);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(bannerContent)) {
                                JSONObject obj = new JSONObject(bannerContent);
                                String status = obj.isNull("status") ? "0"
                                        : obj.getString("status");
                                if (status.equals("1")) {
                                    JSONObject data = obj.getJSONObject("data");
                                    Iterator iterator = data.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        JSONArray keyArray = data.getJSONArray(key);
                                        for (int i = 0; i < keyArray.length(); i++) {
                                            JSONObject objs = (JSONObject) keyArray.get(i);
                                            String img = objs.getString("img");
                                            // Every item with a non-empty image shows the banner,
                                            // counts an impression and loads its image. With
                                            // several items, the last one wins the image and the
                                            // click target.
                                            if (img.length() > 0) {
                                                String app_open_url = objs.getString("app_open_url");
                                                bannerEventClick = objs.getString("event_click");
                                                bannerEventShow = objs.getString("event_show");
                                                // These values are what a later tap on ly_out will
                                                // report and open.
                                                bannerAppOpenUrl = app_open_url;
                                                mIvAdPic.setVisibility(View.VISIBLE);
                                                AdUtil.addAdCount(mContext, bannerEventShow);
                                                showImg(img);
                                            }
                                        }
                                    }

                                } else {
                                    mIvAdPic.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the new unread count and recounts on the main thread. The task reads count in the
     * background, so the latest count set before it runs is the one shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        count = event.getCount();
        updateView();
    }


    /**
     * Asks the server for the coupon count, shows or hides the tip frame, and caches the count
     * under "post_200_coupon". In both branches the expanded panel is collapsed. The cache write
     * happens after the views change, so a reader before the response sees the earlier value.
     */
    public void setShow200COUPON() {

        HashMap<String, String> map = new HashMap<>();
        HttpHelper.getUrlCommon(mContext, "https://www.rental-site.example/home/rent/check200Coupon", map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                try {

                    ALog.e("----", response + "");
                    JSONObject json = JSONAnalyze.getJSONObject(response);
                    String status = JSONAnalyze.getJSONValue(json, "status");
                    if ("1".equals( status)) {
                        JSONObject data = JSONAnalyze.getJSONObject(json, "data");
                        String count = JSONAnalyze.getJSONValue(data, "count");
                        // getJSONValue's result is compared directly. Only "0" hides the frame,
                        // and any other value, such as "2", shows it.
                        if (count.equals("0")) {
                            fy_mine_tips.setVisibility(View.GONE);
                            ll_change.setVisibility(View.GONE);
                        } else {
                            fy_mine_tips.setVisibility(View.VISIBLE);
                            ll_change.setVisibility(View.GONE);
                        }
                        ACache aCache = ACache.get(mContext);

                        aCache.put("post_200_coupon", "" + count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Rebuilds the coupon and rent-label area for the current login state. A guest gets both
     * hidden. For a logged-in user, the coupon request starts, and the cached coupon value from an
     * earlier response decides the tip here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(UpdateMineUIEvent event) {
        ACache aCache = ACache.get(mContext);
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            setShow200COUPON();

            String open_text_show = aCache.getAsString("rent_open_label");
            if (!TextUtils.isEmpty(open_text_show)) {
                fy_open_object.setVisibility(View.VISIBLE);
                fy_open_text.setText(open_text_show);
            } else {
                fy_open_object.setVisibility(View.GONE);
            }

            String tips_show = aCache.getAsString("post_200_coupon");
            // Only a cached value of exactly "1" takes this branch. The asynchronous response from
            // setShow200COUPON may later change the frame again.
            if (!TextUtils.isEmpty(tips_show)&& tips_show.equals("1")) {
                fy_mine_tips.setVisibility(View.VISIBLE);
                // Within this branch the two setVisibility calls leave the frame GONE, and the
                // underline paint flag is added to tv_tips each time this runs.
                fy_mine_tips.setVisibility(View.GONE);
                tv_tips.getPaint().setFlags(tv_tips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

            } else {
                // Repeats the rent-label visibility rule from a few lines above, so both branches
                // agree on fy_open_object.
                fy_open_object.setVisibility(TextUtils.isEmpty(open_text_show) ? View.GONE : View.VISIBLE);
                fy_mine_tips.setVisibility(View.GONE);
            }
        } else {
            fy_open_object.setVisibility(View.GONE);
            fy_mine_tips.setVisibility(View.GONE);
        }
    }

    /**
     * After a successful post by a logged-in user, shows a one-button notice. In every case the
     * head view is asked to reload the user message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        if (event.getIsPost()) {
            if (BaseApplication.getInstance().isHouseUserLogin()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");                                                                                                          //设置标题
                builder.setMessage("物件刊登成功！通常三分鐘之後才能正常顯示，請耐心等待。");                                                                                 //设置提示消息
                // The empty listener still lets the positive button dismiss the dialog, which
                // AlertDialog does by default.
                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        if (mineHeadView != null) {
            mineHeadView.getUserMsg();
        }

    }

    /**
     * Shows the pop-up ad dialog: counts an impression, marks the per-user key so the pop-up is
     * not shown again until it expires, and loads the image. Tapping the image counts a click,
     * renews the key, routes through AdUtil and dismisses. All failures are caught.
     */
    public void showCommunityByRealPriceDialog(final String imgUrl, final String appOpenUrl) {
        try {
            AdUtil.addAdCount(mContext, popEventShow);
            ACache aCache = ACache.get(mContext);
            // The key is built from the logged-in user's id. Without user info getUserId throws,
            // and the catch block ends the method before any dialog is built.
            aCache.put(BaseApplication.getInstance().getHouseUserInfo().getUserId() + "vraction", "1", 120 * 60);

            final Dialog dialog = new Dialog(mContext, R.style.ActionSheet);
            dialog.setContentView(R.layout.dialog_home_ad_pic);
            ImageView iv_av_pic = (ImageView) dialog.findViewById(R.id.iv_av_pic);
            ImageView iv_button_close = (ImageView) dialog.findViewById(R.id.iv_button_close);

            GlideUtil.INSTANCE.loadImage(getApplicationContext(), imgUrl, iv_av_pic);
            // appOpenUrl is captured from the argument, not read from popAppOpenUrl, so a later
            // pop-up event cannot change the target of an already shown dialog.
            iv_av_pic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdUtil.addAdCount(mContext, popEventClick);
                    NewGaUtils.doSendEvent(mContext, "個人中心", "VR活動弹窗", "點擊量");

                    ACache aCache = ACache.get(mContext);
                    aCache.put(BaseApplication.getInstance().getHouseUserInfo().getUserId() + "vraction", "1", 120 * 60);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("app_open_url", appOpenUrl);
                    params.put("from", "ad");
                    AdUtil.jumpToActivity(mContext, params);
                    dialog.dismiss();
                }
            });
            iv_button_close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The back key cannot close it, so the close button or an image tap is the only way
            // out.
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Top-left gravity with full width places the dialog at the top of the screen across
            // its width. These attributes are edited in place before show.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Shows only while the hosting activity is alive, because a dialog shown on a
            // finishing or destroyed activity fails. isDestroyed needs API 17 or later.
            if (mContext != null && !((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds a two-button update prompt. Back cancels it but an outside touch does not. The text
     * is set after showDialog, on views the dialog has already created.
     */
    public void showDialog() {
        final CustomDialog customDialog = new CustomDialog(getLifecycleActivity(), R.style.wyq_dialog_style, R.layout.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.showDialog();
        customDialog.getTitleTv().setText("更新提醒");
        customDialog.getMessageTv().setText("即時問答升級啦，APP更新到最新版本後才能繼續使用噢~");
        customDialog.getCancelBtn().setText("暫不更新");
        customDialog.getConfirmBtn().setText("立即更新");

        customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });
        // The confirm button passes this app's package name and the tag "MineFragment" to
        // AppUtil.findAppFromGooglePlay, then closes the prompt.
        customDialog.getConfirmBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.findAppFromGooglePlay(getLifecycleActivity(), getLifecycleActivity().getPackageName(), "MineFragment");
                customDialog.cancel();
            }
        });
    }
}
