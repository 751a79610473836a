/*
 * Keeps one data set list and scales every point into the view's padded area. Unlike
 * MPAndroidChart's LineChart, this stub draws no legend, description or y-axis labels and takes no
 * touch or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (the chart library is not served by any registry here):
 * a plain view that keeps its data and its x axis, and draws each data set as a line through its
 * points, under its label, with the x labels that the axis's formatter gives.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Works out the ranges of x and y again from the data. */
    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart paints its no-data text. xMin
        // > xMax means no entries were found.
        if (data == null || xMin > xMax) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float labelSize = 10 * density;
        float margin = 16 * density;
        float left = margin, right = getWidth() - margin;
        float top = margin, bottom = getHeight() - margin;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= labelSize;
        } else {
            top += labelSize;
        }
        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        float ySpan = yMax > yMin ? yMax - yMin : 1f;

        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = xMin; x <= xMax; x += Math.max(xAxis.getGranularity(), 1e-3f)) {
            float px = xMax > xMin ? left + (x - xMin) / xSpan * (right - left) : (left + right) / 2;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            String label = xAxis.getValueFormatter() == null ? String.valueOf(x)
                    : xAxis.getValueFormatter().getAxisLabel(x, xAxis);
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(label, px, xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? bottom + labelSize : top - labelSize / 4, paint);
        }

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            Path line = new Path();
            float[] xs = new float[set.getEntryCount()], ys = new float[set.getEntryCount()];
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                xs[j] = xMax > xMin ? left + (entry.getX() - xMin) / xSpan * (right - left) : (left + right) / 2;
                ys[j] = yMax > yMin ? bottom - (entry.getY() - yMin) / ySpan * (bottom - top) : (top + bottom) / 2;
                if (j == 0) {
                    line.moveTo(xs[j], ys[j]);
                } else {
                    line.lineTo(xs[j], ys[j]);
                }
            }
            if (set.getEntryCount() > 1 && set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) left, (int) top, (int) right, (int) bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    canvas.drawColor(set.getFillColor());
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int j = 0; j < xs.length; j++) {
                canvas.drawCircle(xs[j], ys[j], set.getCircleRadius() * density, paint);
            }
            paint.setColor(set.getColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), left, margin - labelSize / 4 + i * labelSize, paint);
        }
    }
}
