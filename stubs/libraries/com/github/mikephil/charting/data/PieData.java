// Stand-in for MPAndroidChart's PieData: the x labels and the one data set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieData {
    private final ArrayList<String> xLabels;
    private final PieDataSet dataSet;

    public PieData(ArrayList<String> xLabels, PieDataSet dataSet) {
        this.xLabels = xLabels;
        this.dataSet = dataSet;
    }

    public ArrayList<String> getXLabels() {
        return xLabels;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
