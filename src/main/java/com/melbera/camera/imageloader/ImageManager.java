/*
 * Every screen gets the one shared ImageManager, whatever activity it passes, and clear only sets
 * the given view's tag to null.
 */
package com.melbera.camera.imageloader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The image loads of a screen.
 */
public class ImageManager {

    private static final ImageManager instance = new ImageManager();

    public static ImageManager with(Activity activity) {
        return instance;
    }

    /**
     * Drops the view's pending load, so that it won't paint over what is shown next.
     */
    public void clear(ImageView view) {
        view.setTag(null);
    }
}
