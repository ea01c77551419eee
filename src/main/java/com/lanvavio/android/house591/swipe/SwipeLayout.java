package com.lanvavio.android.house591.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 左滑顯示刪除鍵的列表行。第一個子 View 是後面的操作區（例如刪除鍵，放在右側），第二個子 View
 * 是前面的內容；向左拖動內容時操作區跟著從右邊滑出，拖過一半（或快速左甩）就打開，否則關上。
 * 狀態變化回調 SwipeListener，並登記到 SwipeLayoutManager（同一時間只開一行）。
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Close, Open, Swiping
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ViewDragHelper mDragHelper;
    private View mBackView;
    private View mFrontView;
    private int mWidth;
    private int mHeight;
    private int mRange;
    private Status mStatus = Status.Close;
    private SwipeListener mSwipeListener;
    private float mDownX;
    private float mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 1.0f, mCallback);
    }

    private final ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mFrontView || child == mBackView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == mFrontView) {
                return Math.max(-mRange, Math.min(0, left));
            }
            return Math.max(mWidth - mRange, Math.min(mWidth, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // 兩層一起移動
            if (changedView == mFrontView) {
                mBackView.offsetLeftAndRight(dx);
            } else if (changedView == mBackView) {
                mFrontView.offsetLeftAndRight(dx);
            }
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (xvel == 0 && mFrontView.getLeft() < -mRange * 0.5f) {
                open(true, true);
            } else if (xvel < 0) {
                open(true, true);
            } else {
                close(true, true);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            mBackView = getChildAt(0);
            mFrontView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mFrontView = getChildAt(0);
            mBackView = new View(getContext());
            addView(mBackView, 0, new LayoutParams(0, 0));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mFrontView == null && getChildCount() >= 2) {
            mBackView = getChildAt(0);
            mFrontView = getChildAt(1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int swipeLeft = mFrontView != null ? mFrontView.getLeft() : 0;
        super.onLayout(changed, left, top, right, bottom);
        if (mFrontView == null || mBackView == null) {
            return;
        }
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mRange = mBackView.getMeasuredWidth();
        if (mStatus == Status.Swiping) {
            // 拖動或動畫中：保持目前位置
            mFrontView.layout(swipeLeft, 0, swipeLeft + mWidth, mHeight);
            mBackView.layout(swipeLeft + mWidth, 0, swipeLeft + mWidth + mRange, mHeight);
        } else {
            layoutContent(mStatus == Status.Open);
        }
    }

    private void layoutContent(boolean isOpen) {
        int frontLeft = isOpen ? -mRange : 0;
        mFrontView.layout(frontLeft, 0, frontLeft + mWidth, mHeight);
        int backLeft = frontLeft + mWidth;
        mBackView.layout(backLeft, 0, backLeft + mRange, mHeight);
        bringChildToFront(mFrontView);
    }

    private void dispatchSwipeEvent() {
        Status preStatus = mStatus;
        mStatus = updateStatus();
        if (preStatus == mStatus) {
            return;
        }
        if (mStatus == Status.Open) {
            SwipeLayoutManager.getInstance().setCurrentLayout(this);
            if (mSwipeListener != null) {
                mSwipeListener.onOpen(this);
            }
        } else if (mStatus == Status.Close) {
            if (SwipeLayoutManager.getInstance().getCurrentLayout() == this) {
                SwipeLayoutManager.getInstance().clearCurrentLayout();
            }
            if (mSwipeListener != null) {
                mSwipeListener.onClose(this);
            }
        } else if (mSwipeListener != null) {
            if (preStatus == Status.Close) {
                mSwipeListener.onStartOpen(this);
            } else if (preStatus == Status.Open) {
                mSwipeListener.onStartClose(this);
            }
        }
    }

    private Status updateStatus() {
        int left = mFrontView.getLeft();
        if (left == 0) {
            return Status.Close;
        } else if (left == -mRange) {
            return Status.Open;
        }
        return Status.Swiping;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 關上。isSmooth 為 true 時以動畫滑回；isNotify 為 false 時直接擺回原位，不回調 onClose。
     */
    public void close(boolean isSmooth, boolean isNotify) {
        if (mFrontView == null) {
            mStatus = Status.Close;
            return;
        }
        if (isSmooth && mWidth > 0) {
            if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (isNotify) {
                dispatchSwipeEvent();
            }
        } else {
            if (mWidth > 0) {
                layoutContent(false);
            }
            if (isNotify) {
                dispatchSwipeEvent();
            } else {
                mStatus = Status.Close;
                if (SwipeLayoutManager.getInstance().getCurrentLayout() == this) {
                    SwipeLayoutManager.getInstance().clearCurrentLayout();
                }
            }
        }
    }

    /**
     * 打開（顯示後面的操作區）。
     */
    public void open(boolean isSmooth, boolean isNotify) {
        if (mFrontView == null) {
            return;
        }
        if (isSmooth && mWidth > 0) {
            if (mDragHelper.smoothSlideViewTo(mFrontView, -mRange, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (isNotify) {
                dispatchSwipeEvent();
            }
        } else {
            if (mWidth > 0) {
                layoutContent(true);
            }
            if (isNotify) {
                dispatchSwipeEvent();
            } else {
                mStatus = Status.Open;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            // 別的行開著：這次按下只關上那一行
            SwipeLayoutManager.getInstance().closeCurrentLayout();
            return true;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            requestDisallowInterceptTouchEvent(false);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                // 橫向滑動時不讓 ListView 攔截
                if (dx > dy) {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            // 多指時 ViewDragHelper 可能找不到指標
        }
        return true;
    }

    public View getFrontView() {
        return mFrontView;
    }

    public View getBackView() {
        return mBackView;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }
}
