// Stand-in for MPAndroidChart 2.x Entry (library not available here): a y value at an x index, with optional data.
package com.github.mikephil.charting.data;

public class Entry {

    private float mVal;
    private int mXIndex;
    private Object mData;

    public Entry(float val, int xIndex, Object data) {
        this.mVal = val;
        this.mXIndex = xIndex;
        this.mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}
