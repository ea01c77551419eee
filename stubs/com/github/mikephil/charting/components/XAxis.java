/*
 * Stand-in for MPAndroidChart's XAxis (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by Maven
 * Central).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
