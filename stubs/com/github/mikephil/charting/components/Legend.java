/*
 * Stand-in for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central): the row of labelled markers above (or below) the chart.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    List<LegendEntry> custom = new ArrayList<>();
    LegendForm form = LegendForm.SQUARE;
    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    float xEntrySpace = 6f;
    float formSize = 8f;
    float formToTextSpace = 5f;
    boolean wordWrapEnabled;

    public void setCustom(List<LegendEntry> entries) {
        custom = entries == null ? new ArrayList<LegendEntry>() : entries;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setFormToTextSpace(float space) {
        this.formToTextSpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public List<LegendEntry> getCustom() {
        return custom;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
