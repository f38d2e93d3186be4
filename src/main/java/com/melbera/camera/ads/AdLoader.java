package com.melbera.camera.ads;

import android.util.Log;

/**
 * A native ad placement's loader, its ad events written as log lines, and the listener of its
 * loads. The ad network is not part of this project, so no load ever fills.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

    private final String placement;
    private AdListener listener;

    private AdLoader(String placement) {
        this.placement = placement;
    }

    public static AdLoader create(String placement, String adId, int configId) {
        return new AdLoader(placement);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        reportError("no_fill");
        if (listener != null) {
            listener.onAdFailed(placement);
        }
    }

    public void release() {
        listener = null;
    }

    public boolean hasCachedAd() {
        return false;
    }

    /** The cache key of the ad just loaded; null with none. */
    public String getAdKey() {
        return null;
    }

    public String getCachedAdKey() {
        return null;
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
