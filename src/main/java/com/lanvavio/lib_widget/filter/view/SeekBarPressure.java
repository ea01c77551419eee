package com.lanvavio.lib_widget.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvavio.lib_widget.R;

/**
 * 双滑块拖动条：两个滑块分别为低值和高值（0 到 maxProgress），拖动时低值不超过高值；
 * 低值、高值改变（拖动或 setProgressLow/High）都会回调 onProgressChanged
 */
public class SeekBarPressure extends View {

    private static final int THUMB_NONE = 0, THUMB_LOW = 1, THUMB_HIGH = 2;

    private int mMaxProgress = 100;
    private int mProgressLow = 0;
    private int mProgressHigh = 100;
    /**
     * 为 true 时下次测量把两个滑块放回两端（全范围）；设置过值后置为 false 保持设置的值
     */
    private boolean mIsMesuse = true;
    private int mTouchThumb = THUMB_NONE;

    private final float mThumbRadius;
    private final float mTrackHeight;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnSeekBarChangeListener mListener;

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mTrackHeight = 3 * density;
        int accent = ContextCompat.getColor(context, R.color.color_ff8000);
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mTrackPaint.setStrokeWidth(mTrackHeight);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mRangePaint.setColor(accent);
        mRangePaint.setStrokeWidth(mTrackHeight);
        mRangePaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(Color.WHITE);
        mThumbStrokePaint.setColor(accent);
        mThumbStrokePaint.setStyle(Paint.Style.STROKE);
        mThumbStrokePaint.setStrokeWidth(2 * density);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBar, int progressLow, int progressHigh);

        //开始拖动
        void onProgressBefore();

        //拖动结束
        void onProgressAfter();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = Math.max(1, maxProgress);
        mProgressLow = Math.min(mProgressLow, mMaxProgress);
        mProgressHigh = Math.min(mProgressHigh, mMaxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setProgressLow(int progressLow) {
        mProgressLow = Math.max(0, Math.min(progressLow, mMaxProgress));
        invalidate();
        notifyChanged();
    }

    public void setProgressHigh(int progressHigh) {
        mProgressHigh = Math.max(0, Math.min(progressHigh, mMaxProgress));
        invalidate();
        notifyChanged();
    }

    public int getProgressLow() {
        return mProgressLow;
    }

    public int getProgressHigh() {
        return mProgressHigh;
    }

    public void setIsMesuse(boolean isMesuse) {
        mIsMesuse = isMesuse;
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgressLow, mProgressHigh);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()) + 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
        if (mIsMesuse) {
            mProgressLow = 0;
            mProgressHigh = mMaxProgress;
        }
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float progressToX(int progress) {
        return trackStart() + (trackEnd() - trackStart()) * progress / mMaxProgress;
    }

    private int xToProgress(float x) {
        float length = trackEnd() - trackStart();
        if (length <= 0) {
            return 0;
        }
        float ratio = (x - trackStart()) / length;
        ratio = Math.max(0f, Math.min(1f, ratio));
        return Math.round(ratio * mMaxProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lowX = progressToX(mProgressLow);
        float highX = progressToX(mProgressHigh);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, mTrackPaint);
        canvas.drawLine(lowX, cy, highX, cy, mRangePaint);
        float r = mThumbRadius - mThumbStrokePaint.getStrokeWidth();
        canvas.drawCircle(lowX, cy, r, mThumbPaint);
        canvas.drawCircle(lowX, cy, r, mThumbStrokePaint);
        canvas.drawCircle(highX, cy, r, mThumbPaint);
        canvas.drawCircle(highX, cy, r, mThumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float lowDistance = Math.abs(x - progressToX(mProgressLow));
                float highDistance = Math.abs(x - progressToX(mProgressHigh));
                if (Math.min(lowDistance, highDistance) > mThumbRadius * 2) {
                    mTouchThumb = THUMB_NONE;
                    return false;
                }
                // 两个滑块重叠时，往左按取低值滑块、往右按取高值滑块
                if (lowDistance < highDistance || (lowDistance == highDistance && x < progressToX(mProgressLow))) {
                    mTouchThumb = THUMB_LOW;
                } else {
                    mTouchThumb = THUMB_HIGH;
                }
                mIsMesuse = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onProgressBefore();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchThumb == THUMB_NONE) {
                    return false;
                }
                int progress = xToProgress(x);
                if (mTouchThumb == THUMB_LOW) {
                    progress = Math.min(progress, mProgressHigh);
                    if (progress != mProgressLow) {
                        mProgressLow = progress;
                        invalidate();
                        notifyChanged();
                    }
                } else {
                    progress = Math.max(progress, mProgressLow);
                    if (progress != mProgressHigh) {
                        mProgressHigh = progress;
                        invalidate();
                        notifyChanged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchThumb != THUMB_NONE) {
                    mTouchThumb = THUMB_NONE;
                    if (mListener != null) {
                        mListener.onProgressAfter();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
