package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圓餅圖 (房貸試算等): setItem 給出各部分的數值, setColors 給出同順序的顏色 ("#rrggbb"),
 * setRadius 給出半徑 (px), draw / notifyDraw / refresh 重畫. 圓心在控件中央.
 */
public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float[] mItems = new float[0];
    private String[] mColors = new String[0];
    private int mRadius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setItem(float[] items) {
        mItems = items == null ? new float[0] : items;
    }

    public void setColors(String[] colors) {
        mColors = colors == null ? new String[0] : colors;
    }

    public void draw() {
        invalidate();
    }

    public void notifyDraw() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mRadius * 2;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (float item : mItems) {
            total += Math.max(0, item);
        }
        if (total <= 0) {
            return;
        }
        float radius = mRadius > 0 ? mRadius : Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90f;
        for (int i = 0; i < mItems.length; i++) {
            float sweep = 360f * Math.max(0, mItems[i]) / total;
            mPaint.setColor(colorAt(i));
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            start += sweep;
        }
    }

    private int colorAt(int index) {
        if (index < mColors.length) {
            try {
                return Color.parseColor(mColors[index]);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return Color.GRAY;
    }
}
