/*
 * Stand-in for the SDK's manager (not served by any registry): the SDK's first-run time, kept in
 * its settings, and its debug switch, which is off.
 */
package com.superpro.core;

import com.superpro.core.util.SettingsStore;

public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public long getBaseTime() {
        long baseTime = SettingsStore.getInstance().getLong("sdk_base_time", 0L);
        if (baseTime == 0L) {
            baseTime = System.currentTimeMillis();
            SettingsStore.getInstance().putLong("sdk_base_time", baseTime);
        }
        return baseTime;
    }

    public boolean isDelayReached(long delay) {
        return System.currentTimeMillis() - getBaseTime() >= delay;
    }

    public static class Debug {

        public static boolean isEnabled() {
            return false;
        }
    }
}
