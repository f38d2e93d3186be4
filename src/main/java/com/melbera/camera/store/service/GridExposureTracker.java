package com.melbera.camera.store.service;

/**
 * The native ads put among the cards of the store's module rows; like the feed's, every load
 * fails here.
 */
public class GridExposureTracker extends AdExposureTracker {

    private GridExposureTracker(String name, int configId) {
        super(name, configId);
    }

    public static GridExposureTracker create(String name, String adIdKey, int configId) {
        return new GridExposureTracker(name, configId);
    }
}
