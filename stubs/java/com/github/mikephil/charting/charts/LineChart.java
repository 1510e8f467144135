/*
 * Unlike MPAndroidChart's LineChart, which takes LineData through setData and draws axes, grid,
 * legend and description, this stub takes a plain list of numbers and draws only the line.
 */
package com.github.mikephil.charting.charts;

// Stand-in for MPAndroidChart's LineChart: draws the given values as a polyline, evenly spaced,
// scaled between their minimum (bottom) and maximum (top).
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private List<Double> mValues = new ArrayList<>();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF2E7DFF);
    }

    public void setValues(List<Double> values) {
        mValues = new ArrayList<>(values);
        invalidate();
    }

    public List<Double> getValues() {
        return mValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mValues.size() < 2) {
            return;
        }
        double min = Collections.min(mValues);
        double range = Collections.max(mValues) - min;
        float inset = mPaint.getStrokeWidth();
        float width = getWidth() - 2 * inset;
        float height = getHeight() - 2 * inset;
        mPath.reset();
        for (int i = 0; i < mValues.size(); i++) {
            float x = inset + width * i / (mValues.size() - 1);
            float y = inset + (range == 0 ? height / 2 : (float) (height * (1 - (mValues.get(i) - min) / range)));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }
}
