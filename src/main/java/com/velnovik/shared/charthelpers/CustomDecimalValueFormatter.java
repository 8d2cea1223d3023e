/*
 * Builds chart value labels from an icon, the value and a unit suffix. The icon comes from passing
 * the string form of the entry's attached data to Iconify with the stored Context. The
 * three-argument constructor sets the formatting mode and suffix. The Context-only one turns
 * formatting on with an empty suffix. Any exception on that path, such as an entry with no data,
 * is caught and logged. The label then falls back to the decimal text and suffix with no icon.
 */
package com.velnovik.shared.charthelpers;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.joanzapata.iconify.Iconify;

import java.text.DecimalFormat;

public class CustomDecimalValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.0");
    private boolean enableFormating;
    private String measurementType;
    private Context parentContext;

    public CustomDecimalValueFormatter(boolean enableFormating,String measurementType, Context c){
        this.enableFormating=enableFormating;
        this.measurementType=measurementType;
        this.parentContext=c;
    }

    public CustomDecimalValueFormatter(Context parentActivity){
        this.enableFormating=true;
        this.measurementType="";
        this.parentContext=parentActivity;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        try {
            String icon = Iconify.compute(this.parentContext, entry.getData().toString()).toString();

            if(this.enableFormating) {
                String unFormatedValue = mFormat.format(value);
                // Drop the trailing ".0" decimal for whole values of magnitude one or more
                if ((Math.abs(value) >= 1) && unFormatedValue.endsWith(".0")) {
                    // For example, 12.0 formats as "12.0" and is cut to "12". 0.0 keeps "0.0"
                    // because its magnitude is below one.
                    unFormatedValue = unFormatedValue.substring(0, unFormatedValue.length() - 2);
                }
                return icon + " " + unFormatedValue + this.measurementType;
            }
            // The cast truncates toward zero, so 3.9 shows as 3. Unlike the formatted branch, this
            // one puts a space before the unit.
            return icon + " " + ((int)value) + " " + this.measurementType;
        }
        catch(Exception ex){
            Log.i("777Debug", "getFormattedVaule error: " + ex.getMessage());
            return mFormat.format(value) + this.measurementType;
        }
    }
}
