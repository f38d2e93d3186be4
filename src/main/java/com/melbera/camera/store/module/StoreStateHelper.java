package com.melbera.camera.store.module;

/**
 * The store's and the remote config's load state.
 */
public class StoreStateHelper {

    /**
     * Told when a load ends: true when new data came in.
     */
    public interface StoreCallback {

        void onStoreUpdated(boolean success);
    }
}
