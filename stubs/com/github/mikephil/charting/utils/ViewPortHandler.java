// Stand-in for MPAndroidChart 2.x ViewPortHandler (library not available here): the stand-in chart never zooms.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public float getScaleX() {
        // The real handler returns the chart's current horizontal zoom; this is fixed at 1.
        return 1f;
    }
}
