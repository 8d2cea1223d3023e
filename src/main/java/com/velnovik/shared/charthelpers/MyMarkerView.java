/*
 * A chart marker whose constructor inflates the given layout and finds its tvContent view; when
 * the chart highlights an entry, refreshContent writes that entry's value there through a
 * grouping, one-decimal format.
 */
package com.velnovik.shared.charthelpers;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velnovik.activities.R;

import java.text.DecimalFormat;

/**
 * Chart marker showing the highlighted entry's value, e.g. 1234.56 as "1,234.6".
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    /**
     * Uses the default locale's symbols and DecimalFormat's half-even rounding, so 0.25 shows as
     * "0.2".
     */
    private DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.0");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout resource must contain R.id.tvContent, since refreshContent writes to this
        // view on every highlight.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(mFormat.format(e.getVal()));
    }
}
