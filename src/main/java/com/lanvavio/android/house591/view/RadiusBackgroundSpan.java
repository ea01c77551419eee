package com.lanvavio.android.house591.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义Span，实现圆角背景
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private int mSize;
    private int mColor;
    private int mTextColor;
    private int mRadius;
    private int height;

    /**
     * 构造函数
     * @param color 背景颜色
     * @param textColor 文字颜色
     * @param radius 背景圆角半径
     * @param height 背景高度
     */
    public RadiusBackgroundSpan(int color,int textColor, int radius,int height) {
        this.mColor = color;
        this.mRadius = radius;
        this.mTextColor = textColor;
        this.height = height;
    }
    //返回值：文字总长度 = 文字长度 + 圆角半径*2 ，
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // draw reads mSize, so getSize must run first for the same text. For example, a text width
        // of 40 px with a radius of 8 returns 56.
        mSize = (int)paint.measureText(text, start, end);
        return mSize+mRadius*2;
    }

    /**
     * @param canvas      绘制的画布
     * @param text        文字
     * @param start       文字开始位置
     * @param end         文字结束位置
     * @param x           当前绘制x坐标
     * @param top         同行行高最小的Span的top
     * @param y           当前绘制基线的y坐标
     * @param bottom      同行行高最大的Span的bottom
     * @param paint       画笔
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        paint.setColor(mColor);
        paint.setAntiAlias(true);

        float fontTotalHeight = paint.descent() - paint.ascent();
        // The amount by which the requested background height exceeds the font height. The
        // background grows upward by this much.
        float offY = height - fontTotalHeight; //差值
        float newTop = y + paint.ascent() - offY;
        // The bottom stays at the font descent, so the total rectangle height equals height.
        float newBottom =  y + paint.descent();
        canvas.drawRoundRect(new RectF(x,newTop, x + mSize +mRadius*2 , newBottom), mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        // Shifts the text up by half the extra height so it sits centred in the taller background.
        canvas.drawText(text,start,end,x+mRadius,y-offY/2,paint);

    }
}
