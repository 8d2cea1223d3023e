// Stand-in for MPAndroidChart 2.x Easing (library not available here): only the option the app passes to animateX.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
