/*
 * Wraps a permission kind as a list row whose value and row type are both that kind, so the
 * adapter picks the view by it.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * A row asking for a permission: 1 storage, 2 drawing over other apps.
 */
public class PermissionItem implements EntranceItem<Integer> {

    private final int type;

    public PermissionItem(int type) {
        this.type = type;
    }

    @Override
    public Integer get() {
        return type;
    }

    @Override
    public int getType() {
        return type;
    }
}
