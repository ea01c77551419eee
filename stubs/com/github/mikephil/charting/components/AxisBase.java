/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central): an axis's range (fixed minimum and maximum, or taken from the data), grid lines, axis line, label count
 * and step.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    Float axisMinimum;
    Float axisMaximum;
    float granularity = 1f;
    boolean granularityEnabled;
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    int labelCount = 6;
    int gridColor = Color.GRAY;

    public float getAxisMinimum() {
        return axisMinimum == null ? 0f : axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum == null ? 0f : axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public boolean hasMinimum() {
        return axisMinimum != null;
    }

    public boolean hasMaximum() {
        return axisMaximum != null;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public int getGridColor() {
        return gridColor;
    }
}
