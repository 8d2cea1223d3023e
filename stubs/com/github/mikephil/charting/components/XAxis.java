// Stand-in for MPAndroidChart 2.x XAxis (library not available here).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public void setPosition(XAxisPosition pos) {
    }
}
