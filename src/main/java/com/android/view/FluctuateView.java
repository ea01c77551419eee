/*
 * Draws a bitmap at the left edge bouncing up and down inside the view's height, one step per
 * onDraw. Each frame moves moveY by moveSpeed, which then grows by 0.5 up to 12 and resets to 6 at
 * each edge; after two edge hits the bitmap pauses near the middle for two seconds, then carries
 * on in the same direction. postInvalidate at the end of onDraw keeps frames coming without stop,
 * even with no bitmap set.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 控制位图上下浮动，浮动速度快慢
 */

public class FluctuateView extends View
{
    private float moveY = 0, height;
    
    private float moveSpeed = 6;
    
    private int count = 0;
    
    private long coolTime;
    
    private Orientation orientation = Orientation.DOWN;
    
    private Orientation tempOrientation = Orientation.DEFAULT;
    
    private Bitmap bitmap;

    private enum Orientation
    {
        DEFAULT, DOWN, UP
    }
    
    public FluctuateView(Context context)
    {
        super(context);
    }
    
    public FluctuateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public FluctuateView(Context context, AttributeSet attrs, int defStyle)
    {
        
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        // height, taken from the spec size, is the lower bound that the bottom of the bitmap
        // bounces against.
        height = MeasureSpec.getSize(heightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled())
        {
            if (orientation == Orientation.DOWN)
            {
                
                moveY += moveSpeed;
                
                // The step grows after each move: 6, 6.5, 7 and so on, reaching 12 after twelve
                // frames.
                if (moveSpeed < 12)
                {
                    moveSpeed += 0.5;
                }
                
                if (moveY + bitmap.getHeight() >= height)
                {
                    orientation = Orientation.UP;
                    moveSpeed = 6;

                    ++count;

                }
            }
            else if (orientation == Orientation.UP)
            {
                moveY -= moveSpeed;
                
                if (moveSpeed < 12)
                {
                    moveSpeed += 0.5;
                }
                
                if (moveY <= 0)
                {
                    orientation = Orientation.DOWN;
                    moveSpeed = 6;
                    ++count;

                }
            }

            if (count >= 2)
            {
                // moveY is the bitmap's top edge, so the pause comes when the top, not the center,
                // is within one step of half the height.
                if (Math.abs(moveY - height / 2) < moveSpeed)
                {
                    // coolTime is recorded only on the first frame of the pause; later frames find
                    // DEFAULT, which neither move branch handles, so the bitmap stays put while
                    // the timer runs.
                    if (orientation != Orientation.DEFAULT)
                    {
                        tempOrientation = orientation;
                        coolTime = System.currentTimeMillis();
                    }

                    orientation = Orientation.DEFAULT;

                    if ((System.currentTimeMillis() - coolTime) > 2000)
                    {
                        // Resetting count means two more edge hits are needed before the next
                        // pause.
                        count = 0;
                        orientation = tempOrientation;
                    }
                }
            }

            canvas.drawBitmap(bitmap, 0, moveY, null);
            
        }
        postInvalidate();
    }
    
    public void setBitmap(Bitmap bitmap)
    {
        // No invalidate is needed; the running redraw loop picks up the new bitmap on its next
        // frame.
        this.bitmap = bitmap;
    }
    
}
