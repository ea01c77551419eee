/*
 * Stand-in for WheelView (com.zyyoona7:wheelview, not served by any registry): a vertical picker wheel. It draws
 * the visible items around the selected one (the selected one in its own colour between two dividers), follows a
 * drag, settles on the nearest item when the finger lifts and reports the selection to the listener.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final List<T> data = new ArrayList<>();
    private OnItemSelectedListener<T> listener;
    private int visibleItems = 5;
    private float lineSpacing;
    private boolean showDivider;
    private boolean curved;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    private int selected;
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(16));
        dividerPaint.setStrokeWidth(1);
        lineSpacing = dp(8);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float px(float value, boolean isDp) {
        return isDp ? dp(value) : value;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerHeight(float height, boolean isDp) {
        dividerPaint.setStrokeWidth(px(height, isDp));
        invalidate();
    }

    public void setTextSize(float size, boolean isSp) {
        textPaint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setLineSpacing(float spacing, boolean isDp) {
        lineSpacing = px(spacing, isDp);
        requestLayout();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selected = position;
        scrollOffset = 0;
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getFontSpacing() + lineSpacing;
    }

    private String textOf(T item) {
        return item instanceof IWheelEntity ? ((IWheelEntity) item).getWheelText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float item = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int half = visibleItems / 2 + 1;
        for (int i = selected - half; i <= selected + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selected) * item + scrollOffset;
            float distance = Math.abs(y - centerY) / (item * (half + 1));
            textPaint.setColor(i == selected && scrollOffset == 0 ? selectedColor : normalColor);
            textPaint.setAlpha(curved ? (int) (255 * Math.max(0.2f, 1 - distance)) : 255);
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(textOf(data.get(i)), x, baseline, textPaint);
        }
        if (showDivider) {
            canvas.drawLine(0, centerY - item / 2, getWidth(), centerY - item / 2, dividerPaint);
            canvas.drawLine(0, centerY + item / 2, getWidth(), centerY + item / 2, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float item = itemHeight();
                while (scrollOffset > item / 2 && selected > 0) {
                    selected--;
                    scrollOffset -= item;
                }
                while (scrollOffset < -item / 2 && selected < data.size() - 1) {
                    selected++;
                    scrollOffset += item;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(this, data.get(selected), selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
