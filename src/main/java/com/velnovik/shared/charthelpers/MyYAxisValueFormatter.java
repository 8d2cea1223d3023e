/*
 * Formats Y-axis labels as a thousands-grouped number with a trailing dollar sign, so 1234.5
 * becomes "1,234.5 $" with English-locale symbols.
 */
package com.velnovik.shared.charthelpers;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.0"); // always one decimal place

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + " $";
    }
}
