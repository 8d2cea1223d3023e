// Stand-in for MPAndroidChart 2.x LimitLine (library not available here): keeps its value; the label and styling are ignored.
package com.github.mikephil.charting.components;

public class LimitLine {

    public enum LimitLabelPosition {
        RIGHT_TOP, RIGHT_BOTTOM
    }

    private float mLimit;

    public LimitLine(float limit, String label) {
        this.mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineWidth(float width) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLabelPosition(LimitLabelPosition pos) {
    }

    public void setTextSize(float size) {
    }

    public void setLineColor(int color) {
    }

    public void setTextColor(int color) {
    }
}
