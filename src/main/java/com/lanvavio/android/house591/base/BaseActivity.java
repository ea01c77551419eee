package com.lanvavio.android.house591.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.event.NotificationEvent;
import com.lanvavio.android.house591.util.PushUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * 所有頁面的基類: 提供網絡請求綁定的生命週期 (mLiftcycle), 登記到 BaseApplication 的頁面列表,
 * 友盟頁面統計, 以及在某個區域上顯示 加載中 / 無網絡 / 無數據 的提示視圖.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 請求綁定的生命週期, 頁面銷毀時請求隨之取消
     */
    protected LifecycleProvider<Lifecycle.Event> mLiftcycle;

    /**
     * 詳情頁讀取: 最近一次 onStop 時整個 App 已退到後台為 "background", 否則為 "active"
     */
    protected String detail_active = "active";
    /**
     * 詳情頁標記: 詳情頁顯示中 (onResume 之後) 為 "detail", 頁面銷毀後為 ""
     */
    protected String detail_flag = "";
    private static int sStartedCount;

    private View mLoadingView;
    private View mNetLayView;
    private View mEmptyLayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前創建, 父類觸發的回調中也可以使用
        mLiftcycle = AndroidLifecycle.createLifecycleProvider(this);
        super.onCreate(savedInstanceState);
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            app.getActivityList().add(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStartedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedCount--;
        detail_active = sStartedCount <= 0 ? "background" : "active";
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!EventBus.getDefault().isRegistered(mNotificationSubscriber)) {
            EventBus.getDefault().register(mNotificationSubscriber);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (EventBus.getDefault().isRegistered(mNotificationSubscriber)) {
            EventBus.getDefault().unregister(mNotificationSubscriber);
        }
    }

    private final NotificationSubscriber mNotificationSubscriber = new NotificationSubscriber(this);

    /**
     * 前台時收到的推播（FCM show_type 2）與聊天消息（IMReceiveNotify）以 NotificationEvent 送來：
     * 只有目前在前面（onResume 之後）的頁面登記，由它彈出站內提示——聊天消息（帶 targetId）用
     * PushUtil.showImDialog，其餘用 PushUtil.showPushDialog。
     */
    public static class NotificationSubscriber {
        private final BaseActivity activity;

        NotificationSubscriber(BaseActivity activity) {
            this.activity = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNotificationEvent(NotificationEvent event) {
            HashMap<String, String> map = event == null ? null : event.getNotificationMap();
            if (map == null || activity.isFinishing()) {
                return;
            }
            if (map.containsKey("targetId")) {
                PushUtil.getInstance().showImDialog(activity, map);
            } else {
                PushUtil.getInstance().showPushDialog(activity, map);
            }
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            app.getActivityList().remove(this);
        }
        super.onDestroy();
    }

    // ======================= 加載中 =======================

    /**
     * 在頁面上蓋一層加載中視圖 (layout_body_loading), target 為正在加載內容的區域
     */
    public void showLoading(View target) {
        dismissLoading();
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.layout_body_loading, content, false);
        mLoadingView.setVisibility(View.VISIBLE);
        // 吃掉點擊, 加載時下面的內容不可操作
        mLoadingView.setClickable(true);
        content.addView(mLoadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismissLoading() {
        if (mLoadingView != null) {
            ViewGroup parent = (ViewGroup) mLoadingView.getParent();
            if (parent != null) {
                parent.removeView(mLoadingView);
            }
            mLoadingView = null;
        }
    }

    // ======================= 無網絡 / 無數據 =======================

    /**
     * 用 無網絡 提示 (圖片 + 文字) 代替 target 顯示
     */
    public void showNetLayView(View target, int textRes, int imageRes) {
        hideNetLayView();
        mNetLayView = replaceWithTip(target, textRes, imageRes);
    }

    public void hideNetLayView() {
        restore(mNetLayView);
        mNetLayView = null;
    }

    /**
     * 用 無數據 提示 (圖片 + 文字) 代替 target 顯示
     */
    public void showEmptyLayView(View target, int textRes, int imageRes) {
        hideEmptyLayView();
        mEmptyLayView = replaceWithTip(target, textRes, imageRes);
    }

    /**
     * 新版 無數據 提示: 與 showEmptyLayView 相同, 圖片在文字上方居中偏上顯示
     */
    public void showEmptyLayNewView(View target, int textRes, int imageRes) {
        showEmptyLayView(target, textRes, imageRes);
        if (mEmptyLayView instanceof LinearLayout) {
            ((LinearLayout) mEmptyLayView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            mEmptyLayView.setPadding(0, dp(80), 0, 0);
        }
    }

    public void hideEmptyLayView() {
        restore(mEmptyLayView);
        mEmptyLayView = null;
    }

    /**
     * 把 target 隱藏, 在它原來的位置 (同一個父容器, 同樣的佈局參數) 放入提示視圖
     */
    private View replaceWithTip(View target, int textRes, int imageRes) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) target.getParent();

        LinearLayout tip = new LinearLayout(this);
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setGravity(Gravity.CENTER);
        tip.setClickable(true);

        ImageView image = new ImageView(this);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        tip.addView(image, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(this);
        if (textRes != 0) {
            text.setText(textRes);
        }
        text.setTextColor(0xFF999999);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        tip.addView(text, textParams);

        tip.setTag(target);
        int index = parent.indexOfChild(target);
        parent.addView(tip, index + 1, target.getLayoutParams());
        target.setVisibility(View.GONE);
        return tip;
    }

    private void restore(View tip) {
        if (tip == null) {
            return;
        }
        Object target = tip.getTag();
        if (target instanceof View) {
            ((View) target).setVisibility(View.VISIBLE);
        }
        ViewGroup parent = (ViewGroup) tip.getParent();
        if (parent != null) {
            parent.removeView(tip);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
