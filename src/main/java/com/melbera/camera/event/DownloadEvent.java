/*
 * Event for a finished download. consume removes it from EventBus's sticky events, and notifyUi
 * posts a type 1 StickerEvent for its package.
 */
package com.melbera.camera.event;

import org.greenrobot.eventbus.EventBus;

/**
 * A finished download, on EventBus: taking it stops it from being delivered again, and the tiles
 * of its package are told to check their state.
 */
public class DownloadEvent {

    private final String pkgName;

    public DownloadEvent(String pkgName) {
        this.pkgName = pkgName;
    }

    public void consume() {
        // Removal matches this same object, so consume must be called on the instance that was
        // posted sticky.
        EventBus.getDefault().removeStickyEvent(this);
    }

    public void notifyUi() {
        EventBus.getDefault().post(new StickerEvent(pkgName, 1));
    }
}
