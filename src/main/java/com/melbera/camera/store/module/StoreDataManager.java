/*
 * Facade over StickerStoreManager's singleton: every reload, listener change and lookup is passed
 * straight to it, so all callers see one catalogue and one set of callbacks. Callers check
 * isDataExpired before loadOnlineData, as StoreManager.refresh does. Expiry compares the clock
 * with the store's loadedAt time and also counts a missing root module as expired.
 */
package com.melbera.camera.store.module;

import java.util.List;

/**
 * The store data that the template, filter and background stores show: the catalogue that
 * StickerStoreManager fetches and holds, looked up by category, kept for an hour.
 */
public class StoreDataManager {

    /**
     * 3,600,000 ms, from 60 minutes × 60 seconds × 1000 ms.
     */
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    /**
     * Created lazily by getInstance; the class keeps no catalogue state of its own.
     */
    private static StoreDataManager instance;

    public static synchronized StoreDataManager getInstance() {
        if (instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    /**
     * Fetched on every call rather than kept in a field, so each method reaches whatever instance
     * StickerStoreManager.getInstance returns at that moment.
     */
    private static StickerStoreManager store() {
        return StickerStoreManager.getInstance();
    }

    public void loadOnlineData() {
        store().reload();
    }

    public void addListener(StoreStateHelper.StoreCallback listener) {
        store().addCallback(listener);
    }

    public void removeListener(StoreStateHelper.StoreCallback listener) {
        store().removeCallback(listener);
    }

    /**
     * True when the catalogue never came or is more than an hour old.
     */
    public boolean isDataExpired() {
        // The null check runs first, so a missing root counts as expired whatever loadedAt holds;
        // e.g. loaded at 10,000 and now 3,700,000 gives a gap of 3,690,000, over 3,600,000, so
        // true.
        return store().getRootModule() == null || System.currentTimeMillis() - store().loadedAt > EXPIRY_MILLIS;
    }

    public StoreOnlineBean getCategory(String id) {
        return store().findCategory(id);
    }

    public StoreOnlineBean getParent(StoreOnlineBean bean) {
        return store().findParentModule(bean);
    }

    public int getModuleType(StoreOnlineBean bean) {
        return store().getModuleType(bean);
    }

    public List<StoreOnlineBean> getModulesByType(int type) {
        return store().getModulesByType(type);
    }

    /**
     * The experiment group the item is shown to; one group here.
     */
    public int getTreatmentGroup(StoreOnlineBean bean) {
        return 0;
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return StickerStoreManager.isInstalled(bean);
    }
}
