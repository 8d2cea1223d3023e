/*
 * Linear easing: the progress fraction passes through unchanged, so animations run at constant
 * speed.
 */
package com.velnovik.shared.charthelpers;

import com.github.mikephil.charting.animation.EasingFunction;

public class MyEasingFunction implements EasingFunction {
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
