package com.selviro.tesn.manager;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the EQ curve's gains and hands them to the chart.
 */
public final class EqChartsManager {

    private final LineChart mLineChart;
    private List<Double> mData = new ArrayList<>();

    /**
     * @param touchEnabled whether the curve takes touches
     * @param visible      whether the curve shows before it gets data
     */
    public EqChartsManager(LineChart lineChart, boolean touchEnabled, boolean visible) {
        mLineChart = lineChart;
        mLineChart.setEnabled(touchEnabled);
        mLineChart.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    public void setData(List<Double> values) {
        if (values == null) {
            return;
        }
        mData = new ArrayList<>(values);
        mLineChart.setValues(mData);
        mLineChart.setVisibility(android.view.View.VISIBLE);
    }

    /** A copy of the gains shown. */
    public List<Double> getData() {
        return new ArrayList<>(mData);
    }
}
