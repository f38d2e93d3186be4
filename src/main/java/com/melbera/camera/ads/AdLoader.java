package com.melbera.camera.ads;

import android.util.Log;

/**
 * The ad events of the feed placements, written as log lines, and the listener of a placement's
 * loads.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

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
