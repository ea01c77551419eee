/*
 * Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central): the text in the chart's corner.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
