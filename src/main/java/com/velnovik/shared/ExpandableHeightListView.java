/*
 * When expanded, the list measures itself against the largest height an AT_MOST spec can hold
 * instead of the parent's spec, so it takes the full height of all its rows; setExpanded changes
 * the flag and requests a layout so the next measure pass uses it.
 */
package com.velnovik.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, when expanded, measures to the full height of all its rows, so it can sit
 * inside a ScrollView.
 */
public class ExpandableHeightListView extends ListView {

    /**
     * Starts false, so the list measures like a plain ListView until setExpanded(true) is called.
     */
    boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // the largest height AT_MOST allows makes the list measure every row
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
