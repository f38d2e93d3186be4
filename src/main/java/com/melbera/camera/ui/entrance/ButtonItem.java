/*
 * Holds one entrance button's type, text resource and icon resource for ButtonAdapter.
 */
package com.melbera.camera.ui.entrance;

public class ButtonItem {
    int type;

    /**
     * text
     */
    int textRes;
    /**
     * button icon
     */
    int iconRes;


    public ButtonItem(int type, int textRes, int iconRes) {
        this.type = type;
        this.textRes = textRes;
        this.iconRes = iconRes;
    }
}
