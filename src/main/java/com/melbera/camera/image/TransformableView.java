package com.melbera.camera.image;

import android.graphics.Matrix;
import android.view.View;

/**
 * A {@link View} that can be transformed using a {@link Matrix}
 *
 */
public interface TransformableView {

    public View getView();

    /**
     * Content size is reported apart from the View's own dimensions.
     */
    public int getContentWidth();

    public int getContentHeight();

    public void setMatrix(Matrix matrix);

    public boolean isReady();

}
