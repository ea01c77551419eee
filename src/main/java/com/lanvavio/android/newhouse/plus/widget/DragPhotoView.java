package com.lanvavio.android.newhouse.plus.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 可下拉关闭的大图: 未放大时向下拖动, 图片跟随手指移动并缩小, 背景随之变透明;
 * 松手时拖动距离超过 MAX_EXIT_Y 则回调 OnExitListener, 否则回弹; 轻点回调 OnTapListener.
 */
public class DragPhotoView extends PhotoView {

    /**
     * 松手时超过这个下拉距离 (px) 就退出
     */
    private static final int MAX_EXIT_Y = 300;
    private static final long DURATION = 300;

    private final Paint mPaint = new Paint();
    private int mAlpha = 255;
    private float mTranslateX;
    private float mTranslateY;
    private float mScale = 1f;
    private float mMinScale = 0.5f;

    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private boolean isDragging;
    private boolean isMoved;
    private final int mTouchSlop;

    private OnExitListener mExitListener;
    private OnTapListener mTapListener;

    public interface OnExitListener {
        /**
         * @param view 被拖动的图
         * @param translateX 松手时的水平位移
         * @param translateY 松手时的垂直位移
         * @param w 图的宽度
         * @param h 图的高度
         */
        void onExit(DragPhotoView view, float translateX, float translateY, float w, float h);
    }

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public DragPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mPaint.setColor(Color.BLACK);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnExitListener(OnExitListener listener) {
        mExitListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        mTapListener = listener;
    }

    /**
     * 拖动时最多缩小到这个比例
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    /**
     * 背景 (0~255) 的透明度
     */
    public void setAlphaValue(int alpha) {
        mAlpha = alpha;
    }

    public void setPaintColor(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_010101));
    }

    /**
     * 退出动画开始前调用: 停止拖动, 去掉自己的位移, 由外部的动画接管位置
     */
    public void finishAnimationCallBack() {
        isDragging = false;
        mTranslateX = 0;
        mTranslateY = 0;
        mScale = mMinScale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 放大中或多指时交给 PhotoView 自己处理
        if (getScale() > 1f || event.getPointerCount() > 1) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = System.currentTimeMillis();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    isMoved = true;
                }
                // 只有向下拖动才开始
                if (isDragging || (dy > mTouchSlop && dy > Math.abs(dx))) {
                    isDragging = true;
                    onDrag(dx, dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (mTranslateY > MAX_EXIT_Y && mExitListener != null) {
                        mExitListener.onExit(this, mTranslateX, mTranslateY, getWidth(), getHeight());
                    } else {
                        restore();
                    }
                    return true;
                }
                if (!isMoved && event.getActionMasked() == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - mDownTime < ViewConfiguration.getTapTimeout() * 2L
                        && mTapListener != null) {
                    mTapListener.onTap(this);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void onDrag(float dx, float dy) {
        mTranslateX = dx;
        mTranslateY = dy;
        float percent = getHeight() > 0 ? Math.max(0f, dy) / getHeight() : 0f;
        mScale = Math.max(mMinScale, 1f - percent);
        mAlpha = (int) Math.max(0, 255 * (1f - percent * 2));
        invalidate();
    }

    /**
     * 回弹到原位
     */
    private void restore() {
        final float startX = mTranslateX;
        final float startY = mTranslateY;
        final float startScale = mScale;
        final int startAlpha = mAlpha;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            mTranslateX = startX * f;
            mTranslateY = startY * f;
            mScale = 1f - (1f - startScale) * f;
            mAlpha = (int) (255 - (255 - startAlpha) * f);
            invalidate();
        });
        animator.start();
    }
}
