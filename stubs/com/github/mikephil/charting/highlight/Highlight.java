// Stand-in for MPAndroidChart 2.x Highlight (library not available here): which entry of which data set is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private int mXIndex;
    private int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.mXIndex = xIndex;
        this.mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
