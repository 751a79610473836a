package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (the chart library is not served by any registry here): one
 * point of a data set.
 */
public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
