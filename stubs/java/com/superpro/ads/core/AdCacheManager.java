/*
 * Stand-in for the ad SDK's ad cache (not served by any registry): no ad network can be had here,
 * so the cache is always empty.
 */
package com.superpro.ads.core;

import com.allinone.ads.Ad;

public class AdCacheManager {

    private static final AdCacheManager instance = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return instance;
    }

    public Object getAd(String key) {
        return null;
    }

    public boolean hasAd(String key) {
        return false;
    }

    public boolean hasAdAndInvalid(String key) {
        return false;
    }

    public void destroyAd(String key) {
    }

    public static boolean isSameAd(Object first, Ad second) {
        return first == second;
    }
}
