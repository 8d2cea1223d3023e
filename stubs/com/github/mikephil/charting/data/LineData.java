// Stand-in for MPAndroidChart 2.x LineData (library not available here): one data set; the x labels are not kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private LineDataSet mDataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.mDataSet = dataSet;
    }

    /** The data set at the index, or null (there is only index 0). */
    public LineDataSet getDataSetByIndex(int index) {
        return index == 0 ? mDataSet : null;
    }
}
