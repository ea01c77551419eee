/*
 * Paints the text through a vertical gradient, translucent white at both ends and opaque white in
 * the middle, and slides it down frame by frame to make a moving highlight. onSizeChanged builds
 * the gradient and matrix once the height is known, and onDraw moves it while isAnimating,
 * scheduling each next frame after coolTime milliseconds.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个支持文本上下方向渐变的控件。利用Shader设置渐变效果，coolTime设置渐变动画间隔。
 */
public class ShimmerTextViewY extends TextView {

    // 文本视图高度
    private int  viewHeight = 0;
    // 渐变起点
    private int  translate = 0;
    // 动画间隔时间
    private long coolTime  = 50;
    // 是否播放渐变动画
    private boolean isAnimating = true;

    //颜色渐变
    private LinearGradient linearGradient;
    private Matrix matrix;

    public ShimmerTextViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only while viewHeight is 0, so later size changes keep the gradient built for the
        // first height.
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
            if (viewHeight > 0) {
                // The gradient spans from -viewHeight to 0, one height above the view, so it
                // starts outside the text and is translated in.
                linearGradient = new LinearGradient(0, -viewHeight, 0, 0,
                        new int[]{0x99ffffff, 0xffffffff, 0x99ffffff},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                getPaint().setShader(linearGradient);
                matrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnimating && matrix != null) {
            // The step is viewHeight / 10 in integer math: with height 100, translate goes 10, 20,
            // … 200, then 210 exceeds 200 and wraps to -100; a height under 10 gives a step of 0.
            translate += viewHeight / 10;
            if (translate > 2 * viewHeight) {
                translate = -viewHeight;
            }
            matrix.setTranslate(0, translate);
            linearGradient.setLocalMatrix(matrix);
            postInvalidateDelayed(coolTime);
        }
    }

    /**
     * 设置渐变间隔时间
     * @param coolTime
     *          间隔时间
     */
    public void setCoolTime(long coolTime) {
        this.coolTime = coolTime;
    }

    /**
     * 获取渐变间隔时间
     * @return
     *          间隔时间
     */
    public long getCoolTime() {
        return coolTime;
    }

    /**
     * 设置是否开始渐变效果
     * @param isAnimating
     *          是否开始渐变
     */
    public void setAnimating(boolean isAnimating) {
        // Stopping only means the delayed redraw is no longer posted, so setting true resumes only
        // when something else redraws the view.
        this.isAnimating = isAnimating;
    }

    /**
     * 获取是否开始渐变效果
     * @return
     *          是否开始渐变
     */
    public boolean isAnimating() {
        return isAnimating;
    }

}
