package com.lanvavio.android.house591.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 舊版（不用 AppCompat 主題、自己 requestWindowFeature 的）頁面的基類：與 BaseActivity 一樣
 * 把自己登記到 BaseApplication 的 Activity 列表（退出程式時一起關閉），並在 onResume/onPause
 * 向友盟統計報告頁面。
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            app.getActivityList().add(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            app.getActivityList().remove(this);
        }
        super.onDestroy();
    }
}
