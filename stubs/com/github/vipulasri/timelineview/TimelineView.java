/*
 * Stand-in for TimelineView (com.github.vipulasri:timelineview, not served by any registry): a vertical time line
 * with a round marker in the middle; initLine(type) draws the line above and below the marker as the row's place
 * in the list asks (0 middle, 1 first, 2 last, 3 only row).
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showStartLine = true;
    private boolean showEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        showStartLine = viewType == NORMAL || viewType == END;
        showEndLine = viewType == NORMAL || viewType == BEGIN;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        if (showStartLine) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), linePaint);
        }
        canvas.drawCircle(cx, cy, radius, markerPaint);
    }
}
