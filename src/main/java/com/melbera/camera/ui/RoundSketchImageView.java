/*
 * Clips every draw of the Sketch view to a rounded rectangle the size of the view.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.xiaopan.sketch.SketchImageView;

/**
 * A Sketch image view with rounded corners.
 */
public class RoundSketchImageView extends SketchImageView {

    private final Path clip = new Path();
    private final float radius;

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels: on a screen of density 3 that is 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw so the clip follows size changes; reset keeps old rectangles from
        // piling up in the path.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image itself is cut at the corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
