package com.velnovik.shared.charthelpers;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyCustomXAxisValueFormatter implements XAxisValueFormatter {

    /**
     * Thresholds run from largest down so each scale gets one marker: scale 6 gives "4", 4 gives
     * "3", 2 gives "2".
     */
    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        // Replace the label with a zoom level marker when the chart is scaled
        if (viewPortHandler.getScaleX() > 5.0f) {
            return "4";
        } else if (viewPortHandler.getScaleX() > 3.0f) {
            return "3";
        } else if (viewPortHandler.getScaleX() > 1.0f) {
            return "2";
        }
        return original;
    }
}
