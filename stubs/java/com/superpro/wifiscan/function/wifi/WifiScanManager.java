/*
 * Stand-in for the wifi-scan SDK (not served by any registry): no scan ever runs here.
 */
package com.superpro.wifiscan.function.wifi;

public class WifiScanManager {

    private static final WifiScanManager instance = new WifiScanManager();

    public static WifiScanManager getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return false;
    }
}
