package com.lanvavio.android.house591.swipe;

/**
 * 記住目前打開的那一個 SwipeLayout，讓列表裡同時只有一行是打開的：另一行開始打開時先把它關上，
 * 離開頁面或刪除後清掉。
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager sInstance = new SwipeLayoutManager();

    private SwipeLayout currentLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return sInstance;
    }

    public void setCurrentLayout(SwipeLayout layout) {
        this.currentLayout = layout;
    }

    public SwipeLayout getCurrentLayout() {
        return currentLayout;
    }

    /** 平滑關上目前打開的一行（會回調它的 onClose） */
    public void closeCurrentLayout() {
        if (currentLayout != null) {
            currentLayout.close(true, true);
        }
    }

    public void clearCurrentLayout() {
        currentLayout = null;
    }

    /** 沒有別的行打開，或打開的就是這一行時才可以滑動 */
    public boolean isShouldSwipe(SwipeLayout layout) {
        return currentLayout == null || currentLayout == layout;
    }
}
