// Stand-in for MPAndroidChart's PieDataSet: the slices' values, their colours and the size of
// the value text drawn on them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class PieDataSet {
    private final ArrayList<Entry> values;
    private final String label;
    private int[] colors = {Color.GRAY};
    private float valueTextSize = 13;

    public PieDataSet(ArrayList<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public ArrayList<Entry> getValues() {
        return values;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
