/*
 * Carries a store action type and a package name to EventBus subscribers; both are fixed once
 * built.
 */
package com.melbera.camera.event;

/**
 * A store event on EventBus: 2 applies the template to the open editor, 3 resets a tile's
 * download state.
 */
public class StoreEntranceEvent {

    public final int type;
    public final String pkgName;

    public StoreEntranceEvent(int type, String pkgName) {
        this.type = type;
        this.pkgName = pkgName;
    }
}
