// Stand-in for MPAndroidChart 2.x YAxis (library not available here): keeps its limit lines and start-at-zero flag.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {

    private List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mStartAtZero = true;

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    /**
     * The real axis draws values top to bottom when inverted; ignored here.
     */
    public void setInverted(boolean enabled) {
    }
}
