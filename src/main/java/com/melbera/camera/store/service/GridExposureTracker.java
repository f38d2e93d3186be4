/*
 * Adds only its own type and factory to AdExposureTracker, so grid rows get the same loading,
 * insertion at position 1 and cleanup as the feed.
 */
package com.melbera.camera.store.service;

/**
 * The native ads put among the cards of the store's module rows, from the ad SDK's cache like the
 * feed's.
 */
public class GridExposureTracker extends AdExposureTracker {

    /**
     * Private, so create is the only way to build one.
     */
    private GridExposureTracker(String name, String adKey, int configId) {
        super(name, adKey, configId);
    }

    public static GridExposureTracker create(String name, String adIdKey, int configId) {
        return new GridExposureTracker(name, adIdKey, configId);
    }
}
