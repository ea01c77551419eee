package com.lanvavio.android.house591.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * 延遲加載的 Fragment: 視圖建好後 (onActivityCreated), 對用戶可見 (userVisibleHint 為 true) 時才調用
 * onCreateViewLazy 創建內容, 之前先放一個空的 FrameLayout 佔位.
 * <p>
 * 內容創建後, 每次顯示給用戶 (可見時 onResume, 或 setUserVisibleHint(true)) 回調
 * onLazyPause / onResumeLazy / onVisibleLazy / onPageVisible, 每次不再顯示 (可見時 onPause,
 * 或 setUserVisibleHint(false)) 回調 onLazyLoad. 子類按這一對回調開始和停止輪播, 刷新數據.
 */
public class LazyFragment extends LazyBaseFragment {
    private boolean isInit = false;
    private boolean isShown = false;
    private Bundle savedInstanceState;
    private FrameLayout placeholder;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        placeholder = new FrameLayout(getApplicationContext());
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(placeholder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 視圖已建好 (getView() 可用) 時才創建內容
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        if (isInit && getContentView() != null) {
            if (isVisibleToUser) {
                if (isResumed()) {
                    dispatchShown();
                }
            } else {
                dispatchHidden();
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        if (placeholder != null && layoutInflater != null) {
            View view = layoutInflater.inflate(layoutResId, placeholder, false);
            setContentView(view);
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(View view) {
        if (placeholder != null && view != placeholder) {
            placeholder.removeAllViews();
            placeholder.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit && getUserVisibleHint()) {
            dispatchShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit && getUserVisibleHint()) {
            dispatchHidden();
        }
    }

    @Override
    public void onDestroyView() {
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isShown = false;
        placeholder = null;
        super.onDestroyView();
    }

    /**
     * 承載本 Fragment 的 Activity
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    private void dispatchShown() {
        if (!isShown) {
            isShown = true;
            onLazyPause();
            onResumeLazy();
            onVisibleLazy();
            onPageVisible();
        }
    }

    private void dispatchHidden() {
        if (isShown) {
            isShown = false;
            onLazyLoad();
        }
    }

    /**
     * 第一次對用戶可見時創建內容, 在這裡調用 setContentView
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * 內容被銷毀
     */
    protected void onDestroyViewLazy() {
    }

    /**
     * 顯示給用戶
     */
    protected void onLazyPause() {
    }

    protected void onResumeLazy() {
    }

    protected void onVisibleLazy() {
    }

    protected void onPageVisible() {
    }

    /**
     * 不再顯示給用戶
     */
    protected void onLazyLoad() {
    }
}
