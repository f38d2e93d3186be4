/*
 * Holds static layout values: the screen width, read once when the class loads, and a base unit
 * callers can set.
 */
package com.melbera.camera.util;

import com.ox.component.utils.DisplayUtils;

/**
 * The screen width, and the grid unit the store lists lay out in.
 */
public class DensityUtils {

    public static int screenWidth = DisplayUtils.getScreenWidth();
    private static int baseDp = 8;

    public static void setBaseDp(int dp) {
        baseDp = dp;
    }
}
