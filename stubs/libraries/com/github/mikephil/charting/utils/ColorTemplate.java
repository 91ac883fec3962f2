// Stand-in for MPAndroidChart's ColorTemplate: a set of light, distinct slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 215, 140), Color.rgb(250, 240, 140), Color.rgb(250, 195, 140),
            Color.rgb(140, 200, 235), Color.rgb(240, 150, 160)
    };
}
