/*
 * Carries a sticker package name and a numeric type to EventBus subscribers, who act on the type.
 */
package com.melbera.camera.event;

/**
 * A sticker pack event on EventBus: 1 asks tiles to check whether it is installed, 3 resets
 * their download state.
 */
public class StickerEvent {

    public final String pkgName;
    public final int type;

    public StickerEvent(String pkgName, int type) {
        this.pkgName = pkgName;
        this.type = type;
    }
}
