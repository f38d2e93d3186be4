/*
 * Singleton with one action: refresh asks StoreDataManager whether the catalogue is missing or
 * over an hour old and only then starts a reload, so repeated calls within the hour start no new
 * request.
 */
package com.melbera.camera.store.module;

/**
 * Keeps the store's data fresh: a screen coming back asks for the catalogue again once it has
 * expired.
 */
public class StoreManager {

    private static StoreManager instance;

    public static synchronized StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    public void refresh() {
        if (StoreDataManager.getInstance().isDataExpired()) {
            StoreDataManager.getInstance().loadOnlineData();
        }
    }
}
