/*
 * Stand-in for the ad SDK's session tracker (not served by any registry): releases are logged.
 */
package com.superpro.sdk.ad.adsession;

import android.util.Log;

public class AdSessionTracker {

    private static final AdSessionTracker instance = new AdSessionTracker();

    public static AdSessionTracker getInstance() {
        return instance;
    }

    public void release(String adKey, String placement) {
        Log.i("AdSession", "release " + adKey + " " + placement);
    }
}
