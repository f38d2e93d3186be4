/*
 * Stand-in for the Sketch image library's utilities (not served by any registry).
 */
package me.xiaopan.sketch.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.DisplayRequest;

public class SketchUtils {

    public static Drawable getLastDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            return layers.getNumberOfLayers() > 0 ? getLastDrawable(layers.getDrawable(layers.getNumberOfLayers() - 1)) : null;
        }
        return drawable;
    }

    /**
     * The view's current request; null for a view that isn't a SketchImageView or has none.
     */
    public static DisplayRequest findDisplayRequest(Object view) {
        return view instanceof SketchImageView ? ((SketchImageView) view).getDisplayRequest() : null;
    }
}
