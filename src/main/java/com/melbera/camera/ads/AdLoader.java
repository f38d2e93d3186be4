/*
 * Loads a native ad for one placement by asking the ad SDK's cache whether it holds an ad under
 * the loader's ad id, and reports the outcome to the one listener set. Static helpers write skip
 * and error lines to the log under one tag. Set the listener before load, since load answers at
 * once on the calling thread; release drops the listener so later loads stay silent.
 */
package com.melbera.camera.ads;

import android.util.Log;

import com.superpro.ads.core.AdCacheManager;

/**
 * A native ad placement's loader, its ad events written as log lines, and the listener of its
 * loads. A load asks the ad SDK's cache for an ad under the placement's key.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

    private final String placement;
    private final String adId;
    private AdListener listener;

    private AdLoader(String placement, String adId) {
        this.placement = placement;
        this.adId = adId;
    }

    public static AdLoader create(String placement, String adId, int configId) {
        return new AdLoader(placement, adId);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A cached ad answers onAdLoaded with the placement name. Otherwise "no_fill" is logged, e.g.
     * "home error no_fill", then onAdFailed is called. With no listener only the log line remains.
     */
    public void load() {
        if (hasCachedAd()) {
            if (listener != null) {
                listener.onAdLoaded(placement);
            }
            return;
        }
        reportError("no_fill");
        if (listener != null) {
            listener.onAdFailed(placement);
        }
    }

    public void release() {
        listener = null;
    }

    public boolean hasCachedAd() {
        return AdCacheManager.getInstance().hasAd(adId);
    }

    /** The cache key of the ad just loaded; null with none. */
    public String getAdKey() {
        // The key follows the SDK's cache at each call, so it turns null once the ad leaves the
        // cache.
        return hasCachedAd() ? adId : null;
    }

    public String getCachedAdKey() {
        return getAdKey();
    }

    public void reportError(String reason) {
        reportError(placement, reason);
    }

    /** A placement that did not try to load, and why. */
    public static void reportSkip(String placement, String reason) {
        Log.i(TAG, placement + " skip " + reason);
    }

    /** A placement that could not show what it had, and why. */
    public static void reportError(String placement, String reason) {
        Log.i(TAG, placement + " error " + reason);
    }

    public interface AdListener {

        void onAdLoaded(String key);

        void onAdFailed(String key);

        void onAdClicked(String key);

        void onAdClosed(String key);
    }
}
