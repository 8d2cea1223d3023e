// Stand-in for MPAndroidChart 2.x Highlight (library not available here): which entry is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private int mXIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        // The real Highlight also keeps dataSetIndex and returns it from getDataSetIndex; here it
        // is dropped.
        this.mXIndex = xIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
