/*
 * Fills the view with white and cuts a transparent circle of radius 600dp out of it, so only a
 * white strip with an arched top edge remains along the bottom.
 */
package com.melbera.camera.svip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ox.component.utils.DisplayUtils;

public class SVipCircleBgView extends View {
    private Paint paint;

    public SVipCircleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVipCircleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines DST_OUT to this layer's white, so the circle clears to
        // transparent instead of erasing what lies beneath the view; restore composites the layer.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawColor(Color.WHITE);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.YELLOW);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setStyle(Paint.Style.FILL);
        }

        // The centre sits 625dp above the bottom and the radius is 600dp, so the circle ends 25dp
        // above the bottom: the white is 25dp high at the middle and taller toward the sides.
        canvas.drawCircle((getWidth() / 2), (getHeight() - DisplayUtils.dp2px(600) - DisplayUtils.dp2px(25)), DisplayUtils.dp2px(600), paint);
        canvas.restore();
    }
}
