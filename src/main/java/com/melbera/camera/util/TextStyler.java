package com.melbera.camera.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's text styles.
 */
public class TextStyler {

    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public static void applyStyle(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(MEDIUM);
        }
    }
}
