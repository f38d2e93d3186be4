/*
 * A spacer row whose height stays zero until set, either through the constructor or through
 * setHeight.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * A blank row of the given height.
 */
public class SpaceItem implements EntranceItem<Integer> {

    private int height;

    public SpaceItem() {
    }

    public SpaceItem(int height) {
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public Integer get() {
        return height;
    }

    @Override
    public int getType() {
        // Every instance reports the fixed row type 7, so the adapter picks the spacer view by it.
        return 7;
    }
}
