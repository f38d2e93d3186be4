/*
 * A TextView whose paint gets a left-to-right LinearGradient shader across its width, rebuilt
 * whenever the size changes once colors are set; fadeIn animates alpha from 0 to 1.
 */
package com.melbera.camera.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text painted with a gradient across it, which can fade in.
 */
public class LinearGradientTextView extends TextView {

    private int[] colors;

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int start, int end, int fallback) {
        colors = new int[]{start, end};
        // Forces full alpha onto the fallback, so 0x336699 becomes 0xFF336699 and the plain text
        // color is never transparent.
        setTextColor(0xFF000000 | fallback);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width would give a gradient of no length, so the shader waits for a real width;
        // before setGradientColors no shader is set at all.
        if (colors != null && w > 0) {
            // With null positions the two colors spread evenly from x=0 to x=w, and CLAMP holds
            // the end colors beyond that range.
            getPaint().setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
        }
    }

    public void fadeIn(int durationMillis, Animator.AnimatorListener listener) {
        setAlpha(0f);
        animate().alpha(1f).setDuration(durationMillis).setListener(listener).start();
    }
}
