package com.melbera.camera.ui.image;

/**
 * An editor screen that can take what the store hands it (scene 5: a template).
 */
public interface StoreResultReceiver {

    boolean canReceive(int scene);
}
