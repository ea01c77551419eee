package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圓點: 在控件中央畫一個實心圓 (顏色 setCircleColor), 可以在圓上顯示文字 (例如數量).
 */
public class CirclePoint extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePoint(Context context) {
        this(context, null);
    }

    public CirclePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF6600);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
    }

    public void setCircleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        super.onDraw(canvas);
    }
}
