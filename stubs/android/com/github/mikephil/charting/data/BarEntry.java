package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry: a point, usable in line data sets too.
 */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
