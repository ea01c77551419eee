package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圓角按鈕: setRoundAngle 設置底色, 邊框粗細, 圓角半徑和邊框顏色 (px), setRoundText 設置居中的文字.
 * 不可用 (setEnabled(false)) 時半透明顯示.
 */
public class RoundAngleButton extends View {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius;
    private float mStrokeWidth;
    private String mText = "";

    public RoundAngleButton(Context context) {
        this(context, null);
    }

    public RoundAngleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setRoundAngle(int fillColor, float strokeWidth, float radius) {
        setRoundAngle(fillColor, strokeWidth, radius, fillColor);
    }

    public void setRoundAngle(int fillColor, float strokeWidth, float radius, int strokeColor) {
        mFillPaint.setColor(fillColor);
        mStrokePaint.setColor(strokeColor);
        mStrokeWidth = strokeWidth;
        mStrokePaint.setStrokeWidth(strokeWidth);
        mRadius = radius;
        invalidate();
    }

    /**
     * @param textSize 文字大小 (px)
     */
    public void setRoundText(String text, int textSize, int textColor) {
        mText = text == null ? "" : text;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mFillPaint);
        if (mStrokeWidth > 0) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mStrokePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
    }
}
