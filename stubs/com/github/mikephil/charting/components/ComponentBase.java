// Stand-in for MPAndroidChart 2.x ComponentBase (library not available here): settings shared by axes and legend, accepted and ignored.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setXOffset(float xOffset) {
    }
}
