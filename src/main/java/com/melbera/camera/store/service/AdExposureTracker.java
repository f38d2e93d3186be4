package com.melbera.camera.store.service;

import com.melbera.camera.ads.AdLoader;
import com.melbera.camera.ads.ConfigManager;
import com.melbera.camera.ads.ConfigStore;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.superpro.billing.core.BillingManager;

import java.util.List;

/**
 * The native ads of a store list's feed: it loads them for its placement and puts the loaded
 * ones among the rows. The ad network is not part of this project, so every load fails.
 */
public class AdExposureTracker {

    private final String name;
    private final int configId;
    private AdLoader.AdListener listener;

    AdExposureTracker(String name, int configId) {
        this.name = name;
        this.configId = configId;
    }

    public static AdExposureTracker create(String name, String adIdKey, int configId) {
        return new AdExposureTracker(name, configId);
    }

    public void setListener(AdLoader.AdListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the loaded ads into the rows; the position of the first one, or -1 for none.
     */
    public int updateItems(List<EntranceItem> items) {
        return -1;
    }

    public int updateItems(List<EntranceItem> items, List<AdItemBean> previousAds) {
        return updateItems(items);
    }

    /**
     * Whether a load may start: the placement's config switch is on and the user is not SVIP.
     */
    public boolean isReady() {
        ConfigStore.ConfigItem item = ConfigManager.getInstance().getConfig(configId);
        return item != null && item.getAdSwitch() != 0 && !BillingManager.getInstance().isVip();
    }

    public void load() {
        AdLoader.reportError(name, "no_fill");
        if (listener != null) {
            listener.onAdFailed(name);
        }
    }

    /**
     * Moves the ads to their places after the rows changed; true when anything moved.
     */
    public boolean refresh(List<EntranceItem> items) {
        return false;
    }

    public void release() {
        listener = null;
    }
}
