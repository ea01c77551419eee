package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * 圓角按鈕: setRoundAngle 設置底色, 邊框粗細, 圓角半徑和邊框顏色 (px), 畫在按鈕文字之下 (取代默認背景);
 * setRoundText 設置按鈕文字, 大小 (px) 和顏色.
 * 不可用 (setEnabled(false)) 時半透明顯示.
 */
public class RoundAngleButton extends Button {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRadius;
    private float mStrokeWidth;

    public RoundAngleButton(Context context) {
        this(context, null);
    }

    public RoundAngleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.TRANSPARENT);
        mStrokePaint.setColor(Color.TRANSPARENT);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        setBackground(null);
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
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mFillPaint);
        if (mStrokeWidth > 0) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mStrokePaint);
        }
        super.onDraw(canvas);
    }
}
