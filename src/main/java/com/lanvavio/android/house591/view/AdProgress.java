package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 網頁加載進度條: 按 0-100 的進度畫出寬度, 加載完成 (100) 後隱藏.
 */
public class AdProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public AdProgress(Context context) {
        this(context, null);
    }

    public AdProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF6600);
    }

    public void init(Context context) {
        mProgress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * @param colorRes 進度條顏色
     */
    public void init(Context context, int colorRes) {
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        init(context);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        setVisibility(mProgress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
