/*
 * Wraps one AdLoader made from a name, key and config id. Callers check isReady, call load, and
 * once their listener hears of an ad, call updateItems to insert an ad row. refresh later drops
 * rows whose ad is gone, and release frees the loader. The config id is kept so isReady can look
 * up the placement's switch on each call.
 */
package com.melbera.camera.store.service;

import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.ads.ConfigManager;
import com.melbera.camera.ads.ConfigStore;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.superpro.billing.core.BillingManager;

import java.util.Iterator;
import java.util.List;

/**
 * The native ads of a store list's feed: its placement's AdLoader loads them, and it puts the
 * loaded ones among the rows.
 */
public class AdExposureTracker {

    private final AdLoader loader;
    private final int configId;

    AdExposureTracker(String name, String adKey, int configId) {
        this.loader = AdLoader.create(name, adKey, configId);
        this.configId = configId;
    }

    public static AdExposureTracker create(String name, String adIdKey, int configId) {
        return new AdExposureTracker(name, adIdKey, configId);
    }

    public void setListener(AdLoader.AdListener listener) {
        loader.setListener(listener);
    }

    /**
     * Puts the loaded ads into the rows; the position of the first one, or -1 for none.
     */
    public int updateItems(List<EntranceItem> items) {
        String adKey = loader.getAdKey();
        if (adKey == null) {
            return -1;
        }
        // Position 1, after the first row, or 0 for an empty list since min(1, 0) = 0; the list
        // must allow insertion.
        int position = Math.min(1, items.size());
        // Each call inserts a new row, so two calls while an ad is loaded put two ad rows in.
        items.add(position, new AdItemBean(adKey));
        return position;
    }

    public int updateItems(List<EntranceItem> items, List<AdItemBean> previousAds) {
        return updateItems(items);
    }

    /**
     * Whether a load may start: the placement's config switch is on and the user is not SVIP.
     */
    public boolean isReady() {
        ConfigStore.ConfigItem item = ConfigManager.getInstance().getConfig(configId);
        // A missing config item counts as off; the switch is an int, and any non-zero value means
        // on.
        return item != null && item.getAdSwitch() != 0 && !BillingManager.getInstance().isVip();
    }

    public void load() {
        loader.load();
    }

    /**
     * Takes out of the rows the ads that the ad SDK no longer holds; true when anything moved.
     */
    public boolean refresh(List<EntranceItem> items) {
        boolean moved = false;
        // Iterator.remove drops rows during the walk without a ConcurrentModificationException,
        // and it keeps the order of the remaining rows.
        for (Iterator<EntranceItem> it = items.iterator(); it.hasNext(); ) {
            EntranceItem item = it.next();
            if (item instanceof AdItemBean && !((AdItemBean) item).hasAd()) {
                it.remove();
                moved = true;
            }
        }
        return moved;
    }

    public void release() {
        loader.release();
    }
}
