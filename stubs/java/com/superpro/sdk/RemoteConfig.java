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
}
