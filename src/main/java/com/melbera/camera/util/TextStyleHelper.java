/*
 * Holds colours and an opacity that callers set; opacity starts at 1, fully opaque, while both
 * colours start at 0 until set.
 */
package com.melbera.camera.util;

/**
 * The home title bar's text colours, and how opaque it is as the list scrolls.
 */
public class TextStyleHelper {

    private int textColor;
    private int hintColor;
    private float alpha = 1f;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
