/*
 * Stand-in for the ad/billing SDK's own remote settings (not served by any registry). Its test
 * mode is never on here.
 */
package com.superpro.sdk;

public class RemoteConfig {

    public static final RemoteConfig INSTANCE = new RemoteConfig();

    public boolean isTestMode() {
        return false;
    }

    /**
     * The SDK's remote settings; none are served here.
     */
    public String getString(String key) {
        return null;
    }

    /**
     * The SDK's settings are never loaded here.
     */
    public static class Settings {

        public static boolean isInitialized() {
            return false;
        }
    }
}
