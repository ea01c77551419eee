/*
 * Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central): a value axis, with extra room above and below the data (percent of the range).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    float spaceTop = 10f;
    float spaceBottom = 10f;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
