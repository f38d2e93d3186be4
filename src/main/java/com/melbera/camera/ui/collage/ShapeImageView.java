/*
 * Plain ImageView subclass with only the inflation constructor, so XML layouts can name it; it
 * adds no drawing of its own.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The pressed-state layer over a store tile's icon.
 */
public class ShapeImageView extends ImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
