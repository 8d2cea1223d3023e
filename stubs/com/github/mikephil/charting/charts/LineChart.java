// Stand-in for MPAndroidChart 2.x LineChart (library not available here): a plain View that keeps its data, axes,
// legend, marker and listener; it draws nothing and does not animate. highlightValue reports to the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private LineData mData;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.mData = data;
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView v) {
        this.mMarkerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.mSelectionListener = l;
    }

    /**
     * Selects the entry at xIndex in the data set: the marker is refreshed with it and the listener's
     * onValueSelected is called. With no such entry, the listener's onNothingSelected is called.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        LineDataSet set = (mData == null) ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = (set == null) ? null : set.getEntryForXIndex(xIndex);
        if (e == null) {
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(xIndex, dataSetIndex);
        if (mMarkerView != null) {
            // The real chart calls refreshContent while drawing the marker; here it runs at once,
            // since this view never draws.
            mMarkerView.refreshContent(e, h);
        }
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(e, dataSetIndex, h);
        }
    }

    public void animateX(int durationMillis, Easing.EasingOption option) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String desc) {
    }

    public void setNoDataTextDescription(String text) {
    }

    /**
     * Gestures are off regardless: this view handles no touches, so only highlightValue selects a
     * value.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }
}
