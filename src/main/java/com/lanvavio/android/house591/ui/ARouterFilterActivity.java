package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由中轉頁：把推播、廣告、JS 傳來的 app_open_url（路徑為 ARouter 的 path，如 /newhouse/housingdetailplus，
 * 查詢參數帶給目標頁）交給 ARouter 打開對應頁面，並帶上來源 from（push / ad / splash / js）。
 * 找不到路由時：http(s) 網址用網頁打開，其他回到主畫面。本頁不顯示內容，轉完即關閉。
 */
public class ARouterFilterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String appOpenUrl = intent.getStringExtra("app_open_url");
        String from = intent.getStringExtra("from");
        if (TextUtils.isEmpty(appOpenUrl)) {
            openFallback(null, from);
            finish();
            return;
        }
        final Uri uri = Uri.parse(appOpenUrl);
        final String fromValue = from;
        try {
            Postcard postcard = ARouter.getInstance().build(uri);
            // 網址沒帶 from 時用來源標記，目標頁據此決定返回時是否先回主畫面
            if (!TextUtils.isEmpty(from) && uri.isHierarchical() && uri.getQueryParameter("from") == null) {
                postcard.withString("from", from);
            }
            postcard.navigation(this, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onLost(Postcard postcard) {
                    openFallback(uri, fromValue);
                }
            });
        } catch (Exception e) {
            openFallback(uri, from);
        }
        finish();
    }

    private void openFallback(Uri uri, String from) {
        Intent intent = new Intent();
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            intent.setClass(this, HtmlActivity.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("from", from);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
    }
}
