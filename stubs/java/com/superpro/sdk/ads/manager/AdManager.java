/*
 * Stand-in for the ad SDK's debug ad screen (not served by any registry): no ad network can be had
 * here, so it shows nothing.
 */
package com.superpro.sdk.ads.manager;

public class AdManager {

    public static void show() {
    }
}
