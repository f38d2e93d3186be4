/*
 * Sets typefaces on text views from three Typeface objects that are built once when the class
 * loads and shared by every call; applyStyle and styleAction both give the medium face, styleTitle
 * gives bold sans-serif and styleText gives normal sans-serif.
 */
package com.melbera.camera.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's text styles.
 */
public class TextStyler {

    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface TITLE = Typeface.create("sans-serif", Typeface.BOLD);
    private static final Typeface TEXT = Typeface.create("sans-serif", Typeface.NORMAL);

    public static void applyStyle(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(MEDIUM);
        }
    }

    public static void styleTitle(TextView view) {
        view.setTypeface(TITLE);
    }

    public static void styleAction(TextView view) {
        view.setTypeface(MEDIUM);
    }

    public static void styleText(TextView view) {
        view.setTypeface(TEXT);
    }
}
