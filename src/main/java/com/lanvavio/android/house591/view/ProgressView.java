package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上傳進度條: init 給出寬高 (px), setCurProgress 給出 0-1 的進度, 畫出圓角底條和已完成部分.
 */
public class ProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mWidth;
    private float mHeight;
    private float mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(0xFFE6E6E6);
        mProgressPaint.setColor(0xFFFF6600);
    }

    public void init(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @param progress 0-1
     */
    public void setCurProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = mWidth > 0 ? mWidth : getWidth();
        float height = mHeight > 0 ? mHeight : getHeight();
        float radius = height / 2;
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mBackPaint);
        mRect.set(0, 0, width * mProgress, height);
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
