package com.melbera.camera.store.module;

import com.melbera.camera.controller.PluginStateController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store data that the template, filter and background stores show: the same catalogue,
 * looked up by category, kept for an hour.
 */
public class StoreDataManager {

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private static StoreDataManager instance;

    private volatile StoreOnlineBean rootModule;
    private volatile long loadedAt;
    private final List<StoreStateHelper.StoreCallback> listeners = new CopyOnWriteArrayList<>();

    public static synchronized StoreDataManager getInstance() {
        if (instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    /**
     * Fetches the catalogue in the background; the last one stays when the server can't be had.
     * The listeners hear of it on the main thread.
     */
    public void loadOnlineData() {
        StickerStoreManager.executor.execute(() -> {
            StoreOnlineBean root = StickerStoreManager.fetchCatalogue();
            if (root != null) {
                rootModule = root;
                loadedAt = System.currentTimeMillis();
            }
            StickerStoreManager.notify(listeners, root != null);
        });
    }

    public void addListener(StoreStateHelper.StoreCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(StoreStateHelper.StoreCallback listener) {
        listeners.remove(listener);
    }

    /**
     * True when the catalogue never came or is more than an hour old.
     */
    public boolean isDataExpired() {
        return rootModule == null || System.currentTimeMillis() - loadedAt > EXPIRY_MILLIS;
    }

    public StoreOnlineBean getCategory(String id) {
        return StickerStoreManager.find(rootModule, id);
    }

    public StoreOnlineBean getParent(StoreOnlineBean bean) {
        return StickerStoreManager.parent(rootModule, bean);
    }

    public int getModuleType(StoreOnlineBean bean) {
        return StickerStoreManager.moduleType(rootModule, bean);
    }

    public List<StoreOnlineBean> getModulesByType(int type) {
        return StickerStoreManager.modulesByType(rootModule, type);
    }

    /**
     * The experiment group the item is shown to; one group here.
     */
    public int getTreatmentGroup(StoreOnlineBean bean) {
        return 0;
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return PluginStateController.getInstance().isPluginInstalled(bean.getPkgName());
    }
}
