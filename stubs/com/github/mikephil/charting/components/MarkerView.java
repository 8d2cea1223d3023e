// Stand-in for MPAndroidChart 2.x MarkerView (library not available here): a layout inflated into itself, refreshed with the highlighted entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // The real one also measures and lays out the layout; here it is only inflated.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called by the chart with the entry being highlighted. */
    public abstract void refreshContent(Entry e, Highlight highlight);
}
