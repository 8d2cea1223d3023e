// Stand-in for MPAndroidChart 2.x EasingFunction (library not available here).
package com.github.mikephil.charting.animation;

public interface EasingFunction {
    float getInterpolation(float input);
}
