/*
 * ImageView that, while rotating is true, turns its drawing around its centre at one turn per
 * second by rotating the canvas by the time elapsed since the first rotating frame and then
 * invalidating to draw again.
 */
package com.melbera.camera.svip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SVipRotationImageView extends AppCompatImageView {

    public SVipRotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SVipRotationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private boolean rotating = false;
    private float angle = 0;
    private long startTimeMillis = 0;

    @Override
    protected void onDraw(Canvas canvas) {

        if (rotating) {
            long currentTimeMillis = System.currentTimeMillis();
            // The first rotating frame fixes the start time, so the angle begins at 0.
            if (startTimeMillis == 0) {
                startTimeMillis = currentTimeMillis;
            }
            long duration = currentTimeMillis - startTimeMillis;//时间差
            // 1250 ms gives 1.25 * 360 = 450, cut to int and taken mod 360, so 90 degrees.
            angle = (int) ((duration * 1.0d / 1000) * 360) % 360;
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2);//最后两个是旋转中心，默认是画布中心
        }
        super.onDraw(canvas);
        if (rotating) {
            // Invalidating from onDraw keeps frames coming for as long as rotating stays true.
            invalidate();
        }
    }
}
