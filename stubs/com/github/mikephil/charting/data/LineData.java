// Stand-in for MPAndroidChart 2.x LineData (library not available here): the x labels and one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private List<String> mXVals;
    private LineDataSet mDataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.mXVals = xVals;
        this.mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    /** The data set at the index, or null (there is only index 0). */
    public LineDataSet getDataSetByIndex(int index) {
        return index == 0 ? mDataSet : null;
    }
}
