/*
 * Stand-in for the Sketch image library's utilities (not served by any registry).
 */
package me.xiaopan.sketch.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class SketchUtils {

    public static Drawable getLastDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            return layers.getNumberOfLayers() > 0 ? getLastDrawable(layers.getDrawable(layers.getNumberOfLayers() - 1)) : null;
        }
        return drawable;
    }
}
