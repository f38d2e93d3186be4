package com.melbera.camera.store.module;

import java.util.List;

/**
 * The store data that the template, filter and background stores show: the same catalogue,
 * looked up by category.
 */
public class StoreDataManager {

    private static StoreDataManager instance;

    private volatile StoreOnlineBean rootModule;

    public static synchronized StoreDataManager getInstance() {
        if (instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    /**
     * Fetches the catalogue in the background; the last one stays when the server can't be had.
     */
    public void loadOnlineData() {
        StickerStoreManager.executor.execute(() -> {
            StoreOnlineBean root = StickerStoreManager.fetchCatalogue();
            if (root != null) {
                rootModule = root;
            }
        });
    }

    public StoreOnlineBean getCategory(String id) {
        return StickerStoreManager.find(rootModule, id);
    }

    public int getModuleType(StoreOnlineBean bean) {
        return StickerStoreManager.moduleType(rootModule, bean);
    }

    public List<StoreOnlineBean> getModulesByType(int type) {
        return StickerStoreManager.modulesByType(rootModule, type);
    }
}
