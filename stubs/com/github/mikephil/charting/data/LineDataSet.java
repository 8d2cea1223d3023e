// Stand-in for MPAndroidChart 2.x LineDataSet (library not available here): keeps its entries; styling calls are accepted and ignored.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineDataSet {

    private List<Entry> mYVals;

    public LineDataSet(List<Entry> yVals, String label) {
        this.mYVals = yVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /** The entry at the given x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /**
     * Never called here; the real chart calls the formatter for each value label it draws.
     */
    public void setValueFormatter(ValueFormatter f) {
    }

    public void setValueTextColor(int color) {
    }

    public void setColor(int color) {
    }

    public void setFillColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setCircleSize(float size) {
    }

    public void setValueTextSize(float size) {
    }

    public void setCircleColors(int[] colors) {
    }

    public void setValueTypeface(Typeface tf) {
    }
}
