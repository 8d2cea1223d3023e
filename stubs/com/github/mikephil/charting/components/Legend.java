// Stand-in for MPAndroidChart 2.x Legend (library not available here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm shape) {
    }
}
