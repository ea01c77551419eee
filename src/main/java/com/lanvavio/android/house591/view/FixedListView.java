/*
 * A ListView that draws a thin gray border along its four edges and measures itself tall enough to
 * lay out every row instead of scrolling. The paint is built by every constructor before any
 * drawing. onDraw paints the border before the list content. onMeasure swaps the height limit for
 * a very large AT_MOST value. dispatchDraw discards IndexOutOfBoundsException thrown while drawing
 * children.
 */
package com.lanvavio.android.house591.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 有边框的ListView
 */
public class FixedListView extends ListView {
    /**
     * One gray anti-aliased paint shared by all four border lines; with the default stroke width
     * of 0 it draws hairlines.
     */
    private Paint mLinePaint;

    public FixedListView(Context context) {
        super(context);
        initPaint();
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FixedListView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called from every constructor, so onDraw never sees a null paint.
     */
    void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.GRAY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If drawing children throws an IndexOutOfBoundsException, the exception is dropped and
        // the rest of that frame's children may not be drawn.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // Do nothing.
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();
        // With an inset of 0 the lines sit on the view's edges; for a 300 by 200 view the top line
        // runs from (0,0) to (300,0) and the right line from (300,0) to (300,200).
        int placeHeight = 0;
        //上
        canvas.drawLine(placeHeight, placeHeight, width, placeHeight, mLinePaint);
        //右
        canvas.drawLine(width - placeHeight, placeHeight, width - placeHeight, height, mLinePaint);
        //下
        canvas.drawLine(width - placeHeight, height - placeHeight, placeHeight, height - placeHeight, mLinePaint);
        //左
        canvas.drawLine(placeHeight, height, placeHeight, placeHeight, mLinePaint);

        // The border is painted first, so children drawn later in dispatchDraw appear on top of
        // it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 still fits in the size bits of a MeasureSpec, whose top two bits hold the
        // mode. With AT_MOST, ListView adds up the heights of all its rows up to this limit, so
        // the view grows to its full content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
