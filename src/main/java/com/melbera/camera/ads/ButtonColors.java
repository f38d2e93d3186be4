/*
 * Holds three ad button background drawables, picks one at random, and maps a drawable id back to
 * an upper-case label.
 */
package com.melbera.camera.ads;

import com.melbera.camera.R;

import java.util.Random;

public class ButtonColors {

    private final static int[] buttonColors = new int[]{
            R.drawable.ad_button_normal_color,
            R.drawable.ad_button_pink_color,
            R.drawable.ad_button_yellow_color
    };

    public static int randomButtonColor() {
        // A new Random is made on each call; nextInt(3) yields 0 to 2, so the index always stays
        // in range.
        int index = new Random().nextInt(buttonColors.length);
        return buttonColors[index];
    }

    public static String colorName(int color) {
        // Any id other than the three drawables returns the empty string.
        String name = "";
        switch (color) {
            case R.drawable.ad_button_normal_color:
                name = "NORMAL";
                break;
            case R.drawable.ad_button_pink_color:
                name = "PINK";
                break;
            case R.drawable.ad_button_yellow_color:
                name = "YELLOW";
                break;
            default:
                break;
        }
        return name;
    }
}
