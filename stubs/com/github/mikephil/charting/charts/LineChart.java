/*
 * Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central): draws the lines of its LineData over the left axis's grid, with the legend on top. When fewer x values
 * than the data holds are to be visible (setVisibleXRangeMaximum), a drag scrolls them. A tap selects the nearest
 * x value (a vertical highlight line) and tells the listener; highlightValue selects one from code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRange = Float.MAX_VALUE;
    private float scrollX;
    private float downX;
    private float lastX;
    private boolean moved;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        this.scrollX = 0;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = Math.max(1f, range);
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry entry = entryAt(x, dataSetIndex);
        highlight = entry == null ? null : new Highlight(entry.getX(), entry.getY(), dataSetIndex);
        if (callListener && selectedListener != null) {
            if (entry == null) {
                selectedListener.onNothingSelected();
            } else {
                selectedListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    private Entry entryAt(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            return null;
        }
        for (Entry e : data.getDataSets().get(dataSetIndex).getValues()) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    private float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    min = Math.min(min, e.getX());
                    max = Math.max(max, e.getX());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (xAxis.hasMinimum()) {
            min = xAxis.getAxisMinimum();
        }
        if (xAxis.hasMaximum()) {
            max = xAxis.getAxisMaximum();
        }
        float visible = Math.min(max - min, visibleXRange);
        float start = Math.max(min, Math.min(min + scrollX, max - visible));
        return new float[]{start, start + Math.max(visible, 1e-3f), min, max};
    }

    private float[] yRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    min = Math.min(min, e.getY());
                    max = Math.max(max, e.getY());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        float span = Math.max(max - min, 1e-3f);
        min = axisLeft.hasMinimum() ? axisLeft.getAxisMinimum() : min - span * axisLeft.getSpaceBottom() / 100f;
        max = axisLeft.hasMaximum() ? axisLeft.getAxisMaximum() : max + span * axisLeft.getSpaceTop() / 100f;
        return new float[]{min, Math.max(max, min + 1e-3f)};
    }

    private float left() {
        return 40 * density;
    }

    private float top() {
        return legend.isEnabled() ? 28 * density : 8 * density;
    }

    private float toPixelX(float x, float[] xr) {
        return left() + (x - xr[0]) / (xr[1] - xr[0]) * (getWidth() - left() - 8 * density);
    }

    private float toPixelY(float y, float[] yr) {
        float bottom = getHeight() - 8 * density;
        return bottom - (y - yr[0]) / (yr[1] - yr[0]) * (bottom - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] xr = xRange();
        float[] yr = yRange();
        paint.setTextSize(axisLeft.getTextSizeSp() * density);
        int labels = axisLeft.getLabelCount();
        for (int i = 0; i < labels; i++) {
            float value = yr[0] + (yr[1] - yr[0]) * i / (labels - 1);
            float y = toPixelY(value, yr);
            if (axisLeft.isDrawGridLines()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left(), y, getWidth(), y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(String.valueOf(Math.round(value)), 2 * density, y, paint);
            }
        }
        if (data != null) {
            int count = 0;
            for (ILineDataSet set : data.getDataSets()) {
                count += set.getValues().size();
            }
            for (ILineDataSet set : data.getDataSets()) {
                LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
                Entry previous = null;
                for (Entry e : set.getValues()) {
                    float px = toPixelX(e.getX(), xr);
                    float py = toPixelY(e.getY(), yr);
                    if (previous != null && line != null) {
                        paint.setColor(line.getColor());
                        paint.setStrokeWidth(line.getLineWidth() * density);
                        canvas.drawLine(toPixelX(previous.getX(), xr), toPixelY(previous.getY(), yr), px, py, paint);
                    }
                    if (line != null) {
                        paint.setColor(line.getCircleColor());
                        canvas.drawCircle(px, py, line.getCircleRadius() * density, paint);
                        paint.setColor(line.getCircleHoleColor());
                        canvas.drawCircle(px, py, line.getCircleHoleRadius() * density, paint);
                    }
                    if (count <= maxVisibleValueCount) {
                        paint.setColor(axisLeft.getTextColor());
                        canvas.drawText(String.valueOf(e.getY()), px, py - 6 * density, paint);
                    }
                    previous = e;
                }
            }
            if (highlight != null && highlight.getDataSetIndex() < data.getDataSetCount()) {
                ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
                paint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getHighLightColor() : 0xFF999999);
                paint.setStrokeWidth(density);
                float px = toPixelX(highlight.getX(), xr);
                canvas.drawLine(px, top(), px, getHeight() - 8 * density, paint);
            }
        }
        if (legend.isEnabled()) {
            float x = left() + legend.getXOffset() * density;
            float y = 16 * density;
            paint.setTextSize(legend.getTextSizeSp() * density);
            for (LegendEntry entry : legend.getCustom()) {
                paint.setColor(entry.formColor);
                float size = entry.formSize * density;
                canvas.drawCircle(x + size / 2, y - size / 2, size / 2, paint);
                x += size + legend.getFormToTextSpace() * density;
                paint.setColor(legend.getTextColor());
                String label = entry.label == null ? "" : entry.label;
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + legend.getXEntrySpace() * density;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > 8 * density) {
                    moved = true;
                }
                if (dragEnabled && moved) {
                    float[] xr = xRange();
                    float perPixel = (xr[1] - xr[0]) / Math.max(1f, getWidth() - left());
                    scrollX = Math.max(0f, Math.min(xr[3] - xr[2], scrollX - (event.getX() - lastX) * perPixel));
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    selectNearest(event.getX());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectNearest(float touchX) {
        if (data == null) {
            return;
        }
        float[] xr = xRange();
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSets().get(i).getValues()) {
                float distance = Math.abs(toPixelX(e.getX(), xr) - touchX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best != null) {
            highlightValue(best.getX(), bestSet, true);
        }
    }
}
