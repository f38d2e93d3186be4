/*
 * Adapts the platform PathInterpolator to a constructor that takes doubles; every input from 0 to
 * 1 maps through the same cubic curve.
 */
package com.melbera.camera.util;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The cubic Bezier easing through (0,0), (x1,y1), (x2,y2), (1,1).
 */
public class BezierInterpolator implements TimeInterpolator {

    private final PathInterpolator curve;

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        // The doubles are narrowed to float; PathInterpolator needs API level 21 or later.
        curve = new PathInterpolator((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
