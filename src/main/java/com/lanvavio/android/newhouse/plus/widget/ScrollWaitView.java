/*
 * A ScrollView that reports where it is and what the finger did: every scroll change goes to
 * OnScrollChanged, is reported as scrolling with a stop callback debounced through a Handler, and
 * is classed as top, bottom or in between for OnBorderListener. Touches take one of two paths,
 * chosen by the public isNeedIntercept flag. intercept() swallows moves and can fire moveUpSwitch
 * on a long enough upward drag. commOnTouchEvent() lets normal scrolling run and can fire
 * moveDownSwitch on a long pull-down at the top. The shared fields downY, dy and
 * isonOutOfBoundsTags are reset on each ACTION_DOWN and read on ACTION_UP, where the switch
 * callbacks fire.
 */
package com.lanvavio.android.newhouse.plus.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.android.util.ScreenSize;

/**
 * 可拦截触摸事件,并回调边界、越界及滚动状态的ScrollView.
 */
public class ScrollWaitView extends ScrollView {

    /**
     * When false, fling() passes zero velocity, so lifting the finger stops scrolling at once
     * instead of coasting.
     */
    public boolean isFling = true;

    /**
     * 滑动距离的缩放比例
     */
    private static final int size = 4;

    private Context context;
    /**
     * First child, captured only in onFinishInflate. While it is null, onTouchEvent skips the
     * custom handling, and isNeedMove and animation must not be called.
     */
    private View inner;// 孩子View

    /**
     * Last y seen by commOnTouchEvent; each ACTION_MOVE updates it so the next move can measure
     * its step from here.
     */
    private float y;// 手指点下去的纵坐标

    /**
     * Bounds of inner, saved on the first move that reaches the top or bottom. Non-empty means a
     * rebound is pending; animation() empties it again.
     */
    private Rect normal = new Rect();// 矩形(这里只是个形式,只是用于判断是否需要动画)

    @Override
    public void fling(int velocityY) {
        if (isFling) {
            super.fling(velocityY);
        } else {
            super.fling(0);
        }
    }

    public interface OnBorderListener {
        /**
         * 滚动到底部
         */
        void onBottom();

        /**
         * 滚动到顶部
         */
        void onTop();

        /**
         * 处于顶部与底部之间
         */
        void SLIDE();
    }

    public interface OnOutOfBoundsListener {
        /**
         * 上推
         */
        void moveUpSwitch(int dy);

        /**
         * 下拉过度
         */
        void moveDownSwitch(int dy);
    }

    /**
     * When true, onTouchEvent routes to intercept(), which consumes moves without scrolling. It is
     * cleared after moveUpSwitch fires.
     */
    public boolean isNeedIntercept = false;
    /**
     * One-shot guard for the switch callbacks: set true on ACTION_DOWN and false once a switch has
     * fired.
     */
    public boolean isonOutOfBoundsTags = true;
    private float downY = 0.0f;
    private float dy = 0.0f;
    /**
     * Minimum drag in pixels, derived from 20 dp in init(), that an ACTION_UP must reach before a
     * switch callback fires.
     */
    private int switchOffset;

    private OnBorderListener onBorderListener;
    private OnScrollStatusListener onScrollStatusListener;
    private OnOutOfBoundsListener onOutOfBoundsListener;

    private OnScrollChanged mOnScrollChanged;
    private GestureDetector mGestureDetector;

    public void setOnOutOfBoundsListener(OnOutOfBoundsListener onOutOfBoundsListener) {
        this.onOutOfBoundsListener = onOutOfBoundsListener;
    }

    /**
     * 是否需要伸缩动画
     */
    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    public ScrollWaitView(Context context) {
        super(context);
        init(context);
    }

    public ScrollWaitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScrollWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChanged(OnScrollChanged mOnScrollChanged) {
        this.mOnScrollChanged = mOnScrollChanged;
    }

    public void setOnScrollStatusListener(OnScrollStatusListener onScrollStatusListener) {
        this.onScrollStatusListener = onScrollStatusListener;
    }

    /**
     * Uses the constructing thread's looper; message 1 means no scroll change arrived for 200 ms.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 滚动停止
                    if (onScrollStatusListener != null) {
                        onScrollStatusListener.onScrollStop();
                    }
                    break;
            }
        }
    };

    public interface OnScrollStatusListener {
        void onScrolling();

        void onScrollStop();
    }

    /**
     * Child measured for bottom detection. It is taken only when a non-null border listener is
     * set, so setting the listener before the child exists leaves bottom reports off.
     */
    private View contentView;

    /**
     * 设置滚动接口
     */
    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
        if (onBorderListener == null) {
            return;
        }

        if (contentView == null) {
            contentView = getChildAt(0);
        }
    }

    /**
     * 上下滑动
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Claims the scroll only when vertical movement dominates; for example dx 3 and dy 10
         * returns true.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    private void init(Context ctx) {
        context = ctx;
        switchOffset = ScreenSize.dipToPx(ctx, 20);

        if (null != ctx && null == mGestureDetector) {
            mGestureDetector = new GestureDetector(ctx, new YScrollDetector());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the ancestors to stop intercepting for the rest of this gesture, so an enclosing
        // scroller or pager cannot take the drags. getParent() must be non-null here.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }

        // Scrolling and stop callbacks are sent only when a status listener is set.
        if (onScrollStatusListener != null) {
            onScrollStatusListener.onScrolling();
            // Debounce: each change cancels the pending stop message and reposts it, so
            // onScrollStop fires once, 200 ms after the last change. The null argument clears
            // every message on this Handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1, 200);
        }

        // 边界回调
        doOnBorderListener();
    }

    /**
     * 是否滚动到顶部或底部
     */
    public boolean isNeedMove() {
        // 内部View的高度
        int offset = inner.getMeasuredHeight() - getHeight();
        // ScrollView滚动的y坐标
        int scrollY = getScrollY();
        // offset is the largest possible scroll. For example, a 2000 px child in an 800 px view
        // gives 1200, so scrollY 0 or 1200 counts as being at an edge.
        if (scrollY == 0 || scrollY == offset) {
            return true;
        }

        return false;
    }

    /**
     * 回弹动画
     */
    public void animation() {
        // 开启移动动画
        TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
                normal.top);
        ta.setDuration(200);
        inner.startAnimation(ta);
        // 设置回到正常的布局位置
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);

        // 将标志位设回false
        normal.setEmpty();
    }

    @Override
    protected void onFinishInflate() {
        // inner is set only when the child comes from inflation; a child added later in code
        // leaves it null.
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("setOnOutOfBounds", "isNeedIntercept:" + isNeedIntercept);
        if (isNeedIntercept) {
            return intercept(ev);
        } else {
            // 内部View为空时交给父类处理
            if (inner == null) {
                return super.onTouchEvent(ev);
            } else {
                // The custom handling runs first, then control falls through to super so ordinary
                // scrolling and flinging still happen.
                commOnTouchEvent(ev);
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 触摸事件
     */
    private boolean intercept(MotionEvent ev) {
        // In intercept mode, only ACTION_DOWN and other actions reach super. Moves and the lift
        // return true without calling super, so the view does not scroll.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isonOutOfBoundsTags = true;
                dy = 0;
                break;
            // 抬起触摸：
            case MotionEvent.ACTION_UP:
                dy = ev.getY() - downY;
                if (isonOutOfBoundsTags && null != onOutOfBoundsListener) {
                    Log.d("setOnOutOfBounds", "dy:" + dy);
                    // dy is negative for an upward drag. Down at 500 and up at 430 gives dy -70;
                    // with switchOffset 60, moveUpSwitch(-70) fires and intercept mode ends.
                    if (-dy >= switchOffset) {
                        onOutOfBoundsListener.moveUpSwitch((int) dy);
                        isonOutOfBoundsTags = false;
                        isNeedIntercept = false;
                    }
                }

                return true;
            // 滑动
            case MotionEvent.ACTION_MOVE:
                dy = ev.getY() - downY;
                isonOutOfBoundsTags = true;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void doOnBorderListener() {
        // Bottom is tested first, so content shorter than the view reports onBottom even at
        // scrollY 0. For example, content 2000, height 800 and scrollY 1200 gives 2000 <= 2000, so
        // onBottom fires.
        if (contentView != null
                && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (onBorderListener != null) {
                onBorderListener.onBottom();
            }
        } else if (getScrollY() <= 0) {
            if (onBorderListener != null) {
                onBorderListener.onTop();
            }
        } else {
            if (onBorderListener != null) {
                onBorderListener.SLIDE();
            }
        }
    }

    public void commOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                y = ev.getY();
                isonOutOfBoundsTags = true;
                downY = ev.getY();
                dy = 0;
                break;
            // 抬起触摸：
            case MotionEvent.ACTION_UP:
                // 开启伸缩动画
                dy = ev.getY() - downY;
                // The pull-down switch needs the view at the very top and a downward drag of at
                // least switchOffset; down at 300 and up at 380 gives dy 80.
                if (getScrollY() == 0
                        && isonOutOfBoundsTags
                        && null != onOutOfBoundsListener
                        && dy >= switchOffset) {
                    Log.d("setOnOutOfBounds", "moveDownSwitch:" + dy);
                    onOutOfBoundsListener.moveDownSwitch((int) dy);
                    isonOutOfBoundsTags = false;
                }
                // Any rebound saved during the moves is played after the switch check, on every
                // lift.
                if (isNeedAnimation()) {
                    animation();
                }
                break;
            // 滑动
            case MotionEvent.ACTION_MOVE:
                final float preY = y;// 上一次的y坐标
                float nowY = ev.getY();// 时时y坐标
                dy = nowY - downY;

                // 滚动距离做限制
                int deltaY = (int) (preY - nowY) / size;
                this.y = nowY;

                // 当滚动到最上或者最下时,保存正常的布局位置
                if (isNeedMove() && normal.isEmpty()) {
                    // Only the first edge-reaching move records bounds; later moves keep the saved
                    // rect until animation() empties it.
                    normal.set(inner.getLeft(), inner.getTop(),
                            inner.getRight(), inner.getBottom());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending stop message so onScrollStop is not delivered after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null);
    }
}
